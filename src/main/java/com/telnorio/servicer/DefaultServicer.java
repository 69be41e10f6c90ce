/*
 * Default Servicer that keeps one processor per ProcessorType, looked up from a ProcessorLocator,
 * and runs them against a held ModelListsManager. Set the name, locator and manager before
 * initialize, which builds the id generator from the name and fills the processor map. Every plan,
 * process and getProcessor call depends on that map. Most processing calls replace the held
 * manager with the one the processor returns, so a manager reference taken earlier may no longer
 * be current.
 */
package com.telnorio.servicer;

import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanHorizon;
import com.telnorio.processor.Processor;
import com.telnorio.processor.ProcessorLocator;
import com.telnorio.processor.ProcessorType;
import com.telnorio.util.UIdGenerator;
import com.telnorio.util.UUIdGeneratorImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.python.util.PythonInterpreter;

public class DefaultServicer implements Servicer {
	
	private Logger logger = Logger.getLogger("com.telnorio.servicer");

	private String name;

	private UUIdGeneratorImpl uUIdGenerator;
	private ModelListsManager modelListsManager;
	private ProcessorLocator processorLocator;
	
	/**
	 * Filled by initialize; a type the locator lacks has no entry, and calls for it get null from
	 * this map.
	 */
	private Map<ProcessorType, Processor> processorMap = new HashMap<ProcessorType, Processor>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public UIdGenerator getUIdGenerator() {
		return uUIdGenerator;
	}

	/**
	 * Configuration is accepted and ignored.
	 */
	public void configure(Configuration config) throws ConfigurationException {

	}

	public void initialize() throws Exception {
		
		if(this.logger.isLoggable(Level.INFO)){
			this.logger.info("Servicer is initializing : " + this.name);
		}
		
		// A repeated initialize keeps the generator and clears its registrations instead of
		// creating a new one.
		if(this.uUIdGenerator == null){
			this.uUIdGenerator = new UUIdGeneratorImpl(this.name);
		}else{
			this.uUIdGenerator.deregisterAll();
		}
				
		Processor p = null;		
		// Entries are overwritten per type but never removed, so on re-initialization a type the
		// locator no longer has keeps its earlier processor.
		for(ProcessorType pt : ProcessorType.values()){
			if(this.processorLocator.hasProcessor(pt)){
				p = this.processorLocator.lookup(pt);
				this.processorMap.put(pt, p);
			}
		}
		
		// Processors are initialized only after the map is complete, so each sees every other
		// processor through getProcessor during its own initialize.
		for(Processor processor : this.processorMap.values()){
			processor.initialize(this);
		}
	}

	public void dispose() {
		
		if(this.logger.isLoggable(Level.INFO)){
			this.logger.info(this.name + " is disposing.");
		}
		
		// Processors go back to the locator, but the map still holds them, so getProcessor keeps
		// returning them after dispose.
		for(Processor processor : this.processorMap.values()){
			this.processorLocator.release(processor);
		}
	}

	@Override
	public PlanHorizon getPlanHorizon() {
		return modelListsManager.getDefaultHorizon();
	}

	public ProcessorLocator getProcessorLocator() {
		return processorLocator;
	}

	public ModelListsManager getModelListsManager() {
		return modelListsManager;
	}

	public void setProcessorLocator(ProcessorLocator locator) {
		this.processorLocator = locator;
	}

	public void setModelListsManager(ModelListsManager manager){
		this.modelListsManager = manager;
	}

	@Override
	public Processor getProcessor(ProcessorType processorType) {
		return this.processorMap.get(processorType);
	}

	@Override
	public void initializePlan() throws Exception {
		
		if(this.logger.isLoggable(Level.INFO)){
			this.logger.info(this.name + " is initializing planning!");
		}
		
		// The initializer's returned manager is discarded, unlike in cancelPlan and confirmPlan,
		// so only in-place changes to the held manager take effect.
		Processor initializer = processorMap.get(ProcessorType.PLAN_INITIALIZER);
		initializer.process(modelListsManager);		
	}



	@Override
	public void cancelPlan() throws Exception {
		
		if(this.logger.isLoggable(Level.INFO)){
			this.logger.info(this.name + " is canceling planning!");
		}
		
		Processor planCanceler = processorMap.get(ProcessorType.PLAN_CANCELER);
		this.modelListsManager = planCanceler.process(modelListsManager);		
	}
	
	@Override
	public void confirmPlan() throws Exception {
		
		if(this.logger.isLoggable(Level.INFO)){
			this.logger.info(this.name + " is confirming planning!");
		}
		
		Processor planConfirmer = processorMap.get(ProcessorType.PLAN_CONFIRMER);
		this.modelListsManager = planConfirmer.process(modelListsManager);		
	}
	
	/**
	 * Python 스크립트 파일을 실행한다.
	 * 스크립트에서는 servicer 변수로 이 객체를 호출할 수 있다.
	 * 예) servicer.initializePlan();
	 *     servicer.cancelPlan();
	 */
	@Override
	public void runScript(String script) throws Exception {
		
		if(this.logger.isLoggable(Level.INFO)){
			this.logger.info(this.name + " is execute script!");
		}
		
		// A new interpreter is made on each call, so scripts share no Python state between runs.
		PythonInterpreter interpreter = new PythonInterpreter();
		interpreter.set("servicer", this);
		interpreter.execfile(script);
	}
	
	@Override
	public void process(ProcessorType processorType, Object[] arg) throws Exception{
		
		if(this.logger.isLoggable(Level.INFO)){
			this.logger.info(this.name + " is calling " + processorType);
		}
		
		Processor processor = processorMap.get(processorType);
		// The processor's returned manager becomes the held one for all later calls.
		this.modelListsManager = processor.process(this.modelListsManager, arg);
	}
	
	@Override
	public void process(ProcessorType processorType) throws Exception {
		
		if(this.logger.isLoggable(Level.INFO)){
			this.logger.info(this.name + " is calling " + processorType);
		}
		
		Processor processor = processorMap.get(processorType);
		this.modelListsManager = processor.process(this.modelListsManager);
	}

	@Override
	public void process(List<ProcessorType> ptList, List<Object[]> argList) throws Exception {
		
		if(ptList.size() != argList.size()){
			throw new IllegalArgumentException("The number of Processors should be the same as that of args");
		}
		for(int i = 0; i< ptList.size(); i++){
			ProcessorType pt = ptList.get(i);
			Object[] arg = argList.get(i);
			this.process(pt, arg);
		}
		
	}
	
	

}
