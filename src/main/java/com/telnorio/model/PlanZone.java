package com.telnorio.model;

import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.text.DateFormat;
import java.util.Arrays;

/**
 * Splits its period into fixed-length time buckets whose indices continue from the given offset.
 */
public final class PlanZone extends PlanPeriod {
	private long duration;
	private int offset, zoneIndex;
	private TimeBucket[] buckets;
	private DateFormat dateFormat;

	/**
	 * @param id
	 *            the unique id of this plan-zone.
	 * @param period
	 *            the period of this plan-zone.
	 * @param bucketDuration
	 *            the duration of time bucket in this plan-zone.
	 * @param bucketIndexOffset
	 *            the offset of the time bucket indices.
	 * @param zoneIndex
	 *            the index of this plan-zone in plan-horizon.
	 */
	PlanZone(String id, Period period, long bucketDuration, int bucketIndexOffset, int zoneIndex) {
		super(id, period);
		this.duration = bucketDuration;
		this.offset = bucketIndexOffset;
		this.zoneIndex = zoneIndex;
		// dateFormat must be set before initBuckets, which formats every bucket's start and end
		// with it.
		this.dateFormat = TimeStamp.FORMAT_NO_TIME_DATE;
		// initBuckets must run first because resetPlanZone reads the last bucket. The period must
		// be non-empty and bucketDuration positive, so that at least one bucket exists.
		initBuckets();
		resetPlanZone();
	}
	
	/**
	 * @param id
	 *            the unique id of this plan-zone.
	 * @param period
	 *            the period of this plan-zone.
	 * @param bucketDuration
	 *            the duration of time bucket in this plan-zone.
	 * @param bucketIndexOffset
	 *            the offset of the time bucket indices.
	 * @param zoneIndex
	 *            the index of this plan-zone in plan-horizon.
	 * @param format
	 *            the format will be used when printing each time bucket.
	 */
	PlanZone(String id, Period period, long bucketDuration, int bucketIndexOffset,
		int zoneIndex, DateFormat format) {
		super(id, period);
		this.duration = bucketDuration;
		this.offset = bucketIndexOffset;
		this.zoneIndex = zoneIndex;
		this.dateFormat = format;
		initBuckets();
		resetPlanZone();
	}

	/**
	 * @return the index of this plan-zone in plan-horizon.
	 */
	public int getIndex() {
		return zoneIndex;
	}

	/**
	 * @return the duration of the time bucket in this plan-zone. the unit is
	 *         millisecond(1/1000 sec).
	 */
	public long getDuration() {
		return this.duration;
	}

	/**
	 * @return the start time bucket in this plan-zone.
	 */
	public TimeBucket getStartBucket() {
		return this.buckets != null ? this.buckets[0] : null;
	}

	/**
	 * @return the end time bucket in this plan-zone.
	 */
	public TimeBucket getEndBucket() {
		return this.buckets != null ? this.buckets[this.buckets.length - 1] : null;
	}

	/**
	 * @return the time buckets contained in this plan-zone.
	 */
	public TimeBucket[] getBuckets() {
		// Returns the internal array itself, so changes made by callers alter this zone.
		return this.buckets;
	}

	/**
	 * @return the number of time buckets contained in this plan-zone.
	 */
	int getBucketNumber() {
		return this.buckets.length;
	}

	private void initBuckets() {
		// Rounds up, e.g. a 250 ms period with 100 ms buckets gives 3 buckets, the last spanning
		// 200 to 300.
		int totalBuckets = (int) Math.ceil(((double) getEndInMillis() - getStartInMillis()) / this.duration);
		if (this.buckets == null) {
			this.buckets = new TimeBucket[totalBuckets];
		}
		long start = getStartInMillis();
		long end = start + this.duration;
		Period period;
		for (int index = 0; index < totalBuckets; index++) {
			period = new Period(start, end);
			// Indices are offset, e.g. offset 10 numbers the buckets 10, 11, 12.
			this.buckets[index] = new TimeBucket(index + this.offset, period);
			synchronized (dateFormat) {
				String sDateSrt = dateFormat.format(period.getStart().toDate());
				String eDateSrt = dateFormat.format(period.getEnd().toDate());
				buckets[index].setFormattedTimeString(sDateSrt, eDateSrt);
			}
			start += this.duration;
			end += this.duration;
		}
	}

	private void resetPlanZone() {
		// Stretches the zone end to the last bucket's end, e.g. from 250 to 300 when the span is
		// not a whole number of buckets.
		setEndInMillis(this.buckets[this.buckets.length - 1].getEndInMillis());
	}

	public boolean equals(Object o) {
		if (this == o) { return true; }
		if (super.equals(o) && o instanceof PlanZone) {
			PlanZone another = (PlanZone) o;
			// zoneIndex and dateFormat are not compared.
			if (another.duration == this.duration && another.offset == this.offset
					&& Arrays.equals(another.buckets, this.buckets)) {
				return true;
			}
		}
		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName()).append("(").append(getId()).append(")[")
			.append(getPeriod()).append(",").append(this.duration).append("]");
		return sb.toString();
	}
}
