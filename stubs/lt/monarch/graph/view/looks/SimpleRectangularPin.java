/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): a pin covering a rectangle;
 * links meet its border on the line towards its centre.
 */
package lt.monarch.graph.view.looks;

import java.awt.Point;
import java.awt.Rectangle;

import lt.monarch.graph.view.NodeView;
import lt.monarch.graph.view.PinView;

public class SimpleRectangularPin extends PinView {
	private final NodeView node;
	private final Object pin;

	public SimpleRectangularPin(NodeView node, Object pin) {
		this.node = node;
		this.pin = pin;
	}

	public Object getModelPin() {
		return pin;
	}

	public Point getConnectionPoint() {
		Rectangle bounds = getBoundsInternal();
		return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}

	/** A point inside the pin is returned as it is. */
	public Point getConnectionPoint(Point from) {
		Rectangle bounds = getBoundsInternal();
		if (bounds.contains(from))
			return new Point(from);
		Point center = getConnectionPoint();
		double dx = from.x - center.x;
		double dy = from.y - center.y;
		double sx = dx == 0 ? Double.MAX_VALUE : bounds.width / 2.0 / Math.abs(dx);
		double sy = dy == 0 ? Double.MAX_VALUE : bounds.height / 2.0 / Math.abs(dy);
		double s = Math.min(sx, sy);
		return new Point(center.x + (int) Math.round(dx * s), center.y + (int) Math.round(dy * s));
	}
}
