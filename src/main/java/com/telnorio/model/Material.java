/*
 * A material: an Item whose type is always ItemType.MATERIAL, built through either of the Item
 * constructors.
 */
package com.telnorio.model;

public class Material extends Item {

	public Material(String id, double price, String description) {
		super(id, price, description);
	}

	public Material(String id, String name, double price, double weight, String description) {
		super(id, name, price, weight, description);
	}

	public ItemType getType() {
		return ItemType.MATERIAL;
	}
}
