package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.Indicator;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanType;
import com.telnorio.model.PlanZone;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.problem.DataCause;
import com.telnorio.model.problem.LatePlanProblem;
import com.telnorio.model.problem.MaterialShortageCause;
import com.telnorio.model.problem.ShortPlanProblem;
import com.telnorio.processor.selector.BackwardResourceSelector;
import com.telnorio.processor.selector.ResourceSelector;
import com.telnorio.processor.selector.ResourceState;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.IndexPeriod;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.UIdGenerator;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * The {@link OrderBasedPlanner} is super-class of order-based planner components.
 * 
 */
public abstract class OrderBasedPlanner implements Processor {
	static Logger logger = Logger.getLogger("com.telnorio.processor");
	
	/** Plan Horizon */
	PlanHorizon horizon;
	PlanType planType;
	
	/** {@link ModelListsManager}, include {@link ProductionOrder}, {@link ModelList} */
	ModelListsManager manager;
	
	/** Component help the process of planning */
	PlannerHelper helper;
	
	/** Resource scheduling backward */
	private ResourceSelector capacityChooser;
	
	/** Component to allocate resource to {@link ProductionOrder} */
	private Allocator allocator;
	
	/** {@link InventoryNetter} for net the {@link ProductionOrder} */
	InventoryNetter inventoryNetter;
	
	/** {@link ActivityPlanner} for support activity allocation */
	ActivityPlanner actPlanner;

	/** Plan zone */
	private PlanZone planZone;
	
	/** {@link OrderFilter} */
	private OrderFilter filter;
	
	/** Component Name */
	private final String name;
	
	/**
	 * Constructor
	 * 
	 * @param name Receives the Component name.
	 */
	public OrderBasedPlanner(String name) {
		this.name = name;
		helper = new PlannerHelper();
	}
		
	/**
	 * Gets the Component Name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Configure Planner
	 * 
	 * @param configuration Configuration
	 * */
	public void configure(Configuration configuration) throws ConfigurationException {
		//NOP
	}
	
	/**
	 * Initializes the {@link OrderBasedPlanner}.
	 * 
	 * @param servicer The {@link Servicer} object
	 */
	public void initialize(Servicer servicer) {
		
		if (logger.isLoggable(Level.INFO)) {
			
			logger.info(new StringBuilder()
					.append(servicer == null ? "" : servicer.getName())
					.append(": ").append(name).append(" is initializing.").toString());
		}

    	UIdGenerator uIdGenerator;

    	// Without a servicer the shared generator instance is used and the log shows an empty
    	// servicer name.
    	if (servicer == null) {
    		uIdGenerator = UIdGeneratorImpl.getInstance();
    	} else {
    		uIdGenerator = servicer.getUIdGenerator();
    	}
    	
		allocator = new Allocator(uIdGenerator);
	
		capacityChooser = new BackwardResourceSelector();
		// Example: a planner named "P1" gets a netter named "P1_INVENTORY_NETTING"; a null name
		// gives "null_INVENTORY_NETTING".
		inventoryNetter = new InventoryNetter(new StringBuilder(String.valueOf(name)).append("_INVENTORY_NETTING").toString());
		inventoryNetter.initialize(servicer);	
		helper.setUIDGenerator(uIdGenerator);
	}
	
	/** 
	 * Sets planning parameters to the {@link OrderBasedPlanner}
	 *  
	 * @param manager Planning Data
	 * @param params (Optional) PlanZone index, {@link OrderFilter}
	 * */
	void setParameters(ModelListsManager manager, Object... params) {
		
				horizon = manager.getDefaultHorizon();
		int 	planZoneIndex = -1;
		PlanType planType     = manager.getPlanType();		

		// params[0] must be an Integer zone index and params[1] an OrderFilter, or a
		// ClassCastException is thrown. Missing params keep the index at -1 and no filter.
		filter = null;
		if (params != null) {
			if (params.length > 0) {
				planZoneIndex = ((Integer) params[0]);
			}
			if (params.length > 1) {
				filter = (OrderFilter) params[1];
			}
		}
		
		// With index -1 the whole horizon is planned.
		planZone = (planZoneIndex != -1) ? horizon.getPlanZone(planZoneIndex) : null;
		
		this.planType = planType;
		capacityChooser.setPlanType(planType);
		this.manager = manager;
		helper.setPlanType(planType);		
		
		// A new ActivityPlanner is made on each call so it carries the current plan type.
		actPlanner = new ActivityPlanner();
		actPlanner.setPlanType(planType);
	}
	
	/**
	 * Filters {@link ProductionOrder}s planning within {@link #planZone}
	 * 
	 * @param unplannedPos The list of {@link ProductionOrder}s ordered by the due-date
	 * 
	 * @return Filtered {@link ProductionOrder}s
	 */
	List<Model> filterOrders(List<ProductionOrder> unplannedPos) {
		
	    List<Model> filteredList = new ArrayList<Model>();
	    
	    if(planZone != null) {
	    	long zoneStart = planZone.getStartInMillis();
	    	long zoneEnd   = planZone.getEndInMillis();
	    	// The first zone also takes all orders due before it.
	    	if(planZone.getIndex() == 0) zoneStart = 0L;
	    	
		    for (ProductionOrder order: unplannedPos) {
		    	
		        long duedate = order.getDueDate().getTimeInMillis();
		        // The zone is half-open: an order due exactly at zoneEnd is not taken.
		        if(zoneStart <= duedate && duedate < zoneEnd) filteredList.add(order);
		    }
	    }
	    else {
	    	filteredList.addAll(unplannedPos);
	    }
	    
		// The custom filter sees only orders that passed the zone check.
		return filter == null ? filteredList : filter.filter(filteredList, manager);
	}	
	
	/** 
	 * Gets the index of Planning Horizon on which this planner is running
	 * 
	 * @return index of Planning Horizon
	 * */
	int getTimeBucketIndex(TimeStamp time) {
		  
		return horizon.getTimeBucket(time).getIndex();
	}
	
	/**
	 *  Gets matrices of {@link BOMNode} to plan.
	 *  
	 * @param bom {@link BOM} of {@link ProductionOrder} under planning.
	 * @param order {@link ProductionOrder} under planning.
	 * 
	 * @return matrices of {@link BOMNode} to plan
	 */
	BOMNode[][][] findBOMMatrices(BOM bom, ProductionOrder order) {
                                                    
		// Assigned routes narrow the matrices to those routes; otherwise every alternate of the
		// BOM is used.
		return order.hasAssignedRoute() ?
				bom.getMatrices(order.getAssignedRoutes()) :
				bom.getMatrices();	                                     
	}
	
	/**
	 * Plans {@link ProductionOrder}
	 * 
	 * @param state plan specification of {@link ProductionOrder}
	 * 
	 */
	void planProductionOrder(OrderBasedPlanState state) {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.finer(new StringBuilder().append("Planning an order: ").append(state.getProductionOrder()).toString());
		}
		
		// Alternates are tried in order until one succeeds; after the last failure aIndex ends one
		// past the last matrix.
		while(state.hasNextAlternateLine()) {
			
			planAlternateLine(state);
			
			if(state.isSucceed()) break;
			state.nextAlternateLine();
		}
	}

	/**
	 * Plans a Alternative Line of {@link ProductionOrder}
	 * 
	 * @param state The instance containing the plan specification of {@link ProductionOrder}
	 */
	void planAlternateLine(OrderBasedPlanState state) {
		
		// Walks depth by depth, visiting every parallel line at a depth before going one level
		// deeper.
		state.alternateInitialize();
		state.dIndex = 0;		
		while(state.dIndex < state.getMaxDepthCount()){
			
			state.pIndex = 0;
			while(state.pIndex < state.getAssemplyCount()) {
				if(state.dIndex >= state.getDepthCount()) break;
				
				BucketEvent event = state.getEvent();
				// A null event means this line needs nothing more, for instance because stock
				// covered it.
				if(event == null) { 
					state.pIndex++;
					continue;
				}
				
				BOMNode node = state.getNode();
				if(node == BOMNode.NULL) {
					state.pIndex++;
					continue;
				}
				
				// Indicator cells take over another line's event and consumption activities
				// instead of planning anything.
				if(node.getType().isIndicator()) {					
					state.copyStatus((Indicator)node);
				}
				else { 
					// The rate must be updated before the shop-order check and the resource
					// choice, which read it.
					state.checkRate();
					if(node.getType().isInventory()) {											
						Inventory inventory = (Inventory)node;	
						if(state.dIndex == 0) {
							
							// At depth 0 the order is netted against the product inventory before
							// anything is produced.
							inventoryNetter.nettingProductionOrder(state.getProductionOrder(), inventory);
							
							double currentQty = event.getQuantity();
							double netQty     = state.getProductionOrder().getQtyAfterNetting();
							
							// Stock covers the whole order, so it succeeds with no activities.
							if(NumberUtil.isZero(netQty)) {	
								state.setEvent(null);
								state.setSucceed();								
								return;
							}
							else if(currentQty != netQty) {
								// Exact comparison; any change from netting replaces the event
								// with one for the net quantity.
								state.setEvent(event.clone(netQty));
							}
						}
						else {
							// Alternate materials are consumed in list order; each call can shrink
							// the event or set it to null.
							if(inventory.hasAlternateMaterials()) {								
								for(Inventory alterInventory : inventory.getAlternateMaterials()) {
									if(state.getEvent() == null) break;
									consumeStock(state, alterInventory);
								}
							}
							else consumeStock(state, inventory);	
						}
						
						// Runs after stock consumption, so shop orders only have to cover what
						// stock left.
						checkShopOrder(state, inventory);
					}
					else {	
						ResourceState choice = new ResourceState();						
						
						choice.setRoute((Route)node);
						choice.setEvent(state.getEvent());
						choice.setRate(state.getRate());
						choice.setOrder(state.getProductionOrder());
						choice.setFromIdx(state.getIndexPeriod().getStart());
						choice.setToIdx(state.getIndexPeriod().getEnd());
						choice.setUseTimeBuffer(state.useTimeBuffer);
						
						capacityChooser.selectResource(choice);
						// The cause is kept even on success; checkLateProblem uses it when the
						// order ends up late.
						state.problem = choice.getProblemCause();
						
						if(choice.hasCalendar() && isMaterialAvailable(choice.getCalendar(), state)) {							
							state.setAllocationResult(allocator.allocate(choice));
						}
						else {
							// Clears this line's activities, then either moves to the next
							// alternate or ends as FAILED on the last one.
							state.setFailed();
							return;
						}
					}					
				}
				
				state.pIndex++;								
			}
			state.dIndex++;
		}
		
		// Reached only when no route failed on this alternate.
		state.setSucceed();
	}
	
	/**
	 * Checks if the material may be consumed by Route when allocating the consumption activity.
	 * 
	 * @param calendar {@link EventBucketCalendar} allocated by Route
	 * @param state The instance containing the plan specification of {@link ProductionOrder}
	 * 
	 * @return Whether material may be consumed by Route
	 */
	private boolean isMaterialAvailable(EventBucketCalendar calendar, OrderBasedPlanState state) {
		
		BOMNode node = state.getNode();
		BucketEvent event = calendar.getBucketEvent();
		int consumeIdx = event.getCycleStartIndex();
		double processQty = event.getQuantity();

		// A route without children never passes this check.
		if (node.isLeaf()) return false;

		// Route에 연결된 자재의 정보를 얻어온 후, 가용재고양 이상으로 자재가 필요한 경우 fail로 처리한다.
		Iterator<BOMNode> it = node.getChildren();

		while(it.hasNext()) {

			BOMNode child = it.next();
			// Only leaf inventory children are checked.
			if (!child.getType().isInventory()) continue;
			if (!child.isLeaf()) continue;

			Inventory inventory = (Inventory) child;
			PlanType.Material materialType = inventory.getMaterialType(planType.getMaterialType());
			if(materialType.isInfiniteMaterial()) {
				continue;
			}

			// Example: 100 processed with child rate 2 needs 200; alternates with 150 and 80
			// usable leave -30, so the loop stops with no shortage.
			double requestQty = (processQty * node.getChildRate(child));
			double leftOverQty = requestQty;
			boolean isShortage = false;

			if (inventory.hasAlternateMaterials()) {				
				for(Inventory alterInventory : inventory.getAlternateMaterials()) {
					
					double availableQty = alterInventory.getUsableStockQty(consumeIdx);
					leftOverQty -= availableQty;

					if(!NumberUtil.isPositive(leftOverQty)) {
						break;
					}
				}				
			}
			else {				
				leftOverQty -= inventory.getUsableStockQty(consumeIdx);
			}
			
			isShortage = NumberUtil.isPositive(leftOverQty);
			
			// Finite material fails on any shortage; conditional material fails only when its last
			// stock index lies after the consumption bucket.
			if ((isShortage && materialType.isFiniteMaterial())
					|| (isShortage && materialType.isConditionalMaterial()
							&& inventory.getLastStockIndex() > consumeIdx)) {
				
				// Records the missing quantity at the start of the consumption bucket. The first
				// short material ends the check, so later children are not examined.
				TimeBucket[] tbs = inventory.getPlannedCalendar().getTimeBuckets();
				state.problem = new MaterialShortageCause(
						inventory.getId(), tbs[consumeIdx].getStart(), leftOverQty);
				return false;
			}			
		}

		return true;
	}
	
	/**
	 * Consumes the {@link Inventory} by other {@link RouteActivity}
	 * 
	 * @param state The instance containing the plan specification of {@link ProductionOrder}
	 * @param inventory {@link Inventory} 
	 */
	private void consumeStock(OrderBasedPlanState state, Inventory inventory) {
		
		InventoryActivity outActivity = state.getConsumptionActivity(inventory);
		
		// Nothing to peg when the route does not consume this inventory on this line or consumes
		// zero.
		if ((outActivity == null) || (NumberUtil.isZero(outActivity.getQuantity()))) return;
		
		int consumeIdx = outActivity.getStartTimeBucket().getIndex();
		long consumeTime = state.getEvent().getRunStartRealTime();
		double totalUsedStockQty = 0;
			
		// Earliest stock is pegged first.
		List<InventoryActivity> activities = getStockActivities(inventory);
		
		for (InventoryActivity stock : activities) {
			
			if(!NumberUtil.isPositive(stock.getQuantity())) continue;
			// Stock arriving after the consumption bucket or after the run start cannot feed it.
			if(stock.getStartTimeBucket().getIndex() > consumeIdx) continue;
			if(stock.getTime().getTimeInMillis() > consumeTime) continue;
			
			// Only stock without an owner is pegged, and only its part not yet pegged elsewhere.
			if(!stock.hasOwner()) {
				
				double peggedQty = stock.getTotalPostPeggedQty();
				double availableStockQty = stock.getQuantity() - peggedQty;
				
				if(!NumberUtil.isPositive(availableStockQty)) continue;
				
				BucketEvent event = state.getEvent();
				// Converts the event quantity to material units. Example: event 10 with parent
				// rate 3 needs 30; 20 available leaves (30 - 20) / 3 ≈ 3.33 as the new event.
				double eventConsumeQty = event.getQuantity() * state.getParentRate();
				double useStockQty = 
					availableStockQty >= eventConsumeQty ? eventConsumeQty : availableStockQty;
				int compareResult = NumberUtil.compare(availableStockQty, eventConsumeQty);
				
				if(inventory.isSubInventory()) {
					
					// Sub-inventory stock is used only when it does not exceed the need, and is
					// then remembered as a used shop order.
					if (compareResult > 0) continue;
					
					state.addUseShopOrder(stock);
				}
				
				if (compareResult < 0) { // event qty > stock qty
					
					totalUsedStockQty += availableStockQty;
					double newQty = ((eventConsumeQty - availableStockQty) / state.getParentRate());
					state.setEvent(event.clone(newQty));
					
					stock.addPostActivity(outActivity, useStockQty);
					outActivity.addPreActivity(stock, useStockQty);
				
				} else { // available stock qty >= event qty
					
					totalUsedStockQty += eventConsumeQty;
					// Fully covered; the null event makes later steps on this line skip it.
					state.setEvent(null);	
					
					stock.addPostActivity(outActivity, useStockQty);
					outActivity.addPreActivity(stock, useStockQty);
					break;
				}
			}
		}
	}

	/**
	 * Checks if there is any shop order of target {@link Inventory}
	 * 
	 * @param state The instance containing the plan specification of {@link ProductionOrder}
	 * @param inventory {@link Inventory} 
	 * 
	 * @return Whether there is any shop order of target {@link Inventory}
	 */
	private boolean checkShopOrder(OrderBasedPlanState state, Inventory inventory) {
		
		// Sub-inventory shop orders are handled in consumeStock instead.
		if(inventory.isSubInventory()) return false;
		
		BucketEvent event = state.getEvent();

		if(event == null) return false;
		
		List<Object[]> shopOrders = inventory.getShopOrders();
		
		if((shopOrders == null) || shopOrders.isEmpty()) return false;
		
		int consumeIdx = event.getCycleStartIndex();
		double requestQty = event.getQuantity();
		double totalUsableQty = 0;
		
		for (Object[] values : shopOrders) {
			
			// Each entry holds the quantity at index 2 as a Double and the bucket index at index 3
			// as an Integer.
			double shopOrderQty = (Double)values[2];
			int index = (Integer)values[3];
			
			if (index > consumeIdx) continue;
			
			// Converted from material units to event units with the line's rate.
			shopOrderQty /= state.getRate();
			
			totalUsableQty += shopOrderQty;
			if (totalUsableQty >= requestQty) {
				break;
			}
		}
	
		// The event becomes the summed quantity, which may exceed the request. Example: a request
		// of 100 with shop orders 60 and 70 gives an event of 130. If the sum stays short, the
		// event is unchanged.
		if (totalUsableQty >= requestQty) state.setEvent(event.clone(totalUsableQty));
			
		// Returns true whenever shop orders exist, covered or not.
		return true;
	}
	
	/**
	 * Checks the state of BC or AC plan, and check {@link LatePlanProblem}.
	 * 
	 * @param planState Results of BC or AC plan
	 * @param planningActModelList The list of RouteActivities
	 * @param planningPOModelList The list of planned ProductionOrders
	 * @param unplannedPOModelList The list of unplanned ProductionOrders
	 */
	void checkOutPlannedState(OrderBasedPlanState planState, 
							  ModelList<AbstractActivity> planningActModelList,
							  ModelList<ProductionOrder> planningPOModelList, 
							  ModelList<ProductionOrder> unplannedPOModelList) {
	
		ProductionOrder po = planState.getProductionOrder();
		
		if (planState.isSucceed()) {
			
			// Activities are related before shop orders are split and before they are added to the
			// plan list.
			helper.relateActivities(planState.getAllActivities());		
								
			if(planState.getUseShopOrders() != null) {
				helper.splitShopOrders(planState.getUseShopOrders(), planState.getAllActivities());
			}
			
			planningActModelList.addModels(planState.getAllActivities());
			
			// Late-Plan일 경우 PlanProblem<Late>을 등록한다.
			checkLateProblem(planState, po);
		}
		
		// Late-Plan이든 아니든 ProductionOrder 들의 Short 체크를 해서 PlanProblem 을 등록한다.
		checkShortProblem(planState, po);
		
		// The order moves to the planned list whether it succeeded or failed.
		planningPOModelList.addModel(po);
		unplannedPOModelList.remove(po);
	}
	
	/**
	 * Checks if {@link ProductionOrder} is late plan, and registers the {@link LatePlanProblem}
	 *  in the {@link ProductionOrder}.
	 *  
	 * @param planState Results of BC or AC plan
	 * @param po {@link ProductionOrder} target
	 */
	void checkLateProblem(OrderBasedPlanState planState, ProductionOrder po) {
		
		if(po.isLatePlan() && planState.problem != null) {			
			po.setPlanProblem(new LatePlanProblem(planState.problem));			
		}
	}
	
	/**
	 * Checks if {@link ProductionOrder} is short plan, and registers the {@link ShortPlanProblem}
	 *  in the {@link ProductionOrder}.
	 *  
	 * @param planState Results of BC or AC plan
	 * @param po {@link ProductionOrder} target
	 */
	void checkShortProblem(OrderBasedPlanState planState, ProductionOrder po) {
	
		// A product without children gets a data cause, which replaces state.problem.
		if (planState.getProductNode().getChildrenSize() == 0) {
			// BOM 정보가 없는 경우 [Short PlanProblem] 을 등록한다.	
			planState.problem = new DataCause(planState.getProductNode().getId() + " doesn't have BOM");
			po.setPlanProblem(new ShortPlanProblem(planState.problem));				
		}
		if (planState.isFailed() && planState.problem != null) {
			po.setPlanProblem(new ShortPlanProblem(planState.problem));
		}
	}
	
	/**
	 * Gets the {@link PlanHorizon} of {@link ProductionOrder}.
	 * 
	 * @param po {@link ProductionOrder}
	 * @param endIdx End index of Horizon
	 * 
	 * @return The {@link PlanHorizon} of {@link ProductionOrder}
	 */
	IndexPeriod createPOPlanHorizon(ProductionOrder po, int endIdx) {
		
		int startIdx = 0;
		TimeStamp psd = po.getPossibleStartTime();
		// Without a possible start time the order may start from bucket 0.
		if (psd != null) {
			startIdx = getTimeBucketIndex(psd);
		}
		
		return new IndexPeriod(startIdx, endIdx);
	}
	
	
	
	
	/** Reused list of inventory activities sorted by time (ascending). */
	private List<InventoryActivity> TEMP_LIST = new ArrayList<InventoryActivity>();
	
	/**
	 * Gets the planned activities of the {@link Inventory} sorted by time (ascending).
	 *
	 * @param inventory {@link Inventory}
	 * @return planned activities sorted by time, in a list reused on each call
	 */
	List<InventoryActivity> getStockActivities(Inventory inventory) {
	
		// The list is shared by all calls on this planner, so the caller must be done with it
		// before the next call.
		TEMP_LIST.clear();
		
		List<InventoryActivity> plannedActs = inventory.getPlannedActivities();
		
		TEMP_LIST.addAll(plannedActs);
		
		// Sorting a copy leaves the inventory's own list order untouched.
		Collections.sort(TEMP_LIST, AbstractActivity.TimeComparatorAsc);
				
		return TEMP_LIST;
	}
	
}
