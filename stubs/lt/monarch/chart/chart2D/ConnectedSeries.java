/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a line through the points (stepped for line type 1), with markers, and the area below it
 * filled when a fill colour is set.
 */
package lt.monarch.chart.chart2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Path2D;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.AxisMapper;
import lt.monarch.chart.ChartDataModel2D;
import lt.monarch.chart.IndexedChartElementEntity;
import lt.monarch.chart.Marker;

public class ConnectedSeries extends AbstractChartSeries {
	private final ChartDataModel2D model;
	private final PlaneMapper2D planeMapper;
	private final AxisMapper xMapper;
	private final AxisMapper yMapper;
	private int lineType = 0;
	private Marker marker;

	public ConnectedSeries(ChartDataModel2D model, PlaneMapper2D planeMapper, AxisMapper xMapper, AxisMapper yMapper) {
		this.model = model;
		this.planeMapper = planeMapper;
		this.xMapper = xMapper;
		this.yMapper = yMapper;
	}

	/** 0: straight lines, 1: steps. */
	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public void showMarkers(Marker marker) {
		this.marker = marker;
	}

	@Override
	protected void paint(Graphics2D g) {
		int n = model.getSize();
		if (n == 0)
			return;
		Point[] p = new Point[n];
		Path2D line = new Path2D.Double();
		for (int i = 0; i < n; i++) {
			p[i] = chart().projector().project(new Point2D(xMapper.map(model.getXValueAt(i)), yMapper.map(model.getYValueAt(i))));
			if (i == 0)
				line.moveTo(p[i].x, p[i].y);
			else {
				if (lineType == 1)
					line.lineTo(p[i].x, p[i - 1].y);
				line.lineTo(p[i].x, p[i].y);
			}
		}
		if (fillColor != null) {
			int base = chart().projector().project(new Point2D(0, Math.max(0, Math.min(1, yMapper.map(Double.valueOf(0)))))).y;
			Path2D area = new Path2D.Double(line);
			area.lineTo(p[n - 1].x, base);
			area.lineTo(p[0].x, base);
			area.closePath();
			g.setColor(fillColor);
			g.fill(area);
		}
		Color color = lineColor != null ? lineColor : Color.gray;
		g.setColor(color);
		g.setStroke(new BasicStroke(2));
		g.draw(line);
		for (int i = 0; i < n; i++) {
			Shape shape = marker != null ? marker.shape(p[i].x, p[i].y) : new Rectangle(p[i].x - 3, p[i].y - 3, 7, 7);
			if (marker != null)
				g.fill(shape);
			addEntity(new IndexedChartElementEntity(shape, describe(model, name, i, model.getYValueAt(i)), i));
		}
	}
}
