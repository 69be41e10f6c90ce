/*
 * Callback receiving the indexed chart element entity an action concerns.
 */
package com.telnorio.swing.chart;

import lt.monarch.chart.IndexedChartElementEntity;

public interface ChartActionListener {
	public void actionPerformed(IndexedChartElementEntity pieDataEntity);
}
