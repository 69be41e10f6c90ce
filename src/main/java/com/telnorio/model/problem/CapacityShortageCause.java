/*
 * Records a capacity shortage as a plan root cause with the fixed cause code CAPACITY. It holds a
 * resource id, which is reported as the node, plus a time stamp, a short amount reported as the
 * value, and a lead time.
 */
package com.telnorio.model.problem;

import com.telnorio.util.TimeStamp;

public final class CapacityShortageCause implements PlanProblemRootCause {

	private static final String CAUSE = "CAPACITY";
	private String resourceId;
	private TimeStamp date;
	private double shortCapacity;

	/**
	 * Lead time has no getter; it only appears in toString, printed with the suffix Hour.
	 */
	private double leadTime;

	public CapacityShortageCause(String resourceId, TimeStamp date, double shortCapacity, double leadTime) {
		this.resourceId = resourceId;
		this.date = date;
		this.shortCapacity = shortCapacity;
		this.leadTime = leadTime;
	}

	@Override
	public String getCause() {
		return CAUSE;
	}

	@Override
	public String getNode() {
		return resourceId;
	}

	@Override
	public TimeStamp getDate() {
		return date;
	}

	@Override
	public double getValue() {
		return shortCapacity;
	}

	/**
	 * Formats the date with toNoTimeString, so a null date throws here, while
	 * MaterialShortageCause appends its date as is.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Capacity Shortage").append("(").append(resourceId).append(", ").append(date.toNoTimeString())
				.append(", ").append(shortCapacity).append(", ").append(leadTime).append("Hour").append(")");
		return sb.toString();
	}

}
