/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): maps numbers from min to max onto the axis.
 */
package lt.monarch.chart.mapper;

import java.util.List;

import lt.monarch.chart.AxisMapper;

public class MathAxisMapper extends AxisMapper {
	private final double min;
	private final double max;

	public MathAxisMapper(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public double getMax() {
		return max;
	}

	@Override
	public double map(Object value) {
		return (value(value) - min) / (max - min);
	}

	@Override
	public List<Object> getTicks() {
		return ticks(min, max);
	}
}
