/*
 * Number edit whose value steps by one on Up, Down or the mouse wheel while editable; other input
 * goes on as usual.
 */
package com.telnorio.swing.jsuite;

import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Number edit whose value the Up and Down keys and the mouse wheel step by one.
 */
public class JPVNumericPlus extends JPVNumeric {
	private static final long serialVersionUID = 2795213262946983106L;

	public JPVNumericPlus() {
		// Starts at 0 so the first step has a value to move from.
		setValue(new Double(0));
		enableEvents(java.awt.AWTEvent.MOUSE_WHEEL_EVENT_MASK);
	}

	void step(int n) {
		Object v = getValue();
		// An empty value counts as 0.
		setValue(new Double((v == null ? 0 : ((Number) v).doubleValue()) + n));
	}

	protected void processKeyEvent(KeyEvent e) {
		int k = e.getKeyCode();
		if (e.getID() == KeyEvent.KEY_PRESSED && (k == KeyEvent.VK_UP || k == KeyEvent.VK_DOWN) && isEditable()) {
			step(k == KeyEvent.VK_UP ? 1 : -1);
			e.consume();
			return;
		}
		super.processKeyEvent(e);
	}

	protected void processMouseWheelEvent(MouseWheelEvent e) {
		// Rolling up gives a negative rotation, so negating it adds one.
		if (isEditable())
			step(-e.getWheelRotation());
		else
			super.processMouseWheelEvent(e);
	}
}
