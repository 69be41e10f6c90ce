package com.telnorio.processor;

/**
 * ModelListsManager 객체를 이용한 APS Planning관련 기능을 수행하는 
 * {@link com.telnorio.processor.Processor}의 타입을 정의한 enum
 */
public enum ProcessorType {

	/**
     * PlanInitializer: Plan 초기화
     */
    PLAN_INITIALIZER("com.telnorio.processor.PlanInitializer"),

    /**
     * PlanConfirmer: Firm(Fixed) 플랜 확인
     */
    PLAN_CONFIRMER("com.telnorio.processor.PlanConfirmer"),
    
    /**
     * PlanCanceler: Plan 취소
     */
    PLAN_CANCELER("com.telnorio.processor.PlanCanceler"),

    /**
     * KPISummarizer: KPI 집계
     */
    KPI_SUMMARIZER("com.telnorio.processor.KPISummarizer"),

    /**
     * ProblemIdentifier: P/O, S/O의 문제상황을 파악하여 갱신함.
     */
    PROBLEM_IDENTIFIER("com.telnorio.processor.ProblemIdentifier"),

    /**
     * FeasiblePlanChecker: Plan 실행 가능 여부 검토
     */
    FEASIBLE_PLAN_CHECKER("com.telnorio.processor.FeasiblePlanChecker"),

    /**
     * InventoryNetter: 재고 Netting
     */
    INVENTORY_NETTER("com.telnorio.processor.InventoryNetter"),

    /**
     * ProductionOrderSorter: Unplanned ModelList<ProductionOrder>를 OrderSortType별로 소팅
     */
    PRODUCTIONORDER_SORTER("com.telnorio.processor.ProductionOrderSorter"),

    /**
     * SalesOrderSorter: ModelList<SalesOrderDetail> 소팅
     */
    SALESORDER_SORTER("com.telnorio.processor.SalesOrderSorter"),
    
    /**
     * OrderConverter: S/O를 P/O로 변환
     */
    ORDER_CONVERTER("com.telnorio.processor.OrderConverter"),
    
    /**
     * WIPSorter: WIP 소팅
     */
    WIP_SORTER("com.telnorio.processor.WIPSorter"),
    
    /**
     * WIPProjector: WIP Projection
     */
    WIP_PROJECTOR("com.telnorio.processor.WIPProjector"),
    
    /**
     * FairSharingSorter: Fair sharing 소팅
     */
    FAIR_SHARING_SORTER("com.telnorio.processor.FairSharingSorter"),

    /**
     * OrderBasedForwardPlanner: 오더 기반의 Forward 스케줄링을 수행함.
     */
    FORWARD_PLANNER("com.telnorio.processor.OrderBasedForwardPlanner"),

    /**
     * OrderBasedBackwardPlanner: 오더 기반의 Backward 스케줄링을 수행함.
     */
    BACKWARD_PLANNER("com.telnorio.processor.OrderBasedBackwardPlanner"),
    
    /**
     * OrderBasedESTPlanner: 오더 기반의 EST 스케줄링을 수행함.
     */
    EST_PLANNER("com.telnorio.processor.OrderBasedESTPlanner"),
    
    /**
     * StockOrderCreator: 재고 주문(STOCK Order) 생성
     */
    STOCKORDER_CREATOR("com.telnorio.processor.StockOrderCreator"),
    
    /**
     * TransportPlanner: 운송 계획
     */
    TRANSPORT_PLANNER("com.telnorio.processor.TransportPlanner"),
    
    /**
     * DeliveryPlanner: 배송 계획
     */
    DELIVERY_PLANNER("com.telnorio.processor.DeliveryPlanner");
    
    /**
     * This is the fully qualified class name that ProcessorLocator.initialize() loads with
     * Class.forName for every constant. If a processor class is moved or renamed, this must be
     * updated, or initialization fails for all types.
     */
    private String className;
    
    /**
     * The constant's name is also the default processor name, since the processors' no-argument
     * constructors pass toString().
     */
    ProcessorType(String className) {
        this.className = className;
    }

    /**
     * getter className
     * @return className
     */
    public String getClassName() {
        return className;
    }
}
