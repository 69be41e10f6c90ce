/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a point of the plot, 0..1 on each axis.
 */
package lt.monarch.chart.chart2D;

public class Point2D {
	public final double x;
	public final double y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
