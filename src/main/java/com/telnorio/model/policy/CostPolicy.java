/*
 * Ranks an inventory's split children by the cost accumulated down each child's chain, storing the
 * totals as priorities so the cheapest alternate sorts first.
 */
package com.telnorio.model.policy;

import com.telnorio.model.BOMNode;
import com.telnorio.model.Inventory;
import com.telnorio.model.Route;

import java.util.Iterator;

/**
 * Implementation class for Route cost in an Inventory.
 * 
 */

public class CostPolicy extends PriorityPolicy {
	
	/**
	 * Below constructor is calling initialize method.
	 * @param inv
	 */
	public CostPolicy(Inventory inv){		
		initialize(inv);
	}
	
	private void initialize (Inventory inv){
		// Without split children the policy stays empty.
		if ( inv.hasSplitChildren() ){
			Iterator<BOMNode> iter = inv.getChildren();
			BOMNode temp = null;
			Route alt = null;
			double totalCost = 0.0;
			while ( iter.hasNext() ) {
				temp = iter.next();
				// Every child must be a Route or the cast throws.
				alt = (Route)temp;
				
				totalCost = calcuateCost(alt, null, 0.0);			
				addAlternate(alt, totalCost);
				
			}
		}
	}
	
	/**
	 * Follows only the first child that is not the node it came from, summing costs until a leaf
	 * or a splitting inventory; e.g. costs 2 then 3 at a leaf give 5.
	 */
	double calcuateCost(BOMNode node, BOMNode previousNode, double totalCost) {
		double temp = totalCost;
		temp += node.getCost();
		if (node.isLeaf() || (node.getType().isInventory() && node.hasSplitChildren()))
			return temp;
		Iterator<BOMNode> iter = node.getChildren();
		while (iter.hasNext()) {
			BOMNode n = iter.next();
			if (n == previousNode)
				continue;
			return calcuateCost(n, node, temp);
		}
		return temp;
	}

	/**
	 * Returns COST.
	 * 
	 * @return AlternatePolicyType
	 */
	public AlternatePolicyType getType() {
		return AlternatePolicyType.COST;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(getClass().getSimpleName())
			.append("[")
			.append(alternates)
			.append("]");
		return buf.toString();
	}
}
