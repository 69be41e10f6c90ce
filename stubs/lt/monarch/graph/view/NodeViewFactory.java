/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): makes the view of a model
 * node.
 */
package lt.monarch.graph.view;

public interface NodeViewFactory {
	NodeView createViewFor(Object node);
}
