/*
 * Contract for finders that fill a resource state with either a calendar or a problem cause.
 */
package com.telnorio.processor.selector;

public interface CapacityFinder {
    void find(ResourceState state, boolean isInfiniteCapacity);
}
