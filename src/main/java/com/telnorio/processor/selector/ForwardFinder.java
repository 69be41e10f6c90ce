/*
 * Shared calendar arithmetic for the forward finders: it moves a point forward by a span of
 * available working time and expresses a cycle start or end as a fraction of its bucket's
 * available time.
 */
package com.telnorio.processor.selector;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;

public abstract class ForwardFinder implements CapacityFinder{
	/**
	 * Only each bucket's available window, running from the bucket start, is consumed; past the
	 * last bucket, the remainder is added to that bucket's end.
	 */
	TimeData findTime(BucketCalendar calendar, TimeData timeData, long takeInterval, boolean excludeBoundary) {
		int baseIdx = timeData.getIndex();
		long baseTime = timeData.getTime();
		if( takeInterval == 0 ) return new TimeData(baseTime, baseIdx);
		
		TimeBucket[] tbs = calendar.getTimeBuckets();
		// With 100 ms available and 100 ms to take, 100 > 99 keeps an end in this bucket instead
		// of moving it to the next bucket's start.
		if( excludeBoundary ) takeInterval--;
		
		for(int i = baseIdx; i < tbs.length; i++) {
			TimeBucket tb = tbs[i];
			long availTime = calendar.getAvailableTimeInMillis(i); 
			if( i == baseIdx ) {
				availTime -= (baseTime - tb.getStartInMillis());
				// A point already past the bucket's available window takes nothing from that
				// bucket.
				if( availTime <= 0 ) continue;
			}
			
			if( availTime > takeInterval ) {
				if( excludeBoundary ) takeInterval++;				
				long rstTime = (i == baseIdx ? baseTime : tb.getStartInMillis()) + takeInterval;				
				return new TimeData(rstTime, i);				
			} else {
				takeInterval -= availTime;
			}
		}
		
		if( excludeBoundary ) takeInterval++;
		long rstTime = tbs[tbs.length-1].getEndInMillis() + takeInterval;

		return new TimeData(rstTime, tbs.length-1);
	}
	
	double getCycleStartOffsetRate(BucketCalendar calendar, TimeData cycleStart) {
		TimeBucket[] tbs = calendar.getTimeBuckets();
		int cycleStartIdx = cycleStart.getIndex();
		long availableTime = calendar.getAvailableTimeInMillis(cycleStartIdx);
		long boundary = tbs[cycleStartIdx].getStartInMillis() + availableTime;
		
		long rateTime = boundary - cycleStart.getTime(); 
		// Share of available time left after the start: 2 hours into an 8-hour window gives 0.75.
		return (rateTime >= availableTime) 
			? 1.0f : (double)rateTime/availableTime;		
	}
	
	double getCycleEndOffsetRate(BucketCalendar calendar, TimeData cycleEnd) {
		TimeBucket[] tbs = calendar.getTimeBuckets();
		int cycleEndIdx = cycleEnd.getIndex();
		long rateTime = cycleEnd.getTime() - tbs[cycleEndIdx].getStartInMillis();
		long availableTime = calendar.getAvailableTimeInMillis(cycleEndIdx);
		// Share used up to the end, capped at 1: 6 hours into 8 gives 0.75.
		return (rateTime >= availableTime) 
			? 1.0f : (double)rateTime/availableTime;
	}
}
