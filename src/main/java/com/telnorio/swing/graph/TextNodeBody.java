package com.telnorio.swing.graph;

import java.awt.Dimension;
import java.awt.Graphics2D;

import lt.monarch.graph.view.utils.TextBlock;
import lt.monarch.graph.view.utils.ZoomingUtilities;

/**
 * A basic class for node body to place text or icon
 */
public class TextNodeBody extends TextBlock {

  public TextNodeBody(String text) {
    super(text);
  }

  public Dimension getPreferredSize(Graphics2D g) {
	  final boolean b = ZoomingUtilities.b;
	  
    if (!b && textEmpty) {
      g.setFont(ZoomingUtilities.zoom(font, zoomFactor));
    }
    // preferred size covers the text and the zoomed insets
    Dimension dimension = getTextSize(g);
    return new Dimension(dimension.width +
            ZoomingUtilities.zoom(insets.left, zoomFactor)
            + ZoomingUtilities.zoom(insets.right, zoomFactor),
            dimension.height +
            ZoomingUtilities.zoom(insets.top, zoomFactor)
            + ZoomingUtilities.zoom(insets.bottom, zoomFactor));
  }
}
