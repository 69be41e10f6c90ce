package com.telnorio.swing.jsuite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * <p>Title: PVNode</p>
 * <p>Description: This class represents a node object of a tree.</p>
 */
public class PVNode extends DefaultMutableTreeNode implements Icon
{
	private static final long serialVersionUID = 5889945004749238059L;

//	Attributes --------------------------------------------------------
	protected JPVTree m_tree = null;	//owner tree
	protected Color m_clrF = null;	//font color
	protected Color m_clrB = null;	//background color
	protected Font m_font = null;	//font used to draw a string
	protected transient Icon[] m_icons = null;	//icons as node images
	protected transient AbstractButton m_but = null;
	/**
	 * Packs per-node state; sorting -1 means the tree's sorting applies, 0 means no sorting.
	 */
	int m_flags = 0; // bits 0-7: height of a node; bit 8: label not editable
	// bits 15-17: sorting mode; bit 18: sorting set on this node

	// Constructors ------------------------------------------------------
	/**
	 * Creates a node with default attributes.
	 */
	public PVNode()
	{
		this(null);
	}

	public PVNode(Object o)
	{
		super(o == null ? "Node" : o); //DefaultMutableTreeNode
	}

	public JPVTree getTree()
	{
		return m_tree;
	}

	public void setTree(JPVTree tree)
	{
		// Only a changed owner propagates, so setting the same tree again neither recurses nor
		// re-sorts.
		if (m_tree != tree)
		{
			m_tree = tree;
			int i = getChildCount();
			while (i-- > 0) //call this recursively
				((PVNode)getChildAt(i)).setTree(tree);
			sortDescendants();
		}
	}

	/**
	 * A negative value clears bit 18 so the tree's sorting applies; e.g. 3 sets bits 18, 17 and
	 * 16, which getSorting reads back as 1+2 = 3.
	 */
	public void setSorting(int iSort)
	{
		m_flags &= (~0x78000);
		if (iSort >= 0)
			m_flags |= 0x40000;
		if (iSort-- != 0)
		{
			if (iSort >= 0)
			{
				m_flags |= 0x20000 | ((iSort&1) << 15);
				if (iSort > 1)
					m_flags |= 0x10000;
			}
			// Reached for every value but 0, including negative ones, so the children are
			// re-sorted under the new rule.
			adjust(); //sort the current node & reload it
		}
	}

	public int getSorting()
	{
		if ((m_flags &0x40000) == 0)
			return -1;
		int i = m_flags >> 15;
		// Bit 17 clear means no sorting; otherwise bits 15-16 plus one give the mode.
		return ((i&7) < 4) ? 0 : (1+(i&3));
	}

	public void adjust()
	{
		if (m_tree != null && sortChildren())
		{
			// Reloading the model drops the selection inside this subtree, so it is saved and
			// restored around the reload.
			PVNode ndSel = m_tree.getSelectedNode(); //save selection
			DefaultTreeModel model = m_tree.modl(this);
			if (model != null)
			{
				model.nodeChanged(this);
				model.reload(this);
				if (ndSel != null)
					m_tree.setSelectedNode(ndSel);
			}
		}
	}

	@Override
	public void setUserObject(Object o)
	{
		super.setUserObject(o);
		// The label comes from the user object, so the parent re-sorts to keep its children in
		// order.
		if (parent instanceof PVNode)
			((PVNode)parent).adjust();
	}

// Icon interface -------------------------------------------------------
	/**
	 * Draw the icon at the specified location.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (m_but != null)
		{
			// The button text is a UIManager key, and painting with the button as component lets
			// the icon show its selected state.
			Icon icon = UIManager.getIcon(m_but.getText());
			if (icon != null && m_but != null)
				icon.paintIcon(m_but, g, x, y);
		}
	}

	/**
	 * Returns the fixed width of the icon.
	 */
	public int getIconWidth()
	{
		return 13;
	}

	/**
	 * Returns the fixed height of the icon.
	 */
	public int getIconHeight()
	{
		return 13;
	}
	public boolean isChecked()
	{
		return (m_but == null ? false : m_but.isSelected());
	}

	public void setChecked(boolean check)
	{
		if (m_but != null)
			m_but.setSelected(check);
	}

	public void setButton(int mode, boolean check)
	{
		m_but = null;
		if (mode > 0)
		{
			if (mode == 1)
				m_but = new JCheckBox("CheckBox.icon");
			else
				m_but = new JRadioButton("RadioButton.icon");
			m_but.setSelected(check);
		}
	}

	public AbstractButton getButton()
	{
		return m_but;
	}

	public boolean toggle() //false: do not continue
	{
		if (m_but != null)
		{
			if (!m_but.isEnabled())
				return false;
			if (m_but instanceof JRadioButton)
			{
				// A checked radio button cannot be unchecked by toggling; the caller is told to
				// stop.
				if (isChecked()) //stop unchecking
					return false;
				PVNode child;

				// Radio buttons among the siblings act as one group; check boxes among them are
				// left alone.
				if (parent != null) //uncheck the rest
				{
					int i = parent.getChildCount();
					while (i-- > 0)
					{
						if ((child = (PVNode)parent.getChildAt(i)) != this)
						{
							if (child.m_but instanceof JRadioButton)
								child.setChecked(false);
						}
					}
				}
			}
			setChecked(!isChecked());
		}
		return true;
	}

	public Color getForeground()
	{
		return m_clrF;
	}

	public void setForeground(Color color)
	{
		m_clrF = color;
	}

	public Color getBackground()
	{
		return m_clrB;
	}

	public void setBackground(Color color)
	{
		m_clrB = color;
	}

	public Font getFont()
	{
		return m_font;
	}

	public void setFont(Font font)
	{
		m_font = font;
	}

	public void setEditableTreeLabel(boolean bEdit)
	{
		m_flags |= 0x100; //256;
		if (bEdit)
			m_flags &= (~0x100);
	}

	public boolean isEditableTreeLabel()
	{
		if ((m_flags &0x100) == 0) //0~a node may be editable
			return true;
		return false;
	}

	public void setHeight(int height)
	{
		// Only the low 8 bits are kept, so a height of 300 is stored as 44.
		m_flags = ((m_flags &(~0xff)) | (height &0xff));
	}

	public int getHeight()
	{
		return (m_flags &0xff);
	}

	public Icon getImageAt(int iIdx)
	{
		// A node with a button draws the button icon in place of every image.
		if (m_but != null)
			return this;

		if (iIdx < 0 || iIdx > 5 || m_icons == null) //out of range
			return null;

		Icon im = m_icons[iIdx];
		if (im == null) //not specific
		{
			// Images 4 and 5 fall back to image 3, and any missing image to image 0.
			if (iIdx > 3) //fall back to image 3
				im = m_icons[3];
			if (im == null)
				im = m_icons[0];
		}
		return im;
	}

	public void setImageAt(Icon image, int iIdx)
	{
		if (iIdx < 0 || iIdx >= 6) //out of range
			return;

		if (m_icons == null)
			m_icons = new Icon[6];
		m_icons[iIdx] = image; //save it anyhow
	}

	public boolean sortChildren()
	{
		int iType = getSorting();
		if (iType < 0 && m_tree != null)
			iType = m_tree.getSorting();
		// Odd codes sort ascending; codes above 2 compare case-sensitively.
		if (iType <= 0)
			return false;
		sortChildren((iType &1) != 0, iType > 2, -1);
		return true;
	}

	/**
	 * Selection sort by toString; equal labels are never swapped. iDftIdx follows the same child
	 * to its new place, and the return is that place, or the child count when iDftIdx is negative
	 * or beyond it.
	 */
	public int sortChildren(boolean bAscend, boolean bCase, int iDftIdx)
	{
		int iLimit, iCom, iBest, i, j;
		Object ndFirst;
		String sBest, sChld;
		Vector vChld;

		for (i = -1, iLimit = getChildCount(); ++i+1 < iLimit; )
		{
			vChld = children;
			iBest = i;
			ndFirst = vChld.elementAt(i);
			sBest = ndFirst.toString();
			if (!bCase)
				sBest = sBest.toLowerCase();
			// selection sort: find the best of the remaining children
			for (j = i; ++j < iLimit; )
			{
				sChld = vChld.elementAt(j).toString();
				if (!bCase)
					sChld = sChld.toLowerCase();
				iCom = sBest.compareTo(sChld);
				// Picks the smaller label when ascending and the larger when descending.
				if (iCom != 0 && bAscend == (iCom > 0))
				{
					iBest = j;
					sBest = sChld;
				}
			}
			if (iBest > i) //the first is not the best: swap
			{
				if (iDftIdx == iBest) //use the best
					iDftIdx = i; //new position of the selection
				else if (iDftIdx == i) //the first is the default
					iDftIdx = iBest; //new position of the default
				vChld.setElementAt(vChld.elementAt(iBest), i);
				vChld.setElementAt(ndFirst, iBest);
			}
		}
		return (iDftIdx >= 0 && iDftIdx <= iLimit ? iDftIdx : iLimit);
	}

	public void sortDescendants()
	{
		sortChildren();
		int i = getChildCount();
		while (i-- > 0)
			((PVNode)getChildAt(i)).sortDescendants();
	}

	/**
	 * Inserts a PVNode child at the specific index and resorts the children if the tree sorts.
	 */
	@Override
	public void insert(MutableTreeNode ndChld, int index)
	{
		// Children that are not PVNode are silently ignored, and an out-of-range index appends.
		if (!(ndChld instanceof PVNode))
			return;
		if (index < 0 || index > getChildCount())
			index = getChildCount();
		super.insert(ndChld, index);
		if (m_tree != null)
		{
			((PVNode)ndChld).setTree(m_tree);
			// Sorts by the tree's sorting, not by this node's own setting.
			if ((index = m_tree.getSorting()) != 0)
				sortChildren((index&1) != 0, index > 2, -1);
		}
	}

	/**
	 * Remove the child node for the specific index.
	 */
	@Override
	public void remove(int index)
	{
		// An out-of-range index removes the last child; nothing happens when there are none.
		if (index < 0 || index >= getChildCount())
			index = getChildCount() - 1;
		if (index < 0) //empty
			return;
		PVNode ndChld = (PVNode)getChildAt(index);
		super.remove(index);
		ndChld.m_tree = null;
	}

	public Vector<PVNode> search(String sKey, boolean bCase, boolean bPfx)
	{
		return search(sKey, bCase, bPfx, 0x3fffffff);
	}

	public Vector<PVNode> search(String sKey, boolean bCase, boolean bPfx, int iNum)
	{
		Vector<PVNode> vp = new Vector<PVNode>();
		if (sKey != null)
			search(vp, sKey, bCase, bPfx, true, iNum);
		return vp;
	}

	public boolean search(Vector<PVNode> vp, String sKey, boolean bCase, boolean bPfx, boolean bRoot, int iNum)
	{
		int i = -1, j = -1, iCount;
		String sId = toString();

		if (!bCase)
		{
			sId = sId.toLowerCase();
			// The key is lowered once at the root and passed down already lowered.
			if (bRoot)
				sKey = sKey.toLowerCase();
		}
		if (sKey.compareTo(sId) == 0) //perfect match
			j = 0;
		else if (bPfx && sId.startsWith(sKey, 0)) //prefix match
			j = 0;

		if (j == 0)
			vp.addElement(this);
		// Once iNum hits are found nothing more is searched, and the true result stops the
		// search in all its ancestors.
		iCount = getChildCount();
		if (vp.size() >= iNum)
			return true; //short circuit
		while (++i < iCount && !((PVNode)getChildAt(i)).search(vp, sKey, bCase, bPfx, false, iNum))
		;

		return (i < iCount);
	}

	/**
	 * Returns a clone of the receiver with cloned copies of its children.
	 */
	@Override
	public Object clone()
	{
		// The superclass clone has no parent or children; icons, button and owner tree are shared
		// by reference.
		PVNode ndNew = (PVNode)super.clone();

		int i = -1, iCount;
		if (ndNew != null && children != null && (iCount = children.size()) > 0)
		{
			ndNew.children = new Vector<>(iCount);
			while (++i < iCount)
			{
				PVNode ndChld = (PVNode)((PVNode)children.elementAt(i)).clone();
				// Each child clone is attached to the new node, so the copy shares no nodes with
				// the original.
				ndChld.setParent(ndNew); //all children keep the same parent
				ndNew.children.insertElementAt(ndChld, i);
			}
			return ndNew;
		}

		return ndNew;
	}
}
