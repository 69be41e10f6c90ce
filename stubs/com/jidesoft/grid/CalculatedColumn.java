/*
 * Stand-in for JIDE Grids' CalculatedColumn (commercial, not served by any registry): one column of
 * a CalculatedTableModel, whose value for a row is worked out from the underlying table model.
 */
package com.jidesoft.grid;

public interface CalculatedColumn {

	String getName();

	Class<?> getType();

	Object getValueAt(int rowIndex);

	/** The columns of the underlying model the value is read from. */
	int[] getDependingColumns();
}
