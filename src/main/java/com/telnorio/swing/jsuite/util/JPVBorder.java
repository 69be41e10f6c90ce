package com.telnorio.swing.jsuite.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.border.Border;

/**
 * A Swing border painted by {@link PVBorder#draw} in one of its styles; a null colour uses the
 * component's background.
 */
public class JPVBorder implements Border, Serializable {
	private static final long serialVersionUID = 3409547385474510286L;
	int m_style;
	Color m_c;

	public JPVBorder(int style, Color c) {
		m_style = style;
		m_c = c;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		PVBorder.draw(g, new Rectangle(x, y, w, h), m_style, m_c == null ? c.getBackground() : m_c);
	}

	public Insets getBorderInsets(Component c) {
		Rectangle r = new Rectangle(0, 0, 100, 100);
		PVBorder.draw(null, r, m_style, null);
		return new Insets(r.y, r.x, r.y, r.x);
	}

	public boolean isBorderOpaque() {
		return true;
	}
}
