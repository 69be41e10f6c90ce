package com.telnorio.model;

import com.telnorio.util.Model;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.List;

public final class SalesOrder extends Model implements ProblemCause {

	private int priority;
	private DeliveryPolicyType deliveryPolicy;
	private String description;
	private Customer customer;
	private SalesOrg salesOrg;

	private List<SalesOrderDetail> orders = new ArrayList<SalesOrderDetail>();

	public SalesOrder(final String id, final Customer customer, final int priority,
			final DeliveryPolicyType deliveryPolicy, final String description) {
		super(id);
		this.customer = customer;
		// Any priority below 1 is stored as Integer.MAX_VALUE. setPriority stores its argument as
		// given, without this mapping.
		this.priority = (priority < 1) ? Integer.MAX_VALUE : priority;
		this.deliveryPolicy = deliveryPolicy;
		this.description = description;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public DeliveryPolicyType getDeliveryPolicy() {
		return this.deliveryPolicy;
	}

	public void setDeliveryPolicy(DeliveryPolicyType newDeliveryPolicy) {
		this.deliveryPolicy = newDeliveryPolicy;
	}

	public String getDescription() {
		return description;
	}

	public Customer getCustomer() {
		return customer;
	}

	public boolean hasSalesOrg() {
		if (salesOrg != null) {
			return true;
		}
		return false;
	}

	public SalesOrg getSalesOrg() {
		return salesOrg;
	}

	void setSalesOrg(final SalesOrg salesOrg) {
		this.salesOrg = salesOrg;
	}

	/**
	 * Set a customer
	 *
	 * @param customer Customer of the order
	 */
	public void setCustomer(final Customer customer) {
		this.customer = customer;
	}

	/**
	 * Duplicates are detected with SalesOrderDetail.equals in a linear scan. An equal detail is
	 * not added twice.
	 */
	void addOrder(final SalesOrderDetail order) {
		if (!orders.contains(order)) {
			orders.add(order);
		}
	}

	public List<SalesOrderDetail> getOrders() {
		return orders;
	}

	/**
	 * Returns the first detail matching both product and due date, or null if none matches.
	 */
	public SalesOrderDetail getOrder(final SalesProduct product, final TimeStamp duedate) {
		for (SalesOrderDetail soDetail : orders) {
			if (soDetail.getSalesProduct().equals(product) && soDetail.getDueDate().equals(duedate)) {
				return soDetail;
			}
		}
		return null;
	}

	/**
	 * Indicates whether some other object (given order) is "equal to" this one.
	 * <p>
	 * This implementation first checks to see if this is same object as the
	 * obj argument. Then, checks if the given order has same values.
	 * </p>
	 *
	 * @param o the object to compare this order against
	 * @return <code>true</code> if the given object is equivalent to this order,
	 *			<code>false</code> otherwise.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Equality includes the detail list. Each new SalesOrderDetail adds itself here, so
		// creating one changes how this order compares. salesOrg is not compared.
		if (super.equals(o) && o instanceof SalesOrder) {
			final SalesOrder another = (SalesOrder) o;
			if (another.priority == priority
					&& ((another.deliveryPolicy == null) ? deliveryPolicy == null : another.deliveryPolicy
							.equals(deliveryPolicy))
					&& ((another.description == null) ? description == null : another.description.equals(description))
					&& ((another.customer == null) ? customer == null : another.customer.equals(customer))
					&& another.orders.equals(orders)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName())
			.append("(").append(getId()).append(")[")
				.append("Priority: ").append(getPriority())
				.append(", Shipping Policy: ").append(getDeliveryPolicy())
				.append(", Customer: ").append((customer == null) ? null : customer.getId())
				.append(", Description: ").append(description)
			.append("]");
		return sb.toString();
	}
}
