/*
 * Keeps the production orders whose priority lies within an inclusive range.
 */
package com.telnorio.processor;

import com.telnorio.model.ModelListsManager;
import com.telnorio.model.ProductionOrder;
import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.List;

class PriorityFilter extends OrderFilter {
	
	private static final long serialVersionUID = -3582000924173242404L;
	
	int from;
	int to;
	
	PriorityFilter (int from, int to) {
		this.from = from;
		// An upper bound below from is raised to from, so (5, 3) matches priority 5 only.
		this.to = to < from ? from : to;
	}

	@Override
	public List<Model> filter (List<Model> productionOrders, ModelListsManager manager) {
		// Input order is kept and the input list is not modified.
		List<Model> filteredList = new ArrayList<Model>();
		
		for (Model model : productionOrders) {
			ProductionOrder order = (ProductionOrder) model;
			int priority = order.getPriority();
			if (from <= priority && priority <= to) {
				filteredList.add(order);
			}
		}
		return filteredList;
	}

}
