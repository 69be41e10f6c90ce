/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): light lines
 * across the plot at the y axis labels.
 */
package lt.monarch.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import lt.monarch.chart.chart2D.PlaneMapper2D;
import lt.monarch.chart.chart2D.Point2D;

public class Grid extends ChartObject {
	private final PlaneMapper2D planeMapper;
	private final AxisMapper xMapper;
	private final AxisMapper yMapper;

	public Grid(PlaneMapper2D planeMapper, AxisMapper xMapper, AxisMapper yMapper) {
		this.planeMapper = planeMapper;
		this.xMapper = xMapper;
		this.yMapper = yMapper;
	}

	@Override
	protected void paint(Graphics2D g) {
		g.setColor(new Color(225, 225, 225));
		for (Object tick : yMapper.getTicks()) {
			Point a = chart().projector().project(new Point2D(0, yMapper.map(tick)));
			Point b = chart().projector().project(new Point2D(1, yMapper.map(tick)));
			g.drawLine(a.x, a.y, b.x, b.y);
		}
	}
}
