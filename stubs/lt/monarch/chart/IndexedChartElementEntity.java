/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the shape of
 * point i of a series (a bar, a marker, a slice).
 */
package lt.monarch.chart;

import java.awt.Shape;

public class IndexedChartElementEntity extends ChartEntity {
	private final int index;

	public IndexedChartElementEntity(Shape shape, String description, int index) {
		super(shape, description);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
