package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * Capacity of one resource per time bucket, and the edits sent back by the client.
 */
public class CapacityData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resourceId;
	private boolean overCapacity;
	private Vector<Vector<Object>> resourceCapacities;
	private Map<Integer, double[]> modifiedData;

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public boolean isOverCapacity() {
		return overCapacity;
	}

	public void setOverCapacity(boolean overCapacity) {
		this.overCapacity = overCapacity;
	}

	/**
	 * Rows of [bucket index, start, initial value, max value].
	 */
	public Vector<Vector<Object>> getResourceCapacities() {
		return resourceCapacities;
	}

	public void setResourceCapacities(Vector<Vector<Object>> resourceCapacities) {
		this.resourceCapacities = resourceCapacities;
	}

	/**
	 * Edited values keyed by bucket index; null when nothing was edited.
	 */
	public Map<Integer, double[]> getModifiedData() {
		return modifiedData;
	}

	public void setModifiedData(Map<Integer, double[]> modifiedData) {
		this.modifiedData = modifiedData;
	}

	public boolean hasData() {
		return resourceCapacities != null && !resourceCapacities.isEmpty();
	}
}
