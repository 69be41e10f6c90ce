/*
 * A tree node with an icon, a description and a boolean flag, which the node only stores. The
 * first three constructors call the (userObject, allowsChildren, icon) one with children allowed.
 * Only the description form then sets the description.
 */
package com.telnorio.swing.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with an icon, a description (e.g. a tooltip) and a flag. Nodes sort by the text of
 * their user objects.
 */
public class IconNode extends DefaultMutableTreeNode implements Comparable<IconNode>
{
	private static final long serialVersionUID = 1L;

	protected Icon icon;

	protected String description;

	protected boolean flag;

	public IconNode(Object userObject)
	{
		this(userObject, true, null);
	}

	public IconNode(Object userObject, Icon icon)
	{
		this(userObject, true, icon);
	}

	public IconNode(Object userObject, String description, Icon icon)
	{
		this(userObject, true, icon);
		this.description = description;
	}

	public IconNode(Object userObject, boolean allowsChildren, Icon icon)
	{
		super(userObject, allowsChildren);
		this.icon = icon;
	}

	public Icon getIcon()
	{
		return icon;
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean hasFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	/**
	 * Compares the String.valueOf forms, so a null user object sorts as the text "null". The order
	 * is case-sensitive: "Zeta" comes before "alpha" because 'Z' (90) is lower than 'a' (97).
	 */
	public int compareTo(IconNode node)
	{
		return String.valueOf(getUserObject()).compareTo(String.valueOf(node.getUserObject()));
	}
}
