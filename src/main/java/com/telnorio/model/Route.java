/*
 * A route is a BOM node carrying a yield, a batch code and a set of BORs, each linking it to a
 * resource. Activities passed to it are only handled when they belong to this route; they are then
 * forwarded to the resource of the activity's BOR. When the route has alternate resources under a
 * proportion policy, that policy's quantities are kept in step, growing on add and shrinking on
 * clear. Child rates fall back to alternate materials when the asked-for inventory is not a direct
 * child.
 */
package com.telnorio.model;

import com.telnorio.model.policy.AlternatePolicyType;
import com.telnorio.model.policy.ProportionPolicy;
import com.telnorio.util.TimeBucket;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A route represents a process.
 */
public final class Route extends BOMNode {

	private final String batchCode;
	private double yield = 1.0D;		// 0.0 ~ 1.0
	/**
	 * A set, so adding an equal BOR again leaves the set unchanged and addBor returns false.
	 * BORs iterate in the order they were added, so a tie between alternates goes to the first.
	 */
	private Set<BOR> bors = new LinkedHashSet<BOR>(1);

	/**
	 * Delegates down the chain with a yield of 1.0, an empty batch code and a cost of 0.0.
	 */
	public Route(final String id, final String description) {
		this(id, 1.0D, description);
	}

	public Route(final String id, final double yield, final String description) {
		this(id, yield, "", description);
	}

	public Route(final String id, final double yield, final String batchCode, final String description) {
		this(id, yield, batchCode, 0.0D, description);
	}

	public Route(final String id, final double yield, final String batchCode, final double cost, final String description) {
		super(id, cost, description);
		// Both ends of the range are accepted, so 0.0 and 1.0 pass while 1.2 or -0.1 throw.
		if (yield < 0.0D || yield > 1.0D) {
			throw new IllegalArgumentException("Incorrect yield value: " + yield);
		}
		this.yield = yield;
		this.batchCode = batchCode;
	}

	@Override
	public BOMNodeType getType() {
		return BOMNodeType.ROUTE;
	}

	public String getBatchCode() {
		return batchCode;
	}

	/**
	 * Sums what each BOR's resource reports as allocated in the bucket, e.g. two BORs whose
	 * resources report 3 and 5 give 8.
	 */
	public double getAllocedQty(final TimeBucket tb) {
		double usedQty = 0.0D;
		for (BOR bor : getBors()) {
			usedQty += bor.getResource().getAllocatedQty(tb);
		}
		return usedQty;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getYield() {
		return yield;
	}

	/**
	 * Returns <tt>true</tt> if this node has two or more BOR.
	 *
	 * @return <tt>true</tt> if this node has two or more BOR
	 */
	public boolean hasAlternateResources() {
		if (bors.size() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * The set itself is returned, not a copy, so changes made by callers alter this route's BORs.
	 */
	public Set<BOR> getBors() {
		return bors;
	}

	/**
	 * A null resource returns null without scanning; otherwise the first BOR in insertion order
	 * whose resource is equal wins.
	 */
	public BOR getBor(final AbstractResource resource) {
		if (resource != null) {
			for (BOR bor : getBors()) {
				if (bor.getResource().equals(resource)) {
					return bor;
				}
			}
		}
		return null;
	}

	public boolean addBor(final BOR bor) {
		return bors.add(bor);
	}

	/**
	 * Adds a planned activity into this route and resource.
	 *
	 * @param activity activity
	 */
	public void addPlannedActivity(final RouteActivity activity) {
		// Activities of another route are ignored without error; equality here includes the batch
		// code.
		if (this.equals(activity.getRoute())) {
			activity.getResource().addPlannedActivity(activity);
			updateAlternatePolicyValue(activity, true);
		}
	}

	/**
	 * Adds a planning activity into this route and resource.
	 *
	 * @param activity activity
	 */
	public void addPlanningActivity(final RouteActivity activity) {
		if (this.equals(activity.getRoute())) {
			activity.getResource().addPlanningActivity(activity);
			updateAlternatePolicyValue(activity, true);
		}
	}

	@Override
	public void clear(final AbstractActivity activity) {
		// The cast assumes any activity whose BOM node is this route is a RouteActivity.
		if (this.equals(activity.getBOMNode())) {
			RouteActivity rAct = (RouteActivity) activity;
			rAct.getResource().clearActivity(activity);
			// Passing false subtracts the quantity, undoing what addPlannedActivity or
			// addPlanningActivity added.
			updateAlternatePolicyValue(rAct, false);
		}
	}

	@Override
	public void confirm(final AbstractActivity activity) {
		if (this.equals(activity.getBOMNode())) {
			((RouteActivity) activity).getResource().confirmActivity(activity);
		}
	}

	private void updateAlternatePolicyValue(final RouteActivity act, final boolean isAdd) {
		// Needs more than one BOR, a policy and the PROPORTION type; e.g. adding an activity of 40
		// calls updateQties(bor, 40) and clearing it later calls updateQties(bor, -40).
		if (hasAlternateResources() && getAlternatePolicy() != null && getAlternatePolicy().getType() == AlternatePolicyType.PROPORTION) {
			ProportionPolicy pPolicy = (ProportionPolicy) getAlternatePolicy();
			pPolicy.updateQties(act.getBOR(), isAdd ? act.getQuantity() : -act.getQuantity());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getChildRate(final BOMNode child) {
		// A leaf route has no children, so every child rate is 1.0.
		if (isLeaf()) {
			return 1.0D;
		} else {
			// When the inventory is not a direct child, its alternate materials are tried in
			// iteration order and the index of the first one found among the children is used.
			int foundIdx = children.indexOf(child);
			if (foundIdx == -1 && child.getType().isInventory()) {
				Inventory inventory = (Inventory) child;
				if (inventory.hasAlternateMaterials()) {
					Iterator iterator = inventory.getAlternateMaterials().iterator();
					while (iterator.hasNext()) {
						Inventory alterInven = (Inventory) iterator.next();
						foundIdx = children.indexOf(alterInven);
						if (foundIdx != -1) {
							break;
						}
					}
				}
			}
			return getChildRate(foundIdx);
		}
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Routes equal under the superclass still differ when their batch codes differ.
		if (super.equals(o) && o instanceof Route) {
			final Route another = (Route) o;
			if (another.batchCode.equals(batchCode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Only the class name and id are printed, e.g. Route(R1).
		sb.append(this.getClass().getSimpleName()).append("(").append(getId()).append(")");
		return sb.toString();
	}
}
