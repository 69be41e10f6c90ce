/*
 * Stand-in for the JIDE grid class CellStyle (commercial, not on any registry): the look of one
 * table cell. Null colours and -1 for font style or alignment leave the renderer's own value.
 */
package com.jidesoft.grid;

import java.awt.Color;

public class CellStyle {
	private Color foreground;
	private Color background;
	private int fontStyle = -1;
	private int horizontalAlignment = -1;

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}
}
