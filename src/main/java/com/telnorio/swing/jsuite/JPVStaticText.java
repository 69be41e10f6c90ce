package com.telnorio.swing.jsuite;

/**
 * Read-only text without border or background that takes no focus.
 */
public class JPVStaticText extends JPVEdit {
	private static final long serialVersionUID = 6986950591768183059L;

	public JPVStaticText(String text) {
		super(text);
		m_iBodr = 0;
		setEditable(false);
		setOpaque(false);
		setFocusable(false);
	}
}
