/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): dragging a selected node
 * moves all selected nodes with it.
 */
package lt.monarch.graph.plugins;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import lt.monarch.graph.GraphViewPlugin;
import lt.monarch.graph.view.NodeView;

public class NodeDragger extends GraphViewPlugin {
	private final NodeSelectionManager selection;
	private Point last;

	public NodeDragger(NodeSelectionManager selection) {
		this.selection = selection;
	}

	public void mousePressed(MouseEvent e) {
		NodeView node = view.getNodeViewAt(e.getPoint());
		if (SwingUtilities.isLeftMouseButton(e) && node != null && selection.isSelected(node.getModelNode()))
			last = e.getPoint();
	}

	public void mouseDragged(MouseEvent e) {
		if (last == null)
			return;
		int dx = e.getX() - last.x;
		int dy = e.getY() - last.y;
		for (Object node : selection.getSelectedNodes()) {
			NodeView nodeView = view.getNodeView(node);
			if (nodeView != null) {
				Point p = nodeView.getPosition();
				nodeView.setPosition(new Point(p.x + dx, p.y + dy));
			}
		}
		last = e.getPoint();
	}

	public void mouseReleased(MouseEvent e) {
		last = null;
	}
}
