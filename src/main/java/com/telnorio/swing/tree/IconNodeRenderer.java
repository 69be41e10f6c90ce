/*
 * Lets the default renderer set the text and the standard icons, then lays an IconNode's own icon
 * and tooltip over them.
 */
package com.telnorio.swing.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows an IconNode with its own icon and its description as the tooltip.
 */
public class IconNodeRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The one renderer component is reused for every row, so clearing the tooltip keeps a
		// plain node from showing the last IconNode's description.
		setToolTipText(null);
		if (value instanceof IconNode)
		{
			IconNode node = (IconNode) value;
			// A node without an icon keeps the default leaf or folder icon.
			if (node.getIcon() != null)
			{
				setIcon(node.getIcon());
			}
			setToolTipText(node.getDescription());
		}
		return this;
	}
}
