/*
 * Builds report tables and navigation trees for a client from the planning model held by a
 * ModelListsManager, reading the resource, simultaneous-resource, site and WIP model lists. Report
 * methods walk resources or WIP activities, read planned calendars and bucket events, filter by
 * regular-expression forms of the caller's codes, and add one Vector row per match to a
 * TableDataModel together with a fixed list of column names. Tree methods nest Site, Location,
 * Stage and resource nodes into a DefaultTreeModel. Each report and tree method catches any
 * Exception and logs it at FINEST, then returns what it gathered so far, an empty model, or null,
 * so failures reach callers only as missing data.
 */
package com.telnorio.server.rmi;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.AbstractResource;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.Item;
import com.telnorio.model.ItemType;
import com.telnorio.model.Location;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.model.SimultaneousResource;
import com.telnorio.model.Site;
import com.telnorio.model.Stage;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.tree.CheckNode;
import com.telnorio.swing.tree.IconNode;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.RegularExpressionConverter;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Holds no state of its own beyond three constants; each call reads the manager's model lists
 * afresh, so results reflect whatever plan the manager holds at call time and nothing is cached
 * between calls.
 */
public final class ResourceService extends Service {

	/**
	 * 리소스 유형 중 기존의 단일 리소스를 나타냄
	 */
	public static final String TYPE_STANDARD = "STANDARD";
	
	/**
	 * 리소스 유형 중 다중 리소스를 나타냄
	 */
	public static final String TYPE_SIMULTANEOUS = "SIMULTANEOUS";
	
	/**
	 * 유형은 있으나 등록되지 않음 
	 */
	public static final String TYPE_NOT_FOUND = "NOT FOUND";

	/**
	 * 리소스 보고서 서비스 생성자
	 * @param manager the manager
	 */
	public ResourceService(ModelListsManager manager) {
		super(manager);
	}

	/**
	 * for detail chart (simultaneous resource)<br>
	 * @param resourceSetCode Subordinate resource combination code (resourceSetCode)
	 * @return TableModel List (Return caution: multiple lists)
	 */
	public List<TableDataModel> getDetailChartData(String resourceSetCode) {
		// Holds one chart per member resource, in the order SimultaneousResource.getResources()
		// yields them; an unknown combination code leaves it empty.
		List<TableDataModel> dataList = new ArrayList<TableDataModel>();
		try {
			ModelList<SimultaneousResource> sresList = (ModelList<SimultaneousResource>) manager
					.getModelList(ModelListType.SIMULTANEOUS_RESOURCE);
			if (sresList.hasModel(resourceSetCode)) {
				SimultaneousResource sRes = sresList
						.getModel(resourceSetCode);
				for (DefaultResource res : sRes.getResources()) {
					// getChartData looks each member id up again, checking the standard resource
					// list first, so every element carries its own "type" property.
					dataList.add(getChartData(res.getId()));
				}
				return dataList;
			}
		} catch (Exception e) {
			// An exception ends the loop early, and the caller receives the charts built so far
			// instead of an error.
			e.printStackTrace();
			if (logger.isLoggable(Level.FINEST))
				logger.finest("'" + resourceSetCode + "' is not found : "
						+ e.getMessage());
		}
		return dataList;
	}

	/**
	 * 단일/다중 리소스에 대해 리소스 차트 데이터 조회<br>
	 * @param resourceCode 조회 대상 리소스 또는 리소스 조합 코드
	 * @return 리소스 차트 TableDataModel
	 */
	public TableDataModel getChartData(String resourceCode) {
		// Gets one formatted bucket start time per bucket, while rows gets four parallel series,
		// so rows.get(i).get(j) is series i at bucket j.
		Vector<String> columns = new Vector<String>();
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		String title = null;
		String type = null;
		try {
			ModelList<DefaultResource> resList = (ModelList<DefaultResource>) manager
					.getModelList(ModelListType.RESOURCE);
			ModelList<SimultaneousResource> sresList = (ModelList<SimultaneousResource>) manager
					.getModelList(ModelListType.SIMULTANEOUS_RESOURCE);
			AbstractResource resource = null;
			// Standard resources are checked before simultaneous combinations, so a code present
			// in both lists is charted as a standard resource.
			if (resList.hasModel(resourceCode)) {
				resource = (AbstractResource) resList.getModel(resourceCode);
				type = TYPE_STANDARD;
			}
			else if (sresList.hasModel(resourceCode)) {
				resource = (AbstractResource) sresList.getModel(resourceCode);
				type = TYPE_SIMULTANEOUS;
			}
			else {
				// Nothing matched: resource stays null, title stays null, and an empty table whose
				// "type" property is NOT FOUND is returned.
				type = TYPE_NOT_FOUND;
			}

			if (resource != null) {
				title = resourceCode;
				Vector<Object> loadRows = new Vector<Object>();
				Vector<Object> capacityRows = new Vector<Object>();
				Vector<Object> overloadRows = new Vector<Object>();
				Vector<Object> initCapaRows = new Vector<Object>();

				BucketCalendar cal = resource.getPlannedCalendar();
				for (TimeBucket tb : cal.getTimeBuckets()) {
					double init = cal.getInitialValue(tb);
					double used = cal.getUsedValue(tb);
					// Load is capped at the initial capacity so the load series never rises above
					// the capacity line; for example, init 8 and used 10 give a load of 8, while
					// the over value is reported in its own series.
					double loadCapacity = Math.min(used, init);
					double availableCapacity = cal.getAvailableValue(tb);
					double overCapacity = cal.getOverValue(tb);

					columns.add(tb.getFormattedStartTime());
					loadRows.add(loadCapacity);
					capacityRows.add(availableCapacity);
					overloadRows.add(overCapacity);
					initCapaRows.add(init);
				}
				// The series are added in this fixed order, so any reader of the table must index
				// them by position: 0 load, 1 available, 2 over, 3 initial.
				rows.add(loadRows);
				rows.add(capacityRows);
				rows.add(overloadRows);
				rows.add(initCapaRows);
			}
		} catch (Exception e) {
			// An exception inside the bucket loop leaves rows empty while columns holds the
			// buckets read so far, because the four series are attached only after the loop.
			e.printStackTrace();
			if (logger.isLoggable(Level.FINEST))
				logger.finest("'" + resourceCode + "' is not found : "
						+ e.getMessage());
		}
		TableDataModel tableData = new TableDataModel(title, columns, rows);
		// type stays null if an exception occurred before the lookup finished.
		tableData.setProperty("type", type);
		return tableData;
	}

	/**
	 * 자원 다중 조합 Tree데이터 반환<br>
	 * Site > Location > Stage > SimultaneousResource 구조<br>
	 * 
	 * @return SimultaneousTreeModel
	 */
	public TreeModel getSimultaneousTreeModel() {
		DefaultMutableTreeNode root = new IconNode("Root", null);
		try {
			// Maps a stage id to its stage node; filled by the first pass over combinations and
			// read by the second pass over sites.
			Map<String, IconNode> nodeMap = new HashMap<String, IconNode>();

			ModelList<SimultaneousResource> sResList = (ModelList<SimultaneousResource>) manager
					.getModelList(ModelListType.SIMULTANEOUS_RESOURCE);

			for (SimultaneousResource sRes : (Iterable<SimultaneousResource>) sResList
					.getModels()) {

				// The stage is taken from the first member whose getStage() is non-null, since the
				// null check is repeated on each iteration; later members' stages are ignored.
				Stage stage = null;
				StringBuffer sb = new StringBuffer();
				Iterator<DefaultResource> it = sRes.getResources().iterator();
				while (it.hasNext()) {
					DefaultResource res = it.next();
					if (stage == null) {
						stage = res.getStage();
					}
					sb.append(res.getId());

					// The colon is appended only when another member follows, so members R1, R2,
					// R3 give the description "R1:R2:R3".
					if (it.hasNext())
						sb.append(":");
				}
				// A combination with no members, or none with a stage, gets no node and is left
				// out of the tree.
				if (stage != null) {

					IconNode resourceNode = new IconNode(sRes.getId());
					resourceNode.setIcon(ImageFactory
							.getImageIcon("object_press.png"));
					resourceNode.setDescription(sb.toString());
					resourceNode.setFlag(true);

					// One node per stage id is created and shared by all combinations on that
					// stage.
					if (!nodeMap.containsKey(stage.getId())) {
						IconNode stageNode = new IconNode(stage.getId());
						stageNode.setIcon(ImageFactory
								.getImageIcon("object_bullet_ball_glass_green.png"));
						nodeMap.put(stage.getId(), stageNode);
					}
					IconNode stageNode = nodeMap.get(stage.getId());
					stageNode.add(resourceNode);
				}
			}

			// Second pass: walks the site hierarchy and attaches only stage nodes built above; a
			// stage node not reached from any site's locations is never attached and so does not
			// appear.
			ModelList<Site> siteList = (ModelList<Site>) manager
					.getModelList(ModelListType.SITE);
			for (Site site : (Iterable<Site>) siteList.getModels()) {
				IconNode siteNode = new IconNode(site.getId());
				for (Location location : (Iterable<Location>) site
						.getLocations()) {
					IconNode locationNode = new IconNode(location.getId());
					for (Stage stage : (Iterable<Stage>) location.getStages()) {
						if (nodeMap.containsKey(stage.getId())) {
							IconNode stageNode = nodeMap.get(stage
									.getId());
							locationNode.add(stageNode);
						}
					}
					// Locations and sites without children are pruned, and get their icon only
					// when kept.
					if (locationNode.getChildCount() > 0) {
						locationNode
								.setIcon(ImageFactory
										.getImageIcon("object_bullet_ball_glass_yellow.png"));
						siteNode.add(locationNode);
					}
				}
				if (siteNode.getChildCount() > 0) {
					siteNode.setIcon(ImageFactory
							.getImageIcon("object_bullet_ball_glass_blue.png"));
					root.add(siteNode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			// Unlike the other builders, a failure here returns null instead of a partial tree, so
			// callers must handle null.
			return null;
		}

		return new DefaultTreeModel(root);
	}

	/**
	 * isCheckNode에 따라 Check리소스 또는 일반 리소스<br>
	 * Site > Location > Stage > Resource 구조<br>
	 * 
	 * @param isCheckNode
	 * @return
	 */
	public TreeModel getStandardTreeModel(boolean isCheckNode) {
		// The node class is chosen once from isCheckNode and used for every level, so the whole
		// tree is either CheckNode or plain IconNode.
		DefaultMutableTreeNode root = isCheckNode ? new CheckNode("Root", null)
				: new IconNode("Root", null);
		try {
			ModelList<Site> siteList = (ModelList<Site>) manager
					.getModelList(ModelListType.SITE);
			// Unlike the simultaneous tree, every site, location and stage is added even when it
			// has no children.
			for (Site site : (Iterable<Site>) siteList.getModels()) {
				IconNode siteNode = (isCheckNode) ? new CheckNode(site.getId())
						: new IconNode(site.getId());
				siteNode.setIcon(ImageFactory
						.getImageIcon("object_bullet_ball_glass_blue.png"));
				root.add(siteNode);

				for (Location location : (Iterable<Location>) site
						.getLocations()) {
					IconNode locationNode = (isCheckNode) ? new CheckNode(
							location.getId()) : new IconNode(location.getId());
					locationNode
							.setIcon(ImageFactory
									.getImageIcon("object_bullet_ball_glass_yellow.png"));
					siteNode.add(locationNode);

					for (Stage stage : (Iterable<Stage>) location.getStages()) {
						IconNode stageNode = (isCheckNode) ? new CheckNode(
								stage.getId()) : new IconNode(stage.getId());
						stageNode.setIcon(ImageFactory
								.getImageIcon("object_bullet_ball_glass_green.png"));
						locationNode.add(stageNode);

						for (AbstractResource resource : (Iterable<AbstractResource>) stage
								.getResources()) {
							IconNode resourceNode = null;
							if (isCheckNode)
								resourceNode = new CheckNode(resource.getId());
							else
								resourceNode = new IconNode(resource.getId());
							// Only resource leaves are flagged, matching the combination leaves in
							// the simultaneous tree.
							resourceNode.setFlag(true);
							resourceNode.setIcon(ImageFactory
									.getImageIcon("object_press.png"));
							stageNode.add(resourceNode);
						}
					}
				}
			}
		} catch (Exception e) {
			// On failure the tree built up to that point is returned.
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}
		return new DefaultTreeModel(root);
	}

	/**
	 * 현재 등록된 모든 리소스 아이디를 반환
	 * 
	 * @return List of all resource code
	 */
	public ArrayList<String> getResourceIDs() {
		ArrayList<String> resourceIDs = new ArrayList<String>();
		try {
			ModelList<AbstractResource> resources = (ModelList<AbstractResource>) manager
					.getModelList(ModelListType.RESOURCE);
			for (AbstractResource resource : (Iterable<AbstractResource>) resources
					.getModels())
				resourceIDs.add(resource.getId());
			// Sorted by natural String order, which is case-sensitive and character by character,
			// so "R10" comes before "R2".
			Collections.sort(resourceIDs);
			return resourceIDs;
		} catch (Exception e) {
			// On failure the ids added so far are returned unsorted.
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
		}
		return resourceIDs;
	}

	/**
	 * 리소스 이용률 보고서 반환<br>
	 * 
	 * @param code the code
	 * @return 리소스 자원 이용률 TableDataModel
	 */
	public TableDataModel getResourceUtilizationReport(String code) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		Vector<String> columns = new Vector<String>();

		// Fixed columns; the loop below adds one row per resource per time bucket.
		columns.add("Site");
		columns.add("Location");
		columns.add("Stage");
		columns.add("ResourceCD");
		columns.add("Utilization");
		columns.add("Date");

		try {
			ModelList<AbstractResource> resourceModels = (ModelList<AbstractResource>) manager
					.getModelList(ModelListType.RESOURCE);
			// Which resources match code is decided by ModelList.getModels(code), unlike the other
			// reports here, which turn codes into regular expressions themselves.
			for (AbstractResource resource : (Iterable<AbstractResource>) resourceModels
					.getModels(code)) {

				// Each resource needs a stage, a location and a site; if any link is null the
				// resulting exception is caught and the whole report becomes null.
				String siteId = resource.getStage().getLocation().getSite()
						.getId();
				String locationId = resource.getStage().getLocation().getId();
				String stageId = resource.getStage().getId();
				String resourceId = resource.getId();

				BucketCalendar cal = resource.getPlannedCalendar();
				for (TimeBucket bucket : cal.getTimeBuckets()) {
					double load = cal.getUsedValue(bucket);
					// Loads that NumberUtil.isZero treats as zero are snapped to exactly 0 so they
					// yield 0% below.
					if (NumberUtil.isZero(load))
						load = 0d;

					double init = cal.getInitialValue(bucket);
					// Percentage of initial capacity used: used 6 of init 8 gives 75.0; a zero or
					// negative load gives 0 without dividing.
					double percentage = load <= 0 ? 0 : (load / init) * 100d;

					Vector<Object> row = new Vector<Object>();
					row.add(siteId);
					row.add(locationId);
					row.add(stageId);
					row.add(resourceId);
					row.add(percentage);
					row.add(bucket.getStart().toDate());
					rows.add(row);
				}
			}

			return new TableDataModel(columns, rows);
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}
		// Reached only after an exception, so callers must handle a null table.
		return null;
	}

	/**
	 * 자원 스케줄 현황 보고서 조회<br>
	 * 
	 * @param type
	 * @param code
	 * @param fromStr
	 * @param toStr
	 * @return
	 */
	public TableDataModel getResourceScheduleReport(int type, String code,
			String fromStr, String toStr) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

		try {
			ModelList<DefaultResource> resourceModels = (ModelList<DefaultResource>) manager
					.getModelList(ModelListType.RESOURCE);
			// The converted code is matched with String.matches, which requires the whole id to
			// match the pattern.
			code = RegularExpressionConverter
					.convertToRegularExpressionForm(code);
			for (DefaultResource resource : (Iterable<DefaultResource>) resourceModels
					.getModels()) {
				Stage stage = resource.getStage();
				Location location = stage.getLocation();
				String siteID = location.getSite().getId();
				String locationID = location.getId();
				String stageID = resource.getStage().getId();
				String resourceID = resource.getId();

				// type 0 filters by resource id here, before any activity is read; types 1 and 2
				// are checked per activity below, and any other type keeps every activity.
				if (type == 0 && !resourceID.matches(code)) {
					continue;
				}
				List<RouteActivity> resourceActs = resource
						.getPlannedActivities();
				if (resourceActs.isEmpty())
					continue;

				BucketCalendar calendar = resource.getPlannedCalendar();
				for (RouteActivity routeAct : resourceActs) {
					String routeID = routeAct.getRoute().getId();
					// An activity without a production order has POCD "", so with type 2 it is
					// kept only if the pattern matches the empty string.
					String poID = routeAct.getProductionOrder() == null ? ""
							: routeAct.getProductionOrder().getId();

					if (type == 1 && !routeID.matches(code)) {
						continue;
					} else if (type == 2 && !poID.matches(code)) {
						continue;
					}

					// Both dates are parsed for each activity; a parse failure is caught below and
					// the report returns the rows gathered so far.
					long from = TimeStamp.parseDateString(fromStr)
							.getTimeInMillis();
					long to = TimeStamp.parseDateString(toStr)
							.getTimeInMillis();
					
					BucketEvent event = routeAct.getBucketEvent();
					int startIdx = event.getRunStartIndex();
					int endIdx = event.getRunEndIndex();
					
					double qty = event.getQuantity();
					// StartDate is the start of the run-start bucket and EndDate the end of the
					// run-end bucket, so a run over buckets 3 to 5 spans from the start of 3 to
					// the end of 5.
					Date startTime = calendar.getTimeBucket(startIdx).getStart()
							.toDate();
					Date endTime = calendar.getTimeBucket(endIdx).getEnd()
							.toDate();
					long startTimeInMillis = calendar.getTimeBucket(startIdx).getStart().getTimeInMillis();
					long endTimeInMillis = calendar.getTimeBucket(startIdx).getEnd().getTimeInMillis();
					// Inclusion tests only the run-start bucket, whose start and end must both lie
					// within from and to; the run-end bucket is not tested, so EndDate can fall
					// after to.
					if (from <= startTimeInMillis && to >= endTimeInMillis) {
						Object[] rowData = { siteID, locationID, stageID,
								resourceID, routeID, poID, startTime, endTime,
								qty };
						rows.add(getVectorRow(rowData));
					}

				}
			}
		} catch (Exception e) {
			// Errors are only logged; the table still gets its columns and any rows built so far.
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
		}

		Vector<String> columns = new Vector<String>();
		columns.add("Site");
		columns.add("Location");
		columns.add("Stage");
		columns.add("ResourceCD");
		columns.add("RouteCD");
		columns.add("POCD");
		columns.add("StartDate");
		columns.add("EndDate");
		columns.add("ProducedQty");
		return new TableDataModel(columns, rows);
	}

	/**
	 * WIP 활동별 후행 재고 활동과 출고 내역 조회<br>
	 * 
	 * @param type 0:WIP코드 1:제품명 2:공정명 3:리소스명
	 * @param code
	 * @return WIP Bucket 별 사용율
	 */
	public TableDataModel getWIPUsageReport(int type, String code) {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		// OutQty for an inventory activity that nothing consumes.
		Double zero = new Double(0);
		try {
			ModelList<RouteActivity> wipModels = (ModelList<RouteActivity>) manager
					.getModelList(ModelListType.WIP);
			code = RegularExpressionConverter.convertToRegularExpressionForm(code);
			for (RouteActivity routeAct : wipModels.getModels()) {
				String wipID = routeAct.getId();
				String routeID = routeAct.getRoute().getId();
				String resourceID = routeAct.getResource().getId();
				Double wipQty = new Double(routeAct.getQuantity());

				// Filters 0, 2 and 3 are checked per WIP here; filter 1 is checked per item
				// further down.
				if (type == 0 && !wipID.matches(code)) {
					continue;
				} else if (type == 2 && !routeID.matches(code)) {
					continue;
				} else if (type == 3 && !resourceID.matches(code)) {
					continue;
				}

				List<AbstractActivity> postActs = routeAct.getPostActivities();
				// A WIP with no successors produces no rows at all.
				if (postActs.isEmpty()) {
					continue;
				}

				// 첫 번째 후행 활동만 확인
				Iterator iterator = postActs.iterator();
				if (iterator.hasNext()) {
					AbstractActivity act = (AbstractActivity) iterator.next();
					// When the first successor is a route activity, postActs becomes the list
					// searchInventoryActivity reaches; otherwise the whole successor list is kept.
					if (act instanceof RouteActivity) {
						postActs = searchInventoryActivity((RouteActivity) act);
					}
				}

				Iterator<AbstractActivity> postIt = postActs.iterator();
				while (postIt.hasNext()) {
					// Every element reached here must be an InventoryActivity whose BOM node is an
					// Inventory; any other class throws, and the report returns the rows built so
					// far.
					InventoryActivity inventoryAct = (InventoryActivity) postIt
							.next();
					Date projectionDate = inventoryAct.getStart().toDate();
					Item item = ((Inventory) inventoryAct.getBOMNode())
							.getItem();
					String itemID = item.getId();

					// Applied per inventory activity, so a single WIP can yield rows for some
					// items and not others.
					if (type == 1 && !itemID.matches(code)) {
						continue;
					}

					List<AbstractActivity> postSubActs = inventoryAct.getPostActivities();
					// Unconsumed inventory: one row with empty SOCD, POCD and OutDate and an
					// OutQty of zero.
					if (postSubActs.isEmpty()) {
						Object[] value = { wipID, routeID, resourceID, wipQty,
								projectionDate, itemID, "", "", "", zero };
						rowData.add(getVectorRow(value));
						continue;
					}

					Iterator<AbstractActivity> postSubIt = postSubActs
							.iterator();
					while (postSubIt.hasNext()) {
						InventoryActivity inventorySubAct = (InventoryActivity) postSubIt
								.next();
						ProductionOrder po = inventorySubAct
								.getProductionOrder();
						SalesOrderDetail so = inventorySubAct
								.getSalesOrderDetail();
						// The SOCD column holds the parent sales order id of the detail, not the
						// detail's own id.
						String soID = so == null ? "" : so.getSalesOrder()
								.getId();
						String poID = po == null ? "" : po.getId();
						Date sendDate = inventorySubAct.getStart().toDate();
						// OutQty is the quantity this consuming activity pegs to the inventory
						// activity, not the WIP quantity.
						Double sendQty = new Double(
								inventorySubAct.getPrePeggedQty(inventoryAct));

						Object[] value = { wipID, routeID, resourceID, wipQty,
								projectionDate, itemID, soID, poID, sendDate,
								sendQty };
						rowData.add(getVectorRow(value));
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}

		Vector<String> columns = new Vector<String>();
		columns.add("WIPCD");
		columns.add("RouteCD");
		columns.add("ResourceCD");
		columns.add("WIPQty");
		columns.add("ProjectedDate");
		columns.add("ItemCD");
		columns.add("SOCD");
		columns.add("POCD");
		columns.add("OutDate");
		columns.add("OutQty");
		return new TableDataModel(columns, rowData);
	}

	@SuppressWarnings("rawtypes")
	private List<AbstractActivity> searchInventoryActivity(RouteActivity routeAct) {

		// Returns the post activities of routeAct, or those found further along when its first
		// post activity is again a route activity.
		List<AbstractActivity> postActs = routeAct.getPostActivities();

		Iterator iterator = postActs.iterator();
		if (iterator.hasNext()) {
			AbstractActivity act = (AbstractActivity) iterator.next();
			if (act.getActivityType().isRouteActivity()) {
				return searchInventoryActivity((RouteActivity) act);
			}
		}
		return postActs;
	}

	/**
	 * 운송 보고서 조회<br>
	 * 
	 * @param type
	 * @param code
	 * @param fromStr
	 * @param toStr
	 * @return
	 */
	public TableDataModel getReplenishmentReport(int type,
			String code, String fromStr, String toStr) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

		try {
			ModelList<DefaultResource> resourceModels = (ModelList<DefaultResource>) manager
					.getModelList(ModelListType.RESOURCE);

			code = RegularExpressionConverter
					.convertToRegularExpressionForm(code);
			// Subtracting one millisecond makes toStr exclusive: an activity's start bucket must
			// end before the instant toStr parses to.
			long from = TimeStamp.parseDateString(fromStr)
					.getTimeInMillis();
			long to = TimeStamp.parseDateString(toStr)
					.getTimeInMillis() - 1;

			for (DefaultResource resource : (Iterable<DefaultResource>) resourceModels
					.getModels()) {
				// Only transport resources are reported.
				if (!resource.getType().isTransport()) {
					continue;
				}
				
				String resourceID = resource.getId();
				// type 0 filters by resource id and type 1 by route id; any other type keeps
				// everything.
				if (type == 0 && !resourceID.matches(code)) {
					continue;
				}

				List<RouteActivity> resourceActs = resource.getPlannedActivities();
				if (resourceActs.isEmpty())
					continue;

				BucketCalendar calendar = resource.getPlannedCalendar();
				for (RouteActivity routeAct : resourceActs) {
					String routeID = routeAct.getRoute().getId();
					if (type == 1 && !routeID.matches(code)) {
						continue;
					}

					ProductionOrder po = routeAct.getProductionOrder();
					String poID = po == null ? "" : po.getId();
					BucketEvent event = routeAct.getBucketEvent();
					int startIdx = event.getRunStartIndex();
					int endIdx = event.getRunEndIndex();
					
					double qty = event.getQuantity();
					Date startTime = calendar.getTimeBucket(startIdx).getStart()
							.toDate();
					Date endTime = calendar.getTimeBucket(endIdx).getEnd()
							.toDate();
					long startTimeInMillis = calendar.getTimeBucket(startIdx).getStart().getTimeInMillis();
					long endTimeInMillis = calendar.getTimeBucket(startIdx).getEnd().getTimeInMillis();
					// As in the schedule report, only the run-start bucket is tested against the
					// window.
					if (from <= startTimeInMillis && to >= endTimeInMillis) {
						// Source is the route's first child and target its first parent; each must
						// exist and be an Inventory, and one without a stage reports "".
						Inventory sourceInv = (Inventory) routeAct.getRoute().getChildren().next();
						Inventory targetInv = (Inventory) routeAct.getRoute().getParents().next();
						
						String sourceID = sourceInv.hasStage() ? sourceInv.getStage().getId()
								: "";
						String targetID = targetInv.hasStage() ? targetInv.getStage().getId()
								: "";
						// The product name comes from the order's production product and is ""
						// when there is no order.
						String productName = po == null ? "" : po
								.getProductionProduct().getName();

						Object[] rowData = { resourceID, routeID, poID, startTime, endTime,
								qty, productName, sourceID, targetID };
						rows.add(getVectorRow(rowData));
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}

		Vector<String> columns = new Vector<String>();
		columns.add("ResourceCD");
		columns.add("RouteCD");
		columns.add("POCD");
		columns.add("StartDate");
		columns.add("EndDate");
		columns.add("ProducedQty");
		columns.add("Product");
		columns.add("Source");
		columns.add("Target");
		return new TableDataModel(columns, rows);
	}

	/**
	 * 출발/도착 보고서 조회<br>
	 * 
	 * @param searchType
	 * @param itemGroupCode
	 * @param fromStr
	 * @param toStr
	 * @return
	 */
	public TableDataModel getOrginDestinationReport(int searchType,
			String itemGroupCode, String fromStr, String toStr) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

		try {
			ModelList<DefaultResource> resourceModels = (ModelList<DefaultResource>) manager
					.getModelList(ModelListType.RESOURCE);

			itemGroupCode = RegularExpressionConverter
					.convertToRegularExpressionForm(itemGroupCode);
			long from = TimeStamp.parseDateString(fromStr)
					.getTimeInMillis();
			long to = TimeStamp.parseDateString(toStr)
					.getTimeInMillis() - 1;

			for (DefaultResource resource : (Iterable<DefaultResource>) resourceModels
					.getModels()) {
				if (!resource.getType().isTransport())
					continue;

				List<RouteActivity> resourceActs = resource
						.getPlannedActivities();
				if (resourceActs.isEmpty())
					continue;

				BucketCalendar calendar = resource.getPlannedCalendar();
				for (RouteActivity routeAct : resourceActs) {
					ProductionOrder po = routeAct.getProductionOrder();
					
					// searchType 1 skips stock orders and 2 skips non-stock orders; activities
					// without an order pass both, and any other value keeps everything.
					if ((searchType == 1 && po != null && po.isStockOrder)
							|| (searchType==2 && po != null && !po.isStockOrder))
						continue;

					BucketEvent event = routeAct.getBucketEvent();
					int startIdx = event.getRunStartIndex();
					int endIdx = event.getRunEndIndex();
					
					double qty = event.getQuantity();
					Date startTime = calendar.getTimeBucket(startIdx).getStart()
							.toDate();
					Date endTime = calendar.getTimeBucket(endIdx).getEnd()
							.toDate();
					long startTimeInMillis = calendar.getTimeBucket(startIdx).getStart().getTimeInMillis();
					long endTimeInMillis = calendar.getTimeBucket(startIdx).getEnd().getTimeInMillis();
					if (from <= startTimeInMillis && to >= endTimeInMillis) {
						Inventory sourceInv = (Inventory) routeAct
								.getRoute().getChildren().next();
						Inventory targetInv = (Inventory) routeAct
								.getRoute().getParents().next();
						String sourceID = sourceInv.hasStage() ? sourceInv.getStage().getId()
								: "";
						String targetID = targetInv.hasStage() ? targetInv.getStage().getId()
								: "";

						Product product = po == null ? null : po.getProductionProduct();
						// Product is "" when there is no order, otherwise the production product's
						// id.
						String productID = ((po == null) ? "" : product.getId());
						String groupID = "";
						if (product != null && product.hasGroup()) {
							groupID = product.getGroup().getId();
						}
						
						// Checked after the window test; with no order or an ungrouped product
						// groupID is "", so the row survives only if the pattern matches the empty
						// string.
						if (!groupID.matches(itemGroupCode))
							continue;

						Object[] rowData = { startTime, endTime, qty,
								productID, sourceID, targetID };
						rows.add(getVectorRow(rowData));
					}
				}
			}
		} catch (Exception e) {
			// Errors are only logged here; no stack trace is printed.
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
		}

		Vector<String> columns = new Vector<String>();
		columns.add("StartDate");
		columns.add("EndDate");
		columns.add("ProducedQty");
		columns.add("Product");
		columns.add("Source");
		columns.add("Target");
		return new TableDataModel(columns, rows);
	}

	/**
	 * 운송 보고서 조회<br>
	 * 
	 * @param transDate
	 * @param origin
	 * @param dest
	 * @return
	 */
	public TableDataModel getTransportReport(String transDate, String origin,
			String dest) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

		try {
			ModelList<DefaultResource> resourceModels = (ModelList<DefaultResource>) manager
					.getModelList(ModelListType.RESOURCE);
			origin = RegularExpressionConverter
					.convertToRegularExpressionForm(origin);
			dest = RegularExpressionConverter
					.convertToRegularExpressionForm(dest);
			// QtyType labels that tell base transport quantities from added ones.
			final String QTY_BASE = "Qty.Trans.Base";
			final String QTY_ADDED = "Qty.Trans.Added";

			long from = TimeStamp.parseDateString(transDate).getTimeInMillis();
			// A one-day window: 86,400,000 ms is 24 hours, and subtracting 1 makes the end
			// inclusive, so from 0 gives to 86,399,999.
			long to = from + 86400000L - 1;

			for (DefaultResource resource : (Iterable<DefaultResource>) resourceModels
					.getModels()) {
				if (!resource.getType().isTransport())
					continue;

				List<RouteActivity> resourceActs = resource
						.getPlannedActivities();
				if (resourceActs.isEmpty())
					continue;

				BucketCalendar calendar = resource.getPlannedCalendar();
				for (RouteActivity rAct : resourceActs) {
					BucketEvent event = rAct.getBucketEvent();

					int tbIdx = event.getRunStartIndex();
					long timeInMillis = calendar.getTimeBucket(tbIdx).getStart()
							.getTimeInMillis();
					// Only the start time of the run-start bucket must fall within the day.
					if (from <= timeInMillis && to >= timeInMillis) {
						Inventory sourceInv = (Inventory) rAct.getRoute()
								.getChildren().next();
						Inventory targetInv = (Inventory) rAct.getRoute()
								.getParents().next();
						String sourceID = sourceInv.hasStage() ? sourceInv
								.getStage().getId() : "";
						String targetID = targetInv.hasStage() ? targetInv
								.getStage().getId() : "";
						// origin and dest are matched against the source and target stage ids, and
						// both must match.
						if (!sourceID.matches(origin)
								|| !targetID.matches(dest))
							continue;

						ProductionOrder po = rAct.getProductionOrder();
						double boxQty = event.getQuantity();

						// 선행 활동의 품목이 제품이면 그 제품 기준으로 환산함.
						Item product = po == null ? targetInv.getItem() : po.getProductionProduct();
						// The first pre-activity's item, when it is a product, overrides the
						// order's product (or, for an activity without an order, the target
						// inventory's item) as the basis for the volume conversion.
						List<AbstractActivity> preActs = rAct.getPreActivities();
						if (preActs.size() > 0) {
							Item preItem = ((InventoryActivity) preActs.get(0))
									.getInventory().getItem();
							if (preItem.getType() == ItemType.PRODUCT) {
								product = (Product) preItem;
							}
						}

						// Boxes are converted with the chosen product's convertVolume and the
						// result is rounded to two decimal places.
						double palletQty = product.convertVolume(boxQty);
						palletQty = NumberUtil.round(palletQty, 2);

						// Activities whose calendar was changed are labelled as added; all others
						// as base.
						String qtyType = rAct.isCalendarChanged() ? QTY_ADDED
								: QTY_BASE;

						Date date = calendar.getTimeBucket(
								event.getRunStartIndex()).getStart().toDate();

						// ProductCode is the description of the order's product, not of the
						// product used for conversion, and is "" without an order.
						String productCode = po == null ? "" : po
								.getProductionProduct().getDescription();
						String productName = po == null ? "" : po
								.getProductionProduct().getName();
						String poID = po == null ? "" : po.getId();

						// TransID comes from the activity's activityCode field.
						Object[] rowData = { date, boxQty, palletQty,
								productCode, productName, sourceID, targetID,
								qtyType, rAct.activityCode, poID };
						rows.add(getVectorRow(rowData));
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}

		Vector<String> columns = new Vector<String>();
		columns.add("TransDate");
		columns.add("BoxQty");
		columns.add("PalletQty");
		columns.add("ProductCode");
		columns.add("ProductName");
		columns.add("Source");
		columns.add("Target");
		columns.add("QtyType");
		columns.add("TransID");
		columns.add("POID");
		return new TableDataModel(columns, rows);
	}

	/**
	 * 추천안 보고서 조회<br>
	 * 
	 * @param transDate
	 * @param origin
	 * @param dest
	 * @return
	 */
	public TableDataModel getReplenishmentReport(String transDate,
			String origin, String dest) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

		try {
			ModelList<DefaultResource> resourceModels = (ModelList<DefaultResource>) manager
					.getModelList(ModelListType.RESOURCE);
			origin = RegularExpressionConverter
					.convertToRegularExpressionForm(origin);
			dest = RegularExpressionConverter
					.convertToRegularExpressionForm(dest);

			long from = TimeStamp.parseDateString(transDate).getTimeInMillis();
			// Same one-day window as the transport report: the parsed day's start through its last
			// millisecond.
			long to = from + 86400000L - 1;
			
			// Caches StockQty per target inventory id for the whole report.
			Map<String, Double> iMap = new HashMap<String, Double>();
			for (DefaultResource resource : (Iterable<DefaultResource>) resourceModels
					.getModels()) {
				if (!resource.getType().isTransport())
					continue;
				
				List<RouteActivity> resourceActs = resource
						.getPlannedActivities();
				if (resourceActs.isEmpty())
					continue;

				BucketCalendar calendar = resource.getPlannedCalendar();
				for (RouteActivity rAct : resourceActs) {
					BucketEvent event = rAct.getBucketEvent();
					
					int tbIdx = event.getRunStartIndex();
					long timeInMillis = calendar.getTimeBucket(tbIdx).getStart()
							.getTimeInMillis();
					if (from <= timeInMillis && to >= timeInMillis) {
						Inventory sourceInv = (Inventory) rAct.getRoute()
								.getChildren().next();
						Inventory targetInv = (Inventory) rAct.getRoute()
								.getParents().next();
						String sourceID = sourceInv.hasStage() ? sourceInv
								.getStage().getId() : "";
						String targetID = targetInv.hasStage() ? targetInv
								.getStage().getId() : "";
						if (!sourceID.matches(origin)
								|| !targetID.matches(dest))
							continue;

						double stockQty = 0D;
						// SafetyQty is read fresh for each row at the activity's start bucket.
						double mohQty = targetInv.getMinOnHand(tbIdx);
						String invId = targetInv.getId();
						// The first activity to reach an inventory, in resource then activity
						// order, fixes its StockQty at that activity's bucket; for example, trips
						// into one inventory at buckets 4 and 6 both report the available quantity
						// at bucket 4.
						if (iMap.containsKey(invId)) {
							stockQty = iMap.get(invId);
						} else {
							stockQty = targetInv.getAvailableQty(tbIdx);
							iMap.put(invId, stockQty);
						}
						
						ProductionOrder po = rAct.getProductionOrder();
						double boxQty = event.getQuantity();

						// 선행 활동의 품목이 제품이면 그 제품 기준으로 환산함.
						Item product = po == null ? targetInv.getItem() : po.getProductionProduct();
						// Same conversion basis as the transport report: the first pre-activity's
						// item overrides the product when it is a product.
						List<AbstractActivity> preActs = rAct.getPreActivities();
						if (preActs.size() > 0) {
							Item preItem = ((InventoryActivity) preActs.get(0))
									.getInventory().getItem();
							if (preItem.getType() == ItemType.PRODUCT) {
								product = (Product) preItem;
							}
						}

						double palletQty = product.convertVolume(boxQty);
						palletQty = NumberUtil.round(palletQty, 2);

						Date date = calendar.getTimeBucket(
								event.getRunStartIndex()).getStart().toDate();

						String productCode = po == null ? "" : po
								.getProductionProduct().getDescription();
						String productName = po == null ? "" : po
								.getProductionProduct().getName();

						// Values follow the column order below: date, boxes, pallets, stock,
						// safety, product code, product name, source, target.
						Object[] rowData = { date, boxQty, palletQty, stockQty, mohQty,
								productCode, productName, sourceID, targetID };
						rows.add(getVectorRow(rowData));
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}

		Vector<String> columns = new Vector<String>();
		columns.add("ReplenishDate");
		columns.add("BoxQty");
		columns.add("PalletQty");
		columns.add("StockQty");
		columns.add("SafetyQty");
		columns.add("ProductCode");
		columns.add("ProductName");
		columns.add("Source");
		columns.add("Target");
		return new TableDataModel(columns, rows);
	}
}
