/*
 * Ordered planning stages, each with a display name and a numeric value; comparisons use only the
 * tens digit of the value, so stages sharing a value rank as equal.
 */
package com.telnorio.model;

public enum PlanLevel {
	NO_PROCESSING_DONE("NO PROCESSING DONE", 0),
	PRE_PLANNING_READY("PRE PLANNING READY", 20),
	PLANNING_READY("PLANNING READY", 20),
	POST_PLANNING_READY("POST PLANNING READY", 30),
	PLANNING_DONE("PLANNING DONE", 40);
	
	
	private final String name;
	private final int value;
	
	PlanLevel(String name, int value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * True only when this stage's tens digit is strictly below that of s; equal stages, such as
	 * PRE_PLANNING_READY against PLANNING_READY (2 vs 2), give false here and in isEnoughLevel.
	 */
	public boolean isNotEnoughLevel(PlanLevel s) {
		int secondDigit = value / 10;
		int secondDigitS =  s.value / 10;
		if(secondDigit < secondDigitS){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isEnoughLevel(PlanLevel s) {
		int secondDigit = value / 10;
		int secondDigitS =  s.value / 10;
		if(secondDigit > secondDigitS){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public String toString() {
		return name;
	}
}
