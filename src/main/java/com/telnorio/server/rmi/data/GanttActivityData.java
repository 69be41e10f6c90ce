/*
 * Carries one scheduled route activity as it is sent to the chart, filled once through the
 * constructor and read through getters. It renders itself in three ways: getText for the property
 * cell, getToolTipText on hover and toString for the bar label. The pre and post maps link
 * activities to their neighbours by id. The produced item, the yield and the batch group have no
 * getters and appear only in getText.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One planned route activity as a bar of the Gantt chart.
 */
public class GanttActivityData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String routeId;
	private String resourceId;
	private String productionOrderId;
	private String productId;
	private String producedItemId;
	/**
	 * getText appends this list through List.toString, so two orders print as "[SO1, SO2]" and a
	 * null list prints as "null".
	 */
	private List<String> salesOrderIds;
	/**
	 * Epoch milliseconds; Date with SimpleDateFormat shows them in the JVM's default time zone.
	 */
	private long startTimeInMillis;
	private long endTimeInMillis;
	private Map<String, Double> preActivityMap;
	private Map<String, Double> postActivityMap;
	private double yield;
	private boolean simultaneous;
	/**
	 * Positions in the chart's time bucket list, which holds start and end milliseconds per
	 * bucket.
	 */
	private int startBucketIndex;
	private int endBucketIndex;
	private double quantity;
	/**
	 * Boxed so that null can mean there is no batch group; getText adds the Batch Group line only
	 * when this is non-null.
	 */
	private Long batchGroupId;

	public GanttActivityData(String id, String routeId, String resourceId,
			String productionOrderId, String productId, String producedItemId,
			List<String> salesOrderIds, long startTimeInMillis, long endTimeInMillis,
			Map<String, Double> preActivityMap, Map<String, Double> postActivityMap,
			double yield, boolean simultaneous, int startBucketIndex, int endBucketIndex,
			double quantity, Long batchGroupId) {
		// Lists and maps are stored as given, so later changes by the caller are visible here.
		this.id = id;
		this.routeId = routeId;
		this.resourceId = resourceId;
		this.productionOrderId = productionOrderId;
		this.productId = productId;
		this.producedItemId = producedItemId;
		this.salesOrderIds = salesOrderIds;
		this.startTimeInMillis = startTimeInMillis;
		this.endTimeInMillis = endTimeInMillis;
		this.preActivityMap = preActivityMap;
		this.postActivityMap = postActivityMap;
		this.yield = yield;
		this.simultaneous = simultaneous;
		this.startBucketIndex = startBucketIndex;
		this.endBucketIndex = endBucketIndex;
		this.quantity = quantity;
		this.batchGroupId = batchGroupId;
	}

	public String getId() {
		return id;
	}

	public String getRouteId() {
		return routeId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getProductionOrderId() {
		return productionOrderId;
	}

	public String getProductId() {
		return productId;
	}

	public List<String> getSalesOrderIds() {
		return salesOrderIds;
	}

	public long getStartTimeInMillis() {
		return startTimeInMillis;
	}

	public long getEndTimeInMillis() {
		return endTimeInMillis;
	}

	/**
	 * Pegged quantity keyed by preceding activity id.
	 */
	public Map<String, Double> getPreActivityMap() {
		return preActivityMap;
	}

	/**
	 * Pegged quantity keyed by following activity id.
	 */
	public Map<String, Double> getPostActivityMap() {
		return postActivityMap;
	}

	public boolean isSimultaneous() {
		return simultaneous;
	}

	public int getStartBucketIndex() {
		return startBucketIndex;
	}

	public int getEndBucketIndex() {
		return endBucketIndex;
	}

	public double getQuantity() {
		return quantity;
	}

	/**
	 * Multi-line text of all values, for the property cell.
	 */
	public String getText() {
		// For example, 0 ms in a UTC default zone prints "1970-01-01 00:00".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Swing renders text that starts with html as markup, which turns each br into a line
		// break in the cell.
		StringBuilder sb = new StringBuilder("<html>");
		sb.append("Activity: ").append(id);
		sb.append("<br>Route: ").append(routeId);
		sb.append("<br>Resource: ").append(resourceId);
		sb.append("<br>Production Order: ").append(productionOrderId);
		sb.append("<br>Product: ").append(productId);
		sb.append("<br>Produced Item: ").append(producedItemId);
		sb.append("<br>Sales Orders: ").append(salesOrderIds);
		sb.append("<br>Start: ").append(format.format(new Date(startTimeInMillis)));
		sb.append("<br>End: ").append(format.format(new Date(endTimeInMillis)));
		sb.append("<br>Quantity: ").append(quantity);
		sb.append("<br>Yield: ").append(yield);
		// Any other null field is still printed, as the word "null".
		if (batchGroupId != null)
			sb.append("<br>Batch Group: ").append(batchGroupId);
		return sb.append("</html>").toString();
	}

	public String getToolTipText() {
		// The tooltip leaves out the year, for example "03-15 08:00 ~ 03-15 12:30".
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		StringBuilder sb = new StringBuilder("<html>");
		sb.append(productionOrderId).append(" (").append(productId).append(")");
		sb.append("<br>").append(format.format(new Date(startTimeInMillis)));
		sb.append(" ~ ").append(format.format(new Date(endTimeInMillis)));
		sb.append("<br>Qty: ").append(quantity);
		return sb.append("</html>").toString();
	}

	/**
	 * The label of the bar.
	 */
	public String toString() {
		// Null when no production order id was given.
		return productionOrderId;
	}
}
