/*
 * Traces how one production order's plan flows backwards from the order's last inventory activity
 * through its pre-activities. getOrderTrackingReport flattens each route activity it reaches into
 * a sorted table with nine columns. getTrackingData builds linked InventoryData and RouteData
 * nodes, but only for the first matching order. Both walks go further down only through activities
 * that belong to the order held in parentPoId. The tracking walk also keeps invDataMap,
 * routeDataMap, streamDepthAscList and postDepth in instance fields, so all calls on one instance
 * share that state.
 */
package com.telnorio.server.rmi;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.AbstractResource;
import com.telnorio.model.ActivityType;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOMNodeType;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.ItemType;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.server.rmi.data.InventoryData;
import com.telnorio.server.rmi.data.OrderTrackable;
import com.telnorio.server.rmi.data.RouteData;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

public final class OrderTrackingService extends Service {
	
	/**
	 * Copies of the current path, saved during getTrackingData whenever a recursion ends with
	 * nothing deeper below it; the list is recreated on each call and sorted longest first, but it
	 * is not returned.
	 */
	private List<List<OrderTrackable>> streamDepthAscList;
	/**
	 * Latest InventoryData for each inventory id in the current tracking walk; a newer record for
	 * the same id replaces the older one here, while the older one stays in the returned stream.
	 */
	private Map<String, InventoryData> invDataMap;
	/**
	 * Same role as invDataMap, keyed by route id.
	 */
	private Map<String, RouteData> routeDataMap;
	/**
	 * Id of the order being traced; both walks descend into pre-activities only for activities
	 * whose production order has this id.
	 */
	private String parentPoId;
	
	/**
	 * Orders report rows by the text of column 0 (order id), then column 1 (start time). Because
	 * both values are compared as strings, start Dates are ordered by their toString text, not by
	 * their time value.
	 */
	private static class VectorDataAscComparator implements Comparator<Vector<Object>> {
		
		private static Comparator<Vector<Object>> instance = new VectorDataAscComparator();
		
		public static Comparator<Vector<Object>> getInstance() {
			return instance;
		}
		
		public int compare(Vector<Object> first, Vector<Object> second) {
			int result = first.get(0).toString().compareTo(second.get(0).toString());
			
			if (result != 0) {
				return result;
			}
			
			result = first.get(1).toString().compareTo(second.get(1).toString());
			
			if (result !=0) {
				return result;
			}
			
			return 0;
		}
	}
	
	public OrderTrackingService(ModelListsManager manager) {
		super(manager);
	}
	
	/**
	 * Depth of the most recently entered recursive call. After a child walk returns, postDepth - 1
	 * == depth means that no recursion started below that call's children, which is how the walk
	 * detects the end of a path.
	 */
	private int postDepth = 0;
	
	/**
	 * Sorts snapshots by size, longest first: for sizes 2 and 5 it returns 5 - 2 = 3, so the
	 * 5-element list comes first.
	 */
	private static Comparator<List<OrderTrackable>> comparator = new Comparator<List<OrderTrackable>>() {

		public int compare(List<OrderTrackable> arg0, List<OrderTrackable> arg1) {
			return arg1.size() - arg0.size();
		}
	};
		
	/**
	 * Returns null as soon as any found order's last activity is not an inventory activity,
	 * discarding rows already collected for earlier orders. Orders without a last activity are
	 * skipped, and an empty table comes back when no order matches the code.
	 */
	public TableDataModel getOrderTrackingReport(String code) {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		
		Vector<Model> poList = getProductOrders(code);
	    Iterator<Model> it = poList.iterator();

	    while (it.hasNext()) {
	    	ProductionOrder po = (ProductionOrder) it.next();
	    	
	    	if (po.getLastActivity() == null)
	    		continue;
	    	
	    	BOMNodeType operatorType = po.getLastActivity().getBOMNodeType();

	    	if (operatorType.equals(BOMNodeType.INVENTORY)) {
	    		InventoryActivity act = po.getLastActivity();
	    		// Set before each walk so that recursion stays inside this order.
	    		parentPoId = po.getId();
	    		followInventoryActivity(act, rowData);
	    	} else {
	    		return null;
	    	}
	    }
	    
	    Collections.sort(rowData, VectorDataAscComparator.getInstance());
	    
	    // These names follow the order of the values built in followRouteActivity.
	    Vector<String> columns = new Vector<String>();
	    	    
	    columns.add("POCD");
	    columns.add("StartDate");
	    columns.add("EndDate");
	    columns.add("RouteCD");
	    columns.add("ResourceCD");
	    columns.add("ProducedQty");
	    columns.add("ConsumedItem");
	    columns.add("ProducedItem");
	    columns.add("ProductCD");
	    
	    return new TableDataModel(columns, rowData);
	}
	
	/**
	 * Traces only the first order found, where planning orders come before planned ones. Returns
	 * null when there is no order, or when its last activity is missing or is not an inventory
	 * activity. The returned list holds every InventoryData and RouteData node in creation order,
	 * and the nodes are linked to their callers through setParent.
	 */
	public List<OrderTrackable> getTrackingData(String code) {
		Vector<Model> pos = getProductOrders(code);
		
		if (pos.isEmpty())
			return null;
		
		ProductionOrder po = (ProductionOrder) pos.get(0);
		InventoryActivity act = po.getLastActivity();
		
		if (act == null ||  !act.getBOMNodeType().isInventory()) {
			return null;
		}
		
		// Resetting these for each call keeps nodes from an earlier trace from being merged into
		// this one.
		streamDepthAscList = new ArrayList<List<OrderTrackable>>();
		invDataMap = new HashMap<String, InventoryData>();
		routeDataMap = new HashMap<String, RouteData>();
		
		List<OrderTrackable> floStream = new ArrayList<OrderTrackable>();
		List<OrderTrackable> streamHistory = new ArrayList<OrderTrackable>(); 
				
		parentPoId = po.getId();
		
		// The last activity is the root of the walk, with a null parent and depth 0.
		setInventoryData(act, null, null, 0, floStream, streamHistory);
		
		Collections.sort(streamDepthAscList, comparator);
		
		return floStream;
	}
	
	/**
	 * Visits the pre-activities of posAct one level deeper, sending inventory activities to
	 * setInventoryData and route activities to setRouteData; null entries and other node types are
	 * skipped. Writing the new depth to postDepth before the loop lets the caller see, after
	 * return, whether any child went further down.
	 */
	private void recursive(List<AbstractActivity> preActs, AbstractActivity posAct, OrderTrackable parentData, 
			List<OrderTrackable> floStream, List<OrderTrackable> streamHistory, int depth) {
		
		depth += 1;
		postDepth = depth;
		
		for (AbstractActivity activity : preActs) {
			if (activity == null)
				continue;
			
			BOMNodeType operatorType = activity.getBOMNodeType();

			if (operatorType.equals(BOMNodeType.INVENTORY)) {
				InventoryActivity act = (InventoryActivity) activity;
				setInventoryData(act, posAct, parentData, depth, floStream, streamHistory);
			} else if (operatorType.equals(BOMNodeType.ROUTE)) {
				RouteActivity act = (RouteActivity) activity;
				setRouteData(act, posAct, parentData, depth, floStream, streamHistory);
			}
		}
	}
	
	/**
	 * Creates or updates the InventoryData for act's inventory, then recurses into its
	 * pre-activities, with this record as parent, if act belongs to the traced order. Without a
	 * parent the record is the root. Otherwise a stock activity never creates a record: it only
	 * writes stock values onto an existing one, and neither of these stock cases recurses.
	 */
	private void setInventoryData(InventoryActivity act, AbstractActivity posAct, OrderTrackable parentData, int depth, 
			List<OrderTrackable> floStream, List<OrderTrackable> streamHistory) {
		
		InventoryData invData = null;
		Inventory inventory = (Inventory) act.getBOMNode();
		
		String actId = act.getId();
		String invId = inventory.getId();
		String invType = inventory.getItemType().toString();
		
		String startTime = act.getStart().toPartialString();
		String endTime = act.getEnd().toPartialString();
		
		double qty = act.getQuantity();
		
		String startEndTime = new StringBuilder(String.valueOf(startTime))
			.append(" ~ ")
			.append(endTime)
			.toString(); 
		
		ActivityType actType;
		
		// Root record: it is constructed empty, and then the activity's id, period and quantity
		// are stored on its input side.
		if (parentData == null) {
			invData = new InventoryData("", invId, invType, "", 0.0);
			invData.setInputActId(actId);
			invData.setInputTime(startEndTime);
			invData.setInputQty(qty);
			
			invDataMap.put(invId, invData);
			
			floStream.add(invData);
		} else {
			actType = act.getActivityType();
			invData = invDataMap.get(invId);
			
			if (invData == null) {
				if (actType.isStock())
					return;

				invData = new InventoryData(actId, invId, invType, startEndTime, qty);

				invData.setInputTime("");
				invData.setParent(parentData);

				invDataMap.put(invId, invData);

				floStream.add(invData);
			} else {
				if (actType.isStock()) {
					setStockValue(act, invData);
					return;
				}
				
				// When the parent node is this same inventory, the activity adds to that record's
				// input side instead of producing a new node.
				if (invId.equals(parentData.getId())) {
					setInventoryInputData(act, invData, posAct);
				} else {
					// A record reached through a different parent becomes a new node and replaces
					// the map entry; the earlier node stays in floStream.
					if (!invData.getParents().contains(parentData)) {
						if (actType.isStock()) {
							return;
						}
						
						invData = new InventoryData(actId, invId, invType, startEndTime, qty);
						invData.setInputTime("");
						invData.setParent(parentData);
						
						invDataMap.put(invId, invData);

						floStream.add(invData);
					} else {
						// Same inventory reached again through a known parent: output quantities
						// add up, so 40 already recorded plus 25 gives 65, and the output time
						// becomes this activity's period.
						double quantity = qty + invData.getOutputQty();
						invData.setOutputTime(startEndTime);
						invData.setOutputQty(quantity);
						invData.setParent(parentData);
					}
				}
			}
		}
		
		if (act.getProductionOrder() != null) {
			String poId = act.getProductionOrder().getId();
			
			if (poId.equals(parentPoId)) {
				List<AbstractActivity> preActs = act.getPreActivities();

				// Pushes this node onto the current path; it is popped after its subtree, so
				// sibling branches start from the same path.
				if (!streamHistory.contains(invData))
					streamHistory.add(invData);

				recursive(preActs, act, invData, floStream, streamHistory, depth);

				// None of the pre-activities recursed further, so the path that ends here is
				// complete and a copy is saved.
				if ((postDepth - 1) == depth) {
					addStreamDepthAsc(streamHistory);
				}
				
				streamHistory.remove(invData);
			}
		}
		
		// Runs whenever the last recursion entered was one level below this node, including for
		// nodes that did not recurse themselves; it rewrites the latest record for this inventory
		// id.
		if ((postDepth - 1) == depth)
			firstActivityFilter(invId);
	}
	
	/**
	 * Adds act's quantity to the record's input total and makes act the input activity. For a
	 * product item from a different order, only the part pegged to posAct is added: with 10
	 * recorded, 50 produced and 20 pegged, the input becomes 30 instead of 60.
	 */
	private void setInventoryInputData(InventoryActivity act, InventoryData data, AbstractActivity posAct) {
		Inventory inventory = (Inventory) act.getBOMNode();
		
		String startTime = act.getStart().toPartialString();
		String endTime = act.getEnd().toPartialString();
		
		StringBuffer sb = new StringBuffer();
		sb.append(startTime)
		  .append(" ~ ")
		  .append(endTime);
		
		String startEndTime = sb.toString();
		
		double quantity = act.getQuantity() + data.getInputQty();
		
		data.setInputActId(act.getId());
		data.setInputTime(startEndTime);
		
		if (act.getProductionOrder() == null) {
			data.setInputQty(quantity);
			return;
		}
		
		String poId = act.getProductionOrder().getId();
		
		if (!poId.equals(parentPoId)) {
			if (inventory.getItemType().equals(ItemType.PRODUCT)) {
				double pegQty = act.getPostPeggedQty(posAct);
				quantity = pegQty + data.getInputQty();
			}
		}
		
		data.setInputQty(quantity);
	}
	
	/**
	 * Rewrites an end-of-path record according to its item type text. A material record loses its
	 * input quantity and time. A product record has its input moved to the output side and then
	 * cleared. Other types keep their values, except that the input activity id is cleared in
	 * every case.
	 */
	private void firstActivityFilter(String id) {
		InventoryData data = invDataMap.get(id);
		String type = data.getType();
		
		if (type.equals("MATERIAL")) {
			data.setInputQty(0.0);
			data.setInputTime("");
		} else if (type.equals("PRODUCT")) {
			data.setOutputQty(data.getInputQty());
			data.setOutputTime(data.getInputTime());
			data.setOutputActId(data.getInputActId());
			data.setInputQty(0.0);
			data.setInputTime("");
			data.setInputActId("");
		}
		
		data.setInputActId("");
	}
	
	/**
	 * Sums the activity's quantity over its time buckets and creates or updates the RouteData for
	 * its route, then recurses into its pre-activities when the activity belongs to the traced
	 * order.
	 */
	private void setRouteData(RouteActivity act, AbstractActivity postAct, OrderTrackable parentData, int depth, 
			List<OrderTrackable> floStream, List<OrderTrackable> streamHistory) {
		Route route = act.getRoute();
		
		String actId = act.getId();
		String id = route.getId();
		String type = route.getType().toString();
		
		String start = act.getStart().toPartialString();
		String end = act.getEnd().toPartialString();
		
		double yield = act.getRoute().getYield();
		double qty = 0;
		
		List<Integer> bucketIdxs = new ArrayList<Integer>();
		Map<Integer, String> periods = new HashMap<Integer, String>();
		Map<Integer, Double> usedValues = new HashMap<Integer, Double>();
		
		// The total is the sum of the per-bucket quantities; buckets of 30 and 20 give 50.
		for (TimeBucket tb : act.getTimeBuckets()) {
			String period = tb.getPeriod().toString();
			int index = tb.getIndex();
			double value = act.getQuantity(tb);

			bucketIdxs.add(new Integer(index));
			periods.put(new Integer(index), period);
			qty += value;
			usedValues.put(new Integer(index), new Double(value));
		}
		
		RouteData routeData = routeDataMap.get(id);
		
		if (routeData == null) {
			routeData = new RouteData(actId, id, type, start, end, qty, yield);
			floStream.add(routeData);
		} else if (!routeData.getParents().contains(parentData)) {
			routeData = new RouteData(actId, id, type, start, end, qty, yield);
			floStream.add(routeData);
		} else {
			// Each merge averages just the existing and the new yield, so later activities weigh
			// more: 0.9 and 0.8 give 0.85, and then 0.7 gives 0.775.
			yield = (yield + routeData.getYield()) / 2;
			qty += routeData.getOutQty();
			
			routeData.setOutQty(qty);
			routeData.setYield(yield);
		}
		
		AbstractResource res = act.getBOR().getResource();
		
		// Resources with an empty type get no resource id.
		if (!res.getType().isEmpty()) {
			routeData.setResourceId(res.getId());
		}
		
		routeData.setParent(parentData);
		
		routeDataMap.put(id, routeData);
		
		if (act.getProductionOrder() == null)
			return;
		
		String poId = act.getProductionOrder().getId();

		if (poId.equals(parentPoId)) {
			List<AbstractActivity> prActs = act.getPreActivities();

			// Pushed without the contains check used for inventory nodes, and popped after the
			// subtree.
			streamHistory.add(routeData);

			recursive(prActs, act, routeData, floStream, streamHistory, depth);

			if ((postDepth - 1) == depth) {
				addStreamDepthAsc(streamHistory);
			}

			streamHistory.remove(routeData);
		}
	}
	
	/**
	 * Finds the post-activity this stock activity feeds, matching on the record's output activity
	 * id, or on its input activity id when the output id is empty. The quantity pegged to that
	 * post-activity is then stored as the record's stock value. If nothing matches, the record is
	 * left unchanged. Every post-activity is cast to InventoryActivity.
	 */
	private static void setStockValue(InventoryActivity act, InventoryData data) {
		List<AbstractActivity> postActs = act.getPostActivities();
		
		Double sendQty;
		
		String postAcId = data.getOutputActId();
		if (postAcId.equals(""))
			postAcId = data.getInputActId();
		
		for (Iterator<AbstractActivity> it = postActs.iterator(); it.hasNext();) {
			InventoryActivity postAct = (InventoryActivity) it.next();
			
			if (!postAct.getId().equals(postAcId))
				continue;
		
			sendQty = new Double(act.getPostPeggedQty(postAct));
		
			data.setStockId(act.getId());
			data.setStockQty(sendQty);
		}
	}
	
	private void addStreamDepthAsc(List<OrderTrackable> streamHistory) {
		// Copies the path because streamHistory keeps changing as the walk pushes and pops nodes.
		List<OrderTrackable> cloneStreamHistory = new ArrayList<OrderTrackable>();
		cloneStreamHistory.addAll(streamHistory);

		streamDepthAscList.add(cloneStreamHistory);
	}

	/**
	 * Collects orders for code from the planning list first, then from the planned list. Any
	 * exception is printed and logged at FINEST, and whatever was added before the failure is
	 * returned, which may be an empty vector.
	 */
	private Vector<Model> getProductOrders(String code) {
		Vector<Model> result = new Vector<Model>();

		try {
			ModelList<ProductionOrder> planningModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNING);
			ModelList<ProductionOrder> plannedModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);

			result.addAll((Collection) planningModelList.getModels(code));
			result.addAll((Collection) plannedModelList.getModels(code));
		} catch (Exception e) {
			e.printStackTrace();

			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
		}

		return result;
	}
	
	/**
	 * Report-walk counterpart of recursive: it dispatches each non-null pre-activity by node type
	 * and carries no depth or path.
	 */
	private void followActivity(List<AbstractActivity> preActs, Vector<Vector<Object>> loadData) {
		for (AbstractActivity activity : preActs) {
			if (activity == null)
				continue;
			
			BOMNodeType operatorType = activity.getBOMNodeType();

			if (operatorType.equals(BOMNodeType.INVENTORY)) {
				InventoryActivity act = (InventoryActivity) activity;
				followInventoryActivity(act, loadData);
			} else if (operatorType.equals(BOMNodeType.ROUTE)) {
				RouteActivity act = (RouteActivity) activity;
				followRouteActivity(act, loadData);
			}
		}
	}
	
	/**
	 * A stock activity ends the branch. Other inventory activities add no row; they pass the walk
	 * on to their pre-activities only when they belong to the traced order.
	 */
	private void followInventoryActivity(InventoryActivity act, Vector<Vector<Object>> loadData) {
		if (act.getActivityType().isStock())
			return;
		
		if (act.getProductionOrder() != null) {
			String poId = act.getProductionOrder().getId();
			
			if (poId.equals(parentPoId)) {
				List<AbstractActivity> preActs = act.getPreActivities();
				followActivity(preActs, loadData);
			}
		}
	}
	
	/**
	 * Adds one report row for each route activity reached, including routes of other orders, but
	 * goes below a route only when its order is the traced one.
	 */
	private void followRouteActivity(RouteActivity act, Vector<Vector<Object>> loadData) {
		StringBuffer sb = new StringBuffer();
		AbstractResource resource = act.getResource();
		BucketCalendar calendar = resource.getPlannedCalendar();
		BucketEvent event = act.getBucketEvent();
		
		int startIdx = event.getRunStartIndex();
		int endIdx = event.getRunEndIndex();
		String resId = resource.getId();
		Date startTime = null;
		Date endTime = null;
		
		// For a resource with an empty type, the row shows no resource and uses the activity's own
		// start and end. Otherwise the times run from the start of the run's first bucket to the
		// end of its last bucket in the resource's planned calendar.
		if (resource.getType().isEmpty()) {
			resId = "";
			startTime = act.getStart().toDate();
			endTime = act.getEnd().toDate();
		} else {
			startTime = calendar.getTimeBucket(startIdx).getStart().toDate();
			endTime = calendar.getTimeBucket(endIdx).getEnd().toDate();
		}
		
		ProductionOrder order = act.getProductionOrder();
		String poId = order == null ? "" : order.getId();
		String productId = order == null ? "" : order.getProductionProduct().getId();
		
		Route route = act.getRoute();
		
		sb.setLength(0);
		
		// Consumed items are the route's inventory children, each wrapped in brackets, so children
		// A and B give "[A][B]"; children that are not inventory are left out.
		for (Iterator<BOMNode> it = route.getChildren(); it.hasNext();) {
			BOMNode operator = it.next();
			
			if (operator.getType().isInventory()) {
				sb.append("[")
				  .append(operator.getId())
				  .append("]");
			}
		}
		
		String consumedItemId = sb.toString();
		
		sb.setLength(0);
		
		// Produced items are built the same way from the route's inventory parents.
		for (Iterator<BOMNode> it = route.getParents(); it.hasNext();) {
			BOMNode operator = it.next();
			
			if (operator.getType().isInventory()) {
				sb.append("[")
				  .append(operator.getId())
				  .append("]");
			}
		}
		
		String productedItemId = sb.toString();
		
		// Values follow the nine column names set in getOrderTrackingReport, and the quantity
		// comes from the bucket event.
		Object data[] = {poId, startTime, endTime, route.getId(), resId, 
				event.getQuantity(), consumedItemId, productedItemId, productId};
		
		loadData.add(new Vector((Collection) Arrays.asList(data)));
		
		if (poId.equals(parentPoId)) {
			List<AbstractActivity> preActs = act.getPreActivities();
			followActivity(preActs, loadData);
		}
	}
}
