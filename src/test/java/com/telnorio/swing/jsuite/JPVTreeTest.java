/*
 * Drives JPVTree and JPVDataExplorer directly in code over small PVNode and ExNode trees, without
 * showing a window. One test removes a look-and-feel icon before the tree is built. Another sends
 * an Insert key press to the tree. The third compares each node's column count with the explorer's
 * shared default columns.
 */
package com.telnorio.swing.jsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.KeyEvent;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

import org.junit.Test;

/**
 * A JPVTree sets up its images and inserts nodes by key; data explorer nodes share the default
 * columns.
 */
public class JPVTreeTest {

	@Test
	public void missingLookAndFeelIconLeavesTheSlotEmpty() {
		UIDefaults laf = UIManager.getLookAndFeelDefaults();
		Object closed = laf.get("Tree.closedIcon");
		// Removes the entry from the shared look-and-feel defaults that every component reads. The
		// finally block puts it back so that later tests in the same JVM still see the icon.
		laf.remove("Tree.closedIcon");
		try {
			PVNode root = new PVNode("Root");
			root.add(new PVNode("a"));
			JPVTree tree = new JPVTree(root);
			assertNull(((JPVTree.Renderer) tree.getCellRenderer()).getImageAt(JPVTree.CLOSED));
		} finally {
			laf.put("Tree.closedIcon", closed);
		}
	}

	@Test
	public void insertKeyPutsTheNewNodeBeforeTheSelection() {
		PVNode root = new PVNode("Root");
		PVNode b = new PVNode("b");
		root.add(new PVNode("a"));
		root.add(b);
		root.add(new PVNode("c"));
		JPVTree tree = new JPVTree(root);
		tree.setEnableInsertKey(true);
		tree.setSelectedNode(b);
		// A key press with no modifiers and no character, delivered straight to processKeyEvent,
		// so no focus is needed.
		tree.processKeyEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_INSERT,
				KeyEvent.CHAR_UNDEFINED));
		assertEquals(4, root.getChildCount());
		// The new node takes index 1, where b was, and becomes the selection. b moves to index 2.
		assertSame(tree.getSelectedNode(), root.getChildAt(1));
		assertSame(b, root.getChildAt(2));
	}

	@Test
	public void nodeColumnsLeaveTheSharedDefaultsAlone() {
		ExNode root = new ExNode("Root");
		ExNode a = new ExNode("a");
		ExNode b = new ExNode("b");
		root.add(a);
		root.add(b);
		JPVDataExplorer explorer = new JPVDataExplorer(root);
		explorer.m_defCols.add(new TableColumn(0));
		explorer.m_defCols.add(new TableColumn(1));
		// The explorer starts with two default columns. After a removes one it has 1, while b
		// still reports 2.
		assertEquals(1, a.removeColumn());
		assertEquals(1, a.getColumnCount());
		assertEquals(2, b.getColumnCount());
		b.addColumn("c");
		assertEquals(3, b.getColumnCount());
		// Adding a column to b gives 3, yet root still has 2. Changes to one node reach neither
		// its siblings nor the shared defaults.
		assertEquals(2, root.getColumnCount());
	}
}
