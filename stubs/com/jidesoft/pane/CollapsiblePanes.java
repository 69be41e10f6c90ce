/*
 * Stand-in for the JIDE pane class CollapsiblePanes (commercial, not on any registry): stacks the
 * added panes top to bottom at their preferred heights, across the full width.
 */
package com.jidesoft.pane;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CollapsiblePanes extends JPanel {
	private static final long serialVersionUID = 1L;

	public CollapsiblePanes() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
}
