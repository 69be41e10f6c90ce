/*
 * Stand-in for JIDE Grids' AbstractCalculatedColumn (commercial, not served by any registry): a
 * named, typed CalculatedColumn over an underlying table model; subclasses give the value.
 */
package com.jidesoft.grid;

import java.io.Serializable;

import javax.swing.table.TableModel;

public abstract class AbstractCalculatedColumn implements CalculatedColumn, Serializable {

	private static final long serialVersionUID = 1L;

	private TableModel model;
	private String name;
	private Class<?> type;

	public AbstractCalculatedColumn(TableModel model, String name, Class<?> type) {
		this.model = model;
		this.name = name;
		this.type = type;
	}

	protected TableModel getActualModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}
}
