package com.telnorio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fast iterator of general date types that provide start and end times.
 *  
 * All of the overlapped periods are disassembled into the sequential non-overlapped sorted
 * periods by using the instance of The DefaultPeriodibleIterator.
 * 
 */
public final class FastPeriodibleIterator implements PeriodibleIterator {
	
	/* None-overlapped periods */
	private List<Period> periodibles;
	
	// Current index of the period that constructed the current.
	private int curIndex = -1;	
	private long curStart;
	private long curEnd;
	
	public FastPeriodibleIterator() {
	}
	
	public FastPeriodibleIterator(List<Period> periodibles, boolean sorted) {
		setPeriodibles(periodibles, sorted);
	}
	
	/* 
	 * Overlapped period is added to verify whether it is sorted or not and not to adjust
	 * overlapped by using this method for safe. Use the same process as DefaultPeriodibleIterator
	 * if set.
	 * The adjustment operation are performed by the instance of the DefaultPeriodibleIterator.
	 */
	public void setPeriodibles(List<Period> periodibles) {
		setPeriodibles(periodibles, false);
	}
	
	/* 
	 * Overlapped period is added to verify whether it is sorted or not and not to adjust
	 * overlapped by using this method for safe. Use the same process as DefaultPeriodibleIterator
	 * if set.
	 * The adjustment operation are performed by the instance of the DefaultPeriodibleIterator.
	 */
	public void setPeriodibles(List<Period> periodibles, boolean sorted) {
		// Replaces the list with a merged copy. The caller's list is left unchanged.
		this.periodibles = createNonOverlapPeriodibles(periodibles, sorted);
	}
	
	@Override
	public boolean first() {
		curIndex = -1;
		return next();
	}
	
	@Override
	public boolean last() {
		curIndex = periodibles.size();
		return previous();
	}
	
	@Override
	public boolean previous() {
		if (curIndex - 1 < 0) return false;
		
		setCurrent(curIndex - 1); 	// Set curIndex in method setCurrent
		return true;
	}
	
	@Override
	public boolean next() {
		if (curIndex + 1 >= periodibles.size()) return false;
		
		setCurrent(curIndex + 1); 	// Set curIndex in method setCurrent
		return true;
	}
	
	@Override
	public long getStart() {
		return curStart;
	}
	
	@Override
	public long getEnd() {
		return curEnd;
	}
	
	/**
	 * Length of the current merged period in milliseconds. For example, 1000..4000 gives 3000.
	 */
	public long getTimeIntervals() {
		return curEnd - curStart;
	}
	
	/**
	 * The returned list is unmodifiable, and changing it throws UnsupportedOperationException.
	 */
	public List<Period> getNonOverlapPeriodibles() {
		return periodibles;
	}
	
	/*
	 * Return has O(NlgN) time complexity.
	 */
	private List<Period> createNonOverlapPeriodibles(List<Period> periodibles, boolean sorted) {
		List<Period> result = new ArrayList<Period>();
		
		// Each run of overlapping periods that DefaultPeriodibleIterator produces becomes one new
		// Period. Sorting the input dominates the cost.
		PeriodibleIterator it = new DefaultPeriodibleIterator(periodibles, sorted);
		while (it.next()) {
			result.add(new Period(it.getStart(), it.getEnd()));
		}
		return Collections.unmodifiableList(result);
	}
	
	private void setCurrent(int index) {
		curIndex = index;
		Period newCurrent = periodibles.get(index); 
		curStart = newCurrent.getStartInMillis();
		curEnd = newCurrent.getEndInMillis();
	}
}
