/*
 * Drives BackwardResourceSelector against fixed bucket calendars and checks the ResourceState it
 * fills in: the chosen BOR and an EventBucketCalendar holding quantities per bucket plus a bucket
 * event spanning them. setUp builds eight one-hour buckets, and helper methods build resources, a
 * route and BORs on top of them. Each test sets the plan type (ICIM or FCIM), calls selectResource
 * or findCalendar, and compares the result with a hand-built expected state. The multi-step tests
 * book each selection back onto the chosen resource's planned calendar, and for the proportion
 * policy also into the policy, before the next call, so every later expectation depends on that
 * order. The capacity tests swap in nine one-day buckets and a resource that also has a partial
 * planning calendar.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.BOR;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.PlanType;
import com.telnorio.model.Route;
import com.telnorio.model.policy.AlternatePolicy;
import com.telnorio.model.policy.ProportionPolicy;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.PartialBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests share static fixtures. The selector and buckets are built again before each test, and resources,
 * route and BORs are rebuilt by each test's helper. Every test sets the plan type itself because
 * the selector is shared.
 */
public class BackwardResourceSelectorTest1 {
	/**
	 * Shared selector; setUp replaces it before every test and setUpCapacity replaces it again, so
	 * a plan type set in one test never reaches the next.
	 */
	static BackwardResourceSelector chooser;
	/**
	 * Bucket array behind every calendar and expected value; setUp fills it with eight one-hour
	 * buckets (index 0 starts at 1:00, index 7 ends at 9:00) and setUpCapacity replaces it with
	 * nine one-day buckets.
	 */
	static TimeBucket[] tbs;
	/**
	 * Route shared by all BORs of a test; the alternate tests attach their policy to it before
	 * selecting.
	 */
	static Route route;
	/**
	 * BORs for the current test, rebuilt by each helper; their durations are given in
	 * milliseconds.
	 */
	static BOR[] bors;
	/**
	 * Resources whose planned calendars the multi-step tests edit directly to book earlier
	 * selections.
	 */
	static DefaultResource[] resources;
	
	/**
	 * Runs before each test, so every test starts from fresh buckets and a fresh selector even
	 * though the fields are static.
	 */
	@Before
	public void setUp() throws Exception {
		chooser = new BackwardResourceSelector();
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);
		TimeStamp[] times = new TimeStamp[9];
		times[0] = TimeStamp.parseDateString("2006/2/1 1:00");
		times[1] = TimeStamp.parseDateString("2006/2/1 2:00");
		times[2] = TimeStamp.parseDateString("2006/2/1 3:00");
		times[3] = TimeStamp.parseDateString("2006/2/1 4:00");
		times[4] = TimeStamp.parseDateString("2006/2/1 5:00");
		times[5] = TimeStamp.parseDateString("2006/2/1 6:00");
		times[6] = TimeStamp.parseDateString("2006/2/1 7:00");
		times[7] = TimeStamp.parseDateString("2006/2/1 8:00");
		times[8] = TimeStamp.parseDateString("2006/2/1 9:00");

		// Each period joins two neighbouring times, giving back-to-back buckets with no gap
		// between them.
		Period[] periods = new Period[8];
		periods[0] = new Period(times[0], times[1]);
		periods[1] = new Period(times[1], times[2]);
		periods[2] = new Period(times[2], times[3]);
		periods[3] = new Period(times[3], times[4]);
		periods[4] = new Period(times[4], times[5]);
		periods[5] = new Period(times[5], times[6]);
		periods[6] = new Period(times[6], times[7]);
		periods[7] = new Period(times[7], times[8]);

		// Bucket indexes match array positions; the expected calendars, events and the
		// fromIdx/toIdx values all refer to these indexes.
		tbs = new TimeBucket[8];
		tbs[0] = new TimeBucket(0, periods[0]);
		tbs[1] = new TimeBucket(1, periods[1]);
		tbs[2] = new TimeBucket(2, periods[2]);
		tbs[3] = new TimeBucket(3, periods[3]);
		tbs[4] = new TimeBucket(4, periods[4]);
		tbs[5] = new TimeBucket(5, periods[5]);
		tbs[6] = new TimeBucket(6, periods[6]);
		tbs[7] = new TimeBucket(7, periods[7]);
	}
	
	/**
	 * Runs once after all tests and drops the static references.
	 */
	@AfterClass
	public static void tearDown() throws Exception {
		chooser = null;
		tbs  = null;
		route = null;
		resources  = null;
	}
	
	/**
	 * One resource whose two calendar arrays are 100 in every bucket, and one BOR lasting 1000 *
	 * 60 * 90 = 5,400,000 ms, that is 90 minutes or one and a half one-hour buckets.
	 */
	private void setUpSingleResource() {
		route = new Route("route", "Route");
		
		resources = new DefaultResource[1];
		// The second array sits where setUpCapacity passes its maximum quantities and the third
		// where it passes its planned quantities.
		resources[0] = new DefaultResource("resource", "Resource", new BucketCalendar(tbs, 
				new double[]{100, 100, 100, 100, 100, 100, 100, 100},
				new double[]{100, 100, 100, 100, 100, 100, 100, 100}, true));
		
		bors = new BOR[1];
		bors[0] = new BOR("bor", resources[0], route, 1000 * 60 * 90);
	}

	/**
	 * Under ICIM the 90-minute operation ending before bucket 6 is placed backward into buckets 5
	 * and 4, and the 300 is split by time covered: the full hour in bucket 5 gets 300 * 60 / 90 =
	 * 200 and the half hour in bucket 4 gets 100, so bucket 5 is expected above the 100 set in the
	 * resource calendar.
	 */
	@Test
	public void testIniteSingleResource() {
		setUpSingleResource();
		chooser.setPlanType(PlanType.ICIM);
		
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		expectedCalendar.addUsedValue(tbs[4], 100);
		expectedCalendar.addUsedValue(tbs[5], 200);
		expectedCalendar.setBucketEvent(new BucketEvent(4, 4, 5, 5, 300));
		ResourceState expected = new ResourceState();
		expected.setBOR(bors[0]);
		expected.setCalendar(expectedCalendar);
		
		ResourceState actual = new ResourceState();
		actual.setRoute(route);
		// The request sits in bucket 6 with quantity 300, and fromIdx 0 with toIdx 6 give the
		// range of buckets the selector may use.
		actual.setEvent(new BucketEvent(6, 6, 6, 6, 300, 1, 0));
		actual.setRate(1.0);
		actual.setFromIdx(0);
		actual.setToIdx(6);
		
		// selectResource writes the chosen BOR and calendar into the same state object it
		// receives, which is why that state is compared with the expected one.
		chooser.selectResource(actual);
		
		Assert.assertEquals(expected, actual);
	}
	
	/**
	 * Same request as the ICIM case but 200 under FCIM: the expected result puts exactly 100 in
	 * each of buckets 5 and 4, so no bucket goes above the 100 set in the resource calendar.
	 */
	@Test
	public void testFiniteSingleResource() {
		setUpSingleResource();
		chooser.setPlanType(PlanType.FCIM);
		
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		expectedCalendar.addUsedValue(tbs[4], 100);
		expectedCalendar.addUsedValue(tbs[5], 100);
		expectedCalendar.setBucketEvent(new BucketEvent(4, 4, 5, 5, 200));
		ResourceState expected = new ResourceState();
		expected.setBOR(bors[0]);
		expected.setCalendar(expectedCalendar);
		
		ResourceState actual = new ResourceState();
		actual.setRoute(route);
		actual.setEvent(new BucketEvent(6, 6, 6, 6, 200, 1, 0));
		actual.setRate(1.0);
		actual.setFromIdx(0);
		actual.setToIdx(6);
		
		chooser.selectResource(actual);
		
		Assert.assertEquals(expected, actual);
	}

	/**
	 * Two alternatives with the same second array (100) but different third arrays: 50 per bucket
	 * for resource_0 and 100 for resource_1. Both BORs last 1000 * 60 * 120 ms, exactly two
	 * one-hour buckets.
	 */
	private void setUpAlternateResource() {
		route = new Route("route", 1.0, "Route");
		
		DefaultResource[] resources = new DefaultResource[2];
		resources[0] = new DefaultResource("resource_0", "Resource 0", new BucketCalendar(tbs, 
				new double[]{100, 100, 100, 100, 100, 100, 100, 100},
				new double[]{50, 50, 50, 50, 50, 50, 50, 50}, true));
		resources[1] = new DefaultResource("resource_1", "Resource 1", new BucketCalendar(tbs, 
				new double[]{100, 100, 100, 100, 100, 100, 100, 100},
				new double[]{100, 100, 100, 100, 100, 100, 100, 100}, true));
		
		bors = new BOR[2];
		bors[0] = new BOR("bor_0", resources[0], route, 1000 * 60 * 120);
		bors[1] = new BOR("bor_1", resources[1], route, 1000 * 60 * 120);
	}
	
	/**
	 * A FAST policy over both BORs with 200 to place in the two buckets before bucket 6: bor_1 is
	 * expected, with 100 in each of buckets 5 and 4, which its third array of 100 per bucket
	 * covers, while resource_0's third array is only 50 per bucket.
	 */
	@Test
	public void testAlternateResource() {
		setUpAlternateResource();
		chooser.setPlanType(PlanType.FCIM);
		
		AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");
		// FAST alternates are added with a null second argument, while PRIORITY and PROPORTION
		// pass a number per alternate.
		policy.addAlternate(bors[0], null);
		policy.addAlternate(bors[1], null);
		route.setAlternatePolicy(policy);
		
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		expectedCalendar.addUsedValue(tbs[4], 100);
		expectedCalendar.addUsedValue(tbs[5], 100);
		expectedCalendar.setBucketEvent(new BucketEvent(4, 4, 5, 5, 200));
		ResourceState expected = new ResourceState();
		expected.setBOR(bors[1]);
		expected.setCalendar(expectedCalendar);
		
		ResourceState actual = new ResourceState();
		actual.setRoute(route);
		actual.setEvent(new BucketEvent(6, 6, 6, 6, 200, 1, 0));
		actual.setRate(1.0);
		actual.setFromIdx(0);
		actual.setToIdx(6);
		
		chooser.selectResource(actual);
		
		Assert.assertEquals(expected, actual);
	}
	
	/**
	 * Three alternatives holding 100, 200 and 400 per bucket in both arrays, each with a one-hour
	 * BOR, and FCIM set here for every test that uses this helper. bor_0 differs from the others
	 * only in one constructor value (2.0 instead of 1.0); in the tests below its expected used
	 * values add up to twice the event quantity, for example 100 in each of four buckets for an
	 * event of 200.
	 */
	private void setUpThreeAlternateResource() {
		route = new Route("route", 1.0, "Route");
		chooser.setPlanType(PlanType.FCIM);
		
		resources = new DefaultResource[3];
		resources[0] = new DefaultResource("resource_0", "Resource 0", new BucketCalendar(tbs, 
				new double[]{100, 100, 100, 100, 100, 100, 100, 100},
				new double[]{100, 100, 100, 100, 100, 100, 100, 100}, true));
		resources[1] = new DefaultResource("resource_1", "Resource 1", new BucketCalendar(tbs, 
				new double[]{200, 200, 200, 200, 200, 200, 200, 200},
				new double[]{200, 200, 200, 200, 200, 200, 200, 200}, true));
		resources[2] = new DefaultResource("resource_2", "Resource 2", new BucketCalendar(tbs, 
				new double[]{400, 400, 400, 400, 400, 400, 400, 400},
				new double[]{400, 400, 400, 400, 400, 400, 400, 400}, true));

		bors = new BOR[3];
		bors[0] = new BOR("bor_0", resources[0], route, 1000 * 60 * 60, 0, 0, 0, 0, 0.0, 2.0, 1.0, null, -1.0, -1.0);
		bors[1] = new BOR("bor_1", resources[1], route, 1000 * 60 * 60, 0, 0, 0, 0, 0.0, 1.0, 1.0, null, -1.0, -1.0);
		bors[2] = new BOR("bor_2", resources[2], route, 1000 * 60 * 60, 0, 0, 0, 0, 0.0, 1.0, 1.0, null, -1.0, -1.0);
	}
	
	/**
	 * FAST test with every request ending before bucket 4. Expected: 200 goes to bor_2 in bucket
	 * 3; with 200 left there, 300 stays on bor_2 as 200 in bucket 3 and the remaining 100 pushed
	 * back into bucket 2; with bucket 3 of resource_2 used up, 100 goes to bor_1 in bucket 3; and
	 * 200, with only 100 left there, goes to bor_1 as 100 in bucket 3 plus 100 in bucket 2.
	 */
	@Test
	public void testChooseFastResource() {
		setUpThreeAlternateResource();
		
		AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");
		policy.addAlternate(bors[0], null);
		policy.addAlternate(bors[1], null);
		policy.addAlternate(bors[2], null);
		route.setAlternatePolicy(policy);
		
		ResourceState expected0 = new ResourceState();
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		expectedCalendar.addUsedValue(tbs[3], 200);
		expectedCalendar.setBucketEvent(new BucketEvent(3, 3, 3, 3, 200));
		expected0.setBOR(bors[2]);
		expected0.setCalendar(expectedCalendar);
		
		ResourceState expected1 = new ResourceState();
		EventBucketCalendar expectedCalendar1 = new EventBucketCalendar();
		expectedCalendar1.addUsedValue(tbs[2], 100);
		expectedCalendar1.addUsedValue(tbs[3], 200);
		expectedCalendar1.setBucketEvent(new BucketEvent(2, 2, 3, 3, 300));
		expected1.setBOR(bors[2]);
		expected1.setCalendar(expectedCalendar1);

		ResourceState expected2 = new ResourceState();
		EventBucketCalendar expectedCalendar2 = new EventBucketCalendar();
		expectedCalendar2.addUsedValue(tbs[3], 100);
		expectedCalendar2.setBucketEvent(new BucketEvent(3, 3, 3, 3, 100));
		expected2.setBOR(bors[1]);
		expected2.setCalendar(expectedCalendar2);

		ResourceState expected3 = new ResourceState();
		EventBucketCalendar expectedCalendar3 = new EventBucketCalendar();
		expectedCalendar3.addUsedValue(tbs[2], 100);
		expectedCalendar3.addUsedValue(tbs[3], 100);
		expectedCalendar3.setBucketEvent(new BucketEvent(2, 2, 3, 3, 200));
		expected3.setBOR(bors[1]);
		expected3.setCalendar(expectedCalendar3);
		
		// These requests set only route, event and toIdx, leaving rate and fromIdx unset, unlike
		// the single and two-resource cases.
		ResourceState result0 = new ResourceState();
		result0.setRoute(route);
		result0.setEvent(new BucketEvent(4, 4, 4, 4, 200, 1, 0));
		result0.setToIdx(4);
		
		chooser.selectResource(result0);

		// book the previous selection on the resource calendar
		resources[2].getPlannedCalendar().setValues(3, 400, 400, 200);
		// The third value passed to setValues above is the capacity left after booking: resource_2
		// had 400 in bucket 3 and 200 was just taken, leaving 200 for the next request.
		ResourceState result1 = new ResourceState();
		result1.setRoute(route);
		result1.setEvent(new BucketEvent(4, 4, 4, 4, 300, 1, 0));
		result1.setToIdx(4);
		
		chooser.selectResource(result1);

		// book the previous selection on the resource calendar
		resources[2].getPlannedCalendar().setValues(3, 400, 400, 0);
		// Bucket 3 of resource_2 is now fully used, and bucket 2 is reduced too because the
		// previous selection spilled 100 into it.
		resources[2].getPlannedCalendar().setValues(2, 400, 400, 200);

		ResourceState result2 = new ResourceState();
		result2.setRoute(route);
		result2.setEvent(new BucketEvent(4, 4, 4, 4, 100, 1, 0));
		result2.setToIdx(4);
		
		chooser.selectResource(result2);
		
		// book the previous selection on the resource calendar
		resources[1].getPlannedCalendar().setValues(3, 200, 200, 100);

		// Resource_1 now has 100 of its 200 left in bucket 3, which is why the last request of 200
		// is expected to spread over buckets 3 and 2.
		ResourceState result3 = new ResourceState();
		result3.setRoute(route);
		result3.setEvent(new BucketEvent(4, 4, 4, 4, 200, 1, 0));
		result3.setToIdx(4);
		
		chooser.selectResource(result3);

		// All assertions come after the four calls, so each later selection runs on the bookings
		// made above whether or not an earlier result matched.
		Assert.assertEquals(expected0, result0);
		Assert.assertEquals(expected1, result1);
		Assert.assertEquals(expected2, result2);
		Assert.assertEquals(expected3, result3);
	}

	/**
	 * PRIORITY test with values 1.0, 2.0 and 3.0 on bor_0, bor_1 and bor_2, every request ending
	 * before bucket 7. bor_0, which carries 1.0, is expected for the first and third requests and
	 * bor_1 for the other two. The last one shows the backward fill: resource_1 has 100 left in
	 * bucket 5 and 200 in bucket 4, and the expected 200 takes all 100 from bucket 5 first and
	 * only the other 100 from bucket 4.
	 */
	@Test
	public void testChoosePriorityResource() {
		setUpThreeAlternateResource();
		
		AlternatePolicy policy = AlternatePolicy.createPolicy("PRIORITY");
		policy.addAlternate(bors[0], new Double(1.0));
		policy.addAlternate(bors[1], new Double(2.0));
		policy.addAlternate(bors[2], new Double(3.0));
		route.setAlternatePolicy(policy);
		
		ResourceState expected0 = new ResourceState();
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		expectedCalendar.addUsedValue(tbs[6], 100);
		expectedCalendar.addUsedValue(tbs[5], 100);
		expectedCalendar.addUsedValue(tbs[4], 100);
		expectedCalendar.addUsedValue(tbs[3], 100);
		expectedCalendar.setBucketEvent(new BucketEvent(3, 3, 6, 6, 200));
		expected0.setBOR(bors[0]);
		expected0.setCalendar(expectedCalendar);

		ResourceState expected1 = new ResourceState();
		EventBucketCalendar expectedCalendar1 = new EventBucketCalendar();
		expectedCalendar1.addUsedValue(tbs[6], 200);
		expectedCalendar1.addUsedValue(tbs[5], 100);
		expectedCalendar1.setBucketEvent(new BucketEvent(5, 5, 6, 6, 300));
		expected1.setBOR(bors[1]);
		expected1.setCalendar(expectedCalendar1);
		
		ResourceState expected2 = new ResourceState();
		EventBucketCalendar expectedCalendar2 = new EventBucketCalendar();
		expectedCalendar2.addUsedValue(tbs[2], 100);
		expectedCalendar2.addUsedValue(tbs[1], 100);
		expectedCalendar2.setBucketEvent(new BucketEvent(1, 1, 2, 2, 100));
		expected2.setBOR(bors[0]);
		expected2.setCalendar(expectedCalendar2);

		ResourceState expected3 = new ResourceState();
		EventBucketCalendar expectedCalendar3 = new EventBucketCalendar();
		expectedCalendar3.addUsedValue(tbs[5], 100);
		expectedCalendar3.addUsedValue(tbs[4], 100);
		expectedCalendar3.setBucketEvent(new BucketEvent(4, 4, 5, 5, 200));
		expected3.setBOR(bors[1]);
		expected3.setCalendar(expectedCalendar3);
		
		ResourceState result0 = new ResourceState();
		result0.setRoute(route);
		result0.setEvent(new BucketEvent(7, 7, 7, 7, 200, 1, 0));
		result0.setToIdx(8);
		
		chooser.selectResource(result0);
		
		// book the previous selection on the resource calendar
		BucketCalendar calendar = resources[0].getPlannedCalendar();
		// Each bucket result0 used on resource_0 took 100 of a 100 capacity, so buckets 6 down to
		// 3 all drop to 0.
		calendar.setValues(6, 100, 100, 0);
		calendar.setValues(5, 100, 100, 0);
		calendar.setValues(4, 100, 100, 0);
		calendar.setValues(3, 100, 100, 0);
		
		ResourceState result1 = new ResourceState();
		result1.setRoute(route);
		result1.setEvent(new BucketEvent(7, 7, 7, 7, 300, 1, 0));
		result1.setToIdx(8);
		
		chooser.selectResource(result1);

		// book the previous selection on the resource calendar
		BucketCalendar calendar1 = resources[1].getPlannedCalendar();
		// result1 filled bucket 6 of resource_1 with 200 and used 100 of 200 in bucket 5, leaving
		// 0 and 100.
		calendar1.setValues(6, 200, 200, 0);
		calendar1.setValues(5, 200, 200, 100);
		
		ResourceState result2 = new ResourceState();
		result2.setRoute(route);
		result2.setEvent(new BucketEvent(7, 7, 7, 7, 100, 1, 0));
		result2.setToIdx(8);
		
		chooser.selectResource(result2);

		// book the previous selection on the resource calendar
		BucketCalendar calendar2 = resources[0].getPlannedCalendar();
		// result2 used 100 in each of buckets 2 and 1 of resource_0, so both drop to 0.
		calendar2.setValues(2, 100, 100, 0);
		calendar2.setValues(1, 100, 100, 0);
		
		ResourceState result3 = new ResourceState();
		result3.setRoute(route);
		result3.setEvent(new BucketEvent(7, 7, 7, 7, 200, 1, 0));
		result3.setToIdx(8);
		
		chooser.selectResource(result3);

		Assert.assertEquals(expected0, result0);
		Assert.assertEquals(expected1, result1);
		Assert.assertEquals(expected2, result2);
		Assert.assertEquals(expected3, result3);
	}

	/**
	 * PROPORTION test with shares 20, 30 and 50. After each selection the test books the quantity
	 * on the chosen resource's calendar and also calls updateQties with the event quantity for the
	 * chosen BOR, so the policy's running totals match the bookings and each next expected BOR
	 * depends on both. Before the last request the totals are bor_0 100, bor_1 500 and bor_2 1100,
	 * and that request's 500 is expected on bor_1.
	 */
	@Test
	public void testChooseProportionResource() {
		setUpThreeAlternateResource();
		
		ProportionPolicy policy = (ProportionPolicy)AlternatePolicy.createPolicy("PROPORTION");
		policy.addAlternate(bors[0], new Double(20.0));
		policy.addAlternate(bors[1], new Double(30.0));
		policy.addAlternate(bors[2], new Double(50.0));
		route.setAlternatePolicy(policy);
		
		ResourceState expected0 = new ResourceState();
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		expectedCalendar.addUsedValue(tbs[6], 100);
		expectedCalendar.setBucketEvent(new BucketEvent(6, 6, 6, 6, 100));
		expected0.setBOR(bors[2]);
		expected0.setCalendar(expectedCalendar);
		
		ResourceState expected1 = new ResourceState();
		EventBucketCalendar expectedCalendar1 = new EventBucketCalendar();
		expectedCalendar1.addUsedValue(tbs[6], 200);
		expectedCalendar1.setBucketEvent(new BucketEvent(6, 6, 6, 6, 200));
		expected1.setBOR(bors[1]);
		expected1.setCalendar(expectedCalendar1);

		// bor_0 again shows used values totalling twice the event: 100 in each of buckets 6 and 5
		// for an event of 100.
		ResourceState expected2 = new ResourceState();
		EventBucketCalendar expectedCalendar2 = new EventBucketCalendar();
		expectedCalendar2.addUsedValue(tbs[6], 100);
		expectedCalendar2.addUsedValue(tbs[5], 100);
		expectedCalendar2.setBucketEvent(new BucketEvent(5, 5, 6, 6, 100));
		expected2.setBOR(bors[0]);
		expected2.setCalendar(expectedCalendar2);

		// Resource_2 has 300 left in bucket 6 after the first booking, so 400 is expected as 300
		// there and the remaining 100 in bucket 5.
		ResourceState expected3 = new ResourceState();
		EventBucketCalendar expectedCalendar3 = new EventBucketCalendar();
		expectedCalendar3.addUsedValue(tbs[6], 300);
		expectedCalendar3.addUsedValue(tbs[5], 100);
		expectedCalendar3.setBucketEvent(new BucketEvent(5, 5, 6, 6, 400));
		expected3.setBOR(bors[2]);
		expected3.setCalendar(expectedCalendar3);
		
		// Resource_1's bucket 6 is used up, so 300 starts in bucket 5 with its full 200 and the
		// remaining 100 goes to bucket 4.
		ResourceState expected4 = new ResourceState();
		EventBucketCalendar expectedCalendar4 = new EventBucketCalendar();
		expectedCalendar4.addUsedValue(tbs[5], 200);
		expectedCalendar4.addUsedValue(tbs[4], 100);
		expectedCalendar4.setBucketEvent(new BucketEvent(4, 4, 5, 5, 300));
		expected4.setBOR(bors[1]);
		expected4.setCalendar(expectedCalendar4);

		// Resource_2 has 300 left in bucket 5 and 400 in bucket 4, so 600 takes all 300 from
		// bucket 5 and 300 from bucket 4.
		ResourceState expected5 = new ResourceState();
		EventBucketCalendar expectedCalendar5 = new EventBucketCalendar();
		expectedCalendar5.addUsedValue(tbs[5], 300);
		expectedCalendar5.addUsedValue(tbs[4], 300);
		expectedCalendar5.setBucketEvent(new BucketEvent(4, 4, 5, 5, 600));
		expected5.setBOR(bors[2]);
		expected5.setCalendar(expectedCalendar5);

		// Resource_1 has 100 left in bucket 4, so 500 is expected as 100 there, then 200 in each
		// of buckets 3 and 2.
		ResourceState expected6 = new ResourceState();
		EventBucketCalendar expectedCalendar6 = new EventBucketCalendar();
		expectedCalendar6.addUsedValue(tbs[4], 100);
		expectedCalendar6.addUsedValue(tbs[3], 200);
		expectedCalendar6.addUsedValue(tbs[2], 200);
		expectedCalendar6.setBucketEvent(new BucketEvent(2, 2, 4, 4, 500));
		expected6.setBOR(bors[1]);
		expected6.setCalendar(expectedCalendar6);
		
		ResourceState result0 = new ResourceState();
		result0.setRoute(route);
		result0.setEvent(new BucketEvent(7, 7, 7, 7, 100, 1, 0));
		result0.setToIdx(7);
		
		chooser.selectResource(result0);
		
		BucketCalendar calendar = resources[2].getPlannedCalendar();
		// Bucket 6 of resource_2 keeps 300 of 400 after the 100 booked for result0.
		calendar.setValues(6, 400, 400, 300);
		// The policy is given the same 100, so its running total for bor_2 matches what was
		// booked.
		policy.updateQties(bors[2], 100);
		
		ResourceState result1 = new ResourceState();
		result1.setRoute(route);
		result1.setEvent(new BucketEvent(7, 7, 7, 7, 200, 1, 0));
		result1.setToIdx(7);
		
		chooser.selectResource(result1);

		BucketCalendar calendar1 = resources[1].getPlannedCalendar();
		// result1 took all 200 of resource_1's bucket 6.
		calendar1.setValues(6, 200, 200, 0);
		policy.updateQties(bors[1], 200);

		ResourceState result2 = new ResourceState();
		result2.setRoute(route);
		result2.setEvent(new BucketEvent(7, 7, 7, 7, 100, 1, 0));
		result2.setToIdx(7);
		
		chooser.selectResource(result2);
		
		BucketCalendar calendar2 = resources[0].getPlannedCalendar();
		// result2 used 100 in each of buckets 6 and 5 of resource_0, which empties both.
		calendar2.setValues(6, 100, 100, 0);
		calendar2.setValues(5, 100, 100, 0);
		policy.updateQties(bors[0], 100);

		ResourceState result3 = new ResourceState();
		result3.setRoute(route);
		result3.setEvent(new BucketEvent(7, 7, 7, 7, 400, 1, 0));
		result3.setToIdx(7);
		
		chooser.selectResource(result3);
		
		BucketCalendar calendar3 = resources[2].getPlannedCalendar();
		// Bucket 6 of resource_2 is now full (100 plus 300), and bucket 5 keeps 300 after the 100
		// that spilled into it.
		calendar3.setValues(6, 400, 400, 0);
		calendar3.setValues(5, 400, 400, 300);
		policy.updateQties(bors[2], 400);

		ResourceState result4 = new ResourceState();
		result4.setRoute(route);
		result4.setEvent(new BucketEvent(7, 7, 7, 7, 300, 1, 0));
		result4.setToIdx(7);
		
		chooser.selectResource(result4);
		
		BucketCalendar calendar4 = resources[1].getPlannedCalendar();
		// result4 filled bucket 5 of resource_1 with 200 and used 100 of 200 in bucket 4, leaving
		// 0 and 100.
		calendar4.setValues(5, 200, 200, 0);
		calendar4.setValues(4, 200, 200, 100);
		policy.updateQties(bors[1], 300);

		ResourceState result5 = new ResourceState();
		result5.setRoute(route);
		result5.setEvent(new BucketEvent(7, 7, 7, 7, 600, 1, 0));
		result5.setToIdx(7);
		
		chooser.selectResource(result5);
		
		BucketCalendar calendar5 = resources[2].getPlannedCalendar();
		// result5 took the 300 left in bucket 5 and 300 of 400 in bucket 4 of resource_2, leaving
		// 0 and 100.
		calendar5.setValues(5, 400, 400, 0);
		calendar5.setValues(4, 400, 400, 100);
		policy.updateQties(bors[2], 600);

		ResourceState result6 = new ResourceState();
		result6.setRoute(route);
		result6.setEvent(new BucketEvent(7, 7, 7, 7, 500, 1, 0));
		result6.setToIdx(7);
		
		chooser.selectResource(result6);
		
		Assert.assertEquals(expected0, result0);
		Assert.assertEquals(expected1, result1);
		Assert.assertEquals(expected2, result2);
		Assert.assertEquals(expected3, result3);
		Assert.assertEquals(expected4, result4);
		Assert.assertEquals(expected5, result5);
		Assert.assertEquals(expected6, result6);
	}
	
	/**
	 * Replaces the hourly fixtures with nine consecutive one-day buckets and a single resource
	 * built from two calendars: a full BucketCalendar with maximum 100 per bucket, and a
	 * PartialBucketCalendar holding values for only some buckets.
	 */
	private void setUpCapacity() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);
		long[] times = new long[10];
		// Milliseconds were cleared once above and the six-field cal.set leaves them alone, so
		// each boundary falls exactly at midnight and every bucket is one day long.
		cal.set(2004, 3, 1, 0, 0, 0);
		times[0] = cal.getTimeInMillis();
		cal.set(2004, 3, 2, 0, 0, 0);
		times[1] = cal.getTimeInMillis();
		cal.set(2004, 3, 3, 0, 0, 0);
		times[2] = cal.getTimeInMillis();
		cal.set(2004, 3, 4, 0, 0, 0);
		times[3] = cal.getTimeInMillis();
		cal.set(2004, 3, 5, 0, 0, 0);
		times[4] = cal.getTimeInMillis();
		cal.set(2004, 3, 6, 0, 0, 0);
		times[5] = cal.getTimeInMillis();
		cal.set(2004, 3, 7, 0, 0, 0);
		times[6] = cal.getTimeInMillis();
		cal.set(2004, 3, 8, 0, 0, 0);
		times[7] = cal.getTimeInMillis();
		cal.set(2004, 3, 9, 0, 0, 0);
		times[8] = cal.getTimeInMillis();
		cal.set(2004, 3, 10, 0, 0, 0);
		times[9] = cal.getTimeInMillis();

		Period[] periods = new Period[9];
		periods[0] = new Period(times[0], times[1]);
		periods[1] = new Period(times[1], times[2]);
		periods[2] = new Period(times[2], times[3]);
		periods[3] = new Period(times[3], times[4]);
		periods[4] = new Period(times[4], times[5]);
		periods[5] = new Period(times[5], times[6]);
		periods[6] = new Period(times[6], times[7]);
		periods[7] = new Period(times[7], times[8]);
		periods[8] = new Period(times[8], times[9]);

		tbs = new TimeBucket[9];
		tbs[0] = new TimeBucket(0, periods[0]);
		tbs[1] = new TimeBucket(1, periods[1]);
		tbs[2] = new TimeBucket(2, periods[2]);
		tbs[3] = new TimeBucket(3, periods[3]);
		tbs[4] = new TimeBucket(4, periods[4]);
		tbs[5] = new TimeBucket(5, periods[5]);
		tbs[6] = new TimeBucket(6, periods[6]);
		tbs[7] = new TimeBucket(7, periods[7]);
		tbs[8] = new TimeBucket(8, periods[8]);
		
		// Planned quantities fall below the maximum of 100 only in buckets 1 and 2 (50) and bucket
		// 5 (30).
		double[] plannedQties = new double[] { 100, 50, 50, 100, 100, 30, 100, 100, 100 };
		double[] maxQties = new double[] { 100, 100, 100, 100, 100, 100, 100, 100, 100 };
		BucketCalendar plannedCal = new BucketCalendar(tbs, maxQties, plannedQties, true);
		// The planning calendar covers buckets 0, 3, 4, 6 and 7 only, leaving out 1, 2, 5 and 8.
		TimeBucket[] planningBucket = new TimeBucket[] { tbs[0], tbs[3], tbs[4], tbs[6], tbs[7] };
		double[] planningQties = new double[] { 30, 20, 100, 50, 20 };
		PartialBucketCalendar planningCal = new PartialBucketCalendar(planningBucket, planningQties);
		
		resources = new DefaultResource[1];
		// This DefaultResource constructor takes both the planned and the planning calendar,
		// unlike the three-argument form used with the hourly buckets.
		resources[0] = new DefaultResource("resource", "", plannedCal, planningCal);
		
		route = new Route("route1", 1.0, "");
		
		// A new selector is built here after the one from setUp, so each capacity test sets the
		// plan type after calling this helper.
		chooser = new BackwardResourceSelector();
	}

	/**
	 * ICIM capacity search: bor1 lasts 86,400,000 ms (one day, one bucket) and bor2 172,800,000 ms
	 * (two buckets). Each quantity is expected to split evenly over the buckets ending at toIdx:
	 * 150 with bor2 gives 75 in each of buckets 2 and 3, and 100 gives 50 in buckets 5 and 6 even
	 * though bucket 5's planned quantity is 30.
	 */
	@Test
	public void testFindInfiniteCapacity() {
		setUpCapacity();
		chooser.setPlanType(PlanType.ICIM);
		
		BOR bor1 = new BOR("bor1", resources[0], route, 86400000);
		BOR bor2 = new BOR("bor2", resources[0], route, 172800000);
		
		// This first state sets no fromIdx, and the expected result still covers buckets 2 and 3.
		ResourceState state = new ResourceState();
		state.setBOR(bor2);
		state.setToIdx(3);
		state.setEvent(new BucketEvent(3, 3, 3, 3, 150));
		
		chooser.findCalendar(state);
		EventBucketCalendar actual = state.getCalendar();
		EventBucketCalendar expected = new EventBucketCalendar();
		expected.addUsedValue(tbs[2], 75);
		expected.addUsedValue(tbs[3], 75);
		expected.setBucketEvent(new BucketEvent(2, 2, 3, 3, 150));
		Assert.assertEquals(expected, actual);
		
		// With the one-day bor1 the whole 150 lands in bucket 3 alone.
		ResourceState state1 = new ResourceState();
		state1.setBOR(bor1);
		state1.setFromIdx(2);
		state1.setToIdx(3);
		state1.setEvent(new BucketEvent(3, 3, 3, 3, 150));
		chooser.findCalendar(state1);
		EventBucketCalendar actual1 = state1.getCalendar();
		EventBucketCalendar expected1 = new EventBucketCalendar();
		expected1.addUsedValue(tbs[3], 150);
		expected1.setBucketEvent(new BucketEvent(3, 3, 3, 3, 150));
		Assert.assertEquals(expected1, actual1);
		
		ResourceState state2 = new ResourceState();
		state2.setBOR(bor2);
		state2.setFromIdx(2);
		state2.setToIdx(6);
		state2.setEvent(new BucketEvent(6, 6, 6, 6, 150));
		chooser.findCalendar(state2);
		EventBucketCalendar actual2 = state2.getCalendar();
		EventBucketCalendar expected2 = new EventBucketCalendar();
		expected2.addUsedValue(tbs[5], 75);
		expected2.addUsedValue(tbs[6], 75);
		expected2.setBucketEvent(new BucketEvent(5, 5, 6, 6, 150));
		Assert.assertEquals(expected2, actual2);
		
		// 60 over two buckets gives 30 each, the same even split as 150 and 100.
		ResourceState state3 = new ResourceState();
		state3.setBOR(bor2);
		state3.setFromIdx(2);
		state3.setToIdx(6);
		state3.setEvent(new BucketEvent(6, 6, 6, 6, 60));
		chooser.findCalendar(state3);
		EventBucketCalendar actual3 = state3.getCalendar();
		EventBucketCalendar expected3 = new EventBucketCalendar();
		expected3.addUsedValue(tbs[5], 30);
		expected3.addUsedValue(tbs[6], 30);
		expected3.setBucketEvent(new BucketEvent(5, 5, 6, 6, 60));
		Assert.assertEquals(expected3, actual3);
		
		ResourceState state4 = new ResourceState();
		state4.setBOR(bor2);
		state4.setFromIdx(2);
		state4.setToIdx(6);
		state4.setEvent(new BucketEvent(6, 6, 6, 6, 100));
		chooser.findCalendar(state4);
		EventBucketCalendar actual4 = state4.getCalendar();
		EventBucketCalendar expected4 = new EventBucketCalendar();
		expected4.addUsedValue(tbs[5], 50);
		expected4.addUsedValue(tbs[6], 50);
		expected4.setBucketEvent(new BucketEvent(5, 5, 6, 6, 100));
		Assert.assertEquals(expected4, actual4);
	}

	/**
	 * FCIM capacity search with a BOR of 259,200,000 ms, three one-day buckets. From 0 to 3 the
	 * 150 is expected as 50 in each of buckets 1, 2 and 3, matching the 50 planned in buckets 1
	 * and 2.
	 */
	@Test
	public void testFindFiniteCapacity() {
		setUpCapacity();
		chooser.setPlanType(PlanType.FCIM);
		
		BOR bor = new BOR("bor", resources[0], route, 259200000);
		
		ResourceState state = new ResourceState();
		state.setBOR(bor);
		state.setFromIdx(0);
		state.setToIdx(3);
		state.setEvent(new BucketEvent(3, 3, 3, 3, 150));
		
		chooser.findCalendar(state);
		EventBucketCalendar actual = state.getCalendar();
		EventBucketCalendar expected = new EventBucketCalendar();
		expected.addUsedValue(tbs[1], 50);
		expected.addUsedValue(tbs[2], 50);
		expected.addUsedValue(tbs[3], 50);
		expected.setBucketEvent(new BucketEvent(1, 1, 3, 3, 150));
		Assert.assertEquals(expected, actual);
		
		// not enough capacity between index 2 and 3
		ResourceState state1 = new ResourceState();
		// Only buckets 2 and 3 lie in this range, fewer than the three days the BOR lasts, and
		// findCalendar leaves the calendar null.
		state1.setBOR(bor);
		state1.setFromIdx(2);
		state1.setToIdx(3);
		state1.setEvent(new BucketEvent(3, 3, 3, 3, 150));
		chooser.findCalendar(state1);
		EventBucketCalendar actual1 = state1.getCalendar();
		Assert.assertNull(actual1);
		
		// From 1 to 6 with 60: the expected calendar places 20 in each of buckets 6, 5 and 3 and
		// records bucket 4 with 0, so the event spans buckets 3 to 6 while only three buckets
		// carry quantity.
		ResourceState state2 = new ResourceState();
		state2.setBOR(bor);
		state2.setFromIdx(1);
		state2.setToIdx(6);
		state2.setEvent(new BucketEvent(6, 6, 6, 6, 60));
		chooser.findCalendar(state2);
		EventBucketCalendar actual2 = state2.getCalendar();
		EventBucketCalendar expected1 = new EventBucketCalendar();
		expected1.addUsedValue(tbs[3], 20);
		expected1.addUsedValue(tbs[4], 0);
		expected1.addUsedValue(tbs[5], 20);
		expected1.addUsedValue(tbs[6], 20);
		expected1.setBucketEvent(new BucketEvent(3, 3, 6, 6, 60));
		Assert.assertEquals(expected1, actual2);
		
		// From 3 to 6 with 100 no placement is found, and the state's calendar stays null.
		ResourceState state3 = new ResourceState();
		state3.setBOR(bor);
		state3.setFromIdx(3);
		state3.setToIdx(6);
		state3.setEvent(new BucketEvent(6, 6, 6, 6, 100));
		chooser.findCalendar(state3);
		EventBucketCalendar actual3 = state3.getCalendar();
		Assert.assertNull(actual3);
		
	}
}
