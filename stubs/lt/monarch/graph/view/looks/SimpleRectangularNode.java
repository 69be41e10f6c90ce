/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): a rectangular node view with
 * one pin over the whole node, registered for the model node in the view's pin registry.
 */
package lt.monarch.graph.view.looks;

import lt.monarch.graph.GraphView;

public class SimpleRectangularNode extends NodeViewBase {
	public SimpleRectangularNode(GraphView graphView, Object node) {
		super(node);
		SimpleRectangularPin pin = new SimpleRectangularPin(this, node);
		addSubView(pin);
		graphView.pinRegistry.setViewFor(node, pin);
	}
}
