/*
 * Order filter that keeps the production orders whose due date falls in the time bucket of the
 * manager's default horizon that has the same index as the bucket given at construction. Only the
 * index is stored, so buckets are matched by position. Every element of the input must be a
 * ProductionOrder.
 */
package com.telnorio.processor;

import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.ProductionOrder;
import com.telnorio.util.Model;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.List;

class TimeBucketFilter extends OrderFilter {
	private static final long serialVersionUID = -1473110909658647380L;
	int tbIdx;

	TimeBucketFilter(TimeBucket tb) {
		setTimeBucket(tb);
	}
	
	void setTimeBucket(TimeBucket tb) {
		this.tbIdx = tb.getIndex();
	}
	
	@Override
	public List<Model> filter(List<Model> productionOrders, ModelListsManager manager) {
		PlanHorizon horizon = manager.getDefaultHorizon();
		List<Model> filteredList = new ArrayList<Model>();
		for (Model model : productionOrders) {
			ProductionOrder order = (ProductionOrder)model;
			TimeStamp duedate = order.getDueDate();
			int poIdx = horizon.getTimeBucket(duedate).getIndex();
			if (tbIdx == poIdx) {
				filteredList.add(order);
			}
		}
		return filteredList;
	}
}
