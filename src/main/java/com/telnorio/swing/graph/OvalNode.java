/*
 * Draws a graph node as an ellipse centred on its text body, with a single pin that covers the
 * same ellipse. layout sizes the body from its preferred size, widens that by √2 to get the oval,
 * and gives node and pin the same bounds. setPosition moves node, pin and body together, using the
 * body size cached by the last layout. Hit testing goes through the rectangle first and then the
 * ellipse.
 */
package com.telnorio.swing.graph;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import lt.monarch.graph.GraphView;
import lt.monarch.graph.view.PinView;
import lt.monarch.graph.view.looks.NodeViewBase;
import lt.monarch.graph.view.utils.TextBlock;

/**
 * Implementation of node graphical representation as oval. <br>Implements
 * text with the same centre as node.
 *
 */
public class OvalNode extends NodeViewBase {

  /**
   * The node's only pin; it always has the same bounds as the node, so links attach to the painted
   * ellipse.
   */
  protected OvalPin pin;
  // these are cached from getPreferredSize
  protected Dimension bodySize = new Dimension();

  
  public OvalNode(GraphView graphView, Object node) {
    super(node);
    pin = new OvalPin(this, node);
    addSubView(pin);
    // Registering the pin under the model node lets link views look up the pin for this node.
    graphView.pinRegistry.setViewFor(getModelNode(), pin);
    // use caption font for text bodies
    if (body instanceof TextBlock){
      body.setFont(GraphNodeConstants.captionFont);
    } 
  }

  /**
   * Centre point of node
   */
  public Point getPosition() {
    java.awt.Rectangle bounds = getBoundsInternal();
    return new Point(
            bounds.x + bounds.width / 2,
            bounds.y + bounds.height / 2);
  }

  public void setPosition(Point newPos) {
    super.setPosition(newPos);
    Point oldPos = getPosition();
    int deltaX = newPos.x - oldPos.x;
    int deltaY = newPos.y - oldPos.y;
    // Bounds are shifted rather than rebuilt, so the oval keeps its size and only its centre
    // moves.
    Rectangle bounds = getBounds();
    bounds.translate(deltaX, deltaY);
    setBounds(bounds);
    pin.setBounds(bounds);
    // bodySize is 0x0 until layout has run, so the body gets an empty rectangle if the node is
    // moved before its first layout.
    Rectangle bodyBounds = new Rectangle(
            newPos.x - bodySize.width / 2,
            newPos.y - bodySize.height / 2,
            bodySize.width,
            bodySize.height);
    body.setBounds(bodyBounds);
    fireViewChanged();
  }

  public PinView[] getPins() {
    return new PinView[]{pin};
  }

  public void layout(Graphics2D g) {
    Point position = getPosition();
    // set body bounds
    bodySize = body.getPreferredSize(g);
    Rectangle bodyBounds = new Rectangle(
            position.x - bodySize.width / 2,
            position.y - bodySize.height / 2,
            bodySize.width,
            bodySize.height);
    body.setBounds(bodyBounds);
    // adjust node background
    int ovalW = (int) (bodySize.width * Math.sqrt(2.0));
    int ovalH = (int) (bodySize.height * Math.sqrt(2.0));
    Rectangle ovalBounds = new Rectangle(
            position.x - ovalW / 2,
            position.y - ovalH / 2,
            ovalW,
            ovalH);
    setBounds(ovalBounds);
    // adjust pin view
    pin.setBounds(ovalBounds);
  }

  public void paint(Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    java.awt.Rectangle bounds = getBoundsInternal();
    // draw background
    g.setColor(GraphNodeConstants.OVAL_FILL_COLOR);
    // The painted oval fills the whole bounds, matching the ellipse used by contains().
    // The -1 keeps the outline inside the bounds.
    g.fillOval(bounds.x, bounds.y, 
                    bounds.width - 1, bounds.height - 1);
    g.setColor(GraphNodeConstants.OVAL_LINE_COLOR);
    g.drawOval(bounds.x, bounds.y,
                    bounds.width - 1, bounds.height - 1);

    // draw text
    body.paint(g);
    
    // Antialiasing is switched off again so later painting with the same Graphics2D does not
    // inherit it.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
  }

  public boolean contains(Point pt) {
    if (!super.contains(pt)) {
      return false;
    }
    // The rectangle test has already passed, so this only rejects points in the corners outside
    // the ellipse.
    java.awt.Rectangle bounds = getBoundsInternal();
    Ellipse2D.Float ellipse = new Ellipse2D.Float(bounds.x, 
        bounds.y, bounds.width, bounds.height);
    return ellipse.contains(pt.x, pt.y);
  }

  public String toString() {
    Object model = getModelNode();
    if (model instanceof GraphModel.NodeData) {
      return ((GraphModel.NodeData) model).getLabel();
    } else {
      return super.toString();
    }
  }
}
