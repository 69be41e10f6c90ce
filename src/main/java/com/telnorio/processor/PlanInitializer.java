package com.telnorio.processor;

import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.servicer.Servicer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * This performs a pre-processing of a model lists manager.
 *
 */
public final class PlanInitializer implements Processor {
	
	// Logger
	Logger logger = Logger.getLogger("com.telnorio.processor");
	
	// Processor's name
	private String name;
	
	// Servicer used
	private Servicer servicer;
	
	/**
	 * Constructor.
	 */
	public PlanInitializer() {
		this(ProcessorType.PLAN_INITIALIZER.toString());		// Processor name
	}
	
	/**
	 * Constructor.
	 * @param name Registered processor name.
	 */
	public PlanInitializer(String name) {
		this.name = name;
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#getType()
	 */
	public ProcessorType getType() {
		return ProcessorType.PLAN_INITIALIZER;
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
	public void configure(Configuration configuration) throws ConfigurationException {
		// nothing to do
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#initialize(com.telnorio.servicer.Servicer)
	 */
	public void initialize(Servicer servicer) {
		if(logger.isLoggable(Level.INFO)) { 
			logger.info((servicer == null ? "" : servicer.getName()) + ": " + name + " is initializing."); 
		}
		
		this.servicer = servicer;
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.processor.Processor#process(com.telnorio.model.ModelListsManager, java.lang.Object[])
	 */
	public ModelListsManager process(ModelListsManager manager, Object... params) 
	throws NotInitializedException, PlanLevelException {
		
		if(logger.isLoggable(Level.INFO)) {
			logger.info(name + " : plan proceeding.");
		}
		
		// Redundant-operation checker
		if(manager.getPlanLevel() == PlanLevel.PRE_PLANNING_READY || manager.getPlanLevel() == PlanLevel.NO_PROCESSING_DONE) {
			return manager;
		}
		
		// Any exception here is printed and passed on. The plan level stays unchanged, so a later
		// call will try to load again.
		try {
			// Initialize
			servicer.initialize();
			// loadAll
			manager.loadAll();
			if (!manager.isDataLoaded()) {
				throw new IllegalStateException("The model lists failed to load.");
			}
			// Set only after initialize and loadAll both finish, so a failed load never marks the
			// manager as ready.
			manager.setPlanLevel(PlanLevel.PRE_PLANNING_READY);
			
		} catch(Exception e) {
			e.printStackTrace();
			throw new NotInitializedException("Processor[" + name + "] failed to initialize the plan: " + e);
		}
		
		return manager;
	}
}
