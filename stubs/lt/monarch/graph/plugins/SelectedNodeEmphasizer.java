/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): outlines the selected
 * nodes.
 */
package lt.monarch.graph.plugins;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import lt.monarch.graph.GraphViewPlugin;
import lt.monarch.graph.view.NodeView;

public class SelectedNodeEmphasizer extends GraphViewPlugin {
	private final NodeSelectionManager selection;

	public SelectedNodeEmphasizer(NodeSelectionManager selection) {
		this.selection = selection;
	}

	public void paint(Graphics2D g) {
		g.setColor(Color.BLUE);
		g.setStroke(new BasicStroke(2f));
		for (Object node : selection.getSelectedNodes()) {
			NodeView nodeView = view.getNodeView(node);
			if (nodeView != null) {
				Rectangle bounds = nodeView.getBounds();
				g.drawRect(bounds.x - 2, bounds.y - 2, bounds.width + 3, bounds.height + 3);
			}
		}
		g.setStroke(new BasicStroke(1f));
	}
}
