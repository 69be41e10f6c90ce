/*
 * Keeps an item's identity, name, price, weight, description and optional group, and turns a
 * quantity into capacity volume through a per-item unit. Weight and group can be changed only by
 * code in the same package.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

public class Item extends Model {

	private String name;
	private double price;
	private double weight;
	private String description;
	private ItemGroup group;
	private double volumeUnit;

	public Item(String id, double price, String description) {
		// The short form uses the id as the name too and sets the weight to 0.
		this(id, id, price, 0, description);
	}

	public Item(String id, String name, double price, double weight,
			String description) {
		super(id);

		this.name = name;
		this.price = price;

		this.weight = weight;
		this.description = description;
	}

	public ItemType getType() {
		return ItemType.ITEM;
	}

	public String getName() {
		return this.name;
	}

	public double getPrice() {
		return this.price;
	}

	public double getWeight() {
		return this.weight;
	}

	void setWeight(double weight) {
		this.weight = weight;
	}

	public String getDescription() {
		return this.description;
	}

	public ItemGroup getGroup() {
		return this.group;
	}

	public boolean hasGroup() {
		if (this.group != null)
			return true;
		return false;
	}

	void setGroup(ItemGroup group) {
		this.group = group;
	}

	/**
	 * Returns volume used by "qty" of this item.<br>
	 * It is used to check capacity constraints at operations.<br>
	 * <br>
	 * e.g) Line speed : unit/hour -> volume : kg/hour<br>
	 */
	public double convertVolume(double qty) {
		// A unit of zero or below gives volume 0 instead of dividing, and 0 is the default when
		// setVolumeUnit was never called; with unit 4, qty 10 gives 2.5.
		if (volumeUnit > 0d)
			return qty / volumeUnit;

		return 0d;
	}

	/**
	 * Sets a unit volume.<br>
	 * It is used to convert qty -> volume
	 */
	public void setVolumeUnit(double volumeUnit) {
		this.volumeUnit = volumeUnit;
	}

	public double getVolumeUnit() {
		return this.volumeUnit;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;

		// Adds a null-safe description match to Model's check; name, price, weight, group and
		// volume unit are not compared.
		if (super.equals(o) && o instanceof Item) {
			Item another = (Item) o;
			return (another.description == null ? description == null
					: another.description.equals(description));
		}

		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName()).append("(").append(getId())
				.append(")").append("[Price: ").append(this.price).append(
						", Desc: ").append(this.description).append("]");
		return sb.toString();
	}
}
