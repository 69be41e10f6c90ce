/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the view of a model link
 * between an origin pin and a target pin.
 */
package lt.monarch.graph.view;

import java.awt.Point;

public abstract class LinkView extends ViewObject {
	public abstract PinView getOriginPin();

	public abstract PinView getTargetPin();

	public abstract Point getCenterPoint();
}
