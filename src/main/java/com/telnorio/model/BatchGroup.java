/*
 * Tracks the route activities that share one batch run, with one cycle code and time window, and
 * how full that batch is. Each added activity adds its quantity as a percentage of its BOR batch
 * size. Removing an activity subtracts that percentage and may pass its capacity to the first
 * remaining activity. getCalendar lets a new activity reuse the first activity's buckets. The
 * ordering puts the latest-ending groups first, for BatchResource's search.
 */
package com.telnorio.model;

import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.List;

public final class BatchGroup implements Comparable<BatchGroup> {
	private final Long batchGroupId;
	private final String cycleCode;
	private final long startTime;
	private final long endTime;
	private final int cycleStartIdx;
	private final int cycleEndIdx;
	/**
	 * Sum over activities of quantity * 100 / batch size, so 100 means full.
	 */
	private double batchPercentage;
	private List<RouteActivity> activities = new ArrayList<RouteActivity>();

	public BatchGroup(Long batchGroupId, String cycleCode, long startTime, long endTime, int cycleStartIdx,
			int cycleEndIdx) {
		super();
		this.batchGroupId = batchGroupId;
		this.cycleCode = cycleCode;
		this.startTime = startTime;
		this.endTime = endTime;
		this.cycleStartIdx = cycleStartIdx;
		this.cycleEndIdx = cycleEndIdx;
	}

	public Long getId() {
		return batchGroupId;
	}

	public String getCycleCode() {
		return cycleCode;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getCycleStartIdx() {
		return cycleStartIdx;
	}

	public int getCycleEndIdx() {
		return cycleEndIdx;
	}

	/**
	 * An empty group is fully free, and exactly 100 means full. Otherwise the remainder modulo 100
	 * is subtracted, so 60 used leaves 40.
	 */
	public double getAvailableBatchPercentage() {
		if (isEmpty()) {
			return 100;
		}

		if (NumberUtil.equals(batchPercentage, 100.0)) {
			return 0;
		} else {
			return isEmpty() ? 100 : 100 - batchPercentage % 100;
		}
	}

	public void addActivity(RouteActivity activity) {
		// A duplicate activity is ignored so its share is not counted twice.
		if (!activities.contains(activity)) {
			activities.add(activity);

			double batchSize = activity.getBOR().getBatchSize();
			double qty = activity.getQuantity();
			double percentage = qty * 100 / batchSize;
			batchPercentage += percentage;// percentage rate 증가
		}
	}

	public void removeActivity(RouteActivity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);
			// percentage rate 감소
			double batchSize = activity.getBOR().getBatchSize();
			double qty = activity.getQuantity();
			double percentage = qty * 100 / batchSize;
			batchPercentage -= percentage;

			// When other activities remain, the removed one keeps floor(r)/ceil(r) of its capacity
			// in each bucket, where r = quantity / batch size. The first remaining activity
			// receives the rest. Example: r = 0.5 keeps 0 and moves everything, r = 2.5 keeps 2/3,
			// and a whole r keeps everything.
			if (!activities.isEmpty() && NumberUtil.isPositive(activity.getUsedCapacity(null))) {
				double batchRate = qty / batchSize;
				double actBatchRate = Math.floor(batchRate) / Math.ceil(batchRate);
				RouteActivity nextAct = activities.get(0);
				for (TimeBucket tb : activity.getTimeBuckets()) {
					double useCapa = activity.getUsedCapacity(tb, null);
					double actCapa = useCapa * actBatchRate;
					double nextCapa = useCapa - actCapa;
					nextAct.setUsedCapacity(tb, nextCapa);
					activity.setUsedCapacity(tb, actCapa);
				}
			}
		}
	}

	public boolean isEmpty() {
		return activities.isEmpty();
	}

	public EventBucketCalendar getCalendar(double qty) {
		if (isEmpty()) {
			return null;
		}

		RouteActivity act = activities.get(0);
		BucketEvent originEvent = act.getBucketEvent();
		// The clone carries this group's id and a copy of the first activity's event resized to
		// qty. It also registers each of that activity's buckets with a used value of 0.0.
		EventBucketCalendar cloneCal = new EventBucketCalendar();
		cloneCal.setBatchGroupId(batchGroupId);
		cloneCal.setBucketEvent(originEvent.clone(qty));
		for (TimeBucket tb : act.getTimeBuckets()) {
			cloneCal.addUsedValue(tb, 0.0);
		}
		return cloneCal;
	}

	public int compareTo(BatchGroup another) {
		// 종료시간이 Start Time순 (역순)
		int result = (endTime < another.endTime ? 1 : (endTime == another.endTime ? 0 : -1));
		if (result == 0) {
			result = (startTime < another.startTime ? 1 : (startTime == another.startTime ? 0 : -1));
		}
		if (result == 0) {
			if (batchGroupId == null) {
				result = (another.batchGroupId == null ? 0 : -1);
			} else {
				result = (another.batchGroupId == null ? 1 : batchGroupId.compareTo(another.batchGroupId));
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o instanceof BatchGroup) {
			BatchGroup another = (BatchGroup) o;
			// Equality uses the id alone.
			return another.batchGroupId == null ? batchGroupId == null : another.batchGroupId.equals(batchGroupId);
		}
		return false;
	}

	@Override
	public String toString() {
		return batchGroupId + ":" + cycleCode;
	}
}
