/*
 * A named group of resources with operation limits per time bucket: limits are stored as ranges of
 * bucket indices, and a lookup returns the limit of the first range that holds the bucket. The
 * resource set is created on the first add and kept in DefaultResource's natural ordering.
 */
package com.telnorio.model;

import com.telnorio.util.Model;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ResourceGroup extends Model {
	private Set<DefaultResource> resources;
	private String description;
	private List<TBRange> opLimitSet = new ArrayList<TBRange>();

	public ResourceGroup(String id, String description) {
		super(id);
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
	
	// return -1 if operation limit is not defined
	public int getOperationLimit(TimeBucket tb) {
		// Ranges are checked in the order addCalendar added them, so where ranges overlap the
		// earliest wins; ranges 0-9 with limit 3 and 5-12 with limit 5 give 3 for bucket 7.
		for (TBRange range : opLimitSet) {
			if (range.containsTB(tb)) {
				return range.getOpLimit();
			}
		}
		return -1;
	}

	/**
	 * Null until the first addResource call.
	 */
	public Set<DefaultResource> getResources() {
		return resources;
	}
	
	void addResource(DefaultResource resource) {
		if (resources == null) {
			resources = new TreeSet<DefaultResource>();
		}
		resources.add(resource);
	}

	void addCalendar(TimeBucket sTB, TimeBucket eTB, int opLimit) {
		opLimitSet.add(new TBRange(sTB, eTB, opLimit));
	}

	boolean removeResource(DefaultResource resource) {
		if (resources == null) {
			return false;
		}
		return resources.remove(resource);
	}
	
	class TBRange {
		private TimeBucket sTB;
		private TimeBucket eTB;
		private int opLimit;
		
		TBRange(TimeBucket sTB, TimeBucket eTB, int opLimit) {
			this.sTB = sTB;
			this.eTB = eTB;
			this.opLimit = opLimit;
		}
		
		TimeBucket getSTB() {
			return this.sTB;
		}
		
		TimeBucket getETB() {
			return this.eTB;
		}
		
		/**
		 * Both bounds are inclusive and only bucket indices are compared.
		 */
		boolean containsTB(TimeBucket tb) {
			int index = tb.getIndex();
			if (index >= sTB.getIndex() && index <= eTB.getIndex()) {
				return true;
			}
			return false;
		}
		
		int getOpLimit() {
			return this.opLimit;
		}
	}
}
