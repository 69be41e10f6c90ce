package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOMNodeType;
import com.telnorio.model.Indicator;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.problem.PlanProblemRootCause;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.IndexPeriod;
import com.telnorio.util.NumberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The {@link OrderBasedPlanState} class collects all information to plan the {@link ProductionOrder} during 
 * the planning process.
 * 
 */
public final class OrderBasedPlanState {

	/** 
	 * The index of alternate line of the {@link ProductionOrder} under planning. 
	 */
	int aIndex = 0;
	
	/** 
	 * The index of parallel line of the {@link ProductionOrder} under planning. 
	 */
	int pIndex = -1;
	
	/** 
	 * The index of depth of the {@link ProductionOrder} under planning. 
	 */
	int dIndex = -1;	
	
	/** 
	 * Indicates if the plan has time-buffer or not.
	 */
	boolean hasTimeBuffer = false;
	
	/**
	 * Indicates if the plan use time-buffer or not.
	 */
	boolean useTimeBuffer = false;	
	
	/**
	 * The root-cause of PlanProblem
	 */
	PlanProblemRootCause problem;
	
	/** The offsets of {@link BucketEvent} generated at the target inventory.  */
	double offsetRate = 0;
	
	/** State that {@link ProductionOrder} planning is enabled. */
	private final int ON = 1;
	
	/** State that {@link ProductionOrder} planning is finished and failed. */
	private final int FAILED = 4;
	
	/** State that {@link ProductionOrder} planning is finished and Succeed. */
	private final int SUCCEED = 5;
	
	/** The current state of the instance. */
	private int currentState = -1;
	
	/** {@link ProductionOrder} to be planned. */
	private ProductionOrder order;
	
	/** The time scope that can be used in production at the {@link ProductionOrder} planning. */
	private IndexPeriod indexPeriod;
	
	/** The matrices that {@link ProductionOrder} should be planned. */
	private BOMNode[][][] matrices;
	
	/** The root {@link BOMNode} of product to be planned. */
	private BOMNode productNode;
	
	/** The outcome of events configuring all planned activities. */
	private BucketEvent[] events;
	
	/** The OutInventoryActivities of each BOMNode of each lowest path. */
	private List<InventoryActivity>[] outInventoryActs;
	
	/** The parent rate of each BOMNode of each lowest path. */
	private double[] accumulatedRates;
	
	/** The temp list of all activities related to the current BOMTree and {@link ProductionOrder}. */
	private List<AbstractActivity> allActivities = new ArrayList<AbstractActivity>();
	
	/** The temp list of all shop-orders related to the current BOMTree and {@link ProductionOrder}. */
	private List<InventoryActivity> useShopOrders; 
	
	/**
	 * Default Constructor
	 */
	OrderBasedPlanState() {
		//No work
	}
	
	/**
	 * Initializes the instance before planning {@link ProductionOrder}.
	 * 
	 * @param order {@link ProductionOrder} to be planned
	 * @param indexPeriod The period that {@link ProductionOrder} can be planned
	 * @param matrices The matrices of valid BOMTree to plan {@link ProductionOrder}
	 * @param productNode The root BOMNode of {@link ProductionOrder}
	 */
	void orderInitialize(ProductionOrder order, IndexPeriod indexPeriod, BOMNode[][][] matrices,
																		BOMNode productNode ) {	
		// Must run before toString, which dereferences order.
		this.order = order;
		this.indexPeriod = indexPeriod;
		this.matrices = matrices;
		this.productNode = productNode;
		
		// Index -1 means no parallel line or depth is selected yet, so getNode throws until
		// planAlternateLine sets them. State -1 is not ON, so alternateInitialize does nothing
		// until setOn is called.
		aIndex = 0;
		pIndex = -1;
		dIndex = -1;
		currentState = -1;		
	}
	
	/**
	 * Initializes the instance for the {@link ProductionOrder} replanning process.
	 */
	void setReplanInitialize() {
		// Only the cursor is reset; currentState, events and activities are left as they are.
		aIndex = 0;
		pIndex = -1;
		dIndex = -1;
	}
	
	/**
	 * Initializes the instance for the alternate node resource reservation process of 
	 * {@link ProductionOrder}.
	 */
	void alternateInitialize() {
		
		// Nothing is rebuilt unless the state is ON, so setOn must be called first; after FAILED
		// or SUCCEED the arrays keep their previous contents.
		if (currentState != ON) return;
		
		int assemblyLines = getAssemplyCount();
		// One slot per parallel line of the current alternate matrix.
		events = new BucketEvent[assemblyLines];
		
		int endIdx = indexPeriod.getEnd();
		
		//set PlanRequest --> BucketEvent
		double orderQty = order.getQtyAfterNetting();
		// Every index of the event is the last bucket of the period. A zero net quantity gives a
		// null event, which makes planAlternateLine skip every line.
		BucketEvent event =  
			NumberUtil.isZero(orderQty) ?
			null :
			new BucketEvent(endIdx, endIdx, endIdx, endIdx, orderQty, offsetRate, offsetRate);
		
		// All lines start with the same event instance; a line changes by having its slot
		// replaced, not by altering the shared object.
		for(int i = 0; i < assemblyLines; i++) {
			events[i] = event;
		}
		
		// Rates start at 1 and are scaled by checkRate as each line is walked.
		accumulatedRates = new double[assemblyLines];
		Arrays.fill(accumulatedRates,1);
		allActivities.clear();
		// Slots stay null until an allocation or an Indicator fills them; getConsumptionActivity
		// returns null for such lines.
		outInventoryActs = new ArrayList[assemblyLines];
		// addUseShopOrder creates the list on first use, so getUseShopOrders returns null when no
		// shop order was used.
		useShopOrders = null;
	}
	
	/**
	 * Gets the {@link ProductionOrder} under planning process
	 * 
	 * @return {@link ProductionOrder} under planning process
	 */
	public ProductionOrder getProductionOrder() {
		return order;
	}

	/**
	 * Gets the scope of the time that {@link ProductionOrder} under planning can be planned.
	 * 
	 * @return the scope of the time that {@link ProductionOrder} under planning can be planned
	 */
	public IndexPeriod getIndexPeriod() {
		return indexPeriod;	
	}
	
	/**
	 * Gets the current {@link BOMNode} under the {@link ProductionOrder} planning.
	 * 
	 * @return current {@link BOMNode} under the {@link ProductionOrder} planning
	 */
	public BOMNode getNode() {
		// Throws while pIndex or dIndex is still -1.
		return matrices[aIndex][pIndex][dIndex];
	}
	
//---------------Matrices Manage Methods---------------

	/**
	 * Checks if there are more alternate lines to plan the {@link ProductionOrder} .
	 * 
	 * @return whether there are more alternate lines to plan the {@link ProductionOrder} 
	 */
	boolean hasNextAlternateLine() {
		
		// True while aIndex is a valid index into matrices; nextAlternateLine may move it one past
		// the end.
		if (aIndex < matrices.length) return true;
		
		return false;
	}
	
	/**
	 * Gets the next alternative line to plan the {@link ProductionOrder} 
	 */
	void nextAlternateLine() {
		aIndex++;
	}
	
	/**
	 * Gets the parent rate of the current {@link BOMNode}.
	 * 
	 * @return parent rate of the current {@link BOMNode}.
	 */
	double getParentRate() {
		
		BOMNode currentNode = getNode();
		
		// With one parent there is no choice, so the matrix lookup is skipped.
		if(currentNode.getParentsSize() == 1) return currentNode.getParentRate(0);
		
		// The parent is looked up one depth above the current node on the same line.
		BOMNode parentNode = getParentNode(currentNode, aIndex, pIndex, dIndex - 1);
		
		return getNode().getParentRate(parentNode);
	}
	
	/**
	 * Gets the parent BOMNode of the Route.
	 * 
	 * @param currentNode the current BOMNode
	 * @param aIdx BOMMatrix's aIdx
	 * @param pIdx BOMMatrix's pIdx
	 * @param dIdx BOMMatrix's dIdx
	 *  
	 * @return parent BOMNode of the Route
	 */
	private BOMNode getParentNode(BOMNode currentNode, int aIdx, int pIdx, int dIdx) {		
			
			BOMNode preNode = matrices[aIdx][pIdx][dIdx];
			
			// An Indicator cell redirects to the parallel line it names, at the same depth.
			if(preNode.getType().isIndicator()) { 
				return getParentNode(currentNode, aIdx, ((Indicator)preNode).getIndicateIndex(), dIdx);
			}
			// Empty cells are skipped upward toward depth 0; the result is still BOMNode.NULL if
			// every cell above is empty.
			if(preNode == BOMNode.NULL) {
				for(int j = dIndex - 2; j >= 0; j--) {				
					preNode = matrices[aIdx][pIdx][j];					
					if(preNode != BOMNode.NULL) break;										
				}
				
				return preNode;
			}
			else return preNode;
	}
	
	/**
	 * Gets the parent Inventory of the Route.
	 * 
	 * @param currentNode the current BOMNode
	 * @param aIdx BOMMatrix's aIdx
	 * @param pIdx BOMMatrix's pIdx
	 * @param dIdx BOMMatrix's dIdx
	 * 
	 * @return parent Inventory of the Route
	 */
	private Inventory getParentInventory(Route currentNode, int aIdx, int pIdx, int dIdx) {
			
			BOMNode preNode = matrices[aIdx][pIdx][dIdx];
			
			if(preNode.getType().isIndicator()) { 
				return getParentInventory(currentNode, aIdx, ((Indicator)preNode).getIndicateIndex(), dIdx);
			}
			// Scans upward for the nearest Inventory; the cast below expects one to be found.
			if(!preNode.getType().isInventory()) {
				for(int j = dIndex - 2; j >= 0; j--) {				
					preNode = matrices[aIdx][pIdx][j];					
					if(preNode.getType().isInventory()) break;										
				}
			}
			
			return (Inventory)preNode;
	}
	
	/**
	 * Gets the parallel line count of current alternate matrix.
	 * 
	 * @return parallel line count of current alternate matrix
	 */
	int getAssemplyCount() {
		return matrices[aIndex].length;
	}
	
	/**
	 * Gets the depth count of current parallel line.
	 * 
	 * @return depth count of current parallel line
	 */
	int getDepthCount() {
		return matrices[aIndex][pIndex].length;
	}
	
	/**
	 * Gets the depth count of the first parallel line.
	 * 
	 * @return depth count of the first parallel line
	 */
	int getMaxDepthCount() {
		// planAlternateLine bounds its depth loop with this, so no line is walked deeper than line
		// 0.
		return matrices[aIndex][0].length;
	}
	
	/**
	 * Gets the root {@link BOMNode} object of the planning {@link ProductionOrder}.
	 * 
	 * @return root {@link BOMNode} object of the planning {@link ProductionOrder}
	 */
	BOMNode getProductNode() {
		return productNode;
	}
	
//---------------Planning Process Control Methods---------------
	
	/**
	 * Sets the status of the instance to {@link #ON}.
	 */
	void setOn() {
		currentState = ON;
	}	
	
	/**
	 * Returns if {@link ProductionOrder} under planning is succeeded or not
	 * 
	 * @return if {@link ProductionOrder} under planning is succeeded or not
	 */
	boolean isSucceed() {
		if(currentState == SUCCEED) return true;
		return false;
	}
	
	/**
	 * Sets the status of the instance to {@link #SUCCEED}.
	 */
	void setSucceed() {
		currentState = SUCCEED;		
	}
	
	/**
	 * Checks if {@link ProductionOrder} under planning is failed or not.
	 * 
	 * @return if {@link ProductionOrder} under planning is failed or not
	 */
	boolean isFailed() {
		if(currentState == FAILED) return true;
		return false;
	}
	
	/**
	 * Clears the activities of the current line and sets the status of the instance to {@link #ON}
	 * if an alternate line is left, otherwise to {@link #FAILED}.
	 */
	void setFailed() {
		// Activities created on the failed line are cleared so the next alternate starts from
		// nothing.
		for (AbstractActivity activity : allActivities) {
			activity.clear();
		}
		allActivities.clear();
		
		// ON lets planProductionOrder try the next alternate; FAILED only on the last one.
		// Example: with 3 matrices, failing at aIndex 1 gives ON, at aIndex 2 gives FAILED.
		currentState = (aIndex < matrices.length - 1) ? ON : FAILED;
		hasTimeBuffer = false;
	}
	
	/**
	 * Checks if the {@link ProductionOrder} planning is finished.
	 * 
	 * @return Whether the {@link ProductionOrder} planning is finished or not
	 */
	boolean isFinished() {
		// Relies on FAILED (4) and SUCCEED (5) being the two highest state values.
		if(currentState>=FAILED) return true;
		return false;
	}	
	
//---------------Node Manage Methods---------------

	/**
	 * Sets the BucketEvent with the current index.
	 * 
	 * @param event The BucketEvent to be set
	 */
	void setEvent(BucketEvent event) {		
		events[pIndex] = event;		
	}
	
	/**
	 * Gets the BucketEvent with the current index.
	 * 
	 * @return the BucketEvent with the current index.
	 */
	public BucketEvent getEvent() {
		return events[pIndex];
	}
	
	/**
	 * Gets the accumulated production rate with the current index.
	 * 
	 * @return the accumulated production rate with the current index
	 */
	public double getRate() {
		return accumulatedRates[pIndex];
	}
	
	/**
	 * Copies the state of source {@link Indicator} to this instance.
	 * 
	 * @param indicator source {@link Indicator}
	 */
	void copyStatus(Indicator indicator) {
		
		int index = indicator.getIndicateIndex();
		// The line shares the indicated line's event and output activities by reference.
		events[pIndex] = events[index];
		outInventoryActs[pIndex] = outInventoryActs[index];
	}
	
	/**
	 * Checks if the prerequisite {@link BOMNode} is Route or {@link Inventory}, and calculates the
	 * accumulated production rate with the current index.
	 */
	void checkRate() {
		
		BOMNode node = getNode();
		BOMNodeType type = getNode().getType();
		if(type.isRoute()) {
			// Example: rate 1, parent rate 2 and yield 0.8 give 1 / 2 / 0.8 = 0.625.
			accumulatedRates[pIndex] /= getParentRate();
			accumulatedRates[pIndex] /= node.getYield();
		}
		else if(type.isInventory()) {
			// Depth 0 is the product node, so no parent rate is applied there.
			if(dIndex != 0) accumulatedRates[pIndex] *= getParentRate();
		}
	}
	
	/**
	 * Gets the temp list of all activities related to the current BOMTree and {@link ProductionOrder}.
	 * 
	 * @return the temp list of all activities related to the current BOMTree and {@link ProductionOrder}
	 */
	List<AbstractActivity> getAllActivities() {
		return allActivities;
	}
	
	/**
	 * Gets the {@link InventoryActivity} of {@link Inventory} consumed by Route.
	 * 
	 * @param inventory {@link Inventory} consumed by Route
	 * 
	 * @return the {@link InventoryActivity} of {@link Inventory} consumed by Route
	 */
	InventoryActivity getConsumptionActivity(BOMNode inventory) {
		List<InventoryActivity> outActs = outInventoryActs[pIndex];
		if(outActs != null) {
			for(InventoryActivity consumeAct : outActs){
				// Matches by BOMNode equality; returns null when no output activity of this line
				// is for the inventory.
				if(inventory.equals(consumeAct.getBOMNode())) return consumeAct;
			}
		}
		else return null;
			
		return null;
	}
	
	/**
	 * Sets the temporary outcome of the resource allocation on {@link Route} BOMNode.
	 * 
	 * @param aResult The temporary outcome of the {@link Allocator#allocate(ResourceState)} method
	 */
	void setAllocationResult(AllocationResult aResult) {
		// The allocation's event replaces the line's event, so rate scaling restarts from 1 at
		// this route.
		accumulatedRates[pIndex] = 1;
		events[pIndex] = aResult.getBucketEvent();
		hasTimeBuffer = aResult.getRouteActivity().getBOR().hasTimeBuffer();
		setActivityOwner(aResult);
		outInventoryActs[pIndex] = aResult.getOutInventoryActivities();		
		allActivities.addAll(aResult.getAllActivities());	
		aResult.addResultToNodes();
	}	
	
	/**
	 * Sets the owner {@link ProductionOrder} to all temporary activities of the 
	 * {@link AllocationResult} instance.
	 * 
	 * @param aResult temporary/generated activities
	 */
	private void setActivityOwner(AllocationResult aResult) {
		
		RouteActivity rAct = aResult.getRouteActivity();
		List<InventoryActivity> inActs = aResult.getInInventoryActivities();
		List<InventoryActivity> outActs = aResult.getOutInventoryActivities();
		
		rAct.setProductionOrder(order);
		
		if(inActs != null) {		
			// With several inputs, only the one for the inventory above this route on the line is
			// given the order as owner.
			if(inActs.size()>1) {
				Inventory preIv = getParentInventory(rAct.getRoute(), aIndex, pIndex, dIndex - 1);
				for(AbstractActivity activity : inActs) {					
					if(activity.getBOMNode().equals(preIv)) activity.setProductionOrder(order);					
				}
			}
			
			else if(inActs.size()==1) inActs.get(0).setProductionOrder(order);
		}
		
		if(outActs != null) {
			for (AbstractActivity activity : outActs) {
				activity.setProductionOrder(order);
			}
		}
	}
	
	/**
	 * Adds the {@link InventoryActivity} to the use shop-orders during the {@link ProductionOrder} planning.
	 * 
	 * @param stock consumption {@link InventoryActivity} of shop-order
	 */
	void addUseShopOrder(InventoryActivity stock) {
		
		// Created lazily, so an order that uses no shop order keeps null.
		if(useShopOrders == null) useShopOrders = new ArrayList<InventoryActivity>();
		
		useShopOrders.add(stock);
	}
	
	/**
	 * Gets all shop-order {@link InventoryActivity}s related
	 * to the current planning order {@link ProductionOrder}
	 * 
	 * @return all shop-order {@link InventoryActivity}s related
	 * to the current planning order {@link ProductionOrder}.
	 */
	List<InventoryActivity> getUseShopOrders() {
		return useShopOrders;
	}
	
	@Override
	public String toString() {
		// Throws a NullPointerException before orderInitialize has set order.
		StringBuffer sb = new StringBuffer();
		
		sb.append(getClass().getSimpleName())
			.append("(").append(order.getId()).append(")")
			.append("[").append(order.getProductionProduct().getId())
			.append(", ").append(indexPeriod)
			.append(", [").append(aIndex).append("][").append(pIndex).append("][").append(dIndex).append("]]");
		
		return sb.toString();
	}
}
