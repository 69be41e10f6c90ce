/*
 * Carries one planning step between the selectors and the finders. The caller sets the route,
 * order, previous event, rate and index range; the selector sets the BOR and policy. A finder
 * reads the quantity, indexes and offsets, and writes the resulting calendar. The previous event
 * must be set before setForwardState or setBackwardState, which derive the quantity and one end of
 * the bucket range from it.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.BOR;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.policy.AlternatePolicy;
import com.telnorio.model.problem.PlanProblemRootCause;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;

public final class ResourceState {
	private BOR bor;
	private EventBucketCalendar calendar;
	private Route route;
	private BucketEvent event;
	private ProductionOrder order;
	private PlanProblemRootCause cause;
	private AlternatePolicy policy;	
	/**
	 * Multiplier applied to the previous event's quantity; 1 leaves it unchanged.
	 */
	private double rate = 1.0f;
	private double qty = 0d;
	private int fromIdx;
	/**
	 * -1 means up to the last bucket of the BOR's planned calendar, resolved in getToIdx.
	 */
	private int toIdx = -1;
	private boolean useTimeBuffer;
	
	public BOR getBOR() {
		return this.bor;
	}
	
	public void setBOR(BOR bor) {
		this.bor = bor;
	}
	
	public EventBucketCalendar getCalendar() {
		return this.calendar;
	}
	
	public boolean hasCalendar() {
		return this.calendar != null;
	}
	
	public void setRoute(Route route) {
		this.route = route;
	}
	
	public void setFromIdx(int idx) {
		this.fromIdx = idx;
	}
	
	public void setToIdx(int idx) {
		this.toIdx = idx;
	}
	
	public void setEvent(BucketEvent event) {
		this.event = event;
	}
	
	public void setOrder(ProductionOrder order) {
		this.order = order;
	}
	
	public ProductionOrder getOrder() {
		return order;
	}
	
	public void setRate(double rate) {
		this.rate = rate;
	}
	
	public void setUseTimeBuffer(boolean useTimeBuffer) {
		this.useTimeBuffer = useTimeBuffer;
	}
	
	public PlanProblemRootCause getProblemCause() {
		return this.cause;
	}
	
/*	----------------------------------------------
	inter methods...
	---------------------------------------------- */
	void setCalendar(EventBucketCalendar calendar) {
		this.calendar = calendar;
	}

	int getFromIdx() {
		return this.fromIdx;
	}
	
	int getToIdx() {
		// The resolved index is stored, so after a later setBOR it still holds the first BOR's
		// last index.
		if (this.toIdx == -1 && bor != null) {
			this.toIdx = bor.getResource().getPlannedCalendar()
				.getTimeBuckets().length-1;
		}		
		
		return this.toIdx;
	}
	
	double getQty() {
		return this.qty;
	}
	
	double getEfficiency() {
		// Without an order, efficiency is 1 and operation times stay unscaled.
		return order == null ? 1.0f : order.getEfficiency();
	}
	
	double getCycleStartOffsetRate() {
		return event.getCycleStartOffsetRate();
	}
	
	double getCycleEndOffsetRate() {
		return event.getCycleEndOffsetRate();
	}
	
	AlternatePolicy getPolicy() {
		return this.policy;
	}
	
	Route getRoute() {
		return this.route;
	}
	
	boolean useTimeBuffer() {
		return this.useTimeBuffer;
	}
	
	void setPolicy(AlternatePolicy policy) {
		this.policy = policy;
	}
	
	void setProblemCause(PlanProblemRootCause cause) {
		this.cause = cause;
	}
	
	void setForwardState() {
    	// Example: an event quantity of 200 at rate 0.5 plans 100, starting in the bucket where
    	// the previous cycle ended.
    	this.qty = event.getQuantity() * rate;
    	this.fromIdx = event.getCycleEndIndex();
	}
	
	void setBackwardState() {
		// For package-process products, the production size is also computed against the planned
		// order quantity.
		if( order != null && order.getProductionProduct().isPackageProcess() ) {
			this.qty = bor.getProductionSize(event.getQuantity() * rate, 
				order.getProductionProduct().getPlannedOrderQty());
		} else {
			this.qty = bor.getProductionSize(event.getQuantity() * rate);			
		}
		
		// Backward planning must finish by the bucket where the previous cycle started.
		this.toIdx = event.getCycleStartIndex();
	}

/*	----------------------------------------------
	Override methods...
	---------------------------------------------- */	
	public boolean equals(Object o) {
		if( !(o instanceof ResourceState) ) return false;
		ResourceState another = (ResourceState) o;
		
		// States are equal when their calendars and their BORs are each equal or both null.
		return (  (another.calendar == null ? this.calendar == null :
			another.calendar.equals(this.calendar)) && 
				(another.bor == null ? this.bor == null : 
					another.bor.equals(this.bor)) );
	}
	
	public int hashCode() {
		// The calendar classes compare by value but keep identity hash codes, so only the BOR is
		// hashed.
		return this.bor == null ? 0 : this.bor.hashCode();
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Shows whether a calendar was found, then the BOR and the calendar.
		sb.append(getClass().getSimpleName()).append("(").append(hasCalendar()).append(")[")
		.append(bor).append(",").append(calendar).append("]");
		
		return sb.toString();
	}
}
