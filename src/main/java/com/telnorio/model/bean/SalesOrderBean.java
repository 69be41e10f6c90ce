/*
 * A serializable carrier of one sales order detail between server and client. Each field is a
 * plain property, and the numeric fields that take the unchanged marker start at -1, so a value
 * whose setter was never called reads as unchanged.
 */
package com.telnorio.model.bean;

import com.telnorio.util.TimeStamp;

import java.io.Serializable;

/**
 * Values of a sales order detail handed to the client. The numbers left at -1 and the dates left
 * null mean unchanged when the bean comes back to the server.
 */
public class SalesOrderBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String salesOrderId;
	private String cutomerId;
	private String itemId;
	private String type;
	/**
	 * -1 rather than 0, so that a requested quantity of 0 can still be sent as a real change.
	 */
	private double requestedQty = -1;
	private TimeStamp dueDate;
	/**
	 * Priority 0 stays a real value; -1 marks it as not set.
	 */
	private int priority = -1;
	private String deliveryPolicy;
	private TimeStamp dueDateFence;
	/**
	 * Starts at -1 for the same reason as the quantity, so an efficiency of 0 is still a real
	 * value.
	 */
	private double efficiency = -1;
	/**
	 * A boolean has no unset marker: it starts false, which reads the same as a false that was
	 * set.
	 */
	private boolean planable;
	private TimeStamp modifiedDueDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(String salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public String getCutomerId() {
		return cutomerId;
	}

	public void setCutomerId(String cutomerId) {
		this.cutomerId = cutomerId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getRequestedQty() {
		return requestedQty;
	}

	public void setRequestedQty(double requestedQty) {
		this.requestedQty = requestedQty;
	}

	public TimeStamp getDueDate() {
		return dueDate;
	}

	public void setDueDate(TimeStamp dueDate) {
		this.dueDate = dueDate;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getDeliveryPolicy() {
		return deliveryPolicy;
	}

	public void setDeliveryPolicy(String deliveryPolicy) {
		this.deliveryPolicy = deliveryPolicy;
	}

	public TimeStamp getDueDateFence() {
		return dueDateFence;
	}

	public void setDueDateFence(TimeStamp dueDateFence) {
		this.dueDateFence = dueDateFence;
	}

	public double getEfficiency() {
		return efficiency;
	}

	public void setEfficiency(double efficiency) {
		this.efficiency = efficiency;
	}

	public boolean getPlanable() {
		return planable;
	}

	public void setPlanable(boolean planable) {
		this.planable = planable;
	}

	public TimeStamp getModifiedDueDate() {
		return modifiedDueDate;
	}

	public void setModifiedDueDate(TimeStamp modifiedDueDate) {
		this.modifiedDueDate = modifiedDueDate;
	}
}
