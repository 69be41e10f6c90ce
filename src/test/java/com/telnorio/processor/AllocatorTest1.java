/*
 * Checks that Allocator turns a resource selector's choice into the expected route activity and
 * inventory activities, once with forward and once with backward selection. Class setup builds the
 * allocator and seven consecutive one-hour time buckets indexed 0 to 6; before each test a fresh
 * BOM is built in which a route on a single resource consumes inventories 0 and 1 and produces
 * inventory 2. Each test builds the expected objects first, then resets the id sequences, selects
 * a resource for a 300-unit event and allocates, so expected and actual objects must receive the
 * same ids to compare equal.
 */
package com.telnorio.processor;

import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.CodeType;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.Item;
import com.telnorio.model.PlanType;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.processor.selector.BackwardResourceSelector;
import com.telnorio.processor.selector.ForwardResourceSelector;
import com.telnorio.processor.selector.ResourceState;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AllocatorTest1 {
	static ForwardResourceSelector forwardBorChooser;
	static BackwardResourceSelector backwardBorChooser;
	static Allocator allocator;
	static TimeBucket[] tbs;
	static Route route;
	static BOR bor0;
	static DefaultResource[] resources;
	static Inventory[] inventories;
	static BOMNode[] bomNodes;

	@BeforeClass
	public static void setUp() throws Exception {
		// Uses the same generator instance the tests re-register, so the allocator's ids follow
		// those registrations.
		allocator = new Allocator(UIdGeneratorImpl.getInstance());

		forwardBorChooser = new ForwardResourceSelector();
		forwardBorChooser.setPlanType(PlanType.FCIM);

		backwardBorChooser = new BackwardResourceSelector();
		backwardBorChooser.setPlanType(PlanType.FCIM);

		Calendar cal = Calendar.getInstance();
		// set(year, month, day, hour, minute, second) leaves milliseconds untouched, so they are
		// cleared once to keep every instant on a whole hour.
		cal.set(Calendar.MILLISECOND, 0);

		long[] times = new long[8];
		cal.set(2004, 3, 1, 1, 0, 0);
		times[0] = cal.getTimeInMillis();

		cal.set(2004, 3, 1, 2, 0, 0);
		times[1] = cal.getTimeInMillis();

		cal.set(2004, 3, 1, 3, 0, 0);
		times[2] = cal.getTimeInMillis();

		cal.set(2004, 3, 1, 4, 0, 0);
		times[3] = cal.getTimeInMillis();

		cal.set(2004, 3, 1, 5, 0, 0);
		times[4] = cal.getTimeInMillis();

		cal.set(2004, 3, 1, 6, 0, 0);
		times[5] = cal.getTimeInMillis();

		cal.set(2004, 3, 1, 7, 0, 0);
		times[6] = cal.getTimeInMillis();

		cal.set(2004, 3, 1, 8, 0, 0);
		times[7] = cal.getTimeInMillis();

		// Seven back-to-back periods between the eight instants; each TimeBucket gets the index of
		// its array slot, which the expected bucket indexes below rely on.
		Period[] periods = new Period[7];
		periods[0] = new Period(times[0], times[1]);
		periods[1] = new Period(times[1], times[2]);
		periods[2] = new Period(times[2], times[3]);
		periods[3] = new Period(times[3], times[4]);
		periods[4] = new Period(times[4], times[5]);
		periods[5] = new Period(times[5], times[6]);
		periods[6] = new Period(times[6], times[7]);

		tbs = new TimeBucket[7];
		tbs[0] = new TimeBucket(0, periods[0]);
		tbs[1] = new TimeBucket(1, periods[1]);
		tbs[2] = new TimeBucket(2, periods[2]);
		tbs[3] = new TimeBucket(3, periods[3]);
		tbs[4] = new TimeBucket(4, periods[4]);
		tbs[5] = new TimeBucket(5, periods[5]);
		tbs[6] = new TimeBucket(6, periods[6]);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		allocator = null;
		tbs = null;
		route = null;
		resources = null;
		inventories = null;
		bomNodes = null;
	}

	@Before
	public void setUpNomalAssembly() {
		// Rebuilt before each test so the addChild calls below do not stack onto a BOM left by an
		// earlier test; the 0.5 is the factor that turns 300 × 1.5 into the expected 225 output.
		route = new Route("route", 0.5, "Route");
		resources = new DefaultResource[1];
		// Both arrays hold 100 for every bucket, and the expected calendars book 100 per bucket,
		// so 300 units span three buckets.
		resources[0] = new DefaultResource("resource", "Resource",
				new BucketCalendar(tbs, new double[] { 100, 100, 100, 100,
						100, 100, 100 }, new double[] { 100, 100, 100, 100,
						100, 100, 100 }, true));

		inventories = new Inventory[3];
		inventories[0] = new Inventory(new Item("item_0", 0.0, "Item 0"),
				"Inventory 0", new InOutBucketCalendar(tbs, true));
		inventories[1] = new Inventory(new Item("item_1", 0.0, "Item 1"),
				"Inventory 1", new InOutBucketCalendar(tbs, true));
		inventories[2] = new Inventory(new Item("item_2", 0.0, "Item 2"),
				"Inventory 2", new InOutBucketCalendar(tbs, true));

		bor0 = new BOR("bor", resources[0], route, 9000000L);

		bomNodes = new BOMNode[4];
		bomNodes[0] = route;
		bomNodes[1] = inventories[0];
		bomNodes[2] = inventories[1];
		bomNodes[3] = inventories[2];

		// Inventory 2 is the route's parent at rate 1.5, and inventories 0 and 1 are its children
		// at 1.0 and 0.5, added in that order, which is the order the consumption list is asserted
		// in.
		bomNodes[3].addChild(bomNodes[0], 1.5);
		bomNodes[0].addChild(bomNodes[1], 1.0);
		bomNodes[0].addChild(bomNodes[2], 0.5);
	}

	@Test
	public void testNomalForwardAllocate() {
		// Build up expected allocation result
		UIdGeneratorImpl uIdGenerator = UIdGeneratorImpl.getInstance();
		// The test relies on register restarting each sequence, so the expected objects draw the
		// same ids the allocator will draw after the second registration below.
		uIdGenerator.register(CodeType.TMP_ROUTE_ACTIVITY_ID.toString(),
				"BucketTmpRouteAct", 1);
		uIdGenerator.register(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString(),
				"BucketTmpInventoryAct", 1);

		// Expected forward booking: 300 units, 100 in each of buckets 0 to 2.
		EventBucketCalendar calendar = new EventBucketCalendar();
		calendar.addUsedValue(tbs[0], 100.0);
		calendar.addUsedValue(tbs[1], 100.0);
		calendar.addUsedValue(tbs[2], 100.0);
		calendar.setBucketEvent(new BucketEvent(0, 0, 2, 2, 300.0));

		RouteActivity expectedRAct = new RouteActivity(uIdGenerator
				.getNextUId(CodeType.TMP_ROUTE_ACTIVITY_ID.toString()), bor0,
				calendar);

		// Consumption in start bucket 0: 300 × 1.0 = 300, stored as -300.
		InventoryActivity expectedIAct0 = new InventoryActivity(uIdGenerator
				.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
				inventories[0], tbs[0], -300.0);

		// 300 × 0.5 = 150, stored as -150.
		InventoryActivity expectedIAct1 = new InventoryActivity(uIdGenerator
				.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
				inventories[1], tbs[0], -150.0);

		// Production in end bucket 2: 300 × 1.5 × 0.5 = 225.
		InventoryActivity expectedIAct2 = new InventoryActivity(uIdGenerator
				.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
				inventories[2], tbs[2], 225.0);

		// give a input
		uIdGenerator.register(CodeType.TMP_ROUTE_ACTIVITY_ID.toString(),
				"BucketTmpRouteAct", 1);
		// Both sequences are reset so the allocator starts from the same ids as the expected
		// objects above.
		uIdGenerator.register(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString(),
				"BucketTmpInventoryAct", 1);
		ResourceState choice = new ResourceState();
		choice.setRoute((Route) bomNodes[0]);
		// A 300-unit event anchored at bucket 0, with the window 0 to 6 for the forward selector
		// to place it in.
		choice.setEvent(new BucketEvent(0, 0, 0, 0, 300.0));
		choice.setFromIdx(0);
		choice.setToIdx(6);
		// The selector supplies the BOR and calendar that allocate reads from the choice.
		forwardBorChooser.selectResource(choice);

		// allocate
		AllocationResult result = allocator.allocate(choice);

		// get allocated result
		RouteActivity actualRAct = result.getRouteActivity();
		List<InventoryActivity> producingAct = result.getInInventoryActivities();
		List<InventoryActivity> consumingAct = result
				.getOutInventoryActivities();

		// test
		Assert.assertEquals(expectedRAct, actualRAct);
		// Index access assumes both lists are non-null and ordered by BOM child insertion.
		Assert.assertEquals(expectedIAct0, consumingAct.get(0));
		Assert.assertEquals(expectedIAct1, consumingAct.get(1));
		Assert.assertEquals(expectedIAct2, producingAct.get(0));
	}

	@Test
	public void testNomalBackwardAllocate() {
		// Build up expected allocation result
		UIdGeneratorImpl uIdGenerator = UIdGeneratorImpl.getInstance();
		uIdGenerator.register(CodeType.TMP_ROUTE_ACTIVITY_ID.toString(),
				"BucketTmpRouteAct", 1);
		uIdGenerator.register(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString(),
				"BucketTmpInventoryAct", 1);

		// Expected backward booking: the same 300 units placed in buckets 3 to 5.
		EventBucketCalendar calendar = new EventBucketCalendar();
		calendar.addUsedValue(tbs[3], 100.0);
		calendar.addUsedValue(tbs[4], 100.0);
		calendar.addUsedValue(tbs[5], 100.0);
		calendar.setBucketEvent(new BucketEvent(3, 3, 5, 5, 300.0));

		RouteActivity expectedRAct = new RouteActivity(uIdGenerator
				.getNextUId(CodeType.TMP_ROUTE_ACTIVITY_ID.toString()), bor0,
				calendar);

		// Same quantities as the forward case; consumption moves to start bucket 3.
		InventoryActivity expectedIAct0 = new InventoryActivity(uIdGenerator
				.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
				inventories[0], tbs[3], -300.0);

		InventoryActivity expectedIAct1 = new InventoryActivity(uIdGenerator
				.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
				inventories[1], tbs[3], -150.0);

		// Production lands in end bucket 5.
		InventoryActivity expectedIAct2 = new InventoryActivity(uIdGenerator
				.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
				inventories[2], tbs[5], 225.0);

		// give a input
		uIdGenerator.register(CodeType.TMP_ROUTE_ACTIVITY_ID.toString(),
				"BucketTmpRouteAct", 1);
		uIdGenerator.register(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString(),
				"BucketTmpInventoryAct", 1);
		ResourceState choice = new ResourceState();
		choice.setRoute((Route) bomNodes[0]);
		// Anchored at the last bucket, 6, with the same window 0 to 6 for the backward selector.
		choice.setEvent(new BucketEvent(6, 6, 6, 6, 300.0, 1.0, 0.0));
		choice.setFromIdx(0);
		choice.setToIdx(6);
		backwardBorChooser.selectResource(choice);

		// allocate
		AllocationResult result = allocator.allocate(choice);

		// get allocated result
		RouteActivity actualRAct = result.getRouteActivity();
		List<InventoryActivity> producingAct = result.getInInventoryActivities();
		List<InventoryActivity> consumingAct = result
				.getOutInventoryActivities();

		// test
		Assert.assertEquals(expectedRAct, actualRAct);
		// Same assertion order as the forward test; only the buckets differ.
		Assert.assertEquals(expectedIAct0, consumingAct.get(0));
		Assert.assertEquals(expectedIAct1, consumingAct.get(1));
		Assert.assertEquals(expectedIAct2, producingAct.get(0));
	}
}
