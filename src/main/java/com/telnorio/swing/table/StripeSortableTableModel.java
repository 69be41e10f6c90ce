package com.telnorio.swing.table;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;

import javax.swing.table.TableModel;

/**
 * A sortable model whose rows alternate between two backgrounds.
 */
public class StripeSortableTableModel extends SortableTableModel implements StyleModel
{
	private static final long serialVersionUID = 1L;

	protected static final Color BACKGROUND1 = new Color(253, 253, 244);
	protected static final Color BACKGROUND2 = new Color(230, 230, 255);

	/**
	 * One style object serves every cell, so subclasses reset what they change.
	 */
	protected CellStyle cellStyle = new CellStyle();

	public StripeSortableTableModel(TableModel model)
	{
		super(model);
	}

	public CellStyle getCellStyleAt(int rowIndex, int columnIndex)
	{
		cellStyle.setBackground(rowIndex % 2 == 0 ? BACKGROUND1 : BACKGROUND2);
		return cellStyle;
	}

	public boolean isCellStyleOn()
	{
		return true;
	}
}
