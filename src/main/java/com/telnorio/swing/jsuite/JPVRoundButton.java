/*
 * Round push button that paints its own oval face and rim, and takes presses only inside the oval.
 */
package com.telnorio.swing.jsuite;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Round push button: an oval face, lit from the top left, sunk while pressed; only points inside
 * the oval press it.
 */
public class JPVRoundButton extends JPVButton {
	private static final long serialVersionUID = -3614391305722244227L;

	public JPVRoundButton(String text) {
		super(text, false);
		setContentAreaFilled(false);
	}

	public boolean contains(int x, int y) {
		// Scales the point onto a unit circle: on a 100x40 button, (100, 20) gives dx 1 and dy 0,
		// so it lies on the rim and counts.
		double a = getWidth() / 2.0, b = getHeight() / 2.0, dx = (x - a) / a, dy = (y - b) / b;
		return dx * dx + dy * dy <= 1;
	}

	protected void paintComponent(Graphics g) {
		if (g instanceof Graphics2D)
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// One less than the size keeps the oval's outline inside the component.
		int w = getWidth() - 1, h = getHeight() - 1;
		boolean d = down();
		g.setColor(getBackground());
		g.fillOval(0, 0, w, h);
		g.setColor(d ? getBackground().darker() : getBackground().brighter());
		// Swapping light and dark on the two half rims while pressed makes the face look sunk.
		g.drawArc(0, 0, w, h, 45, 180);
		g.setColor(d ? getBackground().brighter() : getBackground().darker().darker());
		g.drawArc(0, 0, w, h, 225, 180);
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		// Centres the text, shifted one pixel down and right while pressed.
		g.drawString(getText(), (getWidth() - fm.stringWidth(getText())) / 2 + (d ? 1 : 0),
				(getHeight() + fm.getAscent() - fm.getDescent()) / 2 + (d ? 1 : 0));
	}
}
