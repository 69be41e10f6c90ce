package com.telnorio.swing.jsuite;

import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Scroll bar that keeps the plain basic look whatever the look and feel, for the components used
 * without it.
 */
public class JPVScrollBar extends JScrollBar {
	private static final long serialVersionUID = 7346451963766018734L;

	public JPVScrollBar() {
		super();
	}

	public JPVScrollBar(int orientation) {
		super(orientation);
	}

	public void updateUI() {
		setUI(new BasicScrollBarUI());
	}
}
