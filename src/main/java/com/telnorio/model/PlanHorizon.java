/*
 * Splits a plan period into zones, cuts each zone into time buckets of its own length, and joins
 * all zone buckets into one array indexed across the whole horizon. setZoneInfo must run before
 * any bucket or zone query. It stores the boundary times and bucket durations, builds the PlanZone
 * list, computes each zone's length relative to the first, and moves the horizon end to the last
 * zone's end. getTimeBuckets assembles the joined array, and getTimeBucket finds the bucket for a
 * time. A separate overload cuts the horizon into calendar steps and ignores the zones.
 */
package com.telnorio.model;

import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.UIdGeneratorImpl;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * <P>
 * It is a special period, which is divided into a number of time buckets.
 * </P>
 * 
 */
public final class PlanHorizon extends PlanPeriod {

	private UIdGeneratorImpl uIdGenerator = UIdGeneratorImpl.getInstance();
	private TimeStamp[] times;
	private long[] bucketDurations;
	private double[] zoneBucketValueRates;
	private TimeBucket[] buckets = null;
	/**
	 * Tells getTimeBuckets to rebuild the joined array; setZoneInfo sets it.
	 */
	private boolean isZoneInfoChanged = false;

	private List<PlanZone> planZones;
	private boolean isPlanZonesSet = false;
	private String description;

	public PlanHorizon(String id, Period period) {
		super(id, period);
	}

	public PlanHorizon(String id, Period period, String description) {
		super(id, period);
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * planZones stays null until setZoneInfo runs, so the zone queries need zone info first.
	 */
	public PlanZone getPlanZone(int zoneIndex) {
		return planZones.get(zoneIndex);
	}

	public List<PlanZone> getPlanZones() {
		return Collections.unmodifiableList(planZones);
	}

	/**
	 * This is also called while zones are being built, when it counts only the zones added so far
	 * and so gives the next zone the global index of its first bucket.
	 */
	public int getTotalBucketNumber() {
		int totalNum = 0;
		for (PlanZone planZone : planZones) {
			totalNum += planZone.getBucketNumber();
		}
		return totalNum;
	}

	public TimeBucket getTimeBucket(TimeStamp date) {
		return getTimeBucket(date.getTimeInMillis());
	}

	public TimeBucket getTimeBucket(int index) {
		TimeBucket[] tbs = getTimeBuckets();
		return tbs[index];
	}

	/**
	 * A time at or before the horizon start gives the first bucket, and a time from the last
	 * bucket's start onward gives the last bucket; any other time is found by halving the index
	 * range.
	 */
	public TimeBucket getTimeBucket(long time) {
		TimeBucket[] tbs = getTimeBuckets();
		if (time <= getStartInMillis()) {
			return getStartTimeBucket();
		} else if (time >= getEndTimeBucket().getStartInMillis()) {
			return getEndTimeBucket();
		} else {
			// binary search over the buckets between the first and the last one
			int left = 0, right = getEndTimeBucket().getIndex(), i = -1;

			// Example with one-day buckets starting at day 0 and last index 9, for a time of 3.5
			// days: bucket 4 starts later, so right becomes 4; bucket 2 ends at day 3, so left
			// becomes 2; bucket 3 spans days 3 to 4 and is returned.
			while (i != 0) {
				i = (left + right) / 2;

				TimeBucket midTB = tbs[i];
				if (time < midTB.getStartInMillis()) {
					right = i;
				} else if (time < midTB.getEndInMillis()) {
					break;
				} else {
					left = i;
				}
			}
			return tbs[i];
		}
	}

	/**
	 * Zone buckets are copied in zone order, so each array position matches the global index set
	 * through that zone's offset.
	 */
	public TimeBucket[] getTimeBuckets() {
		if (buckets == null || isZoneInfoChanged) {
			buckets = new TimeBucket[getTotalBucketNumber()];

			int currentIndex = 0;

			for (PlanZone planZone : planZones) {
				TimeBucket[] zoneBuckets = planZone.getBuckets();
				System.arraycopy(zoneBuckets, 0, buckets, currentIndex, zoneBuckets.length);
				currentIndex += zoneBuckets.length;
			}
		}
		return buckets;
	}

	/**
	 * The first bucket starts at midnight of the horizon start in the default time zone, or on the
	 * first of that month when field is MONTH. Steps of amount in field continue until a bucket
	 * ends at or after the horizon end. At least one bucket is made, and the last can reach past
	 * the end: a horizon from 10:00 one day to 22:00 the next, in daily steps, gives two buckets,
	 * and the second ends two hours after the horizon.
	 */
	public List<TimeBucket> getTimeBuckets(int field, int amount) {
		long start = getStartInMillis();
		long end = getEndInMillis();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(start);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (Calendar.MONTH == field)
			calendar.set(Calendar.DAY_OF_MONTH, 1);

		ArrayList<TimeBucket> dayTbs = new ArrayList<TimeBucket>();
		int index = 0;

		do {
			long tbStart = calendar.getTimeInMillis();
			calendar.add(field, amount);
			long tbEnd = calendar.getTimeInMillis();

			TimeBucket tb = new TimeBucket(index, new Period(tbStart, tbEnd));
			dayTbs.add(tb);
			index++;
		} while (calendar.getTimeInMillis() < end);

		return dayTbs;
	}

	/**
	 * Bounds outside the horizon are clamped by getTimeBucket, and that call also builds the
	 * buckets array read by the copy below. Equal bounds give a single bucket.
	 */
	public TimeBucket[] getTimeBuckets(TimeStamp start, TimeStamp end) {
		if (end.before(start)) {
			throw new IllegalArgumentException("End date should not be earlier than start date!");
		}

		TimeBucket startBucket = getTimeBucket(start);
		if (startBucket == null) {
			return null;
		}

		TimeBucket endBucket = getTimeBucket(end);
		if (endBucket == null) {
			return null;
		}
		int startIndex = startBucket.getIndex();
		int endIndex = endBucket.getIndex();
		int length = endIndex - startIndex + 1;
		TimeBucket[] result = new TimeBucket[length];

		System.arraycopy(buckets, startIndex, result, 0, length);
		return result;
	}

	public TimeBucket getStartTimeBucket() {
		return planZones.size() > 0 ? planZones.get(0).getStartBucket() : null;
	}

	public TimeBucket getEndTimeBucket() {
		int size = planZones.size();
		return size > 0 ? planZones.get(size - 1).getEndBucket() : null;
	}

	public boolean isPlanZonesSet() {
		return isPlanZonesSet;
	}

	public double[] getZoneBucketValueRates() {
		return zoneBucketValueRates;
	}

	/**
	 * Makes one zone over the whole horizon, cut into buckets of the given length.
	 */
	public void setZoneInfo(long bucketDuration) {
		setZoneInfo(null, new long[] { bucketDuration }, null);
	}

	/**
	 * Each zone gets a bucket length equal to its own length. Example: a 10-day horizon with times
	 * at days 3 and 7 gives 3, 4 and 3 days. A time at or past the end stops the loop, and a time
	 * not after the previous boundary leaves 0 in its slot.
	 */
	public void setZoneInfo(TimeStamp[] times) {
		if (times == null) {
			times = getNullTimes();
		}
		long[] bucketDurations = new long[times.length + 1];

		long zoneStart = getStartInMillis();
		int index = 0;
		for (; index < times.length; index++) {
			long time = times[index].getTimeInMillis();
			if (time >= getEndInMillis()) {
				break;
			}
			if (zoneStart < time) {
				bucketDurations[index] = time - zoneStart;
				zoneStart = time;
			}
		}
		bucketDurations[index++] = getEndInMillis() - zoneStart;

		setZoneInfo(times, bucketDurations, null);
	}

	public void setZoneInfo(TimeStamp[] times, long[] bucketDurations) {
		setZoneInfo(times, bucketDurations, null);
	}

	public void setZoneInfo(TimeStamp[] times, long[] bucketDurations, List<DateFormat> dateFormats) {
		if (times == null) {
			times = getNullTimes();
		}

		// There must be at least one more duration than boundary times, so that the last zone has
		// a duration too.
		if (bucketDurations == null || times.length >= bucketDurations.length) {
			String msg = "Duration shouldn't be null and the length of times array should less than the length of bucket duration array.";
			throw new IllegalArgumentException(
					"Duration shouldn't be null and the length of times array should less than the length of bucket duration array.");
		}
		// Both arrays are kept by reference, and initValueRates later writes into the durations
		// array.
		this.times = times;
		this.bucketDurations = bucketDurations;
		initPlanZones(dateFormats);
		initValueRates();
		resetPlanHorizon();

		this.isPlanZonesSet = true;
		this.isZoneInfoChanged = true;
	}

	/**
	 * bucketDurations is read by position in times, so a skipped boundary still uses up its slot,
	 * and the last zone takes the duration at the index where the loop stopped. Each zone starts
	 * at the end reported by the zone before it.
	 */
	private void initPlanZones(List<DateFormat> dateFormats) {
		uIdGenerator.register(getId(), "PLAN_ZONE:", 0);

		if (planZones == null) {
			planZones = new ArrayList<PlanZone>();
		} else {
			planZones.clear();
		}

		PlanZone planZone;

		long zoneStart = getStartInMillis(), zoneEnd;
		int index = 0;
		for (; index < times.length; index++) {
			zoneEnd = times[index].getTimeInMillis();
			if (zoneEnd >= getEndInMillis()) {
				break;
			}
			if (zoneStart < zoneEnd) {
				planZone = createPlanZone(zoneStart, zoneEnd, bucketDurations[index], getTotalBucketNumber(), index,
						dateFormats);
				planZones.add(planZone);
				zoneStart = planZone.getEndInMillis();
			}
		}
		planZone = createPlanZone(zoneStart, getEndInMillis(), bucketDurations[index], getTotalBucketNumber(), index,
				dateFormats);
		planZones.add(planZone);
	}

	/**
	 * Overwrites the first duration with the first zone's length, then divides each zone's length
	 * by it: zones of 2 and 6 days give rates 1 and 3.
	 */
	private void initValueRates() {
		zoneBucketValueRates = new double[planZones.size()];
		bucketDurations[0] = planZones.get(0).getDuration();
		zoneBucketValueRates[0] = 1;

		for (int i = 1; i < planZones.size(); i++) {
			PlanZone currentZone = planZones.get(i);
			zoneBucketValueRates[i] = (double) currentZone.getDuration() / bucketDurations[0];
		}
	}

	private PlanZone createPlanZone(long zoneStart, long zoneEnd, long bucketDuration, int indexOffset, int zoneIndex,
			List<DateFormat> dateFormats) {
		PlanZone planZone;
		Period zonePeriod = new Period(zoneStart, zoneEnd);
		if (dateFormats != null && dateFormats.size() > zoneIndex) {
			planZone = new PlanZone(uIdGenerator.getNextUId(getId()), zonePeriod, bucketDuration, indexOffset, zoneIndex,
					dateFormats.get(zoneIndex));
		} else {
			planZone = new PlanZone(uIdGenerator.getNextUId(getId()), zonePeriod, bucketDuration, indexOffset, zoneIndex);
		}
		return planZone;
	}

	/**
	 * The horizon end moves to the last zone's end as that PlanZone reports it.
	 */
	private void resetPlanHorizon() {
		PlanZone lastPlanZone = planZones.get(planZones.size() - 1);
		setEndInMillis(lastPlanZone.getEndInMillis());
	}

	private TimeStamp[] getNullTimes() {
		return new TimeStamp[0];
	}

	/**
	 * The bucket array and the description are not compared.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (super.equals(o) && o instanceof PlanHorizon) {
			PlanHorizon another = (PlanHorizon) o;

			return ((Arrays.equals(another.times, this.times))
					&& (Arrays.equals(another.bucketDurations, this.bucketDurations))
					&& (another.planZones == null ? this.planZones == null : (another.planZones).equals(this.planZones))
					&& (Arrays.equals(another.zoneBucketValueRates, this.zoneBucketValueRates)));
		}
		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName()).append("(").append(getId()).append(")").append("[").append(getPeriod())
				.append("]");
		return sb.toString();
	}
}
