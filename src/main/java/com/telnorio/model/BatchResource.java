/*
 * A batch resource that sorts its route activities into BatchGroup objects so that later requests
 * can join a batch already under way. Groups are kept in two collections that are updated
 * together. A sorted set, latest end time first, is used for searching, and a map keyed by id is
 * used for lookup. Adding a planned or planning activity runs the superclass logic first, then
 * places the activity in its group, creating the group if needed.
 */
package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.PartialBucketCalendar;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BatchResource extends DefaultResource {
	private long batchId;
	private long batchWaitTime;
	private Set<BatchGroup> batchGroupSet = new TreeSet<BatchGroup>();
	private Map<Long, BatchGroup> batchGroupMap = new HashMap<Long, BatchGroup>();

	public BatchResource(String id, String description, BucketCalendar plannedCalendar, long batchWaitTime) {
		this(id, description, plannedCalendar, new PartialBucketCalendar(), batchWaitTime);
	}

	public BatchResource(String id, String description, BucketCalendar plannedCalendar,
			PartialBucketCalendar planningCalendar, long batchWaitTime) {
		super(id, description, plannedCalendar, planningCalendar);
		// A non-positive wait time leaves the field at 0, so only groups ending at or after the
		// requested time qualify.
		if (batchWaitTime > 0) {
			this.batchWaitTime = batchWaitTime;
		}
	}

	@Override
	public ResourceType getType() {
		return ResourceType.B;
	}

	@Override
	void addPlannedActivity(RouteActivity activity) {
		super.addPlannedActivity(activity);
		BatchGroup batchGroup = getBatchGroup(activity);
		batchGroup.addActivity(activity);
	}

	@Override
	void addPlanningActivity(RouteActivity activity) {
		super.addPlanningActivity(activity);
		BatchGroup batchGroup = getBatchGroup(activity);
		batchGroup.addActivity(activity);
	}

	@Override
	void clearActivity(AbstractActivity activity) {
		RouteActivity rAct = (RouteActivity) activity;
		Long groupId = rAct.getBatchGroupId();
		BatchGroup group = batchGroupMap.get(groupId);
		group.removeActivity(rAct);
		if (group.isEmpty() && rAct.removableBatchGroup) {
			batchGroupMap.remove(groupId);
			batchGroupSet.remove(group);
		}
		super.clearActivity(activity);
	}

	/**
	 * Returns null when qty exceeds the batch size or no group fits. A group fits if it started by
	 * the given time, lies inside the cycle index range, has the route's batch code and has room.
	 * Example: batch size 200 and qty 50 need 25%, which a group with 40% free accepts.
	 */
	public EventBucketCalendar getAvailableBatchCalendar(BOR bor, double qty, long time, int fromIdx, int toIdx) {
		if (qty > bor.getBatchSize()) {
			return null;
		}

		double needPercentage = qty * 100 / bor.getBatchSize();
		String cycleCode = bor.getRoute().getBatchCode();
		long batchStarableTime = time - batchWaitTime;
		// batchGroupSet은 종료시간 역순으로 정렬되어 있음
		for (BatchGroup group : batchGroupSet) {
			long startTime = group.getStartTime();
			long endTime = group.getEndTime();
			// The set is ordered by descending end time, so once one group ends before the wait
			// window, every later one does too.
			if (endTime < batchStarableTime) {
				break;
			} else if (startTime <= time && (group.getCycleEndIdx() <= toIdx) && (group.getCycleStartIdx() >= fromIdx)
					&& group.getCycleCode().equals(cycleCode)) {
				if (!NumberUtil.isNegative(group.getAvailableBatchPercentage() - needPercentage)) {
					return group.getCalendar(qty);
				}
			}
		}
		return null;
	}

	private BatchGroup getBatchGroup(RouteActivity activity) {
		Long groupId = activity.getBatchGroupId();

		// An activity without a known group starts a new one from its bucket event's run times and
		// cycle indices. Ids count up from 1 for each resource and are written back to the
		// activity.
		if (groupId == null || !batchGroupMap.containsKey(groupId)) {
			Long batchGroupId = new Long(++batchId);
			String cycleCode = activity.getRoute().getBatchCode();
			BucketEvent event = activity.getBucketEvent();
			long startTime = event.getRunStartRealTime();
			long endTime = event.getRunEndRealTime();
			int cycleStartIdx = event.getCycleStartIndex();
			int cycleEndIdx = event.getCycleEndIndex();
			BatchGroup batchGroup = new BatchGroup(batchGroupId, cycleCode, startTime, endTime, cycleStartIdx,
					cycleEndIdx);
			batchGroupSet.add(batchGroup);
			batchGroupMap.put(batchGroupId, batchGroup);
			activity.setBatchGroupId(batchGroupId);
			return batchGroup;
		}
		return batchGroupMap.get(groupId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!super.equals(o) || !(o instanceof BatchResource)) {
			return false;
		}

		BatchResource another = (BatchResource) o;

		// Adds the batch wait time to the superclass comparison.
		return !(batchWaitTime != another.batchWaitTime);
	}
}
