package com.telnorio.server.rmi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A route node of the order tracking stream with its activity, period and quantity.
 */
public class RouteData implements OrderTrackable {
	private static final long serialVersionUID = 1L;

	private String actId;
	private String id;
	private String type;
	private String start;
	private String end;
	private double outQty;
	private double yield;
	private String resourceId;
	private List<OrderTrackable> parents = new ArrayList<OrderTrackable>();

	/**
	 * @param type ROUTE
	 */
	public RouteData(String actId, String id, String type, String start, String end, double outQty, double yield) {
		this.actId = actId;
		this.id = id;
		this.type = type;
		this.start = start;
		this.end = end;
		this.outQty = outQty;
		this.yield = yield;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public List<OrderTrackable> getParents() {
		return parents;
	}

	/**
	 * Adds a parent; a parent already linked is not added twice.
	 */
	public void setParent(OrderTrackable parent) {
		if (!parents.contains(parent))
			parents.add(parent);
	}

	public String getActId() {
		return actId;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public double getOutQty() {
		return outQty;
	}

	public void setOutQty(double outQty) {
		this.outQty = outQty;
	}

	/**
	 * The quantity going in: the output divided by the yield.
	 */
	public double getInQty() {
		return yield > 0 ? outQty / yield : outQty;
	}

	public double getYield() {
		return yield;
	}

	public void setYield(double yield) {
		this.yield = yield;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * The resource, if any, and the yield.
	 */
	public String getDescription() {
		return (resourceId == null ? "" : "Resource " + resourceId + ", ") + "Yield " + yield;
	}
}
