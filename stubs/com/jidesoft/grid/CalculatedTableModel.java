/*
 * Stand-in for JIDE Grids' CalculatedTableModel (commercial, not served by any registry): a table
 * model made of CalculatedColumns over an underlying model, with the same rows.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CalculatedTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private TableModel model;
	private List<CalculatedColumn> columns = new ArrayList<CalculatedColumn>();

	public CalculatedTableModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				fireTableDataChanged();
			}
		});
	}

	/** Adds every column of the underlying model unchanged. */
	public void addAllColumns() {
		for (int i = 0; i < model.getColumnCount(); i++) {
			String name = model.getColumnName(i);
			columns.add(new SingleColumn(model, name, name, null));
		}
		fireTableStructureChanged();
	}

	public void addColumn(CalculatedColumn column) {
		columns.add(column);
		fireTableStructureChanged();
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column).getName();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return columns.get(column).getType();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return columns.get(columnIndex).getValueAt(rowIndex);
	}
}
