package com.telnorio.model;

import com.telnorio.model.bean.Beanable;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.List;

public final class SalesOrderDetail extends Order implements Beanable<SalesOrderBean>{

	private final SalesProduct salesProduct;
	private final SalesOrder salesOrder;
	private DeliveryPolicyType deliveryPolicy;
	private List<InventoryActivity> deliveries;
	private List<Double> deliveryQties;

	/**
	 * Creates a SalesOrderDetail with a specified salesOrder, salesProduct, priority, due date, due date fence and requested quantity.
	 * <p>
	 * This implementation generates ID of the sales order detail from a sales order ID, a product ID and date/time.
	 * It takes the shipping policy of the sales order, and the sales order priority when the given priority is less than 1.
	 * </p>
	 *
	 * @param salesOrder sales order
	 * @param salesProduct sales product
	 * @param priority priority(or precedence) of this sales order detail
	 * @param duedate the duedate of this sales order detail
	 * @param duedateFence the duedate fence of this sales order detail.
	 * @param requestedQty the requested quantity of this sales order detail.
	 */
	public SalesOrderDetail(final SalesOrder salesOrder, final SalesProduct salesProduct, final int priority,
			final TimeStamp duedate, final TimeStamp duedateFence, final double requestedQty) {
		// The delivery policy is copied from the sales order at construction, so salesOrder must
		// be non-null here.
		this(salesOrder, salesProduct, priority, salesOrder.getDeliveryPolicy(), duedate, duedateFence, requestedQty);
	}

	/**
	 * Creates a SalesOrderDetail with specified salesOrder, salesProduct, priority,
	 * deliveryPolicy, due date, due date fence and requested quantity.
	 * <p>
	 * This implementation generates ID of the sales order detail from a sales order ID, a product ID and date/time.
	 * </p>
	 *
	 * @param salesOrder sales order
	 * @param salesProduct sales product
	 * @param priority priority(or precedence) of this sales order detail
	 * @param deliveryPolicy delivery policy type of this sales order detail
	 * @param duedate the duedate of this sales order detail
	 * @param duedateFence the duedate fence of this sales order detail.
	 * @param qty the requested quantity of this sales order detail.
	 */
	public SalesOrderDetail(final SalesOrder salesOrder, final SalesProduct salesProduct, final int priority,
			final DeliveryPolicyType deliveryPolicy, final TimeStamp duedate, final TimeStamp duedateFence,
			final double qty) {
		// createId reads salesOrder, salesProduct and duedate, so all three must be non-null.
		super(createId(salesOrder, salesProduct, duedate), checkPriority(salesOrder, priority), duedate, duedateFence, qty);
		this.salesOrder = salesOrder;
		this.salesProduct = salesProduct;
		this.deliveryPolicy = deliveryPolicy;
		// Registration comes after the fields are assigned, because addOrder's duplicate check
		// calls equals, which reads salesProduct and deliveryPolicy.
		if (salesOrder != null) {
			this.salesOrder.addOrder(this);
		}
	}

	public static String createId(final SalesOrder salesOrder, final SalesProduct salesProduct, final TimeStamp duedate) {
		// E.g. order "SO1" and product "P1" give "SO1:P1:" followed by duedate.toPartialString().
		return salesOrder.getId() + ":" + salesProduct.getId() + ":" + duedate.toPartialString();
	}

	private void updateID() {
		id = createId(getSalesOrder(), getSalesProduct(), getDueDate());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDueDate(final TimeStamp newDueDate) {
		// The due date is part of the ID, so the ID is rebuilt after every change. This also
		// replaces any value given through setId.
		super.setDueDate(newDueDate);
		updateID();
	}

	private static int checkPriority(final SalesOrder salesOrder, final int priority) {
		// A priority below 1 falls back to the sales order's priority, or Integer.MAX_VALUE
		// without an order. E.g. priority 0 on an order of priority 3 gives 3.
		return (priority < 1) ? ((salesOrder == null) ? Integer.MAX_VALUE : salesOrder.getPriority()) : priority;
	}

	public String getDescription(){
		return this.salesOrder.getDescription();
	}

	public void setId(final String newId) {
		this.id = newId;
	}

	public SalesProduct getSalesProduct() {
		return salesProduct;
	}

	@Override
	public Product getProductionProduct() {
		return (salesProduct == null) ? null : salesProduct.getProductionProduct();
	}

	/**
	 * Returns a sales order which includes this sales order detail.
	 *
	 * @return a sales order
	 */
	public SalesOrder getSalesOrder() {
		return salesOrder;
	}

	/**
	 * Returns the type of shipping policy.
	 * <p>
	 * If this sales order detail has null of shipping policy type,
	 * returned type is same value of the sales order of this sales order detail.
	 * </p>
	 *
	 * @return DeliveryPolicyType the type of shipping policy
	 *
	 * @see DeliveryPolicyType
	 */
	public DeliveryPolicyType getDeliveryPolicy() {
		// A null policy is read from the sales order on each call, so later changes to the order's
		// policy show through.
		if (deliveryPolicy == null) {
			return salesOrder.getDeliveryPolicy();
		}
		return deliveryPolicy;
	}

	public void setDeliveryPolicy(final DeliveryPolicyType newDeliveryPolicy) {
		this.deliveryPolicy = newDeliveryPolicy;
	}

	/**
	 * Checks this order has the shipping plan.
	 *
	 * @return indicates this order has the shipping plan
	 */
	public boolean hasDeliveryPlan() {
		if (deliveries != null && deliveries.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 *  Returns a list of shipping activities.
	 *
	 *  @return a list of shipping activities
	 *
	 *  @see InventoryActivity
	 */
	public List<InventoryActivity> getDeliveryActivities() {
		return deliveries;
	}

	/**
	 * Adds a shipping activity.
	 *
	 * @param activity addable shipping activity
	 * @param qty quantity of the activity.
	 *
	 * @see InventoryActivity
	 */
	public void addDelivery(final InventoryActivity activity, final double qty) {
		// Both lists are created lazily and stay parallel by index, so the quantity at position i
		// belongs to the activity at position i. The same activity may be added more than once.
		if (deliveries == null) {
			deliveries = new ArrayList<InventoryActivity>();
		}
		if (deliveryQties == null) {
			deliveryQties = new ArrayList<Double>();
		}
		deliveries.add(activity);
		deliveryQties.add(qty);
	}

	/**
	 * Returns total quantity of the shipping activities in this order.
	 *
	 * @return total quantity of the shipping activities
	 */
	public double getTotalDeliveryQty() {
		// The total sums the quantities passed to addDelivery, not the activities' own quantities.
		// E.g. deliveries of 40 and 60 give 100.
		if (!hasDeliveryPlan()) {
			return 0.0D;
		}
		double totalDeliveryQty = 0.0D;
		for (Double deliveryQty : deliveryQties) {
			totalDeliveryQty += deliveryQty;
		}
		return totalDeliveryQty;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		super.clear();
		// Setting both lists to null makes hasDeliveryPlan false and the total 0.0.
		deliveries = null;
		deliveryQties = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear(final AbstractActivity activity) {
		super.clear(activity);
		if (deliveries != null) {
			// The int index selects List.remove(int), not remove(Object). Quantity is removed
			// first at the activity's index to keep the lists aligned, and only the first
			// occurrence is removed.
			int index = deliveries.indexOf(activity);
			if (index != -1) {
				deliveryQties.remove(index);
				deliveries.remove(activity);
			}
		}
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (super.equals(o) && o instanceof SalesOrderDetail) {
			final SalesOrderDetail another = (SalesOrderDetail) o;
			// The stored deliveryPolicy field is compared, not the value inherited from the sales
			// order. deliveryQties is not compared.
			if (((another.deliveryPolicy == null) ? deliveryPolicy == null : another.deliveryPolicy
													.equals(deliveryPolicy))
				&& another.salesProduct.equals(salesProduct)
				&& ((another.deliveries == null) ? deliveries == null : another.deliveries.equals(deliveries))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName()).append("(").append(this.getId())
			.append(")[").append("Sales Product: ").append(salesProduct.getId())
				.append(", Priority: ").append(this.getPriority())
				.append(", Duedate: ").append(this.getDueDate())
				.append(", Duedate Fence: ").append(this.getDueDateFence())
				.append(", Quantity: ")
				.append(this.getRequestedQty()).append("]");
		return sb.toString();
	}

	/**
	 *
	 * Convert a core data
	 *
	 * @return a data transfer(converted) object
	 */
	@Override
	public SalesOrderBean getBean() {
		SalesOrderBean bean = new SalesOrderBean();
		bean.setId(this.getId());
		bean.setSalesOrderId(this.getSalesOrder().getId());
		Customer customer = this.getSalesOrder().getCustomer();
		if (customer != null) {
			bean.setCutomerId(this.getSalesOrder().getCustomer().getId());
		}
		bean.setItemId(this.getSalesProduct().getId());
		bean.setType("Sales Order");
		bean.setRequestedQty(this.getRequestedQty());
		bean.setDueDate(this.getDueDate());
		bean.setPriority(this.getPriority());
		// Uses the inherited policy when this detail has none of its own.
		bean.setDeliveryPolicy(this.getDeliveryPolicy().toString());
		bean.setDueDateFence(this.getDueDateFence());
		bean.setEfficiency(this.getEfficiency());
		bean.setPlanable(this.isPlanable());
		return bean;
	}
}
