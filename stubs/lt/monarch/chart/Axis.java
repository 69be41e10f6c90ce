/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): an axis with its
 * mapper and title, painted in the bounds the chart lays out for it.
 */
package lt.monarch.chart;

import java.awt.Graphics;
import java.awt.Rectangle;

public abstract class Axis extends ChartObject {
	protected final AxisMapper mapper;
	protected String title;
	private Rectangle bounds = new Rectangle();

	protected Axis(AxisMapper mapper) {
		this.mapper = mapper;
	}

	public AxisMapper getMapper() {
		return mapper;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = new Rectangle(bounds);
	}

	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}

	/** Called after setBounds, before anything is painted. */
	public void layout(Graphics g) {
	}
}
