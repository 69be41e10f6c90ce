/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a chart on a square plot for a radar axis set and its series.
 */
package lt.monarch.chart.chart2D;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import lt.monarch.chart.Chart;

public class RadarChart extends Chart {

	@Override
	protected Rectangle layout(Graphics2D g, Rectangle r) {
		int side = Math.max(10, Math.min(r.width - 160, r.height - 70));
		Rectangle plot = new Rectangle(r.x + (r.width - side) / 2, r.y + (r.height - side) / 2, side, side);
		projector().setArea(plot);
		return plot;
	}
}
