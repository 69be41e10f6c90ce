/*
 * Stand-in for the JIDE grid class TreeTable (commercial, not on any registry): a table over a
 * TreeTableModel whose first column shows the rows indented by depth, with an expand/collapse
 * handle (click it, or double-click the row) and optional tree lines.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TreeTable extends JTable {
	private static final long serialVersionUID = 1L;

	private boolean showTreeLines = true;
	private final TreeCellRenderer treeRenderer = new TreeCellRenderer();

	public TreeTable(TableModel model) {
		super(model);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (row < 0 || column < 0 || !SwingUtilities.isLeftMouseButton(e) || !(getModel() instanceof TreeTableModel))
					return;
				TreeTableModel model = (TreeTableModel) getModel();
				int x = e.getX() - getCellRect(row, column, false).x - depth(row) * indent();
				boolean onHandle = convertColumnIndexToModel(column) == 0 && x >= 0 && x < indent();
				if (model.getRowAt(row).hasChildren() && (onHandle || e.getClickCount() == 2)) {
					model.toggleRow(row);
					getSelectionModel().setSelectionInterval(row, row);
				}
			}
		});
	}

	public void setShowTreeLines(boolean showTreeLines) {
		this.showTreeLines = showTreeLines;
		repaint();
	}

	public void expandAll() {
		((TreeTableModel) getModel()).expandAll();
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (convertColumnIndexToModel(column) == 0 && getModel() instanceof TreeTableModel)
			return treeRenderer;
		return super.getCellRenderer(row, column);
	}

	private int depth(int row) {
		return ((TreeTableModel) getModel()).getSiblingsAfter(row).length - 1;
	}

	private static int indent() {
		Icon icon = UIManager.getIcon("Tree.expandedIcon");
		return icon != null ? Math.max(icon.getIconWidth(), 16) : 16;
	}

	private class TreeCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		private boolean[] lines = new boolean[0];

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			DefaultExpandableRow expandable = ((TreeTableModel) getModel()).getRowAt(row);
			lines = ((TreeTableModel) getModel()).getSiblingsAfter(row);
			int indent = indent();
			int left = (lines.length - 1) * indent;
			if (expandable.hasChildren()) {
				Icon icon = UIManager.getIcon(expandable.isExpanded() ? "Tree.expandedIcon" : "Tree.collapsedIcon");
				setIcon(icon);
				if (icon != null)
					left += (indent - icon.getIconWidth()) / 2;
			}
			else {
				setIcon(null);
				left += indent;
			}
			setBorder(BorderFactory.createEmptyBorder(0, left, 0, 0));
			return this;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (!showTreeLines)
				return;
			int indent = indent();
			int depth = lines.length - 1;
			int mid = getHeight() / 2;
			g.setColor(Color.GRAY);
			for (int k = 1; k <= depth; k++) {
				int x = (k - 1) * indent + indent / 2;
				if (k < depth) {
					if (lines[k])
						g.drawLine(x, 0, x, getHeight());
				}
				else {
					g.drawLine(x, 0, x, lines[k] ? getHeight() : mid);
					g.drawLine(x, mid, depth * indent + (getIcon() == null ? indent - 2 : 2), mid);
				}
			}
		}
	}
}
