/*
 * A Model with an id that holds a Period and forwards start and end reads and writes to it, so
 * setting the millisecond bounds here changes that same Period object. Ordering and equality build
 * on Model's with the held period.
 */
package com.telnorio.model;

import com.telnorio.util.Model;
import com.telnorio.util.Period;
import com.telnorio.util.Periodible;
import com.telnorio.util.TimeStamp;

public class PlanPeriod extends Model implements Periodible {
	private Period period;

	public PlanPeriod(String id, Period period) {
		super(id);
		this.period = period;
	}

	public Period getPeriod() {
		return period;
	}

	public TimeStamp getStart() {
		return period.getStart();
	}

	public TimeStamp getEnd() {
		return period.getEnd();
	}

	public long getStartInMillis() {
		return period.getStartInMillis();
	}

	public void setStartInMillis(long start) {
		period.setStartInMillis(start);
	}

	public long getEndInMillis() {
		return period.getEndInMillis();
	}

	public void setEndInMillis(long end) {
		period.setEndInMillis(end);
	}

	/**
	 * Two PlanPeriods order by their periods alone; against any other Model, Model's own ordering
	 * applies.
	 */
	public int compareTo(Model o) {
		if (o instanceof PlanPeriod) {
			PlanPeriod another = (PlanPeriod) o;
			return period.compareTo(another.period);
		}
		return super.compareTo(o);
	}

	public boolean equals(Object o) {
		if (this == o) { return true; }
		// Equal only when Model equality holds and both periods are null or equal to each other.
		if (super.equals(o) && o instanceof PlanPeriod) {
			PlanPeriod another = (PlanPeriod) o;
			return another.period == null ? period == null : another.period
					.equals(period);
		}
		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName()).append("(").append(getId())
				.append(")[").append(period).append("]");
		return sb.toString();
	}
}
