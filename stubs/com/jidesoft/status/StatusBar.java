/*
 * Stand-in for JIDE Components' StatusBar (commercial, not served by any registry): a panel that
 * lays its items out in a row with jide-oss JideBoxLayout, so the constraints "vary", "flexible"
 * and "fix" work as there.
 */
package com.jidesoft.status;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.jidesoft.swing.JideBoxLayout;

public class StatusBar extends JPanel {
	private static final long serialVersionUID = 1L;

	public StatusBar() {
		setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}
}
