package com.telnorio.swing.jsuite.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A bar or header cell of a Gantt chart. m_this is the bar actually painted: its colours, image
 * and border replace this bar's where set, so a selection bar can stand in for a data bar, and a
 * header bar can take a column's colour and text. m_o is a free value (a header column's left
 * edge). A border below 0 takes the painting bar's own.
 */
public class PVBar implements Cloneable, Serializable {
	private static final long serialVersionUID = -2251924416593853735L;
	public Color m_back;
	public Color m_borderColor;
	public Image m_image;
	public String m_text;
	public int m_border;
	public Object m_o;
	public PVBar m_this;

	public PVBar(Color back, Color borderColor, Image image, String text, int border) {
		m_back = back;
		m_borderColor = borderColor;
		m_image = image;
		m_text = text;
		m_border = border;
	}

	public PVBar(Color back, String text) {
		this(back, null, null, text, -1);
	}

	public Color getBack() {
		return m_back;
	}

	public Color getBorderColor() {
		return m_borderColor;
	}

	/** @return the {@link PVBorder} style */
	public int getBorder() {
		return m_border;
	}

	public String getText() {
		return m_text;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Paints the bar in r: background, image, border, then the text in the component's font and
	 * foreground; a line border without a colour is gray, a 3D one follows the background.
	 */
	public void paint(Graphics g, Rectangle r, Component c) {
		PVBar b = m_this == null ? this : m_this;
		Color back = b.m_back != null ? b.m_back : m_back;
		if (back != null) {
			g.setColor(back);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		Image im = b.m_image != null ? b.m_image : m_image;
		if (im != null)
			g.drawImage(im, r.x, r.y, r.width, r.height, c);
		int border = b.m_border >= 0 ? b.m_border : m_border;
		Color bc = b.m_borderColor != null ? b.m_borderColor : m_borderColor;
		if (bc == null)
			bc = (border & 0xffff) % 10 == 1 ? Color.gray : back != null ? back : c.getBackground();
		Rectangle in = new Rectangle(r);
		PVBorder.draw(g, in, border, bc);
		String s = m_text != null ? m_text : b.m_text;
		if (s != null && in.width > 2) {
			Graphics t = g.create(in.x, in.y, in.width, in.height);
			t.setFont(c.getFont());
			t.setColor(c.getForeground());
			FontMetrics fm = t.getFontMetrics();
			t.drawString(s, 2, (in.height - fm.getHeight()) / 2 + fm.getAscent());
			t.dispose();
		}
	}
}
