/*
 * Builds and reshapes the pegging links between planning activities. It climbs the bill of
 * materials to register a stock as a shop order at the nearest non-sub inventory. It splits route
 * and inventory activities by quantity and rebuilds their pre/post relations, carries a shop-order
 * split downstream through post activities, and pegs supply to demand per BOM node. Split methods
 * copy a source's relations, clear it, create splits with ids from the generator, then relink them
 * through relateActivity, which converts quantities across route/inventory boundaries using parent
 * rate and yield. splitShopOrders expects targetInventory to have been set by
 * registerTargetInventory beforehand.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.CodeType;
import com.telnorio.model.Inventory;
import com.telnorio.model.InventoryActivity;
import com.telnorio.model.PlanType;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.processor.selector.ForwardResourceSelector;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.UIdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PlannerHelper {
	
	/**
	 * Source of temporary activity ids; while unset, both id getters return null and splits are
	 * created with a null id.
	 */
	private UIdGenerator uIdGenerator;

	/**
	 * In this class the selector is only created and handed the plan type through setPlanType.
	 */
	ForwardResourceSelector forwardFinder;
	
	public PlannerHelper () {
		forwardFinder = new ForwardResourceSelector();
	}

	public void setUIDGenerator (UIdGenerator uIdGenerator) {
		this.uIdGenerator = uIdGenerator;
	}
	
	public void setPlanType(PlanType planType) {
		forwardFinder.setPlanType(planType);
	}
		
	public String getRouteActivityId () {
		return uIdGenerator == null ? null : uIdGenerator.getNextUId(CodeType.TMP_ROUTE_ACTIVITY_ID.toString());
	}
	
	public String getInventoryActivityId () {
		return uIdGenerator == null ? null : uIdGenerator.getNextUId(CodeType.TMP_INVENTORY_ACTIVITY_ID.toString());
	}

	// registers the stock as a shop order at the nearest non-sub inventory above it
	public static void registerTargetInventory (InventoryActivity stock) {
		// Only a sub-inventory that is not a root is searched. A route parent starts the rate at
		// the inverse of its parent rate, so parent rate 2 gives 0.5 per unit of stock; an
		// inventory parent starts at 1.
		Inventory source = stock.getInventory();
		if (source.isSubInventory() && !source.isRoot()) {
			Iterator<BOMNode> it = source.getParents();
			while (it.hasNext()) {
				BOMNode parent = it.next();
				double parentRate = parent.getType().isRoute() ? 1.0 / source.getParentRate(parent) : 1.0;
				searchTargetInventory(parent, stock, 1, parentRate);
			}
		}
	}

	/**
	 * Climbs parents depth-first, carrying a level and a quantity rate: inventory to route divides
	 * by the parent rate, and route to inventory multiplies by the route's yield and parent rate.
	 * Example: stock 10 under a route with parent rate 2 (rate 0.5), yield 0.9 and parent rate 1
	 * toward a non-sub inventory gives a shop order of 10 × 0.45 = 4.5 at level 1.
	 */
	private static void searchTargetInventory (BOMNode current, InventoryActivity stock, int level, double rate) {
		// Reaching a root without finding a non-sub inventory registers nothing on this branch.
		if (current.isRoot()) {
			return;
		}
		
		Iterator<BOMNode> it = current.getParents();
		while (it.hasNext()) {
			BOMNode parent = it.next();
			// Rate and level are copied per parent so sibling branches do not inherit each other's
			// adjustments.
			double parentRate = rate;
			int parentLevel = level;
			if (current.getType().isInventory() && parent.getType().isRoute()) {
				parentRate /= current.getParentRate(parent);
			} else if (current.getType().isRoute() && parent.getType().isInventory()) {
				parentRate *= current.getYield();
				parentRate *= current.getParentRate(parent);
			}
			
			if (parent.getType().isInventory()) {
				Inventory inventory = (Inventory) parent;
				if (!inventory.isSubInventory()) {
					// The shop order is keyed by the stock's activity code, which splitShopOrders
					// later uses to remove it.
					inventory.addShopOrder(stock.activityCode, parentLevel, stock.getQuantity() * parentRate,
							stock.getEndTimeBucket().getIndex());
					stock.targetInventory = inventory;
					// Returning stops scanning the remaining parents of this node only; callers
					// higher in the recursion keep iterating their own parents, so targetInventory
					// ends up holding the last inventory found.
					return;
				}
			}
			// Level counts the steps up from the stock and grows for each node passed, whether
			// route or sub-inventory.
			parentLevel++;
			searchTargetInventory(parent, stock, parentLevel, parentRate);
		}
	}

	/*
	ex)
	split RouteActivity : 100
	
	return(50,50) :
	child : 50 -> postActs -> parent1 : 50, parent2 : 50
			      							  ==============  ==============
								    		q1		postActsQty1   q2		postActsQty2

	relate : splitAct1 -> postActsQty1 + postActsQty2 + remainQty(50 - (postActsQty1 + postActsQty2))
	*/
	public InventoryActivity[]  splitInventoryActivity (InventoryActivity source, double[] splitQties, AbstractActivity preAct, AbstractActivity postAct) {
		// Result slots match splitQties by index; a zero quantity leaves its slot null and creates
		// nothing. Each split is registered on the source's inventory at the source's start
		// bucket.
		InventoryActivity[] iActs = new InventoryActivity[splitQties.length];
		Inventory inventory = source.getInventory();
		TimeBucket tb = source.getStartTimeBucket();
		
		List<AbstractActivity> currentActs = new ArrayList<AbstractActivity>();
		List<AbstractActivity> preActs = new ArrayList<AbstractActivity>(source.getPreActivities());
		List<AbstractActivity> postActs = new ArrayList<AbstractActivity>(source.getPostActivities());
		// The relations are copied into lists before the source is cleared, so they can be pegged
		// again onto the splits below.
		source.clear();
		
		for (int i=0; i < splitQties.length; i++) {
			double splitQty = splitQties[i];
			if (!NumberUtil.isZero(splitQty)) {
				iActs[i] = new InventoryActivity(getInventoryActivityId(), inventory, tb, splitQty);
				inventory.addPlanningActivity(iActs[i]);
				
				if (i == 1) {	// only the second split is related to preAct or postAct
					// Linking here, before relateSplitActivities, lets this pair claim quantity
					// first, since relateActivity only pegs what is still unpegged on both sides.
					if (preAct != null) {
						iActs[i].activityCode = preAct.activityCode;
						relateActivity(preAct, iActs[i]);
					} else if (postAct != null) {		// Forward
						iActs[i].activityCode = postAct.activityCode;
						relateActivity(iActs[i], postAct);
					}
				}
				currentActs.add(iActs[i]);
			}
		}
		
		// relate to preActivities
		relateSplitActivities(preActs, currentActs);	
		// The old pre side is pegged to the splits first, then the splits to the old post side.
		relateSplitActivities(currentActs, postActs);
		
		return iActs;
	}
	
	/*
	 * - duplicate EventBucketCalendar
	 * - allocate splitQty-based capacity. Setup capacity goes to the last split
	 * - create RouteActivity
	 */
	public RouteActivity[] splitRouteActivity (RouteActivity source, double[] splitQties, AbstractActivity preAct, boolean isPlanningAct) {
		// Split quantities must sum to the source quantity within NumberUtil's zero tolerance,
		// otherwise IllegalArgumentException is thrown; source 100 accepts {60, 40} but not {60,
		// 30}.
		double sourceQty = source.getQuantity();
		double totalSplitQty = 0;
		for (int i=0; i<splitQties.length; i++) {
			totalSplitQty += splitQties[i];
		}
		
		if (!NumberUtil.isZero(sourceQty - totalSplitQty)) {
			throw new IllegalArgumentException("Split quantities are invalid values.");			
		}
		
		RouteActivity[] rActs = new RouteActivity[splitQties.length];
		Route route = source.getRoute();
		BOR bor = source.getBOR();
		ProductionOrder po = source.getProductionOrder();
		
		List<AbstractActivity> currentActs = new ArrayList<AbstractActivity>();
		List<AbstractActivity> preActs = new ArrayList<AbstractActivity>(source.getPreActivities());
		List<AbstractActivity> postActs = new ArrayList<AbstractActivity>(source.getPostActivities());
		
		// On a batch resource the source is flagged as not removable from its batch group before
		// it is cleared, and each split keeps the source's batch group id.
		boolean isBatchResource = source.getResource().getType().isBatch();
		if (isBatchResource) {
			source.removableBatchGroup = false;
		}
		
		source.clear();
		
		for (int i=0; i < splitQties.length; i++) {
			double splitQty = splitQties[i];
			if (!NumberUtil.isZero(splitQty)) {
				EventBucketCalendar splitCalendar = new EventBucketCalendar();
				BucketEvent splitEvent = source.getBucketEvent().clone(splitQty);
				splitCalendar.setBucketEvent(splitEvent);
				
				if (isBatchResource) {
					splitCalendar.setBatchGroupId(source.getBatchGroupId());
					
					for (TimeBucket bucket : source.getTimeBuckets()) {
						// The whole used capacity of each bucket goes to the last slot and the
						// other slots get zero; if the last quantity is zero, that capacity is
						// assigned to no split.
						double usedValue = i == (splitQties.length - 1) ? source.getUsedCapacity(bucket, null) : 0;
						splitCalendar.addUsedValue(bucket, usedValue);
					}
				} else {
					// Non-batch capacity is proportional: setup is taken out, the run part is
					// scaled by splitQty/total, and setup is added back only on the last slot.
					// Example: used 30 with setup 10 and splits {60, 40}: the first gets 20 × 0.6
					// = 12, the last 20 × 0.4 + 10 = 18.
					double splitRate = splitQty/totalSplitQty;
					for (TimeBucket bucket : source.getTimeBuckets()) {
						double setupCapacity = source.getSetupCapacity(bucket);
						double usedCapacity = source.getUsedCapacity(bucket, null) - setupCapacity;
						double splitCapacity = usedCapacity * splitRate;
						if (setupCapacity > 0 && i == (splitQties.length - 1)) {
							splitCapacity = splitCapacity + setupCapacity;
							splitCalendar.setSetupValue(bucket, setupCapacity);
						}
						splitCalendar.addUsedValue(bucket, splitCapacity);
					}
				}
				
				rActs[i] = new RouteActivity(getRouteActivityId(), bor, splitCalendar);
				rActs[i].setProductionOrder(po);
				// isPlanningAct decides whether the route tracks the split as a planning or a
				// planned activity.
				if (isPlanningAct) {
					route.addPlanningActivity(rActs[i]);
				} else {
					route.addPlannedActivity(rActs[i]);
				}
				
				// As in splitInventoryActivity, only the second slot is linked in advance, here to
				// preAct only; there is no forward postAct case.
				if (i == 1) {
					if (preAct != null) {
						rActs[i].activityCode = preAct.activityCode;
						relateActivity(preAct, rActs[i]);
					}
				}
				currentActs.add(rActs[i]);
			}
		}
		
		// relate to preActivities
		relateSplitActivities(preActs, currentActs);
		
		relateSplitActivities(currentActs, postActs);
		
		return rActs;
	}
	
	/**
	 * Both lists are sorted in place by QtyComparator, then every post activity is offered to
	 * every pre activity. The sort decides which pairs get quantity first, because relateActivity
	 * caps each link at what remains unpegged.
	 */
	private void relateSplitActivities (List<AbstractActivity> preActs, List<AbstractActivity> postActs) {
		Collections.sort(preActs, AbstractActivity.QtyComparator);
		Collections.sort(postActs, AbstractActivity.QtyComparator);
		
		for (int i=0; i< postActs.size(); i++) {
			AbstractActivity postAct = postActs.get(i);
			for (int j=0; j< preActs.size(); j++) {
				AbstractActivity preAct = preActs.get(j);
				relateActivity(preAct, postAct);
			}
		}
	}	
	
	/**
	 * Pegs the smaller of the post demand still open from preNode and the pre supply still
	 * unpegged toward postNode, both measured in pre units. For route to inventory, rate = parent
	 * rate × yield: route 100 with parent rate 1 and yield 0.9 feeding inventory 45 requests 45 /
	 * 0.9 = 50, has 100 and links 50 × 0.9 = 45. Inventory to route requests |post| × parent rate
	 * minus pegged; other pairs compare absolute quantities.
	 */
	private void relateActivity (AbstractActivity preAct, AbstractActivity postAct) {
		BOMNode preNode = preAct.getBOMNode();
		BOMNode postNode = postAct.getBOMNode();
		
		double requesstQty = 0;
		double peggedPostQty = postAct.getTotalPrePeggedQty(preNode);
		if (preNode.getType().isRoute() && postNode.getType().isInventory()) {
			double rate = preNode.getParentRate(postNode) * preNode.getYield();
			requesstQty = (postAct.getQuantity() - peggedPostQty) / rate;
		} else if (preNode.getType().isInventory() && postNode.getType().isRoute()) {
			double rate = preNode.getParentRate(postNode);
			requesstQty = (Math.abs(postAct.getQuantity()) - peggedPostQty/rate)  * rate;
		} else {
			requesstQty = Math.abs(postAct.getQuantity()) - peggedPostQty;
		}
		
		// Nothing is linked when the post side is already fully pegged or the pre side is used up.
		if (NumberUtil.isPositive(requesstQty)) {
			double remainQty = 0;
			double peggedPreQty = preAct.getTotalPostPeggedQty(postNode);
			if (preNode.getType().isRoute() && postNode.getType().isInventory()) {
				double rate = preNode.getParentRate(postNode) * preNode.getYield();
				remainQty = preAct.getQuantity() - peggedPreQty/rate;
			} else {
				remainQty = Math.abs(preAct.getQuantity()) - peggedPreQty;
			}
					
			if (NumberUtil.isPositive(remainQty)) {
				double relatedQty = remainQty < requesstQty ? remainQty : requesstQty; 

				if (preNode.getType().isRoute() && postNode.getType().isInventory()) {
					double rate = preNode.getParentRate(postNode) * preNode.getYield();
					relatedQty *= rate;
				}
				
				preAct.addPostActivity(postAct, relatedQty);
				postAct.addPreActivity(preAct, relatedQty);
			}
		}
	}
	
	/**
	 * Uses the same conversions as relateActivity; for example, 20 of an inventory with parent
	 * rate 2 into a route needs 10.
	 */
	private double getNeedQty(BOMNode currentNode, BOMNode postNode, double currentQty) {
		if (currentNode.getType().isInventory() && postNode.getType().isRoute()) {
			return currentQty/currentNode.getParentRate(postNode);
		} else if (currentNode.getType().isRoute() && postNode.getType().isInventory()) {
			return currentQty * currentNode.getParentRate(postNode) * currentNode.getYield();
		} else {
			return currentQty;
		}
	}
	
	/**
	 * Works from the last shop order to the first. Each is removed from its targetInventory by
	 * activity code, which needs targetInventory already set. Its post activities are iterated
	 * over a copy because splitting rewires them.
	 */
	void splitShopOrders (List<InventoryActivity> useShopOrders, List<AbstractActivity> planningActs) {
		assert (useShopOrders != null && planningActs != null);
		
		int soSize = useShopOrders.size();
		for (int i=soSize-1; i>=0; i--) {
			InventoryActivity stock = useShopOrders.get(i);
			stock.targetInventory.removeShopOrder(stock.activityCode);
			
			// split and regulate	
			for (AbstractActivity postAct : new ArrayList<AbstractActivity>(stock.getPostActivities())) {
				splitPostActivity(stock, postAct, planningActs);
			}
		}
	}
	
	
	/**
	 * Carves the part of targetAct that sourceAct accounts for into a separate shop-order
	 * activity, then repeats through that part's post activities. soQty is the source quantity in
	 * target units and poQty is what remains. When the target cannot cover soQty, nothing is split
	 * and this path stops. planningActs gains the non-null splits and drops the replaced activity
	 * once a shop-order part exists.
	 */
	private void splitPostActivity(AbstractActivity sourceAct, AbstractActivity targetAct, List<AbstractActivity> planningActs) {
		BOMNode sourceNode = sourceAct.getBOMNode();
		BOMNode targetNode = targetAct.getBOMNode();
		double targetQty = targetAct.getQuantity();
		
		// !!! ATTENTION: Actual Shortage Quantity is negative.
		double soQty = getNeedQty(sourceNode, targetNode, Math.abs(sourceAct.getQuantity()));
		AbstractActivity shopOrderAct = null;
		
		if (!targetNode.getType().isInventory()) {	// Route
			RouteActivity rAct = (RouteActivity) targetAct;
			// Example: route 100 fed by a source worth 30 in route units splits into {70, 30};
			// slot 1 is linked to sourceAct and becomes the shop-order activity.
			double poQty = targetQty - soQty;
			if (NumberUtil.isNegative(poQty)) return;
			
			
			// relate sourceAct -> poAct, soAct (ref. relateSplitActivities)
			double[] splitQties = {poQty, soQty};
			
			RouteActivity[] splitActs = splitRouteActivity(rAct, splitQties, sourceAct, true);
			if (splitActs[0] != null) {
				planningActs.add(splitActs[0]);
				splitActs[0].setProductionOrder(rAct.getProductionOrder());
			}
			
			if (splitActs[1] != null) {
				shopOrderAct = splitActs[1];
				planningActs.add(splitActs[1]);
				planningActs.remove(rAct);
			}
		
			// regulate shopOrders for parent shortages
			List<AbstractActivity> preOutActs = new ArrayList<AbstractActivity>(shopOrderAct.getPreActivities());	// shopOrders
			for (AbstractActivity preOutAct : preOutActs) {
				BOMNode preOutNode = preOutAct.getBOMNode();
				
				// In case of Duplicate Use
				if (sourceNode.equals(preOutNode) || preOutNode.getType().isRoute()) continue;
				double preOutQty = Math.abs(preOutAct.getQuantity());	
				// The other inventory inputs of the shop-order route are split too: the shop-order
				// share is soQty × child rate, and the rest, clamped at zero, stays as the
				// planning part. Example: soQty 20, child rate 2 and input -100 give -60 and -40,
				// with the -40 forward-linked to the shop-order route.
				double postSoQty = soQty * targetNode.getChildRate(preOutNode);
				
				// split poAct
				InventoryActivity iAct = (InventoryActivity) preOutAct;
				double prePoQty = preOutQty - postSoQty;
				if (!NumberUtil.isPositive(prePoQty)) {	// if Parent don't have enough quantity (to avoid floating issue)
					prePoQty = 0;
				}
				double[] preSplitQties = {-prePoQty, -postSoQty};
				InventoryActivity[] preSplitActs = splitInventoryActivity(iAct, preSplitQties, null, shopOrderAct);
				if (preSplitActs[0] != null) {
					planningActs.add(preSplitActs[0]);
					preSplitActs[0].setProductionOrder(iAct.getProductionOrder());
				}
				
				if (preSplitActs[1] != null) {
					planningActs.add(preSplitActs[1]);
					planningActs.remove(iAct);
				}
			}
		} else {			// Inventory or PO
			Inventory inventory = (Inventory) targetNode;
			// A negative quantity marks an outgoing activity. Outgoing from a non-sub inventory
			// ends propagation; a sub-inventory is handled on absolute values, and the signs are
			// restored before splitting.
			boolean isOut = NumberUtil.isNegative(targetQty);
			
			if (!inventory.isSubInventory()&& isOut) {
				return;
			}
			
			if (isOut) {
				targetQty = Math.abs(targetQty);
			}
			
			InventoryActivity iAct = (InventoryActivity) targetAct;
			
			double poQty = targetQty - soQty;
			if (NumberUtil.isNegative(poQty)) {
				return;
			}
			
			// PO(SO type), shopOrders
			if (isOut) {
				// Example: outgoing -50 with soQty 20 gives splits {-30, -20}.
				poQty = -poQty;
				soQty = -soQty;
			}
			
			double[] splitQties = {poQty, soQty};
			InventoryActivity[] splitActs = splitInventoryActivity(iAct, splitQties, sourceAct, null);
			if (splitActs[0] != null) {
				planningActs.add(splitActs[0]);
				splitActs[0].setProductionOrder(iAct.getProductionOrder());
			}
			
			if (splitActs[1] != null) {
				shopOrderAct = splitActs[1];
				planningActs.add(splitActs[1]);
				planningActs.remove(iAct);
			}
		}
				
		if (shopOrderAct != null) {
			// A copy is iterated because each recursive split clears and relinks activities.
			List<AbstractActivity> postActs = new ArrayList<AbstractActivity>(shopOrderAct.getPostActivities());
			for (AbstractActivity postAct : postActs) {
				splitPostActivity(shopOrderAct, postAct, planningActs);
			}
		}
	}
	
	/**
	 * Groups activities per BOM node: inventory nodes into in/out lists, and route nodes to one
	 * activity each, with a later activity for the same route node replacing an earlier one.
	 * Inventory lists are then pegged by quantity. Each route activity is linked to the activity
	 * of every child route node, which must be present in the list, with each side's own full
	 * quantity.
	 */
	void relateActivities (List<AbstractActivity> activities) {
		assert (activities != null);
		
		Map<BOMNode, Object> activityMap = new HashMap<BOMNode, Object>();
		for (AbstractActivity activity : activities) {
			BOMNode node = activity.getBOMNode();
			if (node.getType().isInventory()) {	// InventoryActivity
				ActivityList iaList = null;
				if (activityMap.containsKey(node)) {
					iaList = (ActivityList) activityMap.get(node);
				} else {
					iaList = new ActivityList();
					activityMap.put(node, iaList);
				}
				iaList.add(activity);
				
				// The node of leaf cannot be outgoing to children. 
				// i.e. A leaf node cannot be a preActivity.
				if (node.isLeaf() && NumberUtil.isNegative(activity.getQuantity())) {
					// detach the pre activities and put them into the list
					List<AbstractActivity> preActs = activity.getPreActivities();
					if (preActs.isEmpty()) {
						continue;
					}
					
					// A copy is iterated because the relations are removed inside the loop; the
					// detached stocks join this node's list to be pegged again by quantity below.
					List<AbstractActivity> stocks = new ArrayList<AbstractActivity>(preActs);
					for (AbstractActivity stock : stocks) {
						stock.removePostActivity(activity);
						activity.removePreActivity(stock);
						iaList.add(stock);
					}
				}
			} else {	// RouteActivity
				activityMap.put(node, activity);
			}
		}
		
		for (BOMNode node : activityMap.keySet()) {
			if (node.getType().isInventory()) {
				ActivityList iaList = (ActivityList) activityMap.get(node);
				relateInventoryActivities(iaList);
			} else {
				assert (node.getType().isRoute());
				Iterator<BOMNode> it = node.getChildren();
				while (it.hasNext()) {
					BOMNode child = it.next();
					if (child.getType().isRoute()) {
						
						// relate with child
						RouteActivity post = (RouteActivity) activityMap.get(node);
						RouteActivity pre = (RouteActivity) activityMap.get(child);
						pre.addPostActivity(post, pre.getQuantity());
						post.addPreActivity(pre, post.getQuantity());
					}
				}
			}
		}
	}
	
	/**
	 * Greedy first-fit pegging after sorting both lists in natural order: each outgoing demand
	 * (negated quantity minus pegged) draws from incoming supply in order until it is filled.
	 * Example: out -30 with ins 20 and 15 links 20, then 10, leaving 5 on the second in. The
	 * assertion forbids running it twice on a list.
	 */
	private void relateInventoryActivities(ActivityList iaList) {
		assert (iaList != null && !iaList.hasRelation);
		
		Collections.sort(iaList.in);
		Collections.sort(iaList.out);
		
		for (AbstractActivity out : iaList.out) {
			double peggedOutQty = out.getTotalPrePeggedQty();
			double outQty = (- out.getQuantity()) - peggedOutQty;
			
			for (AbstractActivity in : iaList.in) {
				if (NumberUtil.isZero(outQty)) break;
				double peggedInQty = in.getTotalPostPeggedQty();
				
				double inQty = in.getQuantity() - peggedInQty;
				if (NumberUtil.isPositive(inQty)) {
					double relatedQty = inQty < outQty ? inQty : outQty;
					in.addPostActivity(out, relatedQty);
					out.addPreActivity(in, relatedQty);
					outQty -= relatedQty;
				}
			}
		}
		
		iaList.hasRelation = true;
		assert (iaList.hasRelation);
	}
	
	/**
	 * Splits one node's inventory activities: positive quantities are supply, negative ones are
	 * demand, zero is dropped and repeats are ignored; hasRelation records that pegging has run.
	 */
	final class ActivityList {
		boolean hasRelation = false;
		List<AbstractActivity> in = new ArrayList<AbstractActivity>(1);
		List<AbstractActivity> out = new ArrayList<AbstractActivity>(1);
		ActivityList() {
		}
		
		void add(AbstractActivity activity) {
			assert (activity != null);
			
			double qty = activity.getQuantity();
			if (NumberUtil.isPositive(qty) && !in.contains(activity)) {
				in.add(activity);
			} else if (NumberUtil.isNegative(qty) && !out.contains(activity)) {
				out.add(activity);
			}
		}
	}
}
