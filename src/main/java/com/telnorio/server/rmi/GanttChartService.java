/*
 * Builds the data a Gantt chart view needs from the planned model. For each requested resource it
 * collects the resource's planned route activities, its per-bucket initial and used calendar
 * values and its stage, location and site ids, then bundles them with the default horizon's bounds
 * and bucket ranges. Activities and the resource lists of routes are held in maps keyed by id, so
 * an activity seen on several requested resources is converted only once. An activity's neighbours
 * are found by walking pre and post activities through non-route steps until a route activity
 * whose resource type reports isExist is reached.
 */
package com.telnorio.server.rmi;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.AbstractResource;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOMNodeType;
import com.telnorio.model.BOR;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.Location;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.ModelMapType;
import com.telnorio.model.Order;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.model.Site;
import com.telnorio.model.Stage;
import com.telnorio.server.rmi.data.GanttActivityData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.server.rmi.data.GanttResourceData;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.ModelList;
import com.telnorio.util.ModelMap;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * <p>
 * The Gantt Chart Service model class of the MVC Pattern
 * </p>
 * 
 */
public final class GanttChartService extends Service
{
	/**
	 * This is worker model of the Model-View-Controller(MVC) pattern
	 * @param manager
	 * 			<code>ModelListsManager</code>
	 */
	public GanttChartService(final ModelListsManager manager)
	{
		super(manager);
	}
	
	/**
	 * Returns GanttChartData object corresponding resource id
	 * @param resourceIds Resource Id set
	 * @param showFlag If true, resources without planned activities are skipped
	 * @return The GanttChartData model for the given resources. 
	 */		
	@SuppressWarnings("unchecked")
	public GanttChartData getData(final Set<String> resourceIds, final boolean showFlag) {
		
		PlanHorizon horizon = manager.getDefaultHorizon();
		// The chart spans from the floored start of the first bucket to the ceiled end of the last
		// bucket, as TimeStamp floor and ceil report them.
		TimeStamp horizonStart = horizon.getStartTimeBucket().getStart().floor();
		TimeStamp horizonEnd = horizon.getEndTimeBucket().getEnd().ceil();
		
		// A LinkedHashMap keeps rows in the iteration order of the given resource id set.
		Map<String, GanttResourceData> resourceMap =
					new LinkedHashMap<String, GanttResourceData>();
		Map<String, GanttActivityData> activityMap =
					new HashMap<String, GanttActivityData>();
		// Maps a route id to the resource ids of its BORs, in the BOR set's iteration order; each
		// route is filled once.
		Map<String, String[]> routeMap = 
					new HashMap<String, String[]>();
		
		// Entry i holds bucket i's start and end in millis, in getTimeBuckets order, so it lines
		// up with entry i of each resource's calendar list below.
		List<long[]> tbList = new ArrayList<long[]>();		
		TimeBucket[] tbs = horizon.getTimeBuckets();
		
		for (TimeBucket bucket : tbs) {
			long[] data = {
					bucket.getStartInMillis(), bucket.getEndInMillis()
			};
			tbList.add(data);
		}
		
		try {		
			ModelList<DefaultResource> resources = 
				(ModelList<DefaultResource>) manager.getModelList(ModelListType.RESOURCE);
			for (String resourceId : resourceIds) {				
				// Ids with no resource model are skipped, not reported.
				if (!resources.hasModel(resourceId)) continue;
				
				DefaultResource resource = resources.getModel(resourceId);
				List<RouteActivity> activities = resource.getPlannedActivities();

				// With showFlag true an idle resource gets no row; with false it gets a row with
				// an empty activity id list.
				if (showFlag && activities.isEmpty()) continue;
				
				List<String> activityIds = new ArrayList<String>(activities.size());				
				for (RouteActivity act : activities) {
					String activityId = act.getId();
					activityIds.add(activityId);
					
					// The first resource to list an activity creates its data; later resources
					// only add its id to their own list.
					if(!activityMap.containsKey(activityId))
						activityMap.put(activityId, createActivityData(act));										

					if(!routeMap.containsKey(act.getRoute().getId())) {
						Set<BOR> bors = act.getRoute().getBors();
						String[] ids = new String[bors.size()];
						
						int i=0;
						for(BOR bor: bors) {
							ids[i]=bor.getResource().getId();
							i++;
						}
						
						routeMap.put(act.getRoute().getId(), ids);
					}
				}		
				
				// (Resource Availability Rate(RAR) and Resource Utilization Rate(RUR)) 
				List<int[]> bCalendar = new ArrayList<int[]>(); 
				BucketCalendar calendar = resource.getPlannedCalendar();				
				for (TimeBucket bucket : tbs) {
					// Casting to int drops the fraction, so an initial value of 7.9 is sent as 7.
					int init = (int) calendar.getInitialValue(bucket);
					int used = (int) calendar.getUsedValue(bucket);
					int[] data = { init, used };
					bCalendar.add(data);
				}

				// (Resource Data[Resource, Stage, Location, Site,...])
				Stage stage = resource.getStage();
				Location location = stage.getLocation();
				Site site = location.getSite();
				
				Vector<String> tableData = new Vector<String>(); 
				tableData.add(resource.getId());
				tableData.add(stage.getId());
				tableData.add(location.getId());
				tableData.add(site.getId());
								
				GanttResourceData resourceData = new GanttResourceData(
						resource.getId(),
						tableData,
						activityIds,
						calendar.getMaxLoadedCount(),
						bCalendar,			
						resource.getSequence());
				
				resourceMap.put(resource.getId(), resourceData);
			}
		} catch (Exception e) {
			// Any exception while reading a resource, its calendar or its stage, location and site
			// aborts the whole build and is rethrown as IllegalStateException.
			logger.log(Level.SEVERE, "Failed to build Gantt chart data", e);
			throw new IllegalStateException("Failed to build Gantt chart data", e);
		}
		
		GanttChartData data = new GanttChartData(horizonStart.getTimeInMillis(),
												 horizonEnd.getTimeInMillis(),												 
												 resourceMap,
												 activityMap, 
												 tbList, 
												 routeMap);
												 
		return data;
	}

	/**
	 * Returns GanttActivityData object corresponding route activity.
	 * @param activity route activity.
	 */		
	private GanttActivityData createActivityData(RouteActivity activity) {		
		String id = activity.getId();
		
		Route route = activity.getRoute();
		String routeId = route.getId();
		
		String resourceId = activity.getResource().getId();
		
		Order po = activity.getProductionOrder();
		// Without a production order the activity is labelled "Anonymous" with an empty product
		// id, and the null order is still passed to getPeggedSOs.
		String poId = (po == null) ? "Anonymous" : po.getId();
		String productId = (po == null) ? "" : po.getProductionProduct().getId();
		String productedItemId = "";
		List<String> soIds = getPeggedSOs((ProductionOrder)po);

		// Ids of the route's parents that are not routes are joined with ", ": parents A and B
		// give "A, B".
		Iterator<BOMNode> it = route.getParents();
		while(it.hasNext()) {
			BOMNode operator = it.next();		
			
			if( operator.getType() != BOMNodeType.ROUTE ) {
				String itemId = operator.getId();
				productedItemId += productedItemId.equals("") 
									? itemId 
									: ", " + itemId;			
			}
		}
		// Product Yield (Get Yield from Route Model)		
		double yield = activity.getRoute().getYield();
		
		// Resource type (simultaneous, alternate, single)
		boolean isSimultaneous = activity.getResource().getType().isSimultaneous();				
		
		Map<String, Double> preActsMap = new HashMap<String, Double>();
		Map<String, Double> postActsMap = new HashMap<String, Double>();
		
		// Both walks start from the activity's own quantity; a neighbour reached directly gets
		// that quantity, while one reached through a non-route step gets that step's pegged
		// quantity.
		preFindAndAdd(preActsMap, activity, activity.getQuantity());
		postFindAndAdd(postActsMap, activity, activity.getQuantity());

		// BucketEvent model related variables
		BucketEvent event = activity.getBucketEvent();
		
		int eventStartIdx = event.getRunStartIndex();
		int eventEndIdx = event.getRunEndIndex();

		GanttActivityData actData = new GanttActivityData(
				id,
				routeId,
				resourceId,
				poId,
				productId,
				productedItemId,
				soIds,
				activity.getStartInMillis(),
				activity.getEndInMillis(),
				preActsMap,
				postActsMap,				
				yield,
				isSimultaneous,				
				eventStartIdx,
				eventEndIdx,
				roundDecimal(event.getQuantity()),				
				activity.getBatchGroupId());
				
		return actData;
	}
	
	/**
	 * Recurses through pre activities that fail isNomalRouteActivity, switching the quantity to
	 * activity.getPrePeggedQty(preAct) at each hop. Only activities that pass the check become
	 * keys, and a key reached twice keeps the last value put.
	 */
	private static void preFindAndAdd(final Map<String, Double> preActsMap , 
									 AbstractActivity activity, 
							         double peggingQty) {
		for(AbstractActivity preAct: activity.getPreActivities()) {
			if(isNomalRouteActivity(preAct)) {
				preActsMap.put(preAct.getId(), new Double(peggingQty));
			} else {
				preFindAndAdd(preActsMap, preAct, activity.getPrePeggedQty(preAct));
			}
		}
	}
	
	/**
	 * Mirror of preFindAndAdd over post activities, using getPostPeggedQty for the quantity at
	 * each hop.
	 */
	private static void postFindAndAdd(final Map<String, Double> postActsMap , 
									   AbstractActivity activity, 
									   double peggingQty) {
		for(AbstractActivity postAct: activity.getPostActivities()) {
			if(isNomalRouteActivity(postAct)) {
				postActsMap.put(postAct.getId(), new Double(peggingQty));
			} else{
				postFindAndAdd(postActsMap, postAct, activity.getPostPeggedQty(postAct));
			}
		}		
	}
		
	/**
	 * Inventory activities never count; every other activity is cast to RouteActivity and counts
	 * only if its BOR's resource type reports isExist.
	 */
	private static boolean isNomalRouteActivity(AbstractActivity activity) {
		if( activity.getBOMNodeType() == BOMNodeType.INVENTORY )
			
			return false;
	 
		RouteActivity rAct = (RouteActivity)activity;
		AbstractResource resource = rAct.getBOR().getResource();			
		return resource.getType().isExist();
	}
	
	/**
	 * Rounds to three decimals with Math.round: 2.34567 becomes 2345.67, rounds to 2346 and gives
	 * 2.346.
	 */
	private static double roundDecimal(final double number) {
		double tempN = number;
		tempN = tempN * 1000.0;
		tempN = Math.round(tempN);
		tempN = tempN / 1000.0;
		
		return tempN;
	}

	/**
	 * Returns the ids of the sales order details pegged to the production order.
	 * @param order
	 * 			The production order model
	 * @return The list of pegged sales order detail ids, or null on error
	 */			
	@SuppressWarnings("unchecked")
	private List<String> getPeggedSOs(ProductionOrder order) {
		// Hard pegging ids come first, then soft ones, so a sales order detail pegged in both maps
		// appears twice. Null is returned only if reading the maps throws, and that exception is
		// logged only at FINEST.
		try {
			ModelMap<SalesOrderDetail, ProductionOrder> hPeggingMap =
					manager.getModelMap(ModelMapType.HARD_PEGGING);
			
			ModelMap<SalesOrderDetail, ProductionOrder> sPeggingMap =
					manager.getModelMap(ModelMapType.SOFT_PEGGING);
			
			List<String> pos = new ArrayList<String>();
			
			if(hPeggingMap.hasModelB(order)) {
				for(SalesOrderDetail soDetail : hPeggingMap.getA(order)) {
					pos.add(soDetail.getId());
				}	
			}
			
			if(sPeggingMap.hasModelB(order)) {		
				for(SalesOrderDetail soDetail : sPeggingMap.getA(order)) {
					pos.add(soDetail.getId());
				}
				
				return pos;
			} else{
				return pos;
			}
		}
		catch (Exception e) {
			if (logger.isLoggable(Level.FINEST)) {
		 		logger.finest(e.getMessage());
		 	}
		}			
		
		return null;
	}
}
