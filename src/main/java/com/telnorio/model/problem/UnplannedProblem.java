/*
 * A PlanProblem whose type code is UNPLANNED; PlanProblem checks and stores the root cause.
 */
package com.telnorio.model.problem;

public final class UnplannedProblem extends PlanProblem {

	public static final String UNPLANNED = "UNPLANNED";

	public UnplannedProblem(PlanProblemRootCause rootCause) {
		super(rootCause);
	}

	@Override
	public String getType() {
		return UNPLANNED;
	}

}
