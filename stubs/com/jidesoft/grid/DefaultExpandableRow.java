/*
 * Stand-in for the JIDE grid class DefaultExpandableRow (commercial, not on any registry): a row
 * of a TreeTableModel with child rows that show while it is expanded. Subclasses give the values.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public class DefaultExpandableRow {
	private final List<DefaultExpandableRow> children = new ArrayList<DefaultExpandableRow>();
	private boolean expanded;

	/** The value shown in the column; none here. */
	public Object getValueAt(int columnIndex) {
		return null;
	}

	public void addChild(DefaultExpandableRow child) {
		children.add(child);
	}

	public List<DefaultExpandableRow> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
