package com.telnorio.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a partially instantiated calendar model, which stores only position
 * buckets -- a bucket represents a stored value at the same time for a model object.
 * A <code>PartialBucketCalendar</code> is used for storing calendar data if only 
 * partial data exists or if the data is sparse.  In such a case, storing data
 * for position buckets only saves memory.
 * <p>
 * The calendar also keeps optional setup values per time bucket.
 * <p>
 * @see         TimeBucket
 */
public class PartialBucketCalendar {

	/** 
	 * A sorted array of time buckets corresponding to the usedValues variable by the same index.
     */
    protected TimeBucket[] timeBuckets;
    /**
     * usedValues[i] belongs to timeBuckets[i]. Both arrays stay in bucket sort order, which
     * findIndex needs for its binary search.
     */
    protected double[] usedValues;

    /**
     * Setup values by time bucket; created lazily.
     */
    protected Map<TimeBucket, Double> setupValues;

    /**
     * Creates a new partial bucket calendar.
     * This calendar has the empty used values and no setup values.
     */
    public PartialBucketCalendar(){
        this(new TimeBucket[0], new double[0]);
    }
    /**
     * Creates a new partial bucket calendar using the specified <code>buckets</code> and <code>usedValues</code>.
     * <p>
     * @param        buckets - TimeBucket array
	 * @param        usedValues - the used values corresponding to <code>TimeBucket</code> array
     */
    public PartialBucketCalendar(TimeBucket[] buckets, double[] usedValues){
        // The given arrays are kept, not copied, and are sorted in place, so the caller's arrays
        // are reordered.
        setUsedValues(buckets, usedValues);
    }
    
    /**
     * Answers the sorted time buckets
     *(i.e., timeBuckets and usedValues are sorted in sync.).
     * <p>
     * @return the internal sorted time bucket array
     */
    public TimeBucket[] getSortedTimeBuckets(){
        // This is the internal array; reordering it breaks the binary search.
        return timeBuckets;
    }

	/** 
	 * @return the first time bucket in <code>TimeBucket</code> array.
	 */
	public TimeBucket getFirstTimeBucket() {
		
		TimeBucket[] buckets = getSortedTimeBuckets();
		return buckets.length == 0 ? null : buckets[0];
	}
	/** 
	 * @return the last time bucket in <code>TimeBucket</code> array.
	 */
	public TimeBucket getLastTimeBucket() {
		
		TimeBucket[] buckets = getSortedTimeBuckets();
		return buckets.length == 0 ? null : buckets[buckets.length - 1];
	}
	
    /**
     * Answers the total used value.
     * <p>
     * @return the total used value
     */
    public double getTotalUsedValue() {
        double total = 0;
        for(double value : usedValues) {
            total += value;
        }
        return total;
    }

    /**
     * Increases or decreases the value of the given time bucket
     * by the given <code>usedValue</code> value. A missing bucket is added.
     * <p>
     * @param bucket the time bucket
     * @param usedValue the value to add
     * @return the used value after the addition applied.
     */
    public double addUsedValue(TimeBucket bucket, double usedValue){
		int foundIndex = findIndex(bucket);
        
		// A missing bucket is inserted at its sorted position, which shifts indexes, so the index
		// must be looked up again.
		if(!isValidIndex(foundIndex)){
			setUsedValue(bucket, usedValue);
			foundIndex = findIndex(bucket);
        }else{
        	setUsedValue(bucket, usedValues[foundIndex] + usedValue);
        }
    	
		// ignore value which are very close to 0;
		if (NumberUtil.isZero(usedValues[foundIndex]))
			usedValues[foundIndex] = 0d;	
        
        // Example: adding 0.1, 0.2 and -0.3 leaves about 5.55e-17, which is stored as 0. The
        // bucket itself stays.
        return usedValues[foundIndex];
    }
    
    /** 
     * Answers the value of the specified time bucket.
     * <p>
     * @param	tb the time bucket
     * <p>
     * @return the value for the specified time bucket
     */
    public double getUsedValue(TimeBucket tb) {
		int foundIndex = findIndex(tb);
        if(isValidIndex(foundIndex)) {
        	return usedValues[foundIndex];
        } else {
        	// A missing bucket and a stored 0 both answer 0.
        	return 0;
        }
    }
    
    /**
	 * Sets array of the time bucket and the values and sorts them in sync.
	 * <p>
	 * @param buckets the time buckets
	 * @param usedValues the used values, one per bucket
	 */
    public void setUsedValues(TimeBucket[] buckets, double[] usedValues) {
		
		if(buckets == null || usedValues == null || 
			buckets.length != usedValues.length){
			String msg = "None should be null and bucket's size should " +
					"be the same as bucket's value's size!";
			throw new IllegalArgumentException(msg);
		}
        
		timeBuckets = buckets;
		this.usedValues = usedValues;
		
		// The map carries each value through the sort. Buckets equal under equals share one entry,
		// so each of them gets the value of the last one.
		Map<TimeBucket, Double> map = new HashMap<TimeBucket, Double>();
		
		for (int i = 0; i < timeBuckets.length; i++) {
			map.put(timeBuckets[i], usedValues[i]);
		}
		Arrays.sort(timeBuckets);
		for (int i = 0; i < timeBuckets.length; i++) {
			// This overwrites the caller's value array.
			usedValues[i] = map.get(timeBuckets[i]).doubleValue();
		}
    }
    
    /**
     * Sets the value of the given time bucket, adding the bucket if missing.
	 * <p>
	 * @param bucket the time bucket
	 * @param usedValue the used value to set
	 */
	public void setUsedValue(TimeBucket bucket, double usedValue){
		int foundIndex = findIndex(bucket);
				
		if(isValidIndex(foundIndex)){
			usedValues[foundIndex] = usedValue;
        }else{
        	// binarySearch answers -(insertion point) - 1 when not found
        	foundIndex = -(foundIndex + 1);
        	// Example: for [b1, b3], inserting b2 finds -2, so index 1. b1 is copied, b2 is placed
        	// at 1, and b3 shifts to 2.
        	TimeBucket[] newTimeBuckets = new TimeBucket[timeBuckets.length + 1];
        	double[] newUsedValues = new double[timeBuckets.length + 1];
        	
        	System.arraycopy(timeBuckets, 0, newTimeBuckets, 0, foundIndex);
        	System.arraycopy(usedValues, 0, newUsedValues, 0, foundIndex);
        	
        	newTimeBuckets[foundIndex] = bucket;
        	newUsedValues[foundIndex] = usedValue;
        	
        	System.arraycopy(timeBuckets, foundIndex, newTimeBuckets, foundIndex + 1, timeBuckets.length - foundIndex);
        	System.arraycopy(usedValues, foundIndex, newUsedValues, foundIndex + 1, timeBuckets.length - foundIndex);
        	
        	timeBuckets = newTimeBuckets;
        	usedValues = newUsedValues;
        }
	}
    
    /**
     * Answers the setup value of the given time bucket.
     * <p>
     * @param        tb the time bucket
     * @return       the setup value of the given time bucket
     */
    public double getSetupValue(TimeBucket tb){
    	// Setup values are null until the first setSetupValue call. A missing bucket answers 0.
    	if(setupValues!=null && setupValues.containsKey(tb))
    		return setupValues.get(tb).doubleValue();
    	else
    		return 0.0;
    }
    
    /**
     * Set a new setup value for a given time bucket.
     * <p>
     * @param        bucket the time bucket
     * @param        setupValue setup value for the time bucket
     */
    public void setSetupValue(TimeBucket bucket, double setupValue) {
    	// The map is created even when the first value is zero.
    	if ( setupValues == null ) {
    		this.setupValues = new HashMap<TimeBucket, Double>();
    	}
    	
    	// a zero setup value removes the entry
    	if( setupValue == 0 ) {
    		// Only an exact 0 removes the entry; a value such as 1e-12 is stored.
    		setupValues.remove(bucket);
    	}
    	else 
    		setupValues.put(bucket, setupValue);
    }
    
	/**
	 * Answers whether the given index is between 0 including and the size of <code>timeBuckets</code>
	 * excluding.
	 * <p>
	 * @param index the index to check
	 * @return true when the given index is valid; otherwise, false.
	 */
	private boolean isValidIndex(int index){
		return index >= 0 && index < timeBuckets.length;
	}
	/** Find index of the specified <code>bucket</code> in the sorted <code>timeBuckets</code> */
	private int findIndex(TimeBucket bucket) {
		// Needs timeBuckets sorted. A negative result means the bucket is absent and encodes its
		// insertion point.
		return Arrays.binarySearch(timeBuckets, bucket);
	}
	
    /** Clean up all bucket data to be garbage collected */
    public void clear(){
        setUsedValues(new TimeBucket[0], new double[0]);
    	// Setup values go back to null, the same as a new calendar.
    	this.setupValues = null;
    }
    
    /** Answers a <code>boolean</code> indicating whether two 
     * <code>PartialBucketCalendars</code> are equal. 
     * More specifically, the method compares their 
     * <code>timeBuckets</code> and <code>usedValues</code>.
     * <p> 
     * @return <code>true</code> if both pcs have the same timeBuckets 
     *                           and the same value for each buckets;
     *         <code>false</code> otherwise.
     */
    public boolean equals(Object obj){
    	if(!(obj instanceof PartialBucketCalendar)) return false;
		PartialBucketCalendar another = (PartialBucketCalendar)obj;
       
        // Setup values are not compared. Doubles are compared exactly, not with the NumberUtil
        // allowance.
        if( ( another.timeBuckets == null ? this.timeBuckets == null : 
        	Arrays.equals(another.timeBuckets, this.timeBuckets)) &&
			( another.usedValues == null ? this.usedValues == null 
			: Arrays.equals(another.usedValues, this.usedValues) ) ) 
	        		return true;
        
        return false;
    }
    
    /**
     *  Answers a concise printable format of this <code>PartialBucketCalendar</code>.
     *  <p> 
     *  @return String
     */
    public String toString(){
    	
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getSimpleName());
        sb.append("[");
        for( int i = 0; i < this.timeBuckets.length; i++) {
        	sb.append("(");
        	sb.append(this.timeBuckets[i]).append(",");
            sb.append(this.usedValues[i]).append(")");
            if(i < timeBuckets.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        
        return sb.toString();
    } 
}
