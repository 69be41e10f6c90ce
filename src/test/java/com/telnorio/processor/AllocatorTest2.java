/*
 * Checks how the Allocator turns a route choice into one route activity plus consumed and produced
 * inventory activities. Two tests put two BORs on one route under the "FAST" alternate policy, one
 * planning forward and one backward, and compare the result with hand-built expected activities.
 * Two more tests use a factory-built binning model: one checks the split of produced quantities,
 * the other runs the planner and confirmer. The seven hourly buckets are built once per class,
 * while the route, resources, inventories and BOM are rebuilt before each test.
 */
package com.telnorio.processor;

import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.CodeType;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.FLOSimpleModelFactory;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.Item;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanType;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.policy.AlternatePolicy;
import com.telnorio.processor.selector.BackwardResourceSelector;
import com.telnorio.processor.selector.ForwardResourceSelector;
import com.telnorio.processor.selector.ResourceState;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.ModelList;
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

/**
 * The selectors, allocator and buckets are static and shared by every test. The route, BORs,
 * resources, inventories and BOM nodes are reassigned before each test, so BORs added in one test
 * do not pile up on the next test's route.
 */
public class AllocatorTest2 {
    static ForwardResourceSelector forwardBorChooser;
    static BackwardResourceSelector backwardBorChooser;

    static Allocator allocator;

    static TimeBucket[] tbs;

    static Route route;

    static BOR bor0;
    static BOR bor1;

    static DefaultResource[] resources;
    static Inventory[] inventories;
    static BOMNode[] bomNodes;

    @BeforeClass
    public static void setUp() throws Exception {
        // The allocator draws ids from the same singleton generator that the tests re-register,
        // which is what lets expected and actual ids line up.
        allocator = new Allocator(UIdGeneratorImpl.getInstance());
        forwardBorChooser = new ForwardResourceSelector();
        // Both selectors get the same plan type, so the two tests differ only in the direction of
        // selection.
        forwardBorChooser.setPlanType(PlanType.FCIM);
        backwardBorChooser = new BackwardResourceSelector();
        backwardBorChooser.setPlanType(PlanType.FCIM);

        Calendar cal = Calendar.getInstance();
        // Calendar.set with year to second does not touch milliseconds, so without this every time
        // would carry the current millisecond and the bucket bounds would not be exact hours.
        cal.set(Calendar.MILLISECOND, 0);
        // Eight instants one hour apart, hour 1 to hour 8 of the same day, give the edges of seven
        // buckets.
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

        // Each period starts where the previous one ends, so the buckets tile the horizon with no
        // gaps.
        Period[] periods = new Period[7];
        periods[0] = new Period(times[0], times[1]);
        periods[1] = new Period(times[1], times[2]);
        periods[2] = new Period(times[2], times[3]);
        periods[3] = new Period(times[3], times[4]);
        periods[4] = new Period(times[4], times[5]);
        periods[5] = new Period(times[5], times[6]);
        periods[6] = new Period(times[6], times[7]);

        // Each bucket's index equals its array position, so tbs[i] and the bucket indices in
        // BucketEvent refer to the same slot.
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
    public void setUpAlternateAssembly() {
        route = new Route("route", 1.0, "Route");
        resources = new DefaultResource[2];
        // Both resources get 100 for every one of the seven buckets in both arrays, so neither
        // resource has an edge from capacity and only the BOR decides the choice.
        resources[0] =
                new DefaultResource("resource_0", "Resource 0", new BucketCalendar(tbs, new double[] {100, 100, 100,
                        100, 100, 100, 100}, new double[] {100, 100, 100, 100, 100, 100, 100}, true));
        resources[1] =
                new DefaultResource("resource_1", "Resource 1", new BucketCalendar(tbs, new double[] {100, 100, 100,
                        100, 100, 100, 100}, new double[] {100, 100, 100, 100, 100, 100, 100}, true));

        inventories = new Inventory[3];
        inventories[0] = new Inventory(new Item("item_0", 0, "Item 0"), "Inventory 0", new InOutBucketCalendar(tbs,
                true));
        inventories[1] = new Inventory(new Item("item_1", 0, "Item 1"), "Inventory 1", new InOutBucketCalendar(tbs,
                true));
        inventories[2] = new Inventory(new Item("item_2", 0, "Item 2"), "Inventory 2", new InOutBucketCalendar(tbs,
                true));

        // The long products give 9,000,000 for bor0 and 7,800,000 for bor1. Under the "FAST"
        // policy both tests expect bor1, the one with the smaller value.
        bor0 = new BOR("bor_0", resources[0], route, 1000L * 3 * 3 * 1000);
        bor1 = new BOR("bor_1", resources[1], route, 1000L * 3 * 26 * 100);//빠른BOR

        bomNodes = new BOMNode[4];
        bomNodes[0] = route;
        bomNodes[1] = inventories[0];
        bomNodes[2] = inventories[1];
        bomNodes[3] = inventories[2];
        // Item 2 is made by the route (ratio 1), and the route consumes item 0 at ratio 1 and item
        // 1 at ratio 0.5. So producing 300 of item 2 consumes 300 of item 0 and 0.5 × 300 = 150 of
        // item 1, which gives the -300, -150 and +300 in the expectations.
        bomNodes[3].addChild(bomNodes[0], 1);
        bomNodes[0].addChild(bomNodes[1], 1);
        bomNodes[0].addChild(bomNodes[2], .5);
    }

    @Test
    public void testAlternateForwardAllocate() {
        AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");

        route.setAlternatePolicy(policy);
        route.addBor(bor0);
        route.addBor(bor1);

        UIdGeneratorImpl uIdGenerator = UIdGeneratorImpl.getInstance();
        // Registering from 1 before building the expected activities makes them draw the first
        // ids. The re-registration further down restarts the counters for the allocator.
        uIdGenerator.register(CodeType.TMP_ROUTE_ACTIVITY_ID.toString(), "BucketTmpRouteAct", 1);
        uIdGenerator.register(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString(), "BucketTmpInventoryAct", 1);

        // The expected load is 300 spread as 100 in each of buckets 0, 1 and 2, matching the 100
        // per bucket set on the resource calendar.
        EventBucketCalendar calendar = new EventBucketCalendar();
        calendar.addUsedValue(tbs[0], 100);
        calendar.addUsedValue(tbs[1], 100);
        calendar.addUsedValue(tbs[2], 100);
        calendar.setBucketEvent(new BucketEvent(0, 0, 2, 2, 300));

        RouteActivity expectedRAct =
                new RouteActivity(uIdGenerator.getNextUId(CodeType.TMP_ROUTE_ACTIVITY_ID.toString()), bor1, calendar);

        // Consumption is expected in the first bucket the route occupies, and production in the
        // last one (tbs[2]).
        InventoryActivity expectedIAct0 =
                new InventoryActivity(uIdGenerator.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
                        inventories[0], tbs[0], -300);

        InventoryActivity expectedIAct1 =
                new InventoryActivity(uIdGenerator.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
                        inventories[1], tbs[0], -150);

        InventoryActivity expectedIAct2 =
                new InventoryActivity(uIdGenerator.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
                        inventories[2], tbs[2], 300);

        // reset the id counters so the allocator hands out the same ids as the expected activities
        uIdGenerator.register(CodeType.TMP_ROUTE_ACTIVITY_ID.toString(), "BucketTmpRouteAct", 1);
        uIdGenerator.register(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString(), "BucketTmpInventoryAct", 1);

        ResourceState choice = new ResourceState();
        choice.setRoute((Route) bomNodes[0]);
        // The request asks for 300 starting at bucket 0. The search window runs from index 0 to
        // tbs.length - 1, which is 6.
        choice.setEvent(new BucketEvent(0, 0, 0, 0, 300));
        choice.setFromIdx(0);
        choice.setToIdx(tbs.length - 1);
        // The selector must run before allocate, because it records the chosen resource on the
        // shared ResourceState that allocate reads.
        forwardBorChooser.selectResource(choice);

        AllocationResult result = allocator.allocate(choice);

        RouteActivity actualRAct = result.getRouteActivity();
        List<InventoryActivity> producingAct = result.getInInventoryActivities();
        List<InventoryActivity> concumingAct = result.getOutInventoryActivities();

        // Out activities hold the negative consumptions, in the order of the route's children; In
        // activities hold the positive production.
        Assert.assertEquals(expectedRAct, actualRAct);
        Assert.assertEquals(expectedIAct0, concumingAct.get(0));
        Assert.assertEquals(expectedIAct1, concumingAct.get(1));

        Assert.assertEquals(expectedIAct2, producingAct.get(0));
    }

    @Test
    public void testAlternateBackwardAllocate() {
        AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");

        route.setAlternatePolicy(policy);
        route.addBor(bor0);
        route.addBor(bor1);

        UIdGeneratorImpl uIdGenerator = UIdGeneratorImpl.getInstance();
        uIdGenerator.register(CodeType.TMP_ROUTE_ACTIVITY_ID.toString(), "BucketTmpRouteAct", 1);
        uIdGenerator.register(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString(), "BucketTmpInventoryAct", 1);

        // Going backward, the same 300 is expected to fill buckets 3 to 5, the three buckets just
        // before the bucket-6 request. Consumption is expected at tbs[3] and production at tbs[5].
        EventBucketCalendar calendar = new EventBucketCalendar();
        calendar.addUsedValue(tbs[3], 100);
        calendar.addUsedValue(tbs[4], 100);
        calendar.addUsedValue(tbs[5], 100);

        calendar.setBucketEvent(new BucketEvent(3, 3, 5, 5, 300));

        RouteActivity expectedRAct =
                new RouteActivity(uIdGenerator.getNextUId(CodeType.TMP_ROUTE_ACTIVITY_ID.toString()), bor1, calendar);

        InventoryActivity expectedIAct0 =
                new InventoryActivity(uIdGenerator.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
                        inventories[0], tbs[3], -300);

        InventoryActivity expectedIAct1 =
                new InventoryActivity(uIdGenerator.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
                        inventories[1], tbs[3], -150);

        InventoryActivity expectedIAct2 =
                new InventoryActivity(uIdGenerator.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString()),
                        inventories[2], tbs[5], 300);

        // reset the id counters so the allocator hands out the same ids as the expected activities
        uIdGenerator.register(CodeType.TMP_ROUTE_ACTIVITY_ID.toString(), "BucketTmpRouteAct", 1);
        uIdGenerator.register(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString(), "BucketTmpInventoryAct", 1);

        ResourceState choice = new ResourceState();
        choice.setRoute((Route) bomNodes[0]);
        // This constructor takes two extra arguments (1 and 0) beyond the five used in the forward
        // test; the request is anchored at bucket 6, the last one.
        choice.setEvent(new BucketEvent(6, 6, 6, 6, 300, 1, 0));
        choice.setFromIdx(0);
        choice.setToIdx(tbs.length - 1);
        // The backward selector is used here so the allocation is laid out from the end of the
        // window toward its start.
        backwardBorChooser.selectResource(choice);

        AllocationResult result = allocator.allocate(choice);

        RouteActivity actualRAct = result.getRouteActivity();
        List<InventoryActivity> producingAct = result.getInInventoryActivities();
        List<InventoryActivity> concumingAct = result.getOutInventoryActivities();

        Assert.assertEquals(expectedRAct, actualRAct);
        Assert.assertEquals(expectedIAct0, concumingAct.get(0));
        Assert.assertEquals(expectedIAct1, concumingAct.get(1));

        Assert.assertEquals(expectedIAct2, producingAct.get(0));
    }

    @Test
    public void testBinningRate() throws Exception {
        // Everything in this test comes from the factory's binning model, so the route, the
        // product and the expected quantities depend on that model, not on the fixtures above.
        ModelListsManager manager = FLOSimpleModelFactory.createBinningFLO("2008/01/20 00:00", "2008/01/26 00:00");
        Route route = (Route) manager.getModelList(ModelListType.ROUTE).getModel("Route");
        Product product = (Product) manager.getModelList(ModelListType.PRODUCT).getModel("Item1");

        ResourceState choice = new ResourceState();
        choice.setRoute(route);
        // The request is 100, and the two trailing doubles are 0 and 1. The order's quantity is
        // also 100.
        choice.setEvent(new BucketEvent(0, 0, 0, 0, 100, 0d, 1d));
        choice.setFromIdx(0);
        // The window is capped at index 5 for the factory model's horizon.
        choice.setToIdx(5);
        choice.setOrder(new ProductionOrder("PO", product, 1, null, 100d));

        forwardBorChooser.selectResource(choice);

        AllocationResult result = allocator.allocate(choice);

        List<InventoryActivity> producingAct = result.getInInventoryActivities();
        // One allocation is expected to produce three In activities, in the order 100, 50 and 200
        // (350 in total from a request of 100). The list order is part of what is asserted.
        Assert.assertEquals(3, producingAct.size());
        Assert.assertEquals(100d, producingAct.get(0).getQuantity(), 0);
        Assert.assertEquals(50d, producingAct.get(1).getQuantity(), 0);
        Assert.assertEquals(200d, producingAct.get(2).getQuantity(), 0);
    }

    @Test
    public void testBinningPO() throws Exception {
        ModelListsManager manager = FLOSimpleModelFactory.createBinningFLO("2008/01/20 00:00", "2008/01/26 00:00");
        // This local tbs hides the static field and holds the factory model's buckets, so
        // tbs[tbs.length - 1] is that model's last bucket.
        TimeBucket[] tbs = manager.getDefaultHorizon().getTimeBuckets();
        Product product = (Product) manager.getModelList(ModelListType.PRODUCT).getModel("Item1");

        Inventory inventory1 = (Inventory) manager.getModelList(ModelListType.INVENTORY).getModel("Item1");
        Inventory inventory2 = (Inventory) manager.getModelList(ModelListType.INVENTORY).getModel("Item2");
        Inventory inventory3 = (Inventory) manager.getModelList(ModelListType.INVENTORY).getModel("Item3");

        // The order is dated at the start of the model's last bucket, with quantity 100.
        ProductionOrder wo = new ProductionOrder("wo_01", product, 1, tbs[tbs.length - 1].getStart(), 100d);
        ModelList<ProductionOrder> modelList = new ModelList<ProductionOrder>();
        modelList.addModel(wo);
        // The order is registered as the only unplanned production order, so the planner has
        // exactly one order to work on.
        manager.setModelList(ModelListType.PRODUCTIONORDER_UNPLANNED, modelList);

        // The plan level is set before the planner runs and the confirmer follows it; the
        // assertions read the planned activities left after both steps.
        manager.setPlanLevel(PlanLevel.PLANNING_READY);

        OrderBasedForwardPlanner planner = new OrderBasedForwardPlanner("OBFP");
        planner.initialize(null);
        planner.process(manager, new Integer(0));

        PlanConfirmer pc = new PlanConfirmer();
        pc.initialize(null);
        pc.process(manager);

        // Only Item1's first planned activity is expected to carry the order. The first planned
        // activities of Item2 and Item3 are expected to have no production order at all.
        Assert.assertEquals(wo, ((InventoryActivity) inventory1.getPlannedActivities().get(0)).getProductionOrder());
        Assert.assertEquals(null, ((InventoryActivity) inventory2.getPlannedActivities().get(0)).getProductionOrder());
        Assert.assertEquals(null, ((InventoryActivity) inventory3.getPlannedActivities().get(0)).getProductionOrder());
    }
}
