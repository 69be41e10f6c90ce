/*
 * Places a non-batch operation on its resource by searching backward from the end of the requested
 * bucket range. Like the batch finder, it uses findTime to step back by post, operation and queue
 * time, and it retries with the cycle end one bucket earlier. Unlike the batch finder, it spreads
 * the requested quantity rather than a fixed capacity, and the BOR converts each bucket's share to
 * capacity. Setup capacity, plus any job change rate found at the operation start, goes into what
 * each bucket has left after run use. Success sets an event calendar on the state; if every try
 * fails, a capacity shortage cause is set.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.AbstractResource;
import com.telnorio.model.BOR;
import com.telnorio.model.JobChangeTime;
import com.telnorio.model.problem.CapacityShortageCause;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

public class BackwardNomalFinder extends BackwardFinder {
    private static CapacityFinder instance = new BackwardNomalFinder();

    private BackwardNomalFinder() {
    }

    public static CapacityFinder getInstance() {
        return instance;
    }

    public void find(ResourceState state, boolean isInfiniteCapacity) {
        state.setBackwardState();

        BOR bor = state.getBOR();
        AbstractResource resource = bor.getResource();
        BucketCalendar calendar = resource.getPlannedCalendar();
        TimeBucket[] tbs = calendar.getTimeBuckets();
        double requestQty = state.getQty();

        long queueTime = bor.getQueueTime();
        // Operation time is stretched by efficiency; efficiency 0.8 turns 4 h into 5 h.
        long opTime = (long) (bor.getOperationTime(requestQty) / state.getEfficiency());
        long postTime = bor.getPostTime();
        long availTime;

        long fromTime = tbs[state.getFromIdx()].getStartInMillis();
        long toTime = tbs[state.getToIdx()].getEndInMillis();

        long offsetTime = (long) (calendar.getAvailableTimeInMillis(state.getToIdx()) * state.getCycleStartOffsetRate());
        // The initial cycle end and its bucket are kept for the shortage cause in case every try
        // fails.
        TimeData cycleEnd = findTime(calendar, new TimeData(toTime, state.getToIdx()), offsetTime, true);
        long backupTime = cycleEnd.getTime();
        int backupIdx = cycleEnd.getIndex();

        EventBucketCalendar result = new EventBucketCalendar();

        for (int i = state.getToIdx(); i >= state.getFromIdx(); i--) {
            result.clear();

            if (i < state.getToIdx()) {
                // Each retry ends the cycle at the end of the next earlier bucket.
                cycleEnd.setData(tbs[i].getEndInMillis(), i);
            }

            TimeData opEnd = findTime(calendar, cycleEnd, postTime, true);
            TimeData opStart = findTime(calendar, opEnd, opTime, false);

            long opDuration = opEnd.getTime() - opStart.getTime();
            // Only the part of the opEnd bucket's available time before opEnd counts; earlier
            // buckets use their full available time.
            availTime = calendar.getAvailableTimeInMillis(opEnd.getIndex())
                    - (tbs[opEnd.getIndex()].getEndInMillis() - opEnd.getTime());

            // Setup capacity still to place; it starts at the setup rate and can grow by a job
            // change rate.
            double leftOverSetupCapa = bor.getSetupTimeRate();
            double leftOverQty = requestQty;
            double availableCapa;
            double maxUsableQty;
            double availQty;
            double usableQty;
            double usedCapa;
            double leftOrverAvailCapa;
            double usedSetupCapa;
            double startOffset;
            double endOffset;
            // Keeps the job change lookup to once per try, even though the bucket loop keeps
            // running after the quantity is placed.
            boolean isFoundJCT = false;

            for (int j = opEnd.getIndex(); j >= state.getFromIdx(); j--) {
                availableCapa = 0;

                if (resource.isHoliday(tbs[j]) == false) {
                    availableCapa = isInfiniteCapacity ? Double.MAX_VALUE : resource.getAvailableCapacity(tbs[j]);
                }

                // Only the opEnd bucket must have capacity; earlier buckets without it are still
                // visited, and getAvailableQty decides how much each of them takes.
                if ((j == opEnd.getIndex()) && (NumberUtil.isPositive(availableCapa) == false)) {
                    // 요구능력을 채우기 위해서는 연속적인 값이 필요하다. breack을 만나면 이전까지의 값을 취소하고 다시 찾는다.
                    break;
                }

                if (j != opEnd.getIndex()) {
                    availTime = calendar.getAvailableTimeInMillis(j);
                }

                // The quantity share is proportional to available time: 100 over a 10 h operation,
                // with 4 h available here, allows at most 40.
                maxUsableQty = (opDuration > 0) ? (requestQty / opDuration * availTime) : requestQty;
                availQty = isInfiniteCapacity ? maxUsableQty :
                        bor.getAvailableQty(tbs[j], state.getEfficiency(), maxUsableQty);
                usableQty = (leftOverQty > availQty) ? availQty : leftOverQty;

                usedCapa = 0;

                // Once the quantity is placed, later buckets skip this and take only setup
                // capacity.
                if (NumberUtil.isZero(leftOverQty) == false) {
                    usedCapa = bor.calculateCapacity(tbs[j], usableQty, state.getEfficiency());
                    result.addUsedValue(tbs[j], usedCapa);

                    leftOverQty -= usableQty;
                }

                if (NumberUtil.isZero(leftOverQty)) {
                    // If the quantity reached back past opStart's bucket, opStart moves into this
                    // bucket; for example, 20 of a 40 cap with 8 h available puts it 4 h before
                    // the bucket end.
                    if (j < opStart.getIndex()) {
                        // 작업 시작일이 원래의 opStart의 time bucket보다 이전 일이면 opStart 재설정한다.
                        opStart.setData(
                                tbs[j].getEndInMillis() -
                                        (long) (usableQty / maxUsableQty * calendar.getAvailableTimeInMillis(j)), j);
                    }

                    // The job change time is looked up once, in the opStart bucket after the
                    // quantity is placed. It moves opStart earlier and adds the job change rate
                    // to the remaining setup.
                    if (isFoundJCT == false) {
                        JobChangeTime jct = resource.getJobChangeTime(tbs[opStart.getIndex()], bor.getRoute());

                        if (jct != null) {
                            // The job change time moves opStart earlier by that much available
                            // time.
                            opStart = findTime(calendar, opStart, jct.getJCT(), false);
                            leftOverSetupCapa += jct.getCapacityRate();
                        }

                        isFoundJCT = true;
                    }
                }

                if (NumberUtil.isZero(leftOverSetupCapa) == false) {
                    // Setup fits into what run use left in this bucket; with infinite capacity
                    // that room is Double.MAX_VALUE less the run use.
                    leftOrverAvailCapa = availableCapa - usedCapa;
                    usedSetupCapa = (leftOverSetupCapa > leftOrverAvailCapa) ? leftOrverAvailCapa : leftOverSetupCapa;

                    if (NumberUtil.isPositive(usedSetupCapa)) {
                        leftOverSetupCapa -= usedSetupCapa;
                        result.setSetupValue(tbs[j], usedSetupCapa);
                        result.addUsedValue(tbs[j], usedSetupCapa);
                    }
                }

                // The operation is complete only when both quantity and setup are placed; leftover
                // setup keeps the loop moving to earlier buckets.
                if (NumberUtil.isZero(leftOverQty) && NumberUtil.isZero(leftOverSetupCapa)) {
                    TimeData cycleStart = findTime(calendar, opStart, queueTime, false);

                    // This break leaves only the bucket loop, so the next earlier cycle end is
                    // still tried.
                    if (cycleStart.getTime() < fromTime) {
                        // queueTime이 지나면 해당 시간 이전이다. 찾은 버킷이 time bucket의 시작 시간이면 명확하게 일정 내
                        // 작업을 생성하지 못한 것이고 종료한다.
                        break;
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

        // set cause
        double availableCapa = resource.getAvailableCapacity(tbs[backupIdx]);
        // Shortage compares the capacity for the full quantity with the available capacity of the
        // first cycle end bucket, and is 0 if that bucket covers it.
        double capacity = bor.calculateCapacity(tbs[backupIdx], requestQty, state.getEfficiency());
        double shortCapa = (availableCapa >= capacity) ? 0 : capacity - availableCapa;
        // Milliseconds converted to hours.
        double ltHour = bor.getLeadTime(requestQty) / 1000 / 60 / 60;
        state.setProblemCause(new CapacityShortageCause(bor.getResource().getId(), new TimeStamp(backupTime), shortCapa, ltHour));
    }
}
