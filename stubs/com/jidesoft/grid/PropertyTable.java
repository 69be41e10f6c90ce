/*
 * Stand-in for JIDE Grids' PropertyTable (commercial, not served by any registry): a JTable over a
 * PropertyTableModel that shows category rows in bold on grey, indents child rows, and expands or
 * collapses a category or a property with children when its name is clicked. Value cells use the
 * default renderer of the property's type, or else of the value's class.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class PropertyTable extends JTable {
	private static final long serialVersionUID = 1L;

	private static final Color CATEGORY_BACKGROUND = new Color(224, 224, 224);

	private final TableCellRenderer nameRenderer = new DefaultTableCellRenderer() {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			PropertyTableModel model = getPropertyTableModel();
			String sign = column != 0 ? "" : !model.isExpandable(row) ? "   " : model.isExpanded(row) ? "\u2212 " : "+ ";
			super.getTableCellRendererComponent(table, column != 0 ? "" : sign + (value == null ? "" : value), isSelected, hasFocus, row, column);
			setBorder(BorderFactory.createEmptyBorder(0, 2 + 14 * model.getLevelAt(row), 0, 2));
			boolean category = model.getPropertyAt(row) == null;
			setFont(category ? getFont().deriveFont(Font.BOLD) : table.getFont());
			if (!isSelected)
				setBackground(category ? CATEGORY_BACKGROUND : table.getBackground());
			return this;
		}
	};

	public PropertyTable() {
		super(new PropertyTableModel());
		setRowSelectionAllowed(true);
		getTableHeader().setReorderingAllowed(false);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row >= 0 && columnAtPoint(e.getPoint()) == 0 && getPropertyTableModel().isExpandable(row))
					getPropertyTableModel().setExpanded(row, !getPropertyTableModel().isExpanded(row));
			}
		});
	}

	public PropertyTableModel getPropertyTableModel() {
		return (PropertyTableModel) getModel();
	}

	public void expandFirstLevel() {
		getPropertyTableModel().expand(false);
	}

	public void expandAll() {
		getPropertyTableModel().expand(true);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public TableCellRenderer getCellRenderer(int row, int column) {
		if (column == 0)
			return nameRenderer;
		Property property = getPropertyTableModel().getPropertyAt(row);
		if (property == null)
			return nameRenderer;
		Object value = property.getValue();
		Class<?> type = property.getType() != null ? property.getType() : value != null ? value.getClass() : Object.class;
		return getDefaultRenderer(type);
	}
}
