/*
 * Stand-in for JIDE Grids' Property (commercial, not served by any registry): a named row of a
 * PropertyTable with a category, a description and child rows that can be expanded.
 */
package com.jidesoft.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Property implements Serializable {
	private static final long serialVersionUID = 1L;

	protected Class<?> _type;

	private String name;
	private String category;
	private String description;
	private boolean expanded;
	private List<Property> children = new ArrayList<Property>();

	public Property(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public abstract Object getValue();

	public abstract void setValue(Object value);

	public abstract Class<?> getType();

	public void addChild(Property child) {
		children.add(child);
	}

	public List<Property> getChildren() {
		return children;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
