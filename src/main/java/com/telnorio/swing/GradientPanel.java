/*
 * Panel that fills its whole area with a two-color gradient through JideSwingUtilities once both
 * colors are set, and otherwise paints like an ordinary JPanel. Colors and direction are plain
 * fields read on each paint, so callers usually call repaint after changing them.
 */
package com.telnorio.swing;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {
	private static final long serialVersionUID = 1253216583607238540L;
	private Color startColor;
	private Color endColor;
	private boolean isVertical;

	public GradientPanel() {
		// Both constructors ask JPanel for double buffering.
		super(true);
	}

	public GradientPanel(LayoutManager layout) {
		super(layout, true);
	}

	public void setGradientColor(Color start, Color end) {
		this.startColor = start;
		this.endColor = end;
	}

	public void setGradientDirection(boolean isVertical) {
		this.isVertical = isVertical;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// paintComponent 재정의 override
		if (this.startColor == null || this.endColor == null)
			super.paintComponent(g);
		else {
			Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
			JideSwingUtilities.fillGradient((Graphics2D) g, rect, this.startColor, this.endColor, this.isVertical);
		}
	}

}
