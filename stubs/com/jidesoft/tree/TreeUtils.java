/*
 * Stand-in for the JIDE tree class TreeUtils (commercial, not on any registry): tree helpers.
 */
package com.jidesoft.tree;

import javax.swing.JTree;

public class TreeUtils {
	private TreeUtils() {
	}

	/** Expands every node of the tree; rows opened on the way are expanded in turn. */
	public static void expandAll(JTree tree) {
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
	}
}
