/*
 * Stand-in for the JIDE grid class FilterableTableModel (commercial, not on any registry): shows
 * the rows of another table model that a subclass accepts; refilter() applies a changed filter.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public abstract class FilterableTableModel extends AbstractTableModel implements TableModelListener {
	private static final long serialVersionUID = 1L;

	private final TableModel model;
	/** shown row -> actual row */
	private int[] rows = new int[0];

	public FilterableTableModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
	}

	/** Whether the actual model's row is shown. */
	protected abstract boolean isRowVisible(TableModel model, int row);

	public TableModel getActualModel() {
		return model;
	}

	public void refilter() {
		filterRows();
		fireTableDataChanged();
	}

	private void filterRows() {
		int[] shown = new int[model.getRowCount()];
		int count = 0;
		for (int i = 0; i < shown.length; i++) {
			if (isRowVisible(model, i))
				shown[count++] = i;
		}
		int[] newRows = new int[count];
		System.arraycopy(shown, 0, newRows, 0, count);
		rows = newRows;
	}

	public void tableChanged(TableModelEvent e) {
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			filterRows();
			fireTableStructureChanged();
		}
		else
			refilter();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(rows[row], column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(rows[row], column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, rows[row], column);
	}
}
