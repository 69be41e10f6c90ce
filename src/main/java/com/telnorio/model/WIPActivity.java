/*
 * Represents an existing work-in-progress route operation with activity type R_WIP, a priority and
 * a hold flag. Non-positive priorities are stored as -1. Equality adds both fields to
 * RouteActivity equality.
 */
package com.telnorio.model;

/**
 * <code>WIPActivity</code> is the class for the activity which represents the existing WIP (Work In Progress) operation.
 */
public final class WIPActivity extends RouteActivity {
    private int priority = -1;
    private boolean isHold;
    
    public WIPActivity(String id, BOR bor, int priority, boolean isHold) {
        super(id, bor, null, ActivityType.R_WIP);
        
        // A priority of 0 or -5 is stored as -1, while 3 stays 3.
        this.priority = priority <= 0 ? -1 : priority;
        this.isHold = isHold;
        this.activityCode = id;
    }

    public boolean isHold() {
        return this.isHold;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (super.equals(o) && (o instanceof WIPActivity)) {
            WIPActivity another = (WIPActivity) o;

            // Equal only when both the hold flag and the normalized priority match.
            if (!(another.isHold == this.isHold && another.priority == this.priority)) {
                return false;
            }

            return true;
        }

        return false;
    }
}
