package com.telnorio.model;

import com.telnorio.model.policy.AlternatePolicyType;
import com.telnorio.model.policy.ProportionPolicy;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.PartialInOutBucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Inventory
 */
public final class Inventory extends BOMNode implements Regionable {
    /** Item */
    private Item item;

    /** Stage */
    private Stage stage;
    
    /** Minimum quantity in inventory */
    private double minOnHand;
	
    /** Maximum quantity in inventory */
    private double maxOnHand;

	/**
	 * Maps a bucket index to {min, max}. It is created on the first override and is null until
	 * then.
	 */
	private Map<Integer, double[]> overridenSafetyStocks;
	
	/**
	 * Orders by level ascending, then by tbIndex descending. The casts expect Integer at positions
	 * 1 and 3; other types throw ClassCastException.
	 */
	static class DescendingShpoOrderComparator implements Comparator<Object[]> {
        /**
         * 
         * 'Shop Order' is Object array and order thereof is
         *      ShopOrderId(String), Level(int), Qty(double), Index(int)
         */
        @Override
        public int compare(Object[] o1, Object[] o2) {
            int level1 = (Integer) o1[1];
            int level2 = (Integer) o2[1];
            
            int result = (level1 < level2) ? -1 : ((level1 == level2) ? 0 : 1);
            if (result != 0) return result;
            
            int tb1 = (Integer) o1[3];
            int tb2 = (Integer) o2[3];
            result = (tb1 < tb2) ? 1 : ((tb1 == tb2) ? 0 : -1);
            
            return result; 
        }   
    }

    /** Nominal inventory activities */
    private List<InventoryActivity> plannedActivities = new ArrayList<InventoryActivity>();

    /** Flag indicating whether or not Nominal activities list should be sorted before use. */
    private boolean isPlannedActivitiesUnsorted;

    /** Planning inventory activities */
    private List<InventoryActivity> planningActivities = new ArrayList<InventoryActivity>();

    /** Flag indicating whether or not Planning activities list should be sorted before use. */
    private boolean isPlanningActivitiesUnsorted;
    
    /** Calendar for quantity */
    private InOutBucketCalendar plannedCalendar;
	
	/** Planning activity calendar */
    private PartialInOutBucketCalendar planningCalendar;
    
    /** Alternate materials */
    private AlternateMaterialGroup alternateMaterials;
    
    /** Material type */
    private PlanType.Material materialType;

	/** Destination inventory */
	private Inventory destinationInventory;
	
    /** List of shop orders */
    private List<Object[]> shopOrders;
    
    /** subInventory optional attribute */
    private boolean isSub;
    
    public Inventory(Item item, String description, InOutBucketCalendar plannedCalendar) {
        this(item, 0, 0, description, plannedCalendar, false);
    }
    
    public Inventory(Item item, double minOnHand, double maxOnHand, String description,
                     InOutBucketCalendar nominalCalendar, boolean isSub) {
    	this(item, minOnHand, maxOnHand, description, nominalCalendar, isSub, 0);
    }

    public Inventory(Item item, double minOnHand, double maxOnHand, String description,
                     InOutBucketCalendar nominalCalendar, boolean isSub, double cost) {
        // item must be non-null, because getId is called on it before any other check.
        super(item.getId(), item, cost, description);
        this.item = item;
        // Only the defaults are clamped. With min 10 and max 5, max becomes 10. Per-bucket
        // overrides from setSafetyStockQty are stored unclamped.
        setDefaultSafetyStock(minOnHand, maxOnHand);

        this.plannedCalendar = nominalCalendar;
		this.planningCalendar = new PartialInOutBucketCalendar();
        this.isSub = isSub;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public BOMNodeType getType() {
        return BOMNodeType.INVENTORY;
    }
    
    public ItemType getItemType() {
        return this.item == null ? ItemType.ITEM : this.item.getType();
    }

    public Stage getStage() {
        return stage;
    }
    
    public boolean hasStage() {
        return (stage != null) ? true : false;
    }

    /**
     * A null stage is ignored and the previous stage is kept. A non-null stage also registers this
     * inventory with it.
     */
    void setStage(Stage stage) {
        if (stage != null) {
            this.stage = stage;
            this.stage.addInventory(this);
        }
    }

    void setSubInventory(boolean newValue) {
        isSub = newValue;
    }
    
    public boolean isSubInventory() {
        return isSub;
    }

    public InOutBucketCalendar getPlannedCalendar() {
        return this.plannedCalendar;
    }

    public double getDefaultMinOnHand() {
        return minOnHand;
    }

    public double getDefaultMaxOnHand() {
        return maxOnHand;
    }

	public boolean hasAlternateMaterials() {
		return (alternateMaterials != null);
	}

    void setAlternateMaterials(AlternateMaterialGroup alternateMaterials) {
        this.alternateMaterials = alternateMaterials;
    }

    public List<Inventory> getAlternateMaterials() {
        return hasAlternateMaterials() ? alternateMaterials.getAlternateMaterials() : null;
    }

    public void setDefaultSafetyStock(double min, double max) {
        this.minOnHand = min;
		this.maxOnHand = max;

		if(maxOnHand < minOnHand) this.maxOnHand = minOnHand;
    }
    
    /**
     * @return true if this inventory has safety stock
     */
    public boolean hasSafetyStock() {
    	return (minOnHand > 0) || (maxOnHand > 0) || (overridenSafetyStocks != null && !overridenSafetyStocks.isEmpty());
    }
    
    public void setSafetyStockQty(int bucketIndex, double min, double max) {
    	if(overridenSafetyStocks == null) overridenSafetyStocks = new HashMap<Integer, double[]>();
    	
    	overridenSafetyStocks.put(bucketIndex, new double[] { min, max });
    }

    /**
     * An override replaces the default for that bucket only; every other bucket falls back to the
     * default.
     */
    public double getMinOnHand(int bucketIndex) {
    	double minOnHand = getDefaultMinOnHand();
    	if(overridenSafetyStocks != null && overridenSafetyStocks.containsKey(bucketIndex)) {
    		double[] values = overridenSafetyStocks.get(bucketIndex);
    		minOnHand = values[0];
    	}
    	return minOnHand;
    }

    public double getMaxOnHand(int bucketIndex) {
    	double maxOnHand = getDefaultMaxOnHand();
    	if(overridenSafetyStocks != null && overridenSafetyStocks.containsKey(bucketIndex)) {
    		double[] values = overridenSafetyStocks.get(bucketIndex);
    		maxOnHand = values[1];
    	}
    	return maxOnHand;
    }

    /**
     * Returns true if there are alternate routes to produce this node's material.
     * 
     * @return true if there are alternate routes, otherwise false.
     */
    public boolean hasAlternateRoutes() {
        return hasSplitChildren();
    }

    /**
     * Set material type 
     * @param type 
     */
    void setMaterialType(String type) {
        // Any string that names no constant, and also null, leaves materialType null, so
        // getMaterialType returns the caller's default.
        try {
            this.materialType = PlanType.Material.valueOf(type);
        }
        catch (Exception e) {
            this.materialType = null;
        }
    }
    
    /**
     * Get material type.  
     * @param defaultType
     * @return material type of node otherwise passed default type
     */
    public PlanType.Material getMaterialType(PlanType.Material defaultType) {
        return (materialType == null) ? defaultType : materialType;
    }

	boolean hasDestination() {
		return (destinationInventory != null);
	}
	
	Inventory getDestinationInventory() {
		return destinationInventory;
	}
	
	void setDestinationInventory(Inventory destinationInventory) {
		this.destinationInventory = destinationInventory;
	}
	
    /**
     * Returns available quantity for heuristic.
     * 
     * @return quantity
     */
    public double getUsableQty() {
        // Adds signed quantities, so demands (negative) reduce the result.
        double availableQty = 0;

        // Add quantities from nominal flow and planning
        for (InventoryActivity act : getPlannedActivities()) {
            availableQty += act.getQuantity();
        }

        for (InventoryActivity act : getPlanningActivities()) {
            availableQty += act.getQuantity();
        }

        return availableQty;
    }
    
    /**
     * Returns usable quantity for heuristic by post pegging information. 
     * 
     * @param tbIndex
     * @return usable quantity
     */
    public double getUsableQty(int tbIndex) {
        // The loop stops at the first activity ending after tbIndex, so it relies on the sorted
        // lists being ordered by end bucket. Only positive quantities count, each reduced by its
        // post-pegged quantity.
        double availableQty = 0;
        
        // Add quantities from nominal flow and planning
        
        for (InventoryActivity act : getPlannedActivities()) {
            if(act.getEndTimeBucket().getIndex() > tbIndex) break;

            if (act.getQuantity() > 0)
                availableQty += act.getQuantity() - act.getTotalPostPeggedQty();
            
        }

        for (InventoryActivity act : getPlanningActivities()) {
            if(act.getEndTimeBucket().getIndex() > tbIndex) break;

            if (act.getQuantity() > 0)
                availableQty += act.getQuantity() - act.getTotalPostPeggedQty();
        }
        
        return availableQty;
    }
    
    /**
     * Returns available quantity up to specified time bucket for heuristic.
     * 
     * @param tbIdx time bucket index
     * @return quantity
     */
    public double getAvailableQty(int tbIdx) {
    	// Unlike getUsableQty(int), this scans every activity and includes negative quantities.
    	double availableQty = 0;
    	
        // Add quantities from nominal flow and planning
        for(InventoryActivity act : getPlannedActivities()) {
            if(act.getEndTimeBucket().getIndex() <= tbIdx) {
                availableQty += act.getQuantity();
            }
        }
        
        for(InventoryActivity act : getPlanningActivities()) {
            if(act.getEndTimeBucket().getIndex() <= tbIdx)
                availableQty += act.getQuantity();
        }
        
        return availableQty;
    }

    /**
     * Returns available quantity for heuristic
     * 
     * @param tb time bucket
     * @return quantity
     */
    public double getAvailableQty(TimeBucket tb) {
        return getAvailableQty(tb.getIndex());
    }

	/**
	 * This method returns total demand quantity
	 */
	public double getTotalDemand() {
		// The result is zero or negative. For example, activities of -5 and -3 give -8.
		double totalDemand  = 0;
        for(InventoryActivity act : getPlannedActivities()) {
            double currentQty = act.getQuantity();
            if(currentQty < 0) totalDemand  += act.getQuantity();
        }
        
        for(InventoryActivity act : getPlanningActivities()) {
            double currentQty = act.getQuantity();
            if(currentQty < 0) totalDemand  += act.getQuantity();
        }
		return totalDemand;
	}
	
	/**
	 * This method returns total supply quantity
	 */
	public double getTotalSupply() {
		double totalSupply  = 0;
        for(InventoryActivity act : getPlannedActivities()) {
            double currentQty = act.getQuantity();
            if(currentQty > 0) totalSupply  += act.getQuantity();
        }
        
        for(InventoryActivity act : getPlanningActivities()) {
            double currentQty = act.getQuantity();
            if(currentQty > 0) totalSupply  += act.getQuantity();
        }
        
		return totalSupply;
	}

    /**
     * Return the time bucket index of earliest quantity for heuristic
     * 
     * @param requestQty required quantity
     * @return time bucket index
     */
    public int getEarliestIndexForQty(double requestQty) {
        // Returns the first bucket where the running net quantity, less requestQty, stays at or
        // above zero through every later bucket. It returns -1 if no bucket qualifies. With nets
        // +10, -2 and request 7: bucket 0 leaves 3, then 1, so 0 is returned. With nets +10, -4: 3
        // drops to -1, and no later bucket reaches 7, so -1.
        TimeBucket[] buckets = plannedCalendar.getTimeBuckets();
        double currentQty = 0;
        int curIndex = 0;

        for (curIndex = 0; curIndex < buckets.length; curIndex++) {
            currentQty += plannedCalendar.getNetQty(curIndex);
            currentQty += planningCalendar.getNetQty(buckets[curIndex]);  // added planning flow
            double afterRequestQty = currentQty - requestQty;
            if (afterRequestQty < 0) {
                continue;
            }
            else {
                // check next bucket demand
                for (int postIndex = (curIndex + 1); postIndex < buckets.length; postIndex++) {
                    afterRequestQty += plannedCalendar.getNetQty(postIndex);
                    afterRequestQty += planningCalendar.getNetQty(buckets[postIndex]);
                    if (afterRequestQty < 0)
                        break;
                }
                if (afterRequestQty < 0) {
                    continue;
                }
                else
                    return curIndex;
            }
        }

        return -1;
    }

    /**
     * Add planned activity
     * 
     * @param act
     */
    public void addPlannedActivity(AbstractActivity act) {
		// The activity moves to the destination and is re-owned by it. Chains are followed
		// recursively, so destinations must not form a cycle.
		if(hasDestination()) {			//redirect to destinationInventory
			act.setBOMNode(getDestinationInventory());
			getDestinationInventory().addPlannedActivity(act);
		}
		else {
	        // Quantities are booked at the start bucket. Positive quantities go in as input;
	        // negative ones go out as a positive output amount. A zero quantity is listed but
	        // touches no calendar. Non-InventoryActivity arguments throw ClassCastException.
	        isPlannedActivitiesUnsorted = true;
	
	        plannedActivities.add((InventoryActivity) act);
	
	        TimeBucket tb = act.getStartTimeBucket();
	        double qty = act.getQuantity();
	
	        if (NumberUtil.isPositive(qty)) {
	            plannedCalendar.addInputQty(tb, qty);
	            updateAlternatePolicyValue(act, true);
	        }
	        else if (NumberUtil.isNegative(qty)) {
	            plannedCalendar.addOutputQty(tb, -qty);
	        }
		}
    }
    
    /**
     * Return planned activities
     * 
     * @return List of nominal activities
     */
    public List<InventoryActivity> getPlannedActivities() {
        if(isPlannedActivitiesUnsorted) {
            Collections.sort(this.plannedActivities);
            isPlannedActivitiesUnsorted = false;
        }
        return Collections.unmodifiableList(plannedActivities);
    }
    
    /**
     * whether the activity is planned or not
     * 
     * @param act
     * @return true
     */
    public boolean isPlannedActivity(InventoryActivity act) {
        return plannedActivities.contains(act);
    }

    /**
     * Add planning activity
     * 
     * @param act
     */
    public void addPlanningActivity(InventoryActivity act) {
    	if(hasDestination()) {
    		act.setBOMNode(getDestinationInventory());
    		getDestinationInventory().addPlanningActivity(act);
    	}
    	else {
	        this.isPlanningActivitiesUnsorted = true;
	        planningActivities.add(act);
	
	        TimeBucket tb = act.getStartTimeBucket();
	        double qty = act.getQuantity();
	
	        if (NumberUtil.isPositive(qty)) {
	            planningCalendar.addInputQty(tb, qty);
	            updateAlternatePolicyValue(act, true);
	        }
	        else if (NumberUtil.isNegative(qty)) {
	            planningCalendar.addOutputQty(tb, -qty);
	        }
    	}
    }

    /**
     * Return planning activities
     * 
     * @return List of planning activities
     */
    public List<InventoryActivity> getPlanningActivities() {
        if(this.isPlanningActivitiesUnsorted) {
            Collections.sort(this.planningActivities);
            this.isPlanningActivitiesUnsorted = false;
        }
        // Returns the backing list, not a read-only view. Changes made through it update neither
        // planningCalendar nor the sort flag.
        return this.planningActivities;
    }

    /**
     * whether the activity is planning or not
     * 
     * @param act
     * @return true
     */
    public boolean isPlanningActivity(InventoryActivity act) {
        return planningActivities.contains(act);
    }


    /**
     * Clear planned or planning activity
     * 
     * @param activity activity to clear.
     */
    @Override
    public void clear(AbstractActivity activity) {
        // Stock activities are never removed. Removal keeps the remaining order, so no sort flag
        // is set. An activity found in the planned list is not also looked for in the planning
        // list.
        if(activity.getActivityType().isStock()) return;
        
        boolean isRemoved = plannedActivities.remove(activity);
        if (isRemoved) {
            TimeBucket tb = activity.getStartTimeBucket();
            double qty = activity.getQuantity();

            if (NumberUtil.isPositive(qty)) {
                // Reverses the booking by adding the negated amounts: +qty is undone with -qty,
                // and the output of -qty is undone with qty, which is negative.
                plannedCalendar.addInputQty(tb, -qty);
                updateAlternatePolicyValue(activity, false);
            }
            else if (NumberUtil.isNegative(qty)) {
                plannedCalendar.addOutputQty(tb, qty);
            }
            
            return;
        }
        
        isRemoved = planningActivities.remove(activity);
        if (isRemoved) {
            TimeBucket tb = activity.getStartTimeBucket();
            double qty = activity.getQuantity();

            if (NumberUtil.isPositive(qty)) {
                planningCalendar.addInputQty(tb, -qty);
                updateAlternatePolicyValue(activity, false);
            }
            else if (NumberUtil.isNegative(qty)) {
                planningCalendar.addOutputQty(tb, qty);
            }
            
            return;
        }
    }
    
    /**
     * Confirm an activity in planning to planned.
     *  
     * @param activity
     */
    @Override
    public void confirm(AbstractActivity activity) {
    	// Moves an activity from planning to planned. The planning calendar is reversed, then
    	// addPlannedActivity books the activity again, possibly on the destination. The proportion
    	// policy is taken back with the planning calendar and counted again there.
    	if(planningActivities.contains(activity)) {
	        if(planningActivities.remove(activity)) {
	            TimeBucket tb = activity.getStartTimeBucket();
	            double qty = activity.getQuantity();
	            
	            if(NumberUtil.isPositive(qty)) {
	                planningCalendar.addInputQty(tb, -qty);
	                updateAlternatePolicyValue(activity, false);
	            }
	            else if(NumberUtil.isNegative(qty)) {
	                planningCalendar.addOutputQty(tb, qty);
	            }
	        }
	        addPlannedActivity(activity);
	        isPlannedActivitiesUnsorted = true;
    	}
    }
    
    /**
     * Updates proportion policy for alternate routes.
     *
     * @param act inventory activity.
     * @param isAdd flag indicating whether the prod qty is to be subtracted or added.
     */
    private void updateAlternatePolicyValue(AbstractActivity act, boolean isAdd) {
    	// Every pre-activity is cast to RouteActivity; any other type throws ClassCastException.
    	if(!act.getActivityType().isStock()) {
	        if(NumberUtil.isPositive(act.getQuantity()) && hasAlternateRoutes() && getAlternatePolicy() != null &&
	           getAlternatePolicy().getType() == AlternatePolicyType.PROPORTION) {
	            
	            ProportionPolicy pPolicy = ((ProportionPolicy) getAlternatePolicy());
	            for(Iterator<AbstractActivity> it = act.getPreActivities().iterator(); it.hasNext();) {
	                RouteActivity rAct = (RouteActivity) it.next();
                    
	                pPolicy.updateQties(rAct.getRoute(), isAdd ? act.getQuantity() : -act.getQuantity());
	            }
	        }
    	}
    }

    /**
     * @inheritDoc
     */
    @Override
    public double getParentRate(BOMNode parent) {
    	// PRODUCT items always have rate 1. If parent is not a direct parent, the rate comes from
    	// the first alternate material that lists it. Otherwise foundIdx, possibly -1, is passed
    	// on.
    	if(getItemType() == ItemType.PRODUCT) return 1;
    	
    	int foundIdx = (this.parents == null) ? -1 : this.parents.indexOf(parent);
    	
        // Check alternates in case parent is alternate parent.
        if (foundIdx == -1 && hasAlternateMaterials()) {
            for (Inventory alterInven : this.getAlternateMaterials()) {
                foundIdx = (alterInven.parents == null) ? -1 : alterInven.parents.indexOf(parent);
                if (foundIdx != -1) {
                    return alterInven.getParentRate(foundIdx);
                }
            }
        }
        
        return getParentRate(foundIdx);
    }
	
	/**
	 * Stock this inventory shop-orders.
	 * 
	 * @param shopOrderId
	 * @param level
	 * @param renderQty
	 * @param tbIndex
	 */
	public void addShopOrder(String shopOrderId, int level, double renderQty, int tbIndex) {
		if(shopOrders == null) shopOrders = new ArrayList<Object[]>();
		
		// The layout must match DescendingShpoOrderComparator: String id, Integer level, Double
		// quantity, Integer bucket index, all autoboxed.
		shopOrders.add(new Object[] { 
								shopOrderId,
								level,
								renderQty,
								tbIndex });
	}

    /**
     * @return true if this inventory migh have shop orders.
     */
    public boolean hasShopOrder() {
    	return (shopOrders == null) ? false : !shopOrders.isEmpty();
    }

    /**
     * @return list of Object[] with index 0:shopOrderId & 1:level & 2:remainQty & 3:tbIndex
     */
    public List<Object[]> getShopOrders() {
    	// Returns null if no shop order was ever added. Otherwise the live list is sorted in place
    	// on every call and returned.
    	if (shopOrders == null) return null; 
		Collections.sort(shopOrders, new DescendingShpoOrderComparator());
		return shopOrders;
	}

    /**
     * Removes shop-order information.
     * 
     * @param shopOrderId
     */
    public void removeShopOrder(String shopOrderId) {
    	if(shopOrders == null) return;
    	for(Iterator<Object[]> it = shopOrders.iterator(); it.hasNext();) {
    		Object[] values = it.next();
    		String anotherId = (String) values[0];
    		// Only the first entry with a matching id is removed.
    		if(anotherId.equals(shopOrderId)) {
    			it.remove();
    			break;
    		}
    	}
    }
    
    /**
     * Remove shop order ids list
     * 
     * @param shpoOrderIds
     */
    public void removeShopOrders(List<String> shpoOrderIds) {
    	if(shpoOrderIds == null) return;
    	for(String shpoOrderId : shpoOrderIds) {
    		removeShopOrder(shpoOrderId);
    	}
    }
    
    /**
     * @return size of shop orders
     */
    public int getShopOrderSize() {
    	return (this.shopOrders == null) ? 0 : this.shopOrders.size();
    }
    
    /**
     * @return last planned stock index
     */
    public int getLastStockIndex() {
    	// Returns the end bucket of the latest stock activity in sorted order. It returns 0 when
    	// there is none, which cannot be told apart from a stock at bucket 0.
    	int lastIdx = 0;
    	
		List<InventoryActivity> plannedActs = getPlannedActivities();
		for(int i = plannedActs.size() - 1; i >= 0; i--) {
			InventoryActivity act = plannedActs.get(i);
			if(act.getActivityType().isStock()) {
				lastIdx = act.getEndTimeBucket().getIndex();
				break;
			}
		}
		
		return lastIdx;
    }
    
    /**
     * calculate usable stock quantity
     * 
     * @param tbIndex
     * @return total stocked quantity
     */
    public double getUsableStockQty(int tbIndex) {
        // Like getUsableQty(int), this stops at the first activity ending after tbIndex, and
        // counts only stock activities net of their post-pegged quantity.
        double availableQty = 0;
        
        for(InventoryActivity act : getPlannedActivities()) {
            if(act.getEndTimeBucket().getIndex() > tbIndex) break;
            
            if(act.getActivityType().isStock())
            	availableQty += act.getQuantity() - act.getTotalPostPeggedQty();
        }

        return availableQty;
    }
    
    /**
     * calculate total receipt stock quantity in planned activities 
     * 
     * @return total receipt stocked quantity
     */
    public double getReceiptStockQty() {
        double stockQty = 0;
        
        for(InventoryActivity act : getPlannedActivities()) {
            if(act.getActivityType().isStock()) {
                // Stock-type activities are assumed to be StockActivity instances.
                StockActivity sAct = (StockActivity) act;
                if (sAct.isRecieptStock())
                    stockQty += act.getQuantity();
            }
        }

        return stockQty;
    }
    
    /**
     * Returns the child node(s) of the bom. 
     * 
     * @return List of children
     */
    public List<Inventory> getChildInventoies() {
    	// Returns null for a leaf. A non-leaf with no inventory below its routes gives an empty
    	// list.
    	if(isLeaf()) return null;
    	
		List<Inventory> children = new ArrayList<Inventory>();
    	findChild(this, children);
    	
    	return children;
    }
    
    /**
     * Route nodes are passed through recursively. Inventories are collected without descending
     * into them, so only the nearest inventory level is returned.
     */
    private void findChild(BOMNode node, List<Inventory> children) {
		if(node.isLeaf()) return;
		
		for(Iterator<BOMNode> it = node.getChildren(); it.hasNext();) {
			BOMNode child = it.next();
			if(child.getType().isRoute()) 
				findChild(child, children);
			else if(child.getType().isInventory())
				children.add((Inventory) child);
		}
	}

    @Override
	public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!super.equals(o)) {
            return false;
        }

        if (!(o instanceof Inventory)) {
            return false;
        }

        Inventory another = (Inventory) o;

        if (!((another.minOnHand == this.minOnHand) && (another.maxOnHand == this.maxOnHand))) {
            return false;
        }

        // The sort flags take part in equality, so identical contents compare unequal if only one
        // list has been sorted since its last addition.
        if (!(another.isPlannedActivitiesUnsorted == this.isPlannedActivitiesUnsorted && another.isPlanningActivitiesUnsorted == this.isPlanningActivitiesUnsorted)) {
            return false;
        }
        
        if (!(another.item.equals(this.item) )) {
            return false;
        }

        if (!(another.plannedActivities == null ? this.plannedActivities == null : another.plannedActivities
            .equals(this.plannedActivities))) {
            return false;
        }
        if (!(another.planningActivities == null ? this.planningActivities == null : another.planningActivities
            .equals(this.planningActivities))) {
            return false;
        }
        

        if (!(another.plannedCalendar == null ? this.plannedCalendar == null : another.plannedCalendar
            .equals(this.plannedCalendar))) {
            return false;
        }

        if (!(another.planningCalendar == null ? this.planningCalendar == null : another.planningCalendar
            .equals(this.planningCalendar))) {
            return false;
        }


        return true;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getSimpleName()).append("(").append(getId()).append(")[").append("MinOnHand: ")
          .append(getDefaultMinOnHand()).append(", MaxOnHand: ").append(getDefaultMaxOnHand())
          .append(", Desc: ").append(getDescription()).append("]");
        return sb.toString();
    }
}
