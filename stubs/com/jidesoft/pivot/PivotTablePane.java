/*
 * Stand-in for JIDE Pivot Grid's PivotTablePane (commercial, not served by any registry): shows a
 * calculated PivotDataModel as a table (row header, column header and data cells in one scroll
 * pane, cells styled by the model's PivotCellStyleProvider), with the filter, data and column
 * field areas above it and a field chooser listing the unplaced fields.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.CellStyle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The data table and column header table share one column model, so resizing a data column also
 * resizes the header column above it. autoResizeAllColumns widens each column to fit both tables,
 * then refits the header viewports. Each table's Renderer asks the model's PivotCellStyleProvider
 * for the style of every cell it paints. Row fields get no area label, because their titles show
 * in the row header's table header in the upper left corner. The filter area appears only when
 * filter fields exist, and the field chooser lists the titles of fields with area type -1.
 */
public class PivotTablePane extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int DATA = 0, ROW_HEADER = 1, COLUMN_HEADER = 2;

	private PivotDataModel model;
	private JTable dataTable;
	private JTable rowHeaderTable;
	private JTable columnHeaderTable;
	private JComponent fieldChooser;

	public PivotTablePane(PivotDataModel model) {
		super(new BorderLayout());
		this.model = model;
		dataTable = new JTable(model.dataModel) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void configureEnclosingScrollPane() {
				// the column header table stays in place of the table header
			}
		};
		dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		columnHeaderTable = new JTable(model.columnHeaderModel, dataTable.getColumnModel());
		columnHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		rowHeaderTable = new JTable(model.rowHeaderModel);
		rowHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		dataTable.setDefaultRenderer(Object.class, new Renderer(DATA));
		rowHeaderTable.setDefaultRenderer(Object.class, new Renderer(ROW_HEADER));
		columnHeaderTable.setDefaultRenderer(Object.class, new Renderer(COLUMN_HEADER));
		fitHeaders();

		JScrollPane scrollPane = new JScrollPane(dataTable);
		scrollPane.setRowHeaderView(rowHeaderTable);
		scrollPane.setColumnHeaderView(columnHeaderTable);
		JPanel corner = new JPanel(new BorderLayout());
		corner.add(rowHeaderTable.getTableHeader(), BorderLayout.SOUTH);
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
		add(scrollPane, BorderLayout.CENTER);

		JPanel areas = new JPanel(new GridLayout(0, 1));
		if (!model.getFields(2).isEmpty()) {
			areas.add(area(model.getFields(2)));
		}
		List<PivotField> dataAndColumns = new ArrayList<PivotField>(model.getFields(3));
		dataAndColumns.addAll(model.getFields(1));
		areas.add(area(dataAndColumns));
		add(areas, BorderLayout.NORTH);

		Vector<String> unplaced = new Vector<String>();
		for (PivotField field : model.getFields(-1)) {
			unplaced.add(field.title);
		}
		fieldChooser = new JScrollPane(new JList<String>(unplaced));
		fieldChooser.setBorder(BorderFactory.createTitledBorder("Fields"));
		add(fieldChooser, BorderLayout.EAST);
	}

	private static JPanel area(List<PivotField> fields) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 2));
		for (PivotField field : fields) {
			JLabel label = new JLabel(field.title);
			label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(1, 4, 1, 4)));
			panel.add(label);
		}
		return panel;
	}

	public void setFieldChooserVisible(boolean visible) {
		fieldChooser.setVisible(visible);
		revalidate();
	}

	public JTable getDataTable() {
		return dataTable;
	}

	public JTable getRowHeaderTable() {
		return rowHeaderTable;
	}

	public JTable getColumnHeaderTable() {
		return columnHeaderTable;
	}

	/** Sizes every column to its widest cell (and title), keeping header and data columns equal. */
	public void autoResizeAllColumns() {
		for (int c = 0; c < rowHeaderTable.getColumnCount(); c++) {
			TableColumn column = rowHeaderTable.getColumnModel().getColumn(c);
			Component title = rowHeaderTable.getTableHeader().getDefaultRenderer()
					.getTableCellRendererComponent(rowHeaderTable, column.getHeaderValue(), false,
							false, -1, c);
			setWidth(column, Math.max(title.getPreferredSize().width, widest(rowHeaderTable, c)));
		}
		for (int c = 0; c < dataTable.getColumnCount(); c++) {
			setWidth(dataTable.getColumnModel().getColumn(c), Math.max(widest(dataTable, c),
					widest(columnHeaderTable, c)));
		}
		fitHeaders();
		revalidate();
	}

	/** The header viewports show the whole header tables. */
	private void fitHeaders() {
		rowHeaderTable.setPreferredScrollableViewportSize(rowHeaderTable.getPreferredSize());
		columnHeaderTable.setPreferredScrollableViewportSize(columnHeaderTable.getPreferredSize());
	}

	private static int widest(JTable table, int column) {
		int width = 0;
		for (int r = 0; r < table.getRowCount(); r++) {
			Component c = table.prepareRenderer(table.getCellRenderer(r, column), r, column);
			width = Math.max(width, c.getPreferredSize().width);
		}
		return width;
	}

	private static void setWidth(TableColumn column, int width) {
		column.setPreferredWidth(Math.max(30, width + 6));
		column.setWidth(column.getPreferredWidth());
	}

	/** Paints a cell of one of the three tables with the style the provider gives it. */
	private class Renderer extends JLabel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		private int part;

		Renderer(int part) {
			this.part = part;
			setOpaque(true);
			setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			PivotField field = part == DATA ? model.dataModel.getDataField(column) : null;
			setText(field != null ? field.toText(value) : value == null ? "" : value.toString());
			setFont(table.getFont());
			setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			setBackground(isSelected ? table.getSelectionBackground() : part == DATA ? table
					.getBackground() : UIManager.getColor("TableHeader.background"));
			setHorizontalAlignment(part == DATA ? RIGHT : LEFT);
			CellStyle style = style(row, column);
			if (style != null) {
				if (!isSelected && style.getForeground() != null) {
					setForeground(style.getForeground());
				}
				if (!isSelected && style.getBackground() != null) {
					setBackground(style.getBackground());
				}
				if (style.getFontStyle() != -1) {
					setFont(getFont().deriveFont(style.getFontStyle()));
				}
				if (style.getHorizontalAlignment() != -1) {
					setHorizontalAlignment(style.getHorizontalAlignment());
				}
			}
			return this;
		}

		private CellStyle style(int row, int column) {
			PivotCellStyleProvider provider = model.getCellStyleProvider();
			if (provider == null) {
				return null;
			}
			if (part == DATA) {
				return provider.getDataTableCellStyleAt(model.dataModel, model.rowHeaderModel,
						model.columnHeaderModel, row, column);
			}
			return part == ROW_HEADER ? provider.getRowHeaderCellStyleAt(model.rowHeaderModel, row,
					column) : provider.getColumnHeaderCellStyleAt(model.columnHeaderModel, row,
					column);
		}
	}
}
