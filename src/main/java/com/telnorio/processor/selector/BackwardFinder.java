/*
 * Shared backward-time helpers for the capacity finders. They step back through a bucket calendar
 * by an amount of available time, and they express cycle start and end positions as fractions of
 * their bucket's available time. Positions inside a bucket are measured back from its end, as if
 * its available time sat against that end.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.BOR;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;

public abstract class BackwardFinder implements CapacityFinder {

    TimeData findTime(BucketCalendar calendar, TimeData timeData, long takeInterval, boolean excludeBoundary) {
        int baseIdx = timeData.getIndex();
        long baseTime = timeData.getTime();

        // A new object is returned even for zero, so callers can setData on the result without
        // moving the argument.
        if (takeInterval == 0) {
            return new TimeData(baseTime, baseIdx);
        }

        TimeBucket tb;
        long availTime;
        TimeBucket[] tbs = calendar.getTimeBuckets();

        if (excludeBoundary) {
            // With excludeBoundary, an exact fit spills over: 8 h back from the end of a bucket
            // with 8 h available returns the end of the previous bucket with available time. The
            // added millisecond is removed before returning.
            takeInterval++;
        }

        for (int i = baseIdx; i >= 0; i--) {
            tb = tbs[i];
            availTime = calendar.getAvailableTimeInMillis(i);

            if (i == baseIdx) {
                availTime -= tb.getEndInMillis() - baseTime;

                if (availTime <= 0) {
                    continue;
                }
            }

            if (availTime >= takeInterval) {
              if (excludeBoundary) {
                takeInterval--;
              }
                return new TimeData(((i == baseIdx) ? baseTime : tb.getEndInMillis()) - takeInterval, i);
            } else {
                takeInterval -= availTime;
            }
        }

        // Running past bucket 0 gives a time before its start, at index 0; callers detect this by
        // comparing it with the range start.
        return new TimeData(tbs[0].getStartInMillis() - takeInterval, 0);
    }

    double getCycleStartOffsetRate(BOR bor, BucketCalendar calendar, TimeData cycleStart,
                                   boolean useTimeBuffer) {
        TimeBucket[] tbs = calendar.getTimeBuckets();
        int cycleStartIdx = cycleStart.getIndex();
        long rateTime = tbs[cycleStartIdx].getEndInMillis() - cycleStart.getTime();

        if (useTimeBuffer && bor.getTimeBuffer() > 0) {
            rateTime += bor.getTimeBuffer();
        }

        long availableTime = calendar.getAvailableTimeInMillis(cycleStartIdx);
        // Example: 2 h from cycle start to bucket end, plus a 1 h buffer, over 8 h available gives
        // 0.375; the rate is capped at 1.
        return rateTime >= availableTime ? 1 : (double) rateTime / availableTime;
    }

    double getCycleEndOffsetRate(BucketCalendar calendar, TimeData cycleEnd) {
        TimeBucket[] tbs = calendar.getTimeBuckets();
        int cycleEndIdx = cycleEnd.getIndex();
        long availableTime = calendar.getAvailableTimeInMillis(cycleEndIdx);
        long boundary = tbs[cycleEndIdx].getEndInMillis() - availableTime;
        long rateTime = cycleEnd.getTime() - boundary;
        // Example: with 8 h available and the cycle end 2 h before the bucket end, the rate is 6/8
        // = 0.75.
        return rateTime >= availableTime ? 1 : (double) rateTime / availableTime;
    }

}
