/*
 * Fills GridTable with Vector rows under a column header and inspects the table and getChangedData
 * after edits, added rows and searches. Going by the assertions, getChangedData().get(0) collects
 * added rows and get(1) collects edited rows, each as a full row. Edits count whether or not a
 * search has filtered the rows first.
 */
package com.telnorio.swing.table;

import static org.junit.Assert.assertEquals;

import java.awt.Insets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/**
 * GridTable groups equal runs of a column into merged cells and reports edited rows as changes.
 */
public class GridTableTest {

	@Test
	public void groupsRunsAndTracksEdits() {
		GridTable grid = new GridTable();
		grid.setColumnHeader(Arrays.asList("WorkOrder", "Activity"));
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		for (String[] r : new String[][] { { "WO1", "1" }, { "WO1", "2" }, { "WO2", "3" } })
			data.add(new Vector<Object>(Arrays.asList((Object[]) r)));
		grid.setData(data);
		grid.setGroupingIndex(0);
		// Row 1 of column 0 is the second "WO1" in the run over rows 0 and 1. Once column 0 is the
		// grouping index, cellAt gives that cell Insets with only the bottom set to 1.
		assertEquals(new Insets(0, 0, 1, 0), grid.getTable().cellAt(1, 0));
		// Changing "WO2" to "WO3" in row 2 puts the whole edited row, ["WO3", "3"], into the
		// update list.
		grid.getTable().setValueAt("WO3", 2, 0);
		assertEquals(Arrays.asList(Arrays.asList("WO3", "3")), grid.getChangedData().get(1));
		// Two added rows with the same cells are two inserts.
		grid.addRow(new Vector<Object>(Arrays.asList((Object) "WO4", "4")));
		grid.addRow(new Vector<Object>(Arrays.asList((Object) "WO4", "4")));
		// Both added rows are kept, even though their cells are the same.
		assertEquals(2, grid.getChangedData().get(0).size());
	}

	@Test
	public void emptyDateSearchLeavesRowsAndTracksLaterEdits() {
		GridTable grid = new GridTable();
		grid.setColumnHeader(Arrays.asList("Due", "Order"));
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		data.add(new Vector<Object>(Arrays.asList((Object) new Date(0), "SO1")));
		data.add(new Vector<Object>(Arrays.asList((Object) new Date(86400000L), "SO2")));
		grid.setData(data);
		// The range has Date(0) as its start and null as its end. Both rows stay.
		grid.doSearchOperation(Collections.<Object, Object> singletonMap("Due", Arrays.asList(new Date(0), null)));
		assertEquals(2, grid.getTable().getRowCount());
		grid.getTable().setValueAt("SO3", 1, 1);
		// One edit made after a search is recorded as one changed row.
		assertEquals(1, grid.getChangedData().get(1).size());
		// A range from 1 ms to 2 ms holds neither Date(0) nor Date(86400000L), so no rows are
		// left.
		grid.doSearchOperation(Collections.<Object, Object> singletonMap("Due", Arrays.asList(new Date(1), new Date(2))));
		assertEquals(0, grid.getTable().getRowCount());
		// Both bounds are included: Date(0) equals the start and Date(86400000L) equals the end,
		// so both rows come back.
		grid.doSearchOperation(Collections.<Object, Object> singletonMap("Due", Arrays.asList(new Date(0), new Date(86400000L))));
		assertEquals(2, grid.getTable().getRowCount());
	}
}
