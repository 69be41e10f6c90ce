/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the place on a node view
 * where links attach.
 */
package lt.monarch.graph.view;

import java.awt.Point;

public abstract class PinView extends ViewObject {
	public abstract Object getModelPin();

	/** The pin's centre. */
	public abstract Point getConnectionPoint();

	/** Where a link coming from the given point meets the pin. */
	public abstract Point getConnectionPoint(Point from);
}
