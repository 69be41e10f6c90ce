/*
 * A single shared null-object resource with an empty id. It reports unlimited capacity as
 * Double.MAX_VALUE, no holidays, zero allocation and empty activity lists. It ignores adding,
 * clearing and confirming activities, and stage changes. Its planned calendar is null until
 * setPlannedCalendr is called, and since the instance is shared, that setting is seen by every
 * user.
 */
package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.PartialBucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EmptyResource extends AbstractResource {
	/**
	 * One immutable empty list returned by both activity getters, so callers cannot add to it.
	 */
	private final List<RouteActivity> tempList = Collections.unmodifiableList(new ArrayList<RouteActivity>());
	private final PartialBucketCalendar planningCalendar = new PartialBucketCalendar();
	private BucketCalendar plannedCalendar;

	private static EmptyResource instance = new EmptyResource("");

	private EmptyResource(String id) {
		super(id);
	}

	public static EmptyResource getInstance() {
		return instance;
	}

	@Override
	public void setStage(Stage stage) {
	}

	@Override
	void addPlannedActivity(RouteActivity act) {
	}

	@Override
	public List<RouteActivity> getPlannedActivities() {
		return tempList;
	}

	@Override
	boolean isPlannedActivity(RouteActivity act) {
		return false;
	}

	@Override
	void addPlanningActivity(RouteActivity act) {
	}

	@Override
	public List<RouteActivity> getPlanningActivities() {
		return tempList;
	}

	@Override
	void clearActivity(AbstractActivity activity) {
	}

	@Override
	void confirmActivity(AbstractActivity activity) {
	}

	@Override
	public BucketCalendar getPlannedCalendar() {
		return plannedCalendar;
	}

	@Override
	public PartialBucketCalendar getPlanningCalendar() {
		return planningCalendar;
	}

	@Override
	public double getAvailableCapacity(TimeBucket bucket) {
		return Double.MAX_VALUE;
	}

	@Override
	public double getInitialCapacity(TimeBucket bucket) {
		return Double.MAX_VALUE;
	}

	@Override
	public boolean isHoliday(TimeBucket bucket) {
		return false;
	}

	@Override
	public ResourceType getType() {
		return ResourceType.E;
	}

	@Override
	public double getAllocatedQty(TimeBucket tb) {
		return 0;
	}

	public void setPlannedCalendr(BucketCalendar calendar) {
		this.plannedCalendar = calendar;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(getClass().getSimpleName());

		return sb.toString();
	}
}
