/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a marker line at a level of the x axis.
 */
package lt.monarch.chart.chart2D;

public class VerticalMarkerLine extends MarkerLine {

	public VerticalMarkerLine(Axis2DX axis) {
		super(axis, false);
	}
}
