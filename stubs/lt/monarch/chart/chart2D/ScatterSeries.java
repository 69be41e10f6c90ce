/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): only the entity type of scatter markers, which JChart's drill down tells apart; this stand-in
 * draws no scatter series.
 */
package lt.monarch.chart.chart2D;

import java.awt.Shape;

import lt.monarch.chart.ChartEntity;

public class ScatterSeries {

	public static class MarkerEntity extends ChartEntity {

		public MarkerEntity(Shape shape, String description) {
			super(shape, description);
		}
	}
}
