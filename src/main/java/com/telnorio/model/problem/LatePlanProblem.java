/*
 * A PlanProblem whose type code is LATE; PlanProblem checks and stores the root cause.
 */
package com.telnorio.model.problem;

public final class LatePlanProblem extends PlanProblem {

	private static final String LATE = "LATE";

	public LatePlanProblem(PlanProblemRootCause rootCause) {
		super(rootCause);
	}

	@Override
	public String getType() {
		return LATE;
	}

}
