/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a y axis over a scrollable number mapper.
 */
package lt.monarch.chart.chart2D;

import lt.monarch.chart.mapper.ScrollableMathAxisMapper;

public class ScrollableAxis2DY extends Axis2DY {

	public ScrollableAxis2DY(ScrollableMathAxisMapper mapper) {
		super(mapper);
	}
}
