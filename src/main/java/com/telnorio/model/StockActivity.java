package com.telnorio.model;

import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

/**
 * <code>StockActivity</code> is the class for the activity which represents the event to add more stock quantities to the inventory,
 * such as a production and a purchasing order.
 */
public final class StockActivity extends InventoryActivity {
	/**
	 * Starts false, so every stock activity counts as scheduled until it is marked as receipt.
	 */
	private boolean isReciept = false;
	
	public StockActivity(String id, Inventory inventory, TimeBucket eventTB, double eventQty) {
		super(id, inventory, eventTB, eventQty, ActivityType.I_STOCK);
		
	    // The activity code is always the id.
	    this.activityCode = id;
	}
	
	public StockActivity(String id, Inventory inventory, TimeBucket eventTB, double eventQty, TimeStamp time, int priority) {
		super(id, inventory, eventTB, eventQty, time, priority, ActivityType.I_STOCK);
		
	    this.activityCode = id;
	}
	
	public boolean isRecieptStock() {
	    return this.isReciept;
	}
	
	/**
	 * This is always the opposite of isRecieptStock.
	 */
	public boolean isScheduledStock() {
	    return !this.isReciept;
	}
	
	void setRecieptStock(boolean isReciept) {
	    this.isReciept = isReciept;
	}
}
