/*
 * Holds one node of a serializable tree with an id, a type and text, plus an optional
 * comma-separated resource string and an item type set after construction. A tree is built by
 * calling addChild on parents, which appends children in call order. getChildren returns the
 * stored list itself, so changes made through it alter the node.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a BOM tree: an inventory or a route with its children.
 */
public class BOMData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String information;
	private String resources;
	private String itemType;
	private List<BOMData> children = new ArrayList<BOMData>();

	public BOMData(String id, String type, String information) {
		// With this constructor resources stays null, so getResources returns null for such a
		// node.
		this(id, type, information, null);
	}

	/**
	 * @param resources comma-separated resource ids of a route
	 */
	public BOMData(String id, String type, String information, String resources) {
		this.id = id;
		this.type = type;
		this.information = information;
		this.resources = resources;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getInformation() {
		return information;
	}

	public String getResources() {
		return resources;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void addChild(BOMData child) {
		children.add(child);
	}

	public List<BOMData> getChildren() {
		return children;
	}

	/**
	 * False for a new node, because children starts as an empty list rather than null.
	 */
	public boolean hasChild() {
		return !children.isEmpty();
	}

	/**
	 * Only the id is returned, so any Swing tree or list showing these nodes labels each one by
	 * its id.
	 */
	public String toString() {
		return id;
	}
}
