/*
 * Lists four sort keys: start date, end date, quantity, priority.
 */
package com.telnorio.processor;

public enum WIPSortType {
	START_DATE, END_DATE, QUANTITY, PRIORITY;
}
