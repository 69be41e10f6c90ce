/*
 * Contract for objects that expose and accept a PlanLevel stage.
 */
package com.telnorio.model;

public interface PlanLevelable {

	PlanLevel getPlanLevel();

	void setPlanLevel(PlanLevel level);
}
