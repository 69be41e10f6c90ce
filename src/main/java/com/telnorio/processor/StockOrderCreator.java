/*
 * Creates replenishment production orders for product inventories that have safety stock and adds
 * them to the manager's unplanned production order list. For each bucket of an inventory's planned
 * calendar, it compares the minimum on hand with a running projected balance. On a shortfall it
 * issues orders of either the product's planned order size or the exact shortfall. Orders can
 * cover every bucket or only the bucket passed as the first param. IDs come from a UIdGenerator
 * that initialize sets up and registers, so initialize must run before process.
 */
package com.telnorio.processor;

import com.telnorio.model.Inventory;
import com.telnorio.model.ItemType;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.ModelList;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.UIdGenerator;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class StockOrderCreator implements Processor {
	static Logger logger = Logger.getLogger("com.telnorio.processor");

	private static final String STOCK_ORDER_ID_KEY = "StockOrderID";
	private UIdGenerator uIdGenerator;
	private final String name;

	/**
	 * When true and the product's planned order quantity is positive, each order has that
	 * quantity; otherwise a single order covers the whole shortfall.
	 */
	private boolean isFixedSize = true;
	/**
	 * When true, an order's due date fence is its bucket start; otherwise it is the horizon end.
	 */
	private boolean isShortPolicy = false;
	/**
	 * Set from the manager's default horizon on every process call and read by both
	 * createStockOrder methods.
	 */
	private TimeStamp horizonEnd; 

	public StockOrderCreator() {
		this(ProcessorType.STOCKORDER_CREATOR.toString());
	}

	public StockOrderCreator(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void configure(Configuration configuration) throws ConfigurationException {

	}

	public ProcessorType getType() {
		return ProcessorType.STOCKORDER_CREATOR;
	}

	public void initialize(Servicer servicer) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info((servicer == null ? "" : servicer.getName()) + ": " + name + " is initializing.");
		}
		// Without a servicer, the shared UIdGeneratorImpl instance is used.
		uIdGenerator = (servicer == null ? UIdGeneratorImpl.getInstance() : servicer.getUIdGenerator());
		// Registers the ID key with prefix STOCK_ORDER_ and start 0; getNextUId on this key then
		// supplies the stock order IDs.
		uIdGenerator.register(STOCK_ORDER_ID_KEY, "STOCK_ORDER_", 0);
	}

	/**
	 * Interface method, 한 번에 전체 아이템들에 대하여 안전재고에 따른 보충한 계획 생성 
	 * @param manager ModelListsManager
	 * @param params Object[]
	 * @return ModelListsManager
	 */
	public ModelListsManager process(ModelListsManager manager, Object... params) throws NotInitializedException, PlanLevelException {
		if (logger.isLoggable(Level.INFO)) {
			logger.info(name + " : plan proceeding.");
		}
		if (manager.getPlanLevel().isNotEnoughLevel(PlanLevel.PRE_PLANNING_READY)) {
			String msg = "The current ModelListsManager's stage is not ready for Processor[" + name + "]";
			throw new PlanLevelException(msg);
		}

		TimeBucket tb = null;
		// Optional params: a TimeBucket limits the work to that bucket's index. An Integer above 0
		// turns fixed size on, and 0 or less turns it off. A String equal to SHORT, in any case,
		// picks the short fence. Options not given keep the values left by earlier calls.
		if (params.length > 0 && params[0] != null) tb = (TimeBucket) params[0];
		if (params.length > 1) isFixedSize = (Integer) params[1] > 0;
		if (params.length > 2) {
			isShortPolicy = "SHORT".equalsIgnoreCase((String)params[2]);
		}
		ModelList<Inventory> inventoryModelList = (ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
		ModelList<ProductionOrder> unplannedPlanOrders = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		horizonEnd = manager.getDefaultHorizon().getEnd();
		
		List<Inventory> inventoryModels = inventoryModelList.getModels();
		List<ProductionOrder> stockOrders = new ArrayList<ProductionOrder>();
		for (Inventory inventory : inventoryModels) {
			// Only product items with safety stock get replenishment orders.
			if (inventory.hasSafetyStock() && inventory.getItemType() == ItemType.PRODUCT) {
				if (tb != null) stockOrders.addAll(createStockOrder(inventory, tb.getIndex()));
				else stockOrders.addAll(createStockOrder(inventory));
			}
		}
		unplannedPlanOrders.addModels(stockOrders);
		return manager;
	}

	/**
	 * 안전재고에 따른 계획 생성
	 * @param inventory Inventory
	 * @return List<ProductionOrder>
	 */
	List<ProductionOrder> createStockOrder(Inventory inventory) {
		List<ProductionOrder> stockOrders = new ArrayList<ProductionOrder>();
		Product product = (Product) inventory.getItem();
		double poSize = product.getPlannedOrderQty();
		// Running projected balance: net quantities of the buckets already passed plus every order
		// quantity created so far, so a shortfall covered once is not ordered again in later
		// buckets.
		double temp = 0;
		InOutBucketCalendar cal = inventory.getPlannedCalendar();
		for (TimeBucket tb : cal.getTimeBuckets()) {
			double moh = inventory.getMinOnHand(tb.getIndex());
			double netQty = cal.getNetQty(tb);

			// Shortfall against the minimum on hand after this bucket's net quantity.
			double needQty = moh - (temp + netQty);

			if (needQty > 0) {	//안전재고량보다 기말재고량이 작으면
				double orderQty = (poSize > 0 && isFixedSize) ? poSize : needQty;
				double leftOverQty = needQty;
				// Example: minimum 100, temp 0 and net 30 give a need of 70. With fixed size 40,
				// the loop makes two orders of 40 (70, then 30, then -10), and temp grows by 80
				// and then by the net to 110. Without fixed size, one order of 70 is made.
				while (leftOverQty > 0) {	//안전재고량을 설정한 단위로 쪼개서 계획생산생성
					String newId = uIdGenerator.getNextUId(STOCK_ORDER_ID_KEY) + "_" + product.getId();
					ProductionOrder po = new ProductionOrder(newId, product, 999, tb.getStart(), orderQty); 
					po.isStockOrder = true;	//안전재고에 의한 계획
					po.setDueDateFence(isShortPolicy ? tb.getStart() : horizonEnd);
					stockOrders.add(po);
					leftOverQty -= orderQty;
					temp += orderQty;
				}
			}
			temp += netQty;	//기말재고량
		}
		return stockOrders;
	}

	/**
	 * 안전재고에 따른 계획 생성
	 * @param inventory Inventory
	 * @param tbIdx int
	 * @return List<ProductionOrder>
	 */
	List<ProductionOrder> createStockOrder(Inventory inventory, int tbIdx) {
		List<ProductionOrder> stockOrders = new ArrayList<ProductionOrder>();
		Product product = (Product) inventory.getItem();
		double poSize = product.getPlannedOrderQty();
		double temp = 0;
		InOutBucketCalendar cal = inventory.getPlannedCalendar();
		for (TimeBucket tb : cal.getTimeBuckets()) {
			double moh = inventory.getMinOnHand(tb.getIndex());
			double netQty = cal.getNetQty(tb);
			// Buckets other than tbIdx only add their net quantity to the balance, so the target
			// bucket is judged against the cumulative balance of the buckets before it.
			if (tb.getIndex() != tbIdx) {
				temp += netQty;
				continue;
			}
			double needQty = moh - (temp + netQty);

			if (needQty > 0) {	//안전재고량보다 기말재고량이 작으면
				double orderQty = (poSize > 0 && isFixedSize) ? poSize : needQty;
				double leftOverQty = needQty;
				// Unlike the all-bucket version, the created quantities are not added to temp,
				// since processing stops after this bucket.
				while (leftOverQty > 0) {	//안전재고량을 설정한 단위로 쪼개서 계획생산생성
					String newId = uIdGenerator.getNextUId(STOCK_ORDER_ID_KEY) + "_" + product.getId();
					ProductionOrder po = new ProductionOrder(newId, product, 999, tb.getStart(), orderQty); 
					po.isStockOrder = true;
					po.setDueDateFence(isShortPolicy ? tb.getStart() : horizonEnd);
					stockOrders.add(po);
					leftOverQty -= orderQty;
				}
			}
			// Stops after the target bucket; if no bucket has index tbIdx, the list comes back
			// empty.
			break;
		}
		return stockOrders;
	}

	/**
	 * Lets callers set fixed-size mode directly; a later process call with a second param replaces
	 * it.
	 */
	public void setFixedOrderSize(boolean isFixed) {
		this.isFixedSize = isFixed;
	}
}
