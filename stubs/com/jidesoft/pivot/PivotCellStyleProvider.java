/*
 * Stand-in for JIDE Pivot Grid's PivotCellStyleProvider (commercial, not served by any registry):
 * gives the style of each cell of a PivotTablePane's data table and header tables.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.CellStyle;

public interface PivotCellStyleProvider {

	CellStyle getDataTableCellStyleAt(DataTableModel model, HeaderTableModel rowHeaderModel,
			HeaderTableModel columnHeaderModel, int rowIndex, int columnIndex);

	CellStyle getColumnHeaderCellStyleAt(HeaderTableModel model, int rowIndex, int columnIndex);

	CellStyle getRowHeaderCellStyleAt(HeaderTableModel model, int rowIndex, int columnIndex);
}
