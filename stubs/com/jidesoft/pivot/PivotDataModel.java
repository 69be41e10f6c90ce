/*
 * Stand-in for JIDE Pivot Grid's PivotDataModel (commercial, not served by any registry): a field
 * per column of the source model; calculate() groups the rows by the row fields and the columns by
 * the column fields (each level sorted), adds the subtotals and grand totals that are set, and
 * summarises the data fields into the cells.
 */
package com.jidesoft.pivot;

import com.jidesoft.pivot.HeaderTableModel.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.TableModel;

/**
 * Every column of the source model becomes a field, found by name through getField, and
 * calculate() must run before a PivotTablePane is built on the model, since the pane reads the
 * header and data models it leaves in the package fields. calculate() inserts each source row into
 * a row tree and a column tree, flattens both into header entries, and records each entry's index
 * in its tree node. It then walks each row's paths to add its data values to the Summary of every
 * matching cell, at column j * d + k for column entry j and data field k. Cells no row reaches
 * stay null, and a subtotal's own summary type overrides the data field's.
 */
public class PivotDataModel {

	/** Nulls first, then same-class values in natural order, else by text. */
	private static final Comparator<Object> ORDER = new Comparator<Object>() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int compare(Object a, Object b) {
			if (a == null || b == null) {
				return a == b ? 0 : a == null ? -1 : 1;
			}
			if (a instanceof Comparable && a.getClass() == b.getClass()) {
				return ((Comparable) a).compareTo(b);
			}
			return a.toString().compareTo(b.toString());
		}
	};

	/** A group of source rows: its sub-groups by the next field and its header entries. */
	private static class Node {
		Map<Object, Node> children = new TreeMap<Object, Node>(ORDER);
		List<Integer> entries = new ArrayList<Integer>();
	}

	/** The values of one data field in one cell. */
	private static class Summary {
		int count, numbers;
		double sum, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;

		void add(Object value) {
			if (value != null) {
				count++;
			}
			if (value instanceof Number) {
				double v = ((Number) value).doubleValue();
				numbers++;
				sum += v;
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}

		Object value(int type) {
			if (type == 4) {
				return count;
			}
			if (numbers == 0) {
				return null;
			}
			return type == 1 ? max : type == 2 ? min : type == 3 ? sum / numbers : sum;
		}
	}

	private TableModel model;
	private List<PivotField> fields = new ArrayList<PivotField>();
	private boolean showGrandTotalForColumn;
	private boolean showGrandTotalForRow;
	private PivotCellStyleProvider cellStyleProvider;

	HeaderTableModel rowHeaderModel;
	HeaderTableModel columnHeaderModel;
	DataTableModel dataModel;

	public PivotDataModel(TableModel model) {
		this.model = model;
		for (int i = 0; i < model.getColumnCount(); i++) {
			fields.add(new PivotField(model.getColumnName(i), i));
		}
	}

	public PivotField getField(String name) {
		for (PivotField field : fields) {
			if (field.name.equals(name)) {
				return field;
			}
		}
		return null;
	}

	/** The fields of an area, by area index. */
	List<PivotField> getFields(int areaType) {
		List<PivotField> list = new ArrayList<PivotField>();
		for (PivotField field : fields) {
			if (field.areaType == areaType) {
				list.add(field);
			}
		}
		Collections.sort(list, new Comparator<PivotField>() {
			public int compare(PivotField a, PivotField b) {
				return a.areaIndex < b.areaIndex ? -1 : a.areaIndex == b.areaIndex ? 0 : 1;
			}
		});
		return list;
	}

	public void setShowGrandTotalForColumn(boolean show) {
		showGrandTotalForColumn = show;
	}

	public void setShowGrandTotalForRow(boolean show) {
		showGrandTotalForRow = show;
	}

	public void setCellStyleProvider(PivotCellStyleProvider provider) {
		cellStyleProvider = provider;
	}

	PivotCellStyleProvider getCellStyleProvider() {
		return cellStyleProvider;
	}

	public void calculate() {
		List<PivotField> rowFields = getFields(0);
		List<PivotField> columnFields = getFields(1);
		List<PivotField> dataFields = getFields(3);
		int rowCount = model.getRowCount();
		Node rowRoot = new Node();
		Node columnRoot = new Node();
		for (int r = 0; r < rowCount; r++) {
			insert(rowRoot, rowFields, r);
			insert(columnRoot, columnFields, r);
		}
		List<Entry> rows = entries(rowRoot, rowFields, showGrandTotalForRow);
		List<Entry> columns = entries(columnRoot, columnFields, showGrandTotalForColumn);
		int d = Math.max(1, dataFields.size());
		Summary[][] cells = new Summary[rows.size()][columns.size() * d];
		for (int r = 0; r < rowCount; r++) {
			List<Integer> columnPath = path(columnRoot, columnFields, r);
			for (int i : path(rowRoot, rowFields, r)) {
				for (int j : columnPath) {
					for (int k = 0; k < dataFields.size(); k++) {
						if (cells[i][j * d + k] == null) {
							cells[i][j * d + k] = new Summary();
						}
						cells[i][j * d + k].add(model.getValueAt(r, dataFields.get(k).column));
					}
				}
			}
		}
		Object[][] values = new Object[rows.size()][columns.size() * d];
		for (int i = 0; i < rows.size(); i++) {
			for (int j = 0; j < columns.size() * d; j++) {
				if (cells[i][j] != null) {
					Entry row = rows.get(i);
					Entry column = columns.get(j / d);
					int type = row.summary != -1 ? row.summary : column.summary != -1 ? column.summary
							: dataFields.get(j % d).summaryType;
					values[i][j] = cells[i][j].value(type);
				}
			}
		}
		rowHeaderModel = new HeaderTableModel(true, rowFields, rows, dataFields);
		columnHeaderModel = new HeaderTableModel(false, columnFields, columns, dataFields);
		dataModel = new DataTableModel(values, columns.size() * d, dataFields);
	}

	private void insert(Node node, List<PivotField> fields, int row) {
		for (PivotField field : fields) {
			Object value = model.getValueAt(row, field.column);
			Node child = node.children.get(value);
			if (child == null) {
				child = new Node();
				node.children.put(value, child);
			}
			node = child;
		}
	}

	/** The header entries a source row counts in: its group and the totals above it. */
	private List<Integer> path(Node node, List<PivotField> fields, int row) {
		List<Integer> path = new ArrayList<Integer>(node.entries);
		for (PivotField field : fields) {
			node = node.children.get(model.getValueAt(row, field.column));
			path.addAll(node.entries);
		}
		return path;
	}

	private List<Entry> entries(Node root, List<PivotField> fields, boolean grandTotal) {
		List<Entry> entries = new ArrayList<Entry>();
		if (fields.isEmpty()) {
			root.entries.add(0);
			entries.add(new Entry(new Object[0], 0, HeaderTableModel.GROUP));
			return entries;
		}
		flatten(root, fields, new Object[fields.size()], 0, entries);
		if (grandTotal) {
			root.entries.add(entries.size());
			entries.add(new Entry(new Object[fields.size()], 0, HeaderTableModel.GRAND_TOTAL));
		}
		return entries;
	}

	/** Lists the groups under node in order, each outer group followed by its subtotals. */
	private void flatten(Node node, List<PivotField> fields, Object[] prefix, int depth,
			List<Entry> entries) {
		for (Map.Entry<Object, Node> group : node.children.entrySet()) {
			Object[] values = prefix.clone();
			values[depth] = group.getKey();
			Node child = group.getValue();
			if (depth + 1 == fields.size()) {
				child.entries.add(entries.size());
				entries.add(new Entry(values, depth + 1, HeaderTableModel.GROUP));
			} else {
				flatten(child, fields, values, depth + 1, entries);
				for (int summary : fields.get(depth).subtotals()) {
					Entry subtotal = new Entry(values, depth + 1, HeaderTableModel.SUBTOTAL);
					subtotal.summary = summary;
					child.entries.add(entries.size());
					entries.add(subtotal);
				}
			}
		}
	}
}
