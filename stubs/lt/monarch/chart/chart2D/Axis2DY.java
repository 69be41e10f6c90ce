/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the y axis left of the plot, with the mapper's labels and the title.
 */
package lt.monarch.chart.chart2D;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import lt.monarch.chart.Axis;
import lt.monarch.chart.AxisMapper;

public class Axis2DY extends Axis {

	public Axis2DY(AxisMapper mapper) {
		super(mapper);
	}

	/** The width the axis needs left of the plot. */
	public int getWidth() {
		return title == null ? 45 : 62;
	}

	@Override
	protected void paint(Graphics2D g) {
		Rectangle r = getBounds();
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.darkGray);
		int right = r.x + r.width;
		g.drawLine(right, r.y, right, r.y + r.height);
		for (Object tick : mapper.getTicks()) {
			double f = mapper.map(tick);
			if (f < 0 || f > 1)
				continue;
			String label = mapper.label(tick);
			int y = chart().projector().project(new Point2D(0, f)).y;
			g.drawLine(right - 3, y, right, y);
			g.drawString(label, right - 5 - fm.stringWidth(label), y + fm.getAscent() / 2);
		}
		if (title != null) {
			Graphics2D tg = (Graphics2D) g.create();
			tg.translate(r.x + fm.getAscent() + 2, r.y + (r.height + fm.stringWidth(title)) / 2);
			tg.rotate(-Math.PI / 2);
			tg.drawString(title, 0, 0);
			tg.dispose();
		}
	}
}
