/*
 * Root cause that carries only a free-text message, under cause code DATA. It has no node, date or
 * value, so the getters return an empty string, null and 0.0.
 */
package com.telnorio.model.problem;

import com.telnorio.util.TimeStamp;

public class DataCause implements PlanProblemRootCause {

	private static final String CAUSE = "DATA";
	private String message;
	
	public DataCause(String message) {
		this.message = message;
	}
	
	@Override
	public String getCause() {
		return CAUSE;
	}
	
	@Override
	public TimeStamp getDate() {
		return null;
	}

	@Override
	public String getNode() {
		return "";
	}

	@Override
	public double getValue() {
		return 0.0;
	}
	
	/**
	 * Output wraps the message as Data Problem(...).
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Data Problem").append("(").append(message).append(")");
		return sb.toString();
	}

}
