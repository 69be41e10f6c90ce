/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): a view listener that does
 * nothing, for subclasses to override what they need.
 */
package lt.monarch.graph.view;

public class ViewObjectListenerAdapter implements ViewObjectListener {
	public void viewChanged(ViewObject view) {
	}

	public void viewLayoutInvalidated(ViewObject view) {
	}
}
