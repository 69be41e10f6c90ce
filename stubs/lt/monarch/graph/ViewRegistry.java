/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): maps model objects (nodes,
 * pins, link keys) to the views drawn for them.
 */
package lt.monarch.graph;

import java.util.HashMap;
import java.util.Map;

import lt.monarch.graph.view.ViewObject;

public class ViewRegistry {
	private final Map<Object, ViewObject> views = new HashMap<Object, ViewObject>();

	public void setViewFor(Object model, ViewObject view) {
		views.put(model, view);
	}

	public ViewObject getViewFor(Object model) {
		return views.get(model);
	}

	public void clear() {
		views.clear();
	}
}
