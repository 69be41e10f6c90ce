/*
 * Stand-in for the JIDE grid class QuickFilterPane (commercial, not on any registry): one list of
 * the distinct values per chosen column; the display model shows the rows whose value in each
 * column is among that list's selected values (a list with no selection lets every row pass).
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class QuickFilterPane extends JPanel {
	private static final long serialVersionUID = 1L;

	private TableModel model;
	private int[] columnIndices;
	private final List<JList<Object>> lists = new ArrayList<JList<Object>>();
	private FilterableTableModel displayModel;

	public QuickFilterPane() {
		super(new GridLayout(1, 0, 4, 0));
	}

	public void setTableModel(TableModel model) {
		this.model = model;
		displayModel = new FilterableTableModel(model) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean isRowVisible(TableModel model, int row) {
				return accepts(model, row);
			}
		};
		buildLists();
	}

	public void setColumnIndices(int[] columnIndices) {
		this.columnIndices = columnIndices;
		buildLists();
	}

	public TableModel getDisplayTableModel() {
		return displayModel;
	}

	private void buildLists() {
		removeAll();
		lists.clear();
		if (model != null && columnIndices != null) {
			for (int column : columnIndices) {
				Set<Object> distinct = new LinkedHashSet<Object>();
				for (int row = 0; row < model.getRowCount(); row++)
					distinct.add(model.getValueAt(row, column));
				List<Object> values = new ArrayList<Object>(distinct);
				Collections.sort(values, new Comparator<Object>() {
					public int compare(Object a, Object b) {
						return String.valueOf(a).compareTo(String.valueOf(b));
					}
				});

				JList<Object> list = new JList<Object>(values.toArray());
				list.setVisibleRowCount(6);
				list.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting())
							displayModel.refilter();
					}
				});
				lists.add(list);

				JPanel panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(model.getColumnName(column)), BorderLayout.NORTH);
				panel.add(new JScrollPane(list), BorderLayout.CENTER);
				add(panel);
			}
		}
		revalidate();
		repaint();
		if (displayModel != null)
			displayModel.refilter();
	}

	private boolean accepts(TableModel model, int row) {
		for (int i = 0; i < lists.size(); i++) {
			List<Object> selected = lists.get(i).getSelectedValuesList();
			if (!selected.isEmpty() && !selected.contains(model.getValueAt(row, columnIndices[i])))
				return false;
		}
		return true;
	}
}
