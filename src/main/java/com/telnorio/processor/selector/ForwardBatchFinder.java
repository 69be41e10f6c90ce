/*
 * Plans a batch operation forward in time on a batch resource, starting where the previous event's
 * cycle ended. For each candidate start bucket it places queue, operation and post time along the
 * calendar with the inherited findTime. It first accepts a batch calendar offered by the resource.
 * Otherwise it spreads the capacity of every needed batch over the buckets in proportion to their
 * available time. The first start that fits writes an EventBucketCalendar and its BucketEvent into
 * the ResourceState; if none fits, the state's calendar is left as it was.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.BOR;
import com.telnorio.model.BatchResource;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;

public class ForwardBatchFinder extends ForwardFinder {
	private static CapacityFinder instance = new ForwardBatchFinder();
	
	private ForwardBatchFinder() {}
	
	public static CapacityFinder getInstance() {
		return instance;
	}
	
	public void find(ResourceState state, boolean isInfiniteCapacity) {
		// Must run first: it sets the quantity and fromIdx from the previous event, and every
		// later step reads them.
		state.setForwardState();
		BOR bor = state.getBOR(); 
		BatchResource resource = (BatchResource)bor.getResource();
		
    	double batchCapa = bor.getSetupTimeRate() + bor.getRunTimeRate();
    	double batchSize = bor.getBatchSize();
    	// A non-positive batch size returns before any calendar is set, so the state keeps
    	// whatever calendar it already held.
    	if( !NumberUtil.isPositive(batchSize) ) return;
		double requestQty = state.getQty();
		
		// Partial batches count as whole ones: 250 with a batch size of 100 gives ceil(2.5) = 3
		// batches, and any quantity up to the batch size gives 1.
		double batchCount = (requestQty > batchSize) ? Math.ceil(requestQty/batchSize) : 1;
		double needCapa = batchCapa * batchCount;
		
		long queueTime = bor.getQueueTime(); 
		// Lower efficiency stretches the run: at 0.8, 8 hours become 10.
		long opTime = (long)(bor.getOperationTime(requestQty) / state.getEfficiency());
		long postTime = bor.getPostTime();
		
		BucketCalendar calendar = resource.getPlannedCalendar();
		TimeBucket[] tbs = calendar.getTimeBuckets();
		
		long fromTime = tbs[state.getFromIdx()].getStartInMillis();
		long toTime = tbs[state.getToIdx()].getEndInMillis();
		
		// The first cycle starts after the share of the from-bucket's available time that the
		// previous event used, plus the BOR buffer; 8 hours available at an end rate of 0.5 puts
		// it 4 hours in.
		long offsetTime = (long)(calendar.getAvailableTimeInMillis(state.getFromIdx()) * state.getCycleEndOffsetRate()) + bor.getTimeBuffer();
		TimeData cycleStart = findTime(calendar, new TimeData(fromTime, state.getFromIdx()), offsetTime, false); 

		EventBucketCalendar result = new EventBucketCalendar();
    	for(int i = state.getFromIdx(); i <= state.getToIdx(); i++) {
    		// Each start attempt begins from an empty result, so capacity booked by a failed
    		// attempt is dropped.
    		result.clear();
    		
    		// Later attempts start at the bucket's own start rather than after the previous event.
    		if( i > state.getFromIdx() ) cycleStart.setData(tbs[i].getStartInMillis(), i); 
    		
    		TimeData opStart = findTime(calendar, cycleStart, queueTime, false);
    		TimeData opEnd = findTime(calendar, opStart, opTime, true);
    		
    		// A non-null batch calendar from the resource is taken as the answer and ends the
    		// search before any new capacity is booked.
    		EventBucketCalendar batchCalendar = resource.getAvailableBatchCalendar(bor, 
    				requestQty, opEnd.getTime(), state.getFromIdx(), state.getToIdx());
    		if ( batchCalendar != null ) {
    			state.setCalendar(batchCalendar);
    			return;
    		}
    		
    		TimeData cycleEnd = findTime(calendar, opEnd, postTime, true);
    		// Once the cycle would end past the last allowed bucket, the whole search stops
    		// without writing a calendar.
    		if (cycleEnd.getTime() > toTime) break;
    		long opDuration = opEnd.getTime() - opStart.getTime();
    		
    		// Only the time left in the start bucket's available window after opStart counts
    		// there; later buckets use their full available time.
    		long availTime = tbs[opStart.getIndex()].getStartInMillis()
    			+ calendar.getAvailableTimeInMillis(opStart.getIndex())	- opStart.getTime();
    		
			double leftOverCapa = needCapa;
    		for (int j = opStart.getIndex(); j <= state.getToIdx(); j++) {
    			double availableCapa = 0;
    			if (!resource.isHoliday(tbs[j])) {
        			availableCapa = isInfiniteCapacity ? Double.MAX_VALUE
    					: resource.getAvailableCapacity(tbs[j]);
    			}
    			
    			// A holiday or exhausted bucket anywhere in the run ends this attempt, and the
    			// outer loop tries the next start bucket.
    			if( !NumberUtil.isPositive(availableCapa) ) break;
    			
    			if ( j != opStart.getIndex() ) availTime = calendar.getAvailableTimeInMillis(j);
    			
    			// Capacity is spread at the run's time rate: needCapa 6 over a 3-hour run allows 4
    			// in a bucket with 2 hours available. A zero-length run may take all of it at
    			// once.
    			double maxUsableCapa = (opDuration > 0) ? 
    	    			(needCapa / opDuration) * availTime : needCapa;

    			double usableCapa = (availableCapa > maxUsableCapa) ? 
    					maxUsableCapa : availableCapa;
    			
    			double usedCapa = (leftOverCapa > usableCapa) ? usableCapa : leftOverCapa;
    			result.addUsedValue(tbs[j], usedCapa);
    			
    			leftOverCapa = (leftOverCapa > usableCapa) ? (leftOverCapa - usedCapa) : 0d;
    			if( NumberUtil.isZero(leftOverCapa) ) {
    				// If the capacity ran past the planned end bucket, opEnd moves to that
    				// bucket's start plus the fraction of its available time matching the capacity
    				// used there, and the post time is added again.
    				if( j > opEnd.getIndex() ) {
    					opEnd.setData(
    							tbs[j].getStartInMillis() + (long)(usedCapa / maxUsableCapa * 
    									(calendar.getAvailableTimeInMillis(j))), j);
    					cycleEnd = findTime(calendar, opEnd, postTime, true); 
    				}
    				
    				double startOffset = getCycleStartOffsetRate(calendar, cycleStart);
    				double endOffset = getCycleEndOffsetRate(calendar, cycleEnd);

    				BucketEvent event = new BucketEvent(cycleStart.getIndex(), opStart.getIndex(), 
    						opEnd.getIndex(), cycleEnd.getIndex(), requestQty, startOffset, endOffset);
    				
    				long sAvailTime = calendar.getAvailableTimeInMillis(opStart.getIndex());
    				long eAvailTime = calendar.getAvailableTimeInMillis(opEnd.getIndex());
    				
    				// The cycle end is taken as the end of its bucket, while the operation start
    				// and end are converted using their buckets' available time.
    				event.setTimes(
    						tbs[opStart.getIndex()].getSBaseRealTime(sAvailTime, opStart.getTime()),
    						tbs[opEnd.getIndex()].getSBaseRealTime(eAvailTime, opEnd.getTime()),
    						tbs[cycleEnd.getIndex()].getEndInMillis());    				
    				result.setBucketEvent(event);
    				
    				state.setCalendar(result);
    				return;
    			}
    		}
    	}
	}
}
