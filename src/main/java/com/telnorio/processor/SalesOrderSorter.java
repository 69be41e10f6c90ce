/*
 * Sorts the sales order detail list of a ModelListsManager in place, once the plan has reached
 * PRE_PLANNING_READY. The process params name OrderSortType constants. Each name is mapped through
 * the static COMPARATORS table to one comparator, and OrderComparator chains them so a later
 * policy only breaks ties left by earlier ones. With no params the sort is by due date alone. One
 * OrderComparator is kept per processor and reused across calls; it rebuilds its comparator list
 * only when the policy list changes.
 */
package com.telnorio.processor;

import com.telnorio.model.Customer;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.SalesOrderDetail;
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
 * 수주를 정렬하기 위한 프로세서
 * params : 수주 정렬 타입 이름들 (OrderSortType), 없으면 납기일 순
 */
public final class SalesOrderSorter implements Processor {
	/**
	 * Earliest due date first.
	 */
	private static Comparator<SalesOrderDetail> DUEDATE_COMPARATOR = new Comparator<SalesOrderDetail>() {
		public int compare(SalesOrderDetail o1, SalesOrderDetail o2) {
			return o1.getDueDate().compareTo(o2.getDueDate());
		}
	};
	private static Comparator<SalesOrderDetail> DUEDATE_REVERSE_COMPARATOR = new Comparator<SalesOrderDetail>() {
		public int compare(SalesOrderDetail o1, SalesOrderDetail o2) {
			// Negating the natural order puts the latest due date first.
			return o1.getDueDate().compareTo(o2.getDueDate()) * -1;
		}
	};
	private static Comparator<SalesOrderDetail> QUANTITY_COMPARATOR = new Comparator<SalesOrderDetail>() {
		public int compare(SalesOrderDetail o1, SalesOrderDetail o2) {
			final double qty1 = o1.getRequestedQty();
			final double qty2 = o2.getRequestedQty();
			// Reversed numeric order: the larger requested quantity sorts first, e.g. 50 before
			// 20.
			return qty1 < qty2 ? 1 : qty1 == qty2 ? 0 : -1;
		}
	};
	private static Comparator<SalesOrderDetail> ORDER_PRIORITY_COMPARATOR = new Comparator<SalesOrderDetail>() {
		public int compare(SalesOrderDetail o1, SalesOrderDetail o2) {
			final int priority1 = o1.getPriority();
			final int priority2 = o2.getPriority();
			// Ascending: a smaller priority number sorts first.
			return priority1 < priority2 ? -1 : priority1 == priority2 ? 0 : 1;
		}
	};
	private static Comparator<SalesOrderDetail> CUSTOMER_PRIORITY_COMPARATOR = new Comparator<SalesOrderDetail>() {
		public int compare(SalesOrderDetail o1, SalesOrderDetail o2) {
			Customer customer1 = o1.getSalesOrder().getCustomer();
			Customer customer2 = o2.getSalesOrder().getCustomer();
			// A detail whose sales order has no customer sorts after one that has a customer; two
			// details without customers tie.
			if (customer1 == null && customer2 == null)
				return 0;
			else if (customer1 == null)
				return 1;
			else if (customer2 == null)
				return -1;

			final int priority1 = customer1.getPriority();
			final int priority2 = customer2.getPriority();
			return priority1 < priority2 ? -1 : priority1 == priority2 ? 0 : 1;
		}
	};
	private static Comparator<SalesOrderDetail> PRODUCT_PRIORITY_COMPARATOR = new Comparator<SalesOrderDetail>() {
		public int compare(SalesOrderDetail o1, SalesOrderDetail o2) {
			final int priority1 = o1.getProductionProduct().getPriority();
			final int priority2 = o2.getProductionProduct().getPriority();
			return priority1 < priority2 ? -1 : priority1 == priority2 ? 0 : 1;
		}
	};
	private static Comparator<SalesOrderDetail> PRODUCT_PRICE_COMPARATOR = new Comparator<SalesOrderDetail>() {
		public int compare(SalesOrderDetail o1, SalesOrderDetail o2) {
			// Ranks by total value, product price times requested quantity, largest first; e.g.
			// price 10 x qty 5 = 50 sorts before price 20 x qty 2 = 40.
			final double price1 = o1.getProductionProduct().getPrice() * o1.getRequestedQty();
			final double price2 = o2.getProductionProduct().getPrice() * o2.getRequestedQty();
			return price1 < price2 ? 1 : price1 == price2 ? 0 : -1;
		}
	};
	/**
	 * Maps each sort type to its comparator; getComparators skips any type that has no entry here.
	 */
	private static Map<OrderSortType, Comparator<SalesOrderDetail>> COMPARATORS = new HashMap<OrderSortType, Comparator<SalesOrderDetail>>();
	static {
		COMPARATORS.put(OrderSortType.DUE_DATE, DUEDATE_COMPARATOR);
		COMPARATORS.put(OrderSortType.DUE_DATE_REVERSE, DUEDATE_REVERSE_COMPARATOR);
		COMPARATORS.put(OrderSortType.QUANTITY, QUANTITY_COMPARATOR);
		COMPARATORS.put(OrderSortType.ORDER_PRIORITY, ORDER_PRIORITY_COMPARATOR);
		COMPARATORS.put(OrderSortType.CUSTOMER_PRIORITY, CUSTOMER_PRIORITY_COMPARATOR);
		COMPARATORS.put(OrderSortType.PRODUCT_PRIORITY, PRODUCT_PRIORITY_COMPARATOR);
		COMPARATORS.put(OrderSortType.PRODUCT_PRICE, PRODUCT_PRICE_COMPARATOR);
	}

	private Logger logger = Logger.getLogger("com.telnorio.processor");
	private String name;

	public SalesOrderSorter() {
		this(ProcessorType.SALESORDER_SORTER.toString());
	}

	public SalesOrderSorter(String name) {
		this.name = name;
	}

	public ProcessorType getType() {
		return ProcessorType.SALESORDER_SORTER;
	}

	public String getName() {
		return name;
	}

	public void configure(Configuration configuration) throws ConfigurationException {
	}

	public void initialize(Servicer servicer) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info((servicer == null ? "" : servicer.getName()) + ": " + name + " is initializing.");
		}
	}

	public ModelListsManager process(ModelListsManager manager, Object... params) throws NotInitializedException, PlanLevelException {
		if (logger.isLoggable(Level.INFO)) {
			logger.info(name + " : order sorter proceeding.");
		}
		// Refuses to sort until the plan level has reached PRE_PLANNING_READY, signalling this
		// with PlanLevelException.
		if (manager.getPlanLevel().isNotEnoughLevel(PlanLevel.PRE_PLANNING_READY)) {
			String msg = "The current ModelListsManager's stage is not ready for Processor[" + name + "]";
			throw new PlanLevelException(msg);
		}

		ModelList<SalesOrderDetail> orderModelList = (ModelList<SalesOrderDetail>) manager.getModelList(ModelListType.SALESORDER_DETAIL);

		List<Object> orderSortPolicies = null;
		// No params, or an empty array, sorts by due date.
		if (params == null || params.length == 0) {
			orderSortPolicies = new ArrayList<Object>();
			// Stored as the constant's name string so getComparators can parse it like a
			// caller-supplied param.
			orderSortPolicies.add(OrderSortType.DUE_DATE.toString());
		} else
			orderSortPolicies = Arrays.asList(params);

		// The comparator is created on the first call and kept for later ones.
		if (comparator == null)
			comparator = new OrderComparator();
		if (orderSortPolicies != null)
			comparator.setPolicies(orderSortPolicies);
		if (comparator != null)
			orderModelList.sort(comparator);

		return manager;
	}

	/**
	 * Turns each policy name into its comparator, in the same order. Each element must be a String
	 * naming an OrderSortType constant. Any other type fails the cast, and an unknown name makes
	 * valueOf throw IllegalArgumentException. A null list gives an empty list, under which every
	 * pair compares equal.
	 */
	private static List<Comparator<SalesOrderDetail>> getComparators(List<Object> policies) {
		if (policies == null)
			return new ArrayList<Comparator<SalesOrderDetail>>();

		List<Comparator<SalesOrderDetail>> comparators = new ArrayList<Comparator<SalesOrderDetail>>();
		for (int i = 0; i < policies.size(); i++) {
			String policy = (String) policies.get(i);
			OrderSortType policyType = OrderSortType.valueOf(policy);
			if (COMPARATORS.containsKey(policyType)) {
				comparators.add(COMPARATORS.get(policyType));
			}
		}
		return comparators;
	}

	private OrderComparator comparator;

	/** 정렬 정책 순서대로 비교하여 처음으로 0이 아닌 결과를 사용 */
	class OrderComparator implements Comparator<SalesOrderDetail> {
		/**
		 * Last policy list applied; the next list is compared with it to decide whether the
		 * comparator list must be rebuilt.
		 */
		private List<Object> policies;
		private List<Comparator<SalesOrderDetail>> comparators;

		void setPolicies(List<Object> newPolicies) {
			// List equals compares elements in order, so passing the same names again, e.g.
			// QUANTITY then DUE_DATE, reuses the cached comparators.
			if (policies == null || !policies.equals(newPolicies)) {
				policies = newPolicies;
				comparators = getComparators(newPolicies);
			}
		}

		/**
		 * Lexicographic chaining: with policies QUANTITY then DUE_DATE, two details with equal
		 * quantity are ordered by due date. If every comparator ties, 0 is returned.
		 */
		public int compare(SalesOrderDetail o1, SalesOrderDetail o2) {

			// Before setPolicies has run, all details compare equal.
			if (comparators == null)
				return 0;

			int size = comparators.size();
			for (int i = 0; i < size; i++) {
				Comparator<SalesOrderDetail> comparator = comparators.get(i);
				int result = comparator.compare(o1, o2);
				if (result != 0)
					return result;
			}
			return 0;
		}
	}
}
