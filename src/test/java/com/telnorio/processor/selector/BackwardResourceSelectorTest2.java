/*
 * Tests for BackwardResourceSelector that build small bucket calendars, resources, a route and
 * BORs, then either call selectResource on a ResourceState holding a route and a demand event or
 * call findCalendar on a state holding a BOR, and compare the outcome with hand-built expected
 * objects. setUp makes eight contiguous one-hour TimeBuckets before each test, and the setUp
 * helpers add resources, BORs and a route on top of them. setUpCapacity instead replaces the
 * buckets with nine one-day buckets and creates a new selector, so any plan type must be set after
 * it runs. The multi-call tests for the FAST, PRIORITY and PROPORTION policies run several
 * selections in a row, editing the chosen resource's planned calendar by hand between calls (and,
 * for proportions, reporting the quantity to the policy), so each later call sees the earlier
 * bookings.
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

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * All fixtures are static fields that each test rewrites through setUp and the helpers, so a test
 * relies on those calls rather than on state left by another test.
 */
public class BackwardResourceSelectorTest2 {
    
    /**
     * Shared selector under test. It is recreated in setUp before every test and again inside
     * setUpCapacity, which discards any plan type set before that helper.
     */
    static BackwardResourceSelector chooser;
    
    /**
     * Buckets that every calendar in a test is built on. There are eight hourly buckets after
     * setUp, or nine daily ones after setUpCapacity, and calendar value arrays must have the same
     * length as the current array.
     */
    static TimeBucket[] tbs;
    /**
     * Route, BORs and resources are filled by whichever setUp helper a test calls; the BORs are
     * built against the resources and route stored here.
     */
    static Route route;
    static BOR[] bors;
    static BatchResource[] resources;
        
//  tbs: TimeBucket[0...7]; 
    @Before
    public void setUp() throws Exception {
        // A fresh selector per test keeps a plan type set by an earlier test from leaking into the
        // next one.
        chooser  = new BackwardResourceSelector();
        
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        
        // TimeStamp: 1st Feb in 2006, hourly
        TimeStamp[] times = new TimeStamp[9];
        // Nine stamps one hour apart give the eight bucket boundaries; each period below reuses
        // its neighbour's end as its start.
        times[0] = TimeStamp.parseDateString("2006/2/1 1:00");
        times[1] = TimeStamp.parseDateString("2006/2/1 2:00");
        times[2] = TimeStamp.parseDateString("2006/2/1 3:00");
        times[3] = TimeStamp.parseDateString("2006/2/1 4:00");
        times[4] = TimeStamp.parseDateString("2006/2/1 5:00");
        times[5] = TimeStamp.parseDateString("2006/2/1 6:00");
        times[6] = TimeStamp.parseDateString("2006/2/1 7:00");
        times[7] = TimeStamp.parseDateString("2006/2/1 8:00");
        times[8] = TimeStamp.parseDateString("2006/2/1 9:00");
        
        // Periods
        Period[] periods = new Period[8];
        // Each period runs from times[i] to times[i+1], so the eight periods are contiguous with
        // no gaps or overlaps.
        periods[0] = new Period(times[0], times[1]);
        periods[1] = new Period(times[1], times[2]);
        periods[2] = new Period(times[2], times[3]);
        periods[3] = new Period(times[3], times[4]);
        periods[4] = new Period(times[4], times[5]);
        periods[5] = new Period(times[5], times[6]);
        periods[6] = new Period(times[6], times[7]);
        periods[7] = new Period(times[7], times[8]);
                
        // TimeBuckets
        tbs = new TimeBucket[8];
        // The index passed to each TimeBucket equals its array position, which the expected
        // calendars rely on when they look buckets up as tbs[i].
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
     * Runs once after all tests, since it is static and annotated AfterClass, and clears the
     * shared static references.
     */
    @AfterClass
    public static void tearDown() throws Exception {
        chooser = null;
        tbs = null;
        route=null;
        resources=null;
    }
    
    /**
     * Routes: route
     * Resources: resource 100 for each bucket
     * BORs: bor with 90 mins duration
     */
    private void setUpSingleResource(){
        // Routes
        route = new Route("route", 1, "1H", "");
        
        // Resources
        resources = new BatchResource[1];
        // One resource with max and planned both 100 in each of the eight buckets; the two arrays
        // pair with tbs by position.
        resources[0] = new BatchResource(
            "resource", "Resource",
            new BucketCalendar(
                tbs,
                new double[] {100, 100, 100, 100, 100, 100, 100, 100}, // max
                new double[] {100, 100, 100, 100, 100, 100, 100, 100}, // planned
                true // is finite?
            ),
            0 // standard setup time (millis)
        );
        
        // BORs
        bors = new BOR[1]; 
        // The duration 1000*60*90 = 5,400,000 ms is 90 minutes, one and a half of the hourly
        // buckets. The remaining arguments are passed exactly as in the other BatchResource-based
        // BORs.
        bors[0] = new BOR("bor", resources[0], route, 1000*60*90, 0, 0, 0, 0, //90 mins
                            0, 100, 1, null, -1, 100);
    }
    
    /**
     * (ICIM) 
     * Select (bor, resource) by Single Resource
     * 0  1  2  3  4  5 *6  7
     * Infinite capacity
     */ 
    @Test
    public void testIniteSingleResource() {
        setUpSingleResource();
        // ICIM is the plan type the test comment above marks as infinite capacity.
        chooser.setPlanType(PlanType.ICIM);
        
        // Expected 
        EventBucketCalendar expectedCalendar = new EventBucketCalendar();
        // Under ICIM the expected booking puts 200 into bucket 5, twice its max of 100, and 100
        // into bucket 4. The expected event spans buckets 4 to 5 and keeps the 210 quantity.
        expectedCalendar.addUsedValue(tbs[4], 100);
        expectedCalendar.addUsedValue(tbs[5], 200); 
        expectedCalendar.setBucketEvent(new BucketEvent(4,4,5,5, (double)(100+100+10)));
        
        ResourceState expected = new ResourceState();
        expected.setBOR(bors[0]);
        expected.setCalendar(expectedCalendar);

        // Actual
        ResourceState actual = new ResourceState();
        actual.setRoute(route);
        // The state carries a route but no BOR, while the expected state names bors[0]; the only
        // link between them shown here is the route passed to the BOR constructor.
        actual.setEvent(new BucketEvent(6, 6, 6, 6, (double)(100+100+10),1,0));
        actual.setRate(1);
        // The search window is buckets 0 to 6, and the demand event sits at bucket 6, the window's
        // end.
        actual.setFromIdx(0);
        actual.setToIdx(6);
        
        chooser.selectResource(actual);
        
        Assert.assertEquals(expected, actual);
    }
    

    /**
     * (FCIM)
     * Select bor by Single Resource (90m duration)
     * 0  1  2  3  4  5 *6  7
     * 100  100
     */
    @Test
    public void testFiniteSingleResource() {
        // Same fixture and input as the ICIM test, so any difference in the expected result comes
        // from the plan type alone.
        setUpSingleResource();
        chooser.setPlanType(PlanType.FCIM);
        
        // Expected 
        // Find tbs[3], tbs[4], tbs[5]
        EventBucketCalendar expectedCalendar = new EventBucketCalendar();
        // Under FCIM no bucket may exceed 100, so the expected 300 is spread as 100 across each of
        // buckets 3, 4 and 5. This is one bucket earlier than the ICIM case, which booked only
        // buckets 4 and 5.
        expectedCalendar.addUsedValue(tbs[3], 100);
        expectedCalendar.addUsedValue(tbs[4], 100);
        expectedCalendar.addUsedValue(tbs[5], 100);
        expectedCalendar.setBucketEvent(new BucketEvent(3,3,5,5, (double)(100+100+10)));
        
        ResourceState expected = new ResourceState();
        expected.setBOR(bors[0]);
        expected.setCalendar(expectedCalendar);

        // Actual
        ResourceState actual = new ResourceState();
        actual.setRoute(route);
        // Demand quantity 210 at bucket 6, identical to the infinite test.
        actual.setEvent(new BucketEvent(6, 6, 6, 6, (double)(100+100+10),1,0));
        actual.setRate(1);
        actual.setFromIdx(0);
        actual.setToIdx(6);
        
        chooser.selectResource(actual);
        
        Assert.assertEquals(expected, actual);        
    }
    
    /**
     * Two alternate resources with the same max of 100. Their planned values differ, 50 for
     * resource_0 and 100 for resource_1, so a selection between them can only turn on the planned
     * figures.
     */
    private void setUpAlternateResource(){
        // Routes
        route = new Route("route", 1, "1H", "");
        
        // Resources
        resources = new BatchResource[2];
        resources[0] = new BatchResource(
                "resource_0", "Resource 0",
                new BucketCalendar(
                    tbs,
                    new double[] {100, 100, 100, 100, 100, 100, 100, 100}, // max
                    new double[] {50, 50, 50, 50, 50, 50, 50, 50}, // planned: load balance
                    true // is finite? finite(Finite BC)
                ),
                0 // standard setup time (millis)
            );
        resources[1] = new BatchResource(
                "resource_1", "Resource 1",
                new BucketCalendar(
                    tbs,
                    new double[] {100, 100, 100, 100, 100, 100, 100, 100}, // max
                    new double[] {100, 100, 100, 100, 100, 100, 100, 100}, // planned
                    true // is finite?
                ),
                0 // standard setup time (millis)
            );
        
        // BORs
        bors = new BOR[2]; 
        // 1000*60*60*1 = 3,600,000 ms, exactly one hourly bucket.
        bors[0] = new BOR("bor_0", resources[0], route, 1000*60*60*1, 0, 0, 0, 0, //1H
                                        0, 100, 1, null, -1, 100);
        bors[1] = new BOR("bor_1", resources[1], route, 1000*60*60*1, 0, 0, 0, 0,
                                        0, 100, 1, null, -1, 100);
    }
    
    /**
     * Uses DefaultResource, the two-argument Route and the shorter BOR constructor rather than the
     * BatchResource fixtures.
     */
    @Test
    public void testAlternateResourceLoadBalancing(){
        // The nine buckets of setUpCapacity.
        setUpCapacity();
        // Routes
        Route route = new Route("route", "");
        // Resources
        DefaultResource resources0 = new DefaultResource("resource_0", "Resource 0",
                                        new BucketCalendar(tbs,
                                        new double[] {50, 50, 50, 50, 50, 50, 50, 50, 50}, // max
                                        new double[] {50, 50, 50, 50, 50, 50, 50, 50, 50}, // planned: load balance
                                        true)); // is finite
        // resource_1 has twice the max and planned quantity of resource_0, which is capped at 50
        // per bucket.
        DefaultResource resources1 = new DefaultResource("resource_1", "Resource 1",
                                        new BucketCalendar(tbs,
                                        new double[] {100, 100, 100, 100, 100, 100, 100, 100, 100}, // max
                                        new double[] {100, 100, 100, 100, 100, 100, 100, 100, 100}, // planned
                                        true));
        // BORs
        BOR bors0 = new BOR("bor_0", resources0, route, 1000*60*60*1, 0, 0, 0, 0, //1H
                                        0, 1, 1);
        // bors0 and bors1 differ only in name and resource, so the choice between them depends on
        // the resources.
        BOR bors1 = new BOR("bor_1", resources1, route, 1000*60*60*1, 0, 0, 0, 0,
                                        0, 1, 1);
        // Set after setUpCapacity, because that helper creates a new selector and would drop a
        // plan type set earlier.
        chooser.setPlanType(PlanType.FCIM);     
        // FAST policy with both BORs added; the second argument to addAlternate is null for this
        // policy.
        AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");
        policy.addAlternate(bors0, null);
        policy.addAlternate(bors1, null);
        route.setAlternatePolicy(policy);
    
        EventBucketCalendar expectedCalendar = new EventBucketCalendar();
        // Expected choice is bors1 on the 100-capacity resource, booking the whole 50 into bucket
        // 5, the bucket just before the event at 6.
        expectedCalendar.addUsedValue(tbs[5], 50);
        expectedCalendar.setBucketEvent(new BucketEvent(5,5,5,5,(50)));
            
        // Expected
        ResourceState expected = new ResourceState(); 
        expected.setBOR(bors1);
        expected.setCalendar(expectedCalendar);
        
        // Actual
        ResourceState actual = new ResourceState(); 
        actual.setRoute(route); 
        actual.setEvent(new BucketEvent(6,6,6,6,(50),1,0));
        // Only the upper index is set here; the single-resource tests also set a rate and fromIdx.
        actual.setToIdx(6);     
        
        chooser.selectResource(actual);
        Assert.assertEquals(expected, actual);
    }
    
    @Test
    public void testAlternateResource(){
        setUpAlternateResource();
        // Set after setUpAlternateResource; that helper does not recreate the selector, so the
        // order is not critical here.
        chooser.setPlanType(PlanType.FCIM);
        AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");
        policy.addAlternate(bors[0], null);
        policy.addAlternate(bors[1], null);
        route.setAlternatePolicy(policy);
        
        // Expected
        EventBucketCalendar expectedCalendar = new EventBucketCalendar();
        // Expected winner is bor_1, whose resource plans 100 per bucket against resource_0's 50.
        // It books 100 into each of buckets 3, 4 and 5, the same pattern as the finite
        // single-resource test.
        expectedCalendar.addUsedValue(tbs[3], 100);
        expectedCalendar.addUsedValue(tbs[4], 100);
        expectedCalendar.addUsedValue(tbs[5], 100);
        expectedCalendar.setBucketEvent(new BucketEvent(3,3,5,5, (double)(100+100+10)));
        
        ResourceState expected = new ResourceState();
        expected.setBOR(bors[1]);
        expected.setCalendar(expectedCalendar);
        
        // Actual
        ResourceState actual = new ResourceState();
        actual.setRoute(route);
        // Demand 210 at bucket 6, matching the single-resource tests.
        actual.setEvent(new BucketEvent(6,6,6,6, (double)(100+100+10),1,0));
        actual.setToIdx(6);
        
        chooser.selectResource(actual);
        Assert.assertEquals(expected, actual);
    }
    
    /** 
     * Routes: route 
     * Resources: resource_0;resource_1;resource_2
     * BORs: bor_0(resource_0);bor_1(resource_1)
     *       bor_2(resource_2)
     */
    private void setUpThreeAlternateResource(){
        // Routes
        route = new Route("route", 1, "1H", "");
        // The plan type is fixed inside this helper, so every test that calls it runs FCIM on the
        // selector created by setUp.
        chooser.setPlanType(PlanType.FCIM);
        // Resources
        resources = new BatchResource[3];
        // Three resources with per-bucket capacities of 100, 200 and 400; each has max equal to
        // planned.
        resources[0] = new BatchResource(
                "resource_0", "Resource 0",
                new BucketCalendar(
                    tbs,
                    new double[] {100, 100, 100, 100, 100, 100, 100, 100}, // max
                    new double[] {100, 100, 100, 100, 100, 100, 100, 100}, // planned
                    true // is finite? finite(Finite BC)
                ),
                0 // standard setup time (millis)
            );
        resources[1] = new BatchResource(
                "resource_1", "Resource 1",
                new BucketCalendar(
                    tbs,
                    new double[] {200, 200, 200, 200, 200, 200, 200, 200}, // max
                    new double[] {200, 200, 200, 200, 200, 200, 200, 200}, // planned 
                    true // is finite?
                ),
                0 // standard setup time (millis)
            );
        resources[2] = new BatchResource(
                "resource_2", "Resource 2",
                new BucketCalendar(
                    tbs,
                    new double[] {400, 400, 400, 400, 400, 400, 400, 400}, // max
                    new double[] {400, 400, 400, 400, 400, 400, 400, 400}, // planned 
                    true // is finite?
                ),
                0 // standard setup time (millis)
            );
        
        // BORs
        bors = new BOR[3]; 
        // bor_0 differs from bor_1 and bor_2 only in its tenth argument, 200 instead of 100.
        bors[0] = new BOR("bor_0", resources[0], route, 1000*60*60*1, 0, 0, 0, 0, //1H
                                        0, 200, 1, null, -1, 100);
        bors[1] = new BOR("bor_1", resources[1], route, 1000*60*60*1, 0, 0, 0, 0,
                                        0, 100, 1, null, -1, 100);
        bors[2] = new BOR("bor_2", resources[2], route, 1000*60*60*1, 0, 0, 0, 0,
                                        0, 100, 1, null, -1, 100);
    }
    
    @Test
    public void testChooseFastResource(){
        setUpThreeAlternateResource();              
        // Policy - Fast; Expected
        AlternatePolicy policy = AlternatePolicy.createPolicy("FAST");
        // All three BORs are registered with a null second argument, which FAST does not use here.
        policy.addAlternate(bors[0], null);
        policy.addAlternate(bors[1], null);
        policy.addAlternate(bors[2], null);
        route.setAlternatePolicy(policy);
            
            
        // 1st. Choose bor_2
        // Expected
        ResourceState expected0 = new ResourceState();
        EventBucketCalendar expectedCalendar =new EventBucketCalendar();
        // First expected choice is bor_2 on the 400 resource, booking 200 into bucket 3 for a
        // demand of 160.
        expectedCalendar.addUsedValue(tbs[3], 200);
        expectedCalendar.setBucketEvent(new BucketEvent(3,3,3,3,(160)));
        
            
        expected0.setBOR(bors[2]);
        expected0.setCalendar(expectedCalendar);
            
        // 2nd. Choose bor_2
        ResourceState expected1 = new ResourceState();
        EventBucketCalendar expectedCalendar1 =new EventBucketCalendar();
        // After the hand edit below, the second call is expected to use bor_2 again: 200 in bucket
        // 3 and 100 in bucket 2 for a demand of 280.
        expectedCalendar1.addUsedValue(tbs[3], 200);
        expectedCalendar1.addUsedValue(tbs[2], 100);
        expectedCalendar1.setBucketEvent(new BucketEvent(2,2,3,3,(280)));
            
        expected1.setBOR(bors[2]);
        expected1.setCalendar(expectedCalendar1); 
            
        // 3rd. Choose bor_1
        ResourceState expected2 = new ResourceState();
        EventBucketCalendar expectedCalendar2 =new EventBucketCalendar();
        // Third call: bor_1 books 100 into bucket 3 for a demand of 70.
        expectedCalendar2.addUsedValue(tbs[3], 100);
        expectedCalendar2.setBucketEvent(new BucketEvent(3,3,3,3,(70)));
            
        expected2.setBOR(bors[1]);
        expected2.setCalendar(expectedCalendar2);
            
        // 4th. Choose bor_1
        ResourceState expected3 = new ResourceState();
        EventBucketCalendar expectedCalendar3 =new EventBucketCalendar();
        // Fourth call: bor_1 books 100 into each of buckets 2 and 3 for a demand of 110.
        expectedCalendar3.addUsedValue(tbs[2], 100);
        expectedCalendar3.addUsedValue(tbs[3], 100);
        expectedCalendar3.setBucketEvent(new BucketEvent(2,2,3,3,(110)));
            
        expected3.setBOR(bors[1]);
        expected3.setCalendar(expectedCalendar3);
            
        // Actual
        // 1st. Choose 'bor_2'
        ResourceState result0 = new ResourceState();
        result0.setRoute(route);
        // Event and toIdx both sit at bucket 4, and every expected booking in this test ends at
        // bucket 3 or earlier.
        result0.setEvent(new BucketEvent(4,4,4,4, (100+60),1,0));
        result0.setToIdx(4);
        chooser.selectResource(result0);
        // Hand-applies the first booking. Bucket 3's last value drops from 400 to 200, matching
        // the 200 expected0 books, so the next call sees the reduced figure.
        resources[2].getPlannedCalendar().setValues(3, 400, 400, 200);  
            
        // 2nd. Choose 'bor_2'
        ResourceState result1 = new ResourceState();
        result1.setRoute(route);
        result1.setEvent(new BucketEvent(4,4,4,4, (100*2+80),1,0));
        result1.setToIdx(4);
        chooser.selectResource(result1);
        // The second booking is applied: bucket 3 goes from 200 to 0 after its 200, and bucket 2
        // goes from 400 to 300 after its 100, matching expected1.
        resources[2].getPlannedCalendar().setValues(3, 400, 400, 0);
        resources[2].getPlannedCalendar().setValues(2, 400, 400, 300);
            
        // 3rd. Choose 'bor_1'
        ResourceState result2 = new ResourceState();
        result2.setRoute(route);
        result2.setEvent(new BucketEvent(4,4,4,4, (60+10),1,0));
        result2.setToIdx(4);
        chooser.selectResource(result2);
        // resource_1 bucket 3 goes from 200 to 100, matching the 100 that expected2 books there.
        resources[1].getPlannedCalendar().setValues(3, 200, 200, 100);
            
        // 4th. Choose 'bor_1'
        ResourceState result3 = new ResourceState();
        result3.setRoute(route);
        result3.setEvent(new BucketEvent(4,4,4,4, (90+20),1,0));
        result3.setToIdx(4);
        chooser.selectResource(result3);

        // All asserts come after the four calls; each result is its own ResourceState, so a later
        // call cannot alter an earlier result object.
        Assert.assertEquals(expected0, result0);
        Assert.assertEquals(expected1, result1);
        Assert.assertEquals(expected2, result2);
        Assert.assertEquals(expected3, result3);
    }
    
    /** 
     * Choose Priority Resource bor_0;bor_1;bor_2 by Alternate policy
     * Purpose of the test: to check that the right resource was chosen
     * Routes: route 
     * Resources: resource_0;resource_1;resource_2
     * BORs: bor_0(resource_0);bor_1(resource_1)
     *       bor_2(resource_2)
    */
    @Test
    public void testChoosePriorityResource(){
        setUpThreeAlternateResource();              
        
        AlternatePolicy policy = AlternatePolicy.createPolicy("PRIORITY");
        // Priority values 1, 2 and 3 are attached to bor_0, bor_1 and bor_2 in that order.
        policy.addAlternate(bors[0], new Double(1));
        policy.addAlternate(bors[1], new Double(2));
        policy.addAlternate(bors[2], new Double(3));
        route.setAlternatePolicy(policy);
    
        // 5th. Choose bor_0
        // Expected
        ResourceState expected0 = new ResourceState();
        EventBucketCalendar expectedCalendar = new EventBucketCalendar();
        // Expected 5th result: bor_0 books 100 into each of buckets 6 and 5 for a demand of 80.
        expectedCalendar.addUsedValue(tbs[6], 100); // add 100 used-value to bucket[6]
        expectedCalendar.addUsedValue(tbs[5], 100);
        expectedCalendar.setBucketEvent(new BucketEvent(5,5,6,6,(80)));

        expected0.setBOR(bors[0]);
        expected0.setCalendar(expectedCalendar);
        
        // 6th. Choose bor_1
        ResourceState expected1 = new ResourceState();
        EventBucketCalendar expectedCalendar1 = new EventBucketCalendar();
        // Expected 6th result: bor_1 books 200 into bucket 6 and 100 into bucket 5 for a demand of
        // 210.
        expectedCalendar1.addUsedValue(tbs[6], 200);
        expectedCalendar1.addUsedValue(tbs[5], 100);
        expectedCalendar1.setBucketEvent(new BucketEvent(5,5,6,6,(210)));
        expected1.setBOR(bors[1]);
        expected1.setCalendar(expectedCalendar1);
        
        // 7th. Choose bor_0 - Assign 100 each to B3&4
        ResourceState expected2 = new ResourceState();
        EventBucketCalendar expectedCalendar2 = new EventBucketCalendar();
        // Expected 7th result: bor_0's buckets 5 and 6 are zeroed by then, so its booking moves
        // back to buckets 3 and 4.
        expectedCalendar2.addUsedValue(tbs[4], 100);
        expectedCalendar2.addUsedValue(tbs[3], 100);
        expectedCalendar2.setBucketEvent(new BucketEvent(3,3,4,4,(90)));
     
        expected2.setBOR(bors[0]);
        expected2.setCalendar(expectedCalendar2);
        
        // 8th. Choose bor_1 - Assign 100 each to B5&B4
        ResourceState expected3 = new ResourceState();
        EventBucketCalendar expectedCalendar3 = new EventBucketCalendar();
        // Expected 8th result: resource_1 has bucket 6 at 0 and bucket 5 at 100 by then, so 100
        // goes into bucket 5 and the rest into bucket 4.
        expectedCalendar3.addUsedValue(tbs[5], 100);
        expectedCalendar3.addUsedValue(tbs[4], 100);
        expectedCalendar3.setBucketEvent(new BucketEvent(4,4,5,5,(105)));
        
        expected3.setBOR(bors[1]);
        expected3.setCalendar(expectedCalendar3);
        
        // Actual
        // 5th. Choose 'bor_0'
        ResourceState result0 = new ResourceState();
        result0.setRoute(route);
        result0.setEvent(new BucketEvent(7,7,7,7,(80),1,0));
        // toIdx 8 is one past the last index of the eight buckets, while the event sits at bucket
        // 7.
        result0.setToIdx(8);
        chooser.selectResource(result0);
        BucketCalendar calendar = resources[0].getPlannedCalendar();
        // Applies the 5th booking by zeroing resource_0's buckets 6 and 5, each fully used at 100.
        calendar.setValues(6, 100, 100, 0);
        calendar.setValues(5, 100, 100, 0);     
           
        // 6th. Choose 'bor_1'
        ResourceState result1 = new ResourceState();
        result1.setRoute(route);
        result1.setEvent(new BucketEvent(7,7,7,7,(200+10),1,0));
        result1.setToIdx(8);
        chooser.selectResource(result1);
        BucketCalendar calendar1 = resources[1].getPlannedCalendar();
        // resource_1 bucket 6 goes from 200 to 0 and bucket 5 from 200 to 100, matching the 200
        // and 100 in expected1.
        calendar1.setValues(6, 200, 200, 0);
        calendar1.setValues(5, 200, 200, 100);          
            
        // 7th. Choose 'bor_0'
        ResourceState result2 = new ResourceState();
        result2.setRoute(route);
        result2.setEvent(new BucketEvent(7,7,7,7,(90),1,0));
        result2.setToIdx(8);
        chooser.selectResource(result2);
        BucketCalendar calendar2 = resources[0].getPlannedCalendar();
        // Applies the 7th booking by zeroing resource_0's buckets 4 and 3.
        calendar2.setValues(4, 100, 100, 0);
        calendar2.setValues(3,100,100,0);           
            
        // 8th. Choose 'bor_1'
        ResourceState result3 = new ResourceState();
        result3.setRoute(route);
        result3.setEvent(new BucketEvent(7,7,7,7,(100+5),1,0));
        result3.setToIdx(8);
        chooser.selectResource(result3);
        
        // Each pair checks one step of the sequence; a mismatch at an early step is reported
        // before the later ones.
        Assert.assertEquals(expected0, result0);
        Assert.assertEquals(expected1, result1);
        Assert.assertEquals(expected2, result2);
        Assert.assertEquals(expected3, result3);
    }
    
    
    /** 
     * Choose Proportion Resource bor_0;bor_1;bor_2 by Proportion policy
     * Purpose of the test: to check that the right resource was chosen
     * Routes: route 
     * Resources: resource_0;resource_1;resource_2
     * BORs: bor_0(resource_0);bor_1(resource_1)
     *       bor_2(resource_2)
     * Proportions: bor_0=20; bor_1=30; bor_2=50
    */
    @Test
    public void testChooseProportionResource(){
        setUpThreeAlternateResource();              
        
        // The cast is needed because createPolicy returns AlternatePolicy, while updateQties is
        // called on the ProportionPolicy below.
        ProportionPolicy policy = (ProportionPolicy)AlternatePolicy.createPolicy("PROPORTION");
        // Target shares are 20, 30 and 50 for bor_0, bor_1 and bor_2.
        policy.addAlternate(bors[0], new Double(20));
        policy.addAlternate(bors[1], new Double(30));
        policy.addAlternate(bors[2], new Double(50));
        route.setAlternatePolicy(policy);
    
        // 9th. Choose bor_2
        // Expected
        ResourceState expected0 = new ResourceState();
        EventBucketCalendar expectedCalendar = new EventBucketCalendar();
        // Expected 9th result: bor_2 books 100 into bucket 6.
        expectedCalendar.addUsedValue(tbs[6], 100); // add 100 used-value to bucket[6]
        expectedCalendar.setBucketEvent(new BucketEvent(6,6,6,6,(100)));

        expected0.setBOR(bors[2]);
        expected0.setCalendar(expectedCalendar);
        
        // 10th. Choose bor_1
        ResourceState expected1 = new ResourceState();
        EventBucketCalendar expectedCalendar1 = new EventBucketCalendar();
        // Expected 10th result: bor_1 books its full 200 into bucket 6.
        expectedCalendar1.addUsedValue(tbs[6], 200);
        expectedCalendar1.setBucketEvent(new BucketEvent(6,6,6,6,(200)));
        expected1.setBOR(bors[1]);
        expected1.setCalendar(expectedCalendar1);
        
        // 11th. Choose bor_0 - 100 - Assign to B5&6
        ResourceState expected2 = new ResourceState();
        EventBucketCalendar expectedCalendar2 = new EventBucketCalendar();
        // Expected 11th result: bor_0, with only 100 per bucket, books 100 into each of buckets 6
        // and 5.
        expectedCalendar2.addUsedValue(tbs[6], 100); // add 100 used-value to bucket[6]
        expectedCalendar2.addUsedValue(tbs[5], 100);
        expectedCalendar2.setBucketEvent(new BucketEvent(5,5,6,6,(100)));
     
        expected2.setBOR(bors[0]);
        expected2.setCalendar(expectedCalendar2);
        
        // 12th. Choose bor_2 - 400 - Assign 300 to B6 & 100 to B5
        ResourceState expected3 = new ResourceState();
        EventBucketCalendar expectedCalendar3 = new EventBucketCalendar();
        // Expected 12th result: bor_2 has 300 left in bucket 6 after the 9th call, so 300 goes
        // there and 100 into bucket 5, totalling 400.
        expectedCalendar3.addUsedValue(tbs[6], 300);
        expectedCalendar3.addUsedValue(tbs[5], 100);
        expectedCalendar3.setBucketEvent(new BucketEvent(5,5,6,6,(400)));
        
        expected3.setBOR(bors[2]);
        expected3.setCalendar(expectedCalendar3);
        
        // 13th. Choose bor_1 - 500 - Assign 200 to B4&5 and 100 to B3
        ResourceState expected4 = new ResourceState();
        EventBucketCalendar expectedCalendar4 = new EventBucketCalendar();
        // Expected 13th result: resource_1's bucket 6 is empty, so 200 goes into each of buckets 5
        // and 4 and 100 into bucket 3, totalling 500.
        expectedCalendar4.addUsedValue(tbs[5], 200);
        expectedCalendar4.addUsedValue(tbs[4], 200);
        expectedCalendar4.addUsedValue(tbs[3], 100);
        expectedCalendar4.setBucketEvent(new BucketEvent(3,3,5,5,(500)));
        
        expected4.setBOR(bors[1]);
        expected4.setCalendar(expectedCalendar4);
        
        // 14th. Choose bor_2 - 600 - Assign 300 to B4&5 
        ResourceState expected5 = new ResourceState();
        EventBucketCalendar expectedCalendar5 = new EventBucketCalendar();
        // Expected 14th result: bor_2 has 300 left in bucket 5 and 400 in bucket 4, and takes 300
        // from each for a demand of 600.
        expectedCalendar5.addUsedValue(tbs[5], 300);
        expectedCalendar5.addUsedValue(tbs[4], 300);
        expectedCalendar5.setBucketEvent(new BucketEvent(4,4,5,5,(600)));
        
        expected5.setBOR(bors[2]);
        expected5.setCalendar(expectedCalendar5);
        
        // 15th. Choose bor_1 - 500 - Assign 100 to B3 and 200 to B2&1 
        ResourceState expected6 = new ResourceState();
        EventBucketCalendar expectedCalendar6 = new EventBucketCalendar();
        // Expected 15th result: bor_1 has 100 left in bucket 3 and takes 200 from each of buckets
        // 2 and 1, totalling 500.
        expectedCalendar6.addUsedValue(tbs[3], 100);
        expectedCalendar6.addUsedValue(tbs[2], 200);
        expectedCalendar6.addUsedValue(tbs[1], 200);
        expectedCalendar6.setBucketEvent(new BucketEvent(1,1,3,3,(500)));
        
        expected6.setBOR(bors[1]);
        expected6.setCalendar(expectedCalendar6);
        
        // Actual
        // 9th. Choose 'bor_2'
        ResourceState result0 = new ResourceState();
        result0.setRoute(route);
        result0.setEvent(new BucketEvent(7,7,7,7,(100),1,0));
        // The event and toIdx both sit at bucket 7, the last bucket; every expected booking here
        // ends at bucket 6 or earlier.
        result0.setToIdx(7);
        chooser.selectResource(result0);
        BucketCalendar calendar =resources[2].getPlannedCalendar();
        // resource_2 bucket 6 goes from 400 to 300 after the 100 booked.
        calendar.setValues(6, 400, 400, 300);
        // Reports the quantity just booked to the policy. Over the test the running totals reach
        // 100 for bor_0, 700 for bor_1 (200+500) and 1100 for bor_2 (100+400+600) before the last
        // call.
        policy.updateQties(bors[2], 100);
        // 10th. Choose 'bor_1'
        ResourceState result1 = new ResourceState();
        result1.setRoute(route);
        result1.setEvent(new BucketEvent(7,7,7,7,(200),1,0));
        result1.setToIdx(7);
        chooser.selectResource(result1);
        BucketCalendar calendar1 =resources[1].getPlannedCalendar();
        // resource_1 bucket 6 goes from 200 to 0 after its 200.
        calendar1.setValues(6, 200, 200, 0);
        policy.updateQties(bors[1], 200);   
        // 11th. Choose 'bor_0';
        ResourceState result2 = new ResourceState();
        result2.setRoute(route);
        result2.setEvent(new BucketEvent(7,7,7,7,(100),1,0));
        result2.setToIdx(7);
        chooser.selectResource(result2);
        BucketCalendar calendar2 =resources[0].getPlannedCalendar();
        // Both of resource_0's used buckets go to 0.
        calendar2.setValues(6, 100, 100, 0);
        calendar2.setValues(5, 100, 100, 0);
        policy.updateQties(bors[0], 100);
        // 12th. Choose 'bor_2';
        ResourceState result3 = new ResourceState();
        result3.setRoute(route);
        result3.setEvent(new BucketEvent(7,7,7,7,(400),1,0));
        result3.setToIdx(7);
        chooser.selectResource(result3);
        BucketCalendar calendar3 =resources[2].getPlannedCalendar();
        // resource_2 bucket 6 goes from 300 to 0 and bucket 5 from 400 to 300, matching
        // expected3's 300 and 100.
        calendar3.setValues(6, 400, 400, 0);
        calendar3.setValues(5, 400, 400, 300);
        policy.updateQties(bors[2], 400);
        // 13th. Choose 'bor_1'
        ResourceState result4 = new ResourceState();
        result4.setRoute(route);
        result4.setEvent(new BucketEvent(7,7,7,7,(500),1,0));
        result4.setToIdx(7);
        chooser.selectResource(result4);
        BucketCalendar calendar4 =resources[1].getPlannedCalendar();
        // resource_1 buckets 5 and 4 go to 0 and bucket 3 to 100, matching expected4's 200, 200
        // and 100.
        calendar4.setValues(5, 200, 200, 0);
        calendar4.setValues(4, 200, 200, 0);
        calendar4.setValues(3, 200, 200, 100);
        policy.updateQties(bors[1], 500);
        // 14th. Choose 'bor_2'
        ResourceState result5 = new ResourceState();
        result5.setRoute(route);
        result5.setEvent(new BucketEvent(7,7,7,7,(600),1,0));
        result5.setToIdx(7);
        chooser.selectResource(result5);
        BucketCalendar calendar5 =resources[2].getPlannedCalendar();
        // resource_2 bucket 5 goes from 300 to 0 and bucket 4 from 400 to 100, matching
        // expected5's 300 in each.
        calendar5.setValues(5, 400, 400, 0);
        calendar5.setValues(4, 400, 400, 100);  
        policy.updateQties(bors[2], 600);
        // 15th. Choose 'bor_1'
        ResourceState result6 = new ResourceState();
        result6.setRoute(route);
        result6.setEvent(new BucketEvent(7,7,7,7,(500),1,0));
        result6.setToIdx(7);
        // Last call; its demand of 500 is not reported to the policy because nothing follows it.
        chooser.selectResource(result6);

        // Compares all seven steps against their expected results, in order.
        Assert.assertEquals(expected0, result0);
        Assert.assertEquals(expected1, result1);
        Assert.assertEquals(expected2, result2);
        Assert.assertEquals(expected3, result3);
        Assert.assertEquals(expected4, result4);
        Assert.assertEquals(expected5, result5);
        Assert.assertEquals(expected6, result6);
    }
    
    //************** To test findCalendar() ************//
    private void setUpCapacity(){
        Calendar cal = Calendar.getInstance();
        // Calendar.set with date and time fields leaves milliseconds untouched, so they are
        // cleared first to give whole-second boundaries.
        cal.set(Calendar.MILLISECOND, 0);

        // TimeStamp
        long[] times = new long[10];
        // Ten local-time midnights one day apart bound nine one-day periods; the year, month and
        // day fields are set explicitly on each line.
        cal.set(2004,Calendar.APRIL,1,0,0,0); times[0] = cal.getTimeInMillis();
        cal.set(2004,Calendar.APRIL,2,0,0,0); times[1] = cal.getTimeInMillis();
        cal.set(2004,Calendar.APRIL,3,0,0,0); times[2] = cal.getTimeInMillis();
        cal.set(2004,Calendar.APRIL,4,0,0,0); times[3] = cal.getTimeInMillis();
        cal.set(2004,Calendar.APRIL,5,0,0,0); times[4] = cal.getTimeInMillis();
        cal.set(2004,Calendar.APRIL,6,0,0,0); times[5] = cal.getTimeInMillis();
        cal.set(2004,Calendar.APRIL,7,0,0,0); times[6] = cal.getTimeInMillis();
        cal.set(2004,Calendar.APRIL,8,0,0,0); times[7] = cal.getTimeInMillis();
        cal.set(2004,Calendar.APRIL,9,0,0,0); times[8] = cal.getTimeInMillis();
        cal.set(2004,Calendar.APRIL,10,0,0,0); times[9] = cal.getTimeInMillis();
        // Periods
        Period[] periods = new Period[9];
        // Contiguous daily periods, paired like the hourly ones in setUp.
        periods[0] = new Period(times[0], times[1]);
        periods[1] = new Period(times[1], times[2]);
        periods[2] = new Period(times[2], times[3]);
        periods[3] = new Period(times[3], times[4]);
        periods[4] = new Period(times[4], times[5]);
        periods[5] = new Period(times[5], times[6]);
        periods[6] = new Period(times[6], times[7]);
        periods[7] = new Period(times[7], times[8]);
        periods[8] = new Period(times[8], times[9]);

        // TimeBuckets
        tbs = new TimeBucket[9];
        // Replaces the eight hourly buckets with nine daily ones for every later use of tbs in the
        // test.
        tbs[0] = new TimeBucket(0, periods[0]);
        tbs[1] = new TimeBucket(1, periods[1]);
        tbs[2] = new TimeBucket(2, periods[2]);
        tbs[3] = new TimeBucket(3, periods[3]);
        tbs[4] = new TimeBucket(4, periods[4]);
        tbs[5] = new TimeBucket(5, periods[5]);
        tbs[6] = new TimeBucket(6, periods[6]);
        tbs[7] = new TimeBucket(7, periods[7]);
        tbs[8] = new TimeBucket(8, periods[8]);

        // Resources
        // planned=100; 50; 50; 100; 100; 30; 100; 100; 100;
        //   capa=100; 100; 100; 100; 100; 100; 100; 100; 100;
        
        double[] plannedQties = new double[] {100, 50, 50, 100, 100, 30, 100, 100, 100};
        // Max is 100 everywhere; the planned array varies, with bucket 5 lowest at 30.
        double[] maxQties = new double[] {100, 100, 100, 100, 100, 100, 100, 100, 100};
        BucketCalendar plannedCal = 
            new BucketCalendar(tbs, maxQties, plannedQties, true);
        
        //planning capacity=30; 20; 100; 50; 20
        TimeBucket[] planningBucket = new TimeBucket[] {
                tbs[0], tbs[3], tbs[4], tbs[6], tbs[7]
        };
        // The planning calendar covers only buckets 0, 3, 4, 6 and 7, pairing these five
        // quantities with those buckets by position.
        double[] planningQties = new double[] {30, 20, 100, 50, 20};
        PartialBucketCalendar planningCal = 
            new PartialBucketCalendar(planningBucket, planningQties);

        resources = new BatchResource[1];
        // This BatchResource constructor takes both the full planned calendar and the partial
        // planning calendar.
        resources[0] = new BatchResource(
            "resource", "",
            plannedCal,
            planningCal,
            0 // standard setup time (millis)
        );
    
        // Routes
        route = new Route("route1", 1, "1H", "");
        
        // The new selector discards any plan type set earlier in the test, so callers set it after
        // this helper.
        chooser = new BackwardResourceSelector();

    }
    
   
    // bor1: 1 day duration, bor2: 2 days duration
    @Test
    public void testFindInfiniteCapacity(){
           
        setUpCapacity();
        chooser.setPlanType(PlanType.ICIM);
        // Durations are 86,400,000 ms and 172,800,000 ms, one and two daily buckets; both fit in
        // an int.
        BOR bor1 = new BOR("bor1", resources[0], route, 1000*60*60*24*1,
                               0, 0, 0, 0, 0, 100, 1, null, -1, 100);
        BOR bor2 = new BOR("bor2", resources[0], route, 1000*60*60*24*2,
                               0, 0, 0, 0, 0, 100, 1, null, -1, 100);
        // check bor2(qty:150, assigned: B2(100), B3(100))
        ResourceState state = new ResourceState();
        // findCalendar is called directly with a BOR already chosen, so no route or policy is
        // involved.
        state.setBOR(bor2);
        state.setFromIdx(0);
        state.setToIdx(3);
        // The five-argument BucketEvent constructor is used, without the two trailing arguments
        // passed in the selectResource tests.
        state.setEvent(new BucketEvent(3, 3, 3, 3, 100+50));
        chooser.findCalendar(state);
    
        EventBucketCalendar actual = state.getCalendar();
        EventBucketCalendar expected = new EventBucketCalendar();
        // The two-day BOR is expected to take two buckets ending at toIdx 3, with 100 in each of
        // buckets 2 and 3.
        expected.addUsedValue(tbs[2], 100);
        expected.addUsedValue(tbs[3], 100);
        expected.setBucketEvent(new BucketEvent(2,2,3,3, (100+50)));
    
        Assert.assertEquals(expected, actual);
    
        // check bor1 (qty: 150, assigned: B3(100+100))
        ResourceState state1 = new ResourceState();
        state1.setBOR(bor1);
        state1.setFromIdx(2);
        state1.setToIdx(3);
        state1.setEvent(new BucketEvent(3, 3, 3, 3, 100+50));
        chooser.findCalendar(state1);
    
        EventBucketCalendar actual1 = state1.getCalendar();
        EventBucketCalendar expected1 = new EventBucketCalendar();
        // The one-day BOR is expected to stay in the single bucket 3 and put 200 there.
        expected1.addUsedValue(tbs[3], 100+100);
        expected1.setBucketEvent(new BucketEvent(3,3,3,3, (100+50)));
        
        Assert.assertEquals(expected1, actual1);
    
        // check bor2 (qty: 150, assigned: B5,6(100;100))
        ResourceState state2 = new ResourceState();
        state2.setBOR(bor2);
        state2.setFromIdx(2);
        state2.setToIdx(6);
        state2.setEvent(new BucketEvent(6, 6, 6, 6, 100+50));
        chooser.findCalendar(state2);

        EventBucketCalendar actual2 = state2.getCalendar();
        EventBucketCalendar expected2 = new EventBucketCalendar();
        // With the window widened to 2 to 6 and the event at 6, the two-day booking moves to
        // buckets 5 and 6.
        expected2.addUsedValue(tbs[5], 100);
        expected2.addUsedValue(tbs[6], 100);
        expected2.setBucketEvent(new BucketEvent(5,5,6,6,100+50));
    
        Assert.assertEquals(expected2, actual2);
       
        // check bor2 (qty: 60, assigned: B5,6(50;50))
        ResourceState state3 = new ResourceState();
        state3.setBOR(bor2);
        state3.setFromIdx(2);
        state3.setToIdx(6);
        state3.setEvent(new BucketEvent(6, 6, 6, 6, 100-40));
        chooser.findCalendar(state3);
        
        EventBucketCalendar actual3 = state3.getCalendar();
        EventBucketCalendar expected3 = new EventBucketCalendar();
        // A demand of 60 is expected as 50 in each of the two buckets.
        expected3.addUsedValue(tbs[5], 50);
        expected3.addUsedValue(tbs[6], 50);
        expected3.setBucketEvent(new BucketEvent(5,5,6,6,100-40));
        
        Assert.assertEquals(expected3, actual3);
        
    
        // check bor2 (qty: 100, assigned: B5,6(50;50))
        ResourceState state4 = new ResourceState();
        state4.setBOR(bor2);
        state4.setFromIdx(2);
        state4.setToIdx(6);
        state4.setEvent(new BucketEvent(6, 6, 6, 6, 100-0));
        chooser.findCalendar(state4);

        EventBucketCalendar actual4 = state4.getCalendar();
        EventBucketCalendar expected4 = new EventBucketCalendar();
        // A demand of 100 is expected with the same 50 and 50 split as the demand of 60.
        expected4.addUsedValue(tbs[5], 50);
        expected4.addUsedValue(tbs[6], 50);
        expected4.setBucketEvent(new BucketEvent(5,5,6,6,100-0));
        
        Assert.assertEquals(expected4, actual4);
    }

    // bor: 2 days duration
    @Test
    public void testFindFiniteCapacity(){
    
        setUpCapacity();
        // Same helper data, now checked under FCIM, where the planned and planning calendars limit
        // each bucket.
        chooser.setPlanType(PlanType.FCIM);
        BOR bor = new BOR("bor", resources[0], route, 1000*60*60*24*2,
                        0, 0, 0, 0, 0, 100, 1, null, -1, 100);
        // check bor (qty: 150, assigned: B0(20), B1(50), B2(50), B3(80))
        ResourceState state = new ResourceState();
        state.setBOR(bor);
        state.setFromIdx(0);
        state.setToIdx(3);
        state.setEvent(new BucketEvent(3, 3, 3, 3, 100+50));
        chooser.findCalendar(state);
    
        EventBucketCalendar actual = state.getCalendar();
        EventBucketCalendar expected = new EventBucketCalendar();
        // Under FCIM the expected booking spreads over buckets 0 to 3 as 20, 50, 50 and 80, where
        // the ICIM case used only buckets 2 and 3.
        expected.addUsedValue(tbs[0], 20);
        expected.addUsedValue(tbs[1], 50);
        expected.addUsedValue(tbs[2], 50);
        expected.addUsedValue(tbs[3], 80);
        expected.setBucketEvent(new BucketEvent(0,0,3,3, (100+50)));
    
        Assert.assertEquals(expected, actual);

        // check bor (qty: 150, assigned: none)
        ResourceState state1 = new ResourceState();
        state1.setBOR(bor);
        state1.setFromIdx(2);
        state1.setToIdx(3);
        // Narrowing the window to buckets 2 to 3 with the same demand of 150 is expected to yield
        // no calendar at all.
        state1.setEvent(new BucketEvent(3, 3, 3, 3, 100+50));
        chooser.findCalendar(state1);
        EventBucketCalendar actual1 = state1.getCalendar();
        // The test treats a null calendar as the result when nothing can be placed.
        Assert.assertNull(actual1);

    
        // check bor (qty: 60, assigned: B2(50), B3(50))
        ResourceState state2 = new ResourceState();
        state2.setBOR(bor);
        state2.setFromIdx(2);
        state2.setToIdx(6);
        // A demand of 60 in the window 2 to 6 is expected in buckets 2 and 3, not in buckets 5 and
        // 6 as under ICIM.
        state2.setEvent(new BucketEvent(6, 6, 6, 6, 60));
        chooser.findCalendar(state2);

        EventBucketCalendar actual2 = state2.getCalendar();
        EventBucketCalendar expected1 = new EventBucketCalendar();
        expected1.addUsedValue(tbs[2], 50);
        expected1.addUsedValue(tbs[3], 50);
        expected1.setBucketEvent(new BucketEvent(2,2,3,3,60));
    
        Assert.assertEquals(expected1, actual2);

    
        // check bor (qty: 100, assigned: none)
        ResourceState state3 = new ResourceState();
        state3.setBOR(bor);
        state3.setFromIdx(3);
        state3.setToIdx(6);
        state3.setEvent(new BucketEvent(6, 6, 6, 6, 100-0));
        // Window 3 to 6 with a demand of 100 is again expected to give no calendar.
        chooser.findCalendar(state3);
        EventBucketCalendar actual3 = state3.getCalendar();
        Assert.assertNull(actual3);
    
        // check bor (qty: 100, assigned: B2(50), B3(50))
        ResourceState state4 = new ResourceState();
        state4.setBOR(bor);
        state4.setFromIdx(2);
        state4.setToIdx(6);
        // Same window as state2 with the demand raised to 100; the expected buckets and split stay
        // at 50 in each of buckets 2 and 3.
        state4.setEvent(new BucketEvent(6, 6, 6, 6, 100-0));
        chooser.findCalendar(state4);

        EventBucketCalendar actual4 = state4.getCalendar();
        EventBucketCalendar expected2 = new EventBucketCalendar();
        expected2.addUsedValue(tbs[2], 50);
        expected2.addUsedValue(tbs[3], 50);
        expected2.setBucketEvent(new BucketEvent(2,2,3,3,100-0));

        Assert.assertEquals(expected2, actual4);
    }
}
