/*
 * An item group that keeps its items in the order they are added and links each added item back to
 * itself.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup extends Model {
	private List<Item> items = new ArrayList<Item>();
	private String description;

	public ItemGroup(String id, String description) {
		super(id);
		this.description = description;
	}

	public List<Item> getItems() {
		return items;
	}

	/**
	 * The item is linked back to this group.
	 */
	void addItem(Item item) {
		items.add(item);
		item.setGroup(this);
	}
}
