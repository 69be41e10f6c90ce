/*
 * Enumerates activity kinds, each carrying a two-letter code. Every constant overrides only the
 * predicates that hold for it, and the base methods below return false otherwise, so callers
 * classify an activity by calling these predicates rather than comparing constants.
 */
package com.telnorio.model;

public enum ActivityType {
	I_NORMAL ("IN"){
		public boolean isInventoryActivity() {
			return true;
		}
	},
	I_STOCK ("IS") {
		public boolean isInventoryActivity() {
			return true;
		}
		
		public boolean isStock() {
			return true;
		}
	},
	I_PROJECTION_WIP ("IW") {
		public boolean isInventoryActivity() {
			return true;
		}
		
		public boolean isProjectionWIP() {
			return true;
		}
	},
	I_DELIVERY("ID") {
		@Override
		public boolean isInventoryActivity() {
			return true;
		}
		
		@Override
		public boolean isDelivery() {
			return true;
		}
	},
	R_NORMAL ("RN") {
		public boolean isRouteActivity() {
			return true;
		}
	},
	R_WIP ("RW") {
		public boolean isRouteActivity() {
			return true;
		}
		
		public boolean isWIP() {
			return true;
		}
	};
	
	private final String code;
	
	ActivityType(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	/**
	 * Only R_NORMAL and R_WIP override this to true; the four I_ constants answer true from
	 * isInventoryActivity instead.
	 */
	public boolean isRouteActivity() {
		return false;
	}
	
	public boolean isInventoryActivity() {
		return false;
	}
	
	public boolean isStock() {
		return false;
	}
	
	public boolean isProjectionWIP() {
		return false;
	}
	
	public boolean isDelivery() {
		return false;
	}
	
	public boolean isWIP() {
		return false;
	}
}
