/*
 * A PlanProblem whose type code is SHORT; PlanProblem checks and stores the root cause.
 */
package com.telnorio.model.problem;

public final class ShortPlanProblem extends PlanProblem {

	private static final String SHORT = "SHORT";

	public ShortPlanProblem(PlanProblemRootCause rootCause) {
		super(rootCause);
	}

	@Override
	public String getType() {
		return SHORT;
	}

}
