package com.telnorio.server.rmi;

import com.telnorio.model.BOMNode;
import com.telnorio.model.BOMNodeType;
import com.telnorio.model.BOR;
import com.telnorio.model.Inventory;
import com.telnorio.model.Item;
import com.telnorio.model.ItemType;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.Product;
import com.telnorio.model.Route;
import com.telnorio.server.rmi.data.BOMData;
import com.telnorio.util.ModelList;

import java.util.Iterator;
import java.util.logging.Level;

/**
 * <p>
 * The BOM Service model class of the MVC Pattern
 * </p>
 * 
 */

public final class BOMService extends Service {
	public static final int EXPLODE_PRODUCTION = 10;
	
	/**
	 * This is worker model of the Model-View-Controller(MVC) pattern
	 * @param manager
	 * 			<code>ModelListsManager</code>
	 */
	public BOMService(final ModelListsManager manager) {
		super(manager);
	}
	
	/**
	 * Returns BOMData object corresponding inventory id and explosion mode 
	 * @param itemCode
	 * 			The inventory model id.
	 * @param explodeMode
	 * 			The explosion mode. EXPLODE_PRODUCTION is mode of explosion of the production order.  
	 * @return The BOMData model corresponding inventory id and explosion mode. 
	 */	
	@SuppressWarnings("unchecked")
	public BOMData getTreeModel(String itemCode, int explodeMode) {
		BOMData rootData = new BOMData("BOM", "ROOT",null);
		
		try {
			ModelList<Inventory> invenList = (ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
			
			if (invenList.hasModel(itemCode)) {
				Inventory inventory = invenList.getModel(itemCode);
				if( explodeMode == EXPLODE_PRODUCTION ) {
					addChildTreeNode(inventory, getBOMData(inventory, rootData));					
				} else {
					addParentTreeNode(inventory, getBOMData(inventory, rootData));
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to build BOM tree for " + itemCode, e);
			throw new IllegalStateException("Failed to build BOM tree for " + itemCode, e);
		}	
		
		return rootData;
	}
	
	/**
	 * Add children model of current model and make tree driver by current model recursively
	 * @param currentNode The BOM Node model of current model
	 * @param bomData The BOM Data object converted from the current model 
	 */	
	private void addChildTreeNode(BOMNode currentNode, BOMData bomData){
		if (currentNode.isLeaf()) return;
		
		Iterator<BOMNode> it =currentNode.getChildren();
		while (it.hasNext()) {
			BOMNode node = it.next();
			addChildTreeNode(node, getBOMData(node, bomData));
		}
	}	
	
	/**
	 * Add parent model of current model and make tree driver by current model recursively
	 * @param currentNode The BOM Node model of current model
	 * @param bomData The BOM Data object converted from the current model 
	 */	
	private void addParentTreeNode(BOMNode currentNode, BOMData bomData){
		if (currentNode.isRoot()) return;
		
		Iterator<BOMNode> it =currentNode.getParents();
		while (it.hasNext()) {
			BOMNode node = it.next();
			addParentTreeNode(node, getBOMData(node, bomData));
		}
	}	
	
	/**
	 * Returns BOMData object. add this to parent BOMData
	 * @param bomNode
	 * @param parentData
	 * @return the BOMData converted from the input BOMNode. 
	 */		
	private static BOMData getBOMData(BOMNode bomNode, BOMData parentData) {
		StringBuffer infoSb = new StringBuffer();
		String infoData = "";
		BOMData bomdata = null;
		BOMNodeType nodeType = bomNode.getType();
		
		if(nodeType.isRoute()) {
			Route route  = (Route)bomNode;
			
			infoSb.append(" Yield: ");
			infoSb.append(route.getYield()*100.0);
			infoSb.append("%");
			
			infoData = infoSb.toString();
			infoSb.setLength(0);
								
			String rsAll ="";
			boolean isResourceBefore = false;
			for(BOR bor:route.getBors()) {
				if(isResourceBefore) {
					infoSb.append(",");
					infoSb.append(bor.getResource().getId());
				}else {
					isResourceBefore = true;
					infoSb.append(bor.getResource().getId());
				}
			}
			rsAll = infoSb.toString();
			bomdata = new BOMData(bomNode.getId(), nodeType.toString(), infoData, rsAll);
		
		} else if(nodeType.isInventory()) {
			Inventory inventory = (Inventory)bomNode;
			Item item = inventory.getItem();
			
			if(inventory.getItemType().equals(ItemType.PRODUCT)) {
				Product product = (Product)item;
				infoSb.append(" Priority: ");
				infoSb.append(product.getPriority());
				infoSb.append(", ");
				
				if(product.getPlannedOrderQty() != 0.0) {
					infoSb.append(" LOT: ");
					infoSb.append(product.getPlannedOrderQty());
				} else {
					infoSb.append(" LOT: ");
					infoSb.append("Order size ");
				}
				
				infoData = infoSb.toString();					
			}
			bomdata = new BOMData(bomNode.getId(), bomNode.getType().toString(), infoData);
			bomdata.setItemType(inventory.getItemType().toString());	
		} 
		parentData.addChild(bomdata);
		return bomdata;
	}
}
