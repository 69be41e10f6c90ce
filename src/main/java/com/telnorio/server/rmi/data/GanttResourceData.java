package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * One resource row of the Gantt chart: its table cells, planned activities and load per bucket.
 */
public class GanttResourceData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private Vector<String> tableData;
	private List<String> activityIds;
	private int maxLoadCount;
	private List<int[]> calendar;
	private int sequence;

	/**
	 * @param tableData [resource, stage, location, site]
	 * @param calendar {initial, used} per time bucket
	 */
	public GanttResourceData(String id, Vector<String> tableData, List<String> activityIds,
			int maxLoadCount, List<int[]> calendar, int sequence) {
		this.id = id;
		this.tableData = tableData;
		this.activityIds = activityIds;
		this.maxLoadCount = maxLoadCount;
		this.calendar = calendar;
		this.sequence = sequence;
	}

	public Vector<String> getTableData() {
		return tableData;
	}

	public List<String> getActivityIds() {
		return activityIds;
	}

	public int getMaxLoadCount() {
		return maxLoadCount;
	}

	public List<int[]> getCalendar() {
		return calendar;
	}

	public int getSequence() {
		return sequence;
	}

	public String toString() {
		return id;
	}
}
