package com.telnorio.swing.tree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;

/**
 * Shows a CheckNode as a check box, checked when the node is selected, beside its icon and text.
 */
public class CheckRenderer extends JPanel implements javax.swing.tree.TreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	private JCheckBox check = new JCheckBox();
	private IconNodeRenderer label = new IconNodeRenderer();

	public CheckRenderer()
	{
		super(new BorderLayout());
		check.setOpaque(false);
		setOpaque(false);
		add(check, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		label.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
		check.setSelected(value instanceof CheckNode && ((CheckNode) value).isSelected());
		// The label does not invalidate its parent, so the size is measured anew for each node.
		invalidate();
		return this;
	}
}
