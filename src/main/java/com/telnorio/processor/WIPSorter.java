/*
 * Reorders the WIP activity list of a model lists manager by a chain of sort policies, once the
 * plan has reached pre-planning readiness. process reads policy names from its varargs and
 * defaults to PRIORITY. It hands them to an inner comparator that is created lazily and kept on
 * the instance, then sorts the WIP list in place. That comparator turns the names into the static
 * per-type comparators through getComparators and applies them in order, so later policies only
 * break ties left by earlier ones. The chain is rebuilt only when the policy list changes between
 * calls.
 */
package com.telnorio.processor;

import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.PlanLevelException;
import com.telnorio.model.WIPActivity;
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

public class WIPSorter implements Processor {
  private static Comparator<WIPActivity> STARTDATE_COMPARATOR = new Comparator<WIPActivity>() {
    public int compare(WIPActivity wip1, WIPActivity wip2) {
      return wip1.getStart().compareTo(wip2.getStart());
    }
  };

  private static Comparator<WIPActivity> ENDDATE_COMPARATOR = new Comparator<WIPActivity>() {
    public int compare(WIPActivity wip1, WIPActivity wip2) {
      return wip1.getEnd().compareTo(wip2.getEnd());
    }
  };

  /**
   * Sorts larger quantities first: for 5 and 3, qty1 is neither smaller nor equal, so it returns
   * -1 and 5 comes before 3.
   */
  private static Comparator<WIPActivity> QUANTITY_COMPARATOR = new Comparator<WIPActivity>() {
    public int compare(WIPActivity o1, WIPActivity o2) {
      double qty1 = o1.getQuantity();
      double qty2 = o2.getQuantity();

      return qty1 < qty2 ? 1 : (qty1 == qty2 ? 0 : -1);
    }
  };

  /**
   * Ascending priority, so the lower number sorts first, the opposite direction from the quantity
   * order.
   */
  private static Comparator<WIPActivity> PRIORITY_COMPARATOR = new Comparator<WIPActivity>() {
    public int compare(WIPActivity o1, WIPActivity o2) {
      int priority1 = o1.getPriority();
      int priority2 = o2.getPriority();

      return priority1 < priority2 ? -1 : (priority1 == priority2 ? 0 : 1);
    }
  };

  /**
   * Filled once by the static block; getComparators skips any sort type that has no entry here.
   */
  private static Map<WIPSortType, Comparator<WIPActivity>> COMPARATORS = new HashMap<>();

  private Logger logger = Logger.getLogger("com.telnorio.processor");
  private String name;
  /**
   * Created on the first process call and reused, so setPolicies can skip rebuilding when the same
   * policies arrive again.
   */
  private WIPComparator comparator;

  static {
    COMPARATORS.put(WIPSortType.START_DATE, STARTDATE_COMPARATOR);
    COMPARATORS.put(WIPSortType.END_DATE, ENDDATE_COMPARATOR);
    COMPARATORS.put(WIPSortType.QUANTITY, QUANTITY_COMPARATOR);
    COMPARATORS.put(WIPSortType.PRIORITY, PRIORITY_COMPARATOR);
  }

  public WIPSorter() {
    this(ProcessorType.WIP_SORTER.toString());
  }

  public WIPSorter(String name) {
    this.name = name;
  }

  public ProcessorType getType() {
    return ProcessorType.WIP_SORTER;
  }

  public String getName() {
    return name;
  }

  public void configure(Configuration configuration) throws ConfigurationException {
  }

  public void initialize(Servicer servicer) {
    if (logger.isLoggable(Level.INFO)) {
      logger.info(new StringBuilder(String.valueOf((servicer == null) ? "" : servicer.getName())) //
          .append(": ").append(this.name).append(" is initializing.").toString());
    }
  }

  public ModelListsManager process(ModelListsManager manager, Object... params) throws NotInitializedException, PlanLevelException {
    if (logger.isLoggable(Level.INFO)) {
      logger.info(new StringBuilder(String.valueOf(name)).append(" : WIP sorter proceeding.").toString());
    }

    // Sorting is refused with PlanLevelException until the manager reaches PRE_PLANNING_READY.
    if (manager.getPlanLevel().isNotEnoughLevel(PlanLevel.PRE_PLANNING_READY)) {
      String msg = new StringBuilder("The current ModelListsManager's stage is not ready for Processor[") //
          .append(this.name).append("]").toString();
      throw new PlanLevelException(msg);
    }

    List<Object> wipSortPolicies = null;

    // PRIORITY is the default for a null or empty array.
    if (params == null || params.length == 0) {
      wipSortPolicies = new ArrayList<>();
      wipSortPolicies.add("PRIORITY");
    } else {
      // Each param must be a String naming a WIPSortType constant, because getComparators casts
      // and converts every element.
      wipSortPolicies = Arrays.asList(params);
    }

    if (comparator == null) {
      comparator = new WIPComparator();
    }

    if (wipSortPolicies != null) {
      comparator.setPolicies(wipSortPolicies);
    }

    if (comparator != null) {
      // The list is sorted in place, and the same manager is returned.
      ModelList<WIPActivity> wips = (ModelList<WIPActivity>) manager.getModelList(ModelListType.WIP);
      wips.sort(comparator);
    }

    return manager;
  }

  private List<Comparator<WIPActivity>> getComparators(List<Object> policies) {
    List<Comparator<WIPActivity>> comparators = null;

    if (policies == null) {
      return new ArrayList<>();
    }

    comparators = new ArrayList<Comparator<WIPActivity>>();

    for (int i = 0; i < policies.size(); i++) {
      // A non-String element throws ClassCastException and an unknown name throws
      // IllegalArgumentException from valueOf; the list order becomes the precedence of the chain.
      String policy = (String) policies.get(i);
      WIPSortType policyType = WIPSortType.valueOf(policy);

      if (COMPARATORS.containsKey(policyType)) {
        comparators.add(COMPARATORS.get(policyType));
      }
    }

    return comparators;
  }

  class WIPComparator implements Comparator<WIPActivity> {
    private List<Object> policies;
    private List<Comparator<WIPActivity>> comparators;

    void setPolicies(List<Object> newPolicies) {
      // List equality compares element by element, so passing the same params on the next process
      // call keeps the existing chain.
      if (policies == null || policies.equals(newPolicies) == false) {
        policies = newPolicies;
        comparators = getComparators(newPolicies);
      }
    }

    public int compare(WIPActivity o1, WIPActivity o2) {
      Comparator<WIPActivity> comparator;
      int result;

      // Before setPolicies has run, every pair compares as equal.
      if (comparators == null) {
        return 0;
      }

      // The first comparator that separates the pair decides; with START_DATE then PRIORITY, equal
      // start dates fall through to priority.
      for (int i = 0, size = comparators.size(); i < size; i++) {
        comparator = comparators.get(i);
        result = comparator.compare(o1, o2);

        if (result != 0) {
          return result;
        }
      }

      return 0;
    }
  }
}
