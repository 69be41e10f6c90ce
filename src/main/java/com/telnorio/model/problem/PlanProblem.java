/*
 * Base of the plan problem kinds: each subclass supplies only a type code through getType. The
 * root cause is held here and also provides the problem's toString.
 */
package com.telnorio.model.problem;

public abstract class PlanProblem {

	private final PlanProblemRootCause rootCause;

	public PlanProblem(PlanProblemRootCause rootCause) {
		// A null cause is rejected at construction, so getRootCause and toString never see null.
		if (rootCause == null) {
			throw new IllegalArgumentException("Problem root cause is null!");
		}
		this.rootCause = rootCause;
	}

	public abstract String getType();

	public PlanProblemRootCause getRootCause() {
		return rootCause;
	}

	@Override
	public String toString() {
		return rootCause.toString();
	}

}
