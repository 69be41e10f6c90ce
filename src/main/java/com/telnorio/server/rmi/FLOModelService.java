package com.telnorio.server.rmi;

import com.telnorio.model.AbstractResource;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOMNodeType;
import com.telnorio.model.BOR;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.Inventory;
import com.telnorio.model.ItemType;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.Route;
import com.telnorio.model.SimultaneousResource;
import com.telnorio.server.rmi.data.FLOData;
import com.telnorio.util.ModelList;

import java.util.Iterator;

/**
 * <p>
 * The FLOModel Service model class of the MVC Pattern
 * </p>
 * 
 */
public final class FLOModelService extends Service {
	/**
	 * This is worker model of the Model-View-Controller(MVC) pattern
	 * @param manager
	 * 			<code>ModelListsManager</code>
	 */
	public FLOModelService(ModelListsManager manager) {
		super(manager);
	}
	
	/**
	 * Returns FLOData object corresponding a product inventory id
	 * then create FLO model. 
	 * @param productId
	 * 			The inventory id of the product.	 
	 * @return The FLOData model corresponding the product inventory. 
	 */	
	@SuppressWarnings("unchecked")
	public FLOData getFLOData(String productId) {
		FLOData data = new FLOData();
		ModelList<Inventory> inventories = 
			(ModelList<Inventory>) manager.getModelList(ModelListType.INVENTORY);
				
		if (inventories.hasModel(productId)) {
			Inventory inven = inventories.getModel(productId);
			
			if (inven.getItemType() == ItemType.PRODUCT) {		
				data.addInventory(inven.getId());
				searchBOM(inven, data);
			}				
		}
		return data;
	}
	
	/**
	 * Add children model of the FLOData model which corresponding current BOMNode model 
	 * @param node The BOM Node model of current model
	 * @param data The FLO Data model which related to current model 
	 */	
	private void searchBOM(BOMNode node, FLOData data) {
		if (node.isLeaf()) return;
		
		Iterator<BOMNode> iter = node.getChildren();
		while (iter.hasNext()) {
			BOMNode child = iter.next();
			String id = child.getId();
			double rate = child.getParentRate(node);
			BOMNodeType type = child.getType();
		
			if (type.isRoute()) {
				Route route = (Route)child;
				
				data.addRoute(id);
				for (BOR bor : route.getBors()) {
					AbstractResource res = bor.getResource();
					String resId = res.getId();

					if (res.getType().isSimultaneous()) {
						data.addResourceSet(resId);
						for (DefaultResource dRes : ((SimultaneousResource)res)
								.getResources()) {
							data.addResource(dRes.getId());							
							data.addLink(resId, dRes.getId(), "");
						}
					}else if (res.getType().isSingle()) {
						data.addResource(resId);
					}
					
					data.addLink(id, resId, Double.toString(bor.getRunTimeRate()));
				}
			}else if (type.isInventory()) {
				data.addInventory(id);
			}
			
			data.addLink(id, node.getId(), Double.toString(rate));
			searchBOM(child, data);
		}
	}
}
