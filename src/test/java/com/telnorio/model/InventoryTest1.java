/*
 * Exercises Inventory through a shared fixture and several standalone cases. setUp builds seven
 * one-day time buckets, three items and four activities. It then builds seven inventories, each
 * differing from the first in one respect, so testEqualsObject can check that equality notices
 * each difference. The other tests each build a fresh Inventory to check available quantity per
 * bucket, adding, ordering and removing shop orders, and the material type fallback. tearDown
 * clears the static fixture after every test in the class has run.
 */
package com.telnorio.model;

import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class InventoryTest1 {
    static Inventory[] inventories;
    static TimeBucket[] tbs;
    
    @BeforeClass
    public static void setUp() throws Exception {
    	// Eight midnight timestamps on consecutive days bound seven one-day periods, so tbs[0]
    	// covers Jan 1 to Jan 2 and tbs[i] carries index i.
    	TimeStamp[] times = new TimeStamp[8];
    	times[0] = TimeStamp.parseDateString("2007/1/1 0:00");
    	times[1] = TimeStamp.parseDateString("2007/1/2 0:00");
    	times[2] = TimeStamp.parseDateString("2007/1/3 0:00");
    	times[3] = TimeStamp.parseDateString("2007/1/4 0:00");
    	times[4] = TimeStamp.parseDateString("2007/1/5 0:00");
    	times[5] = TimeStamp.parseDateString("2007/1/6 0:00");
    	times[6] = TimeStamp.parseDateString("2007/1/7 0:00");
    	times[7] = TimeStamp.parseDateString("2007/1/8 0:00");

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

    	Item[] items = new Item[3];
        // items[0] and items[1] are built from identical arguments, so inventories[0] and
        // inventories[1] can only be equal if Item compares by these values rather than by
        // identity.
        items[0] = new Item("Item_01", 0, "Item 01");;
        items[1] = new Item("Item_01", 0, "Item 01");;
        items[2] = new Item("Item_02", 0, "Item 02");;        
                
        InventoryActivity[] activity = new InventoryActivity[4];
        UIdGeneratorImpl uidGenerator = UIdGeneratorImpl.getInstance();
        uidGenerator.register("InventoryActivityID", "Act", 1);
        // The activities get a null inventory, so no activity is tied to one node, and the same
        // instances are added to several inventories below.
        activity[0] = new InventoryActivity(uidGenerator.getNextUId("InventoryActivityID"), null, tbs[0], 100);
        // For inventories[0] to equal inventories[1], activity[1] (id from peekNextUId) and
        // activity[2] (id from the following getNextUId) must compare equal; they already share
        // tbs[1] and quantity 200.
        activity[1] = new InventoryActivity(uidGenerator.peekNextUId("InventoryActivityID"), null, tbs[1], 200);
        activity[2] = new InventoryActivity(uidGenerator.getNextUId("InventoryActivityID"), null, tbs[1], 200);
        // activity[3] keeps activity[0]'s quantity of 100 but sits in tbs[2], which gives
        // inventories[5] a different planning activity.
        activity[3] = new InventoryActivity(uidGenerator.getNextUId("InventoryActivityID"), null, tbs[2], 100);
        
        TimeBucket[] buckets0 = new TimeBucket[2];
        buckets0[0] = tbs[0];
        buckets0[1] = tbs[1];
        TimeBucket[] buckets1 = new TimeBucket[2];
        buckets1[0] = tbs[0];
        buckets1[1] = tbs[1];
        TimeBucket[] buckets2 = new TimeBucket[2];
        // buckets2 reuses indexes 0 and 1 but moves each period one day later, so inventories[6]
        // differs from inventories[0] only in bucket dates.
        buckets2[0] = new TimeBucket(0, periods[1]);
        buckets2[1] = new TimeBucket(1, periods[2]);
                
        InOutBucketCalendar cal = null;
        inventories = new Inventory[7];

        cal = new InOutBucketCalendar(buckets0, true);  // INV - Normal Case
        inventories[0] = new Inventory(items[0], "Inventory", cal);
        inventories[0].addPlannedActivity(activity[0]);
        inventories[0].addPlannedActivity(activity[1]);
        inventories[0].addPlanningActivity(activity[0]);
        inventories[0].addPlanningActivity(activity[1]);
        
        // buckets1 is a separate array holding the same bucket objects as buckets0, so the two
        // calendars differ in identity but not in content.
        cal = new InOutBucketCalendar(buckets1, true);  // INV - expected to equal inventories[0]
        inventories[1] = new Inventory(items[1], "Inventory", cal);
        inventories[1].addPlannedActivity(activity[0]);
        inventories[1].addPlannedActivity(activity[2]);
        inventories[1].addPlanningActivity(activity[0]);
        inventories[1].addPlanningActivity(activity[2]);

        
        cal = new InOutBucketCalendar(buckets0, true);  // Diff
        inventories[2] = new Inventory(items[0], "Diff", cal);
        inventories[2].addPlannedActivity(activity[0]);
        inventories[2].addPlannedActivity(activity[1]);
        inventories[2].addPlanningActivity(activity[0]);
        inventories[2].addPlanningActivity(activity[1]);
       
        cal = new InOutBucketCalendar(buckets0, true);  // Diff ITEM NO
        inventories[3] = new Inventory(items[2], "Inventory", cal);
        inventories[3].addPlannedActivity(activity[0]);
        inventories[3].addPlannedActivity(activity[1]);
        inventories[3].addPlanningActivity(activity[0]);
        inventories[3].addPlanningActivity(activity[1]);

        
        cal = new InOutBucketCalendar(buckets0, true);  // Diff activity size
        inventories[4] = new Inventory(items[0], "Inventory", cal);
        // One planned activity instead of two, while the planning activities match inventories[0].
        inventories[4].addPlannedActivity(activity[0]);
        inventories[4].addPlanningActivity(activity[0]);
        inventories[4].addPlanningActivity(activity[1]);

        
        cal = new InOutBucketCalendar(buckets0, true);  // Diff activity id
        inventories[5] = new Inventory(items[0], "Inventory", cal);
        inventories[5].addPlannedActivity(activity[0]);
        inventories[5].addPlannedActivity(activity[1]);
        inventories[5].addPlanningActivity(activity[0]);
        inventories[5].addPlanningActivity(activity[3]);

        
        cal = new InOutBucketCalendar(buckets2, true);  // Diff Calendar
        inventories[6] = new Inventory(items[0], "Inventory", cal);
        inventories[6].addPlannedActivity(activity[0]);
        inventories[6].addPlannedActivity(activity[1]);
        inventories[6].addPlanningActivity(activity[0]);
        inventories[6].addPlanningActivity(activity[1]);

    }
    
    @AfterClass
    public static void tearDown() throws Exception {
    	// The static fields are nulled after all tests, so the fixture is not held past this
    	// class.
    	inventories = null;
    	tbs = null;
    }
    
    @Test
    public void testEqualsObject() throws Exception {
        // inventories[0] must equal inventories[1] even though their items, calendars and second
        // activity are built separately. Each assertFalse below pairs inventories[0] with an
        // inventory that differs in one respect: name, item number, planned activity count,
        // planning activity or bucket dates.
        Assert.assertEquals(inventories[0], inventories[1]);
        Assert.assertFalse(inventories[0].equals(inventories[2]));
        Assert.assertFalse(inventories[0].equals(inventories[3]));
        Assert.assertFalse(inventories[0].equals(inventories[4]));
        Assert.assertFalse(inventories[0].equals(inventories[5]));
        Assert.assertFalse(inventories[0].equals(inventories[6]));
    }    
    
    @Test
    public void testAddActivity() throws Exception {
    	TimeBucket[] buckets = new TimeBucket[3];
    	buckets[0] = tbs[0];
    	buckets[1] = tbs[1];
    	buckets[2] = tbs[2];
    	
    	// Calendar totals are 100 in and 100 out, and the activities +50, -20 and -30 sum to zero;
    	// the asserted 100, 60 and 0 check how Inventory combines the calendar flows with the
    	// activities bucket by bucket.
    	double[] inputs = new double[] { 100, 0, 0, };
    	double[] outputs = new double[] { 50, 0, 50 };
    	
    	InOutBucketCalendar cal = new InOutBucketCalendar(buckets, inputs, outputs, true);
    	Inventory inventory = new Inventory(new Item("item", 0, ""), "", cal);
    	
    	InventoryActivity act1 = new InventoryActivity("id1", null, tbs[0], +50);
    	InventoryActivity act2 = new InventoryActivity("id2", null, tbs[1], -20);
    	InventoryActivity act3 = new InventoryActivity("id3", null, tbs[2], -30);
    	
    	// Each activity is added both as planned and as planning, the same pattern the fixture
    	// uses.
    	inventory.addPlannedActivity(act1);
    	inventory.addPlannedActivity(act2);
    	inventory.addPlannedActivity(act3);
    	
    	inventory.addPlanningActivity(act1);
    	inventory.addPlanningActivity(act2);
    	inventory.addPlanningActivity(act3);
    	
    	Assert.assertEquals(100, inventory.getAvailableQty(tbs[0]), 0);
    	Assert.assertEquals( 60, inventory.getAvailableQty(tbs[1]), 0);
    	Assert.assertEquals(  0, inventory.getAvailableQty(tbs[2]), 0);
    }
    
    @Test
    public void testHasShopOrder() {
    	// A null calendar is enough for the shop order and material type tests, which never use
    	// buckets.
    	Inventory inventory = new Inventory(new Item("INV", 0, ""), "", null);
    	Assert.assertFalse(inventory.hasShopOrder());
    	
    	inventory.addShopOrder("SO_01", 2, 100, 100);
    	Assert.assertTrue(inventory.hasShopOrder());
    }
    
    @Test
    public void testGetShopOrders() {
    	Inventory inventory = new Inventory(new Item("INV", 0, ""), "", null);
    	
    	inventory.addShopOrder("SO_02", 2, 100, 500);
    	inventory.addShopOrder("SO_01", 4, 100, 500);
    	inventory.addShopOrder("SO_04", 4, 100, 100);
    	inventory.addShopOrder("SO_03", 2, 100, 100);
    	
    	// The expected order groups by the second argument, ascending (2 before 4). Within each
    	// group it matches both insertion order and the fourth argument descending, so this test
    	// does not tell those two rules apart.
    	List<Object[]> expected = new ArrayList<Object[]>();
    	// Arrays.equals compares elements with equals, so each stored field must have the same
    	// boxed type (String, Integer, Double, Integer); a Double 500 would not match an Integer
    	// 500.
    	expected.add(new Object[]{ "SO_02", new Integer(2), new Double(100), new Integer(500) });
    	expected.add(new Object[]{ "SO_03", new Integer(2), new Double(100), new Integer(100) });
    	expected.add(new Object[]{ "SO_01", new Integer(4), new Double(100), new Integer(500) });
    	expected.add(new Object[]{ "SO_04", new Integer(4), new Double(100), new Integer(100) });
    	
    	List<Object[]> actual = inventory.getShopOrders();
    	Assert.assertTrue(Arrays.equals(expected.get(0), actual.get(0)));
    	Assert.assertTrue(Arrays.equals(expected.get(1), actual.get(1)));
    	Assert.assertTrue(Arrays.equals(expected.get(2), actual.get(2)));
    	Assert.assertTrue(Arrays.equals(expected.get(3), actual.get(3)));
    }
    
    @Test
    public void testRemoveShopOrder() {
    	Inventory inventory = new Inventory(new Item("INV", 0, ""), "", null);
    	
    	inventory.addShopOrder("SO_02", 2, 100, 500);
    	Assert.assertTrue(inventory.hasShopOrder());
    	
    	// Removing the only order must make hasShopOrder false again, and getShopOrderSize then
    	// counts only the two later additions.
    	inventory.removeShopOrder("SO_02");
    	Assert.assertFalse(inventory.hasShopOrder());
    	
    	inventory.addShopOrder("SO_04", 4, 100, 100);    	
    	inventory.addShopOrder("SO_03", 2, 100, 100);
    	Assert.assertEquals(Integer.valueOf(2), Integer.valueOf(inventory.getShopOrderSize()));
    	
    	inventory.removeShopOrder("SO_03");    	
    	Assert.assertEquals(Integer.valueOf(1), Integer.valueOf(inventory.getShopOrderSize()));
    }
    
    @Test
    public void testRemoveShopOrders() {
    	Inventory inventory = new Inventory(new Item("INV", 0, ""), "", null);
    	
    	inventory.addShopOrder("SO_02", 2, 100, 500);
    	inventory.addShopOrder("SO_01", 4, 100, 500);
    	inventory.addShopOrder("SO_04", 4, 100, 100);
    	inventory.addShopOrder("SO_03", 2, 100, 100);
    	Assert.assertEquals(Integer.valueOf(4), Integer.valueOf(inventory.getShopOrderSize()));
    	
    	List<String> sos = new ArrayList<String>();
    	sos.add("SO_02");
    	sos.add("SO_03");
    	
    	// Removing two of the four ids by list must leave 2, here SO_01 and SO_04.
    	inventory.removeShopOrders(sos);
    	Assert.assertEquals(Integer.valueOf(2), Integer.valueOf(inventory.getShopOrderSize()));
    }
    
    @Test
    public void testMaterialType() {
    	Inventory inventory = new Inventory(new Item("INV", 0, ""), "", null);
    	// With no material type set, the argument comes back as the fallback.
    	Assert.assertEquals(PlanType.Material.FM, inventory.getMaterialType(PlanType.Material.FM));
    	
    	inventory.setMaterialType("IM");
    	// Once the type is set to "IM", the stored type wins over the CM fallback.
    	Assert.assertEquals(PlanType.Material.IM, inventory.getMaterialType(PlanType.Material.CM));
    	
    	inventory.setMaterialType("TEST");
    	// An unrecognized string must neither throw nor keep the earlier IM; the CM fallback is
    	// returned instead.
    	Assert.assertEquals(PlanType.Material.CM, inventory.getMaterialType(PlanType.Material.CM));
    }

}
