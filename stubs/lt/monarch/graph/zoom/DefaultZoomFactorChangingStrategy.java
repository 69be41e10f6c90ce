/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): steps the zoom through the
 * given levels in percent, which are in ascending order.
 */
package lt.monarch.graph.zoom;

public class DefaultZoomFactorChangingStrategy {
	private final int[] levels;

	public DefaultZoomFactorChangingStrategy(int[] levels) {
		this.levels = levels;
	}

	/** The first level above the given percent, or the percent itself at the top. */
	public int zoomIn(int percent) {
		for (int level : levels) {
			if (level > percent)
				return level;
		}
		return percent;
	}

	/** The last level below the given percent, or the percent itself at the bottom. */
	public int zoomOut(int percent) {
		for (int i = levels.length - 1; i >= 0; i--) {
			if (levels[i] < percent)
				return levels[i];
		}
		return percent;
	}
}
