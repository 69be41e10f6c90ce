/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): bars that float: point i starts at its z value and reaches its y value above it.
 */
package lt.monarch.chart.chart2D;

import lt.monarch.chart.AxisMapper;
import lt.monarch.chart.ChartDataModel3D;

public class FloatingBarSeries extends BarSeries {

	public FloatingBarSeries(ChartDataModel3D model, PlaneMapper2D planeMapper, AxisMapper xMapper, AxisMapper yMapper) {
		super(model, planeMapper, xMapper, yMapper);
	}

	@Override
	protected double getStart(int i) {
		return AxisMapper.value(((ChartDataModel3D) model).getZValueAt(i));
	}

	@Override
	protected double getEnd(int i) {
		return getStart(i) + AxisMapper.value(model.getYValueAt(i));
	}
}
