/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a plugin of a
 * chart; it gets the mouse events of the component that shows the chart.
 */
package lt.monarch.chart;

import java.awt.event.MouseAdapter;

public abstract class ChartPlugin extends MouseAdapter {
	Chart chart;

	protected Chart chart() {
		return chart;
	}
}
