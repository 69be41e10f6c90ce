/*
 * Combines several DefaultResources that an activity must occupy at the same time and presents
 * them as one resource. Capacity queries return the smallest value among the members, and the
 * planned calendar is the per-bucket minimum of the members' calendars. A bucket counts as a
 * holiday only when every member is on holiday. Adding, clearing and confirming activities is
 * passed on to every member, while the activity lists are the sorted union of the members' lists.
 * Job change time is the largest one reported by any member.
 */
package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.PartialBucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * <code>SimultaneousResource</code> is the class for the simultaneous resource
 * which must be used by the activities simultaneously.
 */
public final class SimultaneousResource extends AbstractResource {
    /**
     * A TreeSet keeps members in natural order and drops any member that compares equal to one
     * already held.
     */
    private Set<DefaultResource> resources;

    public SimultaneousResource(String id) {
        super(id);

        this.resources = new TreeSet<DefaultResource>();
    }

    public Set<DefaultResource> getResources() {
        return Collections.unmodifiableSet(this.resources);
    }

    public void addResource(DefaultResource resource) {
        this.resources.add(resource);
    }

    public boolean hasResource(String resourceId) {
        for (DefaultResource resource : resources) {
            if (resource.getId().equals(resourceId)) {
                return true;
            }
        }

        return false;
    }

    public ResourceType getType() {
        return ResourceType.S;
    }

    public double getAvailableCapacity(TimeBucket bucket) {
        // -1 marks "no member seen yet", so an empty set returns -1. With members at 5 and 3, the
        // result is 3.
        double usableQty = -1;

        for (DefaultResource resource : this.resources) {
            double qty = resource.getAvailableCapacity(bucket);

            if (usableQty == -1 || qty < usableQty) {
                usableQty = qty;
            }
        }

        return usableQty;
    }

    public double getInitialCapacity(TimeBucket bucket) {
        // Uses the same -1 sentinel and minimum rule as getAvailableCapacity.
        double initQty = -1;

        for (DefaultResource resource : this.resources) {
            double qty = resource.getInitialCapacity(bucket);

            if (initQty == -1 || qty < initQty) {
                initQty = qty;
            }
        }

        return initQty;
    }

    /**
     * Returns true when there are no members.
     */
    public boolean isHoliday(TimeBucket bucket) {
        for (DefaultResource resource : this.resources) {
            if (!resource.isHoliday(bucket)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Starts from a clone of the first member's planned calendar. For each later member, it lowers
     * each bucket's max, initial and available values to the smaller of the two. For example,
     * available values of 8 and 6 at one index give 6. The number of buckets is taken from the
     * first calendar. With no members, it returns null.
     */
    public BucketCalendar getPlannedCalendar() {
        BucketCalendar totalCalendar = null;
        double initQty;
        double maxQty;
        double usableQty;
        double totalInitQty;
        double totalMaxQty;
        double totalUsableQty;
        int bucketLength = 0;

        for (DefaultResource resource : this.resources) {
            if (totalCalendar == null) {
                totalCalendar = (BucketCalendar) resource.getPlannedCalendar().clone();

                bucketLength = totalCalendar.getTimeBuckets().length;
            } else {
                BucketCalendar calendar = resource.getPlannedCalendar();

                for (int i = 0; i < bucketLength; i++) {
                    initQty = calendar.getActualInitialVaule(i);
                    maxQty = calendar.getMaxValue(i);
                    usableQty = calendar.getAvailableValue(i);
                    totalInitQty = totalCalendar.getActualInitialVaule(i);
                    totalMaxQty = totalCalendar.getMaxValue(i);
                    totalUsableQty = totalCalendar.getAvailableValue(i);

                    totalCalendar.setValues(i, (maxQty < totalMaxQty) ? maxQty : totalMaxQty,
                            (initQty < totalInitQty) ? initQty : totalInitQty,
                            (usableQty < totalUsableQty) ? usableQty : totalUsableQty);
                }
            }
        }

        return totalCalendar;
    }

    /**
     * True only when every member's planned list contains the activity; true when there are no
     * members.
     */
    boolean isPlannedActivity(RouteActivity act) {
        for (DefaultResource resource : this.resources) {
            if (!resource.getPlannedActivities().contains(act)) {
                return false;
            }
        }

        return true;
    }

    /**
     * For each member and each bucket in which that member has planning usage, this finds how far
     * the set's minimum available capacity exceeds the member's remaining capacity (available
     * minus used). It keeps the largest such shortfall per bucket. Example: the set minimum is 6
     * and one member has 10 available with 7 used, so 3 are left and the shortfall is 3. Another
     * member with 5 left gives 1. The bucket ends up with 3.
     */
    public PartialBucketCalendar getPlanningCalendar() {
        BucketCalendar setPlanned = getPlannedCalendar();
        PartialBucketCalendar result = new PartialBucketCalendar();

        for (DefaultResource resource : this.resources) {
            BucketCalendar eachPlanned = resource.getPlannedCalendar();
            PartialBucketCalendar eachPlanning = resource.getPlanningCalendar();
            TimeBucket[] buckets = eachPlanning.getSortedTimeBuckets();

            for (int i = 0; i < buckets.length; i++) {
                TimeBucket bucket = buckets[i];
                double setMinimumUsable = setPlanned.getAvailableValue(bucket);
                double eachUsableQty = eachPlanned.getAvailableValue(bucket);
                double eachPlanningQty = eachPlanning.getUsedValue(bucket);
                double eachLeftQty = eachUsableQty - eachPlanningQty;
                double usageOverMinimumUsable = 0;

                // A member with at least the set minimum left adds no usage for that bucket.
                if (setMinimumUsable > eachLeftQty) {
                    usageOverMinimumUsable = setMinimumUsable - eachLeftQty;
                }

                double qtyToUpdate = result.getUsedValue(bucket);

                if (usageOverMinimumUsable > qtyToUpdate) {
                    result.setUsedValue(bucket, usageOverMinimumUsable);
                }
            }
        }

        return result;
    }

    void addPlannedActivity(RouteActivity act) {
        for (DefaultResource resource : this.resources) {
            resource.addPlannedActivity(act);
        }
    }

    /**
     * The HashSet removes activities planned on more than one member before the list is sorted by
     * natural order. The returned list is unmodifiable.
     */
    public List<RouteActivity> getPlannedActivities() {
        Set<RouteActivity> actSet = new HashSet<RouteActivity>();

        for (DefaultResource resource : this.resources) {
            actSet.addAll(resource.getPlannedActivities());
        }

        List<RouteActivity> plannedActivities = new ArrayList<RouteActivity>(actSet);

        Collections.sort(plannedActivities);

        return Collections.unmodifiableList(plannedActivities);
    }

    void addPlanningActivity(RouteActivity act) {
        for (DefaultResource resource : this.resources) {
            resource.addPlanningActivity(act);
        }
    }

    public List<RouteActivity> getPlanningActivities() {
        Set<RouteActivity> actSet = new HashSet<RouteActivity>();

        for (DefaultResource resource : this.resources) {
            actSet.addAll(resource.getPlanningActivities());
        }

        List<RouteActivity> planningActivities = new ArrayList<RouteActivity>(actSet);

        Collections.sort(planningActivities);

        return Collections.unmodifiableList(planningActivities);
    }

    void clearActivity(AbstractActivity activity) {
        // WIP activities are not cleared from the members.
        if (activity.getActivityType().isWIP())
            return;

        for (DefaultResource resource : this.resources) {
            resource.clearActivity(activity);
        }
    }

    void confirmActivity(AbstractActivity activity) {
        for (DefaultResource resource : this.resources) {
            resource.confirmActivity(activity);
        }
    }

    /**
     * Reads only the first member in the TreeSet's order; an empty set gives 0.0.
     */
    public double getAllocatedQty(TimeBucket tb) {
        if (!this.resources.isEmpty()) {
            DefaultResource resource = this.resources.iterator().next();

            return resource.getAllocatedQty(tb);
        }

        return 0.0;
    }

    /**
     * Returns the member result with the largest getJCT, ignoring null results. It returns null if
     * no member reports one.
     */
    public JobChangeTime getJobChangeTime(TimeBucket tb, Route newRouting) {
        JobChangeTime maxJCT = null;

        for (AbstractResource resource : this.resources) {
            JobChangeTime jct = resource.getJobChangeTime(tb, newRouting);

            if (jct != null) {
                if (maxJCT == null || jct.getJCT() > maxJCT.getJCT()) {
                    maxJCT = jct;
                }
            }
        }

        return maxJCT;
    }

    /**
     * After Model equality, two sets are equal when their member sets are equal.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (super.equals(o) && (o instanceof SimultaneousResource)) {
            SimultaneousResource another = (SimultaneousResource) o;

            return (another.resources == null) ? (this.resources == null) : another.resources
                    .equals(this.resources);
        }

        return false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(getClass().getSimpleName()).append("(").append(getId()).append(")");

        return sb.toString();
    }
}
