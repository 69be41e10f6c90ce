package com.telnorio.model.policy;

import com.telnorio.util.Model;
import com.telnorio.util.Period;
import com.telnorio.util.TimeStamp;

/**
 * This is a base class for TimePhasedValues.
 * The values will have the 'baseValue' outside the given periods... 
 * The given two arrays should be the same length...
 * 
 */
public abstract class TimePhasedValue extends Model {
	protected double baseValue;
	
	/**
	 * Create a TimePhasedValue based on String 'type' and String 'id'.
	 * 
	 * @param type
	 * @param id
	 * @return TimePhasedValue
	 */
	public static TimePhasedValue createValue(String type, String id) {
		TimePhasedValueType t = TimePhasedValueType.getInstance(type);
		if ( t == TimePhasedValueType.LINEAR_THEN_CONSTANT ) {
			return new LinearValue(id);
		} else if ( t == TimePhasedValueType.QUADRATIC_THEN_CONSTANT ) {
			return new QuadraticValue(id);
		}
		return new ArrayValue(id);
	}
	
	/**
	 * Assign ID to TimePhasedValue for constructor and call super method.
	 * 
	 * @param id
	 */
	public TimePhasedValue(String id) {
		super(id);
	}
	
	/**
	 * Return TimePhasedValueType.
	 * 
	 * @return TimePhasedValueType
	 */
	public abstract TimePhasedValueType getType();
	
	/**
	 * Set baseValue and initialize this TimePhaseValue with given Period array 'periods'
	 * and values.
	 * 
	 * @param baseValue
	 * @param periods
	 * @param values
	 */
	public void init(double baseValue, Period[] periods, Double[] values) {
		double[] newValues = convert(values);
		init(baseValue, periods, newValues);
	}
	
	/**
	 * Set baseValue and initialize this TimePhaseValue with given Period array 'periods'
	 * and values.
	 * 
	 * @param baseValue
	 * @param periods
	 * @param values
	 */
	public void init(double baseValue, Period[] periods, double[] values) {
		this.baseValue = baseValue;
        init(periods, values);
	}
	
	/**
	 * Set value for given Period array 'periods' 
	 * 
	 * @param periods
	 * @param values
	 */
	public void init(Period[] periods, Double[] values) {
		double[] newValues = convert(values);
		init(periods, newValues);
	}
	
	/**
	 * Set value for given Period array 'periods' 
	 * 
	 * @param periods
	 * @param values
	 */
	public abstract void init(Period[] periods, double[] values);
	
	/**
	 * get baseValue
	 * 
	 * @return double
	 */
	public double getBaseValue() {
		return baseValue;
	}
	
	/**
	 * set baseValue
	 * 
	 * @param baseValue
	 */
	public void setBaseValue(double baseValue) {
		this.baseValue = baseValue;
	}
	
	/**
	 * Abstract method
	 * 
	 * @param theTimeToFindValue
	 * @return double
	 */
	public abstract double getValue(TimeStamp theTimeToFindValue);
	
	/**
	 * Abstract method
	 * 
	 * @param theTimeToFindValue
	 * @return double
	 */
	public abstract double getValue(long theTimeToFindValue);
	
	private double[] convert(Double[] values) {
		double[] newValues = new double[values.length];
		for ( int i = 0 ; i < values.length ; i++ ){
			newValues[i] = values[i].doubleValue();
		}
		return newValues;
	}
}
