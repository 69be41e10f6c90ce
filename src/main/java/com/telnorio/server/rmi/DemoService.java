/*
 * Builds report tables from the planning data reachable through the ModelListsManager given to the
 * constructor. Most reports follow one path. They read model lists and the default PlanHorizon,
 * then add fixed label columns followed by one column per time bucket. Quantities are summed, or
 * maximized, into a double array per composite string key held in a HashMap. Each key is then
 * split back into label cells, the bucket values are appended and the rows are sorted with a
 * TableComparator. The methods share no state besides the inherited manager and logger, and need
 * no call order. Errors are caught inside each method: most return the partly built table, but the
 * capacity report returns null.
 */
package com.telnorio.server.rmi;

import com.telnorio.model.AbstractResource;
import com.telnorio.model.BOR;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.Item;
import com.telnorio.model.ItemGroup;
import com.telnorio.model.ItemType;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.model.Stage;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.table.TableComparator;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class consists of services provided for demo solutions.
 *
 */
public class DemoService extends Service {

	/**
	 * Creates the demo service using given ModelListsManager.
	 *
	 * @param manager the ModelListsManager
	 */
	public DemoService(ModelListsManager manager) {
		// The manager handed to Service is the field every report below reads its model lists and
		// default horizon from.
		super(manager);
	}

	/**
	 * 총 물동 Report
	 * @param resourcePatternId the resource id pattern
	 * @return TableDataModel
	 */
	public TableDataModel getTransportReport(String resourcePatternId) {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		Vector<String> columns = new Vector<String>();
		// Four label columns come first and one column per report bucket follows, so every row
		// must hold exactly four labels and then tbs.size() quantities in the same order.
		columns.add("출고지");
		columns.add("도착지");
		columns.add("제품군");
		columns.add("제품");

		try {
			// Resource Read
			ModelList<DefaultResource> resModels =
					(ModelList<DefaultResource>) manager
							.getModelList(ModelListType.RESOURCE);

			// Time bucket Read
			PlanHorizon horizon = manager.getDefaultHorizon();
			// The bucket list returned for these arguments fixes both the time columns and the
			// length of every quantity array below; a bucket's getIndex() is used as a position in
			// those arrays.
			List<TimeBucket> tbs = horizon.getTimeBuckets(11, 12);

			// Columns Add
			synchronized (TimeStamp.FORMAT_MERIDIEM) {
				for (TimeBucket timeBucket : tbs) {
					columns.add(TimeStamp.FORMAT_MERIDIEM.format(timeBucket.getStart()
							.toDate()));
				}
			}

			// Route activity qty sum
			Map<String, double[]> map = new HashMap<String, double[]>();

			for (DefaultResource resource : resModels
					.getModels(resourcePatternId)) {
				for (RouteActivity rAct : resource.getPlannedActivities()) {
					Route route = rAct.getRoute();
					// Only the first child of the route is read as the source inventory and the
					// first parent as the target; any further children or parents are ignored.
					Inventory sourceInv = (Inventory) route.getChildren().next();
					Inventory targetInv = (Inventory) route.getParents().next();
					// Inventory ids are split on underscores and read by position. For example, an
					// id "A_B_C_D" as source gives source "B", group "C" and product "D", so
					// source ids need at least four parts and target ids at least two. A shorter
					// id throws ArrayIndexOutOfBoundsException, which the catch block logs.
					String[] sParse = sourceInv.getId().split("_");
					String[] tParse = targetInv.getId().split("_");
					String source = sParse[1];
					String target = tParse[1];
					String group = sParse[2];
					String product = sParse[3];
					// The four fields are joined with "@" so they can be split back into label
					// cells when rows are built; activities from different resources that share
					// all four fields add into the same row.
					String key = new StringBuilder(source).append("@")
							.append(target).append("@").append(group).append("@")
							.append(product).toString();

					// The zeroed array is created only on the first sighting of a key, so later
					// activities with that key accumulate instead of resetting earlier sums.
					if (!map.containsKey(key))
						map.put(key, new double[tbs.size()]);

					for (TimeBucket rtb : rAct.getTimeBuckets()) {
						double tbQty = rAct.getQuantity(rtb);
						long time = rtb.getStartInMillis();
						int foundIdx = -1;
						// Each route bucket is matched by its start time against the half-open
						// span [start, end) of the report buckets. With report buckets [0,10) and
						// [10,20), a route bucket starting at 10 lands in the second one, and a
						// route bucket starting at 25 matches none.
						for (TimeBucket timeBucket : tbs) {
							if (time >= timeBucket.getStartInMillis()
									&& time < timeBucket.getEndInMillis()) {
								foundIdx = timeBucket.getIndex();
								break;
							}
						}
						if (foundIdx < 0) continue;
						double[] qties = map.get(key);
						// A route bucket whose start falls in no report bucket is skipped.
						// The index comes from getIndex(), so it
						// must lie within 0..tbs.size()-1 for this array.
						qties[foundIdx] += tbQty;
					}
				}
			}

			// Keys come out of a HashMap in no defined order, so the sort after this loop decides
			// the final row order of the table.
			for (String key : map.keySet()) {
				double[] qties = map.get(key);
				String[] parsedKey = key.split("@");

				Vector<Object> rows = new Vector<Object>();
				rows.add(parsedKey[0]);
				rows.add(parsedKey[1]);
				rows.add(parsedKey[2]);
				rows.add(parsedKey[3]);

				for (double qty : qties) {
					rows.add(qty);
				}

				rowData.add(rows);
			}

			// Sorting by 제품 group
			Collections.sort(rowData, new TableComparator(2));

		} catch (Exception e) {
			// Any failure is logged at WARNING. The returned table keeps the columns added so
			// far, and rows only if the failure came after they were built.
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}
		return new TableDataModel(columns, rowData);
	}

	/**
	 * 배차 Report
	 * @param resourcePatternId the resource id pattern
	 * @return TableDataModel
	 */
	public TableDataModel getAllocateCarReport(String resourcePatternId) {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		Vector<String> columns = new Vector<String>();
		columns.add("출고지");
		columns.add("도착지");
		columns.add("배차");

		// The fixed capacity per truck divides each bucket's quantity in the 배차수 row: 1200 gives
		// ceil(2.4) = 3.0 trucks and 0 gives 0.0.
		double truckCapa = 500;

		try {
			// Resource Read
			ModelList<DefaultResource> resModels =
					(ModelList<DefaultResource>) manager
							.getModelList(ModelListType.RESOURCE);

			// Time bucket Read
			PlanHorizon horizon = manager.getDefaultHorizon();
			List<TimeBucket> tbs = horizon.getTimeBuckets(11, 12);

			// Columns Add
			synchronized (TimeStamp.FORMAT_MERIDIEM) {
				for (TimeBucket timeBucket : tbs) {
					columns.add(TimeStamp.FORMAT_MERIDIEM.format(timeBucket.getStart()
							.toDate()));
				}
			}

			// Route activity qty sum
			Map<String, double[]> map = new HashMap<String, double[]>();

			for (DefaultResource resource : resModels
					.getModels(resourcePatternId)) {
				for (RouteActivity rAct : resource.getPlannedActivities()) {
					Route route = rAct.getRoute();
					Inventory sourceInv = (Inventory) route.getChildren().next();
					Inventory targetInv = (Inventory) route.getParents().next();
					String[] sParse = sourceInv.getId().split("_");
					String[] tParse = targetInv.getId().split("_");
					String source = sParse[1];
					String target = tParse[1];
					// Unlike the transport report, the key holds only source and target, so
					// quantities for every product group and product on the same lane are summed
					// into one array.
					String key = new StringBuilder(source).append("@")
							.append(target).toString();

					if (!map.containsKey(key)) {
						map.put(key, new double[tbs.size()]);
					}

					for (TimeBucket rtb : rAct.getTimeBuckets()) {
						double tbQty = rAct.getQuantity(rtb);
						long time = rtb.getStartInMillis();
						int foundIdx = -1;
						for (TimeBucket timeBucket : tbs) {
							if (time >= timeBucket.getStartInMillis()
									&& time < timeBucket.getEndInMillis()) {
								foundIdx = timeBucket.getIndex();
								break;
							}
						}
						if (foundIdx < 0) continue;

						double[] qties = map.get(key);
						// As in the transport report, an unmatched route bucket is skipped,
						// and getIndex() must stay within the array size.
						qties[foundIdx] += tbQty;
					}
				}
			}

			for (String key : map.keySet()) {
				double[] qties = map.get(key);
				String[] parsedKey = key.split("@");

				// Each lane yields two rows with the same source and target labels: one with the
				// summed quantities and one with the truck counts derived from them.
				Vector<Object> row1 = new Vector<Object>();
				row1.add(parsedKey[0]);
				row1.add(parsedKey[1]);
				row1.add("수송량");

				Vector<Object> row2 = new Vector<Object>();
				row2.add(parsedKey[0]);
				row2.add(parsedKey[1]);
				row2.add("배차수");

				for (double qty : qties) {
					row1.add(qty);
					row2.add(Math.ceil((qty / truckCapa)));
				}

				rowData.add(row1);
				rowData.add(row2);
			}

			// The row pairs are added to the table in HashMap order; this sort reorders them.
			Collections.sort(rowData, new TableComparator(1));

		} catch (Exception e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}
		return new TableDataModel(columns, rowData);
	}

	/**
	 * 국내유형 생산가능제품 Report
	 * @return TableDataModel
	 */
	public TableDataModel getGlobalTypeAllocReport() {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		Vector<String> columns = new Vector<String>();
		columns.add("OE/RE/EX");
		columns.add("제품군");
		columns.add("Post Code");
		columns.add("규격 Code");
		// The blank-titled column holds the row label (판매계획 수량, 생산계획 수량 or 생산 불가량), so each key
		// produces three rows that differ only in this cell and their quantities.
		columns.add(" ");

		try {
			PlanHorizon horizon = manager.getDefaultHorizon();
			TimeBucket[] tbs = horizon.getTimeBuckets();
			for (TimeBucket timeBucket : tbs) {
				columns.add(timeBucket.getFormattedStartTime());
			}

			// The three maps share one key format, salesClass:itemCD:productGroup:postCode taken
			// from the first four custom fields. This lets the sales, planned-production and
			// unplanned-order quantities of one product line up in consecutive rows.
			Map<String, double[]> sQtyMap = new HashMap<String, double[]>();
			Map<String, double[]> pQtyMap = new HashMap<String, double[]>();
			Map<String, double[]> fQtyMap = new HashMap<String, double[]>();

			ModelList<SalesOrderDetail> soList =
					(ModelList<SalesOrderDetail>) manager
							.getModelList(ModelListType.SALESORDER_DETAIL);
			ModelList<ItemGroup> groupList =
					(ModelList<ItemGroup>) manager
							.getModelList(ModelListType.ITEM_GROUP);
			ModelList<Inventory> invenList =
					(ModelList<Inventory>) manager
							.getModelList(ModelListType.INVENTORY);
			ModelList<ProductionOrder> poList =
					(ModelList<ProductionOrder>) manager
							.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);

			// 생산 불가량 (unplanned production orders)
			for (ProductionOrder po : poList.getModels()) {
				// Planned orders are skipped, so fQtyMap only sums the requested quantity of
				// orders that were not planned, placed in the bucket containing each order's due
				// date.
				if (po.isPlanned()) continue;
				Product item = po.getProductionProduct();
				List<Object> cFileds = item.getCustomFieldList();
				// Custom fields are read by position 0 to 3; a list with fewer than four entries,
				// or a null entry, throws and ends the report through the catch block.
				String salesClass = cFileds.get(0).toString();
				String itemCD = cFileds.get(1).toString();
				String productGroup = cFileds.get(2).toString();
				String postCode = cFileds.get(3).toString();

				if ("".equals(salesClass)) continue;

				String key = new StringBuilder(salesClass).append(":")
						.append(itemCD).append(":")
						.append(productGroup).append(":")
						.append(postCode).toString();

				if (!fQtyMap.containsKey(key))
					fQtyMap.put(key, new double[tbs.length]);

				double[] qties = fQtyMap.get(key);
				int idx = horizon.getTimeBucket(po.getDueDate()).getIndex();
				qties[idx] += po.getRequestedQty();
			}

			// 판매계획 수량
			for (SalesOrderDetail so : soList.getModels()) {
				// The sales product is mapped to its production product so that sales keys are
				// built from the same custom fields as the production keys of the next loop.
				Product item = so.getSalesProduct().getProductionProduct();
				List<Object> cFileds = item.getCustomFieldList();
				String salesClass = cFileds.get(0).toString();
				String itemCD = cFileds.get(1).toString();
				String productGroup = cFileds.get(2).toString();
				String postCode = cFileds.get(3).toString();

				if ("".equals(salesClass)) continue;

				String key = new StringBuilder(salesClass).append(":")
						.append(itemCD).append(":")
						.append(productGroup).append(":")
						.append(postCode).toString();

				if (!sQtyMap.containsKey(key))
					sQtyMap.put(key, new double[tbs.length]);

				double[] qties = sQtyMap.get(key);
				int idx = horizon.getTimeBucket(so.getDueDate()).getIndex();
				qties[idx] += so.getRequestedQty();
			}

			// 생산계획 수량
			for (ItemGroup group : groupList.getModels("*_PLNT*")) {
				for (Item item : group.getItems()) {
					if (item.getType() != ItemType.PRODUCT) continue;
					List<Object> cFileds = item.getCustomFieldList();
					String salesClass = cFileds.get(0).toString();
					String itemCD = cFileds.get(1).toString();
					String productGroup = cFileds.get(2).toString();
					String postCode = cFileds.get(3).toString();

					if ("".equals(salesClass)) continue;

					String key = new StringBuilder(salesClass).append(":")
							.append(itemCD).append(":")
							.append(productGroup).append(":")
							.append(postCode).toString();

					if (!pQtyMap.containsKey(key))
						pQtyMap.put(key, new double[tbs.length]);

					double[] qties = pQtyMap.get(key);
					// Production quantities come from the planned activities of the inventory that
					// the inventory list holds for the item.
					Inventory inventory = invenList.getModel(item);

					for (InventoryActivity act : inventory
							.getPlannedActivities()) {
						// Non-negative, non-stock activities
						double qty = act.getQuantity();
						// Negative activities are left out, and so are stock-type activities. Each
						// remaining quantity is added to the bucket where the activity starts.
						if (!NumberUtil.isNegative(qty)
								&& !act.getActivityType().isStock()) {
							int idx = act.getStartTimeBucket().getIndex();
							qties[idx] += qty;
						}
					}
				}
			}

			// Rows are generated only for keys present in pQtyMap. A product that appears only in
			// sales orders or unplanned orders gets no rows.
			for (String key : pQtyMap.keySet()) {
				double[] sQties = sQtyMap.get(key);
				double[] pQties = pQtyMap.get(key);
				double[] fQties = fQtyMap.get(key);
				String[] parsedKey = key.split(":");
				String salesClass = parsedKey[0];
				String itemCD = parsedKey[1];
				String productGroup = parsedKey[2];
				String postCode = parsedKey[3];

				// 판매계획 수량 rows
				Vector<Object> sRows = new Vector<Object>();
				sRows.add(salesClass);
				// Label cells are added as salesClass, productGroup, postCode, itemCD to match the
				// column titles, which differs from the order of the parts inside the key.
				sRows.add(productGroup);
				sRows.add(postCode);
				sRows.add(itemCD);
				sRows.add("판매계획 수량");

				// A key missing from sQtyMap yields null here. The row is then padded with zeros
				// so it still has one cell per bucket, and the same holds for the other two rows.
				if (sQties != null) {
					for (double qty : sQties) {
						sRows.add(qty);
					}
				} else {
					for (int i = 0; i < tbs.length; i++) {
						sRows.add(0);
					}
				}

				// 생산계획 수량 rows
				Vector<Object> pRows = new Vector<Object>();
				pRows.add(salesClass);
				pRows.add(productGroup);
				pRows.add(postCode);
				pRows.add(itemCD);
				pRows.add("생산계획 수량");

				if (pQties != null) {
					for (double qty : pQties) {
						pRows.add(qty);
					}
				} else {
					for (int i = 0; i < tbs.length; i++) {
						pRows.add(0);
					}
				}

				// 생산 불가량 rows
				Vector<Object> fRows = new Vector<Object>();
				fRows.add(salesClass);
				fRows.add(productGroup);
				fRows.add(postCode);
				fRows.add(itemCD);
				fRows.add("생산 불가량");

				if (fQties != null) {
					for (double qty : fQties) {
						fRows.add(qty);
					}
				} else {
					for (int i = 0; i < tbs.length; i++) {
						fRows.add(0);
					}
				}

				// The three rows of a key are appended together in the order sales, production,
				// unplanned, before the final sort reorders the table.
				rowData.add(sRows);
				rowData.add(pRows);
				rowData.add(fRows);
			}

			// Sorting by 규격 code
			Collections.sort(rowData, new TableComparator(3));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new TableDataModel(columns, rowData);
	}

	/**
	 * 수출유형 배정가능제품 Report
	 * @return TableDataModel
	 */
	public TableDataModel getGlobalExportAllocReport() {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		Vector<String> columns = new Vector<String>();
		columns.add("해외조직");
		columns.add("제품군");
		columns.add("Post Code");
		columns.add("규격 Code");

		try {
			PlanHorizon horizon = manager.getDefaultHorizon();
			TimeBucket[] tbs = horizon.getTimeBuckets();
			for (TimeBucket timeBucket : tbs) {
				columns.add(timeBucket.getFormattedStartTime());
			}

			Map<String, double[]> qtyMap = new HashMap<String, double[]>();

			ModelList<ItemGroup> groupList =
					(ModelList<ItemGroup>) manager
							.getModelList(ModelListType.ITEM_GROUP);
			ModelList<Inventory> invenList =
					(ModelList<Inventory>) manager
							.getModelList(ModelListType.INVENTORY);

			// Each group matched by this pattern is an overseas organization whose id becomes the
			// first key part, so the same product in two groups yields two rows.
			for (ItemGroup group : groupList.getModels("G_SO*")) {
				String foreignCode = group.getId();
				for (Item item : group.getItems()) {
					if (item.getType() != ItemType.PRODUCT) continue;
					List<Object> cFileds = item.getCustomFieldList();
					String itemCD = cFileds.get(1).toString();
					String productGroup = cFileds.get(2).toString();
					String postCode = cFileds.get(3).toString();

					// Here the item code, not the sales class, decides whether an item is skipped.
					if ("".equals(itemCD)) continue;

					String key = new StringBuilder(foreignCode).append(":")
							.append(itemCD).append(":")
							.append(productGroup).append(":")
							.append(postCode).toString();

					if (!qtyMap.containsKey(key))
						qtyMap.put(key, new double[tbs.length]);

					// Several items with the same key add their activity quantities into one
					// array, under the same non-negative, non-stock rule as the type report.
					double[] qties = qtyMap.get(key);
					Inventory inventory = invenList.getModel(item);

					for (InventoryActivity act : inventory
							.getPlannedActivities()) {
						// Non-negative, non-stock activities
						double qty = act.getQuantity();
						if (!NumberUtil.isNegative(qty)
								&& !act.getActivityType().isStock()) {
							int idx = act.getStartTimeBucket().getIndex();
							qties[idx] += qty;
						}
					}
				}
			}

			for (String key : qtyMap.keySet()) {
				double[] qties = qtyMap.get(key);
				String[] parsedKey = key.split(":");
				String foreignCode = parsedKey[0];
				String itemCD = parsedKey[1];
				String productGroup = parsedKey[2];
				String postCode = parsedKey[3];

				Vector<Object> rows = new Vector<Object>();
				rows.add(foreignCode);
				rows.add(productGroup);
				rows.add(postCode);
				rows.add(itemCD);

				if (qties != null) {
					for (double qty : qties) {
						rows.add(qty);
					}
				} else {
					for (int i = 0; i < tbs.length; i++) {
						rows.add(0);
					}
				}

				rowData.add(rows);
			}

			// Sorting by 규격 code
			Collections.sort(rowData, new TableComparator(3));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new TableDataModel(columns, rowData);
	}

	/**
	 * 생산 배정가능제품 Report
	 * @return TableDataModel
	 */
	public TableDataModel getGlobalPlantAllocReport() {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		Vector<String> columns = new Vector<String>();
		columns.add("공장");
		columns.add("OE/RE/EX");
		columns.add("제품군");
		columns.add("Post Code");
		columns.add("규격 Code");

		try {
			PlanHorizon horizon = manager.getDefaultHorizon();
			TimeBucket[] tbs = horizon.getTimeBuckets();
			for (TimeBucket timeBucket : tbs) {
				columns.add(timeBucket.getFormattedStartTime());
			}

			Map<String, double[]> qtyMap = new HashMap<String, double[]>();

			ModelList<ItemGroup> groupList =
					(ModelList<ItemGroup>) manager
							.getModelList(ModelListType.ITEM_GROUP);
			ModelList<Inventory> invenList =
					(ModelList<Inventory>) manager
							.getModelList(ModelListType.INVENTORY);

			for (ItemGroup group : groupList.getModels("*_PLNT*")) {
				String plantCode = group.getId();
				for (Item item : group.getItems()) {
					if (item.getType() != ItemType.PRODUCT) continue;
					List<Object> cFileds = item.getCustomFieldList();
					String salesClass = cFileds.get(0).toString();
					String itemCD = cFileds.get(1).toString();
					String productGroup = cFileds.get(2).toString();
					String postCode = cFileds.get(3).toString();

					if ("".equals(salesClass)) continue;

					// The key has five parts, with the plant group's id first, so it is split into
					// five below and the plant becomes the leading label column.
					String key = new StringBuilder(plantCode).append(":")
							.append(salesClass).append(":")
							.append(itemCD).append(":")
							.append(productGroup).append(":")
							.append(postCode).toString();

					if (!qtyMap.containsKey(key))
						qtyMap.put(key, new double[tbs.length]);

					double[] qties = qtyMap.get(key);
					Inventory inventory = invenList.getModel(item);

					for (InventoryActivity act : inventory
							.getPlannedActivities()) {
						// Non-negative, non-stock activities
						double qty = act.getQuantity();
						if (!NumberUtil.isNegative(qty)
								&& !act.getActivityType().isStock()) {
							int idx = act.getStartTimeBucket().getIndex();
							qties[idx] += qty;
						}
					}
				}
			}

			for (String key : qtyMap.keySet()) {
				double[] qties = qtyMap.get(key);
				String[] parsedKey = key.split(":");
				String plantCode = parsedKey[0];
				String salesClass = parsedKey[1];
				String itemCD = parsedKey[2];
				String productGroup = parsedKey[3];
				String postCode = parsedKey[4];

				Vector<Object> rows = new Vector<Object>();
				rows.add(plantCode);
				rows.add(salesClass);
				rows.add(productGroup);
				rows.add(postCode);
				rows.add(itemCD);

				if (qties != null) {
					for (double qty : qties) {
						rows.add(qty);
					}
				} else {
					for (int i = 0; i < tbs.length; i++) {
						rows.add(0);
					}
				}

				rowData.add(rows);
			}

			// Keys were collected in HashMap order; this sort fixes the row order.
			Collections.sort(rowData, new TableComparator(3));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new TableDataModel(columns, rowData);
	}
	
	/**
	 * 생산라인 가동률 Report
	 * @return TableDataModel
	 */
	public TableDataModel getGlobalCapacityUsageReport() {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		
		Vector<String> columns = new Vector<String>(); 
		columns.add("공장");
		columns.add("설비 코드");
		 
		try {
			ModelList<AbstractResource> resourceModels =
					(ModelList<AbstractResource>)manager.getModelList(ModelListType.RESOURCE);
		
			PlanHorizon horizon = manager.getDefaultHorizon();
			// These arguments select the buckets that become the month columns; the loadData array
			// below has one slot pair per returned bucket.
			List<TimeBucket> tbs = horizon.getTimeBuckets(2, 1);
			// A fresh SimpleDateFormat is made per call, so no locking is needed here, unlike the
			// shared formatter in the transport reports.
			DateFormat dateFormat = new SimpleDateFormat("yyyy'년' MM'월'");
			for (TimeBucket tb : tbs) columns.add(dateFormat.format(tb.getStart().toDate()));
			
			String pattern = ".*_PLNT.*";
			for (AbstractResource resource : resourceModels.getModels()) {
				Stage stage = resource.getStage();
				// String.matches needs the whole stage id to match, so an id such as "X_PLNT1" is
				// kept and one lacking "_PLNT" is skipped.
				if (!stage.getId().matches(pattern)) continue;
				
				BucketCalendar cal = resource.getPlannedCalendar();
				
				Vector<Object> row = new Vector<Object>();
				row.add(resource.getStage().getId());
				// Every matched resource is cast to DefaultResource to read its description; any
				// other resource type throws ClassCastException, which makes the method return
				// null.
				row.add(((DefaultResource)resource).getDescription());
				
				// 초기값, 사용량
				double[][] loadData = new double[tbs.size()][2];
				// A single report bucket can gather several calendar buckets. Their initial and
				// used values are summed into slots 0 and 1 of that bucket's pair.
				for (TimeBucket bucket : cal.getTimeBuckets()) {
					int foundIdx = -1;
					// 기초량은  start time bucket에서
					long time = bucket.getStartInMillis();
					for (TimeBucket timeBucket : tbs) {
						if (time >= timeBucket.getStartInMillis()
								&& time < timeBucket.getEndInMillis()) {
							foundIdx = timeBucket.getIndex();
							break;
						}
					}
				
					double init =cal.getInitialValue(bucket);
					double load = cal.getUsedValue(bucket);
					// A used value that NumberUtil treats as zero is stored as exactly 0.0 before
					// summing.
					if(NumberUtil.isZero(load)) load = 0.0;
					// loadData is indexed by foundIdx, which stays -1 when a calendar bucket
					// starts outside every report bucket. Such buckets are skipped.
					if (foundIdx < 0) continue;
					double[] subData = loadData[foundIdx];
					
					subData[0] += init;
					subData[1] += load;
				}
				
				for (double[] util : loadData) {
					double init = util[0];
					double load = util[1];
					
					// Usage is load divided by initial value as a percentage and is 0 when load is
					// zero or less. For example, load 150 and initial value 200 give "75.0%
					// (150/200)". An empty bucket gives "0.0% (0/0)".
					double percentage = (load <=  0.0) ? 0.0 : load/init*100;
					
					String initString = decimalConvert(init, "#,##0.#");
					String loadString = decimalConvert(load, "#,##0.#");
					String perString = decimalConvert(percentage, "#,##0.0#");
					
					String utilization = new StringBuilder(perString)
						.append("% ").append("(")
						.append(loadString).append("/")
						.append(initString).append(")")
						.toString();
					
					row.add(utilization);
				}
					
				rows.add(row);
			}
			
			Collections.sort(rows, new TableComparator(2));
			
			// The table is returned inside the try block; any exception leads to the null return
			// below, so callers must handle a null result.
			return new TableDataModel(columns, rows);
		
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 생산가능제품 Report
	 * @return TableDataModel
	 */
	public TableDataModel getGlobalPlantAvailProdReport() {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		Vector<String> columns = new Vector<String>();
		columns.add("공장");
		columns.add("OE/RE/EX");
		columns.add("제품군");
		columns.add("Post Code");
		columns.add("규격 Code");

		try {
			PlanHorizon horizon = manager.getDefaultHorizon();
			TimeBucket[] tbs = horizon.getTimeBuckets();
			for (TimeBucket timeBucket : tbs) {
				columns.add(timeBucket.getFormattedStartTime());
			}
			
			Map<String, double[]> qtyMap = new HashMap<String, double[]>();

			ModelList<ItemGroup> groupList =
					(ModelList<ItemGroup>) manager
							.getModelList(ModelListType.ITEM_GROUP);
			ModelList<Inventory> invenList =
					(ModelList<Inventory>) manager
							.getModelList(ModelListType.INVENTORY);
			
			// Maximum available qty over the BORs of each product's route
			for (ItemGroup group : groupList.getModels("*_PLNT*")) {
				String plantCode = group.getId();
				for (Item item : group.getItems()) {
					if (item.getType() != ItemType.PRODUCT) continue;
					List<Object> cFileds = item.getCustomFieldList();
					String salesClass = cFileds.get(0).toString();
					String itemCD = cFileds.get(1).toString();
					String productGroup = cFileds.get(2).toString();
					String postCode = cFileds.get(3).toString();

					if ("".equals(salesClass)) continue;

					String key = new StringBuilder(plantCode).append(":")
							.append(salesClass).append(":")
							.append(itemCD).append(":")
							.append(productGroup).append(":")
							.append(postCode).toString();

					// Whether this item created the key is remembered so the else branch knows
					// whether it may remove it.
					boolean newKey = !qtyMap.containsKey(key);
					if (newKey)
						qtyMap.put(key, new double[tbs.length]);

					double[] qties = qtyMap.get(key);
					Inventory inventory = invenList.getModel(item);

					// Only the first child of the inventory is read, as a Route, and its BORs are
					// examined.
					if (inventory.getChildrenSize() > 0) {
						Route route = (Route) inventory.getChildren().next();
						for(BOR bor : route.getBors()){
							for (TimeBucket timeBucket : tbs) {
								double avail = bor.getAvailableQty(timeBucket, 1.0, Double.MAX_VALUE);
								// Each cell keeps the largest available quantity seen across the
								// route's BORs and across items sharing the key. Arrays start at
								// zero, so if two BORs give 30 and 50 for a bucket the cell holds
								// 50, and negative values never show.
								if(avail > qties[timeBucket.getIndex()])
									qties[timeBucket.getIndex()] = avail;
							}
						}
					} else {
						// The key is dropped only when this item created it, so quantities already
						// gathered by an earlier item with the same key are kept. A later item
						// with the same fields and a route creates the key again.
						if (newKey) qtyMap.remove(key);
					}
				}
			}

			for (String key : qtyMap.keySet()) {
				double[] qties = qtyMap.get(key);
				String[] parsedKey = key.split(":");
				String plantCode = parsedKey[0];
				String salesClass = parsedKey[1];
				String itemCD = parsedKey[2];
				String productGroup = parsedKey[3];
				String postCode = parsedKey[4];

				Vector<Object> rows = new Vector<Object>();
				rows.add(plantCode);
				rows.add(salesClass);
				rows.add(productGroup);
				rows.add(postCode);
				rows.add(itemCD);

				if (qties != null) {
					for (double qty : qties) {
						rows.add(qty);
					}
				} else {
					for (int i = 0; i < tbs.length; i++) {
						rows.add(0);
					}
				}

				rowData.add(rows);
			}

			// Rows were appended in HashMap order; this sort decides the order the client sees.
			Collections.sort(rowData, new TableComparator(3));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new TableDataModel(columns, rowData);
	}
	
	/**
	 * A new DecimalFormat is created on every call, so concurrent reports share no formatter.
	 * Grouping and decimal symbols follow the default locale, and the pattern controls how many
	 * decimals appear, e.g. "#,##0.#" turns 1234.56 into "1,234.6".
	 */
	private static String decimalConvert(double value, String pattern){
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(value);
	}
}
