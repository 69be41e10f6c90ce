/*
 * Activity ID code kinds; get returns the route or inventory name from a node type.
 */
package com.telnorio.model;

public enum CodeType {
	TMP_ROUTE_ACTIVITY_ID, TMP_INVENTORY_ACTIVITY_ID, ROUTE_ACTIVITY_ID, INVENTORY_ACTIVITY_ID;

	public static String get(BOMNodeType nodeType) {
		return nodeType.isRoute() ? ROUTE_ACTIVITY_ID.toString() : INVENTORY_ACTIVITY_ID.toString();
	}
}
