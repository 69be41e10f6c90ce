package com.telnorio.model;

import com.telnorio.model.bean.Beanable;
import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.model.problem.PlanProblem;
import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ProductionOrder extends Order implements Beanable<ProductionOrderBean> {
    public int planSequence = -1;
    public boolean isStockOrder = false;

    private PlanProblem problem;
    private final Product product;
    private boolean isConfirmed = false;
    private int customerPriority;
    private Set<Route> assignedRoutes;

    private List<AbstractActivity> activities = new ArrayList<AbstractActivity>();

    /**
     * @param id the unique id of this production-order
     * @param item the production product to be made
     * @param priority the priority of this order
     * @param duedate the due date of this production-order
     * @param qty the production quantity
     */
    public ProductionOrder(String id, Product item, int priority, TimeStamp duedate, double qty) {
        // Uses -1 as the customer priority and the due date as its own policy due date.
        this(id, item, priority, -1, duedate, duedate, qty);
    }

    /**
     * @param id the unique id of this production-order
     * @param item the production product to be made
     * @param priority the priority of this order; values below 1 become
     * <code>Integer.MAX_VALUE</code>
     * @param customerPriority the priority of customer order/forecast
     * @param duedate the due date of this production-order
     * @param duedateFence the policy due date of this production-order
     * @param qty the production quantity
     */
    public ProductionOrder(String id, Product item, int priority, int customerPriority, TimeStamp duedate,
        TimeStamp duedateFence, double qty) {
        // checkPriority is static because no instance method may run before the super constructor
        // call.
        super(id, checkPriority(priority), duedate, duedateFence, qty);
        this.product = item;
        this.customerPriority = customerPriority;
    }

    private static int checkPriority(int priority) {
        // e.g. 0 or -5 become Integer.MAX_VALUE; 1 and above pass through unchanged.
        return priority < 1 ? Integer.MAX_VALUE : priority;
    }

    @Override
    public Product getProductionProduct() {
        return this.product;
    }

    /**
     * @return the priority that this order represents for the customer
     */
    public int getCustomerPriority() {
        return customerPriority;
    }

    public void setCustomerPriority(int customerPriority) {
        this.customerPriority = customerPriority;
    }

    /**
     * Returns the start time of the earliest activity of this order.
     */
    public TimeStamp getBeginTime() {
        if (activities.size() == 0) {
            return null;
        }
        AbstractActivity firstAct = null;
        /*
         * There is no guarantee that activities will be in schedule time order.
         */
        for (AbstractActivity act : activities) {
            // The strict after-check keeps the earlier-listed activity when start times tie.
            if (firstAct == null || firstAct.getStart().after(act.getStart())) {
                firstAct = act;
            }
        }
        return firstAct.getStart();
    }

    /**
     * @return the start time of the inventory activity of the production product.
     */
    public TimeStamp getPlannedDate() {
        AbstractActivity lastAct = getLastActivity();
        return lastAct == null ? null : lastAct.getStart();
    }

    /**
     * @return the requested quantity if this order is planned, otherwise 0.
     */
    public double getPlannedQty() {
        // All or nothing: a planned order reports its full requested quantity, never a partial
        // one.
        return this.isPlanned() ? this.getRequestedQty() : 0;
    }

    /**
     * @return the inventory activity of the production product.
     */
    public InventoryActivity getLastActivity() {
        // Returns the first inventory activity in list order whose item equals the product, or
        // null if none. The cast relies on every INVENTORY-typed activity being an
        // InventoryActivity.
        for (AbstractActivity activity : activities) {
            if (activity.getBOMNodeType() == BOMNodeType.INVENTORY) {
                InventoryActivity iAct = (InventoryActivity) activity;
                if (iAct.getInventory().getItem().equals(this.product)) { return iAct; }
            }
        }
        return null;
    }

    /**
     * Late-plan means the planned date is later than due date.
     */
    public boolean isLatePlan() {
        TimeStamp planStartTime = getPlannedDate();
        // No planned date counts as not late, and a date equal to the due date is not late either.
        return planStartTime == null ? false : planStartTime.after(this.getDueDate());
    }

    /**
     * Planned means that it has activities or no quantity left after netting.
     */
    public boolean isPlanned() {
        // An order with no activities still counts as planned when nothing is left after netting.
        if (activities.size() != 0 || NumberUtil.isZero(this.getQtyAfterNetting())) {
            return true;
        }
        return false;
    }

    protected void setConfirmed(boolean isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public boolean isConfirmed() {
        return this.isConfirmed;
    }

    /**
     * @param activity the allocated activity
     */
    public void addActivity(AbstractActivity activity) {
        this.activities.add(activity);
    }

    /**
     * @return the list of activities created for this order
     */
    public List<AbstractActivity> getActivities() {
        // A read-only view of the live list; it reflects later addActivity and clear calls.
        return Collections.unmodifiableList(activities);
    }

    /**
     * @return true only if at least one route has been assigned
     */
    public boolean hasAssignedRoute() {
        // Also false after resetAssignedRoutes, which empties the set but keeps it.
        if (assignedRoutes != null && assignedRoutes.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * @param route the alternate route to check
     * @return true if the route has been assigned
     */
    public boolean containsAssignedRoute(Route route) {
        return assignedRoutes == null ? false : assignedRoutes.contains(route);
    }

    /**
     * Adds an assigned alternate route.
     * 
     * @param route an alternate route
     */
    public void addAssignedRoute(Route route) {
        // The set is created lazily, so getAssignedRoutes returns null until the first route is
        // added.
        if (assignedRoutes == null) {
            assignedRoutes = new HashSet<Route>();
        }
        assignedRoutes.add(route);
    }

    public Set<Route> getAssignedRoutes() {
        return this.assignedRoutes;
    }

    /**
     * clears the assigned routes
     */
    public void resetAssignedRoutes() {
        // Keeps the set object, so getAssignedRoutes afterwards returns an empty set, not null.
        if (assignedRoutes != null) {
            assignedRoutes.clear();
        }
    }

    public PlanProblem getPlanProblem() {
        return this.problem;
    }

    public void setPlanProblem(PlanProblem problem) {
        this.problem = problem;
    }

    @Override
    public void clear() {
        // Order-level state is cleared first, then the activity list.
        super.clear();
        activities.clear();
    }

    @Override
    public void clear(AbstractActivity activity) {
        super.clear(activity);
        // Removes only the first matching occurrence, compared by equals.
        activities.remove(activity);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (super.equals(o) && o instanceof ProductionOrder) {
            ProductionOrder another = (ProductionOrder) o;
            // Activities, assigned routes, planSequence and the plan problem are not compared.
            if (another.isConfirmed == this.isConfirmed
                    && another.customerPriority == this.customerPriority
                    && (another.product == null ? this.product == null : another.product
                        .equals(this.product))) { return true; }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getSimpleName()).append("(").append(getId())
                .append(")[Product: ").append(product == null ? "" : product.getId())
                .append(", Priority : ").append(getPriority()).append(", Customer Priority : ")
                .append(customerPriority).append(", Due Date : ").append(getDueDate())
                .append(", Policy Due Date : ").append(getDueDateFence()).append(", Qty : ")
                .append(getRequestedQty()).append("]");
        return sb.toString();
    }

    @Override
    public ProductionOrderBean getBean() {
        ProductionOrderBean bean = new ProductionOrderBean();
        bean.setId(this.getId());
        // The product must be set here, unlike in toString, which tolerates null.
        bean.setItemId(this.getProductionProduct().getId());
        bean.setDueDate(this.getDueDate());
        bean.setDueDateFence(this.getDueDateFence());
        bean.setRequestedQty(this.getRequestedQty());
        bean.setPlannedDate(this.getPlannedDate());
        // Follows getPlannedQty, so an unplanned order exports 0.
        bean.setPlannedQty(this.getPlannedQty());
        bean.setPriority(this.getPriority());
        bean.setType("Production Order");
        bean.setEfficiency(this.getEfficiency());
        bean.setPlanable(this.isPlanable());

        return bean;
    }
}
