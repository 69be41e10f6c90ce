/*
 * Plans a non-batch operation forward from the previous event's cycle end, booking setup capacity
 * first and then the quantity, bucket by bucket. Each candidate start bucket places queue and
 * operation time with findTime, lengthened by a job change when the resource reports one. It then
 * walks the buckets, consuming setup capacity and placing quantity limited by the time share, by
 * BOR availability and by the capacity remaining. The first start whose post time ends within the
 * allowed range writes the EventBucketCalendar and its BucketEvent into the ResourceState;
 * otherwise the calendar is left unchanged.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.AbstractResource;
import com.telnorio.model.BOR;
import com.telnorio.model.JobChangeTime;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;

public class ForwardNomalFinder extends ForwardFinder {
	
	private static CapacityFinder instance = new ForwardNomalFinder();
	
	private ForwardNomalFinder() {}
	
	public static CapacityFinder getInstance() {
		return instance;
	}
	
	public void find(ResourceState state, boolean isInfiniteCapacity) {
		state.setForwardState();
        BOR bor = state.getBOR();
    	AbstractResource resource = bor.getResource();
    	BucketCalendar calendar = resource.getPlannedCalendar();
    	TimeBucket[] tbs = calendar.getTimeBuckets();
    	double requestQty = state.getQty();
    	long queueTime = bor.getQueueTime();
    	long opTime = (long)(bor.getOperationTime(requestQty) / state.getEfficiency());
    	long postTime = bor.getPostTime();
    	long fromTime = tbs[state.getFromIdx()].getStartInMillis();
    	long toTime = tbs[state.getToIdx()].getEndInMillis();
    	long offsetTime = (long)(calendar.getAvailableTimeInMillis(state.getFromIdx()) * state.getCycleEndOffsetRate()) + bor.getTimeBuffer();
    	TimeData cycleStart = findTime(calendar, new TimeData(fromTime, state.getFromIdx()), offsetTime, false); 
    	
    	EventBucketCalendar result = new EventBucketCalendar();
    	for(int i = state.getFromIdx(); i <= state.getToIdx(); i++) {
    		result.clear();
    		if( i > state.getFromIdx() ) cycleStart.setData(tbs[i].getStartInMillis(), i); 
    		// Setup and quantity are reset for each start attempt, together with the cleared
    		// result.
    		double leftOverSetupCapa = bor.getSetupTimeRate();
    		double leftOverQty = requestQty;
    		
    		TimeData opStart = findTime(calendar, cycleStart, queueTime, false);
    		TimeData opEnd = findTime(calendar, opStart, opTime, true);
    		
    		// A job change found for the start bucket and route extends the run by its time and
    		// adds its capacity rate to the setup still to book.
    		JobChangeTime jct = resource.getJobChangeTime(tbs[opStart.getIndex()], bor.getRoute()); 
    		if ( jct != null ) {
    			opEnd = findTime(calendar, opStart, opTime + jct.getJCT(), true);
    			leftOverSetupCapa += jct.getCapacityRate();
    		}
    		
    		long opDuration = opEnd.getTime() - opStart.getTime();
    		long availTime = tbs[opStart.getIndex()].getStartInMillis()
    			+ calendar.getAvailableTimeInMillis(opStart.getIndex()) - opStart.getTime();
    		
			int j = opStart.getIndex();
    		// If the loop passes the last allowed bucket without placing everything, the for loop
    		// tries the next start bucket.
    		while(j <= state.getToIdx()) {
    			double availableCapa = 0;
    			
    			if (!resource.isHoliday(tbs[j])) {
        			availableCapa = isInfiniteCapacity ? Double.MAX_VALUE
    					: resource.getAvailableCapacity(tbs[j]);
    			}

    			// Only the start bucket must have positive capacity; later buckets are not
    			// rejected for lacking it.
    			if( j == opStart.getIndex() && !NumberUtil.isPositive(availableCapa))
    				break;

    			if ( j != opStart.getIndex() ) availTime = calendar.getAvailableTimeInMillis(j);
    			
    			double usedSetupCapa = 0d;
        		// Setup is taken before any quantity and is recorded both as setup and as used
        		// capacity, which leaves less for quantity in the same bucket.
        		if( !NumberUtil.isZero(leftOverSetupCapa) ) {
        			usedSetupCapa = (leftOverSetupCapa > availableCapa) ? availableCapa : leftOverSetupCapa;
        			if( NumberUtil.isPositive(usedSetupCapa) ) { // Setup time case
            			leftOverSetupCapa -= usedSetupCapa;
            			availableCapa -= usedSetupCapa;
        				result.setSetupValue(tbs[j], usedSetupCapa);
        				result.addUsedValue(tbs[j], usedSetupCapa);
        			}
        		}
        		
    			// Setup time case excluded
    			double maxUsableQty = (opDuration > 0) ? 
    	    			(requestQty / opDuration) * availTime : requestQty;
    			// Quantity per bucket is capped first by the run's time share (600 units over a
    			// 6-hour run allow 200 in a bucket with 2 hours available), then by what the BOR
    			// can make there unless capacity is infinite.
    			double availQty = isInfiniteCapacity ? maxUsableQty : bor.getAvailableQty(tbs[j], state.getEfficiency(), maxUsableQty);
    			
    			double usableQty = (leftOverQty > availQty) ? availQty : leftOverQty;
    			if ( !NumberUtil.isZero(leftOverQty)) {
        			double leftOrverAvailCapa = availableCapa;
    				// Example: 100 units need 5, but only 4 is left after setup, so 80 units are
    				// placed and 20 remain for later buckets.
    				double usableCapa = bor.calculateCapacity(tbs[j], usableQty, state.getEfficiency());
        			double usedCapa = (usableCapa > leftOrverAvailCapa) ? leftOrverAvailCapa : usableCapa;
        			// Only the quantity that fits in the capacity left after setup is placed here.
        			if (usedCapa < usableCapa) usableQty = usableQty * usedCapa / usableCapa;
        			result.addUsedValue(tbs[j], usedCapa);
        			leftOverQty -= usableQty;
    			}
    			
    			// A bucket completes the attempt only when both quantity and setup are fully
    			// placed; otherwise the next bucket continues the same attempt.
    			if( !NumberUtil.isZero(leftOverQty) || 
    					!NumberUtil.isZero(leftOverSetupCapa) ) {
    				j++;
    				continue;
    			} 
				// When the quantity finishes after the planned end bucket, opEnd moves to the
				// fraction of that bucket's available time that the last part used.
				if( j > opEnd.getIndex() ) {
					opEnd.setData(
						tbs[j].getStartInMillis() + (long)(usableQty / maxUsableQty * 
							(calendar.getAvailableTimeInMillis(j))), j);
				}
				
				// Unlike in the batch finder, the post time here is added without boundary
				// exclusion.
				TimeData cycleEnd = findTime(calendar, opEnd, postTime, false);					
				// A cycle ending past the last allowed bucket abandons only this start; the for
				// loop then goes on to the next bucket.
				if(cycleEnd.getTime() > toTime) break;

				double startOffset = getCycleStartOffsetRate(calendar, cycleStart);
				double endOffset = getCycleEndOffsetRate(calendar, cycleEnd);
								
				BucketEvent event = new BucketEvent(cycleStart.getIndex(), opStart.getIndex(), opEnd.getIndex(), cycleEnd.getIndex(),
						requestQty, startOffset, endOffset);
				
				long sAvailTime = calendar.getAvailableTimeInMillis(opStart.getIndex());
				long eAvailTime = calendar.getAvailableTimeInMillis(opEnd.getIndex());
				
				event.setTimes(
						tbs[opStart.getIndex()].getSBaseRealTime(sAvailTime, opStart.getTime()),
						tbs[opEnd.getIndex()].getSBaseRealTime(eAvailTime, opEnd.getTime()),
						tbs[cycleEnd.getIndex()].getEndInMillis());    				

				result.setBucketEvent(event);
				state.setCalendar(result);
				                    				
				return;				
    		} // end of while
    	} // end of for
	}
}
