/*
 * Resource selection for the backward direction. findCalendar runs the batch or the normal
 * backward finder for the BOR currently on the state. selectFastResource repeats that for every
 * BOR of the route and keeps the best calendar. Capacity is treated as infinite when the plan type
 * says so or the resource type is empty. The finders leave their calendar or problem cause on the
 * shared state, and selectFastResource reads it after each call.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.AbstractResource;
import com.telnorio.model.BOR;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.TimeBucket;

public final class BackwardResourceSelector extends ResourceSelector {
  /**
   * Tries every BOR of the route and keeps the calendar whose first bucket index is latest. A tie
   * goes to the larger summed available capacity over its buckets, then to the shorter run time,
   * and otherwise keeps the BOR added first.
   */
  void selectFastResource(ResourceState state) {
    EventBucketCalendar latestCalendar = null;
    BOR latestBor = null;

    for (BOR bor : state.getRoute().getBors()) {
        // One state object is reused for every BOR, and each finder writes its result into it.
        state.setBOR(bor);

        findCalendar(state);

        if (!state.hasCalendar()) {
            continue;
        }
        if (latestCalendar == null) {
            latestBor = state.getBOR();
            latestCalendar = state.getCalendar();
        } else {
            TimeBucket latestTimeBucket = latestCalendar.getFirstTimeBucket();
            TimeBucket startTimeBucket = state.getCalendar().getFirstTimeBucket();

            if (latestTimeBucket.getIndex() < startTimeBucket.getIndex()) {
                latestCalendar = state.getCalendar();
                latestBor = state.getBOR();
            } else if (latestTimeBucket.getIndex() == startTimeBucket.getIndex()) {
                double latestAvail = 0;
                AbstractResource latestRes = latestBor.getResource();

                for (TimeBucket tb : latestCalendar.getSortedTimeBuckets()) {
                    latestAvail += latestRes.getAvailableCapacity(tb);
                }

                double currentAvail = 0;
                AbstractResource currentRes = state.getBOR().getResource();

                for (TimeBucket tb : state.getCalendar().getSortedTimeBuckets()) {
                    currentAvail += currentRes.getAvailableCapacity(tb);
                }

                if (currentAvail > latestAvail || (currentAvail == latestAvail
                        && state.getBOR().getUnitRunTime() < latestBor.getUnitRunTime())) {
                    latestBor = state.getBOR();
                    latestCalendar = state.getCalendar();
                }
            }
        }
    }

    // If no BOR produced a calendar, the state keeps the last BOR tried and whatever its finder
    // set.
    if (latestBor == null || latestCalendar == null) {
        return;
    }

    state.setBOR(latestBor);
    state.setCalendar(latestCalendar);
}

  public void findCalendar(ResourceState state) {
      AbstractResource resource = state.getBOR().getResource();
      boolean isBatchResource = resource.getType().isBatch();
      boolean isInfiniteCapacity = planType.isInfiniteCapacity() || resource.getType().isEmpty();
      // Batch resources get the batch finder; every other resource type, including empty, gets the
      // normal finder.
      CapacityFinder finder = isBatchResource ? BackwardBatchFinder.getInstance() : BackwardNomalFinder.getInstance();
      finder.find(state, isInfiniteCapacity);
  }
}
