package com.telnorio.swing.jsuite;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeCellRenderer;

public class ExTable extends JTable {
	private static final long serialVersionUID = 7293660978786106633L;
	
	Color m_curB = null;
	Color m_curF = null;
	
	/**
	 * Packed flags. Bits 0-2 hold the focus cell style, 3-7 the "disallow" bits for edit, insert
	 * row, delete row, insert node and delete node, 8-9 the selection style, 10
	 * update-on-enter-only, 11 a press on a Boolean column, 12 disallow data sort, 15 double-click
	 * sort, 17-23 the sorted column (1-based), and 24-31 the first column margin. 0x303 gives
	 * focus style 3, selection style 3, and every "allow" flag enabled.
	 */
	int m_0 = 0x303;
	
	transient ExNode m_node = null;
	transient TableModel m_defModel = null;
	transient int m_iNodes = 0;
	transient ImageIcon m_dummy = null;
	transient int m_iRow = 0;
	transient int m_iCol = 0;
	transient int m_col = 0;

	static transient Class<? extends Boolean> m_boo = (new Boolean(true)).getClass();

	ExTable() {
		m_0 = 0x303;
		init0();
		setShowGrid(false);
		tableHeader.setBackground(null);
	}
	
	/**
	 * Reads the table from a Java Serialization InputStream.
	 * 
	 * @param s	an InputStream
	 * @throws ClassNotFoundException	
	 * @throws IOException	
	 */
	private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
		s.defaultReadObject();
		init0();
	}

	void init0() {
		enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
			| AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		tableHeader.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				sort(e.getClickCount());
			}
		});
		// The first m_iNodes rows are the child nodes of m_node. Later rows map to m_node's own
		// data rows at index r - m_iNodes.
		if (m_defModel==null)
			m_defModel = dataModel = new AbstractTableModel() {
	
				private static final long serialVersionUID = 6081279086072952594L;
	
				public int getColumnCount() {
					return m_node==null? 0: m_node.getColumnCount();
				}
				
				public int getRowCount() {
					return m_node==null? 0: m_node.getRowCount()+m_iNodes;
				}
				
				public Object getValueAt(int r, int c) {
					Object o = null;
					if (m_node!=null)
						o = r < m_iNodes
							? cellAt(r, c)
							: m_node.getCellAt(r - m_iNodes, c);
					return o==null? "": o;
				}
	
				public void setValueAt(Object v, int r, int c) {
					if (c<0 || r<0 || m_node==null)
						return;
					if (r>= m_iNodes) {
						m_node.setCellAt(v, r- m_iNodes, c);
						return;
					}
					ExNode n = (ExNode)m_node.getChildAt(r);
					if (n==null)
						return;
					Object o = n.getUserObject();
					// A node whose user object is not a Vector holds only column 0. Editing a
					// later column wraps the old object as element 0 of a new Vector.
					if (!(o instanceof Vector<?>)) {
						if (c==0) {
							n.setUserObject(v);
							n.m_dad.reload(n);
							return;
						}
						Vector<Object> vec = new Vector<Object>();
						vec.addElement(o);
						o = vec;
						n.setUserObject(vec);
					}
					// Pads with nulls so index c exists. For example, size 1 and c = 3 appends
					// three nulls at 1..3, then sets element 3.
					r = ((Vector<?>)o).size();
					while ((r++)<=c)
						((Vector<Object>)o).addElement(null);
					((Vector<Object>)o).setElementAt(v, c);
					n.m_dad.reload(n);
				}
	
				public String getColumnName(int column) {
					Object o = m_node==null? null: m_node.getColumnAt(column);
					if (o!=null)
						o = ((TableColumn)o).getIdentifier();
					return (o==null? "": o.toString());
				}
				
				public Class<?> getColumnClass(int col) {
					Object o = null;
					if (m_node!=null) {
						// Style 1 forces the Boolean renderer and editor. Otherwise the class
						// comes from data row 0's value, and is String when there is no value.
						if (m_node.getColumnStyleAt(col)==1)
							return m_boo;
						o = m_node.getCellAt(0, col);
					}
					return o==null? String.class: o.getClass();
				}
	
				public boolean isCellEditable(int r, int c) {
					if (m_node==null || !getEditable())
						return false;
					if (r>= m_iNodes)
						return m_node.isCellEditable(r- m_iNodes, c);
					if (!m_node.isCellEditable(r-1- m_iNodes, c))
						return false;
					ExNode n = (ExNode)m_node.getChildAt(r);
					return n==null? false: n.isCellEditable(-1, c);
				}
			};

		setColumnModel(new DefaultTableColumnModel() {

			private static final long serialVersionUID = -8761686221594059786L;

			// Column 0 stays first: it can't be dragged away, and nothing can be dropped into its
			// place.
			public void moveColumn(int i, int j) {
				if (i!=0 && j!=0)
					super.moveColumn(i, j);
			}
			
			public int getColumnIndexAtX(int x) {
				// Caches the last column resolved by x, so sort() knows which header column was
				// clicked.
				return m_col = super.getColumnIndexAtX(x);
			}
		});
	}
	
	/**
	 * Returns true.
	 */
	public boolean isFocusTraversable() {
		return true;
	}
	
	Object cellAt(int child, int col) {
		Object o = m_node.getChildAt(child);
		if (o!=null)
			o = ((ExNode)o).getUserObject();
		if (o instanceof Vector<?>) {
			int i = ((Vector<?>)o).size();
			if (i<=col)
				return null;
			o = ((Vector<?>)o).elementAt(col);
			if (col>0)
				return o;
		}
		else if (col>0)
			return null;
		// Column 0 of a node row is always shown as text, whether it comes from a plain user
		// object or from element 0 of a Vector.
		return (col==0 && o!=null)? o.toString(): null;
	}
	
	boolean setNode(ExNode node) {
		m_iNodes = 0;
		int i = 0;
		if (m_node!=null) {
			if (dataModel==m_defModel) {
				if (m_node.m_cols!=null) {
					i = m_node.m_cols.size();
					// Removes no more columns than the table holds, working from the last one
					// back.
					if (i>getColumnCount())
						i = getColumnCount();
					while ((--i)>=0)
						super.removeColumn(
							m_node.m_cols.elementAt(i));
				}
			}
			else
				m_node.howRemoveColumns();
		}
		m_node = node;
		// Clears the margin byte (bits 24-31) before storing the new node's margin.
		m_0 &= 0xffffff;
		if (node==null)
			return false;
		m_0 |= (node.getFirstColumnMargin()<<24);
		tableHeader.setReorderingAllowed(node.getAllowDragColumns());
		// A node with its own TableModel bypasses the default model and node rows, so it returns
		// false with m_iNodes left at 0.
		if (node.m_model!=null) {
			dataModel = node.m_model;
			node.howBuildColumns();
			return false;
		}

		dataModel = m_defModel;
		// Low bits 00 follow the tree's show-children setting. Otherwise bit 0 decides whether
		// child nodes appear as rows.
		if ((node.m_flags & 3)==0
			? node.m_dad.getShowChildrenInTable()
			: (node.m_flags & 1)==1 )
			m_iNodes = node.getChildCount();
		if (node.m_cols!=null)
			for (i = -1; (++i)<node.m_cols.size();) {
				TableColumn col = node.m_cols.elementAt(i);
				setRenderer(col, m_node.getCellAt(0, i) instanceof Boolean? 1: 0, false);
				super.addColumn(col);
			}
		resizeAndRepaint();
		return true;
	}
	
	void sort(int click) {
		if (m_node==null || click>2)
			return;
		if (m_node.m_cols==null)
			return;
		// Returns on a single click when double-click sort is on, and on a double click when it is
		// off.
		if ((click==1)==getDoubleClickSort())
			return;
		int i=-1;
		if (m_col<0 || m_col>=columnModel.getColumnCount())
			return;
		// The post-increment makes m_col 1-based for the bits 17-23 slot. For example, column 2
		// becomes 3, stored as 3 << 17 = 0x60000.
		TableColumn col = columnModel.getColumn(m_col++);
		while ((++i)<m_node.m_cols.size())
			if (m_node.m_cols.elementAt(i)==col)
			{
				boolean bNew;
				m_iCol = m_iRow = 0;
				//remember the sorted column (1-based) in bits 17~23
				m_col <<= 17;
				// A second click on the same column clears the remembered column, so the next
				// click counts as new again.
				bNew = (m_col!=(m_0 & 0xfe0000));
				m_0 &= 0xff01ffff;
				if (bNew)
					m_0 |= m_col;
				if (getAllowSortData())
					m_node.sortData(bNew, true, i);
				// Child nodes are only sorted from the first column's header.
				if (i>0)
					return;
				if ((i = getAllowSortNodes())==0)
					return;
				m_node.sortChildren(bNew, true, -1);
				if (i>0)
					m_node.m_dad.reload(m_node);
				break;
			}
	}

	/**
	 * Associates the renderer to a column. if the renderer exists, no overwrite.
	 * @param column	a TableColumn to set up. No nulls, no error detection. 
	 * @param style	column render style. 1: Boolean, others: text; negative removes the renderer.
	 * @param reset	if true, renderer object exists, overwrite the old one.
	 */
	public void setRenderer(TableColumn column, int style, boolean reset) {
		TableCellRenderer rend = column.getCellRenderer();
		// Checked before the existing renderer, so a negative style always removes it, even when
		// reset is false.
		if (style<0)
			rend = null;
		else if (!(rend instanceof ExTableRenderer) || reset) {
			rend = new ExTableRenderer(style);
			((ExTableRenderer)rend).getComponent().setFont(getFont());
		} else
			return;
		column.setCellRenderer(rend);
	}
	
	void fresh() {
		resizeAndRepaint();
	}

	/**
	 * Sets focused cell. Does not check field's legality.
	 * @param row	row
	 * @param column	column
	 */
	public void setFocusCell(int row, int column) {
		m_iRow = row;
		m_iCol = column;
		doIt();
	}

	/**
	 * Returns focused column.
	 * @return column index
	 */
	public int getFocusColumn() {
		return m_iCol;
	}

	/**
	 * Returns focused row.
	 * @return row index
	 */
	public int getFocusRow() {
		return m_iRow;
	}

	public void setFocusCellBackground(Color color) {
		m_curB = color;
	}
	
	/**
	 * Default is Table.focusCellBackground
	 * @return highlighted background color.
	 */
	public Color getFocusCellBackground() {
		return m_curB==null? UIManager.getColor("Table.focusCellBackground"): m_curB;
	}
	
	public void setFocusCellForeground(Color color) {
		m_curF = color;
	}
	
	/**
	 * Default is Table.focusCellForeground
	 * @return highlighted foreground color.
	 */
	public Color getFocusCellForeground() {
		return m_curF==null? UIManager.getColor("Table.focusCellForeground"): m_curF;
	}

	/**
	 * Sets how the highlighted cell is rendered. Does not repaint.
	 * @param style	0: dotted border, 1: solid border, 
	 * 	2: dark gray, 3: gray, 4: light gray, 5: white,
	 * 	6: colored border.
	 */
	public void setFocusCellStyle(int style) {
		// Only the low 3 bits are kept, so styles above 7 wrap around.
		m_0 = (m_0 & 0xfffffff8) | (style & 7);
	}

	/**
	 * Returns how the highlighted cell is rendered; default is 3.
	 * @return 0~7
	 */
	public int getFocusCellStyle() {
		return m_0 & 7;
	}

	public void setDoubleClickSort(boolean enable) {
		m_0 &= 0xffff7fff;
		if (enable)
			m_0 |= 0x8000;
	}
	
	public boolean getDoubleClickSort() {
		if ((m_0 & 0x8000)!=0)
			return true;
		return false;
	}
	
	/**
	 * Allows sorting the table data when a column header is clicked.
	 * @param enable	enable or not; default is enabled
	 */
	public void setAllowSortData(boolean enable) {
		m_0 |= 0x1000;
		if (enable)
			m_0 &= 0xffffefff;
	}
	
	public boolean getAllowSortData() {
		if ((m_0 & 0x1000)==0)
			return true;
		return false;
	}
	
	/**
	 * Allows sorting the child nodes when the first column header is clicked.
	 * @param enable	enable or not; default is enabled
	 * @param reloadNode	if true, the node is reloaded after sorting, like reload(node)
	 */
	public void setAllowSortNodes(boolean enable, boolean reloadNode) {
		m_0 &= 0xffff9fff;
		if (!enable)
			m_0 |= 0x2000;
		else if (reloadNode)
			m_0 |= 0x4000;
	}

	/**
	 * Returns whether child nodes are sorted from the column header.
	 * @return -1: enabled without reloading the node (default)
	 *  	0: disabled
	 *  	1: enabled and reloads the node after sorting
	 */
	public int getAllowSortNodes() {
		return ((m_0 >>> 13) & 0x3) - 1;
	}

	public void setEditable(boolean enable) {
		m_0 |= 8;
		if (enable)
			m_0 &= 0xfffffff7;
	}
	
	public boolean getEditable() {
		if ((m_0 & 8)==0)
			return true;
		return false;
	}
	
	public void setAllowInsertRow(boolean enable) {
		m_0 |= 0x10;
		if (enable)
			m_0 &= 0xffffffef;
	}
	
	public boolean getAllowInsertRow() {
		if ((m_0 & 0x10)==0)
			return true;
		return false;
	}
	
	public void setAllowInsertNode(boolean enable) {
		m_0 |= 0x40;
		if (enable)
			m_0 &= 0xffffffbf;
	}
	
	public boolean getAllowInsertNode() {
		if ((m_0 & 0x40)==0)
			return true;
		return false;
	}
	
	public void setAllowDeleteRow(boolean enable) {
		m_0 |= 0x20;
		if (enable)
			m_0 &= 0xffffffdf;
	}
	
	public boolean getAllowDeleteRow() {
		if ((m_0 & 0x20)==0)
			return true;
		return false;
	}
	
	public void setAllowDeleteNode(boolean enable) {
		m_0 |= 0x80;
		if (enable)
			m_0 &= 0xffffff7f;
	}
	
	public boolean getAllowDeleteNode() {
		if ((m_0 & 0x80)==0)
			return true;
		return false;
	}

	public void setUpdateOnEnterOnly(boolean enable) {
		m_0 &= 0xfffffbff;
		if (enable)
			m_0 |= 0x400;
	}
	
	public boolean getUpdateOnEnterOnly() {
		if ((m_0 & 0x400)!=0)
			return true;
		return false;
	}

	/**
	 * Sets how table cell is selected; does not repaint.
	 * @param style	0: no selection, 1: cell, 
	 * 	2: full row, 3: full column.
	 */
	public void setSelectionStyle(int style) {
		// Style 2 turns off column selection so that the whole row gets selected.
		m_0 = (m_0 & 0xfffffcff) | ((style & 3)<<8);
		if (style==2)
			setColumnSelectionAllowed(false);
	}
	
	/**
	 * Returns how table cell is selected; default is 3.
	 * @return 0: no selection, 1: cell, 2: full row, 3: full column.
	 */
	public int getSelectionStyle() {
		return (m_0>>8) & 3;
	}
	
	public int getFlags() {
		return m_0;
	}

	/**
	 * Forwards mouse motion to JTable's listener, then moves the focus cell while dragging.
	 */
	protected void processMouseMotionEvent(MouseEvent evt) {
		super.processMouseMotionEvent(evt);
		if (cellEditor!=null || getRowCount()==0)
			return;
		int iR, iC;

		//only dragging
		if (evt.getID()==MouseEvent.MOUSE_DRAGGED && m_node!=null) {
			Point p = new Point(evt.getX(), evt.getY());
			iR = rowAtPoint(p);
			iC = columnAtPoint(p);
			if (iC<0) {
				// When dragging outside the columns, an x under 20 snaps to column 0 and anything
				// else to the last column.
				iC = p.x<20? 0: getColumnCount()-1;
				if (iC<0)
					iC = 0;
			}
			if (iR<0) {
				// When dragging outside the rows, a y under 10 snaps to row 0 and anything else to
				// the last row.
				iR = p.y<10? 0: getRowCount()-1;
				if (iR<0)
					iR = 0;
			}
			if (m_iRow==iR && m_iCol==iC)
				return;
			m_iRow = iR;
			m_iCol = iC;
			doIt();
		}
	}

	/**
	 * If mouse events fire, forward to JTable's listener and handle self.
	 */
	protected void processMouseEvent(MouseEvent evt) {
		if (m_node==null || getColumnCount()<1)
			return;
		int i = evt.getX();
		Point p = new Point(i,evt.getY());
		
		//on press, move the focus cell
		if (evt.getID()==MouseEvent.MOUSE_PRESSED) {
			if (getUpdateOnEnterOnly())
				removeEditor();
			i = rowAtPoint(p);
			if (i>=0)
				m_iRow = i;
			i = columnAtPoint(p);
			if (i>=0)
				m_iCol = i;		
			// Bit 0x800 stops doIt from ending the edit, so a press on a check box reaches
			// JTable's editor. The bit is cleared after doIt.
			if (getColumnClass(m_iCol)==m_boo)
				m_0 |= 0x800;
			else if (m_iRow<m_iNodes && evt.getClickCount()==2 
				&& p.x<3+((m_0>>24) & 0xff))
			{
				//double click on a node's icon selects that node
				m_node.m_dad.setSelectedNode(
					(ExNode)m_node.getChildAt(m_iRow));
				return;
			}

			doIt();
			m_0 &= 0xfffff7ff;
		}
		
		//makeup for the JTable's method
		if (evt.getClickCount()<2 || columnAtPoint(p)>0)
			super.processMouseEvent(evt);

		//check the focus
		if (evt.getID()==MouseEvent.MOUSE_RELEASED) {
			if (!hasFocus())
				requestFocus();
			check();
		}
	}
	
	/**
	 * If a key event fires, forward to JTable's listener and handle self.
	 */
	protected void processKeyEvent(KeyEvent evt) {
		if (m_node==null || getRowCount()==0)
			return;
		//check key event for table self
		if (cellEditor==null && evt.getID()==KeyEvent.KEY_PRESSED
			&& !evt.isControlDown()
			&& (!evt.isShiftDown() || evt.getKeyCode()==KeyEvent.VK_INSERT)
			&& doKey(evt))
		{
			doIt();
			return;
		}
		super.processKeyEvent(evt);
		check();
	}
	
	void check() {
		//check the focus
		int i = getSelectedColumn();
		if (i>=0 && m_iCol!=i) {
			m_iCol = i;
		}
		i = getSelectedRow();
		if (i>=0 && m_iRow!=i && m_iRow!=getSelectedRow()) {
			m_iRow = i;
		}
	}
	
	boolean doKey(KeyEvent evt) {
		int key = evt.getKeyCode();
		switch(key) {
		case KeyEvent.VK_PAGE_UP:
		case KeyEvent.VK_PAGE_DOWN:
			//find number for page up/down
			int i = rowAtPoint(new Point(5,getParent().getSize().height-5));
			i -= rowAtPoint(new Point(5,5));
			if (i<0) i = getRowCount();
			if (i<2) i = 2;
			if (key==KeyEvent.VK_PAGE_UP) {
				if (m_iRow>i)
					m_iRow -= i;
				else
					m_iRow = 0;
			} else {
				key = getRowCount()-1;
				if (m_iRow+i<key)
					m_iRow += i;
				else
					m_iRow = key;
			}
			break;
		case KeyEvent.VK_LEFT:
			if (m_iCol>0)
				m_iCol--;
			break;
		case KeyEvent.VK_RIGHT:
			if (m_iCol+1<m_node.getColumnCount())
				m_iCol++;
			break;
		case KeyEvent.VK_UP:
			if (m_iRow>0)
				m_iRow--;
			break;
		case KeyEvent.VK_DOWN:
			if (m_iRow+1<getRowCount())
				m_iRow++;
			break;
		case KeyEvent.VK_DELETE:
			if (!getEditable()
				|| !m_node.getEditable()
				|| m_iRow<0
				|| dataModel!=m_defModel)
				return false;
			if (m_iRow<m_iNodes) {
				if (!getAllowDeleteNode())
					return false;
				if (!((ExNode)m_node.getChildAt(m_iRow)).getEditable())
					return false;
				// Decremented before the node is removed, so the model's row count matches when
				// the tree fires its events.
				m_iNodes--;
				m_node.m_dad.removeNode(
					(ExNode)m_node.getChildAt(m_iRow));
			} else {
				if (!getAllowDeleteRow() || !isCellEditable(m_iRow, m_iCol))
					return false;
				m_node.removeRowAt(m_iRow-m_iNodes);
			}
			if (m_iRow>=m_node.getRowCount()+m_iNodes)
				m_iRow--;
			break;
		case KeyEvent.VK_INSERT:
			if (!getEditable()
				|| !m_node.getEditable()
				|| dataModel!=m_defModel)
				return true;
			// Shift+Insert on a node row, or on the row just after the nodes, inserts a node
			// instead of a data row.
			if ( (m_iRow+1<m_iNodes && m_iNodes>0)
				|| (m_iRow<=m_iNodes && evt.isShiftDown()) )
			{
				if (!getAllowInsertNode())
					return false;
				m_iNodes++;
				m_node.m_dad.insertNodeAt(new ExNode("New Node"),
					m_node, m_iRow);
			} else {
				if (!getAllowInsertRow())
					return false;
				m_node.insertRowAt(null, m_iRow-m_iNodes);
				if (m_iRow<m_iNodes)
					m_iRow = m_iNodes;
			}
			if (m_iRow<0)
				m_iRow = 0;
			break;
		case KeyEvent.VK_SPACE:
			if (getColumnClass(m_iCol)==m_boo) {
				if (!isCellEditable(m_iRow, m_iCol))
					return false;
				Object o = getValueAt(m_iRow, m_iCol);
				boolean b = o instanceof Boolean? ((Boolean)o).booleanValue(): false;
				//shift+space clears the check box
				o = evt.isShiftDown()? null: new Boolean(!b);
				setValueAt(o, m_iRow, m_iCol);
				resizeAndRepaint();
				return true;
			}
		default:
			return false;
		}
		return true;
	}
	
	void doIt() {
		if ((m_0 & 0x800)==0) {
			if (getUpdateOnEnterOnly())
				removeEditor();
			else
				editingStopped(null);
		}
		selectionModel.setAnchorSelectionIndex(m_iRow);
		columnModel.getSelectionModel().setAnchorSelectionIndex(m_iCol);
		switch (getSelectionStyle()) {
		// Style 3 falls through so that both the column and the row get selected. Styles 0 and 1
		// only move the anchors.
		case 3:
			setColumnSelectionInterval(m_iCol, m_iCol);
		case 2:
			setRowSelectionInterval(m_iRow, m_iRow);
			break;
		}
		scrollRectToVisible(getCellRect(m_iRow, m_iCol, true));
		resizeAndRepaint();
	}

	/**
	 * <p>Returns the image for the given table row, or null if it does not have an image.
	 * If the row has no image, an empty image is returned when the first column
	 * has a margin.
	 * <p>Subclasses may override this method to return the image based on other
	 * criteria.
	 * @param row  an int specifying a display row, where 0 is the first row in the table
	 * @return the Icon image, or null if no image should be used.
	 */
	public Icon getIconAt(int row) {
		if (m_node==null)
			return null;
		Icon im = null;
		if (row<m_iNodes) {
			im = ((ExNode)m_node.getChildAt(row)).getTreeImage();
			if (im==null) {
				JTree tree = m_node.m_dad.m_tree;
				TreeCellRenderer rend = tree.getCellRenderer();
				boolean bLeaf = m_node.getChildAt(row).isLeaf();
				if (rend instanceof ExTreeRenderer)
					im = ((ExTreeRenderer)rend).getImageAt(bLeaf? 2: 0);
				if (im==null && rend!=null) {
					Component cell = rend.getTreeCellRendererComponent(tree,
						null, false, false, bLeaf, tree.getMinSelectionRow(), false);
					if (cell instanceof JLabel)
						im = ((JLabel)cell).getIcon();
				}
			}
		} else
			im = m_node.getTableImageAt(row-m_iNodes);
		// Rows without an icon get a 1x1 image painted in the background color, but only when a
		// first column margin is set.
		if (im==null && (m_0 & 0xff000000)!=0) {
			if (m_dummy==null) {
				try {
					Image img = createImage(1,1);
					Graphics g = img.getGraphics();
					if (g!=null) {
						g.setColor(getBackground());
						// Filling 2x2 covers the whole 1x1 image.
						g.fillRect(0,0,2,2);
					}
					m_dummy = new ImageIcon(img);
				} catch (Exception ee) {}
			}
			im = m_dummy;
		}
		return im;
	}
}
