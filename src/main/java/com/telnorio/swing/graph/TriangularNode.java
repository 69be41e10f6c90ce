/*
 * Draws a graph node as an outlined triangle around a text body, with one pin that shares the
 * node's rectangle. layout measures the body, centres it on the current position and sizes node
 * and pin to the body scaled by the square root of two. setPosition moves all three using the size
 * stored by layout. paint and contains build the same triangle from the internal bounds, so
 * drawing and hit testing match.
 */
package com.telnorio.swing.graph;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import lt.monarch.graph.GraphView;
import lt.monarch.graph.view.PinView;
import lt.monarch.graph.view.looks.NodeViewBase;
import lt.monarch.graph.view.utils.TextBlock;

public class TriangularNode extends NodeViewBase {

	/**
	 * The single pin; it is registered for the model node in the view's pin registry and given the
	 * node's own bounds by both layout and setPosition.
	 */
	protected TriangularPin pin;

	/**
	 * Body size measured by the last layout call; it stays 0x0 until then, so setPosition before
	 * any layout gives the body an empty rectangle at the new centre.
	 */
	protected Dimension bodySize = new Dimension();

	public TriangularNode(GraphView graphView,Object node) {
		super(node);
		pin = new TriangularPin(this, node);

		addSubView(pin);

		// register pin.
		graphView.pinRegistry.setViewFor(getModelNode(), pin);

		if (body instanceof TextBlock) {
			body.setFont(GraphNodeConstants.captionFont);
		}
	}

	/**
	 * Centre of the internal bounds using integer halves: x 10 with width 141 gives 10+70=80.
	 */
	public Point getPosition() {
		Rectangle bounds = getBoundsInternal();
		return new Point(bounds.x + bounds.width/2, bounds.y+bounds.height/2);
	}

	public void setPosition(Point newPos) {
		super.setPosition(newPos);

		Point oldPos = getPosition();
		int deltaX = newPos.x - oldPos.x;
		int deltaY = newPos.y - oldPos.y;

		Rectangle bounds = getBounds();
		bounds.translate(deltaX, deltaY);
		setBounds(bounds);

		pin.setBounds(bounds);

		Rectangle bodyBounds = new Rectangle(
				newPos.x-bodySize.width/2,
				newPos.y-bodySize.height/2,
				bodySize.width, bodySize.height);

		// The body is re-centred from the stored size, not measured again, so changed text needs
		// another layout call.
		body.setBounds(bodyBounds);
		fireViewChanged();
	}

	public PinView[] getPins() {
		return new PinView[] { pin };
	}

	/**
	 * Example: a 100x40 body centred at (200,100) gets bounds at (150,80); the node becomes 141x56
	 * at (130,72).
	 */
	public void layout(Graphics2D g) {

		Point position = getPosition();

		bodySize = body.getPreferredSize(g);

		Rectangle bodyBounds = new Rectangle(
				position.x-bodySize.width/2,
				position.y-bodySize.height/2,
				bodySize.width, bodySize.height);
		body.setBounds(bodyBounds);

		// update bounds;
		// the triangle bounds are the body size scaled by sqrt(2)
		int triangleWidth = (int)(bodySize.width*Math.sqrt(2.0));
		int tringaleHeight = (int)(bodySize.height*Math.sqrt(2.0));
		Rectangle triangleBounds = new Rectangle(
				position.x-triangleWidth/2,
				position.y-tringaleHeight/2,
				triangleWidth, tringaleHeight);

		setBounds(triangleBounds);
		pin.setBounds(triangleBounds);	// it is the same.
	}

	public void paint(Graphics2D g) {
	    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	    Rectangle bounds = getBoundsInternal();
	    g.setColor(GraphNodeConstants.TRIANGLE_FILL_COLOR);

	    Polygon p = new Polygon();
		// Apex at top centre; base corners sit at the box edges, so base width
		// equals box width. For 141x56: apex x+70, base x to x+140.
		p.addPoint(bounds.x+(bounds.width-1)/2, bounds.y);
		p.addPoint(bounds.x, bounds.y+bounds.height-1);
		p.addPoint(bounds.x+bounds.width-1, bounds.y+bounds.height-1);
		g.fillPolygon(p);
	    g.setColor(GraphNodeConstants.TRIANGLE_LINE_COLOR);
		g.drawPolygon(p);

		body.paint(g);

	    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	public boolean contains(Point pt) {
		// The cheap rectangle test runs first; only points inside the box are checked against the
		// triangle that paint draws, and Polygon.contains does not depend on vertex order.
		if (!super.contains(pt)) return false;

		Rectangle bounds = getBoundsInternal();
		Polygon p = new Polygon();
		p.addPoint(bounds.x + (bounds.width - 1) / 2, bounds.y);
		p.addPoint(bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
		p.addPoint(bounds.x, bounds.y + bounds.height - 1);
		return p.contains(pt.x, pt.y);
	}

	public String toString() {
		Object model = getModelNode();
		if (model instanceof GraphModel.NodeData)
			return ((GraphModel.NodeData)model).getLabel();
		return super.toString();
	}
}
