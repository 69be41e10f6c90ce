/*
 * Collects the time periods that make up a named holiday: added one at a time, from a list, or
 * generated by repeating a base period on a daily, weekly, monthly or yearly cycle within bounds.
 * Every addition goes through addPeriod(Period), which drops duplicates and marks the list
 * unsorted. getPeriods, iterator and equals sort the list only when they read it. The iterator is
 * built on the first request and the same object is returned on later calls.
 */
package com.telnorio.model;

import com.telnorio.util.FastPeriodibleIterator;
import com.telnorio.util.Model;
import com.telnorio.util.Period;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holiday made of periods.
 */
public final class Holiday extends Model {
    /** Description of holiday */
    private String description;

    /**
     * addCyclePeriod matches the cycleType string against these constant names: D steps by day, W
     * by week, M by month and Y by year.
     */
    enum CycleType {
        D,
        W,
        M,
        Y
    };
    /** List of periods of Holiday */
    private List<Period> holidayPeriods = new ArrayList<Period>();

    /** The Iterator over holiday periods. */
    private FastPeriodibleIterator iterator;
    
    /** Flag indicating whether or not holidayPeriods list should be sorted before use. */
    private boolean isHolidayPeriodsUnsorted;

    public Holiday(String id, String description) {
        super(id);
        this.description = description;
    }

    /**
     * Get holiday description
     * 
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Get Holiday periods.
     * 
     * @return the holidayPeriods
     */
    public List<Period> getPeriods() {
        // Sorting here rather than on each add means a batch of additions costs one sort, and
        // clearing the flag lets later reads skip it.
        if(isHolidayPeriodsUnsorted) {
            Collections.sort(this.holidayPeriods);
            isHolidayPeriodsUnsorted = false;
        }
        return Collections.unmodifiableList(this.holidayPeriods);
    }

    public void addCyclePeriod(TimeStamp startTime, TimeStamp endTime, TimeStamp startBound, TimeStamp endBound,
            String cycleType) {
        // A cycleType that matches no constant name, null included, adds one period from startTime
        // to endTime and ignores the bounds.
        if (CycleType.D.toString().equals(cycleType)) {
            createPeriods(startTime, endTime, startBound, endBound, Calendar.DAY_OF_MONTH);
        } else if (CycleType.W.toString().equals(cycleType)) {
            createPeriods(startTime, endTime, startBound, endBound, Calendar.WEEK_OF_YEAR);
        } else if (CycleType.M.toString().equals(cycleType)) {
            createPeriods(startTime, endTime, startBound, endBound, Calendar.MONTH);
        } else if (CycleType.Y.toString().equals(cycleType)) {
            createPeriods(startTime, endTime, startBound, endBound, Calendar.YEAR);
        } else {
            addPeriod(startTime, endTime);
        }
    }

    /**
     * Steps start and end forward together by one calField unit per loop, so only the repeats are
     * added, never the base period itself. Example with a day cycle: a base of 09:00 to 17:00 on
     * the 1st and bounds from the 1st to 23:00 on the 3rd add 09:00 to 17:00 on the 2nd and on the
     * 3rd. The loop stops when the next start, 09:00 on the 4th, passes endBound.
     */
    private void createPeriods(TimeStamp startTime, TimeStamp endTime, TimeStamp startBound, TimeStamp endBound,
            int calField) {
        Calendar cal = GregorianCalendar.getInstance();

        long sBoundMillis = startBound.getTimeInMillis();
        long eBoundMillis = endBound.getTimeInMillis();
        long nextStart = startTime.getTimeInMillis();
        long nextEnd = endTime.getTimeInMillis();

        while (true) {
            cal.setTimeInMillis(nextStart);
            cal.add(calField, 1);
            nextStart = cal.getTimeInMillis();
            
            // break out when nextstart is out of bound.
            if (nextStart > eBoundMillis)
                break;

            cal.setTimeInMillis(nextEnd);
            cal.add(calField, 1);
            nextEnd = cal.getTimeInMillis();
            
            // Repeats that end at or before startBound are skipped while the loop keeps stepping
            // toward endBound.
            if (nextEnd <= sBoundMillis)
                continue;
            addPeriod(new TimeStamp(nextStart), new TimeStamp(nextEnd));
        }
    }

    /**
     * Add holiday period from start and end time
     * 
     * @param startTime period start time
     * @param endTime period end time
     */
    public void addPeriod(TimeStamp startTime, TimeStamp endTime) {
        addPeriod(new Period(startTime, endTime));
    }

    /**
     * Returns Fast PeriodibleIterator of Holiday periods
     */
    public FastPeriodibleIterator iterator() {
        // If the list is unsorted, getPeriods sorts it and the iterator wraps that read-only view;
        // otherwise the list itself is passed.
        if(this.iterator == null) {
            if(isHolidayPeriodsUnsorted) {
                this.iterator = new FastPeriodibleIterator(getPeriods(), true);
            }
            else {
                this.iterator = new FastPeriodibleIterator(this.holidayPeriods, true);
            }
        }
        return this.iterator;
    }
    
    /**
     * Add holiday periods
     * 
     * @param periods holiday periods
     */
    public void addPeriods(List<Period> periods) {
        if (periods.size() == 0)
            return;

        for (Period period : periods) {
            addPeriod(period);
        }
    }

    /**
     * Add holiday period
     * 
     * @param period holiday period
     */
    void addPeriod(Period period) {
        // contains depends on Period.equals and scans the whole list, so each add takes time
        // linear in the number of periods held.
        if(holidayPeriods.contains(period)) return;
        
        this.isHolidayPeriodsUnsorted = true;
        this.holidayPeriods.add(period);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!super.equals(o))
            return false;

        if (!(o instanceof Holiday))
            return false;

        Holiday another = (Holiday) o;

        if (!(another.description == null ? description == null : another.description.equals(description)))
            return false;

        // Goes through getPeriods, which sorts both lists first, so holidays with the same periods
        // added in different orders compare equal.
        if (!(another.holidayPeriods == null ? holidayPeriods == null : another.getPeriods()
                .equals(getPeriods())))
            return false;
        
        return true;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getSimpleName()).append("(").append(this.getId()).append(")[").append(this.description).append("]");
        return sb.toString();
    }
}
