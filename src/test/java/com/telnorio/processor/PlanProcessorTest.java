/*
 * Builds a small planning model in memory and checks two processors against it. The first test
 * sets up a daily horizon, a product whose life ends in bucket 30, and an order fenced at bucket
 * 20, then asks OrderBasedBackwardPlanner for the order's due-date range. The second test runs
 * PlanInitializer on a manager set to POST_PLANNING_READY. Both tests call initialize(null) before
 * setParameters or process.
 */
package com.telnorio.processor;

import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.util.IndexPeriod;
import com.telnorio.util.Period;
import com.telnorio.util.TimeStamp;

import org.junit.Assert;
import org.junit.Test;

/**
 * Exercises the plan initializer and the backward planner's due-date range.
 */
public class PlanProcessorTest {

	@Test
	public void duedateRangeOfOrderDueAfterFenceWithLaterEndOfLife() throws Exception {
		// Forty daily buckets, indexed 0 to 39.
		PlanHorizon horizon = new PlanHorizon("PlanHorizon", new Period("2027/06/01 00:00", "2027/07/11 00:00"));
		horizon.setZoneInfo(86400000L);
		ModelListsManager manager = new ModelListsManager();
		manager.setDefaultHorizon(horizon);

		// The end of life falls on July 1. June has 30 days, so July 1 is 30 days after June 1,
		// which makes this bucket index 30.
		TimeStamp eol = TimeStamp.parseDateString("2027/07/01 12:00");
		Product product = new Product("P", 1.0, "");
		product.setLife(-1, horizon.getTimeBucket(eol).getIndex(), null, eol);
		TimeStamp fence = TimeStamp.parseDateString("2027/06/21 12:00");
		// The due stamp of June 26 lies in bucket 25, which is later than the fence. The end of
		// life is later still, so the fence is the only bound that can cut the range.
		ProductionOrder order = new ProductionOrder("PO", product, 1, 1,
				TimeStamp.parseDateString("2027/06/26 12:00"), fence, 10);

		OrderBasedBackwardPlanner planner = new OrderBasedBackwardPlanner();
		planner.initialize(null);
		planner.setParameters(manager);
		IndexPeriod range = planner.getDuedateRange(order);

		// End of life 30, fence 20 and due 25 give 20..20.
		int fenceIdx = horizon.getTimeBucket(fence).getIndex();
		// Pins the fence to bucket 20 (June 21 is 20 days after June 1) so that the two range
		// assertions below compare against a known value.
		Assert.assertEquals(20, fenceIdx);
		Assert.assertEquals(fenceIdx, range.getStart());
		Assert.assertEquals(fenceIdx, range.getEnd());
	}

	@Test
	public void failedInitializationIsPassedOn() throws Exception {
		ModelListsManager manager = new ModelListsManager();
		manager.setPlanLevel(PlanLevel.POST_PLANNING_READY);

		// Without a servicer the initialization cannot succeed.
		PlanInitializer initializer = new PlanInitializer();
		initializer.initialize(null);
		try {
			// process is expected to throw, so Assert.fail runs only if it returns normally.
			initializer.process(manager);
			Assert.fail("NotInitializedException expected");
		} catch (NotInitializedException e) {
			// expected
		}
		// Runs after the exception has been caught. It shows that a failed initialization does not
		// change the plan level the manager already had.
		Assert.assertEquals(PlanLevel.POST_PLANNING_READY, manager.getPlanLevel());
	}
}
