package com.telnorio.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Color cell with a colour chooser; the chosen Color is the cell's new value.
 */
public class ColorChooserEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	private static final long serialVersionUID = 1L;

	private Color color;
	private JButton button = new JButton();

	public ColorChooserEditor()
	{
		button.setBorderPainted(false);
		button.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		Color chosen = JColorChooser.showDialog(button, null, color);
		if (chosen != null)
		{
			color = chosen;
		}
		// Cancelling the chooser keeps the old colour.
		fireEditingStopped();
	}

	public Object getCellEditorValue()
	{
		return color;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column)
	{
		color = (Color) value;
		button.setBackground(color);
		return button;
	}
}
