/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): a node view with a text
 * body (the model node's text) and sub views such as its pins, which move, zoom and change with
 * it. Laid out as the body's preferred size around the node's centre.
 */
package lt.monarch.graph.view.looks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import lt.monarch.graph.view.NodeView;
import lt.monarch.graph.view.ViewObject;
import lt.monarch.graph.view.utils.TextBlock;

public class NodeViewBase extends NodeView {
	protected TextBlock body;
	private final Object modelNode;
	private final List<ViewObject> subViews = new ArrayList<ViewObject>();

	public NodeViewBase(Object node) {
		modelNode = node;
		body = new TextBlock(String.valueOf(node));
	}

	public void addSubView(ViewObject view) {
		subViews.add(view);
	}

	public Object getModelNode() {
		return modelNode;
	}

	/** The centre of the bounds. */
	public Point getPosition() {
		Rectangle bounds = getBoundsInternal();
		return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}

	/** Moves the node, its body and its sub views so that the centre is at the given point. */
	public void setPosition(Point position) {
		Point old = getPosition();
		int dx = position.x - old.x;
		int dy = position.y - old.y;
		getBoundsInternal().translate(dx, dy);
		body.getBoundsInternal().translate(dx, dy);
		for (ViewObject view : subViews)
			view.getBoundsInternal().translate(dx, dy);
		fireViewChanged();
	}

	public void layout(Graphics2D g) {
		Point position = getPosition();
		Dimension size = body.getPreferredSize(g);
		Rectangle bounds = new Rectangle(position.x - size.width / 2, position.y - size.height / 2, size.width, size.height);
		setBounds(bounds);
		body.setBounds(bounds);
		for (ViewObject view : subViews)
			view.setBounds(bounds);
	}

	public void paint(Graphics2D g) {
		Rectangle bounds = getBoundsInternal();
		g.setColor(Color.WHITE);
		g.fillRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		g.setColor(Color.BLACK);
		g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		body.paint(g);
	}

	public void setZoomFactor(double zoomFactor) {
		super.setZoomFactor(zoomFactor);
		body.setZoomFactor(zoomFactor);
		for (ViewObject view : subViews)
			view.setZoomFactor(zoomFactor);
	}

	/** Also tells the listeners of the sub views, so links follow their pins. */
	public void fireViewChanged() {
		super.fireViewChanged();
		for (ViewObject view : subViews)
			view.fireViewChanged();
	}

	public void dispose() {
		super.dispose();
		for (ViewObject view : subViews)
			view.dispose();
	}

	public String toString() {
		return String.valueOf(modelNode);
	}
}
