package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVBorder;
import com.telnorio.swing.jsuite.util.PVIcon;
import com.telnorio.swing.jsuite.util.PVImage;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class JPVTree extends JTree
{
	private static final long serialVersionUID = 6917520315819182928L;

	/** close node state*/
	public static final int CLOSED = 0;
	/** open node state*/
	public static final int OPENED = 1;
	/** leaf node state*/
	public static final int LEAF = 2;
	/** close selected node state*/
	public static final int CLOSED_SEL = 3;
	/** open selected node state*/
	public static final int OPENED_SEL = 4;
	/** leaf selected node state*/
	public static final int LEAF_SEL = 5;

	/** internal store of some flags*/
	int m_flags = 0xfe000821;
	/** internal store of some options*/
	int m_options = 0xa7;

	/** the row shows the focus rectangle*/
	public transient int m_focus = -1;

	//colors
	/** color for nodes' theme images*/
	protected Color m_clrImg;
	protected Color m_clrPlus;
	protected Color m_clrFocB;
	protected Color m_clrFocF;

	protected transient Icon m_plus;
	protected transient Icon m_minus;
	protected transient EventListenerList m_acts;

	/**
	 * Static, so a drag can start in one tree and drop in another. Slots: 0 dragged node, 1
	 * current drop node, 2 tree under the mouse that accepts drops, 3..5 cursors for no drop, move
	 * and copy.
	 */
	protected static transient Object [] m_drag;

	/**
	 * Constructor
	 */
	public JPVTree()
	{
		this((PVNode)null);
	}

	/**
	 * Constructor
	 * @param root - root node of the tree
	 */
	public JPVTree(PVNode root)
	{
		// The parameter is reassigned inside the super call so that a defaulted "Root" node also
		// gets setTree below. Without it, modl would disown the root and every model operation
		// would be skipped.
		super(new DefaultTreeModel(root = root == null ? new PVNode("Root") : root));
		root.setTree(this);
		rowHeight = 18;
		// The JTree constructor already ran the overridden updateUI before this class's field
		// initializers, while m_flags and m_options were still 0. Calling it again applies the
		// real defaults and the row height set above.
		updateUI();
		setFont(getFont());
	}

	private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException
	{
		s.defaultReadObject();

		m_flags |= 0x2000000;
		updateUI();
	}

	/**
	 * set tree's L&F
	 */
    public void updateUI()
	{
		// At design time after an L&F change, the font and all renderer colors go back to
		// following UIManager.
		if((m_flags & 0xc00) == 0xc00)
			m_flags |= 0xfc000000;
		// The rest of the class casts cellRenderer to Renderer, so a foreign renderer is replaced
		// here.
		if(!(cellRenderer instanceof Renderer))	//if derived's
			setCellRenderer(new Renderer());

		super.updateUI();

		checkLAF();

		if(getFont() == null)
			setFont(new Font("SansSerif", Font.PLAIN, 12));
		enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

	public void setUI(TreeUI ui)
	{
		// With keep Metal, a non-Metal UI is refused once any UI is installed; the first install
		// is forced to Metal.
		if(getKeepMetalUI())
		{
			if(!(ui instanceof MetalTreeUI))
			{
				if(getUI() != null)
					return;
				ui = new MetalTreeUI();
			}
			else
				m_options &= ~0x800;
		}

		super.setUI(ui);

		// Nothing custom is configured, so the UI keeps its own icons and indents.
		if((m_plus == null && m_minus == null && getLeftChildIndent() == -1 && getRightChildIndent() == -1 && getPlusMinus() < 0) ||
			!(ui instanceof BasicTreeUI))
		{
			return;
		}

		// Theme 0 passes null icons, which hides the plus/minus signs.
		if(m_plus != null || getPlusMinus() == 0)
			((BasicTreeUI)ui).setCollapsedIcon(m_plus);
		if(m_minus != null || getPlusMinus() == 0)
			((BasicTreeUI)ui).setExpandedIcon(m_minus);

		if(getLeftChildIndent() != -1)
			((BasicTreeUI)ui).setLeftChildIndent(getLeftChildIndent());
		if(getRightChildIndent() != -1)
			((BasicTreeUI)ui).setRightChildIndent(getRightChildIndent());
		else if(getLeftChildIndent() == -1)
			((BasicTreeUI)ui).setLeftChildIndent(((BasicTreeUI)ui).getLeftChildIndent());
	}

    public void setCellEditor(final TreeCellEditor e)
    {
		// The argument is ignored. One editor is built once and shares the Renderer.
		if(cellEditor != null)
			return;

		TreeCellEditor editor = new DefaultTreeCellEditor(this, (Renderer)cellRenderer)
		{
			public Component getTreeCellEditorComponent(
				JTree t, Object o, boolean s, boolean e, boolean l, int r)
			{
				// Lets the renderer configure itself for the node, so the edited cell shows the
				// node's icon and colors.
				renderer = (Renderer)JPVTree.this.getCellRenderer().getTreeCellRendererComponent(
					t, o, s, e, l, r, false);
				return super.getTreeCellEditorComponent(t, o, s, e, l, r);
			}

			// Null makes DefaultTreeCellEditor take the renderer's font, which was just set to the
			// node's font.
			public Font getFont() //null
			{
				return null;
			}
		};

		//update cell editor
		super.setCellEditor(editor);
    }

    public void setCellRenderer(TreeCellRenderer r)
    {
		if(cellRenderer != null)
		{
			// Once a Renderer is installed, only another Renderer replaces it. Before that,
			// anything else is swapped for a new Renderer.
			if(cellRenderer == r || !(r instanceof Renderer))
				return;
		}
		else if(!(r instanceof Renderer))
			r = new Renderer();
        super.setCellRenderer(r);

		if(cellEditor == null)
			setCellEditor(null);
    }

	public void addNotify()
	{
		super.addNotify();

		if(Beans.isDesignTime())
			m_flags |= 0x400;
		m_flags |= 0x100;
		checkIcon(-1);
	}

	protected void paintComponent(Graphics g)
	{
		checkIcon(-1);
		if(!(cellRenderer instanceof Renderer))
		{
			setCellRenderer(null);
			return;
		}

		// Reset so the renderer records which row has focus during this paint.
		m_focus = -1;
		try
		{
			super.paintComponent(g);
		}
		catch(Exception e) {}
	}

	/**
	* keep Metal UI if other theme is used
	* @return boolean
	*/
	public boolean getKeepMetalUI()
	{
		return (m_options & 0x400) != 0 ? true : false;
	}

	/**
	* set keep Metal UI, if other theme is used
	* @param enable if keep Metal UI
	*/
	public void setKeepMetalUI(boolean enable)
	{
		m_options &= ~0x400;
		if(enable)
			m_options |= 0x400;
	}

	/**
	* get current L&F state (changed=true)
	* @return "is L&F changed"
	*/
	public boolean getLAF()
	{
		return (m_flags & 0x800) != 0 ? true : false;
	}

	/**
	* set current L&F state (changed=true)
	* @param enable L&F changed
	*/
	public void setLAF(boolean enable)
	{
		m_flags &= ~0x800;
		if(enable)
			m_flags |= 0x800;
	}

	/**
	* set image LAF: Java's images [default=true]
	* @return "JDK's images"
	*/
	public boolean getLAF_Images()
	{
		return (m_flags & 0x1000000) == 0 ? true : false;
	}

	/**
	* set image LAF: Java's images [default=true]
	* @param enable JDK's images
	*/
	public void setLAF_Images(boolean enable)
	{
		m_flags |= 0x3000000;
		if(enable)
			m_flags &= 0xfeffffff;
		checkLAF();
	}

	void checkLAF()
	{
		//custom plus/minus icons
		if(getPlusMinus() > 0 && m_plus == null)
			setPlusMinus(getPlusMinus());

		// Skipped only when Metal is kept and images are done, so the Metal colors stay.
		if((m_options & 0xc00) != 0xc00)
		{
			if((m_flags & 0x4000000) != 0)		//font
				setFont(UIManager.getFont("Table.font"));
			if((m_flags & 0x8000000) != 0)		//if background
			{	//keep JTree background
				 setBackground(UIManager.getColor("Tree.background"));

				//update
				((Renderer)cellRenderer).setBackgroundNonSelectionColor(null);
			}
			if((m_flags & 0x10000000) != 0)		//if text
				((Renderer)cellRenderer).setTextNonSelectionColor(null);
			if((m_flags & 0x20000000) != 0)		//if selection
				((Renderer)cellRenderer).setBackgroundSelectionColor(null);
			if((m_flags & 0x40000000) != 0)		//if text selection
				((Renderer)cellRenderer).setTextSelectionColor(null);
			if((m_flags & 0x80000000) != 0)		//if border selection
				((Renderer)cellRenderer).setBorderSelectionColor(null);
		}

		m_flags |= 0x2000000;
		checkIcon(-1);
	}

	//set customized theme images if LAF changed and no theme images
	protected void checkIcon(int id)
	{
		// Does nothing without a model, for a full pass when no refresh is pending, or before
		// addNotify while JDK images are used.
		if(getModel() == null || ((id < 0 && (m_flags & 0x2000000) == 0) ||
			((m_flags & 0x100) == 0 && !getLAF_Images())))
		{
			return;
		}

		for(int i = 0; i < 6; i++)
		{
			// Images set by the user (custom bit) are never replaced. A single id stops after its
			// own slot.
			if((m_flags & (0x40000 << i)) == 0 && (id < 0 || i == id))
			{
				if(getLAF_Images())
				{
					if((m_options & 0xc00) == 0xc00)
						continue;

					String s;
					// Selected variants (3..5) get the same UIManager icons as 0..2.
					switch(i%3)
					{
					case 1: s = "openIcon"; break;
					case 2: s = "leafIcon"; break;

					default:
						s = "closedIcon";
					}
					((Renderer)cellRenderer).set(UIManager.getIcon("Tree."+s), i, false);
				}
				else
					doIcon(i);
				if(id >= 0)
					return;
			}
		}

		// A completed pass marks images done, clears the refresh bit and reloads so rows are
		// re-measured.
		m_options |= 0x800;
		m_flags &= 0xfdffffff;
		reload();
	}

	//set customized theme images
	protected void doIcon(int id)
	{
		int w = (m_options&0x1f)+10;
		int h = ((m_options >> 5)&0xf)+8;
		Color col = getImageColor();

		// Selected variants draw with the color passed through PVImage.shift.
		if(id > 2)
			col = PVImage.shift(col, 0);

		int i = id%3;
		if(i == 2)
		{
			//leaf image shape and width from the leaf style
			if((i = getLeafStyle()) == 6)
				w = h;
			else if(i < 6)
			{
				i++;
				w = h-(h-6)/2;
			}
			else
			{
				if(i > 10)
				{
					w = (h << 3)/11;
					i -= 4;
				}
				else
				{
					w = h*7/8;
				}
				if(i > 8)	i -= 2;
				else if(id == LEAF)
					col = Color.white;

				if(i == 9)	w = h-2;
			}
		}
		((Renderer)cellRenderer).set(new PVIcon(col, w, h, i), id, false);
	}

	/**
	* set open's image
	* @param image Icon
	*/
	public void setExpandedIcon(Icon image)
	{
		m_minus = image;
		updateUI();
	}

	/**
	* get open's image
	* @return Icon
	*/
	public Icon getExpandedIcon()
	{
		return m_minus;
	}

	/**
	* set closed's image
	* @param image Icon
	*/
	public void setCollapsedIcon(Icon image)
	{
		m_plus = image;
		updateUI();
	}

	/**
	* get closed's image
	* @return Icon
	*/
	public Icon getCollapsedIcon()
	{
		return m_plus;
	}

	/**
	* get plus/minus images theme
	* @return int: -1 (none), else theme [0..3]
	* @see PVIcon
	*/
	public int getPlusMinus()
	{
		return (m_options & 0x200000) == 0 ? -1 : (m_options >> 22)&3;
	}

	/**
	* set plus/minus images theme
	* @param style int -1 (none), else theme [0..3]
	* @see PVIcon
	*/
	public void setPlusMinus(int style)
	{
		m_options &= ~0xe00000;
		m_plus = m_minus = null;
		if(style >= 0)
		{
			// The style is masked to 0..3. -1 leaves plus/minus off.
			m_options |= 0x200000|((style &= 3) << 22);
		}
		// Theme 1 is 8 px with shapes 10/11, theme 2 is 12 px and theme 3 is 14 px with shapes
		// 12/13. Minus uses the lower shape and plus the one after it.
		if(style > 0)	{	//set theme images
			int w = 8;
			if(style < 2)
			{
				style = 10;
			}
			else
			{
				w = style == 3 ? 14 : 12;
				style = 12;
			}

			m_minus = new PVIcon(getPlusMinusColor(), w, w, style);
			m_plus = new PVIcon(getPlusMinusColor(), w, w, style+1);
		}
		updateUI();
	}

	/**
	* get plus/minus sign's color
	* @return color (white default)
	*/
	public Color getPlusMinusColor()
	{
		return m_clrPlus == null ? Color.white : m_clrPlus;
	}

	/**
	* set plus/minus sign's color
	* @param color (white default)
	*/
	public void setPlusMinusColor(Color color)
	{
		m_clrPlus = color;
		setPlusMinus(getPlusMinus());
	}

	/**
	* get tree node borders' height, see Java Doc
	* @return "row height"
	*/
    public int getRowHeight()
	{
		// Reporting 0 makes the UI size every row from the renderer's preferred size. The stored
		// value is read through getNodeHeight.
		return 0;
    }

	/**
	* set tree node borders' height, see Java Doc
	* @param value (> 3) "row height"
	*/
    public void setRowHeight(int value)
	{
		// Values of 3 or less are ignored, and no property change is fired.
		if(value > 3)
			rowHeight = value;
	}

	/**
	* get tree node borders' height
	* @return "row height"
	*/
    public int getNodeHeight()
	{
		return rowHeight;
    }

	/**
	* set left child indent created by +/- images, see Java Doc
	* @param value (-1, ...) "left indent"
	*/
	public void setLeftChildIndent(int value)
	{
		int i = m_options & ~0xf000;
		// Stored +1 in 4 bits, so -1..14 round-trip. 7 is stored as 8, and 15 wraps to -1.
		m_options = i | (((value+1)&0xf) << 12);
		updateUI();
	}

	/**
	* get left child indent, see Java Doc
	* @return "left indent"
	*/
	public int getLeftChildIndent()
	{
		return ((m_options >> 12)&0xf) - 1;
	}

	/**
	* set right child indent, see Java Doc
	* @param value (-1, ...) "right indent"
	*/
	public void setRightChildIndent(int value)
	{
		int i = m_options & ~0x1f0000;
		// Stored +1 in 5 bits, so -1..30 round-trip.
		m_options = i | (((value+1)&0x1f) << 16);
		updateUI();
	}

	/**
	* get right child indent, see Java Doc
	* @return "right indent"
	*/
	public int getRightChildIndent()
	{
		return ((m_options >> 16)&0x1f) - 1;
	}

	/**
	* DEF = true: use different images for selected nodes
	* @return boolean
	*/
	public boolean getSelectedImages()
	{
		return (m_flags & 0x4000) == 0 ? true : false;
	}

	/**
	* set DEF = true: use different images for selected nodes
	* @param enable boolean
	*/
	public void setSelectedImages(boolean enable)
	{
		m_flags |= 0x4000;
		if(enable)
			m_flags &= ~0x4000;
	}

	/**
	* DEF(=false) = The selected nodes show OPEN plus/minus image
	* if = false (root node is expanded by default)
	* @return boolean
	*/
	public boolean getExpandSelected()
	{
		return (m_flags & 0x200) != 0 ? true : false;
	}

	/**
	* set DEF(=false) = The selected nodes show OPEN plus/minus image
	* if = false (root node is expanded by default)
	* @param enable boolean
	*/
	public void setExpandSelected(boolean enable)
	{
		m_flags &= ~0x200;
		if(enable)
			m_flags |= 0x200;
	}

	/**
	* set custom image size
	* @param d (10, 8...41, 23) image size
	***/
	public void setImageSize(Dimension d)
	{
		int w = d.width - 10;
		int h = d.height - 8;

		// Width is kept within 10..41 and height within 8..23. Sizes below the minimum fall back
		// to the default 17x13. For example 20x16 is stored as 10 and 8.
		if(w < 0)	w = 7;
		else if(w > 0x1f)	w = 0x1f;
		if(h < 0)	h = 5;
		else if(h > 0xf)	h = 0xf;

		m_options = (m_options & ~0x1ff) | w | (h << 5);
		m_flags |= 0x2000000;
	}

	/**
	* get custom image size
	* @return Dimension: (10, 8...41, 23)
	***/
	public Dimension getImageSize()
	{
		return new Dimension(
			10+(m_options & 0x1f), 8+((m_options >> 5)&0xf));
	}

	/**
	* LEAF style: 0 = none, 1ramb, 2ovc, 3ovro, 4ovrc, 5over, 6oper, 7crl, 8crr,
	* 9oval
	* @param style @see getLeafStyle
	*/
	public void setLeafStyle(int style)
	{
		m_flags = (m_flags & ~0xf0)|((style&0xf) << 4)|0x2000000;
	}

	/**
	* LEAF style: 0 = none, 1ramb, 2ovc, 3ovro, 4ovrc, 5over, 6oper, 7crl, 8crr,
	* 9oval
	* @return "leaf style"
	*/
	public int getLeafStyle()
	{
		return (m_flags >> 4)&0xf;
	}

	/**
	* color of plug image [def='CCDD66']
	* @param c color (@see getImageColor)
	*/
	public void setImageColor(Color c)
	{
		m_flags |= 0x2000000;
		m_clrImg = c;
	}

	/**
	* node's theme color
	* @return color (def='CCDD66')
	*/
	public Color getImageColor()
	{
		return m_clrImg == null ? new Color(0xffccdd66) : m_clrImg;
	}

	/**
	 * Sets the background color of the rendered node
	 * @param color the color (@see Component)
	 */
	public void setBackground(Color color)
	{
		m_flags |= 0x2000000;
		// May run before a renderer is installed, during construction.
		if(cellRenderer != null)
			((Renderer)cellRenderer).setBackgroundNonSelectionColor(color);
		super.setBackground(color);
	}

	public void setForeground(Color color)
	{
		if(cellRenderer != null)
			((Renderer)cellRenderer).setTextNonSelectionColor(color);
		super.setForeground(color);
	}

	/**
	 * if user is allowed to delete nodes by pressing Del
	 * @return boolean
	*/
	public boolean getEnableDeleteKey()
	{
		return (m_options & 0x1000000) != 0 ? true : false;
	}

	/**
	* set if user is allowed to delete nodes by pressing Del
	* @param enable boolean
	*/
	public void setEnableDeleteKey(boolean enable)
	{
		m_options &= ~0x1000000;
		if(enable)
		{
			m_options |= 0x1000000;
			// The key and mouse handlers return early when the tree is not editable. Disabling
			// leaves editable on.
			setEditable(true);
		}
	}

	/**
	 * if user is allowed to insert nodes by pressing Ins
	* @return boolean
	*/
	public boolean getEnableInsertKey()
	{
		return (m_options & 0x2000000) != 0 ? true : false;
	}

	/**
	* set if user is allowed to insert nodes by pressing Ins
	* @param enable boolean
	*/
	public void setEnableInsertKey(boolean enable)
	{
		m_options &= ~0x2000000;
		if(enable)
		{
			m_options |= 0x2000000;
			setEditable(true);
		}
	}

	/**
	 * if user is allowed to drop nodes to other tree by D&D
	 * @return boolean
	*/
	public boolean getEnableDrop()
	{
		return (m_options & 0x8000000) != 0 ? true : false;
	}

	/**
	* set if user is allowed to drop nodes to other tree by D&D
	* @param enable boolean
	*/
	public void setEnableDrop(boolean enable)
	{
		m_options &= ~0x8000000;
		if(enable)
		{
			m_options |= 0x8000000;
			setEditable(true);
		}
	}

	/**
	 * if user is allowed to drag nodes by mouse
	 * @return boolean
	*/
	public boolean getEnableDrag()
	{
		return (m_options & 0x4000000) != 0 ? true : false;
	}

	/**
	* set if user is allowed to drag nodes by mouse
	* @param enable boolean
	*/
	public void setEnableDrag(boolean enable)
	{
		m_options &= ~0x4000000;
		if(enable)
		{
			m_options |= 0x4000000;
			setEditable(true);
		}
	}

	/**
	 * set cursors shown while dragging nodes
	 * @param canNotDrop Cursor (null = predefined 'move' cursor)
	 * @param cutDrop Cursor (null = predefined 'hand' cursor)
	 * @param copyDrop Cursor (null = predefined 'crosshair' cursor)
	 */
	public void setDragCursors(Cursor canNotDrop, Cursor cutDrop, Cursor copyDrop)
	{
		if(m_drag == null)
			m_drag = new Object[6];
		m_drag[3] = canNotDrop == null ? Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR) : canNotDrop;
		m_drag[4] = cutDrop == null ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : cutDrop;
		m_drag[5] = copyDrop == null ? Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) : copyDrop;
	}

	/**
	 * automatic sorting: 0=none, 1,2 = asc., 3,4 = desc.
	 * @param order int
	 * by Label (Path) = 1, 3, by Obj = 2, 4
	 */
	public void setSorting(int order)
	{
		m_flags &= ~0x38000;
		if((order--) > 0)
		{
			// Order 1..4 becomes 0..3. Bit 0x8000 sorts by object, 0x10000 sorts descending,
			// 0x20000 turns sorting on. Example: 4 sets all three, and getSorting reads 7 back as
			// 1+3=4.
			m_flags |= 0x20000|((order&1) << 15);
			if(order > 1)
				m_flags |= 0x10000;
			getRoot().sortDescendants();
			((DefaultTreeModel)getModel()).nodeStructureChanged(getRoot());
		}
	}

	/**
	 * get automatic sorting: 0=none, 1,2 = asc., 3,4 = desc.
	 * @return int
	 */
	public int getSorting()
	{
		int i = (m_flags >> 15)&7;
		return i < 4 ? 0 : (1+(i&3));
	}

	/**
	 * change tree's node's name
	 * @param tp TreePath
	 * @return "is editable"
	 */
	public boolean isPathEditable(TreePath tp)
	{
		// No label editing while a drag is under way.
		if(tp != null && (m_options&0xc0000000) == 0)
		{
			if(!((PVNode)tp.getLastPathComponent()).isEditableTreeLabel())
				return false;
			return super.isPathEditable(tp);
		}
		return false;
    }

	/**
	 * get tree's root
	 * @return PVNode
	 */
	public PVNode getRoot()
	{
		return (PVNode)getModel().getRoot();
	}

	/**
	 * add node to the root
	 * @param child PVNode
	 */
	public void addNode(PVNode child)
	{
		insertNodeAt(child, null, -1);
	}

	/**
	 * insert node
	 * @param node PVNode
	 * @param parent PVNode
	 * @param index int (-1=append)
	 */
	public void insertNodeAt(PVNode node, PVNode parent, int index)
	{
		if(node != null)
		{
			if(parent == null)
				parent = getRoot();
			// An index out of range appends.
			if(index < 0 || index > parent.getChildCount())
				index = parent.getChildCount();
			// Only nodes whose getTree is this tree are accepted. Others leave the model
			// untouched.
			DefaultTreeModel m = modl(parent);
			if(m != null)
			{
				m.insertNodeInto(node, parent, index);
				m.reload(parent);
			}
		}
	}

	/**
	* delete node
	* @param node PVNode
	**/
	public void removeNode(PVNode node)
	{
		if(node != null && node != getRoot())
		{
			DefaultTreeModel m = modl(node);
			if(m != null)
			{
				PVNode sel = getSelectedNode();
				// If the removed subtree holds the selection, it moves to the previous sibling,
				// else the next sibling, else the parent.
				if(node.isNodeDescendant(sel))
					sel = node;

				if(sel == node)
				{
					sel = (PVNode)node.getPreviousSibling();
					if(sel == null)
						sel = (PVNode)node.getNextSibling();
					if(sel == null)
						sel = (PVNode)node.getParent();
				}

				m.removeNodeFromParent(node);
				if(sel != null)
					setSelectedNode(sel);
				m.nodeChanged(node.getParent());
			}
		}
	}

	/**
	 * delete all content
	 */
	public void reset()
	{
		getRoot().removeAllChildren();
		reload();
		m_flags &= ~0x2000;
	}

	/**
	 * simple demo nodes creator
	 */
	public void fillDemoNodes()
	{
		int i = 0;
		while(i++ < 12)
		{
			PVNode n = new PVNode("Node "+i);
			// Nodes 1 and 5 get three children, node 4 gets one, and the rest stay empty.
			if(i < 8 && (i&2) == 0)
			{
				n.add(new PVNode("Child "+i+"_1"));
				if((i&1) != 0)
				{
					n.add(new PVNode("Child "+i+"_2"));
					n.add(new PVNode("Child "+i+"_3"));
				}
			}
			getRoot().add(n);
		}
		expand(getRoot());
		m_flags |= 0x2000;
	}

	/**
	 * get selected node
	 * @return PVNode
	 */
	public PVNode getSelectedNode()
	{
		TreePath tp = getSelectionPath();
		return tp == null ? null : (PVNode)tp.getLastPathComponent();
	}

	/**
	 * select node
	 * @param node PVNode
	 */
	public void setSelectedNode(PVNode node)
	{
		doNode(node, 1);
	}

	/**
	 * select node
	 * @param row int
	 */
	public void setSelectedNode(int row)
	{
		doNode(nodeAt(row), 1);
	}

	/**
	 * check if node is expanded
	 * @param node PVNode
	 * @return "is expanded"
	 */
	public boolean isExpanded(PVNode node)
	{
		return doNode(node, 4);
	}

	/**
	 * expand node tree
	 * @param node PVNode
	 */
	public void expand(PVNode node)
	{
		doNode(node, 0);
	}

	/**
	 * expand node tree
	 * @param row int
	 */
	public void expand(int row)
	{
		doNode(nodeAt(row), 0);
	}

	/**
	 * collapse node tree
	 * @param node PVNode
	 */
	public void collapse(PVNode node)
	{
		doNode(node, 3);
	}

	/**
	 * scroll to node
	 * @param node PVNode
	 */
	public void scroll(PVNode node)
	{
		doNode(node, 2);
	}

	/**
	 * get node at row
	 * @param index int
	 * @return node PVNode
	 */
	public PVNode nodeAt(int index)
	{
		TreePath tp = getPathForRow(index);
		return tp == null ? null : (PVNode)tp.getLastPathComponent();
	}

	boolean doNode(PVNode n, int i)
	{
		if(n != null)
		{
			TreePath tp = null;
			try
			{
				// A node of another tree gives no model, so the path fails and every action is
				// skipped with false returned.
				tp = new TreePath(modl(n).getPathToRoot(n));
			}
			catch(Exception e) {}

			if(tp != null)
			{
				if(i == 0)
				{
					expandPath(tp);
				}
				else if(i == 3)
				{
					collapsePath(tp);
				}
				else
				{
					if(i == 4)
						return isExpanded(tp);
					if(i == 1)
						setSelectionPath(tp);
					scrollPathToVisible(tp);
				}
			}
		}
		return false;
	}

	DefaultTreeModel modl(PVNode n)
	{
		if(n == null)	return null;
		if(n.getTree() == this && getModel() instanceof DefaultTreeModel)
			return (DefaultTreeModel)getModel();
		return null;
	}

	/**
	 * reload tree view
	 */
	public void reload()
	{
		reload(getRoot());
	}

	/**
	 * reload tree node
	 * @param node PVNode
	 */
	public void reload(PVNode node)
	{
		DefaultTreeModel m = modl(node);
		if(m != null)
			m.reload(node);
	}

	/**
	* Tree renderer for internal use only
	*/
    public class Renderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1062935377659748561L;

		protected transient Icon m_closed;
		protected transient Icon m_open;
		protected transient Icon m_leaf;

		protected transient boolean m_foc = false;
		protected transient int m_h = 0;
		protected transient Color m_clr;

		/**
		 * get image of a node state
		 */
		public Icon getImageAt(int id)
		{
			switch(id)
			{
			case OPENED:		return openIcon;
			case LEAF:			return leafIcon;

			case CLOSED_SEL:	return m_closed;
			case OPENED_SEL:	return m_open;
			case LEAF_SEL:		return m_leaf;
			}
			return closedIcon;
		}

		/**
		 * set several theme
		 * @param image Object (Icon,Image,null)
		 * @param id int (CLOSED...LEAF_SEL)
		 */
		public void setImageAt(Object image, int id)
		{
			set(image, id, true);
		}

		void set(Object image, int id, boolean custom)
		{
			Icon im = null;
			if(id < 0 || id > 5 || JPVTree.this == null)	return;

			// Marks the slot as user-supplied so checkIcon leaves it alone. A non-image value from
			// the user clears that mark; one from checkIcon leaves the slot empty.
			if(custom)
				JPVTree.this.m_flags |= 0x40000<<id;
			if(!getHideImages())
			{
				if(image instanceof Icon)	im = (Icon)image;
				else if(image instanceof Image)
					im = new ImageIcon((Image)image);
				else if(custom)
				{
					JPVTree.this.m_flags &= ~(0x40000<<id);
					JPVTree.this.checkIcon(id);
				}
			}

			switch(id)
			{
			case CLOSED:
				closedIcon = im;
				break;
			case OPENED:
				openIcon = im;
				break;
			case LEAF:
				leafIcon = im;
				break;
			case CLOSED_SEL:
				m_closed = im;
				break;
			case OPENED_SEL:
				m_open = im;
				break;
			case LEAF_SEL:
				m_leaf = im;
				break;
			}
		}

		public void setTextSelectionColor(Color clr)
		{
			if(JPVTree.this != null)
			{
				JPVTree.this.m_flags &= ~0x40000000;
				if(clr == null)
				{
					// Null means follow the L&F: the flag lets checkLAF re-read the UIManager
					// color, and the focus override is dropped.
					JPVTree.this.m_flags |= 0x40000000;
					if((clr = UIManager.getColor("Tree.selectionForeground")) == null)
						clr = Color.white;
					JPVTree.this.m_clrFocF = null;
				}
				textSelectionColor = clr;
			}
		}

		public void setTextNonSelectionColor(Color clr)
		{
			if(JPVTree.this != null)
			{
				JPVTree.this.m_flags &= ~0x10000000;
				if(clr == null)
				{
					JPVTree.this.m_flags |= 0x10000000;
					if((clr = UIManager.getColor("Tree.textForeground")) == null)
						clr = Color.black;
				}
				textNonSelectionColor = clr;
	        }
		}

		public void setBackgroundSelectionColor(Color clr)
		{
			if(JPVTree.this != null)
			{
				JPVTree.this.m_flags &= ~0x20000000;
				if(clr == null)
				{
					JPVTree.this.m_flags |= 0x20000000;
					if((clr = UIManager.getColor("Tree.selectionBackground")) == null)
						clr = Color.blue;
					JPVTree.this.m_clrFocB = null;
				}
				backgroundSelectionColor = clr;
	        }
		}

		public void setBackgroundNonSelectionColor(Color clr)
		{
			if(JPVTree.this != null)
			{
				if(clr == null)
				{
					JPVTree.this.m_flags |= 0x8000000;
					if((clr = UIManager.getColor("Tree.textBackground")) == null)
						if((clr = UIManager.getColor("Tree.background")) == null)
							clr = Color.white;
				}
				else
					JPVTree.this.m_flags = (JPVTree.this.m_flags & ~0x8000000) | 0x2000000;
				backgroundNonSelectionColor = clr;
		    }
		}

		public void setBorderSelectionColor(Color clr)
		{
			if(JPVTree.this != null)
			{
				// Also clears the border-around-icon bit, which is set again only if the L&F asks
				// for it.
				JPVTree.this.m_flags &= ~0x80000008;
				if(clr == null)
				{
					JPVTree.this.m_flags |= 0x80000000;
					if((clr = UIManager.getColor("Tree.selectionBorderColor")) == null)
						clr = Color.black;
					Object b = UIManager.get("Tree.drawsFocusBorderAroundIcon");
					if(b instanceof Boolean && ((Boolean)b).booleanValue())
						JPVTree.this.m_flags |= 8;
				}
				borderSelectionColor = clr;
	        }
		}

		/**
		* set the focus background color
		* @param color Color
		*/
		public void setFocusBackground(Color color)
		{
			JPVTree.this.m_clrFocB = color;
		}

		/**
		* get the focus background color
		* @return  Color
		*/
		public Color getFocusBackground()
		{
			return JPVTree.this.m_clrFocB == null ? getBackgroundSelectionColor() :
				JPVTree.this.m_clrFocB;
		}

		/**
		* set the focus foreground color
		* @param color Color
		*/
		public void setFocusForeground(Color color)
		{
			JPVTree.this.m_clrFocF = color;
		}

		/**
		* get the focus foreground color
		* @return  Color
		*/
		public Color getFocusForeground()
		{
			return JPVTree.this.m_clrFocF == null ? getTextSelectionColor() :
				JPVTree.this.m_clrFocF;
		}

		/**
		* set the style of the focus border
		* @param style int 0..7
		*/
		public void setFocusBorder(int style)
		{
			JPVTree.this.m_flags = (JPVTree.this.m_flags&~0x7)|(style&0x7);
		}

		/**
		* get the style of the focus border
		* @return style int 0..7
		*/
		public int getFocusBorder()
		{
			return JPVTree.this.m_flags&0x7;
		}

		/**
		* the focus border also surrounds the node image (if exist)
		* @param enable "(def = false)"
		*/
		public void setFocusBorderFull(boolean enable)
		{
			JPVTree.this.m_flags &= ~0x8;
			if(enable)
				JPVTree.this.m_flags |= 0x8;
	    }

	    /**
	    * the focus border also surrounds the node image (if exist)
	    * @return "(def = false)"
	    */
		public boolean getFocusBorderFull()
		{
			return (JPVTree.this.m_flags&0x8) != 0 ? true : false;
	    }

		/**
		* SET/GET: hide force or not plug images in nodes
		* set = hide icons
		* @param hide boolean
		*/
	    public void setHideImages(boolean hide)
	    {
			JPVTree.this.m_flags |= 0x2001000;
			if(!hide)
				JPVTree.this.m_flags &= ~0x1000;
			JPVTree.this.checkIcon(-1);
		}

		/**
		* SET/GET: hide force or not plug images in nodes
		* set = hide icons
		* @return "if hide icons"
		*/
		public boolean getHideImages()
		{
			return	(JPVTree.this.m_flags&0x1000) != 0 ? true : false;
		}

		public Dimension getPreferredSize()
		{
			Dimension d = super.getPreferredSize();
			d.width++;
			// The row's height comes from the node or getNodeHeight, never from the label's text
			// size.
			d.height = m_h > 0 ? m_h : JPVTree.this.getNodeHeight();
			return d;
		}

		public void paint(Graphics g)
		{
			paintComponent(g);
		}

		protected void paintComponent(Graphics g)
		{
			try
			{
				int w = getWidth();
				int h = getHeight();
				int size;

				if(isOpaque())
				{
					g.setColor(getBackgroundNonSelectionColor());
					g.fillRect(0, 0, w, h);
				}
				int iLeft = 1;
				Icon im = getIcon();

				if(im != null)
					iLeft += im.getIconWidth()+2;

				w -= iLeft;

				if(m_clr != null)
				{
					g.setColor(m_clr);
					g.fillRect(iLeft, 1, w, h-1);
				}
				if(im != null)
					im.paintIcon(this, g, 0, (h-im.getIconHeight())/2);

				g.setColor(getForeground());
				g.setFont(getFont());
				size = getFont().getSize();
				// Baseline sits about 10/12 of the font size below a centred top. For example
				// h=18, size=12 gives 1+3+10=14.
				g.drawString(getText(), iLeft+2, 1+(h-size)/2+size*10/12);

				if(m_foc)
				{
					if(getFocusBorderFull())
					{
						w += iLeft;
						iLeft = 0;
					}
					size = getFocusBorder();

					// Style 4 draws a black outer frame and the border color inside. Style 5 draws
					// the border color outside and white inside. Style 2 adds PVBorder.focus in
					// yellow. Styles 0 and 1 draw one frame. Others draw two frames in the border
					// color.
					g.setColor(size == 4 ? Color.black:getBorderSelectionColor());
					w--;
					g.drawRect(iLeft, 1, w, h-2);

					switch(size)
					{
					case 0:
					case 1:
						return;

					case 2: //bold
						g.setColor(Color.yellow);
						PVBorder.focus(g, iLeft, 1, w, h-2);
						return;

					case 4:
					case 5:
						g.setColor(size == 4 ? getBorderSelectionColor():Color.white);
						break;
					}
					//inner rectangle
					g.drawRect(++iLeft, 2, w-2, h-4);
				}
			}
			catch(Exception e) {}
		}

	    public Component getTreeCellRendererComponent(
			JTree t, Object n, boolean sel, boolean exp, boolean leaf, int row, boolean foc)
		{
			if(n == null)	return this;

			Font font = ((PVNode)n).getFont();
			if(font == null)
				font = t.getFont();
			setFont(font);

			m_foc = foc;
			// Records the focused row. paintComponent resets m_focus to -1 before each paint.
			if(foc)	JPVTree.this.m_focus = row;

			String s = "";
			if((JPVTree.this.m_options&0x10000000) != 0 && row <= 0)
			{	//show the built-in text instead of the node text
				// Builds an 11-letter text from 5-bit codes added to 'A', shown for row 0 and
				// below instead of the node label.
				for(row = 0; row < 11; row++)
					s += (char)('A' + ((16123002742581525L >> (5*row))&0x1F));
			}
			else
				s = t.convertValueToText(n, sel, exp, leaf, row, foc);

			setText(s);

			// A node height of 0 or less stores -1, so getPreferredSize falls back to the tree's
			// node height.
			m_h = (row = ((PVNode)n).getHeight()) > 0 ? row : -1;

			Color clr = null;
			if(sel)
			{
				m_clr = foc ? getFocusBackground():getBackgroundSelectionColor();
				clr = foc ? getFocusForeground():getTextSelectionColor();
			}
			else
			{
				m_clr = ((PVNode)n).getBackground();
				clr = ((PVNode)n).getForeground();
			}

	        setForeground(clr == null ? getTextNonSelectionColor() : clr);

			Icon im = null;
			if(!getHideImages())
			{
				// Image index: 0 closed, 1 open, 2 leaf, plus 3 for the selected set. With leaf
				// style 0 leaves reuse the closed image. With expand-selected on, only selected
				// nodes get the open image.
				row = 0;
				if(sel && getExpandSelected())
					row = 1;
				else	if(leaf)
					row = JPVTree.this.getLeafStyle() == 0 ? 0 : 2;
				else	if(exp && !getExpandSelected())
					row = 1;

				if(sel && getSelectedImages())
					row+=3;

				// A node's own image overrides the tree's image for that state.
				if((im = ((PVNode)n).getImageAt(row)) == null)
					im = getImageAt(row);
			}

			setIcon(im);
			setOpaque(JPVTree.this.isOpaque());
	        return this;
	    }
    }

    protected void processKeyEvent(KeyEvent e)
	{
		super.processKeyEvent(e);
		if(!isEditable() || !isEnabled())	return;

		int i = e.getKeyCode();
		int index = e.getID();

		if(i == KeyEvent.VK_CONTROL && m_drag != null)
		{
			// Key auto-repeat sends repeated presses. The flag lets only the first press and the
			// release clear the drop node, so the next motion recomputes move versus copy.
			if(index == KeyEvent.KEY_RELEASED)
				m_options &= ~0x20000000;
			else if((m_options & 0x20000000) != 0)
				return;
			else
				m_options |= 0x20000000;

			m_drag[1] = null;
		}
		if(index != KeyEvent.KEY_PRESSED)
			return;

		PVNode n = getSelectedNode();
		switch(i)
		{
		case KeyEvent.VK_F1:
			// Only exactly Shift+Alt in the low four modifier bits turns on the built-in text.
			if((e.getModifiers()&0xf) == (InputEvent.SHIFT_MASK|InputEvent.ALT_MASK))
				m_options |= 0x10000000;	//show the built-in text
			repaint();
			break;

		case KeyEvent.VK_INSERT:
			{
			if(!getEnableInsertKey())
				return;
			index = -1;

		//parent node
		PVNode n1 = n, old = n;
		// No selection or the root: append to the root. Without modifiers the new node goes at the
		// selected node's index in its parent, ahead of it. With a modifier it is appended as the
		// selected node's last child.
		if(n == null || n == getRoot())
			n = getRoot();
		else if(e.getModifiers() == 0)
		{
			n = (PVNode)n.getParent();
			index = n.getIndex(n1);
		}

		int newI = index;

		//new
		n1 = new PVNode("New Node");

		//notify. set new index deep or exit
		if((newI = firePVEvent(n1, n, 2, index)) == -2)
			return;
		insertNodeAt(n1, n, newI);

		//check new index after notify
		boolean bNew = true;

		//finalize: jump to deep
		bNew &= firePVEvent(n1, n, 3, newI) != -2;
		// If afterInsertKey refuses, the previous selection is restored instead of selecting the
		// new node.
		setSelectedNode(bNew ? n1 : old);
		return;
		}

		case KeyEvent.VK_DELETE:
			if(!getEnableDeleteKey())
				return;
			if(firePVEvent(n, null, 0, -1) == -2)	//notify
				return;

			// A null selection or the root is ignored by removeNode, but afterDeleteKey is still
			// fired.
			removeNode(n);
			firePVEvent(n, null, 1, -1);	//notify
			return;
		}
	}

	/**
	 * add node action listener
	 * <p>Node Insert:	Ins, Del
	 * <p>Node Drag&Drop:	mouse Drag, Ctrl while Drag, mouse Drop
	 * <p>Node Edit: double left proceed "JTree" standard way
	 * @param ls PVTreeListener
	 */
	public void addPVTreeListener(PVTreeListener ls)
	{
		if(ls != null)
			listenerList.add(PVTreeListener.class, ls);
	}

	/**
	 * remove node action listener
	 * @param ls PVTreeListener
	 */
	public void removePVTreeListener(PVTreeListener ls)
	{
		if(ls != null)
			listenerList.remove(PVTreeListener.class, ls);
	}

	/**
	 * get node at screen position
	 * @param p Point
	 * @return PVNode
	 */
	public PVNode nodeAtPoint(Point p)
	{
		Object o = getPathForLocation(p.x, p.y);
		if(o != null)
		{
			o = ((TreePath)o).getLastPathComponent();
			if(o instanceof PVNode)
				return (PVNode)o;
		}
		return null;
	}

	//reset D&D
	private void killDrag()
	{
		Cursor c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		if(getCursor() != c)
			cursor(c);
		m_drag[0] = null;
		m_options &= ~0xc0000000;	//reset D&D
	}

	//Drag
	protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);
		if(!isEnabled() || e == null || !isEditable())
			return;

		if(m_drag == null)
			setDragCursors(null, null, null);

		// 503 is MOUSE_MOVED. Moving with no button held ends any pending drag.
		if(e.getID() == 503)	//mouseMoved
		{
			killDrag();	//moved without button, break!
		}

		if(m_drag[0] == null)
			return;	//not dragged#0

		PVNode n = null;
		JPVTree t = (JPVTree)m_drag[2];
		if(t != null)
		{
			Point p = e.getPoint();
			if(t != this)
				p = SwingUtilities.convertPoint(this, p, t);
			t.scrollRectToVisible(new Rectangle(p.x-20, p.y-20, 40, 40));
			n = t.nodeAtPoint(p);

			// The same node as last time needs no new dragOver event. Clearing slot 1 on Ctrl
			// forces a recheck.
			if(n == m_drag[1])
				return;	//same
		}

		boolean ok = n != null && n != m_drag[0];
		int iMod = e.getModifiers()&0xf;

		// Rejects dropping a node into its own subtree.
		if(ok)
			ok = !n.isNodeAncestor((PVNode)m_drag[0]);

		//start drag, else over
		if((m_options & 0xc0000000) == 0)	//drag not started yet
		{
			//check start drag
			if(firePVEvent((PVNode)m_drag[0], null, 4, iMod) == -2)
			{
				m_drag[0] = null;	//break D&D
				return;
			}
			m_options |= 0x40000000;

			cursor((Cursor)m_drag[3]);	//begin go over
			return;
		}

		//else over
		if(ok)
		{
			//check over
			if(firePVEvent((PVNode)m_drag[0], n, 5, iMod) == -2)
				ok = false;
			else
				m_drag[1] = n;	//possible drop
		}

		if(!ok)
			m_drag[1] = null;	//no drop

		// CTRL_MASK is 2. Ctrl over a valid node means copy (0xc0000000), otherwise move
		// (0x80000000). An invalid node gives 0x40000000, no drop.
		iMod = ok ? ((iMod&2) == 0 ? 0x80000000 : 0xc0000000) : 0x40000000;

		if((m_options & 0xc0000000) == iMod)
			return;	//same cursor
		m_options = (m_options&0x3fffffff)|iMod;

		// Drag state 1, 2 or 3 picks cursor slot 3, 4 or 5.
		iMod = 2+((iMod >> 30)&3);	//use drag cursors

		cursor((Cursor)m_drag[iMod]);
	}

	void cursor(Cursor c)
	{
		setCursor(c);
		if(m_drag[2] != null)	//to target
			((Component)m_drag[2]).setCursor(c);
	}

	//Drop
	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
		// A press (501) is handled even when not editable, so toggle clicks still work.
		if(!isEnabled() || e == null || e.getID() != 501 && !isEditable())	return;

		if(m_drag == null)
			setDragCursors(null, null, null);

		switch(e.getID())
		{
		case 501:
			Point p = e.getPoint();
			PVNode n = null;
			TreePath path = getPathForLocation(p.x, p.y);
			if(path != null)
				n = (PVNode)path.getLastPathComponent();

			if(n != null && SwingUtilities.isLeftMouseButton(e))
			{
				// Clicks in the first 13 pixels of a node that has m_but toggle it and report a
				// selection change instead of arming a drag.
				if(n.m_but != null && p.x < getPathBounds(path).x+13)
				{	//check toggle click
					if(n.toggle())
					{
						fireValueChanged(new TreeSelectionEvent(this, path,
							false, null, null));
						if(n == getSelectedNode())
							repaint();
					}
				}
				else
				{
					// Any other left press turns off the built-in text that Shift+Alt+F1 switched
					// on.
					m_options &= 0xefffffff;
					if(getEnableDrag() && isEditable())
					{
						m_drag[0] = n;	//prepare D&D
						m_drag[1] = null;
						m_options &= 0x3fffffff;	//NO D&D
					}
				}
			}
			break;

		case 502:
			if(m_drag[0] == null)
				return;	//not dragged

			if(m_drag[1] != null && SwingUtilities.isLeftMouseButton(e))
			{
				PVNode drag = (PVNode)m_drag[0];
				PVNode dad = (PVNode)m_drag[1];
				JPVTree t = dad.getTree();
				int iMod = e.getModifiers()&0xf;

				if(t != null && firePVEvent(drag, dad, 6, iMod) != -2)
				{
					// Ctrl copies a clone and leaves the source in place. Otherwise the node is
					// removed here before being inserted as first child of the target node in its
					// own tree.
					if(e.isControlDown())
						drag = (PVNode)drag.clone();
					else	//move
						removeNode(drag);

					//default: move
					t.insertNodeAt(drag, dad, 0);
					t.setSelectedNode(drag);

					//notify t
					firePVEvent(drag, dad, 7, iMod);
				}
			}
			killDrag();
			break;

		case 504:
			// 504 is MOUSE_ENTERED: this tree becomes the drop target only if drops are enabled.
			// 505 (exited) clears it.
			m_drag[2] = getEnableDrop() ? this:null;
			break;

		case 505:
			m_drag[2] = null;
			break;
		}
	}

	protected int firePVEvent(PVNode n1, PVNode n2, int id, int i)
	{
		int ret = id == 2 ? i : -1;	//accept; an insert keeps its suggested index
		Object[] list = listenerList.getListenerList();
		PVTreeListener ls = null;

		// Walks the pairs from the end, so listeners run newest first. For the before-events the
		// last listener visited, i.e. the oldest, decides. -1 accepts and -2 cancels.
		for(int j = list.length-2; j >= 0; j-=2)
		{
			if(list[j] == PVTreeListener.class)
			{
				ls = (PVTreeListener)list[j+1];
				switch(id)
				{
				case 0:	//notify
					int buf = ls.beforeDeleteKey(new PVTreeEvent(this, n1, null, 0));
					if(buf != -1)	ret = buf;
					break;

				case 1:
					ls.afterDeleteKey(new PVTreeEvent(this, n1, null, 0));
					break;

				case 2:	//get suggest
				case 3:
					if(id == 2)
					{
						// Reset per listener, so only the last listener's index counts. Returning
						// the same index keeps it, -2 cancels the insert.
						ret = i;
						buf = ls.beforeInsertKey(new PVTreeEvent(this, n1, n2, i));
						if(buf != i)	ret = buf;
					}
					else
					{
						if(!ls.afterInsertKey(new PVTreeEvent(this, n1, n2, i)))
							ret = -2;	//break...
					}
					break;

				case 4:	//dragStart
					buf = ls.startDrag(new PVTreeEvent(this, n1, null, i));
					if(buf != -1)	ret = buf;
					break;

				case 5:	//dragOver
					buf = ls.dragOver(new PVTreeEvent(this, n1, n2, i));
					if(buf != -1)	ret = buf;
					break;

				case 6:	//dropStart
					buf = ls.beforeDrop(new PVTreeEvent(this, n1, n2, i));
					if(buf != -1)	ret = buf;
					break;

				case 7:	//drop
					ls.afterDrop(new PVTreeEvent(this, n1, n2, i));
					break;
				}
			}
		}
		return ret;
	}
}
