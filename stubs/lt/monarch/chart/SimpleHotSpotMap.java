/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a hot spot map
 * over a plain list.
 */
package lt.monarch.chart;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class SimpleHotSpotMap implements HotSpotMap {
	private final List<ChartEntity> entities = new ArrayList<ChartEntity>();

	public void addEntity(ChartEntity entity) {
		entities.add(entity);
	}

	public void clear() {
		entities.clear();
	}

	public ChartEntity findEntityAt(Point point) {
		for (int i = entities.size() - 1; i >= 0; i--)
			if (entities.get(i).getShape().contains(point))
				return entities.get(i);
		return null;
	}
}
