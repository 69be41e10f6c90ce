/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the arrow head drawn at the
 * end of a link.
 */
package lt.monarch.graph.view.looks;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

import lt.monarch.graph.view.utils.ZoomingUtilities;

public class LinkConnector {
	private static final int SIZE = 8;
	private static final double SPREAD = 0.4;

	/** Draws the arrow at to, pointing away from from. */
	public void drawConnector(Graphics2D g, Point from, Point to, double zoomFactor) {
		double angle = Math.atan2(to.y - from.y, to.x - from.x);
		int size = ZoomingUtilities.zoom(SIZE, zoomFactor);
		Polygon arrow = new Polygon();
		arrow.addPoint(to.x, to.y);
		arrow.addPoint(to.x - (int) Math.round(size * Math.cos(angle - SPREAD)), to.y - (int) Math.round(size * Math.sin(angle - SPREAD)));
		arrow.addPoint(to.x - (int) Math.round(size * Math.cos(angle + SPREAD)), to.y - (int) Math.round(size * Math.sin(angle + SPREAD)));
		g.fillPolygon(arrow);
	}
}
