/*
 * Forwards every table modification event to the grid given at construction, which then runs its
 * grouping operation.
 */
package com.telnorio.swing.table;

import com.telnorio.swing.jsuite.PVTableEvent;
import com.telnorio.swing.jsuite.PVTableListener;

public class GridSortListener implements PVTableListener {

	private GridTable grid;

	public GridSortListener(GridTable grid) {
		this.grid = grid;
	}

	@Override
	public void modificationFired(PVTableEvent e) {
		grid.doGroupingOperation();
	}

}
