/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): maps a point of
 * the plot (0..1 on each axis, y upwards) to a pixel of the chart's plot area.
 */
package lt.monarch.chart;

import java.awt.Point;
import java.awt.Rectangle;

import lt.monarch.chart.chart2D.Point2D;

public class Projector {
	private Rectangle area = new Rectangle();

	public void setArea(Rectangle area) {
		this.area = area;
	}

	public Rectangle getArea() {
		return area;
	}

	public Point project(Point2D p) {
		return new Point((int) Math.round(area.x + p.x * area.width),
				(int) Math.round(area.y + area.height - p.y * area.height));
	}
}
