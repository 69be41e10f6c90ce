/*
 * Shifts planned route activities later or earlier in the bucket calendar, and moves them to
 * another resource of the same route. Moves recurse through the activity graph: a rightward move
 * handles post activities before the current one, and a leftward move handles pre activities
 * before it. Each route activity is cleared from its route, re-placed by a backward or forward
 * ResourceSelector within an index window, then re-added as planned or planning according to its
 * earlier confirmed state. The bucket event a recursion returns tells the caller where its
 * neighbour now sits, so that neighbour's offset rate can be carried into a shared bucket.
 * setPlanType must be called before any left move, and boundaryIdx and isChanged are instance
 * state reset by each public move call.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.ActivityType;
import com.telnorio.model.BOR;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.PlanType;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.processor.selector.BackwardResourceSelector;
import com.telnorio.processor.selector.ForwardResourceSelector;
import com.telnorio.processor.selector.ResourceSelector;
import com.telnorio.processor.selector.ResourceState;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;

import java.util.List;

public class ActivityPlanner {

	/**
	 * The forward selector serves leftward moves, resource changes and group moves; the backward
	 * one serves only rightward moves.
	 */
	private ResourceSelector forwardFinder = new ForwardResourceSelector();
	private ResourceSelector backwardFinder = new BackwardResourceSelector();

	/**
	 * Latest bucket index a rightward move may reach; moveRight sets it before recursing.
	 */
	private int boundaryIdx;
	private PlanType planType;
	/**
	 * Set true when any activity in the current move accepts a new calendar; reset and returned by
	 * moveRight and moveLeft.
	 */
	private boolean isChanged;

	/**
	 * Passes the plan type to both selectors and keeps it here for the material type used when
	 * computing movable start indices.
	 */
	public void setPlanType(PlanType planType) {
		forwardFinder.setPlanType(planType);
		backwardFinder.setPlanType(planType);
		this.planType = planType;
	}

	/**
	 * Shifts the activity and its successors later by up to tbCnt buckets and reports whether any
	 * calendar changed; a tbCnt of zero or less does nothing and returns false.
	 */
	public boolean moveRight(RouteActivity activity, int tbCnt, boolean checkDuedate) {

		isChanged = false;

		if (tbCnt > 0) {
			BucketCalendar calendar = activity.getResource().getPlannedCalendar();
			// The boundary defaults to the last bucket of the resource's planned calendar; with
			// checkDuedate and an order it becomes the due-date bucket instead.
			boundaryIdx = calendar.getEndTimeBucket().getIndex();

			ProductionOrder po = activity.getProductionOrder();
			if (checkDuedate && po != null) {
				boundaryIdx = calendar.getTimeBucket(po.getDueDate()).getIndex();
			}

			activityMoveRight(activity, tbCnt, false);

		}

		return isChanged;

	}

	/**
	 * Successors are moved first, so they make room before the current activity shifts. Returns
	 * the current route activity's event, or for other activities the earliest successor event.
	 */
	private BucketEvent activityMoveRight(AbstractActivity currentAct, int tbCnt, boolean isNext) {

		BucketEvent event = null;
		ActivityType actType = currentAct.getActivityType();
		for (AbstractActivity postAct : currentAct.getPostActivities()) {
			int postCnt = tbCnt;
			// Between two inventory activities, existing slack absorbs part of the shift. For
			// example, tbCnt 5, successor start 12 and current end 9 give a difference of 3, so
			// the successor moves 2. A difference of 5 or more returns null at once, so remaining
			// successors and the current activity are not processed.
			if (postAct.getActivityType().isInventoryActivity() && actType.isInventoryActivity()) {
				int postIdx = postAct.getStartTimeBucket().getIndex();
				int currentIdx = currentAct.getEndTimeBucket().getIndex();
				// With isNext the current end counts one bucket later.
				if (isNext) {
					currentIdx = currentIdx + 1;
				}
				int difference = postIdx - currentIdx;
				if (difference >= tbCnt) {
					return null;
				} else if (difference > 0) {
					postCnt = tbCnt - difference;
				}
			}
			// Successors receive isNext when this route activity's cycle end offset rate reaches
			// 1.0.
			if (actType.isRouteActivity()) {
				isNext = ((RouteActivity) currentAct).getBucketEvent().getCycleEndOffsetRate() >= 1.0;
			}
			BucketEvent postEvent = activityMoveRight(postAct, postCnt, isNext);
			if (postEvent != null) {
				if (event == null) {
					event = postEvent;
				} else {
					// keep the earliest-starting successor event
					int postIdx = postEvent.getCycleStartIndex();
					int currentIdx = event.getCycleStartIndex();
					// When the start buckets are equal, the event with the lower start offset
					// rate is kept.
					if (postIdx <= currentIdx) {
						if (postIdx == currentIdx) {
							if (postEvent.getCycleStartOffsetRate() < event.getCycleStartOffsetRate()) {
								event = postEvent;
							}
						} else {
							event = postEvent;
						}
					}
				}
			}
		}

		if (actType.isRouteActivity()) {

			RouteActivity rAct = (RouteActivity) currentAct;

			Route route = rAct.getRoute();

			int fromIdx = rAct.getCycleStartIndex();
			// The target window runs from the current cycle start to the current end plus tbCnt,
			// clamped to boundaryIdx. For example, end 10, tbCnt 4 and boundary 12 give toIdx 12;
			// if clamping leaves toIdx at or before the old end, null is returned.
			int toIdx = rAct.getCycleEndIndex() + tbCnt;

			if (toIdx > boundaryIdx) {
				toIdx = boundaryIdx;
			}

			if (toIdx <= rAct.getCycleEndIndex()) {
				return null;
			}

			double offset = 0.0;
			// When the earliest successor starts in the target end bucket, its start offset rate
			// becomes the offset of the anchor event.
			if ((event != null) && (toIdx == event.getCycleStartIndex())) {
				offset = event.getCycleStartOffsetRate();
			}

			// The confirmed state is read before route.clear so the activity can be re-added to
			// the matching list afterwards.
			boolean isPlanned = rAct.isConfirmed();
			route.clear(rAct);
			ResourceState state = new ResourceState();
			state.setBOR(rAct.getBOR());
			state.setFromIdx(fromIdx);
			state.setToIdx(toIdx);
			state.setEvent(new BucketEvent(toIdx, toIdx, toIdx, toIdx, rAct.getQuantity(), offset, offset));
			state.setOrder(rAct.getProductionOrder());
			backwardFinder.findCalendar(state);
			EventBucketCalendar foundCalendar = state.getCalendar();

			// Only a later cycle start counts as a move. With no calendar, or one starting at or
			// before the old start, the old calendar stays, yet the activity is still cleared and
			// re-added.
			int movedCnt = (foundCalendar == null) ? 0 : (foundCalendar.getCycleStartIndex() - rAct.getCycleStartIndex());
			if (movedCnt > 0) {
				rAct.setCalendar(foundCalendar);
				rAct.validate();
				isChanged = true;
			} else {
				movedCnt = 0;
			}

			if (isPlanned) {
				route.addPlannedActivity(rAct);
			} else {
				route.addPlanningActivity(rAct);
			}

			// The current event is returned whether or not the activity moved.
			return rAct.getBucketEvent();

		} else {
			return event;
		}

	}

	/**
	 * Shifts the activity and its predecessors earlier by up to tbCnt buckets and reports whether
	 * any calendar changed.
	 */
	public boolean moveLeft(AbstractActivity activity, int tbCnt) {

		isChanged = false;

		if (tbCnt > 0) {
			activityMoveLeft(activity, tbCnt, false);
		}

		return isChanged;

	}

	/**
	 * Predecessors move first, then the current route activity is re-placed forward from its new
	 * start. Returns its event, or for other activities the latest-ending predecessor event.
	 */
	private BucketEvent activityMoveLeft(AbstractActivity currentAct, int tbCnt, boolean isNext) {

		ActivityType actType = currentAct.getActivityType();

		// WIP, stock and projection WIP activities, and any activity with a non-empty activity
		// code, are not moved and end recursion along that branch.
		if (actType.isWIP() || actType.isStock() || actType.isProjectionWIP() || !currentAct.activityCode.equals("")) {
			return null;
		}
		if (actType.isInventoryActivity()) {
			InventoryActivity iAct = (InventoryActivity) currentAct;
			// For a consuming inventory activity, the gap between its start and its movable start
			// is compared with tbCnt. For example, start 10, movable start 4 and tbCnt 3 give a
			// gap of 6, so null is returned and its predecessors are not moved; with isNext the
			// start counts one bucket earlier.
			if (iAct.isConsumption()) {
				int preIdx = iAct.getMovableStartIndex();
				int currentIdx = iAct.getStartTimeBucket().getIndex();
				if (isNext) {
					currentIdx = currentIdx - 1;
				}
				int difference = currentIdx - preIdx;
				if (difference >= tbCnt) {
					return null;
				}
			}
		}

		if (actType.isRouteActivity()) {
			RouteActivity rAct = (RouteActivity) currentAct;
			// Predecessors receive isNext when this activity's start offset rate reaches 1.0.
			isNext = rAct.getBucketEvent().getCycleStartOffsetRate() >= 1.0;
		}

		BucketEvent event = null;
		for (AbstractActivity preAct : currentAct.getPreActivities()) {
			BucketEvent preEvent = activityMoveLeft(preAct, tbCnt, isNext);
			if (preEvent != null) {
				if (event == null) {
					event = preEvent;
				} else {
					// keep the latest-ending predecessor event
					int postIdx = preEvent.getCycleEndIndex();
					int currentIdx = event.getCycleEndIndex();
					if (postIdx >= currentIdx) {
						if (postIdx == currentIdx) {
							if (preEvent.getCycleEndOffsetRate() > event.getCycleEndOffsetRate()) {
								event = preEvent;
							}
						} else {
							event = preEvent;
						}
					}
				}
			}
		}

		if (actType.isRouteActivity()) {
			RouteActivity rAct = (RouteActivity) currentAct;
			int fromIdx = rAct.getCycleStartIndex();
			// The new start is tbCnt earlier, clamped at 0 and then at the movable start for the
			// plan's material type. For example, start 7, tbCnt 10 and movable start 2 give -3,
			// then 0, then 2.
			fromIdx = fromIdx - tbCnt;

			if (fromIdx < 0) {
				fromIdx = 0;
			}

			int movableStartIdx = rAct.getMovableStartIndex(planType.getMaterialType());
			if (fromIdx < movableStartIdx) {
				fromIdx = movableStartIdx;
			}
			int toIdx = rAct.getCycleEndIndex();

			double offset = 0.0;
			// If the latest predecessor ends in the new start bucket, its end offset rate becomes
			// the offset of the anchor event.
			if ((event != null) && (fromIdx == event.getCycleEndIndex())) {
				offset = event.getCycleEndOffsetRate();
			}

			Route route = rAct.getRoute();
			boolean isPlanned = rAct.isConfirmed();
			route.clear(rAct);

			ResourceState state = new ResourceState();
			state.setBOR(rAct.getBOR());
			state.setFromIdx(fromIdx);
			state.setToIdx(toIdx);
			state.setEvent(new BucketEvent(fromIdx, fromIdx, fromIdx, fromIdx, rAct.getQuantity(), offset, offset));
			state.setOrder(rAct.getProductionOrder());
			forwardFinder.findCalendar(state);

			EventBucketCalendar foundCalendar = state.getCalendar();

			int movedCnt = 0;
			if (foundCalendar != null) {
				// A found calendar is accepted when its cycle end is not later than the old one;
				// an equal end still sets isChanged.
				movedCnt = rAct.getCycleEndIndex() - foundCalendar.getCycleEndIndex();
				if (movedCnt >= 0) {
					rAct.setCalendar(foundCalendar);
					rAct.validate();
					isChanged = true;
				}
			}

			if (isPlanned) {
				route.addPlannedActivity(rAct);
			} else {
				route.addPlanningActivity(rAct);
			}

			return rAct.getBucketEvent();

		} else {
			return event;
		}

	}

	/**
	 * Finds the route's BOR whose resource id matches and re-places the activity on it, from its
	 * current start up to its movable end. Returns false if no BOR matches, leaving the route
	 * untouched, or if no calendar is found, in which case the old calendar and BOR stay.
	 */
	public boolean changeResource(RouteActivity activity, String resourceId) {

		Route route = activity.getRoute();

		BOR changeBor = null;
		for (BOR bor : route.getBors()) {
			if (bor.getResource().getId().equals(resourceId)) {
				changeBor = bor;
				break;
			}
		}

		if (changeBor == null) {
			return false;
		}

		int fromIdx = activity.getCycleStartIndex();
		int toIdx = activity.getMovableEndIndex();

		boolean isPlanned = activity.isConfirmed();
		route.clear(activity);

		// The start offset rate is kept, so placement begins at the same point within the first
		// bucket.
		double offsetRate = activity.getBucketEvent().getCycleStartOffsetRate();
		ResourceState state = new ResourceState();
		state.setBOR(changeBor);
		state.setFromIdx(fromIdx);
		state.setToIdx(toIdx);
		state.setEvent(new BucketEvent(fromIdx, fromIdx, fromIdx, fromIdx, activity.getQuantity(), offsetRate, offsetRate));
		state.setOrder(activity.getProductionOrder());
		forwardFinder.findCalendar(state);

		if (state.hasCalendar()) {
			EventBucketCalendar foundCalendar = state.getCalendar();
			activity.setCalendar(foundCalendar);
			activity.setBOR(changeBor);
			activity.validate();
		}

		if (isPlanned) {
			route.addPlannedActivity(activity);
		} else {
			route.addPlanningActivity(activity);
		}

		return state.hasCalendar();

	}

	/**
	 * Moves the activities as early as possible in list order, passing each result event to the
	 * next item; a null result clears the chain for the following item.
	 */
	public void moveLeft(List<? extends AbstractActivity> acts) {

		BucketEvent firstEvent = null;
		for (AbstractActivity activity : acts) {
			firstEvent = groupMoveLeft(activity,firstEvent);
		}

	}

	/**
	 * Unlike activityMoveLeft, this has no shift count, no slack checks and no activity-code skip.
	 * Each route activity starts from its movable start index, and no upper index is set on the
	 * state.
	 */
	private BucketEvent groupMoveLeft(AbstractActivity currentAct, BucketEvent firstEvent) {

		BucketEvent event = null;
		ActivityType actType = currentAct.getActivityType();

		if (actType.isWIP() || actType.isStock() || actType.isProjectionWIP()) {
			return null;
		}

		for (AbstractActivity preAct : currentAct.getPreActivities()) {
			BucketEvent preEvent = groupMoveLeft(preAct,firstEvent);
			if (preEvent != null) {
				if (event == null) {
					event = preEvent;
				} else {
					// keep the latest-ending predecessor event
					int postIdx = preEvent.getCycleEndIndex();
					int currentIdx = event.getCycleEndIndex();
					if (postIdx >= currentIdx) {
						if (postIdx == currentIdx) {
							if (preEvent.getCycleEndOffsetRate() > event.getCycleEndOffsetRate()) {
								event = preEvent;
							}
						} else {
							event = preEvent;
						}
					}
				}
			}
		}

		if (actType.isRouteActivity()) {
			RouteActivity rAct = (RouteActivity) currentAct;
			int fromIdx = rAct.getMovableStartIndex(planType.getMaterialType());

			double offset = 0.0;
			if ((event != null) && (fromIdx == event.getCycleEndIndex())) {
				offset = event.getCycleEndOffsetRate();
			}
			// With no predecessor event, the previous list item's end bucket and offset replace
			// the movable start. For example, a prior end at bucket 8 with rate 0.5 gives fromIdx
			// 8 and offset 0.5.
			if (firstEvent != null && event == null) {
				fromIdx = firstEvent.getCycleEndIndex();
				offset = firstEvent.getCycleEndOffsetRate();
			}
			
			Route route = rAct.getRoute();
			boolean isPlanned = rAct.isConfirmed();
			route.clear(rAct);

			ResourceState state = new ResourceState();
			state.setBOR(rAct.getBOR());
			state.setFromIdx(fromIdx);
			state.setEvent(
					new BucketEvent(fromIdx, fromIdx, fromIdx, fromIdx, rAct.getQuantity(), offset, offset));
			state.setOrder(rAct.getProductionOrder());
			forwardFinder.findCalendar(state);

			EventBucketCalendar foundCalendar = state.getCalendar();
			// If nothing is found, the old calendar stays, but the activity is still cleared and
			// re-added.
			if (foundCalendar != null) {
				rAct.setCalendar(foundCalendar);
				rAct.validate();
			}

			if (isPlanned) {
				route.addPlannedActivity(rAct);
			} else {
				route.addPlanningActivity(rAct);
			}

			return rAct.getBucketEvent();

		} else {
			return event;
		}

	}

}
