/*
 * Flattens a plan horizon's zones into one time-ordered bucket array, with each bucket carrying
 * its zone's value rate, and builds calendars over those buckets. setHorizon, or the constructor
 * that takes a horizon, must run before any create method, because the create methods read the
 * arrays it fills. Each bucket's initial and maximum quantities are the inputs scaled by its rate.
 * When a holiday is given, they are also scaled by the share of the bucket not covered by
 * non-operating periods. getOperatingPercentage finds that share in one forward pass of the
 * holiday iterator.
 */
package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.PeriodibleIterator;
import com.telnorio.util.TimeBucket;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BucketCalendarBuilder {
	private PlanHorizon horizon;
	private TimeBucket[] buckets;
	/**
	 * Rate of the zone each bucket came from, index-aligned with buckets.
	 */
	private double[] bucketValueRates;

	public BucketCalendarBuilder() {
	}

	public BucketCalendarBuilder(PlanHorizon horizon) {
		setHorizon(horizon);
	}

	public void setHorizon(PlanHorizon horizon) {
		this.horizon = horizon;
		initBucketsAndRates();
	}

	private void initBucketsAndRates() {
		List<PlanZone> planZones = horizon.getPlanZones();
		double[] planZoneRates = horizon.getZoneBucketValueRates();
		int offset = 0;

		// Both arrays are sized by the horizon's total bucket count, which is expected to equal
		// the sum of its zones' bucket counts, since zones are laid end to end.
		buckets = new TimeBucket[horizon.getTotalBucketNumber()];
		bucketValueRates = new double[horizon.getTotalBucketNumber()];

		for (int i = 0; i < planZones.size(); i++) {
			PlanZone zone = planZones.get(i);
			TimeBucket[] zoneBuckets = zone.getBuckets();

			System.arraycopy(zoneBuckets, 0, buckets, offset, zoneBuckets.length);
			// Example: a first zone of 3 buckets at rate 0.5 fills indices 0 to 2 with 0.5, and
			// offset becomes 3 for the next zone; planZoneRates[i] must belong to zone i.
			Arrays.fill(bucketValueRates, offset, offset + zoneBuckets.length, planZoneRates[i]);
			offset += zoneBuckets.length;
		}
	}

	public BucketCalendar createBucketCalendar(double maxQty, double initQty) {
		return createBucketCalendar(maxQty, initQty, null, 24);
	}

	public BucketCalendar createBucketCalendar(double maxQty, double initQty, Holiday holiday, int workingTime) {
		// Raising the maximum keeps it from being below the initial value; a working time outside
		// 1 to 24 hours falls back to 24.
		if (maxQty < initQty)
			maxQty = initQty;
		if (workingTime > 24 || workingTime <= 0)
			workingTime = 24;

		double[] initQties = new double[buckets.length];
		double[] maxQties = new double[buckets.length];
		long[] availableTimes = new long[buckets.length];
		PeriodibleIterator it = holiday == null ? null : holiday.iterator();

		if (it == null) {
			for (int i = 0; i < buckets.length; i++) {
				initQties[i] = initQty * bucketValueRates[i];
				maxQties[i] = maxQty * bucketValueRates[i];

				// Available time is the daily working hours times the bucket length in days; a
				// 7-day bucket with workingTime 8 gives 56 hours in milliseconds.
				double dayPerTB = buckets[i].getInterval() / (double) TimeUnit.DAYS.toMillis(1);
				availableTimes[i] = (long) (workingTime * TimeUnit.HOURS.toMillis(1) * dayPerTB);
			}

			return new BucketCalendar(buckets, maxQties, initQties, availableTimes, true);
		} else {
			// The iterator is rewound once and then only advanced, so this relies on buckets being
			// in ascending time order.
			it.first();

			for (int index = 0; index < buckets.length; index++) {
				// Example: a bucket 80% operating, initQty 100 and rate 0.5 gives an initial value
				// of 40.
				double operatingPercentage = getOperatingPercentage(buckets[index], it);
				initQties[index] = operatingPercentage * initQty * bucketValueRates[index];
				maxQties[index] = operatingPercentage * maxQty * bucketValueRates[index];

				double dayPerTB = buckets[index].getInterval() / (double) TimeUnit.DAYS.toMillis(1);
				availableTimes[index] = (long) (workingTime * TimeUnit.HOURS.toMillis(1) * dayPerTB);
			}

			return new BucketCalendar(buckets, maxQties, initQties, availableTimes, true);
		}
	}

	public InOutBucketCalendar createInOutBucketCalendar() {
		return new InOutBucketCalendar(buckets, true);
	}

	/**
	 * Skips non-operating periods that end at or before the bucket start, then adds up the
	 * operating gaps between the periods that fall inside the bucket. Example: bucket 0..10 with
	 * one period 4..6 gives 4 from 0 to 4, then, with no further period, 4 from 6 to 10, so 8/10 =
	 * 0.8. The iterator is left on the first period ending at or after the bucket end, so the next
	 * bucket can reuse it.
	 */
	private double getOperatingPercentage(TimeBucket bucket, PeriodibleIterator it) {
		long noOperationStart = it.getStart();
		long noOperationEnd = it.getEnd();

		while (noOperationEnd <= bucket.getStartInMillis()) {
			if (!it.next()) {
				break;
			}

			noOperationEnd = it.getEnd();
		}

		noOperationStart = it.getStart();
		noOperationEnd = it.getEnd();

		// Every period ended before this bucket started, because the iterator ran out, so the
		// whole bucket operates.
		if (noOperationEnd <= bucket.getStartInMillis()) {
			return 1.0;
		}

		long operationTime = 0;
		long periodStart = bucket.getStartInMillis();
		boolean nextNoOperation = true;

		while (noOperationEnd < bucket.getEndInMillis() && nextNoOperation) {
			operationTime += getOperatingTime(periodStart, bucket.getEndInMillis(), noOperationStart, noOperationEnd);

			periodStart = noOperationEnd;
			nextNoOperation = it.next();
			noOperationStart = it.getStart();
			noOperationEnd = it.getEnd();
		}

		if (!nextNoOperation) {
			// With no periods left, an empty period at the bucket end lets the last call count up
			// to the end.
			noOperationStart = bucket.getEndInMillis();
			noOperationEnd = bucket.getEndInMillis();
		}

		operationTime += getOperatingTime(periodStart, bucket.getEndInMillis(), noOperationStart, noOperationEnd);
		long bucketTime = bucket.getEndInMillis() - bucket.getStartInMillis();

		// The boundary cases return exact 0.0 and 1.0 instead of a computed ratio.
		if (operationTime == 0) {
			return 0.0;
		} else {
			if (operationTime == bucketTime) {
				return 1.0;
			} else {
				return (double) operationTime / (double) bucketTime;
			}
		}
	}

	/**
	 * Returns the operating time from start until the next non-operating period begins, capped at
	 * end, or 0 if that period began at or before start; for example, start 6, end 10 and a period
	 * 8..9 give 2.
	 */
	private long getOperatingTime(long start, long end, long noOperationStart, long noOperationEnd) {
		if (end <= noOperationStart) {
			return end - start;
		} else if (noOperationStart <= start) {
			return 0;
		} else {
			return noOperationStart - start;
		}
	}

	public boolean equals(Object o) {
		if (o instanceof BucketCalendarBuilder) {
			BucketCalendarBuilder another = (BucketCalendarBuilder) o;

			// The arrays are compared element by element, so builders fed equal horizons compare
			// equal.
			return ((another.horizon == null ? horizon == null : another.horizon.equals(horizon))
					&& Arrays.equals(another.buckets, buckets)
					&& Arrays.equals(another.bucketValueRates, bucketValueRates));
		} else {
			return false;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(getClass().getSimpleName());
		sb.append("[");

		if (horizon != null) {
			sb.append(horizon);
		}

		if (buckets != null && buckets.length > 0) {
			sb.append(",\n");
			sb.append("Buckets: ");

			for (int i = 0; i < buckets.length; i++) {
				sb.append(buckets[i]).append(", ");
			}
		}

		if (bucketValueRates != null && bucketValueRates.length > 0) {
			sb.append("\n");
			sb.append("Buckets: ");

			for (int i = 0; i < bucketValueRates.length; i++) {
				sb.append(bucketValueRates[i]).append(", ");
			}
		}

		// Each listed element is followed by ", ", so the last two characters are trimmed before
		// closing.
		if ((buckets != null && buckets.length > 0) || (bucketValueRates != null && bucketValueRates.length > 0))
			sb.delete(sb.length() - 2, sb.length());
		sb.append("]");

		return sb.toString();
	}
}
