package com.telnorio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default iterator of general date types which provide start and end times in millisecond.
 * 
 * To simplify the main idea, the current period is called "current".
 * An overlap indicate "overlap of the current".
 * A non-overlap means "non-overlap of the current" or previous or next period only.
 * 
 * This Class is a kind of a quick combine algorithm which result in the outer array list.
 *
 */
public final class DefaultPeriodibleIterator implements PeriodibleIterator {
	
	/**
	 * Kept sorted by Period's natural order, so overlapping periods sit next to each other and
	 * next()/previous() only need to look at neighbours.
	 */
	private List<Period> periodibles;
	
	// Current index of the period that constructed the current.
	private int curIndex = -1;	
	private long curStart;
	private long curEnd;
	
	public DefaultPeriodibleIterator() {
		this.periodibles = new ArrayList<Period>();
	}
	
	public DefaultPeriodibleIterator(List<Period> periodibles, boolean sorted) {
		setPeriodibles(periodibles, sorted);
	}
	
	public void addPeriodibles(List<Period> newPeriodibles) {
		addPeriodibles(newPeriodibles, false);
	}
	
	/**
	 * Merges into the current list in place. Unsorted input is copied before sorting, so the
	 * caller's list is never reordered.
	 */
	public void addPeriodibles(List<Period> newPeriodibles, boolean sorted) {
		if (!sorted) {
			newPeriodibles = new ArrayList<Period>(newPeriodibles);
			Collections.sort(newPeriodibles);
		}
		
		mergeSortedLists(periodibles, newPeriodibles);
	}
	
	public void setPeriodibles(List<Period> periodibles) {
		setPeriodibles(periodibles, false);
	}
	
	public void setPeriodibles(List<Period> periodibles, boolean sorted) {
		// Copied so that later sorting and merging do not touch the caller's list.
		this.periodibles = new ArrayList<Period>(periodibles);
		
		if (!sorted) {
			Collections.sort(this.periodibles);
		}
	}
	
	@Override
	public boolean first() {
		// Reset to -1 so that next() starts at index 0.
		curIndex = -1;
		return next();
	}
	
	@Override
	public boolean last() {
		// Set past the end so that previous() starts at the last period.
		curIndex = periodibles.size();
		return previous();
	}
	
	@Override
	public boolean previous() {
		if (curIndex - 1 < 0) return false;
		
		setCurrent(curIndex - 1); 	// Set curIndex in method setCurrent
		while (doesPreviousOverlapCurrent()) {
			overlapCurrent(curIndex - 1); // Set curIndex in method overlapCurrent
		}
		return true;
	}
	
	@Override
	public boolean next() {
		// Merges from the period after the last one consumed while the following period starts
		// before the merged end. For example, [0,10), [5,20), [25,30) yields [0,20) and then
		// [25,30). Touching periods, where the end equals the next start, stay separate.
		if (curIndex + 1 >= periodibles.size()) return false;
		
		setCurrent(curIndex + 1); 	// Set curIndex in method setCurrent
		while (doesNextOverlapCurrent()) {
			overlapCurrent(curIndex + 1); // Set curIndex in method overlapCurrent
		}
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
	
	private void setCurrent(int index) {
		curIndex = index;
		Period newCurrent = periodibles.get(index); 
		curStart = newCurrent.getStartInMillis();
		curEnd = newCurrent.getEndInMillis();
	}
	
	private void overlapCurrent(int index) {
		curIndex = index;
		Period newCurrent = periodibles.get(index); 
		curStart = Math.min(curStart, newCurrent.getStartInMillis());
		curEnd = Math.max(curEnd, newCurrent.getEndInMillis());
	}

	private boolean doesPreviousOverlapCurrent() {
		for (int prevIndex = curIndex - 1; prevIndex >= 0; --prevIndex) {
			Period prev = periodibles.get(prevIndex);
			// The merged start is compared with the end of every earlier period, since a long one may enclose it.
			if (curStart < prev.getEndInMillis()) return true;
		}
		return false;
	}
	
	private boolean doesNextOverlapCurrent() {
		int nextIndex = curIndex + 1;
		if (nextIndex < periodibles.size()) {
			Period next = periodibles.get(nextIndex);
			if (next.getStartInMillis() < curEnd) return true;
		}
		return false;
	}
	
	/*
	 * Merge the sorted one into the dest. 
	 * The result list is just the destination list. 
	 * Both lists should be sorted.
	 */
	private void mergeSortedLists(List<Period> dest, List<Period> newOne) {
		int destIndex = 0;
		int newIndex = 0;
		
		// Compare first and then insert into dest list.
		while (newIndex < newOne.size()) {
			Period newCurrent = newOne.get(newIndex++);
			
			if (destIndex < dest.size()) {
				Period destCurrent = dest.get(destIndex);
				// Both lists are sorted, so destIndex only moves forward. A new period is inserted
				// before existing periods that compare equal to it.
				while (destCurrent.compareTo(newCurrent) < 0) {
					++destIndex;
					if (destIndex >= dest.size()) break;
					destCurrent = dest.get(destIndex);
				}
			}
			
			// Add to dest even if reach all the destinations.
			// Reach the end of dest means the latest of the dest.
			dest.add(destIndex++, newCurrent);
		}
	}
}
