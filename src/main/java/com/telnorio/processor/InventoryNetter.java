/*
 * Nets demand against stock already in product inventories, for either sales order details or
 * production orders. For each order it creates negative I_DELIVERY inventory activities and pegs
 * them to the stock they draw from. process refuses to run below plan level PRE_PLANNING_READY and
 * takes its mode and order list from params, falling back to the manager's own lists. initialize
 * must run first, because it supplies uIdGenerator and registers the id key used for every new
 * activity. Netting is greedy: each order walks the stock in list order and takes the smaller of
 * the unpegged stock and the remaining demand until the demand reaches zero.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.ActivityType;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.UIdGenerator;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * This is a processor that does
 * sales order netting and production order netting against product inventory.
 *
 */
public final class InventoryNetter implements Processor {
	
    Logger logger = Logger.getLogger("com.telnorio.processor");
    
    /**
     * Assigned in initialize; process relies on it being set.
     */
    UIdGenerator uIdGenerator;
    
    /**
     * The key under which ids for the created delivery activities are generated.
     */
    static final String NET_ACTIVITY_ID_KEY = "NetActivityIdKey";
    
    /**
     * This value and TYPE_SO are compared with params[0], ignoring case; any other value is
     * treated as production order netting.
     */
    static final String TYPE_PO = "PO";
    
    static final String TYPE_SO = "SO";
    
    private String name;
    
    public InventoryNetter(){
    	this(ProcessorType.INVENTORY_NETTER.toString());
    }
    
	public InventoryNetter(String name){
		this.name = name;
	}
	
	public void initialize(Servicer servicer) {
		
		if (logger.isLoggable(Level.INFO)) {
			logger.info((servicer == null ? "" : servicer.getName())
					+ ": " + name + " is initializing.");
		}
		
		// With no servicer, the shared singleton generator is used.
		uIdGenerator = (servicer == null ? UIdGeneratorImpl.getInstance() 
				: servicer.getUIdGenerator());
		
		uIdGenerator.register(NET_ACTIVITY_ID_KEY, "NET_ACTIVITY_", 0);
	}

	public void configure(Configuration configuration) throws ConfigurationException {
	}

	public String getName() {
		return name;
	}
	
	public ProcessorType getType(){
		return ProcessorType.INVENTORY_NETTER;
	}

	public ModelListsManager process(ModelListsManager manager, Object... params)
			throws NotInitializedException, PlanLevelException {
		
		// check whether current plan level is enough for this processor.
		// needs PRE_PLANNING_READY
		if(manager.getPlanLevel().isNotEnoughLevel(PlanLevel.PRE_PLANNING_READY)){
			// Thrown before any param handling, so nothing is netted when the level is too low.
			String msg = "The current ModelListsManager's stage is not ready for Processor["
				+name+"]";
				
			throw new PlanLevelException(msg);
		}
		
		/*
		 * Paramters consideration
		 * params[0]: netting object type: "PO", "SO"
		 * params[1]: List of ProductionOrders, List of SalesOrders 
		 */
		String nettingType = TYPE_SO;
		// With no params, this nets all sales order details. params[1] is read only when exactly
		// two params are given, so ("PO") nets every unplanned production order and ("SO", list)
		// nets just that list; a first param that is not a String fails the cast.
		List<?> orderList = null;
		if(params.length > 0) {
			nettingType = (String)params[0];
			if(params.length == 2) {
				orderList = (List<?>)params[1];
			}
		}
		
		if (nettingType.equalsIgnoreCase(TYPE_SO)) {
			if (orderList == null) {
				orderList = manager.getModelList(
						ModelListType.SALESORDER_DETAIL).getModels();
			}
			nettingSalesOrders(manager, orderList);
		} else {
			if (orderList == null) {
				orderList = manager.getModelList(
						ModelListType.PRODUCTIONORDER_UNPLANNED).getModels();
			}
			nettingProductionOrders(manager, orderList);
		}
		
		return manager;
	}
	
	void nettingSalesOrders(ModelListsManager manager, List<?> orderList){ 
		
		final ModelList<? extends Model> inventories = manager.getModelList(ModelListType.INVENTORY);
		
		for(Iterator<?> subIt = orderList.iterator(); subIt.hasNext();) {
			SalesOrderDetail order = (SalesOrderDetail)subIt.next();
			
			// Orders that are no longer planable are skipped.
			if(!order.isPlanable()) continue; // if order is completely used passes over
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.finer("Sales order detail netting :"+order);
			}
			Product product = order.getProductionProduct();
			// The inventory is looked up by the order's product; products with no inventory are
			// skipped.
			Inventory inventory = (Inventory)inventories.getModel(product);
			if(inventory == null) continue;
			
			// The loop adds new activities to the inventory's planned list, so it walks a copy,
			// and the deliveries it creates are not revisited. Unlike production order netting,
			// only planned activities are used here, in their stored order.
			List<InventoryActivity> stocks = new ArrayList<InventoryActivity>(inventory.getPlannedActivities());
			for (InventoryActivity stock : stocks) {
				// Read again on each pass so that netting recorded by addNettingQty on the
				// previous pass is taken into account.
				double targetQty = order.getQtyAfterNetting();
				if (NumberUtil.isZero(targetQty))
					break;

				// has sales order or consumption
				if (stock.hasOwner() || stock.isConsumption())
					continue;// pass over

				// The available amount is the stock quantity less what is already pegged
				// downstream; for stock 100 with 70 pegged, 30 remains, so a demand of 20 takes 20
				// and a demand of 50 takes 30.
				double usedStock = stock.getTotalPostPeggedQty();
				double stockToUse = stock.getQuantity() - usedStock;

				if (NumberUtil.isZero(stockToUse))
					continue; // it is all used

				if (stockToUse > targetQty) {
					stockToUse = targetQty; // not use all stock on the
											// inventory
				}

				String id = uIdGenerator.getNextUId(NET_ACTIVITY_ID_KEY, '0', 5);

				// The delivery is placed in the stock's end bucket, with a negative quantity that
				// draws the stock down.
				InventoryActivity stockUseActivity = new InventoryActivity(id,
						inventory, stock.getEndTimeBucket(), -stockToUse,
						ActivityType.I_DELIVERY);
				stockUseActivity.setSalesOrderDetail(order);

				inventory.addPlannedActivity(stockUseActivity);
				order.addNettingQty(stockUseActivity, stockToUse);

				// Pegging both ways with the same amount raises the stock's total post-pegged
				// quantity, so later orders see less available.
				stock.addPostActivity(stockUseActivity, stockToUse);
				stockUseActivity.addPreActivity(stock, stockToUse);
			}
		}
	}
	
	void nettingProductionOrders(ModelListsManager manager, List<?> orderList) {
		
		final ModelList<? extends Model> inventories = manager.getModelList(ModelListType.INVENTORY);
		
		for(Iterator<?> subIt = orderList.iterator(); subIt.hasNext();) {
			ProductionOrder po = (ProductionOrder)subIt.next();
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.finer("Production order netting : "+po);
			}
			Product product = po.getProductionProduct();
			Inventory inventory = (Inventory)inventories.getModel(product);
			if(inventory == null) continue;
			nettingProductionOrder(po, inventory);
		}
	}
	
	void nettingProductionOrder(ProductionOrder po, Inventory inventory) {
		
		// Orders that are no longer planable are skipped, and so are stock orders (isStockOrder),
		// which build inventory rather than draw on it.
		if(!po.isPlanable() || po.isStockOrder) return; // if order is completely used or it is for inventory, passes over
		// Unlike sales order netting, this includes planning activities, sorted by time.
		List<InventoryActivity> stocks = getStockActivities(inventory);

		// find inventory stock for use.
		for (InventoryActivity stock : stocks) {
			double targetQty = po.getQtyAfterNetting();
			// A return here ends netting for this order, just as break would.
			if (NumberUtil.isZero(targetQty))
				return; // all used

			// has sales order or consumption
			if (stock.hasOwner() || stock.isConsumption())
				continue;// pass over

			double usedStock = stock.getTotalPostPeggedQty();
			double stockToUse = stock.getQuantity() - usedStock;

			if (NumberUtil.isZero(stockToUse))
				continue; // it is all used

			if (stockToUse > targetQty) {
				stockToUse = targetQty; // not use all stock on the inventory
			}

			String id = uIdGenerator.getNextUId(NET_ACTIVITY_ID_KEY, '0', 5);

			// The delivery is created, linked and pegged exactly as in sales order netting, but
			// owned by the production order.
			InventoryActivity stockUseActivity = new InventoryActivity(id,
					inventory, stock.getEndTimeBucket(), -stockToUse,
					ActivityType.I_DELIVERY);
			stockUseActivity.setProductionOrder(po);

			inventory.addPlannedActivity(stockUseActivity);
			po.addNettingQty(stockUseActivity, stockToUse);

			stock.addPostActivity(stockUseActivity, stockToUse);
			stockUseActivity.addPreActivity(stock, stockToUse);
		}
	} 
	
	/**
	 * A buffer reused by every getStockActivities call; each call clears it, so a returned list is
	 * only valid until the next call.
	 */
	private List<InventoryActivity> TEMP_LIST = new ArrayList<InventoryActivity>();
	@SuppressWarnings("unchecked")
	List<InventoryActivity> getStockActivities(Inventory inventory) {
		
		TEMP_LIST.clear();
		
		// Collect planned and planning activities, sorted by time
		List<InventoryActivity> plannedActs = inventory.getPlannedActivities();
		List<InventoryActivity> planningActs = inventory.getPlanningActivities();
		
		TEMP_LIST.addAll(plannedActs);
		TEMP_LIST.addAll(planningActs);
		
		// Sorted ascending by time, so the earliest stock is netted first.
		Collections.sort(TEMP_LIST, AbstractActivity.TimeComparatorAsc);
		
		return TEMP_LIST;
	}

}
