package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.ProductionOrder;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.ModelList;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/** 
 * This cancels Activities and Plan-Orders by returning them to the originally owned ModelLists.
 * PlanCanceler process progresses on the plan which is currently being loaded.  
 * 
 */
public final class PlanCanceler implements Processor {
	
	private Logger logger = Logger.getLogger("com.telnorio.processor");	// Default logger
	
	private String name;
	
	/**
	 * Constructor.
	 */
	public PlanCanceler() {
		this(ProcessorType.PLAN_CANCELER.toString());		// Processor name
	}
	
	/**
	 * Constructor.
	 * @param name Registered processor name.
	 */
	public PlanCanceler(String name) {
		this.name = name;
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#getType()
	 */
	public ProcessorType getType() {
		return ProcessorType.PLAN_CANCELER;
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
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#process()
	 */
	public ModelListsManager process(ModelListsManager manager, Object... params) throws NotInitializedException, PlanLevelException {
		// Throws when the manager is below NO_PROCESSING_DONE; nothing is cancelled in that case.
		if(manager.getPlanLevel().isNotEnoughLevel(PlanLevel.NO_PROCESSING_DONE)) {
			String msg = "The current ModelListsManager's stage is not ready for Processor[" + name + "]";
			throw new PlanLevelException(msg);
		}
		cancelActivities(manager);
		cancelPlanOrders(manager);
		return manager;
	}

	/**
	 * Cancel plan: clears the planning activities.	
	 */
	private void cancelActivities(ModelListsManager manager) {
		ModelList<AbstractActivity> planningActivitiyModels = (ModelList<AbstractActivity>) manager.getModelList(ModelListType.ACTIVITY_PLANNING);
		// clear each planning activity
		for (AbstractActivity activity : planningActivitiyModels.getModels()) {
			// Each activity is cleared on its own, because emptying the list alone would leave the
			// activity's planned state in place.
			activity.clear();
		}
		// Runs only after the loop, so every planning activity is cleared before the list drops
		// it.
		planningActivitiyModels.clear();
	}

	/**
	 * Cancel plan: returns planning plan-orders to the unplanned list.	
	 */
	private void cancelPlanOrders(ModelListsManager manager) {
		ModelList<ProductionOrder> planningPOModels = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNING);
		ModelList<ProductionOrder> unplannedPOModels = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		
		// Add models to unplanned pos list
		unplannedPOModels.addModels(planningPOModels.getModels());
		planningPOModels.clear();
	}
}
