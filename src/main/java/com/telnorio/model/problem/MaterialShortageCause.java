/*
 * Root cause for a material shortage under cause code MATERIAL. It holds an inventory id, reported
 * as the node, a time stamp and the short quantity, reported as the value.
 */
package com.telnorio.model.problem;

import com.telnorio.util.TimeStamp;

public class MaterialShortageCause implements PlanProblemRootCause {


	private static final String CAUSE = "MATERIAL";
	private String inventoryId;
	private TimeStamp date;
	private double shortQty;
	
	public MaterialShortageCause(String inventoryId, TimeStamp date, double shortQty) {
		this.inventoryId = inventoryId;
		this.date = date;
		this.shortQty = shortQty;
	}
	
	@Override
	public String getCause() {
		return CAUSE;
	}
	
	@Override
	public TimeStamp getDate() {
		return date;
	}
	

	@Override
	public String getNode() {
		return inventoryId;
	}

	@Override
	public double getValue() {
		return shortQty;
	}
	
	/**
	 * The date object is appended directly, so its own toString format is used and a null date
	 * prints as null.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Material Shortage").append("(").append(inventoryId).append(", ").append(date).append(", ").append(shortQty).append(")");
		return sb.toString();
	}

}
