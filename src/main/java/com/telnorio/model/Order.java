/*
 * Base type for planned orders, holding the requested quantity, priority, due date, an optional
 * due-date fence, netting data and assigned resource ids. Netting records which inventory
 * activities cover part of the order. addNettingQty fills a list of activities and a map from
 * activity id to quantity, and getQtyAfterNetting subtracts the summed map from the requested
 * quantity. Orders sort by due date, then requested quantity, then id.
 */
package com.telnorio.model;

import com.telnorio.util.Model;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Order extends Model implements ProblemCause {

	static final String TYPE_SO = "Sales Order";
	static final String TYPE_PO = "Production Order";

	private double requestedQty;
	private int priority;
	private TimeStamp possibleStartTime;
	private TimeStamp dueDate;
	private TimeStamp dueDateFence;

	/**
	 * The list and map are created together in addNettingQty and dropped together in clear, so a
	 * null list means no netting has been recorded.
	 */
	private List<InventoryActivity> stocks;
	private Map<String, Double> stockUsage;

	private double efficiency = 1.0;
	private Set<String> assignedResources;

	private boolean planable = true;

	public Order(String id, int priority, TimeStamp dueDate, TimeStamp dueDateFence, double requestedQty) {
		super(id);
		this.dueDate = dueDate;
		this.dueDateFence = dueDateFence;
		this.requestedQty = requestedQty;
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Zero and negative values are ignored and the old value is kept; setRequestedQty and
	 * setEfficiency follow the same rule.
	 */
	public void setPriority(int newPriority) {
		if (newPriority > 0) {
			this.priority = newPriority;
		}
	}

	public TimeStamp getPossibleStartTime() {
		return possibleStartTime;
	}

	public void setPossibleStartTime(TimeStamp pst) {
		possibleStartTime = pst;
	}

	public TimeStamp getDueDate() {
		return dueDate;
	}

	public void setDueDate(TimeStamp newDueDate) {
		this.dueDate = newDueDate;
	}

	public boolean hasDueDateFence() {
		if (dueDateFence != null) {
			return true;
		} else
			return false;
	}

	public TimeStamp getDueDateFence() {
		return dueDateFence;
	}

	public void setDueDateFence(TimeStamp newDueDateFence) {
		this.dueDateFence = newDueDateFence;
	}

	public double getRequestedQty() {
		return this.requestedQty;
	}

	public void setRequestedQty(double newRequestedQty) {
		if (newRequestedQty > 0) {
			this.requestedQty = newRequestedQty;
		}
	}

	public double getEfficiency() {
		return efficiency;
	}

	public void setEfficiency(double newEfficiency) {
		if (newEfficiency > 0) {
			this.efficiency = newEfficiency;
		}
	}

	public List<InventoryActivity> getNettingActivities() {
		return stocks;
	}

	public boolean hasNettingPlan() {
		if (stocks != null && stocks.size() > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Example: 100 requested, with 30 and 20 netted from two activities, gives 50; the result goes
	 * negative if netting exceeds the request.
	 */
	public double getQtyAfterNetting() {
		return (getRequestedQty() - getNettingQty());
	}

	/**
	 * Only the list is checked for null, which works because the list and map always appear and
	 * vanish together.
	 */
	public double getNettingQty() {
		if (stocks == null)
			return 0d;
		double nettedQty = 0;
		for (Double value : stockUsage.values()) {
			nettedQty += value;
		}
		return nettedQty;
	}

	/**
	 * Adding the same activity twice puts it in the list twice but overwrites its map entry, so
	 * only the last quantity counts toward the netted total.
	 */
	public void addNettingQty(InventoryActivity activity, double nettingQty) {
		if (stocks == null) {
			stocks = new ArrayList<InventoryActivity>();
		}
		if (stockUsage == null) {
			stockUsage = new HashMap<String, Double>();
		}
		stocks.add(activity);
		stockUsage.put(activity.getId(), nettingQty);
	}

	public boolean hasAssignedResource() {
		return (assignedResources != null && assignedResources.size() > 0);
	}

	/**
	 * Returns the live set, or null if no resource has ever been assigned.
	 */
	public Set<String> getAssingedResources() {
		return this.assignedResources;
	}

	public boolean containsAssignedResource(AbstractResource resource) {
		return assignedResources == null ? false : assignedResources.contains(resource.getId());
	}

	public void addAssignedResource(String resourceId) {
		if (assignedResources == null) {
			this.assignedResources = new HashSet<String>();
		}
		this.assignedResources.add(resourceId);
	}

	public void addAssignedResources(Set<String> resourceIds) {
		if (resourceIds != null) {
			if (assignedResources == null) {
				this.assignedResources = new HashSet<String>();
			}
			this.assignedResources.addAll(resourceIds);
		}
	}

	public abstract Product getProductionProduct();

	public boolean isPlanable() {
		return this.planable;
	}

	public void setPlanable(boolean planable) {
		this.planable = planable;
	}

	public void addActivity(AbstractActivity activity) {

	}

	public void clear() {
		stocks = null;
		stockUsage = null;
	}

	/**
	 * Removes the first occurrence of the activity from the list and its quantity by id, so the
	 * netted total drops by that quantity.
	 */
	public void clear(AbstractActivity activity) {
		if (stocks != null) {
			stocks.remove(activity);
		}
		if (stockUsage != null) {
			stockUsage.remove(activity.getId());
		}
	}

	/**
	 * dueDate.compareTo is called without a null check, so both orders need a due date. Any other
	 * Model is ordered by Model's own rule.
	 */
	public int compareTo(Model o) {
		if (o instanceof Order) {
			Order another = (Order) o;

			int result = dueDate.compareTo(another.dueDate);
			if (result == 0) {
				result = requestedQty < another.requestedQty ? -1 : (requestedQty == another.requestedQty ? 0 : 1);
			}
			if (result == 0) {
				result = id.compareTo(another.id);
			}
			return result;
		} else {
			return super.compareTo(o);
		}
	}

	/**
	 * Compares priority, quantities, efficiency, due date, fence and netting data on top of
	 * Model's equality; start time, assigned resources and planable are not compared.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (super.equals(o) && o instanceof Order) {
			Order another = (Order) o;

			return (another.priority == this.priority && another.requestedQty == this.requestedQty
					&& another.efficiency == this.efficiency
					&& (another.dueDate == null ? this.dueDate == null : (another.dueDate).equals(this.dueDate))
					&& (another.stocks == null ? this.stocks == null : (another.stocks).equals(this.stocks))
					&& (another.stockUsage == null ? this.stockUsage == null
							: (another.stockUsage).equals(this.stockUsage))
					&& (another.dueDateFence == null ? this.dueDateFence == null
							: (another.dueDateFence).equals(this.dueDateFence)));
		}
		return false;
	}
}
