/*
 * Checks a finished plan held in the ModelListsManager and logs each violation at SEVERE; nothing
 * in the manager is changed, and the same manager is returned. It goes through four sections in
 * turn. First, each planned activity is compared with its post- and pre-activities by time bucket
 * index. Second, inventories must hold no planning activities, and those that are neither leaf nor
 * root must never run a negative cumulative net quantity. Third, resources must hold no planning
 * activities, and fourth, the ACTIVITY_PLANNING list must be empty. One counter is shared by all
 * four sections and logged at the end.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.DefaultResource;
import com.telnorio.model.Inventory;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.ProductionOrder;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * This processor is used to check whether plans made by a valid schedule or not.
 *
 */
public class FeasiblePlanChecker implements Processor {

	private Logger logger = Logger.getLogger("com.telnorio.processor");
	
	private String name;
    
    /**
     * The default name is the processor type's string form.
     */
    public FeasiblePlanChecker(){
    	this(ProcessorType.FEASIBLE_PLAN_CHECKER.toString());
    }
    
	public FeasiblePlanChecker(String name){
		this.name = name;
	}
    
	@Override
	public ProcessorType getType() {
		return ProcessorType.FEASIBLE_PLAN_CHECKER;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * No settings are read, so any configuration is accepted and ignored.
	 */
	@Override
	public void configure(Configuration configuration)
			throws ConfigurationException {
	}

	@Override
	public void initialize(Servicer servicer) {
		// A null servicer is allowed and gives an empty prefix in the log line.
		if (logger.isLoggable(Level.INFO)) {
			logger.info((servicer == null ? "" : servicer.getName()) + ": "
					+ name + " is initializing.");
		}
	}

	@SuppressWarnings("unchecked")
	public ModelListsManager process(ModelListsManager manager, Object... params)
			throws NotInitializedException, PlanLevelException {

		// activity relationship check: pre-activity or post-activity with wrong period
		final ModelList<AbstractActivity> planned = (ModelList<AbstractActivity>) manager
				.getModelList(ModelListType.ACTIVITY_PLANNED);
		// Counts violations across every section below; it is only logged, never thrown or
		// returned.
		int count = 0;
		for (AbstractActivity act : planned.getModels()) {
			int currentStart = act.getStartTimeBucket().getIndex();
			int currentEnd = act.getEndTimeBucket().getIndex();

			for (AbstractActivity post : act.getPostActivities()) {
				int postStart = post.getStartTimeBucket().getIndex();
				int postEnd = post.getEndTimeBucket().getIndex();

				// A post-activity passes when it starts no earlier and ends no later than this
				// activity's own start and end; overlap is allowed, so for current buckets 3..5, a
				// post at 4..6 passes while 2..6 is reported.
				if (currentStart <= postStart && currentEnd <= postEnd){
					continue;
				}
				String msg = "'" + act.getId() + "' has an invalid post-activity.";

				// The P/O label comes from this activity's own order, or else from the first
				// pre-activity's order; with neither, the message carries no P/O.
				if (act.getProductionOrder() != null) {
					ProductionOrder po = act.getProductionOrder();
					msg += "- P/O:" + po.getId();
				} else {
					List<AbstractActivity> preActs = act.getPreActivities();
					if (!preActs.isEmpty()) {
						ProductionOrder prePO = preActs.get(0).getProductionOrder();
						if (prePO != null) {
							msg += "- P/O:" + prePO.getId();
						}
					}
				}
				logger.severe(msg);
				count++;
			}

			for (AbstractActivity pre : act.getPreActivities()) {
				int preStart = pre.getStartTimeBucket().getIndex();
				int preEnd = pre.getEndTimeBucket().getIndex();
				// This is the mirror rule: a pre-activity passes when it starts and ends no later
				// than this activity, so for current 3..5, a pre at 2..4 passes and 4..4 is
				// reported.
				if( preStart <= currentStart && preEnd <= currentEnd ) {
					continue;
				}
				
				String msg = "'" + act.getId() + "' has an invalid pre-activity.";
				if (act.getProductionOrder() != null) {
					ProductionOrder po = act.getProductionOrder();
					msg += "- P/O:" + po.getId();
				} else {
					List<AbstractActivity> preActs = act.getPreActivities();
					if (!preActs.isEmpty()) {
						ProductionOrder prePO = preActs.get(0).getProductionOrder();
						if (prePO != null) {
							msg += "- P/O:" + prePO.getId();
						}
					}
				}
				logger.severe(msg);
				count++;
			}
		}

		// check inventory planning activity
		ModelList<Inventory> invList = (ModelList<Inventory>) manager
				.getModelList(ModelListType.INVENTORY);
		for (Inventory inventory : invList.getModels()) {
			// After planning, every activity should have moved from planning to planned, so any
			// left here counts as one violation per inventory.
			if (inventory.getPlanningActivities().size() > 0) {
				logger.severe("Inventory'" + inventory.getId()
						+ "' has planning activities.");
				count++;
			}
			// Leaf and root inventories are skipped for the balance check.
			if (!(inventory.isLeaf() || inventory.isRoot())) {
				InOutBucketCalendar cal = inventory.getPlannedCalendar();
				TimeBucket[] buckets = cal.getTimeBuckets();

				double availableQty = 0.0;
				// Net quantities are summed bucket by bucket; nets of +5, -3, -4 give running
				// totals 5, 2, -2, so the third bucket is reported and the break keeps it to one
				// count per inventory.
				for (int i = 0; i < buckets.length; i++) {
					availableQty += cal.getNetQty(buckets[i]);

					if (NumberUtil.isNegative(availableQty)) {
						logger.severe("Inventory '" + inventory.getId()
								+ "' has negaive quantity.");
						count++;
						break;
					}    	
				}
			}
		}

		// check resource planning activity
		ModelList<DefaultResource> resList = (ModelList<DefaultResource>) manager
				.getModelList(ModelListType.RESOURCE);
		for (DefaultResource resource : resList.getModels()) {
			if (!resource.getPlanningActivities().isEmpty()) {
				logger.severe("Resource '"+resource.getId()+"' has planning activities.");
				
				count++;
			}
		}

		// check remains planning activity
		ModelList<? extends Model> planning = manager
				.getModelList(ModelListType.ACTIVITY_PLANNING);

		// Leftover planning activities add a single count, however many there are.
		if (planning.size() > 0) {
			logger.severe("Reminds planning activities.");
			count++;
		}

		// The total is logged at SEVERE even when it is zero.
		logger.severe("Invalid plan count: " + count);
		return manager;
	}    

}
