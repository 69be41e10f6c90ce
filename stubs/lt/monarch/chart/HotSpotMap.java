/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the entities
 * painted last, found by a point.
 */
package lt.monarch.chart;

import java.awt.Point;

public interface HotSpotMap {
	void addEntity(ChartEntity entity);

	void clear();

	/** The entity painted last that holds the point, or null. */
	ChartEntity findEntityAt(Point point);
}
