/*
 * Records one use of a quantity across time-bucket indices: a cycle start, a run start, a run end
 * and a cycle end index, plus optional offset rates and real times that setTimes fills in after
 * construction. The indices are fixed once built, and qty changes only by making a copy through
 * clone(double). Equality looks only at the indices and the quantity. The two comparators give
 * opposite orderings: one ascending by run start, run end, cycle end and quantity, the other
 * descending by cycle end, run end, run start and quantity.
 */
package com.telnorio.util;

import java.util.Comparator;

/**
 * This is a representation of a quantity's time-bucket where the quantity is used.
 */
public final class BucketEvent
{
	/**
	 * The constructor requires runStartIdx <= runEndIdx <= cycleEndIdx but puts no bound on
	 * cycleStartIdx.
	 */
	private final int cycleStartIdx;
	private final int runStartIdx;
	private final int runEndIdx;
	private final int cycleEndIdx;

	private double qty;
	private double cycleStartOffsetRate;
	private double cycleEndOffsetRate;
	/**
	 * These stay zero until setTimes is called; toString formats them through TimeStamp either
	 * way.
	 */
	private long rsRealTime;
	private long reRealTime;
	private long cycleEndBucketTime;

	public BucketEvent(int cycleStartIdx, int runStartIdx, int runEndIdx, int cycleEndIdx, double qty)
	{
		this(cycleStartIdx, runStartIdx, runEndIdx, cycleEndIdx, qty, 0, 0);
	}

	public BucketEvent(int cycleStartIdx, int runStartIdx, int runEndIdx, int cycleEndIdx, double qty,
			double cycleStartOffsetRate, double cycleEndOffsetRate)
	{
		// Example: indices (0, 2, 5, 7) pass, while (0, 5, 2, 7) fail because the run ends before
		// it starts; cycleStartIdx is not checked, so it may even exceed runStartIdx.
		if (!(runStartIdx <= runEndIdx && runEndIdx <= cycleEndIdx))
			throw new IllegalArgumentException("Invalid event time!");

		this.cycleStartIdx = cycleStartIdx;
		this.runStartIdx = runStartIdx;
		this.runEndIdx = runEndIdx;
		this.cycleEndIdx = cycleEndIdx;
		this.qty = qty;
		this.cycleStartOffsetRate = cycleStartOffsetRate;
		this.cycleEndOffsetRate = cycleEndOffsetRate;
	}

	/**
	 * Returns the cycle start offset rate to time-bucket.
	 * 
	 * @return
	 */
	public double getCycleStartOffsetRate()
	{
		return this.cycleStartOffsetRate;
	}

	/**
	 * Returns the cycle end offset rate to time-bucket
	 * 
	 * @return
	 */
	public double getCycleEndOffsetRate()
	{
		return this.cycleEndOffsetRate;
	}

	/**
	 * Returns the cycle start time-bucket index.
	 * 
	 * @return cycleStartIdx.
	 */
	public int getCycleStartIndex()
	{
		return this.cycleStartIdx;
	}

	/**
	 * Returns the run start time-bucket index.
	 * 
	 * @return runStartIdx.
	 */
	public int getRunStartIndex()
	{
		return this.runStartIdx;
	}

	/**
	 * Returns the run end time-bucket index.
	 * 
	 * @return runEndIdx.
	 */
	public int getRunEndIndex()
	{
		return this.runEndIdx;
	}

	/**
	 * Returns cycle end time-bucket.
	 * 
	 * @return
	 */
	public int getCycleEndIndex()
	{
		return this.cycleEndIdx;
	}

	/**
	 * Returns quantity where the event has used
	 * 
	 * @return qty.
	 */
	public double getQuantity()
	{
		return this.qty;
	}

	public long getRunStartRealTime()
	{
		return this.rsRealTime;
	}

	public long getRunEndRealTime()
	{
		return this.reRealTime;
	}

	/**
	 * Return cycle end bucket time.
	 * 
	 * @return
	 */
	public long getCycleEndBucketTime()
	{
		return this.cycleEndBucketTime;
	}

	/**
	 * Set real times.
	 * 
	 * @param rsRealTime
	 * @param reRealTime
	 * @param cycleEndBucketTime
	 */
	public void setTimes(long rsRealTime, long reRealTime, long cycleEndBucketTime)
	{
		this.rsRealTime = rsRealTime;
		this.reRealTime = reRealTime;
		this.cycleEndBucketTime = cycleEndBucketTime;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (!(o instanceof BucketEvent))
			return false;

		BucketEvent another = (BucketEvent) o;

		if (another.cycleStartIdx != this.cycleStartIdx)
			return false;

		if (another.runStartIdx != this.runStartIdx)
			return false;

		if (another.runEndIdx != this.runEndIdx)
			return false;

		if (another.cycleEndIdx != this.cycleEndIdx)
			return false;

		// Quantities go through NumberUtil.equals rather than ==; offset rates and real times take
		// no part in equality.
		if (!NumberUtil.equals(another.qty, this.qty))
			return false;

		return true;
	}

	/**
	 * Example: indices (1, 2, 3, 4) hash to ((1*31+2)*31+3)*31+4 = 31810.
	 */
	@Override
	public int hashCode()
	{
		// The quantity is left out, as equals compares it through NumberUtil.
		return ((this.cycleStartIdx * 31 + this.runStartIdx) * 31 + this.runEndIdx) * 31 + this.cycleEndIdx;
	}

	/**
	 * Copies the indices, offset rates and real times, so the copy differs from this event only in
	 * its quantity.
	 */
	public BucketEvent clone(double qty)
	{
		BucketEvent event = new BucketEvent(cycleStartIdx, runStartIdx, runEndIdx, cycleEndIdx, qty,
				cycleStartOffsetRate, this.cycleEndOffsetRate);
		event.setTimes(this.rsRealTime, this.reRealTime, this.cycleEndBucketTime);
		return event;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName()).append("[");
		sb.append(this.cycleStartIdx).append("~").append(this.runStartIdx).append("~").append(this.runEndIdx).append(
				"~").append(this.cycleEndIdx).append(", ");
		sb.append(this.qty).append(", ");
		sb.append(new TimeStamp(this.rsRealTime).toNoTimeString()).append("~");
		sb.append(new TimeStamp(this.reRealTime).toNoTimeString()).append("~");
		sb.append(new TimeStamp(this.cycleEndBucketTime).toNoTimeString()).append("]");
		return sb.toString();
	}

	/**
	 * cycleStartIdx and the offset rates are not compared, so events differing only there rank as
	 * equal; example: runs 2~4 and 2~5 put 2~4 first.
	 */
	static Comparator<BucketEvent> AscComparator = new Comparator<BucketEvent>()
	{
		public int compare(BucketEvent first, BucketEvent second)
		{
			int result = first.runStartIdx < second.runStartIdx ? -1
					: first.runStartIdx == second.runStartIdx ? 0 : 1;
			if (result != 0)
				return result;

			result = first.runEndIdx < second.runEndIdx ? -1 : first.runEndIdx == second.runEndIdx ? 0 : 1;
			if (result != 0)
				return result;

			result = first.cycleEndIdx < second.cycleEndIdx ? -1
					: first.cycleEndIdx == second.cycleEndIdx ? 0 : 1;
			if (result != 0)
				return result;

			return first.qty < second.qty ? -1 : first.qty == second.qty ? 0 : 1;
		}
	};

	/**
	 * Each test returns 1 when the first value is smaller, reversing the order; example: cycle
	 * ends 7 and 9 put the event ending at 9 first.
	 */
	static Comparator<BucketEvent> DescComparator = new Comparator<BucketEvent>()
	{
		public int compare(BucketEvent first, BucketEvent second)
		{
			int result = first.cycleEndIdx < second.cycleEndIdx ? 1
					: first.cycleEndIdx == second.cycleEndIdx ? 0 : -1;
			if (result != 0)
				return result;

			result = first.runEndIdx < second.runEndIdx ? 1 : first.runEndIdx == second.runEndIdx ? 0 : -1;
			if (result != 0)
				return result;

			result = first.runStartIdx < second.runStartIdx ? 1
					: first.runStartIdx == second.runStartIdx ? 0 : -1;
			if (result != 0)
				return result;

			return first.qty < second.qty ? 1 : first.qty == second.qty ? 0 : -1;
		}
	};
}
