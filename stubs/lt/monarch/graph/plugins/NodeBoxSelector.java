/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): dragging from empty space
 * draws a box, and the nodes it touches on release are selected (added to the selection with
 * Ctrl).
 */
package lt.monarch.graph.plugins;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import lt.monarch.graph.GraphViewPlugin;
import lt.monarch.graph.view.NodeView;
import lt.monarch.graph.view.ViewObject;

public class NodeBoxSelector extends GraphViewPlugin {
	private final NodeSelectionManager selection;
	private Point start;
	private Rectangle box;

	public NodeBoxSelector(NodeSelectionManager selection) {
		this.selection = selection;
	}

	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && view.getNodeViewAt(e.getPoint()) == null)
			start = e.getPoint();
	}

	public void mouseDragged(MouseEvent e) {
		if (start == null)
			return;
		box = new Rectangle(start);
		box.add(e.getPoint());
		view.repaint();
	}

	public void mouseReleased(MouseEvent e) {
		if (box != null) {
			if (!e.isControlDown())
				selection.clear();
			for (ViewObject node : view.nodeLayer.getViews()) {
				if (box.intersects(node.getBoundsInternal()))
					selection.select(((NodeView) node).getModelNode());
			}
			view.repaint();
		}
		start = null;
		box = null;
	}

	public void paint(Graphics2D g) {
		if (box == null)
			return;
		g.setColor(Color.GRAY);
		g.drawRect(box.x, box.y, box.width, box.height);
	}
}
