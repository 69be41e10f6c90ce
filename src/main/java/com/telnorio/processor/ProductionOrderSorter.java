/*
 * Reorders the manager's unplanned production order list in place, using a chain of comparators
 * picked by sort-type names. process checks the plan level, builds a policy list from the
 * arguments (DUE_DATE when none are given) and creates an inner OrderComparator on first use,
 * which it keeps in an instance field. It hands that comparator the policies and then sorts. The
 * OrderComparator rebuilds its chain through getComparators only when the policy list differs from
 * the last one. When comparing, the first comparator that gives a nonzero result decides the
 * order. The static comparators are public, and they are registered by sort type in COMPARATORS.
 */
package com.telnorio.processor;

import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.ProductionOrder;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.ModelList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * ModelListsManager 안의
 * @link ModelListType.PRODUCTIONORDER_UNPLANNED
 * 객체를 적정한 OrderSortPolicy 따라 재소팅하는 processor
 */
public final class ProductionOrderSorter implements Processor {

    /**
     * Orders earlier due dates first.
     */
    public static Comparator<ProductionOrder> DUEDATE_COMPARATOR = new Comparator<ProductionOrder>() {
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            public int compare(ProductionOrder po1, ProductionOrder po2) {
                return po1.getDueDate().compareTo(po2.getDueDate());
            } //end compare
        }; //end compartor

    /**
     * Negates the ascending result, so later due dates come first.
     */
    public static Comparator<ProductionOrder> DUEDATE_REVERSE_COMPARATOR = new Comparator<ProductionOrder>() {

            public int compare(ProductionOrder po1, ProductionOrder po2) {
                return po1.getDueDate()
                          .compareTo(po2.getDueDate()) * -1;
            }
        };

    /**
     * Larger requested quantity comes first. Example: comparing quantity 5 with 8 returns 1, so
     * the order for 8 sorts ahead.
     */
    public static Comparator<ProductionOrder> QUANTITY_COMPARATOR = new Comparator<ProductionOrder>() {
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            public int compare(ProductionOrder o1, ProductionOrder o2) {
                double qty1 = o1.getRequestedQty();
                double qty2 = o2.getRequestedQty();

                return (qty1 < qty2) ? 1 : ((qty1 == qty2) ? 0 : -1);
            } //end compare
        }; //end comparator

    /**
     * A lower priority number sorts first.
     */
    public static Comparator<ProductionOrder> ORDER_PRIORITY_COMPARATOR = new Comparator<ProductionOrder>() {
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            public int compare(ProductionOrder o1, ProductionOrder o2) {
                int priority1 = o1.getPriority();
                int priority2 = o2.getPriority();

                return (priority1 < priority2) ? -1
                                               : ((priority1 == priority2) ? 0
                                                                           : 1);
            } //end compare
        }; //end comparator

    /**
     * Same rule as order priority, applied to the customer priority.
     */
    public static Comparator<ProductionOrder> CUSTOMER_PRIORITY_COMPARATOR = new Comparator<ProductionOrder>() {
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            public int compare(ProductionOrder o1, ProductionOrder o2) {
                int priority1 = o1.getCustomerPriority();
                int priority2 = o2.getCustomerPriority();

                return (priority1 < priority2) ? -1
                                               : ((priority1 == priority2) ? 0
                                                                           : 1);
            } //end compare
        }; //end comparator

    /**
     * Same rule again, applied to the priority of the product being produced.
     */
    public static Comparator<ProductionOrder> PRODUCT_PRIORITY_COMPARATOR = new Comparator<ProductionOrder>() {
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            public int compare(ProductionOrder o1, ProductionOrder o2) {
                int priority1 = o1.getProductionProduct()
                                  .getPriority();
                int priority2 = o2.getProductionProduct()
                                  .getPriority();

                return (priority1 < priority2) ? -1
                                               : ((priority1 == priority2) ? 0
                                                                           : 1);
            } //end compare
        }; //end comparator

    /**
     * Compares total order value (price times requested quantity), with the higher value first.
     * Example: 2 × 50 = 100 sorts ahead of 3 × 20 = 60.
     */
    public static Comparator<ProductionOrder> PRODUCT_PRICE_COMPARATOR = new Comparator<ProductionOrder>() {
            /* (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            public int compare(ProductionOrder o1, ProductionOrder o2) {
                double price1 = o1.getProductionProduct()
                                  .getPrice() * o1.getRequestedQty();
                double price2 = o2.getProductionProduct()
                                  .getPrice() * o2.getRequestedQty();

                return (price1 < price2) ? 1 : ((price1 == price2) ? 0 : -1);
            } //end compare
        }; //end comparator

    /**
     * Maps each supported sort type to its comparator; getComparators skips any sort type without
     * an entry.
     */
    private static Map<OrderSortType, Comparator<ProductionOrder>> COMPARATORS = new HashMap<OrderSortType, Comparator<ProductionOrder>>();

    /**
     * OrderSortType별 Comparator 등록
     */
    static {
        COMPARATORS.put(OrderSortType.DUE_DATE, DUEDATE_COMPARATOR);
        COMPARATORS.put(OrderSortType.DUE_DATE_REVERSE, DUEDATE_REVERSE_COMPARATOR);
        COMPARATORS.put(OrderSortType.QUANTITY, QUANTITY_COMPARATOR);
        COMPARATORS.put(OrderSortType.ORDER_PRIORITY, ORDER_PRIORITY_COMPARATOR);
        COMPARATORS.put(OrderSortType.CUSTOMER_PRIORITY, CUSTOMER_PRIORITY_COMPARATOR);
        COMPARATORS.put(OrderSortType.PRODUCT_PRIORITY, PRODUCT_PRIORITY_COMPARATOR);
        COMPARATORS.put(OrderSortType.PRODUCT_PRICE, PRODUCT_PRICE_COMPARATOR);
    } //end static

    private Logger logger = Logger.getLogger("com.telnorio.processor");

    private String name;
    
    /**
     * Created lazily on the first process call and reused afterwards, so each instance keeps its
     * last policy chain between calls.
     */
    private OrderComparator comparator;

    /**
     * Constructor
     */
    public ProductionOrderSorter() {
        // The default name is the enum constant name, since ProcessorType does not override
        // toString.
        this(ProcessorType.PRODUCTIONORDER_SORTER.toString());
    }

    /**
     * <p>
     * Constructor
     * </p>
     * @param name ProductionOrderSorter의 이름
     */
    public ProductionOrderSorter(String name) {
        this.name = name;
    }

    /**
     * @see com.telnorio.processor.Processor#getType()
     */
    public ProcessorType getType() {
        return ProcessorType.PRODUCTIONORDER_SORTER;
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
        if (logger.isLoggable(Level.INFO)) {
            logger.info((servicer == null ? "" : servicer.getName()) + ": " +
                                name + " is initializing.");
        }
    }

    /**
     * Unplanned Production Order 소팅 수행
     * @param msgr ModelListsManager
     * @param params Unplanned Production Order를 소팅할 때 사용할 OrderSortPolicy
     * @return 소팅되어진 Unplanned Production Order가 존재하는 ModelListsManager
     */
    @SuppressWarnings("unchecked")
	public ModelListsManager process(ModelListsManager msgr, Object... params)
        throws NotInitializedException, PlanLevelException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info(name + " : production order sorter proceeding.");
        }

        // Sorting is refused with a PlanLevelException until the manager has reached at least
        // PRE_PLANNING_READY.
        if (msgr.getPlanLevel()
                .isNotEnoughLevel(PlanLevel.PRE_PLANNING_READY)) {
            String msg = "The current ModelListsManager's stage is not ready for Processor[" +
                name + "]";

            throw new PlanLevelException(msg);
        }

        List<Object> orderSortPolicies = null;

        // No params, or an empty array, falls back to DUE_DATE.
        if (params == null || params.length == 0) {
            // The default policy is stored as a String name because getComparators casts each
            // policy to String.
            orderSortPolicies = new ArrayList<Object>();
            orderSortPolicies.add(OrderSortType.DUE_DATE.toString());
        } else {
            // Each argument must be a String naming an OrderSortType constant; anything else fails
            // with a cast or valueOf exception when the chain is built.
            orderSortPolicies = Arrays.asList(params);
        } //end if
        
        if(comparator == null) {
        	comparator = new OrderComparator();
        }

        if(orderSortPolicies != null) {
        	comparator.setPolicies(orderSortPolicies);
        } 
    	
    	if(comparator != null) {
        	// Sorts the stored list in place; the returned manager is the same object.
        	ModelList<ProductionOrder> unplannedPos = (ModelList<ProductionOrder>) msgr.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
        	unplannedPos.sort(comparator);
        }

        return msgr;
    } //end process

    /**
     * OrderSortType에 따라 Comparator 리스트를 반환
     * 가장 앞에 있는 OrderSortType이 가장 High한 소팅 조건으로 사용된다.
     */
    private List<Comparator<ProductionOrder>> getComparators(List<Object> policies) {
        // A null list gives an empty chain, and with an empty chain every pair compares as equal.
        if (policies == null) {
            return new ArrayList<Comparator<ProductionOrder>>();
        } //end if

        List<Comparator<ProductionOrder>> comparators = new ArrayList<Comparator<ProductionOrder>>();

        // Keeps the list order, so the first policy is the most significant key; a repeated name
        // adds the same comparator twice.
        for (Object policy : policies) {
            OrderSortType policyType = OrderSortType.valueOf((String) policy);

            if (COMPARATORS.containsKey(policyType)) {
                comparators.add(COMPARATORS.get(policyType));
            } //end if
        } //end for

        return comparators;
    } //end getComparators
    
    /**
     * An inner class rather than a static one so it can call the outer instance's getComparators.
     */
    class OrderComparator implements Comparator<ProductionOrder> {
    	
    	private List<Object> policies;
    	
    	private List<Comparator<ProductionOrder>> comparators;
    	
    	void setPolicies(List<Object> newPolicies) {
    		// List.equals compares the lists element by element. Example: two calls in a row that
    		// both pass "DUE_DATE" build the chain only once.
    		if(policies == null || !policies.equals(newPolicies)) {
    			policies = newPolicies;
    			comparators = getComparators(newPolicies);
    		}
    	}
    	
    	public int compare(ProductionOrder o1, ProductionOrder o2) {
    		// If compare runs before setPolicies, every pair counts as equal, so the sort leaves
    		// the list order as it is.
    		if(comparators == null) return 0;
    		
    		int size = comparators.size();
    		// Compares key by key. Example: with CUSTOMER_PRIORITY then DUE_DATE, two orders whose
    		// customer priority is 1 fall through to the due date comparison.
    		for (int i = 0; i < size; i++) {
    			Comparator<ProductionOrder> comparator = comparators.get(i);
    			int result = comparator.compare(o1, o2);
    			if (result != 0) return result;
    		}
    		return 0;
    	}
    	
    }
} //end ProductionOrderSorter
