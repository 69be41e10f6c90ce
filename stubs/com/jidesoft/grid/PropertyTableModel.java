/*
 * Stand-in for JIDE Grids' PropertyTableModel (commercial, not served by any registry): two
 * columns (name, value); the properties are grouped under one row per category, in the order the
 * categories first appear, and a property's children follow it while it is expanded.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class PropertyTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	/** One row: a category (property null) or a property, with its depth. */
	static class Row {
		String category;
		Property property;
		int level;

		Row(String category, Property property, int level) {
			this.category = category;
			this.property = property;
			this.level = level;
		}
	}

	private Map<String, List<Property>> categories = new LinkedHashMap<String, List<Property>>();
	private Map<String, Boolean> expandedCategories = new LinkedHashMap<String, Boolean>();
	private List<Row> rows = new ArrayList<Row>();

	public PropertyTableModel() {
		this(new ArrayList<Property>());
	}

	public PropertyTableModel(List<? extends Property> properties) {
		for (Property property : properties) {
			String category = property.getCategory() == null ? "" : property.getCategory();
			if (!categories.containsKey(category)) {
				categories.put(category, new ArrayList<Property>());
				expandedCategories.put(category, Boolean.FALSE);
			}
			categories.get(category).add(property);
		}
		refresh();
	}

	private void refresh() {
		rows.clear();
		for (String category : categories.keySet()) {
			rows.add(new Row(category, null, 0));
			if (expandedCategories.get(category)) {
				for (Property property : categories.get(category))
					addRows(property, 1);
			}
		}
		fireTableDataChanged();
	}

	private void addRows(Property property, int level) {
		rows.add(new Row(null, property, level));
		if (property.isExpanded()) {
			for (Property child : property.getChildren())
				addRows(child, level + 1);
		}
	}

	/** The property of a row, null for a category row. */
	public Property getPropertyAt(int row) {
		return rows.get(row).property;
	}

	public String getCategoryAt(int row) {
		return rows.get(row).category;
	}

	public int getLevelAt(int row) {
		return rows.get(row).level;
	}

	public boolean isExpandable(int row) {
		Property property = getPropertyAt(row);
		return property == null || !property.getChildren().isEmpty();
	}

	public boolean isExpanded(int row) {
		Property property = getPropertyAt(row);
		return property == null ? expandedCategories.get(getCategoryAt(row)) : property.isExpanded();
	}

	public void setExpanded(int row, boolean expanded) {
		Property property = getPropertyAt(row);
		if (property == null)
			expandedCategories.put(getCategoryAt(row), expanded);
		else
			property.setExpanded(expanded);
		refresh();
	}

	/** Expands the categories (level 1 only) or every row with children (all levels). */
	public void expand(boolean allLevels) {
		for (String category : categories.keySet()) {
			expandedCategories.put(category, Boolean.TRUE);
			if (allLevels) {
				for (Property property : categories.get(category))
					expandAll(property);
			}
		}
		refresh();
	}

	private void expandAll(Property property) {
		property.setExpanded(true);
		for (Property child : property.getChildren())
			expandAll(child);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return column == 0 ? "Name" : "Value";
	}

	public Object getValueAt(int row, int column) {
		Property property = getPropertyAt(row);
		if (property == null)
			return column == 0 ? getCategoryAt(row) : null;
		return column == 0 ? property.getName() : property.getValue();
	}
}
