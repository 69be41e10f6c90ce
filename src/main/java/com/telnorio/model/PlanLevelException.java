/*
 * Checked exception for plan-level errors, built from a message, a cause or both, each passed
 * straight to Exception.
 */
package com.telnorio.model;

public class PlanLevelException extends Exception {
	private static final long serialVersionUID = -7957143350595897804L;

	public PlanLevelException(String arg) {
		super(arg);
	}

	public PlanLevelException(Throwable cause) {
		super(cause);
	}

	public PlanLevelException(String message, Throwable cause) {
		super(message, cause);
	}
}
