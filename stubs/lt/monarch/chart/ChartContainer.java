/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): what shows a
 * chart (JChartPanel).
 */
package lt.monarch.chart;

import java.awt.Component;

public interface ChartContainer {
	Component getComponent();

	HotSpotMap getHotSpotMap();
}
