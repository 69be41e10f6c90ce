/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): a press on a node selects
 * it (with Ctrl it is toggled), a press on empty space clears the selection.
 */
package lt.monarch.graph.plugins;

import java.awt.Point;
import java.awt.event.MouseEvent;

import lt.monarch.graph.GraphViewPlugin;
import lt.monarch.graph.view.NodeView;

public class NodeSelector extends GraphViewPlugin {
	private final NodeSelectionManager selection;

	public NodeSelector(NodeSelectionManager selection) {
		this.selection = selection;
	}

	public void mousePressed(MouseEvent e) {
		NodeView node = getNodeAt(e.getPoint());
		if (node == null) {
			if (!e.isControlDown())
				selection.clear();
		} else if (e.isControlDown()) {
			if (selection.isSelected(node.getModelNode()))
				selection.deselect(node.getModelNode());
			else
				selection.select(node.getModelNode());
		} else if (!selection.isSelected(node.getModelNode())) {
			selection.clear();
			selection.select(node.getModelNode());
		}
		view.repaint();
	}

	protected NodeView getNodeAt(Point p) {
		return view.getNodeViewAt(p);
	}
}
