/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): one layer of views, painted
 * in the order they were added.
 */
package lt.monarch.graph;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import lt.monarch.graph.view.ViewObject;

public class ViewLayer {
	private final List<ViewObject> views = new ArrayList<ViewObject>();

	public void addView(ViewObject view) {
		views.add(view);
	}

	public List<ViewObject> getViews() {
		return new ArrayList<ViewObject>(views);
	}

	public void clear() {
		views.clear();
	}

	public void paint(Graphics2D g) {
		for (ViewObject view : views)
			view.paint(g);
	}
}
