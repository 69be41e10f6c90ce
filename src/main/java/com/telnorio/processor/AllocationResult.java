/*
 * Bundles one route activity with its outgoing and incoming inventory activities as a single
 * allocation outcome. Package-private methods read the parts, collect them into one list, or
 * register each with its route or inventory as a planning activity through addResultToNodes.
 * Either inventory list may be null and is then skipped. Equality and hash code cover all three
 * fields, and a null field is equal only to null.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.RouteActivity;
import com.telnorio.util.BucketEvent;

import java.util.ArrayList;
import java.util.List;

public final class AllocationResult {

	private RouteActivity routeAct;
	private List<InventoryActivity> outInventoryActs;
	private List<InventoryActivity> inInventoryActs;

	AllocationResult(RouteActivity routeActivity,
			List<InventoryActivity> outInventoryActs, List<InventoryActivity> inInventoryActs) {

		this.routeAct = routeActivity;
		this.outInventoryActs = outInventoryActs;
		this.inInventoryActs = inInventoryActs;

	}

	/**
	 * Registers every activity as planning, not planned, on its own node; routeAct must be
	 * non-null here.
	 */
	void addResultToNodes() {

		routeAct.getRoute().addPlanningActivity(routeAct);

		if (outInventoryActs != null) {
			for (InventoryActivity act : outInventoryActs) {
				act.getInventory().addPlanningActivity(act);
			}
		}

		if (inInventoryActs != null) {
			for (InventoryActivity act : inInventoryActs) {
				act.getInventory().addPlanningActivity(act);
			}
		}
	}

	BucketEvent getBucketEvent() {
		// Returns null when there is no route activity.
		return routeAct == null ? null : routeAct.getBucketEvent();
	}

	RouteActivity getRouteActivity() {
		return routeAct;
	}

	List<InventoryActivity> getOutInventoryActivities() {
		return outInventoryActs;
	}

	List<InventoryActivity> getInInventoryActivities() {
		return inInventoryActs;
	}

	/**
	 * Builds a fresh list with the route activity first, then the outgoing and then the incoming
	 * activities; a null routeAct is still added as a null element.
	 */
	List<AbstractActivity> getAllActivities() {

		List<AbstractActivity> allActs = new ArrayList<AbstractActivity>();

		allActs.add(routeAct);

		if (outInventoryActs != null) {
			allActs.addAll(outInventoryActs);
		}

		if (inInventoryActs != null) {
			allActs.addAll(inInventoryActs);
		}

		return allActs;

	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AllocationResult) {
			AllocationResult another = (AllocationResult) o;
			if ((another.routeAct == null ? routeAct == null : another.routeAct.equals(routeAct))
					&& (another.outInventoryActs == null ? outInventoryActs == null : another.outInventoryActs.equals(outInventoryActs))
					&& (another.inInventoryActs == null ? inInventoryActs == null : another.inInventoryActs.equals(inInventoryActs))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = routeAct == null ? 0 : routeAct.hashCode();
		// Null fields contribute 0, which matches equals treating two null fields as equal.
		result = 31 * result + (outInventoryActs == null ? 0 : outInventoryActs.hashCode());
		result = 31 * result + (inInventoryActs == null ? 0 : inInventoryActs.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// The route and outgoing activities come before the "), (" separator, and incoming
		// activities come after it.
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getName());
		sb.append("[");
		if (routeAct != null) {
			sb.append("(").append(routeAct).append(")");
		}
		if (outInventoryActs != null) {
			for (InventoryActivity act : outInventoryActs) {
				sb.append("(").append(act).append(")");
			}
		}
		sb.append("), (");
		if (inInventoryActs != null) {
			for (InventoryActivity act : inInventoryActs) {
				sb.append("(").append(act).append(")");
			}
		}
		sb.append(")]");
		return sb.toString();
	}

}
