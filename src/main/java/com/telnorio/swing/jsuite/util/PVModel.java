package com.telnorio.swing.jsuite.util;

/**
 * Supplies the data and the look of an element (a Gantt node's bars) for a component.
 */
public interface PVModel {
	/**
	 * @return the element's data, for a Gantt node a Vector or array of start/end pairs
	 */
	Object getData(Object datasource, Object context);

	/**
	 * @return how the element is drawn: a PVBar, a Color, an Image or one of these per bar
	 */
	Object getAppearance(Object datasource, Object context);
}
