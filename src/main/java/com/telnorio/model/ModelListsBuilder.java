/*
 * Loads the master planning tables through a DataHandler, turns their rows into model objects, and
 * registers the resulting lists and maps with a ModelListsManager. buildModelLists is the entry
 * point. It reads the tables in a fixed order because most builders look up lists that earlier
 * steps stored in the manager, for example sites before locations, inventories before BOMs, and
 * BORs before capacity-rate overrides. allocateConfigs sets the default horizon and hands it to
 * the shared calendar builder; every later date-to-bucket conversion and calendar creation depends
 * on it. Many rows whose references are unknown are logged and skipped rather than stopping the
 * load.
 */
package com.telnorio.model;

import com.telnorio.data.DataHandler;
import com.telnorio.model.policy.AlternatePolicy;
import com.telnorio.model.policy.CostPolicy;
import com.telnorio.model.policy.FastPolicy;
import com.telnorio.model.policy.TimePhasedValue;
import com.telnorio.processor.PlannerHelper;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.Custom;
import com.telnorio.util.DefaultCustom;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.ModelMap;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.TimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no static state. Each instance is bound to one manager, and its defaultHorizon field has a
 * value only after allocateConfigs has processed a DEFAULT_HORIZON row.
 */
public final class ModelListsBuilder {
	/**
	 * Config names this builder acts on. allocateConfigs compares each row's name with the
	 * constant's toString(), so only a row named exactly DEFAULT_HORIZON has any effect.
	 */
	enum ConfigType {
		DEFAULT_HORIZON
	};

	/**
	 * The logger is looked up by package name, so classes that ask for the same name share this
	 * logger and its level. The isLoggable guards below skip building message strings when INFO is
	 * disabled.
	 */
	Logger logger = Logger.getLogger(ModelListsBuilder.class.getPackage().getName());
	
	/**
	 * Shared registry. Each builder reads earlier lists from it and stores its own result in it,
	 * so the registry is what carries the ordering dependency between steps.
	 */
	private ModelListsManager manager;
	/**
	 * Source of the raw tables. read returns one Object[] per row, and the builders below read its
	 * columns at fixed indexes.
	 */
	private DataHandler planMasterHandler;
	/**
	 * Shared factory for inventory and resource calendars. It receives the default horizon in
	 * allocateConfigs, which runs before any calendar in this class is created.
	 */
	private BucketCalendarBuilder calendarBuilder = new BucketCalendarBuilder();
	
	/**
	 * Set only by allocateConfigs. Holiday periods, item life, safety stock, stocks, WIPs, firm
	 * orders, capacities and resource-group calendars all dereference it, so those tables load
	 * correctly only after a matching config row.
	 */
	PlanHorizon defaultHorizon;

	public ModelListsBuilder(ModelListsManager manager, DataHandler planMasterHandler) {
		this.manager = manager;
		this.planMasterHandler = planMasterHandler;
	}

	/**
	 * Replaces the table source. The change takes effect on the next buildModelLists call, because
	 * every table is read inside that method.
	 */
	public void setDataHander(DataHandler planMasterHandler) {
		this.planMasterHandler = planMasterHandler;
	}

	/**
	 * Gives package code the same builder instance, carrying whatever horizon allocateConfigs gave
	 * it.
	 */
	BucketCalendarBuilder getCalendarBuilder() {
		return calendarBuilder;
	}
	
	/**
	 * Each step registers its list before the next step looks it up. Reordering the reads can
	 * therefore make a later lookup find no list or an empty one. Exceptions from the handler or a
	 * builder propagate, and lists registered before the failure are not removed here.
	 */
	public void buildModelLists() throws Exception {
		if (logger.isLoggable(Level.INFO))
			logger.info("Build master planning data model lists.");
		
		// ============================================================
		// Creates model lists that have no data.
		// ============================================================
		manager.setModelList(ModelListType.ACTIVITY_PLANNING, new ModelList<>());
		// ACTIVITY_PLANNED has to exist before the stock and WIP builders run, because both add
		// their activities to it.
		manager.setModelList(ModelListType.ACTIVITY_PLANNED, new ModelList<>());
		
		manager.setModelList(ModelListType.PRODUCTIONORDER_PLANNING, new ModelList<>());
		manager.setModelList(ModelListType.PRODUCTIONORDER_PLANNED, new ModelList<>());
		// This list has to exist before buildFirmProductionOrderModelList, which appends every
		// firm order to it.
		manager.setModelList(ModelListType.PRODUCTIONORDER_UNPLANNED, new ModelList<>());
		
		manager.setModelList(ModelListType.KPI, new ModelList<>());
		// The soft-pegging map starts empty. The hard-pegging map is built later from the firm
		// pegging table.
		manager.setModelMap(new ModelMap<>(ModelMapType.SOFT_PEGGING, "SalesOrderDetail<->New ProductionOrder"));
		
		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'PlanHorizons' table.");
		
		// planned header data
		List<Object[]> table = planMasterHandler.read("PLAN_HORIZONS");
		// Horizons are registered before the zones step, because that step looks each zone's
		// horizon up by id.
		ModelList<PlanHorizon> modelList = buildPlanHorizonModelList(table);
		manager.setModelList(ModelListType.PLAN_HORIZON, modelList);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'PlanZones' table.");

		// planned detail data
		List<Object[]> detailTable = planMasterHandler.read("PLAN_ZONES");
		// Zone rows are attached to the horizons just registered; see allocatePlanZones for the
		// grouping rule.
		allocatePlanZones(detailTable);
		
		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Configs' table.");

		List<Object[]> table1 = planMasterHandler.read("CONFIGS");
		// The configs have to come before holidays, items and everything else that needs
		// defaultHorizon or a horizon-aware calendar builder.
		allocateConfigs(table1);
		
		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Holidays' table.");

		// planned header data
		List<Object[]> table2 = planMasterHandler.read("HOLIDAYS");
		ModelList<Holiday> modelList1 = buildHolidayModelList(table2);
		manager.setModelList(ModelListType.HOLIDAY, modelList1);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'HolidayPeriods' table.");
		// planned detail data
		List<Object[]> detailTable1 = planMasterHandler.read("HOLIDAY_PERIODS");
		// Holiday periods read defaultHorizon, which allocateConfigs set just above.
		allocateHolidayPeriod(detailTable1);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Sites' table.");

		// planned header data
		List<Object[]> table3 = planMasterHandler.read("SITES");
		// Sites, locations and stages load in this order because each row names its parent from
		// the list registered just before it.
		ModelList<Site> modelList2 = buildSiteModelList(table3);
		manager.setModelList(ModelListType.SITE, modelList2);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Locations' table.");

		// planned header data
		List<Object[]> table4 = planMasterHandler.read("LOCATIONS");
		ModelList<Location> modelList3 = buildLocationModelList(table4);
		manager.setModelList(ModelListType.LOCATION, modelList3);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Stages' table.");

		// planned header data
		List<Object[]> table5 = planMasterHandler.read("STAGES");
		ModelList<Stage> modelList4 = buildStageModelList(table5);
		manager.setModelList(ModelListType.STAGE, modelList4);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'TimePhasedValues' table.");

		// planned header data
		List<Object[]> table6 = planMasterHandler.read("TIME_PHASED_VALUES");
		// Time-phased values are registered here so that BOR rows can later reference one as an
		// efficiency profile.
		ModelList<TimePhasedValue> modelList5 = buildTimePhasedValueModelList(table6);
		manager.setModelList(ModelListType.TIME_PHASED_VALUE, modelList5);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'TimePhasedValueDetails' table.");
		// planned detail data
		List<Object[]> detailTable2 = planMasterHandler.read("TIME_PHASED_VALUE_DETAILS");
		// Detail periods are attached to the time-phased values by id.
		allocateTimePhasedValueDetails(detailTable2);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'CustomerGroups' table.");
		
		// planned header data
		List<Object[]> table7 = planMasterHandler.read("CUSTOMER_GROUPS");
		// Customer groups go first, because each customer row needs its group.
		ModelList<CustomerGroup> modelList6 = buildCustomerGroupModelList(table7);
		manager.setModelList(ModelListType.CUSTOMER_GROUP, modelList6);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Customers' table.");

		// planned header data
		List<Object[]> table8 = planMasterHandler.read("CUSTOMERS");
		ModelList<Customer> modelList7 = buildCustomerModelList(table8);
		manager.setModelList(ModelListType.CUSTOMER, modelList7);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'ItemGroups' table.");
		
		// planned header data
		List<Object[]> groupTable = planMasterHandler.read("ITEM_GROUPS");
		// Item groups go first, because buildItemModelList adds each item to its group.
		ModelList<ItemGroup> groupList = buildItemGroupModelList(groupTable);
		manager.setModelList(ModelListType.ITEM_GROUP, groupList);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Items' table.");

		// planned header data
		List<Object[]> itemTable = planMasterHandler.read("ITEMS");
		// The builder returns three lists. Index 0 holds every item, index 1 only products and
		// index 2 only materials, and they are registered under ITEM, PRODUCT and MATERIAL in that
		// order.
		ModelList<?>[] modelList8 = buildItemModelList(itemTable);
		manager.setModelList(ModelListType.ITEM, modelList8[0]);
		manager.setModelList(ModelListType.PRODUCT, modelList8[1]);
		manager.setModelList(ModelListType.MATERIAL, modelList8[2]);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'SalesProducts' table.");

		// planned header data
		List<Object[]> table9 = planMasterHandler.read("SALES_PRODUCTS");
		// Sales products wrap products, so this step needs the PRODUCT list registered above.
		ModelList<SalesProduct> modelList9 = buildSalesProductModelList(table9);
		manager.setModelList(ModelListType.SALES_PRODUCT, modelList9);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'SalesOrgs' table.");

		// planned header data
		List<Object[]> table10 = planMasterHandler.read("SALES_ORGS");
		// Sales orgs are built before sales orders, which optionally link to one.
		ModelList<SalesOrg> modelList10 = buildSalesOrgModelList(table10);
		manager.setModelList(ModelListType.SALES_ORG, modelList10);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'SalesOrders' table.");

		// planned header data
		List<Object[]> table11 = planMasterHandler.read("SALESORDERS");
		// Sales orders need the customer and sales-org lists.
		ModelList<SalesOrder> modelList11 = buildSalesOrderModelList(table11);
		manager.setModelList(ModelListType.SALESORDER, modelList11);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'SalesOrderDetails' table.");
		// planned detail data
		List<Object[]> detailTable3 = planMasterHandler.read("SALESORDER_DETAILS");
		// Order lines need both the sales orders and the sales products.
		ModelList<SalesOrderDetail> detailModelList = buildSalesOrderDetailModelList(detailTable3);
		manager.setModelList(ModelListType.SALESORDER_DETAIL, detailModelList);

		// ============================================================
		List<Object[]> table12 = planMasterHandler.read("ROUTES");
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Routes' table.");
		
		// planned header data
		ModelList<Route> modelList12 = buildRouteModelList(table12);
		// Routes are needed later by BORs, BOMs, WIPs, policies and assignments.
		manager.setModelList(ModelListType.ROUTE, modelList12);
		
		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'FirmProductionOrders' table.");

		// planned header data
		List<Object[]> table13 = planMasterHandler.read("FIRM_PRODUCTIONORDERS");
		// The firm orders are also appended to PRODUCTIONORDER_UNPLANNED inside the builder.
		ModelList<ProductionOrder> modelList13 = buildFirmProductionOrderModelList(table13);
		manager.setModelList(ModelListType.PRODUCTIONORDER_CONFIRMED, modelList13);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'FirmProductionOrderPegging' table");
		
		List<Object[]> table14 = planMasterHandler.read("FIRM_PRODUCTIONORDER_PEGGING");
		// The hard-pegging map needs the confirmed orders, sales orders and sales products
		// registered above.
		ModelMap<SalesOrderDetail, ProductionOrder> modelMap = buildSalesOrderProductionOrderModelMap(table14);
		manager.setModelMap(modelMap);
		
		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Inventories' table.");
		List<Object[]> inventoryTable = planMasterHandler.read("INVENTORIES");
		ModelList<Inventory> inventoryModelList = buildInventoryModelList(inventoryTable);
		// Inventories need items and stages. Each one gets a calendar from the horizon-aware
		// builder.
		manager.setModelList(ModelListType.INVENTORY, inventoryModelList);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'InventorySafetyStocks' table.");
		List<Object[]> safetyStockTable = planMasterHandler.read("INVENTORY_SAFETYSTOCKS");
		// Safety stock is applied per time bucket to the inventories just registered.
		allocateSafetyStock(safetyStockTable);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'ResourceGroups' table.");
		// planned header data
		List<Object[]> resourceGroupTable = planMasterHandler.read("RESOURCE_GROUPS");
		ModelList<ResourceGroup> resourceGroupModelList = 
				buildResourceGroupModelList(resourceGroupTable);
		// Resource groups go before their calendars and before resources, which may join a group.
		manager.setModelList(ModelListType.RESOURCE_GROUP, resourceGroupModelList);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'ResourceGroupCalendars' table.");
		// planned detail data
		List<Object[]> calendarTable = planMasterHandler.read("RESOURCE_GROUP_CALENDARS");
		// Calendar rows are converted to bucket ranges of the default horizon.
		allocateResourceGroupCalendarModelList(calendarTable);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Resources' table.");

		// planned header data
		List<Object[]> resourceTable = planMasterHandler.read("RESOURCES");
		ModelList<DefaultResource> resourceModelList = buildResourceModelList(resourceTable);
		// Resources need stages, holidays and resource groups.
		manager.setModelList(ModelListType.RESOURCE, resourceModelList);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'ResourceCapacities' table.");

		// planned detail data
		List<Object[]> capacityTable = planMasterHandler.read("RESOURCE_CAPACITIES");
		// Capacity rows overwrite bucket values in the calendars the resources were just built
		// with.
		allocateResourceCapacities(capacityTable);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'JobChangeTimes' table.");

		// planned detail data
		List<Object[]> jctTable = planMasterHandler.read("JOB_CHANGE_TIMES");
		// Job change times attach to existing resources only.
		allocateJCT(jctTable);
		
		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'SimultaneousResources' table.");

		// planned header data
		List<Object[]> table15 = planMasterHandler.read("SIMULTANEOUS_RESOURCES");
		ModelList<SimultaneousResource> modelList14 = buildSimultaneousResourceModelList(table15);
		// Simultaneous sets group plain resources, so they follow the resource list.
		manager.setModelList(ModelListType.SIMULTANEOUS_RESOURCE, modelList14);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'BillOfResources' table.");

		// planned header data
		List<Object[]> borTable = planMasterHandler.read("BORS");
		// BORs resolve resources, simultaneous sets and time-phased values registered above.
		// Capacity-rate overrides and alternate-resource policies then refer back to the BORs.
		ModelList<BOR> borModelList = buildBORModelList(borTable);
		manager.setModelList(ModelListType.BOR, borModelList);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'CapacityRates' table.");
		
		// planned detail data
		List<Object[]> capaRateTable = planMasterHandler.read("CAPACITY_RATES");
		allocateCapacityRateOverride(capaRateTable);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'AlternateResourcePolicies' table.");

		// planned header data
		List<Object[]> policyTable = planMasterHandler.read("ALTERNATE_RESOURCE_POLICIES");
		// Policies are attached to routes first, and the detail rows then fill in their
		// alternates.
		allocateAlternateResourcePolicy(policyTable);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'AlternateResourcePolicyDetails' table.");
		// planned detail data
		List<Object[]> detailTable4 = planMasterHandler.read("ALTERNATE_RESOURCE_POLICY_DETAILS");
		allocateAlternateResourcePolicyDetail(detailTable4);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'BillOfMaterials' table.");

		// planned header, detail data
		List<Object[]> table16 = planMasterHandler.read("BOMS");
		// BOM rows link routes and inventories, so both lists have to be complete.
		ModelList<BOM> modelList15 = buildBOMModelList(table16);
		manager.setModelList(ModelListType.BOM, modelList15);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'AlternateRoutePolicies' table.");

		// planned header data
		List<Object[]> policyTable1 = planMasterHandler.read("ALTERNATE_ROUTE_POLICIES");
		// Alternate-route policies come after the BOM links have been added.
		allocateAlternateRoutePolicy(policyTable1);

		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'AlternateRoutePolicyDetails' table.");
		// planned detail data
		List<Object[]> policyDetailTable = planMasterHandler.read("ALTERNATE_ROUTE_POLICY_DETAILS");
		allocateAlternateRoutePolicyDetail(policyDetailTable);
		
		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'WorkInProcesses' table.");
		
		// planned header data
		List<Object[]> table17 = planMasterHandler.read("WIPS");
		ModelList<RouteActivity> modelList16 = buildWIPModelList(table17);
		// WIPs need routes with BORs and the resource lists.
		manager.setModelList(ModelListType.WIP, modelList16);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'Stocks' table.");

		// planned detail data
		List<Object[]> stockTable = planMasterHandler.read("STOCKS");
		ModelList<InventoryActivity> stockModelList = buildStockModelList(stockTable);
		// Stocks need inventories and the ACTIVITY_PLANNED list created empty at the top.
		manager.setModelList(ModelListType.STOCK, stockModelList);

		// ============================================================
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'AssignmentRoutes' table.");

		// planned detail data
		List<Object[]> dataTable = planMasterHandler.read("ASSIGNMENT_ROUTES");
		// Route assignments refer to confirmed production orders.
		allocateAssignmentRoutes(dataTable);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'AssignmentResources' table.");

		// planned detail data
		List<Object[]> dataTable1 = planMasterHandler.read("ASSIGNMENT_RESOURCES");
		// Resource assignments refer to existing sales-order lines, found by order, product and
		// due date.
		allocateAssignmentResources(dataTable1);
		
		if (logger.isLoggable(Level.INFO))
			logger.info("Reading... 'AlternateMaterials' table.");

		List<Object[]> dataTable2 = planMasterHandler.read("ALTERNATE_MATERIALS");
		ModelList<AlternateMaterialGroup> alternateMaterialsModelList = buildAlternateMaterialsModelList(dataTable2);
		// Alternate-material groups need the inventory list.
		manager.setModelList(ModelListType.ALTERNATE_MATERIAL, alternateMaterialsModelList);

		// ============================================================
		ModelList<Problem> modelList17 = buildProblemModelList();
		// Problem entries come from the ProblemType enum, not from any table.
		manager.setModelList(ModelListType.PROBLEM, modelList17);
		
		// ============================================================
		if (logger.isLoggable(Level.INFO)) {
			// Used heap is total minus free bytes, and integer division by 1,000,000 truncates it.
			// For example, 262,144,000 bytes is logged as 262M. The plan level is then set to
			// PRE_PLANNING_READY.
			long useMemory = Runtime.getRuntime().totalMemory()
					- Runtime.getRuntime().freeMemory();
			logger.info("Data loaded: Used " + (useMemory / 1000000) + "M memory.");
		}
		
		// ============================================================
		manager.setPlanLevel(PlanLevel.PRE_PLANNING_READY);
	}
	
	// Planning Horizon
	ModelList<PlanHorizon> buildPlanHorizonModelList(List<Object[]> table) {
		// Reads columns id, start, end and description, and treats any columns from index 4 on as
		// custom fields. Each row becomes one horizon whose period runs from start to end.
		ModelList<PlanHorizon> modelList = new ModelList<>(table.size());
		
		for(Object[] oneRow: table) {
			String id = (String) oneRow[0];
			TimeStamp start = (TimeStamp) oneRow[1];
			TimeStamp end = (TimeStamp) oneRow[2];
			String description = (String) oneRow[3];
			
			PlanHorizon model = new PlanHorizon(id, new Period(start, end), description);
			
			// custom field
			checkCustomField(4, oneRow, model);
			
			// add to model list
			modelList.addModel(model);
		}

		return modelList;
	}

	/**
	 * Groups zone rows by horizon id and passes each group to its horizon through setPlanZones. A
	 * group is flushed when the id changes, so rows of one horizon have to be contiguous. Trace
	 * for ids A, A, B: rows 0 and 1 buffer A. Row 2 is the last row and names a new horizon, so A
	 * is flushed with two rows, then B's row is buffered and flushed alone. For ids A, B, B, row 1
	 * flushes A and the last row flushes B with two rows.
	 */
	void allocatePlanZones(List<Object[]> table) {
		if (table.isEmpty())
			return;

		ModelList<PlanHorizon> planHorizonModels = 
				(ModelList<PlanHorizon>) manager.getModelList(ModelListType.PLAN_HORIZON);
		// Three parallel buffers, each holding one entry per buffered row: the zone start, its
		// duration in milliseconds and its display format.
		List<TimeStamp> timeStamps = new ArrayList<>();
		List<Long> durationList = new ArrayList<>();
		List<DateFormat> dateFormats = new ArrayList<>();
		PlanHorizon previousHorizon = null;
		TimeStamp previousEnd = null;
		
		for (int index = 0; index < table.size(); index++) {
			Object[] oneRow = table.get(index);
			
			String horizonId = (String) oneRow[0];
			TimeStamp start = (TimeStamp) oneRow[1];
			int durationUnit =((Number) oneRow[2]).intValue();
			String durationUOM = (String) oneRow[3];
			String dateFormatSrt = (String) oneRow[4];
			
			// Extra columns are not stored. Only columns 0 to 4 are read.
			if(oneRow.length > 5)
				logger.warning("Does not support cutom field!");

			// The duration is the count times the unit's length in milliseconds, and an empty unit
			// means MINUTE. The int count is widened to long before the multiplication, so large
			// counts do not overflow int.
			long duration = durationUnit * TimeUtil.getTimeUnitInMillis(
							durationUOM.equals("")?"MINUTE":durationUOM);

			if (previousEnd == null || previousEnd.equals(start) == true){
				// A row naming an unknown horizon is logged and dropped. It leaves the buffers and
				// previousHorizon untouched, so the group it interrupted continues with the next
				// row.
				if (planHorizonModels.hasModel(horizonId) == false) {
					logger.severe("'" + horizonId + "' horizon is not found!");
					continue;	
				}
				
				DateFormat dateFormat = null;
				
				// SimpleDateFormat throws IllegalArgumentException for an invalid pattern. The
				// zone then falls back to TimeStamp's date-only format.
				try {
					dateFormat = new SimpleDateFormat(dateFormatSrt);
				} catch (IllegalArgumentException ie) {
					dateFormat = TimeStamp.FORMAT_NO_TIME_DATE;
				}
				
				PlanHorizon horizon = planHorizonModels.getModel(horizonId);
				PlanHorizon horizonToSet = null;
				
				// On the last row, the row is buffered before its own horizon is flushed, because
				// no later row will trigger that flush.
				if (index == table.size()-1) {
					// A last row of a new horizon first flushes the previous horizon's rows.
					if (previousHorizon != null && previousHorizon != horizon)
						setPlanZones(previousHorizon, timeStamps, durationList, dateFormats);
					timeStamps.add(start);
					durationList.add(duration);
					dateFormats.add(dateFormat);					
					horizonToSet = horizon;
				} else {
					// On any other row, a change of horizon flushes the group buffered for the
					// previous horizon. Row 0 never flushes, because nothing has been buffered
					// yet.
					if (index != 0 && previousHorizon != horizon) {
						horizonToSet = previousHorizon;
					}
				}
				
				if (horizonToSet != null) {
					setPlanZones(horizonToSet, timeStamps, durationList, dateFormats);
				}
				
				// The current row is buffered after any flush, so it becomes the first entry of
				// the next group.
				timeStamps.add(start);
				durationList.add(duration);
				dateFormats.add(dateFormat);
				
				previousHorizon = horizon;
			} else {
				logger.severe("Please, check the integrity of plan zones!");
				continue;
			}
		}
		
		// Any horizon that isPlanZonesSet reports as unset gets setZoneInfo(null) explicitly,
		// including horizons that had no zone rows at all.
		for (PlanHorizon horizon : planHorizonModels.getModels())
			if (horizon.isPlanZonesSet() == false)
				horizon.setZoneInfo(null);
	}
	
	/**
	 * Only columns 2 (name) and 3 (value) are read. Each matching row overwrites the field, the
	 * builder's horizon and the manager's default, so with duplicate DEFAULT_HORIZON rows the last
	 * one wins.
	 */
	void allocateConfigs(List<Object[]> table) {
		for(Object[] oneRow: table) {
			String name = (String) oneRow[2];
			String value = (String) oneRow[3];

			if(oneRow.length > 4)
				logger.warning("Does not support cutom field!");

			if (name.equals(ConfigType.DEFAULT_HORIZON.toString())) {
				ModelList<?> planHorizonModels = manager.getModelList(ModelListType.PLAN_HORIZON);
				defaultHorizon = (PlanHorizon) planHorizonModels.getModel(value);
				calendarBuilder.setHorizon(defaultHorizon);
				manager.setDefaultHorizon(defaultHorizon);
				// The empty-resource singleton receives a calendar with both capacity arguments at
				// Double.MAX_VALUE. BORs whose resource id is unknown fall back to this singleton
				// in buildBORModelList.
				BucketCalendar calendar = calendarBuilder.createBucketCalendar(Double.MAX_VALUE, Double.MAX_VALUE);
				EmptyResource.getInstance().setPlannedCalendr(calendar);
			}
		}
	}
	
	// Holiday
	ModelList<Holiday> buildHolidayModelList(List<Object[]> table) {
		// Reads columns id and description, and stores columns from index 2 on as custom fields.
		ModelList<Holiday> modelList = new ModelList<>(table.size());
		
		for(Object[] oneRow: table) {
			String holidayId = (String) oneRow[0];
			String description = (String) oneRow[1];
			
			Holiday holiday = new Holiday(holidayId, description);
			
			// custom field
			checkCustomField(2, oneRow, holiday);
			
			// add this holiday to model list
			modelList.addModel(holiday);
		}

		return modelList;
	}
	
	/**
	 * The empty-table return comes before defaultHorizon is read, so a holidays load without
	 * periods does not need a horizon. Each row passes its start, end and cycle type, together
	 * with the default horizon's start and end, to addCyclePeriod. Rows for unknown holidays are
	 * logged and skipped.
	 */
	void allocateHolidayPeriod(List<Object[]> table) {
		if(table.isEmpty())
			return;
		
		ModelList<Holiday> holidayModels = (ModelList<Holiday>) manager.getModelList(ModelListType.HOLIDAY);
		
		TimeStamp horizonStart = defaultHorizon.getStart();
		TimeStamp horizonEnd = defaultHorizon.getEnd();

		for (Object[] oneRow : table) {
			String holidayId = (String) oneRow[0];
			TimeStamp start = (TimeStamp) oneRow[1];
			TimeStamp end = (TimeStamp) oneRow[2];
			String cycleType = (String) oneRow[3];

			if(oneRow.length > 5)
				logger.warning("Does not support cutom field!");
			
			if (holidayModels.hasModel(holidayId)) {
				Holiday holiday = holidayModels.getModel(holidayId);
				holiday.addCyclePeriod(start, end, horizonStart, horizonEnd, cycleType);
			} else
				logger.severe("'" + holidayId + "' holiday is not found!");
		}
	}

	// hierarchy model data : Site
	ModelList<Site> buildSiteModelList(List<Object[]> table) {
		// Sites have no parent. Columns from index 2 on are custom fields.
		ModelList<Site> modelList = new ModelList<>(table.size());
		
		for(Object[] oneRow: table) {
			String siteId = (String) oneRow[0];
			String description = (String) oneRow[1];
			Site site = new Site(siteId, description);
			
			// custom field
			checkCustomField(2, oneRow, site);
			
			modelList.addModel(site);
		}
		// Shrinks the list's storage to the number of sites actually added.
		modelList.trimToSize();
		
		return modelList;
	}

	// hierarchy model data
	ModelList<Location> buildLocationModelList(List<Object[]> table) {
		// Each location has to name a site registered earlier. An unknown site drops the location,
		// and stages that point at that location then fail their own lookup.
		ModelList<Site> siteModels = (ModelList<Site>) manager.getModelList(ModelListType.SITE);
		ModelList<Location> modelList = new ModelList<>(table.size());

		for(Object[] oneRow: table) {
			String locationId = (String) oneRow[0];
			String siteId = (String) oneRow[1];
			String description = (String) oneRow[2];

			if (siteModels.hasModel(siteId)) {
				Site site = siteModels.getModel(siteId);
				Location location = new Location(locationId, site, description);
				
				// custom field
				checkCustomField(3, oneRow, location);
				
				modelList.addModel(location);
			} else
				logger.severe("'" + siteId + "' site is not found!");
		}
		
		return modelList;
	}
	
	// hierarchy model data
	ModelList<Stage> buildStageModelList(List<Object[]> table) {
		// Stages follow the same rule one level down: the location id in column 1 has to resolve,
		// or the row is logged and skipped.
		ModelList<Location> locationModels = (ModelList<Location>) manager.getModelList(ModelListType.LOCATION);
		ModelList<Stage> modelList = new ModelList<>(table.size());

		for(Object[] oneRow: table) {
			String stageId = (String) oneRow[0];
			String locationId = (String) oneRow[1];
			String description = (String) oneRow[2];

			if (locationModels.hasModel(locationId)) {
				Location location = locationModels.getModel(locationId);
				Stage stage = new Stage(stageId, location, description);
				
				// custom field
				checkCustomField(3, oneRow, stage);
				
				modelList.addModel(stage);
			} else
				logger.severe("'" + locationId + "' location is not found!");
		}
		
		return modelList;
	}
	
	// time-phased value : general data
	ModelList<TimePhasedValue> buildTimePhasedValueModelList(List<Object[]> table) {
		// Columns are id, base value and type. createValue picks the concrete value class from the
		// type string, and extra columns only trigger a warning.
		ModelList<TimePhasedValue> modelList = new ModelList<>();

		for(Object[] oneRow: table) {
			String id = (String) oneRow[0];
			double baseValue =((Number) oneRow[1]).doubleValue();
			String type = (String) oneRow[2];

			if(oneRow.length > 3)
				logger.warning("Does not support custom field!");

			TimePhasedValue value = TimePhasedValue.createValue(type, id);
			value.setBaseValue(baseValue);
			
			modelList.addModel(value);
		}
		
		return modelList;
	}
	
	/**
	 * Groups detail rows by contiguous id. For example, rows E1, E1, E2 give E1 two periods and
	 * values and give E2 one. When the id changes, the buffered rows are passed to init of the
	 * previous id's value. Rows for an unknown id are logged and their buffer is discarded, so
	 * they never leak into the next group.
	 */
	void allocateTimePhasedValueDetails(List<Object[]> table) {
		if (table.isEmpty())
			return;
		
		ModelList<TimePhasedValue> modelList = 
				(ModelList<TimePhasedValue>) manager.getModelList(ModelListType.TIME_PHASED_VALUE);
		String previousId = null;
		
		List<Period> periods = new ArrayList<>();
		List<Double> values = new ArrayList<>();

		for (Object[] oneRow : table) {
			String currentId = (String) oneRow[0];
			TimeStamp start = (TimeStamp) oneRow[1];
			TimeStamp end = (TimeStamp) oneRow[2];
			double value =((Number) oneRow[3]).doubleValue();

			if (oneRow.length > 4)
				logger.warning("Does not support custom field!");

			if (previousId != null && previousId.equals(currentId) == false) {
				if (modelList.hasModel(previousId)) {
					TimePhasedValue timePhasedValue = modelList.getModel(previousId);

					Period[] periodArray = periods.toArray(new Period[0]);
					Double[] valueArray = values.toArray(new Double[0]);
					timePhasedValue.init(periodArray, valueArray);

					periods.clear();
					values.clear();
				} else {
					logger.severe("'" + previousId + "' time-phased value is not found!");
					periods.clear();
					values.clear();
				}
			}
			
			periods.add(new Period(start, end));
			values.add(new Double(value));
			
			previousId = currentId;
		}

		// The last group has no following row to trigger its flush, so it is handed over here
		// after the loop.
		if (previousId != null) {
			if (modelList.hasModel(previousId)) {
				TimePhasedValue timePhasedValue = modelList.getModel(previousId);

				Period[] periodArray = periods.toArray(new Period[0]);
				Double[] valueArray = values.toArray(new Double[0]);
				timePhasedValue.init(periodArray, valueArray);
			} else {
				logger.severe("'" + previousId + "' time-phased value is not found!");
			}
		}
	}
	
	// customer : general data
	ModelList<CustomerGroup> buildCustomerGroupModelList(List<Object[]> table) {
		// Reads columns id, priority and description, then sorts the finished list. Custom fields
		// start at index 3.
		ModelList<CustomerGroup> modelList = new ModelList<>(table.size());
		
		for(Object[] oneRow: table) {
			String groupId = (String) oneRow[0];
			int priority =((Number) oneRow[1]).intValue();
			String description = (String) oneRow[2];
			
			CustomerGroup customerGroup = new CustomerGroup(groupId, priority, description);
			
			// custom field
			checkCustomField(3, oneRow, customerGroup);
			
			modelList.addModel(customerGroup);
		}
		modelList.sort();
		
		return modelList;
	}

	// customer : general data
	ModelList<Customer> buildCustomerModelList(List<Object[]> table) {
		// A customer whose group id is not registered is logged and left out. The resulting list
		// is sorted like the groups.
		ModelList<CustomerGroup> groupModels = (ModelList<CustomerGroup>) manager.getModelList(ModelListType.CUSTOMER_GROUP);
		ModelList<Customer> modelList = new ModelList<>(table.size());
		
		for(Object[] oneRow: table) {
			String customerId = (String) oneRow[0];
			String groupId = (String) oneRow[1];
			int priority = ((Number) oneRow[2]).intValue();
			String description = (String) oneRow[3];

			if (groupModels.hasModel(groupId)) {
				CustomerGroup group = groupModels.getModel(groupId);
				Customer customer = new Customer(customerId, group, priority, description);
				
				// custom field
				checkCustomField(4, oneRow, customer);
				
				modelList.addModel(customer);
			} else
				logger.severe("'" + groupId + "' customer group is not found!");
		}
		modelList.sort();
		
		return modelList;
	}
	
	// items : general data
	ModelList<ItemGroup> buildItemGroupModelList(List<Object[]> table) {
		// Reads id and description from columns 0 and 1, and passes index 3 as the start of the
		// custom fields.
		ModelList<ItemGroup> modelList = new ModelList<>(table.size());
		
		for(Object[] oneRow: table) {
			String groupId = (String) oneRow[0];
			String description = (String) oneRow[1];

			ItemGroup group = new ItemGroup(groupId, description);

			// custom field
			checkCustomField(3, oneRow, group);
			
			modelList.addModel(group);
		}
		
		// sort itemGroupList
		modelList.sort();

		return modelList;
	}
	
	// items : general data
	@SuppressWarnings("rawtypes")
	ModelList<?>[] buildItemModelList(List<Object[]> table) {
		ModelList[] modelList = new ModelList[3];
		modelList[0] = new ModelList<Item>(table.size());
		modelList[1] = new ModelList<Product>();
		modelList[2] = new ModelList<Material>();

		ModelList<ItemGroup> groupModels = (ModelList<ItemGroup>) manager.getModelList(ModelListType.ITEM_GROUP);
		
		for(Object[] oneRow: table) {
			String itemId = (String) oneRow[0];
			String itemName = (String) oneRow[1];
			String itemGroupId = (String) oneRow[2];
			String itemType = (String) oneRow[3];

			double price = ((Number)oneRow[4]).doubleValue();
			int priority = ((Number)oneRow[5]).intValue();
			double weight = ((Number)oneRow[6]).doubleValue();
			double volumeUnit = ((Number)oneRow[7]).doubleValue();
			double orderSize = ((Number)oneRow[8]).doubleValue();
			// The column has to hold a Boolean. Unboxing a null value here would throw a
			// NullPointerException.
			boolean packageProcess = (Boolean) oneRow[9];
			
			TimeStamp sol = (TimeStamp) oneRow[10];
			TimeStamp eol = (TimeStamp) oneRow[11];
			int mergeRange = ((Number) oneRow[12]).intValue();
			
			// Column 13 is converted with toString rather than cast, and custom fields begin at
			// index 14.
			String description = oneRow[13].toString();

			Item item = null;
			
			ItemType type = ItemType.getInstance(itemType);
			if (type == ItemType.PRODUCT) {
				item = new Product(itemId, itemName, price, weight, description);
				modelList[1].addModel(item);
				
				Product product = (Product) item;
				product.setPriority(priority);
				product.setPlannedOrderQty(orderSize);
				product.setPackageProcess(packageProcess);
				// merge range is given in days
				product.setMergeRange(mergeRange * 86400000L);
				product.setVolumeUnit(volumeUnit);
				
				//sol, eol
				int solIdx = -1;
				// sol and eol equal to DEFAULT_DATE mean unset. An unset bound becomes null with
				// bucket index -1.
				if(TimeStamp.DEFAULT_DATE.equals(sol)) {
					sol = null;
				} else {
					// A set start-of-life date is stored together with the index of the
					// default-horizon bucket that contains it. Product.setLife receives both the
					// date and the index.
					solIdx = defaultHorizon.getTimeBucket(sol).getIndex();
				}

				int eolIdx = -1;
				if(TimeStamp.DEFAULT_DATE.equals(eol)) {
					eol = null;
				} else {
					eolIdx = defaultHorizon.getTimeBucket(eol).getIndex();
				}
				product.setLife(solIdx, eolIdx, sol, eol);
			} else if (type == ItemType.MATERIAL) {
				item = new Material(itemId, itemName, price, weight, description);
				modelList[2].addModel(item);
			} else
				item = new Item(itemId, itemName, price, weight, description);

			// obj group
			if (groupModels.hasModel(itemGroupId)) {
				ItemGroup group = groupModels.getModel(itemGroupId);
				group.addItem(item);
			}
			
			// custom field
			checkCustomField(14, oneRow, item);
			
			modelList[0].addModel(item);
		}
		modelList[0].sort();
		modelList[1].sort();
		modelList[2].sort();
		
		return modelList;
	}
	
	// sales product
	ModelList<SalesProduct> buildSalesProductModelList(List<Object[]> table) {
		// Column 1 has to name a product registered in the PRODUCT list, not just any item.
		// Otherwise the row is logged and skipped.
		ModelList<SalesProduct> modelList = new ModelList<SalesProduct>(table.size());
		ModelList<Product> ppModels = (ModelList<Product>) manager.getModelList(ModelListType.PRODUCT);
		
		for(Object[] oneRow: table) {
			String ssId = (String) oneRow[0];
			String ppId = (String) oneRow[1];
			String description = (String) oneRow[2];
			
			if (ppModels.hasModel(ppId)) {
				Product pp = ppModels.getModel(ppId);
				SalesProduct ss = new SalesProduct(ssId, pp, description);

				// custom field
				checkCustomField(3, oneRow, ss);
				
				modelList.addModel(ss);
			} else
				logger.severe("'" + ppId + "' production-product is not found!");
		}
		modelList.sort();
		
		return modelList;
	}

	// sales org
	ModelList<SalesOrg> buildSalesOrgModelList(List<Object[]> table) {
		// Links superiors in two passes. The first pass creates every org and stores the superior
		// id as a string, and the second pass resolves those ids once all orgs exist. A superior
		// listed after its subordinate therefore still resolves, and an unknown superior id leaves
		// the link unset.
		ModelList<SalesOrg> modelList = new ModelList<SalesOrg>(table.size());

		for (Object[] oneRow : table) {
			String id = (String) oneRow[0];
			String srId = (String) oneRow[1];
			String category = (String) oneRow[2];
			String desc = (String) oneRow[3];

			SalesOrg org = new SalesOrg(id, category, desc);
			org.setSuperiorOrgId(srId);

			// custom field
			checkCustomField(4, oneRow, org);

			modelList.addModel(org);
		}
		
		for(SalesOrg sOrg : modelList.getModels())
			if(modelList.hasModel(sOrg.getSuperiorOrgId())) {
				SalesOrg superiorOrg = modelList.getModel(sOrg.getSuperiorOrgId());
				sOrg.setSuperiorOrg(superiorOrg);
			}

		return modelList;
	}
	
	// sales-order : general data
	ModelList<SalesOrder> buildSalesOrderModelList(List<Object[]> table) {
		// An order needs a registered customer. A sales org is optional, and an unknown org id
		// simply leaves it unset.
		ModelList<SalesOrder> modelList = new ModelList<SalesOrder>(table.size());
		ModelList<Customer> customerModelList = 
				(ModelList<Customer>) manager.getModelList(ModelListType.CUSTOMER);
		ModelList<SalesOrg> salesOrgModelList = 
				(ModelList<SalesOrg>) manager.getModelList(ModelListType.SALES_ORG);
		
		for(Object[] oneRow: table) {
			String id = (String) oneRow[0];
			String customerId = (String) oneRow[1];
			String salesOrgId = (String) oneRow[2];
			int priority = ((Number) oneRow[3]).intValue();
			String deliveryPolicyStr = (String) oneRow[4];
			String description = (String) oneRow[5];
			
			if (customerModelList.hasModel(customerId)) {
				Customer customer = customerModelList.getModel(customerId);
				DeliveryPolicyType deliveryPolicy = DeliveryPolicyType.getInstance(deliveryPolicyStr);
				
				SalesOrder salesOrder = new SalesOrder(id, customer, priority, deliveryPolicy, description);
				
				if (salesOrgModelList.hasModel(salesOrgId)) {
					salesOrder.setSalesOrg(salesOrgModelList.getModel(salesOrgId));
				}
				
				// custom field
				checkCustomField(6, oneRow, salesOrder);
				
				// add to model list
				modelList.addModel(salesOrder);
			} else
				logger.severe("'" + customerId + "' customer is not found!");
		}
		
		modelList.sort();
		
		return modelList;
	}
	
	// sales product : adding to sales-order
	ModelList<SalesOrderDetail> buildSalesOrderDetailModelList(List<Object[]> table) {
		// Each line needs both a registered sales order and a sales product, and a missing one
		// drops the line with a log entry. The columns are order id, product id, priority,
		// delivery policy, due time, due-time fence, quantity, efficiency and a planable flag;
		// custom fields start at index 9.
		ModelList<SalesOrder> salesOrderModelList =
				(ModelList<SalesOrder>) manager.getModelList(ModelListType.SALESORDER);
		ModelList<SalesProduct> spModelList = (ModelList<SalesProduct>) manager.getModelList(ModelListType.SALES_PRODUCT);
		ModelList<SalesOrderDetail> modelList = new ModelList<>(table.size());
		
		for (Object[] oneRow : table) {
			String salesOrderId = (String) oneRow[0];
			String spId = (String) oneRow[1];
			int priority = ((Number) oneRow[2]).intValue();
			String deliveryPolicyStr = (String) oneRow[3];
			TimeStamp dueTime = (TimeStamp) oneRow[4];
			TimeStamp dueTimeFence = (TimeStamp) oneRow[5];
			double qty =((Number) oneRow[6]).doubleValue();
			double efficiency =((Number) oneRow[7]).doubleValue();
			boolean planable = (Boolean) oneRow[8];

			if (salesOrderModelList.hasModel(salesOrderId) == false) {
				logger.severe("'" + salesOrderId + "' sales-order is not found!");
				continue;
			}

			if (spModelList.hasModel(spId) == false) {
				logger.severe("'" + spId + "' sales-product is not found!");
				continue;
			}

			SalesOrder salesOrder = salesOrderModelList.getModel(salesOrderId);
			SalesProduct sProduct = spModelList.getModel(spId);

			// A fence equal to TimeStamp.DEFAULT_DATE means no fence and is stored as null.
			if(dueTimeFence.equals(TimeStamp.DEFAULT_DATE))
				dueTimeFence = null;

			DeliveryPolicyType deliveryPolicy = salesOrder.getDeliveryPolicy();
			// An empty policy string makes the line inherit its order's delivery policy. Any other
			// string is resolved through DeliveryPolicyType.getInstance.
			if (!"".equals(deliveryPolicyStr))
				deliveryPolicy = DeliveryPolicyType.getInstance(deliveryPolicyStr);
			
			SalesOrderDetail order = 
					new SalesOrderDetail(salesOrder, sProduct, priority, deliveryPolicy, 
							dueTime, dueTimeFence, qty);
			order.setEfficiency(efficiency);
			order.setPlanable(planable);
			
			// custom field
			checkCustomField(9, oneRow, order);

			modelList.addModel(order);
		}
		
		return modelList;
	}

	// routes
	ModelList<Route> buildRouteModelList(List<Object[]> table) {
		ModelList<Route> routeModels = new ModelList<>(table.size());
		
		for(Object[] oneRow: table) {
			String routeId = (String) oneRow[0];
			double yield =((Number) oneRow[1]).doubleValue();
			String batchCode = (String) oneRow[2];
			double cost =((Number) oneRow[3]).doubleValue();
			String description = (String) oneRow[4];

			// A yield that is not positive is logged and replaced by 1, so the route is still
			// created.
			if(NumberUtil.isPositive(yield) == false) {
				logger.severe(routeId + ": routing yield is zero!");
				yield = 1;
			}

			Route route = new Route(routeId, yield, batchCode, cost, description);
			
			// custom field
			checkCustomField(5, oneRow, route);
			
			routeModels.addModel(route);
		}

		return routeModels;
	}
	
	// firm production orders : general data
	ModelList<ProductionOrder> buildFirmProductionOrderModelList(List<Object[]> table) {
		// Each firm order needs an item registered as a product. Its second time bound is the end
		// of the default horizon, and the order is marked confirmed. Column 5 is not read, and
		// only columns beyond index 5 trigger the warning.
		ModelList<ProductionOrder> firmPOList = new ModelList<>(table.size());
		ModelList<ProductionOrder> unplannedPOList = 
				(ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		ModelList<Product> productList = 
				(ModelList<Product>) manager.getModelList(ModelListType.PRODUCT);
		
		for(Object[] oneRow: table) {
			String id = (String) oneRow[0];
			String itemId = (String) oneRow[1];
			int priority = ((Number) oneRow[2]).intValue();
			double qty = ((Number) oneRow[3]).doubleValue();
			TimeStamp dueDate = (TimeStamp) oneRow[4];
			
			Product product;
			
			if (productList.hasModel(itemId)) {
				product = productList.getModel(itemId);
			} else {
				logger.severe("'" + itemId + "' production-productc is not found!");
				continue;
			}
			
			if(oneRow.length > 6)
				logger.warning("Does not support custom field!");

			// The fourth argument is -1, which the pegging step treats as a customer priority that
			// is not yet set.
			ProductionOrder po = new ProductionOrder(id, product, priority, -1, dueDate,
					defaultHorizon.getEnd(), qty);
			po.setConfirmed(true);
			
			firmPOList.addModel(po);
		}

		firmPOList.getModels();
		// Firm orders are also added to the unplanned list, which buildModelLists created empty
		// before this step.
		unplannedPOList.addModels(firmPOList.getModels());
		
		return firmPOList;
	}
	
	// firm production-order pegging : general data
	ModelMap<SalesOrderDetail, ProductionOrder> buildSalesOrderProductionOrderModelMap(List<Object[]> table) {
		// The production order, sales order and sales product have to be registered, or the row is
		// logged and skipped. The line is then found on the sales order by product and due date,
		// and cross-referenced with the order in a HARD_PEGGING map.
		ModelMap<SalesOrderDetail, ProductionOrder> hardPeggingModelMap = 
				new ModelMap<>(ModelMapType.HARD_PEGGING, "SalesOrderDetail<->Firm ProductionOrder");
		
		ModelList<?> soModelList = manager.getModelList(ModelListType.SALESORDER);
		ModelList<?> poModelList = manager.getModelList(ModelListType.PRODUCTIONORDER_CONFIRMED);
		ModelList<?> spModelList = manager.getModelList(ModelListType.SALES_PRODUCT);
		
		for(Object[] oneRow: table) {
			String poId = (String) oneRow[0];
			String soId = (String) oneRow[1];
			String spId = (String) oneRow[2];
			TimeStamp duedate = (TimeStamp) oneRow[3];
			
			if (poModelList.hasModel(poId) == false) {
				logger.severe("'" + poId + "' production-order is not found!");
				continue;
			}

			if (soModelList.hasModel(soId) == false) {
				logger.severe("'" + soId + "' sales-order is not found!");
				continue;
			}

			if (spModelList.hasModel(spId) == false) {
				logger.severe("'" + spId + "' sales-product is not found!");
				continue;
			}

			if(oneRow.length >4)
				logger.warning("Does not support custom field!");

			ProductionOrder po = (ProductionOrder) poModelList.getModel(poId);
			SalesOrder so = (SalesOrder) soModelList.getModel(soId);
			SalesProduct sp = (SalesProduct) spModelList.getModel(spId);

			// make pegging
			SalesOrderDetail soDetail = so.getOrder(sp, duedate);

			// setting customer priority (-1 means not yet specified)
			int poCustomerPriority = po.getCustomerPriority();
			int soCustomerPriority = so.getCustomer().getPriority();

			// The order keeps the highest customer priority among its pegged sales orders.
			// Example: the first pegging row raises -1 to 5; a second row with priority 3 leaves
			// it at 5, because 5 < 3 is false.
			if (poCustomerPriority == -1
					|| poCustomerPriority < soCustomerPriority)
				po.setCustomerPriority(soCustomerPriority);
			
			hardPeggingModelMap.addCrossReference(soDetail, po);
		}
		
		return hardPeggingModelMap;
	}
	
	// inventories : general data
	ModelList<Inventory> buildInventoryModelList(List<Object[]> table) {
		// Items have to be registered. The stage is optional and left null when unknown. Columns
		// from index 9 on are custom fields.
		ModelList<Item> itemList = (ModelList<Item>) manager.getModelList(ModelListType.ITEM);
		ModelList<Stage> stageList = (ModelList<Stage>) manager.getModelList(ModelListType.STAGE);
		ModelList<Inventory> modelList = new ModelList<>(table.size());
		Map<String, String> itemMoveMap = new HashMap<String, String>();

		for (Object[] oneRow : table) {
			String itemId = (String) oneRow[0];
			String destinationItemId = (String) oneRow[1];
			String stageId = (String) oneRow[2];

			double min =((Number) oneRow[3]).doubleValue();
			double max =((Number) oneRow[4]).doubleValue();
			boolean isSub = (Boolean) oneRow[5];
			String materialType = (String) oneRow[6];
			double cost =((Number) oneRow[7]).doubleValue();

			String description = (String) oneRow[8];

			Item item;
			if (itemList.hasModel(itemId)) {
				item = itemList.getModel(itemId);
			} else {
				logger.severe("'" + itemId + "' item is not found!");
				continue;
			}

			// An empty destination means none. If an item id appears in several rows, the last
			// destination wins because HashMap.put replaces the earlier entry.
			if ("".equals(destinationItemId) == false)
				itemMoveMap.put(itemId, destinationItemId);

			Stage stage = null;
			if (stageList.hasModel(stageId)) {
				stage = stageList.getModel(stageId);
			}
			
			// Each inventory gets its own in/out calendar from the shared builder, built on the
			// horizon set in allocateConfigs.
			InOutBucketCalendar calendar = calendarBuilder.createInOutBucketCalendar();

			Inventory inventory = new Inventory(item, min, max, description, calendar, isSub, cost);
			
			// An empty material-type column leaves the inventory's material type at its default.
			if (materialType.equals("") == false)
				inventory.setMaterialType(materialType);
			
			inventory.setStage(stage);

			// custom field
			checkCustomField(9, oneRow, inventory);
						
			modelList.addModel(inventory);
		}
		
		// Destinations are linked only after every inventory exists, so a target listed later in
		// the table still resolves. Both lookups use the item ids from the map as inventory ids.
		for (Map.Entry<String, String> entry : itemMoveMap.entrySet()) {
			Inventory sourceInv = modelList.getModel(entry.getKey());
			Inventory targetInv = modelList.getModel(entry.getValue());

			sourceInv.setDestinationInventory(targetInv);
		}
		// The list is sorted after the destination links are set.
		modelList.sort();

		return modelList;
	}

	// safety quantity
	void allocateSafetyStock(List<Object[]> table) {
		if(table.isEmpty())
			return;
		
		ModelList<?> inventories = 
				manager.getModelList(ModelListType.INVENTORY);

		for(Object[] oneRow: table) {
			String itemId = (String) oneRow[0];
			TimeStamp startDate = (TimeStamp) oneRow[1];
			TimeStamp endDate = (TimeStamp) oneRow[2];
			double min =((Number) oneRow[3]).doubleValue();
			double max =((Number) oneRow[4]).doubleValue();

			// A row is skipped only when it lies wholly outside the horizon: it ends before the
			// horizon starts or starts after it ends. Partly overlapping rows go on.
			if( endDate.before(defaultHorizon.getStart())
					|| startDate.after(defaultHorizon.getEnd())) {
				logger.severe("Start or end date is out of plan-horiozn!");
				continue;
			}

			if(inventories.hasModel(itemId) == false) {
				logger.severe("'" + itemId + "' inventory is not found!");
				continue;
			}
			
			if(oneRow.length > 5)
				logger.warning("Does not support custom field!");

			Inventory inventory = (Inventory) inventories.getModel(itemId);
			// Zero rows are skipped for inventories that have no safety stock yet. For inventories
			// that already have one, zeros are written and overwrite those buckets.
			if( min > 0 || max > 0
					|| inventory.hasSafetyStock()) {
				TimeBucket startTB = defaultHorizon.getTimeBucket(startDate);
				TimeBucket endTB = defaultHorizon.getTimeBucket(endDate);
				int startIdx = startTB.getIndex();
				int endIdx = endTB.getIndex();
				
				// Every bucket from start to end inclusive gets the same min and max. For example,
				// buckets 3 to 5 receive three identical calls.
				for (int i = startIdx; i <= endIdx; ++i)
					inventory.setSafetyStockQty(i, min, max);
			}
		}
	}
	
	
	/**
	 * Turns stock rows into StockActivity objects placed in the bucket of their receipt time.
	 * Negative quantities, unknown inventories and receipts after the horizon end are skipped.
	 */
	ModelList<InventoryActivity> buildStockModelList(List<Object[]> table) {
		ModelList<InventoryActivity> stockModels = new ModelList<>(table.size());
		ModelList<?> inventoryModels = 
				manager.getModelList(ModelListType.INVENTORY);
		ModelList<AbstractActivity> plannedActModels = 
				(ModelList<AbstractActivity>) manager.getModelList(ModelListType.ACTIVITY_PLANNED);
		
		long horizonStart = defaultHorizon.getStartInMillis();

		for(Object[] oneRow: table) {
			String stockId = (String) oneRow[0];
			String itemId = (String) oneRow[1];
			TimeStamp receiptTime = (TimeStamp) oneRow[2];
			double qty = ((Number) oneRow[3]).doubleValue();
			int priority = ((Number) oneRow[4]).intValue();

			if (NumberUtil.isNegative(qty)) {
				logger.severe("Stock quantity is a negative value!");
				continue;
			}
			
			if (inventoryModels.hasModel(itemId) == false) {
				logger.severe(stockId + " - Not found '" + itemId + "' inventory");
				continue;
			}
			
			Inventory inventory = (Inventory) inventoryModels.getModel(itemId);

			if (defaultHorizon.getEndInMillis() < receiptTime.getTimeInMillis())
				continue;
			
			TimeBucket tb = defaultHorizon.getTimeBucket(receiptTime);
			
			// A receipt time with no matching bucket is reported only at CONFIG level and skipped.
			if (tb == null) {
				if (logger.isLoggable(Level.CONFIG))
					logger.config("'" + receiptTime + "' is out of plan-horizon!");
				continue;
			}
				
			StockActivity stockAct = 
					new StockActivity(stockId, inventory, tb, qty, receiptTime, priority);
			// Stock received at or before the horizon start is flagged as receipt stock.
			stockAct.setRecieptStock(receiptTime.getTimeInMillis() <= horizonStart);

			// custom field
			checkCustomField(5, oneRow, stockAct);

			// The activity joins the stock list and its inventory's planned activities before the
			// duplicate check. A duplicate id is therefore still kept in both places and is only
			// kept out of ACTIVITY_PLANNED.
			stockModels.addModel(stockAct);
			inventory.addPlannedActivity(stockAct);

			// stock counts as a planned activity
			if(plannedActModels.hasModel(stockId)) {
				logger.severe("The id of the model to add has duplicates : " + stockId);
			} else {
				plannedActModels.addModel(stockAct);
			}

			// The activity is registered with PlannerHelper as the last step for each accepted
			// row.
			PlannerHelper.registerTargetInventory(stockAct);
		}

		return stockModels;
	}
	
	/**
	 * Builds alternate-material groups from rows of group id, item id and priority. A group is
	 * created the first time its id appears. An inventory has to exist, be a leaf, and not already
	 * report alternate materials, or the row is logged and skipped.
	 */
	ModelList<AlternateMaterialGroup> buildAlternateMaterialsModelList(List<Object[]> table) {
		ModelList<AlternateMaterialGroup> alternateMaterialModels = new ModelList<>();
		ModelList<?> inventoryModels = manager.getModelList(ModelListType.INVENTORY);

		for(Object[] oneRow: table) {
			String groupId = (String) oneRow[0];
			String itemId = (String) oneRow[1];
			int priority = ((Number) oneRow[2]).intValue();

			Inventory inventory = (Inventory) inventoryModels.getModel(itemId);
			
			if (inventory == null) {
				logger.severe("'" + itemId + "' is not found!");
				continue;
			}
			
			if (inventory.isLeaf() == false) {
				logger.severe("'" + itemId + "' is not the meterial!");
				continue;
			}
			
			if (inventory.hasAlternateMaterials()) {
				logger.severe("'" + itemId + "' has one more groups!");
				continue;
			}

			if(oneRow.length > 3)
				logger.warning("Does not support custom field!");
			
			AlternateMaterialGroup group = null;
			
			if (alternateMaterialModels.hasModel(groupId)) {
				group = alternateMaterialModels.getModel(groupId);
			} else {
				group = new AlternateMaterialGroup(groupId);
				alternateMaterialModels.addModel(group);
			}
			
			group.addInventory(inventory, priority);
		}

		return alternateMaterialModels;
	}

	// routes
	void allocateAlternateRoutePolicy(List<Object[]> table) {
		// A policy is created only for inventories that report alternate routes. For other known
		// inventories the row is ignored without a log entry.
		ModelList<?> inventories = manager.getModelList(ModelListType.INVENTORY);

		for(Object[] oneRow: table) {
			String inventoryId = (String) oneRow[0];
			String policyType = (String) oneRow[1];

			if(oneRow.length > 2)
				logger.warning("Does not support custom field!");

			if (inventories.hasModel(inventoryId)) {
				Inventory inventory = (Inventory) inventories.getModel(inventoryId);
				
				if(inventory.hasAlternateRoutes())
					inventory.setAlternatePolicy(AlternatePolicy.createPolicy(policyType, inventory));
			} else
				logger.severe("'" + inventoryId + "' inventory is not found!");
		}
	}
	
	/**
	 * Adds route alternates with their values to the inventory policies created above. Rows for
	 * inventories without a policy are skipped silently, and unknown routes are logged.
	 */
	void allocateAlternateRoutePolicyDetail(List<Object[]> table) {
		ModelList<Inventory> inventories = 
				(ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
		ModelList<?> routes = 
				manager.getModelList(ModelListType.ROUTE);

		for(Object[] oneRow: table) {
			String inventoryId = (String) oneRow[0];
			String routeId = (String) oneRow[1];
			double value =((Number) oneRow[2]).doubleValue();

			if (inventories.hasModel(inventoryId) == false) {
				logger.severe("'" + inventoryId + "' inventory is not found!");
				continue;
			}

			Inventory inventory = inventories.getModel(inventoryId);
			if(inventory.hasAlternatePolicy() == false)
				continue;

			if (routes.hasModel(routeId) == false) {
				logger.severe("'" + routeId + "' routing is not found!");
				continue;
			}

			if(oneRow.length > 3)
				logger.warning("Does not support custom field!");

			AlternatePolicy policy = inventory.getAlternatePolicy();
			if(policy == null) {
				logger.severe("'" + inventory.getItem().getName()
						+ "' item does not have alternate-policy!");
				continue;
			}
			
			Route route = (Route) routes.getModel(routeId);
			policy.addAlternate(route, value);
		}
		
		// Any inventory that has alternate routes but no policy, or a policy with no alternates,
		// gets a CostPolicy. Every such inventory's policy is then validated.
		for (Inventory inventory : inventories.getModels()) {
			if (inventory.hasAlternateRoutes()) {
				if(inventory.getAlternatePolicy() == null || inventory.getAlternatePolicy().getAlternates().isEmpty())
					inventory.setAlternatePolicy(new CostPolicy(inventory));

				// validate
				inventory.getAlternatePolicy().validate();
			}
		}
	}
	
	// resource groups
	ModelList<ResourceGroup> buildResourceGroupModelList(List<Object[]> table) {
		// Reads group id and description only. No custom fields are stored.
		ModelList<ResourceGroup> modelList = new ModelList<>(table.size());

		for(Object[] oneRow: table) {
			String groupId = (String) oneRow[0];
			String desc = (String) oneRow[1];

			ResourceGroup group = new ResourceGroup(groupId, desc);
			modelList.addModel(group);
		}

		return modelList;
	}
	
	// resource groups
	void allocateResourceGroupCalendarModelList(List<Object[]> table) {
		ModelList<ResourceGroup> groupList = (ModelList<ResourceGroup>) 
				manager.getModelList(ModelListType.RESOURCE_GROUP);
		
		for(Object[] oneRow: table) {
			String groupId = (String) oneRow[0];
			TimeStamp start = (TimeStamp) oneRow[1];
			TimeStamp end = (TimeStamp) oneRow[2];
			int opLimit = ((Number) oneRow[3]).intValue();

			if (end.before(start))
				continue;

			if (groupList.hasModel(groupId)) {
				ResourceGroup group = groupList.getModel(groupId);
				
				if (TimeStamp.DEFAULT_DATE.equals(start) || TimeStamp.DEFAULT_DATE.equals(end))
					continue;
				
				TimeBucket sTB = defaultHorizon.getTimeBucket(start);
				TimeBucket eTB = defaultHorizon.getTimeBucket(end);
				group.addCalendar(sTB, eTB, opLimit);
			}
		}
	}

	// resources
	ModelList<DefaultResource> buildResourceModelList(List<Object[]> table) {
		ModelList<DefaultResource> resourceList = new ModelList<>(table.size());
		ModelList<Stage> stageList = (ModelList<Stage>) manager.getModelList(ModelListType.STAGE);
		ModelList<Holiday> holidayList = (ModelList<Holiday>) manager.getModelList(ModelListType.HOLIDAY);
		ModelList<ResourceGroup> groupList = (ModelList<ResourceGroup>) manager.getModelList(ModelListType.RESOURCE_GROUP);

		for(Object[] oneRow: table) {
			String resourceId = (String) oneRow[0];
			String stageId = (String) oneRow[1];
			String holidayId = (String) oneRow[2];
			String resourceGroupId = (String) oneRow[3];
			double baseCapacity = ((Number)oneRow[4]).doubleValue();
			double limitCapacity = ((Number)oneRow[5]).doubleValue();
			boolean useMaxCapacity = (Boolean) oneRow[6];
			int workingTime = ((Number) oneRow[7]).intValue();
			
			ResourceType resType = ResourceType.getInstance((String) oneRow[8]);
			// Batch wait time is given in hours. For example, 2 becomes 7,200,000 ms.
			long batchWaitTime = ((Number) oneRow[9]).longValue() * 3600000L;
			
			double transWeight = ((Number) oneRow[10]).doubleValue();
			double transVolume = ((Number) oneRow[11]).doubleValue();
			double transExWeight = ((Number) oneRow[12]).doubleValue();
			double transExVolume = ((Number) oneRow[13]).doubleValue();
			
			String description = (String) oneRow[14];
			
			// The limit capacity is never left below the base capacity: base 8 with limit 6
			// becomes limit 8.
			if(limitCapacity < baseCapacity) {
				limitCapacity = baseCapacity;
			}

			Holiday resourceHoliday = null;
			
			if (holidayList.hasModel(holidayId))
				resourceHoliday = holidayList.getModel(holidayId);

			Stage stage = null;
			
			if (stageList.hasModel(stageId))
				stage = stageList.getModel(stageId);

			// Each resource gets its own calendar, built from the limit and base capacities, the
			// optional holiday and the working-time value.
			BucketCalendar calendar = calendarBuilder.
					createBucketCalendar(limitCapacity, baseCapacity, resourceHoliday, workingTime);

			DefaultResource resource = null;
			// The resource class follows the type column. Batch resources keep the wait time,
			// transport resources keep the four weight and volume limits, and all other types use
			// only the calendar.
			if(resType.isBatch()) {
				resource = new BatchResource(resourceId, description, calendar, batchWaitTime);
			} else if (resType.isTransport()) {
				resource = new TransportResource(resourceId, description, calendar,
					transWeight, transVolume, transExWeight, transExVolume);
			} else if (resType.isFactory()) {
				resource = new FactoryResource(resourceId, description, calendar);
			} else {
				resource = new DefaultResource(resourceId, description, calendar);
			}
			
			resource.setStage(stage);
			resource.setOverCapacity(useMaxCapacity);
			
			if(groupList.hasModel(resourceGroupId)) {
				ResourceGroup group = groupList.getModel(resourceGroupId);
				resource.setGroup(group);
			}
			
			// Column 15 is an optional sequence index. Custom fields start at 16, so a 16-column
			// row sets a sequence but no custom field.
			if(oneRow.length > 15) {
				int sequentialIndex = ((Number) oneRow[15]).intValue();
				resource.setSequence(sequentialIndex);
			}
			
			// custom field
			checkCustomField(16, oneRow, resource);
			
			resourceList.addModel(resource);
		}

		return resourceList;
	}

	// capacities by period, overriding the resource calendars
	void allocateResourceCapacities(List<Object[]> table) {
		if (table.isEmpty())
			return;
		
		ModelList<?> resources = manager.getModelList(ModelListType.RESOURCE);

		for(Object[] oneRow: table) {
			String resourceId = (String) oneRow[0];
			TimeStamp startDate = (TimeStamp) oneRow[1];
			TimeStamp endDate =(TimeStamp) oneRow[2];
			double initCapacity =((Number) oneRow[3]).doubleValue();
			double maxCapacity =((Number) oneRow[4]).doubleValue();
			boolean isPeriodCapacity = (Boolean) oneRow[5];
			
			// As in buildResourceModelList, the maximum is raised to the initial capacity when it
			// is lower, but here a warning is logged.
			if(maxCapacity < initCapacity) {
				logger.warning(resourceId + ": Limit-Capacity must be bigger then Base-Capacity.");
				maxCapacity = initCapacity;
			}

			// Unlike safety stock, the whole period has to lie inside the horizon. A row that
			// starts before the horizon or ends after it is skipped.
			if( startDate.before(defaultHorizon.getStart())
					|| endDate.after(defaultHorizon.getEnd())) {
				logger.severe("Start or end date is out of plan-horiozn!");
				continue;
			}

			if (resources.hasModel(resourceId) == false) {
				logger.severe("'" + resourceId + "' resource is not found!");
				continue;
			}

			DefaultResource resource = (DefaultResource)resources.getModel(resourceId);
			BucketCalendar calendar = resource.getPlannedCalendar();
			
			TimeBucket startTB = defaultHorizon.getTimeBucket(startDate);
			TimeBucket endTB = defaultHorizon.getTimeBucket(endDate);
			int startIdx = startTB.getIndex();
			int endIdx = endTB.getIndex();
			
			// Every bucket in the range gets the maximum capacity as the first value and the
			// initial capacity as the other two.
			for(int i = startIdx; i <= endIdx; ++i)
				calendar.setValues(i, maxCapacity, initCapacity, initCapacity);

			// Period capacity rows additionally record the whole range as one period through
			// setPeriodValue.
			if(isPeriodCapacity == true)
				calendar.setPeriodValue(startIdx, endIdx, maxCapacity, initCapacity, initCapacity);
		}
	}

	/**
	 * Converts each change time to milliseconds using its unit, with an empty unit meaning MINUTE,
	 * and truncates the result through the long cast. The from and to route ids are stored as
	 * given and are not checked against the route list.
	 */
	void allocateJCT(List<Object[]> table) {
		if(table.isEmpty())
			return;
		
		ModelList<?> resources = 
				manager.getModelList(ModelListType.RESOURCE);

		for(Object[] oneRow: table) {
			String resourceId = (String) oneRow[0];
			String fromRouteId = (String) oneRow[1];
			String toRouteId = (String) oneRow[2];
			double jct =((Number) oneRow[3]).doubleValue();
			String timeUOM = (String)oneRow[4];
			double jctRate =((Number) oneRow[5]).doubleValue();
			
			long uomUnit = TimeUtil.getTimeUnitInMillis(timeUOM.equals("")?"MINUTE":timeUOM);
			long jctMilis = (long)(jct * uomUnit);

			if(resources.hasModel(resourceId) == false) {
				logger.severe("'" + resourceId + "' resource is not found!");
				continue;
			}

			DefaultResource resource = (DefaultResource) resources.getModel(resourceId);
			resource.addJCT(new JobChangeTime(fromRouteId, toRouteId, jctMilis, jctRate));
		}
	}
	
	// simultaneous resources
	ModelList<SimultaneousResource> buildSimultaneousResourceModelList(List<Object[]> table) {
		// A set is created the first time its id appears, even when the resource in that row is
		// unknown. A set whose every member is unknown therefore still exists, empty.
		ModelList<SimultaneousResource> resSetModels = new ModelList<>();
		ModelList<DefaultResource> resModels = (ModelList<DefaultResource>) manager.getModelList(ModelListType.RESOURCE);

		for(Object[] oneRow: table) {
			String resSetId = (String) oneRow[0];
			String resId = (String) oneRow[1];

			if(resSetModels.hasModel(resSetId) == false) {
				SimultaneousResource resourceSet = new SimultaneousResource(resSetId);
				resSetModels.addModel(resourceSet);
			}
			
			if (resModels.hasModel(resId) == false) {
				logger.severe("'" + resId + "' resource is not found!");
				continue;
			}

			if(oneRow.length > 2)
				logger.warning("Does not support custom field!");

			SimultaneousResource resSet = resSetModels.getModel(resSetId);
			DefaultResource res = resModels.getModel(resId);
			resSet.addResource(res);
		}
		resSetModels.sort();

		return resSetModels;
	}
	
	// bill-of-material
	ModelList<BOM> buildBOMModelList(List<Object[]> table) {
		ModelList<BOM> modelList = new ModelList<BOM>();
		ModelList<Route> routeList = (ModelList<Route>) manager.getModelList(ModelListType.ROUTE);
		ModelList<Inventory> inventoryList = (ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);

		for(Object[] oneRow: table) {
			String id = (String) oneRow[0];
			String childId = (String) oneRow[1];
			BOMNodeType childType = BOMNodeType.getInstance((String) oneRow[2]);

			String parentId = (String) oneRow[3];
			BOMNodeType parentType = BOMNodeType.getInstance((String) oneRow[4]);

			double rate =((Number) oneRow[5]).doubleValue();

			if(childType == BOMNodeType.NULL
					|| parentType == BOMNodeType.NULL) {
				logger.severe(id + ": 'ChildType' and 'ParentType' must be 'ROUTE' or 'INVENTORY'.");
				continue;
			}

			if(childType == BOMNodeType.INVENTORY
					&& parentType == BOMNodeType.INVENTORY) {
				logger.severe(id + ": 'INVENTORY' -> 'INVENTORY' is not allow.");
				continue;
			}
			
			if(NumberUtil.isPositive(rate) == false) {
				logger.severe(id + ": 'Rate' must be positive.");
				continue;
			}
			
			if(oneRow.length > 6)
				logger.warning("Does not support custom field!");

			// The type decides which list the id is looked up in. A route and an inventory with
			// the same id are therefore never confused.
			BOMNode parentOp = (parentType.isRoute()) ?
					routeList.getModel(parentId) : inventoryList.getModel(parentId);
			BOMNode childOp = (childType.isRoute()) ?
					routeList.getModel(childId) : inventoryList.getModel(childId);
					
			if (parentOp == null || childOp == null) {
				if(parentOp == null)
					logger.severe(id + ": Not found '" + parentId + "' parent node");
				if(childOp == null)
					logger.severe(id + ": Not found '" + childId + "' child node");
				continue;
			}

			// The parent node receives the child and the rate. For example, a row with child
			// inventory M, parent route R and rate 2 calls R.addChild(M, 2).
			parentOp.addChild(childOp, rate);
		}
		
		// one BOM per product inventory
		for (Inventory inventory : inventoryList.getModels()) {
			String id = inventory.getId();
			// BOM ids equal the ids of product inventories. Inventories of other item types get no
			// BOM.
			if(inventory.getItemType() == ItemType.PRODUCT) {
				BOM bom = new BOM(id, inventory);
				modelList.addModel(bom);
			}
		}
		
		return modelList;
	}

	// bill-of-resource
	ModelList<BOR> buildBORModelList(List<Object[]> table) {
		ModelList<BOR> modelList = new ModelList<>(table.size());

		ModelList<Route> routeList = (ModelList<Route>) manager.getModelList(ModelListType.ROUTE);
		ModelList<DefaultResource> resList = (ModelList<DefaultResource>) manager.getModelList(ModelListType.RESOURCE);
		ModelList<SimultaneousResource> resSetList = 
				(ModelList<SimultaneousResource>) manager.getModelList(ModelListType.SIMULTANEOUS_RESOURCE);
		ModelList<TimePhasedValue> timePhasedValues = 
				(ModelList<TimePhasedValue>) manager.getModelList(ModelListType.TIME_PHASED_VALUE);

		for(Object[] oneRow: table) {
			String id = (String) oneRow[0];
			String routeId = (String) oneRow[1];
			String timePhasedEfficiencyId = (String) oneRow[2];
			double efficiency =((Number) oneRow[3]).doubleValue();

			String resId = (String) oneRow[4];
			double queue =((Number) oneRow[5]).doubleValue();
			double setup =((Number) oneRow[6]).doubleValue();
			double run =((Number) oneRow[7]).doubleValue();
			double wait =((Number) oneRow[8]).doubleValue();
			double move =((Number) oneRow[9]).doubleValue();
			
			// time buffer
			double buffer = ((Number) oneRow[10]).doubleValue();
			
			// settings for time UOM
			String timeUOM = (String)oneRow[11];

			double setupTimeRate =((Number) oneRow[12]).doubleValue();
			double runTimeRate =((Number) oneRow[13]).doubleValue();

			double lotSize =((Number) oneRow[14]).doubleValue();
			double batchSize =((Number) oneRow[15]).doubleValue();

			// The same unit applies to the queue, setup, run, wait, move and buffer times, and an
			// empty unit means MINUTE. The long casts truncate fractional milliseconds.
			long uomUnit = TimeUtil.getTimeUnitInMillis(timeUOM.equals("")?"MINUTE":timeUOM);
			long runTime = (long)(run * uomUnit);
			long queueTime = (long)(queue * uomUnit);
			long setupTime = (long)(setup * uomUnit);
			long waitTime = (long)(wait * uomUnit);
			long moveTime = (long)(move * uomUnit);
			long timeBuffer = (long)(buffer * uomUnit);

			if(routeList.hasModel(routeId) == false) {
				logger.severe("'" + routeId + "' route is not found!");
				continue;
			}

			// A negative run rate is logged and set to 0, and a zero efficiency is logged and set
			// to 1, so the BOR is still created.
			if(NumberUtil.isNegative(runTimeRate)) {
				logger.severe(id + ": runtime capacity consumption rate is a negative value!");
				runTimeRate = 0;
			}
			
			if(NumberUtil.isZero(efficiency)) {
				logger.severe(id + ": resource efficiency is zero!");
				efficiency = 1; // set to default data for exception handling.
			}
			
			Route route = routeList.getModel(routeId);

			// The resource id is resolved against plain resources first, then simultaneous sets,
			// and finally falls back to the EmptyResource singleton that allocateConfigs gave an
			// unbounded calendar.
			AbstractResource resource = null;
			if (resList.hasModel(resId)) {
				resource = (DefaultResource) resList.getModel(resId);
			} else if (resSetList.hasModel(resId)) {
				resource = (SimultaneousResource) resSetList.getModel(resId);
			} else {
				resource = EmptyResource.getInstance();
			}
			
			if (resource == null) {
				logger.severe("'" + resId + "' resource is not found!");
				continue;
			}

			TimePhasedValue timePhasedEfficiency = null;
			// An empty id means the BOR has no time-phased efficiency.
			if (!timePhasedEfficiencyId.equals("")) {
				timePhasedEfficiency = timePhasedValues.getModel(timePhasedEfficiencyId);
			}

			BOR bor = new BOR(id, resource, route, runTime, queueTime, setupTime, waitTime, moveTime, 
					setupTimeRate, runTimeRate, efficiency, timePhasedEfficiency, lotSize, batchSize);
			bor.setTimeBuffer(timeBuffer);
			
			// custom field
			checkCustomField(16, oneRow, bor);
			
			modelList.addModel(bor);
			
			// A batch resource with a zero batch size is only logged. The BOR is kept.
			if (resource.getType().isBatch() && NumberUtil.isZero(batchSize))
				logger.severe("'" + route.getId() + "' doesn't have batch size.");
		}
		
		// Routes whose BOR list is still empty after all rows are reported.
		for (Route route : routeList.getModels())
			if (route.getBors().isEmpty())
				logger.severe("'" + route.getId() + "' doesn't have bill-of-resource.");

		return modelList;
	}

	/**
	 * Adds resource-specific run-time rates to existing BORs. The BOR has to exist and contain the
	 * resource, and rates that are not positive are ignored without a log entry.
	 */
	private void allocateCapacityRateOverride(List<Object[]> table) {
		if (table.isEmpty())
			return;
		
		ModelList<?> borModels = manager.getModelList(ModelListType.BOR);

		for(Object[] oneRow: table) {
			String borId = (String) oneRow[0];
			String resId = (String) oneRow[1];
			double runTimeRate =((Number) oneRow[2]).doubleValue();

			if(borModels.hasModel(borId) == false) {
				logger.severe("'" + borId + "' BOR is not found!");
				continue;
			}
			
			BOR bor = (BOR) borModels.getModel(borId);
			
			if (bor.hasResource(resId) == false) {
				logger.severe("'" + resId + "' resource is not found!");
				continue;
			}
			
			if(oneRow.length > 3)
				logger.warning("Does not support custom field!");
			
			if (NumberUtil.isPositive(runTimeRate)) {
				bor.addRunTimeRate(resId, runTimeRate);
			}
		}
	}
	
	// work in process activities
	ModelList<RouteActivity> buildWIPModelList(List<Object[]> table) {
		ModelList<RouteActivity> wips = new ModelList<RouteActivity>(table.size());

		ModelList<?> routes = manager.getModelList(ModelListType.ROUTE);
		ModelList<?> resources = manager.getModelList(ModelListType.RESOURCE);
		ModelList<?> resourceSets = manager.getModelList(ModelListType.SIMULTANEOUS_RESOURCE);
		ModelList<AbstractActivity> plannedActModels = 
				(ModelList<AbstractActivity>) manager.getModelList(ModelListType.ACTIVITY_PLANNED);

		for(Object[] oneRow: table) {
			String id = (String) oneRow[0];
			String routeId = (String) oneRow[1];
			String resourceId = (String) oneRow[2];
			TimeStamp start = (TimeStamp) oneRow[3];
			TimeStamp end = (TimeStamp) oneRow[4];
			double qty =((Number) oneRow[5]).doubleValue();
			int priority =((Number) oneRow[6]).intValue();
			boolean hold = (Boolean) oneRow[7];

			if (NumberUtil.isNegative(qty)) {
				logger.warning("WIP quantity is a negative quantity!");
				continue;
			}

			// Both dates are converted to buckets of the default horizon before the quantity
			// checks. The start and end bucket indexes bound the cycle.
			TimeBucket startTB = defaultHorizon.getTimeBucket(start);
			int cycleStartIdx = defaultHorizon.getTimeBucket(start).getIndex();
			
			TimeBucket endTB = defaultHorizon.getTimeBucket(end);
			int cycleEndIdx = endTB.getIndex();
			
			if(NumberUtil.isZero(qty)) {
				logger.warning("'" + id + "'" + " has zero quantity.");
				continue;
			}
			
			if(startTB.getIndex() > endTB.getIndex()) {
				logger.warning("'" + id + "'" + " End date is null or end date is before than start date.");
				continue;
			}
			
			if (routes.hasModel(routeId) == false) {
				logger.warning("'" + routeId + "' route is not found!");
				continue;
			}
			
			Route route = (Route) routes.getModel(routeId);
			if (route.getBors().isEmpty())
				continue;
			
			AbstractResource resource = null;
			// A known plain resource is used directly. An id that is neither a resource nor a
			// simultaneous set falls through to capacity-based selection.
			if(resources.hasModel(resourceId) == true) {
				resource = (AbstractResource) resources.getModel(resourceId);
			} else if (resourceSets.hasModel(resourceId) == false) {
				// unknown resource: pick the route's resource with the most available capacity
				double maxAvail = 0;
				for (BOR bor : route.getBors()) {
					AbstractResource res = bor.getResource();
					double availCapa = 0;
					
					for(int i = cycleStartIdx; i <= cycleEndIdx; ++i)
						availCapa += res.getAvailableCapacity(defaultHorizon.getTimeBuckets()[i]);
					
					// The first BOR's resource is always taken as the starting point, and later
					// ones replace it only with strictly more summed capacity. With totals 10 and
					// 12 the second wins, and with a tie the earlier one stays.
					if(resource == null || availCapa > maxAvail) {
						resource = res;
						maxAvail = availCapa;
					}
				}
			} else {
				resource = (AbstractResource) resourceSets.getModel(resourceId);
			}
			
			if (resource == null) {
				logger.severe("'" + resourceId + "' resource is not found!");
				continue;
			}

			// The chosen resource also has to have a BOR on this route, or the WIP is dropped.
			BOR bor = route.getBor(resource);
			if(bor == null) {
				logger.warning("'" + id + "'" + " doesn't have BOR.");
				continue;
			}

			WIPActivity activity = new WIPActivity(id, bor, priority, hold);
			
			// The run window is the cycle minus queue time at the front and minus wait plus move
			// time at the end. Example: 08:00 to 12:00 with 30 minutes queue, 15 minutes wait and
			// 15 minutes move gives a run from 08:30 to 11:30. A negative window collapses to its
			// start.
			long preTime = bor.getQueueTime();
			long postTime = bor.getWaitTime() + bor.getMoveTime();

			TimeStamp runStart = new TimeStamp(start.getTimeInMillis() + preTime);
			TimeStamp runEnd = new TimeStamp(end.getTimeInMillis() - postTime);
			if(runEnd.before(runStart))
				runEnd = runStart;

			TimeBucket[] runTBs = defaultHorizon.getTimeBuckets(runStart, runEnd);
			TimeBucket runStartTB = runTBs[0];
			TimeBucket runEndTB = runTBs[runTBs.length-1];

			if (resource.getType().isBatch() == false) {
				// quantity is spread evenly over the run buckets
				double dividedQty = qty / runTBs.length;
				
				EventBucketCalendar calendar = new EventBucketCalendar();
				
				// Example: 120 units over 3 run buckets gives 40 per bucket, and each bucket's
				// used value comes from bor.calculateCapacity for 40 units.
				for (TimeBucket tb : runTBs)
					calendar.addUsedValue(tb, bor.calculateCapacity(tb, dividedQty, 1));
				
				// The offset rates place the cycle start and end within their own buckets. The
				// event stores the cycle and run bucket indexes together with the run times and
				// the end bucket's end.
				double cycleStartOffsetRate = startTB.getEBaseOffsetRate(start.getTimeInMillis());
				double cycleEndOffsetRate = endTB.getSBaseOffsetRate(end.getTimeInMillis());

				BucketEvent event = new BucketEvent(
						cycleStartIdx, runStartTB.getIndex(), runEndTB.getIndex(), cycleEndIdx,
						qty, cycleStartOffsetRate, cycleEndOffsetRate);

				event.setTimes(
						runStart.getTimeInMillis(),runEnd.getTimeInMillis(), endTB.getEndInMillis());

				calendar.setBucketEvent(event);
				activity.setCalendar(calendar);
			} else { // BatchResource
				// The batch resource is asked for a calendar covering this BOR and quantity from
				// the run start up to the last horizon bucket.
				BatchResource batchResource = (BatchResource) resource;
				EventBucketCalendar batchCalendar =
						batchResource.getAvailableBatchCalendar(
								bor, qty, runStart.getTimeInMillis(), startTB.getIndex(),
								defaultHorizon.getEndTimeBucket().getIndex());
				
				// If no batch calendar is returned, the setup rate plus this resource's run rate
				// is spread evenly over the run buckets, independent of the quantity, with the
				// same event data as the non-batch case.
				if (batchCalendar == null) {
					double dividedCapacity = (bor.getSetupTimeRate()
							+ bor.getRunTimeRate(resource.getId())) / runTBs.length;
					
					EventBucketCalendar calendar = new EventBucketCalendar();
					
					for (TimeBucket tb : runTBs)
						calendar.addUsedValue(tb, dividedCapacity);
					
					double cycleStartOffsetRate = startTB.getEBaseOffsetRate(start.getTimeInMillis());
					double cycleEndOffsetRate = endTB.getSBaseOffsetRate(end.getTimeInMillis());

					BucketEvent event = new BucketEvent(
							cycleStartIdx, runStartTB.getIndex(), runEndTB.getIndex(), cycleEndIdx,
							qty, cycleStartOffsetRate, cycleEndOffsetRate);

					event.setTimes(
							runStart.getTimeInMillis(),runEnd.getTimeInMillis(), endTB.getEndInMillis());

					calendar.setBucketEvent(event);
					activity.setCalendar(calendar);
				} else {
					activity.setCalendar(batchCalendar);
				}
			}
			
			// Held WIPs are kept only in the WIP list. The others are also registered with their
			// route and in ACTIVITY_PLANNED.
			if (activity.isHold() == false) {
				activity.getRoute().addPlannedActivity(activity);
				plannedActModels.addModel(activity);
			}
			
			// custom field
			checkCustomField(9, oneRow, activity);
			
			wips.addModel(activity);
		}
		
		return wips;
	}

	/**
	 * Creates a policy of the given type for each known route. Unknown routes are logged and
	 * skipped.
	 */
	void allocateAlternateResourcePolicy(List<Object[]> table) {
		if(table.isEmpty())
			return;
		
		ModelList<?> routes = manager.getModelList(ModelListType.ROUTE);

		for(Object[] oneRow: table) {
			String routeId = (String) oneRow[0];
			String policyType = (String) oneRow[1];

			if(oneRow.length > 2)
				logger.warning("Does not support custom field!");

			if (routes.hasModel(routeId) == false) {
				logger.severe("'" + routeId + "' routing is not found!");
				continue;
			}

			Route route = (Route) routes.getModel(routeId);
			route.setAlternatePolicy(AlternatePolicy.createPolicy(policyType));
		}
	}
	
	/**
	 * Adds BOR alternates with their values to route policies. The route and BOR have to exist and
	 * the route needs a policy, or the row is logged and skipped.
	 */
	void allocateAlternateResourcePolicyDetail(List<Object[]> table) {
		ModelList<Route> routes = (ModelList<Route>) manager.getModelList(ModelListType.ROUTE);
		ModelList<?> bors = manager.getModelList(ModelListType.BOR);

		for(Object[] oneRow: table) {
			String routeId = (String) oneRow[0];
			String borId = (String) oneRow[1];
			double value =((Number) oneRow[2]).doubleValue();

			Route route = null;
			if (routes.hasModel(routeId)) { 
				route = routes.getModel(routeId);
			} else {
				logger.severe("'" + routeId + "' routing model is not found!");
				continue;
			}

			BOR bor = null;
			if (bors.hasModel(borId)) {
				bor = (BOR) bors.getModel(borId);
			} else {
				logger.severe("'" + borId + "' BOR model is not found!");
				continue;
			}
			
			if(oneRow.length > 3)
				logger.warning("Does not support custom field!");

			AlternatePolicy policy = route.getAlternatePolicy();
			if(policy == null) {
				logger.severe("'" + routeId + "' routing does not have alternate-policy!");
				continue;
			}
			policy.addAlternate(bor, value);
		}
		
		// Any route that has alternate resources but no policy, or a policy with no alternates,
		// gets a FastPolicy. Every such route's policy is then validated.
		for (Route route : routes.getModels()) {
			if (route.hasAlternateResources()) {
				if(route.getAlternatePolicy() == null || route.getAlternatePolicy().getAlternates().isEmpty())
					route.setAlternatePolicy(new FastPolicy());
				
				// validate
				route.getAlternatePolicy().validate();
			}
		}
	}
	
	/**
	 * Assigns routes to confirmed production orders. Unknown orders or routes are logged and the
	 * row is ignored.
	 */
	void allocateAssignmentRoutes(List<Object[]> table) {
		if(table.isEmpty())
			return;
		
		ModelList<?> pOrders = manager.getModelList(ModelListType.PRODUCTIONORDER_CONFIRMED);
		ModelList<?> routes = manager.getModelList(ModelListType.ROUTE);

		for(Object[] oneRow: table) {
			String poId = (String) oneRow[0];
			String routeId = (String) oneRow[1];

			if(oneRow.length > 2)
				logger.warning("Does not support custom field!");

			if(pOrders.hasModel(poId)) {
				ProductionOrder po = (ProductionOrder) pOrders.getModel(poId);
				
				if(routes.hasModel(routeId)) {
					Route route = (Route) routes.getModel(routeId);
					po.addAssignedRoute(route);
				} else {
					logger.severe("'" + routeId + "' routing is not found!");
				}
			} else {
				logger.severe("'" + poId + "' production order is not found!");
			}
		}
	}

	/**
	 * Finds the sales-order line by order, sales product and due date, and records the resource id
	 * on it as a plain string. The id is not checked against the resource list.
	 */
	void allocateAssignmentResources(List<Object[]> table) {
		if(table.isEmpty())
			return;
		
		ModelList<?> sOrders = manager.getModelList(ModelListType.SALESORDER);
		ModelList<?> sProducts = manager.getModelList(ModelListType.SALES_PRODUCT);

		for(Object[] oneRow: table) {
			String sOrderId = (String) oneRow[0];
			String sProductId = (String) oneRow[1];
			TimeStamp duedate = (TimeStamp) oneRow[2];
			String resourceId = (String) oneRow[3];

			if (oneRow.length > 4)
				logger.warning("Does not support custom field!");

			if (sOrders.hasModel(sOrderId)) {
				SalesOrder sOrder = (SalesOrder) sOrders.getModel(sOrderId);
				if (sProducts.hasModel(sProductId)) {
					SalesProduct sProduct = (SalesProduct) sProducts.getModel(sProductId);
					SalesOrderDetail soDetail = sOrder.getOrder(sProduct, duedate);
					soDetail.addAssignedResource(resourceId);
				} else {
					logger.severe("'" + sProductId + "' sales-product is not found!");
				}
			} else {
				logger.severe("'" + sOrderId + "' salesorder is not found!");
			}
		}
	}
	
	// problems
	ModelList<Problem> buildProblemModelList() {
		if (logger.isLoggable(Level.FINE))
			logger.fine("Builds Problem model lists.");
		
		ModelList<Problem> modelList = new ModelList<>();

		for (ProblemType problemType : ProblemType.values()) {
			Problem problem = new Problem(problemType.toString(), problemType);
			modelList.addModel(problem);
		}

		return modelList;
	}

	/**
	 * Hands the buffered zone rows to the horizon and empties the buffers.
	 */
	private void setPlanZones(PlanHorizon horizon, List<TimeStamp> timeStamps,
			List<Long> durationList, List<DateFormat> dateFormats) {
		// The first buffered start is dropped. For a group of three rows, the horizon therefore
		// receives two start times with three durations and three formats. The buffer has to be
		// non-empty, or ArrayList.remove(0) throws.
		timeStamps.remove(0);
		
		// Durations are unboxed into a primitive array in row order.
		long[] durations = new long[durationList.size()];
		for (int i = 0; i <durationList.size(); i++)
			durations[i] = durationList.get(i);
		
		horizon.setZoneInfo(timeStamps.toArray(new TimeStamp[0]), durations, dateFormats);
		// The buffers are cleared so the next horizon's group starts empty.
		timeStamps.clear();
		durationList.clear();
		dateFormats.clear();
	}

	/**
	 * Every column from defaultSize to the end of the row is copied, in order, into one
	 * DefaultCustom. Example: a 7-column row with defaultSize 5 stores columns 5 and 6. A row
	 * without extra columns leaves the model's custom field unchanged.
	 */
	private void checkCustomField(int defaultSize, Object[] oneRow, Model model) {
		if(oneRow.length > defaultSize) {
			Custom customField = new DefaultCustom();
			for(int i = defaultSize; i < oneRow.length; ++i)
				customField.addData(oneRow[i]);
			
			model.setCustomField(customField);
		}
	}
}
