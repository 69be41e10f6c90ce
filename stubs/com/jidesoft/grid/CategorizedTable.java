/*
 * Stand-in for the JIDE grid class CategorizedTable (commercial, not on any registry): a table over
 * the given rows and column names that paints the cell styles of its model (see CellStyleTable).
 */
package com.jidesoft.grid;

import java.util.Vector;

public class CategorizedTable extends CellStyleTable {
	private static final long serialVersionUID = 1L;

	public CategorizedTable(Vector<?> rowData, Vector<?> columnNames) {
		super(rowData, columnNames);
	}
}
