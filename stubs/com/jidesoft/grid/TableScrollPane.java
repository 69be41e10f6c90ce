/*
 * Stand-in for the JIDE grid class TableScrollPane (commercial, not on any registry): a scroll pane
 * showing a table model; a MultiTableModel's type-1 columns go to a fixed table at the left (the
 * row header), the others to the scrolling main table. Subclasses may build the tables.
 */
package com.jidesoft.grid;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public void setTableModel(TableModel model) {
		JTable main = createTable(model, false, 0, 0);
		JTable fixed = null;
		if (model instanceof MultiTableModel && hasColumnOfType((MultiTableModel) model, 1)) {
			fixed = createTable(model, false, 1, 0);
			keepColumns(fixed, (MultiTableModel) model, 1);
			keepColumns(main, (MultiTableModel) model, 0);
			fixed.setPreferredScrollableViewportSize(fixed.getPreferredSize());
			// one selection for both parts of a row
			main.setSelectionModel(fixed.getSelectionModel());
		}
		setViewportView(main);
		setRowHeaderView(fixed);
		setCorner(UPPER_LEFT_CORNER, fixed != null ? fixed.getTableHeader() : null);
		revalidate();
	}

	/**
	 * Builds the table for one part: tableStyle 1 for the fixed columns, 0 for the main ones.
	 */
	protected JTable createTable(TableModel model, boolean sortable, int tableStyle, int tableIndex) {
		return new JTable(model);
	}

	private static boolean hasColumnOfType(MultiTableModel model, int type) {
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (model.getColumnType(i) == type)
				return true;
		}
		return false;
	}

	private static void keepColumns(JTable table, MultiTableModel model, int type) {
		table.setAutoCreateColumnsFromModel(false);
		TableColumnModel columns = table.getColumnModel();
		for (int i = columns.getColumnCount() - 1; i >= 0; i--) {
			if (model.getColumnType(columns.getColumn(i).getModelIndex()) != type)
				columns.removeColumn(columns.getColumn(i));
		}
	}
}
