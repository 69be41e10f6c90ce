/*
 * A serializable carrier of one production order's values for the client: the ids, the requested
 * and planned quantities and dates, the priority and the planning settings, each a plain field
 * with a setter. Unlike SalesOrderBean it has no unchanged markers: the numbers start at zero and
 * the dates and strings at null.
 */
package com.telnorio.model.bean;

import com.telnorio.util.TimeStamp;

import java.io.Serializable;

/**
 * Values of a production order handed to the client.
 */
public class ProductionOrderBean implements Serializable {
	/**
	 * Declared so that server and client use the same stream id for this class, without one being
	 * computed from the class's members.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String itemId;
	private TimeStamp dueDate;
	private TimeStamp dueDateFence;
	private double requestedQty;
	private TimeStamp plannedDate;
	private double plannedQty;
	private int priority;
	private String type;
	private double efficiency;
	private boolean planable;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public TimeStamp getDueDate() {
		return dueDate;
	}

	public void setDueDate(TimeStamp dueDate) {
		this.dueDate = dueDate;
	}

	public void setDueDateFence(TimeStamp dueDateFence) {
		this.dueDateFence = dueDateFence;
	}

	public double getRequestedQty() {
		return requestedQty;
	}

	public void setRequestedQty(double requestedQty) {
		this.requestedQty = requestedQty;
	}

	public TimeStamp getPlannedDate() {
		return plannedDate;
	}

	public void setPlannedDate(TimeStamp plannedDate) {
		this.plannedDate = plannedDate;
	}

	public double getPlannedQty() {
		return plannedQty;
	}

	public void setPlannedQty(double plannedQty) {
		this.plannedQty = plannedQty;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setEfficiency(double efficiency) {
		this.efficiency = efficiency;
	}

	public void setPlanable(boolean planable) {
		this.planable = planable;
	}
}
