/*
 * Keeps an input and an output quantity for each time bucket in two arrays parallel to the bucket
 * array, so slot i of each array belongs to the bucket whose index is i. Both constructors go
 * through setQties, which checks the lengths, optionally sorts, and then requires the indexes to
 * run 0, 1, 2 and so on. After that, every lookup and add uses the bucket index directly as the
 * array position. The arrays are held by reference, so sorting and later additions change the
 * caller's arrays too.
 */
package com.telnorio.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * What if we have the same time bucket index with the various locations?
 * 
 */
public class InOutBucketCalendar {
	protected TimeBucket[] buckets;
	protected double[] inQties;
	protected double[] outQties;

	/**
	 * Starts every bucket at zero input and output, since a new double array is filled with 0.0.
	 */
	public InOutBucketCalendar(TimeBucket[] buckets, boolean sorted) {
		this(buckets, new double[buckets.length], new double[buckets.length], 
				sorted);
	}
	
	public InOutBucketCalendar(TimeBucket[] buckets, double[] inQties, 
			double[] outQties, boolean sorted) {
		setQties(buckets, inQties, outQties, sorted);
	}
	
	public double getInputQty(TimeBucket bucket) {
		return inQties[bucket.getIndex()];
	}
	
	public double getOutputQty(TimeBucket bucket) {
		return outQties[bucket.getIndex()];
	}

	public double getInputQty(int index) {
		return inQties[index];
	}
	
	public double getOutputQty(int index) {
		return outQties[index];
	}

	public double getNetQty(TimeBucket bucket) {
		return getNetQty(bucket.getIndex());
	}
	
	/**
	 * Net is input minus output, so 5 in and 3 out give 2.
	 */
	public double getNetQty(int index) {
		return inQties[index] - outQties[index];
	}
	
	/**
	 * Only the upper bound is checked here; a negative index fails on the array access instead.
	 */
	public double addInputQty(TimeBucket bucket, double quantity) {
		int index = bucket.getIndex();
		if (index >= inQties.length) {
			throw new IllegalArgumentException("Invalid time bucket!");
		}
		
		return (inQties[index] += quantity);
	}
	
	public double addOutputQty(TimeBucket bucket, double quantity) {
		int index = bucket.getIndex();
		// Checking against inQties is enough, because setQties makes both arrays as long as the
		// bucket array.
		if (index >= inQties.length) {
			throw new IllegalArgumentException("Invalid time bucket!");
		}
		
		return (outQties[index] += quantity);
	}
	
	public void setQties(TimeBucket[] buckets, double[] inQties, 
			double[] outQties, boolean sorted) {
		if (buckets == null || inQties == null || buckets.length != inQties.length
				|| outQties == null || buckets.length != outQties.length) {
			throw new IllegalArgumentException("None should be null and bucket's size " +
					"should be the same as bucket's quantities' size!");
		}

		this.buckets = buckets;
		this.inQties = inQties;
		this.outQties = outQties;
		
		if (!sorted) sort();
		
		// Runs after the sort, so buckets with indexes 2, 0, 1 pass once reordered, while a gap
		// such as 0, 2 is refused.
		for (int i = 0; i < buckets.length; i++) {
			if (buckets[i].getIndex() != i) {
				String msg = "Buckets should be zero-indexed and continuous!";
				throw new IllegalArgumentException(msg);
			}
		}
	}
	
	protected void sort() {
		// Must have the same size. Assured when setQties.
		
		/*
		 * Same size buckets is invalid currently if use
		 * the code below.
		 */
		Map<TimeBucket, Double> mapInQties = new HashMap<TimeBucket, Double>();
		Map<TimeBucket, Double> mapOutQties = new HashMap<TimeBucket, Double>();
		for (int i = 0; i < buckets.length; i++) {
			mapInQties.put(buckets[i], inQties[i]);
			mapOutQties.put(buckets[i], outQties[i]);
		}
		
		// The maps are filled before sorting because they remember each bucket's quantities, which
		// are then written back in the new bucket order.
		Arrays.sort(buckets);
		
		for (int i = 0; i < buckets.length; i++) {
			inQties[i] = mapInQties.get(buckets[i]);
			outQties[i] = mapOutQties.get(buckets[i]);
		}
	}
	
	public TimeBucket[] getTimeBuckets() {
		return buckets;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof InOutBucketCalendar) {
			InOutBucketCalendar another = (InOutBucketCalendar) o;
			if (java.util.Arrays.equals(another.buckets, buckets)
					&& java.util.Arrays.equals(another.inQties, inQties)
					&& java.util.Arrays.equals(another.outQties, outQties)) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName());
		sb.append("[");
		for (int i = 0; i < buckets.length; i++) {
			sb.append("(").append(buckets[i]);
			sb.append(",").append(inQties[i]);
			sb.append(",").append(outQties[i]).append(")");
			if (i < buckets.length - 1) sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
}
