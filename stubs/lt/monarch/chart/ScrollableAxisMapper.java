/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a mapper with a
 * view range; once the view range is applied, it maps only that part of the axis onto 0..1.
 */
package lt.monarch.chart;

public abstract class ScrollableAxisMapper extends AxisMapper {
	private final ViewRange viewRange = new ViewRange();

	public ViewRange getViewRange() {
		return viewRange;
	}

	/** Where the value lies on the whole axis. */
	protected abstract double mapWhole(Object value);

	@Override
	public double map(Object value) {
		double f = mapWhole(value);
		if (!viewRange.isApplied() || viewRange.getMax() <= viewRange.getMin())
			return f;
		return (f - viewRange.getMin()) / (viewRange.getMax() - viewRange.getMin());
	}

	/** The width of one category as a fraction of the whole axis. */
	protected double getWholeBand() {
		return super.getBand();
	}

	@Override
	public double getBand() {
		double band = getWholeBand();
		return viewRange.isApplied() && viewRange.getMax() > viewRange.getMin() ? band / (viewRange.getMax() - viewRange.getMin()) : band;
	}
}
