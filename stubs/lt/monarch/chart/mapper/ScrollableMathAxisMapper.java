/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): maps numbers from min to max onto the axis, with a view range.
 */
package lt.monarch.chart.mapper;

import java.util.List;

import lt.monarch.chart.ScrollableAxisMapper;

public class ScrollableMathAxisMapper extends ScrollableAxisMapper {
	private double min;
	private double max;

	public ScrollableMathAxisMapper(double min, double max) {
		setRange(min, max);
	}

	public void setRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	@Override
	protected double mapWhole(Object value) {
		return (value(value) - min) / (max - min);
	}

	@Override
	public List<Object> getTicks() {
		return ticks(min, max);
	}
}
