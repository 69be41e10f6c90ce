package com.telnorio.server.rmi;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.Item;
import com.telnorio.model.ItemGroup;
import com.telnorio.model.ItemType;
import com.telnorio.model.Location;
import com.telnorio.model.Material;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.model.Site;
import com.telnorio.model.Stage;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.tree.IconNode;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.tree.DefaultTreeModel;

/**
 * <p>InventoryService class</p>
 * 해당 클래스는 처리된 생산계획 데이터의 Inventory 데이터
 * 를 클라이언트에 서비스하는 역할을 한다.
 * 
 */
public final class InventoryService extends Service {
	DateFormat dateFormat = TimeStamp.FORMAT_INFORMALITY;

	public InventoryService(ModelListsManager modelLists) {
		super(modelLists);
	}

	/**
	 * 생산계획이 존재하는 Product 코드 목록을 반환한다.
	 * @return	정렬된 Product 코드 리스트
	 */
	public ArrayList<String> getProductIDs() {
		ArrayList<String> idList = new ArrayList<String>();
		try {
			ModelList<Product> modelList 
			= (ModelList<Product>) manager.getModelList(ModelListType.PRODUCT);
			
			// 모델 리스트의 모든 모델 데이터를 리스트에 추가한다.
			for (Product prod : modelList.getModels()) {
				idList.add(prod.getId());
			}
			// 미리보기용이므로 코드들을 정렬한다.
			Collections.sort(idList);
			
		} catch (Exception e) {
			// If reading fails partway, the ids collected so far are returned unsorted, because
			// the sort runs only after the loop.
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
		}
		return idList;
	}
	
	/**
	 * TreeView에 사용될 조직데이터 TreeModel을 반환한다.
	 * @return	TreeDataModel
	 */
	public DefaultTreeModel getTreeModelByOrg() {
		IconNode root = new IconNode("Root", null);
		
        ModelList<Site> siteList = null;
		try {
			// 전 조직 데이터를 가져오기 위해 Site 데이터 리스트를 먼저 가져온다.
			siteList = (ModelList<Site>) manager.getModelList(ModelListType.SITE);

			for (Site site : siteList.getModels()) {
				IconNode siteNode = new IconNode(site.getId());
				siteNode.setIcon(ImageFactory.getImageIcon("object_bullet_ball_glass_blue.png"));
				root.add(siteNode);
				for (Location location : site.getLocations()) {
					IconNode locationNode = new IconNode(location.getId());
					locationNode.setIcon(ImageFactory.getImageIcon("object_bullet_ball_glass_yellow.png"));
					siteNode.add(locationNode);
					for (Stage stage : location.getStages()) {
						IconNode stageNode = new IconNode(stage.getId());
						stageNode.setIcon(ImageFactory.getImageIcon("object_bullet_ball_glass_green.png"));
						locationNode.add(stageNode);
						for (Inventory inventory : stage.getInventories()) {
							IconNode inventoryNode =  new IconNode(inventory.getId());
							if (inventory.getItemType() == ItemType.PRODUCT) {
								inventoryNode.setIcon(ImageFactory.getImageIcon("object_product.png"));
								// The flag marks product inventories as having chart data;
								// material and other inventories are left unflagged.
								inventoryNode.setFlag(true);		// hasChartData
							} else if (inventory.getItemType() == ItemType.MATERIAL) {
								inventoryNode.setIcon(ImageFactory.getImageIcon("object_nut_and_bolt.png"));
							} else {
								inventoryNode.setIcon(ImageFactory.getImageIcon("object_product2.png"));
							}
							stageNode.add(inventoryNode);
						}
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			// On failure, the tree built so far is still returned, so the client may get a partial
			// organisation tree.
			e.printStackTrace();
		}
		return new DefaultTreeModel(root);
	}
	
	/**
	 * TreeView에 사용될 아이템데이터 TreeModel을 반환한다.
	 * @return	TreeDataModel
	 */
	public DefaultTreeModel getTreeModelByType() {
		LanguageTranslator translator = LanguageTranslator.getInstance();
		
		// 루트 노드
		IconNode root = new IconNode("ROOT");
		
		// 하위 노드 추가
		IconNode productNode = new IconNode(translator.getString("Product"), 
				ImageFactory.getImageIcon("object_product.png"));
		IconNode itemNode = new IconNode(translator.getString("Item"), 
				ImageFactory.getImageIcon("object_product2.png"));
		IconNode materialNode = new IconNode(translator.getString("Material"), 
				ImageFactory.getImageIcon("object_nut_and_bolt.png"));
		
		// 제품 노드들을 위한 그룹 Map
		Map<String, Set<IconNode>> productGroup
				= new TreeMap<String, Set<IconNode>>();
		// 반제품 노드들을 위한 그룹 Map
		Map<String, Set<IconNode>> itemGroup
				= new TreeMap<String, Set<IconNode>>();
		// 자재 노드들을 위한 그룹 Map
		Map<String, Set<IconNode>> materialGroup
				= new TreeMap<String, Set<IconNode>>();
		
		// 제품 노드들을 위한 임시 그룹
		Set<IconNode> anonyPGroup = new TreeSet<IconNode>();
		
		// 반제품 노드들을 위한 임시 그룹
		Set<IconNode> anonyIGroup = new TreeSet<IconNode>();
		
		// 자재 노드들을 위한 임시 그룹
		Set<IconNode> anonyMGroup = new TreeSet<IconNode>();
		
		try {
			// 전체 Item 데이터 리스트를 가져온다.
			ModelList<Item> items = (ModelList<Item>) manager.getModelList(ModelListType.ITEM);
			for (Item item : items.getModels()) {
				IconNode node = new IconNode(item.getId(), ImageFactory.getImageIcon("object_package.png"));
				// 제품 노드일 경우
				if (item.getType() == ItemType.PRODUCT) {
					Set<IconNode> parentList = parentTreeNode(productGroup, anonyPGroup, item);
					// 제품 노드임을 구분하기 위해 Flag 값 설정
					node.setFlag(true);
					// The sets are TreeSets built without a comparator, so nodes are kept in
					// IconNode's natural order. A node that compares equal to one already in the
					// set is not added.
					parentList.add(node);
				} // 자재 노드일 경우 
				else if (item.getType() == ItemType.MATERIAL) {
					Set<IconNode> parentList = parentTreeNode(materialGroup, anonyMGroup, item);
					parentList.add(node);
				} // 반제품 노드일 경우 
				else {
					Set<IconNode> parentList = parentTreeNode(itemGroup, anonyIGroup, item);
					parentList.add(node);
				}
			}
			// 제품 노드들을 그룸의 유무에 따라 알맞은 위치로 그룹핑해준다.  
			createTree(productNode, productGroup, anonyPGroup); 
			// 반제품 노드들을 그룸의 유무에 따라 알맞은 위치로 그룹핑해준다.  
			createTree(itemNode, itemGroup, anonyIGroup);
			// 자재 노드들을 그룸의 유무에 따라 알맞은 위치로 그룹핑해준다.  
			createTree(materialNode, materialGroup, anonyMGroup);
			
			// 하위 노드중 하나라도 있는 경우에만 상위 노드에 추가해준다.
			if (productNode.getChildCount() > 0) {
				// Empty type nodes are left out, so the root may have zero to three children.
				root.add(productNode);
			}
			if (itemNode.getChildCount() > 0) {
				root.add(itemNode);
			}
			if (materialNode.getChildCount() > 0) {
				root.add(materialNode);
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}
		return new DefaultTreeModel(root);
	}
	
	/**
	 * Returns the set the caller adds to: the ungrouped set when the item has no group, otherwise
	 * the set for its group id, which is created and registered in groupNodes the first time that
	 * id is seen.
	 */
	private Set<IconNode> parentTreeNode(Map<String, Set<IconNode>> groupNodes
			, Set<IconNode> anonyNodes, Item item) {
		Set<IconNode> parentList = anonyNodes;			// 사용할 그룹 노드를 가져올 변수
		// 아이템 그룹이 설정되어 있을 경우
		if (item.hasGroup()) {
			ItemGroup group = item.getGroup();
			// 해당 그룹이 미리 만들어 놓은 그룹일 경우
			if (groupNodes.containsKey(group.getId())) {
				parentList = groupNodes.get(group.getId());
			} // 해당 그룹이 처음 만들어진 그룹일 경우
			else {
				parentList = new TreeSet<IconNode>();
				groupNodes.put(group.getId(), parentList);
			}
		}
		return parentList;
	}
	
	/**
	 * Group nodes come first, in key order from the TreeMap, each holding its sorted nodes.
	 * Ungrouped nodes follow directly under rootNode.
	 */
	private void createTree(IconNode rootNode, Map<String, Set<IconNode>> groupNodes, Set<IconNode> anonyNodes) {
		for (String key : groupNodes.keySet()) {
			IconNode groupNode = new IconNode(key);
			for (IconNode node : groupNodes.get(key)) {
				groupNode.add(node);
			}
			rootNode.add(groupNode);
		}
		for (IconNode node : anonyNodes) {
			rootNode.add(node);
		}
	}
	
	/**
	 * 조직데이터(TreeNode)인 경우의 차트뷰를 위한 차트데이터를 반환한다.
	 * @param inventoryCode 요청한 Inventory 코드
	 * @return	ChartDataModel
	 */
	public TableDataModel getChartData(String inventoryCode) {
		Vector<String> columns = new Vector<String>();
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		String title = null;
		
		try {
			ModelList<Inventory> invList =
					(ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
			// 해당 Inventory의 정보가 담긴 경우 모든 정보를 가져온다.
			if (invList.hasModel(inventoryCode)) {
				Inventory inventory = invList.getModel(inventoryCode);
				title = inventoryCode;
				
				Vector<Object> initQtyData = new Vector<Object>();
				Vector<Object> inputQtyData = new Vector<Object>();
				Vector<Object> outputQtyData = new Vector<Object>();
				Vector<Object> usableQtyData = new Vector<Object>();
				Vector<Object> minQtyData = new Vector<Object>();
				Vector<Object> maxQtyData = new Vector<Object>();
				
				InOutBucketCalendar cal = inventory.getPlannedCalendar();
				TimeBucket[] buckets = cal.getTimeBuckets();
				
				// 각 버켓별 재고 정보 Set
				double availableQty = 0d;
				for (int i = 0; i < buckets.length; i++) {
					TimeBucket bucket = buckets[i];
					
					// 초기재고
					double init = 0;
					
					// 입고재고 - 초기재고
					// 첫번째 할당된 초기재고를 빼준다.
					double input = cal.getInputQty(bucket);
					
					// 첫번째 버킷의 경우 초기 재고를 가져오고
					if (i == 0) {
						// The calendar's first-bucket input includes the receipt stock, so that
						// stock is taken out of input and shown as the initial quantity instead. A
						// receipt stock of 100 and a calendar input of 150 show as initial 100,
						// input 50.
						init = inventory.getReceiptStockQty();
						// 초기재고를 빼준다.
						input -= init;
					}
					// 아닌 경우 전일 재고를 가져온다.
					else {
						// After the first bucket, the initial quantity is the running available
						// quantity carried over from the previous bucket.
						init = availableQty;
					}

					// 출고재고
					double output = cal.getOutputQty(bucket);
					// 전일재고 + (입고-출고)
					availableQty += cal.getNetQty(bucket);
					
					// Near-zero leftovers from adding doubles are cut to exactly 0, so the carried
					// value and the charted value do not show tiny residues.
					if (NumberUtil.isZero(availableQty)) {
						availableQty = 0d;
					}
					// 최소보유량/최대보유량
					double min = inventory.getMinOnHand(i);
					// Min and max are read by bucket index here. The trace report uses the default
					// values instead.
					double max = inventory.getMaxOnHand(i);
					
					columns.add(bucket.getFormattedStartTime());
					initQtyData.add(init);
					inputQtyData.add(input);
					outputQtyData.add(output);
					usableQtyData.add(availableQty);
					minQtyData.add(min);
					maxQtyData.add(max);
			
					// 시간축 제일 마지막에 들어갈 여백.
					if ((i + 1) == buckets.length) {
						
						// One more column is added past the last bucket, labelled with that
						// bucket's end time, so the chart's time axis reaches the end of the
						// horizon. Input and output there are 0, and the other series repeat the
						// last bucket's values. Columns and every series therefore hold
						// buckets.length + 1 entries: 12 buckets give 13 columns.
						columns.add(bucket.getFormattedEndTime());
						//초기재고
						initQtyData.add(init);
						//입고,출고는 모두 0으로 채운다.
						inputQtyData.add(0);
						outputQtyData.add(0);
						//모두 동일하다.
						usableQtyData.add(availableQty);
						minQtyData.add(min);
						maxQtyData.add(max);
					}
				}
				// The client reads the series by position: initial, input, output, available, min,
				// max. Keep this order in step with any change on that side.
				rows.add(initQtyData);
				rows.add(inputQtyData);
				rows.add(outputQtyData);
				rows.add(usableQtyData);
				rows.add(minQtyData);
				rows.add(maxQtyData);
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}
		// When the code is not in the inventory list, or the lookup fails, the title stays null
		// and columns and rows come back empty.
		return new TableDataModel(title, columns, rows);
	}
	
	/**
	 * 요청된 Inventory의 소요자재 정보를 반환한다.
	 * @param inventoryCode	요청된 Inventory 코드
	 * @return				TableDataModel
	 */
	public TableDataModel getMaterialStatusData(String inventoryCode, int viewCnt) {
		Vector<String> columns = new Vector<String>();
		columns.add("CD.MaterialGroup");
		columns.add("CD.Material");
		
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		
		try {
			// 재고데이터와 자재데이터를 위해
			// ModelList 가져오기
			ModelList<Inventory> invList =
					(ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
			ModelList<Material> materials =
					(ModelList<Material>) manager.getModelList(ModelListType.MATERIAL);
			
			// 컬럼에 버켓 데이터 만들기
			TimeBucket[] timeBuckets = manager.getDefaultHorizon().getTimeBuckets();
			for (TimeBucket tb : timeBuckets) {
				columns.add(tb.getFormattedStartTime());
			}
			
			// 각 row 데이터 만들기
			for (Material material : materials.getModels(inventoryCode)) {
				String itemId = material.getId();
				// Materials without a group get an empty group code rather than null.
				String groupId = material.hasGroup() ? material.getGroup().getId() : "";
				Inventory inventory = invList.getModel(itemId);
				// 처리된 생산계획 정보에서 inout calendar를 가져온다.
				InOutBucketCalendar cal = inventory.getPlannedCalendar();
				// 해당 row 컬럼 설정
				Vector<Object> row = new Vector<Object>();
				row.add(groupId);
				row.add(itemId);
				for (TimeBucket tb : cal.getTimeBuckets()) {
					// 해당 row의 출고 재고 -> 사용재고 update
					row.add(cal.getOutputQty(tb));
				}
				// 해당 row 데이터 추가
				rowData.add(row);
				
				// 설정된 row count 이상 넘어갈 경우 집어넣기 중지
				if (viewCnt != -1 && rowData.size() >= viewCnt) {
					// The limit is checked after the row is added, so a viewCnt of 5 stops after
					// the fifth row. A viewCnt of -1 means no limit.
					break;
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
		}
		return new TableDataModel(columns, rowData);
	}
	
	/**
	 * 요청된 Inventory에 대한 재고상황보고서를 반환한다.
	 * @param itemCode	요청된 Inventory 코드
	 * @return			TableDataModel
	 */
	public TableDataModel getInventoryStatusReport(String itemCode,
			String fromStr, String toStr) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		Vector<Object> columns = new Vector<Object>();
		columns.add("ItemGroupCD");
		columns.add("ItemCD");
		columns.add("Input");
		columns.add("Output");
		columns.add("Initial");
		columns.add("Available");
		columns.add("Date");
		
		try {
			ModelList<Inventory> inventoryModels 
				= (ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
			
			// 시간범위를 가져온다.
			long from = TimeStamp.parseDateString(fromStr).getTimeInMillis();
			long to = TimeStamp.parseDateString(toStr).getTimeInMillis();
			
			for (Inventory inventory : inventoryModels.getModels(itemCode)) {
				String invId = inventory.getId();
				Item item = inventory.getItem();
				String itemGroupId = item.hasGroup() ? item.getGroup().getId() : "";
				InOutBucketCalendar bucketCal = inventory.getPlannedCalendar();
				
				// 실제 할당된 초기재고가 아니면 0부터 시작한다.
				double avail = 0;
				
				// 해당 inventory에서 재고 계산결과를 가져온다.
				for (TimeBucket tb : bucketCal.getTimeBuckets()) {
					
					// Only buckets whose start lies in [from, to], both ends included, are
					// reported. Buckets before from are summed into avail, so the first bucket in
					// range starts from the stock carried over.
					long startDateTimeInMillis = tb.getStartInMillis();
					if (startDateTimeInMillis < from) {
						avail += bucketCal.getNetQty(tb);
						continue;
					}
					
					// 조회 범위에 시작시간이 포함되는 버킷만 출력한다.
					if (from <= startDateTimeInMillis && to >= startDateTimeInMillis) {
						
						// 초기재고
						double init = 0;
						
						// 입고재고 - 초기재고
						// 첫번째 할당된 초기재고를 빼준다.
						double input = bucketCal.getInputQty(tb);
						
						// 첫번째 버킷의 경우 초기 재고를 가져오고
						if (tb.getIndex() == 0) {
							init = inventory.getReceiptStockQty();
							// 초기재고를 빼준다.
							input -= init;
						}
						// 아닌 경우 전일 재고를 가져온다.
						else {
							init = avail;
						}
						
						// 출고재고
						double output = bucketCal.getOutputQty(tb);
						// 전일재고 + (입고-출고)
						avail += bucketCal.getNetQty(tb);
						
						if (NumberUtil.isZero(avail)) {
							avail = 0d;
						}
						
						// This skip comes after avail is updated, so a bucket left out of the
						// report still carries its quantity into the next row.
						if (NumberUtil.isZero(input) && NumberUtil.isZero(output)
	    		    				&& NumberUtil.isZero(avail)) {
							continue;
						}
						
						Vector<Object> row = new Vector<Object>();
						row.add(itemGroupId);
						row.add(invId);
						row.add(input);
						row.add(output);
						row.add(init);
						row.add(avail);
						row.add(tb.getStart().toDate());
						rows.add(row);
					}
				}
			}
			return new TableDataModel(columns, rows);
			
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}
		// On any failure this returns null, where most other reports here return an empty model.
		return null;
	}
	
	/**
	 * 요청된 Inventory의 MRP 결과에 대한 정보를 반환한다.
	 * @param itemCode	요청된 Inventory 코드
	 * @return			TableDataModel
	 */
	public TableDataModel getMRPReport(String itemCode) {
		try {
			
			ModelList<Inventory> inventoryModels
					= (ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
			
			Vector<Object> columns = new Vector<Object>();
			columns.add("MaterialGroupCD");
			columns.add("MaterialCD");
			columns.add("ConsumeDate");
			columns.add("ConsumeQty");
			
			Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
			
			for (Inventory inv : inventoryModels.getModels(itemCode)) 
			{
				// 자재가 아닌 경우 타입의 재고는 제외한다.
				if (inv.getItemType() != ItemType.MATERIAL) 
				{
					// Only material inventories have consumption rows; product and item
					// inventories are passed over.
					continue;
				}
				
				Item item = inv.getItem();
				String groupId = item.hasGroup() ? item.getGroup().getId() : "";
				String itemId = item.getId();
				
				InOutBucketCalendar bucketCal = inv.getPlannedCalendar();
				
				for (TimeBucket tb : bucketCal.getTimeBuckets()) {
					double output = bucketCal.getOutputQty(tb);
					
					// 값이 0 인 경우는 제외한다.
					if(NumberUtil.isZero(output)) {
						// Buckets with no output are left out, so each row is a real consumption
						// date.
						continue;
					}
					
					Vector<Object> row = new Vector<Object>();
					row.add(groupId);
					row.add(itemId);
					row.add(tb.getStart().toDate());
					row.add(output);
					
					rows.add(row);
				}
			}
			return new TableDataModel(columns, rows);
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
		}
		// On failure this returns null rather than an empty model.
		return null;
	}
	
	/**
	 * 요청된 Inventory의 출고 목록 정보를 반환한다.
	 * @param itemCode	요청된 Inventory 코드
	 * @return			TableDataModel
	 */
	public TableDataModel getStockUsageReport(String itemCode, 
			String fromStr, String toStr) {
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		try {
			// ModelList 가져오기
			ModelList<InventoryActivity> stockModels
			= (ModelList<InventoryActivity>) manager.getModelList(ModelListType.STOCK);
			
			// 조회 시작시간 및 종료시간 파싱
			long from = TimeStamp.parseDateString(fromStr).getTimeInMillis();
			long to = TimeStamp.parseDateString(toStr).getTimeInMillis();
			
			// ModelList에서 Activity 목록 가져오기
			for (InventoryActivity inventoryAct : stockModels.getModels(itemCode)) {
				
				// 재고번호
				String stockID = inventoryAct.getId();
				
				// 제품/자재번호
				Inventory inventory = inventoryAct.getInventory();
				Item item  = inventory.getItem();
				String itemID =  item.getId();
				String groupID = 	item.hasGroup() ? item.getGroup().getId() : "";
				
				// 입고일자
				Date receiptDate = inventoryAct.getStart().toDate();
				// 입고량
				Double receiptQty = new Double(inventoryAct.getQuantity());
				// 조회할 시간범위에 포함되는지 체크
				long receiptTimeInMillis = inventoryAct.getStart().getTimeInMillis();
				if(from <= receiptTimeInMillis && to >= receiptTimeInMillis){
					
					// 출고목록 가져오기
					List<AbstractActivity> postActs = inventoryAct.getPostActivities();
					// A receipt with no post activities produces no row at all, even when it falls
					// in range.
					if(postActs.isEmpty()) {
						continue;
					}
					
					// Every post activity is cast to InventoryActivity. One that is not ends the
					// whole loop through the catch, and only the rows already built are returned.
					for (Iterator<AbstractActivity> postIt = postActs.iterator(); postIt.hasNext();)  {
						// 서브 Activity 가져오기
						InventoryActivity inventorySubAct = (InventoryActivity)postIt.next();
						
						// 생산주문
						ProductionOrder po = inventorySubAct.getProductionOrder();
						
						//수주주문
						SalesOrderDetail so = inventorySubAct.getSalesOrderDetail();
						String soID = so == null ? "" : so.getSalesOrder().getId();
						
						String poID = po == null ? "" : po.getId();
						
						// 출고일자
						Date sendDate = inventorySubAct.getStart().toDate();
						// 출고량
						Double sendQty = new Double(inventoryAct.getPostPeggedQty(inventorySubAct));
						
						// row 데이터 만들기
						Object[] value = {groupID, itemID, stockID, receiptDate, receiptQty, soID, poID, sendDate, sendQty};
						// Each outgoing activity gives one row that repeats the receipt's group,
						// item, stock id, date and quantity. The out quantity is the amount the
						// receipt pegs to that activity, not the activity's own quantity.
						rowData.add(new Vector<Object>(Arrays.asList(value)));
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}
		
		// title 설정
		Vector<String> columns = new Vector<String>();
		columns.add("ItemGroupCD");
		columns.add("ItemCD");
		columns.add("StockCD");
		columns.add("InDate");
		columns.add("InQty");
		columns.add("SOCD");
		columns.add("POCD");
		columns.add("OutDate");
		columns.add("OutQty");
		return new TableDataModel(columns, rowData);
	}
	
	/**
	 * 재고현황 데이터를 반환한다.
	 * @param itemCode	요청된 Inventory 코드
	 * @return			TableDataModel
	 */
	public TableDataModel getStockStatusReport(String itemCode) {
		Vector<String> columns = new Vector<String>();
		columns.add("ItemGroupCD");
		columns.add("ItemCD");
		columns.add("StockQty");
		columns.add("MinOnHand");
		columns.add("MaxOnHand");
		
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		
		try {
			// ModelList를 가져온다.
			ModelList<Inventory> inventories = (ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);

			// 각각 주어진 item에 대한 재고별 데이터를 row데이터로 구축한다.
			for (Inventory inventory : inventories.getModels(itemCode)) {
				Item item = inventory.getItem();
				String itemId = item.getId();
				
				// 해당 row 설정
				Vector<Object> row = new Vector<Object>();
				
				// Item Group
				row.add(item.hasGroup() ? item.getGroup().getId() : "");
				// Item
				row.add(itemId);
				// 재고량
				row.add(inventory.getReceiptStockQty());
				// 최소보유량
				row.add(inventory.getDefaultMinOnHand());
				// 최대보유량
				row.add(inventory.getDefaultMaxOnHand());
				
				rowData.add(row);
			}
			
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}
		return new TableDataModel(columns, rowData);
	}
	
	
	/**
	 * 재고추적표 데이터를 반환한다.
	 * @param itemCode	요청된 Inventory 코드
	 * @return			TableDataModel
	 */
	public TableDataModel getStockTraceReport(String itemCode, 
			String fromStr, String toStr) {
		Vector<String> columns = new Vector<String>();
		columns.add("ItemGroupCD");
		columns.add("ItemCD");
		columns.add("MinOnHand");
		columns.add("MaxOnHand");
		columns.add("Input");
		columns.add("Output");
		columns.add("Initial");
		columns.add("Available");
		columns.add("Date");
		
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		
		try {
			// ModelList를 가져온다.
			ModelList<Inventory> inventories = (ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
			
			// 시간범위를 가져온다.
			long from = TimeStamp.parseDateString(fromStr).getTimeInMillis();
			long to = TimeStamp.parseDateString(toStr).getTimeInMillis();

			
			// 각각 주어진 item에 대한 재고별 데이터를 row데이터로 구축한다.
			for (Inventory inventory : inventories.getModels(itemCode)) {
				
				// 최소, 최대 보유량 계산
				double min = inventory.getDefaultMinOnHand();
				// The default min and max are repeated on every row of this inventory; they are
				// not read per bucket.
				double max = inventory.getDefaultMaxOnHand();
				
				
				Item item = inventory.getItem();
				String itemId = item.getId();
				String itemGroupId = item.hasGroup() ? item.getGroup().getId() : "";
				InOutBucketCalendar bucketCal = inventory.getPlannedCalendar();
				
				// 해당 inventory에서 재고 계산결과를 가져온다.
				double avail = 0;
				for (TimeBucket tb : bucketCal.getTimeBuckets()) {
					
					long startDateTimeInMillis = tb.getStartInMillis();
					if (startDateTimeInMillis < from) {
						avail += bucketCal.getNetQty(tb);
						continue;
					}
					
					// 조회 범위에 시작시간이 포함되는 버킷만 출력한다.
					if (from <= startDateTimeInMillis && to >= startDateTimeInMillis) {
						
						// 초기재고
						double init = 0;
						
						// 입고재고 - 초기재고
						// 첫번째 할당된 초기재고를 빼준다.
						double input = bucketCal.getInputQty(tb);
						
						// 첫번째 버킷의 경우 초기 재고를 가져오고
						if (tb.getIndex() == 0) {
							init = inventory.getReceiptStockQty();
							// 초기재고를 빼준다.
							input -= init;
						}
						// 아닌 경우 전일 재고를 가져온다.
						else {
							// Same carry rule as the status report: avail holds the sum of all
							// buckets seen so far for this inventory.
							init = avail;
						}
						
						// 출고재고
						double output = bucketCal.getOutputQty(tb);
						// 전일재고 + (입고-출고)
						avail += bucketCal.getNetQty(tb);
						
						if (NumberUtil.isZero(avail)) {
							avail = 0d;
						}
						if (NumberUtil.isZero(input) && NumberUtil.isZero(output)
			    				&& NumberUtil.isZero(avail)) {
							continue;
						}
						
						Vector<Object> row = new Vector<Object>();
						row.add(itemGroupId);
						row.add(itemId);
						row.add(min);
						row.add(max);
						row.add(input);
						row.add(output);
						row.add(init);
						row.add(avail);
						row.add(tb.getStart().toDate());
						rowData.add(row);
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}
		return new TableDataModel(columns, rowData);
	}
	
	/**
	 * 생산계획보고서 데이터를 반환한다.
	 * @param itemCode	요청된 Inventory 코드
	 * @return			TableDataModel
	 */
	public TableDataModel getProductionPlanReport(String itemCode,
			String fromStr, String toStr) {
		Vector<String> columns = new Vector<String>();
		columns.add("ProductGroupCD");
		columns.add("ProductCD");
		columns.add("ProducedDate");
		columns.add("ProducedQty");
		
		Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
		
		try {
			ModelList<Inventory> inventories = (ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
			ModelList<Product> products = (ModelList<Product>) manager.getModelList(ModelListType.PRODUCT);
			
			// 시간범위를 가져온다.
			long from = TimeStamp.parseDateString(fromStr).getTimeInMillis();
			long to = TimeStamp.parseDateString(toStr).getTimeInMillis();
			
			// 각각 주어진 product에 대한 생산량을 row데이터로 구축한다.
			for (Product product : products.getModels(itemCode)) {
				Inventory inventory = inventories.getModel(product);
				InOutBucketCalendar bucketCal = inventory.getPlannedCalendar();
				for (TimeBucket tb : bucketCal.getTimeBuckets()) {
					
					long startDateTimeInMillis = tb.getStartInMillis();
					
					// 조회 범위에 시작시간이 포함되는 버킷만 출력한다.
					if (from <= startDateTimeInMillis && to >= startDateTimeInMillis) {
						
						double inputQty = bucketCal.getInputQty(tb);
						// Buckets with no input are left out, so only dates with production
						// appear.
						if (NumberUtil.isZero(inputQty)) {
							continue;
						}
						
						Vector<Object> row = new Vector<Object>();
						row.add(product.hasGroup() ? product.getGroup().getId() : "");
						row.add(product.getId());
						row.add(tb.getStart().toDate());
						row.add(bucketCal.getInputQty(tb));
						rowData.add(row);
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(e.getMessage());
			e.printStackTrace();
		}
		return new TableDataModel(columns, rowData);
	}
}
