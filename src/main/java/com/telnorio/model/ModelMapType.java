/*
 * Names the two pegging maps, and toString gives each one a readable label.
 */
package com.telnorio.model;

public enum ModelMapType {
	HARD_PEGGING("SalesOrder<->Firm ProductionOrder"), SOFT_PEGGING("SalesOrder<->New ProductionOrder");

	private final String name;

	private ModelMapType(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}
}
