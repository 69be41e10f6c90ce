/*
 * Projects each work-in-process activity forward through the route steps still ahead of it in its
 * bill of materials, up to the end of the default horizon. For each WIP, process handles an
 * inventory parent by direct allocation and a route parent through planWIP. planWIP checks leaf
 * material with getAvailableIndex, picks a resource through ForwardResourceSelector, allocates the
 * activity and recurses up the chain. A WIP's results are either all committed or all cleared.
 * process needs initialize first and plan level PRE_PLANNING_READY, and it raises the level to
 * PLANNING_READY.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.ActivityType;
import com.telnorio.model.BOMNode;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.PlanType;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.WIPActivity;
import com.telnorio.processor.selector.ForwardResourceSelector;
import com.telnorio.processor.selector.ResourceState;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.UIdGenerator;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public final class WIPProjector implements Processor {
    Logger logger = Logger.getLogger("com.telnorio.processor");
    /**
     * Set by each process call; getAvailableIndex reads it to choose an inventory's material type.
     */
    private PlanType planType;
    private PlannerHelper helper;
    /**
     * Creates route and inventory activities, using the unique-id generator given in initialize.
     */
    private Allocator allocator;
    private ForwardResourceSelector capacityChooser;
    private String name;

    public WIPProjector() { this(ProcessorType.WIP_PROJECTOR.toString()); }
    public WIPProjector(String name) { this.name = name; }

    @Override
    public ProcessorType getType() { return ProcessorType.WIP_PROJECTOR; }
    @Override
    public String getName() { return name; }

    @Override
    public void configure(Configuration config) throws ConfigurationException {}
    
    @Override
    public void initialize(Servicer servicer) {
        if ( logger.isLoggable(Level.INFO) )
            logger.info(new StringBuilder().append(servicer==null?"":servicer.getName()).append(": ").append(name).append(" is initializing.").toString());
        
        UIdGenerator uIdGenerator = servicer==null?UIdGeneratorImpl.getInstance():servicer.getUIdGenerator();
        
        helper = new PlannerHelper();
        allocator = new Allocator(uIdGenerator);
        capacityChooser = new ForwardResourceSelector();
    }
    
    @SuppressWarnings("unchecked")
    @Override
	public ModelListsManager process(ModelListsManager manager, Object... params)
			throws NotInitializedException, PlanLevelException {
		if ( logger.isLoggable(Level.INFO) ) logger.info(new StringBuilder().append(name).append(" : proceeding.").toString());
		
		// Only initialize creates these, so a null means it has not run.
		if ( allocator==null || capacityChooser==null ) {
			String msg = new StringBuilder().append("Processor[").append(name).append("] is not initialized").toString();
			throw new NotInitializedException(msg);
		}
        
        if ( manager.getPlanLevel().isNotEnoughLevel(PlanLevel.PRE_PLANNING_READY) ) {
            String msg = new StringBuilder().
                append("The current ModelListsManager's stage is not ready for Processor[").
                append(name).append("]").toString();
            throw new PlanLevelException(msg);
        };

        // 0. Initialize 
        ModelList<WIPActivity> wipModelList = (ModelList<WIPActivity>)
                manager.getModelList(ModelListType.WIP);
        // With no WIP, the manager is returned with its plan level unchanged.
        if ( wipModelList.size()==0 ) return manager;
        
        planType = manager.getPlanType();
        capacityChooser.setPlanType(planType);

        int toIdx = manager.getDefaultHorizon().getEndTimeBucket().getIndex();
        
        ModelList<AbstractActivity> actModelList = (ModelList<AbstractActivity>)
                manager.getModelList(ModelListType.ACTIVITY_PLANNING);

        // 1. projection wip quantity into a specific inventory item.
        for ( WIPActivity wip : wipModelList.getModels() ) {
            // Held WIP, and WIP already linked to later activities, are skipped.
            if ( wip.isHold() || !wip.getPostActivities().isEmpty() ) continue;

            // Gathers everything made for this WIP so it can be committed or undone together; it
            // may also hold existing stock activities drawn on by getAvailableIndex.
            List<AbstractActivity> projectedActs = new ArrayList<AbstractActivity>();
            boolean success = true;

            // wip planning
            Iterator<BOMNode> pIt = wip.getBOMNode().getParents();
            while ( pIt.hasNext() ) {
                BOMNode postNode = pIt.next();

                // inventory
                if ( postNode.getType().isInventory() )  {
                    List<InventoryActivity> inActs = allocator.allocateInInventory(wip);
                    for (InventoryActivity inAct : inActs) {
                        // projected wip quantity
                        inAct.setActivityType(ActivityType.I_PROJECTION_WIP);
                        inAct.getInventory().addPlanningActivity(inAct);
                    }
                    projectedActs.addAll(inActs);
                    continue;
                }

                BucketEvent event = wip.getBucketEvent();
                int fromIdx = event.getCycleEndIndex();

                // wip planning
                boolean found = planWIP(postNode, fromIdx, toIdx, wip, projectedActs);
                // A failure on one parent abandons the remaining parents as well.
                if (!found)  {
                    // cancel the wip materials.
                    success = false;
                    break;
                }
            }

            if (success) {
                for ( AbstractActivity act : projectedActs ) {
                    ActivityType type = act.getActivityType();
                    // Stock activities are existing plans that were only drawn on, so they are
                    // neither added nor cleared.
                    if ( type.isStock() ) continue; 
                    
                    actModelList.addModel(act);
                    // Each new activity is tagged with the WIP's id.
                    act.activityCode = wip.getId();
                    
                    // register projection wip
                    if ( type.isProjectionWIP() ) PlannerHelper.registerTargetInventory((InventoryActivity)act);
                }

                // relate the wip with its projected activities
                projectedActs.add(wip);
                // The WIP is related to all its projected activities, stock included.
                helper.relateActivities(projectedActs);
            } else {
                for ( AbstractActivity act : projectedActs ) {
                    ActivityType type = act.getActivityType();
                    if ( type.isStock() ) continue; 
                    act.clear();
                }
            }
        }
        
        // Set even when some WIPs could not be projected.
        manager.setPlanLevel(PlanLevel.PLANNING_READY);

        return manager;
	}

    /**
     * Plans one step, where route is a parent of wip's BOM node, then recurses if the route's
     * first parent is also a route. Returns true when the chain ends at an inventory, and false on
     * missing material or capacity or when there is no parent. Activities made before a failure
     * stay in projectedActs for the caller to clear.
     */
    private boolean planWIP(BOMNode route, int fromIdx, int toIdx, RouteActivity wip, 
    		List<AbstractActivity> projectedActs) {
        BOMNode preNode = wip.getBOMNode();
        BucketEvent preEvent = wip.getBucketEvent();

        // A quantity of 100 with a yield of 0.95 gives 95 entering this step.
        double processQty = preEvent.getQuantity() * preNode.getYield();

        // 1. inventory material check
        Iterator<BOMNode> cIt = route.getChildren(); 
        while ( cIt.hasNext() ) {
            BOMNode child = cIt.next();

            // Only leaf inventory children are checked for material.
            if ( !child.getType().isInventory() || !child.isLeaf() ) continue;

            Inventory inventory = (Inventory)child;

            // inventory check
            double requestQty = processQty * route.getChildRate(child);
            int availableIdx = getAvailableIndex(projectedActs, inventory, requestQty, fromIdx);
            if (availableIdx==-1) return false;
            // Late material pushes the start to the bucket where enough stock is available.
            if (availableIdx>fromIdx) fromIdx = availableIdx;
        }

        // 2. routing planning
        ResourceState state = new ResourceState();
        state.setRoute((Route)route);
        state.setFromIdx(fromIdx);
        state.setToIdx(toIdx);
        state.setEvent(preEvent);
        state.setRate(preNode.getYield());

        capacityChooser.selectResource(state);
        // No calendar means no resource can take the step within the window, so the chain fails.
        if ( !state.hasCalendar() ) return false;

        // allocate the route activity
        RouteActivity rAct = allocator.allocateRoute(state);
        rAct.getRoute().addPlanningActivity(rAct);

        projectedActs.add(rAct);

        // 3. material planning
        List<InventoryActivity> outActs = allocator.allocateOutInventory(rAct);
        if ( outActs!=null ) {
            for (InventoryActivity outAct : outActs) {
                outAct.getInventory().addPlanningActivity(outAct);
            }
            projectedActs.addAll(outActs);
        }

        List<InventoryActivity> inActs = allocator.allocateInInventory(rAct);
        if ( inActs!=null ) {
            for (InventoryActivity inAct : inActs) {
                inAct.setActivityType(ActivityType.I_PROJECTION_WIP);
                inAct.getInventory().addPlanningActivity(inAct);
            }
            projectedActs.addAll(inActs);
        }

        fromIdx = rAct.getBucketEvent().getCycleEndIndex();
        Iterator<BOMNode> pIt = route.getParents();
        // Only the first parent is followed.
        if ( pIt.hasNext() ) {
            BOMNode postNode = pIt.next();
            if ( postNode.getType().isRoute()  ) {
                return planWIP(postNode, fromIdx, toIdx, rAct, projectedActs);
            }
            return true;
        }
        return false;
    }

    /**
     * Finds the bucket by which requestQty of unpegged stock is available, adding each stock
     * activity it draws on to planningActs. Returns -1 when the request cannot be met.
     */
    private int getAvailableIndex(List<AbstractActivity> planningActs, Inventory inventory, double requestQty, int requestIdx) {
        PlanType.Material materialType = inventory.getMaterialType(planType.getMaterialType());
        // 1. check infinite
        if (materialType.isInfiniteMaterial()) {
            double totalAvailableQty = 0;
            for (InventoryActivity stock : inventory.getPlannedActivities()) {
                if ( !stock.getActivityType().isStock() ||
                     stock.getEndTimeBucket().getIndex()>requestIdx ) continue;

                double availableQty = stock.getQuantity() - stock.getTotalPostPeggedQty();
                if (!NumberUtil.isPositive(availableQty)) continue;
                totalAvailableQty += availableQty;
                planningActs.add(stock);

                if (totalAvailableQty>=requestQty) break;
            }
            return requestIdx;
        }

        // With no planned activities this stays -1, or 0 for conditional material, which the
        // caller treats as no delay.
        int availableIdx = materialType.isConditionalMaterial() ? 0 : -1;
        double totalAvailableQty = 0;
        // Free stock of 100 ending at bucket 3 and 120 ending at bucket 5 covers a request of 190
        // at bucket 5, so 5 is returned.
        for (Iterator<InventoryActivity> it = inventory.getPlannedActivities().iterator(); it.hasNext(); ) { 
            InventoryActivity stock = it.next();
            if ( stock.getActivityType().isStock() ) {
                double availableQty = stock.getQuantity() - stock.getTotalPostPeggedQty();
                if (NumberUtil.isPositive(availableQty)) {
                    totalAvailableQty += availableQty;

                    planningActs.add(stock);

                    if (totalAvailableQty>=requestQty) {
                        availableIdx = stock.getEndTimeBucket().getIndex();
                        break;
                    }
                }
            }

            // Ending without covering the request gives -1, or for conditional material the last
            // activity's end bucket. If the last activity covers the request, the loop breaks
            // before this check.
            if (!it.hasNext()) {
                availableIdx =  materialType.isConditionalMaterial() ? 
                        stock.getEndTimeBucket().getIndex() : -1;
            }
        }
        return availableIdx;
    }
}
