/*
 * Stand-in for JIDE's ListComboBox (commercial JIDE Grids, not served by any registry): a combo
 * box whose popup lists the given items (all of the given type).
 */
package com.jidesoft.combobox;

import javax.swing.JComboBox;

public class ListComboBox extends JComboBox<Object> {
	private static final long serialVersionUID = 1L;

	public ListComboBox(Object[] items, Class<?> type) {
		super(items);
	}
}
