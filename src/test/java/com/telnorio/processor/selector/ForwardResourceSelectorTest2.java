/*
 * Tests ForwardResourceSelector in two ways. selectResource picks a BOR from a route's alternate
 * policy and fills a ResourceState with that BOR and an EventBucketCalendar of used bucket values.
 * findCalendar fills only the calendar, for a BOR set up front, within a fromIdx to toIdx window.
 * Each test builds resources whose BucketCalendar takes max capacity first and planned capacity
 * second, sets the plan type (ICIM or FCIM) before selecting, and compares the filled state with a
 * hand-built expected ResourceState through equals. Multi-step tests write each expected
 * allocation back into the resource calendars before the next call, and for the proportion policy
 * also into the policy.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.BOR;
import com.telnorio.model.BatchResource;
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

public class ForwardResourceSelectorTest2 {

	/**
	 * Selector under test; setUp creates a fresh one and setUpCapacity replaces it again, so
	 * setPlanType has to be called after whichever setup a test uses, or the selector runs without
	 * the plan type the expectations assume.
	 */
	ForwardResourceSelector chooser;
	
	/**
	 * Buckets shared by every resource calendar built here; setUp fills eight one-hour buckets and
	 * setUpCapacity swaps in nine one-day buckets, so the same BOR duration covers a different
	 * number of buckets depending on which setup ran.
	 */
	TimeBucket[] tbs;
	Route route;
	BOR[] bors;
	/**
	 * Kept as a field so multi-step tests can reach each resource's planned calendar between
	 * selections and record what the previous call was expected to consume.
	 */
	BatchResource[] resources;
	
	/**
	 * JUnit runs this before every test, so the selector and the hourly buckets start fresh and a
	 * plan type or calendar change made by one test cannot reach the next.
	 */
	@Before
	public void setUp() throws Exception {
		
		chooser = new ForwardResourceSelector();
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);
				
		// Nine timestamps one hour apart bound eight buckets, with bucket i spanning times[i] to
		// times[i+1]; periods and buckets must stay one shorter than the timestamp array.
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

		// Each TimeBucket gets its own array position as its index, so tbs[i] and the plain
		// integer i name the same bucket in BucketEvent arguments and setValues calls.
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
	
	@After
	public void tearDown() throws Exception {
		chooser = null;
		tbs = null;
		route = null;
		bors = null;
	}
	
	/**
	 * Builds one BatchResource with max and planned capacity 100 in every hourly bucket and one
	 * BOR whose 5400000 ms duration is one and a half hours, so a job placed at a bucket start
	 * reaches into the following bucket.
	 */
	private void setUpSingleResource() {
		
		route = new Route("route", 1, "1H", "");
		
		resources = new BatchResource[1];
		
		resources[0] = new BatchResource("resource","Resource",
			new BucketCalendar(tbs,
				new double[] { 100, 100, 100, 100, 100, 100, 100, 100 },
				new double[] { 100, 100, 100, 100, 100, 100, 100, 100 },
				true),
			0);
				
		bors = new BOR[1];
		bors[0] = new BOR("bor", resources[0], route,
			5400000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100, 1, null, -1, 100 // optional post, max qty
		);
	}
	
	/**
	* 주어진 자원의 최대 용량이 부하를 초과하고 있는 상태.
	* 목표 생산량도 자원의 최대 용량보다 작거나 같다.
	*/
	@Test
	public void testInfiniteSingleResource() {
		setUpSingleResource();
		
		// With ICIM the expected calendar puts 200 in bucket 1 against a max of 100, so this plan
		// type is expected to load a bucket past its capacity; the 1.5-hour duration from bucket 1
		// is expected to end in bucket 2.
		chooser.setPlanType(PlanType.ICIM);
		
		//기대값 설정 
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		expectedCalendar.addUsedValue(tbs[1], 200);
		expectedCalendar.addUsedValue(tbs[2], 100);
		expectedCalendar.setBucketEvent(
			new BucketEvent(1, 1, 2, 2, 210)
		);
		
		ResourceState expected = new ResourceState();
		expected.setBOR(bors[0]);
		expected.setCalendar(expectedCalendar);
						
		// The input state carries only the route, the demand event (bucket 1, quantity 210) and an
		// upper bucket index of 6; selectResource is expected to supply the BOR and the calendar,
		// which is what equals then compares.
		ResourceState actual = new ResourceState();

		actual.setRoute(route);
    actual.setEvent(new BucketEvent(1, 1, 1, 1, 210));
    actual.setToIdx(6);
    
    chooser.selectResource(actual);
    
    Assert.assertEquals(expected, actual);
    
	} 
	
	/**
	* 주어진 자원의 최대 용량이 부하를 초과하고 있는 상태.
	* 목표 생산량도 자원의 최대 용량보다 작거나 같다.
	* 
	* 가용 용량만으로 배분하는 옵션 적용(FCIM)
	*/
	@Test
	public void testFiniteSingleResource() {
		setUpSingleResource();
		
		// Under FCIM the expected calendar never exceeds the 100 per bucket, so the same 210
		// demand spreads over buckets 1, 2 and 3 with 100 each and the event ends at bucket 3
		// instead of bucket 2.
		chooser.setPlanType(PlanType.FCIM);
		
		//기대값 설정 
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		expectedCalendar.addUsedValue(tbs[1], 100);
		expectedCalendar.addUsedValue(tbs[2], 100);
		expectedCalendar.addUsedValue(tbs[3], 100);
		expectedCalendar.setBucketEvent(
			new BucketEvent(1, 1, 3, 3, 210)
		);
		
		ResourceState expected = new ResourceState();
		expected.setBOR(bors[0]);
		expected.setCalendar(expectedCalendar);
						
		ResourceState actual = new ResourceState();

		actual.setRoute(route);
    actual.setEvent(new BucketEvent(1, 1, 1, 1, 210));
    actual.setToIdx(6);
    
    chooser.selectResource(actual);
    
    Assert.assertEquals(expected, actual);
    
	}	
	
	/**
	* 주어진 자원이 충분한 용량을 가진 상태이고,
	* 배분 대상 자원이 라우팅의 대체정책으로 선택되어 있는 경우
	* 용량이 충분한 자원이 선택된다.
	*/
	private void setUpAlternateResource() {
		route = new Route("route",1,"1H", "");
						
		resources = new BatchResource[2];
						
		// resource_0 plans only 50 of its 100 max per bucket while resource_1 plans the full 100;
		// this difference in planned capacity is what the FAST test expects the selector to act
		// on.
		resources[0] = new BatchResource("resource_0", "Resource 0",
			new BucketCalendar(tbs,
				new double[] { 100, 100, 100, 100, 100, 100, 100, 100 },
				new double[] { 50, 50, 50, 50, 50, 50, 50, 50 },
				true),
			0);
		
		resources[1] = new BatchResource("resource_1", "Resource 1",
				new BucketCalendar(tbs,
					new double[] { 100, 100, 100, 100, 100, 100, 100, 100 },
					new double[] { 100, 100, 100, 100, 100, 100, 100, 100 },
					true),
				0);
		
		bors = new BOR[2];			
		// Both BORs last 3600000 ms, exactly one hourly bucket, and differ only in their resource,
		// so any preference between them comes from the resource calendars.
		bors[0] = new BOR("bor_0", resources[0], route,
			3600000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100, 1, null, -1, 100 // optional post, max qty
		);	

		bors[1] = new BOR("bor_1", resources[1], route,
			3600000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100, 1, null, -1, 100 // optional post, max qty
		);	
		
	}
	
	@Test
	public void testAlternateResource() {
		setUpAlternateResource();
		
		chooser.setPlanType(PlanType.FCIM);
		
		// The FAST policy is given null as the second argument of addAlternate, where the PRIORITY
		// and PROPORTION tests pass numeric values.
		AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");
		policy.addAlternate(bors[0], null);
		policy.addAlternate(bors[1], null);
		
		route.setAlternatePolicy(policy);
		
		//기대값 설정 
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// Expected choice is bors[1], the resource with 100 planned per bucket rather than 50,
		// using 100 in each of buckets 0 to 2 for the 210 demand and moving the event's end to
		// bucket 2.
		expectedCalendar.addUsedValue(tbs[0], 100);
		expectedCalendar.addUsedValue(tbs[1], 100);
		expectedCalendar.addUsedValue(tbs[2], 100);
		expectedCalendar.setBucketEvent(
			new BucketEvent(0, 0, 2, 2, 210)
		);
		
		ResourceState expected = new ResourceState();
		expected.setBOR(bors[1]);
		expected.setCalendar(expectedCalendar);
						
		ResourceState actual = new ResourceState();

		actual.setRoute(route);
    actual.setEvent(new BucketEvent(0, 0, 0, 0, 210));
    actual.setToIdx(6);
    
    chooser.selectResource(actual);
    
    Assert.assertEquals(expected, actual);
    
	}					

	@Test
	public void testAlternateResourceLoadBalancing() {
		
		// The local route and BORs shadow the fields, so this test ignores the setUp helpers and
		// builds DefaultResource objects with the shorter BOR constructor; only tbs and chooser
		// come from setUp.
		Route route = new Route("route", "");
						
		// resource_0 has max and planned capacity 50 per bucket and resource_1 has 100, half and
		// full of what a one-hour BOR on the larger resource can take.
		DefaultResource resources_0 = new DefaultResource("resource_0", "Resource 0",
				new BucketCalendar(tbs,
					new double[] { 50, 50, 50, 50, 50, 50, 50, 50 },
					new double[] { 50, 50, 50, 50, 50, 50, 50, 50 },
					true)
				);
		
		DefaultResource resources_1 = new DefaultResource("resource_1", "Resource 1",
				new BucketCalendar(tbs,
					new double[] { 100, 100, 100, 100, 100, 100, 100, 100 },
					new double[] { 100, 100, 100, 100, 100, 100, 100, 100 },
					true));
		
			
		BOR bors_0 = new BOR("bor_0", resources_0, route,
			3600000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 1, 1 // optional post, max qty
			);	

		BOR bors_1 = new BOR("bor_1", resources_1, route,
			3600000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 1, 1 // optional post, max qty
			
		);	
		
		chooser.setPlanType(PlanType.FCIM);
		
		AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");
		policy.addAlternate(bors_0, null);
		policy.addAlternate(bors_1, null);
		
		route.setAlternatePolicy(policy);
		
		//기대값 설정 
		EventBucketCalendar expectedCalendar_1 = new EventBucketCalendar();
		// Expected is bors_1 on the larger resource with exactly 50 used in bucket 0, so the whole
		// 50 demand fits in the first bucket and the event starts and ends there.
		expectedCalendar_1.addUsedValue(tbs[0], 50);
		expectedCalendar_1.setBucketEvent(
			new BucketEvent(0, 0, 0, 0, 50)
		);
		
		ResourceState expected_1 = new ResourceState();
		expected_1.setBOR(bors_1);
		expected_1.setCalendar(expectedCalendar_1);
		
		ResourceState actual_1 = new ResourceState();

		actual_1.setRoute(route);
    actual_1.setEvent(new BucketEvent(0, 0, 0, 0, 50));
    actual_1.setToIdx(6);
    
    chooser.selectResource(actual_1);
    
    Assert.assertEquals(expected_1, actual_1);
	} 
						
	/**
	 * Unlike the other helpers this one sets FCIM itself, so its callers need no setPlanType call;
	 * capacities are 100, 200 and 400 per hourly bucket, and bors[0] passes 200 in its second
	 * argument line where the others pass 100.
	 */
	private void setUpThreeAlternateResource() {
		
		chooser.setPlanType(PlanType.FCIM);
		
		route = new Route("route",1,"1H", "");
						
		resources = new BatchResource[3];
						
		resources[0] = new BatchResource("resource_0", "Resource 0",
			new BucketCalendar(tbs,
				new double[] { 100, 100, 100, 100, 100, 100, 100, 100 },
				new double[] { 100, 100, 100, 100, 100, 100, 100, 100 },
				true),
			0);
		
		resources[1] = new BatchResource("resource_1", "Resource 1",
				new BucketCalendar(tbs,
					new double[] { 200, 200, 200, 200, 200, 200, 200, 200 },
					new double[] { 200, 200, 200, 200, 200, 200, 200, 200 },
					true),
				0);
		
		resources[2] = new BatchResource("resource_2", "Resource 2",
				new BucketCalendar(tbs,
					new double[] { 400, 400, 400, 400, 400, 400, 400, 400 },
					new double[] { 400, 400, 400, 400, 400, 400, 400, 400 },
					true),
				0);
		
		bors = new BOR[3];			
		bors[0] = new BOR("bor_0", resources[0], route,
			3600000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 200, 1, null, -1, 100 // optional post, max qty
		);	

		bors[1] = new BOR("bor_1", resources[1], route,
			3600000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100, 1, null, -1, 100 // optional post, max qty
		);	
		
		bors[2] = new BOR("bor_2", resources[2], route,
			3600000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100, 1, null, -1, 100 // optional post, max qty
		);
		
		
	}
	@Test
	public void testChooseFastResource() {
		setUpThreeAlternateResource();
						
		// Shared setup for the four FAST steps; every step sends demand from bucket 0 with upper
		// index 6, and only the write-backs between steps change what the selector sees.
		AlternatePolicy policy = AlternatePolicy.createPolicy("FAST"); 
		policy.addAlternate(bors[0], null);
		policy.addAlternate(bors[1], null);
		policy.addAlternate(bors[2], null);
		
		route.setAlternatePolicy(policy);		
		
		ResourceState expected_0 = new ResourceState();
		
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// First step, demand 120: expected bors[2], the 400 resource, with 200 used in bucket 0
		// and the event staying in that bucket.
		expectedCalendar.addUsedValue(tbs[0], 200);
		expectedCalendar.setBucketEvent(
			new BucketEvent(0, 0, 0, 0, 120));
		
		expected_0.setBOR(bors[2]);
		expected_0.setCalendar(expectedCalendar);
		
		ResourceState expected_1 = new ResourceState();
		
		BOR expectedChosenBor = bors[2];
		EventBucketCalendar expectedCalendar_1 = new EventBucketCalendar();
		// Second step, demand 250: bors[2] again, taking the 200 the write-back left in bucket 0
		// plus 100 in bucket 1.
		expectedCalendar_1.addUsedValue(tbs[0], 200);
		expectedCalendar_1.addUsedValue(tbs[1], 100);
		expectedCalendar_1.setBucketEvent(
			new BucketEvent(0, 0, 1, 1, 250));
			
		expected_1.setBOR(expectedChosenBor);
		expected_1.setCalendar(expectedCalendar_1);
		
		ResourceState expected_2 = new ResourceState();
		
		BOR expectedChosenBor_1 = bors[1];
		EventBucketCalendar expectedCalendar_2 = new EventBucketCalendar();
		// Third step, demand 70: resource 2's bucket 0 has been set to 0, so the expectation moves
		// to bors[1], the 200 resource, with 100 in bucket 0.
		expectedCalendar_2.addUsedValue(tbs[0], 100);
		expectedCalendar_2.setBucketEvent(
			new BucketEvent(0, 0, 0, 0, 70));
			
		expected_2.setBOR(expectedChosenBor_1);
		expected_2.setCalendar(expectedCalendar_2);
		
		ResourceState expected_3 = new ResourceState();
		
		BOR expectedChosenBor_2 = bors[1];
		EventBucketCalendar expectedCalendar_3 = new EventBucketCalendar();
		// Fourth step, demand 105: bors[1] again, using the 100 left in its bucket 0 and another
		// 100 in bucket 1.
		expectedCalendar_3.addUsedValue(tbs[0], 100);
		expectedCalendar_3.addUsedValue(tbs[1], 100);
		expectedCalendar_3.setBucketEvent(
			new BucketEvent(0, 0, 1, 1, 105));
			
		expected_3.setBOR(expectedChosenBor_2);
		expected_3.setCalendar(expectedCalendar_3);		
		
		//
		//selectResource 각각 독립, 시점마다 자원 상태를 변경해 주어야 한다.
		//
		
		//1. result_0 -> expected_0
		ResourceState result_0 = new ResourceState();
		result_0.setRoute(route);
		result_0.setEvent(new BucketEvent(0, 0, 0, 0, 120));
		result_0.setToIdx(6);
		
		chooser.selectResource(result_0);
		
		// The last argument of setValues tracks what remains after the step just run: 400 less the
		// 200 expected in bucket 0 leaves 200. Without this write-back the second step would see
		// resource 2 still untouched.
		resources[2].getPlannedCalendar().setValues(0, 400, 400, 200);
		
		// 2. result_1 -> expected_1
		ResourceState result_1 = new ResourceState();
		result_1.setRoute(route);
		result_1.setEvent(new BucketEvent(0, 0, 0, 0, 250));
		result_1.setToIdx(6);
		
		chooser.selectResource(result_1);
		
		// After the second step resource 2 has 200 - 200 = 0 left in bucket 0 and 400 - 100 = 300
		// in bucket 1.
		resources[2].getPlannedCalendar().setValues(0, 400, 400, 0);
		resources[2].getPlannedCalendar().setValues(1, 400, 400, 300);
		
		// 3. result_2 -> expected_2
		
		ResourceState result_2 = new ResourceState();
		result_2.setRoute(route);
		result_2.setEvent(new BucketEvent(0, 0, 0, 0, 70));
		result_2.setToIdx(6);
		
		chooser.selectResource(result_2);
		
		// Resource 1 keeps 200 - 100 = 100 in bucket 0, which the fourth step is expected to use
		// before moving to bucket 1.
		resources[1].getPlannedCalendar().setValues(0, 200, 200, 100);
		
		// 4 result_3 -> expected_3
		
		ResourceState result_3 = new ResourceState();
		result_3.setRoute(route);
		result_3.setEvent(new BucketEvent(0, 0, 0, 0, 105));
		result_3.setToIdx(6);
		
		chooser.selectResource(result_3);
				
		//assert
		
		Assert.assertEquals(expected_0, result_0);
		Assert.assertEquals(expected_1, result_1);
		Assert.assertEquals(expected_2, result_2);
		Assert.assertEquals(expected_3, result_3);

	}

	@Test
	public void testChoosePriorityResource() {
		setUpThreeAlternateResource();
		
		// PRIORITY policy with values 1, 2 and 3 for bors[0], bors[1] and bors[2]; the write-backs
		// below follow whichever BOR each step is expected to pick.
		AlternatePolicy policy = AlternatePolicy.createPolicy("PRIORITY");
		policy.addAlternate(bors[0], new Double(1));
		policy.addAlternate(bors[1], new Double(2));
		policy.addAlternate(bors[2], new Double(3));
		
		route.setAlternatePolicy(policy);
		
		ResourceState expected_0 = new ResourceState();
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// First step, demand 80: expected bors[0] with 100 in each of buckets 0 and 1, so its
		// allocation runs over two buckets although the BOR lasts one hour.
		expectedCalendar.addUsedValue(tbs[0], 100);
		expectedCalendar.addUsedValue(tbs[1], 100);
		expectedCalendar.setBucketEvent(
			new BucketEvent(0, 0, 1, 1, 80));
			
		expected_0.setBOR(bors[0]);
		expected_0.setCalendar(expectedCalendar);
		
		ResourceState expected_1 = new ResourceState();
		EventBucketCalendar expectedCalendar_1 = new EventBucketCalendar();
		// Second step, demand 240: expected bors[1] with 200 in bucket 0 and 100 in bucket 1.
		expectedCalendar_1.addUsedValue(tbs[0], 200);
		expectedCalendar_1.addUsedValue(tbs[1], 100);
		expectedCalendar_1.setBucketEvent(
			new BucketEvent(0, 0, 1, 1, 240));
		
		expected_1.setBOR(bors[1]);
		expected_1.setCalendar(expectedCalendar_1);
		
		ResourceState expected_2 = new ResourceState();
		EventBucketCalendar expectedCalendar_2 = new EventBucketCalendar();
		// The request event starts at bucket 0, yet the expected event starts at 2 because
		// resource 0's buckets 0 and 1 were set to 0; the selector is expected to rewrite the
		// event's indexes to the buckets it uses.
		expectedCalendar_2.addUsedValue(tbs[2], 100);
		expectedCalendar_2.addUsedValue(tbs[3], 100);
		expectedCalendar_2.setBucketEvent(
			new BucketEvent(2, 2, 3, 3, 90));
			
		expected_2.setBOR(bors[0]);
		expected_2.setCalendar(expectedCalendar_2);
		
		ResourceState expected_3 = new ResourceState();
		EventBucketCalendar expectedCalendar_3 = new EventBucketCalendar();
		// Fourth step, demand 190: bors[1] starts at bucket 1, where 200 - 100 = 100 remain, and
		// takes 100 more from bucket 2, skipping the emptied bucket 0.
		expectedCalendar_3.addUsedValue(tbs[1], 100);
		expectedCalendar_3.addUsedValue(tbs[2], 100);
		expectedCalendar_3.setBucketEvent(
			new BucketEvent(1, 1, 2, 2, 190));
			
		expected_3.setBOR(bors[1]);
		expected_3.setCalendar(expectedCalendar_3);
		
		//
		// Test
		//
		
		ResourceState result_0 = new ResourceState();
		result_0.setRoute(route);
		result_0.setEvent(new BucketEvent(0, 0, 0, 0, 80));
		result_0.setToIdx(6);
		
		chooser.selectResource(result_0);
		
		// Marks resource 0 as full in buckets 0 and 1 to match expected_0, so the third step has
		// to look from bucket 2 onward.
		BucketCalendar calendar = resources[0].getPlannedCalendar();
		calendar.setValues(0, 100, 100, 0);
		calendar.setValues(1, 100, 100, 0);
		
		ResourceState result_1 = new ResourceState();
		result_1.setRoute(route);
		result_1.setEvent(new BucketEvent(0, 0, 0, 0, 240));
		result_1.setToIdx(6);
		
		chooser.selectResource(result_1);
		
		BucketCalendar calendar_1 = resources[1].getPlannedCalendar();
		// Resource 1 now has 0 left in bucket 0 and 200 - 100 = 100 in bucket 1.
		calendar_1.setValues(0, 200, 200, 0);
		calendar_1.setValues(1, 200, 200, 100);
		
		ResourceState result_2 = new ResourceState();
		result_2.setRoute(route);
		result_2.setEvent(new BucketEvent(0, 0, 0, 0, 90));
		result_2.setToIdx(6);
		
		chooser.selectResource(result_2);

		BucketCalendar calendar_2 = resources[0].getPlannedCalendar();
		// Resource 0 is full in buckets 2 and 3 as well, matching expected_2.
		calendar_2.setValues(2, 100, 100, 0);
		calendar_2.setValues(3, 100, 100, 0);
		
		ResourceState result_3 = new ResourceState();
		result_3.setRoute(route);
		result_3.setEvent(new BucketEvent(0, 0, 0, 0, 190));
		result_3.setToIdx(6);

		chooser.selectResource(result_3);
		
		Assert.assertEquals(expected_0, result_0);
		Assert.assertEquals(expected_1, result_1);
		Assert.assertEquals(expected_2, result_2);
		Assert.assertEquals(expected_3, result_3);
		
	} 
	
	@Test
	public void testChooseProportionResource() {
		setUpThreeAlternateResource();
		
		// The cast keeps the policy typed as ProportionPolicy for the updateQties calls;
		// createPolicy must return that subclass for "PROPORTION" or the cast throws
		// ClassCastException. The weights 20, 30 and 50 add up to 100.
		ProportionPolicy policy = (ProportionPolicy)AlternatePolicy.createPolicy("PROPORTION");
		policy.addAlternate(bors[0], new Double(20));
		policy.addAlternate(bors[1], new Double(30));
		policy.addAlternate(bors[2], new Double(50));
		
		route.setAlternatePolicy(policy);
		
		ResourceState expected_0 = new ResourceState();
		EventBucketCalendar expectedCalendar = new EventBucketCalendar();
		// Unlike the FAST steps, every expected calendar in this test sums exactly to its demand:
		// 100 in bucket 0 for the first demand of 100.
		expectedCalendar.addUsedValue(tbs[0], 100);
		expectedCalendar.setBucketEvent(
			new BucketEvent(0, 0, 0, 0, 100));
			
		expected_0.setBOR(bors[2]);
		expected_0.setCalendar(expectedCalendar);
		
		ResourceState expected_1 = new ResourceState();
		EventBucketCalendar expectedCalendar_1 = new EventBucketCalendar();
		expectedCalendar_1.addUsedValue(tbs[0], 200);
		expectedCalendar_1.setBucketEvent(
			new BucketEvent(0, 0, 0, 0, 200));
		
		expected_1.setBOR(bors[1]);
		expected_1.setCalendar(expectedCalendar_1);
		
		ResourceState expected_2 = new ResourceState();
		EventBucketCalendar expectedCalendar_2 = new EventBucketCalendar();
		expectedCalendar_2.addUsedValue(tbs[0], 100);
		expectedCalendar_2.addUsedValue(tbs[1], 100);
		expectedCalendar_2.setBucketEvent(
			new BucketEvent(0, 0, 1, 1, 100));
			
		expected_2.setBOR(bors[0]);
		expected_2.setCalendar(expectedCalendar_2);
		
		ResourceState expected_3 = new ResourceState();
		EventBucketCalendar expectedCalendar_3 = new EventBucketCalendar();
		// Fourth step: 300 left in resource 2's bucket 0 plus 100 in bucket 1 gives the demand of
		// 400.
		expectedCalendar_3.addUsedValue(tbs[0], 300);
		expectedCalendar_3.addUsedValue(tbs[1], 100);
		expectedCalendar_3.setBucketEvent(
			new BucketEvent(0, 0, 1, 1, 400));
			
		expected_3.setBOR(bors[2]);
		expected_3.setCalendar(expectedCalendar_3);
		
		ResourceState expected_4 = new ResourceState();
		EventBucketCalendar expectedCalendar_4 = new EventBucketCalendar();
		// Fifth step: bors[1] starts at bucket 1 because its bucket 0 was emptied, 200 + 200 + 100
		// = 500.
		expectedCalendar_4.addUsedValue(tbs[1], 200);
		expectedCalendar_4.addUsedValue(tbs[2], 200);
		expectedCalendar_4.addUsedValue(tbs[3], 100);
		expectedCalendar_4.setBucketEvent(
			new BucketEvent(1, 1, 3, 3, 500));
			
		expected_4.setBOR(bors[1]);
		expected_4.setCalendar(expectedCalendar_4);
		
		ResourceState expected_5 = new ResourceState();
		EventBucketCalendar expectedCalendar_5 = new EventBucketCalendar();
		// Sixth step: resource 2 has 300 left in bucket 1, and another 300 from bucket 2 makes
		// 600.
		expectedCalendar_5.addUsedValue(tbs[1], 300);
		expectedCalendar_5.addUsedValue(tbs[2], 300);
		expectedCalendar_5.setBucketEvent(
			new BucketEvent(1, 1, 2, 2, 600));
		
		expected_5.setBOR(bors[2]);
		expected_5.setCalendar(expectedCalendar_5);
		
		ResourceState expected_6 = new ResourceState();
		EventBucketCalendar expectedCalendar_6 = new EventBucketCalendar();
		// Seventh step: only 100 is left in bucket 2, so 100 + 400 + 200 = 700 reaches bucket 4.
		expectedCalendar_6.addUsedValue(tbs[2], 100);
		expectedCalendar_6.addUsedValue(tbs[3], 400);
		expectedCalendar_6.addUsedValue(tbs[4], 200);
		expectedCalendar_6.setBucketEvent(
			new BucketEvent(2, 2, 4, 4, 700));
		
		expected_6.setBOR(bors[2]);
		expected_6.setCalendar(expectedCalendar_6);
		
		//
		// Test
		//
		
		ResourceState result_0 = new ResourceState();
		result_0.setRoute(route);
		result_0.setEvent(new BucketEvent(0, 0, 0, 0, 100));
		// The upper index here is 7, the last of the eight hourly buckets, where the other
		// selection tests stop at 6.
		result_0.setToIdx(7);
		
		chooser.selectResource(result_0);
		
		BucketCalendar calendar = resources[2].getPlannedCalendar();
		// Resource 2 keeps 400 - 100 = 300 in bucket 0.
		calendar.setValues(0, 400, 400, 300);
		
		// Feeds the chosen BOR back into the proportion policy before the next selection; the
		// quantity argument grows by 100 with each step, up to 600.
		policy.updateQties(bors[2], 100);
		
		ResourceState result_1 = new ResourceState();
		result_1.setRoute(route);
		result_1.setEvent(new BucketEvent(0, 0, 0, 0, 200));
		result_1.setToIdx(7);
		
		chooser.selectResource(result_1);
		
		BucketCalendar calendar_1 = resources[1].getPlannedCalendar();
		// Resource 1's bucket 0 is used up, 200 - 200 = 0.
		calendar_1.setValues(0, 200, 200, 0);
		
		policy.updateQties(bors[1], 200);
		
		ResourceState result_2 = new ResourceState();
		result_2.setRoute(route);
		result_2.setEvent(new BucketEvent(0, 0, 0, 0, 100));
		result_2.setToIdx(7);
		
		chooser.selectResource(result_2);
		
		BucketCalendar calendar_2 = resources[0].getPlannedCalendar();
		// Resource 0's buckets 0 and 1 each lose their full 100.
		calendar_2.setValues(0, 100, 100, 0);
		calendar_2.setValues(1, 100, 100, 0);
		
		policy.updateQties(bors[0], 300);
		
		ResourceState result_3 = new ResourceState();
		result_3.setRoute(route);
		result_3.setEvent(new BucketEvent(0, 0, 0, 0, 400));
		result_3.setToIdx(7);

		chooser.selectResource(result_3);
		
		BucketCalendar calendar_3 = resources[2].getPlannedCalendar();
		// Resource 2: bucket 0 goes from 300 to 0 and bucket 1 from 400 to 300.
		calendar_3.setValues(0, 400, 400, 0);
		calendar_3.setValues(1, 400, 400, 300);
		
		policy.updateQties(bors[2], 400);
		
		ResourceState result_4 = new ResourceState();
		result_4.setRoute(route);
		result_4.setEvent(new BucketEvent(0, 0, 0, 0, 500));
		result_4.setToIdx(7);

		chooser.selectResource(result_4);
		
		BucketCalendar calendar_4 = resources[1].getPlannedCalendar();
		// Resource 1: buckets 1 and 2 are used up and bucket 3 keeps 200 - 100 = 100.
		calendar_4.setValues(1, 200, 200, 0);
		calendar_4.setValues(2, 200, 200, 0);
		calendar_4.setValues(3, 200, 200, 100);
		
		policy.updateQties(bors[1], 500);
		
		ResourceState result_5 = new ResourceState();
		result_5.setRoute(route);
		result_5.setEvent(new BucketEvent(0, 0, 0, 0, 600));
		result_5.setToIdx(7);

		chooser.selectResource(result_5);
		
		BucketCalendar calendar_5 = resources[2].getPlannedCalendar();
		// Resource 2: bucket 1 goes from 300 to 0 and bucket 2 keeps 400 - 300 = 100, which the
		// seventh step takes first.
		calendar_5.setValues(1, 400, 400, 0);
		calendar_5.setValues(2, 400, 400, 100);
		
		policy.updateQties(bors[2], 600);
		
		ResourceState result_6 = new ResourceState();
		result_6.setRoute(route);
		result_6.setEvent(new BucketEvent(0, 0, 0, 0, 700));
		result_6.setToIdx(7);

		chooser.selectResource(result_6);
		
		
		Assert.assertEquals(expected_0, result_0);
		Assert.assertEquals(expected_1, result_1);
		Assert.assertEquals(expected_2, result_2);
		Assert.assertEquals(expected_3, result_3);
		Assert.assertEquals(expected_4, result_4);
		Assert.assertEquals(expected_5, result_5);
		Assert.assertEquals(expected_6, result_6);
	}
	
	private void setUpCapacity() {

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);				
			
		// Ten midnight timestamps a day apart give nine one-day buckets, replacing the hourly tbs
		// from setUp for the rest of the test.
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

		// T0 : 100
		// T1 : 50
		// T2 : 50
		// T3 : 100
		// T4 : 100
		// T5 : 30
		// T6 : 100
		// T7 : 100
		// T8 : 100
		
		double[] plannedCapa = {100,50,50,100,100,30,100,100,100};
		// Every bucket has max 100 while planned capacity dips to 50 in T1 and T2 and to 30 in T5,
		// so max and planned values differ in those buckets.
		double[] maxCapa = {100,100,100,100,100,100,100,100,100};
		
		BucketCalendar plannedCal = new BucketCalendar(tbs, maxCapa, plannedCapa, true);
		
		// Planning Bucket
		// T0, T3, T4, T6, T7
		// 30, 20, 100, 50, 20
		
		TimeBucket[] planningBucket = {tbs[0],tbs[3],tbs[4],tbs[6],tbs[7]};
		double[] planningCapa = {30,20,100,50,20};
		PartialBucketCalendar planningCal = new PartialBucketCalendar(planningBucket, planningCapa);

		// Only one slot is allocated and left empty here; each find test fills bors[0] with the
		// duration it needs.
		bors = new BOR[1];	
		
		resources = new BatchResource[1];
		// The five-argument BatchResource takes both the full planned calendar and the partial
		// planning calendar, which covers only some buckets.
		resources[0] = new BatchResource("resource", "", plannedCal, planningCal,0);

		route = new Route("route1", 1, "1H", "");
		
		// A new selector replaces the one from setUp, so its plan type is unset until the test
		// sets it.
		chooser = new ForwardResourceSelector();
	}
	
	@Test
	public void testFindInfiniteCapacity(){
		
		setUpCapacity();
		
		chooser.setPlanType(PlanType.ICIM);

		// 172800000 ms is 48 hours, two of the daily buckets.
		bors[0] = new BOR("bor1", resources[0], route,
			172800000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100,1 , null, -1, 100 // optional post, max qty
		);	
		
		// findCalendar works from the BOR and the fromIdx/toIdx window set on the state; no route
		// or policy is involved.
		ResourceState state = new ResourceState();
		state.setBOR(bors[0]);

		// 목표 용량 충족 가능 한 경우
		state.setFromIdx(0);
		state.setToIdx(3);
		state.setEvent(new BucketEvent(0, 0, 0, 0, 150));
		chooser.findCalendar(state);
		
		EventBucketCalendar actual = state.getCalendar();
		EventBucketCalendar expected = new EventBucketCalendar();
		
		// Demand 150 over two days yields 100 in each of buckets 0 and 1, even though bucket 1's
		// planned capacity is only 50.
		expected.addUsedValue(tbs[0], 100);
		expected.addUsedValue(tbs[1], 100);

		expected.setBucketEvent(new BucketEvent(0, 0, 1, 1, 150 ));
		
		Assert.assertEquals(expected, actual);

		// 듀레이션 충족 불가
		bors[0] = new BOR("bor1", resources[0], route,
			86400000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100, 1, null, -1, 100 // optional post, max qty
		);	
		
		ResourceState state1 = new ResourceState();
		state1.setBOR(bors[0]);
		state1.setFromIdx(2);
		state1.setToIdx(3);
		state1.setEvent(new BucketEvent(2, 2, 2, 2, 150));

		chooser.findCalendar(state1);

		EventBucketCalendar actual1 = state1.getCalendar();
		EventBucketCalendar expected1 = new EventBucketCalendar();
		
		// All 200 lands in bucket 2 alone, twice its max of 100 and four times its planned 50, so
		// ICIM is expected to fill the calendar even where the bucket cannot hold it.
		expected1.addUsedValue(tbs[2], 200);
		expected1.setBucketEvent(new BucketEvent(2, 2, 2, 2,150));
		
		Assert.assertEquals(expected1, actual1);
		
		// 단위/최소용량 조건 충족 불가
		bors[0] = new BOR("bor1", resources[0], route,
			172800000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100,  1, null, -1, 100 // optional post, max qty
		);	
		
		ResourceState state2 = new ResourceState();
		state2.setBOR(bors[0]);
		
		state2.setFromIdx(2);
		state2.setToIdx(6);

		state2.setEvent(new BucketEvent(2, 2, 2, 2, 150));
		
		chooser.findCalendar(state2);
		EventBucketCalendar actual2 = state2.getCalendar();
		
		EventBucketCalendar expected2 = new EventBucketCalendar();
		
		// The 48-hour BOR started at bucket 2 takes 100 in each of buckets 2 and 3.
		expected2.addUsedValue(tbs[2], 100);
		expected2.addUsedValue(tbs[3], 100);
		expected2.setBucketEvent(new BucketEvent(2, 2, 3, 3, 150));
		
		Assert.assertEquals(expected2, actual2);

		// 자원의 Planning Bucket 한계로 듀레이션 및 요구량 충족 불가
		bors[0] = new BOR("bor1", resources[0], route,
			172800000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100,  1, null, -1, 100 // optional post, max qty
		);	
		ResourceState state3 = new ResourceState();
		state3.setBOR(bors[0]);

		state3.setFromIdx(2);
		state3.setToIdx(6);
		state3.setEvent(new BucketEvent(2, 2, 2, 2, 60));
		
		chooser.findCalendar(state3);
		EventBucketCalendar actual3 = state3.getCalendar();
		EventBucketCalendar expected3 = new EventBucketCalendar();
		
		// A demand of 60 gives 50 in each of buckets 2 and 3 instead of 100.
		expected3.addUsedValue(tbs[2], 50);
		expected3.addUsedValue(tbs[3], 50);

		expected3.setBucketEvent(new BucketEvent(2, 2, 3, 3, 60));
		
		Assert.assertEquals(expected3, actual3);

		// Plan/Bucket 용량 제한 시, 우회 하는 경우
		bors[0] = new BOR("bor1", resources[0], route,
			172800000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100, 1, null, -1, 100 // optional post, max qty
		);	
		
		ResourceState state4 = new ResourceState();
		state4.setBOR(bors[0]);

		state4.setFromIdx(0);
		state4.setToIdx(7);

		state4.setEvent(new BucketEvent(0, 0, 0, 0, 160));
		
		chooser.findCalendar(state4);

		EventBucketCalendar actual4 = state4.getCalendar();
		EventBucketCalendar expected4 = new EventBucketCalendar();
		
		// Widening the window to 7 and raising the demand to 160 still yields buckets 0 and 1 with
		// 100 each, the same as the first case.
		expected4.addUsedValue(tbs[0], 100);
		expected4.addUsedValue(tbs[1], 100);

		expected4.setBucketEvent(new BucketEvent(0, 0, 1, 1, 160));
		
		Assert.assertEquals(expected4, actual4);
		
		
	}
	
	@Test
	public void testFindFiniteCapacity(){
		
		setUpCapacity();
		
		//***** 유한용량계획 *****
		
		chooser.setPlanType(PlanType.FCIM);
		
		// One 48-hour BOR serves all four finite cases, and each case gets its own ResourceState
		// so calendars do not carry over between cases.
		bors[0] = new BOR("bor1", resources[0], route,
			172800000, 0, 0, 0, 0,  // duration, execute, setup, mandatory_post, min qty
			0, 100, 1, null, -1, 100 // optional post, max qty
		);			

		ResourceState state = new ResourceState();
		state.setBOR(bors[0]);

		// 가용용량 이하에서 일부만 배분
		state.setFromIdx(0);
		state.setToIdx(3);
		state.setEvent(new BucketEvent(0, 0, 0, 0, 150));
		
		chooser.findCalendar(state);
		EventBucketCalendar actual = state.getCalendar();
		EventBucketCalendar expected = new EventBucketCalendar();
		
		// The four buckets hold 70 + 50 + 50 + 30 = 200 for the 150 demand; the 70 in bucket 0
		// equals its planned 100 less the 30 the planning calendar holds for T0, and buckets 1 and
		// 2 take their full planned 50.
		expected.addUsedValue(tbs[0], 70);
		
		expected.addUsedValue(tbs[1], 50);
		
		expected.addUsedValue(tbs[2], 50);
		
		expected.addUsedValue(tbs[3], 30);

		expected.setBucketEvent(new BucketEvent(0, 0, 3, 3, 150 ));
		
		Assert.assertEquals(expected, actual);

		// 듀레이션 충족 불가
		ResourceState state1 = new ResourceState();
		state1.setBOR(bors[0]);

		state1.setFromIdx(2);
		state1.setToIdx(3);
		state1.setEvent(new BucketEvent(2, 2, 2, 2, 150));

		chooser.findCalendar(state1);

		EventBucketCalendar actual1 = state1.getCalendar();
		// In finite mode, this 48-hour BOR in a window from 2 to 3 is expected to leave the
		// calendar null, so a caller of findCalendar has to check getCalendar for null before
		// using it.
		Assert.assertNull(actual1);
		
		// 단위/최소용량 조건 충족 불가
		ResourceState state2 = new ResourceState();
		state2.setBOR(bors[0]);
		state2.setFromIdx(2);
		state2.setToIdx(6);

		state2.setEvent(new BucketEvent(2, 2, 2, 2, 60));
		
		chooser.findCalendar(state2);
		EventBucketCalendar actual2 = state2.getCalendar();
		
		EventBucketCalendar expected2 = new EventBucketCalendar();
		
		// Demand 60 from bucket 2 gives 50 in each of buckets 2 and 3, the same result the
		// infinite test expects for this demand.
		expected2.addUsedValue(tbs[2], 50);
		expected2.addUsedValue(tbs[3], 50);
		expected2.setBucketEvent(new BucketEvent(2, 2, 3, 3, 60));
		
		Assert.assertEquals(expected2, actual2);

		// Plan/Bucket 용량 제한 시, 우회 하는 경우
		ResourceState state3 = new ResourceState();
		state3.setBOR(bors[0]);

		state3.setFromIdx(0);
		state3.setToIdx(7);

		state3.setEvent(new BucketEvent(0, 0, 0, 0, 160));
		
		chooser.findCalendar(state3);
		EventBucketCalendar actual3 = state3.getCalendar();
		
		EventBucketCalendar expected3 = new EventBucketCalendar();
		
		// Widening the window to 7 and raising the demand to 160 gives the same buckets and values
		// as the 150 case; only the event quantity changes.
		expected3.addUsedValue(tbs[0], 70);
		expected3.addUsedValue(tbs[1], 50);
		expected3.addUsedValue(tbs[2], 50);
		expected3.addUsedValue(tbs[3], 30);

		expected3.setBucketEvent(new BucketEvent(0, 0, 3, 3, 160));
		
		Assert.assertEquals(expected3, actual3);
		
	}	
	
}
