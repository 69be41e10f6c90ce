/*
 * Kinds of planning problem, each with a display name returned by toString and a flag that is true
 * for the three sales-order kinds and false for the three production-order kinds.
 */
package com.telnorio.model;

public enum ProblemType {
	LATE_SALES_ORDERS("Late sales-order", true),
	SHORT_SALES_ORDERS("Short sales-order", true),
	UNPLANNED_SALES_ORDERS("Unplanned sales-order", true),
	LATE_PRODUCTION_ORDERS("Late production-order", false),
	SHORT_PRODUCTION_ORDERS("Short production-order", false),
	UNPLANNED_PRODUCTION_ORDERS("Unplanned production-order", false);

	private String name;
	private boolean isSalesOrderProblem;

	private ProblemType(String name, boolean isSalesOrderProblem) {
		this.name = name;
		this.isSalesOrderProblem = isSalesOrderProblem;
	}

	public boolean isSalesOrderProblem() {
		return isSalesOrderProblem;
	}

	public String toString() {
		return name;
	}
}
