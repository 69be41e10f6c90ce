package com.telnorio.processor.selector;

import com.telnorio.model.AbstractResource;
import com.telnorio.model.BOR;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.TimeBucket;

public final class ForwardResourceSelector extends ResourceSelector {
	/**
	 * FAST policy: picks the BOR whose calendar ends in the earliest bucket. A tie goes to the
	 * larger summed available capacity over the buckets used, then to the shorter run time, then
	 * to the BOR added first. Each findCalendar call overwrites
	 * the state, so the best result is restored at the end.
	 */
	void selectFastResource(ResourceState state) {
		EventBucketCalendar eCalendar = null;
		BOR ebor = null;
		for( BOR bor : state.getRoute().getBors() ) {
			state.setBOR(bor);
			findCalendar(state);
			if( !state.hasCalendar() ) continue;
			
			if( eCalendar == null ) { // first bor calendar
				ebor = state.getBOR();
				eCalendar = state.getCalendar();
				continue;
			}
			
			TimeBucket eTb = eCalendar.getLastTimeBucket();
			TimeBucket tb = state.getCalendar().getLastTimeBucket();

			if (eTb.getIndex() > tb.getIndex() ) {
				ebor = state.getBOR();
				eCalendar = state.getCalendar();
			} else if( eTb.getIndex() == tb.getIndex() ) {
				double eAvail = 0.d;
				AbstractResource rs = ebor.getResource();
				for( TimeBucket tbc : eCalendar.getSortedTimeBuckets() ) {
					eAvail += rs.getAvailableCapacity(tbc);
				}
				
				double avail = 0;
				rs = state.getBOR().getResource();
				for( TimeBucket tbc : state.getCalendar().getSortedTimeBuckets() ) {
					avail += rs.getAvailableCapacity(tbc);
				}

				if( avail > eAvail || (avail == eAvail
						&& state.getBOR().getUnitRunTime() < ebor.getUnitRunTime()) ) {
					ebor = state.getBOR();
					eCalendar = state.getCalendar();
				}
			}
		}	
		
		// If no BOR gave a calendar, the state keeps the last BOR tried.
		if( ebor == null || eCalendar == null ) return;
		
		state.setBOR(ebor);
		state.setCalendar(eCalendar);
	}
	
	public void findCalendar(ResourceState state) {
		AbstractResource resource = state.getBOR().getResource();
        boolean isBatchResource = resource.getType().isBatch();
        // Capacity counts as infinite for an infinite-capacity plan type or a resource of empty
        // type.
        boolean isInfiniteCapacity = planType.isInfiniteCapacity() 
        	|| resource.getType().isEmpty(); 
          
        CapacityFinder finder = isBatchResource ? ForwardBatchFinder.getInstance() : ForwardNomalFinder.getInstance();
        finder.find(state, isInfiniteCapacity);
	}
}
