/*
 * Stand-in for the JIDE grid class SortableTableModel (commercial, not on any registry): shows the
 * rows of another table model in the order of one column, ascending or descending.
 */
package com.jidesoft.grid;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SortableTableModel extends AbstractTableModel implements TableModelListener {
	private static final long serialVersionUID = 1L;

	private final TableModel model;
	/** view row -> actual row, and back */
	private int[] rows = new int[0];
	private int[] viewRows = new int[0];
	/**
	 * This stub sorts by one column at a time, unlike JIDE's SortableTableModel, which can sort by
	 * several columns at once.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;

	public SortableTableModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		sort();
	}

	public TableModel getActualModel() {
		return model;
	}

	public int getActualRowAt(int row) {
		return rows[row];
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public boolean isAscending() {
		return ascending;
	}

	/** Sorts by the model column, or restores the model's order for -1. */
	public void sortColumn(int column, boolean ascending) {
		this.sortColumn = column;
		this.ascending = ascending;
		sort();
		fireTableDataChanged();
	}

	private void sort() {
		int count = model.getRowCount();
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++)
			order[i] = Integer.valueOf(i);
		if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
			Arrays.sort(order, new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					int c = compareValues(model.getValueAt(a.intValue(), sortColumn), model.getValueAt(b.intValue(), sortColumn));
					return ascending ? c : -c;
				}
			});
		}
		rows = new int[count];
		viewRows = new int[count];
		for (int i = 0; i < count; i++) {
			rows[i] = order[i].intValue();
			viewRows[rows[i]] = i;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Comparable && a.getClass().isInstance(b))
			return ((Comparable) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}

	public void tableChanged(TableModelEvent e) {
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			sortColumn = -1;
			sort();
			fireTableStructureChanged();
		}
		else if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() < rows.length && rows.length == model.getRowCount()) {
			// edited cells keep their place, so view rows read before an edit stay valid
			for (int row = e.getFirstRow(); row <= e.getLastRow(); row++)
				fireTableChanged(new TableModelEvent(this, viewRows[row], viewRows[row], e.getColumn()));
		}
		else {
			sort();
			fireTableDataChanged();
		}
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
