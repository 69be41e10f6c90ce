package com.telnorio.swing.graph;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import lt.monarch.graph.view.NodeView;
import lt.monarch.graph.view.looks.SimpleRectangularPin;

/**
 * Implementation of graph pin for oval nodes.
 *
 */
public class OvalPin extends SimpleRectangularPin{

  /**
   * Constructor for the pin.
   */
  public OvalPin(NodeView node, Object pin) {
    super(node, pin);
  }

  /**
   * Computes point on pin's boundary ellipse for the link call polyline to come through.
   */
  public Point getConnectionPoint(Point from) {
    // The boundary point on the ellipse inscribed in the bounds is found toward from. dy is
    // negated so the angle follows y-up orientation. atan only spans ±π/2, so the sign of dx below
    // picks the side. r is the polar radius from the centre. Example: a=50, b=25, angle 0 gives
    // r=50.
    Point center = getConnectionPoint();
    Rectangle bounds = getBoundsInternal();
    int dy = -(from.y - center.y);
    int dx = from.x - center.x;
    double angle = Math.atan((double)dy/(double)dx);
    double a = bounds.width/2;
    double b = bounds.height/2;
    double e_pow_2 = 1 - b*b/(a*a);
    double r = Math.sqrt(b*b/(1 - e_pow_2*Math.cos(angle)*Math.cos(angle)));
    int x = (int) (r*Math.cos(angle));
    int y = (int) (r*Math.sin(angle));
    int deltaX = 0;
    int deltaY = 0;
    if (dx >= 0) {
			deltaX = x;
			deltaY = -y;
      // When from lies between the centre and the boundary point, from itself is returned.
      // MultiLink relies on this equality to detect a bend inside a pin.
      if (from.x <= center.x + deltaX && dy >= 0 && from.y >= center.y + deltaY ||
          dy < 0 && from.y <= center.y + deltaY) {
      		// start point lies within the pin exit point
      		// setup connection at the point
      		deltaX = dx;
      		deltaY = -dy;
      }
    } else {
    	deltaX = -x;
  		deltaY = y;
      if (from.x >= center.x + deltaX) {
      		// start point lies within the pin exit point
      		// setup connection at the point
      		deltaX = dx;
      		deltaY = -dy;
      }
    }
    return new Point(center.x + deltaX, center.y + deltaY);
  }

  public boolean contains(Point pt) {
    // Rectangle test first, then the ellipse inscribed in the bounds.
    if (!super.contains(pt)) {
      return false;
    }
    java.awt.Rectangle bounds = getBoundsInternal();
    Ellipse2D.Float ellipse = new Ellipse2D.Float(bounds.x, 
        bounds.y, bounds.width, bounds.height);
    return ellipse.contains(pt.x, pt.y);
  }
}
