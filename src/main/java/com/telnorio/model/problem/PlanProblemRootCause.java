/*
 * Common view of a problem cause: a cause code, the affected node, a numeric value and a date.
 */
package com.telnorio.model.problem;

import com.telnorio.util.TimeStamp;

public interface PlanProblemRootCause {

	public String getCause();
	public String getNode();
	public double getValue();
	public TimeStamp getDate();

}
