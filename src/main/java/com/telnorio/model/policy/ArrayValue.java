package com.telnorio.model.policy;

import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

/**
 * Implementation class for TimePhasedValues based on Array.
 * 
 */

public final class ArrayValue extends TimePhasedValue {
	/**
	 * Keeps the start and end samples strictly inside a period, so the shared-boundary rule in
	 * getValue does not apply to them.
	 */
	private static long epsilon = 1;
	
	private Period[] periods;
	private double[] values;
	
	/**
	 * Initiates ArrayValue with given ID.
	 * 
	 * @param id
	 */
	public ArrayValue(String id) {
		super(id);
	}
	
	/**
	 * Returns ARRAY.
	 * 
	 * @return TimePhasedValueType
	 */
	public TimePhasedValueType getType() {
		return TimePhasedValueType.ARRAY;
	}
	
	/**
	 * Converts TimePhasedValue based on Period into ArrayValue.
	 * 
	 * @param periods
	 * @param old
	 * @return ArrayValue
	 */
	public static ArrayValue convert(Period[] periods, TimePhasedValue old) {
		ArrayValue converted = new ArrayValue("From " + old.getId());
		double[] values = new double[periods.length];
		for (int i = 0; i < values.length; i++) {
			values[i] += old.getValue(periods[i].getStartInMillis()+ArrayValue.epsilon);
			values[i] += old.getValue(new TimeStamp(
					(periods[i].getStartInMillis()+periods[i].getEndInMillis())/2));
			values[i] += old.getValue(periods[i].getEndInMillis()-ArrayValue.epsilon);
			values[i] /= 3.0;
		}
		converted.init(old.getBaseValue(), periods, values);
		
		return converted;
	}
	
	/**
	 * Converts TimePhasedValue based on TimerBucket into ArrayValue.
	 * 
	 * @param timeBuckets
	 * @param old
	 * @return ArrayValue
	 */
	public static ArrayValue convert(TimeBucket[] timeBuckets, TimePhasedValue old) {
		Period[] periods = new Period[timeBuckets.length];
		for (int i = 0; i < timeBuckets.length; i++)
			periods[i] = timeBuckets[i].getPeriod();
		return convert(periods, old);
	}
	
	/**
	 * Sets Period and Value as Array.
	 */
	public void init(Period[] periods, double[] values) {
		if ( periods.length != values.length ) {
			throw new IllegalArgumentException("The no. of periods should be equal" +
					" to the no. of values!");
		}
		if ( isPeriodUnsorted(periods) ) {
			throw new IllegalArgumentException("Periods should be sorted time-wise!");
		}
		
		this.periods = periods;
		this.values = values;
	}
	
	/**
	 * Sets Value for specific precedence.
	 * 
	 * @param precedence
	 * @param value
	 */
	public void set(int precedence, double value) {
		values[precedence] = value;
	}
	
	/**
	 * Set value for give period.
	 * 
	 * @param period
	 * @param value
	 */
	public void set(Period period, double value) {
		int index = findPeriodIndex(period);
		if(index == -1)
			throw new IllegalArgumentException("Period[" + period + "] is not found!");
		set(index, value);
	}
	
	/**
	 * Returns period array
	 * 
	 * @return
	 */
	public Period[] getRanges() {
		return periods;
	}
	
	/**
	 * Return no. of elements
	 * 
	 * @return int
	 */
	public int size() {
		return values.length;
	}
	
	/**
	 * Returns value for given TimeStamp by looking up the array.
	 * Please note that the time stamp should be one of the start-time, end-time and 
	 * the mid-time of one bucket... otherwise it might not work as expected.
	 */
	public double getValue(TimeStamp time) {
		return getValue(time.getTimeInMillis());
	}
	
	/**
	 * Returns value for given Time by looking up the array.
	 * Please note that the time stamp should be one of the start-time, end-time and 
	 * the mid-time of one bucket... otherwise it might not work as expected.
	 */
	public double getValue(long time) {
		for (int i=0; i < periods.length; i++) {
            if (time < periods[i].getStartInMillis()) {
                return baseValue;
            } else if (time < periods[i].getEndInMillis()) {//[start, end)
                return values[i];
            } else if (time == periods[i].getEndInMillis()) {
            	if (i+1 < periods.length && time == periods[i+1].getStartInMillis()) {
            		return (values[i]>=values[i+1]) ? values[i] : values[i+1]; 
            	}
            	return values[i];
            }
        }
        return baseValue;
	}
	
	private boolean isPeriodUnsorted(Period[] pds){
		for ( int i = 0 ; i < pds.length - 1 ; i++ ){
			if ( pds[i].compareTo(pds[i+1]) > 0 ){
				return true;
			}
		}
		return false;
	}
	
	private int findPeriodIndex(Period period) {
		for (int i = 0; i < periods.length; i++)
			if (period.equals(periods[i]))
				return i;
		return -1;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getSimpleName())
			.append("(")
			.append(getId())
			.append(")");
		return buf.toString();
	}
}
