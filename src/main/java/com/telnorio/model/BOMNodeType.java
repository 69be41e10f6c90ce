/*
 * Classifies bill-of-materials nodes with three flags per constant (route, inventory, indicator).
 * At most one flag is set, and NULL sets none.
 */
package com.telnorio.model;

public enum BOMNodeType {

	ROUTE(true, false, false),

	INVENTORY(false, true, false),

	NULL(false, false, false),

	INDICATOR(false, false, true),
	;

	private final boolean isInventory;
	private final boolean isRoute;
	private final boolean isIndicator;

	private BOMNodeType(boolean isRoute, boolean isInventory, boolean isIndicate) {
		this.isRoute = isRoute;
		this.isInventory = isInventory;
		this.isIndicator = isIndicate;
	}

	/**
	 * Matches the exact constant name. Unknown or null text yields NULL rather than an exception.
	 */
	public static BOMNodeType getInstance(String type) {
		for (BOMNodeType bnType : BOMNodeType.values()) {
			if (bnType.toString().equals(type)) {
				return bnType;
			}
		}

		return NULL;
	}

	public boolean isInventory() {
		return isInventory;
	}

	public boolean isRoute() {
		return isRoute;
	}

	public boolean isIndicator() {
		return isIndicator;
	}
}
