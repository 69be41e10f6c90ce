/*
 * Tracks a resource's capacity per time bucket in two tiers. Planned activities lower both the
 * planned calendar's available and period values. Planning activities lower only its period value
 * and are recorded as used in the partial planning calendar. Per-bucket maps index both kinds for
 * allocated quantity, job change time and group operation-limit checks. clearActivity and
 * confirmActivity reverse an activity by replaying its used capacity with the opposite sign, so an
 * activity's used capacity must not change between adding and clearing it. Activity lists are
 * sorted lazily when read.
 */
package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.PartialBucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultResource extends AbstractResource {
	/**
	 * Bucket-to-activity indexes, filled by the add methods and trimmed by the clear methods; an
	 * activity appears under every bucket it spans.
	 */
	Map<TimeBucket, List<RouteActivity>> tbPlannedActs = new HashMap<TimeBucket, List<RouteActivity>>();
	Map<TimeBucket, List<RouteActivity>> tbPlanningActs = new HashMap<TimeBucket, List<RouteActivity>>();
	/**
	 * Job change times keyed by JobChangeTime key, created on the first addJCT call.
	 */
	Map<String, JobChangeTime> jctMap;

	List<RouteActivity> plannedActivities = new ArrayList<RouteActivity>();
	BucketCalendar plannedCalendar;

	/**
	 * Set on every add and cleared once the getter has sorted the list, so sorting happens only on
	 * read after a change.
	 */
	boolean isPlannedActivitiesUnsorted;
	List<RouteActivity> planningActivities = new ArrayList<RouteActivity>();
	PartialBucketCalendar planningCalendar;

	boolean isPlanningActivitiesUnsorted;

	ResourceGroup group;

	/**
	 * -1 means no sequence; setSequence maps any non-positive value to -1.
	 */
	int sequence = -1;
	private String description;

	public DefaultResource(String id, String description, BucketCalendar plannedCalendar) {
		this(id, description, plannedCalendar, new PartialBucketCalendar());
	}

	public DefaultResource(String id, String description, BucketCalendar plannedCalendar,
			PartialBucketCalendar planningCalendar) {

		super(id);

		this.plannedCalendar = plannedCalendar;
		this.planningCalendar = planningCalendar;
		this.description = description;
	}

	@Override
	public double getAvailableCapacity(TimeBucket tb) {
		if (!isEnabled(tb)) {
			return 0;
		}

		// Planned available capacity minus tentative use; for example, 10 available with 3 used by
		// planning activities leaves 7.
		return plannedCalendar.getAvailableValue(tb) - planningCalendar.getUsedValue(tb);
	}

	@Override
	public double getInitialCapacity(TimeBucket tb) {
		return plannedCalendar.getInitialValue(tb);
	}

	@Override
	public boolean isHoliday(TimeBucket tb) {
		// A bucket counts as a holiday when its actual initial capacity is zero.
		return NumberUtil.isZero(plannedCalendar.getActualInitialVaule(tb));
	}

	@Override
	public BucketCalendar getPlannedCalendar() {
		return plannedCalendar;
	}

	@Override
	public PartialBucketCalendar getPlanningCalendar() {
		return planningCalendar;
	}

	public boolean hasGroup() {
		if (group != null)
			return true;
		else
			return false;
	}

	public ResourceGroup getGroup() {
		return group;
	}

	/**
	 * Leaves the old group before joining the new one, so group membership follows this field.
	 */
	void setGroup(ResourceGroup newGroup) {
		if (group != null) {
			group.removeResource(this);
		}

		group = newGroup;

		if (group != null) {
			group.addResource(this);
		}
	}

	boolean hasActivity(TimeBucket tb) {
		if (getPlannedActivities(tb).size() > 0 || getPlanningActivities(tb).size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * A resource with no group, or one already busy in the bucket, is always enabled; an operation
	 * limit of -1 means unlimited. Otherwise the other busy members are counted; with a limit of 2
	 * and two other members active in tb, this one is disabled.
	 */
	public boolean isEnabled(TimeBucket tb) {
		if (!hasGroup() || hasActivity(tb))
			return true;

		int opLimit = group.getOperationLimit(tb);

		if (opLimit == -1)
			return true;

		int cnt = 0;

		for (DefaultResource res : group.getResources()) {
			if (res != this && res.hasActivity(tb)) {
				cnt++;
			}

			if (cnt >= opLimit) {
				return false;
			}
		}

		return true;
	}

	public String getDescription() {
		return description;
	}

	public void setOverCapacity(boolean isOverCapacity) {
		plannedCalendar.setMaxValueUsable(isOverCapacity);
	}

	public boolean isOverCapacity() {
		return plannedCalendar.isMaxValueUsable();
	}

	@Override
	public ResourceType getType() {
		return ResourceType.N;
	}

	@Override
	boolean isPlannedActivity(RouteActivity act) {
		return plannedActivities.contains(act);
	}

	public boolean hasPlannedActivities() {
		return !plannedActivities.isEmpty();
	}

	public List<RouteActivity> getPlannedActivities(TimeBucket tb) {
		return getActivities(tb, tbPlannedActs);
	}

	public List<RouteActivity> getPlanningActivities(TimeBucket tb) {
		return getActivities(tb, tbPlanningActs);
	}

	@Override
	public double getAllocatedQty(TimeBucket tb) {
		double allocQty = 0;

		if (tbPlannedActs.containsKey(tb)) {
			for (RouteActivity rAct : tbPlannedActs.get(tb)) {
				allocQty += rAct.getQuantity(tb);
			}
		}
		if (tbPlanningActs.containsKey(tb)) {
			for (RouteActivity rAct : tbPlanningActs.get(tb)) {
				allocQty += rAct.getQuantity(tb);
			}
		}

		return allocQty;
	}

	private List<RouteActivity> getActivities(TimeBucket tb, Map<TimeBucket, List<RouteActivity>> tbActs) {
		if (tbActs.containsKey(tb)) {
			List<RouteActivity> activities = tbActs.get(tb);

			// A read-only view of the live list, so later adds and clears show through it; a
			// missing bucket yields a new empty list.
			return Collections.unmodifiableList(activities);
		} else {
			return new ArrayList<RouteActivity>();
		}
	}

	@Override
	public List<RouteActivity> getPlannedActivities() {
		if (isPlannedActivitiesUnsorted) {
			Collections.sort(plannedActivities);
			isPlannedActivitiesUnsorted = false;
		}

		return Collections.unmodifiableList(plannedActivities);
	}

	public boolean hasPlanningActivities() {
		return !planningActivities.isEmpty();
	}

	@Override
	public List<RouteActivity> getPlanningActivities() {
		if (isPlanningActivitiesUnsorted) {
			Collections.sort(planningActivities);
			isPlanningActivitiesUnsorted = false;
		}

		return Collections.unmodifiableList(planningActivities);
	}

	@Override
	void addPlannedActivity(RouteActivity act) {
		isPlannedActivitiesUnsorted = true;
		plannedActivities.add(act);

		for (TimeBucket tb : act.getTimeBuckets()) {
			// Only the capacity this activity uses on this resource, looked up by its id, is
			// charged.
			double capacity = act.getUsedCapacity(tb, getId());

			plannedCalendar.addAvailableValue(tb, -capacity);
			plannedCalendar.addPeriodValue(tb, -capacity);
			plannedCalendar.increaseLoadCount(tb);

			if (!tbPlannedActs.containsKey(tb)) {
				tbPlannedActs.put(tb, new ArrayList<RouteActivity>());
			}

			tbPlannedActs.get(tb).add(act);
		}
	}

	@Override
	void addPlanningActivity(RouteActivity act) {
		isPlanningActivitiesUnsorted = true;
		planningActivities.add(act);

		for (TimeBucket tb : act.getTimeBuckets()) {
			double capacity = act.getUsedCapacity(tb, getId());

			// Planning use leaves the available value untouched; getAvailableCapacity subtracts it
			// through the planning calendar.
			plannedCalendar.addPeriodValue(tb, -capacity);
			planningCalendar.addUsedValue(tb, capacity);

			if (!tbPlanningActs.containsKey(tb)) {
				tbPlanningActs.put(tb, new ArrayList<RouteActivity>());
			}

			tbPlanningActs.get(tb).add(act);
		}
	}

	@Override
	void clearActivity(AbstractActivity act) {
		RouteActivity rAct = (RouteActivity) act;

		// WIP activities stay on the resource and are never cleared.
		if (rAct.getActivityType().isWIP())
			return;

		// The planned list is tried first, and only the calendar of the list the activity was
		// removed from is restored.
		if (plannedActivities.remove(rAct)) {
			clearPlannedCalendar(rAct);
		} else if (planningActivities.remove(rAct)) {
			clearPlanningCalendar(rAct);
		}
	}

	private void clearPlannedCalendar(RouteActivity rAct) {
		for (TimeBucket tb : rAct.getTimeBuckets()) {
			double capacity = rAct.getUsedCapacity(tb, getId());

			plannedCalendar.addAvailableValue(tb, capacity);
			plannedCalendar.addPeriodValue(tb, capacity);
			plannedCalendar.decreaseLoadCount(tb);

			// The bucket entry exists because addPlannedActivity created it for each of the
			// activity's buckets.
			tbPlannedActs.get(tb).remove(rAct);
		}
	}

	private void clearPlanningCalendar(RouteActivity rAct) {
		for (TimeBucket tb : rAct.getTimeBuckets()) {
			double capacity = rAct.getUsedCapacity(tb, getId());

			plannedCalendar.addPeriodValue(tb, capacity);
			planningCalendar.addUsedValue(tb, -capacity);

			tbPlanningActs.get(tb).remove(rAct);
		}
	}

	@Override
	void confirmActivity(AbstractActivity act) {
		RouteActivity rAct = (RouteActivity) act;

		// Only planning activities are confirmed: their planning use is reversed first, then they
		// are charged as planned, so capacity is not counted twice.
		if (planningActivities.contains(rAct)) {
			if (planningActivities.remove(rAct))
				clearPlanningCalendar(rAct);

			addPlannedActivity(rAct);
		}
	}

	void addJCT(JobChangeTime jct) {
		if (jctMap == null)
			jctMap = new HashMap<String, JobChangeTime>();

		jctMap.put(jct.getKey(), jct);
	}

	@Override
	public JobChangeTime getJobChangeTime(TimeBucket tb, Route newRouting) {
		if (jctMap != null) {
			Set<RouteActivity> rActs = new LinkedHashSet<RouteActivity>();

			if (tbPlannedActs.containsKey(tb)) {
				rActs.addAll(tbPlannedActs.get(tb));
			}

			if (tbPlanningActs.containsKey(tb)) {
				rActs.addAll(tbPlanningActs.get(tb));
			}

			if (rActs.isEmpty())
				return null;

			// The change time is looked up from the route of the last activity in the bucket
			Route rt = null;

			for (RouteActivity rAct : rActs) {
				rt = rAct.getRoute();

				// Reference comparison: if the new route already runs in this bucket, no change
				// time applies.
				if (rt == newRouting)
					return null;
			}

			return jctMap.get(JobChangeTime.createKey(rt.getId(), newRouting.getId()));
		}

		return null;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int newSequence) {
		sequence = newSequence <= 0 ? -1 : newSequence;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (super.equals(o) && o instanceof DefaultResource) {
			DefaultResource another = (DefaultResource) o;

			return (another.plannedCalendar == null ? plannedCalendar == null
					: another.plannedCalendar.equals(plannedCalendar))
					&& (another.planningCalendar == null ? planningCalendar == null
							: another.planningCalendar.equals(planningCalendar))
					&& (another.description == null ? description == null : another.description.equals(description));
		} else {
			return false;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(getClass().getSimpleName()).append("(").append(getId()).append(")[").append(getDescription())
				.append("]");

		return sb.toString();
	}
}
