/*
 * Holds alternates in a list parallel to their priorities, both kept in ascending priority order,
 * so the same index pairs a node with its priority.
 */
package com.telnorio.model.policy;

import com.telnorio.util.Model;
import com.telnorio.util.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PriorityPolicy extends AlternatePolicy {
	private List<Double> priorities = new ArrayList<Double>();

	/**
	 * Returns PRIORITY.
	 * 
	 * @return AlternatePolicyType
	 */
	public AlternatePolicyType getType() {
		return AlternatePolicyType.PRIORITY;
	}

	public List<Double> getValues() {
		return Collections.unmodifiableList(priorities);
	}

	public double getValue(Model node) {
		int index = alternates.indexOf(node);
		if ( index != -1 ){
			return priorities.get(index);
		}
		// Nodes not in the list report 0.0.
		return 0.0;
	}

	public void addAlternate(Model node, Comparable<Double> priority) {
		
		double priorityValue = (Double)priority;
		
		// Skip alternates whose priority is -1.
		if(NumberUtil.compare(priorityValue, -1.0) == 0) 
			return;
		
		// A node added again is removed first so it is re-sorted under its new priority.
		int index = alternates.indexOf(node);
		if ( index != -1 ){
			alternates.remove(index);
			priorities.remove(index);
		}
		
		index = Collections.binarySearch(priorities, priorityValue);
		int insIndex = -1;
		if ( index >= 0){
			// Ties go after the last equal priority, e.g. adding 2.0 to [1.0, 2.0, 3.0] inserts at
			// index 2.
			insIndex = priorities.lastIndexOf(priority) + 1;
		}else{
			// Otherwise binarySearch returns -(insertion point)-1, decoded here.
			insIndex = -(index + 1);
		}
		
		alternates.add(insIndex, node);
		priorities.add(insIndex, priorityValue);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getSimpleName())
			.append("[Alternate")
			.append(alternates)
			.append(", Values")
			.append(priorities)
			.append("]");
		return buf.toString();
	}
}
