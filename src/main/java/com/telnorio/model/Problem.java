/*
 * Records a problem of a given ProblemType together with the root causes behind it: an ordered
 * list of causes, plus an optional number and description per cause kept in two maps keyed by the
 * cause. The primitive addRootCause overloads box their value and pass it to the Number form,
 * which is the single place that fills all three collections; clearRootCauses empties them
 * together.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Problem extends Model {

	private ProblemType type;
	private List<ProblemCause> rootCauses = new ArrayList<ProblemCause>();
	private Map<ProblemCause, Number> rootCauseValues = new HashMap<ProblemCause, Number>();
	private Map<ProblemCause, String> rootCauseDescs = new HashMap<ProblemCause, String>();

	public Problem(String id, ProblemType type) {
		super(id, type);
		this.type = type;
	}

	public ProblemType getType() {
		return type;
	}

	/**
	 * Lookups accept any Model; a cause never added, or added without a value, gives null here,
	 * while a missing description gives an empty string.
	 */
	public Number getRootCauseValue(Model rootCause) {
		if (rootCauseValues.containsKey(rootCause)) { return rootCauseValues.get(rootCause); }
		return null;
	}

	public String getRootCauseDesc(Model rootCause) {
		if (rootCauseDescs.containsKey(rootCause)) { return rootCauseDescs.get(rootCause); }
		return "";
	}

	public boolean isContainsProblemCause(Model rootCause) {
		return rootCauses.contains(rootCause);
	}

	/**
	 * Counts entries in the cause list, so a cause added twice counts twice.
	 */
	public int getProblemNumber() {
		return rootCauses == null ? 0 : rootCauses.size();
	}

	public List<ProblemCause> getRootCauses() {
		return rootCauses;
	}

	public void addRootCause(ProblemCause cause, String description) {
		addRootCause(cause, null, description);
	}

	public void addRootCause(ProblemCause cause, long value, String description) {
		addRootCause(cause, new Long(value), description);
	}

	public void addRootCause(ProblemCause cause, float value, String description) {
		addRootCause(cause, new Float(value), description);
	}

	public void addRootCause(ProblemCause cause, double value, String description) {
		addRootCause(cause, new Double(value), description);
	}

	/**
	 * A null cause is ignored entirely; a repeated cause is appended again to the list but
	 * replaces its earlier value and description, and a null value or description leaves any
	 * earlier one in place.
	 */
	public void addRootCause(ProblemCause cause, Number value, String description) {
		if (cause != null) {
			rootCauses.add(cause);
			if (value != null) {
				rootCauseValues.put(cause, value);
			}
			if (description != null) {
				rootCauseDescs.put(cause, description);
			}
		}
	}

	public void clearRootCauses() {
		rootCauses.clear();
		rootCauseValues.clear();
		rootCauseDescs.clear();
	}

	/**
	 * Compares the type and the ordered cause list, ignoring values and descriptions.
	 */
	public boolean equals(Object o) {
		if (this == o) { return true; }
		if (super.equals(o) && o instanceof Problem) {
			Problem another = (Problem) o;
			if ((another.type == null ? type == null : another.type.equals(type))
					&& another.rootCauses.equals(rootCauses)) { return true; }
		}
		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName()).append("(").append(getId())
				.append(")[").append(type).append(",").append(rootCauses.toString())
				.append("]");
		return sb.toString();
	}
}
