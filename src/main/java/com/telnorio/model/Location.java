/*
 * Places a location under an optional Site, registering it with that site during construction, and
 * collects distinct stages that it returns sorted and read-only. Sorting is put off: adding a
 * stage marks the list unsorted, and the next getStages call sorts it in place once.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Location extends Model {

	private String description;

	private Site site;
	private List<Stage> stages = new ArrayList<Stage>();

	private boolean isSorted;

	public Location(String id, Site site, String description) {
		super(id);
		this.site = site;
		this.description = description;

		// The site receives this object before the constructor has finished.
		if (this.site != null)
			this.site.addLocation(this);
	}

	public String getDescription() {
		return this.description;
	}

	public Site getSite() {
		return this.site;
	}

	public List<Stage> getStages() {
		if (!this.isSorted) {
			// Stage must be Comparable for Collections.sort; the backing list is sorted in place,
			// so later calls reuse that order until a new stage arrives.
			Collections.sort(this.stages);
			this.isSorted = true;
		}
		return Collections.unmodifiableList(this.stages);
	}

	void addStage(Stage stage) {
		// Null stages and stages already present by equals are ignored and leave the sorted flag
		// as it was.
		if (stage != null && !this.stages.contains(stage)) {
			this.stages.add(stage);
			this.isSorted = false;
		}
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (super.equals(o) && o instanceof Location) {
			Location another = (Location) o;
			if ((another.description == null ? description == null
					: another.description.equals(description))
					&& (another.site == null ? site == null : another.site
							.equals(site)))
				return true;
		}

		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName()).append("(").append(getId())
				.append(")").append("[").append(this.description).append("]");
		return sb.toString();
	}
}
