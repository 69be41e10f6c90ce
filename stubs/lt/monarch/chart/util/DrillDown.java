/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a plugin that remembers the entity under the last mouse press; subclasses act on it.
 */
package lt.monarch.chart.util;

import java.awt.event.MouseEvent;

import lt.monarch.chart.ChartEntity;
import lt.monarch.chart.ChartPlugin;
import lt.monarch.chart.HotSpotMap;

public class DrillDown extends ChartPlugin {
	private ChartEntity lastSelectedEntity;

	@Override
	public void mousePressed(MouseEvent e) {
		HotSpotMap map = chart().container().getHotSpotMap();
		lastSelectedEntity = map == null ? null : map.findEntityAt(e.getPoint());
	}

	protected ChartEntity getLastSelectedEntity() {
		return lastSelectedEntity;
	}
}
