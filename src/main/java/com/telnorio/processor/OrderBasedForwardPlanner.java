/*
 * Plans each unplanned production order forward by bisecting the horizon end across its due-date
 * range, then refining a successful result. process refuses a manager below PLANNING_READY, runs
 * the whole order loop inline and finally sets POST_PLANNING_READY. After the bisection, if the
 * last planned bucket is longer than a day, it retries day by day with an offsetRate. If the state
 * has a time buffer, it then tries once more using that buffer. Every retry resets the state with
 * setFailed, setReplanInitialize and setOn before calling planProductionOrder, and finished states
 * are checked out.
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
import com.telnorio.util.TimeBucket;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public final class OrderBasedForwardPlanner extends OrderBasedPlanner {

	public OrderBasedForwardPlanner() {
		this(ProcessorType.FORWARD_PLANNER.toString());
	}
	
	public OrderBasedForwardPlanner(String name) {
		super(name);
	}
	
	public ProcessorType getType() {
		return ProcessorType.FORWARD_PLANNER;
	}

	@Override
	public ModelListsManager process(ModelListsManager manager, Object ...params) throws NotInitializedException, PlanLevelException {
		if(logger.isLoggable(Level.INFO)) logger.info(getName() + " : plan proceeding.");
		
		// 프로세서들은 사전에 Manager의 PlanLevel 을 체크함!
		if (manager.getPlanLevel().isNotEnoughLevel(PlanLevel.PLANNING_READY)) {
			// Refused before any parameter is set or any order is touched.
			String msg = "The current ModelListsManager's stage is not ready for Processor[" + this.getName() + "]";
			throw new PlanLevelException(msg);
		}
		setParameters(manager, params);
		
		ModelList<BOM> bomModelList = (ModelList<BOM>) manager.getModelList(ModelListType.BOM);
		ModelList<ProductionOrder> unplannedPOModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		ModelList<AbstractActivity> planningActModelList = (ModelList<AbstractActivity>) manager.getModelList(ModelListType.ACTIVITY_PLANNING);
		ModelList<ProductionOrder> planningPOModelList = (ModelList<ProductionOrder>) manager.getModelList(ModelListType.PRODUCTIONORDER_PLANNING);
		
		List<Model> unplannedPOList = filterOrders(unplannedPOModelList.getModels());

		int poCnt = 0; // logging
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
				
				// 3. P/O의 due-date range가 유효한지 검사한다.
				IndexPeriod duedateRange = getDuedateRange(order);
				if (duedateRange == null) {
					// An order without a valid range also moves to the planning list as-is, with
					// no problem set.
					planningPOModelList.addModel(order);
					unplannedPOModelList.remove(order);										

					continue;
				}

				// The horizon is created from the range end, and each bisection step below
				// overwrites its end.
				IndexPeriod policyHorizon = createPOPlanHorizon(order, duedateRange.getEnd());
				Product product = order.getProductionProduct();
				BOM bom = bomModelList.getModel(product);
				// A missing BOM leaves the order in the unplanned list, marked with a data
				// problem.
				if (bom == null) {
					order.setPlanProblem(new UnplannedProblem(new DataCause(product.getId() + " doesn't have BOM")));
					continue;
				}
		
				BOMNode[][][] matrices = findBOMMatrices(bom, order);
		
				// 4. 현재 상태를 P/O Level 로 지정한다.
				OrderBasedPlanState currentState = new OrderBasedPlanState();
				currentState.orderInitialize(order, policyHorizon, matrices, bom.getRoot());
		
				// 5. 계획시도
				currentState.setOn();
				// Unlike the backward planner, the search runs without a first attempt and without
				// checking that the end exceeds the start. Example: for the range 4..12 it first
				// tries 8; a success sets right to 8 and tries 6, while a failure sets left to 8
				// and tries 10. Rounding mid up stops the loop once mid equals right, so the last
				// attempt always plans at right, and a range such as 5..5 gets a single attempt at
				// 5.
				int left = duedateRange.getStart(); // infeasible
				int right = duedateRange.getEnd(); // supposed to be feasible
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
					currentState.setFailed();
					policyHorizon.setEnd(mid);
					currentState.setReplanInitialize();
					currentState.setOn();
					planProductionOrder(currentState);
				} while(right != mid);
				
				// 6. Shift
				if ( currentState.isSucceed() ) {
					// The bucket at the planned end index decides whether day-level offsets are
					// tried.
					TimeBucket endTB = horizon.getTimeBucket(currentState.getIndexPeriod().getEnd());
					long interval = endTB.getInterval();
					// buckets longer than a day: try day-by-day offsets inside the last bucket
					if ( interval > 86400000L ) {
						// Example: a bucket whose interval is its seven-day span tries i from
						// start plus one day through start plus six days, giving rates 6/7 down to
						// 1/7, the share of the bucket left after day i; the first success keeps
						// its rate.
						long sTime = endTB.getStartInMillis();
						long eTime = endTB.getEndInMillis();
						for(long i = sTime + 86400000L; i < eTime; i += 86400000L) {
							double rate = (eTime - i)/(double)interval;
							currentState.setFailed();
							currentState.setReplanInitialize();
							currentState.offsetRate = rate;
							currentState.setOn();
							planProductionOrder(currentState);
							if ( currentState.isSucceed() ) {
								break;
							}
						}
						if ( !currentState.isSucceed() ) {
							// no offset succeeded: replan without offset
							currentState.setFailed();
							currentState.setReplanInitialize();
							currentState.offsetRate = 0;
							currentState.setOn();
							planProductionOrder(currentState);
						}
					}
				}		
				
				// 7. 계획이 완료되었을 경우 체크아웃
				if( currentState.hasTimeBuffer && currentState.isSucceed() ) {
					currentState.setFailed();
					currentState.setReplanInitialize();
					currentState.useTimeBuffer = true;
					currentState.setOn();
					planProductionOrder(currentState);
					if( !currentState.isSucceed()) {
						currentState.setFailed();
						currentState.setReplanInitialize();
						currentState.useTimeBuffer = false;
						currentState.setOn();
						planProductionOrder(currentState);
					}					
				}
				if(logger.isLoggable(Level.FINE)) logger.fine("PLANNING P/O["+(++poCnt)+":"+order.getId()+", "+order.getDueDate().toNoTimeString()+"]: Plan "+(currentState.isSucceed()? "Success " : "Failed ")+", Plan Horizon:"+currentState.getIndexPeriod());
				// Only finished states are checked out; any other order stays in the unplanned
				// list.
				if(currentState.isFinished()) checkOutPlannedState(currentState, planningActModelList, planningPOModelList, unplannedPOModelList);
				
			} catch (Exception e) {		
				logger.severe("P/O["+order.getId()+"]: "+order.getQtyAfterNetting()+", "+order.getDueDate()+", "+order.getDueDateFence()+", "+order.getPriority()+", "+" cannot be planned! "+e.getMessage());
				// The exception message becomes the data cause, and the order remains in the
				// unplanned list.
				order.setPlanProblem(new UnplannedProblem(new DataCause(e.getMessage())));
				e.printStackTrace();
			}
		}
		
		// Set only after every filtered order has been tried.
		manager.setPlanLevel(PlanLevel.POST_PLANNING_READY);
		
		return manager;
	}
		
	/**
	 * Returns (start of life − 1)..min(end of life, fence), or null when the fence lies before the
	 * start of life; the due date itself is not used. Example: start of life 5, no end of life and
	 * fence 12 give 4..12, and no start of life gives -1..12.
	 */
	IndexPeriod getDuedateRange(ProductionOrder po) {

		int policyDuedateIdx = getTimeBucketIndex(po.getDueDateFence());
		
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
		
		// Start-1로 제한한 것은 Early Start Time 때문! 그래서 Minus 1 해야한다... 
		return new IndexPeriod(solIdx - 1, eolIdx);
	}
}
