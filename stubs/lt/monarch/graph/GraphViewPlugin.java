/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): a plugin of the graph view;
 * it gets the mouse events of the view's container and paints over the view.
 */
package lt.monarch.graph;

import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;

public abstract class GraphViewPlugin extends MouseAdapter {
	protected GraphView view;

	public void setGraphView(GraphView view) {
		this.view = view;
	}

	public void paint(Graphics2D g) {
	}
}
