/*
 * Contract for objects that may belong to a Stage and report it.
 */
package com.telnorio.model;

public interface Regionable {
	boolean hasStage();
	Stage getStage();
}
