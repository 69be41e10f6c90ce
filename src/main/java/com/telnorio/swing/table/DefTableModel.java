package com.telnorio.swing.table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A DefaultTableModel whose columns take the class of their first row's value, so a Boolean
 * column shows and edits as a check box.
 */
public class DefTableModel extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;

	public DefTableModel()
	{
		super();
	}

	public DefTableModel(Vector<Vector<Object>> data, Vector<Object> columnNames)
	{
		super(data, columnNames);
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		Object value = getRowCount() > 0 ? getValueAt(0, columnIndex) : null;
		return value != null ? value.getClass() : Object.class;
	}
}
