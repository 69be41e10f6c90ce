/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): one bar per point, from 0 (or from the top of its stack base) to the point's value.
 */
package lt.monarch.chart.chart2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.AxisMapper;
import lt.monarch.chart.ChartDataModel2D;
import lt.monarch.chart.IndexedChartElementEntity;

public class BarSeries extends AbstractChartSeries {
	protected final ChartDataModel2D model;
	private final PlaneMapper2D planeMapper;
	private final AxisMapper xMapper;
	private final AxisMapper yMapper;
	BarSeries stackBase;

	public BarSeries(ChartDataModel2D model, PlaneMapper2D planeMapper, AxisMapper xMapper, AxisMapper yMapper) {
		this.model = model;
		this.planeMapper = planeMapper;
		this.xMapper = xMapper;
		this.yMapper = yMapper;
	}

	/** Bars of this series sit on the bars of the base series (positive on its positive, negative on its negative side). */
	public void setStackBaseSeries(BarSeries stackBase) {
		this.stackBase = stackBase;
	}

	private double value(int i) {
		return i < model.getSize() ? AxisMapper.value(model.getYValueAt(i)) : 0;
	}

	/** Where the stack up to this series ends at point i on its positive or negative side. */
	private double stackEnd(int i, boolean positive) {
		double end = stackBase == null ? 0 : stackBase.stackEnd(i, positive);
		return (value(i) >= 0) == positive ? end + value(i) : end;
	}

	protected double getStart(int i) {
		return stackBase == null ? 0 : stackBase.stackEnd(i, value(i) >= 0);
	}

	protected double getEnd(int i) {
		return getStart(i) + value(i);
	}

	@Override
	protected void paint(Graphics2D g) {
		int[] slot = ((Chart2D) chart()).barSlot(this);
		double band = xMapper.getBand() * 0.8;
		double width = band / slot[1];
		for (int i = 0; i < model.getSize(); i++) {
			double x = xMapper.map(model.getXValueAt(i)) - band / 2 + slot[0] * width;
			if (x + width < 0 || x > 1)
				continue;
			Point a = chart().projector().project(new Point2D(x, yMapper.map(Double.valueOf(getStart(i)))));
			Point b = chart().projector().project(new Point2D(x + width, yMapper.map(Double.valueOf(getEnd(i)))));
			Rectangle bar = new Rectangle(a.x, Math.min(a.y, b.y), Math.max(1, b.x - a.x), Math.abs(b.y - a.y));
			g.setColor(fillColor != null ? fillColor : Color.gray);
			g.fill(bar);
			g.setColor(Color.darkGray);
			g.draw(bar);
			addEntity(new IndexedChartElementEntity(bar, describe(model, name, i, getStart(i) == 0 ? (Object) Double.valueOf(getEnd(i)) : getStart(i) + ".." + getEnd(i)), i));
		}
	}
}
