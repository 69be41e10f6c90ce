package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Column names and rows of a report or master data table, handed to the client. Extra
 * settings (e.g. "type", "DynamicColumns") travel as string properties.
 */
public class TableDataModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private Vector<?> columnIdentifiers;
	private Vector<Vector<Object>> data;
	private Map<String, String> properties = new HashMap<String, String>();

	public TableDataModel() {
		this(null, new Vector<String>(), new Vector<Vector<Object>>());
	}

	public TableDataModel(Vector<?> columnIdentifiers, Vector<Vector<Object>> data) {
		this(null, columnIdentifiers, data);
	}

	public TableDataModel(String title, Vector<?> columnIdentifiers, Vector<Vector<Object>> data) {
		this.title = title;
		this.columnIdentifiers = columnIdentifiers;
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public Vector<?> getColumnIdentifiers() {
		return columnIdentifiers;
	}

	public Vector<Vector<Object>> getData() {
		return data;
	}

	/**
	 * True when there is at least one row.
	 */
	public boolean hasData() {
		return data != null && !data.isEmpty();
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}
}
