/*
 * Rebuilds the KPI model list from the current plan: it clears the list and then adds four
 * indicators. In order, these are on-time delivery, resource utilization, throughput dollar days
 * and inventory dollar days. Each indicator is tagged with the manager's current version and holds
 * its value as a formatted string. Each calculator reads a different model list (problems and
 * sales order details, resources, planned production orders, stock), and none of them changes
 * anything but the KPI list.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.AbstractResource;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.KeyPerformanceIndicator;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemCause;
import com.telnorio.model.ProblemType;
import com.telnorio.model.ProductionOrder;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.TimeBucket;

import java.text.DecimalFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * This processor summarizes plan KPIs.
 *
 */
public final class KPISummarizer implements Processor {
    
	private Logger logger = Logger.getLogger("com.telnorio.processor");
	
	private String name;
    
    public KPISummarizer(){
    	this(ProcessorType.KPI_SUMMARIZER.toString());
    }
    
	public KPISummarizer(String name){
		this.name = name;
	}
	
	@Override
	public ProcessorType getType() {
		return ProcessorType.KPI_SUMMARIZER;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void configure(Configuration configuration)
			throws ConfigurationException {
	}

	@Override
	public void initialize(Servicer servicer) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info((servicer == null ? "" : servicer.getName())
					+ ": " + name + " is initializing.");
		}
	}

	public ModelListsManager process(ModelListsManager manager, Object... params)
			throws NotInitializedException, PlanLevelException {
		
		if (logger.isLoggable(Level.INFO)) {
			logger.info(name+" : summarize KPI proceeding.");
		}
		
		@SuppressWarnings("unchecked")
		ModelList<KeyPerformanceIndicator> kpis = (ModelList<KeyPerformanceIndicator>)manager.getModelList(ModelListType.KPI);
		
		// The list is cleared first, so repeated runs replace the indicators instead of appending
		// to them.
		kpis.clear();
		
		kpis.addModel(this.getOnTimeDelivery(manager));
		kpis.addModel(this.getResourceUtilization(manager));
		kpis.addModel(this.getThroughputDollarDays(manager));
		kpis.addModel(this.getInventoryDollarDays(manager));
		
		return manager;
	}
	
	private KeyPerformanceIndicator getThroughputDollarDays(ModelListsManager manager) {

		@SuppressWarnings("unchecked")
		ModelList<ProductionOrder> plannedPOs = (ModelList<ProductionOrder>)manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);
		
		double tdd = 0.0d;
		for(ProductionOrder po: plannedPOs.getModels()){
			
			if(!po.isPlanned()) continue;
			InventoryActivity lastAct = po.getLastActivity();
			if(lastAct == null) continue;
			
			final TimeBucket duedateTB = manager.getDefaultHorizon().getTimeBucket(po.getDueDate());
			final TimeBucket planEndTB = lastAct.getEndTimeBucket();
			
			// A plan ending in the bucket just before the due-date bucket is treated as on time.
			if((planEndTB.getIndex() + 1) == duedateTB.getIndex()) continue;
			
			// Lateness is measured from the end of the last activity's bucket to the due date, in
			// milliseconds.
			long difference = planEndTB.getEndInMillis() - po.getDueDate().getTimeInMillis();
			
			if (difference > 0) {
				// Integer division drops partial days, so less than 24 hours late adds nothing;
				// 2.5 days late with qty 10 and price 4 adds 10*4*2 = 80.
				long days = difference / (1000 * 60 * 60 * 24);
				double price = po.getProductionProduct().getPrice();
				tdd += po.getRequestedQty() * price * days;
			}
		}
		// The total is truncated to a long and formatted with grouping and no decimals.
		DecimalFormat df = new DecimalFormat("###,##0");

	    KeyPerformanceIndicator newKpi = new KeyPerformanceIndicator(manager.getCurrentVersion(),
	    		"TDD(Throughput Dollar Days)", df.format((long) tdd));
	    
	    return newKpi;
	}
	
	private KeyPerformanceIndicator getInventoryDollarDays(ModelListsManager manager) {

		@SuppressWarnings("unchecked")
		ModelList<InventoryActivity> stocks = (ModelList<InventoryActivity>)manager.getModelList(ModelListType.STOCK);
		long horizonEnd = manager.getDefaultHorizon().getEndInMillis();
		double idd = 0.0d;
		
		for(InventoryActivity stock : stocks.getModels() ) {

			double price = stock.getInventory().getItem().getPrice();
			long receipt = stock.getTime().getTimeInMillis();
			
			List<AbstractActivity> postActs = stock.getPostActivities();
			// Stock that is never consumed is counted as held from receipt to the end of the
			// horizon.
			if(postActs.isEmpty()) {
				long diff = horizonEnd - receipt;
			    if (diff > 0) {
					long days = diff / (1000 * 60 * 60 * 24);
					idd += price * stock.getQuantity() * days;
			    }
			} else {
				double pegged = 0.0d;
				// Each consumer's pegged share is held from receipt until that consumer starts.
				for(AbstractActivity consumeAct: stock.getPostActivities()) {

					pegged += stock.getPostPeggedQty(consumeAct);
					long diff = consumeAct.getStartInMillis() - receipt;
					
					if (diff > 0) {
						long days = diff / (1000 * 60 * 60 * 24);
						idd += price * stock.getPostPeggedQty(consumeAct) * days;
					}
				}
				// Any unpegged remainder is held to the horizon end. Example: 100 units at price 2
				// received on day 0, with 60 pegged to a consumer on day 3 and the horizon ending
				// on day 10, gives 2*60*3 + 2*40*10 = 1160.
				double remainder = stock.getQuantity() - pegged;
				long diff = horizonEnd - receipt;
				if (remainder > 0 && diff > 0) {
					long days = diff / (1000 * 60 * 60 * 24);
					idd += price * remainder * days;
				}
			}
		}
		
		DecimalFormat df = new DecimalFormat("###,##0");

	    KeyPerformanceIndicator newKpi = new KeyPerformanceIndicator(manager.getCurrentVersion(),
	    		"IDD(Inventory Dollar Days)", df.format((long) idd));

	    return newKpi;
	}
	
	private KeyPerformanceIndicator getResourceUtilization(ModelListsManager manager) {

		@SuppressWarnings("unchecked")
		ModelList<AbstractResource> resModels = (ModelList<AbstractResource>)manager.getModelList(ModelListType.RESOURCE);

		double usedQty = 0.0d;
		double usableQty = 0.0d;
		
		for(AbstractResource resource: resModels.getModels()){
			BucketCalendar calendar = resource.getPlannedCalendar();
			
			usedQty += calendar.getTotalUsedValue();
			usableQty += calendar.getTotalInitialValue();
		}
		
		// The result is a ratio of totals across all resources, not an average of per-resource
		// ratios; with zero usable capacity, double division yields NaN or infinity.
		double resUtilization = usedQty/usableQty;
		// The percent pattern scales by 100, so 0.8125 formats as "81.25%".
		DecimalFormat df = new DecimalFormat("###,##0.0#%");
	    KeyPerformanceIndicator newKpi = new KeyPerformanceIndicator(manager.getCurrentVersion(), 
	    		"Resource Utilization", df.format(resUtilization));
	    
	    return newKpi;
	}
	
	private KeyPerformanceIndicator getOnTimeDelivery(ModelListsManager manager) {

		ModelList<? extends Model> problems = manager.getModelList(ModelListType.PROBLEM);
		ModelList<? extends Model> salesOrder = manager.getModelList(ModelListType.SALESORDER_DETAIL);
		Problem lateDemands = (Problem) problems.getModel(ProblemType.LATE_SALES_ORDERS);
		Problem shortDemands = (Problem) problems.getModel(ProblemType.SHORT_SALES_ORDERS);
		Problem unplannedDemands = (Problem) problems.getModel(ProblemType.UNPLANNED_SALES_ORDERS);
		
		List<ProblemCause> lateSalesOrders = lateDemands.getRootCauses();
		List<ProblemCause> shortSalesOrders = shortDemands.getRootCauses();
		List<ProblemCause> unplannedSalesOrders = unplannedDemands.getRootCauses();
		
		int salesOrderNumber = salesOrder.getModels().size();
		// Each root cause counts as one problem order; an order listed under more than one problem
		// type counts more than once.
		int problemOrderSize = lateSalesOrders.size()
				+ shortSalesOrders.size() + unplannedSalesOrders.size();
		
		double onTimeDeliveryPercentage = 0;
		if(salesOrderNumber != 0){
			// The right side is int arithmetic, truncated before widening; 3 orders with 1 problem
			// give 200/3 = 66, shown as "66.0%". With no orders, the result is "0.0%".
			onTimeDeliveryPercentage = 100*(salesOrderNumber-problemOrderSize)/salesOrderNumber;
		}
	      
	    KeyPerformanceIndicator newKpi = new KeyPerformanceIndicator(manager.getCurrentVersion(), "On time Delivery", onTimeDeliveryPercentage+"%");

	    return newKpi;	
	}

}
