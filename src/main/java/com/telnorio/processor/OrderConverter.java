/*
 * Turns plannable sales order details into unplanned plan orders (ProductionOrder) inside a
 * ModelListsManager, after first soft pegging firm production orders to the sales order details
 * they can cover. Details are grouped by production product, once-delivery policy and either the
 * calendar day of the due date or a merge-range window held by a RangeLimiter. Each group keeps a
 * list of orders still waiting for a plan order and a one-element cell for the part of a split
 * order not yet absorbed. process walks the orders, releases production-size plan orders whenever
 * a group's open quantity reaches the product's planned size, and lets the group's last order
 * release any remainder. initialize must run before process, since plan order IDs come from the
 * generator it sets.
 */
package com.telnorio.processor;

import com.telnorio.model.Customer;
import com.telnorio.model.DeliveryPolicyType;
import com.telnorio.model.Item;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.ModelMapType;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.LayeredMap;
import com.telnorio.util.ModelList;
import com.telnorio.util.ModelMap;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.RangeLimiter;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.UIdGenerator;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * produce new <code>ProductionOrder</code>s based on
 * <code>SalesOrderDetail</code>s
 * 
 * Considers the Once delivery policy associated with a Range Limiter.
 * 
 * @see com.telnorio.processor.Processor
 * @see com.telnorio.model.ModelListsManager
 * @see com.telnorio.model.ModelList
 * @see com.telnorio.model.SalesOrderDetail
 * @see com.telnorio.model.ProductionOrder
 * 
 */
public final class OrderConverter implements Processor {

	/**
	 * Key under which plan order IDs are registered with the UIdGenerator and later drawn from it.
	 */
	private final static String PLAN_ORDER_ID_KEY = "PlanOrderID";

	private Logger logger = Logger.getLogger("com.telnorio.processor");

	private String name;
	 
	// for creating plan order ID
	boolean poIdWithSoId = false;
	/**
	 * Together with poIdWithSoId, these flags choose what getExtendedId appends to a generated ID;
	 * nothing in this class changes them, so by default only the product ID is appended.
	 */
	boolean poIdWithSoDetailId = false;
	boolean poIdWithProductId = true;

	/**
	 * Set by initialize and null until then; getNewId uses it for every plan order.
	 */
	private UIdGenerator uIdGenerator;
	
	/**
	 * constructs a default <code>OrderConverter</code>
	 */
	public OrderConverter() {
		this(ProcessorType.ORDER_CONVERTER.toString());
	}
	
	/**
	 * constructs a <code>OrderConverter</code> with specified name
	 * 
	 * @param name the name of <code>Processor</code>
	 */
	public OrderConverter(String name) {
		this.name = name;
	}

	/**
	 * return the <code>ProcessorType</code> of this <code>Processor</code>
	 * 
	 * @return the <code>ProcessorType</code> of this <code>Processor</code>
	 */
	@Override
	public ProcessorType getType() {
		return ProcessorType.ORDER_CONVERTER;
	}

	/**
	 * return the name of this <code>Processor</code>
	 * 
	 * @return the name of this <code>Processor</code>
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * configures this <code>OrderConverter</code>
	 * 
	 * @param configuration
	 *            the <code>Configuration</code> of <code>OrderConverter</code>
	 * 
	 * @throws ConfigurationException
	 *             if specific configuration is not found
	 */
	@Override
	public void configure(Configuration configuration) throws ConfigurationException {
	}
	
	/**
	 * initialize this <code>OrderConverter</code>
	 * 
	 * @param servicer
	 *            the <code>Servicer</code> that holds this
	 */
	@Override
	public void initialize(Servicer servicer) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info(new StringBuilder().append((null == servicer) ? "" : servicer.getName())
						.append(": ").append(name).append(" is initializing.").toString());
		}

		// Without a Servicer the shared UIdGeneratorImpl instance is used, otherwise the
		// servicer's generator.
		uIdGenerator = (servicer == null) ? 
				UIdGeneratorImpl.getInstance() : servicer.getUIdGenerator();
		// Registers the plan order key with the prefix "PO_"; every getNewId call draws from this
		// key.
		uIdGenerator.register(PLAN_ORDER_ID_KEY, "PO_", 0);
	}

	/**
	 * execute the core logic of this <code>OrderConverter</code>, and produce new
	 * <code>ProductionOrder</code>s
	 * 
	 * @param manager
	 *            <code>ModelListsManager</code> contains both
	 *            <code>ModelList</code>s and <code>ModelMap</code>s that will be
	 *            used and updated.
	 * 
	 * @param params
	 *            parameter objects; an optional first <code>Integer</code>
	 *            greater than zero makes left over plan orders use the fixed
	 *            production size.
	 * 
	 * @return <code>ModelListsManager</code> that is produced.
	 * 
	 * @throws NotInitializedException
	 *             if this <code>OrderConverter</code> has not been initialized
	 *             yet
	 * @throws PlanLevelException
	 *             if planLevel is not enough
	 */
	@Override
	public ModelListsManager process(ModelListsManager manager, Object... params) throws NotInitializedException, PlanLevelException {
		if (logger.isLoggable(Level.INFO)) {
			logger.info(new StringBuilder(String.valueOf(name)).append(" : order converter proceeding.").toString());				
		}
		
		// Throws PlanLevelException when the manager has not reached PRE_PLANNING_READY; nothing
		// is read or changed before this check.
		if (manager.getPlanLevel().isNotEnoughLevel(PlanLevel.PRE_PLANNING_READY)) {
			String msg = new StringBuilder().append("The current ModelListsManager's stage is not ready for Processor[")
					.append(name).append("]").toString();
				throw new PlanLevelException(msg);
		}

		boolean isFixedSize = false;

		// Only the first parameter is read and it must be an Integer or the cast fails; a value
		// above zero makes a group's final remainder be released as a full production size instead
		// of the exact remainder.
		if (params.length > 0) {
			isFixedSize = (((Integer) params[0]).intValue()) > 0;
		}

		// The unchecked casts assume the manager holds these lists with these element types;
		// created plan orders go into the unplanned list, while the firm list is only read for
		// pegging and ID collisions.
		ModelList<SalesOrderDetail> salesOrders = (ModelList<SalesOrderDetail>) manager.getModelList(ModelListType.SALESORDER_DETAIL);
		ModelList<ProductionOrder> firmPOs = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_CONFIRMED);
		ModelList<ProductionOrder> unplannedPlanOrders = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);

		ModelMap<SalesOrderDetail, ProductionOrder> hardPegging = manager.getModelMap(ModelMapType.HARD_PEGGING);
		ModelMap<SalesOrderDetail, ProductionOrder> softPegging = manager.getModelMap(ModelMapType.SOFT_PEGGING);

		// link sub orders and firm production orders
		if (!firmPOs.isEmpty()) {
			// Runs first so that the quantities firm orders already cover are in softPegging
			// before any plan order is sized.
			softPeggingFirmProductionOrders(salesOrders, firmPOs, hardPegging, softPegging);
		}

		PlanHorizon horizon = manager.getDefaultHorizon();

		// Uses the same planable, non-zero and not hard pegged test as the main loop, so
		// findLastOrders groups exactly the orders that may create plan orders.
		List<SalesOrderDetail> plannableOrders = new ArrayList<SalesOrderDetail>();
		for (SalesOrderDetail order : salesOrders.getModels()) {
			if (order.isPlanable() && !NumberUtil.isZero(order.getQtyAfterNetting()) && !hardPegging.hasModelA(order)) {
				plannableOrders.add(order);
			}
		}
		// Holds, per group key, the order findLastOrders stored for it; only such an order may
		// release a group's remainder below production size.
		Collection<Object> lastOrders = findLastOrders(plannableOrders);

		// Parallel group stores: the first maps each group to its waiting orders, the second to a
		// one-element array holding the unused part of a split order, -1 when none has been
		// recorded.
		LayeredMap unpeggedOrdersOnProducts = new LayeredMap();
		LayeredMap leftOverQtyOnProducts = new LayeredMap();

		List<SalesOrderDetail> peggedOrders = new ArrayList<SalesOrderDetail>();
		// Maps each waiting order to its netted quantity minus what firm orders already cover;
		// getTotalQty and checkOutLeftOvers read quantities from here, not from the order.
		Map<SalesOrderDetail, Double> actualOrderQtyMap = new HashMap<SalesOrderDetail, Double>();

		for (SalesOrderDetail order : salesOrders.getModels()) {

			if (!order.isPlanable()) {
				continue;
			}

			if (logger.isLoggable(Level.FINEST)) {
				logger.fine(new StringBuilder("For sub sales order:").append(order).toString());
			}
			double targetQty = order.getQtyAfterNetting();
			
						
			if (!NumberUtil.isZero(targetQty) 
					&& !hardPegging.hasModelA(order)) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.fine(order + " is creating PlanOrder!" );
				}
				Product product = order.getProductionProduct();
				// The policy is converted to its once form, so grouping and the policy due time in
				// createProductionOrder both use the converted value.
				DeliveryPolicyType policy = DeliveryPolicyType.toOnceDeliveryPolicy(order.getDeliveryPolicy());
				long mergeRange = product.getMergeRange();

				TimeStamp dueTime = order.getDueDate();

				// The loop below releases plan orders of exactly this size, which depends on the
				// product and this order's netted quantity.
				double productionSize = product.getPlannedOrderQty(order.getQtyAfterNetting());

				// Both calls return the objects stored for the group, so adding to this list or
				// writing leftOverQty[0] changes the state later orders of the group see.
				List<SalesOrderDetail> unpeggedOrders = getLeftOverOrders(product, policy, dueTime, mergeRange, unpeggedOrdersOnProducts);
				double[] leftOverQty = getLeftOverQty(product, policy, dueTime, mergeRange, leftOverQtyOnProducts);

				// only the quantity not yet soft pegged to firm production orders is left over
				double peggedQty = getPeggedProductionOrderQty(order, softPegging);
				if (peggedQty < order.getQtyAfterNetting()) {
					unpeggedOrders.add(order);
					actualOrderQtyMap.put(order, order.getQtyAfterNetting() - peggedQty);
				}

				// Open quantity of the group; if leftOverQty[0] is above zero the first waiting
				// order counts only that value. Example: leftover 30 on order B plus a new order C
				// of 50 gives 80.
				double totalLeftOverQty = getTotalQty(unpeggedOrders, actualOrderQtyMap, leftOverQty[0]);

				// peggedOrders collects the orders consumed by one plan order and is emptied again
				// by checkInProductionOrder.
				peggedOrders.clear();

				double newQty;
				// Example with production size 100 and waiting orders A (60) and B (70): total 130
				// releases one order of 100 pegging A for 60 and B for 40, leaving B at the head
				// with leftover 30; the total of 30 then ends the loop.
				while (totalLeftOverQty >= productionSize) {
					newQty = productionSize;

					String newId = getNewId(uIdGenerator, firmPOs);
					ProductionOrder po = createProductionOrder(newId, newQty, product, policy, horizon,
							unpeggedOrders, leftOverQty, peggedOrders, softPegging, actualOrderQtyMap);
					if (logger.isLoggable(Level.FINEST)) {
						logger.fine(new StringBuilder("Plan Order is created:").append(po).toString());
					}
					checkInProductionOrder(po, unplannedPlanOrders, softPegging, peggedOrders);
					totalLeftOverQty -= newQty;
				}

				// A remainder below production size is released only by its group's last order;
				// for any other order it stays waiting for later orders of the same group.
				if (totalLeftOverQty > 0 && lastOrders.contains(order)) {
					// left over
					double newQty2 = (isFixedSize) ? productionSize : totalLeftOverQty;

					// With a zero quantity no plan order is made and the group keeps its waiting
					// orders.
					if (NumberUtil.isZero(newQty2)) { // remember left over
						continue;
					}
					String newId = getNewId(uIdGenerator, firmPOs);
					ProductionOrder po = createProductionOrder(newId, newQty2, product, policy, horizon,
							unpeggedOrders, leftOverQty, peggedOrders, softPegging, actualOrderQtyMap);
					if (logger.isLoggable(Level.FINEST)) {
						logger.fine(new StringBuilder("Plan Order is created:").append(po).toString());
					}
					checkInProductionOrder(po, unplannedPlanOrders, softPegging, peggedOrders);
				}
			} else {
				if (logger.isLoggable(Level.FINEST)) {
					logger.fine(order + " is already pegged!");
				}
			}
		}

		unplannedPlanOrders.trimToSize();

		return manager;
	}

	/**
	 * Soft pegs firm orders without hard pegging to details without hard pegging, both in their
	 * natural sort order. For each firm order, details of the same product whose due date is not
	 * before the firm order's take its requested quantity in turn, each up to its netted quantity
	 * minus what it already has soft pegged, until the firm order is used up. Example: firm order
	 * 100 with details of 60 and 70 gives pegs of 60 and 40.
	 */
	private void softPeggingFirmProductionOrders(ModelList<SalesOrderDetail> salesOrderDtls, ModelList<ProductionOrder> firmPOs,
			ModelMap<SalesOrderDetail, ProductionOrder> hardPegging, ModelMap<SalesOrderDetail, ProductionOrder> softPegging) {

		List<SalesOrderDetail> soDetails = findUnpeggedSODetails(salesOrderDtls, hardPegging);

		List<ProductionOrder> unpeggedFirmPOs = findUnpeggedFirmPOs(firmPOs, hardPegging);

		// sort sub orders
		Collections.sort(soDetails);

		// sort firm production orders
		Collections.sort(unpeggedFirmPOs);

		for (ProductionOrder po : unpeggedFirmPOs) {
			double unpeggedQty = po.getRequestedQty();

			// A firm order with no requested quantity pegs nothing.
			if (NumberUtil.equals(unpeggedQty, 0)) {
				continue;
			}

			Item item = po.getProductionProduct();
			TimeStamp poDuedate = po.getDueDate();

			Iterator<SalesOrderDetail> it = soDetails.iterator();

			while (it.hasNext()) {
				SalesOrderDetail order = it.next();

				// Includes pegs made by earlier firm orders in this same call, so a detail is not
				// pegged beyond its netted quantity.
				double softPeggedQty = getPeggedProductionOrderQty(order, softPegging);

				double orderQty = order.getQtyAfterNetting() - softPeggedQty;

				// A fully covered detail is removed from the candidates, so later firm orders skip
				// it.
				if (NumberUtil.compare(orderQty, 0) <= 0){
					it.remove();
					continue;
				}

				Product product = order.getProductionProduct();

				if (!product.equals(item)) {
					continue;
				}

				TimeStamp duedate = order.getDueDate();

				// A firm order due after the detail is not pegged to it.
				if (poDuedate.after(duedate)) {
					continue;
				}

				// soft pegging
				double peggingQty = 0.0;

				// Pegs the smaller of the detail's open quantity and the firm order's unused
				// quantity.
				if (NumberUtil.compare(orderQty, unpeggedQty) >= 0) {
					peggingQty = unpeggedQty;

					unpeggedQty = 0.0;

				} else {
					peggingQty = orderQty;

					unpeggedQty -= orderQty;
				}

				softPegging.addCrossReference(order, po);
				softPegging.putValue(order, po, new Double(peggingQty));

				// Copies the detail's assigned resources onto the firm order.
				po.addAssignedResources(order.getAssingedResources());

				// Stops scanning once the firm order is exhausted; otherwise the next matching
				// detail takes the rest.
				if (NumberUtil.equals(unpeggedQty, 0)) {
					break;
				}
			}
		}
	}

	/**
	 * Keeps firm orders that are not on the B side of the hard pegging map.
	 */
	private List<ProductionOrder> findUnpeggedFirmPOs(ModelList<ProductionOrder> planOrders, ModelMap<SalesOrderDetail, ProductionOrder> peggingMap) {
		List<ProductionOrder> unpeggedConfirmPOs = new ArrayList<ProductionOrder>();

		for (ProductionOrder po : planOrders.getModels()) {
			if (!peggingMap.hasModelB(po)) {
				unpeggedConfirmPOs.add(po);
			}
		}

		return unpeggedConfirmPOs;
	}

	/**
	 * Keeps sales order details that are not on the A side of the hard pegging map.
	 */
	private List<SalesOrderDetail> findUnpeggedSODetails(ModelList<SalesOrderDetail> soDetails, ModelMap<SalesOrderDetail, ProductionOrder> peggingMap) {

		ArrayList<SalesOrderDetail> unpeggedSODetails = new ArrayList<SalesOrderDetail>();

		for (SalesOrderDetail soDetail : soDetails.getModels()) {
			if (!peggingMap.hasModelA(soDetail)) {
				unpeggedSODetails.add(soDetail);
			}
		}

		unpeggedSODetails.trimToSize();
		return unpeggedSODetails;
	}

	/**
	 * Groups the orders with the same keys getLeftOverOrders uses and stores each order under its
	 * group key; the map's values form the returned collection. With a merge range the third key
	 * is a RangeLimiter found by findLimiter or newly made, and the due time is added to it.
	 */
	private Collection<Object> findLastOrders(List<SalesOrderDetail> salesOrders) {
		LayeredMap map = new LayeredMap();

		for (SalesOrderDetail order : salesOrders) {

			Product product = order.getProductionProduct();
			DeliveryPolicyType policy = DeliveryPolicyType.toOnceDeliveryPolicy(order.getDeliveryPolicy());
			long mergeRange = product.getMergeRange();
			TimeStamp dueTime = order.getDueDate();

			List<Object> keys = new ArrayList<Object>(3);
			keys.add(product);
			keys.add(policy);

			// A merge range of -1 groups by the due date's calendar day text instead of a time
			// window.
			if (mergeRange == -1L) {
				keys.add(dueTime.toNoTimeString());
			} else {
				// Looks under the product and policy prefix for an existing limiter whose range
				// covers this due time.
				RangeLimiter foundLimiter = findLimiter(keys, map, dueTime);

				if (foundLimiter == null) {
					foundLimiter = new RangeLimiter(mergeRange);
				}
				foundLimiter.addTime(dueTime);
				keys.add(foundLimiter);
			}



			map.put(keys, order);
		}

		// Copying into a HashSet makes the contains check in process a set lookup.
		return new HashSet<Object>(map.values());
	}

	/**
	 * Sums the stored quantity for each production order pegged to this order; 0 when the order
	 * has none.
	 */
	private double getPeggedProductionOrderQty(SalesOrderDetail order, ModelMap<SalesOrderDetail, ProductionOrder> peggingMap) {
		double peggedQty = 0.0;

		if (peggingMap.hasModelA(order)) {
			Set<ProductionOrder> pos = peggingMap.getB(order);

			for (ProductionOrder po : pos) {
				peggedQty += peggingMap.getValue(order, po);
			}

			return peggedQty;
		}

		return peggedQty;
	}

	/**
	 * Returns the group's waiting order list, creating and storing an empty one on first use;
	 * throws IllegalArgumentException if product, policy or due time is null.
	 */
	private List<SalesOrderDetail> getLeftOverOrders(Product product, DeliveryPolicyType policy, TimeStamp dueTime, long mergeRange, LayeredMap unpeggedOrdersOnProducts) {

		if (product == null || policy == null || dueTime == null) {
			throw new IllegalArgumentException("Product, policy, or dueTime should not be null!");
		}

		List<SalesOrderDetail> leftOverOrders = null;

		List<Object> keys = new ArrayList<Object>(3);
		keys.add(product);
		keys.add(policy);

		if (mergeRange == -1L) {
			keys.add(dueTime.toNoTimeString());

			if (unpeggedOrdersOnProducts.containsKey(keys)) {
				leftOverOrders = (List<SalesOrderDetail>) unpeggedOrdersOnProducts.get(keys);

			} else {
				leftOverOrders = new ArrayList<SalesOrderDetail>();
				unpeggedOrdersOnProducts.put(keys, leftOverOrders);
			}
		} else {
			// With a merge range the list lives one level deeper, in a map from RangeLimiter to
			// list.
			leftOverOrders = findOrders(keys, unpeggedOrdersOnProducts, dueTime, mergeRange);
		}

		return leftOverOrders;
	}

	/**
	 * Takes or creates the RangeLimiter map under the product and policy prefix, picks the first
	 * limiter in sorted order whose range covers the time, adds the time to it and returns its
	 * list. When none covers the time, a new limiter for mergeRange is started with this time and
	 * an empty list.
	 */
	private List<SalesOrderDetail> findOrders(List<Object> keys, LayeredMap unpeggedOrdersOnProducts, TimeStamp time, long mergeRange) {
		Map rangeLimiterOrderMap = null;

		if (unpeggedOrdersOnProducts.containsKey(keys)) {
			rangeLimiterOrderMap = (Map) unpeggedOrdersOnProducts.get(keys);
		} else {
			rangeLimiterOrderMap = new HashMap();
			unpeggedOrdersOnProducts.put(keys, rangeLimiterOrderMap);
		}

		// find matched range limiter and leftover orders
		RangeLimiter foundLimiter = null;

		List<RangeLimiter> limiters = new ArrayList<RangeLimiter>(rangeLimiterOrderMap.keySet());
		Collections.sort(limiters);

		for (Iterator<RangeLimiter> it = limiters.iterator(); it.hasNext();) {
			RangeLimiter limiter = it.next();

			if (limiter.isInRange(time)) {
				foundLimiter = limiter;
				break;
			}
		}

		List<SalesOrderDetail> foundOrders = null;

		// find date fall in range
		if (foundLimiter == null) {
			foundLimiter = new RangeLimiter(mergeRange);
			foundLimiter.addTime(time);
			foundOrders = new ArrayList<SalesOrderDetail>();
			rangeLimiterOrderMap.put(foundLimiter, foundOrders);
		} else {
			foundLimiter.addTime(time);
			foundOrders = (List<SalesOrderDetail>) rangeLimiterOrderMap.get(foundLimiter);
		}

		return foundOrders;
	}

	/**
	 * Same lookup as getLeftOverOrders but for the group's quantity cell, created as {-1.0} so
	 * getTotalQty treats it as no leftover.
	 */
	private double[] getLeftOverQty(Product product, DeliveryPolicyType policy, TimeStamp dueTime, long mergeRange, LayeredMap leftOverQtyOnProducts) {
		double[] leftOverQty = (double[]) null;

		List<Object> keys = new ArrayList<Object>(3);
		keys.add(product);
		keys.add(policy);

		if (mergeRange == -1L) {
			keys.add(dueTime.toNoTimeString());

			if (leftOverQtyOnProducts.containsKey(keys)) {
				leftOverQty = (double[]) leftOverQtyOnProducts.get(keys);
			} else {
				leftOverQty = new double[] { -1.0 };
				leftOverQtyOnProducts.put(keys, leftOverQty);
			}
		} else {
			leftOverQty = findQty(keys, leftOverQtyOnProducts, dueTime, mergeRange);
		}

		return leftOverQty;
	}

	/**
	 * Same limiter search as findOrders over the quantity store; a new window starts with the cell
	 * {-1.0}.
	 */
	private double[] findQty(List keys, LayeredMap ordersOnProducts, TimeStamp time, long mergeRange) {
		Map rangeLimiterOrderMap = null;

		if (ordersOnProducts.containsKey(keys)) {
			rangeLimiterOrderMap = (Map) ordersOnProducts.get(keys);
		} else {
			rangeLimiterOrderMap = new HashMap();
			ordersOnProducts.put(keys, rangeLimiterOrderMap);
		}

		// find matched range limiter and leftover orders
		RangeLimiter foundLimiter = null;

		List limiters = new ArrayList(rangeLimiterOrderMap.keySet());

		Collections.sort(limiters);

		for (Iterator it = limiters.iterator(); it.hasNext();) {
			RangeLimiter limiter = (RangeLimiter) it.next();

			if (limiter.isInRange(time)) {
				foundLimiter = limiter;
				break;
			}
		}

		double[] foundQty = (double[]) null;

		// find date fall in range
		if (foundLimiter == null) {
			foundLimiter = new RangeLimiter(mergeRange);
			foundLimiter.addTime(time);
			foundQty = new double[] { -1.0 };
			rangeLimiterOrderMap.put(foundLimiter, foundQty);
		} else {
			foundLimiter.addTime(time);
			foundQty = (double[]) rangeLimiterOrderMap.get(foundLimiter);
		}

		return foundQty;
	}

	/**
	 * Builds one plan order of newQty from the group's waiting orders: checkOutLeftOvers moves the
	 * consumed orders into peggedOrders and fills values with each one's contribution, in the same
	 * order. ID, priorities, dates and start time come from those orders and each contribution is
	 * stored in the soft pegging map; checkInProductionOrder adds the cross references afterwards.
	 */
	private ProductionOrder createProductionOrder(String newId, double newQty, Product product, DeliveryPolicyType policy,
			PlanHorizon horizon, List<SalesOrderDetail> leftOverOrders, double[] leftOverQty, List<SalesOrderDetail> peggedOrders, ModelMap<SalesOrderDetail, ProductionOrder> softPeggingMap, Map<SalesOrderDetail, Double> actualOrderQtyMap) {

		List<Double> values = new ArrayList<Double>();
		peggedOrders = checkOutLeftOvers(newQty, leftOverOrders, peggedOrders, leftOverQty, values, actualOrderQtyMap);

		// ID
		newId = getExtendedId(newId, peggedOrders, product);

		int newPriority = getNewPriority(peggedOrders);

		// Customer Priority
		int newCustomerPriority = getHighestCustomerPriority(peggedOrders);
		
		// dueDate
		TimeStamp newDueTime = getNewDueTime(peggedOrders);
		// dueDateFence
		TimeStamp newPolicyDueTime = getNewPolicyDueTime(peggedOrders, policy, horizon, newDueTime);
		// possibleStartTime
		TimeStamp newPST = getNewPST(peggedOrders);
		
		// Keeps the policy due time from being earlier than the due time.
		if (newPolicyDueTime.before(newDueTime)) {
			newPolicyDueTime = newDueTime;
		}
		ProductionOrder po = new ProductionOrder(newId, product, newPriority, newCustomerPriority, 
				newDueTime, newPolicyDueTime, newQty);
		po.setPossibleStartTime(newPST);

		// Starting at 0 makes the result the largest positive efficiency among the consumed
		// orders, or 0.
		double maxEfficiency = 0;
		
		int cnt = peggedOrders.size();
		for (int i=0; i< cnt; i++) { 
			SalesOrderDetail order = peggedOrders.get(i);
			Double value = values.get(i);

			// values.get(i) belongs to peggedOrders.get(i); checkOutLeftOvers adds one value per
			// consumed order when it stops.
			softPeggingMap.putValue(order, po, value);

			// copy AssignedResources
			po.addAssignedResources(order.getAssingedResources());
			
			if (order.getEfficiency() > maxEfficiency ) {
				maxEfficiency = order.getEfficiency();
			}
		}
		
		po.setEfficiency(maxEfficiency);
		
		return po;
	}

	/**
	 * Appends to the generated ID according to the flags: each sales order ID once, each detail
	 * ID, or per sales order a block like _s[d1,d2] of its detail IDs, then the product ID.
	 * Example with only poIdWithProductId set: ID N and product P give N_P.
	 */
	private String getExtendedId(String newId, List<SalesOrderDetail> peggedOrders, Product product) {
		StringBuffer extendedId = new StringBuffer(newId);

		if (poIdWithSoId && !poIdWithSoDetailId) {
			Set<String> soIds = new HashSet<String>();

			for (SalesOrderDetail order : peggedOrders) {
				String soId = order.getSalesOrder().getId();

				if (!soIds.contains(soId)) {
					extendedId.append("_");
					extendedId.append(soId);

					soIds.add(soId);
				}
			}
		}

		if (!poIdWithSoId && poIdWithSoDetailId) {
			for (SalesOrderDetail order : peggedOrders) {
				extendedId.append("_");
				extendedId.append(order.getId());
			}
		}

		if (poIdWithSoId && poIdWithSoDetailId) {
			Map<String, StringBuffer> map = new HashMap<String, StringBuffer>();

			for (SalesOrderDetail order : peggedOrders) {
				String soId = order.getSalesOrder().getId();
				StringBuffer sb = null;

				if (map.containsKey(soId)) {
					sb = map.get(soId);
					sb.append(",");
				} else {

					sb = new StringBuffer();
					map.put(soId, sb);

					sb.append("_");
					sb.append(soId);
					sb.append("[");

				}
				sb.append(order.getId());
			}

			// Blocks are appended in HashMap iteration order, not in the order of peggedOrders.
			for (StringBuffer sb : map.values()) {
				sb.append("]");
				extendedId.append(sb.toString());

			}
		}

		if (poIdWithProductId) {
			extendedId.append("_");
			extendedId.append(product.getId());
		}

		return extendedId.toString();
	}

	/**
	 * Moves waiting orders from the head of leftOverOrders into peggedOrders until their total
	 * reaches newQty or the list runs out, adding each one's contribution to values. The first
	 * order contributes leftOverQty[0] when that is above zero, otherwise its actual quantity.
	 * When the total passes newQty, the last order gives only what is still needed, returns to the
	 * head and its unused part goes into leftOverQty[0]; otherwise leftOverQty[0] becomes 0.
	 */
	private List<SalesOrderDetail> checkOutLeftOvers(double newQty, List<SalesOrderDetail> leftOverOrders, List<SalesOrderDetail> peggedOrders, double[] leftOverQty, List<Double> values, Map<SalesOrderDetail, Double> actualOrderQtyMap) {

		for (Iterator<SalesOrderDetail> leftOverIt = leftOverOrders.iterator(); leftOverIt.hasNext();) {
			SalesOrderDetail leftOver = leftOverIt.next();

			// Removal goes through the iterator; the split order is re-added at index 0 only just
			// before the loop is left.
			leftOverIt.remove();
			peggedOrders.add(leftOver);

			// Recomputes the running total over all orders taken so far, counting the first one as
			// the stored leftover when present.
			double peggedQty = getTotalQty(peggedOrders, actualOrderQtyMap, leftOverQty[0]);
			// leftOverQty includes partial quantity from previous plan order

			if (peggedQty > newQty) {

				// reset values here
				int pegOrderCnt = peggedOrders.size();
				// A single order contributes newQty whether or not it carried a leftover.
				if (pegOrderCnt != 1) {
				double tempQty = newQty;
					for (int i = 0; i < pegOrderCnt; i++) {
						if ((i == 0) && (leftOverQty[0] > 0)) {
							values.add(new Double(leftOverQty[0]));
							tempQty -= leftOverQty[0];
						} else if (i == pegOrderCnt - 1) {
							values.add(new Double(tempQty));
						} else {
							double orderQty = actualOrderQtyMap.get(peggedOrders.get(i)).doubleValue();
							values.add(new Double(orderQty));
							tempQty -= orderQty;
						}
					}
				} else {
					values.add(new Double(newQty));
				}

				// Example: orders of 60 and 70 for newQty 100 give values 60 and 40; the 70 order
				// returns to the head with leftover 30, which the next getTotalQty counts for it.
				leftOverOrders.add(0, leftOver);
				leftOverQty[0] = peggedQty - newQty;

				break;
			} else if (peggedQty == newQty || (peggedQty < newQty && !leftOverIt.hasNext())) {
				// reset quantity in values
				int pegOrderCnt = peggedOrders.size();
				
				// Here the taken orders are used up exactly or are all that remain, so each gives
				// its whole open amount.
				if (pegOrderCnt != 1) {
					for (int i = 0; i < pegOrderCnt; i++) {
						if ((i == 0) && (leftOverQty[0] > 0)) {
							values.add(Double.valueOf(leftOverQty[0]));
						} else {
							double orderQty = actualOrderQtyMap.get(peggedOrders.get(i)).doubleValue();
							values.add(Double.valueOf(orderQty));
						}
					}
				} else {
					values.add(Double.valueOf(peggedQty));
				}

				// getTotalQty treats 0 like -1, so the next head order counts in full.
				leftOverQty[0] = 0;
				break;
			}
		}

		return peggedOrders;
	}

	/**
	 * Adds the plan order to the unplanned list, links it to every consumed order in the soft
	 * pegging map, then empties peggedOrders for the next plan order.
	 */
	private void checkInProductionOrder(ProductionOrder po, ModelList<ProductionOrder> unplannedPlanOrderModelList, ModelMap<SalesOrderDetail, ProductionOrder> softPeggingMap, List<SalesOrderDetail> peggedOrders) {

		unplannedPlanOrderModelList.addModel(po);

		softPeggingMap.addCrossReference(peggedOrders, po);

		peggedOrders.clear();
	}

	/**
	 * Returns the first limiter in sorted order under the key prefix whose range covers the time,
	 * or null when none does or the prefix is absent.
	 */
	private RangeLimiter findLimiter(List<Object> keys, LayeredMap map, TimeStamp time) {

		if (map.containsKey(keys)) {
			Map limiterOrderMap = (Map) map.get(keys);

			List<RangeLimiter> limiters = new ArrayList<RangeLimiter>(limiterOrderMap.keySet());
			Collections.sort(limiters);

			for (Iterator it = limiters.iterator(); it.hasNext();) {
				RangeLimiter limiter = (RangeLimiter) it.next();
				if (limiter.isInRange(time)) {
					return limiter;
				}
			}

			return null;
		}

		return null;
	}

	/**
	 * Sums actual quantities from actualOrderQtyMap, counting the first order as leftOverQty
	 * instead when that is above zero; returns 0 for an empty list. Every order counted from the
	 * map must have an entry there.
	 */
	private double getTotalQty(List<SalesOrderDetail> orders, Map<SalesOrderDetail, Double> actualOrderQtyMap, double leftOverQty) {
		if (orders.isEmpty()) {
			return 0;
		}

		int index = 0;
		double totalQty = 0.0;

		if ((leftOverQty != -1) && (leftOverQty > 0)) {
			index = 1;
			totalQty = leftOverQty;
		}

		int cnt = orders.size();

		for (; index < cnt; index++) {
			SalesOrderDetail order = orders.get(index);
			totalQty += actualOrderQtyMap.get(order).doubleValue();
		}

		return totalQty;
	}

	/**
	 * Draws IDs until one matches no model in the given list, so a plan order never reuses a firm
	 * order's ID.
	 */
	private String getNewId(UIdGenerator uIdGenerator, ModelList<?> modelList) {
		// generated unique ID
		String newId = uIdGenerator.getNextUId(PLAN_ORDER_ID_KEY);

		while (modelList.hasModel(newId)) {
			newId = uIdGenerator.getNextUId(PLAN_ORDER_ID_KEY);
		}
		return newId;
	}

	/**
	 * get new priority value
	 * 
	 * @param peggedOrders
	 *            <code>SalesOrderDetail</code> list
	 * 
	 * @return new priority value
	 */
	private int getNewPriority(List<SalesOrderDetail> peggedOrders) {
		// Returns the smallest numeric priority among the orders, or -1 for an empty list.
		int highestPriority = -1;

		for (SalesOrderDetail order : peggedOrders) {
			if ((highestPriority == -1) || (highestPriority > order.getPriority())) {
				highestPriority = order.getPriority();
			}	
		}

		return highestPriority;
	}

	/**
	 * get highest customer priority
	 * 
	 * @param peggedOrders
	 *            <code>SalesOrderDetail</code> list
	 * 
	 * @return highest customer priority, or -1 if no order has a customer
	 */
	private int getHighestCustomerPriority(List<SalesOrderDetail> peggedOrders) {
		// Same smallest-number rule over the customers' priorities, skipping orders without a
		// customer.
		int highestPriority = -1;

		for (SalesOrderDetail order : peggedOrders) {
			Customer customer = order.getSalesOrder().getCustomer();
			if (customer == null) {
				continue;
			} 

			int currentPriority = customer.getPriority();
			if ((highestPriority == -1) || (highestPriority > currentPriority)) {
				highestPriority = currentPriority;
			}
		}

		return highestPriority;
	}

	/**
	 * get new due time
	 * 
	 * @param peggedOrders
	 *            <code>SalesOrderDetail</code> list
	 * 
	 * @return new due time
	 */
	private TimeStamp getNewDueTime(List<SalesOrderDetail> peggedOrders) {
		// Earliest due date among the orders; null for an empty list.
		TimeStamp earliest = null;

		for (SalesOrderDetail order : peggedOrders) {
			if ((earliest == null) || (earliest.after(order.getDueDate()))) {
				earliest = order.getDueDate();
			}	
		}

		return earliest;
	}

	/**
	 * get new policy due time
	 * 
	 * @param peggedOrders
	 *            <code>SalesOrderDetail</code> list
	 * @param newDueTime
	 *            new due time
	 * @param policy
	 *            the DeliveryPolicyType type
	 * 
	 * @return new policy due time
	 */
	private TimeStamp getNewPolicyDueTime(List<SalesOrderDetail> peggedOrders,
			DeliveryPolicyType policy, PlanHorizon horizon, TimeStamp newDueTime) {
		// For policies other than SHORT, the earliest due date fence among the orders, a missing
		// fence counting as the horizon end, capped at the horizon end; SHORT or no orders gives
		// newDueTime.
		if (!policy.equals(DeliveryPolicyType.SHORT) 
				&& !peggedOrders.isEmpty()) {
			TimeStamp earliest = null;

			for (SalesOrderDetail order : peggedOrders) {
				TimeStamp dueTimeFence = order.getDueDateFence();
				
				if ( dueTimeFence == null){
					dueTimeFence = horizon.getEnd();
				}
				
				if (earliest == null || earliest.after(dueTimeFence)) {
					earliest = dueTimeFence;
				}
			}

			if (earliest.after(horizon.getEnd())) {
				earliest = horizon.getEnd();
			}
			return earliest;
		} else {
			return newDueTime;
		}
	}

	/**
	 * get new possible start time, the latest among the orders
	 * 
	 * @param peggedOrders
	 *            <code>SalesOrderDetail</code> list
	 * 
	 * @return new possible start time
	 */
	private TimeStamp getNewPST(List<SalesOrderDetail> peggedOrders) {
		// Latest non-null possible start time; null when no order has one.
		TimeStamp latest = null;

		for (SalesOrderDetail order : peggedOrders) {
			TimeStamp pst = order.getPossibleStartTime();

			if ( pst == null ) {
				continue;
			}

			if ( latest == null || latest.before(pst)) {
				latest = pst;
			}
		}

		return latest;
	}
}
