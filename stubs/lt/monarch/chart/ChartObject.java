/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a part of a
 * chart (series, axis, grid, marker line) that the chart it is set on paints in turn.
 */
package lt.monarch.chart;

import java.awt.Graphics2D;

public abstract class ChartObject {
	public final Style style = new Style();
	Chart chart;

	/** The chart this part is set on. */
	protected Chart chart() {
		return chart;
	}

	/** Called when the chart is shown in a container. */
	protected void activate() {
	}

	/** Called when the chart leaves its container. */
	protected void deactivate() {
	}

	/** Registers a hot spot of this part with the container's hot spot map, if it has one. */
	protected void addEntity(ChartEntity entity) {
		if (chart != null && chart.container() != null && chart.container().getHotSpotMap() != null)
			chart.container().getHotSpotMap().addEntity(entity);
	}

	protected abstract void paint(Graphics2D g);
}
