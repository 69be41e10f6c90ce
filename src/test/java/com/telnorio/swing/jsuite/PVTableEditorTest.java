package com.telnorio.swing.jsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A JPVTable's number column edits through the numeric JPVEdit that PVTableEditor loads by name.
 */
public class PVTableEditorTest {

	@Test
	public void typedKeysGiveTheNumber() throws Exception {
		final PVTableEditor ed = new PVTableEditor(JPVTable.DOUBLE);
		assertTrue(ed.m_comp instanceof JPVNumeric);
		final Object[] value = new Object[1];
		// Swing moves the caret with the typing only on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JPVEdit e = (JPVEdit) ed.m_comp;
				e.setLocale(Locale.US);
				ed.getTableCellEditorComponent(new JPVTable(), new Double(1.5), false, 0, 0);
				ed.start(0);
				// The first key replaces the value; a letter is refused.
				for (char c : "42x.5".toCharArray())
					e.doKey(c, false);
				value[0] = ed.getCellEditorValue();
			}
		});
		assertEquals(new Double(42.5), value[0]);
	}

	@Test
	public void rowInsertedPastTheEndPadsASortedTable() {
		PVTableModel model = new PVTableModel(0, 1);
		JPVTable table = new JPVTable(model);
		table.setAutoCreateRowSorter(true);
		model.insertRow(2, new Vector());
		assertEquals(3, table.getRowCount());
	}
}
