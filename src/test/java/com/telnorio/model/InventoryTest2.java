/*
 * Checks Inventory over twelve hourly buckets: usable quantity, the earliest bucket that reaches a
 * quantity, redirecting to a destination inventory, collecting child inventories through routes,
 * and proportion-policy ordering after a receipt is cleared. setUp plans twelve activities on
 * inventory1, some receipts linked to later issues. inventory2 and inventory3 start empty and are
 * used only by the destination test.
 */
package com.telnorio.model;

import com.telnorio.model.policy.ProportionPolicy;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class InventoryTest2 {

    /**
     * Receives all twelve planned activities from setUp.
     */
    Inventory inventory1;

    /**
     * Starts empty; in testDestination it is the inventory whose activities get forwarded.
     */
    Inventory inventory2;

    /**
     * Destination target in testDestination; it starts empty.
     */
    Inventory inventory3;

    /**
     * Indexed by bucket: activities[i] sits in buckets[i].
     */
    InventoryActivity[] activities;

    @Before
    public void setUp() throws Exception {

        // Thirteen hourly instants mark out twelve one-hour periods, from 0:00 to 12:00 on one
        // day.
        TimeStamp[] times = new TimeStamp[13];
        times[0] = TimeStamp.parseDateString("2007/1/1 0:00");
        times[1] = TimeStamp.parseDateString("2007/1/1 1:00");
        times[2] = TimeStamp.parseDateString("2007/1/1 2:00");
        times[3] = TimeStamp.parseDateString("2007/1/1 3:00");
        times[4] = TimeStamp.parseDateString("2007/1/1 4:00");
        times[5] = TimeStamp.parseDateString("2007/1/1 5:00");
        times[6] = TimeStamp.parseDateString("2007/1/1 6:00");
        times[7] = TimeStamp.parseDateString("2007/1/1 7:00");
        times[8] = TimeStamp.parseDateString("2007/1/1 8:00");
        times[9] = TimeStamp.parseDateString("2007/1/1 9:00");
        times[10] = TimeStamp.parseDateString("2007/1/1 10:00");
        times[11] = TimeStamp.parseDateString("2007/1/1 11:00");
        times[12] = TimeStamp.parseDateString("2007/1/1 12:00");

        Period[] periods = new Period[12];
        periods[0] = new Period(times[0], times[1]);
        periods[1] = new Period(times[1], times[2]);
        periods[2] = new Period(times[2], times[3]);
        periods[3] = new Period(times[3], times[4]);
        periods[4] = new Period(times[4], times[5]);
        periods[5] = new Period(times[5], times[6]);
        periods[6] = new Period(times[6], times[7]);
        periods[7] = new Period(times[7], times[8]);
        periods[8] = new Period(times[8], times[9]);
        periods[9] = new Period(times[9], times[10]);
        periods[10] = new Period(times[10], times[11]);
        periods[11] = new Period(times[11], times[12]);

        // Each bucket's index equals its position in the array and the position of its period.
        TimeBucket[] buckets = new TimeBucket[] { new TimeBucket(0, periods[0]),
                new TimeBucket(1, periods[1]), new TimeBucket(2, periods[2]),
                new TimeBucket(3, periods[3]), new TimeBucket(4, periods[4]),
                new TimeBucket(5, periods[5]), new TimeBucket(6, periods[6]),
                new TimeBucket(7, periods[7]), new TimeBucket(8, periods[8]),
                new TimeBucket(9, periods[9]), new TimeBucket(10, periods[10]),
                new TimeBucket(11, periods[11]) };

        // Short Item constructor: the id is also the name, price is 0 and weight is 0.
        Item item1 = new Item("Item_01", 0, "Item 01");
        Item item2 = new Item("Item_02", 0, "Item 02");
        Item item3 = new Item("Item_03", 0, "Item 03");

        // Each inventory gets its own calendar object, and all three are built over the same
        // bucket array.
        InOutBucketCalendar calendar1 = new InOutBucketCalendar(buckets, true);
        InOutBucketCalendar calendar2 = new InOutBucketCalendar(buckets, true);
        InOutBucketCalendar calendar3 = new InOutBucketCalendar(buckets, true);

        inventory1 = new Inventory(item1, "Inventory", calendar1);
        inventory2 = new Inventory(item2, "Inventory", calendar2);
        inventory3 = new Inventory(item3, "Inventory", calendar3);

        activities = new InventoryActivity[12];

        // The generator comes from getInstance and the ID key is registered on every setUp; each
        // activity takes the next id from it.
        UIdGeneratorImpl uidGenerator = UIdGeneratorImpl.getInstance();
        uidGenerator.register("InventoryActivityID", "Act", 1);
        // Quantities per bucket are +10, +10, +40, -30, -10, +30, -20, +30, -20, +10, -10, +30;
        // summed in order they give running totals of 10, 20, 60, 30, 20, 50, 30, 60, 40, 50, 40,
        // 70.
        activities[0] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[0],
                10d);
        activities[1] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[1],
                10d);
        activities[2] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[2],
                40d);
        activities[3] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[3],
                -30d);
        // Each link is set from both sides, post on the source and pre on the target, with the
        // same quantity; the 40 received in bucket 2 is split into 30 for bucket 3 and 10 for
        // bucket 4.
        activities[2].addPostActivity(activities[3], 30);
        activities[3].addPreActivity(activities[2], 30);

        activities[4] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[4],
                -10d);
        activities[2].addPostActivity(activities[4], 10);
        activities[4].addPreActivity(activities[2], 10);

        activities[5] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[5],
                30d);
        activities[6] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[6],
                -20d);
        // Each later pair links a receipt to the next bucket's issue for the issue's full amount:
        // 20, 20 and then 10.
        activities[5].addPostActivity(activities[6], 20);
        activities[6].addPreActivity(activities[5], 20);

        activities[7] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[7],
                30d);
        activities[8] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[8],
                -20d);
        activities[7].addPostActivity(activities[8], 20);
        activities[8].addPreActivity(activities[7], 20);

        activities[9] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[9],
                10d);
        activities[10] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[10],
                -10d);
        activities[9].addPostActivity(activities[10], 10);
        activities[10].addPreActivity(activities[9], 10);

        // The last receipt, 30 in bucket 11, has no linked issue.
        activities[11] = new InventoryActivity(uidGenerator
                .getNextUId("InventoryActivityID"), inventory1, buckets[11],
                30d);

        // Activities are added in bucket order, and all twelve go to inventory1 only.
        inventory1.addPlannedActivity(activities[0]);
        inventory1.addPlannedActivity(activities[1]);
        inventory1.addPlannedActivity(activities[2]);
        inventory1.addPlannedActivity(activities[3]);
        inventory1.addPlannedActivity(activities[4]);
        inventory1.addPlannedActivity(activities[5]);
        inventory1.addPlannedActivity(activities[6]);
        inventory1.addPlannedActivity(activities[7]);
        inventory1.addPlannedActivity(activities[8]);
        inventory1.addPlannedActivity(activities[9]);
        inventory1.addPlannedActivity(activities[10]);
        inventory1.addPlannedActivity(activities[11]);
    }

    @After
    public void tearDown() throws Exception {
        // The fields are dropped after each test, and setUp builds the fixture again.
        inventory1 = null;
        inventory2 = null;
        inventory3 = null;

        activities = null;
    }

    @Test
    public void testGetEarliestIndexForQty() throws Exception {

        // Each expected index is the first bucket whose expected usable quantity in
        // testGetUsableQty reaches the asked amount: 30 is first reached at bucket 5, 40 at bucket
        // 7, 50 through 70 only at bucket 11 (70), and 80 never, which gives -1.
        int expectedResults[] = new int[9];
        expectedResults[0] = 0;
        expectedResults[1] = 1;
        expectedResults[2] = 5;
        expectedResults[3] = 7;
        expectedResults[4] = 11;
        expectedResults[5] = 11;
        expectedResults[6] = 11;
        expectedResults[7] = 11;
        expectedResults[8] = -1;

        double[] testQties = new double[9];
        testQties[0] = 10;
        testQties[1] = 20;
        testQties[2] = 30;
        testQties[3] = 40;
        testQties[4] = 50;
        testQties[5] = 60;
        testQties[6] = 70;
        testQties[7] = 70;
        testQties[8] = 80;

        int result = -1;

        result = inventory1.getEarliestIndexForQty(testQties[0]);
        Assert.assertEquals(Integer.valueOf(expectedResults[0]), Integer.valueOf(result));

        result = inventory1.getEarliestIndexForQty(testQties[1]);
        Assert.assertEquals(Integer.valueOf(expectedResults[1]), Integer.valueOf(result));

        result = inventory1.getEarliestIndexForQty(testQties[2]);
        Assert.assertEquals(Integer.valueOf(expectedResults[2]), Integer.valueOf(result));

        result = inventory1.getEarliestIndexForQty(testQties[3]);
        Assert.assertEquals(Integer.valueOf(expectedResults[3]), Integer.valueOf(result));

        result = inventory1.getEarliestIndexForQty(testQties[4]);
        Assert.assertEquals(Integer.valueOf(expectedResults[4]), Integer.valueOf(result));

        result = inventory1.getEarliestIndexForQty(testQties[5]);
        Assert.assertEquals(Integer.valueOf(expectedResults[5]), Integer.valueOf(result));

        result = inventory1.getEarliestIndexForQty(testQties[6]);
        Assert.assertEquals(Integer.valueOf(expectedResults[6]), Integer.valueOf(result));

        result = inventory1.getEarliestIndexForQty(testQties[8]);
        Assert.assertEquals(Integer.valueOf(expectedResults[8]), Integer.valueOf(result));
    }

    @Test
    public void testGetUsableQty() throws Exception {
        // The expected values match the running total minus the part still linked to later issues:
        // bucket 2 has 60 with 40 held for buckets 3 and 4, leaving 20; bucket 3 has 30 with 10
        // still held, leaving 20; bucket 7 has 60 with 20 held, leaving 40.
        double expectedResults[] = new double[12];

        expectedResults[0] = 10;
        expectedResults[1] = 20;
        expectedResults[2] = 20;
        expectedResults[3] = 20;
        expectedResults[4] = 20;
        expectedResults[5] = 30;
        expectedResults[6] = 30;
        expectedResults[7] = 40;
        expectedResults[8] = 40;
        expectedResults[9] = 40;
        expectedResults[10] = 40;
        expectedResults[11] = 70;

        // A delta of 0 requires the doubles to be exactly equal.
        Assert.assertEquals(expectedResults[0], inventory1.getUsableQty(0), 0d);
        Assert.assertEquals(expectedResults[1], inventory1.getUsableQty(1), 0d);
        Assert.assertEquals(expectedResults[2], inventory1.getUsableQty(2), 0d);
        Assert.assertEquals(expectedResults[3], inventory1.getUsableQty(3), 0d);
        Assert.assertEquals(expectedResults[4], inventory1.getUsableQty(4), 0d);
        Assert.assertEquals(expectedResults[5], inventory1.getUsableQty(5), 0d);
        Assert.assertEquals(expectedResults[6], inventory1.getUsableQty(6), 0d);
        Assert.assertEquals(expectedResults[7], inventory1.getUsableQty(7), 0d);
        Assert.assertEquals(expectedResults[8], inventory1.getUsableQty(8), 0d);
        Assert.assertEquals(expectedResults[9], inventory1.getUsableQty(9), 0d);
        Assert
                .assertEquals(expectedResults[10], inventory1.getUsableQty(10),
                        0d);
        Assert
                .assertEquals(expectedResults[11], inventory1.getUsableQty(11),
                        0d);
    }

    @Test
    public void testDestination() throws Exception {

        // The redirect is set before any activity is added, and all four lists are checked empty
        // first.
        inventory2.setDestinationInventory(inventory3);
        Assert.assertEquals(Integer.valueOf(0), Integer
                .valueOf(inventory2.getPlanningActivities().size()));
        Assert.assertEquals(Integer.valueOf(0), Integer
                .valueOf(inventory2.getPlannedActivities().size()));
        Assert.assertEquals(Integer.valueOf(0), Integer
                .valueOf(inventory3.getPlanningActivities().size()));
        Assert.assertEquals(Integer.valueOf(0), Integer
                .valueOf(inventory3.getPlannedActivities().size()));

        // activities[0] and activities[1] were built for inventory1; adding them to inventory2 is
        // expected to forward them to inventory3 and leave inventory2's lists empty.
        inventory2.addPlanningActivity(activities[0]);
        inventory2.addPlannedActivity(activities[1]);

        Assert.assertEquals(Integer.valueOf(0), Integer
                .valueOf(inventory2.getPlanningActivities().size()));
        Assert.assertEquals(Integer.valueOf(0), Integer
                .valueOf(inventory2.getPlannedActivities().size()));
        Assert.assertEquals(Integer.valueOf(1), Integer
                .valueOf(inventory3.getPlanningActivities().size()));
        Assert.assertEquals(Integer.valueOf(1), Integer
                .valueOf(inventory3.getPlannedActivities().size()));

        Assert.assertEquals(activities[0], inventory3.getPlanningActivities()
                .get(0));
        Assert.assertEquals(activities[1], inventory3.getPlannedActivities()
                .get(0));
        // Forwarding is also expected to point the activity's inventory at inventory3.
        Assert.assertEquals(inventory3, ((InventoryActivity) inventory3
                .getPlannedActivities().get(0)).getInventory());
    }

    @Test
    public void testGenChildInventoies() throws Exception {
        // Builds a tree where i1 has routes r1 and r2, r1 leads to i2, and r2 leads through r3 to
        // i3, so i3 sits two routes below i1.
        Route r1 = new Route("r1", "");
        Route r2 = new Route("r2", "");
        Route r3 = new Route("r3", "");

        // Null calendars are passed here; this test adds no activities.
        Inventory i1 = new Inventory(new Item("t1", 0, ""), "", null);
        Inventory i2 = new Inventory(new Item("t2", 0, ""), "", null);
        Inventory i3 = new Inventory(new Item("t3", 0, ""), "", null);

        i1.addChild(r1, 1d);
        i1.addChild(r2, 1d);
        r2.addChild(r3, 1d);
        r1.addChild(i2, 1d);
        r3.addChild(i3, 1d);

        // Both child inventories are expected, in the order their routes were added under i1, and
        // an inventory with no children is expected to give null rather than an empty list.
        List<Inventory> actualResult = i1.getChildInventoies();
        Assert.assertEquals(Integer.valueOf(2), Integer.valueOf(actualResult
                .size()));
        Assert.assertEquals(i2, actualResult.get(0));
        Assert.assertEquals(i3, actualResult.get(1));

        Assert.assertEquals(null, i3.getChildInventoies());
    }

    /**
     * A receipt made by r1 counts for r1 in the proportion policy while it is planned, and
     * clearing it takes exactly that back. r1 targets 60 % and r2 40 %; with nothing counted r1
     * comes first, with only r1 counted r2 does.
     */
    @Test
    public void testProportionPolicyAfterClear() throws Exception {
        Route r1 = new Route("r1", "");
        Route r2 = new Route("r2", "");
        // A new inventory uses inventory1's bucket list through a new calendar, so the receipt
        // below can take bucket 0 from activities[0].
        Inventory inventory = new Inventory(new Item("t1", 0, ""), "",
                new InOutBucketCalendar(inventory1.getPlannedCalendar().getTimeBuckets(), true));
        inventory.addChild(r1, 1d);
        inventory.addChild(r2, 1d);

        ProportionPolicy policy = new ProportionPolicy();
        policy.addAlternate(r1, 60d);
        policy.addAlternate(r2, 40d);
        inventory.setAlternatePolicy(policy);

        // The BOR ties this route activity to r1; making it the receipt's pre-activity for all 10
        // units marks the receipt as made by r1.
        RouteActivity routeActivity = new RouteActivity("RA", new BOR("b1", null, r1, 0), null);
        InventoryActivity receipt = new InventoryActivity("IA", inventory,
                activities[0].getStartTimeBucket(), 10d);
        receipt.addPreActivity(routeActivity, 10d);

        inventory.addPlannedActivity(receipt);
        Assert.assertEquals(Arrays.asList(r2, r1), policy.getAlternates());
        inventory.clear(receipt);
        Assert.assertEquals(Arrays.asList(r1, r2), policy.getAlternates());

        // The second round goes through planning and then confirm, and must give the same order as
        // adding the receipt as planned directly; clearing it again must bring back the starting
        // order, so no count is left behind.
        inventory.addPlanningActivity(receipt);
        inventory.confirm(receipt);
        Assert.assertEquals(Arrays.asList(r2, r1), policy.getAlternates());
        inventory.clear(receipt);
        Assert.assertEquals(Arrays.asList(r1, r2), policy.getAlternates());
    }
}
