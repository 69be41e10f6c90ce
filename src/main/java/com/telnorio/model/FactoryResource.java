/*
 * A DefaultResource that behaves the same but reports resource type F.
 */
package com.telnorio.model;

import com.telnorio.util.BucketCalendar;

public class FactoryResource extends DefaultResource {
	public FactoryResource(String id, String description, BucketCalendar plannedCalendar) {
		super(id, description, plannedCalendar);
	}

	@Override
	public ResourceType getType() {
		return ResourceType.F;
	}
}
