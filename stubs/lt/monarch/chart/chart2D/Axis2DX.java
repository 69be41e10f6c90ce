/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the x axis below the plot, with the mapper's labels and the title.
 */
package lt.monarch.chart.chart2D;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import lt.monarch.chart.Axis;
import lt.monarch.chart.AxisMapper;

public class Axis2DX extends Axis {

	public Axis2DX(AxisMapper mapper) {
		super(mapper);
	}

	/** The height the axis needs below the plot. */
	public int getHeight() {
		return title == null ? 22 : 40;
	}

	@Override
	protected void paint(Graphics2D g) {
		Rectangle r = getBounds();
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.darkGray);
		g.drawLine(r.x, r.y, r.x + r.width, r.y);
		int free = r.x;
		for (Object tick : mapper.getTicks()) {
			double f = mapper.map(tick);
			if (f < 0 || f > 1)
				continue;
			String label = mapper.label(tick);
			int x = chart().projector().project(new Point2D(f, 0)).x;
			g.drawLine(x, r.y, x, r.y + 3);
			int left = x - fm.stringWidth(label) / 2;
			// labels that would overlap the one before are left out
			if (left < free)
				continue;
			g.drawString(label, left, r.y + 4 + fm.getAscent());
			free = left + fm.stringWidth(label) + 4;
		}
		if (title != null)
			g.drawString(title, r.x + (r.width - fm.stringWidth(title)) / 2, r.y + 22 + fm.getAscent());
	}
}
