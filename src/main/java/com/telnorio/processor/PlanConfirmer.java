package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.CodeType;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.ProductionOrder;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.ModelList;
import com.telnorio.util.UIdGenerator;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/** 
 * This confirms a plan of each processor in a plan-proceeding. 
 * PlanConfirmer confirms the plan which is currently being loaded.   
 * 
 * Plan confirmation.
 * 
 * 
 */
public final class PlanConfirmer implements Processor {

	private Logger logger = Logger.getLogger("com.telnorio.processor");	// Default logger
	
	private UIdGenerator uIdGenerator;
	private String name;
	/**
	 * Constructor.
	 */
	public PlanConfirmer() {
		this(ProcessorType.PLAN_CONFIRMER.toString());		// Processor name
	}
	
	/**
	 * Constructor.
	 * @param name Registered Processor name.
	 */
	public PlanConfirmer(String name) {
		this.name = name;
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#getType()
	 */
	public ProcessorType getType() {
		return ProcessorType.PLAN_CONFIRMER;
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#getName()
	 */
	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#configure(org.apache.avalon.framework.configuration.Configuration)
	 */
	public void configure(Configuration config) throws ConfigurationException {
		// nothing to do.
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#initialize(com.telnorio.servicer.Servicer)
	 */
	public void initialize(Servicer servicer) {
		if(logger.isLoggable(Level.INFO)) { 
			logger.info((servicer == null ? "" : servicer.getName()) + ": " + name + " is initializing."); 
		}
		
		// A null servicer falls back to the shared UIdGeneratorImpl instance. Until this runs,
		// uIdGenerator is null and confirmActivities fails on its first activity.
		uIdGenerator = (servicer == null ? UIdGeneratorImpl.getInstance() : servicer.getUIdGenerator());
		
		// Registers the codes that confirmActivities draws activity ids from.
		uIdGenerator.register(CodeType.ROUTE_ACTIVITY_ID.toString(), "RouteAct", 0);
		uIdGenerator.register(CodeType.INVENTORY_ACTIVITY_ID.toString(), "InventoryAct", 0);
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#process()
	 */
	public ModelListsManager process(ModelListsManager manager, Object... params) 
	throws NotInitializedException, PlanLevelException {
		// Throws when the manager is below NO_PROCESSING_DONE; nothing is confirmed or moved in
		// that case.
		if(manager.getPlanLevel().isNotEnoughLevel(PlanLevel.NO_PROCESSING_DONE)) {
			String msg = "The current ModelListsManager's stage is not ready for Processor[" + name + "]";
			throw new PlanLevelException(msg);
		}
		
		confirmActivities(manager);
		
		// Confirm plan-orders
		confirmPlanOrders(manager);
		
		return manager;
	}
	
	/**
	 * Confirm Activities.
	 * Activities are confirmed and moved to confirmed Activity-list from planning Activity-list.
	 * @param manager
	 */
	void confirmActivities(ModelListsManager manager) {
		ModelList<AbstractActivity> planningActivityModelList = (ModelList<AbstractActivity>) manager.getModelList(ModelListType.ACTIVITY_PLANNING);
		ModelList<AbstractActivity> confirmedActivityModelList = (ModelList<AbstractActivity>) manager.getModelList(ModelListType.ACTIVITY_PLANNED);
		
		for (AbstractActivity activity : planningActivityModelList.getModels()) {
			// The activity is confirmed first, then given its id and moved to the planned list.
			activity.confirm();
			// The id code comes from the type of the activity's BOM node, so each node type draws
			// from its own id sequence.
			String nextId = uIdGenerator.getNextUId(CodeType.get(activity.getBOMNode().getType()));
			activity.setId(nextId);	// Give Activity-ID
			confirmedActivityModelList.addModel(activity);
		}
		
		// Emptied only after the loop, so every activity is confirmed, numbered and added to the
		// planned list before the planning list drops it.
		planningActivityModelList.clear();
	}
	
	/**
	 * Confirm Plan-Orders.
	 * Plan-Orders are confirmed and moved to confirmed Plan-Order-list from planning Plan-Order-list.
	 * @param manager
	 */
	void confirmPlanOrders(ModelListsManager manager) {
		ModelList<ProductionOrder> planningPOModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNING);
		List<ProductionOrder> planningPlanOrders = planningPOModelList.getModels();
		ModelList<ProductionOrder> plannedPOModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);
		// Plan-orders are moved as they are, without a per-order confirm call. They are read from
		// the planning list before that list is cleared.
		plannedPOModelList.addModels(planningPlanOrders);
		planningPOModelList.clear();
	}
}
