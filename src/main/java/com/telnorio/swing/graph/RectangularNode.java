package com.telnorio.swing.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import lt.monarch.graph.GraphView;
import lt.monarch.graph.view.looks.SimpleRectangularNode;
import lt.monarch.graph.view.utils.TextBlock;

/**
 *
 * Basic implementation of node with rectangular body.
 *
 */
public class RectangularNode extends SimpleRectangularNode {

  public RectangularNode(GraphView graphView, Object node) {
    super(graphView, node);
    // use caption font for text bodies
    if (body instanceof TextBlock){
      body.setFont(GraphNodeConstants.captionFont);
    }
  }

  public void paint(Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    java.awt.Rectangle rectangle = getBoundsInternal();
    // draw background
    g.setColor(GraphNodeConstants.RECTANGLE_FILL_COLOR);
    // The drawn box fills the whole bounds, the area its pin and hit test use. The -1 keeps the
    // outline inside.
    g.fillRect(rectangle.x, rectangle.y,
                    rectangle.width - 1, rectangle.height - 1);
    g.setColor(GraphNodeConstants.RECTANGLE_LINE_COLOR);
    g.drawRect(rectangle.x, rectangle.y,
                    rectangle.width - 1, rectangle.height - 1);

    // draw text
    body.paint(g);
    
    // Antialiasing is reset because the Graphics2D is shared with later painting.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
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
