/*
 * Builds Swing table models of planning master data from the model lists held by the manager, and
 * applies edits to alternate policies, safety stock, resource capacity and sales orders.
 * getMasterData maps an integer data type to one builder; each builder reads one ModelList, turns
 * each model (or each child, such as a BOR, plan zone or holiday period) into a Vector row that
 * follows its column keys, sometimes sorts with TableComparator, and returns a TableDataModel. The
 * setters that take a save mode treat 0 as memory only, 1 as database only and 2 as both, collect
 * database rows during the loop and send one batch per table afterwards. The builders and setters
 * catch any Exception and log it, so a failure partway through returns or applies only the work
 * done before it.
 */
package com.telnorio.server.rmi;

import com.telnorio.data.DataHandler;
import com.telnorio.model.BOR;
import com.telnorio.model.Customer;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.Holiday;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.Item;
import com.telnorio.model.Location;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanZone;
import com.telnorio.model.Product;
import com.telnorio.model.Route;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.model.SalesOrg;
import com.telnorio.model.SalesProduct;
import com.telnorio.model.Stage;
import com.telnorio.model.WIPActivity;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.model.policy.AlternatePolicy;
import com.telnorio.model.policy.AlternatePolicyType;
import com.telnorio.server.rmi.data.AlternatePolicyData;
import com.telnorio.server.rmi.data.CapacityData;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.table.TableComparator;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.Period;
import com.telnorio.util.RegularExpressionConverter;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Inherits the manager and logger fields that every method below uses; no state of its own is
 * kept, so each call reads the manager's models as they are at that moment.
 */
public final class DataService extends Service
{
	/**
	 * These codes are the values getMasterData accepts; they run from 1 to 14 without gaps, and
	 * any other value makes getMasterData return null.
	 */
	public static final int DATA_CUSTOMER 			= 1;
	public static final int DATA_ITEM 				= 2;
	public static final int DATA_SALESORDER			= 3;
	public static final int DATA_ROUTING 			= 4;
	public static final int DATA_RESOURCE 			= 5;
	public static final int DATA_WIP 				= 6;
	public static final int DATA_STOCK 				= 7;
	public static final int DATA_ALT_RESOURCE		= 8;
	public static final int DATA_ALT_ROUTING		= 9;
	public static final int DATA_SALES_ORG			= 10;
	public static final int DATA_SALES_PRODUCT		= 11;
	public static final int DATA_PRODUCTION_PRODUCT	= 12;
	public static final int DATA_PLAN_HORIZON		= 13;
	public static final int DATA_HOLIDAY			= 14;
	
	/**
	 * The manager passed here is the source of every ModelList and of the master data handler used
	 * by the setters.
	 */
	public DataService(ModelListsManager manager)
	{
		super(manager);
	}
	
	// MAIN
	// Swing Data Model
	public TableDataModel getMasterData(int dataType, String filter)
	{
		// Only the sales order and the two alternate-policy cases use filter; every other case
		// ignores it. An unknown code such as 0 or 15 falls to default and yields null rather than
		// an empty model, so callers must check for null.
		switch(dataType)
		{
			case DATA_CUSTOMER				:	return getCustomerData();
			case DATA_ITEM					:	return getItemData();
			case DATA_SALESORDER			:	return getSalesOrderData(filter);
			case DATA_ROUTING				:	return getRoutingData();
			case DATA_RESOURCE				:	return getResourceData();
			case DATA_WIP					:	return getWIPData();
			case DATA_STOCK					:	return getStockData();
			case DATA_ALT_RESOURCE			:	return getAlternateResourceData(filter);
			case DATA_ALT_ROUTING			:	return getAlternateRouteData(filter);
			case DATA_SALES_ORG				:	return getSalesOrgData();
			case DATA_SALES_PRODUCT			:	return getSalesProductData();
			case DATA_PRODUCTION_PRODUCT	:	return getProductionProductData();
			case DATA_PLAN_HORIZON			:	return getPlanHorizonData();
			case DATA_HOLIDAY				:	return getHolidayData();
			default							:	return null;
		}
	}
	
	// Master Data
	@SuppressWarnings("unchecked")
	private TableDataModel getCustomerData()
	{
		// Column keys and row values are matched by position only, so adding or reordering a
		// column requires moving the matching rowData.add call as well.
		Vector<String> columns = new Vector<String>();
		columns.add("CD.CustomerGroup");
		columns.add("CD.Customer");
		columns.add("Priority");
		columns.add("Description");
		
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		
		try
		{
			// The cast is unchecked because getModelList is not typed per list; a list holding
			// other model types would fail with ClassCastException inside the loop, which the
			// catch below logs.
			ModelList<Customer> customerList = (ModelList<Customer>)manager.getModelList(ModelListType.CUSTOMER);
			for (Customer customer : customerList.getModels())
			{
				Vector<Object> rowData = new Vector<Object>();
				rowData.add(customer.getCustomerGroup().getId());
				rowData.add(customer.getId());
				rowData.add(customer.getPriority());
				rowData.add(customer.getDescription());
				data.add(rowData);
			}
		}
		catch (Exception e)
		{
			// Only the message is logged here, without the stack trace the other builders print;
			// rows added before the failure are still returned.
			logger.warning(e.getMessage());
		}
		
		// Customer rows are not sorted and keep the order in which the customer list yields them.
		return new TableDataModel(columns, data);
	}
	
	@SuppressWarnings("unchecked")
	private TableDataModel getItemData()
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.ItemGroup");
		columns.add("CD.Item");
		columns.add("Item.Type");
		columns.add("Inventory.MinOnHand");
		columns.add("Inventory.MaxOnHand");
		columns.add("Description");
		
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		
		try
		{
			// Item rows come from the inventory list, so the item column shows the inventory id
			// while group and description come from the inventory's item.
			ModelList<Inventory> inventoryList = (ModelList<Inventory>)manager.getModelList(ModelListType.INVENTORY);
			for (Inventory inventory : inventoryList.getModels())
			{
				Vector<Object> rowData = new Vector<Object>();
				Item item = inventory.getItem();
				// An item without a group gets an empty string so the row keeps six cells and the
				// comparator still sees a String in the first column.
				rowData.add(item.hasGroup() ? item.getGroup().getId() : "");
				rowData.add(inventory.getId());
				rowData.add(inventory.getItemType().toString());
				rowData.add(inventory.getDefaultMinOnHand());
				rowData.add(inventory.getDefaultMaxOnHand());
				rowData.add(inventory.getItem().getDescription());
				data.add(rowData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		// Sorting happens after the catch, so even a partial list from a failed loop is returned
		// sorted.
		Collections.sort(data, new TableComparator());
		return new TableDataModel(columns, data);
	}
	
	@SuppressWarnings("unchecked")
	private TableDataModel getSalesOrderData(String filter)
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.SalesOrder");
		columns.add("CD.Customer");
		columns.add("CD.SalesOrg");
		columns.add("CD.Product");
		columns.add("Duedate");
		columns.add("Duedate.Fence");
		columns.add("Qty.Order");
		columns.add("Priority");
		columns.add("Efficiency");
		columns.add("Planable");
		
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		
		try
		{
			ModelList<SalesOrderDetail> soModels =
					(ModelList<SalesOrderDetail>)manager.getModelList(ModelListType.SALESORDER_DETAIL);
			
			// The converted filter is used twice: to select details from the detail list and,
			// below, to match each detail's parent order id.
			filter = RegularExpressionConverter.convertToRegularExpressionForm(filter);
			// The default horizon end is read once and shown in place of a missing due date fence,
			// so the fence column always holds a Date.
			Date horizonEnd = manager.getDefaultHorizon().getEnd().toDate();
			
			for (SalesOrderDetail soDetail : soModels.getModels(filter))
			{
				SalesOrder so = soDetail.getSalesOrder();
				// String.matches needs the whole id to match, so a pattern such as SO1.* keeps
				// order SO12 but drops XSO1 even if the detail list returned it.
				if (!so.getId().matches(filter))
					continue;
				
				Customer customer = so.getCustomer();
				Vector<Object> row = new Vector<Object>();
				row.add(so.getId());
				row.add(customer.getId());
				row.add(so.hasSalesOrg() ? so.getSalesOrg().getId() : "");
				// The product column shows the production product behind the detail's sales
				// product, not the sales product id itself.
				row.add(soDetail.getSalesProduct().getProductionProduct().getId());
				row.add(soDetail.getDueDate().toDate());
				// Example: a detail without a fence in a horizon ending on some date X shows X
				// here, so the table cannot tell an explicit fence at X from no fence.
				row.add(soDetail.hasDueDateFence() ? soDetail.getDueDateFence().toDate() : horizonEnd);
				row.add(soDetail.getRequestedQty());
				row.add(soDetail.getPriority());
				row.add(soDetail.getEfficiency());
				row.add(soDetail.isPlanable());
				data.add(row);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, data);
	}

	@SuppressWarnings("unchecked")
	private TableDataModel getRoutingData()
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.Routing");
		columns.add("CD.Resource");
		columns.add("Time.Queue");
		columns.add("Time.Setup");
		columns.add("Time.Run");
		columns.add("Time.Wait");
		columns.add("Time.Move");
		columns.add("LOTSize");
		columns.add("Yield");
		columns.add("Efficiency");
		columns.add("Capacity.Rate");
		columns.add("CD.Batch");
		columns.add("BatchSize");
		
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		
		try
		{
			// One row is produced per BOR of each route, with the route's yield and batch code
			// repeated on each row; a route with no BORs adds no rows.
			ModelList<Route> routeList = (ModelList<Route>)manager.getModelList(ModelListType.ROUTE);
			
			for (Route route : routeList.getModels())
			{
				String routeId = route.getId();
				double yield = route.getYield();
				String batcyCode = route.getBatchCode();
				
				for (BOR bor : route.getBors())
				{
					Vector<Object> rowData = new Vector<Object>();
					rowData.add(routeId);
					rowData.add(bor.getResource().getId());
					rowData.add(bor.getQueueTime());
					rowData.add(bor.getSetUpTime());
					rowData.add(bor.getUnitRunTime());
					rowData.add(bor.getWaitTime());
					rowData.add(bor.getMoveTime());
					rowData.add(bor.getLOTSize());
					rowData.add(yield);
					rowData.add(bor.getEfficiency(null));
					rowData.add(bor.getRunTimeRate());
					rowData.add(batcyCode);
					rowData.add(bor.getBatchSize());
					data.add(rowData);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, data);
	}
	
	@SuppressWarnings("unchecked")
	private TableDataModel getResourceData()
	{
		Vector<String> columns = new Vector<String>();
		columns.add("Site");
		columns.add("Location");
		columns.add("Stage");
		columns.add("CD.Resource");
		columns.add("OverCapacity");
		columns.add("Description");
		
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		
		try
		{
			ModelList<DefaultResource> resList = (ModelList<DefaultResource>)manager.getModelList(ModelListType.RESOURCE);
			
			for (DefaultResource resource : resList.getModels())
			{
				Vector<Object> rowData = new Vector<Object>();
				// Site and location are reached through the resource's stage, so the row reads
				// site, location, stage, resource from the widest to the narrowest.
				Stage stage = resource.getStage();
				Location location = stage.getLocation();
				
				rowData.add(location.getSite().getId());
				rowData.add(location.getId());
				rowData.add(resource.getStage().getId());
				rowData.add(resource.getId());
				// The over-capacity flag is sent as the strings Y and N instead of a Boolean.
				rowData.add(resource.isOverCapacity() ? "Y" : "N");
				rowData.add(resource.getDescription());
				data.add(rowData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		// The comparator is given 2, which is the index of the Stage column in this table.
		Collections.sort(data, new TableComparator(2));
		return new TableDataModel(columns, data);
	}

	@SuppressWarnings("unchecked")
	private TableDataModel getWIPData()
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.WIP");
		columns.add("CD.Routing");
		columns.add("CD.Resource");
		columns.add("Qty.WIP");
		columns.add("Time.Start");
		columns.add("Time.End");
		columns.add("Priority");
		
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		
		try
		{
			ModelList<WIPActivity> wipModels
				= (ModelList<WIPActivity>)manager.getModelList(ModelListType.WIP);
			
			// Start and end are converted to Date here, whereas the stock table below formats its
			// date as a String.
			for (WIPActivity wip : wipModels.getModels())
			{
				Vector<Object> rowData = new Vector<Object>();
				rowData.add(wip.getId());
				rowData.add(wip.getRoute().getId());
				rowData.add(wip.getResource().getId());
				rowData.add(wip.getQuantity());
				rowData.add(wip.getStart().toDate());
				rowData.add(wip.getEnd().toDate());
				rowData.add(wip.getPriority());
				data.add(rowData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, data);
	}
	
	@SuppressWarnings("unchecked")
	private TableDataModel getStockData()
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.Stock");
		columns.add("CD.Item");
		columns.add("Date.In");
		columns.add("Qty.In");
		columns.add("Priority");
		
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		
		try
		{
			ModelList<InventoryActivity> stockModels
				= (ModelList<InventoryActivity>)manager.getModelList(ModelListType.STOCK);
			
			for (InventoryActivity inventoryAct : stockModels.getModels())
			{
				Vector<Object> rowData = new Vector<Object>();
				rowData.add(inventoryAct.getId());
				rowData.add(inventoryAct.getInventory().getItem().getId());
				// toNoTimeString turns the start into text, so the Date.In column sorts and
				// displays as a String, not a Date.
				rowData.add(inventoryAct.getStart().toNoTimeString());
				rowData.add(inventoryAct.getQuantity());
				rowData.add(inventoryAct.getPriority());
				data.add(rowData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, data);
	}
	
	// Alternate
	@SuppressWarnings("unchecked")
	public TableDataModel getAlternateResourceData(String filter)
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.Routing");
		columns.add("Policy.AlternateResource");
		columns.add("CD.BOR");
		columns.add("CD.Resource");
		columns.add("Policy.Value");
		
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		try
		{
			ModelList<Route> routeModels
				= (ModelList<Route>)manager.getModelList(ModelListType.ROUTE);
			
			// The route filter goes straight to getModels without the regular expression
			// conversion used for sales orders, and routes without alternate resources are
			// skipped.
			for (Route route : routeModels.getModels(filter))
			{
				if (!route.hasAlternateResources()) continue;
				AlternatePolicy alternateResPolicy = route.getAlternatePolicy();
					
				// Alternates and values are read with the same index i, so value i is the one
				// belonging to alternate i; both lists come from the same policy.
				List<Model> alternates = alternateResPolicy.getAlternates();
				List<Double> alternateValues = alternateResPolicy.getValues();
					
				for (int i=0; i<alternates.size(); i++)
				{
					// Route policies hold BOR alternates, while inventory policies in
					// getAlternateRouteData hold Route alternates; the cast depends on that split.
					BOR bor = (BOR)alternates.get(i);
					Vector<Object> rowData = new Vector<Object>();
					rowData.add(route.getId());
					rowData.add(alternateResPolicy.getType().toString());
					rowData.add(bor.getId());
					rowData.add(bor.getResource().getId());
					// For FAST policies the value list is not read at all and a blank is shown; a
					// FAST route with three BORs gives three rows each with a blank value.
					if (alternateResPolicy.getType() == AlternatePolicyType.FAST)
						rowData.add(" ");
					else
						rowData.add(alternateValues.get(i).toString());
					data.add(rowData);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, data);
	}
	
	@SuppressWarnings("unchecked")
	public TableDataModel getAlternateRouteData(String filter)
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.Item");
		columns.add("Policy.AlternateRouting");
		columns.add("CD.Routing");
		columns.add("Policy.Value");
		
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		try
		{
			ModelList<Inventory> inventoryModels
				= (ModelList<Inventory>)manager.getModelList(ModelListType.INVENTORY);
			
			for (Inventory inventory : inventoryModels.getModels(filter))
			{
				if (!inventory.hasAlternateRoutes()) continue;
				AlternatePolicy alternateRoutePolicy = inventory.getAlternatePolicy();
				
				List<Model> alternates = alternateRoutePolicy.getAlternates();
				List<Double> alternateValues = alternateRoutePolicy.getValues();
				
				for (int i=0; i<alternates.size(); i++)
				{
					// Each alternate of an item's policy is a Route, and the row pairs the item id
					// with that route id.
					Route route = (Route)alternates.get(i);
					Vector<Object> rowData = new Vector<Object>();
					rowData.add(inventory.getId());
					rowData.add(alternateRoutePolicy.getType().toString());
					rowData.add(route.getId());
					// Unlike the resource table there is no FAST case here, so every alternate's
					// value is shown as text.
					rowData.add(alternateValues.get(i).toString());
					data.add(rowData);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, data);
	}
	
	// Sales Org
	@SuppressWarnings("unchecked")
	public TableDataModel getSalesOrgData()
	{
		// The columns are not fixed: they are filled from the categories of the longest
		// superior-org chain found among the leaf orgs.
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		Vector<String> columns = new Vector<String>();
		List<SalesOrg> maxOrgList = null;
		
		try
		{
			ModelList<SalesOrg> sOrgModels
				= (ModelList<SalesOrg>)manager.getModelList(ModelListType.SALES_ORG);
			
			for (SalesOrg sOrg : sOrgModels.getModels())
			{
				// Only orgs without sub-orgs make rows; each row lists the ids of getSuperiorOrgs
				// in the order that call returns them.
				if (sOrg.hasSubOrg()) continue;
				
				List<SalesOrg> orgList = sOrg.getSuperiorOrgs();
				Vector<Object> row = new Vector<Object>();
				
				for (SalesOrg salesOrg : orgList)
					row.add(salesOrg.getId());
				
				rowData.add(row);
				
				// The longest chain wins and ties keep the first one seen; with leaf chains of
				// length 2, 3 and 3, the first length-3 chain names the three columns and the
				// length-2 row has one cell fewer.
				if (maxOrgList == null ||
					orgList.size() > maxOrgList.size())
					maxOrgList = orgList;
			}
			
			// If no leaf org exists, maxOrgList stays null, so the table has no columns and no
			// sort is done.
			if (maxOrgList != null)
			{
				for (int i=0; i<maxOrgList.size(); i++)
					columns.add(i, maxOrgList.get(i).getCategory());
				
				// The comparator gets the last column's index; with a chain of length 3 it
				// receives 2.
				Collections.sort(rowData, new TableComparator(maxOrgList.size()-1));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, rowData);
	}
	
	// Sales Product
	@SuppressWarnings("unchecked")
	public TableDataModel getSalesProductData()
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.SalesProduct");
		columns.add("CD.ProductionProduct");
		columns.add("Description");
		
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		
		try
		{
			ModelList<SalesProduct> sProducts
				= (ModelList<SalesProduct>)manager.getModelList(ModelListType.SALES_PRODUCT);
			
			for (SalesProduct sp : sProducts.getModels())
			{
				Vector<Object> row = new Vector<Object>();
				row.add(sp.getId());
				row.add(sp.getProductionProduct().getId());
				row.add(sp.getDescription());
				rowData.add(row);
			}
			
			// The sort is inside the try, so if the loop fails the partial rows are returned
			// unsorted.
			Collections.sort(rowData, new TableComparator());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, rowData);
	}
	
	// ProductionProduct
	@SuppressWarnings("unchecked")
	public TableDataModel getProductionProductData()
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.ProductGroup");
		columns.add("CD.Product");
		columns.add("Product.Price");
		columns.add("ProductionSize");
		columns.add("StartOfLife");
		columns.add("EndOfLife");
		columns.add("Priority");
		columns.add("Description");
		
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		
		try
		{
			ModelList<Product> products 
				= (ModelList<Product>)manager.getModelList(ModelListType.PRODUCT);
			
			for (Product prod : products.getModels())
			{
				Vector<Object> row = new Vector<Object>();
				row.add(prod.hasGroup() ? prod.getGroup().getId() : "");
				row.add(prod.getId());
				row.add(prod.getPrice());
				// The ProductionSize column is filled from the product's planned order quantity.
				row.add(prod.getPlannedOrderQty());
				// Products without a start or end of life get an empty string so the row keeps
				// eight cells.
				row.add(prod.hasStartOfLife() ? prod.getStartOfLife().toNoTimeString() : "");
				row.add(prod.hasEndOfLife() ? prod.getEndOfLife().toNoTimeString() : "");
				row.add(prod.getPriority());
				row.add(prod.getDescription());
				rowData.add(row);
			}
			
			Collections.sort(rowData, new TableComparator());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, rowData);
	}
	
	// Plan Horizon
	@SuppressWarnings("unchecked")
	public TableDataModel getPlanHorizonData()
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.PlanHorizon");
		columns.add("Time.Start");
		columns.add("Time.End");
		columns.add("Duration");
		
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		
		try
		{
			ModelList<PlanHorizon> horizons
				= (ModelList<PlanHorizon>)manager.getModelList(ModelListType.PLAN_HORIZON);
			
			for (PlanHorizon horizon : horizons.getModels())
			{
				String horizonId = horizon.getId();
				// One row is made per plan zone, so a horizon without zones does not appear in the
				// table.
				for (PlanZone zone : horizon.getPlanZones())
				{
					Vector<Object> row = new Vector<Object>();
					row.add(horizonId);
					row.add(zone.getStart().toNoTimeString());
					row.add(zone.getEnd().toNoTimeString());
					// The zone duration is divided by 1000 before formatting; a duration of
					// 86400000 is passed on as 86400.
					row.add(TimeUtil.getTimeToString(zone.getDuration() / 1000L));
					rowData.add(row);
				}
			}
			
			Collections.sort(rowData, new TableComparator());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, rowData);
	}
	
	// Holiday
	@SuppressWarnings("unchecked")
	public TableDataModel getHolidayData()
	{
		Vector<String> columns = new Vector<String>();
		columns.add("CD.Holiday");
		columns.add("Time.Start");
		columns.add("Time.End");
		
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		
		try
		{
			ModelList<Holiday> holidays
				= (ModelList<Holiday>)manager.getModelList(ModelListType.HOLIDAY);
			
			for (Holiday holiday : holidays.getModels())
			{
				String holidayId = holiday.getId();
				for (Period period : holiday.getPeriods())
				{
					Vector<Object> row = new Vector<Object>();
					row.add(holidayId);
					// Holiday periods are formatted with toPartialString, unlike the
					// toNoTimeString used for plan zones and stock dates.
					row.add(period.getStart().toPartialString());
					row.add(period.getEnd().toPartialString());
					rowData.add(row);
				}
			}
			
			Collections.sort(rowData, new TableComparator());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		
		return new TableDataModel(columns, rowData);
	}
	// DB UPDATE
	// Alternate
	@SuppressWarnings("unchecked")
	public void setAlternateRouteData(Map<String, AlternatePolicyData> data, int saveMode)
	{
		// Keys of data are item ids; each AlternatePolicyData carries a policy type name and
		// values per route id. Memory changes are made item by item during the loop, but the
		// database batches are sent only after it, so an exception on a later item leaves earlier
		// memory changes in place and sends nothing to the database.
		try
		{
			List<Object[]> policyList = new ArrayList<Object[]>();
			List<Object[]> detailList = new ArrayList<Object[]>();
			Object[] policyRow;
			Object[] detailRow;
			
			// With any save mode other than 0, 1 or 2 neither flag is set, so the data is walked
			// but nothing is stored.
			boolean isMemSavable = saveMode == 0 || saveMode == 2;
			boolean isDBSavable = saveMode == 1 || saveMode == 2;
			
			ModelList<Inventory> inventoryModels
				= (ModelList<Inventory>)manager.getModelList(ModelListType.INVENTORY);
			
			for (String itemId : data.keySet())
			{
				Inventory inventory = inventoryModels.getModel(itemId);
				AlternatePolicy oldPolicy = inventory.getAlternatePolicy();
				AlternatePolicyData newPolicy = data.get(itemId);
				String newPolicyType = newPolicy.getPolicyType();
				
				// 정책이 같은 경우는 값만 업데이트 한다.
				if (oldPolicy.getType().toString().equals(newPolicyType))
				{
					// A copy of the alternates is looped over so that addAlternate, which may
					// change the policy's own list, cannot disturb the iteration; only routes
					// already in the policy and present in the new data are updated.
					for (Model routeModel : new ArrayList<Model>(oldPolicy.getAlternates()))
					{
						Route route = (Route)routeModel;
						if (newPolicy.hasKey(route.getId()))
						{	
							double newValue = newPolicy.getValue(route.getId());
							
							// 메모리에 적용
							if (isMemSavable) oldPolicy.addAlternate(route, newValue);
							
							// DB에 업데이트할 행 계산
							detailRow = new Object[]{newValue, itemId, route.getId()};
							// Detail rows hold value, item id and route id in that order, which is
							// the order the handler's ALTERNATE_ROUTE_POLICY_DETAILS update
							// receives.
							detailList.add(detailRow);
						}
					}
				}
				// 정책이 다른 경우는 정책 삭제, 정책 추가 및 값 업데이트한다.
				else
				{
					// DB에 업데이트할 행 계산
					policyRow = new Object[]{newPolicyType, itemId};
					// A type change queues a policy row of new type name and item id, in that
					// order.
					policyList.add(policyRow);
					
					// The new policy keeps every existing alternate; for old values R1=0.3 and
					// R2=0.7 with only R1=0.5 supplied, it gets R1=0.5 and R2=0.7, and both are
					// queued as detail rows. The original list is looped over directly because
					// only the new policy is modified.
					AlternatePolicy policy = AlternatePolicy.createPolicy(newPolicyType);
					for (Model routeModel : oldPolicy.getAlternates())
					{
						Route route = (Route)routeModel;
						
						double newValue = newPolicy.hasKey(route.getId())
							? newPolicy.getValue(route.getId())
							: oldPolicy.getValue(route);
						
						policy.addAlternate(route, newValue);
						
						// DB에 업데이트할 행 계산
						detailRow = new Object[]{newValue, itemId, route.getId()};
						detailList.add(detailRow);
					}
					// In database-only mode the item keeps its old policy object and type in
					// memory, even though the database rows describe the new type.
					if (isMemSavable) inventory.setAlternatePolicy(policy);
				}
			}
			
			DataHandler dHandler = manager.getMasterDataHandler();
			// Policy rows are sent before detail rows, and each batch is sent only when it is
			// non-empty and the save mode allows the database.
			if (!policyList.isEmpty() && isDBSavable) dHandler.update("ALTERNATE_ROUTE_POLICIES", policyList);
			if (!detailList.isEmpty() && isDBSavable) dHandler.update("ALTERNATE_ROUTE_POLICY_DETAILS", detailList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setAlternateResourceData(Map<String, AlternatePolicyData> data, int saveMode)
	{
		// Mirrors setAlternateRouteData with route ids as keys and BORs as alternates, writing to
		// the resource policy tables instead.
		try
		{
			List<Object[]> policyList = new ArrayList<Object[]>();
			List<Object[]> detailList = new ArrayList<Object[]>();
			Object[] policyRow;
			Object[] detailRow;
			
			boolean isMemSavable = saveMode == 0 || saveMode == 2;
			boolean isDBSavable = saveMode == 1 || saveMode == 2;
			
			ModelList<Route> routeModels =
				(ModelList<Route>)manager.getModelList(ModelListType.ROUTE);
			
			for (String routeId : data.keySet())
			{
				Route route = routeModels.getModel(routeId);
				AlternatePolicy oldPolicy = route.getAlternatePolicy();
				AlternatePolicyData newPolicy = data.get(routeId);
				String newPolicyType = newPolicy.getPolicyType();
				
				// 정책이 같은 경우는 정책값만 업데이트한다.
				if (oldPolicy.getType().toString().equals(newPolicyType))
				{
					// An unchanged FAST policy is skipped entirely, with no memory change and no
					// detail rows, matching the blank values the resource table shows for FAST.
					if (oldPolicy.getType() == AlternatePolicyType.FAST) continue;
					
					for (Model borModel : new ArrayList<Model>(oldPolicy.getAlternates()))
					{
						BOR bor = (BOR)borModel;
						if (newPolicy.hasKey(bor.getId()))
						{
							double newValue = newPolicy.getValue(bor.getId());
							
							// 메모리에 적용
							if (isMemSavable) oldPolicy.addAlternate(bor, newValue);
							
							// DB에 업데이트할 행 계산
							detailRow = new Object[]{newValue, routeId, bor.getId()};
							// Detail rows hold value, route id and BOR id in that order.
							detailList.add(detailRow);
						}
					}
				}
				// 정책이 다른 경우는 정책 삭제, 정책 추가 및 값 업데이트 한다.
				else
				{
					// DB에 업데이트할 행 계산
					policyRow = new Object[]{newPolicyType, routeId};
					policyList.add(policyRow);
					
					AlternatePolicy policy = AlternatePolicy.createPolicy(newPolicyType);
					for (Model borModel : oldPolicy.getAlternates())
					{
						BOR bor = (BOR)borModel;
						
						// When the type changes, even to or from FAST, every existing BOR gets a
						// value, taken from the new data if present and otherwise from the old
						// policy.
						double newValue = newPolicy.hasKey(bor.getId())
							? newPolicy.getValue(bor.getId())
							: oldPolicy.getValue(bor);
						
						policy.addAlternate(bor, newValue);
						
						// DB에 업데이트할 행 계산
						detailRow = new Object[]{newValue, routeId, bor.getId()};
						detailList.add(detailRow);
					}
					if (isMemSavable) route.setAlternatePolicy(policy);
				}
			}
			
			DataHandler dHandler = manager.getMasterDataHandler();
			// Policy rows are sent before detail rows, and only in save modes 1 and 2.
			if (!policyList.isEmpty() && isDBSavable) dHandler.update("ALTERNATE_RESOURCE_POLICIES", policyList);
			if (!detailList.isEmpty() && isDBSavable) dHandler.update("ALTERNATE_RESOURCE_POLICY_DETAILS", detailList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
	}
	
	// Safety Stock
	@SuppressWarnings("unchecked")
	public Vector<Vector<Object>> getSafetyStockData(String searchPattern)
	{
		// Returns bare rows without column keys; each row holds group, item id, minimum and
		// maximum on hand, and the pattern is passed to getModels unconverted.
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		try
		{
			ModelList<Inventory> inventoryModels =
				(ModelList<Inventory>)manager.getModelList(ModelListType.INVENTORY);
			
			for (Inventory inventory : inventoryModels.getModels(searchPattern))
			{
				Vector<Object> rowData = new Vector<Object>();
				Item item = inventory.getItem();
				rowData.add(item.hasGroup() ? item.getGroup().getId() : "");
				rowData.add(item.getId());
				rowData.add(inventory.getDefaultMinOnHand());
				rowData.add(inventory.getDefaultMaxOnHand());
				data.add(rowData);
			}
			Collections.sort(data, new TableComparator());
		}
		catch (Exception e)
		{
			logger.warning(e.getMessage());
		}
		return data;
	}
	
	@SuppressWarnings("unchecked")
	public void setSafetyStockData(Map<String, double[]> data, int saveMode)
	{
		try
		{
			List<Object[]> safetyStockList = new ArrayList<Object[]>();
			
			ModelList<Inventory> inventoryModels =
				(ModelList<Inventory>)manager.getModelList(ModelListType.INVENTORY);
			
			// Keys are item ids and each array needs at least two entries; a shorter array raises
			// an exception that ends the loop, and since the batch is sent after the loop no
			// database row goes out.
			for (String itemId : data.keySet())
			{
				Inventory inventory = inventoryModels.getModel(itemId);
				double[] stocks = data.get(itemId);
				
				// 메모리 업데이트
				if (saveMode == 0 || saveMode == 2)
					inventory.setDefaultSafetyStock(stocks[0], stocks[1]);
				
				// DB 업데이트
				if (saveMode == 1 || saveMode == 2)
					safetyStockList.add(new Object[]{stocks[0], stocks[1], itemId});
			}
			
			// DB 업데이트 수행
			if (!safetyStockList.isEmpty() && (saveMode == 1 || saveMode == 2))
			{
				DataHandler dHandler = manager.getMasterDataHandler();
				dHandler.update("INVENTORIES", safetyStockList);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
	}
	
	// Resource
	@SuppressWarnings("unchecked")
	public CapacityData getResourceCapacityData(String resourceId)
	{
		// Returns one row per time bucket of the resource's planned calendar: bucket index,
		// formatted start time, and the initial and maximum values as strings.
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		CapacityData capaData = new CapacityData();
		try
		{
			ModelList<DefaultResource> resourceModels =
				(ModelList<DefaultResource>)manager.getModelList(ModelListType.RESOURCE);
			
			// An unknown resource id returns an empty CapacityData with neither the flag nor the
			// rows set.
			if (resourceModels.hasModel(resourceId))
			{
				DefaultResource resource = resourceModels.getModel(resourceId);
				BucketCalendar calendar = resource.getPlannedCalendar();
				
				for (TimeBucket timeBucket : calendar.getTimeBuckets())
				{
					Vector<Object> rowData = new Vector<Object>();
					rowData.add(timeBucket.getIndex());
					rowData.add(timeBucket.getFormattedStartTime());
					rowData.add(Double.toString(calendar.getInitialValue(timeBucket)));
					rowData.add(Double.toString(calendar.getMaxValue(timeBucket)));
					data.add(rowData);
				}
				
				capaData.setOverCapacity(resource.isOverCapacity());
				capaData.setResourceCapacities(data);
				
				return capaData;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
		return capaData;
	}
	
	@SuppressWarnings("unchecked")
	public void setResourceCapacityData(CapacityData capacityData)
	{
		try
		{
			ModelList<DefaultResource> resourceModels =
				(ModelList<DefaultResource>)manager.getModelList(ModelListType.RESOURCE);
			
			String resourceId = capacityData.getResourceId();
			// Unlike the other setters there is no save mode: only the in-memory resource and
			// calendar are changed, and an unknown resource id is ignored.
			if (resourceModels.hasModel(resourceId))
			{
				DefaultResource resource = resourceModels.getModel(resourceId);
				BucketCalendar calendar = resource.getPlannedCalendar();
				// The over-capacity flag is set even when no bucket values were modified.
				resource.setOverCapacity(capacityData.isOverCapacity());
				
				// Keys are bucket indexes and each array needs two entries; a null map means only
				// the flag changes.
				Map<Integer, double[]> data = capacityData.getModifiedData();
				if (data != null)
				{
					for (int index : data.keySet())
					{
						double[] values = data.get(index);
						// values[1] is passed first and values[0] fills both of the remaining
						// arguments of setValues.
						calendar.setValues(index, values[1], values[0], values[0]);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
	}

	// SalesOrder
	@SuppressWarnings("unchecked")
	public void setSalesOrderData(Collection<SalesOrderBean> data, int saveMode)
	{
		// Each bean identifies a sales order detail by order id, item id and the due date it had
		// when it was loaded; values of -1 or null in the bean mean keep the current value.
		try
		{
			List<Object[]> soList = new ArrayList<Object[]>();
			
			ModelList<SalesOrder> soModels =
				(ModelList<SalesOrder>)manager.getModelList(ModelListType.SALESORDER);
			
			ModelList<SalesOrderDetail> soDetailModels =
				(ModelList<SalesOrderDetail>)manager.getModelList(ModelListType.SALESORDER_DETAIL);
			
			ModelList<SalesProduct> spModels =
				(ModelList<SalesProduct>)manager.getModelList(ModelListType.SALES_PRODUCT);
			
			ModelList<Product> pModels =
				(ModelList<Product>)manager.getModelList(ModelListType.PRODUCT);	
			
			boolean isMemSavable = saveMode == 0 || saveMode == 2;
			boolean isDBSavable = saveMode == 1 || saveMode == 2;
			
			for (SalesOrderBean bean : data)
			{
				SalesOrder so = soModels.getModel(bean.getId());
				
				SalesProduct sProduct = null;
				// The item id is tried first as a sales product id, then as a production product
				// whose sales product is looked up from it; a bean matching neither is skipped.
				if (!spModels.hasModel(bean.getItemId()))
				{
					if (!pModels.hasModel(bean.getItemId()))
						continue;
					
					Product item = pModels.getModel(bean.getItemId());
					sProduct = spModels.getModel(item);
					
				}
				else
				{
					sProduct = spModels.getModel(bean.getItemId());
				}
				
				// The detail is found by sales product and the bean's original due date; if none
				// matches, the bean is ignored.
				SalesOrderDetail detail = so.getOrder(sProduct, bean.getDueDate());
				if (detail != null)
				{
					TimeStamp newDueDate = bean.getModifiedDueDate();
					if (newDueDate != null)
					{
						// A new due date is refused when another detail of the same order and
						// product already has that date; the warning is logged, the old date is
						// kept, and the other fields are still updated.
						SalesOrderDetail existingDetail = so.getOrder(sProduct, newDueDate);
						if (existingDetail != null && existingDetail != detail)
						{
							logger.warning(detail.getId() + " : Could not change a duedate!");
							newDueDate = null;
						}
					}
					if (newDueDate == null)
						newDueDate = detail.getDueDate();
					
					TimeStamp newDueDateFence = bean.getDueDateFence();
					if (newDueDateFence == null)
						newDueDateFence = detail.getDueDateFence();
					
					// -1 means the value was not changed
					double newQty = bean.getRequestedQty();
					// Because -1 marks an unchanged value, a bean cannot set quantity, priority or
					// efficiency to -1; with bean quantity -1 and detail quantity 50, 50 is kept.
					if (newQty == -1)
						newQty = detail.getRequestedQty();
					
					int newPriority = bean.getPriority();
					if (newPriority == -1)
						newPriority = detail.getPriority();
					
					double newEfficiency = bean.getEfficiency();
					if (newEfficiency == -1)
						newEfficiency = detail.getEfficiency();
					
					if (isMemSavable)
					{
						// The detail is removed from the detail list while it still has its old
						// due date and added back after setDueDate, so the list holds it only
						// under the new date.
						if (!newDueDate.equals(detail.getDueDate()))
						{
							soDetailModels.remove(detail);
							detail.setDueDate(newDueDate);
							soDetailModels.addModel(detail);
						}
						detail.setDueDateFence(newDueDateFence);
						detail.setRequestedQty(newQty);
						detail.setPriority(newPriority);
						detail.setEfficiency(newEfficiency);
						// The planable flag has no unchanged marker and is always taken from the
						// bean.
						detail.setPlanable(bean.getPlanable());
					}
					
					if (isDBSavable)
					{
						// The first six values are the new settings; the last three are the order
						// id, the resolved sales product id (even when the bean named a production
						// product) and the bean's original due date.
						soList.add(new Object[] {newDueDate, newDueDateFence, newQty, newPriority,
												newEfficiency, bean.getPlanable(), bean.getId(),
												sProduct.getId(), bean.getDueDate()});
					}
				}
			}
			
			// All sales order rows go to the handler in one batch after the loop, and only in save
			// modes 1 and 2.
			if (!soList.isEmpty() && isDBSavable)
			{
				DataHandler dHandler = manager.getMasterDataHandler();
				dHandler.update("SALESORDERS", soList);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
	}
}
