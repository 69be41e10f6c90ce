/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): draws a link as a polyline
 * with its connectors, or a small circle where a link has only one point.
 */
package lt.monarch.graph.view.looks;

import java.awt.Graphics2D;
import java.awt.Point;

import lt.monarch.graph.view.utils.ZoomingUtilities;

public class LinkPaintUtilities {
	private static final int RADIUS = 3;

	public static void drawCircle(Graphics2D g, Point center, double zoomFactor) {
		int r = ZoomingUtilities.zoom(RADIUS, zoomFactor);
		g.drawOval(center.x - r, center.y - r, 2 * r, 2 * r);
	}

	public static void drawLink(Graphics2D g, int[] xx, int[] yy, int count, LinkConnector startConnector, LinkConnector endConnector, double zoomFactor) {
		g.drawPolyline(xx, yy, count);
		if (count < 2)
			return;
		if (startConnector != null)
			startConnector.drawConnector(g, new Point(xx[1], yy[1]), new Point(xx[0], yy[0]), zoomFactor);
		if (endConnector != null)
			endConnector.drawConnector(g, new Point(xx[count - 2], yy[count - 2]), new Point(xx[count - 1], yy[count - 1]), zoomFactor);
	}
}
