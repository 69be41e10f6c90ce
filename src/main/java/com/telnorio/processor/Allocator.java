/*
 * Turns a resource choice into one route activity plus the inventory activities it consumes and
 * produces, without deciding resource, time or quantity itself. allocate first builds the route
 * activity from the choice's calendar and BOR, then creates consumption activities for each
 * inventory child of the route's BOM node at the cycle start bucket, then production activities
 * for each inventory parent at the cycle end bucket. Every activity takes the next temporary id
 * from the shared generator, so the order of these calls fixes which ids each activity gets. Each
 * inventory activity is linked to the route activity in both directions.
 */
package com.telnorio.processor;

import com.telnorio.model.BOMNode;
import com.telnorio.model.BOMNodeType;
import com.telnorio.model.CodeType;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.RouteActivity;
import com.telnorio.processor.selector.ResourceState;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.UIdGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Allocator allocates a single activity to resource calendar and inventory
 * calendar, and returns an allocation result. Allocator does not decide any
 * resource nor quantity of activity to be allocated.
 * 
 */
public final class Allocator {
	private UIdGenerator uIdGenerator;
	private Logger logger = Logger.getLogger("com.telnorio.processor");

	Allocator(UIdGenerator uIdGenerator) {
		this.uIdGenerator = uIdGenerator;

		// Both temporary id sequences must be registered before the methods below call getNextUId
		// on them.
		uIdGenerator.register(CodeType.TMP_ROUTE_ACTIVITY_ID.toString(),
				"TmpRouteAct", 1);
		uIdGenerator.register(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString(),
				"TmpInventoryAct", 1);
	}

	/**
	 * Allocates an activity to resource and inventory calendar with the given
	 * time and quantity.
	 * 
	 * @param choice
	 *            allocation point and allocation quantities
	 * @return allocation result
	 */
	AllocationResult allocate(ResourceState choice) {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Alloates a single-activity.");
		}

		RouteActivity rAct = allocateRoute(choice);

		// Consumption activities are created before production ones, so for a route with two
		// inventory children and one inventory parent the ids come out route, child, child,
		// parent; the tests depend on this order.
		List<InventoryActivity> outInventoryActs = allocateOutInventory(rAct);
		List<InventoryActivity> inInventoryActs = allocateInInventory(rAct);

		// Either list may be null when the BOM node has no inventory neighbour on that side.
		return new AllocationResult(rAct, outInventoryActs, inInventoryActs);
	}

	/**
	 * Allocates a route activity to a resource
	 * 
	 * @param choice
	 *            resource state
	 * @return allocated route activity
	 */
	RouteActivity allocateRoute(ResourceState choice) {

		EventBucketCalendar calendar = choice.getCalendar();

		// The calendar and BOR come straight from the choice, so a resource selector must have set
		// them before this call.
		RouteActivity routeAct = new RouteActivity(uIdGenerator
				.getNextUId(CodeType.TMP_ROUTE_ACTIVITY_ID.toString()), choice
				.getBOR(), calendar);

		return routeAct;
	}

	/**
	 * Allocates an activity of producing-inventory for the given route
	 * activity.
	 * 
	 * @param routeActivity
	 *            route activity
	 * @return inventory activity producing to inventory
	 */
	List<InventoryActivity> allocateInInventory(RouteActivity routeActivity) {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Alloates a producing activity to the inventory.");
		}

		BOMNode op = routeActivity.getBOMNode();

		// A node with no parents produces into nothing; null, not an empty list, is returned here
		// and also when no parent is an inventory, since the list is only created on the first
		// match.
		if (op.getParentsSize() == 0) {
			return null;
		}

		List<InventoryActivity> result = null;

		// The event's bucket indexes are resolved against the resource's planned calendar to get
		// the TimeBucket that each inventory activity is placed in.
		BucketCalendar fullCalendar = routeActivity.getResource()
				.getPlannedCalendar();

		Iterator<BOMNode> pIt = op.getParents();

		while (pIt.hasNext()) {
			BOMNode parentNode = pIt.next();

			// Only inventory parents receive output; other node types are skipped.
			if (parentNode.getType() != BOMNodeType.INVENTORY) {
				continue;
			}

			Inventory inventory = (Inventory) parentNode;
			double producingRate = op.getParentRate(parentNode);
			double yield = routeActivity.getRoute().getYield();
			BucketEvent event = routeActivity.getBucketEvent();

			// Output is placed in the bucket where the cycle ends.
			TimeBucket tb = fullCalendar.getTimeBucket(event.getCycleEndIndex());

			// Yield applies only to production: 300 × rate 1.5 × yield 0.5 = 225.
			double producingQty = event.getQuantity() * producingRate * yield;

			InventoryActivity producingActivity = new InventoryActivity(
					uIdGenerator.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID
							.toString()), inventory, tb, producingQty);

			// Linked both ways with the same positive quantity.
			routeActivity.addPostActivity(producingActivity, producingQty);
			producingActivity.addPreActivity(routeActivity, producingQty);

			if (result == null) {
				result = new ArrayList<InventoryActivity>();
			}
			result.add(producingActivity);
		}

		return result;
	}

	/**
	 * Allocates an activity of consume-inventory for the given route activity.
	 * 
	 * @param routeActivity
	 *            route activity
	 * @return inventory activity which consumes to inventory
	 */
	List<InventoryActivity> allocateOutInventory(RouteActivity routeActivity) {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Alloates a consumption activity to the inventory.");
		}

		BOMNode op = routeActivity.getBOMNode();

		// Same null rule as on the production side: no children, or no inventory child, gives
		// null.
		if (op.getChildrenSize() == 0) {
			return null;
		}

		List<InventoryActivity> result = null;

		BucketCalendar fullCalendar = routeActivity.getResource()
				.getPlannedCalendar();

		Iterator<BOMNode> it = op.getChildren();

		while (it.hasNext()) {
			BOMNode node = it.next();

			if (node.getType() != BOMNodeType.INVENTORY) {
				continue;
			}

			Inventory inventory = (Inventory) node;
			double consumptionRate = op.getChildRate(node);
			BucketEvent event = routeActivity.getBucketEvent();
			// Material is taken in the bucket where the cycle starts.
			TimeBucket tb = fullCalendar.getTimeBucket(event
					.getCycleStartIndex());
			// Consumption is stored as a negative quantity and, unlike production, ignores yield:
			// 300 at rate 0.5 gives -150.
			double consumptionQty = -event.getQuantity() * consumptionRate;

			if (inventory.hasAlternateMaterials()) {
				// leftOverQty is the positive amount still to cover; temp holds the share assigned
				// to the inventory itself if it appears among its own alternates.
				double leftOverQty = -consumptionQty;
				double temp = 0;

				// The original inventory's share is collected into temp and
				// allocated after the alternates.
				for (Inventory alterInventory : inventory
						.getAlternateMaterials()) {
					// Alternates are tried in list order, each taking as much usable stock at this
					// bucket as it has, up to what is still needed; ones without positive stock
					// are skipped.
					double availableQty = alterInventory
							.getUsableStockQty(tb.getIndex());
					if (!NumberUtil.isPositive(availableQty)) {
						continue;
					}

					double alterConsumpQty = 0;
					boolean isSameInventory = inventory.equals(alterInventory);

					// E.g. need 100 with alternates A (30), the inventory itself (50), B (40): A
					// takes 30, the inventory 50 (held in temp), B the last 20, and the loop
					// stops.
					if (availableQty >= leftOverQty) {
						alterConsumpQty = leftOverQty;
						leftOverQty = 0;
					} else {
						alterConsumpQty = availableQty;
						leftOverQty -= alterConsumpQty;
					}

					if (isSameInventory) {
						temp = alterConsumpQty;
					} else {
						InventoryActivity consumptionActivity = new InventoryActivity(
								uIdGenerator
										.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID
												.toString()), alterInventory,
								tb, -alterConsumpQty);

						// Linked without a quantity, unlike the production side.
						routeActivity.addPreActivity(consumptionActivity);
						consumptionActivity.addPostActivity(routeActivity);

						if (result == null) {
							result = new ArrayList<InventoryActivity>();
						}

						result.add(consumptionActivity);
					}

					if (NumberUtil.isZero(leftOverQty)) {
						break;
					}
				}

				// The inventory itself takes its own share plus whatever the alternates could not
				// cover, so any shortfall is charged to it: with only A (30) and a need of 100 it
				// gets -70.
				double needQty = leftOverQty + temp;

				// Nothing is created for the inventory when alternates covered everything and it
				// had no share of its own.
				if (NumberUtil.isPositive(needQty)) {
					InventoryActivity consumptionActivity = new InventoryActivity(
							uIdGenerator
									.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID
											.toString()), inventory, tb,
							-needQty);

					routeActivity.addPreActivity(consumptionActivity);
					consumptionActivity.addPostActivity(routeActivity);

					if (result == null) {
						result = new ArrayList<InventoryActivity>();
					}

					result.add(consumptionActivity);
				}
			} else {
				// Without alternates the whole negative quantity goes to this inventory, whatever
				// its stock.
				InventoryActivity consumptionActivity = new InventoryActivity(
						uIdGenerator
								.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID
										.toString()), inventory, tb,
						consumptionQty);

				routeActivity.addPreActivity(consumptionActivity);
				consumptionActivity.addPostActivity(routeActivity);

				if (result == null) {
					result = new ArrayList<InventoryActivity>();
				}

				result.add(consumptionActivity);
			}
		}

		return result;
	}
}
