package com.telnorio.server.rmi.data;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resources, activities and time buckets of the plan horizon for the Gantt chart. Resources are
 * shown in the order of the resource map until a sequence is set.
 */
public class GanttChartData implements Serializable {
	private static final long serialVersionUID = 1L;

	private long planHorizonStart;
	private long planHorizonEnd;
	private Map<String, GanttResourceData> resourceMap;
	private Map<String, GanttActivityData> activityMap;
	private List<long[]> timebuckets;
	private Map<String, String[]> routeMap;
	private List<String> resourceIDs;
	private Map<String, Color> activityColor = new HashMap<String, Color>();

	/**
	 * @param timebuckets {start, end} in milliseconds per bucket
	 * @param routeMap resource ids keyed by route id
	 */
	public GanttChartData(long planHorizonStart, long planHorizonEnd,
			Map<String, GanttResourceData> resourceMap, Map<String, GanttActivityData> activityMap,
			List<long[]> timebuckets, Map<String, String[]> routeMap) {
		this.planHorizonStart = planHorizonStart;
		this.planHorizonEnd = planHorizonEnd;
		this.resourceMap = resourceMap;
		this.activityMap = activityMap;
		this.timebuckets = timebuckets;
		this.routeMap = routeMap;
		this.resourceIDs = new ArrayList<String>(resourceMap.keySet());
	}

	public long getPlanHorizonStart() {
		return planHorizonStart;
	}

	public long getPlanHorizonEnd() {
		return planHorizonEnd;
	}

	public int getResourceCount() {
		return resourceIDs.size();
	}

	public int getTimeBucketCount() {
		return timebuckets.size();
	}

	public List<long[]> getTimebuckets() {
		return timebuckets;
	}

	/**
	 * Resource ids in display order.
	 */
	public List<String> getResourceIDs() {
		return resourceIDs;
	}

	public GanttResourceData getResourceData(String resourceId) {
		return resourceMap.get(resourceId);
	}

	public Map<String, GanttResourceData> getResourceMap() {
		return resourceMap;
	}

	/**
	 * The activities planned on the resource, in the order the resource holds them.
	 */
	public List<GanttActivityData> getActivityDataList(String resourceId) {
		List<GanttActivityData> list = new ArrayList<GanttActivityData>();
		GanttResourceData resource = resourceMap.get(resourceId);
		if (resource != null) {
			for (String activityId : resource.getActivityIds()) {
				GanttActivityData activity = activityMap.get(activityId);
				if (activity != null)
					list.add(activity);
			}
		}
		return list;
	}

	/**
	 * The resources that can run the route, or null for an unknown route.
	 */
	public String[] getAlternateResourceID(String routeId) {
		return routeMap.get(routeId);
	}

	/**
	 * Orders the resources by sequence number (a non-negative integer string) keyed by resource
	 * id. Resources without a sequence follow; ties keep the order of the resource map.
	 */
	public void setResourceSequence(final Map<String, String> sequence) {
		List<String> ids = new ArrayList<String>(resourceMap.keySet());
		Collections.sort(ids, new Comparator<String>() {
			public int compare(String id1, String id2) {
				int seq1 = sequence.containsKey(id1) ? Integer.parseInt(sequence.get(id1)) : Integer.MAX_VALUE;
				int seq2 = sequence.containsKey(id2) ? Integer.parseInt(sequence.get(id2)) : Integer.MAX_VALUE;
				return seq1 < seq2 ? -1 : (seq1 == seq2 ? 0 : 1);
			}
		});
		resourceIDs = ids;
	}

	/**
	 * Bar colours keyed by product id.
	 */
	public Map<String, Color> getActivityColor() {
		return activityColor;
	}

	public void setActivityColor(Map<String, Color> activityColor) {
		this.activityColor = activityColor;
	}
}
