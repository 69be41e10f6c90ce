/*
 * Extends JTable with merged cell ranges, columns locked at the left edge, its own painting of
 * cells and headers, sorting by header clicks, keyboard and mouse selection handling, and paged
 * printing. Most settings and transient states are packed into three int bit fields, m_styleBits,
 * m_stateBits and m_configBits, which the setters write and the painting and event code read. Cell
 * painting runs from paint() through the BasicTableUI made by createUI() into drawCells() and
 * drawCell(). Header painting runs from the header UI into drawHeads() and the Head renderer's
 * drawHead(). The print(boolean,...) call fills m_print and starts a PrinterJob, which then calls
 * print(Graphics,PageFormat,int) once or more per page.
 */
package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVConvert;
import com.telnorio.swing.jsuite.util.PVMultiLine;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.plaf.TableUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * JPVTable 는 사용자 사용 편의를 위해 JTable이 갖고 있지 않는 새로운 기능을 제공하기 위한 JavaSuite 테이블 클래스입니다.
 */
public class JPVTable extends JTable implements Printable
{
	private static final long serialVersionUID = 7260273401698829186L;
	public static final int NONE = 0;
	/** Cell types used by the default renderers and editors */
	public static final int TEXT = 1;
	public static final int TEXT_NULL = 2;
	public static final int CHARACTER = 3;
	public static final int MASK = 4;
	public static final int MASK_CLEAN = 5;
	public static final int MASK_FULL = 6;
	public static final int LONG = 7;
	public static final int INTEGER = 8;
	public static final int SHORT = 9;
	public static final int BYTE = 10;
	public static final int FLOAT = 11;
	public static final int DOUBLE = 12;
	public static final int PERCENT = 13;
	public static final int NUMERIC_TEXT = 14;
	public static final int CURRENCY = 15;
	public static final int DATE = 16;
	public static final int DATE_LONG = 17;
	public static final int DATE_PLUS = 18;
	public static final int DATE_LONG_PLUS = 19;
	public static final int TIME = 20;
	public static final int BOOLEAN = 21;
	public static final int COMBO = 26;
	public static final int BUTTON = 27;
	public static final int ICON = 28;
	public static final int ROWLABELS_CELLS = 2;
	public static final int ROWLABELS_DIGITS = 1;
	public static final int ROWLABELS_LETTERS = 3;

	/**
	 * Second background colour; getBackground2() returns yellow while this is null.
	 */
	protected Color m_clrB2;
	/**
	 * Focus cell colours, used only while the matching m_styleBits flag (0x200000 for background,
	 * 0x100000 for foreground) is set; otherwise the UIManager value is returned.
	 */
	protected Color m_clrFocB;
	protected Color m_clrFocF;
	/**
	 * Custom focus-cell and header borders, used only while flag 0x80000 (focus) or 0x20000000
	 * (header) of m_styleBits is set.
	 */
	protected Border m_bdrFoc, m_bdrHead;
	/**
	 * View column indices that stuck() treats as not draggable; null means no listed columns.
	 */
	protected int[] m_stuck;
	int m_styleBits = 0, m_stateBits = 0, m_configBits = 0;
	/** Mask for the cell margins; becomes -1 once getIntercellSpacing() was called */
	public int m_surprise_from_PM_handle = 0;
	/**
	 * Print job state: [0] left x of the current horizontal band, [1] start x of the next band,
	 * [2] number of horizontal bands, [3] last page index seen, [4] scale times 1000 plus option
	 * flags, [5] first printed row, [6] printed row count.
	 */
	private transient int[] m_print;
	/**
	 * Checked in the header's mouse motion handling; a JPVTableView here may take over column
	 * drags.
	 */
	transient Object m_view;
	/**
	 * Title printed above the table, or null for none.
	 */
	transient String m_printS;
	/**
	 * Far ends of shift-extended row and column selections, -1 when none; the row value -2 set by
	 * init0() makes the next large repaint call updateUI() first.
	 */
	transient int m_iLastRow = -1, m_iLastCol = -1;
	/** @serial Border of a pressed header */ public Border m_pressed;
	/** @serial Vector containing spanned cells */ public Vector<Insets>
		m_cells = new Vector<Insets>();
	/**
	 * Hit-test cache: [0] x, [1] y, [2] row, [3] column, so repeated calls for the same point skip
	 * the column walk.
	 */
	transient int[] m_indexCache;
	/**
	 * Cell painted with focus; foc() sets it from the selection anchors and drawCells() moves it
	 * to the top left of a merged range.
	 */
	protected transient int m_focRow = -1, m_focCol = -1;
	/**
	 * Copy of the visible area; its x is also the offset at which the locked columns are painted
	 * and hit-tested.
	 */
	transient Rectangle m_clip;
	/**
	 * Visible area seen on the last visRect() call, compared to detect scrolling.
	 */
	transient Rectangle m_visRect = new Rectangle();
	/**
	 * Total width of the locked columns from the last drawCells() call.
	 */
	transient int m_lockedWidth = 0;
	/**
	 * Per visible row and column slot: -1 for a plain cell, a m_cells index where a merged range
	 * starts painting, -2 for slots that range already covers.
	 */
	transient int[][] m_cellMap;
	/**
	 * Widths of the visible scrolling columns followed by the widths of the locked columns.
	 */
	transient int[] m_colWidths;
	/**
	 * View column pressed or being dragged in the header, -1 when none.
	 */
	transient int m_downCol = -1;
	/**
	 * Notified after sorting, deleting or inserting rows through this table.
	 */
	List<PVTableListener> pvTableListeners = new ArrayList<PVTableListener>();

	/**
	 * Creates the table with a fresh PVTableModel.
	 */
	public JPVTable()
	{
		this(null);
	}
	/**
	 * JTable's constructor can call updateUI() before init0() runs, which is why updateUI() checks
	 * m_indexCache for null. Columns keep their own widths because auto resizing is switched off.
	 */
	public JPVTable(PVTableModel model)
	{
		super(model == null ? new PVTableModel() : model, null, null);
		init0(); setAutoResizeMode(AUTO_RESIZE_OFF); setColumnSelectionAllowed(true);
	}
	/**
	 * Transient caches are not serialized, so init0() rebuilds them after the default fields are
	 * read.
	 */
	private void readObject(ObjectInputStream s)
		throws ClassNotFoundException, IOException
	{
		s.defaultReadObject();
		init0();
	}
	/**
	 * Starts every cache at its smallest size; drawCells() grows the arrays as needed. The -2 in
	 * m_iLastRow makes the first repaint of a real area run updateUI() once the object is fully
	 * built.
	 */
	void init0()
	{
		m_cellMap = new int[1][1];
		m_colWidths = new int[1];
		m_indexCache = new int[4];
		m_clip = new Rectangle();
		m_iLastRow = -2;
	}
	/**
	 * Reinstalls the UI and then brings editor components, colours, fonts and header renderers in
	 * line with the current look and feel.
	 */
	public void updateUI()
	{
		super.updateUI(); setOpaque(false);
		// Moves the hit-test cache to the point (-2, 0) so the next real query is computed afresh
		// under the new UI.
		if (m_indexCache != null) indexAt(-2, 0, 2);
		// Design-time flag; checkLAF() clears the high style bits while it is set and the LAF flag
		// is not.
		if (Beans.isDesignTime()) m_styleBits |= 0x1000;
		// Editor components are not in the component tree, so each one needs its own updateUI()
		// call.
		Enumeration<?> list = defaultEditorsByColumnClass.elements();
		while (list.hasMoreElements())
		{
			Object o; if (!((o = list.nextElement()) instanceof PVTableEditor)) continue;
			if (!((o = ((PVTableEditor)o).m_comp) instanceof JComponent)) continue;
			((JComponent)o).updateUI();
		}
		for (int i = getColumnCount(); i-- > 0; )
		{
			Object o; if (!((o = getColumnModel().getColumn(i).
				getCellEditor()) instanceof PVTableEditor)) continue;
			if (!((o = ((PVTableEditor)o).m_comp) instanceof JComponent)) continue;
			((JComponent)o).updateUI();
		}
		// Clearing 0x02000000 lets the next paint() repaint the header once more.
		checkLAF(0); m_stateBits = m_stateBits & ~0x02000000;
	}
	/**
	 * Reloads each property from UIManager unless bit 0x2000 (set by setLAF(false)) or that
	 * property's own bit is set in mask. For example with mask 0 and bit 0x2000 clear, gridColor,
	 * font and colours all come from the "Table.*" keys. Grid and selection colours are also
	 * reloaded whenever they are null.
	 */
	void checkLAF(int mask)
	{
		// With the design-time bit 0x1000 set and 0x2000 clear, every style bit from 0x4000 up is
		// dropped, so only the look and feel decides the properties below.
		if ((m_styleBits & 0x3000) == 0x1000) m_styleBits &= 0x3fff;
		mask |= m_styleBits;
		if ((mask &0x0402000) == 0 || gridColor == null)
			gridColor = UIManager.getColor("Table.gridColor");
		if ((mask & 0x0802000) == 0) setFont(UIManager.getFont("Table.font"));
		if ((mask & 0x1002000) == 0) setForeground(UIManager.getColor("Table.foreground"));
		if ((mask & 0x2002000) == 0) setBackground(UIManager.getColor("Table.background"));
		if ((mask &0x4002000) == 0 || selectionForeground == null)
			selectionForeground = UIManager.getColor("Table.selectionForeground");
		if ((mask &0x8002000) == 0 || selectionBackground == null)
			selectionBackground = UIManager.getColor("Table.selectionBackground");
		// The Button renderer's style is cleared unless all four bits 0x8000-0x40000 are set; each
		// null setter lets that property fall back.
		if ((mask & 0x78000) != 0x78000)
		{
			TableCellRenderer r = getDefaultRenderer(Button.class);
			if (r instanceof PVTableRenderer)
			{
				if ((mask &0x0a000) == 0) ((PVTableRenderer)r).setFont(null);
				if ((mask &0x12000) == 0) ((PVTableRenderer)r).setBorder(null);
				if ((mask &0x22000) == 0) ((PVTableRenderer)r).setForeground(null);
				if ((mask &0x42000) == 0) ((PVTableRenderer)r).setBackground(null);
			}
		}
		// A header is needed for the rest; it is made non-opaque and its Head renderers get the
		// fresh font and colours.
		if (tableHeader == null) return; tableHeader.setOpaque(false);
		if ((mask &0x10002000) == 0) tableHeader.setFont(UIManager.getFont("TableHeader.font"));
		if ((mask &0x40002000) == 0) tableHeader.setForeground(UIManager.getColor("TableHeader.foreground"));
		if ((mask &0x80002000) == 0) tableHeader.setBackground(UIManager.getColor("TableHeader.background"));
		createHeadRenderers();
	}
	/**
	 * Painting is skipped for a null Graphics. The selection is fixed first so the row-label
	 * column is never drawn as focused.
	 */
	public void paint(Graphics g)
	{
		if (g == null) return; fixSel();
		// Bit 0x2000000 is set below and cleared only by updateUI(), so the header is repainted on
		// the first paint after each updateUI().
		if ((m_stateBits &0x2000000) == 0 && tableHeader != null) tableHeader.repaint();
		visRect();
		if (myUI() && (m_stateBits & 0x2000000) != 0)
			m_clip.setBounds(m_visRect.x, m_visRect.y, m_visRect.width, m_visRect.height);
		// Bit 0x10000000 lets visRect() stop editing once when the view scrolls after this paint.
		m_stateBits |= 0x12000000;
		try { super.paint(g); }
		catch (Exception e)
		{}
	}
	/**
	 * When a first column style is set, view column 0 holds row labels, so the column anchor and a
	 * single selection there are moved to column 1.
	 */
	void fixSel()
	{
		if (getFirstColumnStyle() == 0) return;
		ListSelectionModel m = getColumnModel().getSelectionModel();
		if (m.getAnchorSelectionIndex() == 0) m.setAnchorSelectionIndex(1);
		if (getSelectedColumn() == 0) m.setSelectionInterval(1, 1);
	}
	/**
	 * Whether the table uses its own drawing methods.<br>
	 * The default value is true.
	 * @see	#getPVUI
	 */
	public void setPVUI(boolean enable)
	{
		// Clearing bits 4-8 also resets the locked column count and the locked-hit flag. Turning
		// the PV UI off drops every merged range, and updateUI() then installs the matching table
		// UI through setUI().
		if (enable != getPVUI())
		{
			m_configBits &= ~0x01f0;
			if (!enable)
			{
				m_configBits |= 0x0100; resetCells();
			}
			updateUI();
		}
	}
	/** @see #setPVUI */
	public boolean getPVUI()
	{
		if ((m_configBits &0x0100) == 0) return true; return false;
	}
	/**
	 * Merges the cells of the given range into one.
	 * @see #removeCell
	 * @see #mergeColumn(int,int,int)
	 */
	public void addCell(int top, int bottom, int left, int right)
	{
		// Stores the range as Insets: top and bottom are rows, left and right are view columns,
		// all inclusive. No check is made, and overlapping ranges may be added.
		m_cells.addElement(new Insets(top, left, bottom, right));
	}
	/**
	 * Removes the merged cell containing row, col.
	 * @return	Whether the table contained the cell
	 * @see #addCell
	 * @see #resetCells
	 */
	public boolean removeCell(int row, int col)
	{
		// Only the range cellAt() finds, the last added one containing the cell, is removed.
		Insets cell = cellAt(row, col);
		if (cell != null) m_cells.removeElement(cell);
		if (cell != null) return true;
		return false;
	}
	public void resetCells() { m_cells = new Vector<Insets>(); }
	/**
	 * Bounds are inclusive on all four sides.
	 */
	public boolean inside(Insets cell, int row, int col)
	{
		if (row < cell.top || row > cell.bottom || col < cell.left
			|| col > cell.right) return false;
		return true;
	}
	/**
	 * Searches from the newest range backward, so among overlapping ranges the last added wins;
	 * returns null when none contains the cell.
	 */
	public Insets cellAt(int row, int col)
	{
		int i = m_cells.size(); Insets cell;
		do
		{
			if (i-- <= 0) return null; cell = m_cells.elementAt(i);
		} while (!inside(cell, row, col));
		return cell;
	}
	/**
	 * Merges equal neighbouring cells of a view col between row1 and row2.<br>
	 * If nulls are considered to be equal, then two empty cells on either side 
	 * of a horizontal grid line will be merged
	 */
	public void mergeColumn(int col, int row1, int row2)
	{
		// Reads values through the model column but stores ranges with the view column. The
		// comparison type comes from the first value taken: Number gives 3, Date 6, Boolean 7,
		// anything else 1. Example with A, A, B, B in rows 0-3: row 1 matches row 0, row 2 flushes
		// range 0-1, row 3 matches row 2 and, being last, flushes range 2-3.
		if (!(getModel() instanceof PVTableModel)) return;
		int iCol = convertColumnIndexToModel(col);
		PVTableModel m = (PVTableModel)getModel(); int type = 0, iStart = -1, iEnd = -1;
		Object o1 = null;
		// The pre-decrement makes the loop run over row1 to row2 inclusive.
		for (--row1; ++row1 <= row2; )
		{
			Object o = m.getCell(row1, iCol);
			if (type == 0)
			{
				if (o == null)
				{
					// With merge nulls off, leading nulls are skipped before a type is chosen.
					if (!getMergeNulls()) continue;
				}
				else if (o instanceof Number) type = 3;
				else if (o instanceof Date) type = 6;
				else type = (o instanceof Boolean) ? 7 : 1;
			}
			// Each value is converted to the chosen type before m.comp compares it to the previous
			// value o1.
			o = PVConvert.convert(o, type); boolean bSame = false;
			if (o == null)
			{
				if (o1 == null && getMergeNulls()) bSame = true;
			}
			else if (m.comp(o, o1, type) == 0) bSame = true;
			if (bSame)
			{
				// iEnd still holds the previous row, so a range opens on the previous row; the
				// last row falls through so an open range is flushed.
				if (iStart < 0) iStart = iEnd; iEnd = row1; if (row1 < row2) continue;
			}
			o1 = o;
			// A range is added only when at least two rows matched.
			if (iStart >= 0) {addCell(iStart, iEnd, col, col); iStart = -1;}
			iEnd = row1;
		}
	}
	/**
	 * Merges the whole column.
	 */
	public void mergeColumn(int col) { mergeColumn(col, 0, getRowCount() - 1); }
	/**
	 * 0 = never<br>
	 * 1 = fully sort: afterward {@link #mergeColumn(int)} is called<br>
	 * 2 = partial sort: extend the cells at each sort event
	 */
	public void setMergeOnSort(int style)
	{
		// The style is kept in bits 9-10; for example 2 is stored as 0x400. tableChanged() reads
		// it on sort events.
		m_configBits = m_configBits & ~0x0600 | (style & 3) << 9;
	}
	public int getMergeOnSort() { return (m_configBits >> 9) & 3; }
	/** Whether merged cells follow moved columns.<br>Default = <b>true</b> */
	public void setMergeMovement(boolean enable)
	{
		// The bit is inverted so the default of zero means true; moveColumn() reads it.
		m_configBits |= 0x0800; if (enable) m_configBits &= ~0x0800;
	}
	/** @see #setMergeMovement */
	public boolean getMergeMovement()
	{
		if ((m_configBits & 0x0800) == 0) return true; return false;
	}
	/** Whether nulls are to be merged together.<br>
	 * Default = <b>true</b>
	 */
	public void setMergeNulls(boolean enable)
	{
		// Inverted like setMergeMovement().
		m_configBits |= 0x4000; if (enable) m_configBits &= ~0x4000;
	}
	public boolean getMergeNulls()
	{
		if ((m_configBits & 0x4000) == 0) return true; return false;
	}
	/** Whether setValueAt() should affect all cells in the range */
	public void setMergeUpdate(boolean enable)
	{
		// Read by setValueAt().
		m_configBits &= ~0x2000; if (enable) m_configBits |= 0x2000;
	}
	public boolean getMergeUpdate()
	{
		if ((m_configBits & 0x2000) != 0) return true; return false;
	}
	/**
	 * 0 = single line header<br>
	 * Other values draw the header text in several lines, rotated when the value 2 bit is set
	 */
	public void setHeaderMultiLine(int style)
	{
		// Stored in bits 20-22. drawHead() rotates the text when the 2 bit is set, turns it the
		// other way when the 1 bit is also set, and adds a white shadow for values above 4.
		m_configBits = m_configBits & ~0x00700000 | (style & 7) << 20;
	}
	public int getHeaderMultiLine() { return (m_configBits >> 20) & 7; }
	/**
	 * Mode 1 starts editing the focused cell when a key or the mouse is released.
	 */
	public void setEditMode(int mode)
	{
		// Stored in bits 16-17; editCell() starts editing for mode 1 only.
		m_configBits = m_configBits & ~0x00030000 | (mode & 3) << 16;
	}
	public int getEditMode() { return (m_configBits >> 16) & 3; }
	/**
	 * Suspends repainting while enable is false.
	 * @see #paint
	 */
	public void repaint(boolean enable)
	{
		// While suspended, repaint(long,int,int,int,int) returns without repainting any area wider
		// and taller than 1 pixel.
		m_stateBits &= ~0x08000000; if (!enable) m_stateBits |= 0x08000000;
	}
	/**
	 * A zero-width visible rectangle, as when the table is not shown, falls back to the full size.
	 * If the view moved after a paint while editing, editing is stopped, and the cleared bit makes
	 * that happen once per paint.
	 */
	void visRect()
	{
		Rectangle r = getVisibleRect(); if (r.width == 0) r = new Rectangle(getSize());
		if ((m_stateBits & 0x10000000) != 0 && !r.equals(m_visRect) && isEditing())
			{m_stateBits &= ~0x10000000; editingStopped(null);}
		m_visRect = r;
	}
	/**
	 * Only areas larger than 1 by 1 pixel get the extra handling. With the PV UI the area grows to
	 * the whole visible rectangle, the same clip drawCells() paints with.
	 */
	public void repaint(long l, int x, int y, int w, int h)
	{
		if (w > 1 && h > 1)
		{
			// First real repaint after init0(): the deferred updateUI() runs now.
			if (m_iLastRow == -2)
			{
				m_iLastCol = m_iLastRow = -1; updateUI();
			}
			// m_clip.x is reset first so that without the PV UI the locked offset used by
			// indexAt() and scrollTo() is 0.
			foc(); m_clip.x = 0; visRect();
			if (myUI())
			{
				m_clip.setBounds(m_visRect.x, m_visRect.y, m_visRect.width, m_visRect.height);
				if (w > 1 && h > 1)
				{
					x = m_clip.x; y = m_clip.y; w = m_clip.width; h = m_clip.height;
				}
			}
			if ((m_stateBits & 0x08000000) != 0) return;
		}
		super.repaint(l, x, y, w, h);
	}
	/**
	 * Number of columns kept at the left.<br>
	 * Values range from 0 - 7
	 */
	public void setLockedColumns(int count)
	{
		// Only 0-7 can be stored; for example 8 is stored as 0.
		m_configBits = m_configBits & ~0x70 | (count & 7) << 4;
	}
	public int getLockedColumns() { return (m_configBits >> 4) & 7; }
	/**
	 * Both hit tests go through the cached indexAt(), so they honour locked columns and merged
	 * ranges.
	 */
	public int columnAtPoint(Point p) { return indexAt(p.x, p.y, 3); }
	public int rowAtPoint(Point p) { return indexAt(p.x, p.y, 2); }
	/** Cached hit test; id 2 returns the row, id 3 the column */
	public int indexAt(int x, int y, int id)
	{
		// Repeated calls for the same point return the cached row or column.
		if (m_indexCache[0] == x && m_indexCache[1] == y) return m_indexCache[id];
		m_indexCache[0] = x; m_indexCache[1] = y;
		// The margin is ANDed with m_surprise_from_PM_handle, so it counts only while that value
		// is -1 and is dropped while it is 0.
		int iColM = getColumnModel().getColumnMargin() & m_surprise_from_PM_handle, iW = 0, col = 0, row = 0,
			iX = 0;
		// row briefly holds the locked column count. Locked columns are painted shifted right by
		// m_clip.x, so they are hit-tested with that offset.
		if (myUI() && (row = getLockedColumns()) > 0) iX = m_clip.x; int iCols = getColumnCount();
		while (col < iCols)
		{
			iW += getColumnModel().getColumn(col).getWidth() + iColM;
			if (x < iW + iX) break;
			// Past the locked columns the offset is dropped. Example: one locked column 50 wide,
			// m_clip.x 100, then columns 80 wide: x 160 misses column 0 (ends at 150), and without
			// the offset column 1 ends at 130 and column 2 at 210, so the result is column 2.
			if (++col >= row) iX = 0;
		}
		// Bit 18 is set only for a column query that landed inside the locked band; doMouse()
		// reads it.
		m_configBits &= ~0x00040000;
		if (iX > 0 && id == 3) m_configBits |= 0x00040000;
		// A point past the last column gives -1.
		if (x >= iW + iX) col = -1;
		m_configBits &= ~0x00080080;
		// Bit 7 marks any hit inside the locked band; the header ignores mouse motion while it is
		// set.
		if (iX > 0) m_configBits |= 0x0080;
		row = -1;
		// Header callers pass y = -1, so they get row -1 and no merged-range mapping.
		if (y >= 0)
		{
			// The mask is reset to 0 and becomes -1 only if getIntercellSpacing() set bit 19 after
			// it was cleared above, that is during super.rowAtPoint().
			if (m_surprise_from_PM_handle < 1) m_surprise_from_PM_handle = 0;
			row = super.rowAtPoint(new Point(x, y));
			if ((m_configBits &0x00080000) != 0 && m_surprise_from_PM_handle == 0) m_surprise_from_PM_handle = -1;
			if (myUI())
			{
				// A hit inside a merged range reports its top left cell.
				Insets cell = cellAt(row, col);
				if (cell != null) {row = cell.top; col = cell.left;}
			}
		}
		m_indexCache[2] = row;
		m_indexCache[3] = col;
		return m_indexCache[id];
	}
	/**
	 * The PV painting runs only while the PV UI is on and no print job is running (bit 0x100 is
	 * set by print()).
	 */
	boolean myUI()
	{
		if ((getPVUI() && ((m_styleBits & 0x0100) == 0))) return true; return false;
	}
	/**
	 * Only the cell in m_focRow and m_focCol is drawn with focus, so a whole merged range shows
	 * focus after drawCells() moves the focus to its top left.
	 */
	public Component prepareRenderer(TableCellRenderer r,
		int row, int col)
	{
		return r.getTableCellRendererComponent(this,
			getValueAt(row, col), isCellSelected(row, col),
			row == m_focRow && col == m_focCol, row, col);
	}
	/**
	 * Refreshes the focus cell from the selection anchors, or -1 when the table has no focus and
	 * is not editing.
	 */
	void foc()
	{
		// While editing started by a mouse click, the focus stays on the clicked cell.
		if ((m_stateBits &0x00400000) != 0) return;
		m_focRow = m_focCol = -1;
		if (hasFocus() || isEditing())
		{
			m_focRow = getFocusRow();
			m_focCol = getFocusColumn();
		}
	}
	/**
	 * With the PV UI the whole table is repainted, since merged and locked cells can lie outside
	 * the changed rows.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (myUI()) repaint(); else super.valueChanged(e);
	}
	/**
	 * When the focus moves to a column hidden under the locked band, the view scrolls left by the
	 * locked width. Example: locked width 100, m_clip.x 300, cell at x 350: 400 > 350, so the
	 * cell's x becomes 250 before scrolling.
	 */
	public void columnSelectionChanged(ListSelectionEvent e)
	{
		if (myUI())
		{
			int col = getFocusColumn();
			if (col != m_focCol && m_focCol >= 0)
			{
				Rectangle r = getCellRect(getFocusRow(), col, false);
				if (m_clip.x > 0 && m_lockedWidth + m_clip.x > r.x && col >= getLockedColumns())
				{
					if ((r.x -= m_lockedWidth) < 0) r.x = 0; scrollRectToVisible(r);
				}
			}
			repaint();
		}
		else super.columnSelectionChanged(e);
	}
	/**
	 * Returns true when the default JTable painting should run, which happens without the PV UI,
	 * with no rows or after an exception, and false after painting the cells itself. It finds the
	 * visible columns and rows, fills m_colWidths and m_cellMap, then paints the scrolling columns
	 * in a first pass and the locked columns over them at the left edge in a second pass.
	 */
	protected boolean drawCells(Graphics g, JComponent c, CellRendererPane pain)
	{
		int iY = getRowCount();
		if (!myUI() || iY <= 0) return true;
		try
		{
			Shape old = g.getClipBounds();
			// iColM0 is the raw margin used to inset each cell; iColM, masked, steps the column
			// positions; iH0 is the row pitch.
			int iColM0 = getColumnModel().getColumnMargin(), iColM = iColM0 & m_surprise_from_PM_handle,
				iH0 = rowHeight + (rowMargin & m_surprise_from_PM_handle);
			m_clip.setBounds(m_visRect.x, m_visRect.y, m_visRect.width, m_visRect.height);
			Insets cell = null; g.setClip(m_clip);
			int iW = 0, iLeft0 = 0, iCol0 = 0, col = 0, iLeft, iFirst, iStart, iEnd, iCols, j;
			int iLast = getColumnCount() - 1; Enumeration<?> cols = getColumnModel().getColumns();
			iFirst = getLockedColumns();
			// The locked count is kept below the column count; for example 5 locked of 3 columns
			// becomes 1, and a single column gets 0.
			if (iFirst > iLast && (iFirst = iLast - 1) < 0) iFirst = 0;
			// xy is the visible left edge and iLeft the right edge.
			int xy = m_clip.x; iLeft = xy + m_clip.width;
			// The locked columns cover the left of the view, so the scrolling area starts their
			// total width further right; col ends at iFirst.
			if (iFirst > 0)
			{
				while (col++ < iFirst)
					iW += ((TableColumn)cols.nextElement()).getWidth() + iColM;
				xy += iW; col--; iCol0 = col; iLeft0 = iW;
			}
			// Walks right until a column passes the right edge; iCol0 and iLeft0 track the column
			// and x where the visible scrolling area starts.
			if (iLeft > xy)
			{
				while (cols.hasMoreElements())
				{
					if ((iW += ((TableColumn)cols.nextElement()).getWidth() + iColM) > iLeft)
					{
						iLast = col; break;
					}
					col++; if (iW < xy) {iCol0 = col; iLeft0 = iW;}
				}
			}
			// Number of visible scrolling columns; their slots come before the locked slots.
			iCols = iLast - iCol0 + 1;
			if (m_colWidths.length < iCols + iFirst) m_colWidths = new int[iCols + iFirst];
			cols = getColumnModel().getColumns(); col = -1; m_lockedWidth = 0;
			if (iFirst > 0)
			{
				// Locked widths go into slots iCols and up, and their sum into m_lockedWidth.
				while (++col < iFirst)
					m_lockedWidth += m_colWidths[iCols + col] = ((TableColumn)cols.nextElement()).
						getWidth() + iColM;
				col--;
			}
			if (iLeft > xy)
			{
				while (cols.hasMoreElements())
				{
					iW = ((TableColumn)cols.nextElement()).getWidth(); col++;
					if (col >= iCol0) m_colWidths[col - iCol0] = iW + iColM;
					if (col == iLast) break;
				}
			}
			// First visible row and a row count with 2 extra for partial rows, cut to the rows
			// left. Example: pitch 20, clip y 30, height 100, 50 rows: iRow0 = 1 and iLast = 7.
			int iRow0 = m_clip.y / iH0; iLast = m_clip.height / iH0 + 2;
			if (iLast + iRow0 > iY) iLast = iY - iRow0;
			if (m_clip.y + m_clip.height <= (iLast - 1) * iH0 && iLast > 1) iLast--;
			// The map only grows; rows and slots beyond the current need are left as they are.
			if (m_cellMap.length < iLast) m_cellMap = new int[iLast][iCols + iFirst];
			for (int row = -1; ++row < iLast; )
				if (m_cellMap[row].length < iCols + iFirst) m_cellMap[row] = new int[iCols + iFirst];
			// Every slot in use starts as a plain cell.
			for (int row = 0; row < iLast; row++)
				for (col = 0; col < iCols + iFirst; col++) m_cellMap[row][col] = -1;
			// iRow and iLeft now hold the focus cell.
			foc(); int iRow = m_focRow; iLeft = m_focCol;
			// Marks the slots of each merged range that reaches the visible rows.
			for (j = m_cells.size(); j-- > 0; )
			{
				cell = m_cells.elementAt(j);
				if (cell.bottom < iRow0 || cell.top >= iRow0 + iLast) continue;
				// xy is 0 until the range's first slot is written, -1 for the rest of that row,
				// and -2 for every later row, so the range is painted once from its first visible
				// row.
				xy = 0;
				for (int row = cell.top; row <= cell.bottom; row++)
				{
					for (col = cell.left; col <= cell.right; col++)
					{
						// Slots outside the visible rows, or outside the scrolling columns unless
						// locked, are skipped.
						if (row < iRow0 || row >= iRow0 + iLast || (col < iCol0 || col >= iCol0
							+ iCols) && col >= iFirst) continue;
						// Locked columns map to slots iCols + col, scrolling columns to col -
						// iCol0.
						m_cellMap[row - iRow0][col < iFirst ? iCols + col : col - iCol0] =
							xy == -2 ? xy : j;
						if (xy == 0) xy = -1;
						// When the focus lies inside this range it moves to the top left cell.
						if (row == iRow && col == iLeft) {m_focRow = cell.top; m_focCol = cell.left;}
					}
					if (xy < 0) xy = -2;
				}
			}
			// The first pass covers the scrolling slots 0 to iCols - 1.
			iStart = -1; iEnd = iCols;
			while (true)
			{
				for (int row = -1; ++row < iLast; )
				{
					iRow = iRow0 + row; iLeft = iLeft0; iY = iRow * iH0;
					for (col = iStart; ++col < iEnd; iLeft += iW)
					{
						iW = m_colWidths[col]; int iH = iH0;
						// A merged range spreads over the neighbouring slots with the same index
						// and down to its bottom row, cut at the last visible row. Example: range
						// rows 2-4 with rows 0-9 visible gives a height of three pitches at row 2.
						if ((xy = m_cellMap[row][col]) >= 0)
						{
							cell = m_cells.elementAt(xy);
							while (col + 1 < iEnd && xy == m_cellMap[row][col + 1])
								iW += m_colWidths[++col];
							if ((j = cell.bottom) >= iRow0 + iLast)	j = iRow0 + iLast - 1;
							iH += (j - iRow) * iH0;
						}
						// Slots marked -2 are skipped. The cell is inset by half the margin on
						// each side, and merged ranges pass their top left cell to the renderer.
						if (xy >= -1) drawCell(g, pain, iLeft + (iColM0 >> 1), iY + (rowMargin >> 1),
							iW - iColM0, iH - rowMargin, (xy < 0) ? iRow :
							cell.top, (xy < 0) ? ((col < iCols) ? col + iCol0 : col - iCols) : cell.left);
					}
				}
				if (iFirst == 0) break;
				// second pass paints the locked columns at the left edge
				iLeft0 = m_clip.x; iStart = iCols - 1; iEnd = iCols + iFirst; iFirst = 0;
			}
			// The caller's clip is put back.
			g.setClip(old);
		}
		catch (Exception e)
		{
			// Any exception hands painting back to the default UI.
			return true;
		}
		return false;
	}
	/**
	 * Paints one cell or places the visible editor on it, then the grid lines.
	 */
	protected void drawCell(Graphics g, CellRendererPane pain, int x, int y,
		int w, int h, int row, int col)
	{
		// The visible editor of this cell is stretched over the painted area, which may be a
		// merged range; row becomes -1 so the renderer is not painted under it.
		if (editingRow == row && editingColumn == col && editorComp != null &&
			editorComp.isVisible())
		{
			row = editorComp.getSize().width;
			editorComp.setBounds(x, y, w, h);
			editorComp.validate(); row = -1;
		}
		if (row >= 0) pain.paintComponent(g, prepareRenderer(getCellRenderer(row, col), row, col),
			this, x, y, w, h, true);
		// Each cell draws only its right and bottom grid lines.
		if (gridColor != null)
		{
			g.setColor(gridColor);
			if (showVerticalLines) g.drawLine(x + w, y, x + w, y + h);
			if (showHorizontalLines) g.drawLine(x, y + h, x + w, y + h);
		}
	}
	/**
	 * Paints the header in two passes like drawCells(): first the scrolling columns from the right
	 * end of the locked band, then the locked columns at the visible left edge. Returns true when
	 * the default header painting should run, false after painting it here.
	 */
	protected boolean drawHeads(Graphics g, JComponent c, CellRendererPane pain)
	{
		if (!myUI() || tableHeader == null) return true;
		try
		{
			TableColumn oCol, oDrag = null; visRect();
			m_clip.setBounds(m_visRect.x, m_visRect.y, m_visRect.width, m_visRect.height);
			int iX = 0, iXd = 0, iWd = 0, iDrag = 0, iW;
			int iH = tableHeader.getSize().height, iColM = getColumnModel().getColumnMargin() & m_surprise_from_PM_handle,
				iLeft = m_clip.x, iFirst = getLockedColumns(), col = -1, iCols = getColumnCount() - 1;
			// The locked count is kept below the column count as in drawCells().
			if (iFirst > iCols && (iFirst = iCols - 1) < 0) iFirst = 0;
			oDrag = tableHeader.getDraggedColumn();
			// iLeft becomes the right end of the locked band, measured from the visible left edge.
			while (++col < iFirst)
				iLeft += getColumnModel().getColumn(col).getWidth() + iColM;
			col = -1;
			while (true)
			{
				// Columns are painted until the right edge of the view is passed, or all of them
				// when the table has no rows.
				while (++col <= iCols && (iX <= m_clip.x + m_clip.width || getRowCount() <= 0))
				{
					oCol = getColumnModel().getColumn(col); iW = oCol.getWidth() + iColM;
					if (iX + iW > iLeft)
					{
						// The dragged column's place is filled with the parent background; the
						// column itself is painted last, moved by the drag distance.
						if (oCol == oDrag)
						{
							g.setColor(getParent().getBackground()); iXd = iX;
							g.fillRect(iX, 0, iWd = iW, iH); iDrag = col;
						}
						else
						{
							// Columns without a header renderer get a Head renderer first.
							if (oCol.getHeaderRenderer() == null) createHeadRenderers(oCol);
							pain.paintComponent(g, oCol.getHeaderRenderer().
								getTableCellRendererComponent(this, oCol.getHeaderValue(), false, false,
								-1, col), tableHeader, iX, 0, iW, iH, true);
						}
					}
					iX += iW;
				}
				if (iFirst == 0)
				{
					// After the locked pass, the dragged column is painted over everything else.
					if (oDrag != null && iWd > 0)
					{
						pain.paintComponent(g, oDrag.getHeaderRenderer().
							getTableCellRendererComponent(this, oDrag.getHeaderValue(), false, false, -1, iDrag),
							tableHeader, iXd + tableHeader.getDraggedDistance(), 0, iWd, iH, true);
					}
					return false;
				}
				// second pass paints the locked headers at the left edge
				iCols = iFirst - 1; iX = iLeft = m_clip.x; col = -1; iFirst = 0;
			}
		}
		catch (Exception e)
		{
			return true;
		}
	}
	/**
	 * The flag is inverted; with it set, checkLAF() reloads only null colours from UIManager.
	 */
	public void setLAF(boolean enable)
	{
		m_styleBits |= 0x2000; if (enable) m_styleBits &= ~0x2000;
	}
	public boolean getLAF() { if ((m_styleBits &0x002000) == 0) return true; return false; }
	/**
	 * Whether escape, after cancelling the edit, is passed on as enter.<br>
	 * Default = <b>true</b>
	 */
	public void setIncrementOnEscape(boolean enable)
	{
		// Read by processKeyEvent().
		m_stateBits |= 0x04000000; if (enable) m_stateBits &= ~0x04000000;
	}
	public boolean getIncrementOnEscape()
	{
		if ((m_stateBits & 0x04000000) == 0) return true; return false;
	}
	/** Columns which cannot be dragged */
	public void setListOfStaticColumns(int[] list) { m_stuck = list; }
	public int[] getListOfStaticColumns() { return m_stuck; }
	/** Also locks the first column if no column is locked */
	public void setFirstColumnStyle(int style)
	{
		if (getModel() instanceof PVTableModel)
		{
			((PVTableModel)getModel()).setFirstColumnStyle(style);
		}
		if (getLockedColumns() == 0) setLockedColumns(1);
	}
	/**
	 * Returns 0 when the model is not a PVTableModel.
	 */
	public int getFirstColumnStyle()
	{
		return (getModel() instanceof PVTableModel) ? ((PVTableModel)getModel()).
			getFirstColumnStyle() : 0;
	}
	/**
	 * Whether the table handles mouse selection and keys itself.<br>
	 * Default = <b>true</b>
	 * @see #processMouseEvent
	 */
	public void setFilterEvents(boolean enable)
	{
		// Read by doMouse(); when off, JTable handles the mouse as usual.
		m_stateBits |= 0x2000; if (enable) m_stateBits &= ~0x2000;
	}
	public boolean getFilterEvents()
	{
		if ((m_stateBits &0x002000) == 0) return true; return false;
	}
	/**
	 * Records the call in bit 19 so that indexAt() starts counting the margins.
	 */
	public Dimension getIntercellSpacing()
	{
		m_configBits |= 0x00080000;
		return super.getIntercellSpacing();
	}
	/**
	 * Column 0 is stuck under a first column style, as is any listed column; without a header
	 * every column counts as stuck.
	 */
	boolean stuck(int i)
	{
		if (i == 0 && getFirstColumnStyle() != 0) return true;
		if (m_stuck != null)
			for (int x = 0; x < m_stuck.length; x++) if (m_stuck[x] == i) return true;
		if (tableHeader == null) return true; return false;
	}
	/**
	 * moveColumn() refuses to move a stuck column during a header drag; moves made while no column
	 * is dragged are allowed. With merge movement on, ranges starting in either column follow it
	 * and shrink to that one column: a range with left 2 moved from 2 to 3 becomes columns 3 to 3.
	 */
	protected TableColumnModel createDefaultColumnModel()
	{
		return new DefaultTableColumnModel()
		{
			private static final long serialVersionUID = 4392795742994333386L;

			public void moveColumn(int i, int j)
			{
				if ((stuck(i) || stuck(j)) && getTableHeader().getDraggedColumn() != null) return;
				if (getMergeMovement())
				{
					for (int iCells = m_cells.size(); iCells-- > 0; )
					{
						Insets cell = m_cells.elementAt(iCells);
						if (cell.left == i) {cell.right = j; cell.left = j;}
						else if (cell.left == j) {cell.right = i; cell.left = i;}
					}
				}
				super.moveColumn(i, j);
			}
			// Header hit testing uses indexAt(), so it honours the locked offset.
			public int getColumnIndexAtX(int i) { return indexAt(i, -1, 3); }
		};
	}
	/** Replaces the UI with the custom drawing one while the PV UI is on */
	public void setUI(TableUI u)
	{
		if (u != null && getPVUI())
		{
			if (nest(ui)) return;
			u = createUI();
		}
		super.setUI(u);
	}
	/**
	 * The default table painting runs only when drawCells() returns true.
	 */
	protected TableUI createUI()
	{
		return new BasicTableUI()
		{
			public void paint(Graphics g, JComponent c)
			{
				try { if (drawCells(g, c, rendererPane)) super.paint(g, c); }
				catch (Exception e)
				{}
			}
		};
	}
	/**
	 * The header takes its tool tips from the table, its height from getHeaderHeight() when that
	 * is positive, and its painting from drawHeads().
	 */
	protected JTableHeader createDefaultTableHeader()
	{
		JTableHeader h = new JTableHeader(getColumnModel())
		{
			private static final long serialVersionUID = 8160954911450534715L;

			public String getToolTipText(MouseEvent e)
			{
				return (JPVTable.this == null) ? super.getToolTipText(e) :
					JPVTable.this.getToolTipText(e);
			}
			public Dimension getPreferredSize()
			{
				Dimension d = super.getPreferredSize(); int ht = getHeaderHeight();
				if (ht > 0 && d != null) d.height = ht; return d;
			}
			// All header motion processing is skipped while the last hit test set bit 7, that is
			// inside the locked band. Dragging a stuck column, or a drag JPVTableView takes over,
			// is not passed on.
			protected void processMouseMotionEvent(MouseEvent e)
			{
				int col = indexAt(e.getX(), -1, 3);
				if ((m_configBits &0x00000080) == 0)
				{
					if (e.getID() == MouseEvent.MOUSE_DRAGGED)
					{
						if (stuck(m_downCol)) return;
						if (m_view instanceof JPVTableView &&
							((JPVTableView)m_view).columnDrag(col)) return;
					}
					super.processMouseMotionEvent(e);
				}
			}
			protected void processMouseEvent(MouseEvent e)
			{
				if (!headerMouse(e)) super.processMouseEvent(e);
			}
			// The drag distance is forced to 0 for a stuck column or when a stuck neighbour lies
			// in the drag direction; a nonzero drag records the column in m_downCol.
			public void setDraggedDistance(int i)
			{
				if (draggedColumn != null)
				{
					int col = convertColumnIndexToView(draggedColumn.getModelIndex());
					if (stuck(col)) i = 0;
					if (i > 0 && stuck(col + 1)) i = 0;
					if (i < 0 && stuck(col - 1)) i = 0;
					if (i != 0) m_downCol = col;
				}
				super.setDraggedDistance(i);
			}
			// While the PV UI is on, a header UI nest() accepts is kept and any other is replaced
			// by a BasicTableHeaderUI that paints through drawHeads().
			public void setUI(TableHeaderUI u)
			{
				if (u != null)
				{
					if (JPVTable.this == null) u = null;
					else if (JPVTable.this.getPVUI())
					{
						if (nest(ui)) return; u = null;
					}
					if (u == null)
					{
						u = new BasicTableHeaderUI()
						{
							public void paint(Graphics g, JComponent c)
							{
								try
								{
									if (((JPVTable)header.getTable()).drawHeads(g, c,
										rendererPane)) super.paint(g, c);
								}
								catch (Exception e)
								{}
							}
						};
					}
				}
				super.setUI(u);
			}
		};
		return h;
	}
	/**
	 * Tests only the toString() prefix of the object; null gives false.
	 */
	boolean nest(Object o) { return (o == null) ? false : o.toString().
		startsWith("pv.j"); }
	/** Handles mouse events on the header; returns whether the event was used */
	protected boolean headerMouse(MouseEvent e)
	{
		int iCol = indexAt(e.getX(), -1, 3); m_downCol = -1;
		if (!SwingUtilities.isLeftMouseButton(e) || iCol < 0) return false;
		// Nonzero when 3 pixels left and right lie in different columns, that is near a column
		// border. Presses and clicks there are left to the header.
		int i = indexAt(e.getX() + 3, -1, 3) - indexAt(e.getX() - 3, -1, 3);
		switch (e.getID())
		{
		case MouseEvent.MOUSE_PRESSED:
			// On an empty table the press moves the focus to the table.
			if (getRowCount() == 0) requestFocus();
			editingStopped(null); if (i != 0) return false; m_downCol = iCol; break;
		case MouseEvent.MOUSE_RELEASED:
			break;
		case MouseEvent.MOUSE_CLICKED:
			// Clicks on the row-label column never sort; a double click copies all data.
			if (iCol == 0 && getFirstColumnStyle() != 0)
			{
				if (e.getClickCount() == 2) copyAllData();
				return true;
			}
			else if (!e.isControlDown() && !e.isShiftDown() && i == 0)
			{
				// Clicks with ctrl or shift held do not sort.
				return sort(iCol, e.getClickCount());
			}
			return false;
		default:
			return false;
		}
		tableHeader.repaint(); return false;
	}
	/**
	 * Toggles sorting on the model column and returns whether the model sorted. Click counts above
	 * 2 are ignored, and with double-click sort a single click is refused.
	 */
	private boolean sort(int col, int click)
	{
		if (!getEnableSortData() || !(getModel() instanceof PVTableModel)) return false;
		PVTableModel m = (PVTableModel)getModel();
		if (click > 2 || m.getMaxSortDepth() == 0 ||
			(click == 1 && getDoubleClickSort())) return false;
		// Sort icons and modification listeners are updated only after the model accepted the
		// toggle.
		if (!m.sortToggle(convertColumnIndexToModel(col), true)) return false;
		if (getShowSortIcons()) updateSortIcons(); fireTableModification(); return true;
	}
	/**
	 * Listeners are called in the order they were added.
	 */
	public void addTableModificationListener(PVTableListener listener) {
		pvTableListeners.add(listener);
	}
	public void removeTableModificationListener(PVTableListener listener) {
		pvTableListeners.remove(listener);
	}
	/**
	 * Each listener gets its own event.
	 */
	private void fireTableModification() {
		for (PVTableListener listener : pvTableListeners) {
			listener.modificationFired(new PVTableEvent(this));
		}
	}
	/**
	 * Header renderer used for every column. The pressed state is kept in one shared bit, set
	 * while rendering the column in m_downCol and read at once by paintComponent() and
	 * getBorder().
	 */
	public class Head extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = -904932528928042048L;

		public Component getTableCellRendererComponent(JTable t, Object v, boolean s,
			boolean f, int r, int c)
		{
			// Bit 12 is set only for the column pressed in the header.
			m_configBits &= ~0x00001000; if (m_downCol == c)
				m_configBits |= 0x00001000;
			setText((v == null) ? "" : v.toString()); return this;
		}
		protected void paintComponent(Graphics g)
		{
			if (drawHead(g, this, (m_configBits & 0x00001000) != 0))
				super.paintComponent(g);
		}
		/**
		 * While printing, the lines option draws a black line on the right, and without keep3D the
		 * normal border is left out.
		 */
		protected void paintBorder(Graphics g)
		{
			if (JPVTable.this == null) return;
			if ((m_styleBits &0x100) != 0)
			{
				if ((m_styleBits & 0x0400) != 0)
				{
					g.setColor(Color.black); int i = getWidth() - 1;
					g.drawLine(i, 0, i, getHeight());
				}
				if ((m_styleBits & 0x0200) == 0) return;
			}
			super.paintBorder(g);
		}
		/**
		 * A pressed header uses m_pressed when it is set.
		 */
		public Border getBorder()
		{
			if (JPVTable.this != null && (m_configBits & 0x00001000) != 0 &&
				m_pressed != null)
				return m_pressed;
			return super.getBorder();
		}
		/**
		 * While printing without keep3D the header background is white.
		 */
		public Color getBackground()
		{
			if (JPVTable.this != null && (m_styleBits &0x0300) == 0x100) return Color.white;
			return super.getBackground();
		}
	}
	/** Draws the header text in multi-line style.  Returns whether the default painting is still needed */
	protected boolean drawHead(Graphics gr, JLabel c, boolean press)
	{
		int i = getHeaderMultiLine(); if (i == 0) return true;
		Rectangle r = gr.getClipBounds(); Color clr = c.getBackground();
		// A clip under 2 pixels wide, no background or a non-2D Graphics paints nothing.
		if (r.width < 2 || clr == null || !(gr instanceof Graphics2D)) return false;
		if (press) clr = new Color(clr.getRed() * 4 / 5, clr.getGreen() * 4 / 5,
			clr.getBlue() * 4 / 5);
		Graphics2D g = (Graphics2D)gr; g.setColor(clr); r = new Rectangle(c.getSize());
		g.fillRect(0, 0, r.width, r.height); g.setFont(c.getFont());
		String s = c.getText(); int ii = 0; Icon im = c.getIcon();
		if (im instanceof SortIcon) ii = im.getIconWidth();
		double ang = Math.PI;
		// Rotated text swaps width and height and turns by a quarter turn, in the other direction
		// when the 1 bit is set; the sort icon width is taken from the text area.
		if ((i & 2) != 0)
		{
			r.height -= ii; ang /= 2; int j = r.width; r.width = r.height; r.height = j;
			if ((i & 1) == 0) r.y -= j; else {r.x -= r.width; ang = -ang;}
			g.rotate(ang);
		}
		else r.width -= ii;
		r.grow(-2, -1);
		// Styles above 4 draw a white copy offset by 1 pixel first, down and right when pressed,
		// up and left otherwise.
		if (i > 4)
		{
			int j = press ? 1 : -1; r.x += j; r.y += j; g.setColor(Color.white);
			PVMultiLine.draw(g, s, r, 1, true, 0); r.x -= j; r.y -= j;
		}
		// Style 4 draws pressed text in white.
		g.setColor((press && i == 4) ? Color.white : c.getForeground());
		PVMultiLine.draw(g, s, r, 1, true, 0);
		if ((i & 2) != 0) g.rotate(-ang);
		// The rotation is undone before the sort icon is painted at the top left.
		if (ii != 0) im.paintIcon(c, g, 0, 0); return false;
	}
	/** Installs a Head renderer on every column */
	public void createHeadRenderers()
	{
		if (tableHeader == null) return;
		for (int i = getColumnCount(); i-- > 0; )
		{
			TableColumn c; if ((c = getColumnModel().getColumn(i)) == null) continue;
			Object o; Head h;
			if ((o = c.getHeaderRenderer()) instanceof Head) h = (Head)o;
			else c.setHeaderRenderer(h = new Head());
			h.setForeground(tableHeader.getForeground());
			h.setBackground(tableHeader.getBackground());
			h.setFont(tableHeader.getFont());
			h.setBorder(getHeaderBorder()); h.setHorizontalAlignment(getHeaderAlignment());
		}
	}
	/** If the c is already set don't add again */
	public void createHeadRenderers(TableColumn c)
	{
		if (c == null) return;
		Head h;
		if (c.getHeaderRenderer() instanceof Head) return;
		else c.setHeaderRenderer(h = new Head());
		h.setForeground(tableHeader.getForeground());
		h.setBackground(tableHeader.getBackground());
		h.setFont(tableHeader.getFont());
		h.setBorder(getHeaderBorder()); h.setHorizontalAlignment(getHeaderAlignment());
	}
	/** Event types from 16 on come from the sorting of PVTableModel */
	public void tableChanged(TableModelEvent e)
	{
		int i = e.getType();
		if (i < 16 || !(getModel() instanceof PVTableModel))
			{super.tableChanged(e); return;}
		int col = convertColumnIndexToView(e.getColumn());
		if (i == 16)
		{
			((PVTableModel)getModel()).m_foc = getFocusRow();
			// i is reused here for the merge style; style 2 sets flag 0x0004 in the model.
			if ((i = getMergeOnSort()) > 0) resetCells();
			if (i > 1) ((PVTableModel)getModel()).m_flags |= 0x0004;
		}
		if (i == 17)
		{
			if (getMergeOnSort() == 1) mergeColumn(col);
			// A col of -1 keeps the horizontal position and -2 does not scroll at all.
			if ((i = ((PVTableModel)getModel()).m_foc) >= 0)
				scrollTo(i, getScrollAfterSort() ? -1 : -2, true);
			if (getShowSortIcons()) updateSortIcons(); repaint();
		}
		if (i == 20 && getMergeOnSort() > 1)
			mergeColumn(col, e.getFirstRow(), e.getLastRow());
	}
	/** With merge update on, affect all cells in the range */
	public void setValueAt(Object o, int r, int c)
	{
		if (r < 0 || c < 0) return;
		Insets cell = cellAt(r, c);
		if (cell != null && getMergeUpdate())
		{
			for (r = cell.top; r <= cell.bottom; r++)
				for (c = cell.left; c <= cell.right; c++)
					super.setValueAt(o, r, c);
			return;
		}
		super.setValueAt(o, r, c);
	}
	/** Sets the sort icons of the header renderers */
	public void updateSortIcons()
	{
		if (!(getModel() instanceof PVTableModel) || tableHeader == null) return;
		PVTableModel m = (PVTableModel)getModel(); int[] cols = m.getSortColumns();
		for (int i = 0, iCol, iCols = getColumnCount(), iSort, j = 0; i < iCols;
			i++)
		{
			// The sort level j ends at the matching slot, or 3 when the column is not sorted.
			iCol = convertColumnIndexToModel(i); iSort = 0;
			if (getShowSortIcons())
				for (j = 0; j < 3; j++)
					if (cols[j] == iCol) {iSort = m.getSortingAt(iCol); break;}
			Object o; if ((o = getColumnModel().getColumn(i)) == null) continue;
			if (!((o = ((TableColumn)o).getHeaderRenderer()) instanceof JLabel)) continue;
			// Example: sorting value 1 at level 0 gives code 4, an 8-pixel ascending icon; value
			// -1 at level 1 gives code 1, a 7-pixel icon that is not ascending.
			if (iSort == 0) {((JLabel)o).setIcon(null); continue;}
			((JLabel)o).setIcon(new SortIcon(++iSort * 2 + j));
			((JLabel)o).setHorizontalTextPosition(JLabel.LEFT);
		}
		tableHeader.repaint();
	}
	/**
	 * The code keeps the size level in its low 2 bits; values above 3 mean ascending.
	 */
	class SortIcon implements Icon, Serializable
	{
		private static final long serialVersionUID = 8548791342460842458L;
		int m_code = 0; public SortIcon(int code) {m_code = code;}
		/**
		 * Width and height are 8, 7 or 6 pixels for levels 0, 1 and 2.
		 */
		public int getIconWidth() { return 8 - (m_code & 3); }
		public int getIconHeight() { return getIconWidth(); }
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			drawSort(c, g, x, y, m_code & 3, m_code > 3);
		}
	}
	/**
	 * Draws a small triangle with light and dark edges at the bottom right of the component, just
	 * inside its border's left inset.
	 */
	protected void drawSort(Component c, Graphics g, int x, int y, int iSize, boolean asc)
	{
		// Levels 0, 1 and 2 give sides of 6, 4 and 2 pixels.
		iSize = 6 - iSize * 2; Border b = ((JComponent)c).getBorder();
		int y1 = iSize + 3 + ((b == null) ? 1 : b.getBorderInsets(c).left);
		x = c.getSize().width - y1; y = c.getSize().height - ++y1;
		// Swapping the two y values turns the triangle's tip upward or downward.
		y1 = (asc) ? y : y + iSize; y = (asc) ? y + iSize : y;
		// The edges use a lighter and a much darker shade of the table background.
		Color clr1 = getBackground().brighter(), clr2 = getBackground().darker().darker();
		g.setColor(clr2); g.setColor(clr2); g.drawLine(x, y, x + iSize / 2, y1);
		g.setColor(asc ? clr1 : clr2); x++; g.drawLine(x, y, x + iSize, y);
		g.setColor(clr1); g.drawLine(x + iSize / 2, y1, x + iSize, y);
	}
	/**
	 * Object, Number and Double share renderers, Character, Date, Boolean, ImageIcon and Button
	 * get their own; other classes keep JTable's defaults.
	 */
	protected void createDefaultRenderers()
	{
		super.createDefaultRenderers();
		setDefaultRenderer(Object.class, new PVTableRenderer(TEXT));
		PVTableRenderer r = new PVTableRenderer(DOUBLE);
		setDefaultRenderer(Number.class, r);
		setDefaultRenderer(Double.class, r);
		setDefaultRenderer(Character.class, new PVTableRenderer(CHARACTER));
		setDefaultRenderer(Date.class, new PVTableRenderer(DATE));
		setDefaultRenderer(Boolean.class, new PVTableRenderer(BOOLEAN));
		setDefaultRenderer(ImageIcon.class, new PVTableRenderer(ICON));
		setDefaultRenderer(Button.class, new PVTableRenderer(BUTTON));
	}
	/**
	 * Installs the PV editors unless they were turned off.
	 */
	protected void createDefaultEditors() { setPVEditors(getPVEditors()); }
	public Enumeration<?> editors() { return defaultEditorsByColumnClass.elements(); }
	public Enumeration<?> renderers() { return defaultRenderersByColumnClass.elements(); }
	/**
	 * Always returns 0. Turning it on replaces the whole class-to-editor map with new
	 * PVTableEditor instances; turning it off restores JTable's editors.
	 */
	public int setPVEditors(boolean enable)
	{
		int i = 0;
		if (enable)
		{
			m_stateBits = m_stateBits & ~0x00000002;
			defaultEditorsByColumnClass = new Hashtable<Object, Object>();
			setDefaultEditor(Object.class, new PVTableEditor(TEXT));
			setDefaultEditor(Character.class, new PVTableEditor(CHARACTER));
			setDefaultEditor(Boolean.class, new PVTableEditor(BOOLEAN));
			setDefaultEditor(ImageIcon.class, new PVTableEditor(ICON));
			setDefaultEditor(Button.class, new PVTableEditor(BUTTON));
			PVTableEditor e = new PVTableEditor(DOUBLE);
			setDefaultEditor(Number.class, e);
			setDefaultEditor(Double.class, e);
			setDefaultEditor(Long.class, new PVTableEditor(LONG));
			setDefaultEditor(Integer.class, new PVTableEditor(INTEGER));
			setDefaultEditor(Short.class, new PVTableEditor(SHORT));
			setDefaultEditor(Byte.class, new PVTableEditor(BYTE));
			setDefaultEditor(Float.class, new PVTableEditor(FLOAT));
			setDefaultEditor(Date.class, new PVTableEditor(DATE));
			return i;
		}
		// The flag is set before the JTable editors are created.
		m_stateBits |= 0x00000002; super.createDefaultEditors(); return i;
	}
	public boolean getPVEditors() { if ((m_stateBits & 0x0000002) == 0) return true; return false; }
	/**
	 * Read by sort() and updateSortIcons().
	 */
	public void setShowSortIcons(boolean enable)
	{
		m_stateBits |= 0x00001000; if (enable) m_stateBits &= ~0x00001000;
	}
	public boolean getShowSortIcons()
	{
		if ((m_stateBits & 0x00001000) == 0) return true; return false;
	}
	/**
	 * A null border clears the flag so the UIManager border is used.
	 */
	public void setFocusCellBorder(Border border)
	{
		m_styleBits |= 0x80000; m_bdrFoc = border; if (border == null) m_styleBits &= ~0x80000;
	}
	public Border getFocusCellBorder()
	{
		if ((m_styleBits & 0x80000) != 0 && m_bdrFoc != null) return m_bdrFoc;
		return UIManager.getBorder("Table.focusCellHighlightBorder");
	}
	/**
	 * Header renderers are updated at once.
	 */
	public void setHeaderBorder(Border border)
	{
		m_styleBits |= 0x20000000; m_bdrHead = border;
		if (border == null) m_styleBits &= ~0x20000000; createHeadRenderers();
	}
	public Border getHeaderBorder()
	{
		if ((m_styleBits &0x20000000) != 0 && m_bdrHead != null) return m_bdrHead;
		return UIManager.getBorder("TableHeader.cellBorder");
	}
	/**
	 * Header text alignment; the stored value is 0, 2 or 4
	 */
	public void setHeaderAlignment(int style)
	{
		// The style is reduced to a stored 0, 1 or 2: for example 2 gives 1 and 4 gives 2, which
		// getHeaderAlignment() doubles back to 2 and 4.
		m_stateBits = m_stateBits & ~0x00000600 | (style & 7) % 5 / 2 << 9; createHeadRenderers();
	}
	public int getHeaderAlignment()
	{
		return ((m_stateBits >> 9) & 3) * 2;
	}
	/**
	 * getBackground2() falls back to yellow while no colour is set.
	 */
	public void setBackground2(Color c) { m_clrB2 = c; }
	public Color getBackground2() { return (m_clrB2 == null) ? Color.yellow : m_clrB2; }
	/**
	 * Only the low 4 bits are kept, so the delta ranges from 0 to 15.
	 */
	public void setBackground2Delta(int delta)
	{
		m_configBits = m_configBits & ~0x0000000f | (delta & 0x0000000f);
	}
	public int getBackground2Delta() { return m_configBits & 0x0000000f; }
	public void setFocusCellBackground(Color color)
	{
		m_styleBits |= 0x200000; m_clrFocB = color; if (color == null) m_styleBits &= ~0x200000;
	}
	public Color getFocusCellBackground()
	{
		if ((m_styleBits & 0x200000) != 0 && m_clrFocB != null) return m_clrFocB;
		return UIManager.getColor("Table.focusCellBackground");
	}
	public void setFocusCellForeground(Color color)
	{
		m_styleBits |= 0x100000; m_clrFocF = color; if (color == null) m_styleBits &= ~0x100000;
	}
	public Color getFocusCellForeground()
	{
		if ((m_styleBits & 0x100000) != 0 && m_clrFocF != null) return m_clrFocF;
		return UIManager.getColor("Table.focusCellForeground");
	}
	public void setEnableInsertKey(boolean enable)
	{
		m_stateBits = m_stateBits & ~0x00000010; if (enable) m_stateBits |= 0x00000010;
	}
	public boolean getEnableInsertKey()
	{
		if ((m_stateBits & 0x00000010) != 0) return true; return false;
	}
	public void setEnableDeleteKey(boolean enable)
	{
		m_stateBits = m_stateBits & ~0x00000020; if (enable) m_stateBits |= 0x00000020;
	}
	public boolean getEnableDeleteKey()
	{
		if ((m_stateBits & 0x00000020) != 0) return true; return false;
	}
	/** Whether sorting needs a double click.  Default = <b>false</b> */
	public void setDoubleClickSort(boolean enable)
	{
		m_stateBits = m_stateBits & ~0x00000800; if (enable) m_stateBits |= 0x00000800;
	}
	public boolean getDoubleClickSort()
	{
		if ((m_stateBits &0x00000800) != 0) return true;
		return false;
	}
	/**
	 * Default = <b>true</b>.
	 */
	public void setEnableSortData(boolean enable)
	{
		m_stateBits |= 0x00000100; if (enable) m_stateBits &= ~0x00000100;
	}
	public boolean getEnableSortData()
	{
		if ((m_stateBits & 0x00000100) == 0) return true; return false;
	}
	/** Whether the focused row is scrolled into view after sorting.  Default = <b>true</b> */
	public void setScrollAfterSort(boolean enable)
	{
		m_stateBits |= 0x00000001; if (enable) m_stateBits &= ~0x00000001;
	}
	public boolean getScrollAfterSort()
	{
		if ((m_stateBits &0x0000001) == 0) return true; return false;
	}
	/** Preferred height of the {@link #tableHeader}; 0 keeps the default */
	public void setHeaderHeight(int height)
	{
		// The height fills bits 23 and up, so values up to 511 are kept. For example 30 is stored
		// as 30 << 23 and read back with an unsigned shift.
		m_configBits = m_configBits & 0x007fffff | (height << 23);
		if (tableHeader != null) tableHeader.resizeAndRepaint();
	}
	public int getHeaderHeight() { return m_configBits >>> 23; }
	/** @see #isCellEditable */
	public void setEditable(boolean enable)
	{
		// The inverted bit 3 makes isCellEditable() return false while it is set.
		m_stateBits |= 0x00000008; if (enable) m_stateBits &= ~0x00000008;
	}
	public boolean getEditable()
	{
		if ((m_stateBits & 0x00000008) == 0) return true; return false;
	}
	/**
	 * Sets the column anchor, or selects the column when one is already selected, then handles the
	 * row through scrollTo(). A negative column does nothing.
	 */
	public void setFocusCell(int row, int col)
	{
		if (col >= 0)
		{
			// With nothing selected only the anchor moves, so no selection appears.
			if (getSelectedColumn() < 0)
				getColumnModel().getSelectionModel(). setAnchorSelectionIndex(col);
			else
				getColumnModel().getSelectionModel().setSelectionInterval(col, col);
			fixSel(); scrollTo(row, col, true);
		}
	}
	/**
	 * The focus cell is the pair of selection anchors.
	 */
	public int getFocusColumn()
	{
		return getColumnModel().getSelectionModel().getAnchorSelectionIndex();
	}
	public int getFocusRow() { return getSelectionModel().getAnchorSelectionIndex(); }
	/**
	 * Manage keyboard only operations
	 * @see #stopKey(KeyEvent)
	 */
	protected void processKeyEvent(KeyEvent e)
	{
		// Releasing any key clears the mouse bits 16-17; other key events give the table focus
		// unless it is editing.
		if (e.getID() == KeyEvent.KEY_RELEASED) m_stateBits &= ~0x00030000;
		else if (!hasFocus() && !isEditing()) grabFocus();
		// bExit passes the key straight to JTable; ok is true for keys that are not action keys.
		boolean bExit = !getFilterEvents(), ok = !e.isActionKey();
		// Key-typed events have no key code, so their character is used instead.
		int key = e.getKeyCode(); if (key == KeyEvent.VK_UNDEFINED) key = e.getKeyChar();
		switch (key)
		{
		// Escape cancels the edit and, unless turned off, is then handled as Enter; the cases fall
		// through.
		case KeyEvent.VK_ESCAPE:
			killEdit(1);
			if (getIncrementOnEscape()) {e.setKeyCode(KeyEvent.VK_ENTER); e.setKeyChar('\n');}
		case KeyEvent.VK_TAB:
		case KeyEvent.VK_ENTER:
			// Tab, Enter and Escape always go to JTable's handling.
			bExit = true;
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_A:
			e.isControlDown();
		case KeyEvent.VK_DOWN:
			// Navigation keys stop editing when pressed.
			if (e.getID() == KeyEvent.KEY_PRESSED)
			{
				m_stateBits = m_stateBits & ~0x000f8000; editingStopped(null);
			}
			break;
		default:
			if (e.getID() == KeyEvent.KEY_PRESSED)
			{
				// shift + alt + F1
				if (key == KeyEvent.VK_F1 && (e.getModifiers() & 0xf) == 9)
				{
					// Sets bit 0x01000000 and lays the table out again.
					m_stateBits |= 0x01000000; resizeAndRepaint(); break;
				}
				// Any other press is recorded in bit 0x20000.
				m_stateBits |= 0x20000;
			}
			break;
		}
		if (bExit)
		{
			// Tab stops editing before JTable moves the selection.
			if (key == KeyEvent.VK_TAB) editingStopped(null); super.processKeyEvent(e); return;
		}
		// Action keys, Delete and Insert without an editor or ctrl go to doKey() first and end
		// here when it used them.
		if ((!ok || key == KeyEvent.VK_DELETE || key == KeyEvent.VK_INSERT) && e.getID() ==
			KeyEvent.KEY_PRESSED && cellEditor == null && !e.isControlDown() && doKey(e)) return;
		// Action keys and editors other than PVTableEditor use JTable's key handling.
		if (!ok || !(cellEditor instanceof PVTableEditor))
		{
			m_stateBits &= ~0x00088000; super.processKeyEvent(e);
		}
		e.consume();
		// A key release may start editing in edit mode 1.
		if (e.getID() == KeyEvent.KEY_RELEASED) editCell();
		else if (key == KeyEvent.VK_BACK_SPACE || key >= 32 && key < 65535)
		{
			// Backspace and Delete are marked in bit 0x8000; other keys use their character.
			if (ok = (key == KeyEvent.VK_BACK_SPACE || key == KeyEvent.VK_DELETE))
				m_stateBits |= 0x00008000;
			else
			{
				key = e.getKeyChar();
				// Control characters and alt with a digit are not passed to the editor.
				if (key < 32 || (e.isAltDown() && (key >= '0' && key <= '9'))) return;
				// When the editor has had keys but 0x8000 is clear, this character only sets
				// 0x8000 and is dropped.
				if ((m_stateBits & 0x00088000) == 0x00080000)
				{
					m_stateBits |= 0x00008000; return;
				}
			}
			// The key goes to the PV editor with a flag that is true only for its first key; bit
			// 0x80000 then marks that it has had one.
			if (cellEditor instanceof PVTableEditor)
			{
				if ((m_stateBits & 0x00080000) != 0)
				{
					if ((m_stateBits &0x00008000) == 0)
					{
						m_stateBits |= 0x00008000; return;
					}
					else if ((e.getID() == KeyEvent.KEY_TYPED) == ok) return;
				}
				((PVTableEditor)cellEditor).tableKey(e, (m_stateBits &0x00080000) == 0);
				m_stateBits |= 0x00080000;
			}
		}
	}
	/**
	 * Runs the key through the table's own key handling.
	 */
	void stopKey(KeyEvent e) { processKeyEvent(e); }
	/**
	 * In edit mode 1 the focus cell starts editing unless it already is or holds a Boolean.
	 */
	void editCell()
	{
		if (getEditMode() == 1 && !isEditing() &&
			!(getValueAt(m_focRow, m_focCol) instanceof Boolean))
			editCellAt(m_focRow, m_focCol, null);
	}
	/**
	 * Moves the focus for the navigation keys and handles insert and delete.<br>
	 * Returns whether the key was used
	 */
	protected boolean doKey(KeyEvent e)
	{
		// Editing or ctrl leaves the key to others.
		if (cellEditor != null || e.isControlDown()) return false;
		// key later holds the target index passed to setLeadSelectionIndex().
		int key = e.getKeyCode(), iCol = m_focCol, iRow = m_focRow;
		ListSelectionModel m = getSelectionModel();
		switch (key)
		{
		// The page step is the number of rows between y 10 and 10 pixels above the parent's
		// bottom. Example: rows 5 to 24 visible gives 19, so page down from row 30 goes to 49,
		// clamped to the last row.
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_PAGE_UP:
			Component c = getParent(); if (c == null) c = this;
			int iTop = rowAtPoint(new Point(0, 10)),
				iBot = rowAtPoint(new Point(0, c.getSize().height - 10));
			// rowAtPoint() gives -1 below the last row, so the row count is used; under 3 rows the
			// key is consumed without moving.
			if (iBot < 3 && (iBot = getRowCount()) < 3) return true;
			if ((iBot -= iTop) < 1) return true;
			// With shift the move starts from the extended end of the selection and only the lead
			// changes.
			if (e.isShiftDown())
			{
				if (getSelectedRow() < 0) m.setSelectionInterval(iRow, iRow);
				if (m_iLastRow == -1) m_iLastRow = iRow;
				iRow = m_iLastRow;
			}
			if (key == KeyEvent.VK_PAGE_UP)
			{
				if (iRow <= 0) return true; if ((iRow -= iBot) < 0) iRow = 0;
			}
			else if (iRow >= (iTop = getRowCount() - 1)) return true; else if ((iRow += iBot) >= iTop)
				iRow = iTop;
			// Without shift the new row becomes the only selected row.
			key = iRow; if (e.isShiftDown()) {m_iLastRow = iRow; break;}
			m.setSelectionInterval(iRow, iRow); m_iLastRow = -1;
			break;
		// Home and End jump to the first or last row; being there already consumes the key without
		// moving.
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_END:
			if (e.isShiftDown())
			{
				if (getSelectedRow() < 0) m.setSelectionInterval(iRow, iRow);
				if (m_iLastRow == -1) m_iLastRow = iRow;
				iRow = m_iLastRow;
			}
			if (key == KeyEvent.VK_HOME)
			{
				if (iRow <= 0) return true; else iRow = 0;
			}
			else
				if (iRow >= (key = getRowCount() - 1)) return true; else iRow = key;
			key = iRow; if (e.isShiftDown()) {m_iLastRow = iRow; break;}
			m.setSelectionInterval(iRow, iRow); m_iLastRow = -1;
			break;
		// Up and Down are handled here only with shift, extending the selection by one row;
		// otherwise JTable moves.
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			if (e.isShiftDown())
			{
				if (getSelectedRow() < 0) m.setSelectionInterval(iRow, iRow);
				if (m_iLastRow == -1) m_iLastRow = iRow;
				if (key == KeyEvent.VK_UP)
					if (m_iLastRow == 0) return true; else m_iLastRow--;
				else
				if (m_iLastRow + 1 >= getRowCount()) return true; else m_iLastRow++;
				key = iRow = m_iLastRow; break;
			}
			m_iLastRow = -1; return false;
		// Left and Right work on the column selection; a first column style keeps them off column
		// 0.
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
			m = getColumnModel().getSelectionModel();
			if (e.isShiftDown())
			{
				if (getSelectedColumn() < 0) m.setSelectionInterval(iCol, iCol);
				if (m_iLastCol < 0) m_iLastCol = iCol;
				if (key == KeyEvent.VK_LEFT)
				{
					if (m_iLastCol == 0 || (m_iLastCol == 1 && getFirstColumnStyle() != 0))
						return true;
					else m_iLastCol--;
				}
				else
					if (m_iLastCol + 1 >= getColumnCount()) return true; else m_iLastCol++;
				key = iCol = m_iLastCol;
				break;
			}
			m_iLastCol = -1;
			// Left from column 0 or 1 under a first column style lands on column 1.
			if (key == KeyEvent.VK_LEFT && iCol < 2 && getFirstColumnStyle() != 0)
			{
				iCol = 1; key = 1; break;
			}
			return false;
		// Insert and Delete are always consumed, even when the model is not a PVTableModel.
		case KeyEvent.VK_DELETE:
		case KeyEvent.VK_INSERT:
			m_iLastRow = -1; if (!(getModel() instanceof PVTableModel)) return true;
			if (key == KeyEvent.VK_INSERT) insertKey(iRow, iCol, e.isShiftDown());
			else deleteKey(iRow, iCol);
			return true;
		default:
			return false;
		}
		// m is the row or column selection model chosen above.
		scrollTo(iRow, iCol, false); m.setLeadSelectionIndex(key);
		return true;
	}
	/** Deletes the selected rows, or the given row, after a confirmation */
	protected boolean deleteKey(int iRow, int iCol)
	{
		// Returns false when delete is off, nothing can be deleted or the user cancels.
		if (!getEnableDeleteKey()) return false;
		// Selected rows, or the focus row when nothing is selected.
		int[] iRows = getSelectedRows(); int i = iRows.length;
		if (i < 1)
		{
			if (iRow < 0) return false; i = 1; iRows = new int[1]; iRows[0] = iRow;
		}
		// Rows are removed from the last index backward so removals do not shift the rows still to
		// remove.
		if (JOptionPane.showConfirmDialog(this, "Really want to delete Row?", "Confirm",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
			!= JOptionPane.OK_OPTION) return false;
		while (i-- > 0) ((PVTableModel)getModel()).removeRow(iRows[i]);
		// With at least two rows left, the view scrolls to the first removed row, or the last row
		// when that is smaller.
		if ((i = getRowCount() - 1 ) > 0)
		{
			if (i > iRows[0]) i = iRows[0]; scrollTo(i, -1, true);
		}
		fireTableModification(); return true;
	}
	/** Inserts an empty row below the given row, or at it when shift is down */
	protected boolean insertKey(int iRow, int iCol, boolean bShift)
	{
		// Returns false only when insert is off.
		if (!getEnableInsertKey()) return false;
		// Without shift the row goes below the focus row, so focus row 3 gives a new row 4.
		if (!bShift && getRowCount() > 0) iRow++;
		PVTableModel model = (PVTableModel)getModel();
		// The new row has one null per model column.
		Vector<? extends Object> newVector = new Vector<>(model.getColumnCount());
		newVector.setSize(model.getColumnCount()); model.insertRow(iRow, newVector);
		if (iRow < 0) iRow = 0; scrollTo(iRow, -1, true); fireTableModification();
		return true;
	}
	/** A col of -1 keeps the horizontal position of the view.  If -2, don't scroll at all. */
	public void scrollTo(int row, int col, boolean select)
	{
		// A negative row does nothing. A col of -1 scrolls the row into view at the current x,
		// m_clip.x.
		if (row >= 0)
		{
			Rectangle r;
			if (col > -2)
			{
				r = getCellRect(row, (col < 0) ? 0 : col, false);
				if (col < 0) r.x = m_clip.x; scrollRectToVisible(r);
			}
			// With nothing selected only the anchor moves; otherwise the row becomes the only
			// selected row.
			if (select && getRowSelectionAllowed())
				if (getSelectedRow() < 0) getSelectionModel().
					setAnchorSelectionIndex(row);
				else
					getSelectionModel().setSelectionInterval(row, row);
		}
	}
	/**
	 * Always null here.
	 */
	public Icon getIconAt(int row) { return null; }
	/**
	 * Starts editing, using the top left cell of a merged range.<br>
	 * Returns whether editing started.
	 */
	public boolean editCellAt(int row, int col, EventObject e)
	{
		// Negative cells are refused; a merged range is always edited at its top left cell.
		if (row < 0 || col < 0) return false; Insets cell;
		if ((cell = cellAt(row, col)) != null) {row = cell.top; col = cell.left;}
		// Clicking the cell already being edited only gives its editor the focus.
		if (row == m_focRow && col == m_focCol && isEditing())
		{
			if (editorComp != null) editorComp.requestFocus();
			return false;
		}
		editingStopped(null);
		int i = getEditMode();
		if (e instanceof MouseEvent)
		{
			// Ctrl or shift clicks are selection gestures and do not start editing.
			if (((MouseEvent)e).isControlDown() || ((MouseEvent)e).isShiftDown()) return false;
			// A mouse start pins the focus cell (bit 0x400000 stops foc()) and passes mode 3 to
			// the editor.
			m_focRow = row; m_focCol = col; m_stateBits |= 0x00400000; i = 3;
		}
		// Bit 0x200000 makes isCellEditable() ask the listeners during this start.
		m_stateBits |= 0x00200000; boolean ok = super.editCellAt(row, col, e);
		if (!ok) {m_stateBits &= ~0x00400000; return ok;}
		if (e == null || !myUI()) repaint();
		// The PV editor is told the edit mode, or 3 for a mouse start.
		if (cellEditor instanceof PVTableEditor) ((PVTableEditor)cellEditor).start(i);
		// The listener list holds class and listener pairs, so the loop steps by 2 from the end.
		Object[] list = listenerList.getListenerList();
		for (i = list.length - 2; i >= 0; i -= 2)
		{
			if (list[i] == PVTableEditorListener.class)
				((PVTableEditorListener)list[i + 1]).started(new ChangeEvent(this));
		}
		return ok;
	}
	/**
	 * While editing is being started, the PVTableEditorListeners may refuse it.
	 */
	public boolean isCellEditable(int row, int col)
	{
		// Bit 3 (not editable) or bit 0x00800000 makes every cell read-only.
		if ((m_stateBits & 0x00800008) != 0) return false;
		boolean ok = super.isCellEditable(row, col);
		// During an editing start the editing cell is set first, so listeners can read it, and
		// every PVTableEditorListener must agree.
		if (ok && (m_stateBits & 0x00200000) != 0)
		{
			setEditingRow(row); setEditingColumn(col);
			Object[] list = listenerList.getListenerList();
			for (int i = list.length - 2; i >= 0; i -= 2)
			{
				if (list[i] == PVTableEditorListener.class)
					ok &= ((PVTableEditorListener)list[i + 1]).beforeStart(
					new ChangeEvent(this));
			}
		}
		// The start flag is cleared on every call, so listeners are asked once per start.
		m_stateBits &= ~0x00200000; return ok;
	}
	/**
	 * True while editing started by a mouse click.
	 */
	public boolean isStartedByMouse()
	{
		if ((m_stateBits & 0x00400000) != 0) return true; return false;
	}
	/**
	 * Returns true when the event was used here. Only presses and drags are handled; custom
	 * selection runs for clicks in the locked band and, after any press outside it, for the
	 * row-label column, and the rest goes to JTable.
	 */
	boolean doMouse(MouseEvent e, boolean bDrag)
	{
		if (!getFilterEvents() || (e.getID() != MouseEvent.MOUSE_PRESSED &&
			e.getID() != MouseEvent.MOUSE_DRAGGED)) return false;
		// A drag while editing clears bits 16-19 and stops the edit; the event ends here when
		// killEdit() says so.
		if (isEditing() && bDrag)
		{
			m_stateBits &= ~0x000f0000; if (killEdit(2)) return true;
		}
		m_stateBits = m_stateBits & ~0x00800000; Point p = e.getPoint();
		int iCol = columnAtPoint(p); boolean first = (iCol == 0 && getFirstColumnStyle() != 0);
		// The row-label column is handled only after a press outside it set bit 0x20000000.
		if (first)
		{
			if ((m_stateBits &0x20000000) == 0) return false;
			editingStopped(null);
		}
		else
		{
			if (!bDrag) m_stateBits |= 0x20000000;
			if ((m_configBits & 0x00040000) == 0) return false;
		}
		ListSelectionModel m = getSelectionModel(); int i = 0, iRow = rowAtPoint(p);
		// The first pass selects rows, the second columns; a drag within the same row or column is
		// skipped.
		while (i++ < 2)
		{
			int index;
			if (i == 1)
			{
				if (!getRowSelectionAllowed() || iRow < 0 || (m_iLastRow == iRow && bDrag))
					continue; index = iRow; m_iLastRow = iRow;
			}
			else if (first || (iCol >= 0 && !getColumnSelectionAllowed()) ||
				(m_iLastCol == iCol && bDrag)) continue;
			else
			{
				m = columnModel.getSelectionModel(); index = iCol; m_iLastCol = iCol;
			}
			// Single-selection models just select the index.
			if (m.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
			{
				m.setSelectionInterval(index, index); continue;
			}
			// Drags and shift extend the selection by moving the lead; drags also scroll the row
			// into view.
			if (bDrag || e.isShiftDown())
			{
				if (bDrag && i == 1) scrollTo(iRow, -1, false);
				m.setLeadSelectionIndex(index); continue;
			}
			// Ctrl toggles the index; a plain click selects only it.
			if (e.isControlDown())
				if (m.isSelectedIndex(index)) m.removeSelectionInterval(index, index);
				else m.addSelectionInterval(index, index);
			else m.setSelectionInterval(index, index);
		}
		return true;
	}
	/**
	 * @param stop 0=noPost, 1=cancel, 2=stop
	 */
	boolean killEdit(int stop)
	{
		// Returns false when nothing is edited. Boolean PV editors get doEvent(stop == 0), and
		// true is returned only when stop is nonzero; other PV editors get doEvent(true) for stop
		// and doEvent(false) for cancel; other editors are stopped for any nonzero stop.
		Object o = cellEditor; if (o == null) return false;
		if (o instanceof PVTableEditor)
		{
			if (((PVTableEditor)o).getType() == BOOLEAN)
			{
				((PVTableEditor)o).doEvent(stop == 0); if (!myUI()) repaint();
				return (stop != 0);
			}
			if (stop != 0) ((PVTableEditor)o).doEvent(stop != 1);
		}
		else if (stop != 0) editingStopped(null); return true;
	}
	/** Stops editing with a PVTableEditor of a type below 24 when the focus is lost */
	protected void processFocusEvent(FocusEvent e)
	{
		// Gaining focus clears bits 16-19. Losing it stops editing for PV editors of types below
		// 24, all the types from TEXT to BOOLEAN, unless a press left bits 16-18 set.
		super.processFocusEvent(e);
		if (e.getID() == FocusEvent.FOCUS_GAINED)
			m_stateBits = m_stateBits & ~0x000f0000;
		else if ((m_stateBits & 0x00070000) == 0 && cellEditor instanceof
			PVTableEditor && ((PVTableEditor)cellEditor).getType() <
			24) editingStopped(null);
	}
	protected void processMouseEvent(MouseEvent e)
	{
		// A left press sets bit 0x10000 so focus loss does not stop editing, and a press without
		// shift or ctrl drops the extended selection ends.
		if (SwingUtilities.isLeftMouseButton(e))
		{
			if (e.getID() == MouseEvent.MOUSE_PRESSED)
			{
				m_stateBits |= 0x00010000;
				if (!e.isShiftDown() && !e.isControlDown())
					m_iLastCol = m_iLastRow = -1;
			}
			if (doMouse(e, false)) return;
		}
		// On release, a Boolean editor toggles through killEdit(0); otherwise edit mode 1 may
		// start editing. The press and key bits are then cleared.
		super.processMouseEvent(e); if (e.getID() == MouseEvent.MOUSE_RELEASED)
		{
			if (!killEdit(0)) editCell();
			m_stateBits &= ~0x014f8000;
		}
	}
	protected void processMouseMotionEvent(MouseEvent e)
	{
		// Drags are handled here only while the table has focus.
		if (hasFocus() && doMouse(e, true)) return;
		super.processMouseMotionEvent(e);
	}
	/**
	 * Only editors present at call time are changed, both the class editors and those set on
	 * columns; the listener is also kept for the start events of editCellAt().
	 */
	public void editorListener(PVTableEditorListener ls, boolean add)
	{
		if (ls == null) return;
		Enumeration<?> list = defaultEditorsByColumnClass.elements();
		while (list.hasMoreElements())
		{
			TableCellEditor ed = (TableCellEditor)list.nextElement();
			if (add) ed.addCellEditorListener(ls);
			else ed.removeCellEditorListener(ls);
		}
		for (int i = getColumnCount(); i-- > 0; )
		{
			TableCellEditor ed;
			if ((ed = getColumnModel().getColumn(i).getCellEditor()) == null) continue;
			if (add) ed.addCellEditorListener(ls);
			else ed.removeCellEditorListener(ls);
		}
		if (add) listenerList.add(PVTableEditorListener.class, ls);
		else listenerList.remove(PVTableEditorListener.class, ls);
	}
	/**
	 * A null locale means the default one; every PV editor component and PV renderer, by class or
	 * by column, gets the same locale.
	 */
	public void setLocale(Locale loc)
	{
		if (loc == null) loc = Locale.getDefault();
		super.setLocale(loc);
		try
		{
			Enumeration<?> list = defaultEditorsByColumnClass.elements();
			while (list.hasMoreElements())
			{
				Object o;
				if (!((o = list.nextElement()) instanceof PVTableEditor)) continue;
				if (!((o = ((PVTableEditor)o).m_comp) instanceof JComponent)) continue;
				((JComponent)o).setLocale(loc);
			}
			list = defaultRenderersByColumnClass.elements();
			while (list.hasMoreElements())
			{
				Object o;
				if (!((o = list.nextElement()) instanceof PVTableRenderer)) continue;
				((PVTableRenderer)o).setLocale(loc);
			}
			for (int i = getColumnCount(); i-- > 0; ) {
				Object o;
				if ((o = getColumnModel().getColumn(i).
					getCellEditor()) instanceof PVTableEditor
					&& (o = ((PVTableEditor)o).m_comp) instanceof JComponent)
					((JComponent)o).setLocale(loc);
				if ((o = getColumnModel().getColumn(i).
					getCellRenderer()) instanceof PVTableRenderer)
					((PVTableRenderer)o).setLocale(loc);
			}
			repaint();
		}
		catch (Exception e)
		{}
	}
	/**
	 * Prints a page of the job set up by
	 * {@link #print(boolean,boolean,boolean,boolean,boolean,boolean,boolean,double,String,int,int,boolean)}.<br>
	 * Does not dispose of the graphics context
	 */
	public int print(Graphics g, PageFormat format, int index)
		throws
		PrinterException
	{
		// Without a call to print(boolean,...) there is nothing to print. The scale is stored
		// times 1000 in 12 bits, so 0.75 comes from 750, and values under 0.1 are raised to 0.1.
		if (m_print == null) return NO_SUCH_PAGE;
		double scale = (m_print[4] & 0x00000fff) / 1000.;
		if (scale < .1) scale = .1;
		// iTableW is the table width right of the current band start.
		int iPageW = (int)format.getImageableWidth(), iPageH = (int)
			format.getImageableHeight(), iBuf, iX,
			iTableW = getColumnModel().getTotalColumnWidth() - m_print[0];
		String s;
		// A new page index moves the band start to the end found for the previous page.
		if (index > m_print[3]) m_print[0] = m_print[1];
		// With scale-to-width, a band wider than the page is shrunk to fit; without a Graphics2D
		// no scaling is done.
		if (g instanceof Graphics2D)
		{
			if (iTableW * scale > iPageW && (m_print[4] & 0x00001000) != 0)
				scale = (double)iPageW / iTableW;
		}
		else
			scale = 1;
		// A title takes a 20-pixel band at the top.
		int iTop = (m_printS != null) ? 20 : 0;
		iPageH = (int)(iPageH / scale) - iTop;
		int iPageWs = 1 + (int)(iPageW / scale);
		// When the rest is wider than the page, the band ends on a column border.
		if (iTableW > iPageWs)
		{
			iX = iPageWs + m_print[0];
			iBuf = indexAt(iX, -1, 3);
			if (iBuf > 0)
			{
				// Walks left from the page edge while the column stays the same, but not closer
				// than 200 pixels to the band start. If that limit is reached, the band instead
				// runs right to the end of that column.
				int iCount = m_print[0] + 200;
				while (--iX > iCount && indexAt(iX, -1, 3) == iBuf)
					;
				if (iX <= iCount)
				{
					iX = iPageWs + m_print[0] + 1;
					while (indexAt(iX, -1, 3) == iBuf) iX++; iX -= 2;
				}
				iTableW = iX + 1 - m_print[0];
				// Bands are counted until one fits, which sets flag 0x10000 below.
				if ((m_print[4] & 0x00010000) == 0 && m_print[3] != index) m_print[2]++;
				m_print[1] = iX;
			}
		}
		else
		{
			m_print[4] |= 0x00010000; m_print[1] = 0;
		}
		// index now counts pages down the table within one band.
		m_print[3] = index; index /= m_print[2];
		// Rows per page leave room for the header and for a 12 px page-number band. Example: with
		// 100 rows and 40 rows per page there are 3 pages, holding 40, 40 and 20
		// rows.
		int iHeadH = ((m_print[4] &0x00004000) == 0) ? 0 : tableHeader.getHeight(),
			iRowH = rowHeight + (rowMargin & m_surprise_from_PM_handle),
			iBuf2 = ((m_print[4] & 0x00002000) == 0) ? 0 : 12,
			iCount = (iPageH - iBuf2 - iHeadH) / iRowH,
			iHeightForTbl = iRowH * iCount,
			iNumYPages = (m_print[6] + iCount - 1) / iCount;

		// iNumYPages rounds up, so a partly filled last page counts.
		if (index >= iNumYPages)
			return NO_SUCH_PAGE;
		// Moves to the printable area, scales, shifts left by the band start and down by the title
		// band.
		g.translate((int)format.getImageableX(), (int)format.getImageableY());
		if (scale != 1)	((Graphics2D)g).scale(scale, scale);
		g.translate(-m_print[0], iTop);

		// In fast mode the header is painted before the rows; without headers a white block of
		// four row heights covers its place.
		if ((m_print[4] &0x00008000) != 0)
		{
			try {tableHeader.paint(g);}
				catch (Exception e) {}
			if (iHeadH == 0)
			{
				g.setColor(Color.white); g.fillRect(0, 0, iTableW + 2, iRowH << 2);
			}
		}
		// Shifts the rows so the first row of this page sits below the header. Example: header 20,
		// pitch 16, 40 rows a page, first row 10, page 1: 20 - 640 - 160 = -780.
		iBuf2 = iHeadH - index * iHeightForTbl - m_print[5] * iRowH;
		g.translate(0, iBuf2);
		try {paint(g);}
			catch (Exception e) {return NO_SUCH_PAGE;}
		g.translate(0, -iBuf2);
		// Otherwise the header is painted after the rows, over them; without headers it is painted
		// 50 pixels up.
		if ((m_print[4] & 0x00008000) == 0 || iHeadH > 0)
		{
			if (iHeadH == 0) g.translate(0, -(iHeadH + 50));
			try {tableHeader.paint(g);}
				catch (Exception e) {}
			if (iHeadH == 0) g.translate(0, iHeadH + 50);
		}
		g.translate(m_print[0], 0);
		// The title band is whitened so it hides rows painted there.
		if (iTop != 0)
		{
			iPageH += iTop; g.translate(0, -iTop);
			g.setColor(Color.white); iBuf2 = iTop;
			if ((m_styleBits & 0x200) != 0) iBuf2--;
			g.drawRect(0, 0, iPageWs, iBuf2); g.fillRect(0, 0, iPageWs, iBuf2);
		}
		// Bottom of the printed rows; the last page holds only the remaining rows.
		iBuf2 = iTop + iHeadH
			+ ((index + 1 == iNumYPages) ?
			iRowH * (m_print[6] - iCount * index) : iHeightForTbl);
		// Printing with lines and without keep3D draws black frames around the header and the
		// rows.
		if ((m_styleBits & 0x700) == 0x500)
		{
			g.setColor(Color.black);
			g.drawRect(0, iTop, iTableW, iHeadH); g.drawRect(0, iTop, iTableW, iBuf2);
		}
		// Everything below the rows and right of the band is whitened, hiding cells painted beyond
		// this page.
		iHeadH = iPageH - iBuf2 + 3; g.setColor(Color.white);
		g.drawRect(0, iBuf2, iPageWs, iHeadH); g.fillRect(0, iBuf2, iPageWs, iHeadH);
		iCount = iPageWs - iTableW; g.drawRect(iTableW, 0, iCount, iBuf2);
		g.fillRect(iTableW, 0, iCount, iBuf2); g.setFont(UIManager.getFont("Table.font"));
		// The title is centred over the band, at x 1 or more.
		if (iTop != 0)
		{
			g.setColor(Color.black);
			if ((iBuf2 = (iTableW - g.getFontMetrics().stringWidth(m_printS)) / 2 - 5) < 1)
				iBuf2 = 1;
			g.drawString(m_printS, iBuf2, 11);
		}
		// The page number reads "n", or "n-m" with the band number m when there are several bands.
		if ((m_print[4] &0x00002000) == 0) return PAGE_EXISTS;
		g.setColor(Color.black);
		s = String.valueOf(index + 1);
		if (m_print[2] > 1)
		{
			s += "-" + (m_print[3] - index * m_print[2] + 1); iPageWs -= 10;
		}
		g.drawString(s, iPageWs / 2 - 25, iPageH - 1); return PAGE_EXISTS;
	}
	/**
	 * Launch printing.
	 * @param	showDialog			Whether to show the page dialog and print dialog
	 * @param	pageIndex			Whether to print the page number at the bottom of every page
	 * @param	rowLabels			Whether to print the first view column
	 * @param	headers				Whether to print headers
	 * @param	keep3D				Whether to keep the grid colour and header borders unchanged
	 * @param	lines				Whether grid lines will be drawn
	 * @param	scaleToWidth		Whether the width must be shrunk down to the page width
	 * @param	scaleFactor			Scaling the output
	 * @param	title				The title above the table; an empty title is none
	 * @param	firstRow			The first row to print, or the first selected row if negative
	 * @param	lastRow				The last row to print, or the last selected row if negative
	 * @param	fast				Whether the header is painted before the rows
	 * @see PrinterJob
	 */
	public void print(boolean showDialog, boolean pageIndex, boolean rowLabels,
		boolean headers, boolean keep3D, boolean lines, boolean scaleToWidth,
		double scaleFactor, String title, int firstRow, int lastRow, boolean fast)
	{
		// Printing flags in m_styleBits: 0x100 turns off the PV painting, 0x200 keeps 3D, 0x400
		// draws lines.
		m_styleBits |= 0x100 | (keep3D ? 0x200 : 0) | (lines ? 0x400 : 0);
		if (m_print == null) m_print = new int[7];
		// Without row labels the band starts after the width of view column 0.
		m_print[0] = m_print[1] = (rowLabels ? 0 : getColumnModel().getColumn(0).getWidth());
		m_print[2] = 1; m_print[3] = -1;
		// The scale is kept times 1000 in 12 bits, so it should lie between 0.1 and 4.095.
		m_print[4] = ((int)(scaleFactor * 1000) & 0x00000fff) | (scaleToWidth ? 0x00001000 : 0) |
			(pageIndex ? 0x00002000 : 0) | (headers ? 0x00004000 : 0) | (fast ? 0x00008000 : 0);
		// Negative rows take the selection's first and last rows; both are kept within the table.
		m_print[5] = (firstRow < 0) ? getSelectionModel().getMinSelectionIndex() : firstRow;
		firstRow = getRowCount() - 1; if (m_print[5] > firstRow) m_print[5] = firstRow;
		if (lastRow < 0) lastRow = getSelectionModel().getMaxSelectionIndex();
		if (lastRow < m_print[5]) lastRow = m_print[5];
		else if (lastRow > firstRow) lastRow = firstRow;
		m_print[6] = lastRow - m_print[5] + 1;
		// An empty title counts as none.
		if (title != null && title.length() == 0) title = null; m_printS = title;
		PrinterJob job = PrinterJob.getPrinterJob(); PageFormat pf = job.defaultPage();
		// A null page format ends without printing.
		if (showDialog) pf = job.pageDialog(pf); if (pf == null) return;
		// showDialog becomes true when the print dialog is cancelled, and nothing is printed then.
		job.setPrintable(this, pf); if (showDialog) showDialog = !job.printDialog();
		Color clr = null;
		if (!showDialog)
		{
			// Without keep3D the grid is printed black with the requested lines; the grid colour
			// is put back after the job.
			if (!keep3D)
			{
				clr = gridColor; gridColor = Color.black; showVerticalLines = lines;
				showHorizontalLines = lines;
			}
			try {job.print();} catch (Exception e) {JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()), "Print", JOptionPane.ERROR_MESSAGE);}
			if (!keep3D) gridColor = clr;
		}
		// Clearing the printing flags turns the PV painting back on.
		m_styleBits = m_styleBits & ~0x00000700; //return to normal
	}
	/**
	 * Copies every row and model column through the model, leaving out the row-label column when a
	 * first column style is set.
	 */
	public void copyAllData() {
		if (!(getModel() instanceof PVTableModel)) return;
		int startRow = 0;
		int startCol = getFirstColumnStyle() == 0 ? 0 : 1;// exclude the row header column, if any
		int endRow = getModel().getRowCount() - 1;
		int endCol = getModel().getColumnCount();
		copy(startRow, endRow, startCol, endCol);
	}
	/**
	 * Delegates to the model; does nothing for other models.
	 */
	public void copy(int startRow, int endRow, int startCol, int endCol)
	{
		if (!(getModel() instanceof PVTableModel)) return;
		((PVTableModel)getModel()).copy(startRow, endRow, startCol, endCol);
	}
}
