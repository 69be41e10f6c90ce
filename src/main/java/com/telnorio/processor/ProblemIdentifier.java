/*
 * Sorts the results of a planning run into six problem categories: late, short and unplanned, each
 * for production orders and for sales order details. Each category is a Problem object taken from
 * the manager's PROBLEM list and changed in place, and the manager is returned as it was passed
 * in. process first clears every category. It then scans the planned and unplanned P/O lists. Next
 * it walks each sales order detail's pegged P/Os, summing short and late quantities into two local
 * maps. Finally it turns those maps into root causes. getTimeToString formats lateness given in
 * seconds.
 */
package com.telnorio.processor;

import com.telnorio.model.InventoryActivity;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.model.problem.PlanProblem;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.ModelList;
import com.telnorio.util.NumberUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * P/O, S/O 등 객체들의 계획 진행 상황에 따라 문제상황들을 식별하는 
 * {@link com.telnorio.processor.Processor}
 * 
 * P/O에 대한 문제상황
 *   1. Short production order (계획되지 않은 P/O)
 *   2. Late production order (계획완료시간이 Due date 이후인 P/O)
 *   3. Unplanned production order
 * S/O에 대한 문제상황
 *   1. Y란 고객이 X 제품을 Z 수량만큼 요구하였지만 시뮬레이션 결과 계획된 P/O가 없음
 *   2. Y란 고객의 X 제품에 대한 요구사항 중 계획된 P/O가 계획완료시간이 Due date 이후임
 *   3. Y란 고객의 X 제품에 대한 요구사항 중 계획된 P/O가 요구수량만큼 충족되지 못함
 */
public final class ProblemIdentifier implements Processor {

    /**
     * Uses the same logger name as the other processors in this package, so one logging setting
     * controls them all.
     */
    private Logger logger = Logger.getLogger("com.telnorio.processor");

    private String name;
    
    /**
     * Constructor
     */
    public ProblemIdentifier() {
        // The enum constant does not override toString, so the default name is the constant name
        // itself.
        this(ProcessorType.PROBLEM_IDENTIFIER.toString());
    }
    
    /**
     * <p>
     * Constructor 
     * </p>
     * @param name ProblemIdentifier의 이름
     */
    public ProblemIdentifier(String name) {
        this.name = name;
    }

    /**
     * @see com.telnorio.processor.Processor#getType()
     */
    public ProcessorType getType() {
        return ProcessorType.PROBLEM_IDENTIFIER;
    }

    /**
     * @see com.telnorio.processor.Processor#getName()
     */
    public String getName() {
        return name;
    }

    /**
     * Configuration 설정
     * @param configuration Configuration
     */
    public void configure(Configuration configuration)
            throws ConfigurationException {
    }

    /**
     * 주어진 Servicer로부터 초기화
     * @param servicer Servicer
     */
    public void initialize(Servicer servicer) {
        // Initialization only logs; a null servicer gives an empty prefix instead of a failure.
        if (logger.isLoggable(Level.INFO)) {
            logger.info((servicer == null ? "" : servicer.getName()) + ": " +
                                name + " is initializing.");
        }
    }
    
    /**
     * ModelListsManager이용 문제상황 식별
     * @param msgr ModelListsManager
     * @param argv Processor에 부가적으로 필요한 정보(없을 경우 null 허용)
     * @return 재갱신된 ModelListsManager
     */
    @SuppressWarnings("unchecked")
    public ModelListsManager process(ModelListsManager msgr, Object... argv)
        throws NotInitializedException, PlanLevelException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info(name + " : problem identifier proceeding.");
        } //end if

        // The casts are unchecked; each list is assumed to hold the element type that its
        // ModelListType implies.
        ModelList<SalesOrderDetail> soDetails = (ModelList<SalesOrderDetail>) msgr.getModelList(ModelListType.SALESORDER_DETAIL);
        ModelList<ProductionOrder> plannedPOs = (ModelList<ProductionOrder>) msgr.getModelList(ModelListType.PRODUCTIONORDER_PLANNED);
        ModelList<ProductionOrder> unplannedPOs = (ModelList<ProductionOrder>) msgr.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);

        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Before problem identifier ----------");
            logger.finest("S/O:" + soDetails);
            logger.finest("Planned P/O:" + plannedPOs);
            logger.finest("Unplanned P/O:" + unplannedPOs);
        } //end if

        ModelList<Problem> problems = (ModelList<Problem>) msgr.getModelList(ModelListType.PROBLEM);

        // These six Problem objects are mutated rather than replaced, so callers see the results
        // through msgr.
        Problem lateProblemPO = problems.getModel(
                        ProblemType.LATE_PRODUCTION_ORDERS);
        Problem shortProblemPO = problems.getModel(
                        ProblemType.SHORT_PRODUCTION_ORDERS);
        Problem unplannedProblemPO = problems.getModel(
                        ProblemType.UNPLANNED_PRODUCTION_ORDERS);

        Problem lateProblemSODetail = problems.getModel(
                        ProblemType.LATE_SALES_ORDERS);
        Problem shortProblemSODetail = problems.getModel(
                        ProblemType.SHORT_SALES_ORDERS);
        Problem unplannedProblemSODetail = problems.getModel(
                        ProblemType.UNPLANNED_SALES_ORDERS);

        // Root causes are cleared first so that running the processor again does not pile new
        // causes on top of the previous run's.
        lateProblemPO.clearRootCauses();
        shortProblemPO.clearRootCauses();
        unplannedProblemPO.clearRootCauses();

        lateProblemSODetail.clearRootCauses();
        shortProblemSODetail.clearRootCauses();
        unplannedProblemSODetail.clearRootCauses();
        
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Before problem identifier ----------");
            logger.finer("Late P/O:" + lateProblemPO);
            logger.finer("Short P/O:" + shortProblemPO);
            logger.finer("Unplanned P/O:" + unplannedProblemPO);
            logger.finer("Late S/O:" + lateProblemSODetail);
            logger.finer("Short S/O:" + shortProblemSODetail);
            logger.finer("Unplanned S/O:" + unplannedProblemSODetail);
        } //end if

        // The planned list can still hold orders whose isPlanned is false; these count as short
        // with quantity 0, and the reason is the plan problem text or an empty string.
        for (ProductionOrder po : plannedPOs.getModels()) {
            if (! po.isPlanned()) {
                PlanProblem pProblem = po.getPlanProblem();
                shortProblemPO.addRootCause(po, 0.0, (pProblem == null ? "" : pProblem.toString()));
            } else {
                InventoryActivity lastAct = po.getLastActivity();

                // An order with no last activity has no finish time, so it is never reported as
                // late.
                if (lastAct == null) {
                    continue;
                }

                // A positive value means the order is late. Example: the end bucket starts at
                // 10:00 and the due date is 08:30, giving 5,400,000 ms, which is 5400 s, which
                // prints as "0일 1시간 30분 0초 지연".
                long difference = lastAct.getEndTimeBucket().getStartInMillis() -
                    po.getDueDate().getTimeInMillis();

                if (difference > 0) {
                    String description = getTimeToString(difference / 1000) + " 지연";
                    
                    PlanProblem pProblem = po.getPlanProblem();
                    // Records the full requested quantity as late. A plan problem's text, when
                    // present, replaces the computed delay text.
                    lateProblemPO.addRootCause(po, po.getRequestedQty(), (pProblem == null ? description : pProblem.toString()));
                } //end if
            } //end if
        } //end for

        // Kept in a variable because it is also used below to tell whether a pegged order counts
        // as unplanned.
        List<ProductionOrder> unplannedPlanOrders = unplannedPOs.getModels();
        for (ProductionOrder po : unplannedPlanOrders) {
            PlanProblem pProblem = po.getPlanProblem();
            unplannedProblemPO.addRootCause(po, 0.0, (pProblem == null ? "Unplanned" : pProblem.toString()));
        } //end for

        // lateSODetails maps each detail to a pair: [0] is its largest lateness in ms as a Long,
        // and [1] is the summed pegged quantity of its late orders as a Double. shortSODetails
        // holds the pegged quantity summed over unplanned orders.
        Map<SalesOrderDetail, Object[]> lateSODetails = new HashMap<SalesOrderDetail, Object[]>();
        Map<SalesOrderDetail, Double> shortSODetails = new HashMap<SalesOrderDetail, Double>();
        for (SalesOrderDetail soDetail : soDetails.getModels()) {
        	// S/O Qty After Netting 0인 것은 계산하지 않는다.
        	if(NumberUtil.equals(soDetail.getQtyAfterNetting(), 0.0)) continue;
        	
            long soDuedate = soDetail.getDueDate().getTimeInMillis();
            Set<ProductionOrder> pos = msgr.getPeggedProdOrders(soDetail);
            
            // A detail that is pegged to no production order at all is reported as unplanned with
            // quantity 0, and no further checks are made for it.
            if (pos.isEmpty()) {
                unplannedProblemSODetail.addRootCause(soDetail, 0.0, "Unplanned");
                continue;
            } //end if

            for (ProductionOrder po : pos) {
                // An order counts toward shortage if it is not planned or if it sits in the
                // unplanned list; its pegged quantity is added to the detail's running total.
                if (! po.isPlanned() || unplannedPlanOrders.contains(po)) {
                    double peggingQty = msgr.getPeggedQty(soDetail, po);

                    if (shortSODetails.containsKey(soDetail)) {
                        peggingQty += shortSODetails.get(soDetail).doubleValue();
                    } //end if

                    shortSODetails.put(soDetail, peggingQty);
                    continue;
                } //end if

                InventoryActivity lAct = po.getLastActivity();
                if (lAct == null) {
                    continue;
                }

                long poFinishTime = po.getLastActivity().getEndTimeBucket().getStartInMillis();
                // The sign is the reverse of the P/O check above: due date minus finish, so a
                // negative value means late.
                long difference = soDuedate - poFinishTime;

                // Zero counts as on time, as it does in the P/O check.
                if (NumberUtil.compare(difference, 0f) >= 0) {
                    continue;
                } //end if

                // Negating gives a positive lateness in milliseconds.
                Long newValue = new Long(-difference);
                double peggingQty = msgr.getPeggedQty(soDetail, po);

                if (lateSODetails.containsKey(soDetail)) {
                    Object[] lateValues = lateSODetails.get(soDetail);
                    Long oldValue = (Long) lateValues[0];

                    // Keeps the worst lateness but sums the quantities. Example: late by 2 h with
                    // 10 pegged, then by 5 h with 4 pegged, gives [18,000,000, 14.0].
                    if (newValue.compareTo(oldValue) > 0) {
                        lateValues[0] = newValue;
                    } //end if

                    double sum = ((Double) lateValues[1]).doubleValue() +
                        peggingQty;
                    lateValues[1] = new Double(sum);
                } else {
                    Object[] lateValues = new Object[2];
                    lateValues[0] = newValue;
                    lateValues[1] = new Double(peggingQty);
                    lateSODetails.put(soDetail, lateValues);
                } //end if
            } //end for
        } //end for

        for (SalesOrderDetail order: lateSODetails.keySet()) {
            Object[] lateValues = lateSODetails.get(order);
            long maxLate = ((Long) lateValues[0]).longValue();
            double lateQty = ((Double) lateValues[1]).doubleValue();
            // maxLate / 1000 is integer division, so any part of a second is dropped before
            // formatting.
            String description = getTimeToString(Math.round(maxLate / 1000)) + " 지연";

            lateProblemSODetail.addRootCause(order, lateQty, description);
        } //end for

        for (SalesOrderDetail order: shortSODetails.keySet()) {
            double shortQty = shortSODetails.get(order).doubleValue();
            // The quantity recorded is the requested quantity minus the quantity pegged to
            // unplanned orders. Example: 100 requested with 30 pegged to unplanned orders gives
            // 70.
            shortProblemSODetail.addRootCause(order, order.getRequestedQty() -
                shortQty, "Short S/O");
        } //end for

        if (logger.isLoggable(Level.FINER)) {
            logger.finer("After problem identifier ----------");
            logger.finer("Late P/O:" + lateProblemPO);
            logger.finer("Short P/O:" + shortProblemPO);
            logger.finer("Unplanned P/O:" + unplannedProblemPO);
            logger.finer("Late S/O:" + lateProblemSODetail);
            logger.finer("Short S/O:" + shortProblemSODetail);
            logger.finer("Unplanned S/O:" + unplannedProblemSODetail);
        } //end if

        // Returns the same manager instance; all results are already held in its Problem objects.
        return msgr;
    } //end process


    /**
     * 초단위 시간을 "xx일 xx시간 xx분 xx초" 형태로 반환
     * @param time 초
     * @return "xx일 xx시간 xx분 xx초" 형태의 시간 정보
     */
    private String getTimeToString(long time) {
    	// Breaks a count of seconds into fields, with days left unbounded. Example: 93784 gives
    	// second 4, total minutes 1563 and hours 26, so day 1, hour 2, minute 3, which prints as
    	// "1일 2시간 3분 4초".
    	int second = (int)(time % 60);
        int minute = (int) (time / 60);
        int hour   = minute / 60;
        int day    = hour / 24;

        minute = minute % 60;
        hour   = hour % 24;

        return day + "일 " + hour + "시간 " + minute + "분 " + second + "초";
    } //end getTimeToString
} //end ProblemIdentifier
