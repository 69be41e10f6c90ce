package com.telnorio.swing.jsuite.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * The PVUtility class provides a set of static utility methods for components.
 * It provides frame() method and also other utility methods.
 */
public class PVUtility {

  
  /**
   * Scans thru the component's parents until a Frame is reached returning the
   * Frame that is directly or indirectly the component's parent.
   *
   * @param c
   *          the component to frame
   * @param r
   *          receives the rectangle of the relative position
   * @return the frame that is directly or indirectly the component's parent
   */
  public static final Frame frame(Component c, Rectangle r) {
    return (Frame) parent(c, r, true);
  }

  /**
   * Offsets are added up to and including the first Window reached, so r ends relative to the
   * screen. An Applet adds its on-screen location instead of its bounds. With frame false, the
   * walk stops at the first Dialog.
   */
  public static final Window parent(Component c, Rectangle r, boolean frame) {
    boolean aNC = false;
    Window w = null;
    while ((!(c instanceof Frame)) && ((c = c.getParent()) != null)) {
      if (!aNC && (r != null)) {
        if (c instanceof Applet) {
          Point pp = c.getLocationOnScreen();
          r.x += pp.x;
          r.y += pp.y;
        }
        else {
          r.x += c.getBounds().x;
          r.y += c.getBounds().y;
        }
      }
      if (aNC = (c instanceof Window)) {
        w = (Window) c;
        if (!frame && (c instanceof Dialog))
          break;
      }
    }
    return frame ? w : (Window) c;
  }

  /**
   * Checks the rectangle not exceeding screen bounds
   *
   * @param c
   *          the component used as source
   * @param r
   *          receives the rectangle of the relative position
   */
  public static final void screen(Component c, Rectangle r) {
    Dimension sp = c.getToolkit().getScreenSize();

    // The 30 pixel margin keeps the rectangle off the screen bottom. When that margin is crossed,
    // r is moved above the component by the component height plus its own height.
    if ((r.y + r.height + 30) > sp.height) { // moves above the component when too near the bottom
      r.y -= c.getSize().height + r.height;
    }
    // keeps the rectangle inside the screen
    if (r.y > (sp.height -= r.height + 30))
      r.y = sp.height;
    if (r.y < 0)
      r.y = 0;
    // The horizontal clamp only runs when the component reaches past x 1 and r.x starts left of
    // the screen width.
    if (((r.x + c.getSize().width) > 1) && (r.x < sp.width)) {
      if (r.x > (sp.width -= r.width))
        r.x = sp.width;
      if (r.x < 0)
        r.x = 0;
    }
  }

  /**
   * Rescans through components children as container setting the <code>color
   * </code> background color recursively.
   *
   * @param c
   *          the component to set
   * @param color
   *          the color to set
   */
  public static final void setBackground(Component c, Color color) {
    c.setBackground(color);
    int i = c instanceof Container ? ((Container) c).getComponentCount() : 0;
    while (i-- > 0) {
      setBackground(((Container) c).getComponent(i), color);
    }
  }
}
