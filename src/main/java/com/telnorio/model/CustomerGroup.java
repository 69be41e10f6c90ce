/*
 * A customer group carrying a priority and a description, which collects its customers through a
 * package-private adder. Equality needs the Model base check to pass and then compares priority
 * and description.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.List;

public final class CustomerGroup extends Model {
	private int priority;
	private String description;
	private List<Customer> customers = new ArrayList<Customer>();

	public CustomerGroup(String id, int priority, String description) {
		super(id);

		this.priority = priority;
		this.description = description;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Only code in the model package can add customers; there is no duplicate check, so adding the
	 * same customer twice keeps it twice.
	 */
	void addCustomer(Customer customer) {
		customers.add(customer);
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;

		// Customers take no part in equality.
		if (super.equals(o) && o instanceof CustomerGroup) {
			CustomerGroup another = (CustomerGroup) o;

			// The description comparison treats two null descriptions as equal.
			return (another.priority == priority
					&& (another.description == null ? description == null
							: another.description.equals(description)));
		} else {
			return false;
		}
	}
}
