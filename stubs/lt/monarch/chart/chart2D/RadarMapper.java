/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): places value v on spoke i of n (the first pointing up) as a point of the plot.
 */
package lt.monarch.chart.chart2D;

import lt.monarch.chart.mapper.MathAxisMapper;

public class RadarMapper {
	private final MathAxisMapper axisMapper;

	public RadarMapper(MathAxisMapper axisMapper) {
		this.axisMapper = axisMapper;
	}

	public MathAxisMapper getAxisMapper() {
		return axisMapper;
	}

	public Point2D map(int i, int n, double value) {
		double f = Math.max(0, Math.min(1, axisMapper.map(Double.valueOf(value))));
		double angle = Math.PI / 2 - 2 * Math.PI * i / n;
		return new Point2D(0.5 + 0.5 * f * Math.cos(angle), 0.5 + 0.5 * f * Math.sin(angle));
	}
}
