/*
 * Paints each Color cell by using the value itself as the opaque label's background. With a
 * border, a matte frame in the table's selection or background colour insets the swatch and shows
 * whether the row is selected.
 */
package com.telnorio.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a Color cell as a swatch.
 */
public class ColorLabelRenderer extends JLabel implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	private boolean bordered;

	public ColorLabelRenderer(boolean bordered)
	{
		this.bordered = bordered;
		// A JLabel paints no background unless it is opaque, so without this the swatch would not
		// show.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		setBackground((Color) value);
		if (bordered)
		{
			Color edge = isSelected ? table.getSelectionBackground() : table.getBackground();
			setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, edge));
		}
		return this;
	}
}
