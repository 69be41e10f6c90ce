/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): maps the values
 * of one axis to fractions (0..1) of the axis and names the values the axis labels.
 */
package lt.monarch.chart;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisMapper {

	/** Where the value lies on the axis, 0 at its start and 1 at its end. */
	public abstract double map(Object value);

	/** The values the axis writes a label at. */
	public abstract List<Object> getTicks();

	/** The width of one category as a fraction of the axis. */
	public double getBand() {
		return 0.05;
	}

	public String label(Object tick) {
		if (tick instanceof Double) {
			double d = ((Double) tick).doubleValue();
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		return String.valueOf(tick);
	}

	/** The value a series point stands for (a Number or a number as text). */
	public static double value(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
	}

	/** About five round steps from min to max. */
	protected static List<Object> ticks(double min, double max) {
		List<Object> ticks = new ArrayList<Object>();
		if (!(max > min))
			return ticks;
		double step = Math.pow(10, Math.floor(Math.log10((max - min) / 5)));
		if ((max - min) / step > 25)
			step *= 5;
		else if ((max - min) / step > 10)
			step *= 2;
		for (double t = Math.ceil(min / step) * step; t <= max + step / 1000; t += step)
			ticks.add(Double.valueOf(Math.round(t / step) * step));
		return ticks;
	}
}
