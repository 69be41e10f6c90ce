/*
 * Stand-in for the JIDE grid class SortableTable (commercial, not on any registry): a table whose
 * model is a SortableTableModel; a click on a column header sorts ascending, then descending, then
 * back to the model's order.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SortableTable extends CellStyleTable {
	private static final long serialVersionUID = 1L;

	public SortableTable() {
		super();
		final JTableHeader header = getTableHeader();
		header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int column = columnAtPoint(e.getPoint());
				if (SwingUtilities.isLeftMouseButton(e) && column >= 0 && header.getResizingColumn() == null)
					toggleSort(convertColumnIndexToModel(column));
			}
		});
		final TableCellRenderer headerRenderer = header.getDefaultRenderer();
		header.setDefaultRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component c = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (c instanceof JLabel && getModel() instanceof SortableTableModel) {
					SortableTableModel model = (SortableTableModel) getModel();
					boolean sorted = model.getSortColumn() == convertColumnIndexToModel(column);
					((JLabel) c).setIcon(!sorted ? null : UIManager.getIcon(model.isAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
				}
				return c;
			}
		});
	}

	/** Wraps any other model in a SortableTableModel, so getModel() reads rows as shown. */
	@Override
	public void setModel(TableModel model) {
		super.setModel(model == null || model instanceof SortableTableModel ? model : new SortableTableModel(model));
	}

	private void toggleSort(int column) {
		SortableTableModel model = (SortableTableModel) getModel();
		if (model.getSortColumn() != column)
			model.sortColumn(column, true);
		else if (model.isAscending())
			model.sortColumn(column, false);
		else
			model.sortColumn(-1, true);
		getTableHeader().repaint();
	}
}
