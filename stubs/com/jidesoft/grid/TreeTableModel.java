/*
 * Stand-in for the JIDE grid class TreeTableModel (commercial, not on any registry): a table model
 * over a list of root rows, showing each expanded row's children below it. Subclasses give the
 * columns; column 0 is the tree column.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel extends AbstractTableModel implements MultiTableModel {
	private static final long serialVersionUID = 1L;

	private final List<DefaultExpandableRow> roots;
	/** the shown rows with their depth and, per depth, whether a later sibling follows */
	private final List<DefaultExpandableRow> shown = new ArrayList<DefaultExpandableRow>();
	private final List<boolean[]> siblingsAfter = new ArrayList<boolean[]>();

	public TreeTableModel(List<? extends DefaultExpandableRow> rows) {
		this.roots = new ArrayList<DefaultExpandableRow>(rows);
		update();
	}

	public int getColumnType(int columnIndex) {
		return 0;
	}

	public int getRowCount() {
		return shown.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return shown.get(rowIndex).getValueAt(columnIndex);
	}

	public DefaultExpandableRow getRowAt(int rowIndex) {
		return shown.get(rowIndex);
	}

	/** For each depth 0..level of the shown row, whether a later sibling follows at that depth. */
	boolean[] getSiblingsAfter(int rowIndex) {
		return siblingsAfter.get(rowIndex);
	}

	public void toggleRow(int rowIndex) {
		DefaultExpandableRow row = shown.get(rowIndex);
		row.setExpanded(!row.isExpanded());
		update();
	}

	public void expandAll() {
		for (DefaultExpandableRow row : roots)
			expand(row);
		update();
	}

	private void expand(DefaultExpandableRow row) {
		row.setExpanded(true);
		for (DefaultExpandableRow child : row.getChildren())
			expand(child);
	}

	private void update() {
		shown.clear();
		siblingsAfter.clear();
		add(roots, new boolean[0]);
		fireTableDataChanged();
	}

	private void add(List<DefaultExpandableRow> rows, boolean[] parentLines) {
		for (int i = 0; i < rows.size(); i++) {
			boolean[] lines = new boolean[parentLines.length + 1];
			System.arraycopy(parentLines, 0, lines, 0, parentLines.length);
			lines[parentLines.length] = i < rows.size() - 1;
			DefaultExpandableRow row = rows.get(i);
			shown.add(row);
			siblingsAfter.add(lines);
			if (row.isExpanded())
				add(row.getChildren(), lines);
		}
	}
}
