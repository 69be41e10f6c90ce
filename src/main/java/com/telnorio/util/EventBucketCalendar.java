package com.telnorio.util;

/**
 * Pairs the time buckets of PartialBucketCalendar with the event they were allocated for.
 */
public final class EventBucketCalendar extends PartialBucketCalendar {
	private BucketEvent event;
	
	private Long batchGroupId; // Batch group Id
	
	public EventBucketCalendar() {
	}
	
	public EventBucketCalendar(BucketEvent event) {
		setBucketEvent(event);
	}
	
	public BucketEvent getBucketEvent() {
		return event;
	}
	
	public void setBucketEvent(BucketEvent event) {
		this.event = event;
	}
	
	/**
	 * The getters return 0, -1 or null when no event is set.
	 */
	public double getQuantity() {
		return event == null ? 0 : event.getQuantity();
	}
	
	public int getCycleStartIndex() {
		return event == null ? -1 : event.getCycleStartIndex();
	}
	
	public int getCycleEndIndex() {
		return event == null ? -1 : event.getCycleEndIndex();
	}

	/**
	 * If the event starts and ends in the same time-bucket, the valid quantity
	 * will be the same as the event quantity.
	 * Otherwise the quantity will be the proportion of the used value amount
	 * of the whole quantity.
	 */
	public double getQuantity(TimeBucket timeBucket) {
		// Unlike the getters above, this method requires a non-null event.
		if (event.getRunStartIndex() == event.getRunEndIndex()) {
			return event.getQuantity();
	    }

		double totalValue = getTotalUsedValue();
	    if (totalValue > 0) {
	    	// Used values 2 and 6 (total 8) with quantity 40 give 10 for the bucket holding 2.
	    	return getUsedValue(timeBucket) / totalValue * event.getQuantity();
	    }
	    // No used values: spread the quantity evenly over the run buckets
	    return event.getQuantity() / (event.getRunEndIndex() - event.getRunStartIndex() + 1);
	}
	
	public boolean hasBatchGroupId() {
		return batchGroupId != null;
	}
	
	public Long getBatchGroupId() {
		return batchGroupId;
	}
	
	public void setBatchGroupId(Long batchGroupId) {
		this.batchGroupId = batchGroupId;
	}
	
	public TimeStamp getRunStartTime() {
		return event == null ? null : new TimeStamp(event.getRunStartRealTime());
	}
	
	public TimeStamp getRunEndTime() {
		return event == null ? null : new TimeStamp(event.getRunEndRealTime());
	}
	
	public TimeStamp getCycleEndTime() {
		return event == null ? null : new TimeStamp(event.getCycleEndBucketTime());
	}
	
	@Override
	public void clear() {
		super.clear();
		event = null;
		batchGroupId = null;
	}
	
	@Override
	public boolean equals(Object o) {
		// Only the event is compared on top of the superclass. batchGroupId does not affect
		// equality.
		if (super.equals(o) && o instanceof EventBucketCalendar) {
			EventBucketCalendar another = (EventBucketCalendar) o;
			return another.event == null ? event == null : another.event.equals(event);
		}
		return false;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName());
		sb.append("[").append(event).append("]");
		
		sb.append("[");
		// timeBuckets and usedValues are read at the same position i.
		for (int i = 0; i < timeBuckets.length; i++) {
			sb.append("(");
			sb.append(timeBuckets[i].getIndex()).append(",");
			sb.append(usedValues[i]).append(")");
			if (i < timeBuckets.length - 1) sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
}
