/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): told when a view changed or
 * needs a new layout.
 */
package lt.monarch.graph.view;

public interface ViewObjectListener {
	void viewChanged(ViewObject view);

	void viewLayoutInvalidated(ViewObject view);
}
