package com.telnorio.swing.jsuite.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Static painting of the jsuite borders, focus frames and shadows.
 * <p>A border style keeps width * 10 + kind in its low 16 bits: kind 0 none, 1 line, 2 raised,
 * 3 sunken, 4 etched; a width of 0 counts as 1, so 23 is a sunken border 2 pixels wide. Bit 16
 * fills the inside with the colour. Each method shrinks the rectangle by what it painted, and with
 * a null Graphics it only shrinks it.
 */
public class PVBorder {

	/**
	 * Paints a border of the given style in shades of the colour and shrinks r by its width.
	 */
	public static void draw(Graphics g, Rectangle r, int style, Color c) {
		int kind = (style & 0xffff) % 10, w = (style & 0xffff) / 10;
		if (kind == 0 || kind > 4)
			return;
		if (w == 0)
			w = 1;
		if (kind == 4)
			w = 2; // etched: one sunken and one raised line
		if (g != null) {
			if (c == null)
				c = Color.lightGray;
			Color hi = c.brighter(), lo = c.darker();
			for (int i = 0; i < w; i++) {
				int x = r.x + i, y = r.y + i, x2 = r.x + r.width - 1 - i, y2 = r.y + r.height - 1 - i;
				Color tl = c, br = c;
				if (kind == 2) { // raised
					tl = hi;
					br = i == 0 ? lo.darker() : lo;
				} else if (kind == 3) { // sunken
					tl = i == 0 ? lo : lo.darker();
					br = i == 0 ? hi : c;
				} else if (kind == 4) { // etched
					tl = i == 0 ? lo : hi;
					br = i == 0 ? hi : lo;
				}
				g.setColor(tl);
				g.drawLine(x, y, x2, y);
				g.drawLine(x, y, x, y2);
				g.setColor(br);
				g.drawLine(x, y2, x2, y2);
				g.drawLine(x2, y, x2, y2);
			}
			if ((style & 0x10000) != 0) {
				g.setColor(c);
				g.fillRect(r.x + w, r.y + w, r.width - 2 * w, r.height - 2 * w);
			}
		}
		r.setBounds(r.x + w, r.y + w, r.width - 2 * w, r.height - 2 * w);
	}

	/**
	 * Draws a dotted frame in the current colour over a drawRect(x, y, w, h) of the same size.
	 */
	public static void focus(Graphics g, int x, int y, int w, int h) {
		for (int i = 0; i <= w; i += 2) {
			g.drawLine(x + i, y, x + i, y);
			g.drawLine(x + i, y + h, x + i, y + h);
		}
		for (int i = 0; i <= h; i += 2) {
			g.drawLine(x, y + i, x, y + i);
			g.drawLine(x + w, y + i, x + w, y + i);
		}
	}

	/**
	 * Paints a shadow of the given width and shrinks r to the area it leaves. Style 0 means no
	 * shadow; 2 puts it to the bottom left, 3 top right, 4 top left, any other to the bottom right.
	 * The corners the shadow does not cover take the back colour.
	 */
	public static void shadow(Graphics g, Rectangle r, Color shadow, Color back, int style, int width) {
		if (style == 0 || width <= 0)
			return;
		boolean left = style == 2 || style == 4, top = style == 3 || style == 4;
		Rectangle in = new Rectangle(r.x + (left ? width : 0), r.y + (top ? width : 0),
				r.width - width, r.height - width);
		if (g != null) {
			Rectangle s = new Rectangle(in.x + (left ? -width : width), in.y + (top ? -width : width),
					in.width, in.height);
			// The two strips beside and below (or above) the shrunk area.
			Rectangle[] strips = { new Rectangle(left ? r.x : in.x + in.width, r.y, width, r.height),
					new Rectangle(r.x, top ? r.y : in.y + in.height, r.width, width) };
			for (Rectangle st : strips) {
				g.setColor(back);
				g.fillRect(st.x, st.y, st.width, st.height);
				st = st.intersection(s);
				g.setColor(shadow);
				if (!st.isEmpty())
					g.fillRect(st.x, st.y, st.width, st.height);
			}
		}
		r.setBounds(in);
	}
}
