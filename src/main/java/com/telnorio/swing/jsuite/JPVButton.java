package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVBorder;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

/**
 * Push button that can be held down from code (setPressed, shown as the selected state) and can
 * draw a triangle, as the arrow of a combo or a spin. Without the look and feel it paints itself
 * with raised and sunken {@link PVBorder} borders.
 * <p>m_1: 0x4 takes no focus, 0x20 draws the triangle, 0x20000000 mouse button down on it. m_2
 * low 4 bits: the way the triangle points, 1 up, 2 right, 4 left, 8 down.
 */
public class JPVButton extends JToggleButton {
	private static final long serialVersionUID = -2390683478880014211L;
	public int m_1, m_2 = 8;
	int m_tri = 7;
	boolean m_laf = true;

	public JPVButton(String text) {
		this(text, true);
	}

	public JPVButton(String text, boolean laf) {
		super(text);
		// A plain model: a click does not keep the button down.
		setModel(new DefaultButtonModel());
		m_laf = laf;
	}

	public void setLAF(boolean enable) {
		m_laf = enable;
		repaint();
	}

	/** @param size the width of the triangle in pixels */
	public void setTriangleSize(int size) {
		m_tri = size;
		repaint();
	}

	/** Holds the button down, or lets it go. */
	public void setPressed(boolean pressed) {
		getModel().setSelected(pressed);
	}

	public boolean isFocusable() {
		return (m_1 & 4) == 0 && super.isFocusable();
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			m_1 |= 0x20000000;
		if (e.getID() == MouseEvent.MOUSE_RELEASED)
			m_1 &= ~0x20000000;
		super.processMouseEvent(e);
	}

	boolean down() {
		return getModel().isSelected() || getModel().isArmed() && getModel().isPressed();
	}

	protected void paintComponent(Graphics g) {
		if (m_laf)
			super.paintComponent(g);
		else {
			Rectangle r = new Rectangle(getSize());
			g.setColor(getBackground());
			g.fillRect(r.x, r.y, r.width, r.height);
			PVBorder.draw(g, r, down() ? 23 : 22, getBackground());
			g.setColor(isEnabled() ? getForeground() : Color.gray);
			FontMetrics fm = g.getFontMetrics();
			int d = down() ? 1 : 0;
			g.drawString(getText(), (getWidth() - fm.stringWidth(getText())) / 2 + d,
					(getHeight() + fm.getAscent() - fm.getDescent()) / 2 + d);
		}
		if ((m_1 & 0x20) != 0) {
			g.setColor(isEnabled() ? getForeground() : Color.gray);
			int x = getWidth() / 2, y = getHeight() / 2, h = m_tri / 2, d = down() ? 1 : 0;
			x += d;
			y += d;
			switch (m_2 & 15) {
			case 1:
				g.fillPolygon(new int[] { x - h, x + h, x }, new int[] { y + h / 2, y + h / 2, y - h / 2 - 1 }, 3);
				break;
			case 2:
				g.fillPolygon(new int[] { x - h / 2, x - h / 2, x + h / 2 + 1 }, new int[] { y - h, y + h, y }, 3);
				break;
			case 4:
				g.fillPolygon(new int[] { x + h / 2, x + h / 2, x - h / 2 - 1 }, new int[] { y - h, y + h, y }, 3);
				break;
			default:
				g.fillPolygon(new int[] { x - h, x + h, x }, new int[] { y - h / 2, y - h / 2, y + h / 2 + 1 }, 3);
			}
		}
	}

	protected void paintBorder(Graphics g) {
		if (m_laf)
			super.paintBorder(g);
	}
}
