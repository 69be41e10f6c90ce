/*
 * Stand-in for JIDE Grids' SingleColumn (commercial, not served by any registry): a column taking
 * one column of the underlying model, passed through a jide-oss ObjectGrouper (for example a date
 * grouper giving the year), or unchanged when the grouper is null.
 */
package com.jidesoft.grid;

import com.jidesoft.grouper.ObjectGrouper;

import javax.swing.table.TableModel;

public class SingleColumn extends AbstractCalculatedColumn {

	private static final long serialVersionUID = 1L;

	private int sourceColumn = -1;
	private ObjectGrouper grouper;

	public SingleColumn(TableModel model, String sourceColumnName, String name, ObjectGrouper grouper) {
		super(model, name, null);
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (model.getColumnName(i).equals(sourceColumnName)) {
				sourceColumn = i;
				break;
			}
		}
		if (sourceColumn == -1) {
			throw new IllegalArgumentException("No column " + sourceColumnName);
		}
		this.grouper = grouper;
	}

	@Override
	public Class<?> getType() {
		return grouper != null ? grouper.getType() : getActualModel().getColumnClass(sourceColumn);
	}

	public Object getValueAt(int rowIndex) {
		Object value = getActualModel().getValueAt(rowIndex, sourceColumn);
		return grouper != null ? grouper.getValue(value) : value;
	}

	public int[] getDependingColumns() {
		return new int[] { sourceColumn };
	}
}
