/*
 * Stand-in for the JIDE grid class QuickTableFilterField (commercial, not on any registry): a text
 * field whose display model shows the rows of the table model holding the typed text (ignoring
 * case) in one of the chosen columns (all columns when none are chosen).
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

public class QuickTableFilterField extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel iconLabel = new JLabel();
	private final JTextField textField = new JTextField(15);
	private int[] columnIndices;
	private FilterableTableModel displayModel;

	public QuickTableFilterField() {
		super(new BorderLayout(2, 0));
		add(iconLabel, BorderLayout.WEST);
		add(textField, BorderLayout.CENTER);
		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				refilter();
			}

			public void removeUpdate(DocumentEvent e) {
				refilter();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	public void setIcon(Icon icon) {
		iconLabel.setIcon(icon);
	}

	public void setColumnIndices(int[] columnIndices) {
		this.columnIndices = columnIndices;
		refilter();
	}

	public void setTableModel(TableModel model) {
		displayModel = new FilterableTableModel(model) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean isRowVisible(TableModel model, int row) {
				return matches(model, row);
			}
		};
		displayModel.refilter();
	}

	public TableModel getDisplayTableModel() {
		return displayModel;
	}

	private boolean matches(TableModel model, int row) {
		String text = textField.getText().toLowerCase();
		if (text.length() == 0)
			return true;
		int count = columnIndices != null ? columnIndices.length : model.getColumnCount();
		for (int i = 0; i < count; i++) {
			Object value = model.getValueAt(row, columnIndices != null ? columnIndices[i] : i);
			if (value != null && value.toString().toLowerCase().contains(text))
				return true;
		}
		return false;
	}

	private void refilter() {
		if (displayModel != null)
			displayModel.refilter();
	}
}
