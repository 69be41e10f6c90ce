/*
 * Holds int codes for view events: event kinds 1, 2, 3 and 5, and view identifiers 10 to 14; the
 * private constructor blocks instances.
 */
package com.telnorio.client.gui;

public class ViewEvent {

	public final static int SERVER_CONN = 1;
	public final static int DATA_LOAD = 2;
	public final static int REFRESH = 3;
	public final static int SHOW_VIEW = 5;

	public final static int RESOURCE_VIEW = 10;
	public final static int INVENTORY_VIEW = 11;
	public final static int BOM_VIEW = 12;
	public final static int FLO_VIEW = 13;
	public final static int TRACING_VIEW = 14;

	private ViewEvent() {
	}
}
