/*
 * Stand-in for the JIDE grid interface MultiTableModel (commercial, not on any registry): a table
 * model whose columns a TableScrollPane splits by type into a fixed left table (type 1) and the
 * scrolling main table (type 0).
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface MultiTableModel extends TableModel {
	int getColumnType(int columnIndex);
}
