/*
 * Stand-in for the JIDE grid interface StyleModel (commercial, not on any registry): a table
 * model that gives each cell a CellStyle, painted by the grid tables (CellStyleTable).
 */
package com.jidesoft.grid;

public interface StyleModel {
	/** The style of the cell at the model's row and column, or null for the plain look. */
	CellStyle getCellStyleAt(int rowIndex, int columnIndex);

	/** Whether the tables paint the styles at all. */
	boolean isCellStyleOn();
}
