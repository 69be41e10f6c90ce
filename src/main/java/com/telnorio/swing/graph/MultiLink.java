package com.telnorio.swing.graph;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Iterator;

import lt.monarch.graph.GraphView;
import lt.monarch.graph.LinkKey;
import lt.monarch.graph.view.LinkView;
import lt.monarch.graph.view.PinView;
import lt.monarch.graph.view.ViewObject;
import lt.monarch.graph.view.looks.LinkPaintUtilities;
import lt.monarch.graph.view.looks.LinkViewBase;
import lt.monarch.graph.view.utils.ZoomingUtilities;

/**
 * Implementation of link view. Supports parallel links creation.
 */
public class MultiLink extends LinkViewBase {

  // model link object
  private Object modelLink;

  // for fast checking
  private lt.monarch.graph.GraphModel graphModel;

  // for fast group search
  private GraphView graphView;

  // constants
  private static final int SPACING = 15;
  /**
   * Hit-test tolerance in unzoomed pixels, applied on each side of a link line or loop circle.
   */
  private static final int TOLERANCE = 3; // pixels 
  private static final int MIN_RADIUS = 15;

  // variables
  private int indexInGroup; // this values are computed on layout
  /**
   * Both values are written by indexGroup() into every link of the group, so all members share the
   * same groupSize.
   */
  private int groupSize;

  // parameters for the looped link 
  private final boolean isLoop;
  private Point center;

  // cached pin connection points
  private Point originPinTouch = null;
  private Point bend = null;
  private Point targetPinTouch = null;

  /**
   * Creates a new instance of <b>MultiLink</b>.
   */
  public MultiLink(PinView originPinView, PinView targetPinView, Object modelLink, lt.monarch.graph.GraphModel graphModel, GraphView graphView) {
    super(originPinView, targetPinView);
    this.modelLink = modelLink;
    this.graphModel = graphModel;
    this.graphView = graphView;
    // A loop is detected only when both ends are the same pin view object, not merely equal pins.
    isLoop = originPinView == targetPinView;
    // Every link already between these two pins is invalidated so the whole group spreads again to
    // make room for this one.
    invalidateGroupLayout();
  }

  public Object getModelLink() {
    return modelLink;
  }

  public boolean isLoop() {
    return isLoop;
  }

  public void dispose() {
    super.dispose();
    // Remaining links between the same pins are invalidated so they close the gap.
    invalidateGroupLayout();
  }

  private void invalidateGroupLayout() {
    ArrayList group = findAllLinksInGroup();
    int size = group.size();
    for (int i = 0; i < size; i++) {
      MultiLink link = (MultiLink) group.get(i);
      link.invalidateLayout();
    }
  }

  public void invalidateLayout() {
    fireViewLayoutInvalidated();
  }

  protected void invalidateLinkLayout() {
    layout();
  }

  public void layout(Graphics2D g) {
    layout();
  }

  private void layout() {
    // Indexes must be assigned before any geometry, because the loop radius and the bend offset
    // both depend on indexInGroup and groupSize.
    indexGroup();
    if (isLoop()) {
      // get center for the circle
      int r = getRadiusZoomed();
      java.awt.Rectangle pinBounds = getOriginPin().getBoundsInternal();
      // The circle sits on top of the pin: its centre is one radius above the pin's top edge, so
      // its bottom touches the pin. Example: pin top y=100, r=15 gives centre y=85.
      center = new Point(
              pinBounds.x + pinBounds.width / 2,
              pinBounds.y - r);
      // Bounds are the circle's square padded by a zoomed 5 on each side, hence the +10 in width
      // and height.
      setBounds(new Rectangle(
              center.x - r - ZoomingUtilities.zoom(5, zoomFactor),
              center.y - r - ZoomingUtilities.zoom(5, zoomFactor),
              2 * r + ZoomingUtilities.zoom(10, zoomFactor),
              2 * r + ZoomingUtilities.zoom(10, zoomFactor)));
    } else {
      // compute connection points
      bend = null;
      // Cached points are cleared first so a branch that leaves one of them unset cannot keep a
      // value from an earlier layout.
      originPinTouch = null;
      targetPinTouch = null;
      Point oPC = getOriginPin().getConnectionPoint(); // center of the pin
      Point tPC = getTargetPin().getConnectionPoint(); // center of the pin
      int pinCentersDist = distance(oPC, tPC);
      // Coincident centres leave only a bend, which paint() draws as a circle marker. This also
      // keeps the divisions by dirLineLenght below from dividing by zero.
      if (pinCentersDist == 0) {
        // i.e. self loop
        bend = oPC;
      } else {
        // rather simple algorithm. 
        // find the touch point for the first and the last links
        Point oPT = getOriginPin().getConnectionPoint(tPC);
        Point tPT = getTargetPin().getConnectionPoint(oPC);
        // find center point for all bends
        Point bendsPlace = new Point((oPT.x + tPT.x) / 2, (oPT.y + tPT.y) / 2);
        // find the direction of the line
        int dirLineLenght = distance(oPC, tPC);
        int spacingZoomed = ZoomingUtilities.zoom(SPACING, zoomFactor);
        // (dx, -dy) is perpendicular to the line between pin centres and spacingZoomed long.
        // Example: oPC=(0,0), tPC=(100,0), spacing 15 gives dx=0, dy=-15, a bend shifted 15 down.
        int dx = spacingZoomed * (oPC.y - tPC.y) / dirLineLenght;
        int dy = spacingZoomed * (oPC.x - tPC.x) / dirLineLenght;
        // move this distance from the center of all bends
        dx = -(groupSize - 1) * dx / 2 + indexInGroup * dx;
        dy = -(groupSize - 1) * dy / 2 + indexInGroup * dy;
        // link bend point is here
        Point pb = new Point(bendsPlace.x + dx, bendsPlace.y - dy);
        // finally, adjust link ends for pins (if necessary)
        Point po = getOriginPin().getConnectionPoint(pb);
        Point pt = getTargetPin().getConnectionPoint(pb);
        // OvalPin returns the probe point itself when it lies inside the pin, so equality here
        // means the bend is inside both pins and only the bend is kept.
        if (po.equals(pb) && pt.equals(pb)) {
          // this is possible in case when link bend is too close on the line between pins
          po = null;
          pt = null;
        } else if (po.equals(pb)) {
          // parallel link to some loop
          // place bend at the point where it leaves origin pin
          po = null;
          // dist is at least 1 because pt differs from pb. The walk steps from the bend toward pt
          // and keeps the last point still inside the origin pin. If the first step is already
          // outside, the bend stays where it is.
          int dist = distance(pb, pt);
          int difX = pt.x - pb.x;
          int difY = pt.y - pb.y;
          Point moved = new Point();
          for (int i = 1; i <= dist; i++) {
            moved.x = pb.x + (int) ((double) difX * i / dist);
            moved.y = pb.y + (int) ((double) difY * i / dist);
            if (!getOriginPin().contains(moved)) {
              moved.x = pb.x + (int) ((double) difX * (i - 1) / dist);
              moved.y = pb.y + (int) ((double) difY * (i - 1) / dist);
              break;
            }
          }
          pb = moved;
          // If the walk ended on pt, the target touch is dropped so no zero-length segment is
          // drawn.
          if (pt.equals(pb)) {
            pt = null;
          }
        } else if (pt.equals(pb)) {
          // parallel link to some loop
          // place bend at the point where it leaves target pin
          pt = null;
          // Mirror of the branch above, walking out of the target pin toward the origin touch.
          int dist = distance(pb, po);
          int difX = po.x - pb.x;
          int difY = po.y - pb.y;
          Point moved = new Point();
          for (int i = 1; i <= dist; i++) {
            moved.x = pb.x + (int) ((double) difX * i / dist);
            moved.y = pb.y + (int) ((double) difY * i / dist);
            if (!getTargetPin().contains(moved)) {
              moved.x = pb.x + (int) ((double) difX * (i - 1) / dist);
              moved.y = pb.y + (int) ((double) difY * (i - 1) / dist);
              break;
            }
          }
          pb = moved;
          if (po.equals(pb)) {
            po = null;
          }
        }
        // store connection point
        bend = pb;
        originPinTouch = po;
        targetPinTouch = pt;
      }
      // compute links bounds
      java.awt.Rectangle newBounds = new java.awt.Rectangle(bend);
      // Bounds cover only the points that survived, padded by a zoomed 5.
      if (bend != null) {
        newBounds.add(bend);
      }
      if (originPinTouch != null) {
        newBounds.add(originPinTouch);
      }
      if (targetPinTouch != null) {
        newBounds.add(targetPinTouch);
      }
      int extra = ZoomingUtilities.zoom(5, zoomFactor);
      newBounds.grow(extra, extra);
      setBounds(newBounds);
    }
    // Listeners are notified only after all cached points and bounds are updated.
    fireViewChanged();
  }

  private int getRadiusZoomed() {
    // Each further loop on the same pin is half a spacing wider, so loops nest. Example: index 2
    // gives 15 + 2*15/2 = 30 before zoom.
    int radius100 = MIN_RADIUS + (indexInGroup) * SPACING / 2;
    return ZoomingUtilities.zoom(radius100, zoomFactor);
  }

  private void indexGroup() {
    // index all links in that group
    ArrayList links = findAllLinksInGroup();
    int groupSize = links.size();
    for (int i = 0; i < groupSize; i++) {
      MultiLink link = (MultiLink) links.get(i);
      link.setIndexInGroup(i, groupSize);
    }
  }

  private ArrayList<ViewObject> findAllLinksInGroup() {
    // The group is every MultiLink between the same two pin views in either direction. The origin
    // side is scanned first, and that model iteration order fixes each link's index. For a loop
    // both scans cover the same pin, so contains() prevents duplicates.
    ArrayList<ViewObject> group = new ArrayList<ViewObject>();
    Object originPin = getOriginPin().getModelPin();
    Object targetPin = getTargetPin().getModelPin();
    // find all links leaving origin point to the same target point
    Iterator originLinks = graphModel.getLinksFrom(originPin);
    while (originLinks.hasNext()) {
      Object modelLink = originLinks.next();
      ViewObject view = graphView.linkRegistry.getViewFor(new LinkKey(originPin, modelLink));
      if (view instanceof MultiLink) {
        // Pin views are compared by identity, as in the isLoop test.
        if ((((LinkView) view).getTargetPin() == getTargetPin())
                && !group.contains(view)) {
          group.add(view);
        }
      }
    }
    // find all links leaving target point to the same origin point
    Iterator targetLinks = graphModel.getLinksFrom(targetPin);
    while (targetLinks.hasNext()) {
      Object modelLink = targetLinks.next();
      ViewObject view = graphView.linkRegistry.getViewFor(new LinkKey(targetPin, modelLink));
      if (view instanceof MultiLink) {
        if ((((LinkView) view).getTargetPin() == getOriginPin())
                && !group.contains(view)) {
          group.add(view);
        }
      }
    }
    return group;
  }

  public void setIndexInGroup(int indexInGroup, int groupSize) {
    this.indexInGroup = indexInGroup;
    this.groupSize = groupSize;
  }

  public void paint(Graphics2D g) {
    g.setColor(getColor());
    if (isLoop()) {
      int r = getRadiusZoomed();
      g.setColor(color);
      g.setStroke(ZoomingUtilities.zoom(stroke, zoomFactor));
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.drawOval(center.x - r, center.y - r, 2 * r, 2 * r);
      // draw single arrow
      java.awt.Point from = new java.awt.Point(center.x + r, center.y + r);
      java.awt.Point to = new java.awt.Point(center.x, center.y + r);
      endConnector.drawConnector(g, from, to, zoomFactor);
    } else {
      // The polyline uses only non-null points, in origin, bend, target order, so start and end
      // connectors land on the pin ends.
      int pointCount = 0;
      if (originPinTouch != null) {
        pointCount++;
      }
      if (bend != null) {
        pointCount++;
      }
      if (targetPinTouch != null) {
        pointCount++;
      }
      int[] xx = new int[pointCount];
      int[] yy = new int[pointCount];
      int i = 0;
      if (originPinTouch != null) {
        xx[i] = originPinTouch.x;
        yy[i] = originPinTouch.y;
        i++;
      }
      if (bend != null) {
        xx[i] = bend.x;
        yy[i] = bend.y;
        i++;
      }
      if (targetPinTouch != null) {
        xx[i] = targetPinTouch.x;
        yy[i] = targetPinTouch.y;
      }
      // One point gives no line to draw, so a marker circle is painted.
      if (pointCount == 1) {
        // special case where no multiline is drawn
        // we must mark midpoints
        LinkPaintUtilities.drawCircle(g, new Point(xx[0], yy[0]), zoomFactor);
      } else {
        LinkPaintUtilities.drawLink(g, xx, yy, pointCount,
                startConnector, endConnector, zoomFactor);
      }
    }
  }

  protected static final int distance(Point p1, Point p2) {
    int dx = p1.x - p2.x;
    int dy = p1.y - p2.y;
    // The result is truncated toward zero: (0,0) to (1,1) gives 1.
    return (int) Math.sqrt(dx * dx + dy * dy);
  }

  // always returns the target pin of the link
  public PinView getNearestPinAt(Point pt) {
    return getTargetPin();
  }

  /**
   * Implementation for polygonal link hit detection
   * This test does not take into account stroke width for the link
   */
  public boolean contains(Point p) {
    boolean contains;
    if (isLoop()) {
      int d = distance(center, p);
      int radius = getRadiusZoomed();
      int toleranceZoomed = ZoomingUtilities.zoom(TOLERANCE, zoomFactor);
      // A point is a hit when it lies in a ring 2 * tolerance wide around the circle.
      if (d >= radius - toleranceZoomed && d <= radius + toleranceZoomed) {
        contains = true;
      } else {
        contains = false;
      }
    } else {
      contains = segmentContains(originPinTouch, bend, p)
              || segmentContains(bend, targetPinTouch, p);
    }
    return contains;
  }

  public boolean segmentContains(Point segmentStart, Point segmentEnd, Point point) {
    // A link reduced to a bend alone has no segments, so it is never hit off the loop branch.
    if ((segmentStart == null) || (segmentEnd == null)) {
      return false;
    }
    int toleranceZoomed = ZoomingUtilities.zoom(TOLERANCE, zoomFactor);
		// rough estimation
    if ((segmentStart != null) && (segmentEnd != null)
            && (point.x >= Math.min(segmentStart.x, segmentEnd.x) - toleranceZoomed)
            && (point.x <= Math.max(segmentStart.x, segmentEnd.x) + toleranceZoomed)
            && (point.y >= Math.min(segmentStart.y, segmentEnd.y) - toleranceZoomed)
            && (point.y <= Math.max(segmentStart.y, segmentEnd.y) + toleranceZoomed)) {
			// line near
      double u = (double)((point.x - segmentStart.x) * (segmentEnd.x - segmentStart.x)
              + (point.y - segmentStart.y) * (segmentEnd.y - segmentStart.y))
              / ((segmentEnd.x - segmentStart.x) * (segmentEnd.x - segmentStart.x)
              + (segmentEnd.y - segmentStart.y) * (segmentEnd.y - segmentStart.y));
      double xx = segmentStart.x + u * (segmentEnd.x - segmentStart.x);
      double yy = segmentStart.y + u * (segmentEnd.y - segmentStart.y);
      // The squared distance is compared with 2*tol², so hits fall within about tol*1.41. Example:
      // tol 3 accepts up to about 4.24 pixels.
      if ((xx - point.x) * (xx - point.x) + (yy - point.y) * (yy - point.y) < toleranceZoomed * toleranceZoomed * 2) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Computes midpoint. Only visible points can be midpoints.
   */
  public Point getCenterPoint() {
    Point cp;
    if (isLoop()) {
      // A loop's midpoint is the top of its circle.
      cp = new Point(center.x, center.y - getRadiusZoomed());
    } else {
      cp = bend;
    }
    return cp;
  }
}
