/*
 * Shows a Gantt chart as a scroll pane: a JPVTree in the row header lists the rows, a painter
 * component in the viewport draws each row's time bars, and a header component above draws up to
 * four stacked time scales. fix() walks the tree's visible rows and calls fillData, which asks a
 * PVModel for start/end pairs and caches them as pixel offsets in m_data; painting and mouse
 * hit-testing read only that cache. Times map to pixels through the start value, the first
 * header's unit m_H1U and the column width m_iColW. Settings and reentrancy guards share the
 * packed int m_flags, and selection state in m_sel and m_row is kept in step by the tree's paint,
 * setSelection and the mouse handlers.
 */
package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVBar;
import com.telnorio.swing.jsuite.util.PVBorder;
import com.telnorio.swing.jsuite.util.PVModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class JPVGantt extends JScrollPane implements MouseListener, MouseMotionListener, java.awt.event.AdjustmentListener {

	private static final long serialVersionUID = -5272375368373101849L;
	/**
	 * Indices of the four header rows accepted by the *OfHeadersAt methods.
	 */
	public static final int HEADER1 = 0;
	public static final int HEADER2 = 1;
	public static final int HEADER3 = 2;
	public static final int HEADER4 = 3;
	/**
	 * RESIZED and SELECTED are ActionEvent ids; SELECTED is also the selection-style bit and the
	 * isSelected result that marks the focus row.
	 */
	public static final int RESIZED = 1;
	public static final int SELECTED = 2;

	protected JPVTree m_tree;
	protected JComponent m_painter;
	protected JComponent m_header;
	public PVModel m_model;
	/**
	 * m_bar is the template cloned for each plain bar, while m_headerBar is reused for every
	 * header cell, its m_this pointed at the bar that styles the cell.
	 */
	public PVBar m_bar = new PVBar(null, Color.darkGray, null, null, 1);
	public PVBar m_headerBar = new PVBar(null, null, null, null, 11);
	public PVBar m_focusBar = new PVBar(javax.swing.UIManager.getColor("Tree.selectionBackground"), Color.blue, null, null, 1);
	public PVBar m_selectedBar = new PVBar(javax.swing.UIManager.getColor("Tree.selectionBackground"), null, null, null, 0);
	public Object m_oStart;
	Color m_cT = Color.gray, m_cL = Color.gray;
	int m_iCols = 24, m_iColW = 60;
	/**
	 * Default span is one day in milliseconds with one-hour first-header units, which is why
	 * m_iCols starts at 24.
	 */
	long m_iStart = 0L, m_iRange = 86400000L;
	long m_H1U = 3600000L, m_H2U = 0L, m_H3U = 0L, m_H4U = 0L;
	/**
	 * m_Hh is the summed header height, m_treeW the tree column width and m_h the row height
	 * shared by tree and painter.
	 */
	int m_Hh = 20, m_treeW = 130, m_h;
	protected Vector<Format> m_format;
	/**
	 * Per header row, the PVBar columns added through addColumnToHeadersAt.
	 */
	protected Vector<Vector<Object>> m_head;
	
	// packed settings: margin, spacing, selection style, grid steps and state bits
	int m_flags = 0x320040;
	/**
	 * In m_flags, margin uses bits 0-2, spacing 4-6, large-selected-bar 12-13, selection style
	 * 20-22, horizontal grid 24-27 and vertical grid 28-31, so the initial value gives spacing 4,
	 * selection style 3 and no grid lines; the constants here are single state bits.
	 */
	static final int DEMO_NODES = 0x8;
	static final int RESIZABLE = 0x80;
	/**
	 * RESIZABLE works inverted: a set bit means the tree width cannot be dragged.
	 */
	static final int PREFERRED_SIZE = 0x100;
	static final int HEADER_RELATIVE = 0x4000;
	/**
	 * IN_SCROL, IN_TREE, IN_SEL and IN_TREE_PAINT are set around calls that would otherwise feed
	 * back into the code that set them.
	 */
	static final int IN_SCROL = 0x200;
	static final int IN_TREE = 0x400;
	static final int IN_SEL = 0x800;
	static final int ALL_PAINTING = 0x8000;
	static final int IN_TREE_PAINT = 0x800000;
	
	// heights of the four header rows, 8 bits each
	int m_headerHeights = 20;
	/**
	 * m_row is the focus row seen at the last update, -1 for none; m_iCursor is the cursor type on
	 * the corner label, 0 when default.
	 */
	transient int m_row = -1, m_iCursor = 0;
	public JPVGantt() {
		this(null);
	}
	/**
	 * Views are built by init0 first, then a label corner that acts as the tree-width handle and a
	 * horizontal scrollbar that scrolls the tree sideways are installed.
	 */
	public JPVGantt(PVNode root) {
		super();
		init0(root);
		JComponent comp = new JLabel();
		comp.setOpaque(true);
		setCorner(UPPER_LEFT_CORNER, comp);
		setCorner(LOWER_LEFT_CORNER, new JScrollBar(JScrollBar.HORIZONTAL));
		setTreeWidth(m_treeW);
		setBorder(null);
		int i = 4;
		m_format = new Vector<Format>(i);
		m_head = new Vector<Vector<Object>>(i);
		SimpleDateFormat f = new SimpleDateFormat("h:mm a");
		f.setTimeZone(TimeZone.getDefault());
		// Four passes, with f set to null after the first, so only header 0 formats its cells as
		// "h:mm a" and the other rows start without text.
		while (i-- > 0) {
			m_head.addElement(new Vector<Object>(0));
			m_format.addElement(f);
			f = null;
		}
	}
	
	
	/**
	 * The transient listener chain is written as a tag "aLs" followed by the object, only when it
	 * is serializable; a null always ends the pairs.
	 */
	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.defaultWriteObject();
		if (m_aLs instanceof java.io.Serializable) {
			s.writeObject("aLs");
			s.writeObject(m_aLs);
		}
		s.writeObject(null);		
	}
	
	/**
	 * Reads tag/object pairs until the null marker, then init0 rebuilds the transient cache and
	 * view wiring.
	 */
	private void readObject(java.io.ObjectInputStream s) throws ClassNotFoundException, java.io.IOException {
		s.defaultReadObject();
		Object o;
        while ((o = s.readObject()) != null) {
            if ("aLs".equals(o)) {
        	addActionListener((java.awt.event.ActionListener) s.readObject());
            } 
       }
		init0(null);
	}
	
	/**
	 * Creates the data cache and tree only when missing, so the constructor and deserialization
	 * can share it.
	 */
	void init0(PVNode n) {
		m_row = -1;
		m_iCursor = 0;
		if (m_data == null)
			m_data = new Vector<Vector<Object>>();
		if (m_tree == null)
			tree(n);
		setRowHeaderView(getTree());
		getViewport().setView(getPainter());
		setColumnHeaderView(getHeader());
		// Simple scroll mode makes each viewport repaint its whole visible area on scroll instead
		// of copying pixels; any Error raised here is swallowed.
		try {
			getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
			getRowHeader().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
			getColumnHeader().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		} catch (java.lang.Error e) {
		}
	}
	/**
	 * Replaces the tree model either with a sample chart starting at today's midnight, which also
	 * becomes the start object, or with an empty root, then rebuilds the bar cache. Calendars are
	 * cloned before each shift so earlier nodes keep their times, though one Calendar can be
	 * shared by several nodes.
	 */
	public void setDemoNodes(boolean b) {
		if(getDemoNodes()==b)
			return;
		PVNode root = new PVNode("Gantt");
		m_flags &= ~DEMO_NODES; 
		if(b){
		m_flags |= DEMO_NODES; 
		java.util.Calendar c1 = new java.util.GregorianCalendar();
		c1.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c1.set(java.util.Calendar.MINUTE, 0);
		java.util.Calendar c2 = (java.util.Calendar) c1.clone();
		setStartObject(c1);
		c2.add(java.util.Calendar.MINUTE, 70);
		java.util.Calendar c3 = (java.util.Calendar) c2.clone();
		JPVGanttNode n1 = new JPVGanttNode("Node", new Object[] { c1, c2 }, null);
		JPVGanttNode n2 = new JPVGanttNode("Pink", new Object[] { c1, c3 }, Color.pink);
		n1.add(n2);
		n1.add(new JPVGanttNode("No data"));
		c1 = (java.util.Calendar) c1.clone();
		c2 = (java.util.Calendar) c2.clone();
		c3 = (java.util.Calendar) c3.clone();
		c1.add(java.util.Calendar.MINUTE, 10);
		c2.add(java.util.Calendar.MINUTE, 60);
		c3.add(java.util.Calendar.MINUTE, 90);
		n1.addData(c2, c3, Color.lightGray);
		c2 = (java.util.Calendar) c2.clone();
		c3 = (java.util.Calendar) c3.clone();
		c2.add(java.util.Calendar.MINUTE, 20);
		c3.add(java.util.Calendar.MINUTE, 50);
		n2 = new JPVGanttNode("Orange", new Object[] { c1, c2 }, Color.orange);
		root.add(n2);
		c1 = (java.util.Calendar) c1.clone();
		c2 = (java.util.Calendar) c2.clone();
		c1.add(java.util.Calendar.MINUTE, 20);
		c2.add(java.util.Calendar.MINUTE, 10);
		c3.add(java.util.Calendar.MINUTE, 40);
		n2.addData(c2, c3, null);
		n2 = new JPVGanttNode("Cyan", new Object[] { c1, c3 }, Color.cyan);
		n2.add(new JPVGanttNode("No data"));
		n1.add(n2);
		root.add(n1);
		root.add(n2);
		n1 = new JPVGanttNode("Node", new Object[] { c1, c2 }, null);
		root.add(n1);
		}
		else
			root=new PVNode();
		getTree().setModel(new javax.swing.tree.DefaultTreeModel(root));
		fix();
	}
	public boolean getDemoNodes() {
		if((m_flags&DEMO_NODES)!=0)
		return true;
		return false;
	}
	/**
	 * A null size clears PREFERRED_SIZE, so getPreferredSize falls back to the current size.
	 */
	public void setPreferredSize(Dimension d) {
		m_flags |= PREFERRED_SIZE;
		if (d == null)
			m_flags &= ~PREFERRED_SIZE;
		super.setPreferredSize(d);
	}
	/**
	 * Either dimension under 2 becomes 300, so a chart that was never laid out asks for 300 by
	 * 300.
	 */
	public Dimension getPreferredSize() {
		Dimension d;
		d = new Dimension(((m_flags & PREFERRED_SIZE) == 0 ? getSize() :  super.getPreferredSize()));
		if (d.width < 2)
			d.width = 300;
		if (d.height < 2)
			d.height = 300;
		return d;
	}
	/**
	 * Lower-left components that are not Adjustable are dropped; the accepted one drives
	 * adjustmentValueChanged. The upper-left one gets this chart's mouse listeners for width
	 * dragging and a border drawing the inner border lines and, when resizable, a grip 6 px wide.
	 */
	public void setCorner(String key, final Component c) {
		if (key.equals(LOWER_LEFT_CORNER)) {
			if (!(c instanceof java.awt.Adjustable))
				return;
			((java.awt.Adjustable) c).addAdjustmentListener(this);
		}
		if (key.equals(UPPER_LEFT_CORNER)) {
			c.addMouseMotionListener(this);
			c.addMouseListener(this);
			if (c instanceof JComponent) {
			((JComponent) c).setBorder(new javax.swing.border.AbstractBorder() {
				private static final long serialVersionUID = -2739014598553936631L;

				public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
					if (m_cT != null) {
						g.setColor(m_cT);
						g.drawLine(x + w - 1, y, x + w - 1, y + h);
						g.drawLine(x, y + h - 1, x + w, y + h - 1);
					}
					if (getResizable()) {
						PVBorder.draw(g, new Rectangle(x + w - 6, y + 2, 3, h - 5), 196610, c.getBackground());
					}
				}
				public Insets getBorderInsets(Component c) {
					return new Insets(0, 0, 1, (getResizable() ? 6 : 1));
				}
				public boolean isBorderOpaque() {
					return false;
				}
			});
			}
		}
		super.setCorner(key, c);
	}
	/**
	 * IN_TREE_PAINT makes the tree's paint return at once while the scroll pane paints its own
	 * background.
	 */
	protected void paintComponent(Graphics g) {
		m_flags |= IN_TREE_PAINT;
		if (ok())
			try {
				super.paintComponent(g);
				m_flags &= ~IN_TREE_PAINT;
			} catch (Exception e) {
			}
	}
	/**
	 * Paint and fix do nothing until tree, painter, header and cache all exist.
	 */
	boolean ok() {
		if (m_tree == null || m_painter == null || m_header == null || m_data == null)
			return false;
		return true;
	} 
	/**
	 * m_q keeps the row count from the last treeDidChange in its low bits; bit 0x40000000 is
	 * cleared when that count changes and bit 0x80000000 on each selection change, and the paint
	 * sets both again after handling them.
	 */
	JPVTree tree(PVNode root) {
		m_tree = new JPVTree(root) {
			private static final long serialVersionUID = -9093917131677666479L;
			transient int m_q = 0;
			protected void fireValueChanged(javax.swing.event.TreeSelectionEvent e) {
				super.fireValueChanged(e);
				m_q &= 0x7fffffff;
			}
			public void treeDidChange() {
				super.treeDidChange();
				int i = getRowCount();
				if ((m_q & 0x1fffffff) != i) {
					m_q &= 0xbfffffff;
				}
				m_q = (m_q & 0xe0000000) | (i);
			}
			// Heights under 5 become 17, and every height is copied into m_h so painter rows line
			// up with tree rows.
			public void setRowHeight(int i) {
				if(i<5){i=17;}
				if (JPVGantt.this != null) {
					m_h = i; 
				}
				this.rowHeight = i;
				super.setRowHeight(i);
			}
			protected void paintComponent(Graphics g) {
				if (JPVGantt.this == null || (m_flags & IN_TREE_PAINT) != 0)
					return;
				// A changed row count from expanding, collapsing or reloading runs fix() before
				// drawing, so bar rows match tree rows.
				if ((m_q & 0x40000000) == 0) {
					fix();
				}
				Rectangle r = getVisibleRect();
				img(g, r, m_imageTree, this, true);
				super.paintComponent(g);
				int i = getWidth();
				// Keeps the lower-left scrollbar in step with the tree's visible part, using the
				// tree's full width as maximum.
				scrol(r, i);
				if (m_cT != null) {
					g.setColor(m_cT);
					i = r.x + m_treeW - 1;
					g.drawLine(i, r.y, i, r.y + r.height);
				}
				try {
					// Runs after a selection change, a row count change or a focus move, but is
					// skipped once after setSelection, which sets IN_SEL because it already
					// updated m_sel and m_row.
					if ((m_q & 0xc0000000) != 0xc0000000 || m_row != m_focus) {
						if ((m_flags & IN_SEL) == 0) {	
							int row = m_focus;
							// m_focus takes priority; the tree's lead selection row is used when
							// it is -1.
							if (row == -1)
								row = getLeadSelectionRow();
							// Styles 1 and 3 copy the tree's selected rows into m_sel; styles 4 to
							// 7 keep m_sel apart from the tree.
							if (((i = getSelectionStyle()) & 5) == 1)
								m_sel = getSelectionRows();
							if (row != m_row) { 
								m_row = row;
								java.awt.Rectangle r2 = getRowBounds(m_row), r3 = m_painter.getVisibleRect();
								// When the new focus row lies above or below the painter's visible
								// area, the painter scrolls vertically only, keeping its
								// horizontal position with a 2 px inset; i is set to 0 so the
								// extra repaint is skipped.
								if (r2 != null && (r2.y < r3.y || (r2.y + r2.height > r3.y + r3.height))) {
									r2.x = r3.x + 2;
									r2.width = r3.width - 4;
									m_painter.scrollRectToVisible(r2);
									i = 0;
								}
							}
							// Styles 1 to 3 repaint the painter so highlights follow the new
							// selection.
							if (i > 0 && i < 4)
								m_painter.repaint();
						}
					}
					m_q |= 0xc0000000;
					m_flags &= ~IN_SEL;
				} catch (Exception e) {
				}
			}
			public void updateUI() {
				super.updateUI();
				if (JPVGantt.this != null) {
					// After a look-and-feel change the stored m_h is applied again.
					setRowHeight(m_h);
				}
			}
		};
		m_h = 17;
		setRowHeight(17); 
		m_tree.setScrollsOnExpand(false);
		return m_tree;
	}
	public void createTree(PVNode root) {
		setRowHeaderView(tree(root));
	}
	public JPVTree getTree() {
		return m_tree;
	}
	public JComponent getPainter() {
		if (m_painter == null) {
			m_painter = new JComponent() {
				private static final long serialVersionUID = -3818787420385987338L;
				protected void paintComponent(Graphics g) {
					try {
						Rectangle r = null;
						// Unless paint-all is on, only the visible area is painted; a visible area
						// under 10 px wide falls back to the whole component.
						if (getPaintAll() == false) {
							r = getVisibleRect();
							if (r.width < 10)
								r = null;
						}
						if (r == null)
							r = new Rectangle(getSize());
						img(g, r, m_imagePainter, this, false);
						int i, b = m_iCols * m_iColW, y = r.y;
						// The area widens by up to 10 px left and right and 5 px up, bounded by 0
						// and the timeline end, then width and height become right and bottom
						// coordinates. Example: visible x 100, width 200 on a 1440 px timeline
						// gives left 90 and right 310.
						i = r.x;
						if (i > 10)
							i = 10;
						r.x -= i;
						r.width += i;
						i = b - (r.x + r.width);
						if (i > 0)
							r.width += i > 10 ? 10 : i;
						y = r.y; 
						if (y > 5)
							y = 5;
						r.y -= y;
						r.height += y;
						r.width += r.x;
						r.height += r.y;
						if (r.width > b)
							r.width = b;
						if (m_cL != null) {
							g.setColor(m_cL);
							// Grid lines fall on the last pixel of every getHorizontalGrid() rows
							// and every getVerticalGrid() columns; a step of 0 draws none.
							b = getHorizontalGrid() * m_h;
							if (b != 0) {
								i = r.y / b * b;
								while ((i += b) <= r.height)
									g.drawLine(r.x, i - 1, r.width, i - 1);
							}
							b = getVerticalGrid() * m_iColW;
							if (b != 0) {
								i = r.x / b * b;
								while ((i += b) <= r.width)
									g.drawLine(i - 1, r.y, i - 1, r.height);
							}
						}
						// y starts one row above the first visible row and is pre-incremented; i
						// is the bar top, half the spacing rounded up plus row times m_h, and b
						// the bar height m_h minus spacing. Example: m_h 17, spacing 4, row 3
						// gives top 53, height 13.
						y = r.y / m_h;
						i = ((b = getSpacing()) + 1) / 2 + y-- * m_h;
						b = m_h - b;
						Object v = null;
						do {
							y++;
							if (y >= m_data.size())
								return;
							int j = 0;
							Vector data = null;
							Vector<?> row = row(y);
							// A cached row holds the list of Points (x offset, width in pixels) at
							// 0 and the appearance at 1; null rows draw nothing.
							if (row != null && (data = (Vector<?>) row.elementAt(0)) != null) {
								j = data.size();
								v = row.elementAt(1);
							}
							// Items are drawn last to first, so item 0 ends up on top; spans
							// outside the area are skipped and the rest clipped to it.
							while (j-- > 0) {
								Point p;
								p = (Point) data.elementAt(j);
								if (p.x + p.y <= r.x || p.x >= r.width)
									continue;
								java.awt.Rectangle rb = new Rectangle(p.x, i, p.y, b);
								if (rb.x + rb.width > r.width)
									rb.width=(r.width - rb.x);
								if (rb.x < r.x) {
									rb.width -= r.x - rb.x;
									rb.x = r.x;
								}
								// A Vector appearance supplies one entry per item, null when too
								// short; a PVBar is used as is, a Color or Image is applied to a
								// clone of m_bar, and anything else gets a plain clone.
								Object o = v;
								if (v instanceof Vector<?>)
									o = ((Vector<?>) v).size() > j ? ((Vector<?>) v).elementAt(j) : null;
								PVBar bar;
								if (o instanceof PVBar)
									bar = (PVBar) o;
								else {
									bar = (PVBar) m_bar.clone();
									if (o instanceof Color)
										bar.m_back = (Color) o;
									if (o instanceof Image)
										bar.m_image = (Image) o;
								}
								bar.m_this = bar;
								int iSel;
								// m_packedID holds row | item << 20 while the bar paints. The
								// focus row paints through m_focusBar and other selected items
								// through m_selectedBar, each linked back to the item bar by
								// m_this, and grows 1 px when the selection kind matches
								// getLargeSelectedBar().
								if ((iSel = isSelected(m_packedID = pack(y, j))) > 0) {
									bar.m_this = (iSel == JPVGantt.SELECTED ? m_focusBar : m_selectedBar);
									bar.m_this.m_this = bar;
									if ((iSel & getLargeSelectedBar()) != 0)
										rb.grow(1, 1);
								}
								bar.paint(g, rb, this);
							}
						} while ((i += m_h) < r.height);
					} catch (Exception e) {
					}
				}
				// One column width per column across, one row height per cached row down.
				public Dimension getPreferredSize() {
					return new Dimension(m_iCols * m_iColW, m_data.size() * m_h);
				}
			};
			m_painter.setOpaque(true);
			m_painter.setBackground(Color.white);
			m_painter.addMouseListener(this);
		}
		return m_painter;
	}
	/**
	 * The painter fills its background when opaque, the tree only when an image is set. Image and
	 * ImageIcon are stretched over the area; any other Icon is drawn unscaled at its corner.
	 */
	void img(Graphics g, Rectangle r, Object o, JComponent c, boolean tree) {
		if ((c.isOpaque() && !tree) || (tree && o != null)) {
			g.setColor(c.getBackground());
			g.fillRect(r.x, r.y, r.width, r.height + 1);
		}
		if (o != null) {
			Image im = null;
			if (o instanceof Image)
				im = (Image) o;
			else if (o instanceof ImageIcon)
				im = ((ImageIcon) o).getImage();
			if (im != null)
				g.drawImage(im, r.x, r.y, r.width, r.height, null);
			else if (o instanceof Icon) {
				((Icon) o).paintIcon(c, g, r.x, r.y);
			}
		}
	}
	public JComponent getHeader() {
		if (m_header == null) {
			m_header = new JComponent() {
				private static final long serialVersionUID = -1186156091554903642L;
				protected void paintComponent(Graphics g) {
					try {
						// A Date or Calendar start object lets header rows snap to calendar
						// boundaries; any other start object leaves c null and head() uses plain
						// arithmetic.
						Object o = getStartObject();
						java.util.Calendar c = null;
						if (o instanceof Date) {
							c = new java.util.GregorianCalendar();
							c.setTime((Date) o);
						} else if (o instanceof java.util.Calendar)
							c = (java.util.Calendar) o;
						if (isOpaque()) {
							g.setColor(getBackground());
							g.fillRect(0, 0, getWidth(), getHeight());
						}
						Rectangle r = getVisibleRect();
						if (r.width < 2)
							r = new Rectangle(getSize());
						// r.height is reused to hold the full timeline width, and r.width becomes
						// the right edge, bounded by that width.
						if ((r.height = m_iCols * m_iColW) < r.width)
							r.width = r.height;
						r.width += r.x;
						if (getPaintAll()) { 
							r.x = 0;
							r.width = r.height;
						}
						for (int id = 0; id < 4; id++) {
							JPVGantt.this.m_headerID = id;
							head(g, c, r, id); 
						}
					} catch (Exception e) {
					}
				}
				public Dimension getPreferredSize() {
					return new Dimension(m_iCols * m_iColW, m_Hh);
				}
			};
			m_header.setOpaque(true);
		}
		return m_header;
	}
	public void setModel(PVModel m) {  
		m_model = m;
	}
	public PVModel getModel() {
		return m_model;
	}
	public int getRowHeight() {
		return m_h;
	}
	/**
	 * The tree is reloaded only when the height actually changes.
	 */
	public void setRowHeight(int h) {
		boolean b = m_h != h;
		m_h = h;
		m_tree.setRowHeight(h);
		if (b)
			m_tree.reload(m_tree.getRoot());
	}
	/**
	 * The bit is clear by default, so a new chart can be resized.
	 */
	public boolean getResizable() {
		if ((m_flags & RESIZABLE) == 0)
			return true;
		return false;
	}
	public void setResizable(boolean b) {
		m_flags |= RESIZABLE;
		if (b)
			m_flags &= ~RESIZABLE;
	}
	public boolean getPaintAll() {
		if ((m_flags & ALL_PAINTING) != 0)
			return true;
		return false;
	}
	public void setPaintAll(boolean b) {
		m_flags &= ~ALL_PAINTING;
		if (b)
			m_flags |= ALL_PAINTING;
	}
	/**
	 * Margin of 0 to 7 px added to the left inset and filled in by paintBorder.
	 */
	public int getMargin() {
		return m_flags & 7;
	}
	public void setMargin(int i) {
		m_flags = (m_flags & ~7) | (i & 7);
	}
	/**
	 * Spacing of 0 to 7 px is taken from each row height to leave a gap between bar rows.
	 */
	public int getSpacing() {
		return (m_flags >> 4) & 7;
	}
	public void setSpacing(int i) {
		m_flags = (m_flags & ~(7 << 4)) | ((i & 7) << 4);
	}
	
	/**
	 * Selection style 0 to 7: 0 disables mouse selection, bit 2 highlights the focus row, bits 1
	 * or 4 use the m_sel list, 5 selects single bars as packed ids, and above 3 the list is not
	 * mirrored into the tree.
	 */
	public int getSelectionStyle() {
		return (m_flags >> 20) & 7;
	}
	public void setSelectionStyle(int n) {
		m_flags = (m_flags & ~(7 << 20)) | ((n & 7) << 20);
	}
	
	public Color getTreeBackground() {
		return m_tree.getBackground();
	}
	public void setTreeBackground(Color c) {
		if (c != getTreeBackground())
			m_tree.setBackground(c);
	}
	public Color getPainterBackground() {
		return m_painter.getBackground();
	}
	public void setPainterBackground(Color c) {
		if (c != getPainterBackground())
			m_painter.setBackground(c);
	}
	public Color getHeaderBackground() {
		return m_header.getBackground();
	}
	public void setHeaderBackground(Color c) {
		if (c != getHeaderBackground())
			m_header.setBackground(c);
	}
	public Color getLabelBackground() {
		return getCorner(UPPER_LEFT_CORNER).getBackground();
	}
	public void setLabelBackground(Color c) {
		if (c != getLabelBackground())
			getCorner(UPPER_LEFT_CORNER).setBackground(c);
	}
	public Color getInnerBorderColor() {
		return m_cT;
	}
	public void setInnerBorderColor(Color c) {
		m_cT = c;
	}
	public Color getGridColor() {
		return m_cL;
	}
	public void setGridColor(Color c) {
		m_cL = c;
	}

	/**
	 * The signed shift is masked with 0xf, so steps 8 to 15 in the top bits still read back
	 * correctly.
	 */
	public int getVerticalGrid() {
		return (m_flags >> 28) & 0xf;
	}
	public void setVerticalGrid(int n) {
		m_flags = (m_flags & 0xfffffff) | ((n & 0xf) << 28);
	}
	public int getHorizontalGrid() {
		return (m_flags >> 24) & 0xf;
	}
	public void setHorizontalGrid(int n) {
		m_flags = (m_flags & 0xf0ffffff) | ((n & 0xf) << 24);
	}

	public Color getBarBorderColor() {
		return m_bar.getBorderColor();
	}
	public void setBarBorderColor(Color c) {
		m_bar.m_borderColor = c;
	}
	public int getBarBorder() {
		return m_bar.getBorder();
	}
	public void setBarBorder(int i) {
		m_bar.m_border = i;
	}
	public Color getBarBackground() {
		return m_bar.getBack();
	}
	public void setBarBackground(Color c) {
		m_bar.m_back = c;
	}
	public int getFocusBarBorder() {
		return m_focusBar.getBorder();
	}
	public void setFocusBarBorder(int i) {
		m_focusBar.m_border = i;
	}
	public int getSelectedBarBorder() {
		return m_selectedBar.getBorder();
	}
	public void setSelectedBarBorder(int i) {
		m_selectedBar.m_border = i;
	}
	public Color getFocusBarBackground() {
		return m_focusBar.getBack();
	}
	public void setFocusBarBackground(Color c) {
		m_focusBar.m_back = c;
	}
	public Color getSelectedBarBackground() {
		return m_selectedBar.getBack();
	}
	public void setSelectedBarBackground(Color c) {
		m_selectedBar.m_back = c;
	}
	/**
	 * Two bits matching isSelected results, 1 for list members and 2 for the focus row, that
	 * choose which highlighted bars grow by 1 px.
	 */
	public int getLargeSelectedBar() {
		return (m_flags >> 12) & 3;
	}
	public void setLargeSelectedBar(int i) {
		m_flags = (m_flags & ~(3 << 12)) | ((i & 3) << 12);
	}
	public Object getStartObject() {
		return m_oStart;
	}
	/**
	 * Calendar and Date give epoch milliseconds, Number its long value, anything else 0; bars and
	 * header cells are measured from this value.
	 */
	public void setStartObject(Object o) {
		m_iStart = 0L;
		m_oStart = o;
		if (o instanceof java.util.Calendar) {
			o = ((java.util.Calendar) o).getTime();
		}
		if (o instanceof Date)
			m_iStart = ((Date) o).getTime();
		if (o instanceof Number)
			m_iStart = ((Number) o).longValue();
	}
	public long getStartValue() {
		return m_iStart;
	}
	/**
	 * Changes m_iStart without touching m_oStart, so header rows still snap using the old start
	 * object.
	 */
	public void setStartValue(long edge) {
		m_iStart = edge;
	}
	public long getRange() {
		return m_iRange;
	}
	/**
	 * m_iCols is the range divided by m_H1U, rounded up: one day in hour units gives 24, 90
	 * minutes gives 2.
	 */
	public void setRange(long w) {
		m_iRange = w;
		m_iCols = (int) ((w - 1) / m_H1U + 1);
	}
	public long getUnitsOfHeadersAt(int id) {
		return id == 0 ? m_H1U : (id == 1 ? m_H2U : (id == 2 ? m_H3U : m_H4U));
	}
	/**
	 * Header 0 units set the pixel scale and recompute the column count, and non-positive values
	 * are ignored there; for the other rows 0 or less means custom columns from getHeadersAt.
	 */
	public void setUnitsOfHeadersAt(long w, int id) {
		if (id == 0 && w > 0) {
			long l = m_iRange - 1;
			m_H1U = w;
			m_iCols = (int) (l / w + 1);
		}
		if (id == 1)
			m_H2U = w;
		if (id == 2)
			m_H3U = w;
		if (id == 3)
			m_H4U = w;
	}
	public int getColumnCount() {
		return m_iCols;
	}
	public int getColumnWidth() {
		return m_iColW;
	}
	public void setColumnWidth(int i) {
		if (i > 0)
			m_iColW = i;
	}
	public int getHeaderBorder() {
		return m_headerBar.getBorder();
	}
	public void setHeaderBorder(int i) {
		m_headerBar.m_border = i;
	}
	public void setFormatOfHeadersAt(Format f, int id) {
		m_format.setElementAt(f, id);
	}
	public Format getFormatOfHeadersAt(int id) {
		return m_format.elementAt(id);
	}
	public boolean getRelativeHeaders() {
		if ((m_flags & HEADER_RELATIVE) != 0)
			return true;
		return false;
	}
	public void setRelativeHeaders(boolean b) {
		m_flags &= ~HEADER_RELATIVE;
		if (b)
			m_flags |= HEADER_RELATIVE;
	}
	/**
	 * One byte per header row in m_headerHeights; the default 20 gives row 0 20 px and the others
	 * 0, which head() skips.
	 */
	public int getHeightOfHeadersAt(int id) {
		return (m_headerHeights >> (id * 8)) & 0xff;
	}
	/**
	 * Heights are masked to 0-255 and m_Hh is recomputed as the sum of all four.
	 */
	public void setHeightOfHeadersAt(int h, int id) {
		m_headerHeights = (m_headerHeights & ~(255 << (id * 8))) | ((h & 255) << (id * 8));
		m_Hh = 0;
		for (id = 0; id < 4; id++)
			m_Hh += (m_headerHeights >> (id * 8)) & 0xff;
	}
	public Vector<Object> getHeadersAt(int id) {
		return m_head.elementAt(id);
	}
	/**
	 * leftEdge is a time in milliseconds, an offset from the start when relative headers are on;
	 * the column lasts until the next column's left edge.
	 */
	public PVBar addColumnToHeadersAt(long leftEdge, String name, Color back, int id) { 
		PVBar bar = new PVBar(back, name);
		bar.m_o = new Long(leftEdge);
		getHeadersAt(id).addElement(bar);
		return bar;
	}
	/**
	 * The lower-left scrollbar scrolls the tree horizontally, ignored while scrol updates the bar
	 * itself so the two do not feed back.
	 */
	public void adjustmentValueChanged(java.awt.event.AdjustmentEvent e) {
		if ((m_flags & IN_SCROL) == 0) {
			m_flags |= IN_TREE;
			Rectangle r = m_tree.getVisibleRect();
			r.x = e.getValue();
			m_tree.scrollRectToVisible(r);
			m_flags &= ~IN_TREE;
		}
	}
	/**
	 * Fires RESIZED with the new width carried as the event's modifiers.
	 */
	public void setTreeWidth(int i) {
		JViewport rowHeader = getRowHeader();
		m_treeW = i;
		rowHeader.setPreferredSize(new Dimension(i, 100));
		if (m_aLs != null)
			m_aLs.actionPerformed(new java.awt.event.ActionEvent(this, RESIZED, null, i));
		revalidate();
		repaint();
	}
	public int getTreeWidth() {
		return m_treeW;
	}
	public void fix() {
		if (ok()) {
			int i = m_tree.getRowCount();
			// Styles above 3 hold ids not tied to tree selection, so a changed row count drops
			// them.
			if (getSelectionStyle()>3 && i != m_data.size())
				m_sel = null;
			// The cache is resized to the tree's row count and refilled from the last row to the
			// first.
			m_data.setSize(i);
			while (i-- > 0)
				fillData(m_tree.nodeAt(i), i);
			m_painter.revalidate();
			m_painter.repaint();
		}
	}
	/**
	 * i is the tree width; when all of it fits, the bar resets to 0. Values are pushed only when
	 * they differ, IN_SCROL stops adjustmentValueChanged scrolling back, and the bar is disabled
	 * when there is nothing to scroll.
	 */
	void scrol(Rectangle r, int i) {
		java.awt.Adjustable bar = (java.awt.Adjustable) lowerLeft;
		if (r.width >= i) {
			i = r.width;
			r.x = 0;
		}
		if ((m_flags & IN_SCROL) == 0
				&& (i != bar.getMaximum() || r.width != bar.getVisibleAmount() || r.x != bar.getValue())) {
			m_flags |= IN_SCROL;
			bar.setMaximum(i);
			bar.setVisibleAmount(r.width);
			bar.setBlockIncrement(r.width);
			lowerLeft.setEnabled(i > r.width);
			bar.setValue(r.x);
			m_flags &= ~IN_SCROL;
		}

	}
	public Insets getInsets() {
		Insets ins = super.getInsets();
		ins.left += getMargin();
		return ins;
	}
	/**
	 * Paints the margin strip inside the border: the label colour beside the header, the
	 * lower-left corner colour beside the scrollbar, the tree background between, and inner-border
	 * lines at the seams.
	 */
	protected void paintBorder(Graphics g) {
		try {
			Rectangle r = new Rectangle(getSize());
			javax.swing.border.Border b = getBorder();
			int i = 0;
			if (b != null) {
				b.paintBorder(this, g, r.x, r.y, r.width, r.height);
				r.x += b.getBorderInsets(this).left;
				r.y += i = b.getBorderInsets(this).top;
				r.height -= i + b.getBorderInsets(this).bottom;
			}
			if (getMargin() < 1)
				return;
			g.setColor(getCorner(UPPER_LEFT_CORNER).getBackground());
			g.fillRect(r.x, r.y, getMargin(), i = m_Hh);
			r.y += i;
			r.height -= i;
			Component c = getCorner(LOWER_LEFT_CORNER);
			i = 0;
			if (c != null && c.isVisible()) {
				i = c.getSize().height - 1;
				r.height -= i;
				g.setColor(c.getBackground());
				g.fillRect(r.x, r.y + r.height, getMargin(), i);
			}
			g.setColor(m_tree.getBackground());
			g.fillRect(r.x, r.y, getMargin(), r.height);
			g.setColor(m_cT);
			g.drawLine(r.x, r.y - 1, r.x + getMargin(), r.y - 1);
			if (i != 0) {
				i = r.y + r.height - 1;
				g.drawLine(r.x, i, r.x + getMargin(), i);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Listeners are chained by AWTEventMulticaster and written out by writeObject, since the field
	 * is transient.
	 */
	transient java.awt.event.ActionListener m_aLs;
	public void addActionListener(java.awt.event.ActionListener al) {
		m_aLs = java.awt.AWTEventMulticaster.add(m_aLs, al);
	}
	public void removeActionListener(java.awt.event.ActionListener al) {
		m_aLs = java.awt.AWTEventMulticaster.remove(m_aLs, al);
	}
	public void mouseClicked(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
		doMouse(e);
	}
	public void mouseReleased(MouseEvent e) {
		doMouse(e);
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mouseDragged(MouseEvent e) {
		doMouse(e);
	}
	public void mouseMoved(MouseEvent e) {
		doMouse(e);
	}

	void doMouse(MouseEvent e) {
		if ((e.getModifiers() & 6148) != 0)
			return;
		int iX = e.getX(), iSel = e.getID();
		// While the resize cursor is active, dragging on the corner label sets the tree width to
		// pointer x, keeping 50 px free on both sides. Release is treated as a move at x 0, which
		// restores the default cursor. The resize cursor appears once the pointer is within 6 px
		// of the tree edge.
		if (e.getSource() == upperLeft && getResizable()) {
			if (iSel == MouseEvent.MOUSE_DRAGGED && m_iCursor != 0 && iX > 50 && iX != m_treeW && iX + 50 < getWidth())
				setTreeWidth(iX);
			if (iSel == MouseEvent.MOUSE_RELEASED) {
				iX = 0;
				iSel = MouseEvent.MOUSE_MOVED;
			}
			if (iSel == MouseEvent.MOUSE_MOVED && (iX + 6 < m_treeW) != (m_iCursor == 0))
				upperLeft.setCursor(Cursor.getPredefinedCursor(m_iCursor = (m_iCursor == 0 ? Cursor.W_RESIZE_CURSOR : 0)));
		}
		Vector data = null;
		int i, y, x = getSpacing();
		// A press on the painter maps to row y / m_h and counts only inside the bar band: m_h 17
		// with spacing 4 accepts offsets 2 to 13.
		i = e.getY() % m_h;
		y = e.getY() / m_h;
		if (e.getSource() == m_painter && iSel == MouseEvent.MOUSE_PRESSED) {
			m_tree.requestFocus();
			if (i >= x / 2 && i + x <= m_h && y >= 0 && y < m_data.size()) {
				if (row(y) != null)
					data = (Vector) row(y).elementAt(0);
			}
		}
		i = -1;
		// Items are scanned from the last, and the first whose span covers x wins; i stays -1 when
		// none does.
		if (data != null) {
			i = data.size();
			for (;;) {
				if (i-- <= 0)
					break;
				Point p;
				p = (Point) data.elementAt(i);
				if (iX >= p.x && iX <= p.x + p.y)
					break;
			}
		}
		// Style 5 packs row and item; a plain click replaces the selection and a Ctrl-click
		// toggles membership.
		if (i >= 0 && (iSel = getSelectionStyle()) > 0) {
			if (iSel == 5)
				y = pack(y, i);
			if (!e.isControlDown()) {
				setSelection(new int[] { y });
			}
			else {
				if (!select(y))
					unselect(y);
			}	
		}
	}
	/**
	 * Styles below 4 mirror the rows into the tree and set IN_SEL so the tree's next paint keeps
	 * them; the SELECTED event carries the first row, or -1, as its modifiers.
	 */
	public void setSelection(int[] rows) {
		m_sel = rows; 
		if (getSelectionStyle() < 4) {
			m_flags |= IN_SEL;
			m_tree.setSelectionRows(rows);
			m_row = -1;
			if (rows != null && rows.length > 0)
				m_row = rows[0];
		}
		m_painter.repaint();
		if (m_aLs != null) {
			m_aLs.actionPerformed(new java.awt.event.ActionEvent(this, SELECTED, null, m_row));
		}
	}
	public int[] getSelection() {
		return m_sel;
	}
	/**
	 * Returns false when i is already present; otherwise i goes first, followed by the old
	 * entries, and setSelection fires the event.
	 */
	public boolean select(int i) { 
		int ii = -1, l = m_sel == null ? 0 : m_sel.length;
		for (;;) {
			if (++ii >= l)
				break;
			if (m_sel[ii] == i)
				return false;
		}
		int[] sel = new int[++l];
		sel[0] = i;
		while (--l > 0)
			sel[l] = m_sel[l - 1];
		setSelection(sel);
		return true;
	}
	/**
	 * Copies around the matched index: {7, 8, 9} without 8 gives {7, 9}; returns false when i is
	 * absent.
	 */
	public boolean unselect(int i) {
		int iLen, iLen0, ii = -1, iNew = 1;
		iLen0 = iLen = m_sel == null ? 0 : m_sel.length;
		for (;;) {
			if (++ii >= iLen0)
				break;
			if (m_sel[ii] == i)
				break;
		}
		if (ii >= iLen0)
			return false;
		int[] sel = new int[--iLen];
		while (--iLen >= 0) {
			if (ii == iLen + iNew)
				iNew = 0;
			sel[iLen] = m_sel[iLen + iNew];
		}
		setSelection(sel);
		return true;
	}
	/**
	 * Takes a packed id; the focus test compares only its row part, and list tests compare whole
	 * ids only in style 5.
	 */
	public int isSelected(int i) {
		int r = getSelectionStyle();
		if ((r & SELECTED) != 0 && m_row == unpack(i, true))
			return SELECTED;
		if ((r & 5) != 0 && m_sel != null) {
			if (r != 5)
				i = unpack(i, true);
			r = m_sel.length;
			for (;;) {
				if (r-- <= 0)
					break;
				if (m_sel[r] == i)
					return 1;
			}
		}
		return 0;
	}
	/**
	 * Row in the low 20 bits, item above: pack(3, 2) is 2097155, which unpacks to row 3 and item
	 * 2; rows must stay below 1048576.
	 */
	public static int pack(int row, int item) {
		return row | (item << 20);
	}
	public static int unpack(int i, boolean row) {
		return row ? (i & 0xfffff) : i >>> 20;
	}
	/**
	 * Rows or packed ids depending on the selection style; null when nothing is selected.
	 */
	transient protected int[] m_sel;
	/**
	 * Updated just before each header cell or bar is painted and left holding the last value.
	 */
	public transient long m_columnValue;
	public transient int m_headerID;
	public transient int m_packedID;

	void head(Graphics g, java.util.Calendar c, Rectangle r, int id) {
		// Rows under 2 px high are skipped; iW0 is a fixed cell width only for header 0.
		int iH = getHeightOfHeadersAt(id), iW0;
		if (iH < 2)
			return;
		iW0 = id == 0 ? m_iColW : 0;
		Vector<Object> v = getHeadersAt(id);
		Format f = getFormatOfHeadersAt(id);
		long iStart0 = getStartValue(), iU = getUnitsOfHeadersAt(id);
		long iStart = iStart0;
		long iShift = getRelativeHeaders() ? iStart0 : 0L;
		long iEnd0 = iStart0 + m_iCols * m_H1U;
		int iY = 0, iX = 0;
		int iFU = (int) iU;
		// iY stacks rows so each id sits below all higher ids: header 0 is the bottom row and
		// header 3 the top.
		int iF = java.util.Calendar.MILLISECOND, i = id, iV = v == null ? 0 : v.size();
		while (i++ < 3)
			iY += getHeightOfHeadersAt(i);
		PVBar bar = m_headerBar;
		// Custom columns are drawn from the last to the first, each ending where the one drawn
		// before begins, so they must be in ascending left-edge order.
		if (iU <= 0) { 
			bar.m_text = null;
			iW0 = r.height;
			try {
				while (iV-- > 0) {
					long iEnd;
					bar.m_this = (PVBar) v.elementAt(iV);
					m_columnValue = iEnd = ((Number) bar.m_this.m_o).longValue() + iShift;
					// Example: an edge 90 minutes after the start, with hour units and 60 px
					// columns, lands at x 90.
					iX = (int) (((iEnd - iStart0) * m_iColW) / m_H1U);
					if (iX >= r.width)
						continue;
					if (iX < 0)
						iX = 0;
					if (bar.m_this.getText() != null) {
						if (iW0 - 10 > r.width)
							iW0 = r.width + 10;
						if (iX + 10 < r.x)
							iX = r.x - 10;
						bar.paint(g, new Rectangle(iX, iY, iW0 - iX, iH), m_header);
					}
					iW0 = iX;
					if (iX <= r.x)
						break;
				}
			} catch (Exception e) {
			}
		} else {
			// i is the index one unit before the first visible cell: r.x 300 with hour units and
			// 60 px columns gives 4.
			i = (int) ((r.x * m_H1U) / (iU * m_iColW)) - 1; 
			java.util.Calendar old = null;
			if (c != null) {
				c = (java.util.Calendar) c.clone();
				// Rows other than 0 snap the start down to the unit. Day units count days, 28 days
				// or more become months by (days + 2) / 30 and 12 months or more become years by
				// (months + 5) / 12: 30 days is 1 month, 365 days is 12 months and then 1 year.
				if (iW0 == 0) {
					c.set(iF, 0);
					if (iU >= 1000)
						c.set(java.util.Calendar.SECOND, 0);
					if (iU >= 60000)
						c.set(java.util.Calendar.MINUTE, 0);
					if (iU >= 3600000L) {
						c.set(java.util.Calendar.HOUR_OF_DAY, 0);
					}
					if (iU >= 86400000L) { 
						iF = java.util.Calendar.DAY_OF_MONTH;
						iFU = (int) (iU / 86400000L);
						if (iFU >= 28) {
							iFU = (iFU + 2) / 30; 
							c.set(java.util.Calendar.DAY_OF_MONTH, 1);
							iF = java.util.Calendar.MONTH;
							if (iFU >= 12) {
								c.set(java.util.Calendar.MONTH, 0);
								iFU = (iFU + 5) / 12; 
								iF = java.util.Calendar.YEAR;
							}
						}
					}
				} else {
					// Header 0 units beyond int range step by seconds, so the amount fits
					// Calendar.add's int argument.
					if (iU > 2147483632) {
						iFU = (int) ((iU + 999) / 1000);
						iF = java.util.Calendar.SECOND;
					}
				}
			}
			// Jumps i units ahead: plain arithmetic without a calendar, otherwise a Calendar.add
			// that moves to a coarser field when the product exceeds int range.
			if (i > 0) {
				if (c == null) { 
					iX = (int) ((iU * i * m_iColW) / m_H1U);
					iStart += iU * i;
				} else { 
					int iF2 = iF;
					long iFU2 = iFU * (long) i;
					if (iFU2 > 2147483632) {
						if (iF2 == java.util.Calendar.MILLISECOND) {
							iF2 = java.util.Calendar.SECOND;
							iFU2 = (iFU2 + 999) / 1000;
						} else {
							if (iF2 == java.util.Calendar.SECOND) {
								iF2 = java.util.Calendar.MINUTE;
								iFU2 = (iFU2 + 59) / 60;
							}
						}
					}
					c.add(iF2, (int) iFU2);
					if (iW0 != 0) {
						iStart += iU * i;
						iX = iW0 * i;
					} else {
						iStart = c.getTime().getTime();
						iX = (int) (((iStart - iStart0) * m_iColW) / m_H1U);

					}
				}
			}
			m_check_id:
			for (;;) {
				// Cells are drawn until the right edge; a snapped cell ends at the next calendar
				// boundary, others at start plus unit, both bounded by the timeline end iEnd0.
				if (iX >= r.width)
					break m_check_id;
				long iEnd = iStart + iU;
				m_columnValue = iStart;
				if (c != null) {
					old = (java.util.Calendar) c.clone();
					c.add(iF, iFU);
					if (iW0 == 0) {
						// With twelve-hour units, a boundary landing at hour 1 moves back one hour
						// and one at hour 11 moves forward one hour.
						if (iU == 43200000 && (i = c.get(java.util.Calendar.HOUR)) != 0)
							c.add(java.util.Calendar.HOUR, i / 5 - 1); 
						iEnd = c.getTime().getTime();
					}
				}
				if (iEnd > iEnd0)
					iEnd = iEnd0;
				i = iW0;
				// Snapped cells take their width from the pixel positions of their boundaries, so
				// month cells differ in width.
				if (iW0 == 0)
					i = (int) (((iEnd - iStart0) * m_iColW) / m_H1U) - iX;
				if (iX + i > r.x) {
					bar.m_this = bar;
					try {
						// The cell is styled by the last-listed custom column whose edge falls
						// inside it, else by m_headerBar itself.
						int ii = iV;
						for (;;) {
							if (ii-- <= 0)
								break;
							Object o = v.elementAt(ii);
							long iN = ((Number) ((PVBar) o).m_o).longValue() + iShift;
							if (iN >= iStart && iN < iEnd) {
								bar.m_this = (PVBar) o;
								break;
							}
						}
					} catch (Exception e) {
					}
					if (iW0 == 0) {
						// Snapped cells are cut to start at 0 and to reach at most 10 px past
						// either side of the visible span.
						if (iX < 0) {
							i += iX;
							iX = 0;
						}
						if (iX + i - 10 > r.width)
							i = r.width - iX + 10;
						if (iX + 10 < r.x) {
							i += iX + 10 - r.x;
							iX = r.x - 10;
						}
					}
					// Text comes from the cell start as a Long without a calendar, otherwise from
					// the cell's start Date; a null format leaves the cell blank.
					bar.m_text = (f == null) ? null : f.format(c == null ? (Object) new Long(iStart) : old.getTime());
					bar.paint(g, new Rectangle(iX, iY, i, iH), m_header);
				}
				iX += i;
				iStart = iEnd;
			}
		}
	}
	Vector<Object> row(int i) {
		return m_data.elementAt(i);
	}
	/**
	 * One entry per visible tree row; rows without bars are null.
	 */
	protected transient Vector<Vector<Object>> m_data;
	/**
	 * Optional Image, ImageIcon or Icon backgrounds for tree and painter, drawn by img.
	 */
	public transient Object m_imageTree;
	public transient Object m_imagePainter;

	/**
	 * Unlike fix, also repaints the header after settings such as units or start change.
	 */
	public void refresh() {
		fix();
		m_header.revalidate();
		m_header.repaint();
	}
	protected void fillData(PVNode n, int i) {
		// A node that is itself a PVModel supplies its own data; when it returns null, the chart's
		// model is asked.
		PVModel m = n instanceof PVModel ? (PVModel) n : this.getModel();
		Object d = n == null || m == null ? null : m.getData(this, n); 
		if (d == null && this.getModel() != null)
			d = this.getModel().getData(this, n); 
			int ii = -1, iLen = 0;
		if (d != null)
			iLen = d instanceof Vector<?> ? ((Vector<?>) d).size() : ((Object[]) d).length;
		// Entries are start/end pairs and an odd last entry is ignored: 5 entries give 2 bars,
		// none leaves the row null.
		if ((iLen /= 2) == 0) {
			m_data.setElementAt(null, i);
			return;
		}
		Vector<Object> row = row(i);
		if (row == null) {
			m_data.setElementAt(row = new Vector<Object>(3), i);
		}
		row.setSize(3);
		Object o;
		// Appearance uses the same lookup; an Object[] is copied into a reused Vector so each item
		// gets its own entry.
		if ((o = m.getAppearance(this, n)) == null && this.getModel() != null) {
			o = this.getModel().getAppearance(this, n);
		}
		if (o instanceof Object[]) {
			Object[] a = (Object[]) o;
			ii = a.length;
			if (!((o = row.elementAt(1)) instanceof Vector<?>))
				o = new Vector<Object>(ii);
			((Vector<Object>) o).setSize(ii);
			while (ii-- > 0)
				((Vector<Object>) o).setElementAt(a[ii], ii);
		}
		row.setElementAt(o, 1);
		// Point objects from the previous fill are reused where present.
		if (!((o = row.elementAt(0)) instanceof Vector<?>))
			row.setElementAt(o = new Vector<Object>(iLen), 0);
		Vector<Object> v = (Vector<Object>) o;
		v.setSize(iLen);
		while (iLen-- > 0) {
			ii = iLen * 2;
			long start;
			o = d instanceof Vector<?> ? ((Vector<?>) d).elementAt(ii) : ((Object[]) d)[ii];
			start=Long.MIN_VALUE;
			// Long.MIN_VALUE marks that the time is read from a Date; Number gives its long value
			// and any other type gives 0.
			if (!(o instanceof Date)) {
				if (o instanceof java.util.Calendar)
					o = ((java.util.Calendar) o).getTime();
				else if (o instanceof Number)
					start = ((Number) o).longValue();
				else
					start = (long) 0;
			}
			if (start == Long.MIN_VALUE)
				start = ((Date) o).getTime();
			long end;
			end=Long.MIN_VALUE;
			o = d instanceof Vector<?> ? ((Vector<?>) d).elementAt(ii + 1) : ((Object[]) d)[ii + 1];
			if (!(o instanceof Date)) {
				if (o instanceof java.util.Calendar)
					o = ((java.util.Calendar) o).getTime();
				else if (o instanceof Number)
					end = ((Number) o).longValue();
				else
					end = (long) 0;
			}
			if (end==Long.MIN_VALUE)
				end = ((Date) o).getTime();
			// Reversed pairs are swapped so widths are never negative.
			if (end < start) {
				long tmp = start;
				start = end;
				end = tmp;
			}
			// Example: with the start at midnight, hour units and 60 px columns, a bar from 00:30
			// to 01:40 gets x 30 and width 70.
			if (!((o = v.elementAt(iLen)) instanceof Point))
				v.setElementAt(o = new Point(0, 0), iLen);
			((Point) o).x = (int) (((start - this.getStartValue()) * m_iColW) / m_H1U);
			((Point) o).y = (int) (((end - start) * m_iColW) / m_H1U);
		} 
	}

}
