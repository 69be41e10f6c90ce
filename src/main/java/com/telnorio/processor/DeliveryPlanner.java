/*
 * Turns pegged supply into delivery activities for sales order details once planning has reached
 * the post-planning stage. For each detail still short of its requested qty, getProductionOrders
 * picks the pegged production orders and their quantities. getProductActivities pegs those
 * quantities against the orders' netted stock and last production activity. createDeliveryAct and
 * then convertNetActToDeliveryAct add I_DELIVERY activities, each linked to its source activity,
 * the inventory and the planning list. The delivery policy only decides which time bucket each
 * delivery lands in, and initialize must run before process because every new activity id comes
 * from the generator it sets up.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.ActivityType;
import com.telnorio.model.DeliveryPolicyType;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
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
import com.telnorio.util.ModelList;
import com.telnorio.util.ModelMap;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.UIdGenerator;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public final class DeliveryPlanner implements Processor {

	/**
	 * Sequence key for delivery activity ids; initialize registers it with the generator, and both
	 * delivery-creating methods draw their ids from it.
	 */
	private static final String DELIVERY_PLAN_ACTIVITY_ID_KEY = "DelieveryPlanActivityIdKey";

	private Logger logger = Logger.getLogger("com.telnorio.processor");
	
	private transient String name;
	/**
	 * Set from the manager's default horizon at the start of each process call and used to map due
	 * dates to time buckets.
	 */
	private transient PlanHorizon horizon;
	/**
	 * Null until initialize runs; process and its helpers call it for every new activity id.
	 */
	private transient UIdGenerator uIdGenerator;

	public DeliveryPlanner() {
		this(ProcessorType.DELIVERY_PLANNER.toString());
	}

	public DeliveryPlanner(String name) {
		this.name = name;
	}

	public ProcessorType getType() {
		return ProcessorType.DELIVERY_PLANNER;
	}

	public String getName() {
		return name;
	}

	public void configure(Configuration configuration)
			throws ConfigurationException {
	}

	public void initialize(Servicer servicer) {
		if (logger.isLoggable(Level.INFO))
			logger.info((servicer == null ? "" : servicer.getName()) + ": "
					+ this.name + " is initializing.");

		// A null servicer is allowed: the log line then prints an empty servicer name and ids come
		// from UIdGeneratorImpl.getInstance().
		this.uIdGenerator = servicer == null ? UIdGeneratorImpl.getInstance()
				: servicer.getUIdGenerator();
		this.uIdGenerator.register(DELIVERY_PLAN_ACTIVITY_ID_KEY,
				"DeliveryAct", 0);
	}

	@SuppressWarnings("unchecked")
	public ModelListsManager process(final ModelListsManager manager,
			final Object... params) throws NotInitializedException,
			PlanLevelException {
		if (logger.isLoggable(Level.INFO))
			logger.info(this.name + " : Delivery planner proceeding.");
		// Runs only at POST_PLANNING_READY or later; an earlier level throws before any model is
		// changed.
		if (manager.getPlanLevel().isNotEnoughLevel(
				PlanLevel.POST_PLANNING_READY)) {
			final String msg = "The current ModelListsManager's stage is not ready for Processor["
					+ this.name + "]";
			throw new PlanLevelException(msg);
		}
		this.horizon = manager.getDefaultHorizon();
		/* Get deivery planning time bucket */
		TimeBucket tb = null;
		// An optional first argument limits the run to sales order details whose due date falls in
		// a bucket with the same index; with no argument, or a null one, every detail is planned.
		if (params.length > 0)
			tb = (TimeBucket) params[0];
		/* Get sales orders, inventories and production orders, activities */
		final ModelList<SalesOrderDetail> soDetails = (ModelList<SalesOrderDetail>) manager
				.getModelList(ModelListType.SALESORDER_DETAIL);
		final ModelList<Inventory> inventories = (ModelList<Inventory>) manager
				.getModelList(ModelListType.INVENTORY);
		final ModelList<AbstractActivity> planningActs = (ModelList<AbstractActivity>) manager
				.getModelList(ModelListType.ACTIVITY_PLANNING);
		final ModelMap<SalesOrderDetail, ProductionOrder> hardPeggingMap = manager
				.getModelMap(ModelMapType.HARD_PEGGING);
		final ModelMap<SalesOrderDetail, ProductionOrder> softPeggingMap = manager
				.getModelMap(ModelMapType.SOFT_PEGGING);
		/* Sales order detail loop */
		for (final SalesOrderDetail so : soDetails.getModels()) {
			// A detail is skipped when it lies outside the requested bucket or when its delivered
			// qty already equals its requested qty exactly, so only details still short are
			// planned.
			if (logger.isLoggable(Level.FINEST))
				logger.finer("Sales order detail delivery plan:" + so);
			/* If time bucket is set, should match the delievery TB */
			if (tb != null)
				if (this.horizon.getTimeBucket(so.getDueDate()).getIndex() != tb
						.getIndex())
					continue;
			/* No need to create delivery activity */
			if (so.getTotalDeliveryQty() == so.getRequestedQty())
				continue;
			/* Get resources */
			Product product = so.getProductionProduct();
			final Inventory inventory = inventories.getModel(product);
			// Pegged orders with the qty each should supply; empty when the detail has neither
			// soft nor hard pegging, in which case only the detail's own netting is turned into
			// deliveries below.
			final Map<ProductionOrder, Double> poQtyMap = this
					.getProductionOrders(so, hardPeggingMap, softPeggingMap);
			// Slot 0 maps each production order to the activities pegged from it, and slot 1 maps
			// each such activity to the qty pegged from it; createDeliveryAct reads both together.
			Map<?, ?>[] result = this.getProductActivities(poQtyMap, inventory);
			final Map<?, ?> poActivitiesMap = result[0];
			final Map<?, ?> activityQtyMap = result[1];
			/* Delivery from Full delievery, Partial delivery and Due date */
			DeliveryPolicyType policy = so.getDeliveryPolicy();
			// PARTIAL passes no buckets, so each delivery sits at the end bucket of the activity
			// it draws from: a stock ending in bucket 3 and a production activity ending in bucket
			// 7 give deliveries in 3 and 7.
			if (DeliveryPolicyType.PARTIAL == policy) {
				this.createDeliveryAct(so, inventory, planningActs, null,
						null, poActivitiesMap, activityQtyMap);
				this.convertNetActToDeliveryAct(so, inventory, planningActs,
						null, null);
			} else if (DeliveryPolicyType.DUEDATE_PARTIAL == policy) {
				// DUEDATE_PARTIAL still delivers per activity but never before the due-date
				// bucket: with the due date in bucket 5, activities ending in 3 and 7 give
				// deliveries in 5 and 7.
				final TimeBucket duedateTB = this.horizon.getTimeBucket(so
						.getDueDate());
				this.createDeliveryAct(so, inventory, planningActs, null,
						duedateTB, poActivitiesMap, activityQtyMap);
				this.convertNetActToDeliveryAct(so, inventory, planningActs,
						null, duedateTB);
			} else {
				/*
				 * Delivery at fulfilled time bucket. If no activity pegged, at
				 * due date time bucket.
				 */
				TimeBucket deliveryTB = this.horizon.getTimeBucket(so
						.getDueDate());
				// Any other policy puts every delivery in one bucket, the latest end bucket among
				// all pegged activities, or the due-date bucket when nothing was pegged; with ends
				// 3 and 7 and due date 5, both deliveries go to 7.
				TimeBucket poLastTB = null;
				InventoryActivity activity;
				TimeBucket lastTB;
				for (final Iterator<?> it = poActivitiesMap.values().iterator(); it
						.hasNext();) {
					final List<?> acts = (List<?>) it.next();
					for (final Iterator<?> actIt = acts.iterator(); actIt
							.hasNext();) {
						activity = (InventoryActivity) actIt.next();
						lastTB = activity.getEndTimeBucket();
						if (poLastTB == null
								|| poLastTB.getIndex() < lastTB.getIndex())
							poLastTB = lastTB;
					}
				}
				if (poLastTB != null)
					deliveryTB = poLastTB;
				this.createDeliveryAct(so, inventory, planningActs, deliveryTB,
						null, poActivitiesMap, activityQtyMap);
				this.convertNetActToDeliveryAct(so, inventory, planningActs,
						deliveryTB, null);
			}
		}
		// The level is raised even when no detail produced a delivery.
		manager.setPlanLevel(PlanLevel.PLANNING_DONE);
		return manager;
	}

	/**
	 * Soft pegging wins: hard pegging is read only when the order has no soft entry at all. A pair
	 * without a stored value pegs the sales order's qty left after netting, as its netted stock is
	 * delivered besides. With neither pegging the map is empty.
	 */
	private Map<ProductionOrder, Double> getProductionOrders(
			final SalesOrderDetail order,
			final ModelMap<SalesOrderDetail, ProductionOrder> hardPeggingMap,
			final ModelMap<SalesOrderDetail, ProductionOrder> softPeggingMap) {
		final Map<ProductionOrder, Double> result = new HashMap<ProductionOrder, Double>(
				1);
		if (softPeggingMap.hasModelA(order)) {
			for (final ProductionOrder po : softPeggingMap.getB(order)) {
				if (softPeggingMap.hasValue(order, po))
					result.put(po, softPeggingMap.getValue(order, po));
				else
					result.put(po, order.getQtyAfterNetting());
			}
		} else {
			if (hardPeggingMap.hasModelA(order))
				for (final ProductionOrder po : hardPeggingMap.getB(order))
					if (hardPeggingMap.hasValue(order, po))
						result.put(po, hardPeggingMap.getValue(order, po));
					else
						result.put(po, order.getQtyAfterNetting());
		}
		return result;
	}

	private Map<?, ?>[] getProductActivities(
			final Map<ProductionOrder, Double> poQtyMap,
			final Inventory inventory) {
		// A TreeMap with no comparator, so ProductionOrder keys must be mutually comparable, and
		// createDeliveryAct later visits orders in their natural order.
		final Map<ProductionOrder, List<InventoryActivity>> poActMap = new TreeMap<ProductionOrder, List<InventoryActivity>>();
		// Qty pegged per activity; createDeliveryAct turns each entry into one delivery.
		final Map<InventoryActivity, Double> actQtyMap = new HashMap<InventoryActivity, Double>();
		double peggingQty;
		InventoryActivity productAct, netAct;
		double qtyToPeg;
		List<InventoryActivity> acts;
		List<AbstractActivity> preActs;
		InventoryActivity stock;
		for (final ProductionOrder po : poQtyMap.keySet()) {
			// Orders not yet planned have no activities to peg from and add nothing, even though
			// they are pegged.
			if (!po.isPlanned())
				continue; // if po has not planned, skip
			/* Current available qty */
			peggingQty = poQtyMap.get(po).doubleValue();
			/*
			 * 1. Peg the netting activities first. If the netted qty is
			 * greater than the pegging qty, split the leftover off into a new
			 * netting activity. Then remove the pegged netting activity.
			 */
			if (po.hasNettingPlan()) {
				// Loops over a copy taken before the loop, so a leftover netting activity added to
				// the order inside this loop is not itself pegged here.
				final List<InventoryActivity> netActs = new ArrayList<InventoryActivity>(
						po.getNettingActivities());
				for (final Iterator<InventoryActivity> it = netActs.iterator(); it
						.hasNext();) {
					netAct = it.next();
					if (NumberUtil.isZero(peggingQty))
						break;
					/* Get netting activities stock activity */
					preActs = netAct.getPreActivities();
					// The netting activity's first pre-activity is taken as the stock it draws on,
					// and the qty it pegged from that stock is what this sales order can claim.
					stock = (InventoryActivity) preActs.get(0);
					qtyToPeg = netAct.getPrePeggedQty(stock);
					/* Qty to peg is greater than peggingQty. */
					if (qtyToPeg > peggingQty) {
						// Worked split: 30 netted against a pegging qty of 20 leaves 10, which
						// becomes a new netting activity on the same stock and order, so only 20
						// is pegged for this sales order.
						final double leftoverQty = qtyToPeg - peggingQty;
						// Drawn from the "NetActivityIdKey" sequence, not from this planner's
						// delivery key.
						final String id = this.uIdGenerator.getNextUId(
								"NetActivityIdKey", '0', 5);
						/*
						 * Create netting activity at the stock's start time
						 * bucket for the leftover qty
						 */
						final InventoryActivity newNetActivity = new InventoryActivity(
								id, inventory, stock.getStartTimeBucket(),
								-leftoverQty, ActivityType.I_DELIVERY);
						newNetActivity.setProductionOrder(po);
						po.addNettingQty(newNetActivity, leftoverQty);
						stock.addPostActivity(newNetActivity, leftoverQty);
						newNetActivity.addPreActivity(stock, leftoverQty);
						qtyToPeg = peggingQty;
					}
					peggingQty -= qtyToPeg;
					acts = null;
					if (poActMap.containsKey(po))
						acts = poActMap.get(po);
					else {
						acts = new ArrayList<InventoryActivity>(1);
						poActMap.put(po, acts);
					}
					// The stock activity, not the netting activity, becomes the delivery's
					// pre-activity later; the netting activity is cleared right after.
					acts.add(stock);
					actQtyMap.put(stock, Double.valueOf(qtyToPeg));
					/* Remove netting activities */
					netAct.clear();
				}
			}
			/*
			 * 2. Peg the remaining qty from the last production activity's
			 * unpegged qty
			 */
			if (NumberUtil.isZero(peggingQty))
				continue;
			// Step 2 uses only the order's last activity: its unpegged output is its quantity
			// minus what is already post-pegged, so 100 produced with 70 pegged leaves 30, and
			// with 50 still to peg only 30 is taken; whatever remains after this is left unpegged.
			productAct = po.getLastActivity();
			qtyToPeg = productAct.getQuantity()
					- productAct.getTotalPostPeggedQty();
			if (!NumberUtil.isPositive(qtyToPeg))
				continue;
			if (qtyToPeg > peggingQty)
				qtyToPeg = peggingQty;
			peggingQty -= qtyToPeg;
			acts = null;
			if (poActMap.containsKey(po))
				acts = poActMap.get(po);
			else {
				acts = new ArrayList<InventoryActivity>(1);
				poActMap.put(po, acts);
			}
			acts.add(productAct);
			actQtyMap.put(productAct, qtyToPeg);
		}
		// Returned as an array of two untyped maps that callers cast back, so the order of the two
		// slots must be kept.
		final Map<?, ?>[] result = new Map<?, ?>[2];
		result[0] = poActMap;
		result[1] = actQtyMap;
		return result;
	}

	/**
	 * For every pegged activity, creates one delivery whose quantity is the negated pegged qty and
	 * links it to the sales order, the production order and the source activity, then registers it
	 * with the inventory and the planning list.
	 */
	private void createDeliveryAct(final SalesOrderDetail so,
			final Inventory inventory,
			final ModelList<AbstractActivity> planningActs,
			TimeBucket deliveryTB, TimeBucket duedateTB,
			final Map<?, ?> poActivitiesMap, final Map<?, ?> activityQtyMap) {
		// The null checks are made once, before the loop, because deliveryTB is reassigned per
		// activity; testing the variable inside the loop would reuse the first activity's end
		// bucket for all later ones.
		final boolean isNullDeliveryTB = deliveryTB == null;
		final boolean isNullDuedateTB = duedateTB == null;
		for (final Iterator<?> it = poActivitiesMap.keySet().iterator(); it
				.hasNext();) {
			final ProductionOrder po = (ProductionOrder) it.next();
			for (final Object act : (List<?>) poActivitiesMap.get(po)) {
				InventoryActivity preActivity = (InventoryActivity) act;
				// An activity with no production order is treated as netted stock, and the
				// delivery's qty is then also booked as netting qty on the production order.
				boolean isNettingAct = preActivity.getProductionOrder() == null;
				if (isNullDeliveryTB)
					deliveryTB = preActivity.getEndTimeBucket();
				// When a due-date bucket is given, it keeps the delivery from landing in an
				// earlier bucket.
				if (!isNullDuedateTB
						&& deliveryTB.getIndex() < duedateTB.getIndex())
					deliveryTB = duedateTB;
				final double qty = ((Double) activityQtyMap.get(preActivity))
						.doubleValue();
				/* Create delivery activity for pegging */
				final String id = this.uIdGenerator.getNextUId(
						DELIVERY_PLAN_ACTIVITY_ID_KEY, '0', 5);
				final InventoryActivity deliveryAct = new InventoryActivity(id,
						inventory, deliveryTB, -qty,
						ActivityType.I_DELIVERY);
				so.addDelivery(deliveryAct, qty);
				deliveryAct.setProductionOrder(po);
				deliveryAct.setSalesOrderDetail(so);
				preActivity.addPostActivity(deliveryAct, qty);
				deliveryAct.addPreActivity(preActivity, qty);
				inventory.addPlanningActivity(deliveryAct);
				planningActs.addModel(deliveryAct);
				if (isNettingAct)
					po.addNettingQty(deliveryAct, qty);
			}
		}
	}

	/**
	 * Turns the sales order's own netting activities into one delivery each, placed by the same
	 * bucket rules as createDeliveryAct; details without a netting plan are left unchanged.
	 */
	private void convertNetActToDeliveryAct(final SalesOrderDetail so,
			final Inventory inventory,
			final ModelList<AbstractActivity> planningActs,
			TimeBucket deliveryTB, final TimeBucket duedateTB) {
		if (!so.hasNettingPlan())
			return;
		/* Convert netting activities to delivery activities */
		final boolean isNullDeliveryTB = deliveryTB == null;
		final boolean isNullDuedateTB = duedateTB == null;
		List<AbstractActivity> preActs;
		InventoryActivity preActivity;
		// Loops over a copy of the detail's netting activities, taken before any delivery is
		// added.
		final List<InventoryActivity> netActs = new ArrayList<InventoryActivity>(
				so.getNettingActivities());
		for (final InventoryActivity netAct : netActs) {
			preActs = netAct.getPreActivities();
			preActivity = (InventoryActivity) preActs.get(0);
			double qtyToPeg = netAct.getPrePeggedQty(preActivity);
			if (isNullDeliveryTB)
				deliveryTB = preActivity.getEndTimeBucket();
			if (!isNullDuedateTB && deliveryTB.getIndex() < duedateTB.getIndex())
				deliveryTB = duedateTB;
			/* Create delivery activity for pegging */
			final String id = this.uIdGenerator.getNextUId(
					DELIVERY_PLAN_ACTIVITY_ID_KEY, '0', 5);
			// The delivery takes the netting activity's own quantity, while the links, addDelivery
			// and addNettingQty use the qty pegged from the stock.
			final InventoryActivity deliveryAct = new InventoryActivity(id,
					inventory, deliveryTB, netAct.getQuantity(),
					ActivityType.I_DELIVERY);
			so.addDelivery(deliveryAct, qtyToPeg);
			deliveryAct.setSalesOrderDetail(so);
			preActivity.addPostActivity(deliveryAct, qtyToPeg);
			deliveryAct.addPreActivity(preActivity, qtyToPeg);
			inventory.addPlanningActivity(deliveryAct);
			planningActs.addModel(deliveryAct);
			so.addNettingQty(deliveryAct, qtyToPeg);
			// The netting activity is cleared once its delivery replaces it, as in
			// getProductActivities.
			netAct.clear();
		}
	}	
}
