package com.telnorio.swing.graph;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import lt.monarch.graph.view.NodeView;
import lt.monarch.graph.view.looks.SimpleRectangularPin;

public class TriangularPin extends SimpleRectangularPin {

	public TriangularPin(NodeView node, Object pin) {
		super(node, pin);
	}

	public Point getConnectionPoint(Point opposite) {
		Point center = getConnectionPoint();
		Rectangle bounds = getBoundsInternal();

		// project the opposite point to the ellipse
		int dy = -(opposite.y-center.y);
		int dx = opposite.x-center.x;
		double angle = Math.atan((double)dy/dx);

		// e(eccentricity) = sqrt(1- (b*b)/(a*a))
		// r(rho) = sqrt(b*b/(1-e*e*cos(theta)*cos(theta)))
		double a = bounds.width/2;
		double b = bounds.height/2;
		double e_pow_2 = 1- b*b/(a*a);
		double r = Math.sqrt(b*b/(1-e_pow_2*Math.cos(angle)*Math.cos(angle)));

		// convert polar to cartesian
		int x = (int)(r*Math.cos(angle));
		int y = (int)(r*Math.sin(angle));

		int deltaX;
		int deltaY;
		// atan only covers the right half-plane; the sign of dx picks the side.
		if (dx >= 0) {
			deltaX = x;
			deltaY = -y;

			// opposite point lies within the projected point: use it as is
			if (opposite.x <= center.x + deltaX && dy >= 0 && opposite.y >= center.y + deltaY
					|| dy < 0 && opposite.y <= center.y + deltaY) {
				deltaX = dx;
				deltaY = -dy;
			}
		}
		else {
			deltaX = -x;
			deltaY = y;

			// opposite point lies horizontally within the projected point: use it as is
			if (opposite.x >= center.x + deltaX) {
				deltaX = dx;
				deltaY = -dy;
			}
		}

		return new Point(center.x + deltaX, center.y + deltaY);
	}

	public boolean contains(Point pt) {
		if (!super.contains(pt)) return false;

		Rectangle bounds = getBoundsInternal();
		Ellipse2D.Float ellipse = new Ellipse2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
		return ellipse.contains(pt.x, pt.y);
	}
}
