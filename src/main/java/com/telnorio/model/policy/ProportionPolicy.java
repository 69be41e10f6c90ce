/*
 * Splits demand among alternates by target percentage, kept high to low in a list parallel to the
 * alternates, while a map and a running total record what each alternate has received. Callers add
 * alternates, may call validate to rescale targets to 100, report quantities through updateQties,
 * and read getAlternates to see who lags furthest behind.
 */
package com.telnorio.model.policy;

import com.telnorio.util.Model;
import com.telnorio.util.NumberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation class for sourcing percentage for an inventory.
 * 
 */

public class ProportionPolicy extends AlternatePolicy {
	/**
	 * Sorts by value descending: the pair with the larger value compares as smaller.
	 */
	class AlternateValuePair implements Comparable<AlternateValuePair> {
		Model alternate;
		double value;
		public int compareTo(AlternateValuePair o) {
			double diff = o.value - this.value;
			return (diff < 0) ? -1 : ((diff == 0) ? 0 : 1);
		}
	}
	
	private List<Double> percentages = new ArrayList<Double>();
	/**
	 * Sum of all recorded quantities, the denominator for actual shares.
	 */
	private double total = 0.0;
	private Map<Model,Double> currentQties = new HashMap<Model,Double>();
	/**
	 * Lets binarySearch work on the descending percentage list.
	 */
	private Comparator<Double> reverseComparator = new Comparator<Double>() {
		public int compare(Double o1, Double o2) {
			return o2.compareTo(o1);
		}
	};
	
	/**
	 * Returns PROPORTION.
	 * 
	 * @return AlternatePolicyType
	 */
	public AlternatePolicyType getType() {
		return AlternatePolicyType.PROPORTION;
	}

	/**
	 * Returns unmodifiableList of Alternate percentage.
	 * 
	 */
	public List<Double> getValues() {
		return Collections.unmodifiableList(percentages);
	}

	/**
	 *  Returns single percentage value for given 'Alternate'.
	 */
	public double getValue(Model alternate) {
		int index = alternates.indexOf(alternate);
		if ( index != -1 ){
			return percentages.get(index);
		}
		return 0.0;
	}

	/**
	 * 
	 * @param alternate
	 * @param value
	 */
	public void addAlternate(Model alternate, Comparable<Double> value) {
		double percentVal = (Double)value;
		// Zero or negative percentages are ignored.
		if (!NumberUtil.isPositive(percentVal)) {
			return;
		}
		
		// Remove this alternate if it has been added before.
		int index = alternates.indexOf(alternate);
		if ( index != -1 ){
			alternates.remove(index);
			percentages.remove(index);
		}
		
		// Find the insertion point (index)
		index = Collections.binarySearch(percentages, percentVal, reverseComparator);
		int insIndex = -1;
		if ( index >= 0){
			// Ties go after the last equal percentage, e.g. adding 30.0 to [50.0, 30.0, 20.0]
			// inserts at index 2.
			insIndex = percentages.lastIndexOf(value) + 1;
		}else{
			insIndex = -(index + 1);
		}
		
		alternates.add(insIndex, alternate);
		percentages.add(insIndex, percentVal);
		// Re-adding resets this alternate's received quantity to zero and takes its old amount out
		// of the total.
		Double previousQty = currentQties.put(alternate, 0.0);
		if (previousQty != null) total -= previousQty;
	}

	/**
	 * 
	 * @param alternate
	 * @param qtyToUpdate
	 */
	public void updateQties(Model alternate, double qtyToUpdate) {
		// The alternate must have been added first; an unknown one has no map entry and unboxing
		// it throws.
		double currentQty = currentQties.get(alternate);
		currentQty += qtyToUpdate;
		currentQties.put(alternate, currentQty);
		total += qtyToUpdate;
	}
	
	/**
	 * Override getAlternates() method of AlternatePolicy.
	 * 
	 * @return List<Model> 
	 */
	public List<Model> getAlternates(){
		List<Model> result = new ArrayList<Model>();
		AlternateValuePair[] pairs = new AlternateValuePair[alternates.size()];
		Double[] targetPercents = percentages.toArray(new Double[0]);
		for (int i=0; i < alternates.size(); i++) {
			Model currentAlternate = alternates.get(i);
			double currentQty = currentQties.get(currentAlternate);
			// With nothing recorded yet every share is 0, so the targets alone decide the order.
			double currentPercent = (total==0.0) ? 0.0 : 100*currentQty/total;
			pairs[i] = new AlternateValuePair();
			pairs[i].alternate = currentAlternate;
			pairs[i].value = targetPercents[i] - currentPercent;
		}
		// Largest shortfall first; e.g. targets 60 and 40 with quantities 30 and 10 give shares 75
		// and 25, so the second (+15) leads the first (-15).
		Arrays.sort(pairs);
		for (int i = 0; i < pairs.length; i++) {
			result.add(pairs[i].alternate);
		}
		return result;
	}
	
	/**
	 * Set up round off value with Floor to make sure some round off
	 * error will fall in the head...
	 */
	public void validate(){
		double sum = 0.0;
		for ( int i = 0 ; i < percentages.size() ; i++){
			sum += percentages.get(i);
		}
		// Targets already summing to 100 are left alone.
		if ( NumberUtil.isZero(sum - 100) ) return;
		double newSum = 0.0;
		int cnt = percentages.size();
		// Rescales from the last entry down, flooring each, and gives the first entry whatever
		// makes the sum 100; e.g. [50, 30] (sum 80) becomes 37 then 63.
		for ( int i = cnt - 1; i >= 0; i-- ) {
			double value = percentages.get(i);
			double newValue = 0.0;
			if (i == 0)
				newValue = 100 - newSum;
			else{
				newValue = Math.floor(((value*100)/sum));
			}
			percentages.set(i, newValue);
			newSum += newValue;
		}
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getSimpleName())
			.append("[Alternate")
			.append(alternates)
			.append(", Values")
			.append(percentages)
			.append("]");
		return buf.toString();
	}
}
