/*
 * Numbers the loads that carry a transport resource's planned route activities in each time
 * bucket, keeping each load within weight and volume limits raised by the resource's extra
 * percentages. For each resource, createTrasportUnit turns activities into units and splits any
 * activity too large for one load. groupByIndex then sorts the units into per-bucket, per-product
 * TransportGroup lists, and process fills loads largest group first, writing "#n" into each
 * activity's activityCode. When pulling is enabled, spare room in a bucket's last load is filled
 * by moving units from the next bucket one bucket earlier through the ActivityPlanner that
 * initialize creates. process needs plan level POST_PLANNING_READY and sets it to PLANNING_DONE.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.Item;
import com.telnorio.model.ItemType;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.TransportResource;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.ModelList;
import com.telnorio.util.UIdGenerator;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class TransportPlanner implements Processor {
	/**
	 * Holds the units of one product within one time bucket; the pallet total is cached and summed
	 * again only after add or remove marks it changed.
	 */
	class TransportGroup implements Comparable<TransportGroup> {
		final Product product;
		List<TransportUnit> units = new ArrayList<TransportUnit>();
		boolean isChanged = false;
		double palletQty;
		
		TransportGroup(Product product) {
			this.product = product;
		}
		
		/**
		 * Units of another product are refused with false, so a group never mixes product names.
		 */
		boolean add(TransportUnit unit) { 
			if ( unit.getProduct().getName().equals(product.getName()) ) {
				units.add(unit);
				isChanged = true;
				return true;
			}
			return false;
		}
		
		boolean remove(TransportUnit unit) {
			isChanged = true;
			return units.remove(unit);
		}
		
		boolean hasUnit() { return !units.isEmpty(); }
		
		List<TransportUnit> getUnits() { return units; }
		
		Product getProduct() { return product; }
		
		double getPalletQty() { 
			if ( isChanged ) {
				palletQty = 0;
				for (TransportUnit unit : units) 
					palletQty += unit.getPalletQty();
				isChanged = false;
			}
			return palletQty; 
		}

		@Override
		public int compareTo(TransportGroup o) {
			if ( getPalletQty()>o.getPalletQty() ) return -1;
			if ( getPalletQty()<o.getPalletQty() ) return 1;
			return 0;
		}
		
		@Override
		public String toString() {
			return new StringBuilder().
					append("(").append(getProduct().getName()).
					append(", ").append(getPalletQty()).append(")").toString();
		}
	}
	
	
	// Transport Unit
	class TransportUnit implements Comparable<TransportUnit>  {
		/**
		 * The route activity this unit loads; the pallet quantity and weight below are fixed when
		 * the unit is built.
		 */
		private RouteActivity rAct;
		private double palletQty;
		private double weight;
		
		TransportUnit(RouteActivity rAct, double palletQty, double weight) {
			this.rAct = rAct;
			this.palletQty = palletQty;
			this.weight = weight;
		}
		
		RouteActivity getRouteActivity() { return rAct; }
		double getPalletQty() { return palletQty; }
		double getWeight() { return weight; }
		/**
		 * Taken from the production order, which can differ from the product createTrasportUnit
		 * used for the pallet quantity and weight.
		 */
		Product getProduct() { return rAct.getProductionOrder().getProductionProduct(); }
		
		/**
		 * Read from the activity each time, so it changes after ActivityPlanner.moveLeft shifts
		 * the activity.
		 */
		int getTimeBucketIdx() { return rAct.getCycleStartIndex(); }

        /**
         * Sorts by time bucket, then product name; groupByIndex relies on this to find runs of
         * equal bucket and product.
         */
        @Override
        public int compareTo(TransportUnit o) {
            if ( getTimeBucketIdx()< o.getTimeBucketIdx() ) return -1;
            else if ( getTimeBucketIdx()> o.getTimeBucketIdx() ) return 1;
            
            return getProduct().getName().compareTo(o.getProduct().getName());
        }
        
        @Override
        public String toString() {
        	return new StringBuilder().
        			append("(").append(getProduct().getName()).
        			append(", ").append(getTimeBucketIdx()).
        			append(", ").append(palletQty).
        			append(", ").append(rAct.isCalendarChanged()).
        			append(")").toString();
        } 
	}

	Logger logger = Logger.getLogger("com.telnorio.processor");

	private String name;
	private ActivityPlanner actPlanner;
	/**
	 * Splits oversized route activities; it is given the unique-id generator in initialize.
	 */
	private PlannerHelper helper;
	
	public TransportPlanner() { this(ProcessorType.TRANSPORT_PLANNER.toString()); }
	public TransportPlanner(String name) { this.name = name; }

	@Override
	public String getName() { return name; }

	@Override
	public ProcessorType getType() { return ProcessorType.TRANSPORT_PLANNER; }

	@Override
	public void initialize(Servicer servicer) {
		if ( logger.isLoggable(Level.INFO) )
			logger.info(new StringBuilder().append(servicer==null?"":servicer.getName()).append(": ").append(name).append(" is initializing.").toString());
		
		// Without a servicer, the shared UIdGeneratorImpl instance supplies ids.
		UIdGenerator uIdGenerator = servicer==null?UIdGeneratorImpl.getInstance():servicer.getUIdGenerator();

		actPlanner = new ActivityPlanner();
		helper = new PlannerHelper();
		helper.setUIDGenerator(uIdGenerator);
	}

	@Override
	public void configure(Configuration config) throws ConfigurationException {}

	@SuppressWarnings("unchecked")
	@Override
	public ModelListsManager process(ModelListsManager manager, Object... params) throws NotInitializedException, PlanLevelException {
		if ( logger.isLoggable(Level.INFO) ) logger.info(new StringBuilder().append(name).append(" : plan proceeding.").toString());

		if ( manager.getPlanLevel().isNotEnoughLevel(PlanLevel.POST_PLANNING_READY) ) {
			String msg = new StringBuilder().
					append("The current ModelListsManager's stage is not ready for Processor[").
					append(name).
					append("]").toString();
			throw new PlanLevelException(msg);			
		};
		
		// Step 0. initialize
		boolean isAddQty = true;
		// An optional Integer first parameter turns pulling from the next bucket off when it is
		// zero or less; with no parameters pulling stays on.
		if ( params.length>0 ) isAddQty = (Integer)params[0]>0;

		actPlanner.setPlanType(manager.getPlanType());
		
		// Step 1. collect transport resources with planned activities
		ModelList<DefaultResource> resModelList = (ModelList<DefaultResource>)
				manager.getModelList(ModelListType.RESOURCE);
		
		List<DefaultResource> transModels = new ArrayList<DefaultResource>();
		for (DefaultResource resource : resModelList.getModels()) {
			if ( resource.getType().isTransport() && resource.hasPlannedActivities() ) {
				transModels.add(resource);
			}
		}
		
		// Maps a bucket to its next free load number across all resources. If one resource uses #1
		// and #2 in bucket 3, the next resource starts bucket 3 at #3.
		Map<Integer, Integer> transIndexMap = new HashMap<Integer, Integer>();

		for (DefaultResource resource : transModels) {
			TransportResource tRes = (TransportResource)resource;
			double weightLimit = tRes.getTransWeight();
			double volumeLimit = tRes.getTransVolume();
			// A weight limit of 1000 with 10 percent extra gives 1100.
			double exWeightLimit = weightLimit + (weightLimit * tRes.getTransExWeight()/100);
			double exVolumeLimit = volumeLimit + (volumeLimit * tRes.getTransExVolume()/100);
			
			List<RouteActivity> rActs = new ArrayList<RouteActivity>(resource.getPlannedActivities());
			List<TransportUnit> tActs = createTrasportUnit(rActs, exWeightLimit, exVolumeLimit);
			
			Set<String> transProdNames = new HashSet<>();
			
			// TreeMap keys come in ascending order, so a bucket can still take units from the next
			// bucket before that bucket's own turn.
			Map<Integer, List<TransportGroup>> indexMap = groupByIndex(tActs);
			for (Integer index: indexMap.keySet()) {
				List<TransportGroup> groupList = indexMap.get(index);
				
				int trasnportIdx = 1;
				if ( transIndexMap.containsKey(index) ) trasnportIdx = transIndexMap.get(index);
				
				double sumVolume = 0;
				double sumWeight = 0;
				transProdNames.clear();
				
				Collections.sort(groupList);
				for (TransportGroup group: groupList) {
					for (TransportUnit unit: group.getUnits()) {
						sumVolume += unit.getPalletQty();
						sumWeight += unit.getWeight();

						// Crossing either limit starts a new load that holds just this unit; no
						// unit is left without a load number.
						if ( sumVolume>exVolumeLimit || sumWeight>exWeightLimit ) {
							sumVolume = unit.getPalletQty();
							sumWeight = unit.getWeight();
							trasnportIdx++;
							// From here on, transProdNames lists only the products in the current,
							// last load.
							transProdNames.clear();
						}

						unit.getRouteActivity().activityCode = new StringBuilder().append("#").append(trasnportIdx).toString();
						transProdNames.add(unit.getProduct().getName());
					}
				}
				
				double availVolume = exVolumeLimit-sumVolume;
				double availWeight = exWeightLimit-sumWeight;
				int nextIdx = index+1;
				
				// Bucket 0 is urgent: only products already in its last load may be pulled from
				// bucket 1.
				boolean isUrgency = index==0;
				if ( isAddQty && sumVolume>0 && sumWeight>0 && 
					 availVolume>0 && availWeight>0 && indexMap.containsKey(nextIdx) ) {
					List<TransportGroup> nextGroupList = indexMap.get(nextIdx);
					
				    List<TransportUnit> movableUnits = new ArrayList<>();
				    boolean isSatisfied = false;
				    
			    	Collections.sort(nextGroupList);
				    
				    Iterator<TransportGroup> it = nextGroupList.iterator();
				    while ( it.hasNext() ) {
				    	TransportGroup nextGroup = it.next();
				    	movableUnits.clear();
				    	
				    	for (TransportUnit unit: nextGroup.getUnits()) {
				    		if ( isUrgency && !transProdNames.contains(unit.getProduct().getName()) ) continue;
				    		
							// Each candidate is taken off the spare room. The first unit that
							// would overflow stops the search in every group and is not moved.
							// With 3 pallets spare and two 2-pallet units, the first unit moves
							// and the second stops the search.
							availVolume -= unit.getPalletQty();
							availWeight -= unit.getWeight();
							
							if ( availVolume>=0 && availWeight>=0 ) {
								movableUnits.add(unit);
							} else {
								isSatisfied = true;
								break;
							}
							
				    	}
				    	
				    	for (TransportUnit moveUnit : movableUnits) {
				    		// Only units whose start bucket afterwards equals the current bucket
				    		// move into this bucket's groups and get the current load number; the
				    		// others stay in the next bucket's group.
				    		actPlanner.moveLeft(moveUnit.getRouteActivity(), 1);
				    		if ( moveUnit.getTimeBucketIdx()==index ) {
				    			nextGroup.remove(moveUnit);
				    			moveUnit.getRouteActivity().setCalendarChanged(true);
				    			moveNewTransportGroup(groupList, moveUnit);
				    			moveUnit.getRouteActivity().activityCode = new StringBuilder().append("#").append(trasnportIdx).toString();
				    		}
				    	}
				    	
				    	// Groups emptied by the move are dropped from the next bucket's list.
				    	if ( !nextGroup.hasUnit() ) it.remove();
				    	
				    	if ( isSatisfied )  break;
				    }
				}
				
				// Steps past the last load used, so the next resource's first load in this bucket
				// gets a new number.
				trasnportIdx++;
				transIndexMap.put(index, trasnportIdx);
			}
		}
		
		manager.setPlanLevel(PlanLevel.PLANNING_DONE);
		
		return manager;
	}
	
	/**
	 * Adds a pulled unit to the bucket's group for its product, appending a new group when that
	 * product is not yet present.
	 */
	private void moveNewTransportGroup(List<TransportGroup> groupList, TransportUnit moveUnit) {
		TransportGroup foundGroup = null;
		for (TransportGroup group : groupList) {
			if ( group.getProduct().getName().equals(moveUnit.getProduct().getName()) ) {
				foundGroup = group;
				break;
			}
		}
		
		if ( foundGroup==null ) {
			foundGroup = new TransportGroup(moveUnit.getProduct());
			groupList.add(foundGroup);
		}
		
		foundGroup.add(moveUnit);
	}
	
	/**
	 * Sorts the units in place and walks them once. A new bucket starts a new list, and a product
	 * change inside a bucket closes the group. Units (0,A),(0,A),(0,B),(1,A) give {0:[A with 2, B
	 * with 1], 1:[A with 1]}.
	 */
	Map<Integer, List<TransportGroup>> groupByIndex(List<TransportUnit> tActs) {
		Collections.sort(tActs);
		
		Map<Integer, List<TransportGroup>> dataMap = new TreeMap<>();
		int idx = -1;
		String product = null;
		TransportGroup group = null;
		List<TransportGroup> groupList = null;
		for (TransportUnit unit : tActs) {
			if ( idx==-1 || idx!=unit.getTimeBucketIdx() ) {
				if ( groupList!=null ) {
					groupList.add(group);
					dataMap.put(idx, groupList);
				}
				
				groupList = new ArrayList<TransportGroup>();
				
				group = new TransportGroup(unit.getProduct());
				// Clearing product keeps the check below from closing the group just opened for
				// the new bucket.
				product = null;
			}
	
			idx = unit.getTimeBucketIdx();
			
			if ( product!=null && !unit.getProduct().getName().equals(product) ) {
				if ( group!=null ) groupList.add(group);
				group = new TransportGroup(unit.getProduct());
			}
	
			product = unit.getProduct().getName();
	
			group.add(unit);
		}
		
		// Stores the last bucket's list, which the loop saves only when a new bucket begins; an
		// empty input gives an empty map.
		if ( groupList!=null ) {
			groupList.add(group);
			dataMap.put(idx, groupList);
		}
		
		return dataMap;
	}
	
	List<TransportUnit> createTrasportUnit(List<RouteActivity> rActs, double exWeightLimit,  double exVolumeLimit) {
		List<TransportUnit> acts = new ArrayList<TransportUnit>();
		
		for (RouteActivity rAct : rActs) {
			ProductionOrder po = rAct.getProductionOrder();
			
			Product product = po.getProductionProduct();
			
			List<AbstractActivity> preActs = rAct.getPreActivities();
			// When the first pre-activity's inventory item is a product, that product, not the
			// order's, sets the pallet quantity and weight.
			if ( preActs.size()>0 ) {
				Item preItem = ((InventoryActivity)preActs.get(0)).getInventory().getItem();
				if ( preItem.getType()==ItemType.PRODUCT ) {
					product = (Product)preItem;
				}
			}
			
			double boxQty = rAct.getQuantity();
			double palletQty = product.convertVolume(boxQty);
			double weight = product.getWeight() * rAct.getQuantity();
			
			// split qty when the pallet quantity exceeds the volume limit
			if ( exVolumeLimit>0 && palletQty > exVolumeLimit ) {
				List<Double> qties = new ArrayList<Double>();
				// Boxes per load, rounded down: a limit of 11 pallets with a volume unit of 10
				// gives 110.
				double boxTrans = Math.floor(exVolumeLimit * product.getVolumeUnit());
				
				// Cuts the quantity into load-sized pieces, each cut further to fit a positive
				// weight limit: 250 boxes at 110 per load give 110, 110 and 30.
				double tempBox = boxQty;
				while ( tempBox > 0 ) {
					double newQty = tempBox > boxTrans ? boxTrans : tempBox;
					if (  exWeightLimit>0 ) {
						double newWeight= product.getWeight() * newQty;
						if ( newWeight>exWeightLimit ) {
							newQty = Math.floor(exWeightLimit / product.getWeight());
						}
					}
					
					qties.add(newQty);
					tempBox -= newQty;
				} 
				
				double[] qtyArray = new double[qties.size()];
				for (int i =0; i<qties.size(); i++) {
					qtyArray[i] = qties.get(i);
				}
				
				// Pallets and weight are computed again from each split activity's own quantity.
				RouteActivity[] splitActs = helper.splitRouteActivity(rAct, qtyArray, null, false);
				for (int i =0; i<splitActs.length; i++) {
					RouteActivity newRAct = splitActs[i];
					boxQty = newRAct.getQuantity();
					palletQty = product.convertVolume(boxQty);
					weight = product.getWeight() * newRAct.getQuantity();
					acts.add(new TransportUnit(newRAct, palletQty, weight));
				}
			} else {
				acts.add(new TransportUnit(rAct, palletQty, weight));
			}
			
		}
		
		return acts;
	}
}
