/*
 * Chooses which BOR of a route a ResourceState is planned on and has the subclass's findCalendar
 * book it. A route with a single BOR uses that BOR directly. With several, an order's assigned
 * resource wins. Failing that, the route's alternate policy chooses between the subclass's FAST
 * selection and trying the alternates in order.
 */
package com.telnorio.processor.selector;

import com.telnorio.model.BOR;
import com.telnorio.model.PlanType;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.policy.AlternatePolicy;
import com.telnorio.model.policy.AlternatePolicyType;
import com.telnorio.model.problem.DataCause;
import com.telnorio.util.Model;

import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public abstract class ResourceSelector {
	Logger logger = Logger.getLogger("com.telnorio.processor");	
	/**
	 * Read by findCalendar in subclasses; ForwardResourceSelector ignores capacity limits for
	 * infinite-capacity plan types.
	 */
	PlanType planType = PlanType.FCIM;
	
	public void setPlanType(PlanType planType) {
		this.planType =planType;
	}
	
	public void selectResource(ResourceState state) {
		Route route = state.getRoute();		
		Set<BOR> bors = route.getBors();
		
		if( bors.isEmpty() ) {
			state.setProblemCause( new DataCause(route.getId() + " doesn't have BOR"));
			return;
		} else if (bors.size() == 1) {
			state.setBOR(bors.iterator().next());
			findCalendar(state);
			return;
		}
		
		BOR assignedbor = checkAssignedResource(state.getOrder(), route);
		if( assignedbor != null) {
			state.setBOR(assignedbor);
			findCalendar(state);
			return;
		}
		// Several BORs without alternate resources return without choosing or booking any BOR
		// here.
		if( !route.hasAlternateResources() ) return;
			
		AlternatePolicy policy = route.getAlternatePolicy();
		state.setPolicy(policy);
		
		AlternatePolicyType policyType = policy.getType();
		if( policyType == AlternatePolicyType.FAST ) {
			selectFastResource(state);
		} else {
			selectAppropriateResource(state);
		}
	}
	
	private BOR checkAssignedResource(ProductionOrder po, Route route) {
		if( po == null || !po.hasAssignedResource() 
			|| !route.hasAlternateResources() ) return null;
		
		// The first BOR in the route's iteration order whose resource id is assigned is chosen.
		Set<String> resourceIds = po.getAssingedResources();
		for(BOR bor : route.getBors() ) {
			if ( resourceIds.contains(bor.getResource().getId()))
				return bor;
		}
		
		return null;
	}
	
	void selectAppropriateResource(ResourceState state) {
		List<Model> bors = state.getPolicy().getAlternates();
		for(Model model : bors) {
			BOR bor = (BOR) model;
			state.setBOR(bor);
			findCalendar(state);
			// Stops at the first alternate that gets a calendar; if none does, the state keeps the
			// last BOR tried.
			if( state.hasCalendar() ) break;
		}
	}

	abstract void selectFastResource(ResourceState state);
	public abstract void findCalendar(ResourceState state);
}
