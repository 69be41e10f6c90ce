/*
 * Turns the planning model held by a ModelListsManager into row lists (Object arrays) and passes
 * each list to a DataHandler under a fixed table name. dumpPlanResult is the single entry point:
 * for each table it asks the handler whether save SQL exists, and only then calls the matching
 * create method and writes the result. Every create method reads model lists or maps from the
 * shared manager and puts the version id in the first cell of each row. Several tables group
 * activities or orders into one row per "@"-joined key through a HashMap, so their row order
 * follows the map rather than the model.
 */
package com.telnorio.model;

import com.telnorio.data.DataHandler;
import com.telnorio.model.problem.PlanProblem;
import com.telnorio.model.problem.PlanProblemRootCause;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.ModelList;
import com.telnorio.util.ModelMap;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModelListsDumper {
	/**
	 * Logged under the package-level name, so logging configuration for "com.telnorio.model"
	 * controls these progress messages.
	 */
	Logger					logger	= Logger.getLogger("com.telnorio.model");
	/**
	 * Separator placed between the parts of the grouping keys built in the aggregate tables; a
	 * part that itself contains "@" could make two different groups produce the same key.
	 */
	final String				DELIMITER = "@";
	
	/**
	 * Source of every model list, map, horizon and pegging lookup read by the create methods.
	 */
	private ModelListsManager modelMgr;
	/**
	 * Receives each finished table through write and decides through hasSaveSQL which tables are
	 * produced at all.
	 */
	private DataHandler 	planResultHandler;

	/**
	 * Both collaborators are stored as given; neither is checked for null, so a null manager or
	 * handler fails only when dumpPlanResult first uses it.
	 */
	public ModelListsDumper(ModelListsManager modelListsMgr,
			DataHandler dataHandler) {
		this.modelMgr = modelListsMgr;
		this.planResultHandler = dataHandler;
	}

	/**
	 * Replaces the handler used by later dumpPlanResult calls; the manager stays the same.
	 */
	public void setDataHander(DataHandler dataHandler) {
		this.planResultHandler = dataHandler;
	}

	/**
	 * Tables are built and written one at a time in the fixed order below, so an exception from
	 * any builder or write stops the rest, and tables already written stay written. A table whose
	 * save SQL the handler lacks is neither built nor written.
	 */
	public void dumpPlanResult(Version version) throws Exception {
		if (logger.isLoggable(Level.INFO))
			logger.info("Save Plan Results.");

		long startTime = System.currentTimeMillis();

		// The same id is put in the first column of every row of every table, so it keys the whole
		// result set.
		String versionId = version.getId(); // version of current active model
		if (this.planResultHandler.hasSaveSQL("VERSIONS")) {
			logger.info("Save 'Versions' table.");
			List<Object[]> data = this.createVersionTable( version);
			planResultHandler.write("VERSIONS", data);
		}

		if (this.planResultHandler.hasSaveSQL("ROUTE_ACTIVITIES")) {
			logger.info("Save 'RouteActivities' table.");
			List<Object[]> data = this.createRouteActivityTable( versionId);
			planResultHandler.write("ROUTE_ACTIVITIES", data);
		}

		if (this.planResultHandler.hasSaveSQL("INVENTORY_ACTIVITIES")) {
			logger.info("Save 'InventoryActivities' table.");
			List<Object[]> data = this.createInventoryActivityTable( versionId);
			planResultHandler.write("INVENTORY_ACTIVITIES", data);
		}

		if (this.planResultHandler.hasSaveSQL("ACTIVITY_RELATIONS")) {
			logger.info("Save 'ActivityRelations' table.");
			List<Object[]> data = this.createActivityRelationTable( versionId);
			planResultHandler.write("ACTIVITY_RELATIONS", data);
		}

		if (this.planResultHandler.hasSaveSQL("RESOURCE_CAPACITY_USAGES")) {
			logger.info("Save 'ResourceCapacityUsages' table.");
			// Detail rows are collected in the same resource and bucket pass as the summary rows,
			// so this flag is read before the build, not after.
			boolean createDetail = this.planResultHandler.hasSaveSQL("RESOURCE_CAPACITY_USAGE_DETAILS");
			List<List<Object[]>> datas = this.createResourceCapacityUsageTable( versionId, createDetail);
			// Index 0 holds the per-bucket summary rows and index 1 the detail rows;
			// createResourceCapacityUsageTable always returns both lists, and the second is empty
			// when no detail was asked for.
			planResultHandler.write("RESOURCE_CAPACITY_USAGES", datas.get(0));

			if (createDetail) {
				logger.info("Save 'ResourceCapacityUsageDetails' table.");
				planResultHandler.write("RESOURCE_CAPACITY_USAGE_DETAILS", datas.get(1));
			}

		}

		if (this.planResultHandler.hasSaveSQL("PRODUCTIONORDER_PLAN")) {
			logger.info("Save 'ProductoinOrderPlan' table.");
			List<Object[]> poTable = this.createProductionOrderTable( versionId);
			planResultHandler.write("PRODUCTIONORDER_PLAN", poTable);
		}

		if (this.planResultHandler.hasSaveSQL("SALESORDER_PLAN")) {
			logger.info("Save 'SalesOrderPlan' table.");
			List<Object[]> data = this.createSalesOrderTable( versionId);
			planResultHandler.write("SALESORDER_PLAN", data);
		}

		if (this.planResultHandler.hasSaveSQL("PRODUCTIONORDER_PEGGING_PLAN")) {
			logger.info("Save 'ProductionOrderPeggingPlan' table.");
			// Hard and soft pegging go through the same builder and are written as two separate
			// batches under the same table name, hard first.
			ModelMap<SalesOrderDetail, ProductionOrder> hardPeggingMap = this.modelMgr.getModelMap(ModelMapType.HARD_PEGGING);
			List<Object[]> hardPeggingTable = this.createProductionOrderPeggingTable( versionId, hardPeggingMap);
			planResultHandler.write("PRODUCTIONORDER_PEGGING_PLAN", hardPeggingTable);

			ModelMap<SalesOrderDetail, ProductionOrder> softPeggingMap = this.modelMgr.getModelMap(ModelMapType.SOFT_PEGGING);
			List<Object[]> softPeggingTable = this.createProductionOrderPeggingTable( versionId, softPeggingMap);
			planResultHandler.write("PRODUCTIONORDER_PEGGING_PLAN", softPeggingTable);
		}

		if (this.planResultHandler.hasSaveSQL("SALESORDER_DELIVERY_PLAN")) {
			logger.info("Save 'SalesOderDeliveryPlan' table.");
			List<Object[]> data = this.createSalesOrderDeliveryTable( versionId);
			planResultHandler.write("SALESORDER_DELIVERY_PLAN", data);
		}

		if (this.planResultHandler.hasSaveSQL("PRODUCTION_PLAN")) {
			logger.info("Save 'ProductionPlan' table.");
			List<Object[]> data = this.createProductionPlanTable( versionId);
			planResultHandler.write("PRODUCTION_PLAN", data);
		}

		if (this.planResultHandler.hasSaveSQL("PLAN_PROBLEM")) {
			logger.info("Save 'PlanProblem' table.");
			List<Object[]> data = this.createPlanProblemTable( versionId);
			planResultHandler.write("PLAN_PROBLEM", data);
		}

		if (this.planResultHandler.hasSaveSQL("TRANSPORT_PLAN")) {
			logger.info("Save 'TransportPlan' table.");
			List<Object[]> data = this.createTransportPlanTable( versionId);
			planResultHandler.write("TRANSPORT_PLAN", data);
		}

		if (this.planResultHandler.hasSaveSQL("REPLENISHMENT_PLAN")) {
			logger.info("Save 'ReplenishmentPlan' table.");
			List<Object[]> data = this.createReplenishmentPlanTable( versionId);
			planResultHandler.write("REPLENISHMENT_PLAN", data);
		}

		if (this.planResultHandler.hasSaveSQL("STOCK_PLAN")) {
			logger.info("Save 'StockPlan' table.");
			List<Object[]> data = this.createStockPlanTable( versionId);
			planResultHandler.write("STOCK_PLAN", data);
		}

		if (this.planResultHandler.hasSaveSQL("DEMAND_SHORTFALL")) {
			logger.info("Save 'DemandShortfall' table.");
			List<Object[]> data = this.createDemandShortfallTable( versionId);
			planResultHandler.write("DEMAND_SHORTFALL", data);
		}

		if (this.planResultHandler.hasSaveSQL("DC_DEMAND")) {
			logger.info("Save 'DistributionCenterDemand' table.");
			List<Object[]> data = this.createDCDemandTable( versionId);
			planResultHandler.write("DC_DEMAND", data);
		}

		if (this.planResultHandler.hasSaveSQL("FACTORY_DEMAND")) {
			logger.info("Save 'FactoryDemand' table.");
			List<Object[]> data = this.createFactoryDemandTable( versionId);
			planResultHandler.write("FACTORY_DEMAND", data);
		}

		if (this.logger.isLoggable(Level.INFO)) {
			// Integer division reports whole seconds only, so for example 1999 ms is logged as 1
			// second.
			long takeTime = System.currentTimeMillis() - startTime;
			logger.info(new StringBuilder("Data saved: It tooks ")
					.append(takeTime / 1000).append(" seconds.").toString());
		}

	}

	/**
	 * Produces exactly one row: the version's own fields plus the start and end of the manager's
	 * default horizon.
	 */
	List<Object[]> createVersionTable(Version version) {
		List<Object[]> table = new ArrayList<Object[]>();
		Object[] row = new Object[9];
		row[0] = version.getId();
		row[1] = version.getCreationDate();
		row[2] = version.getMajor();
		row[3] = version.getMinor();
		row[4] = version.getMicro();
		row[5] = version.getReleaseLevel();
		row[6] = modelMgr.getDefaultHorizon().getStart(); 
		row[7] = modelMgr.getDefaultHorizon().getEnd();
		row[8] = version.getDescription();
		table.add(row);
		return table;
	}

	/**
	 * One row per planned activity whose BOM node is not an inventory node; these are cast to
	 * RouteActivity, so any other non-inventory activity type would fail the cast.
	 */
	List<Object[]> createRouteActivityTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();
		ModelList<AbstractActivity> planneds = (ModelList<AbstractActivity>) this.modelMgr.getModelList(ModelListType.ACTIVITY_PLANNED);
		for (AbstractActivity o : planneds.getModels()) {
			if (o.getBOMNode().getType().isInventory())
				continue;

			RouteActivity activity = (RouteActivity) o;
			// An activity without a production order gets an empty string rather than null in the
			// order column.
			String poId = (activity.getProductionOrder() == null) ? "" : activity.getProductionOrder().getId();
			PlanHorizon horizon = this.modelMgr.getDefaultHorizon();
			TimeBucket[] buckets = horizon.getTimeBuckets();
			BucketEvent event = activity.getBucketEvent();
			
			Object[] row = new Object[13];
			row[0] = versionId;
			row[1] = activity.getId();
			row[2] = activity.getActivityType().getCode();
			row[3] = poId;
			row[4] = activity.activityCode;
			row[5] = activity.getRoute().getId();
			row[6] = activity.getResource().getId();
			row[7] = activity.getResource().getType().toString();
			// Start and end come from the default horizon's buckets at the event's cycle start and
			// cycle end indexes, so both indexes must fall within that horizon.
			row[8] = buckets[event.getCycleStartIndex()].getStart();
			row[9] = buckets[event.getCycleEndIndex()].getEnd();
			row[10] = activity.getQuantity();
			// Passing null asks for used capacity without restricting it to one bucket, in
			// contrast with the per-bucket call in the detail rows.
			row[11] = activity.getUsedCapacity(null);
			// Only WIP activities carry a hold flag; every other type is written as false.
			row[12] = (activity.getActivityType().isWIP()) ? ((WIPActivity) activity).isHold() : false;
			table.add(row);
		}
		return table;
	}

	/**
	 * Mirrors the route table: route-node activities are skipped and everything else is treated as
	 * an InventoryActivity.
	 */
	List<Object[]> createInventoryActivityTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();
		ModelList<AbstractActivity> planneds = (ModelList<AbstractActivity>) this.modelMgr.getModelList(ModelListType.ACTIVITY_PLANNED);
		for (AbstractActivity o : planneds.getModels()) {
			if (o.getBOMNode().getType().isRoute())
				continue;

			InventoryActivity act = (InventoryActivity) o;
			ProductionOrder po = act.getProductionOrder();
			SalesOrderDetail so = act.getSalesOrderDetail();
			// The column carries the parent sales order id, not the detail's own identity, so
			// several details of one order share the same value.
			String soId = (so == null) ? "" : so.getSalesOrder().getId();
			String poId = (po == null) ? "" : po.getId();

			Object[] row = new Object[9];
			row[0] = versionId;
			row[1] = act.getId();
			row[2] = act.getActivityType().getCode();
			row[3] = act.getInventory().getItem().getId();
			row[4] = poId;
			row[5] = soId;
			row[6] = act.activityCode;
			// Only the start of the activity's start bucket is written; no end time is recorded
			// for inventory activities.
			row[7] = act.getStartTimeBucket().getStart();
			row[8] = act.getQuantity();

			table.add(row);
		}
		return table;
	}

	/**
	 * One row per link between a planned activity and each of its post activities; an activity
	 * without post activities adds no row.
	 */
	List<Object[]> createActivityRelationTable( String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();
		ModelList<AbstractActivity> planneds = (ModelList<AbstractActivity>) this.modelMgr.getModelList(ModelListType.ACTIVITY_PLANNED);
		for (AbstractActivity act : planneds.getModels()) {
			String actId = act.getId();
			String actType = act.getActivityType().getCode();
			for (AbstractActivity postAct : act.getPostActivities()) {
				Object[] row = new Object[6];
				row[0] = versionId;
				row[1] = actId;
				row[2] = postAct.getId();
				row[3] = actType;
				row[4] = postAct.getActivityType().getCode();
				// The last column is the quantity this activity pegs to that specific post
				// activity, not the activity's whole quantity.
				row[5] = act.getPostPeggedQty(postAct);
				table.add(row);
			}
		}
		return table;
	}

	/**
	 * Walks every resource and every bucket of that resource's planned calendar, adding one
	 * summary row per bucket and, if asked, one detail row per planned route activity in that
	 * bucket.
	 */
	List<List<Object[]>> createResourceCapacityUsageTable(String versionId, boolean createDetail) throws Exception {
		List<List<Object[]>> tables = new ArrayList<List<Object[]>>();

		ModelList<DefaultResource> modelList = (ModelList<DefaultResource>) this.modelMgr.getModelList(ModelListType.RESOURCE);
		// The resource count times the default horizon's bucket count only sets the initial list
		// capacity; the loops follow each resource's own calendar buckets, which may differ in
		// number.
		int bucketNo = this.modelMgr.getDefaultHorizon().getTimeBuckets().length;
		int size = modelList.size() * bucketNo;
		List<Object[]> tables1 = new ArrayList<Object[]>(size);
		List<Object[]> tables2 = new ArrayList<Object[]>(size);

		for (DefaultResource resource : modelList.getModels()) {
			String resourceId = resource.getId();
			BucketCalendar calendar = resource.getPlannedCalendar();
			TimeBucket[] buckets = calendar.getTimeBuckets();
			for (int i = 0; i < buckets.length; i++) {
				TimeBucket bucket = buckets[i];
				Object[] rowForTable0 = new Object[8];
				rowForTable0[0] = versionId;
				rowForTable0[1] = resourceId;
				rowForTable0[2] = bucket.getIndex();
				rowForTable0[3] = bucket.getStart();
				rowForTable0[4] = bucket.getEnd();
				// Initial, maximum and used capacity come from the calendar for the same bucket,
				// so the three columns describe one bucket side by side.
				rowForTable0[5] = calendar.getInitialValue(bucket);
				rowForTable0[6] = calendar.getMaxValue(bucket);
				rowForTable0[7] = calendar.getUsedValue(bucket);
				tables1.add(rowForTable0);

				if (createDetail) {
					for (RouteActivity activity : resource .getPlannedActivities(bucket) ) {
						Object[] rowForTable1 = this.createResourceCapacityUsageDetails( 
								activity, versionId, resourceId, bucket);
						tables2.add(rowForTable1);
					}
				}
			}
		};
		tables.add( tables1);
		tables.add( tables2);
		return tables;
	}

	/**
	 * Builds one detail row linking a route activity to a resource bucket, including the quantity
	 * and capacity that fall in that bucket only.
	 */
	private Object[] createResourceCapacityUsageDetails( RouteActivity activity, 
														 String versionId,
														 String resourceId,
														 TimeBucket bucket) {
		Object[] row = new Object[10];
		row[0] = versionId;
		row[1] = resourceId;
		row[2] = bucket.getIndex();
		row[3] = activity.getId();
		row[4] = activity.getRoute().getId();
		// Defaults the item column to an empty string, replaced only when the first post activity
		// is an inventory activity; later post activities are never looked at.
		row[5] = "";

		List<AbstractActivity> postActivities = activity.getPostActivities();
		if (postActivities.size() > 0) {
			AbstractActivity postActivity = postActivities.get(0);
			if (postActivity.getBOMNode().getType().isInventory()) {
				InventoryActivity postInventoryActivity = (InventoryActivity) postActivity;
				row[5] = postInventoryActivity.getInventory().getItem().getId(); 
			}
		}

		row[6] = activity.getQuantity(bucket);
		// Used capacity here is limited to the given bucket and resource, unlike the
		// whole-activity value written in the route activity table.
		row[7] = activity.getUsedCapacity(bucket, resourceId);

		Order order = activity.getProductionOrder();
		// An activity without a production order gets empty strings for both the order and the
		// product columns.
		row[8] = (order == null) ? ""  : order.getId();
		row[9] =    (order == null) ? "" : order.getProductionProduct().getId();

		return row;
	}

	/**
	 * Concatenates three order lists in a fixed sequence, unplanned then planning then planned, so
	 * one order listed in more than one of them produces more than one row.
	 */
	List<Object[]> createProductionOrderTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();
		ModelList<ProductionOrder> unplannedModelList = 
				(ModelList<ProductionOrder>) this.modelMgr.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		final String unplanned = "UNPLANNED";
		for (ProductionOrder order : unplannedModelList.getModels()) {
			Object[] row = new Object[10];
			row[0] = versionId;
			row[1] = order.getId();
			row[2] = order.getProductionProduct().getId();
			row[3] = order.getPriority();
			row[4] = order.getRequestedQty();
			row[5] = order.getDueDate();
			row[6] = unplanned;
			// This column holds the negation of isConfirmed, so a confirmed order writes false.
			row[7] = !order.isConfirmed();
			row[8] = order.planSequence;
			row[9] = order.getProductionProduct().getName();
			table.add(row);
		}

		ModelList<ProductionOrder> planningModelList = 
				(ModelList<ProductionOrder>) this.modelMgr.getModelList(ModelListType.PRODUCTIONORDER_PLANNING);
		final String planning = "PLANNING";
		for (ProductionOrder order : planningModelList.getModels()) {
			Object[] row = new Object[10];
			row[0] = versionId;
			row[1] = order.getId();
			row[2] = order.getProductionProduct().getId();
			row[3] = order.getPriority();
			row[4] = order.getRequestedQty();
			row[5] = order.getDueDate();
			row[6] = planning;
			row[7] = !order.isConfirmed();
			row[8] = order.planSequence;
			row[9] = order.getProductionProduct().getName();
			
			table.add(row);
		}

		ModelList<ProductionOrder> plannedModelList = 
				(ModelList<ProductionOrder>) this.modelMgr.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);
		final String succeed = "SUCCEED";
		final String failed = "FAILED";
		for (ProductionOrder order : plannedModelList.getModels()) {
			Object[] row = new Object[10];
			row[0] = versionId;
			row[1] = order.getId();
			row[2] = order.getProductionProduct().getId();
			row[3] = order.getPriority();
			row[4] = order.getRequestedQty();
			row[5] = order.getDueDate();
			// Only planned-list orders get a computed status: SUCCEED when isPlanned is true,
			// otherwise FAILED.
			row[6] = (order.isPlanned()) ? succeed : failed;
			row[7] = !order.isConfirmed();
			row[8] = order.planSequence;
			row[9] = order.getProductionProduct().getName();
			table.add(row);
		}
		return table;
	}

	/**
	 * Rows follow the order of the sales order detail list, not the map, so a map entry whose
	 * detail is missing from that list is never written.
	 */
	List<Object[]> createProductionOrderPeggingTable(String versionId, ModelMap<SalesOrderDetail, ProductionOrder> modelMap) throws Exception {
		ModelList<SalesOrderDetail> soDetailModelList = (ModelList<SalesOrderDetail>) this.modelMgr.getModelList(ModelListType.SALESORDER_DETAIL);
		List<Object[]> table = new ArrayList<Object[]>();

		for (SalesOrderDetail so : soDetailModelList.getModels()) {
			if (modelMap.hasModelA(so)) {
				Set<ProductionOrder> planOrders = modelMap.getB(so);
				for (ProductionOrder po : planOrders) {
					Object[] row = new Object[6];
					row[0] = versionId;
					row[1] = po.getId();
					row[2] = so.getSalesOrder().getId();
					row[3] = so.getSalesProduct().getId();
					row[4] = so.getDueDate();
					// The value stored in the map for this detail and order pair becomes the last
					// column.
					row[5] = modelMap.getValue(so, po);
					table.add(row);
				}
			}
		}
		return table;
	}

	/**
	 * One row per sales order detail, putting requested quantity next to the total delivered
	 * quantity so a shortfall can be read from the two columns.
	 */
	List<Object[]> createSalesOrderTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();
		ModelList<SalesOrderDetail> soModels = 
				(ModelList<SalesOrderDetail>) this.modelMgr.getModelList(ModelListType.SALESORDER_DETAIL);
		for (SalesOrderDetail soDetail : soModels.getModels()) {
			Object[] row = new Object[8];
			row[0] = versionId;
			row[1] = soDetail.getSalesOrder().getId();
			row[2] = soDetail.getSalesProduct().getId();
			row[3] = soDetail.getDueDate();
			row[4] = soDetail.getPriority();
			row[5] = soDetail.getSalesOrder().getCustomer().getId();
			row[6] = soDetail.getRequestedQty();
			row[7] = soDetail.getTotalDeliveryQty();

			table.add(row);
		}
		return table;
	}

	/**
	 * For each delivery activity of each sales order detail, writes one row per supplying
	 * pre-activity, linking the sales order to the order and item that feed it.
	 */
	List<Object[]> createProductionPlanTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();

		ModelList<SalesOrderDetail> soModels = (ModelList<SalesOrderDetail>) this.modelMgr.getModelList(ModelListType.SALESORDER_DETAIL);
		for (SalesOrderDetail soDetail : soModels.getModels()) {
			List<InventoryActivity> deliveryActs = soDetail.getDeliveryActivities();
			// A null or empty delivery list is skipped, so undelivered details produce no rows
			// here.
			if (deliveryActs == null || deliveryActs.size() == 0)
				continue;
			String soId = soDetail.getSalesOrder().getId();
			String spId = soDetail.getSalesProduct().getId();

			for (InventoryActivity act : deliveryActs) {
				List<AbstractActivity> preActs = act.getPreActivities();
				for (AbstractActivity preAct : preActs) {
					// Each pre-activity of a delivery is cast to InventoryActivity, so a delivery
					// fed directly by another activity type would fail here.
					InventoryActivity prodAct = (InventoryActivity) preAct;
					String poId = (prodAct.getProductionOrder() == null) ? "" : prodAct.getProductionOrder().getId(); 

					Object[] row = new Object[12];
					row[0] = versionId;
					row[1] = soId;
					row[2] = spId;
					row[3] = soDetail.getDueDate();
					row[4] = act.getId(); 
					row[5] = prodAct.getId();
					row[6] = prodAct.getActivityType().getCode();
					row[7] = poId;
					row[8] = prodAct.getInventory().getItem().getId();
					row[9] = prodAct.getStart();
					row[10] = prodAct.getQuantity();
					// The last column is the part of the pre-activity's quantity pegged to this
					// delivery, which can be smaller than the quantity written in the column
					// before it.
					row[11] = prodAct.getPostPeggedQty(act);
					table.add(row);
				}
			}
		}
		return table;
	}

	/**
	 * One row per delivery activity; unlike the production plan table, no supplying activities are
	 * followed.
	 */
	List<Object[]> createSalesOrderDeliveryTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();

		// Make a linear delivery list
		ModelList<SalesOrderDetail> soModels = (ModelList<SalesOrderDetail>) this.modelMgr.getModelList(ModelListType.SALESORDER_DETAIL);
		for (SalesOrderDetail soDetail : soModels.getModels()) {
			List<InventoryActivity> deliveryActs = soDetail.getDeliveryActivities();
			if (deliveryActs == null || deliveryActs.size() == 0)
				continue;
			String soId = soDetail.getSalesOrder().getId();
			String spId = soDetail.getSalesProduct().getId();

			for (InventoryActivity act : deliveryActs) {
				Object[] row = new Object[7];
				row[0] = versionId;
				row[1] = soId;
				row[2] = spId;
				row[3] = soDetail.getDueDate();
				row[4] = act.getId(); 
				row[5] = act.getStart();
				// The sign of the activity quantity is flipped on output, so a quantity of -5 is
				// written as 5 and a positive one becomes negative.
				row[6] = - act.getQuantity();
				table.add(row);
			}
		}
		return table;
	}

	/**
	 * Unplanned orders always get a row, while planned orders get one only when they carry a plan
	 * problem; planning-list orders are not visited.
	 */
	List<Object[]> createPlanProblemTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();

		ModelList<ProductionOrder> unplannedModelList = 
				(ModelList<ProductionOrder>) this.modelMgr.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		final String unplanned = "UNPLANNED";
		for (ProductionOrder order : unplannedModelList.getModels()) {
			PlanProblem problem = order.getPlanProblem();
			// An unplanned order without a problem object is reported with cause "DUEDATE", a
			// value of 0 and an empty node.
			String problemName = (problem == null) ? "DUEDATE" : problem.getRootCause().getCause();
			Object[] row = new Object[8];
			row[0] = versionId;
			row[1] = order.getId();
			row[2] = order.getProductionProduct().getId();
			row[3] = unplanned;
			row[4] = problemName;
			row[5] = new Double(0);
			row[6] = order.getDueDate();
			row[7] = "";
			table.add(row);
		}

		ModelList<ProductionOrder> plannedModelList = 
				(ModelList<ProductionOrder>) this.modelMgr.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);
		for (ProductionOrder order : plannedModelList.getModels()) {
			PlanProblem problem = order.getPlanProblem();
			if (problem != null) {
				PlanProblemRootCause cause = problem.getRootCause();
				// When the root cause has no date, the order's due date is written in its place.
				TimeStamp time = (cause.getDate() == null) ? order.getDueDate()	: cause.getDate();

				Object[] row = new Object[8];
				row[0] = versionId;
				row[1] = order.getId();
				row[2] = order.getProductionProduct().getId();
				row[3] = problem.getType();
				row[4] = cause.getCause();
				row[5] = new Double(cause.getValue());
				row[6] = time;
				row[7] = cause.getNode();
				table.add(row);
			}
		}
		return table;
	}

	/**
	 * Groups transport activities by source stage, target stage, transport code, product name and
	 * run start day, summing box and pallet quantities, with the quantity already traced from
	 * stock split off into its own columns.
	 */
	List<Object[]> createTransportPlanTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();

		// Route activity id mapped to the quantity traced to it from non-receipt stock; built
		// first so each activity's share can be subtracted below.
		Map<String, Double> prodQtyMap = getProducingQtyMapOnTransport();
		ModelList<DefaultResource> resourceModels = (ModelList<DefaultResource>) 
				this.modelMgr.getModelList(ModelListType.RESOURCE);

		Map<String, Object[]> sumMap = new HashMap<String, Object[]>();
		String EMPTY = "";

		for (DefaultResource resource : resourceModels.getModels()) {
			if (resource.getType().isTransport() == false)
				continue;

			List<RouteActivity> resourceActs = resource.getPlannedActivities();
			if (resourceActs.isEmpty())
				continue;

			BucketCalendar calendar = resource.getPlannedCalendar();

			for (RouteActivity rAct : resourceActs) {

				String transportID = rAct.activityCode;
				// Activities whose code is the empty string are left out of the transport plan.
				if (EMPTY.equals(transportID))
					continue;

				BucketEvent event = rAct.getBucketEvent();

				// The route's first child is taken as the source inventory and its first parent as
				// the target; both are cast to Inventory.
				Inventory sourceInv = (Inventory) rAct.getRoute().getChildren()	.next();
				Inventory targetInv = (Inventory) rAct.getRoute().getParents().next();

				String sourceID = sourceInv.hasStage() ? sourceInv.getStage().getId() : "";
				String targetID = targetInv.hasStage() ? targetInv.getStage().getId() : "";
				
				double boxQty = event.getQuantity();
				double prodBox = 0;

				// The traced quantity is taken out of the event quantity, so an event of 100 with
				// 30 traced leaves boxQty 70 and prodBox 30.
				if (prodQtyMap.containsKey(rAct.getId())) {
					prodBox = prodQtyMap.get(rAct.getId());
					boxQty -= prodBox;
				}

				ProductionOrder po = rAct.getProductionOrder();
				Item product = (po == null) ? targetInv.getItem() : po.getProductionProduct();
				List<AbstractActivity> preActs = rAct.getPreActivities();
				// When the first pre-activity is an inventory activity for a PRODUCT, that item's
				// volume conversion is used instead of the production order's product (or, for an
				// activity without an order such as a WIP, the target inventory's item).
				if (preActs.size() > 0) {
					Item preItem = ((InventoryActivity) preActs.get(0)).getInventory().getItem();
					if (preItem.getType() == ItemType.PRODUCT)
						product = (Product) preItem;
				}

				// Pallets come from the product's volume conversion rounded to two decimals; the
				// traced pallets below use the same conversion but are not rounded.
				double palletQty = product.convertVolume(boxQty);
				palletQty = NumberUtil.round(palletQty, 2);
				TimeStamp date = calendar.getTimeBucket(event.getRunStartIndex()).getStart();

				String productCode = (po == null) ? "" : po.getProductionProduct().getDescription();
				String productName = (po == null) ? "" : po.getProductionProduct().getName();
				// A calendar-changed activity puts all its boxes and pallets in the added columns
				// and zero in the base columns; any other activity does the reverse.
				double baseBox = rAct.isCalendarChanged() ? 0 : boxQty;
				double basePallet = rAct.isCalendarChanged() ? 0 : palletQty;
				double addedBox = rAct.isCalendarChanged() ? boxQty : 0;
				double addedPallet = rAct.isCalendarChanged() ? palletQty : 0;

				double prodPallet = product.convertVolume(prodBox);

				// The key uses only the date part of the run start, so activities on the same
				// lane, code and product on one day merge into one row.
				String key = sourceID + DELIMITER + targetID + DELIMITER + transportID + 
						DELIMITER + productName + DELIMITER + date.toNoTimeString();

				if (sumMap.containsKey(key)) {
					Object[] row = sumMap.get(key);
					// Merging adds into the boxed Double cells of the first row stored for the
					// key; version, date, stages, code and names stay as the first activity set
					// them.
					row[7] = (Double) row[7] + baseBox;
					row[8] = (Double) row[8] + basePallet;
					row[9] = (Double) row[9] + addedBox;
					row[10] = (Double) row[10] + addedPallet;
					row[11] = (Double) row[11] + prodBox;
					row[12] = (Double) row[12] + prodPallet;

				} else {
					Object[] row = new Object[13];
					row[0] = versionId;
					row[1] = date;
					row[2] = sourceID;
					row[3] = targetID;
					row[4] = transportID;
					row[5] = productName;
					row[6] = productCode;
					row[7] = baseBox;
					row[8] = basePallet;
					row[9] = addedBox;
					row[10] = addedPallet;
					row[11] = prodBox;
					row[12] = prodPallet;
					sumMap.put(key, row);

				}
			}
		}
		// HashMap value order decides the row order of the written table.
		table.addAll(sumMap.values());
		return table;
	}

	/**
	 * Starting from every stock activity that is not a receipt stock, spreads the stock's size
	 * down through the activity network and returns the total that lands on each route activity.
	 */
	private Map<String, Double> getProducingQtyMapOnTransport() {
		Map<String, Double> map = new HashMap<String, Double>();
		ModelList<StockActivity> stocks = (ModelList<StockActivity>) 
				this.modelMgr.getModelList(ModelListType.STOCK);
		for (StockActivity stock : stocks.getModels()) {
			if (stock.isRecieptStock())
				continue;
			double qty = stock.getQuantity();
			// The absolute value is traced, so a stock of -40 and one of 40 both push 40 through
			// the network.
			traceActivity(stock, (qty < 0 ? -qty : qty), map);
		}
		return map;
	}

	// Splits the stock quantity over the post activities by pegged quantity and sums it per route activity.
	private void traceActivity(AbstractActivity current, double stockQty,
			Map<String, Double> map) {
		// A leaf activity ends this branch of the walk; nothing is recorded for it.
		List<AbstractActivity> postActs = current.getPostActivities();
		if (postActs.isEmpty())
			return;

		double temp = stockQty;
		for (AbstractActivity post : postActs) {
			// Once the quantity is used up, later post activities get nothing and the loop stops.
			if (NumberUtil.isZero(temp))
				return;

			double nextStockQty = -1;
			double peggedQty = current.getPostPeggedQty(post);
			// Each post activity takes at most its pegged quantity in list order, so 10 with pegs
			// of 6 and 8 gives 6 then 4, and a third post gets nothing.
			if (temp >= peggedQty) {
				nextStockQty = peggedQty;
				temp -= peggedQty;
			} else {
				nextStockQty = temp;
				temp = 0;
			}

			if (nextStockQty > 0) {
				// Only route activities are recorded, but the walk continues through every post
				// activity with a positive share, whatever its type.
				if (post.getBOMNodeType().isRoute()) {
					String key = post.getId();
					double totalQty = nextStockQty;
					// Totals add up when several stocks or paths reach the same route activity.
					if (map.containsKey(key)) {
						double qty = map.get(key);
						totalQty +=qty;
					}

					map.put(key, totalQty);
				}
				traceActivity(post, nextStockQty, map);
			}
		}
	}

	/**
	 * Groups route activities of all resources, not just transport ones, by run start day, source
	 * stage, target stage and product name, summing box and pallet quantities.
	 */
	List<Object[]> createReplenishmentPlanTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();

		ModelList<DefaultResource> resourceModels = 
				(ModelList<DefaultResource>) this.modelMgr.getModelList(ModelListType.RESOURCE);

		Map<String, Object[]> sumMap = new HashMap<String, Object[]>();

		for (DefaultResource resource : resourceModels.getModels()) {

			List<RouteActivity> resourceActs = resource.getPlannedActivities();
			if (resourceActs.isEmpty())
				continue;

			BucketCalendar calendar = resource.getPlannedCalendar();
			for (RouteActivity rAct : resourceActs) {
				BucketEvent event = rAct.getBucketEvent();

				int tbIdx = event.getRunStartIndex();
				Inventory sourceInv = (Inventory) rAct.getRoute().getChildren()	.next();
				Inventory targetInv = (Inventory) rAct.getRoute().getParents().next();

				// A missing stage is written as a single space here, unlike the empty string used
				// in the transport plan.
				String sourceID = sourceInv.hasStage() ? sourceInv.getStage().getId() : " ";
				String targetID = targetInv.hasStage() ? targetInv.getStage().getId() : " ";
				
				// Minimum on-hand and available quantity of the target inventory at the run start
				// bucket; only the first activity reaching a key sets them, later merges leave
				// them unchanged.
				double mohQty = targetInv.getMinOnHand(tbIdx);
				double stockQty = targetInv.getAvailableQty(tbIdx);

				ProductionOrder po = rAct.getProductionOrder();
				double boxQty = event.getQuantity();

				Item product = (po == null) ? targetInv.getItem() : po.getProductionProduct();
				List<AbstractActivity> preActs = rAct.getPreActivities();
				// As in the transport plan, a first pre-activity whose item is a PRODUCT supplies
				// the volume conversion instead of the order's or target inventory's item.
				if (preActs.size() > 0) {
					Item preItem = ((InventoryActivity) preActs.get(0)).getInventory().getItem();
					if (preItem.getType() == ItemType.PRODUCT)
						product = (Product) preItem;
				}

				double palletQty = product.convertVolume(boxQty);
				palletQty = NumberUtil.round(palletQty, 2);
				TimeStamp date = calendar.getTimeBucket(event.getRunStartIndex()).getStart();

				String productCode = (po == null) ? "" : po
						.getProductionProduct().getDescription();
				String productName = (po == null) ? "" : po
						.getProductionProduct().getName();

				String key = date.toNoTimeString() + DELIMITER + sourceID + DELIMITER + targetID + DELIMITER + productName;

				if (sumMap.containsKey(key)) {
					Object[] row = sumMap.get(key);
					// Merging adds only boxes and pallets; the other columns keep the values of
					// the first activity stored for the key.
					row[6] = (Double) row[6] + boxQty;
					row[7] = (Double) row[7] + palletQty;
				} else {
					Object[] row = new Object[10];
					row[0] = versionId;
					row[1] = date;
					row[2] = sourceID;
					row[3] = targetID;
					row[4] = productName;
					row[5] = productCode;
					row[6] = boxQty;
					row[7] = palletQty;
					row[8] = mohQty;
					row[9] = stockQty;

					sumMap.put(key, row);
				}
			}
		}
		table.addAll(sumMap.values());
		return table;
	}

	/**
	 * For every PRODUCT inventory and every bucket of the default horizon, adds available quantity
	 * into one row per location, bucket start day, product name and product code.
	 */
	List<Object[]> createStockPlanTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();

		ModelList<Inventory> invens = 
				(ModelList<Inventory>) this.modelMgr.getModelList(ModelListType.INVENTORY);
		TimeBucket[] tbs = this.modelMgr.getDefaultHorizon().getTimeBuckets();
		Map<String, Object[]> sumMap = new HashMap<String, Object[]>();
		// Inventories sharing location, name and code, such as two holding one product at one
		// stage, are summed into one row per day.
		for (Inventory inv : invens.getModels()) {
			if (inv.getItemType() != ItemType.PRODUCT)
				continue;

			String location = (inv.hasStage()) ? inv.getStage().getId() : " ";

			String productName = inv.getItem().getName();
			String productCode = inv.getItem().getDescription();

			for (TimeBucket tb : tbs) {
				double availQty = inv.getAvailableQty(tb);
				String key = location + DELIMITER + tb.getStart().toNoTimeString() + DELIMITER + productName + DELIMITER + productCode;
				
				if (sumMap.containsKey(key)) {
					Object[] row = sumMap.get(key);
					row[5] = (Double) row[5] + availQty;
				} else {
					Object[] row = new Object[6];
					
					// The blank code is swapped for a single space only in a new row's cell. The
					// key is always built from the value before the swap.
					String cellCode = (productCode == null || productCode.equals("")) ? " " : productCode;
					
					row[0] = versionId;
					row[1] = location;
					row[2] = productName;
					row[3] = tb.getStart();
					row[4] = cellCode;
					row[5] = availQty;

					sumMap.put(key, row);
				}
			}
		}
		table.addAll(sumMap.values());
		return table;
	}

	/**
	 * Sums the requested quantity of every order from the three order lists whose isPlanned is
	 * false, grouped by the product's inventory location, product name and due day.
	 */
	List<Object[]> createDemandShortfallTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();

		ModelList<ProductionOrder> unplannedModelList = (ModelList<ProductionOrder>) this.modelMgr.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		ModelList<ProductionOrder> planningModelList = (ModelList<ProductionOrder>) this.modelMgr.getModelList(ModelListType.PRODUCTIONORDER_PLANNING);
		ModelList<ProductionOrder> plannedModelList = (ModelList<ProductionOrder>) this.modelMgr.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);
		ModelList<Inventory> invens = (ModelList<Inventory>) this.modelMgr.getModelList(ModelListType.INVENTORY);

		List<ProductionOrder> poList = new ArrayList<ProductionOrder>();
		poList.addAll(unplannedModelList.getModels());
		// An order present in more than one list is counted once per list.
		poList.addAll(planningModelList.getModels());
		poList.addAll(plannedModelList.getModels());

		Map<String, Object[]> sumMap = new HashMap<String, Object[]>();

		for (ProductionOrder order : poList) {
			if (order.isPlanned()) {
				continue;
			}
			Product product = order.getProductionProduct();

			// The inventory is looked up by the product id; an order whose product id names no
			// inventory is left out.
			Inventory inven = invens.getModel(product.getId());
			if (inven == null)
				continue;

			String location = inven.hasStage() ? inven.getStage().getId() : " ";

			String productName = product.getName();
			String productCode = product.getDescription();
			// Only the date part of the due date goes into the key, so orders due at different
			// times on one day merge; the row keeps the first order's full due date.
			String key = location + DELIMITER + productName + DELIMITER + order.getDueDate().toNoTimeString();
			if (sumMap.containsKey(key)) {
				Object[] row = sumMap.get(key);
				row[5] = (Double) row[5] + order.getRequestedQty();
			} else {
				Object[] row = new Object[6];
				row[0] = versionId;
				row[1] = location;
				row[2] = productName;
				row[3] = order.getDueDate();
				row[4] = productCode;
				row[5] = order.getRequestedQty();
				sumMap.put(key, row);
			}
		}
		table.addAll(sumMap.values());
		return table;
	}

	/**
	 * For transport activities that received stock quantity in the trace, sums the traced quantity
	 * per target stage, cycle end day and product name.
	 */
	List<Object[]> createDCDemandTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();

		Map<String, Double> prodQtyMap = getProducingQtyMapOnTransport();
		ModelList<DefaultResource> resourceModels = (ModelList<DefaultResource>) 
				this.modelMgr.getModelList(ModelListType.RESOURCE);

		Map<String, Object[]> sumMap = new HashMap<String, Object[]>();

		for (DefaultResource resource : resourceModels.getModels()) {
			if (resource.getType().isTransport() == false)
				continue;

			List<RouteActivity> resourceActs = resource.getPlannedActivities();
			if (resourceActs.isEmpty())
				continue;

			BucketCalendar calendar = resource.getPlannedCalendar();

			for (RouteActivity rAct : resourceActs) {

				// Activities that no stock quantity reached are skipped, so this table holds only
				// the traced part of transport quantities.
				if (prodQtyMap.containsKey(rAct.getId()) == false)
					continue;

				ProductionOrder po = rAct.getProductionOrder();
				String productName = (po == null) ? "" : po
						.getProductionProduct().getName();
				String productCode = (po == null) ? "" : po
						.getProductionProduct().getDescription();
				Inventory targetInv = (Inventory) rAct.getRoute().getParents().next();
				String location = (targetInv.hasStage() ? targetInv.getStage().getId() : "");
				// The date is the start of the bucket at the activity's cycle end index, unlike
				// the run start used in the transport plan.
				TimeStamp date = calendar.getTimeBucket(rAct.getCycleEndIndex()).getStart();
				double prodBox = prodQtyMap.get(rAct.getId());

				String key = location + DELIMITER + date.toNoTimeString() + DELIMITER + productName;

				if (sumMap.containsKey(key)) {
					Object[] row = sumMap.get(key);
					row[5] = (Double) row[5] + prodBox;
				} else {
					Object[] row = new Object[6];
					row[0] = versionId;
					row[1] = location;
					row[2] = productName;
					row[3] = date;
					row[4] = productCode;
					row[5] = prodBox;

					sumMap.put(key, row);

				}
			}
		}
		table.addAll(sumMap.values());
		return table;
	}

	/**
	 * Splits each factory route activity's quantity over the sales orders pegged to its production
	 * order and sums the parts per factory stage, cycle end day, product, distribution stage and
	 * sales order.
	 */
	List<Object[]> createFactoryDemandTable(String versionId) throws Exception {
		List<Object[]> table = new ArrayList<Object[]>();

		ModelList<DefaultResource> resourceModels = (ModelList<DefaultResource>) this.modelMgr.getModelList(ModelListType.RESOURCE);
		ModelList<Inventory> invenModels = (ModelList<Inventory>) this.modelMgr.getModelList(ModelListType.INVENTORY);
		Map<String, Object[]> sumMap = new HashMap<String, Object[]>();

		for (DefaultResource resource : resourceModels.getModels()) {
			if (resource.getType().isFactory() == false)
				continue;

			List<RouteActivity> resourceActs = resource.getPlannedActivities();
			if (resourceActs.isEmpty())
				continue;

			BucketCalendar calendar = resource.getPlannedCalendar();
			for (RouteActivity rAct : resourceActs) {
				String factoryLoc = (rAct.getResource().hasStage() ? rAct.getResource().getStage().getId() : " ");
				TimeStamp date = calendar.getTimeBucket(rAct.getCycleEndIndex()).getStart();

				ProductionOrder po = rAct.getProductionOrder();
				// Without a production order, product name and code are a single space and the
				// distribution location stays null.
				String productName = po == null ? " " : po.getProductionProduct().getName();
				String productCode = po == null ? " " : po.getProductionProduct().getDescription();
				
				String dcLoc = null;
				if (po != null) {
					Product prod = po.getProductionProduct(); 
					Inventory inven = invenModels.getModel(prod.getId());
					dcLoc = (inven != null && inven.hasStage() ? inven.getStage().getId() : " ");
				}
				
				// An activity with no pegged sales orders books its whole quantity under a blank
				// sales order code.
				Set<SalesOrderDetail> peggedSOs = this.modelMgr.getPeggedSalesOrders(po);
				if (peggedSOs.isEmpty()) {
					double prodBox = rAct.getQuantity();
					aggregateAllocQty(versionId, sumMap, factoryLoc, date, productName, productCode, dcLoc, " ", prodBox);
					continue;
				}	
				
				double totalQty = rAct.getQuantity();
				double peggedQty = 0;
				// Pegged quantities are handed out in the set's iteration order until the activity
				// total is reached; with total 100 and pegs of 60 and 70, the first gets 60, the
				// second 40, and the loop stops.
				for (SalesOrderDetail soDetail : peggedSOs) {
					String soCode = soDetail.getSalesOrder().getId();
					double prodBox = this.modelMgr.getPeggedQty(soDetail, po);
				
					peggedQty += prodBox;
					// The sales order that crosses the total is cut back by the overshoot, so the
					// amounts booked never add up to more than the activity quantity.
					if (peggedQty > totalQty) {
						double gap = peggedQty - totalQty;
						prodBox -= gap;
						
						aggregateAllocQty(versionId, sumMap, factoryLoc, date, productName, productCode, dcLoc, soCode, prodBox);
						break;
					}
					aggregateAllocQty(versionId, sumMap, factoryLoc, date, productName, productCode, dcLoc, soCode, prodBox);
				}	

				// Quantity not covered by pegging goes to the blank sales order; with total 100
				// and pegs of 30 and 20, 50 is booked under " ".
				if (totalQty > peggedQty) {
					double prodBox = totalQty - peggedQty;
					aggregateAllocQty(versionId, sumMap, factoryLoc, date, productName, productCode, dcLoc, " ", prodBox);
				}
			}
		}
		table.addAll(sumMap.values());
		return table;
	}

	/**
	 * Adds the quantity into the row for its factory, day, product, distribution location and
	 * sales order key, creating the row on first use.
	 */
	private void aggregateAllocQty(String versionId, Map<String, Object[]> sumMap, String factoryLoc, TimeStamp date, 
			String productName, String productCode, String dcLoc, String soCode, double prodBox) {
		
		// A null dcLoc becomes the text "null" in the key through string concatenation, while the
		// row cell itself stays null.
		String key = factoryLoc + DELIMITER + date.toNoTimeString()
				+ DELIMITER + productName + DELIMITER + dcLoc + DELIMITER + soCode;

		if (sumMap.containsKey(key)) {
			Object[] row = sumMap.get(key);
			row[7] = (Double) row[7] + prodBox;
		} else {
			Object[] row = new Object[8];
			row[0] = versionId;
			row[1] = factoryLoc;
			row[2] = productName;
			row[3] = date;
			row[4] = soCode;
			row[5] = dcLoc;
			// An empty product code is written as a single space in a new row only; the key above
			// never includes the code, so rows are grouped without it.
			row[6] = ("".equals(productCode)) ? " " : productCode;
			row[7] = prodBox;
			
			sumMap.put(key, row);
		}
	}
}
