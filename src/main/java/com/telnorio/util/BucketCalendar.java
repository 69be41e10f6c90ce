package com.telnorio.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This object is available calendar that holds initial values and available values of nodes that each event belongs to.
 * It maintains the time-bucket of a planning entity and its usage status. It is time-represented array list of nodes
 * that handles event dates.
 */

public final class BucketCalendar
{
	/**
	 * Parallel arrays. After initialize, position i holds the values of the time-bucket whose
	 * getIndex() is i.
	 */
	private TimeBucket[] timeBuckets;
	private double[] maxValues;
	private double[] initialValues;
	private double[] availableValues;
	private long[] availableTimes;
	private Map<Integer, PeriodValue> periodValues;
	private int[] loadCounts;
	private boolean maxValueUsable = false;

	/**
	 * Available times default to each time-bucket's getInterval().
	 */
	public BucketCalendar(TimeBucket[] timeBuckets, double[] maxValues, double[] initValues,
			boolean isAlreadyTimeBucketSorted)
	{
		this(timeBuckets, maxValues, initValues, null, isAlreadyTimeBucketSorted);
	}

	/**
	 * @param timeBuckets
	 *            time-buckets of this bucket calendar. A calendar may consist of one or more time-buckets.
	 * @param initValues
	 *            available quantity of time-buckets.
	 * @param availableTimes
	 *            available time prefix in milliseconds. If the prefix is zero, the event date and available start date
	 *            of event are same.
	 */
	public BucketCalendar(TimeBucket[] timeBuckets, double[] maxValues, double[] initValues, long[] availableTimes,
			boolean isAlreadyTimeBucketSorted)
	{
		if (timeBuckets != null && maxValues != null && initValues != null
				&& timeBuckets.length == initValues.length && timeBuckets.length == maxValues.length)
		{

			// The arrays are kept, not copied, so sort() reorders the caller's arrays in place.
			this.timeBuckets = timeBuckets;
			this.maxValues = maxValues;
			this.initialValues = initValues;
			this.availableTimes = availableTimes;
			this.availableValues = new double[this.initialValues.length];
			this.loadCounts = new int[this.initialValues.length];

			initialize(isAlreadyTimeBucketSorted);
			return;
		}

		String msg = "None should be null and timebucket's size should be the same as timebucket's values' size!";
		throw new IllegalArgumentException(msg);
	}

	private void initialize(boolean isAlreadyTimeBucketSorted)
	{
		// Available values start equal to the initial values, so every used value is zero after
		// construction.
		System.arraycopy(this.initialValues, 0, this.availableValues, 0, this.initialValues.length);

		if (this.availableTimes == null)
		{
			this.availableTimes = new long[this.timeBuckets.length];
			for (int i = 0; i < this.timeBuckets.length; i++)
				this.availableTimes[i] = this.timeBuckets[i].getInterval();
		}

		// Sorting must happen before the index check below.
		if (!isAlreadyTimeBucketSorted)
			sort();

		// time bucket check
		for (int i = 0; i < this.timeBuckets.length; i++)
		{
			// Indices must run 0..n-1 with no gaps or duplicates. Every lookup by tb.getIndex()
			// depends on this.
			if (this.timeBuckets[i].getIndex() != i)
			{
				String msg = "Time-buckets should be zero-indexed and continuous!";
				throw new IllegalArgumentException(msg);
			}
		}
	}

	/**
	 * Sort Time Buckets, Available and Initial values
	 */
	private void sort()
	{
		// Each value is keyed by its time-bucket so that it follows that bucket through
		// Arrays.sort.
		Map<TimeBucket, Double> avail = new HashMap<TimeBucket, Double>();
		Map<TimeBucket, Double> init = new HashMap<TimeBucket, Double>();
		Map<TimeBucket, Double> max = new HashMap<TimeBucket, Double>();
		Map<TimeBucket, Integer> count = new HashMap<TimeBucket, Integer>();
		Map<TimeBucket, Long> time = new HashMap<TimeBucket, Long>();

		for (int i = 0; i < this.timeBuckets.length; i++)
		{
			avail.put(this.timeBuckets[i], this.availableValues[i]);
			init.put(this.timeBuckets[i], this.initialValues[i]);
			max.put(this.timeBuckets[i], this.maxValues[i]);
			count.put(this.timeBuckets[i], this.loadCounts[i]);
			time.put(this.timeBuckets[i], this.availableTimes[i]);
		}

		Arrays.sort(this.timeBuckets);

		for (int i = 0; i < this.timeBuckets.length; i++)
		{
			availableValues[i] = avail.get(this.timeBuckets[i]);
			initialValues[i] = init.get(this.timeBuckets[i]);
			maxValues[i] = max.get(this.timeBuckets[i]);
			this.loadCounts[i] = count.get(this.timeBuckets[i]);
			availableTimes[i] = time.get(this.timeBuckets[i]);
		}
	}

	public TimeBucket[] getTimeBuckets()
	{
		return this.timeBuckets;
	}

	public TimeBucket getStartTimeBucket()
	{
		// Returns null for an empty calendar.
		return this.timeBuckets.length == 0 ? null : this.timeBuckets[0];
	}

	public TimeBucket getEndTimeBucket()
	{
		return this.timeBuckets.length == 0 ? null : this.timeBuckets[this.timeBuckets.length - 1];
	}

	/**
	 * Returns time bucket of the given index.
	 * 
	 * @param index
	 *            index of time-bucket.
	 * @return
	 */
	public TimeBucket getTimeBucket(int index)
	{
		// An index past the end gives null. A negative index throws
		// ArrayIndexOutOfBoundsException.
		return index < this.timeBuckets.length ? this.timeBuckets[index] : null;
	}

	/**
	 * It returns time-bucket of the given date. This is internally used for bucket-calendar. All the time-buckets which
	 * should be mapped to a real date has already been filled. Once we've got a time stamp, we can get time-bucket by
	 * looking at the time stamp compared to the real date. This method could be used for converting the real date to the
	 * relative time-bucket of the bucket-calendar.
	 * 
	 * @return a time-bucket.
	 */
	public TimeBucket getTimeBucket(TimeStamp date)
	{
		return getTimeBucket(date.getTimeInMillis());
	}

	/**
	 * Returns the time-bucket of the given time in milliseconds.
	 * 
	 * @param time
	 *            value in milliseconds.
	 * @return
	 */
	public TimeBucket getTimeBucket(long time)
	{
		TimeBucket[] tbs = getTimeBuckets();

		// A time before the first start maps to the first bucket, and a time at or after the last
		// start maps to the last bucket. An empty calendar throws NullPointerException here.
		if (time <= getStartTimeBucket().getStartInMillis())
			return getStartTimeBucket();
		else if (time >= getEndTimeBucket().getStartInMillis())
			return getEndTimeBucket();

		int left = 0;
		// The last index equals the last position because of the index check in initialize.
		int right = getEndTimeBucket().getIndex();
		int mid = -1;

		/* binary search */
		for (mid = -1; mid != 0;)
		{
			mid = (left + right) / 2;

			TimeBucket midTB = tbs[mid];
			if (time < midTB.getStartInMillis())
				right = mid;
			else if (time < midTB.getEndInMillis())
				break;
			else
				left = mid;
		}

		return tbs[mid];
	}

	/**
	 * Returns the sum of all initial values.
	 * 
	 * @return the total initial value.
	 */
	public double getTotalInitialValue()
	{
		double total = 0;
		for (int i = 0; i < this.initialValues.length; i++)
			total += getInitialValue(i);
		return total;
	}

	/**
	 * Returns initial value of given time-bucket.
	 * 
	 * @param tb
	 *            a time-bucket.
	 * @return
	 */
	public double getInitialValue(TimeBucket tb)
	{
		return this.initialValues[tb.getIndex()];
	}

	/**
	 * Returns initial value of time-bucket of given index.
	 * 
	 * @param index
	 *            index of time-bucket.
	 * @return
	 */
	public double getInitialValue(int index)
	{
		return this.initialValues[index];
	}

	/**
	 * Returns the entire used values
	 * 
	 * @return
	 */
	public double getTotalUsedValue()
	{
		double total = 0;
		for (int i = 0; i < this.initialValues.length; i++)
			total += getUsedValue(i);
		return total;
	}

	/**
	 * Returns used quantity of given time-bucket. If the used quantity is nearly zero, it will be converted to zero.
	 * 
	 * @param tb
	 *            a time-bucket.
	 * 
	 * @return
	 */
	public double getUsedValue(TimeBucket tb)
	{
		return getUsedValue(tb.getIndex());
	}

	/**
	 * Returns used quantity of time-bucket of given index. If the used quantity is nearly zero, it will be converted
	 * to zero.
	 * 
	 * @param index
	 *            a index of time-bucket.
	 * @return
	 */
	public double getUsedValue(int index)
	{
		// Used = initial - available, for example 10 - 3 = 7. The result is negative if available
		// was raised above initial, and near-zero results become exactly 0.
		double usedValue = this.initialValues[index] - this.availableValues[index];
		return NumberUtil.isZero(usedValue) ? 0 : usedValue;
	}

	public double getActualInitialVaule(TimeBucket tb)
	{
		// When max values are usable, the max value replaces the initial value as the capacity.
		return this.maxValueUsable ? getMaxValue(tb) : getInitialValue(tb);
	}

	public double getActualInitialVaule(int index)
	{
		return this.maxValueUsable ? getMaxValue(index) : getInitialValue(index);
	}

	/**
	 * Returns MaximumValue of given time-bucket.
	 * 
	 * @param tb
	 *            a time-bucket.
	 * @return
	 */
	public double getMaxValue(TimeBucket tb)
	{
		return this.maxValues[tb.getIndex()];
	}

	/**
	 * Returns MaximumValue of time-bucket of given index.
	 * 
	 * @param index
	 *            index of time-bucket.
	 * @return
	 */
	public double getMaxValue(int index)
	{
		return this.maxValues[index];
	}

	public void setMaxValueUsable(boolean isUsable)
	{
		this.maxValueUsable = isUsable;
	}

	public boolean isMaxValueUsable()
	{
		return this.maxValueUsable;
	}

	/**
	 * Returns available quantity of given time-bucket.
	 */
	public double getAvailableValue(TimeBucket tb)
	{
		return getAvailableValue(tb.getIndex());
	}

	/**
	 * Returns over Allocated Value
	 * 
	 * @param tb
	 * @return
	 */
	public double getOverValue(TimeBucket tb)
	{
		// The excess of used over the initial value, ignoring the max value. For example, initial
		// 10 and used 12 give 2.
		double use = getUsedValue(tb);
		double max = getInitialValue(tb);

		return (use > max) ? use - max : 0;
	}

	/**
	 * Returns available quantity of time-bucket of given index.
	 */
	public double getAvailableValue(int index)
	{
		double quantity = this.availableValues[index];
		// With max values usable, the extra headroom is added. For example, available 3, initial
		// 10 and max 15 give 8.
		if (this.maxValueUsable)
			quantity += (this.maxValues[index] - this.initialValues[index]);

		// A covering period caps the result. With the 8 above and a period availability of 5, the
		// result is 5.
		if (this.periodValues != null && this.periodValues.containsKey(index))
		{
			PeriodValue periodValue = this.periodValues.get(index);
			double periodAvail = periodValue.getAvailableValue();
			if (periodAvail < quantity)
			{
				quantity = periodAvail;
			}
		}

		return quantity;
	}

	/**
	 * Add available value to time-bucket.
	 * 
	 * @param tb
	 *            a time-bucket.
	 * @value a amount of quantity.
	 */
	public void addAvailableValue(TimeBucket tb, double value)
	{
		addAvailableValue(tb.getIndex(), value);
	}

	public void addAvailableValue(int index, double value)
	{
		// Near-zero amounts are ignored, and near-zero results are snapped to 0 so rounding
		// residue does not build up.
		if (!NumberUtil.isZero(value))
		{
			this.availableValues[index] += value;
			if (NumberUtil.isZero(this.availableValues[index]))
				this.availableValues[index] = 0;
		}
	}

	/**
	 * Add available value to period-capacity.
	 * 
	 * @param tb
	 *            a time-bucket.
	 * @value a amount of quantity.
	 */
	public void addPeriodValue(TimeBucket tb, double value)
	{
		addPeriodValue(tb.getIndex(), value);
	}

	public void addPeriodValue(int index, double value)
	{
		// Does nothing when no period covers the index. All indices of a period share one
		// PeriodValue, so a change through any one of them affects the whole period.
		if (!NumberUtil.isZero(value) && this.periodValues != null && this.periodValues.containsKey(index))
		{
			PeriodValue periodValue = this.periodValues.get(index);
			periodValue.addAvailableValue(value);
		}
	}

	/**
	 * Adds +1 to load count
	 * 
	 * @param tb
	 */
	public void increaseLoadCount(TimeBucket tb)
	{
		this.loadCounts[tb.getIndex()]++;
	}

	/**
	 * Adds -1 to load count
	 * 
	 * @param tb
	 */
	public void decreaseLoadCount(TimeBucket tb)
	{
		// Counts can drop below zero. getMaxLoadedCount still reports at least 0.
		this.loadCounts[tb.getIndex()]--;
	}

	/**
	 * Returns the maximum load-count over all time-buckets, or zero if none is positive.
	 * 
	 * @return
	 */
	public int getMaxLoadedCount()
	{
		int maxCnt = 0;
		for (int i = 0; i < this.loadCounts.length; i++)
		{
			if (this.loadCounts[i] > maxCnt)
				maxCnt = this.loadCounts[i];
		}
		return maxCnt;
	}

	/**
	 * Returns the available time of given time-bucket.
	 */
	public long getAvailableTimeInMillis(TimeBucket tb)
	{
		return getAvailableTimeInMillis(tb.getIndex());
	}

	/**
	 * Returns the available time of given index of time-bucket.
	 */
	public long getAvailableTimeInMillis(int index)
	{
		return this.availableTimes[index];
	}

	/**
	 * Sets the new value of time-bucket into the calendar.
	 * 
	 * @param tb
	 *            a time-bucket.
	 * @param initialValue
	 *            initial quantity.
	 * @param availableValue
	 *            available quantity.
	 */
	public void setValues(TimeBucket tb, double maxValue, double initialValue, double availableValue)
	{
		setValues(tb.getIndex(), maxValue, initialValue, availableValue);
	}

	public void setValues(int index, double maxValue, double initialValue, double availableValue)
	{
		// Only the upper bound is checked. A negative index throws ArrayIndexOutOfBoundsException.
		if (index >= this.timeBuckets.length)
			throw new IllegalArgumentException("Time-bucket index is too big!");

		if (availableValue > initialValue)
			availableValue = initialValue;

		// The max value is raised to at least the initial value. For example, initial 12 and max
		// 10 store 12.
		this.maxValues[index] = initialValue > maxValue ? initialValue : maxValue;
		this.initialValues[index] = initialValue;
		this.availableValues[index] = availableValue;
	}

	/**
	 * Sets Period Capacity. One period means a range of Time Buckets which is user defined. Period Capacity represents
	 * total available value for a range of time buckets. The use of Period Capacity can be a limit of overall
	 * Availability(not only capacity).
	 * 
	 * @param startIdx
	 * @param endIdx
	 * @param max
	 * @param init
	 * @param avail
	 */
	public void setPeriodValue(int startIdx, int endIdx, double max, double init, double avail)
	{
		if (this.periodValues == null)
			this.periodValues = new HashMap<Integer, PeriodValue>();

		PeriodValue pCapa = new PeriodValue(max, init, avail);
		// One PeriodValue object covers startIdx..endIdx inclusive. Later calls replace it on
		// overlapping indices, and startIdx > endIdx stores nothing.
		for (int i = startIdx; i <= endIdx; i++)
		{
			this.periodValues.put(i, pCapa);
		}
	}

	/**
	 * A non-static inner class, so it reads the calendar's maxValueUsable flag and the flag
	 * applies to period capacity too.
	 */
	class PeriodValue
	{
		private double max;
		private double init;
		private double avail;

		PeriodValue(double max, double init, double avail)
		{
			this.max = max;
			this.init = init;
			this.avail = avail;
		}

		double getMaxValue()
		{
			return this.max;
		}

		double getInitialValue()
		{
			return this.init;
		}

		double getAvailableValue()
		{
			double quantity = this.avail;
			// Period headroom is max - init. For example, avail 4, init 10 and max 12 give 6.
			if (maxValueUsable)
				quantity += (this.max - this.init);
			return quantity;
		}

		void addAvailableValue(double value)
		{
			if (!NumberUtil.isZero(value))
			{
				this.avail += value;
				if (NumberUtil.isZero(this.avail))
					this.avail = 0;
			}
		}
	}

	/**
	 * Ignores load counts, period values and maxValueUsable. Doubles are compared with
	 * NumberUtil.equals.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (!(o instanceof BucketCalendar))
			return false;

		BucketCalendar another = (BucketCalendar) o;

		if (!Arrays.equals(another.timeBuckets, this.timeBuckets))
			return false;

		if (!NumberUtil.equals(another.availableValues, this.availableValues))
			return false;
		if (!NumberUtil.equals(another.maxValues, this.maxValues))
			return false;
		if (!NumberUtil.equals(another.initialValues, this.initialValues))
			return false;
		if (!Arrays.equals(another.availableTimes, this.availableTimes))
			return false;

		return true;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName());
		sb.append("[");
		for (int i = 0; i < this.timeBuckets.length; i++)
		{
			sb.append("(").append("Index : ").append(this.timeBuckets[i].getIndex()).append(",").append(
					"Maximum : ").append(this.maxValues[i]).append(", ").append("Initial : ").append(
					this.initialValues[i]).append(", ").append("Available : ").append(this.availableValues[i]).append(
					")");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * clones bucket calendar.
	 */
	@Override
	public Object clone()
	{
		// The time-bucket array is shared with the clone. Load counts, period values and
		// maxValueUsable are not carried over.
		TimeBucket[] newBuckets = this.timeBuckets;

		double[] newMaxValues = new double[this.maxValues.length];
		double[] newInitialValues = new double[this.initialValues.length];
		double[] newAvailableValues = new double[this.initialValues.length];
		long[] newAvailableTime = new long[this.availableTimes.length];

		System.arraycopy(this.maxValues, 0, newMaxValues, 0, this.maxValues.length);
		System.arraycopy(this.initialValues, 0, newInitialValues, 0, this.initialValues.length);
		System.arraycopy(this.availableValues, 0, newAvailableValues, 0, this.availableValues.length);
		System.arraycopy(this.availableTimes, 0, newAvailableTime, 0, this.availableTimes.length);

		// Passes true because this calendar is already sorted and indexed.
		BucketCalendar newOne = new BucketCalendar(newBuckets, newMaxValues, newInitialValues, this.availableTimes, true);
		// The constructor resets available values to the initial ones, so the copied values are
		// assigned afterwards.
		newOne.availableValues = newAvailableValues;
		return newOne;
	}
}
