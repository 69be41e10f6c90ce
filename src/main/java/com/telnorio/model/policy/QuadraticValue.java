package com.telnorio.model.policy;

import com.telnorio.util.NumberUtil;
import com.telnorio.util.Period;
import com.telnorio.util.TimeStamp;

/**
 * Implementation class for TimePhasedValues based on Quadratic Value.
 * 
 */

public final class QuadraticValue extends TimePhasedValue {
	private Period phase1;
	private Period phase2;
	
	private double constantValue;
	
	private double quadraticConst;
	
	/**
	 * Initiates QuadraticValue with given ID.
	 * 
	 * @param id
	 */
	public QuadraticValue(String id) {
		super(id);
	}
	
	/**
	 * Returns QUADRATIC_THEN_CONSTANT
	 * 
	 * @return TimePhasedValueType
	 */
	public TimePhasedValueType getType() {
		return TimePhasedValueType.QUADRATIC_THEN_CONSTANT;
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
		
		this.constantValue = constantValue;
		
		// Curve is constant - q*(t-end)^2. It equals startValue at phase1 start and reaches
		// constantValue at its end. Example: start 10, constant 20 over 100 ms gives q=0.001, so
		// 50 ms in gives 20-0.001*2500=17.5.
		long interval = phase1.getInterval();
		if(NumberUtil.isZero(interval)) {
            quadraticConst = 0; 
        } else {
            quadraticConst = (constantValue-startValue)/(interval*interval);
        }
	}
	
	/**
	 * Gets the value for given TimeStamp.
	 */
	public double getValue(TimeStamp theTime) {
		return getValue(theTime.getTimeInMillis());
	}
	
	/**
	 * Gets the value for given Time.
	 */
	public double getValue(long theTime) {
	    if(theTime < phase1.getStartInMillis()) {
            return baseValue;
        }else if(theTime < phase1.getEndInMillis()) {
            // A zero-length phase1 gives q=0, and the constant value is returned.
            if(quadraticConst == 0.0) {
                return constantValue;
            }
            double temp = theTime - phase1.getEndInMillis();
            return constantValue - quadraticConst*temp*temp;
        }else if(theTime <= phase2.getEndInMillis()) {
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
