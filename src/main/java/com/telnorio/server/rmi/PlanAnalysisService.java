/*
 * Serves plan analysis results by first running a processor through the servicer and then reading
 * the model lists it fills. getKPI runs the KPI summarizer and returns each indicator's key and
 * value in list order; if anything fails, it returns what was collected so far. getProblem runs
 * the problem identifier, copies each problem's count into the ProblemData field chosen by its
 * type and adds one detail table per problem. It then sets the sales order and production order
 * totals, and turns any failure into an IllegalStateException.
 */
package com.telnorio.server.rmi;

import com.telnorio.model.KeyPerformanceIndicator;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemCause;
import com.telnorio.model.ProblemType;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.processor.ProcessorType;
import com.telnorio.server.rmi.data.ProblemData;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.TimeStamp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public final class PlanAnalysisService extends Service {
	
	public PlanAnalysisService(Servicer servicer) {
		super(servicer);
	}
	
	public Map<String, Object> getKPI() {
		// A LinkedHashMap keeps indicators in the order the KPI list returns them; a later
		// indicator with the same key overwrites the value but keeps the first position.
		Map<String, Object> kpiMap = new LinkedHashMap<String, Object>();
		
		try {
			servicer.process(ProcessorType.KPI_SUMMARIZER);
			
			ModelListsManager manager = servicer.getModelListsManager();
			ModelList<KeyPerformanceIndicator> kpis = (ModelList<KeyPerformanceIndicator>) manager.getModelList(ModelListType.KPI);
			
			for (KeyPerformanceIndicator kpi : kpis.getModels())
				kpiMap.put(kpi.getKey(), kpi.getValue());
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return kpiMap;
	}
	
	public ProblemData getProblem() {
		ProblemData problemData = new ProblemData();
		
		try {
			servicer.process(ProcessorType.PROBLEM_IDENTIFIER);
			
			ModelListsManager manager = servicer.getModelListsManager();
			ModelList<Problem> problemList = 
				(ModelList<Problem>) manager.getModelList(ModelListType.PROBLEM);
			
			ModelList<SalesOrderDetail> soList = 
				(ModelList<SalesOrderDetail>) manager.getModelList(ModelListType.SALESORDER_DETAIL);
			
			ModelList<ProductionOrder> unplannedPOList = 
				(ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
			
			ModelList<ProductionOrder> plannedPOList = 
				(ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);
			
			String SO = "Sales Order";
			String PO = "Production Order";
			
			// If two problems share a type, the later one's number overwrites the earlier one.
			for (Problem problem : problemList.getModels()) {
				ProblemType type = problem.getType();
				int value = problem.getProblemNumber();
				
				if (type == ProblemType.LATE_SALES_ORDERS) {
					problemData.setLateSO(value);
				} else if (type == ProblemType.SHORT_SALES_ORDERS) {
					problemData.setShortSO(value);
				} else if (type == ProblemType.UNPLANNED_SALES_ORDERS) {
					problemData.setUnplannedSO(value);
				} else if (type == ProblemType.LATE_PRODUCTION_ORDERS) {
					problemData.setLatePO(value);
				} else if (type == ProblemType.SHORT_PRODUCTION_ORDERS) {
					problemData.setShortPO(value);
				} else if (type == ProblemType.UNPLANNED_PRODUCTION_ORDERS) {
					problemData.setUnplannedPO(value);
				}	
			
				// One table per problem, added even when the problem has no root causes. Each row
				// holds ten values: customer, order id, product, due date, planned date, requested
				// quantity, cause value, cause description, order kind label and problem type.
				Vector<Vector<Object>> detailData = new Vector<Vector<Object>>();
				
				if (problem.getType().isSalesOrderProblem()) {
					for (ProblemCause cause : problem.getRootCauses()) {
						SalesOrderDetail so = (SalesOrderDetail) cause;
						
						// latest planned date among the production orders pegged to this sales order
						TimeStamp plannedDate = null;
						
						// For example, pegged orders planned on the 3rd and the 7th plus one with
						// no date give the 7th; if there are no dated orders, the column is empty.
						for (Model poModel : manager.getPeggedProdOrders(so)) {
							ProductionOrder po = (ProductionOrder) poModel;
							
							TimeStamp poDate = po.getPlannedDate();
							
							if (poDate != null &&
									(plannedDate == null || poDate.after(plannedDate))) {
								plannedDate = poDate;
							}
						}
						
						Vector<Object> rows = new Vector<Object>();
						
						rows.add(so.getSalesOrder().getCustomer().getId());
						rows.add(so.getSalesOrder().getId());
						rows.add(so.getProductionProduct().getId());
						rows.add(so.getDueDate().toPartialString());
						rows.add(plannedDate == null ? "" : plannedDate.toPartialString());
						rows.add(Double.valueOf(so.getRequestedQty()));
						rows.add(problem.getRootCauseValue(so).toString());
						rows.add(problem.getRootCauseDesc(so));
						rows.add(SO);
						rows.add(type.toString());
						
						detailData.add(rows);
					}
				} else {
					for (ProblemCause cause : problem.getRootCauses()) {
						ProductionOrder po = (ProductionOrder) cause;
						
						TimeStamp plannedDate = po.getPlannedDate();
						
						Vector<Object> rows = new Vector<Object>();

						// Production orders have no customer, so an empty string keeps the columns
						// aligned with sales order rows.
						rows.add("");
						rows.add(po.getId());
						rows.add(po.getProductionProduct().getId());
						rows.add(po.getDueDate().toPartialString());
						rows.add(plannedDate == null ? "" : plannedDate.toPartialString());
						rows.add(Double.valueOf(po.getRequestedQty()));
						rows.add(problem.getRootCauseValue(po).toString());
						rows.add(problem.getRootCauseDesc(po));
						rows.add(PO);
						rows.add(type.toString());

						detailData.add(rows);
					}
				}
				
				problemData.addDetail(detailData);
			}
						
			problemData.setTotalSO(soList.size());
			// The production order total counts only unplanned and planned orders; the planning
			// list is not included.
			problemData.setTotalPO(unplannedPOList.size() + plannedPOList.size());
			
		} catch (Exception e) {
			e.printStackTrace();
			// The failure is rethrown with its cause, so the caller never receives partly filled
			// ProblemData.
			throw new IllegalStateException("Problem data could not be read", e);
		}
		
		return problemData;
	}
}
