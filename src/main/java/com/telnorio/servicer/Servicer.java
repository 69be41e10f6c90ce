/*
 * Contract for a named planning unit that owns processors and a model lists manager. It is built
 * through the setters and then goes through Avalon's configure, initialize and dispose lifecycle.
 * Its plan and process methods run processors against the manager and may replace it.
 */
package com.telnorio.servicer;

import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanHorizon;
import com.telnorio.processor.Processor;
import com.telnorio.processor.ProcessorLocator;
import com.telnorio.processor.ProcessorType;
import com.telnorio.util.UIdGenerator;

import java.util.List;

import org.apache.avalon.framework.activity.Disposable;
import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;

/** 
 * 프로세서를 관리하고 계획 처리를 수행한다.
 */

public interface Servicer extends Configurable, Initializable, Disposable {

	public void setName(String unitName);
	
	public void setProcessorLocator(ProcessorLocator processorLocator);
	
	public void setModelListsManager(ModelListsManager modelListsManager);

	public String getName();
	
	public UIdGenerator getUIdGenerator();
	
	public ProcessorLocator getProcessorLocator();
	
	public ModelListsManager getModelListsManager();

	/**
	 * In DefaultServicer this returns the manager's default horizon.
	 */
	public PlanHorizon getPlanHorizon();
	
	/**
	 * In DefaultServicer this returns null for a type that had no processor at initialize.
	 */
	public Processor getProcessor(ProcessorType processorType);
	
	public void initializePlan() throws Exception;
		
	public void confirmPlan() throws Exception;
	 
	public void cancelPlan() throws Exception;
	
	public void runScript(String script) throws Exception;
	
	public void process(ProcessorType processorType, Object[] arg) throws Exception;

	public void process(ProcessorType processorType) throws Exception;
	
	/**
	 * The two lists pair by index and must be the same size.
	 */
	public void process(List<ProcessorType> ptList, List<Object[]> argList) throws Exception;
	

}
