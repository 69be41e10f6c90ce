/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a line across the plot at a level of an axis, with a label on it.
 */
package lt.monarch.chart.chart2D;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;

import lt.monarch.chart.Axis;
import lt.monarch.chart.ChartObject;

public abstract class MarkerLine extends ChartObject {
	private final Axis axis;
	private final boolean horizontal;
	private double level;
	private String label;
	private double labelPosition = 0.5;
	private int labelAlignment;
	private int transparency = 0;

	protected MarkerLine(Axis axis, boolean horizontal) {
		this.axis = axis;
		this.horizontal = horizontal;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The label's place along the line (0..1) and its alignment. */
	public void setLabelPosition(double labelPosition, int labelAlignment) {
		this.labelPosition = labelPosition;
		this.labelAlignment = labelAlignment;
	}

	/** Transparency in percent. */
	public void setTransparencyValue(int transparency) {
		this.transparency = transparency;
	}

	private Color faded(Color c) {
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() * (100 - transparency) / 100);
	}

	@Override
	protected void paint(Graphics2D g) {
		double f = axis.getMapper().map(Double.valueOf(level));
		Point a = chart().projector().project(horizontal ? new Point2D(0, f) : new Point2D(f, 0));
		Point b = chart().projector().project(horizontal ? new Point2D(1, f) : new Point2D(f, 1));
		Object background = style.getObject("label", "background");
		Color color = background instanceof Color ? (Color) background : Color.red;
		g.setColor(faded(color));
		g.drawLine(a.x, a.y, b.x, b.y);
		if (label == null)
			return;
		FontMetrics fm = g.getFontMetrics();
		int x = (int) (a.x + (b.x - a.x) * labelPosition);
		int y = (int) (a.y + (b.y - a.y) * labelPosition);
		g.fillRect(x, y - fm.getHeight(), fm.stringWidth(label) + 6, fm.getHeight());
		g.setColor(Color.black);
		g.drawString(label, x + 3, y - fm.getDescent());
	}
}
