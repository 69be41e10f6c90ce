/*
 * Builds order lookups and report tables from the model lists held by the manager passed to the
 * constructor. Bean lookups fetch sales order details or production orders by code and convert
 * each one to its bean. The report methods walk every sales order detail and filter by a regular
 * expression made from the caller's code and by an inclusive millisecond date window. They append
 * Vector rows to a TableDataModel with fixed column names, and read pegging between details and
 * production orders from manager.getPeggedProdOrders and getPeggedQty. Each query method catches
 * any exception and logs only its message at FINEST.
 */
package com.telnorio.server.rmi;

import com.telnorio.model.InventoryActivity;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.model.SalesOrg;
import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.RegularExpressionConverter;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * The unchecked suppression covers the casts of manager.getModelList results to typed ModelLists
 * in every query method.
 */
@SuppressWarnings("unchecked")
public final class OrderService extends Service {
	
	/**
	 * The manager handed to the superclass is what every method below reads model lists and
	 * pegging data from.
	 */
	public OrderService(ModelListsManager manager) {
		super(manager);
	}
	
	public List<SalesOrderBean> getSalesOrderBeans(String soCode) {
		List<SalesOrderBean> beanList = new ArrayList<SalesOrderBean>();
		// An empty code returns an empty list without touching the manager; a null code passes
		// this check and is concatenated as "null*".
		if("".equals(soCode)) return beanList;
		
		try {
			ModelList<SalesOrderDetail> soModels = (ModelList<SalesOrderDetail>)manager.getModelList(ModelListType.SALESORDER_DETAIL);
			// The code is looked up with an asterisk appended, so "SO01" is queried as "SO01*";
			// each returned detail becomes a bean in the list's order.
			for (SalesOrderDetail model : soModels.getModels(soCode+"*")) {
				beanList.add(model.getBean());
			}
		} catch (Exception e) {
			if(logger.isLoggable(Level.FINEST)) logger.finest(e.getMessage());
		}
		return beanList;
	}
	
	/**
	 * Results are appended planning list first, then planned, then unplanned, so a failure in a
	 * later list still returns the beans already gathered.
	 */
	public List<ProductionOrderBean> getProductionOrderBean(String poCode) {
		List<ProductionOrderBean> beanList = new ArrayList<ProductionOrderBean>();
		try {
			ModelList<ProductionOrder> planningList = (ModelList<ProductionOrder>)manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNING);
			for (ProductionOrder model : planningList.getModels(poCode)) 
				beanList.add(model.getBean());
			
			ModelList<ProductionOrder> plannedList = (ModelList<ProductionOrder>)manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);
			for (ProductionOrder model : plannedList.getModels(poCode))
				beanList.add(model.getBean());
			
			ModelList<ProductionOrder> unplannedList = (ModelList<ProductionOrder>)manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
			for (ProductionOrder model : unplannedList.getModels(poCode))
				beanList.add(model.getBean());
		} catch (Exception e) {
			if(logger.isLoggable(Level.FINEST)) logger.finest(e.getMessage());
		}
		return beanList;
	}
	
	public List<ProductionOrderBean> getConnectedProdOrderBean(String soDetailCode) {
		List<ProductionOrderBean> beanList = new ArrayList<ProductionOrderBean>();
		try {
			ModelList<SalesOrderDetail> soModels = (ModelList<SalesOrderDetail>)manager.getModelList(ModelListType.SALESORDER_DETAIL);
			// This is an exact lookup by detail code; an unknown code leaves soDetail null and the
			// method returns an empty list.
			SalesOrderDetail soDetail = soModels.getModel(soDetailCode);
			if(soDetail!=null) {
				for (Model model : manager.getPeggedProdOrders(soDetail)) {
					ProductionOrderBean bean = ((ProductionOrder)model).getBean();
					beanList.add(bean);
				}
			}
		} catch (Exception e) {
			if(logger.isLoggable(Level.FINEST)) logger.finest(e.getMessage());
		}
		return beanList;
	}
	
	@SuppressWarnings("rawtypes")
	public TableDataModel getDemandFulfillmentReport(String itemCode, String fromStr, String toStr) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		try {
			ModelList<SalesOrderDetail> soModels = (ModelList<SalesOrderDetail>)manager.getModelList(ModelListType.SALESORDER_DETAIL);

			String QTY_SALESORDER = "Qty.SalesOrder", 
				   QTY_STOCK_ALLOC = "Qty.Stock.Allocation", 
				   QTY_PRODUCED = "Qty.Produced",
				   QTY_SHORT = "Qty.Short", 
				   QTY_ONTIME = "Qty.OnTime", 
				   QTY_DELAY = "Qty.Delay";

			// The converted pattern is applied with String.matches, which must match the whole
			// product id, not just a part of it.
			itemCode = RegularExpressionConverter.convertToRegularExpressionForm(itemCode);
			// A date string that fails to parse throws into the catch, and the caller then gets a
			// table with headers but no rows.
			long from = TimeStamp.parseDateString(fromStr).getTimeInMillis()	;
			long to = TimeStamp.parseDateString(toStr).getTimeInMillis();

			for(SalesOrderDetail soDetail : soModels.getModels()) {
				String cutomerID = soDetail.getSalesOrder().getCustomer().getId();
				String soID = soDetail.getSalesOrder().getId();
				Product product = soDetail.getSalesProduct().getProductionProduct();
				String itemID = product.getId();
				TimeStamp duetime = soDetail.getDueDate();
				Date duedate = duetime.toDate();
				double soQty = soDetail.getRequestedQty();

				if(!itemID.matches(itemCode)) continue;

				/* check due date between fromstr and tostr*/
				long dueDateTimeInMillis = soDetail.getDueDate().getTimeInMillis();
				// Both bounds are inclusive: a due time equal to from or to is kept.
				if(!(from <= dueDateTimeInMillis && to >= dueDateTimeInMillis)) continue;

				long soDueDateTime = soDetail.getDueDate() == null ? 0 : soDetail.getDueDate().getTimeInMillis();
				
				// nettedQty is reported as the stock allocation row, while the netting activities
				// below split their amounts into on-time and delay.
				double	poQty = 0.0,
					nettedQty = soDetail.getNettingQty(),
					producedQty = 0.0, 
					onTimeQty = 0.0, 
					delayQty = 0.0;
				
				if(soDetail.hasNettingPlan()) {
					for(InventoryActivity invenAct :soDetail.getNettingActivities()) {
						long invenNettedEndTime = invenAct.getStartInMillis();
						// A netting activity counts as on time when it starts at or before the due
						// time; its quantity is negated, so an activity of -5 adds 5.
						if(soDueDateTime - invenNettedEndTime >= 0){
							onTimeQty += -invenAct.getQuantity();
						}
						else {
							delayQty += -invenAct.getQuantity();
						}
					}
				}
				
				Set<ProductionOrder> pos = manager.getPeggedProdOrders(soDetail);
				if(pos!=null) {
					for(ProductionOrder po : pos) {
						double peggingQty = manager.getPeggedQty(soDetail, po);
						// The finish time is the start of the last activity's end bucket, or 0
						// when there is no last activity, which always counts as on time.
						long poFinishTime = po.getLastActivity() == null ? 0 : po.getLastActivity().getEndTimeBucket().getStartInMillis();
						poQty += peggingQty;
						
						// Only planned orders add to produced, on-time and delay; pegged quantity
						// on unplanned orders stays in poQty and surfaces as short.
						if(po.isPlanned()) {
							producedQty += peggingQty;

							if(soDueDateTime - poFinishTime >= 0){
								onTimeQty += peggingQty;
							}
							else {
								delayQty += peggingQty;
							}
						}
					}
				}
				
				// With 100 pegged in total and 60 of it on planned orders, shortQty is 40.
				double shortQty = poQty - producedQty;
				
				if(NumberUtil.isPositive(soQty)) {
					Vector<Object> row = new Vector<Object>();
					row.add(cutomerID);
					row.add(soID);
					row.add(itemID);
					row.add(duedate);
					row.add(QTY_SALESORDER);
					row.add(soQty);
					rows.add(row);
				}
				
				if(NumberUtil.isPositive(nettedQty)) {
					Vector<Object> row = new Vector<Object>();
					row.add(cutomerID);
					row.add(soID);
					row.add(itemID);
					row.add(duedate);
					row.add(QTY_STOCK_ALLOC);
					row.add(nettedQty);
					rows.add(row);
				}
				
				if(NumberUtil.isPositive(producedQty)) {
					Vector<Object> row = new Vector<Object>();
					row.add(cutomerID);
					row.add(soID);
					row.add(itemID);
					row.add(duedate);
					row.add(QTY_PRODUCED);
					row.add(producedQty);
					rows.add(row);
				}
				
				if(NumberUtil.isPositive(shortQty)) {
					Vector<Object> row = new Vector<Object>();
					row.add(cutomerID);
					row.add(soID);
					row.add(itemID);
					row.add(duedate);
					row.add(QTY_SHORT);
					row.add(shortQty);
					rows.add(row);
				}
				
				if(NumberUtil.isPositive(onTimeQty)) {
					Vector<Object> row = new Vector<Object>();
					row.add(cutomerID);
					row.add(soID);
					row.add(itemID);
					row.add(duedate);
					row.add(QTY_ONTIME);
					row.add(onTimeQty);
					rows.add(row);
				}
				
				if(NumberUtil.isPositive(delayQty)) {
					Vector<Object> row = new Vector<Object>();
					row.add(cutomerID);
					row.add(soID);
					row.add(itemID);
					row.add(duedate);
					row.add(QTY_DELAY);
					row.add(delayQty);
					rows.add(row);
				}
			}
			
		} catch (Exception e) {
			if(logger.isLoggable(Level.FINEST)) logger.finest(e.getMessage());	
			// Besides the FINEST log, the stack trace is printed so a partially built report can
			// still be traced.
			e.printStackTrace();
		}
		
		// Column headers are built after the try, so even a failed run returns a table with the
		// same six columns.
		Vector<String> columns = new Vector<String>();
		columns.add("CustomerCD");
		columns.add("SOCD");
		columns.add("ProductCD");
		columns.add("Duedate");
		columns.add("Type");
		columns.add("Qty");
		return new TableDataModel(columns, rows);
	}
	
	/**
	 * type 0 filters details by product id, type 1 filters pegged orders by order id, and any
	 * other type applies no code filter.
	 */
	public TableDataModel getDemandPeggingReport(int type, String code, String fromStr, String toStr) {  	
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		try {
			ModelList<SalesOrderDetail> soModels = (ModelList<SalesOrderDetail>)manager.getModelList(ModelListType.SALESORDER_DETAIL);
			
			code = RegularExpressionConverter.convertToRegularExpressionForm(code);
			long from = TimeStamp.parseDateString(fromStr).getTimeInMillis();
			long to = TimeStamp.parseDateString(toStr).getTimeInMillis();
			
			for(SalesOrderDetail soDetail : soModels.getModels()) {
				String soID = soDetail.getSalesOrder().getId();
				Product product = soDetail.getSalesProduct().getProductionProduct();
				String itemID = product.getId();
				TimeStamp dueDate = soDetail.getDueDate();
				double orderQty = soDetail.getRequestedQty();
				
				/* type == 0 : item code base filter */
				if(type == 0) {
					if(!itemID.matches(code)) continue;
				}
				
				/* check due date between fromstr & tostr */
				long dueDateTimeInMillis = soDetail.getDueDate().getTimeInMillis();
				if(!(from <= dueDateTimeInMillis && to >= dueDateTimeInMillis)) continue;
				
				Set<ProductionOrder> pos = manager.getPeggedProdOrders(soDetail);
				if(pos.size() == 0){
					// A detail with no pegged orders still gets one row with empty order fields
					// and zero quantity, even under the type 1 filter.
					Object[] values = {soID, itemID, dueDate.toDate(), orderQty, "", new Double(0), ""};
					rowData.add(new Vector<Object>(Arrays.asList(values)));
				} else {
					for(ProductionOrder po : pos) {
						// Null entries in the pegged set are skipped.
						if(po == null) continue;
						
						String poID = po.getId();
						String poType = po.isConfirmed() ? "Confirmed" : "New";
						
						/* type == 1 : PO ID base filter */
						if(type == 1) {
							// With type 1, a detail whose pegged orders all fail the pattern
							// produces no row at all.
							if(!poID.matches(code)) continue;
						}
						
						double peggingQty = manager.getPeggedQty(soDetail, po);
						Object[] values = {soID, itemID, dueDate.toDate(), orderQty, poID, peggingQty, poType};
						rowData.add(new Vector<Object>(Arrays.asList(values)));
					}
				}
			}
			
		} catch (Exception e) {
			if(logger.isLoggable(Level.FINEST)) logger.finest(e.getMessage());
		}
		
		Vector<String> columns = new Vector<String>();
		columns.add("SOCD");
		columns.add("ProductCD");
		columns.add("Duedate");
		columns.add("SOQty");
		columns.add("POCD");
		columns.add("POQty");
		columns.add("POType");
		
		return new TableDataModel(columns, rowData);
	}

	/**
	 * Runs two passes over the details: the first collects each sales org's superior orgs, and the
	 * second writes rows padded to the longest such chain.
	 */
	public TableDataModel getDemandInfoReport(String itemCode) {  	
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		Vector<String> columnNames = new Vector<String>();
		columnNames.add("ProductGroupCD");
		columnNames.add("ProductCD");
		columnNames.add("Duedate");
		columnNames.add("Qty");
		
		try {
			ModelList<SalesOrderDetail> soModels = (ModelList<SalesOrderDetail>)manager.getModelList(ModelListType.SALESORDER_DETAIL);
			itemCode = RegularExpressionConverter.convertToRegularExpressionForm(itemCode);
			
			// orgMap caches each org's superior list by org id, and maxOrgList keeps the longest
			// list; the strict comparison keeps the first one seen among equal lengths.
			Map<String, List<SalesOrg>> orgMap = new HashMap<String, List<SalesOrg>>();
			List<SalesOrg> maxOrgList = null;
			for(SalesOrderDetail soDetail : soModels.getModels()) {
				Product product = soDetail.getSalesProduct().getProductionProduct();
				String prodId = product.getId();
				if(!prodId.matches(itemCode)) continue;
				
				SalesOrg sOrg = soDetail.getSalesOrder().getSalesOrg();
				String sOrgId = sOrg != null ? sOrg.getId() : "";
				// Details with no sales org, or an empty org id, are not cached, and their rows
				// get only empty org cells.
				if(!"".equals(sOrgId) && !orgMap.containsKey(sOrgId)) {
					List<SalesOrg> orgList = sOrg.getSuperiorOrgs();
					orgMap.put(sOrgId, orgList);
					
					if(maxOrgList == null || maxOrgList.size() < orgList.size()) {
						maxOrgList = orgList;
					}
				}
			}
			
			// The longest list's categories become extra columns and are also joined with "@";
			// categories A, B and C give "A@B@C".
			String dinamicColumns = null;
			if(maxOrgList != null) {
				StringBuffer categories = new StringBuffer();
				for(int i=0; i<maxOrgList.size(); i++) {
					String category = maxOrgList.get(i).getCategory();
					columnNames.add(category);
					categories.append(category);
					
					if(i+1 != maxOrgList.size()) {
						categories.append("@");
					}
				}				
				dinamicColumns = categories.toString();
			}
			
			
			for(SalesOrderDetail soDetail : soModels.getModels()) {
				Product product = soDetail.getSalesProduct().getProductionProduct();
				String prodId = product.getId();
				if(!prodId.matches(itemCode)) continue;
				
				SalesOrg sOrg = soDetail.getSalesOrder().getSalesOrg();
				String sOrgId = sOrg != null ? sOrg.getId() : "";				
				String groupId = product.hasGroup() ? product.getGroup().getId() : "";
				
				Vector<Object> rows = new Vector<Object>();
				rows.add(groupId);
				rows.add(prodId);
				rows.add(soDetail.getDueDate().toDate());
				rows.add(soDetail.getRequestedQty());
				
				// Org ids fill the extra cells by position, not by category, and positions past a
				// shorter chain are filled with empty strings.
				if(maxOrgList != null) {
					List<SalesOrg> orgList = orgMap.get(sOrgId);
					for(int i=0; i<maxOrgList.size(); i++) {
						if(orgList != null && i<orgList.size()) {
							rows.add(orgList.get(i).getId());
						} else {
							rows.add("");
						}
					}
				}
				
				data.add(rows);
			}
			
			TableDataModel model = new TableDataModel(columnNames, data);
			// The DynamicColumns property is set only when at least one detail had a sales org
			// with a non-empty id.
			if(dinamicColumns != null){
				model.setProperty("DynamicColumns", dinamicColumns);
			}
			
			return model;			
		} catch (Exception e) {	
			e.printStackTrace();
			if(logger.isLoggable(Level.FINEST)) logger.finest(e.getMessage());
		}
		
		// Unlike the other reports, a failure here yields null rather than a table with headers.
		return null;
	}
	
	/**
	 * codeType 0 filters by sales order id and 1 by product id, and dateType 0 filters by due date
	 * and 1 by delivery start; any other value skips that filter.
	 */
	public TableDataModel getDeliveryReport(int codeType, String code, int dateType, String fromStr, String toStr) {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		try {
			Map<Date, Double> qtyMap = new LinkedHashMap<Date, Double>();			
			ModelList<SalesOrderDetail> soModels = (ModelList<SalesOrderDetail>)manager.getModelList(ModelListType.SALESORDER_DETAIL);
			
			code = RegularExpressionConverter.convertToRegularExpressionForm(code);
			long from = TimeStamp.parseDateString(fromStr).getTimeInMillis();
			long to = TimeStamp.parseDateString(toStr).getTimeInMillis();
			
			for(SalesOrderDetail soDetail : soModels.getModels()) {
				String cutomerID = soDetail.getSalesOrder().getCustomer().getId();
				String soID = soDetail.getSalesOrder().getId();
				Product product = soDetail.getSalesProduct().getProductionProduct();
				String itemID = product.getId();
				Date dueDate = soDetail.getDueDate().toDate();
				Double soQty = new Double(soDetail.getRequestedQty());
				String deliveryPolicy = soDetail.getDeliveryPolicy().toString();
				
				/* codeType == 0 : SO code base filter, codeType == 1 : item code base filter */
				if((codeType == 0) && !soID.matches(code)) continue;
				if((codeType == 1) && !itemID.matches(code)) continue;

				/* dateType == 0 : due date base filter */
				if(dateType == 0) {
					long dueDateTimeInMillis = soDetail.getDueDate().getTimeInMillis();
					if(!(from <= dueDateTimeInMillis && to >= dueDateTimeInMillis)) continue;
				}						
				// One map is reused for every detail, so it is cleared first; being a
				// LinkedHashMap, it keeps delivery dates in the order they first appear.
				qtyMap.clear();
				if(soDetail.hasDeliveryPlan()){
					for (InventoryActivity act : soDetail.getDeliveryActivities()) {
						Date deliveryDate = act.getStart().toDate();
						double deliveryQty = -act.getQuantity();
						
						/* dateType == 1 : delivery date base filter */
						if(dateType == 1) {
							long deliveryTimeInMillis = act.getStart().getTimeInMillis();
							if(!(from <= deliveryTimeInMillis && to >= deliveryTimeInMillis)) continue;
						}
						
						// Deliveries on the same Date, equal to the millisecond, are summed, so 30
						// and 20 on one date give a single entry of 50.
						if(qtyMap.containsKey(deliveryDate)) {
							double sum = qtyMap.get(deliveryDate);
							sum += deliveryQty;
							qtyMap.put(deliveryDate, new Double(sum));
						} else {
							qtyMap.put(deliveryDate, new Double(deliveryQty));
						}
					}
				}
				
				/* skip details without delivery activities in range */
				if(qtyMap.keySet().size() == 0) continue;
				
				// Each distinct delivery date becomes one row that repeats the detail's order data
				// next to that date and its summed quantity.
				for(Date key : qtyMap.keySet()) {
					Object value = qtyMap.get(key);
					Object[] valuesB = {cutomerID, soID, itemID, dueDate, soQty, deliveryPolicy, key , value};
					rowData.add(new Vector<Object>(Arrays.asList(valuesB)));
				}
			}
			
		} catch (Exception e) {
			if(logger.isLoggable(Level.FINEST)) logger.finest(e.getMessage());
		}
		
		Vector<String> columns = new Vector<String>();
		columns.add("CustomerCD");
		columns.add("SOCD");
		columns.add("ProductCD");
		columns.add("Duedate");
		columns.add("SOQty");
		columns.add("DeliveryPolicy");
		columns.add("DeliveryDate");
		columns.add("DeliveryQty");
		
		return new TableDataModel(columns, rowData);
	}
}
