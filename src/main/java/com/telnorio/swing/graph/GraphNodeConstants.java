/*
 * Shared caption font and colour palette for the graph node views: a light fill and a saturated
 * outline colour per shape, plus a small bold caption font that DiamondNode applies to text
 * bodies.
 */
package com.telnorio.swing.graph;

import java.awt.Color;
import java.awt.Font;

public interface GraphNodeConstants{
    public static final Font captionFont = new Font("Dialog", Font.BOLD, 9);
    public static final Color TRIANGLE_FILL_COLOR = new Color(0xFC, 0xBD, 0xB6);
    public static final Color RECTANGLE_FILL_COLOR = new Color(0xB5, 0xE2, 0xFD);
    public static final Color OVAL_FILL_COLOR = new Color(0xF8, 0xFC, 0xC8);
    public static final Color DIAMOND_FILL_COLOR = new Color(0xAA, 0xFC, 0xB8);
    
    public static final Color TRIANGLE_LINE_COLOR = Color.RED;
    public static final Color RECTANGLE_LINE_COLOR = Color.BLUE;
    public static final Color OVAL_LINE_COLOR = Color.ORANGE;
    public static final Color DIAMOND_LINE_COLOR = Color.GREEN;
}
