/*
 * Plans each unplanned production order backward from its due date and moves it into the planning
 * lists. process refuses a manager below PLANNING_READY, runs lpstPlanning, then raises the level
 * to POST_PLANNING_READY. For each filtered order, lpstPlanning gets an index range from
 * getDuedateRange, builds an OrderBasedPlanState whose horizon is created from the range start,
 * and plans it. If that fails and the range spans more than one index, it bisects a later horizon
 * end within the range. Finished states go through checkOutPlannedState, and an exception in one
 * order is recorded on that order before the loop moves on.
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

public final class OrderBasedBackwardPlanner extends OrderBasedPlanner {

	public OrderBasedBackwardPlanner() {
		this(ProcessorType.BACKWARD_PLANNER.toString());
	}
	
	public ProcessorType getType() {
		return ProcessorType.BACKWARD_PLANNER;
	}

	public OrderBasedBackwardPlanner(String name) {
		super(name);
	}

	@Override
	public ModelListsManager process(ModelListsManager manager, Object ...params) throws NotInitializedException, PlanLevelException {
		if(logger.isLoggable(Level.INFO)) logger.info(getName() + " : plan proceeding.");
		
		// 프로세서들은 사전에 Manager의 PlanLevel 을 체크함!
		if (manager.getPlanLevel().isNotEnoughLevel(PlanLevel.PLANNING_READY)) {
			// Planning is refused before any parameter is set or any order is touched.
			String msg = "The current ModelListsManager's stage is not ready for Processor[" + this.getName() + "]";
			throw new PlanLevelException(msg);
		}
		
		lpstPlanning(manager, params);
		
		// Raised once every filtered order has been tried, whether or not each one planned.
		manager.setPlanLevel(PlanLevel.POST_PLANNING_READY);
		
		return manager;

	}

	void lpstPlanning(ModelListsManager manager, Object ...params) {
		
		setParameters(manager, params);
		
		ModelList<BOM> bomModelList = (ModelList<BOM>) manager.getModelList(ModelListType.BOM);
		ModelList<ProductionOrder> unplannedPOModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		ModelList<AbstractActivity> planningActModelList = (ModelList<AbstractActivity>) manager.getModelList(ModelListType.ACTIVITY_PLANNING);
		ModelList<ProductionOrder> planningPOModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNING);
		
		List<Model> unplannedPOList = filterOrders(unplannedPOModelList.getModels());		

		for (Iterator<Model> poIt = unplannedPOList.iterator(); poIt.hasNext();) {
			// 1. P/O 를 선택한다.
			ProductionOrder order = (ProductionOrder) poIt.next();
			// The counter lives on the manager, so the sequence numbers continue across processors
			// that share it, including for orders that are skipped or fail.
			order.planSequence = manager.planSequence++;
			
			try {
				// Progress is logged at INFO only on every 1000th sequence number.
				if(logger.isLoggable(Level.INFO) && order.planSequence%1000 ==0 )logger.info("Planning sequence: "+order.planSequence);
				if(logger.isLoggable(Level.FINER)) logger.finer("PLANNING P/O["+order.getId()+"]: "+order.getQtyAfterNetting()+", "+order.getDueDate()+", "+order.getDueDateFence()+", "+order.getPriority()+", ");
				// 2. P/O에서 요구량이 zero 면 스킵한다.
				if(NumberUtil.isZero(order.getQtyAfterNetting())) {
					// A zero netted quantity needs no plan, so the order moves straight to the
					// planning list.
					planningPOModelList.addModel(order);
					unplannedPOModelList.remove(order);					
					continue;
				}
				
				// 3. P/O 의 due-date range 가 유효한지 검사
				IndexPeriod duedateRange = getDuedateRange(order);
				if (duedateRange == null) {
					// An order with no valid range also moves to the planning list as-is, with no
					// plan problem set.
					planningPOModelList.addModel(order);
					unplannedPOModelList.remove(order);										
					continue;
				}
				
				IndexPeriod planHorizon = createPOPlanHorizon(order, duedateRange.getStart());
				Product product = order.getProductionProduct();
				BOM bom = bomModelList.getModel(product);
				// Unlike the two skips above, a missing BOM leaves the order in the unplanned
				// list, marked with a data problem.
				if (bom == null) {
					order.setPlanProblem(new UnplannedProblem(new DataCause(product.getId() + " doesn't have BOM")));
					continue;
				}
		
				BOMNode[][][] matrices = findBOMMatrices(bom, order);
				
				// 4. 현재 상태를 P/O Level 로 지정한다.
				OrderBasedPlanState currentState = new OrderBasedPlanState();
				currentState.orderInitialize(order, planHorizon, matrices, bom.getRoot());
				
				// 5. 계획을 시도한다.
				currentState.setOn();
				// The first attempt uses the horizon as created; the search below runs only if
				// this attempt fails.
				planProductionOrder(currentState);
				
				// 5+. binary search version
				if(currentState.isFailed() && duedateRange.getEnd() > duedateRange.getStart()) {
					
					// left starts at the range start, which just failed. Because mid is rounded
					// up, the loop stops once mid equals right, so the last attempt always plans
					// at right: either the range end or the last end that succeeded. Example: for
					// the range 12..20 it tries 16; a success sets right to 16 and tries 14, while
					// a failure sets left to 16 and tries 18.
					int left = duedateRange.getStart();
					int right = duedateRange.getEnd();
					int mid = -1;
					do {
						if ( mid != -1 ) {
							if( currentState.isSucceed() ) {
								right = mid;
							} else {
								left = mid;
							}
						}
						mid = (int)Math.ceil((left + right) / 2d);
						// Each retry resets the end of the same horizon object given to
						// orderInitialize, then reinitializes the state before planning again.
						currentState.setFailed();
						planHorizon.setEnd(mid);
						currentState.setReplanInitialize();
						currentState.setOn();
						planProductionOrder(currentState);
					} while(right != mid);
				}
	
				// 6. 계획이 완료되었을 경우 체크아웃
				if(logger.isLoggable(Level.FINE)) logger.fine("PLANNING P/O["+order.planSequence+":"+order.getId()+", "+order.getDueDate().toNoTimeString()+"]: Plan "+(currentState.isSucceed()? "Success " : "Failed ")+", Plan Horizon:"+currentState.getIndexPeriod());
				// Only finished states are checked out; any other order stays in the unplanned
				// list.
				if(currentState.isFinished()) checkOutPlannedState(currentState, planningActModelList, planningPOModelList, unplannedPOModelList);
	
			} catch (Exception e) {
				logger.severe("P/O["+order.getId()+"]: "+order.getQtyAfterNetting()+", "+order.getDueDate()+", "+order.getDueDateFence()+", "+order.getPriority()+", "+" cannot be planned! "+e.getMessage());
				// The exception message becomes the data cause, and the order is not removed from
				// the unplanned list here.
				order.setPlanProblem(new UnplannedProblem(new DataCause(e.getMessage())));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns start..end. Start is the due-date index, raised to start of life and capped at the
	 * end. End is the smaller of end of life and the fence. Returns null when the fence index
	 * is negative or before start of life. Example: start of life 3, no end of life, fence 20 and
	 * due 12 give 12..20, while due 25 gives 20..20.
	 */
	IndexPeriod getDuedateRange(ProductionOrder po) {

		int duedateIdx = getTimeBucketIndex(po.getDueDate());
		int policyDuedateIdx = getTimeBucketIndex(po.getDueDateFence());

		if (policyDuedateIdx < 0) {
			return null;
		}
		
		Product product = po.getProductionProduct();
		int solIdx = product.hasStartOfLife() ? product.getStartOfLifeIndex() : 0; // 첫날부터 만들 수 있다.
		// Without an end of life, the end defaults to the fence, so the clamp below changes
		// nothing.
		int eolIdx = product.hasEndOfLife() ?   product.getEndOfLifeIndex() : policyDuedateIdx ; // 마지막까지 만들 수 있다.
		
		if (policyDuedateIdx < solIdx) { // product.solIdx > policyIdx, 타당성 check
			return null;
		}
		
		if (policyDuedateIdx < eolIdx) {
			eolIdx = policyDuedateIdx;
		}
		// Example with an end of life: start of life 3, end of life 8, fence 20 and due 12 give an
		// end of 8, and since 12 > 8 the range is 8..8.
		if (duedateIdx > eolIdx) {
			solIdx = eolIdx; // duedate >> policy duedate (specified) 인 경우
		} else if(duedateIdx > solIdx){
			// A due index at or below the start of life keeps the start of life, so due 1 with
			// start of life 3 gives 3..end.
			solIdx = duedateIdx;
		}
		return new IndexPeriod(solIdx, eolIdx);
	}	
}
