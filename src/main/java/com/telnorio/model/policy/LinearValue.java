package com.telnorio.model.policy;

import com.telnorio.util.NumberUtil;
import com.telnorio.util.Period;
import com.telnorio.util.TimeStamp;

/**
 * Implementation class for TimePhasedValues based on Linear approach.
 * 
 */

public final class LinearValue extends TimePhasedValue {
	private Period phase1;
	private Period phase2;
	
	private double startValue;
	private double constantValue;
	
	private double incrementalRatio;
	
	/**
	 * Initiates LinearValue with given ID.
	 * 
	 * @param id
	 */
	public LinearValue(String id) {
		super(id);
	}
	
	/**
	 * Returns LINEAR_THEN_CONSTANT.
	 * 
	 * @return
	 */
	public TimePhasedValueType getType() {
		return TimePhasedValueType.LINEAR_THEN_CONSTANT;
	}
	
	/**
	 * Calls init method with given periods and values along each period.
	 * 
	 * @param periods
	 * @param values
	 */
	public void init(Period[] periods, double[] values) {
		init(periods[0], periods[1], values[0], values[1]);
	}
	
	void init(Period phase1, Period phase2, double startValue, double constantValue) {
		if (!phase1.getEnd().equals(phase2.getStart())) {
			throw new IllegalArgumentException("Phase1[" + phase1 + "]" +
					" and Phase2[" + phase2 + "] should share the randez-vous point!");
		}
		this.phase1 = phase1;
		this.phase2 = phase2;
		
		this.startValue = startValue;
		this.constantValue = constantValue;
		
		// Slope over phase1. Example: start 10, constant 20, a 100 ms phase gives 0.1 per ms, so
		// 50 ms in the value is 15. A zero-length phase1 gives slope 0.
		long interval = phase1.getInterval();
		if ( NumberUtil.isZero(interval) ) {
			incrementalRatio = 0.0; 
		} else {
			incrementalRatio = (constantValue-startValue)/interval;
		}
	}
	
	/**
	 * Returns value for given TimeStamp.
	 */
	public double getValue(TimeStamp theTime) {
		return getValue(theTime.getTimeInMillis());
	}
	
	/**
	 * Returns value for given Time.
	 */
	public double getValue(long theTime) {
		if (theTime < phase1.getStartInMillis()) {
			return baseValue;
		} else if (theTime < phase1.getEndInMillis()) {//[start, end)
			return (incrementalRatio == 0.0) ? constantValue : 
				incrementalRatio*(theTime-phase1.getStartInMillis()) + startValue;
		} else if (theTime <= phase2.getEndInMillis()) {//[start, end]
			return constantValue;
		}
		return baseValue;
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
