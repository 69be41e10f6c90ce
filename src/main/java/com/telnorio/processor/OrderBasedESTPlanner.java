/*
 * Plans each unplanned production order once, against a horizon built from its due-date fence
 * index, with no due-date range check and no search for a better horizon end. process refuses a
 * manager below PLANNING_READY, runs estPlanning, then sets POST_PLANNING_READY. estPlanning skips
 * orders with a zero netted quantity and orders whose product lacks a BOM, builds one
 * OrderBasedPlanState per remaining order and plans it. The overridden checkOutPlannedState shifts
 * a successful plan left before storing its activities. It moves the order to the planning list
 * whether or not the plan succeeded.
 */
package com.telnorio.processor;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.problem.DataCause;
import com.telnorio.model.problem.UnplannedProblem;
import com.telnorio.util.IndexPeriod;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public final class OrderBasedESTPlanner extends OrderBasedPlanner {


	public OrderBasedESTPlanner() {
		this(ProcessorType.EST_PLANNER.toString());
	}
	
	public OrderBasedESTPlanner(String name) {
		super(name);
	}
	
	public ProcessorType getType() {
		return ProcessorType.EST_PLANNER;
	}

	@Override
	public ModelListsManager process(ModelListsManager manager, Object ...params) throws NotInitializedException, PlanLevelException {
		if(logger.isLoggable(Level.INFO)) logger.info(getName() + " : plan proceeding.");
		
		// 프로세서들은 사전에 Manager의 PlanLevel 을 체크함!
		if (manager.getPlanLevel().isNotEnoughLevel(PlanLevel.PLANNING_READY)) {
			// Refused before any parameter or list is touched.
			String msg = "The current ModelListsManager's stage is not ready for Processor[" + this.getName() + "]";
			throw new PlanLevelException(msg);
		}		
		
		estPlanning(manager, params);

		manager.setPlanLevel(PlanLevel.POST_PLANNING_READY);
		
		return manager;
	}

	void estPlanning(ModelListsManager manager, Object ...params) {
		
		setParameters(manager, params);
		
		ModelList<BOM> bomModelList = (ModelList<BOM>) manager.getModelList(ModelListType.BOM);
		ModelList<ProductionOrder> unplannedPOModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		ModelList<AbstractActivity> planningActModelList = (ModelList<AbstractActivity>) manager.getModelList(ModelListType.ACTIVITY_PLANNING);
		ModelList<ProductionOrder> planningPOModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNING);
		
		List<Model> unplannedPOList = filterOrders(unplannedPOModelList.getModels());		

		// Counts only the orders that reach the FINE log line and feeds nothing but that log.
		int poCnt = 0;
		
		for (Iterator<Model> poIt = unplannedPOList.iterator(); poIt.hasNext();) {
			// 1. P/O 를 선택한다.
			ProductionOrder order = (ProductionOrder) poIt.next();			
			// The sequence counter is shared through the manager, so numbering continues from
			// earlier processors.
			order.planSequence = manager.planSequence++;
			
			try {
				if(logger.isLoggable(Level.FINER)) logger.finer("PLANNING P/O["+order.getId()+"]: "+order.getQtyAfterNetting()+", "+order.getDueDate()+", "+order.getDueDateFence()+", "+order.getPriority()+", ");
				// 2. P/O에서 요구량이 zero 면 스킵한다.
				if(NumberUtil.isZero(order.getQtyAfterNetting())) {
					// Zero-quantity orders go straight to the planning list, with no plan and no
					// problem set.
					planningPOModelList.addModel(order);
					unplannedPOModelList.remove(order);
					
					continue;
				}
				
				// 3. P/O의 due-date range를 만든다.
				IndexPeriod policyHorizon = createPOPlanHorizon(order, getTimeBucketIndex(order.getDueDateFence()));
				Product product = order.getProductionProduct();
				BOM bom = bomModelList.getModel(product);
				// A missing BOM leaves the order in the unplanned list, marked with a data
				// problem.
				if (bom == null) {
					order.setPlanProblem(new UnplannedProblem(new DataCause(product.getId() + " doesn't have BOM")));
					continue;
				}
	
				BOMNode[][][] matrices = findBOMMatrices(bom, order);
	
				// 4. 현재의 상태 지정
				OrderBasedPlanState currentState = new OrderBasedPlanState();
				currentState.orderInitialize(order, policyHorizon, matrices, bom.getRoot());
	
				// 5. 계획시도
				currentState.setOn();
				// Single attempt: a state that failed but is finished is still checked out below.
				planProductionOrder(currentState);
				
				// 6. 계획이 완료되었을 경우 체크아웃
				if(logger.isLoggable(Level.FINE)) logger.fine("PLANNING P/O["+(++poCnt)+":"+order.getId()+"]: Plan "+(currentState.isSucceed()? "Success " : "Failed ")+", Plan Horizon:"+currentState.getIndexPeriod());
				if(currentState.isFinished()) checkOutPlannedState(currentState, planningActModelList, planningPOModelList, unplannedPOModelList);
				
			} catch (Exception e) {		
				logger.severe("P/O["+order.getId()+"]: "+order.getQtyAfterNetting()+", "+order.getDueDate()+", "+order.getDueDateFence()+", "+order.getPriority()+", "+" cannot be planned! "+e.getMessage());
				order.setPlanProblem(new UnplannedProblem(new DataCause(e.getMessage())));
				e.printStackTrace();
			}
		}
	}

	/**
	 * On success, the activities are related, shop orders are split if the state recorded any, one
	 * end activity is moved left and lateness is checked. checkShortProblem and the move between
	 * lists run whether or not the plan succeeded.
	 */
	@Override
	void checkOutPlannedState(OrderBasedPlanState planState, ModelList<AbstractActivity> planningActModelList, ModelList<ProductionOrder> planningPOModelList, ModelList<ProductionOrder> unplannedPOModelList) {
		ProductionOrder po = planState.getProductionOrder();
		if (planState.isSucceed()) {
			// <AbstractActivity in ModelManager> The move and add abstract activities in ModelManager.
			List<AbstractActivity> activities = planState.getAllActivities();
			
			// pre/post activity 중복을 정리한다.
			helper.relateActivities(activities);

			// Shop orders are split only when the state recorded some.
			if(planState.getUseShopOrders() != null) helper.splitShopOrders(planState.getUseShopOrders(), activities);
			
			// EST POD의 shop-order들은 좌측을 따라가면서 정렬한다.
			for (AbstractActivity activity : activities) {				
				// Only the first activity in list order with no post activities is passed to
				// moveLeft, with its end bucket index as the count; the loop then stops.
				if (activity.getPostActivities().isEmpty()) {
					int cnt = activity.getEndTimeBucket().getIndex();
					actPlanner.moveLeft(activity, cnt);
					break;
				}
			}

			// Activity를 이동시킨다.
			planningActModelList.addModels(activities);

			// Late problems are checked only for a successful plan.
			checkLateProblem(planState, po);
		}
		// Runs for every checked-out state, including failed ones.
		checkShortProblem(planState, po);

		// Planninged P/O와 현 P/O를 이동시킨다.
		planningPOModelList.addModel(po);
		// A failed but finished order also leaves the unplanned list here.
		unplannedPOModelList.remove(po);
	}
}
