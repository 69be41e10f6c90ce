/*
 * Stripes a plain DefaultTableModel the same way as the sortable variant. Each call recolours one
 * shared CellStyle by row parity, so rows 0 and 2 get BACKGROUND1 and row 1 gets BACKGROUND2.
 */
package com.telnorio.swing.table;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A DefaultTableModel whose rows alternate between the backgrounds of StripeSortableTableModel.
 */
public class StripeTableModel extends DefaultTableModel implements StyleModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every cell. Its background is set again on each call, so no colour carries over
	 * from the previous row.
	 */
	private CellStyle cellStyle = new CellStyle();

	@SuppressWarnings("rawtypes")
	public StripeTableModel(Vector<? extends Vector> data, Vector<?> columnNames)
	{
		super(data, columnNames);
	}

	public CellStyle getCellStyleAt(int rowIndex, int columnIndex)
	{
		cellStyle.setBackground(rowIndex % 2 == 0
				? StripeSortableTableModel.BACKGROUND1 : StripeSortableTableModel.BACKGROUND2);
		return cellStyle;
	}

	public boolean isCellStyleOn()
	{
		return true;
	}
}
