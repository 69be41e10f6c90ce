/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the set of selected nodes of
 * a graph model.
 */
package lt.monarch.graph.plugins;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lt.monarch.graph.GraphModel;

public class NodeSelectionManager {
	private final GraphModel model;
	private final Set<Object> selected = new LinkedHashSet<Object>();

	public NodeSelectionManager(GraphModel model) {
		this.model = model;
	}

	public boolean isSelected(Object node) {
		return selected.contains(node);
	}

	public void select(Object node) {
		selected.add(node);
	}

	public void deselect(Object node) {
		selected.remove(node);
	}

	public void clear() {
		selected.clear();
	}

	public List<Object> getSelectedNodes() {
		return new ArrayList<Object>(selected);
	}
}
