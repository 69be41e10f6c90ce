package com.telnorio.swing.jsuite.util;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The PVOdometer class allow to have an odometer level decoration painted on
 * your Graphics.
 */

public class PVOdometer {

  /**
   * To have a normal level intensity.
   */
  public static final byte NORMAL = 0x04;
  /**
   * To have a light level intensity.
   */
  public static final byte LIGHT  = 0x01;

  /**
   * To have a dark level intensity.
   */
  public static final byte DARK   = 0x07;

  /**
   * To have top vertical level alignment.
   */
  public static final byte TOP    = 0;

  /**
   * To have centered vertical level alignment.
   */
  public static final byte CENTER = 1;
  /**
   * To have bottom vertical level alignment.
   */
  public static final byte BOTTOM = 2;


  
  /**
   * Called if you need to have an odometer level decoration painted on your
   * Graphics.
   *
   * @param g
   *          the graphic object in which painting should be done
   * @param x
   *          x coordinate where call paint level decoration
   * @param y
   *          y coordinate where call paint level decoration
   * @param w
   *          width for painting level decoration
   * @param h
   *          height for painting level decoration
   * @param base
   *          fill color for the level decoration area
   * @param p
   *          level intensity composed b value in the range of LIGHT (or less)
   *          and DARK plus the vertical align TOP, CENTER or BOTTOM
   */
  public static void draw(Graphics g, int x, int y, int w, int h, Color base, int p) {
    // A null Graphics draws nothing, and a null color falls back to white.
    if (g == null)
      return;
    if (base == null)
      base = Color.white;
    int ya = 0;
    int rgb = base.getRGB();
    // p % 3 picks the anchor row. 0 puts it at 11/16 of h, 1 at 1/4 and 2 at 7/16. For example, h
    // 64 gives 44, 16 or 28.
    switch (p % 3) {
      case 0 :
        ya += h * 11 >>> 4;
        break;
      case 1 :
        ya += h >>> 2;
        break;
      default :
        ya += h * 7 >>> 4;
        break;
    }

    // yb is the longer distance from the anchor to an edge, and dy is the strip height, at least
    // 1. yb then becomes the strip count. For example, h 64 and anchor 16 give yb 48, dy 4 and 13
    // strips.
    int yb = (ya << 1) > h ? ya : h - ya;
    int dy = (yb >> 4) + 1;
    int yu = ya;
    yb = yb / dy + 1;
    int B = rgb & 0xff;
    int G = (rgb >> 8) & 0xff;
    int R = (rgb >> 16) & 0xff;
    int yd = yu + dy;
    // dd is clamped to 1..3. The farthest strip loses dd/3 of each color channel, so 3 darkens it
    // to black.
    int dd = (p - 1) / 3 + 1;
    if (dd < 1)
      dd = 1;
    if (dd > 3)
      dd = 3;
    // With p % 3 equal to 2, a band two strips high is filled with the base color at the anchor
    // before the gradient.
    if ((p % 3) == 2) {
      g.setColor(base);
      g.fillRect(x, yu + y, w, dy << 1);
      yu -= dy;
      yd += dy;
    }
    // Strips spread up and down from the anchor at the same time, and each side stops at its edge.
    for (int i = 0; i <= yb; i++) {
      g.setColor(new Color(R - (R * dd * i / yb) / 3, G - (G * dd * i / yb) / 3, B - (B * dd * i / yb) / 3));
      if (yu + dy >= 0) {
        g.fillRect(x, yu + y, w, dy);
        yu -= dy;
      }
      if (yd < h) {
        g.fillRect(x, yd + y, w, dy);
        yd += dy;
      }
    }
  }
}
