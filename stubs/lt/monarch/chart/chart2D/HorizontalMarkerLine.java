/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a marker line at a level of the y axis.
 */
package lt.monarch.chart.chart2D;

public class HorizontalMarkerLine extends MarkerLine {

	public HorizontalMarkerLine(Axis2DY axis) {
		super(axis, true);
	}
}
