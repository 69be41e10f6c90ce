/*
 * Stand-in for JIDE Grids' DefaultContextSensitiveTableModel (commercial, not served by any
 * registry): a DefaultTableModel; callers override getColumnClass and isCellEditable.
 */
package com.jidesoft.grid;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class DefaultContextSensitiveTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("rawtypes")
	public DefaultContextSensitiveTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}
}
