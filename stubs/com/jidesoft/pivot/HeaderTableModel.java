/*
 * Stand-in for JIDE Pivot Grid's HeaderTableModel (commercial, not served by any registry): the row
 * header (one row per entry, one column per row field) or the column header (one row per column
 * field, plus one naming the data fields when there are several, and one column per entry and data
 * field) of a pivot. Entries are groups, subtotals and the grand total.
 */
package com.jidesoft.pivot;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class HeaderTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	static final int GROUP = 0, SUBTOTAL = 1, GRAND_TOTAL = 2;

	private static final String[] SUMMARY_NAMES = { "Sum", "Max", "Min", "Mean", "Count" };

	/** A header entry: its values of the first depth fields, its kind and a subtotal's summary. */
	static class Entry {
		Object[] values;
		int depth;
		int kind;
		int summary = -1;

		Entry(Object[] values, int depth, int kind) {
			this.values = values;
			this.depth = depth;
			this.kind = kind;
		}
	}

	private boolean rowHeader;
	List<PivotField> fields;
	List<Entry> entries;
	private List<PivotField> dataFields;
	int dataCount;

	HeaderTableModel(boolean rowHeader, List<PivotField> fields, List<Entry> entries,
			List<PivotField> dataFields) {
		this.rowHeader = rowHeader;
		this.fields = fields;
		this.entries = entries;
		this.dataFields = dataFields;
		this.dataCount = Math.max(1, dataFields.size());
	}

	Entry entry(int index) {
		return entries.get(rowHeader ? index : index / dataCount);
	}

	public boolean isSubtotalRowOrColumn(int index) {
		return entry(index).kind == SUBTOTAL;
	}

	public boolean isGrandTotalRowOrColumn(int index) {
		return entry(index).kind == GRAND_TOTAL;
	}

	private boolean hasDataRow() {
		return dataFields.size() > 1 || fields.isEmpty();
	}

	public int getRowCount() {
		return rowHeader ? entries.size() : fields.size() + (hasDataRow() ? 1 : 0);
	}

	public int getColumnCount() {
		return rowHeader ? Math.max(1, fields.size()) : entries.size() * dataCount;
	}

	@Override
	public String getColumnName(int column) {
		return rowHeader && column < fields.size() ? fields.get(column).title : "";
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowHeader) {
			return text(rowIndex, columnIndex);
		}
		if (rowIndex < fields.size()) {
			return columnIndex % dataCount == 0 ? text(columnIndex / dataCount, rowIndex) : "";
		}
		return dataFields.isEmpty() ? "" : dataFields.get(columnIndex % dataCount).title;
	}

	/** The text of entry i at field level j; a value repeated from the entry before is left out. */
	private String text(int i, int j) {
		Entry e = entries.get(i);
		if (e.kind == GRAND_TOTAL) {
			return j == 0 ? "Grand Total" : "";
		}
		if (e.kind == SUBTOTAL && j == e.depth - 1) {
			return fields.get(j).toText(e.values[j]) + " "
					+ (e.summary == -1 ? "Total" : SUMMARY_NAMES[e.summary]);
		}
		if (j >= e.depth || i > 0 && sameGroup(entries.get(i - 1), e, j)) {
			return "";
		}
		return fields.get(j).toText(e.values[j]);
	}

	private static boolean sameGroup(Entry a, Entry b, int level) {
		if (a.kind == GRAND_TOTAL || a.depth <= level) {
			return false;
		}
		for (int k = 0; k <= level; k++) {
			if (a.values[k] == null ? b.values[k] != null : !a.values[k].equals(b.values[k])) {
				return false;
			}
		}
		return true;
	}
}
