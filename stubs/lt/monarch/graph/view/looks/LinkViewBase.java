/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): a link view between two pin
 * views, with its colour, stroke and end connectors; it is laid out again whenever one of its pins
 * changes.
 */
package lt.monarch.graph.view.looks;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Stroke;

import lt.monarch.graph.view.LinkView;
import lt.monarch.graph.view.PinView;
import lt.monarch.graph.view.ViewObject;
import lt.monarch.graph.view.ViewObjectListener;
import lt.monarch.graph.view.ViewObjectListenerAdapter;

public abstract class LinkViewBase extends LinkView {
	protected Color color = Color.DARK_GRAY;
	protected Stroke stroke = new BasicStroke(1f);
	protected LinkConnector startConnector;
	protected LinkConnector endConnector = new LinkConnector();
	private final PinView originPin;
	private final PinView targetPin;
	private final ViewObjectListener pinListener = new ViewObjectListenerAdapter() {
		public void viewChanged(ViewObject view) {
			invalidateLinkLayout();
		}
	};

	public LinkViewBase(PinView originPin, PinView targetPin) {
		this.originPin = originPin;
		this.targetPin = targetPin;
		originPin.addViewListener(pinListener);
		targetPin.addViewListener(pinListener);
	}

	public PinView getOriginPin() {
		return originPin;
	}

	public PinView getTargetPin() {
		return targetPin;
	}

	public Color getColor() {
		return color;
	}

	/** Called when a pin of the link changed; the link is laid out on the next paint. */
	protected void invalidateLinkLayout() {
		fireViewLayoutInvalidated();
	}

	/** The middle between the pins' centres. */
	public Point getCenterPoint() {
		Point o = originPin.getConnectionPoint();
		Point t = targetPin.getConnectionPoint();
		return new Point((o.x + t.x) / 2, (o.y + t.y) / 2);
	}

	public void dispose() {
		originPin.removeViewListener(pinListener);
		targetPin.removeViewListener(pinListener);
		super.dispose();
	}
}
