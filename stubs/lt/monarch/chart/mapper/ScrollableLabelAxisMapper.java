/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): maps the registered keys (categories) in order onto equal bands of the axis, with a view
 * range.
 */
package lt.monarch.chart.mapper;

import java.util.ArrayList;
import java.util.List;

import lt.monarch.chart.ScrollableAxisMapper;

public class ScrollableLabelAxisMapper extends ScrollableAxisMapper {
	private final List<Object> keys = new ArrayList<Object>();

	public void registerKey(Object key) {
		if (!keys.contains(key))
			keys.add(key);
	}

	/** The middle of the key's band; a key not registered falls off the axis. */
	@Override
	protected double mapWhole(Object value) {
		int i = keys.indexOf(value);
		return i < 0 ? -1 : (i + 0.5) / keys.size();
	}

	@Override
	protected double getWholeBand() {
		return keys.isEmpty() ? 1 : 1.0 / keys.size();
	}

	@Override
	public List<Object> getTicks() {
		return new ArrayList<Object>(keys);
	}
}
