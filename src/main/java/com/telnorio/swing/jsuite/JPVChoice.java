package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.JPVBorder;
import com.telnorio.swing.jsuite.util.PVBorder;
import com.telnorio.swing.jsuite.util.PVImage;
import com.telnorio.swing.jsuite.util.PVUtility;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class JPVChoice extends JComponent implements KeyListener, MouseListener, 
	 FocusListener, TextListener, AdjustmentListener {
	private static final long serialVersionUID = 7064292544389431839L;

	/** Fired when the editor value is updated from the list or by typing */
	public static final int EDIT_UPDATED = 0x01;
	/** Fired when text changes in the editor */
	public static final int EDIT_CHANGED = 0x02;
	/** Fired when list highlighted cell changed */
	public static final int HIGH_CHANGED = 0x04;
	/** Fired when list popup opened */
	public static final int LIST_OPENED  = 0x08;
	/** Fired when list popup closed */
	public static final int LIST_CLOSED  = 0x10;
	/** Fired when list contents changed */
	public static final int LIST_CHANGED = 0x20;
	/** Fired when list scrolled */
	public static final int LIST_SCROLLED = 0x40;
	/** Fired when list cell clicked */
	public static final int LIST_CLICKED = 0x80;
	/** Fired when list cell double clicked */
	public static final int LIST_DBLCLICKED = 0x100;
	/** Fired when Enter key pressed */
	public static final int KEY_ENTER    = 0x200;
	/** Fired when Escape key pressed */
	public static final int KEY_ESCAPE   = 0x400;
	/** Fired when got focus */
	public static final int GOT_FOCUS    = 0x800;
	/** Fired when lost focus */
	public static final int LOST_FOCUS   = 0x1000;

	protected Component m_but, m_edit;
	protected Adjustable m_scroll;
	protected transient JComponent m_panel;
	/**
	 * One popup window is shared by every JPVChoice, so only one list can be open at a time;
	 * setListVisible rebuilds it when it holds another combo's panel, and bit 0x10 of m_state
	 * records whether this instance owns the open list.
	 */
	protected static transient JWindow m_combo;
	protected Vector<Object> m_list;
	Color  m_cSelB, m_cSelF, m_cLB, m_cLF;
	Font m_fList;
	int m_iButW = 16, m_iCols = 1, m_iRows = 10, m_iMaxRows = 10;
	Border m_bodrL;
	int m_iImW = 0, m_iListW = 0, m_gap = 2, m_state = 0;
	// low 16 bits: action mask, higher bits: option flags
	int m_style = 0xffff;
	public int m_cellH = 0;
	public transient int m_cellW = 0;
	transient int m_iW = 0, m_iX = 0;
	public transient Object m_old;
	transient ActionListener m_aLs;
	public transient Object m_item;
	public transient int m_first = 0, m_focus = -1;
	protected transient int[] m_sel;
	transient long m_t = 0L;
	transient String m_s;

	public JPVChoice() {
		this(null/*editor*/, false/*!multi*/, true/*edit*/, true/*LAF*/);
	}

	public JPVChoice(Component editor, boolean multi, boolean editable, boolean LAF) {
		if (multi)
			m_state |= 0x8020; // multi selection and focus border
		// Bit LIST_OPENED in m_state doubles as a marker that writeObject appended listener
		// records; readObject reads them only when it is set, and init0 keeps this bit while
		// clearing the others.
		m_state |= LIST_OPENED; // action listeners are serialized
		if (!LAF)
			m_style |= 0x100000; // no look and feel
		setEditable(editable);
		setLAF(LAF);
		init0(editor);
		if (!LAF)
			setBorder(new JPVBorder(23, Color.lightGray));
	}

	/**
	 * Lays out the button at the right, then the area inside the border (m_iX, m_iW) that
	 * paintComponent uses; the editor gives up the image width plus the gap. Width 120, button 16
	 * and insets 2 leave 100 at x 2; an image of 20 with gap 2 leaves the editor 78 wide at x 24.
	 */
	public void invalidate() {
		Rectangle r = new Rectangle(getSize());
		if (getShowButton() && m_but != null) {
			r.width -= getButtonWidth();
			m_but.setBounds(r.width, 0, getButtonWidth(), r.height); // button at the right
		}
		if (getBorder() != null) {
			Insets ins = getBorder().getBorderInsets(this);
			r.x += ins.left;
			r.y += ins.top;
			r.width -= ins.left + ins.right;
			r.height -= ins.top + ins.bottom;
		}
		m_iX = r.x;
		m_iW = r.width;
		if (m_edit != null) {
			if (getHideEditor())
				r.width = 0;
			else if (m_iImW > 0) {
				int i = m_iImW + m_gap; // image space or all
				if (m_iW < i) i = m_iW;
				r.width -= i;
				if (getImageOnLeft())
					r.x += i;
			}
			m_edit.setBounds(r);
		}
		repaint();
	}

	protected void paintBorder(Graphics g) {
		// border is painted in paintComponent
	}

	protected void paintComponent(Graphics g) {
		try {
			Component c = getEditor();
			// The whole area is filled and the item drawn behind the editor, so the image shows
			// beside it.
			if (m_item != null && c != null) {
				Rectangle r = m_edit.getBounds();
				g.setColor(c.getBackground());
				g.fillRect(m_iX, r.y, m_iW, r.height);
				g.setColor(c.getForeground());
				drawCell(g, m_item, m_iX, r.y, m_iW, r.height);
			}
			if (getBorder() != null)
				getBorder().paintBorder(this, g, 0, 0, getWidth() - 
						(getShowButton() ? getButtonWidth() : 0), getHeight());
		} catch (Exception e) { }
	}

	public Dimension getPreferredSize() {
		// Bit 0x20000 means setPreferredSize was given a size; without it the current size is
		// used, and a size under 2 falls back to the editor's size or 100 by 20 plus the button.
		Dimension d = (m_style & 0x20000) == 0 ? getSize() : super.getPreferredSize();
		Dimension e = m_edit == null ? new Dimension(0, 0) : m_edit.getPreferredSize();
		if (d.width < 2)
			d.width = (getShowButton() ? getButtonWidth() : 0) + (e.width < 2 ? 100 : e.width);
		if (d.height < 2)
			d.height = e.height < 2 ? 20 : e.height;
		return d;
	}

	public void setPreferredSize(Dimension d) {
		m_style &= ~0x20000;
		if (d != null)
			m_style |= 0x20000;
		super.setPreferredSize(d);
	}

	public void updateUI() {
		if (getLAF()) {
			setBorder(UIManager.getBorder("TextField.border")); //restore or set
			if (m_edit instanceof JComponent)
				((JComponent)m_edit).updateUI();
			if (m_but instanceof JComponent)
				((JComponent)m_but).updateUI();
		}
	}

	public void setLAF(boolean enable) {
		m_style &= ~0x100000;
		if (!enable)
			m_style |= 0x100000;
		if (isPVEdit()) {
			JPVEdit ed = (JPVEdit) getEditor();
			ed.setLAF_Colors(true);
			ed.setLAF_Font(true);
			ed.setLAF_Borders(false);
			ed.setBorderStyle(0);
		}
		if (m_but instanceof JPVButton)
			((JPVButton)m_but).setLAF(enable);
	}

	public boolean getLAF() { if ((m_style & 0x100000) == 0) return true; return false; }

	/**
	 * After the default fields, a serializable listener chain is written as the tag "aLs" followed
	 * by the object, and a null ends the records; readObject loops until that null.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		if (m_aLs instanceof Serializable) {
			s.writeObject("aLs");
			s.writeObject(m_aLs);
		}
		// end marker
		s.writeObject(null);
	}

	/**
	 * Transient fields come back empty, so init0 runs again to rebuild m_s, m_sel and the editor
	 * and button wiring after the listener records are read.
	 */
	private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
		s.defaultReadObject();
		Object o;
		if ((m_state & LIST_OPENED) != 0)
			while((o = s.readObject()) != null)
				if ("aLs".equals(o))
					addActionListener((ActionListener) s.readObject());
		init0(m_edit);
	}

	void init0(Component edit) {
		m_s = "";
		m_focus = -1;
		// m_sel is never empty; a single selection holds one index, -1 for none.
		m_sel = new int[] { m_focus };
		setLayout(null);
		setEditObject(edit);
		if (m_but == null) {
			createButton();
			m_but.addMouseListener(this);
			m_but.addFocusListener(this);
		}
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		if (m_list == null)
			m_list = new Vector<Object>();
		// Keeps the option bits and LIST_OPENED; clears panel focus (2), list open (0x10), editor
		// or button focus (0x800) and every bit from 21 up (combo focus, modified, added, pending
		// focus and the like).
		m_state &= 0x1ff7ed; // clear transient state bits
		updateUI();
	}

	protected void createButton() {
		JPVButton b = new JPVButton("", getLAF());
		b.m_1 |= 0x503424;
		b.m_2 |= 0x88;
		b.setTriangleSize(11);
		m_but = b;
		add(b);
	}

	///////////////////////////////////////////////////////////////
	///                  Events
	///////////////////////////////////////////////////////////////
	/** Returns focus state mask.
	 * @return - 0 if the combo is not focused, otherwise bit 0 set, 
	 * bit 1 set if the list panel got focus, bit 2 set if the editor or button has focus
	 */
	public int checkFocus() { 
		// Bit 30 means the combo is focused, bit 1 means the panel is focused, and bit 11 shifted
		// right by 9 lands on bit 2; for example 0x40000800 gives 1 | 4 = 5.
		return (m_state & 0x40000000) == 0 ? 0 : 1 | m_state & 2 | m_state >> 9 & 4;
	}
	
	/**
	 * Moves the combo-level focus state; a regain within 150 ms of a loss is ignored so focus
	 * passing between editor, button and panel does not produce LOST then GOT pairs.
	 */
	void foc(boolean bOn) {
		if (!focusable() || bOn == ((m_state & 0x40000000) != 0))
			return;
		if (!bOn)
			m_t = System.currentTimeMillis();
		else if (System.currentTimeMillis() - m_t < 150)
			return; // ignore regaining focus right after it was lost
		if (bOn) {
			m_state |= 0x40000000;
			if (getEnableUndo())
				m_old = getValue();
		} else {
			m_s = "";
			sync();
			m_state &= ~0x44000000; // clear focused and modified
			m_old = null;
			setListVisible(false);
		}
		fireAction(bOn ? GOT_FOCUS : LOST_FOCUS);
		super.processFocusEvent(new FocusEvent(this, bOn ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST));
	}

	protected void processEvent(AWTEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && focusable() && 
				(((MouseEvent)e).getModifiers() & 0x1804) == 0) // left mouse pressed  
		{
			requestFocus();
			setListVisible(((MouseEvent)e).getClickCount() > 1 && getOpenOnDoubleClick());
		}
		// Focus events are not passed on, because foc() sends its own FocusEvent through
		// super.processFocusEvent, so listeners see one gain or loss for the whole combo rather
		// than one per child.
		if (!(e instanceof FocusEvent))
			super.processEvent(e);
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		m_state |= 1<<25; // scrolled by scroll bar
		setTopIndex(e.getValue());
	}

	public void focusGained(FocusEvent e) {
		m_state |= 0x800;
		foc(true);
	}

	public void focusLost(FocusEvent e) {
		m_state &= ~0x800;
		if (isPVEdit() && (((JPVEdit)getEditor()).m_state & 0x10) != 0) {
			foc(false);
			return;
		}
		// While the list is open, a loss is ignored if bit 31, bit 27 (mouse inside list) or bit
		// 23 (panel still to be focused) is set.
		if (isListVisible() && (m_state & 0x88800000) != 0)
			return; // focus moves into the list
		foc(false);
	}

	public void mouseClicked(MouseEvent e) { }

	public void mouseEntered(MouseEvent e) {
		if (e.getSource() != m_but && e.getSource() != getEditor())
			m_state |= 1<<27; // mouse inside list
	}
	
	public void mouseExited(MouseEvent e) {
		if (e.getSource() != m_but && e.getSource() != getEditor())
			m_state &= ~(1<<27);
	}

	public void mouseReleased(MouseEvent e) {
		// A release on the list or its scroll bar returns focus to the panel when the combo is
		// focused but neither the editor, the button nor the panel holds it, so keys keep driving
		// the list.
		if (e.getSource() != m_but && e.getSource() != getEditor() && 
				(m_state & 0x40000802) == 0x40000000)
			m_panel.requestFocus(); 
		// Bit 31 only lasts until the next release, so the next button press can toggle the list
		// again.
		m_state &= ~(1<<31);
	}

	public void mousePressed(MouseEvent e) {
		if (!focusable() || (e.getModifiers() & 0x1804) != 0)
			return; // left mouse only
		if (e.getSource() == m_but) {
			if ((m_state & 0x40000802) == 0) // not focused
				requestFocus();
			// Bit 31 is set on opening and by the panel when its focus loss was caused by a press
			// on the button; it stops that same press from reopening the list just closed.
			if ((m_state & 0x80000000) == 0)
				setListVisible(!isListVisible());
		} else if (e.getSource() == getEditor()) {
			m_state &= ~0x80800000;
			setListVisible(e.getClickCount() > 1 && getOpenOnDoubleClick());
		}
	}

	public void keyReleased(KeyEvent e) {
		m_state &= ~0x80800000;
		int i = e.getKeyCode();
		if (i == KeyEvent.VK_ENTER || i == KeyEvent.VK_ESCAPE)
			doKey(i, false);
	}

	public void keyTyped(KeyEvent e) {
		// With auto fill, a non-editable editor, a hidden editor, or no room beyond the image,
		// typed keys search the list instead of the text.
		if ((m_style & 0xc0000) != 0 || getHideEditor() || m_iW <= m_iImW) { // editor text not used
			int ch = e.getKeyChar();
			String s = String.valueOf((char)ch);
			int i = -1;
			// Auto fill builds up the typed text; backspace (char 8) drops its last character, and
			// the search always starts at item 0.
			if ((m_style & 0x40000) != 0) { // auto fill accumulates typed text
				i = m_s.length(); // back space
				s = ch == 8 ? m_s.substring(0, i > 0 ? i - 1 : 0) : m_s + s; 
				i = -1;
			} else
				i = findString(s, m_focus + 1);
			if (i < 0) // try again from begin
				i = findString(s, 0);
			// Backspacing to empty text is accepted with index -1, which clears the selection.
			if (i >= 0 || s.length() == 0) {
				m_s = s;
				if (i != m_focus) {
					// Bit 29 stops setValue from clearing the typed text m_s.
					m_state |= 1<<29; // selecting by typed search
					m_focus = m_sel[0] = i;
					setSelectedIndex(i);
					fireAction(EDIT_UPDATED);
					m_state &= ~(1<<29);
				}
			}
			if ((m_style & 0xc0000) == 0x40000)
				ss(m_s.length()); // select the rest of the item text
		}
	}

	public void keyPressed(KeyEvent e) {
		m_state &= ~0x80800000;
		// Plain up or down moves the selection; with a modifier they open the list. Other keys
		// reach doKey only without modifiers or with shift alone.
		int iKey = e.getKeyCode(), iMod = e.getModifiers() & 31; 
		if (focusable()) {
			if ((iKey == KeyEvent.VK_DOWN || iKey == KeyEvent.VK_UP) && !isListVisible()) {
				if (iMod == 0) {
					if (getSelectByArrow())
						shift(iKey == KeyEvent.VK_DOWN);
				} else if (getOpenByArrow()) 
					setListVisible(true);
			} else if (iKey != KeyEvent.VK_ENTER && iKey != KeyEvent.VK_ESCAPE &&
					(iMod & ~InputEvent.SHIFT_MASK) == 0)
				doKey(iKey, iMod != 0);
		}
	}

	public void textValueChanged(TextEvent e) {
		// Bit 21 is set while doKey updates the editor, so list navigation does not count as a
		// user edit.
		if ((m_state & 0x200000) == 0) { // not changed by keys in list
			fireAction(EDIT_CHANGED);
			m_state |= 0x4000000; // modified
			if (m_sel.length < 2) {
				single(false, true);
				// Re-highlights the first item whose text starts with the typed text (up to the
				// caret when limited); findString from -1 starts at 0.
				m_focus = findString(instant(toString(getValue())), -1);
				m_sel[0] = m_focus;
				ensureVisible(m_focus); 
			}
		}
	}

	/** Returns the part of the value up to the editor caret if limited by caret.
	 * @param value - string value
	 * @return - value cut at the caret position
	 */
	protected String instant(String value) {
		if (getLimitByCaret() && isPVEdit())
			value = value.substring(0, Math.min(((JPVEdit)getEditor()).getCaretPosition(), value.length()));
		return value;
	}

	public Component getEditor() {  return m_edit; }

	///////////////////////////////////////////////////////////////
	///                  Users interface
	///////////////////////////////////////////////////////////////
	public void addNotify() {
		super.addNotify();
		m_state |= 1<<28; // added to parent
	}

	public void removeNotify() {
		// Keeps focus (bit 30) and the low option bits and clears added (bit 28) and the other
		// state before the list is closed and focus dropped.
		m_state &= 0x401fffff;
		close(false);
		super.removeNotify();
	}

	public void fireAction(int type) {
		// The event id and modifiers both carry the type bit.
		if ((type & getActionMask()) != 0 && m_aLs != null)
		m_aLs.actionPerformed(new ActionEvent(this, type, null, type));
	}

	/** May be overridden to suppress events.
	 * @return - mask of allowed events
	 */
	public int getActionMask() { return (m_style & 0xffff); }

	/** Masks unnecessary events.
	 * @param mask - bit set of allowed actions.
	 */
	public void setActionMask(int mask) { 
		m_style = (m_style & ~0xffff) | (mask & 0xffff);
	}

	boolean isPVButton() { return m_but instanceof JPVButton; }

	boolean isPVEdit() { return getEditor() instanceof JPVEdit; }

	/** Sets the editor component.
	 * @param edit - component to edit value
	 */
	public void setEditObject(Component edit) {
		if (edit == null)
			edit = new JPVEdit(null, getLAF());
		if (edit != m_edit) {
			Component c = getEditor();
			if (c != null) {
				try {
					// Reflection lets any Component act as editor; components without these
					// methods simply report no text changes.
					c.getClass().getMethod("removeTextListener", new Class[] { TextListener.class }).invoke(c, new Object[] { this });
				} catch (Exception e) { }
				c.removeFocusListener(this);
				c.removeKeyListener(this);
				c.removeMouseListener(this);
				remove(m_edit);
			}
			m_edit = edit;
			add(m_edit);
			if ((c = getEditor()) instanceof JPVEdit) {
				((JPVEdit)c).m_state |= 0x1410004 | 
				((m_style & 0xc0000) == 0 ? 0 : 128);
				((JPVEdit)c).m_modes |= 0x200000;
				((JPVEdit)c).m_iBodr = 0;
			}
			c.addFocusListener(this);
			c.addKeyListener(this);
			c.addMouseListener(this);
			try { 
				c.getClass().getMethod("addTextListener", new Class[] { TextListener.class }).invoke(c, new Object[] { this });
			} catch (Exception e) { }
			invalidate();
		}
	}

	public Component getEditObject() { return m_edit; }

	public Component getButtonObject() { return m_but; }

	protected Adjustable createScroll() {
		if (getLAF()) return new JScrollBar(JScrollBar.VERTICAL);
		return new JPVScrollBar(JScrollBar.VERTICAL);
	}

	public Adjustable getScrollBarObject() { 
		Adjustable sb = m_scroll;
		if (sb == null) {
			m_scroll = sb = createScroll();
			sb.addAdjustmentListener(this);
			((Component)sb).addMouseListener(this);
			if (sb instanceof Container) {
				int i = ((Container)sb).getComponentCount();
				while (i-- > 0)
					((Container)sb).getComponent(i).addMouseListener(this);
			}
		}
		return sb; 
	}

	public void setFont(Font font) {
		super.setFont(font);
		if (m_edit != null)
			m_edit.setFont(font);
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		if (m_edit != null)
			m_edit.setBackground(c);
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		if (m_edit != null)
			m_edit.setForeground(c);
	}

	public void setListBackground(Color c) { m_cLB = c; }

	public Color getListBackground() { return m_cLB == null ? getEditor().getBackground() : m_cLB; }

	public void setListForeground(Color c) { m_cLF = c; }

	public Color getListForeground() { return m_cLF == null ? getEditor().getForeground() : m_cLF; }

	public void setListSelectionBackground(Color c) { m_cSelB = c; }

	public Color getListSelectionBackground() { 
		if (m_cSelB != null) return m_cSelB;
		return isPVEdit() ? ((JPVEdit)getEditor()).getSelectionBackground() : new Color(0xff000080); 
	}

	public void setListSelectionForeground(Color c) { m_cSelF = c; }

	public Color getListSelectionForeground() { 
		if (m_cSelF != null) return m_cSelF;
		return isPVEdit() ? ((JPVEdit)getEditor()).getSelectionForeground() : Color.white;
	}

	public void setListFont(Font font) { m_fList = font; }

	public Font getListFont() { return m_fList == null ? m_edit.getFont() : m_fList; }

	public int getRowHeight() { return (m_state & (1<<14)) == 0 ? 0 : m_cellH; }

	/**
	 * @param height - exact value in pixels, 0 or less to use the font height.
	 */
	public void setRowHeight(int height) {
		m_state |= 1<<14;
		if (height <= 0)
			m_state &= ~(1<<14);
		m_cellH = height;
	}

	public Border getListBorder() { return m_bodrL == null ? getBorder() : m_bodrL; }

	public void setListBorder(Border b) { m_bodrL = b; }

	public int getListWidth() { return m_iListW < 10 ? getSize().width : m_iListW; }

	public void setListWidth(int width) { m_iListW = width; }

	public boolean getMultiSelection() { 
		if ((m_state & 0x8000) != 0)
			return true; 
		return false;
	}

	/** Enables or disables selection of multiple cells by mouse or arrow keys.
	 * @param enable - true to select more than one cell.
	 */
	public void setMultiSelection(boolean enable) {
		single(false, false);
		m_state &= ~0x8000;
		if (enable)
			m_state |= 0x8000;
	}

	/** Returns whether the list scroll bar is lined up with the combo button.
	 * @return - true if lined up
	 */
	public boolean getScrollLinedToButton() { if ((m_state & (1<<7)) == 0) return true; return false; }

	public void setScrollLinedToButton(boolean enable) { 
		m_state |= 1<<7;
		if (enable) m_state &= ~(1<<7);
	}

	/** Returns whether arrow keys change the selection.
	 */
	public boolean getSelectByArrow() { if ((m_state & (1<<8)) == 0) return true; return false; }

	public void setSelectByArrow(boolean enable) { 
		m_state |= 1<<8;
		if (enable) m_state &= ~(1<<8);
	}

	/** Returns whether grid lines are drawn between list cells.
	 * @return - true if cell border lines on
	 */
	public boolean getGridLines() { if ((m_state & (1<<10)) != 0) return true; return false; }

	/** Sets whether grid lines are drawn between list cells.
	 * @param enable - true to draw grid lines
	 */
	public void setGridLines(boolean enable) { 
		m_state &= ~(1<<10);
		if (enable) m_state |= 1<<10;
	}

	/** Returns whether the list closes on double click
	 * @return - true if list closes on double click
	 */
	public boolean getCloseOnDoubleClick() { if ((m_state & 1) == 0) return true; return false; }

	/** Sets whether the list closes on double click
	 * @param enable - true to enable close on double click
	 */
	public void setCloseOnDoubleClick(boolean enable) { 
		m_state |= 1;
		if (enable) m_state &= ~1;
	}

	/** Returns whether the focused list cell is drawn with a dashed border
	 * @return - true if focus border shown
	 */
	public boolean getFocusBorder() { if ((m_state & 0x20) != 0) return true; return false; }

	/** Sets whether the focused list cell is drawn with a dashed border
	 * @param enable - true to show focus border
	 */
	public void setFocusBorder(boolean enable) { 
		m_state &= ~0x20;
		if (enable) m_state |= 0x20;
	}

	public boolean getShowButton() { if ((m_state & 0x40) == 0) return true; return false; }

	public void setShowButton(boolean enable) {
		m_state |= 0x40;
		if (enable) m_state &= ~0x40;
		m_but.setVisible(enable);
	}

	public boolean getLimitByCaret() { if ((m_style & 0x800000) == 0) return true; return false; }

	/** Limits matching of typed text to the part before the caret.
	 * @param enable - true to limit by caret position
	 */
	public void setLimitByCaret(boolean enable) {
		m_style |= 0x800000;
		if (enable) m_style &= ~0x800000;
	}

	/** Returns whether the old value is kept for undo by Escape.
	 * @return true if old value stored on focus
	 */
	public boolean getEnableUndo() { if ((m_style & 0x10000) == 0) return true; return false; }

	/** Controls keeping the old value for undo by Escape.
	 * @param enable - true to keep old value
	 */
	public void setEnableUndo(boolean enable) { 
		m_style |= 0x10000;
		if (enable) m_style &= ~0x10000;
	}

	/** Returns whether the edited text is synchronized with the list selection.
	 * @return true if value synchronized to the list item matching the text
	 */
	public boolean getSynchronizedSelection() { 
		if ((m_state & 0x100000) != 0) 
			return true; return false; 
	}

	/** Controls synchronizing the edited text with the list selection.
	 * @param enable - true to select the list item matching the edited text
	 */
	public void setSynchronizedSelection(boolean enable) { 
		m_state &= ~0x100000;
		if (enable) m_state |= 0x100000;
	}

	/** Returns whether the list opens on modified arrow keys.
	 */
	public boolean getOpenByArrow()  { if ((m_state & (1<<9)) == 0)  return true; return false; }

	/** Sets whether the list opens on modified arrow keys.
	 * @param enable - true to open by arrow
	 */
	public void setOpenByArrow(boolean enable) { 
		m_state |= 1<<9;
		if (enable) m_state &= ~(1<<9);
	}

	/** Returns whether the editor text is editable.
	 * @return - true if editable
	 */
	public boolean getEditable()  { if ((m_style & 0x80000) == 0)  return true; return false; }

	/** Sets whether the editor text is editable.
	 * @param enable - true to make editable
	 */
	public void setEditable(boolean enable) { 
		m_style |= 0x80000;
		if (enable) m_style &= ~0x80000;
		if (isPVEdit())
			((JPVEdit)getEditor()).setEditable((m_style & 0xc0000) == 0);
	}

	/** Gets if incremental search by typed text is on.
	 * @return - true if typed keys search the list
	 */
	public boolean getAutoFill()  { if ((m_style & 0x40000) != 0)  return true; return false; }

	/** Enables incremental search in the list by typed text.
	 * @param enable - true to allow search during typing
	 */
	public void setAutoFill(boolean enable) { 
		m_style &= ~0x40000;
		if (enable) m_style |= 0x40000;
		if (isPVEdit())
			((JPVEdit)getEditor()).setEditable((m_style & 0xc0000) == 0);
	}

	/** Gets if image is stretched to fill the image area.
	 * @return - true if stretched
	 */
	public boolean getImageStretched() { if ((m_style & 0x1000000) == 0) return true; return false; }

	/** Sets if image is stretched to fill the image area.
	 * @param enable - true to stretch the image
	 */
	public void setImageStretched(boolean enable) { 
		m_style &= ~0x1000000;
		if (!enable) m_style |= 0x1000000;
	}

	/** Returns if image is centered in the image area.
	 * @return - true if centered
	 */
	public boolean getImageCentered() { if ((m_style & 0x2000000) == 0) return true; return false; }

	/** Sets if image is centered in the image area.
	 * @param enable - true to center image
	 */
	public void setImageCentered(boolean enable) { 
		m_style &= ~0x2000000;
		if (!enable) m_style |= 0x2000000;
	}

	/** Returns if image aligned at left of cell.
	 * @return - left or right
	 */
	public boolean getImageOnLeft() { if ((m_style & 0x4000000) == 0) return true; return false; }

	/** Sets if image is located at left from text or at right.
	 * @param enable - true to image at left 
	 */
	public void setImageOnLeft(boolean enable) { 
		m_style &= ~0x4000000;
		if (!enable) m_style |= 0x4000000;
	}

	/** Returns if image is painted over the selection background.
	 * @return - true if image area is highlighted with selection
	 */
	public boolean getImageSelection() { if ((m_style & 0x8000000) != 0) return true; return false; }

	/** Sets if image is printed over the highlighted background or over the list background.
	 * @param enable - true to use highlighted background 
	 */
	public void setImageSelection(boolean enable) { 
		m_style &= ~0x8000000;
		if (enable) m_style |= 0x8000000;
	}

	/** Returns if an image item is drawn over the whole cell.
	 * @return - true if Image or Icon items use the full cell width
	 */
	public boolean getImageOrText() { if ((m_style & 0x20000000) == 0) return true; return false; }

	/** Sets if an image item is drawn over the whole cell.
	 * @param enable - true to draw image items over the full cell width
	 */
	public void setImageOrText(boolean enable) { 
		m_style &= ~0x20000000;
		if (!enable) m_style |= 0x20000000;
	}

	/** Returns if editor is hidden.
	 * @return - hide or show
	 */
	public boolean getHideEditor() { 
		if ((m_style & 0x40000000) != 0) 
			return true; return false;
	}

	/** Sets if editor is hidden.
	 * @param enable - true to hide
	 */
	public void setHideEditor(boolean enable) { 
		m_style &= ~0x40000000;
		if (enable) m_style |= 0x40000000;
		invalidate();
	}

	/** Returns true if the list opens on double click in the editor.
	 * @return - true if double click opens the list
	 */
	public boolean getOpenOnDoubleClick() { if ((m_style & 0x400000) == 0) return true; return false; }

	/** Enables or disables opening the list by double click.
	 * @param enable - true to open on double click
	 */
	public void setOpenOnDoubleClick(boolean enable) { 
		m_style |= 0x400000;
		if (enable) m_style &= ~0x400000;
	}

	/** Returns true if mouse movement over the list highlights cells.
	 * @return - true if highlighting follows the mouse
	 */
	public boolean getMouseMovement() { if ((m_style & 0x200000) == 0) return true; return false; }

	/** Enables or disables highlighting of list cells by mouse movement.
	 * @param enable - true to follow the mouse
	 */
	public void setMouseMovement(boolean enable) { 
		m_style |= 0x200000;
		if (enable) m_style &= ~0x200000;
	}

	/** Returns image width.
	 * @return - width of the image area in pixels
	 */
	public int getImageWidth() { return m_iImW; }

	/** Sets image width.
	 * @param width - width of the image area in pixels
	 */
	public void setImageWidth(int width) {
		m_iImW = width;
		invalidate();
	}

	/** Returns gap between text and image.
	 * @return - gap in pixels
	 */
	public int getImageGap() { return m_gap; }

	/** Sets gap between text and image.
	 * @param gap - gap in pixels
	 */
	public void setImageGap(int gap) { m_gap = gap; invalidate(); }

	/** Returns if value update changes only the text part of a vector item.
	 * @return - true if get/setValue works only with text part of vector
	 */
	public boolean getUpdateOnlyText() { if ((m_style & 0x10000000) != 0) return true; return false; }

	/** Sets if getValue updates only the text part if value is a vector.
	 * @param enable - true to update only 0-th element of the vector
	 */
	public void setUpdateOnlyText(boolean enable) { 
		m_style &= ~0x10000000;
		if (enable) m_style |= 0x10000000;
	}

	public int  getSorted()          { return (m_state >> 12) & 3; }

	/** Sorts the list and keeps the order at insert.
	 * @param type - 1 = ascending, 2 = descending, 0 = unsorted
	 */
	public void setSorted(int type)  { 
		// 3 maps to 0, unsorted.
		type = (type & 3) % 3;
		m_state = (m_state & ~(3<<12)) | (type << 12);
		if (type != 0)
			sort(type == 1);
	}

	/** Gets highlighted item.
	 * @return - highlighted item
	 */
	public Object getHighlightedItem() { return getItemAt(m_sel[0]); }

	/** Sets highlighted item.
	 * @param item - from existing in list
	 */
	public void setHighlightedItem(Object item) { setHighlightedIndex(indexOf(item, /*any*/-1)); }

	/** Gets highlighted index.
	 * @return - highlighted index
	 */
	public int getHighlightedIndex() { return m_sel[0]; }

	/** Sets highlighted index.
	 * @param i - index of item to highlight.
	 */
	public void setHighlightedIndex(int i) { 
		// Any index outside the list becomes -1, nothing highlighted.
		if (i < -1 || i >= getCount()) i = -1;
		single(false, true);
		m_focus = m_sel[0] = i;
		ensureVisible(i);
	}

	/** Returns selected index.
	 * @return - selected index
	 */
	public int getSelectedIndex() { return m_focus; }

	/** Sets selected index and shows the item in the editor.
	 * @param i - index of item
	 */
	public void setSelectedIndex(int i) { 
		setHighlightedIndex(i);
		m_old = null;
		// Clearing m_old makes an index of -1 show an empty editor instead of the undo value.
		setValueFrom(m_focus);
	}

	/** Selects the item, or the index if the item is not in the list
	 * @param item
	 * @param index
	 */
	public void select(Object item, int index) {
		int i = indexOf(item, /*any*/-1);
		setSelectedIndex(i < 0 ? index : i);
	}

	public int getColumnCount() { return m_iCols; }

	public void setColumnCount(int count) {
		if (count < 1) count = 1;
		if (count > 10) count = 10;
		m_iCols = count;
	}

	public int getRowCount() { return m_iRows; }

	public int getMaxRowCount() { return m_iMaxRows; }

	public void setMaxRowCount(int count) {
		if (count < 1) count = 1;
		if (count > 70) count = 70;
		m_iRows = count;
		m_iMaxRows = count;
	}

	public boolean isRangeSelection() { 
		if ((m_state & 0x1000000) != 0) return true; return false;
	}

	public int[] getSelection() { return m_sel; }

	public void setSelection(int[] list, boolean b) {
		m_sel = list;
		m_state &= ~0x1000000;
		if (b) m_state |= 0x1000000;
	}

	/** Inserts item at the end or according to sorting order
	 * @param item - not null
	 * @return - true if added
	 */
	public boolean addItem(Object item) { return insertItemAt(item, -1); }

	public boolean addItem(Object text, Object image) { 
		// A String image goes through PVImage.file11; if that gives null only the text is added.
		// Items with both become a two-element Vector: text, then image.
		if (image instanceof String) image = PVImage.file11(this, (String)image);
		if (image == null) return addItem(text);
		if (text == null) return addItem(image);
		Vector<Object> o = new Vector<Object>(2);
		o.addElement(text);
		o.addElement(image);
		return addItem(o);
	}

	/** Inserts item at the index or according to sorting order
	 * @param item - not null
	 * @param index - desired place to insert
	 * @return - true if added
	 */
	public boolean insertItemAt(Object item, int index) {
		if (item == null)
			return false;
		int i = getCount();
		if (index < 0) index = i;
		else if (index > i) index = i;
		// Strings are compared by item text, other items by equals.
		if (getUniqueItems() && indexOf(item, 0/*start*/) >= 0)
			return false;
		setListVisible(false);
		single(false, false);
		if (getSorted() != 0) {
			// Sorted lists ignore index; the focus moves along when the new item lands at or
			// before it.
			if (m_focus >= insert(item))
				m_focus++;
		} else if (index == i) /*to end*/
			m_list.addElement(item);
		else {
			m_list.insertElementAt(item, index);
			if (m_focus >= index)
				m_focus++;
		}
		m_sel[0] = m_focus;
		return true;
	}

	/** Sets editor value from the list.
	 * @param i - list item to show in editor, otherwise the old value is shown.
	 */
	public void setValueFrom(int i) {
		// An index outside the list shows the stored undo value.
		setValue(i >= 0 && i < getCount() ? m_list.elementAt(i) : m_old);
	}

	/** Sets the value shown in the editor.
	 * @param o - value to show
	 */
	public void setValue(Object o) {
		// Any other value change resets the auto fill text.
		if ((m_state & (1<<29)) == 0) // not during typed search
			m_s = "";
		m_item = o;
		if (o == null)
			o = "";
		try {
			getEditor().getClass().getMethod("setText", new Class[] { String.class }).
				invoke(getEditor(), new Object[] { toString(o) });
		} catch (Exception e) { }
		ss(1000);
		repaint();
	}

	void ss(int i) {
		try {
			getEditor().getClass().getMethod("select", new Class[] { int.class, int.class }).
			invoke(getEditor(), new Object[] { new Integer(0), new Integer(i) });
		} catch (Exception e) { }
		if (isPVEdit())
			((JPVEdit)getEditor()).m_iScroll = 0;
	}

	/** Returns the current value.
	 * @return - selected item or edited text
	 */
	public Object getValue() { 
		// When the editor text is not used, the value is the chosen item itself. Otherwise it is
		// the text; with getUpdateOnlyText and a Vector item the text goes into element 0, which
		// changes the list element when m_item came from the list.
		if ((m_style & 0xc0000) != 0 || getHideEditor() || m_iW <= m_iImW) // editor text not used
			return m_item;
		String s = getText();
		if (getUpdateOnlyText() && m_item instanceof Vector)
			((Vector)m_item).setElementAt(s, 0);
		else m_item = s;
		return m_item;
	}

	/** Returns the editor text.
	 * @return - value as string
	 */
	public String getText() { 
		try {
			return getEditor().getClass().
			getMethod("getText", new Class[0]).invoke(getEditor(), new Object[0]).toString();
		} catch (Exception ex) {
			return toString(m_item);
		}
	}

	/** Gets modification state of the combo
	 * @return - true if text modified
	 * */
	public boolean isModified() { 
		if ((m_state & 0x4000000) != 0) 
			return true; return false; 
	}

	/** Sets if the number of list rows depends on item count
	 * @param auto - true to adjust rows to item count
	 */
	public void setAutoRowCount(boolean auto)  { m_state |= 1<<18; if (auto) m_state &= ~(1<<18); }

	/** Gets if the number of list rows depends on item count
	 * @return - true if rows adjust to item count
	 */
	public boolean getAutoRowCount()  { if ((m_state & (1<<18)) == 0) return true; return false; }

	/** Sets if text entered in the editor is added to the list on Enter
	 * @param auto - true to add
	 * */
	public void setAutoAdd(boolean auto)  { m_state &= ~(1<<16); if (auto) m_state |= (1<<16); }

	/** Gets if text entered in the editor is added to the list on Enter
	 * @return - true if added
	 */
	public boolean getAutoAdd()  { if ((m_state & (1<<16)) != 0) return true; return false; }

	/** Sets unique value of every item in list, removing duplicates
	 * @param unique - true to remove duplicate items
	 */
	public void setUniqueItems(boolean unique) { 
		m_state |= 1<<17;
		if (unique) {
			m_state &= ~(1<<17);
			setListVisible(false);
			int i = -1;
			// The count is read on every pass because duplicates are removed during the loop;
			// [a,b,a,c,b] becomes [a,b,c].
			while (i++ + 1 < getCount()) {
				Object o = m_list.elementAt(i);
				int j = i + 1;
				while ((j = m_list.indexOf(o, j)) >= 0) // later duplicates
					m_list.removeElementAt(j);
			}
			if ((i = getSorted()) != 0)
				sort(i == 1);
		}
	}

	/** Gets if list items are unique
	 * @return - true if list has unique values of items
	 */
	public boolean getUniqueItems() { if ((m_state & (1<<17)) == 0) return true; return false; }

	/** Returns element at the index or null
	 * @param i - index
	 * @return - item or null
	 */
	public Object getItemAt(int i) {
		return i >= 0 && i < getCount() ? m_list.elementAt(i) : null;
	}

	/** Replaces an item by new item
	 * @param item - new item
	 * @param i
	 * @return - true if replaced
	 */
	public boolean setItemAt(Object item, int i) {
		if (i < 0 || i >= getCount() || item == null)
			return false;
		// The whole list is checked, position i included, so replacing an item with an equal one
		// fails.
		if (getUniqueItems() && indexOf(item, 0/*start*/) >= 0)
			return false;
		setListVisible(false);
		m_list.setElementAt(item, i);
		return true;
	}

	/** Finds index of item starting from the index
	 * @param item  item, strings are compared with item text
	 * @param start - index
	 * @return - found index or -1
	 */
	public int indexOf(Object item, int start) { 
		if (item instanceof String) {
			start--;
			while (++start < getCount()) {
				Object o = getItemAt(start);
				if (o != null && toString(o).equals(item))
					return start;
			}
			return -1;
		}
		if (item == null || start >= getCount())
			return -1;
		if (start < 0)
			start = 0;
		return m_list.indexOf(item, start);
	}

	/** Finds first item starting with the text, case insensitive
	 * @param part - text to match at item start
	 * @param start - index to start from
	 * @return - index of found item or -1
	 */
	public int findString(String part, int start) { 
		int i = getCount();
		// A start below 0 searches from 0; null or empty text returns -1.
		if (part == null || start-- >= i) return -1;
		if (start < 0) start = -1;
		int iLen = part.length();
		if (iLen > 0)
			while (++start < i)
				if (toString(m_list.elementAt(start)).regionMatches(/*ignore case*/true, 0, part, 0, iLen))
					return start;
		return -1;
	}

	/** Returns the item count
	 * @return - length
	 */
	public int getCount()      { return m_list.size(); }

	public void removeAllItems() { 
		setListVisible(false);
		m_list.removeAllElements(); 
		single(false, false);
	}

	/** Removes the item at the index
	 * @param i
	 * @return - true if item at the index removed
	 */
	public boolean removeItemAt(int i) {
		if (i >= 0 && i < getCount()) {
			setListVisible(false);
			m_list.removeElementAt(i);
			if (m_focus > i || (m_focus == getCount() && m_focus > 0))
				m_focus--;
			single(false, false);
			return true;
		}
		return false;
	}

	/** Scrolls the list if necessary to make the index visible.
	 * @param i - index to show
	 */
	public void ensureVisible(int i) {
		if (i < 0) return;
		if (i >= m_first) {
			// The visible window holds rows * columns items from m_first; with 10 rows, 1 column
			// and first 0, item 12 makes 3 the new top.
			if (i + 1 <= m_iRows * m_iCols + m_first) {
				drawList(null);
				return;
			}
			i -= m_iRows * m_iCols - 1;
		}
		setTopIndex(i);
	}

	/** Returns top position clamped to the list
	 * @return - top item index
	 */
	public int getTopIndex() {
		// The top is clamped so the last page stays full: 25 items, 10 rows and 1 column allow at
		// most 15, and a shorter list gives 0.
		int iBuf = getCount() - m_iRows * m_iCols;
		if (m_first > iBuf) m_first = iBuf;
		if (m_first < 0) m_first = 0;
		return m_first;
	}

	/** Sets top position. Fires LIST_SCROLLED if the list is visible.
	 * @param i - top item index
	 */
	public void setTopIndex(int i) {
		int iOld = m_first;
		m_first = i;
		if (iOld != getTopIndex()) {
			if (isListVisible())
				fireAction(LIST_SCROLLED);
			drawList(null);
		}
	}

	/** Gets button width, also used as list scroll bar width
	 * @return - button width
	 */
	public int getButtonWidth() { return m_iButW; }

	/** Sets a button width 
	 * @param width
	 */
	public void setButtonWidth(int width) {
		// Width is limited to 0..127; 200 becomes 72.
		if (m_iButW != (width &= 127)) {
			m_iButW = width;
			invalidate();
		}
	}

	/** Returns width of border used for list frame
	 * @return
	 */
	int bdrW() { return getListBorder() == null ? 0 : getListBorder().getBorderInsets(this).left; }

	///////////////////////////////////////////////////////////////
	///                  Other methods
	///////////////////////////////////////////////////////////////
	public synchronized void addActionListener(ActionListener listener) {
		m_aLs = AWTEventMulticaster.add(m_aLs, listener);
	}

	public synchronized void removeActionListener(ActionListener listener) {
		m_aLs = AWTEventMulticaster.remove(m_aLs, listener);
	}

	/** Sorts the list by item text (selection sort)
	 * @param ascend
	 */
	public void sort(boolean ascend) {
		setListVisible(false);
		Object f = getItemAt(m_focus);
		int j = -1, i, iCom = 0, iLen = getCount(), ii;
		Object s, si, sii;
		// Selection sort by item text, O(n^2); for equal texts the earlier item stays first.
		while (j++ + 1 < iLen) {
			i = ii = j;
			s = si = m_list.elementAt(j);
			while (++ii < iLen) {
				sii = m_list.elementAt(ii);
				if ((iCom = comp(si, sii)) != 0 && ascend == iCom > 0) {
					si = sii; 
					i = ii;
				}
			}
			if (i > j) {
				m_list.setElementAt(si, j);
				m_list.setElementAt(s, i);
			}
		}
		if (f != null)
			m_focus = m_list.indexOf(f);
		single(false, false);
	}

	protected int comp(Object o1, Object o2) { 
		// Case sensitive, unlike findString.
		return toString(o1).compareTo(toString(o2)); 
	}

	protected int insert(Object item) {
		int i = getCount();
		boolean bAsc = getSorted() == 1;
		// In an ascending list an item goes before the existing items that are equal to it.
		while (i > 0 && bAsc ^ comp(item, m_list.elementAt(i - 1)) > 0)
			i--;
		m_list.insertElementAt(item, i);
		return i;
	}

	void doKey(int key, boolean bShift) {
		if (!focusable()) return;
		if (!getMultiSelection())
			bShift = false;
		switch (key) {
		case KeyEvent.VK_DOWN:
			if (m_focus + 1 >= getCount()) return;
			int iOld = m_focus;
			single(bShift, true);
			if (iOld >= 0)
				m_focus++;
			break;
		case KeyEvent.VK_UP:
			if (m_focus == 0) return;
			single(bShift, true);
			m_focus--;
			break;
		case KeyEvent.VK_PAGE_DOWN:
			if (!isListVisible() || m_focus + 1 >= getCount() || m_iRows < 2)
				return;
			// Moves by rows - 1, so one row stays in view; the index is clamped after the switch.
			single(bShift, true);
			m_focus += m_iRows - 1;
			break;
		case KeyEvent.VK_PAGE_UP:
			if (!isListVisible() || m_focus == 0 || m_iRows < 2)
				return;
			single(bShift, true);
			m_focus -= m_iRows - 1;
			break;
		case KeyEvent.VK_ENTER:
			fireAction(KEY_ENTER);
			setListVisible(false);
			if (isModified()) {
				if (getEnableUndo())
					m_old = getValue();
				// A successful auto add returns before sync, so the typed text stays in the editor
				// as entered.
				if (getAutoAdd() && insertItemAt(getValue(), -1)) {
					m_state &= ~(1<<26); // clear modified
					fireAction(LIST_CHANGED);
					fireAction(EDIT_UPDATED);
					return;
				}
			}
			sync();
			return;
		case KeyEvent.VK_ESCAPE:
			fireAction(KEY_ESCAPE);
			setListVisible(false);
			setValueFrom(/*old value*/-1);
			return;
		default: return;
		}
		if (m_focus < 0) m_focus = 0;
		if (m_focus >= getCount()) m_focus = getCount() - 1;
		m_sel[0] = m_focus;
		// Bit 22 marks a selection change, and bit 21 tells textValueChanged that the resulting
		// text change came from list keys; bit 21 is cleared at the end.
		m_state |= 0x600000;
		fireAction(HIGH_CHANGED);
		if (getSelectByArrow())
			changeSel();
		ensureVisible(m_focus);
		m_state &= ~0x200000;
	}

	void sync() {
		if (getSynchronizedSelection() && isModified())
		{
			String s = getText();
			int i = s.length();
			// longest prefix of the text that matches an item
			while (i > 0 && (m_focus = findString(s.substring(0, i--), -1)) < 0);
			if (m_focus < 0) {
				m_focus = 0;
				m_sel = new int[] { m_focus };
			}
			setValueFrom(m_focus);
			fireAction(EDIT_UPDATED);
			m_state &= ~0x04400000;
		}
		changeSel();
		// The committed value becomes the one that Escape returns to.
		m_old = getValue();
	}

	public void shift(boolean down) {
		// An unknown position is taken from the current value. At either end the index is clamped
		// and no event fires.
		if (m_focus < 0)
			m_focus = indexOf(getValue(), 0/*start*/);
		m_focus += down ? 1 : -1;
		if (m_focus >= getCount())
			m_focus = getCount() - 1;
		else if (m_focus < 0)
			m_focus = 0;
		else {
			setValueFrom(m_focus);
			fireAction(EDIT_UPDATED);
		}
		m_sel[0] = m_focus;
	}

	/**
	 * m_sel is kept in ascending order. A range is first expanded into explicit indices; for
	 * example [2,5] toggled with 4 gives [2,4,5], and then toggling 5 gives [2,4].
	 */
	public void toggle(int iWhat) {
		m_focus = iWhat;
		if (isRangeSelection()) {
			// convert the range to a list of indices
			m_state &= ~0x1000000;
			int iFirst = m_sel[0], iLast = m_sel[1];
			if (iFirst > iLast) {
				iFirst = iLast;
				iLast = m_sel[0];
			}
			m_sel = new int[iLast - iFirst + 1];
			for (int j = iFirst; j <= iLast; j++)
				m_sel[j - iFirst] = j;
		}
		boolean bCut = isSelected(iWhat);
		int iLast, ii[], j = -1, iFirst = -1, x;
		if ((iLast = m_sel.length) == 1) {
			if (bCut) {
				// The last selected cell is cleared as -1 rather than emptying the array, because
				// m_sel[0] is read everywhere.
				m_sel[0] = -1;
				return;
			} else if (m_sel[0] < 0) {
				m_sel[0] = iWhat;
				return;
			}
		}
		x = iLast + (bCut ? -1 : +1);
		ii = new int[x];
		while (++j < iLast) {
			x = m_sel[j];
			if (bCut) {
				if (x == iWhat)
					continue; // remove
			} else if (x > iWhat) {
				// insert in sorted order
				bCut = true;
				x = iWhat;
				// bCut now means iWhat is inserted; j-- handles the current element again after
				// iWhat has been put before it.
				j--;
			}
			ii[++iFirst] = x;
		}
		// Appends iWhat when every selected index is smaller.
		if (!bCut) ii[++iFirst] = iWhat; // append at the end
		m_sel = ii;
	}

	/**
	 * Collapses the selection to the focused cell, or to a range starting there when bRange is
	 * set. With fix false it does nothing without a focus, and on an empty list it drops the focus
	 * and, when not editable, the value.
	 */
	void single(boolean bRange, boolean fix) {
		if (!fix) {
			if (m_focus < 0) return;
			if (getCount() == 0) {
				m_focus = -1;
				if (!getEditable())
					setValue(null);
				return;
			}
		}
		// An existing range keeps its anchor, so shift extends it.
		if (bRange && isRangeSelection())
			return;
		if (m_focus < 0)
			m_focus = 0;
		m_sel[0] = m_focus;
		if (bRange || m_sel.length != 1) {
			m_sel = new int[bRange ? 2 : 1];
			m_sel[0] = m_focus;
			m_state &= ~0x1000000;
			if (bRange) {
				m_state |= 0x1000000;
				m_sel[1] = m_focus;
			}
			m_state |= 0x400000; // selection changed
		}
	}

	void changeSel() {
		// A range of a single cell turns back into a plain one-element selection.
		if (isRangeSelection() && m_sel[0] == m_sel[1]) {
			m_state &= ~0x1000000;
			m_sel = new int[] { m_focus };
		}
		// The editor follows the list only for a single selection on the focused cell after a
		// selection change (bit 22).
		if (m_sel.length == 1 && m_sel[0] == m_focus && (m_state & 0x400000) != 0) {
			setValueFrom(m_focus);
			fireAction(EDIT_UPDATED);
		}
		m_state &= ~0x04400000;
	}

	public boolean isSelected(int i) { 
		if (isRangeSelection()) {
			// The two ends of a range may be in either order.
			if (m_sel[0] <= i && m_sel[1] >= i || m_sel[0] >= i && m_sel[1] <= i)
				return true;
			return false;
		}
		int j = m_sel.length - 1;
		// The quick bounds test depends on m_sel being ascending.
		if (i < m_sel[0] || i > m_sel[j]) return false;
		while (j >= 0)
			if (m_sel[j--] == i)
				return true;
		return false;
	}

	public void drawList(Graphics g)
	{
		if (!isListVisible()) return;
		if (g == null) {
			m_panel.repaint();
			return;
		}
		// The first paint after opening moves focus into the panel unless the panel already has
		// it.
		if ((m_state & 0x80800002) == 0x80800000) 
			m_panel.requestFocus();
		// Bit 25 means the user moved the bar, so its value is not pushed back; both it and bit 23
		// are cleared next.
		if ((m_state & (1<<25/*scrolled*/)) == 0 && m_scroll != null)
			m_scroll.setValue(getTopIndex());
		m_state &= ~0x02800000;
		Rectangle r = new Rectangle(m_panel.getSize());
		if (getListBorder() != null) {
			Insets ins = getListBorder().getBorderInsets(m_panel);
			r.x += ins.left;
			r.y += ins.top;
			r.width -= ins.left + ins.right;
			r.height -= ins.top + ins.bottom;
		}
		if (r.height <= 2) return;
		try {
			if (m_panel.getComponentCount() > 0)
				r.width -= m_iButW; // scroll bar space
			g.setColor(getListBackground());
			g.fillRect(r.x, r.y, r.width, r.height);
			// Column width; 201 pixels in 2 columns give 100.
			m_cellW = (r.width - 1) / m_iCols;
			g.setFont(getListFont());
			int iX = r.x + 1, i = 0, j = 0, iL = -1, iT = -1, id;
			// Items run down each column first: id = first + row + column * rows, so with 10 rows
			// and first 3, row 2 of column 1 is item 15.
			while (i < m_iRows && j < m_iCols && (id = m_first + i + j * m_iRows) < getCount()) {
				if (isSelected(id)) {
					g.setColor(getListSelectionBackground());
					g.fillRect(iX, r.y + i * m_cellH + 1, m_cellW - 1, m_cellH);
					g.setColor(getListSelectionForeground());
				} else g.setColor(getListForeground());
				drawCell(g, m_list.elementAt(id), iX, r.y + i * m_cellH + 1, m_cellW - 1, m_cellH);
				if (m_focus == id && getFocusBorder()) {
					iL = iX;
					iT = r.y + i * m_cellH + 1;
				}
				i++;
				if (i == m_iRows) {// next column
					i = 0;
					j++;
					iX += m_cellW;
				}
			}
			if (getGridLines()) {
				i = 0;
				g.setColor(getListForeground());
				while (++i < m_iCols)
					g.drawLine(r.x + i * m_cellW, r.y, r.x + i * m_cellW, r.y + m_iRows * m_cellH + 2);
				i = 0;
				while (++i < m_iRows)
					g.drawLine(r.x, r.y + i * m_cellH, r.x + r.width, r.y + i * m_cellH);
			}
			// -1 means no focused cell was drawn; the decrement moves the focus frame one pixel
			// up.
			if (iT-- > 0) { // focus border
				g.setColor(getListSelectionBackground());
				g.drawRect(iL, iT, m_cellW - 2, m_cellH);
				g.setColor(getListSelectionForeground());
				PVBorder.focus(g, iL, iT, m_cellW - 2, m_cellH);
			}
		} catch(Exception e) { }
	}

	/** Draws a cell with its text and optional image.
	 * @param g - graphics to paint on
	 * @param item - object to draw
	 * @param left - left boundary
	 * @param top - top boundary
	 * @param width - width of cell
	 * @param height - height of cell
	 */
	protected void drawCell(Graphics g, Object item, int left, int top, int width, int height) {
		int iW = m_iImW;
		// Image or Icon items fill the whole cell when there is no image column.
		if (iW == 0 && getImageOrText() && (item instanceof Image || item instanceof Icon))
			iW = width;
		if (iW > width)
			iW = width;
		width -= iW; // text width
		//---------------- draw text
		int l = left, w = width, h = height, iGap = m_iImW > 0 && iW != width ? m_gap : 0;
		if (iW < width) {
			if (getImageOnLeft())
				l += iW + iGap;
			if ((w -= iGap) > 4) {
				String s = toString(item);
				int iLen = s.length(); // cut from right
				FontMetrics fm = g.getFontMetrics();
				// The text is cut from the right until it fits, but never below two characters.
				while (fm.stringWidth(s) >= w - 2 && --iLen > 1)
					s = s.substring(0, iLen);
				// Vertically centered: height 20, font height 16 and ascent 12 put the baseline at
				// top + 14.
				g.drawString(s, l + 1, top + fm.getAscent() + (h - fm.getHeight()) / 2);
			}
		}
		//---------------- image background
		if (!getImageSelection()) {
			// With image selection off, the image column plus half the gap is repainted with the
			// list background over any selection.
			if ((w = iGap / 2) > width)
				w = width;
			l = getImageOnLeft() ? left : left + width - w;
			g.setColor(getListBackground());
			g.fillRect(l, top, iW + w, h);
		}
		//---------------- draw image
		if (item instanceof Vector)
			item = ((Vector)item).elementAt(1);
		boolean bImg = item instanceof Image;
		boolean bIcon = item instanceof Icon;
		if (bIcon || bImg) {
			l = getImageOnLeft() ? left : left + width;
			if (bIcon) {
				if ((w = ((Icon)item).getIconWidth()) >= iW)
					w = iW;
				if ((h = ((Icon)item).getIconHeight()) >= height)
					h = height;
			} else {
				if ((w = ((Image)item).getWidth(null/*no observer*/)) >= iW)
					w = iW;  //crop image
				if ((h = ((Image)item).getHeight(null/*no observer*/)) >= height)
					h = height;
			}
			// Only Images are stretched; Icons are painted at their own size, and w and h only
			// place them.
			if (getImageStretched() && bImg) {
				w = iW;
				h = height; //not Icon
			} else {
				top += (height - h) / 2;
				if (getImageCentered())
					l += (iW - w) / 2;
				else if (!getImageOnLeft())
					l += iW - w;
			}
			if (bIcon)
				((Icon)item).paintIcon(this, g, l, top);
			else g.drawImage((Image)item, l, top, w, h, null);
		}
	}

	public String toString(Object item) {
		if (item instanceof Vector)
			item = ((Vector)item).elementAt(0);
		return item == null ? "" : item.toString();
	}

	void doMouse(MouseEvent e) {
		// Cell sizes are known only after the list has been painted once.
		if (m_cellH == 0 || m_cellW == 0 || !isListVisible())
			return;
		int iSel = 0, x = e.getX(), y = e.getY();
		boolean ok = (e.getModifiers() & 0x1804) == 0; // left mouse only
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			fireAction(LIST_CLICKED);
			if (!ok)
				return;
			if (e.getClickCount() > 1) {
				fireAction(LIST_DBLCLICKED);
				if (getCloseOnDoubleClick()) {
					setListVisible(false);
					return;
				}
			}
			if (getMultiSelection()) {
				if (e.isControlDown())
					iSel = -2;
				else single(e.isShiftDown(), true);
			}
			break;
		case MouseEvent.MOUSE_RELEASED:
			if (!ok)
				return;
			changeSel();
			if (getMultiSelection()) {
				drawList(null);
				return;
			}
			setListVisible(false);
			return;
		case MouseEvent.MOUSE_MOVED:
			m_state |= 1<<27;
			if (getMultiSelection() || !getMouseMovement())
				return;
			break;
		case MouseEvent.MOUSE_ENTERED:
			m_state |= 1<<27;
			if (getMultiSelection())
				return;
			break;
		case MouseEvent.MOUSE_EXITED:
			m_state &= ~(1<<27);
			if (getMultiSelection())
				return;
			break;
		case MouseEvent.MOUSE_DRAGGED:
			if (!ok)
				return;
			if (getMultiSelection())
				iSel = -3;
			break;
		default: return;
		}
		// iSel: -2 toggle, -3 range
		if (y < -1 && m_first > 0) // above panel: scroll up
		{
			setTopIndex(m_first - 1);
			return;
		}
		int iHeight = m_panel.getSize().height;
		if (y > iHeight + 1 && m_first < getCount() - m_iRows * m_iCols) {
			setTopIndex(m_first + 1);
			return;
		}
		int iBdrW = bdrW();
		x -= iBdrW;
		y -= iBdrW;
		// Points within a few pixels of the panel edge select nothing.
		if (x < 4 || x > m_panel.getSize().width - 5 || y < 3 || y > 
		iHeight - iBdrW * 2 - 4)
			return;
		// iBdrW is reused to hold the mode: -2 toggles one cell, -3 extends a range.
		iBdrW = iSel; // selection mode
		// Inverse of the column order in drawList; with cellH 15, cellW 100, 10 rows and first 0,
		// x = 150 and y = 40 select 0 + 2 + 10 = 12. Both coordinates are already shifted by the
		// border width.
		iSel = m_first + y / m_cellH + x / m_cellW * m_iRows;
		if (iSel >= getCount())
			return;
		if (iBdrW == -2)
			toggle(iSel);
		else {
			// Moving onto the already focused cell fires nothing.
			if (m_focus == iSel) return;
			if (iBdrW == -3)
				single(true, true);
			m_state |= 0x400000;
			m_focus = m_sel[0] = iSel;
		}
		fireAction(HIGH_CHANGED);
		drawList(null);
	}

	public boolean isListVisible() { 
		// The window is shared, so bit 0x10 also has to show that this instance opened it.
		if (m_combo != null && (m_state & 0x10) != 0) 
			return true; 
		return false; 
	}

	/** May be overridden to suppress opening the list.
	 * @param show - open|close list
	 */
	public void setListVisible(boolean show) {
		if (show == isListVisible())
			return;
		if (!show) {
			close(true);
			return;
		}
		if ((m_state & (1<<28 /*added*/)) != 0 && (m_combo == null || !m_combo.isVisible())) {
			// iBdrW holds the row count here. With auto rows it is ceil(count / columns), clamped
			// to 1..m_iMaxRows; 23 items in 3 columns give 8 rows.
			int iBdrW = m_iMaxRows, iMax = getCount();
			if (getAutoRowCount()) {
				iBdrW = (iMax + m_iCols - 1) / m_iCols;
				if (iBdrW > m_iMaxRows)
					iBdrW = m_iMaxRows;
				if (iBdrW < 1) iBdrW = 1;
			}
			m_iRows = iBdrW;
			iBdrW = bdrW();
			if ((m_state & 0x4000) == 0) {
				FontMetrics fm = getFontMetrics(getListFont());
				// Used only when setRowHeight has not fixed the height (bit 14).
				m_cellH = fm.getDescent() + fm.getAscent() - 1;
			}
			// For example 8 rows of 15 pixels with a 1 pixel border give 8*15 + 2 + 2 = 124.
			int iListH = m_iRows * m_cellH + 2 * iBdrW + 2;
			// iMax becomes the number of items that do not fit, and show is reused to mean a
			// scroll bar is needed.
			iMax -= m_iRows * m_iCols; // hidden items
			show = iMax > 0; // scroll bar needed
			int iListW = getListWidth();
			if (show && getShowButton() && getScrollLinedToButton())
				iListW += iBdrW;
			//-----------------------------------------------------------------------------------------
			m_state &= 0xf5bffffd; 
			if (getShowButton() && isPVButton())
				((JPVButton) m_but).setPressed(true);
			Rectangle r = getBounds();
			//------------------------------------------------------------------------------- create panel
			if (m_panel == null) {
				m_panel = new JComponent() {
					private static final long serialVersionUID = -8843996677981431411L;

					// Grows the popup when the panel is more than 2 pixels shorter than its
					// preferred height, and enables the events processEvent needs.
					public void invalidate() {
						int i = getHeight();
						if (i > 10 && isListVisible() && 
								(i = getPreferredSize().height - i) > 2)
						{
							m_combo.setSize(m_combo.getSize().width, m_combo.getSize().height + i);
			                m_combo.pack();
						}
						enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK 
								| AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
					}

					// No background clear before paint, as drawList fills the whole area itself.
					public void update(Graphics g) { paint(g); }

					protected void paintComponent(Graphics g) {
						drawList(g);
					}

					protected void processEvent(AWTEvent e) {
						long mouse = System.currentTimeMillis();
						if (e.getID() == FocusEvent.FOCUS_GAINED) {
							m_state = (m_state | 2/*panel focused*/) & ~0x80800000;
							m_t = mouse;
						}
						if (e.getID() == FocusEvent.FOCUS_LOST && (m_state & 0x10) != 0) {
							// A loss within 50 ms of a gain is ignored.
							if (mouse - m_t < 50) // focus lost right after gained
								return;
							// The value of mouse is reused as a code: 0 closes and drops combo
							// focus, 1 closes and keeps focus, 2 also sets bit 31 so the button
							// press behind this loss does not reopen the list.
							mouse = 0L;
							if (isPVEdit() && (((JPVEdit)getEditor()).m_state & 0x4000000) != 0)
								mouse += 1L;
							if (isPVButton() && (((JPVButton)m_but).m_1 & 0x20000000) != 0)
								mouse = 2L; // button pressed: do not reopen
							close(mouse > 0L);
							if (mouse > 1L)
								m_state |= 1<<31;
						}
						// Tab closes the list on press and is consumed on press and release, so it
						// never reaches the panel's own key handling.
						if (e instanceof KeyEvent && ((KeyEvent)e).getKeyCode() == KeyEvent.VK_TAB) {
							if (e.getID() == KeyEvent.KEY_PRESSED)
								close(true);
							return;
						}
						if (e instanceof MouseEvent)
							doMouse((MouseEvent)e);
						super.processEvent(e);
					}

					public boolean isFocusTraversable() { return true; }

					// Moving focus away from the panel closes the list instead.
					public void transferFocus() { close(true); }
				};
				m_panel.setDoubleBuffered(true);
				m_panel.setLayout(null); //for scroller
				m_panel.addKeyListener(this);
				m_panel.setPreferredSize(new Dimension(iListW, iListH));
				m_panel.setBorder(getListBorder());
			}
			//======================================================================
			Window dad = PVUtility.parent(this, r, false);
			// popup window is shared; rebuild it if it holds another panel
			if (m_combo != null && (m_combo.getContentPane().getComponent(0) != m_panel)) {
				m_combo.getContentPane().removeAll();
				try { m_combo.dispose(); } catch (Exception e) { }
				m_combo = null;
			}
			if (m_combo == null) {
				try { m_combo = new JWindow(dad); } catch (Exception e) { }
				if (m_combo == null)
					m_combo = new JWindow(PVUtility.frame(this, null));
				m_combo.getContentPane().setLayout(new BorderLayout());
				m_combo.getContentPane().add(m_panel);
			}
			r.y += r.height; // below the combo
			r.width = iListW;
			r.height = iListH;
			PVUtility.screen(this, r);
			m_combo.setBounds(r);
			// Marks the list open (0x10), asks the first paint to move focus into the panel (bit
			// 23), and sets bit 31 so the button press that opened the list does not toggle it
			// again.
			m_state |= 0x80800010;
			if (show) {
				Adjustable sb = getScrollBarObject();
				// With 25 items, 10 rows and 1 column: hidden 15, maximum 25, visible amount 9, so
				// the bar reaches 16, and getTopIndex clamps that to 15.
				sb.setVisibleAmount(m_iRows - 1);
				sb.setBlockIncrement(m_iRows - 1);
				sb.setMaximum(iMax + m_iRows);
				sb.setValue(m_first);
				((Component)sb).setBounds(iListW - iBdrW - m_iButW, iBdrW, m_iButW, iListH - iBdrW * 2);
				m_panel.add(((Component)sb));
				((Component)sb).setVisible(true);
			}
			else m_panel.removeAll();
			// With a single selection, the item equal to the current value is highlighted on
			// opening.
			if (m_sel.length < 2)
				setHighlightedItem(getValue());
			fireAction(LIST_OPENED);
			m_combo.setVisible(true);
		}
	}

	/** Closes the list if open. Fires LIST_CLOSED.
	 * @param focus - false to also drop the combo focus
	 */
	void close(boolean focus) {
		if (!isListVisible()) return;
		if (getShowButton() && isPVButton())
			((JPVButton) m_but).setPressed(false);
		// Clears panel focused, list open, pending panel focus, mouse inside list and bit 31.
		m_state &= 0x777fffed;
		m_combo.setVisible(false);
		// When focus is kept, it goes back to the editor only if the combo is both focused (bit
		// 30) and added to a parent (bit 28).
		if (!focus)
			foc(false);
		else if ((m_state & 0x50000000) == 0x50000000) 
			requestFocus();
		fireAction(LIST_CLOSED);
	}

	/**
	 * Focus goes to the editor through requestFocus, not to the combo itself.
	 */
	public boolean isFocusTraversable() { return false; }

	/**
	 * The editor must be enabled, and so must this combo and every ancestor.
	 */
	boolean focusable() {
		if (getEditor() != null && !getEditor().isEnabled())
			return false;
		Component c = this;
		do {
			if ((c = c.getParent()) == null)
				return isEnabled();
		} while (c.isEnabled());
		return false;
	}

	public void requestFocus() {
		if (focusable())
			if (getEditor() != null) 
				getEditor().requestFocus();
			else super.requestFocus();
	}
}
