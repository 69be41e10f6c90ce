/*
 * Stand-in for the JIDE grid class CellStyleTable (commercial, not on any registry): a JTable
 * that paints the cell styles of a StyleModel, also when a SortableTableModel wraps it.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class CellStyleTable extends javax.swing.JTable {
	private static final long serialVersionUID = 1L;

	/** Renderers this table restyled, with the alignment they had before. */
	private transient Map<TableCellRenderer, Integer> styled;

	public CellStyleTable() {
		super();
	}

	public CellStyleTable(TableModel model) {
		super(model);
	}

	public CellStyleTable(Vector<?> rowData, Vector<?> columnNames) {
		super(rowData, columnNames);
	}

	/** The style of a view cell, or null. */
	protected CellStyle getCellStyleAt(int row, int column) {
		TableModel model = getModel();
		int modelColumn = convertColumnIndexToModel(column);
		if (model instanceof StyleModel) {
			StyleModel styles = (StyleModel) model;
			return styles.isCellStyleOn() ? styles.getCellStyleAt(row, modelColumn) : null;
		}
		if (model instanceof SortableTableModel) {
			SortableTableModel sorter = (SortableTableModel) model;
			if (sorter.getActualModel() instanceof StyleModel) {
				StyleModel styles = (StyleModel) sorter.getActualModel();
				return styles.isCellStyleOn() ? styles.getCellStyleAt(sorter.getActualRowAt(row), modelColumn) : null;
			}
		}
		return null;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		if (styled == null)
			styled = new IdentityHashMap<TableCellRenderer, Integer>();
		// undo what the last styled cell left in a shared renderer
		Integer alignment = styled.remove(renderer);
		if (alignment != null) {
			Component old = (Component) renderer;
			old.setForeground(null);
			old.setBackground(null);
			if (old instanceof JLabel)
				((JLabel) old).setHorizontalAlignment(alignment.intValue());
		}

		Component c = super.prepareRenderer(renderer, row, column);
		CellStyle style = getCellStyleAt(row, column);
		if (style == null)
			return c;
		if (c == renderer)
			styled.put(renderer, c instanceof JLabel ? ((JLabel) c).getHorizontalAlignment() : -1);

		if (!isCellSelected(row, column)) {
			if (style.getForeground() != null)
				c.setForeground(style.getForeground());
			if (style.getBackground() != null)
				c.setBackground(style.getBackground());
		}
		if (style.getFontStyle() != -1)
			c.setFont(c.getFont().deriveFont(style.getFontStyle()));
		if (style.getHorizontalAlignment() != -1 && c instanceof JLabel)
			((JLabel) c).setHorizontalAlignment(style.getHorizontalAlignment());
		return c;
	}
}
