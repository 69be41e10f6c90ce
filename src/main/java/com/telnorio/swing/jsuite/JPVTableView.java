package com.telnorio.swing.jsuite;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;

/**
 * Scrolling view of a {@link JPVTable}: it makes the table, becomes its view and hands the
 * settings on to it. Columns cannot be dragged into the locked columns.
 */
public class JPVTableView extends PVPanel {
	private static final long serialVersionUID = 2902151958394812206L;
	JPVTable m_table;

	public JPVTableView() {
		this(null);
	}

	/**
	 * @param model the table's model; null makes an empty one of 8 rows and 5 columns
	 */
	public JPVTableView(PVTableModel model) {
		m_table = new JPVTable(model);
		m_table.m_view = this;
		setViewportView(m_table);
	}

	public JPVTable getTable() {
		return m_table;
	}

	public JTable getJTable() {
		return m_table;
	}

	public void setEnableInsertKey(boolean enable) {
		m_table.setEnableInsertKey(enable);
	}

	public void setHeaderMultiLine(int style) {
		m_table.setHeaderMultiLine(style);
	}

	public void setLockedColumns(int count) {
		m_table.setLockedColumns(count);
		m_table.repaint();
		if (m_table.getTableHeader() != null)
			m_table.getTableHeader().repaint();
	}

	public void setHeaderHeight(int height) {
		m_table.setHeaderHeight(height);
	}

	public void copyAllData() {
		m_table.copyAllData();
	}

	/** Prints all rows with headers and page numbers after the page and print dialogs. */
	public void print() {
		m_table.print(true, true, true, true, false, true, true, 1.0, null, 0, m_table.getRowCount() - 1, false);
	}

	public void addTableModelListener(TableModelListener l) {
		m_table.getModel().addTableModelListener(l);
	}

	public void removeTableModelListener(TableModelListener l) {
		m_table.getModel().removeTableModelListener(l);
	}

	public int toModel(int viewCol) {
		return m_table.convertColumnIndexToModel(viewCol);
	}

	public Object getValueAt(int row, int modelCol) {
		return m_table.getModel().getValueAt(row, modelCol);
	}

	/**
	 * @return true to refuse a header drag over the column: a locked one
	 */
	boolean columnDrag(int col) {
		return col >= 0 && col < m_table.getLockedColumns();
	}
}
