package com.telnorio.processor;

import com.telnorio.model.ModelListsManager;
import com.telnorio.util.Model;
import com.telnorio.util.TimeBucket;

import java.io.Serializable;
import java.util.List;

/**
 * The {@link OrderFilter} filters {@link ProductionOrder}s before planning.
 * 
 */
public abstract class OrderFilter implements Serializable {

	/**
	 * Filter the {@link ProductionOrder}s of {@link ModelList} passed. 
	 * 
	 * @param orderList The list of {@link ProductionOrder}s before applying filter
	 * @param manager {@link ModelListsManager} that the filter use
	 * @return The list of {@link ProductionOrder}s after applying filter
	 */
	public abstract List<Model> filter(List<Model> orderList, ModelListsManager manager);	

	/**
	 * Returns the {@link OrderFilter} filtering orders through above or below threshold of priority value.
	 * 
	 * @param from The threshold below or above which orders are planned.
	 * @param to The threshold below or above which orders are not planned 
	 * @return {@link PriorityFilter} object
	 */
	public static OrderFilter PRIORITY(int from, int to) {
		// Each call builds a new filter. OrderBasedPlanner.filterOrders applies it only to orders
		// that already passed the plan-zone check, and its result replaces that list.
		return new PriorityFilter(from, to);
	}

	/**
	 * Returns the {@link TimeBucketFilter} object which filters the {@link ProductionOrder} 
	 * of {@link TimeBucket} passed.
	 * 
	 * @param tb Objects of {@link TimeBucket} used by filter
	 * @return {@link TimeBucketFilter} object
	 */
	public static OrderFilter TIMEBUCKET(TimeBucket tb) {
		// Each call builds a new filter for the given bucket.
		return new TimeBucketFilter(tb);
	}
}
