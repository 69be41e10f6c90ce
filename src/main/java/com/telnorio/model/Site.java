/*
 * A site that holds its locations, with nulls and duplicates kept out by addLocation, and sorts
 * them only when they are read. Adding a location marks the list unsorted, and the next
 * getLocations sorts it in place by Location's natural order and returns a read-only view.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Site extends Model {

	private String description;

	private List<Location> locations = new ArrayList<Location>();

	private boolean isSorted;

	public Site(String id, String description) {
		super(id);
		this.description = description;
	}

	public List<Location> getLocations() {
		if (!this.isSorted) {
			Collections.sort(this.locations);
			this.isSorted = true;
		}
		return Collections.unmodifiableList(this.locations);
	}

	void addLocation(Location location) {
		// contains uses Location.equals, so a location equal to one already held is dropped.
		if (location != null && !this.locations.contains(location)) {
			this.locations.add(location);
			this.isSorted = false;
		}
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;

		// Locations take no part in equality.
		if (super.equals(o) && o instanceof Site) {
			Site another = (Site) o;
			return another.description == null ? description == null
					: another.description.equals(description);
		}

		return false;
	}

	/**
	 * For id S1 and description North this gives Site(S1)[North]; without a description it gives
	 * Site(S1)[null].
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName()).append("(").append(getId())
				.append(")").append("[").append(this.description).append("]");
		return sb.toString();
	}
}
