/*
 * Stand-in for JIDE Pivot Grid's DataTableModel (commercial, not served by any registry): the
 * summarised cells of a pivot, one row per row header entry and one column per column header
 * entry and data field; empty cells are null.
 */
package com.jidesoft.pivot;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private Object[][] values;
	private int columnCount;
	private List<PivotField> dataFields;

	DataTableModel(Object[][] values, int columnCount, List<PivotField> dataFields) {
		this.values = values;
		this.columnCount = columnCount;
		this.dataFields = dataFields;
	}

	/** The data field summarised in the column, or null when there is none. */
	PivotField getDataField(int columnIndex) {
		return dataFields.isEmpty() ? null : dataFields.get(columnIndex % dataFields.size());
	}

	public int getRowCount() {
		return values.length;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return values[rowIndex][columnIndex];
	}
}
