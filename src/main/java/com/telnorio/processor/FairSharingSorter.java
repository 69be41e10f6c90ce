/*
 * Reorders the unplanned production order list so that orders competing for the same supplier
 * inventory are interleaved by a fair share of that supplier's stock. process collects product
 * inventories by BOM depth and, from lowest depth to highest, splits the matching orders into
 * groups with equal due dates. sortByFairSharing orders each group, and setSortedPO hands out the
 * competing orders round by round. The list is cleared and refilled in that order, so depth comes
 * first, then due date, then fair share.
 */
package com.telnorio.processor;

import com.telnorio.model.Inventory;
import com.telnorio.model.ItemType;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.policy.ProportionPolicy;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Fair-Sharing sorts the Production Orders by supplier's total available
 * inventory distribution for Production Orders which are grouped by same BOM
 * depth, same due date and common supplier.
 */
@SuppressWarnings("unchecked")
public class FairSharingSorter implements Processor {

	Logger logger = Logger.getLogger("com.telnorio.processor");

	private String name;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ProcessorType getType() {
		return ProcessorType.FAIR_SHARING_SORTER;
	}

	public FairSharingSorter() {
		this(ProcessorType.FAIR_SHARING_SORTER.toString());
	}

	public FairSharingSorter(String name) {
		this.name = name;
	}

	public void initialize(Servicer servicer) {
	}

	public void configure(Configuration config) throws ConfigurationException {
	}

	public ModelListsManager process(ModelListsManager manager,
			Object... params) throws NotInitializedException,
			PlanLevelException {
		if (logger.isLoggable(Level.INFO))
			logger.info(name + " : plan proceeding.");
		// Requires at least PRE_PLANNING_READY; process itself leaves the plan level unchanged.
		if (manager.getPlanLevel().isNotEnoughLevel(
				PlanLevel.PRE_PLANNING_READY)) {
			final String msg = "The current ModelListsManager's stage is not ready for Processor["
					+ this.name + "]";
			throw new PlanLevelException(msg);
		}
		final ModelList<ProductionOrder> unplannedPlanOrders = (ModelList<ProductionOrder>) manager
				.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		final ModelList<Inventory> inventoryModelList = (ModelList<Inventory>) manager
				.getModelList(ModelListType.INVENTORY);
		final List<Inventory> inventoryModels = inventoryModelList.getModels();
		// A TreeMap, so depths are visited in ascending order; each set holds the item ids of
		// PRODUCT inventories at that depth.
		final TreeMap<Integer, Set<String>> depthMap = new TreeMap<Integer, Set<String>>();

		for (Inventory inventory : inventoryModels) {
			if (inventory.getItemType() == ItemType.PRODUCT) {
				if (logger.isLoggable(Level.FINE))
					logger.fine(inventory.getId() + " BOM checking...");
				int depth = inventory.getBOMDepth();
				Set<String> invens = null;
				if (depthMap.containsKey(depth))
					invens = depthMap.get(depth);
				else {
					invens = new HashSet<String>();
					depthMap.put(depth, invens);
				}
				invens.add(inventory.getItem().getId());
			}
		}
		// Orders are copied before the list is cleared; only orders whose product id appears in
		// some depth set are added back.
		List<ProductionOrder> pos = new ArrayList<ProductionOrder>(
				unplannedPlanOrders.getModels() );
		unplannedPlanOrders.clear();
		// group same Due-date & level
		for (Integer depth : depthMap.keySet()) {
			Set<String> sameDepth = depthMap.get(depth);
			List<List<ProductionOrder>> sameDuedateList = groupBySameDuedate(
					sameDepth, pos);
			for (List<ProductionOrder> poList : sameDuedateList) {
				List<ProductionOrder> sortedList = sortByFairSharing(poList,
						inventoryModelList);
				unplannedPlanOrders.addModels(sortedList);
			}
		}
		return manager;
	}

	/**
	 * Example: orders at this depth due D1, D2, D1 give [[D1, D1], [D2]] after the due-date sort;
	 * an empty selection gives an empty list.
	 */
	List<List<ProductionOrder>> groupBySameDuedate(final Set<String> sameDepth,
			List<ProductionOrder> pos) {
		// extract same BOM depth
		List<ProductionOrder> sameDepthPOs = new ArrayList<ProductionOrder>();
		for (ProductionOrder po : pos) {
			if (sameDepth.contains(po.getProductionProduct().getId()))
				sameDepthPOs.add(po);
		}
		// sort same depth production orders by dueDate
		Collections
				.sort(sameDepthPOs, ProductionOrderSorter.DUEDATE_COMPARATOR);
		// same due-date
		final List<List<ProductionOrder>> listOfList = new ArrayList<List<ProductionOrder>>();
		List<ProductionOrder> sameDuedatePOs = null;
		TimeStamp temp = null;
		TimeStamp duedate;
		for (ProductionOrder po : sameDepthPOs) {
			duedate = po.getDueDate();
			// A new group starts whenever the due date differs, by equals, from the previous
			// order's date, so groups depend on the sort putting equal dates next to each other.
			if (temp == null || !temp.equals(duedate)) {
				temp = duedate;
				if (sameDuedatePOs != null)
					listOfList.add(sameDuedatePOs);
				sameDuedatePOs = new ArrayList<ProductionOrder>();
			}
			sameDuedatePOs.add(po);
		}
		if (sameDuedatePOs != null)
			listOfList.add(sameDuedatePOs);
		return listOfList;
	}

	/**
	 * Orders whose inventory has no child inventories, and orders whose inventory is the only one
	 * using a supplier, are appended as met; the rest compete per supplier.
	 */
	static List<ProductionOrder> sortByFairSharing(
			List<ProductionOrder> allPoList,
			ModelList<Inventory> inventoryModelList) {
		final Map<String, List<ProductionOrder>> poMap = new HashMap<String, List<ProductionOrder>>();
		final Map<String, List<Inventory>> supplierNodeMap = new HashMap<String, List<Inventory>>();
		// A LinkedHashMap keeps suppliers in the order they are first met, which fixes the order
		// in which supplier groups are placed.
		final Map<String, Set<Inventory>> groupMap = new LinkedHashMap<String, Set<Inventory>>();
		final List<ProductionOrder> sortedPos = new ArrayList<ProductionOrder>();
		// group inventories by common supplier
		for (ProductionOrder po : allPoList) {
			String itemId = po.getProductionProduct().getId();
			// poMap is keyed by item id while later lookups use inventory ids, so an inventory's
			// orders are only found there when the two ids are equal.
			Inventory inventory = inventoryModelList.getModel(itemId);
			List<ProductionOrder> poList = null;
			if (poMap.containsKey(itemId))
				poList = poMap.get(itemId);
			else {
				poList = new ArrayList<ProductionOrder>();
				poMap.put(itemId, poList);
			}
			poList.add(po);
			
			List<Inventory> supplierList = null;
			if (supplierNodeMap.containsKey(itemId))
				supplierList = supplierNodeMap.get(itemId);
			else {
				supplierList = inventory.getChildInventoies();
				supplierNodeMap.put(itemId, supplierList);
			}
			if (supplierList == null || supplierList.isEmpty()) {
				if (poMap.containsKey(itemId)) {
					final List<ProductionOrder> pos = poMap.get(itemId);
					sortedPos.addAll(pos);
					poMap.remove(itemId);
				}
				continue;
			}
			for (Inventory supplier : supplierList) {
				Set<Inventory> list = null;
				if (groupMap.containsKey(supplier.getId()))
					list = groupMap.get(supplier.getId());
				else {
					list = new HashSet<Inventory>();
					groupMap.put(supplier.getId(), list);
				}
				list.add(inventory);
			}
		}
		// Fair-sharing planned order by alternatives policy
		for (final String key : groupMap.keySet()) {
			final Set<Inventory> sameChildList = groupMap.get(key);
			if (sameChildList.size() == 1) {
				final Inventory inven = sameChildList.iterator().next();
				// An inventory already drained by an earlier supplier group has no entry left, so
				// it is skipped here and in the share loops.
				if (poMap.containsKey(inven.getId())) {
					final List<ProductionOrder> pos = poMap.get(inven.getId());
					sortedPos.addAll(pos);
					poMap.remove(inven.getId());
				}
				continue;
			}
			Inventory supplier = inventoryModelList.getModel(key);
			// With supplier stock, both totals also include every parent's own usable qty, so
			// allocRate is all the stock per unit of demand plus stock.
			double totalStockQty = supplier.getUsableQty();
			final boolean hasSupStock = totalStockQty>0;
			double totalReplQty = 0;
			for (Inventory inven : sameChildList) {
				if (poMap.containsKey(inven.getId())) {
					final List<ProductionOrder> pos = poMap.get(inven.getId());
					totalReplQty += getTotalQty(pos);
				}
				if (hasSupStock) {
					double stock = inven.getUsableQty();
					totalReplQty += stock;
					totalStockQty += stock;
				}
			}
			// A group whose parents have no demand and no counted stock is skipped, and their
			// orders are left for the end.
			if (NumberUtil.isZero(totalReplQty))
				continue;
			// Worked: supplier stock 50, parent A with demand 60 and stock 10, B with demand 20
			// and stock 0 give totals 60 and 90 and a rate of 2/3, so A gets 2/3*70-10 = 36.67 and
			// B 2/3*20 = 13.33, which sum to the supplier's 50.
			final double allocRate = totalStockQty / totalReplQty;

			double repQty;
			final ProportionPolicy policy = new ProportionPolicy();
			for (Inventory inven : sameChildList) {
				if (!poMap.containsKey(inven.getId()))
					continue;
				final List<ProductionOrder> pos = poMap.get(inven.getId());
				repQty = 0;
				if (hasSupStock && allocRate > 0) {
					double demand = getTotalQty(pos);
					double stock = inven.getUsableQty();
					repQty = allocRate * (demand + stock) - stock;
				} else {
					// Without supplier stock, the share is the parent's percentage of total
					// demand: demands 60 and 20 give 75 and 25.
					repQty = 100 * getTotalQty(pos) / totalReplQty;
				}
				policy.addAlternate(inven, repQty);
			}
			policy.validate();
			setSortedPO(poMap, sortedPos, policy);
		}
		// Leftover orders are appended in HashMap value order, which does not follow the input
		// order.
		if (!poMap.isEmpty()) {
			for (List<ProductionOrder> pos : poMap.values())
				sortedPos.addAll(pos);
			return sortedPos;
		}
		return sortedPos;
	}

	/**
	 * Each round moves the first remaining order of every alternate, in the order getAlternates
	 * returns, and reports its requested qty to the policy through updateQties; an inventory that
	 * runs out of orders is dropped from poMap.
	 */
	static void setSortedPO(Map<String, List<ProductionOrder>> poMap,
			List<ProductionOrder> sortedPos, ProportionPolicy policy) {
		final List<Model> alternates = policy.getAlternates();
		for (Model model : alternates) {
			if (!poMap.containsKey(model.getId()))
				continue;
			List<ProductionOrder> pos = poMap.get(model.getId());
			if (pos.size() > 0) {
				ProductionOrder po = pos.remove(0);
				sortedPos.add(po);
				policy.updateQties(model, po.getRequestedQty());
			}
			if (pos.isEmpty())
				poMap.remove(model.getId());
		}
		boolean continuePlan = false;
		for (Model model : alternates) {
			if (poMap.containsKey(model.getId())) {
				continuePlan = true;
				break;
			}
		}
		// One recursive call per round, so the depth grows with the largest number of orders any
		// alternate holds.
		if (continuePlan)
			setSortedPO(poMap, sortedPos, policy);
	}

	/**
	 * Sum of requested quantities; zero for an empty list.
	 */
	static double getTotalQty(List<ProductionOrder> pos) {
		double total = 0;
		for (ProductionOrder po : pos)
			total += po.getRequestedQty();
		return total;
	}
}
