/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a scroll bar model over a view range; from then on the view range's mapper shows only that
 * range, and moving the bar moves it.
 */
package lt.monarch.chart.swing;

import javax.swing.DefaultBoundedRangeModel;

import lt.monarch.chart.ViewRange;

public class BoundedRangeModelAdapter extends DefaultBoundedRangeModel {
	private static final long serialVersionUID = 1L;
	private final ViewRange range;

	public BoundedRangeModelAdapter(ViewRange range) {
		this.range = range;
		range.setApplied(true);
		setMaximum(100);
	}

	/** Sets the scale of the bar; the range in view stays where it is. */
	@Override
	public void setMaximum(int maximum) {
		setRangeProperties((int) Math.round(range.getMin() * maximum), (int) Math.round((range.getMax() - range.getMin()) * maximum), 0, maximum, getValueIsAdjusting());
	}

	@Override
	public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
		super.setRangeProperties(value, extent, min, max, adjusting);
		if (range != null && getMaximum() > 0)
			range.setRange((double) getValue() / getMaximum(), (double) (getValue() + getExtent()) / getMaximum());
	}
}
