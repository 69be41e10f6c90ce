/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the values of a 1-D model on the spokes of a radar chart, joined and filled, with markers.
 */
package lt.monarch.chart.chart2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.IndexedChartElementEntity;
import lt.monarch.chart.Marker;
import lt.monarch.chart.models.SimpleChartDataModel1D;

public class RadarSeries extends AbstractChartSeries {
	private final RadarMapper mapper;
	private final SimpleChartDataModel1D model;
	private Marker marker;

	public RadarSeries(RadarMapper mapper, SimpleChartDataModel1D model) {
		this.mapper = mapper;
		this.model = model;
	}

	public void showMarkers(Marker marker) {
		this.marker = marker;
	}

	@Override
	protected void paint(Graphics2D g) {
		int n = model.getSize();
		Polygon polygon = new Polygon();
		for (int i = 0; i < n; i++) {
			Point p = chart().projector().project(mapper.map(i, n, model.getValueAt(i)));
			polygon.addPoint(p.x, p.y);
		}
		if (fillColor != null) {
			g.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), Math.min(fillColor.getAlpha(), 80)));
			g.fill(polygon);
		}
		g.setColor(lineColor != null ? lineColor : Color.gray);
		g.setStroke(new BasicStroke(2));
		g.draw(polygon);
		for (int i = 0; i < n; i++) {
			Shape shape = marker != null ? marker.shape(polygon.xpoints[i], polygon.ypoints[i]) : new Rectangle(polygon.xpoints[i] - 3, polygon.ypoints[i] - 3, 7, 7);
			if (marker != null)
				g.fill(shape);
			addEntity(new IndexedChartElementEntity(shape, describe(model, name, i, Double.valueOf(model.getValueAt(i))), i));
		}
	}
}
