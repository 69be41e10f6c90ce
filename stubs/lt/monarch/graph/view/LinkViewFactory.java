/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): makes the view of a model
 * link leaving the given origin pin.
 */
package lt.monarch.graph.view;

public interface LinkViewFactory {
	LinkView createViewFor(Object originPin, Object link);
}
