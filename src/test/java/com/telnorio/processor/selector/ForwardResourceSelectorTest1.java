/*
 * Tests ForwardResourceSelector through two entry points. selectResource takes a ResourceState
 * holding only a route, a requested BucketEvent and a bucket limit; the expectations have it fill
 * in the chosen BOR and an EventBucketCalendar of per-bucket bookings. findCalendar takes a state
 * whose BOR is already set and produces only the calendar. setUp builds the hourly buckets, a
 * setUp* helper builds resources, BORs and a route, and each test then sets ICIM or FCIM: ICIM
 * expectations exceed planned capacity and FCIM ones stay within it. Tests that make several calls
 * record each booking into the resources' planned calendars by hand between calls, so later calls
 * see less capacity.
 */
package com.telnorio.processor.selector;

import static org.junit.Assert.assertEquals;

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

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ForwardResourceSelectorTest1 {

	/**
	 * Selector under test. setUp creates one and setUpCapacity creates another, so setPlanType
	 * must be called after whichever setup ran last.
	 */
	ForwardResourceSelector chooser;

	/**
	 * Buckets whose array index equals their TimeBucket id, so the indexes in BucketEvent,
	 * setFromIdx and setToIdx can be read directly as positions here. setUp makes eight hourly
	 * buckets and setUpCapacity replaces them with nine one-day buckets.
	 */
	TimeBucket[] tbs;

	/**
	 * Route shared by the BORs. selectResource receives only this route, and the expected states
	 * name one of the route's BORs as the pick.
	 */
	Route route;

	/**
	 * BORs linking a resource to the route with a cycle time in milliseconds. The expected states
	 * refer back to these exact objects.
	 */
	BOR[] bors;

	/**
	 * Resources whose BucketCalendar holds the per-bucket capacities. Multi-call tests edit these
	 * calendars between calls.
	 */
	DefaultResource[] resources;

	/**
	 * Builds eight back-to-back one-hour buckets. Each Period runs from times[i] to times[i+1], so
	 * every bucket ends where the next one starts and there are no gaps.
	 */
	@Before
	public void setUp() throws Exception {
		// ForwardResourceSelector Object
		this.chooser = new ForwardResourceSelector();

		// TimeBucket[8] is 2006/2/1 1:00~9:00
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);

		// Nine boundaries are needed to bound eight buckets.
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

		Period[] periods = new Period[8];
		periods[0] = new Period(times[0], times[1]);
		periods[1] = new Period(times[1], times[2]);
		periods[2] = new Period(times[2], times[3]);
		periods[3] = new Period(times[3], times[4]);
		periods[4] = new Period(times[4], times[5]);
		periods[5] = new Period(times[5], times[6]);
		periods[6] = new Period(times[6], times[7]);
		periods[7] = new Period(times[7], times[8]);

		this.tbs = new TimeBucket[8];
		this.tbs[0] = new TimeBucket(0, periods[0]);
		this.tbs[1] = new TimeBucket(1, periods[1]);
		this.tbs[2] = new TimeBucket(2, periods[2]);
		this.tbs[3] = new TimeBucket(3, periods[3]);
		this.tbs[4] = new TimeBucket(4, periods[4]);
		this.tbs[5] = new TimeBucket(5, periods[5]);
		this.tbs[6] = new TimeBucket(6, periods[6]);
		this.tbs[7] = new TimeBucket(7, periods[7]);
	}

	@After
	public void tearDown() throws Exception {
		this.chooser = null;
		this.tbs = null;
		this.route = null;
		this.bors = null;
	}

	// resource1 : 100, 100, 100, 100, 100, 100, 100, 100
	private void setUpSingleResource() {
		// Setup route
		this.route = new Route("route", "Route");

		// resource1 record one
		this.resources = new DefaultResource[1];
		// The second array is the maximum capacity and the third is the planned capacity.
		// setUpAlternateResource shows this order: resource_0 there has 100 then 50, and its
		// comment lists 50.
		this.resources[0] = new DefaultResource("resource", "Resource", new BucketCalendar(
				this.tbs, new double[] { 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0 },
				new double[] { 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0 }, true));

		// bor1(resource) cycletime = 90min
		this.bors = new BOR[1];
		// A 90-minute cycle over one-hour buckets. An order starting in bucket 1 spans buckets 1
		// and 2, with 60 of its minutes in bucket 1 and 30 in bucket 2.
		this.bors[0] = new BOR("bor", this.resources[0], this.route, 90 * 60 * 1000);
	}

	// [ICIM] resource record exceed the plannedQty.
	@Test
	public void testInfiniteSingleResource() {
		this.setUpSingleResource();
		// ICIM is the mode in which the expected booking may exceed a bucket's planned capacity.
		this.chooser.setPlanType(PlanType.ICIM);

		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// These numbers match a split by minutes: 300 × 60/90 = 200 in bucket 1 and 300 × 30/90 =
		// 100 in bucket 2. Bucket 1 therefore holds twice its planned 100.
		expectedCalendar.addUsedValue(this.tbs[1], 200.0);
		expectedCalendar.addUsedValue(this.tbs[2], 100.0);
		// The start of the input event (bucket 1) is kept, and its end moves to bucket 2, the last
		// bucket booked. The quantity stays at 300.
		expectedCalendar.setBucketEvent(new BucketEvent(1, 1, 2, 2, 300.0));

		ResourceState expected = new ResourceState();
		expected.setBOR(this.bors[0]);
		expected.setCalendar(expectedCalendar);

		// Only the route, the event and the bucket limit are set. The BOR and calendar compared
		// below must come from selectResource.
		ResourceState actual = new ResourceState();
		actual.setRoute(this.route);
		actual.setEvent(new BucketEvent(1, 1, 1, 1, 300.0));
		// Bucket index limit passed to the selector. The booking here only reaches bucket 2.
		actual.setToIdx(6);

		this.chooser.selectResource(actual);

		// test
		assertEquals(expected, actual);
	}

	// [FCIM] resource record exceed the plannedQty.
	@Test
	public void testFiniteSingleResource() {
		this.setUpSingleResource();
		this.chooser.setPlanType(PlanType.FCIM);

		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// A minute split would put 200 × 60/90 ≈ 133 in bucket 1, which is above its planned 100.
		// FCIM instead fills bucket 1 to 100 and moves the remaining 100 to bucket 2.
		expectedCalendar.addUsedValue(this.tbs[1], 100.0);
		expectedCalendar.addUsedValue(this.tbs[2], 100.0);
		expectedCalendar.setBucketEvent(new BucketEvent(1, 1, 2, 2, 200.0));

		ResourceState expected = new ResourceState();
		expected.setBOR(this.bors[0]);
		expected.setCalendar(expectedCalendar);

		ResourceState actual = new ResourceState();
		actual.setRoute(this.route);
		actual.setEvent(new BucketEvent(1, 1, 1, 1, 200.0));
		actual.setToIdx(6);

		this.chooser.selectResource(actual);

		// test
		assertEquals(expected, actual);
	}

	// [FCIM] setup 30 takes part of bucket 1, so 150 is placed as 70 there and 80 in bucket 2.
	@Test
	public void testFiniteSetupCapacity() {
		this.setUpSingleResource();
		this.chooser.setPlanType(PlanType.FCIM);

		ResourceState state = new ResourceState();
		// Same resource and cycle as above, but with 30.0 in the position where
		// setUpThreeAlternateResource passes 0.0. That 30.0 is the setup amount named in the test
		// comment.
		state.setBOR(new BOR("bor_setup", this.resources[0], new Route("route_setup", "Route"),
				90 * 60 * 1000, 0L, 0L, 0L, 0L, 30.0, 1.0, 1.0));
		// findCalendar is called directly, so the BOR and starting bucket are given instead of a
		// route.
		state.setFromIdx(1);
		state.setToIdx(6);
		state.setEvent(new BucketEvent(1, 1, 1, 1, 150.0));
		this.chooser.findCalendar(state);

		EventBucketCalendar actual = state.getCalendar();
		// The used value in bucket 1 includes setup: 70 of quantity plus 30 of setup gives 100,
		// the bucket's planned capacity. The rest, 150 − 70 = 80, lands in bucket 2.
		assertEquals(100.0, actual.getUsedValue(this.tbs[1]), 1e-9);
		assertEquals(30.0, actual.getSetupValue(this.tbs[1]), 1e-9);
		assertEquals(80.0, actual.getUsedValue(this.tbs[2]), 1e-9);
	}

	// resource0 : 100, 100, 100, 100, 100, 100, 100, 100
	// resource1 : 100, 100, 100, 100, 100, 100, 100, 100
	private void setUpAlternateResource() {
		// Setup route
		this.route = new Route("route", 1.0, "Route");

		// resource record two (0~1)
		DefaultResource[] resources = new DefaultResource[2];
		// Planned capacity is 50 per bucket, half of the maximum 100. The FAST test turns on this
		// difference.
		resources[0] = new DefaultResource("resource_0", "Resource 0", new BucketCalendar(
				this.tbs, new double[] { 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0 },
				new double[] { 50.0, 50.0, 50.0, 50.0, 50.0, 50.0, 50.0, 50.0 }, true));
		resources[1] = new DefaultResource("resource_1", "Resource 1", new BucketCalendar(
				this.tbs, new double[] { 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0 },
				new double[] { 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0 }, true));

		// bor1 plannedQty = 300, cycle = 180min
		this.bors = new BOR[2];
		// A three-hour cycle over hourly buckets, so each order spans three buckets.
		this.bors[0] = new BOR("bor_0", resources[0], this.route, 3 * 60 * 60 * 1000);
		this.bors[1] = new BOR("bor_1", resources[1], this.route, 3 * 60 * 60 * 1000);
	}

	// [FCIM]
	// prod qty = 300, cycle time = 180 min
	// resource0 : 50, 50, 50, 50, 50, 50, 50, 50
	// resource1 : 100, 100, 100, 100, 100, 100, 100, 100
	@Test
	public void testAlternateResource() {
		this.setUpAlternateResource();
		this.chooser.setPlanType(PlanType.FCIM);

		// AlternatePolicy setting
		AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");
		// FAST alternates are added with null, whereas the PRIORITY and PROPORTION tests pass a
		// number for each BOR.
		policy.addAlternate(this.bors[0], null);
		policy.addAlternate(this.bors[1], null);
		this.route.setAlternatePolicy(policy);

		// Expected Setting
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// 300 over a three-bucket cycle needs 100 per bucket. resource_0 plans only 50 per bucket
		// and resource_1 plans 100, so the expected pick is bor_1.
		expectedCalendar.addUsedValue(this.tbs[0], 100.0);
		expectedCalendar.addUsedValue(this.tbs[1], 100.0);
		expectedCalendar.addUsedValue(this.tbs[2], 100.0);
		expectedCalendar.setBucketEvent(new BucketEvent(0, 0, 2, 2, 300.0));

		ResourceState expected = new ResourceState();
		expected.setBOR(this.bors[1]);
		expected.setCalendar(expectedCalendar);

		// actual
		ResourceState actual = new ResourceState();
		actual.setRoute(this.route);
		actual.setEvent(new BucketEvent(0, 0, 0, 0, 300.0));
		// The limit of 6 leaves room for the three buckets 0–2.
		actual.setToIdx(6);

		this.chooser.selectResource(actual);

		assertEquals(expected, actual);
	}

	// resource0 : 100, 100, 100, 100, 100, 100, 100, 100
	// resource1 : 200, 200, 200, 200, 200, 200, 200, 200
	// resource2 : 400, 400, 400, 400, 400, 400, 400, 400
	private void setUpThreeAlternateResource() {
		// The plan type is set inside this fixture, so the three tests that use it do not set it
		// themselves.
		this.chooser.setPlanType(PlanType.FCIM);
		
		// Setup route
		this.route = new Route("route", 1.0, "Route");

		// resource record three (0~2)
		this.resources = new DefaultResource[3];
		this.resources[0] = new DefaultResource("resource_0", "Resource 0", new BucketCalendar(
				this.tbs, new double[] { 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0 },
				new double[] { 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0 }, true));
		this.resources[1] = new DefaultResource("resource_1", "Resource 1", new BucketCalendar(
				this.tbs, new double[] { 200.0, 200.0, 200.0, 200.0, 200.0, 200.0, 200.0, 200.0 },
				new double[] { 200.0, 200.0, 200.0, 200.0, 200.0, 200.0, 200.0, 200.0 }, true));
		this.resources[2] = new DefaultResource("resource_2", "Resource 2", new BucketCalendar(
				this.tbs, new double[] { 400.0, 400.0, 400.0, 400.0, 400.0, 400.0, 400.0, 400.0 },
				new double[] { 400.0, 400.0, 400.0, 400.0, 400.0, 400.0, 400.0, 400.0 }, true));

		// bors with cycle = 1 hour
		this.bors = new BOR[3];
		// bor_0 differs from bor_1 and bor_2 only in the 2.0 after the 0.0. The PRIORITY and
		// PROPORTION expectations book twice the event quantity for bor_0 (quantity 100 uses 100
		// in each of two buckets) and book exactly the quantity for the other two.
		this.bors[0] = new BOR("bor_0", this.resources[0], this.route, 1 * 3600 * 1000, 0L, 0L,
				0L, 0L, 0.0, 2.0, 1.0, null, -1.0, -1.0);
		this.bors[1] = new BOR("bor_1", this.resources[1], this.route, 1 * 3600 * 1000, 0L, 0L,
				0L, 0L, 0.0, 1.0, 1.0, null, -1.0, -1.0);
		this.bors[2] = new BOR("bor_2", this.resources[2], this.route, 1 * 3600 * 1000, 0L, 0L,
				0L, 0L, 0.0, 1.0, 1.0, null, -1.0, -1.0);
	}

	// [FCIM]
	// cycletime = [FAST] 1hour
	// resource0 = [FAST] 100/h resource1 = [FAST] 200/h, resource2 = [FAST] 400/h
	@Test
	public void testChooseFastResource() {
		this.setUpThreeAlternateResource();

		// AlternatePolicy setting
		AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");
		policy.addAlternate(this.bors[0], null);
		policy.addAlternate(this.bors[1], null);
		policy.addAlternate(this.bors[2], null);
		this.route.setAlternatePolicy(policy);
		
		// Expected 1.
		ResourceState expected0 = new ResourceState();
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// Bucket 0 has 100, 200 and 400 left on the three resources. The 200 fits in bucket 0 and
		// is expected on bor_2.
		expectedCalendar.addUsedValue(this.tbs[0], 200.0);
		expectedCalendar.setBucketEvent(new BucketEvent(0, 0, 0, 0, 200.0));
		expected0.setBOR(this.bors[2]);
		expected0.setCalendar(expectedCalendar);
		
		// Expected 2. 200 to fill the planned capacity of [FAST]
		ResourceState expected1 = new ResourceState();
		// After result0 is recorded, resource_1 and resource_2 both have 200 left in bucket 0. The
		// expected pick for this tie is bor_1.
		BOR expectedChosenBor = this.bors[1];
		EventBucketCalendar expectedCalendar1 = new EventBucketCalendar();
		expectedCalendar1.addUsedValue(this.tbs[0], 200.0);
		expectedCalendar1.setBucketEvent(new BucketEvent(0, 0, 0, 0, 200.0));
		expected1.setBOR(expectedChosenBor);
		expected1.setCalendar(expectedCalendar1);
		
		// Expected 3. 100 to fill the planned capacity of [FAST]
		ResourceState expected2 = new ResourceState();
		// Bucket 0 now has 100, 0 and 200 left, and the 100 is expected on bor_2.
		BOR expectedChosenBor1 = this.bors[2];
		EventBucketCalendar expectedCalendar2 = new EventBucketCalendar();
		expectedCalendar2.addUsedValue(this.tbs[0], 100.0);
		expectedCalendar2.setBucketEvent(new BucketEvent(0, 0, 0, 0, 100.0));
		expected2.setBOR(expectedChosenBor1);
		expected2.setCalendar(expectedCalendar2);
		
		// Expected 4.
		ResourceState expected3 = new ResourceState();
		// Bucket 0 has 100, 0 and 100 left. bor_2 takes its last 100 in bucket 0 and 100 of bucket
		// 1's 400, so the event ends one bucket later.
		BOR expectedChosenBor2 = this.bors[2];
		EventBucketCalendar expectedCalendar3 = new EventBucketCalendar();
		expectedCalendar3.addUsedValue(this.tbs[0], 100.0);
		expectedCalendar3.addUsedValue(this.tbs[1], 100.0);
		expectedCalendar3.setBucketEvent(new BucketEvent(0, 0, 1, 1, 200.0));
		expected3.setBOR(expectedChosenBor2);
		expected3.setCalendar(expectedCalendar3);

		// actual
		ResourceState result0 = new ResourceState();
		result0.setRoute(this.route);
		result0.setEvent(new BucketEvent(0, 0, 0, 0, 200.0));
		result0.setToIdx(6);
		// result0 is computed before any capacity is recorded. Each later call follows a setValues
		// that reflects the previous expected booking.
		this.chooser.selectResource(result0);
		
		// Records result0's booking. The last argument is the capacity left in bucket 0, 400 − 200
		// = 200, while the first two values stay at the original capacity.
		this.resources[2].getPlannedCalendar().setValues(0, 400.0, 400.0, 200.0);
		
		ResourceState result1 = new ResourceState();
		result1.setRoute(this.route);
		result1.setEvent(new BucketEvent(0, 0, 0, 0, 200.0));
		result1.setToIdx(6);
		this.chooser.selectResource(result1);
		
		// Records result1's booking: 200 − 200 = 0 left on resource_1 in bucket 0.
		this.resources[1].getPlannedCalendar().setValues(0, 200.0, 200.0, 0.0);
		
		ResourceState result2 = new ResourceState();
		result2.setRoute(this.route);
		result2.setEvent(new BucketEvent(0, 0, 0, 0, 100.0));
		result2.setToIdx(6);
		this.chooser.selectResource(result2);
		
		// Records result2's booking: 200 − 100 = 100 left on resource_2 in bucket 0.
		this.resources[2].getPlannedCalendar().setValues(0, 400.0, 400.0, 100.0);
		
		ResourceState result3 = new ResourceState();
		result3.setRoute(this.route);
		result3.setEvent(new BucketEvent(0, 0, 0, 0, 200.0));
		result3.setToIdx(6);
		this.chooser.selectResource(result3);

		// test
		assertEquals(expected0, result0);
		assertEquals(expected1, result1);
		assertEquals(expected2, result2);
		assertEquals(expected3, result3);
	}

	// [FCIM]
	// cycletime = [PRIORITY] 1hour
	// priorities : resource0 = 1, resource1 = 2, resource2 = 3
	@Test
	public void testChoosePriorityResource() {
		this.setUpThreeAlternateResource();

		// AlternatePolicy setting
		AlternatePolicy policy = AlternatePolicy.createPolicy("PRIORITY");
		// Priority values are 1, 2 and 3 for bor_0, bor_1 and bor_2.
		policy.addAlternate(this.bors[0], new Double(1.0));
		policy.addAlternate(this.bors[1], new Double(2.0));
		policy.addAlternate(this.bors[2], new Double(3.0));
		this.route.setAlternatePolicy(policy);
		
		// Expected 1.
		ResourceState expected0 = new ResourceState();
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// bor_0 has priority 1. At its doubled rate, 100 needs 200 of resource_0's capacity of 100
		// per bucket, so buckets 0 and 1 each get 100 and the event ends in bucket 1.
		expectedCalendar.addUsedValue(this.tbs[0], 100.0);
		expectedCalendar.addUsedValue(this.tbs[1], 100.0);
		expectedCalendar.setBucketEvent(new BucketEvent(0, 0, 1, 1, 100.0));
		expected0.setBOR(this.bors[0]);
		expected0.setCalendar(expectedCalendar);
		
		// Expected 2.
		ResourceState expected1 = new ResourceState();
		EventBucketCalendar expectedCalendar1 = new EventBucketCalendar();
		// resource_0 is now empty in buckets 0 and 1, and the expected pick is bor_1 (value 2.0).
		// The 300 fills bucket 0 with 200 and puts 100 in bucket 1.
		expectedCalendar1.addUsedValue(this.tbs[0], 200.0);
		expectedCalendar1.addUsedValue(this.tbs[1], 100.0);
		expectedCalendar1.setBucketEvent(new BucketEvent(0, 0, 1, 1, 300.0));
		expected1.setBOR(this.bors[1]);
		expected1.setCalendar(expectedCalendar1);
		
		// Expected 3.
		ResourceState expected2 = new ResourceState();
		EventBucketCalendar expectedCalendar2 = new EventBucketCalendar();
		// bor_0 is expected again even though its first free buckets are 2 and 3. At that point
		// resource_1 still had 100 in bucket 1 and resource_2 had 400 in every bucket.
		expectedCalendar2.addUsedValue(this.tbs[2], 100.0);
		expectedCalendar2.addUsedValue(this.tbs[3], 100.0);
		expectedCalendar2.setBucketEvent(new BucketEvent(2, 2, 3, 3, 100.0));
		expected2.setBOR(this.bors[0]);
		expected2.setCalendar(expectedCalendar2);
		
		// Expected 4.
		ResourceState expected3 = new ResourceState();
		EventBucketCalendar expectedCalendar3 = new EventBucketCalendar();
		// result2's booking is not recorded, so result3 sees resource_0's buckets from 2 onward
		// unchanged. At the doubled rate, 200 needs 400, which fills buckets 2 through 5.
		expectedCalendar3.addUsedValue(this.tbs[2], 100.0);
		expectedCalendar3.addUsedValue(this.tbs[3], 100.0);
		expectedCalendar3.addUsedValue(this.tbs[4], 100.0);
		expectedCalendar3.addUsedValue(this.tbs[5], 100.0);
		expectedCalendar3.setBucketEvent(new BucketEvent(2, 2, 5, 5, 200.0));
		expected3.setBOR(this.bors[0]);
		expected3.setCalendar(expectedCalendar3);

		// actual
		ResourceState result0 = new ResourceState();
		result0.setRoute(this.route);
		result0.setEvent(new BucketEvent(0, 0, 0, 0, 100.0));
		result0.setToIdx(6);
		this.chooser.selectResource(result0);
		
		BucketCalendar calendar = this.resources[0].getPlannedCalendar();
		// Records result0's booking: buckets 0 and 1 of resource_0 each drop from 100 to 0.
		calendar.setValues(0, 100.0, 100.0, 0.0);
		calendar.setValues(1, 100.0, 100.0, 0.0);
		
		ResourceState result1 = new ResourceState();
		result1.setRoute(this.route);
		result1.setEvent(new BucketEvent(0, 0, 0, 0, 300.0));
		result1.setToIdx(6);
		this.chooser.selectResource(result1);
		
		BucketCalendar calendar1 = this.resources[1].getPlannedCalendar();
		calendar1.setValues(0, 200.0, 200.0, 0.0);
		// Records result1's booking: bucket 0 drops 200 → 0 and bucket 1 drops 200 → 100.
		calendar1.setValues(1, 200.0, 200.0, 100.0);
		
		ResourceState result2 = new ResourceState();
		result2.setRoute(this.route);
		result2.setEvent(new BucketEvent(0, 0, 0, 0, 100.0));
		result2.setToIdx(6);
		this.chooser.selectResource(result2);
		
		ResourceState result3 = new ResourceState();
		result3.setRoute(this.route);
		result3.setEvent(new BucketEvent(0, 0, 0, 0, 200.0));
		result3.setToIdx(6);
		this.chooser.selectResource(result3);

		assertEquals(expected0, result0);
		assertEquals(expected1, result1);
		assertEquals(expected2, result2);
		assertEquals(expected3, result3);
	}

	// [FCIM]
	// cycletime = [PROPORTION] 1hour
	// proportions : resource0 = 20, resource1 = 30, resource2 = 50
	@Test
	public void testChooseProportionResource() {
		this.setUpThreeAlternateResource();

		// AlternatePolicy setting
		ProportionPolicy policy = (ProportionPolicy) AlternatePolicy.createPolicy("PROPORTION");
		// Proportion values are 20, 30 and 50. Unlike the FAST and PRIORITY tests, the booked
		// quantities are also reported back to the policy through updateQties.
		policy.addAlternate(this.bors[0], new Double(20.0));
		policy.addAlternate(this.bors[1], new Double(30.0));
		policy.addAlternate(this.bors[2], new Double(50.0));
		this.route.setAlternatePolicy(policy);
		
		// Expected 1.
		ResourceState expected0 = new ResourceState();
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// The first order of 100 is expected on bor_2 (value 50), using 100 of bucket 0's 400.
		expectedCalendar.addUsedValue(this.tbs[0], 100.0);
		expectedCalendar.setBucketEvent(new BucketEvent(0, 0, 0, 0, 100.0));
		expected0.setBOR(this.bors[2]);
		expected0.setCalendar(expectedCalendar);
		
		// Expected 2.
		ResourceState expected1 = new ResourceState();
		EventBucketCalendar expectedCalendar1 = new EventBucketCalendar();
		// The 200 is expected on bor_1 and fills all of resource_1's bucket 0.
		expectedCalendar1.addUsedValue(this.tbs[0], 200.0);
		expectedCalendar1.setBucketEvent(new BucketEvent(0, 0, 0, 0, 200.0));
		expected1.setBOR(this.bors[1]);
		expected1.setCalendar(expectedCalendar1);
		
		// Expected 3.
		ResourceState expected2 = new ResourceState();
		EventBucketCalendar expectedCalendar2 = new EventBucketCalendar();
		expectedCalendar2.addUsedValue(this.tbs[0], 100.0);
		// The 100 is expected on bor_0. At the doubled rate it uses 100 in each of buckets 0 and
		// 1.
		expectedCalendar2.addUsedValue(this.tbs[1], 100.0);
		expectedCalendar2.setBucketEvent(new BucketEvent(0, 0, 1, 1, 100.0));
		expected2.setBOR(this.bors[0]);
		expected2.setCalendar(expectedCalendar2);
		
		// Expected 4.
		ResourceState expected3 = new ResourceState();
		EventBucketCalendar expectedCalendar3 = new EventBucketCalendar();
		// resource_2 has 300 left in bucket 0 and 400 in bucket 1, so the 400 becomes 300 + 100.
		expectedCalendar3.addUsedValue(this.tbs[0], 300.0);
		expectedCalendar3.addUsedValue(this.tbs[1], 100.0);
		expectedCalendar3.setBucketEvent(new BucketEvent(0, 0, 1, 1, 400.0));
		expected3.setBOR(this.bors[2]);
		expected3.setCalendar(expectedCalendar3);
		
		// Expected 5.
		ResourceState expected4 = new ResourceState();
		EventBucketCalendar expectedCalendar4 = new EventBucketCalendar();
		expectedCalendar4.addUsedValue(this.tbs[2], 100.0);
		expectedCalendar4.addUsedValue(this.tbs[3], 100.0);
		expectedCalendar4.addUsedValue(this.tbs[4], 100.0);
		expectedCalendar4.addUsedValue(this.tbs[5], 100.0);
		expectedCalendar4.addUsedValue(this.tbs[6], 100.0);
		expectedCalendar4.addUsedValue(this.tbs[7], 100.0);
		// At bor_0's doubled rate, 300 needs 600. resource_0's buckets 0 and 1 are used up, so the
		// booking runs from bucket 2 through bucket 7, the last bucket and the limit set on the
		// state.
		expectedCalendar4.setBucketEvent(new BucketEvent(2, 2, 7, 7, 300.0));
		expected4.setBOR(this.bors[0]);
		expected4.setCalendar(expectedCalendar4);
		
		// Expected 6.
		ResourceState expected5 = new ResourceState();
		EventBucketCalendar expectedCalendar5 = new EventBucketCalendar();
		// resource_2 has 0 left in bucket 0 and 300 in bucket 1, so the 600 starts in bucket 1. It
		// takes 300 there and 300 of bucket 2's 400.
		expectedCalendar5.addUsedValue(this.tbs[1], 300.0);
		expectedCalendar5.addUsedValue(this.tbs[2], 300.0);
		expectedCalendar5.setBucketEvent(new BucketEvent(1, 1, 2, 2, 600.0));
		expected5.setBOR(this.bors[2]);
		expected5.setCalendar(expectedCalendar5);
		
		// Expected 7.
		ResourceState expected6 = new ResourceState();
		EventBucketCalendar expectedCalendar6 = new EventBucketCalendar();
		// resource_1 has 0 in buckets 0 and 1 and 100 in bucket 2, so the 500 becomes 100 + 200 +
		// 200 across buckets 2 to 4.
		expectedCalendar6.addUsedValue(this.tbs[2], 100.0);
		expectedCalendar6.addUsedValue(this.tbs[3], 200.0);
		expectedCalendar6.addUsedValue(this.tbs[4], 200.0);
		expectedCalendar6.setBucketEvent(new BucketEvent(2, 2, 4, 4, 500.0));
		expected6.setBOR(this.bors[1]);
		expected6.setCalendar(expectedCalendar6);

		// actual
		ResourceState result0 = new ResourceState();
		result0.setRoute(this.route);
		result0.setEvent(new BucketEvent(0, 0, 0, 0, 100.0));
		// The limit is 7, the last hourly bucket, unlike the 6 used by the other tests. result4's
		// six-bucket booking needs it.
		result0.setToIdx(7);
		this.chooser.selectResource(result0);
		
		BucketCalendar calendar = this.resources[2].getPlannedCalendar();
		// Records result0's booking: 400 − 100 = 300 left in bucket 0.
		calendar.setValues(0, 400.0, 400.0, 300.0);
		
		// Reports the quantity booked on bor_2 to the policy before the next call.
		policy.updateQties(this.bors[2], 100.0);
		
		ResourceState result1 = new ResourceState();
		result1.setRoute(this.route);
		result1.setEvent(new BucketEvent(0, 0, 0, 0, 200.0));
		result1.setToIdx(7);
		this.chooser.selectResource(result1);
		
		BucketCalendar calendar1 = this.resources[1].getPlannedCalendar();
		calendar1.setValues(0, 200.0, 200.0, 0.0);
		
		policy.updateQties(this.bors[1], 200.0);
		
		ResourceState result2 = new ResourceState();
		result2.setRoute(this.route);
		result2.setEvent(new BucketEvent(0, 0, 0, 0, 100.0));
		result2.setToIdx(7);
		this.chooser.selectResource(result2);
		
		BucketCalendar calendar2 = this.resources[0].getPlannedCalendar();
		calendar2.setValues(0, 100.0, 100.0, 0.0);
		// resource_0 loses all capacity in buckets 0 and 1, matching bor_0's expected 100 + 100.
		calendar2.setValues(1, 100.0, 100.0, 0.0);
		
		policy.updateQties(this.bors[0], 100.0);
		
		ResourceState result3 = new ResourceState();
		result3.setRoute(this.route);
		result3.setEvent(new BucketEvent(0, 0, 0, 0, 400.0));
		result3.setToIdx(7);
		this.chooser.selectResource(result3);
		
		BucketCalendar calendar3 = this.resources[2].getPlannedCalendar();
		calendar3.setValues(0, 400.0, 400.0, 0.0);
		// Records result3's booking: bucket 0 drops 300 → 0 and bucket 1 drops 400 → 300.
		calendar3.setValues(1, 400.0, 400.0, 300.0);
		
		policy.updateQties(this.bors[2], 400.0);
		
		ResourceState result4 = new ResourceState();
		result4.setRoute(this.route);
		result4.setEvent(new BucketEvent(0, 0, 0, 0, 300.0));
		result4.setToIdx(7);
		this.chooser.selectResource(result4);
		
		BucketCalendar calendar4 = this.resources[1].getPlannedCalendar();
		// Before result5, resource_1 is set to 0 left in bucket 1 and 100 in bucket 2, and bor_1's
		// tally is raised by 300.
		calendar4.setValues(1, 200.0, 200.0, 0.0);
		calendar4.setValues(2, 200.0, 200.0, 100.0);
		
		policy.updateQties(this.bors[1], 300.0);
		
		ResourceState result5 = new ResourceState();
		result5.setRoute(this.route);
		result5.setEvent(new BucketEvent(0, 0, 0, 0, 600.0));
		result5.setToIdx(7);
		this.chooser.selectResource(result5);
		
		BucketCalendar calendar5 = this.resources[2].getPlannedCalendar();
		calendar5.setValues(1, 400.0, 400.0, 0.0);
		// Records result5's booking: bucket 1 drops 300 → 0 and bucket 2 drops 400 → 100.
		calendar5.setValues(2, 400.0, 400.0, 100.0);
		
		policy.updateQties(this.bors[2], 600.0);
		
		ResourceState result6 = new ResourceState();
		result6.setRoute(this.route);
		result6.setEvent(new BucketEvent(0, 0, 0, 0, 500.0));
		result6.setToIdx(7);
		this.chooser.selectResource(result6);

		assertEquals(expected0, result0);
		assertEquals(expected1, result1);
		assertEquals(expected2, result2);
		assertEquals(expected3, result3);
		assertEquals(expected4, result4);
		assertEquals(expected5, result5);
		assertEquals(expected6, result6);
	}

	// Setup route and resource

	private void setUpCapacity() {
		// TimeBucket array
		Calendar cal = Calendar.getInstance();
		// set(year, month, day, h, m, s) leaves the millisecond field untouched. Clearing it once
		// keeps every boundary free of stray milliseconds from getInstance.
		cal.set(Calendar.MILLISECOND, 0);

		long[] times = new long[10];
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

		// Ten boundaries bound nine buckets, each ending where the next begins.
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

		this.tbs = new TimeBucket[9];
		this.tbs[0] = new TimeBucket(0, periods[0]);
		this.tbs[1] = new TimeBucket(1, periods[1]);
		this.tbs[2] = new TimeBucket(2, periods[2]);
		this.tbs[3] = new TimeBucket(3, periods[3]);
		this.tbs[4] = new TimeBucket(4, periods[4]);
		this.tbs[5] = new TimeBucket(5, periods[5]);
		this.tbs[6] = new TimeBucket(6, periods[6]);
		this.tbs[7] = new TimeBucket(7, periods[7]);
		this.tbs[8] = new TimeBucket(8, periods[8]);

		// resource planned calendar
		double[] plannedCapa = new double[] { 100.0, 50.0, 50.0, 100.0, 100.0, 30.0, 100.0, 100.0,
				100.0 };
		double[] maxCapa = new double[] { 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0, 100.0,
				100.0 };
		BucketCalendar plannedCal = new BucketCalendar(this.tbs, maxCapa, plannedCapa, true);

		// resource planning calendar
		TimeBucket[] planningBucket = new TimeBucket[] { this.tbs[0], this.tbs[3], this.tbs[4],
				this.tbs[6], this.tbs[7] };
		double[] planningCapa = new double[] { 30.0, 20.0, 100.0, 50.0, 20.0 };
		PartialBucketCalendar planningCal = new PartialBucketCalendar(planningBucket, planningCapa);

		// resource setting
		this.bors = new BOR[1];
		this.resources = new DefaultResource[1];
		// This constructor takes the planning calendar as a fourth argument, unlike the
		// BucketCalendar-only fixtures above.
		this.resources[0] = new DefaultResource("resource", "", plannedCal, planningCal);

		// route
		this.route = new Route("route1", 1.0, "");

		// finder
		this.chooser = new ForwardResourceSelector();
	}

	// bucket[0] = 100 - planning : 30 = 70
	// bucket[1] = 50 - planning : 0
	// bucket[2] = 50 - planning : 0
	// bucket[3] = 100 - planning : 20 = 80
	// bucket[4] = 100 - planning : 100 = 0
	// bucket[5] = 30 - planning : 0
	// bucket[6] = 100 - planning : 50 = 50
	// bucket[7] = 100 - planning : 20 = 80
	// bucket[8] = 100 - planning : 0
	@Test
	public void testFindInfiniteCapacity() {
		this.setUpCapacity();
		// Must come after setUpCapacity, which replaces the chooser.
		this.chooser.setPlanType(PlanType.ICIM);

		// cycle time : two buckets, prod qty : 150
		this.bors[0] = new BOR("bor1", this.resources[0], this.route, 2 * 24 * 60 * 60 * 1000);

		// planned capacity
		ResourceState state = new ResourceState();
		state.setBOR(this.bors[0]);
		state.setFromIdx(0);
		state.setToIdx(3);
		state.setEvent(new BucketEvent(0, 0, 0, 0, 150.0));
		this.chooser.findCalendar(state);
		EventBucketCalendar actual = state.getCalendar();

		EventBucketCalendar expected = new EventBucketCalendar();
		// ICIM splits 150 evenly over the two cycle buckets, 75 each. That is above the 70 left in
		// bucket 0 after planning and the 50 planned for bucket 1.
		expected.addUsedValue(this.tbs[0], 75.0);
		expected.addUsedValue(this.tbs[1], 75.0);
		expected.setBucketEvent(new BucketEvent(0, 0, 1, 1, 150.0));
		assertEquals(expected, actual);

		// cycle time : one bucket, prod qty : 150
		this.bors[0] = new BOR("bor1", this.resources[0], this.route, 24 * 60 * 60 * 1000);

		// planned capacity
		ResourceState state1 = new ResourceState();
		state1.setBOR(this.bors[0]);
		state1.setFromIdx(2);
		state1.setToIdx(3);
		state1.setEvent(new BucketEvent(2, 2, 2, 2, 150.0));
		this.chooser.findCalendar(state1);
		EventBucketCalendar actual1 = state1.getCalendar();

		EventBucketCalendar expected1 = new EventBucketCalendar();
		// With a one-day cycle, all 150 stays in bucket 2, three times its planned 50.
		expected1.addUsedValue(this.tbs[2], 150.0);
		expected1.setBucketEvent(new BucketEvent(2, 2, 2, 2, 150.0));
		assertEquals(expected1, actual1);

		// cycle time : two buckets, prod qty : 150
		this.bors[0] = new BOR("bor1", this.resources[0], this.route, 2 * 24 * 60 * 60 * 1000);

		// planned capacity
		ResourceState state2 = new ResourceState();
		state2.setBOR(this.bors[0]);
		state2.setFromIdx(2);
		state2.setToIdx(6);
		state2.setEvent(new BucketEvent(2, 2, 2, 2, 150.0));
		this.chooser.findCalendar(state2);
		EventBucketCalendar actual2 = state2.getCalendar();

		EventBucketCalendar expected2 = new EventBucketCalendar();
		// Starting from bucket 2, 150 / 2 = 75 goes into each of buckets 2 and 3, again exceeding
		// bucket 2's 50.
		expected2.addUsedValue(this.tbs[2], 75.0);
		expected2.addUsedValue(this.tbs[3], 75.0);
		expected2.setBucketEvent(new BucketEvent(2, 2, 3, 3, 150.0));
		assertEquals(expected2, actual2);

		// cycle time : two buckets, prod qty : 60
		this.bors[0] = new BOR("bor1", this.resources[0], this.route, 2 * 24 * 60 * 60 * 1000);

		// planned capacity
		ResourceState state3 = new ResourceState();
		state3.setBOR(this.bors[0]);
		state3.setFromIdx(2);
		state3.setToIdx(6);
		state3.setEvent(new BucketEvent(2, 2, 2, 2, 60.0));
		this.chooser.findCalendar(state3);
		EventBucketCalendar actual3 = state3.getCalendar();

		EventBucketCalendar expected3 = new EventBucketCalendar();
		// 60 / 2 = 30 per bucket. In ICIM the split depends only on the cycle span, not on the
		// quantity.
		expected3.addUsedValue(this.tbs[2], 30.0);
		expected3.addUsedValue(this.tbs[3], 30.0);
		expected3.setBucketEvent(new BucketEvent(2, 2, 3, 3, 60.0));
		assertEquals(expected3, actual3);

		// cycle time : two buckets, prod qty : 160
		this.bors[0] = new BOR("bor1", this.resources[0], this.route, 2 * 24 * 60 * 60 * 1000);

		// planned capacity
		ResourceState state4 = new ResourceState();
		state4.setBOR(this.bors[0]);
		state4.setFromIdx(0);
		state4.setToIdx(7);
		state4.setEvent(new BucketEvent(0, 0, 0, 0, 160.0));
		this.chooser.findCalendar(state4);
		EventBucketCalendar actual4 = state4.getCalendar();

		EventBucketCalendar expected4 = new EventBucketCalendar();
		// 160 / 2 = 80 per bucket. The wider limit of 7 does not widen the two-bucket span.
		expected4.addUsedValue(this.tbs[0], 80.0);
		expected4.addUsedValue(this.tbs[1], 80.0);
		expected4.setBucketEvent(new BucketEvent(0, 0, 1, 1, 160.0));
		assertEquals(expected4, actual4);
	}

	// bucket[0] = 100 - planning : 30 = 70
	// bucket[1] = 50 - planning : 0
	// bucket[2] = 50 - planning : 0
	// bucket[3] = 100 - planning : 20 = 80
	// bucket[4] = 100 - planning : 100 = 0
	// bucket[5] = 30 - planning : 0
	// bucket[6] = 100 - planning : 50 = 50
	// bucket[7] = 100 - planning : 20
	// bucket[8] = 100 - planning : 0
	@Test
	public void testFindFiniteCapacity() {
		this.setUpCapacity();
		// Set after setUpCapacity for the same reason as in the infinite test.
		this.chooser.setPlanType(PlanType.FCIM);

		// cycle time : three buckets, prod qty : 150
		this.bors[0] = new BOR("bor1", this.resources[0], this.route, 3 * 24 * 60 * 60 * 1000);

		// planned capacity
		ResourceState state = new ResourceState();
		state.setBOR(this.bors[0]);
		state.setFromIdx(0);
		state.setToIdx(3);
		state.setEvent(new BucketEvent(0, 0, 0, 0, 150.0));
		this.chooser.findCalendar(state);
		EventBucketCalendar actual = state.getCalendar();

		EventBucketCalendar expected = new EventBucketCalendar();
		// 150 / 3 = 50 per bucket, within the 70 left in bucket 0 and the 50 planned for buckets 1
		// and 2.
		expected.addUsedValue(this.tbs[0], 50.0);
		expected.addUsedValue(this.tbs[1], 50.0);
		expected.addUsedValue(this.tbs[2], 50.0);
		expected.setBucketEvent(new BucketEvent(0, 0, 2, 2, 150.0));
		assertEquals(expected, actual);

		// cycle time : three buckets, prod qty : 150 (insufficient capacity)
		ResourceState state1 = new ResourceState();
		// Same BOR starting at bucket 2 with limit 3. Buckets 2, 3 and 4 have 50, 80 and 0 left,
		// and the test expects no calendar at all rather than a partial one.
		state1.setBOR(this.bors[0]);
		state1.setFromIdx(2);
		state1.setToIdx(3);
		state1.setEvent(new BucketEvent(2, 2, 2, 2, 150.0));
		this.chooser.findCalendar(state1);
		EventBucketCalendar actual1 = state1.getCalendar();

		Assert.assertNull(actual1);

		// cycle time : three buckets, prod qty : 60
		ResourceState state2 = new ResourceState();
		state2.setBOR(this.bors[0]);
		state2.setFromIdx(1);
		state2.setToIdx(6);
		// Starting at bucket 1, where buckets 1, 2 and 3 have 50, 50 and 80 left.
		state2.setEvent(new BucketEvent(1, 1, 1, 1, 60.0));
		this.chooser.findCalendar(state2);
		EventBucketCalendar actual2 = state2.getCalendar();

		EventBucketCalendar expected1 = new EventBucketCalendar();
		// 60 / 3 = 20 per bucket, which fits all three buckets. The event ends in bucket 3.
		expected1.addUsedValue(this.tbs[1], 20.0);
		expected1.addUsedValue(this.tbs[2], 20.0);
		expected1.addUsedValue(this.tbs[3], 20.0);
		expected1.setBucketEvent(new BucketEvent(1, 1, 3, 3, 60.0));
		assertEquals(expected1, actual2);
	}
}
