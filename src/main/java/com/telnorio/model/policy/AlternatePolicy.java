package com.telnorio.model.policy;

import com.telnorio.model.Inventory;
import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is an abstract class for AlternatePolicy.
 * 
 */

public abstract class AlternatePolicy {
	List<Model> alternates = new ArrayList<Model>(1);
	
	/**
	 * Creates an AlternatePolicy based on AlternatePolicyType
	 * @param policyStr - String for AlternatePolicyType
	 * @return AlternatePolicy
	 */
	public static AlternatePolicy createPolicy(String policyStr) {
		// Without a node, COST cannot be built and falls through to FastPolicy, like any unknown
		// or null string.
		AlternatePolicyType type = AlternatePolicyType.getInstance(policyStr);
		if ( type == AlternatePolicyType.PRIORITY ){
			return new PriorityPolicy();
		} else if ( type == AlternatePolicyType.PROPORTION ) {
			return new ProportionPolicy();
		} 
		return new FastPolicy();
	}
	
	/**
	 * Creates an AlternatePolicy based on AlternatePolicyType
	 * @param policyStr - String for AlternatePolicyType
	 * @param node - BOMNode for AlternatePolicy
	 * @return AlternatePolicy
	 */
	public static AlternatePolicy createPolicy(String policyStr, Model node) {
		// For COST the node must be an Inventory, or the cast throws ClassCastException.
		AlternatePolicyType type = AlternatePolicyType.getInstance(policyStr);
		if ( type == AlternatePolicyType.PRIORITY ){
			return new PriorityPolicy();
		} else if ( type == AlternatePolicyType.PROPORTION ) {
			return new ProportionPolicy();
		} else if ( type == AlternatePolicyType.COST) {
				return new CostPolicy((Inventory)node);
		}
		return new FastPolicy();
	}
	
	/**
	 * Abstract method.
	 * 
	 * @param node
	 * @param value
	 */
	public abstract void addAlternate(Model node, Comparable<Double> value);
	
	/**
	 * Abstract method.
	 * 
	 * @return AlternatePolicyType
	 */
	public abstract AlternatePolicyType getType();
	
	/**
	 * Does nothing by default. ProportionPolicy overrides it to normalise its percentages to 100.
	 */
	public void validate(){}
	
	/**
	 * Returns unmodifiable list of alternates in this policy.
	 * 
	 * @return List<Model>
	 */
	public List<Model> getAlternates() {
		return Collections.unmodifiableList(alternates);
	};
	
	/**
	 * Abstract method.
	 * 
	 * @return
	 */
	public abstract List<Double> getValues();
	
	/**
	 * Abstract method.
	 * 
	 * @param node
	 * @return
	 */
	public abstract double getValue(Model node);
	
	/**
	 * Adds node in Alternate policy.
	 * 
	 * @param node
	 */
	protected void addAlternate(Model node) {
		if ( ! alternates.contains(node) ){
			alternates.add(node);
		}
	}
	
	
}
