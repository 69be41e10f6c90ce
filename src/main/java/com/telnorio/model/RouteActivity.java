/*
 * An activity that runs a route on one resource, reached through its BOR; route and resource are
 * read from the BOR on every call, so setBOR changes both. Quantities, used values, buckets and
 * cycle indexes all come from the event bucket calendar. The validate method moves the linked
 * inventory activities onto the cycle's start and end buckets. The movable-index methods bound how
 * far this activity may shift: no earlier than the latest predecessor end and no later than the
 * earliest successor start.
 */
package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.Model;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

/**
 * An activity performed by a resource on a route.
 */
public class RouteActivity extends AbstractActivity {

	private BOR bor;
	public boolean removableBatchGroup = true;
	private EventBucketCalendar calendar;
	/**
	 * Only changed through setCalendarChanged; nothing in this class sets it when the calendar is
	 * replaced.
	 */
	private boolean isCalendarChanged;

	public RouteActivity(final String id, final BOR bor, final EventBucketCalendar calendar) {
		this(id, bor, calendar, ActivityType.R_NORMAL);
	}

	public RouteActivity(final String id, final BOR bor, final EventBucketCalendar calendar, final ActivityType type) {
		super(id, bor.getRoute(), type);
		this.bor = bor;
		// A null calendar is replaced with an empty one, so the delegating getters never need a
		// null check.
		this.calendar = (calendar == null) ? new EventBucketCalendar() : calendar;
	}

	public BOR getBOR() {
		return bor;
	}

	public void setBOR(final BOR newBor) {
		bor = newBor;	// this method does not check a BOR validation
	}

	public Route getRoute() {
		return bor.getRoute();
	}

	public AbstractResource getResource() {
		return bor.getResource();
	}

	public Long getBatchGroupId() {
		return calendar.getBatchGroupId();
	}

	void setBatchGroupId(final Long batchGroupId) {
		calendar.setBatchGroupId(batchGroupId);
	}

	public BucketEvent getBucketEvent() {
		return calendar.getBucketEvent();
	}

	public void setCalendar(final EventBucketCalendar newCalendar) {
		calendar = newCalendar;
	}

	public void setCalendarChanged(final boolean newStatus) {
		isCalendarChanged = newStatus;
	}

	public boolean isCalendarChanged() {
		return isCalendarChanged;
	}

	public TimeBucket[] getTimeBuckets() {
		return calendar.getSortedTimeBuckets();
	}

	@Override
	public double getQuantity() {
		return calendar.getQuantity();
	}

	public double getQuantity(final TimeBucket bucket) {
		return calendar.getQuantity(bucket);
	}

	public double getUsedCapacity(final String resourceId) {
		// The calendar's used value is scaled by the resource-specific rate and divided by the
		// BOR's overall rate when that rate is positive; e.g. used 10, rate1 2, rate2 4 gives 5,
		// and with rate2 0 it gives 20.
		double rate1 = bor.getRunTimeRate(resourceId);
		double rate2 = bor.getRunTimeRate();
		double capacity = calendar.getTotalUsedValue() * rate1;
		if (NumberUtil.isPositive(rate2)) {
			capacity /= rate2;
		}
		return capacity;
	}

	public double getUsedCapacity(final TimeBucket tb, final String resourceId) {
		// Same scaling as the total version, applied to one bucket's used value.
		double rate1 = bor.getRunTimeRate(resourceId);
		double rate2 = bor.getRunTimeRate();
		double capacity = calendar.getUsedValue(tb) * rate1;
		if (NumberUtil.isPositive(rate2)) {
			capacity /= rate2;
		}
		return capacity;
	}

	public void setUsedCapacity(final TimeBucket tb, final double capacity) {
		calendar.setUsedValue(tb, capacity);
	}

	public double getSetupCapacity(final TimeBucket tb) {
		return calendar.getSetupValue(tb);
	}

	public int getCycleStartIndex() {
		return calendar.getCycleStartIndex();
	}

	public int getCycleEndIndex() {
		return calendar.getCycleEndIndex();
	}

	@Override
	public TimeStamp getStart() {
		return getStartTimeBucket().getStart();
	}

	@Override
	public TimeStamp getEnd() {
		return getEndTimeBucket().getEnd();
	}

	@Override
	public TimeBucket getStartTimeBucket() {
		return calendar.getFirstTimeBucket();
	}

	@Override
	public TimeBucket getEndTimeBucket() {
		return calendar.getLastTimeBucket();
	}

	@Override
	public long getStartInMillis() {
		return getStartTimeBucket().getStartInMillis();
	}

	@Override
	public long getEndInMillis() {
		return getEndTimeBucket().getEndInMillis();
	}


	public boolean isConfirmed() {
		// Confirmation is not stored here; it is whatever the resource reports about holding this
		// activity as planned.
		return this.getResource().isPlannedActivity(this);
	}

	public void validate() {
		// Cycle indexes from the bucket event are mapped to buckets through the resource's planned
		// calendar, not this activity's own calendar.
		BucketCalendar calendar = getResource().getPlannedCalendar();
		BucketEvent event = getBucketEvent();
		TimeBucket startTB = calendar.getTimeBucket(event.getCycleStartIndex());
		TimeBucket endTB = calendar.getTimeBucket(event.getCycleEndIndex());

		// adjust start time bucket of the material activity in this route
		for (AbstractActivity act : getPreActivities()) {
			// Only inventory predecessors are moved; route predecessors keep their buckets.
			if (act.getBOMNode().getType().isInventory()) {
				InventoryActivity iAct = (InventoryActivity) act;
				Inventory inventory = iAct.getInventory();
				// The planned status must be read before clear, because clearing removes the
				// activity and the status would be lost; it is then re-added to the same list with
				// its new bucket.
				boolean isPlanned = inventory.isPlannedActivity(iAct);
				inventory.clear(iAct);
				iAct.setTimeBucket(startTB);
				if (isPlanned) {
					inventory.addPlannedActivity(iAct);
				} else {
					inventory.addPlanningActivity(iAct);
				}
			}
		}

		// adjust end time bucket of the material activity in this route
		for (AbstractActivity act : getPostActivities()) {
			if (act.getBOMNode().getType().isInventory()) {
				InventoryActivity iAct = (InventoryActivity) act;
				Inventory inventory = iAct.getInventory();
				// Same clear-and-re-add order as for predecessors, with the end bucket instead of
				// the start bucket.
				boolean isPlanned = inventory.isPlannedActivity(iAct);
				inventory.clear(iAct);
				iAct.setTimeBucket(endTB);
				if (isPlanned) {
					inventory.addPlannedActivity(iAct);
				} else {
					inventory.addPlanningActivity(iAct);
				}

				// Deliveries of a product that would start before the output is ready are pushed
				// to the end bucket. E.g. with end index 7, a delivery at 5 moves to 7 and one at
				// 9 stays. Each is re-added by its own planned status.
				if (iAct.getInventory().getItemType() == ItemType.PRODUCT) {
					for (AbstractActivity deliveryAct : iAct.getPostActivities()) {
						// The cast assumes every post activity of a product inventory activity is
						// an InventoryActivity.
						InventoryActivity iDeliveryAct = (InventoryActivity) deliveryAct;
						if (iDeliveryAct.getActivityType().isDelivery()) {
							TimeBucket deliveryTB = iDeliveryAct.getStartTimeBucket();
							if (deliveryTB.getIndex() < endTB.getIndex()) {
								Inventory productInven = iDeliveryAct.getInventory();
								boolean isDeliveryPlanned = productInven.isPlannedActivity(iDeliveryAct);
								productInven.clear(iDeliveryAct);
								iDeliveryAct.setTimeBucket(endTB);
								if (isDeliveryPlanned) {
									productInven.addPlannedActivity(iDeliveryAct);
								} else {
									productInven.addPlanningActivity(iDeliveryAct);
								}
							}
						}
					}
				}
			}
		}
	}

	public int getMovableStartIndex(final PlanType.Material defaultType) {
		// The result is the largest of 0, the cycle end of each route predecessor, the end bucket
		// of each supplier feeding an inventory predecessor, and the last stock index of a
		// conditional material with no supplier; e.g. a route predecessor ending at 4 and a
		// supplier ending at 6 give 6.
		int movableStartIdx = 0;

		for (AbstractActivity pAct : getPreActivities()) {
			BOMNode pNode = pAct.getBOMNode();
			if (pNode.getType().isRoute()) {
				int index = ((RouteActivity) pAct).getBucketEvent().getCycleEndIndex();
				if (movableStartIdx < index) {
					movableStartIdx = index;
				}
			}

			if (pNode.getType().isInventory()) {
				Inventory inventory = (Inventory) pNode;
				PlanType.Material materialType = inventory.getMaterialType(defaultType);

				// A conditional material with no supplying activity can only be used from existing
				// stock, so its last stock index is the bound.
				if (materialType.isConditionalMaterial() && pAct.getPreActivities().isEmpty()) {
					int index = ((Inventory) pAct.getBOMNode()).getLastStockIndex();
					if (movableStartIdx < index) {
						movableStartIdx = index;
					}
				}

				for (AbstractActivity ppAct : pAct.getPreActivities()) {
					int index = ppAct.getEndTimeBucket().getIndex();
					if (movableStartIdx < index) {
						movableStartIdx = index;
					}
				}
			}
		}

		return movableStartIdx;
	}

	public int getMovableEndIndex() {
		// Starts at the last bucket of the resource's planned calendar and only ever decreases.
		int movableEndIdx = bor.getResource().getPlannedCalendar().getEndTimeBucket().getIndex();

		for (AbstractActivity pAct : getPostActivities()) {
			BOMNode pNode = pAct.getBOMNode();
			if (pNode.getType().isRoute()) {
				int index = ((RouteActivity) pAct).getBucketEvent().getCycleStartIndex();
				if (movableEndIdx > index) {
					movableEndIdx = index;
				}
			}

			if (pNode.getType().isInventory()) {
				// For an inventory successor, the bound is the start of whatever consumes that
				// inventory; e.g. a calendar end of 30, a successor route starting at 12 and a
				// delivery at 9 give 9.
				for (AbstractActivity ppAct : pAct.getPostActivities()) {
					int index = ppAct.getStartTimeBucket().getIndex();
					if (movableEndIdx > index) {
						movableEndIdx = index;
					}
				}
			}
		}

		return movableEndIdx;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(final Model o) {
		if (o instanceof RouteActivity) {
			RouteActivity another = (RouteActivity) o;
			TimeBucket[] thisBuckets = this.getTimeBuckets();
			TimeBucket[] anotherBuckets = another.getTimeBuckets();
			// Activities without buckets compare after those with buckets, so ascending sorts
			// place them last; two without buckets compare equal and skip the superclass order.
			if (thisBuckets == null || thisBuckets.length == 0) {
				if (anotherBuckets == null || anotherBuckets.length == 0) {
					return 0;
				}
				return 1; // another is greater than this
			} else if (anotherBuckets == null || anotherBuckets.length == 0) {
				return -1; // this is greater than another
			}
		}
		return super.compareTo(o);
	}

	/**
	 * Indicate whether some other object (activity) is "equal to" this one.
	 * <p>
	 * This implementation first checks to see if this is same object as the
	 * obj argument.  Then, checks if obj is a route activity and that it
	 * has same BOR and calendar.
	 * </p>
	 *
	 * @param o the object to compare this activity against
	 * @return <code>true</code> if the given object represents a
	 * 			route activity equivalent to this route activity,
	 * 			<code>false</code> otherwise.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Beyond the superclass check, both the BOR and the calendar must be equal, each allowing
		// both sides to be null.
		if (super.equals(o) && o instanceof RouteActivity) {
			final RouteActivity another = (RouteActivity) o;
			if (((another.bor == null) ? bor == null : another.bor.equals(bor))
					&& ((another.calendar == null) ? calendar == null : another.calendar.equals(calendar))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Activities with no production order print Anonymous in place of an order id.
		sb.append(this.getClass().getSimpleName()).append("(").append(getId()).append(")")
			.append("[").append((getProductionOrder() == null) ? "Anonymous" : getProductionOrder().getId())
				.append(", ").append(getQuantity())
				.append(", ").append(getRoute().getId())
				.append(", ").append(getResource().getId())
				.append(", ").append(calendar)
				.append("]");
		return sb.toString();
	}
}
