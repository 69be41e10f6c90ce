/*
 * Stand-in for JIDE Components' ResizeStatusBarItem (commercial, not served by any registry): the
 * resize grip painted in the corner of the status bar.
 */
package com.jidesoft.status;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class ResizeStatusBarItem extends JComponent {
	private static final long serialVersionUID = 1L;

	public ResizeStatusBarItem() {
		setPreferredSize(new Dimension(14, 14));
	}

	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(UIManager.getColor("controlShadow"));
		for (int i = 4; i <= 12; i += 4)
			g.drawLine(w - i, h - 1, w - 1, h - i);
	}
}
