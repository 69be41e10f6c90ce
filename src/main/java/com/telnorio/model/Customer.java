/*
 * Customer model holding a priority, description and optional group; the constructor registers the
 * new customer with its group.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

public final class Customer extends Model {
	private int priority;
	private String description;
	private CustomerGroup group;

	public Customer(String id, CustomerGroup group, int priority, String description) {
		super(id);

		this.group = group;
		// A priority below 1 is treated as unset and is inherited from the group, or becomes
		// Integer.MAX_VALUE without a group; for example, 0 in a group of priority 3 gives 3.
		this.priority = (priority < 1 ? (group == null ? Integer.MAX_VALUE : group.getPriority()) : priority);
		this.description = description;

		if (group != null) {
			this.group.addCustomer(this);
		}
	}

	public int getPriority() {
		return priority;
	}

	public String getDescription() {
		return description;
	}

	public CustomerGroup getCustomerGroup() {
		return group;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;

		// Equality also requires equal Model state, then matching priority, description and group.
		if (super.equals(o) && o instanceof Customer) {
			Customer another = (Customer) o;

			return (another.priority == priority
					&& (another.description == null ? description == null
							: another.description.equals(description))
					&& (another.group == null ? group == null : another.group.equals(group)));
		} else {
			return false;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(getClass().getSimpleName()).append("(").append(getId()).append(")[Priority : ").append(priority)
				.append(", Description : ").append(description).append("]");

		return sb.toString();
	}
}
