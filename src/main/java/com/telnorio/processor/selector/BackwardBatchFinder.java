/*
 * Places a batch operation on its resource by searching backward in time from the end of a
 * requested bucket range. find converts the request into whole batches of capacity and uses
 * findTime from BackwardFinder to step back by post, operation and queue time. It first asks the
 * resource for an existing batch calendar at the computed start. If there is none, it spreads the
 * needed capacity over consecutive earlier buckets, and each failed try moves the cycle end one
 * bucket back. Success leaves an event calendar on the state; failure leaves a capacity shortage
 * cause instead.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.BOR;
import com.telnorio.model.BatchResource;
import com.telnorio.model.problem.CapacityShortageCause;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

public class BackwardBatchFinder extends BackwardFinder {
    /**
     * Single shared instance; the constructor is private, so callers go through getInstance.
     */
    private static CapacityFinder instance = new BackwardBatchFinder();

    private BackwardBatchFinder() {
    }

    public static CapacityFinder getInstance() {
        return instance;
    }

    public void find(ResourceState state, boolean isInfiniteCapacity) {
        state.setBackwardState();

        BOR bor = state.getBOR();
        BatchResource resource = (BatchResource) bor.getResource();
        // Capacity for one batch, setup plus run rate, charged per batch however full the batch
        // is.
        double batchCapa = bor.getSetupTimeRate() + bor.getRunTimeRate();
        final double batchSize = bor.getBatchSize();

        // A batch size that is zero or negative ends the search with neither a calendar nor a
        // problem cause set on the state.
        if (NumberUtil.isPositive(batchSize) == false) {
            return;
        }

        double requestQty = state.getQty();
        // Example: 250 requested with batch size 100 gives ceil(2.5) = 3 batches; any request up
        // to 100, including zero, counts as one batch.
        double batchCount = (requestQty > batchSize) ? Math.ceil(requestQty / batchSize) : 1;
        double needCapa = batchCapa * batchCount;

        long queueTime = bor.getQueueTime();
        // Lower efficiency lengthens the span: efficiency 0.5 doubles the operation time.
        long opTime = (long) (bor.getOperationTime(requestQty) / state.getEfficiency());
        long postTime = bor.getPostTime();

        BucketCalendar calendar = resource.getPlannedCalendar();
        TimeBucket[] tbs = calendar.getTimeBuckets();
        long fromTime = tbs[state.getFromIdx()].getStartInMillis();
        long toTime = tbs[state.getToIdx()].getEndInMillis();

        long offsetTime = (long) (calendar.getAvailableTimeInMillis(state.getToIdx()) * state.getCycleStartOffsetRate());
        // The first cycle end lies the offset rate's share of the last bucket's available time
        // before that bucket's end; its time and index are kept for the shortage cause.
        TimeData cycleEnd = findTime(calendar, new TimeData(toTime, state.getToIdx()), offsetTime, true);
        long backupTime = cycleEnd.getTime();
        int backupIdx = cycleEnd.getIndex();
        long availTime;

        EventBucketCalendar result = new EventBucketCalendar();

        for (int i = state.getToIdx(); i >= state.getFromIdx(); i--) {
            result.clear();

            if (i < state.getToIdx()) {
                // After the first try, each retry ends the cycle at the end of the next earlier
                // bucket.
                cycleEnd.setData(tbs[i].getEndInMillis(), i);
            }

            TimeData opEnd = findTime(calendar, cycleEnd, postTime, true);
            TimeData opStart = findTime(calendar, opEnd, opTime, false);

            EventBucketCalendar batchCalendar = resource.getAvailableBatchCalendar(bor, requestQty, opStart.getTime(),
                    state.getFromIdx(), state.getToIdx());

            // A batch calendar that the resource finds for this start is used as is, and the
            // allocation below is skipped.
            if (batchCalendar != null) {
                state.setCalendar(batchCalendar);
                return;
            }

            TimeData cycleStart = findTime(calendar, opStart, queueTime, false);

            // This break ends the whole search, not just this try, because later tries end earlier
            // still.
            if (cycleStart.getTime() < fromTime) {
                // queueTime이 지나면 해당 시간 이전이다. 찾은 버킷이 time bucket의 시작 시간이면 명확하게 일정 내
                // 작업을 생성하지 못한 것이고 종료한다.
                break;
            }

            long opDuration = opEnd.getTime() - opStart.getTime();
            // Only the part of the opEnd bucket's available time that lies before opEnd counts;
            // earlier buckets use their full available time.
            availTime = calendar.getAvailableTimeInMillis(opEnd.getIndex()) - (tbs[opEnd.getIndex()].getEndInMillis() - opEnd.getTime());
            double leftOverCapa = needCapa;
            double availableCapa;
            double maxUsableCapa;
            double usableCapa;
            double usedCapa;
            double startOffset;
            double endOffset;

            for (int j = opEnd.getIndex(); j >= state.getFromIdx(); j--) {
                availableCapa = 0;

                if (resource.isHoliday(tbs[j]) == false) {
                    availableCapa = isInfiniteCapacity ? Double.MAX_VALUE : resource.getAvailableCapacity(tbs[j]);
                }

                // A holiday or empty bucket abandons this try, and the outer loop moves the cycle
                // end back by one bucket.
                if (NumberUtil.isPositive(availableCapa) == false) {
                    // 요구능력을 채우기 위해서는 연속적인 값이 필요하다. breack을 만나면 이전까지의 값을 취소하고 다시 찾는다.
                    break;
                }

                if (j != opEnd.getIndex()) {
                    availTime = calendar.getAvailableTimeInMillis(j);
                }

                // The need is spread in proportion to available time: a need of 10 over a 5 h
                // operation, with 2 h available in this bucket, caps the bucket at 4.
                maxUsableCapa = (opDuration > 0) ? (needCapa / opDuration * availTime) : needCapa;
                usableCapa = (availableCapa > maxUsableCapa) ? maxUsableCapa : availableCapa;
                usedCapa = (leftOverCapa > usableCapa) ? usableCapa : leftOverCapa;
                result.addUsedValue(tbs[j], usedCapa);
                // When the remainder fits in this bucket it drops to zero, which completes the
                // allocation.
                leftOverCapa = (leftOverCapa > usableCapa) ? (leftOverCapa - usedCapa) : 0;

                if (NumberUtil.isZero(leftOverCapa)) {
                    if (j < opStart.getIndex()) {
                        // 작업 시작일이 원래의 opStart의 time bucket보다 이전 일이면 opStart 재설정한다.
                        opStart.setData(
                                tbs[j].getEndInMillis() -
                                        (long) (usedCapa / maxUsableCapa * calendar.getAvailableTimeInMillis(j)), j);
                        // opStart가 변경되었으므로 queue시간 계산을 다시 한다.
                        cycleStart = findTime(calendar, opStart, queueTime, false);
                    }

                    startOffset = getCycleStartOffsetRate(bor, calendar, cycleStart, state.useTimeBuffer());
                    endOffset = getCycleEndOffsetRate(calendar, cycleEnd);
                    BucketEvent event = new BucketEvent(
                            cycleStart.getIndex(), opStart.getIndex(), opEnd.getIndex(), cycleEnd.getIndex(),
                            requestQty, startOffset, endOffset);
                    long sAvailTime = calendar.getAvailableTimeInMillis(opStart.getIndex());
                    long eAvailTime = calendar.getAvailableTimeInMillis(opEnd.getIndex());
                    event.setTimes(
                            tbs[opStart.getIndex()].getEBaseRealTime(sAvailTime, opStart.getTime()),
                            tbs[opEnd.getIndex()].getEBaseRealTime(eAvailTime, opEnd.getTime()),
                            tbs[cycleEnd.getIndex()].getEndInMillis());
                    result.setBucketEvent(event);

                    state.setCalendar(result);
                    return;
                }
            }
        }

        // Shortage is measured only at the first cycle end bucket: the need minus that bucket's
        // available capacity, or 0 if the bucket covers it.
        double availableCapa = resource.getAvailableCapacity(tbs[backupIdx]);
        double shortCapa = (availableCapa >= needCapa) ? 0 : needCapa - availableCapa;
        // Dividing by 1000, 60 and 60 turns milliseconds into hours.
        double ltHour = bor.getLeadTime(requestQty) / 1000 / 60 / 60;
        state.setProblemCause(new CapacityShortageCause(bor.getResource().getId(), new TimeStamp(backupTime), shortCapa, ltHour));
    }
}
