/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): anything the graph view
 * draws; it has bounds in zoomed view coordinates, a zoom factor and listeners told when it
 * changes or needs a new layout.
 */
package lt.monarch.graph.view;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public abstract class ViewObject {
	protected double zoomFactor = 1.0;
	private Rectangle bounds = new Rectangle();
	private final List<ViewObjectListener> listeners = new ArrayList<ViewObjectListener>();
	private boolean disposed;

	/** A copy of the bounds. */
	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}

	/** The bounds themselves, not to be changed by the caller. */
	public Rectangle getBoundsInternal() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = new Rectangle(bounds);
	}

	public boolean contains(Point p) {
		return bounds.contains(p);
	}

	public void setZoomFactor(double zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	public void layout(Graphics2D g) {
	}

	public void paint(Graphics2D g) {
	}

	public void addViewListener(ViewObjectListener l) {
		listeners.add(l);
	}

	public void removeViewListener(ViewObjectListener l) {
		listeners.remove(l);
	}

	public void fireViewChanged() {
		for (ViewObjectListener l : new ArrayList<ViewObjectListener>(listeners))
			l.viewChanged(this);
	}

	public void fireViewLayoutInvalidated() {
		for (ViewObjectListener l : new ArrayList<ViewObjectListener>(listeners))
			l.viewLayoutInvalidated(this);
	}

	public void dispose() {
		disposed = true;
		listeners.clear();
	}

	public boolean isDisposed() {
		return disposed;
	}
}
