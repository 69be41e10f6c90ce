/*
 * A tree node with a checked flag that keeps ancestors and descendants in step: setSelected pushes
 * the flag down to every descendant, then back up, where a parent is selected only if all of its
 * children are. Children and parents are cast to CheckNode, so every node in such a tree must be
 * one.
 */
package com.telnorio.swing.tree;

import java.util.Enumeration;

import javax.swing.Icon;

public class CheckNode extends IconNode
{
	private static final long serialVersionUID = -2481987317092064041L;

	protected boolean isSelected;

	public CheckNode()
	{
		this(null);
	}

	public CheckNode(Object userObject)
	{
		this(userObject, true, false, null);
	}

	public CheckNode(Object userObject, Icon icon)
	{
		this(userObject, true, false, icon);
	}

	public CheckNode(Object userObject, boolean allowsChildren, boolean isSelected, Icon icon)
	{
		super(userObject, allowsChildren, icon);
		this.isSelected = isSelected;
	}

	public void setSelected(boolean isSelected)
	{
		setDigInSelection(isSelected);
		setDigOutSelection(isSelected);
	}

	public void setDigInSelection(boolean isSelected)
	{
		this.isSelected = isSelected;
		if (children != null)
		{
			for (Enumeration<?> e = children.elements(); e.hasMoreElements();)
			{
				CheckNode n = (CheckNode) e.nextElement();
				n.setDigInSelection(isSelected);
			}
		}
	}

	public void setDigOutSelection(boolean isSelected)
	{
		this.isSelected = isSelected;

		if (parent != null)
		{
			for (Enumeration<?> e = parent.children(); e.hasMoreElements();)
			{
				CheckNode n = (CheckNode) e.nextElement();
				if (!n.isSelected())
				{
					// This assigns the parameter, not the field, so this node keeps the value set
					// above while the parent is sent false; passing false therefore clears every
					// ancestor up to the root.
					isSelected = false;
					break;
				}
			}
			((CheckNode) parent).setDigOutSelection(isSelected);
		}
	}

	public boolean isSelected()
	{
		return isSelected;
	}
}
