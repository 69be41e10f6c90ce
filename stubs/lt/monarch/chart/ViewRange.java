/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the part of a
 * scrollable axis that is in view, as fractions of the whole axis. Its mapper shows only this part
 * once a scroll bar drives it (BoundedRangeModelAdapter); until then it is only kept.
 */
package lt.monarch.chart;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewRange {
	private double min = 0;
	private double max = 1;
	private boolean applied = false;
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	public void setRange(double min, double max) {
		this.min = min;
		this.max = max;
		for (ChangeListener listener : new ArrayList<ChangeListener>(listeners))
			listener.stateChanged(new ChangeEvent(this));
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public boolean isApplied() {
		return applied;
	}

	public void setApplied(boolean applied) {
		this.applied = applied;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}
}
