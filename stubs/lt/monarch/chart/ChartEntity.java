/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a painted shape
 * of a chart that the mouse can hit, with its description.
 */
package lt.monarch.chart;

import java.awt.Shape;

public class ChartEntity {
	private final Shape shape;
	private final String description;

	public ChartEntity(Shape shape, String description) {
		this.shape = shape;
		this.description = description;
	}

	public Shape getShape() {
		return shape;
	}

	public String getDescription() {
		return description;
	}
}
