/*
 * Lists the time-phased value shapes and resolves a name to one, ignoring case.
 */
package com.telnorio.model.policy;

public enum TimePhasedValueType {
	ARRAY,LINEAR_THEN_CONSTANT,QUADRATIC_THEN_CONSTANT;
	public static TimePhasedValueType getInstance(String name){
		TimePhasedValueType[] values = values();
		for ( TimePhasedValueType type : values ){
			if ( type.toString().equalsIgnoreCase(name) ) {
				return type;
			}
		}
		// Unmatched or null names yield ARRAY.
		return ARRAY;
	}
}
