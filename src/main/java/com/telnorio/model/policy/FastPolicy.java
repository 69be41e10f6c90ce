/*
 * Keeps alternates in insertion order without values: the given value is ignored, repeats are
 * dropped by the base class, and any node reports 1.0.
 */
package com.telnorio.model.policy;

import com.telnorio.util.Model;

import java.util.Collections;
import java.util.List;

public class FastPolicy extends AlternatePolicy {

	/**
	 * Overrided method to handle FastPolicy.
	 * 
	 */
	public void addAlternate(Model node, Comparable<Double> value) {
		addAlternate(node);		
	}

	/**
	 * Returns FAST.
	 * 
	 * @return AlternatePolicyType
	 */
	public AlternatePolicyType getType() {
		return AlternatePolicyType.FAST;
	}

	public List<Double> getValues() {
		// No values are stored, so this list is always empty.
		return Collections.emptyList();
	}

	public double getValue(Model node) {
		return 1.0;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getSimpleName())
			.append("[")
			.append(alternates)
			.append("]");
		return buf.toString();
	}
}
