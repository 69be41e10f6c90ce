/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a chart on a plain plot with an x axis below and a y axis left of it.
 */
package lt.monarch.chart.chart2D;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.Axis;
import lt.monarch.chart.Chart;
import lt.monarch.chart.ChartObject;
import lt.monarch.chart.legend.LegendEntry;

public class Chart2D extends Chart {
	private Axis2DX xAxis;
	private Axis2DY yAxis;

	public void setXAxis(Axis2DX xAxis) {
		this.xAxis = xAxis;
	}

	public void setYAxis(Axis2DY yAxis) {
		this.yAxis = yAxis;
	}

	/** One entry for each named series, in the order the series were set. */
	public List<LegendEntry> createLegendEntries() {
		List<LegendEntry> entries = new ArrayList<LegendEntry>();
		for (ChartObject object : objects)
			if (object instanceof AbstractChartSeries && ((AbstractChartSeries) object).getName() != null)
				entries.add(new LegendEntry(((AbstractChartSeries) object).getName(), ((AbstractChartSeries) object).getLegendColor()));
		return entries;
	}

	@Override
	protected Rectangle layout(Graphics2D g, Rectangle r) {
		int left = yAxis == null ? 10 : yAxis.getWidth();
		int bottom = xAxis == null ? 10 : xAxis.getHeight();
		Rectangle plot = new Rectangle(r.x + left, r.y + 10, Math.max(1, r.width - left - 15), Math.max(1, r.height - 10 - bottom));
		projector().setArea(plot);
		if (yAxis != null) {
			yAxis.setBounds(new Rectangle(r.x, plot.y, left, plot.height));
			yAxis.layout(g);
		}
		if (xAxis != null) {
			xAxis.setBounds(new Rectangle(plot.x, plot.y + plot.height, plot.width, bottom));
			xAxis.layout(g);
		}
		return plot;
	}

	@Override
	protected boolean isClipped(ChartObject object) {
		return !(object instanceof Axis) && !(object instanceof PieSeries);
	}

	/** The place of a bar series among the bars of a category: {slot, number of slots}. Stacked bars take the slot of their base. */
	int[] barSlot(BarSeries bar) {
		while (bar.stackBase != null)
			bar = bar.stackBase;
		int slot = 0;
		int slots = 0;
		for (ChartObject object : objects)
			if (object instanceof BarSeries && ((BarSeries) object).stackBase == null) {
				if (object == bar)
					slot = slots;
				slots++;
			}
		return new int[] { slot, Math.max(1, slots) };
	}
}
