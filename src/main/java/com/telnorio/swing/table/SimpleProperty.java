/*
 * A JIDE grid property that keeps an arbitrary value in its own field; each constructor passes the
 * name up first, then stores the value and, when given, the category and description.
 */
package com.telnorio.swing.table;

import com.jidesoft.grid.Property;

public class SimpleProperty extends Property {
	private static final long serialVersionUID = -1012100920952103117L;

	private Object value;

	public SimpleProperty(final String name, Object value) {
		super(name);
		setValue(value);
	}

	public SimpleProperty(final String name, Object value, String category) {
		super(name);
		setValue(value);
		setCategory(category);
	}

	public SimpleProperty(final String name, Object value, String category,
			String desc) {
		super(name);
		setValue(value);
		setCategory(category);
		setDescription(desc);
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Reports the inherited _type field as it is, without deriving it from the stored value.
	 */
	public Class<?> getType() {
		return _type;
	}
}
