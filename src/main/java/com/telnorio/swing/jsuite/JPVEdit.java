package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVBorder;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Locale;

import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Single line edit of the jsuite components and the base of the typed edits. getValue and
 * setValue carry the typed value; the subclasses parse and format it.
 * <p>m_state: 0x10 focus left by Tab, 0x1000 typing overwrites, 0x4000000 mouse button down in
 * the edit, 0x40000000 typed into since the text was set. m_options: bit 7 use the component locale (else US), bits 12-13 date style, bits
 * 22-24 fraction digits. m_modes: 0x8000000 right aligned, bits 30-31 mask value mode.
 * <p>Actions go to the listeners as codes in the event modifiers, each only when its bit is in
 * the action mask: 1 Enter, 2 text changed, 4 Escape, 5 Tab. Text listeners hear every change.
 * <p>The own border is 10 * m_iBodr + border style wide ({@link PVBorder}), the look and feel
 * text field border while LAF borders are on, none while m_iBodr is 0. m_iScroll is the
 * horizontal scroll offset, applied at the next paint when set from outside.
 */
public class JPVEdit extends javax.swing.JTextField {
	private static final long serialVersionUID = -3547325432706924683L;
	public int m_state, m_options = 0x3000 | (2 << 22), m_modes;
	public int m_iBodr = 2, m_iScroll;
	int m_look = 7, m_style = 3, m_mask = 1, m_max;
	transient int m_scrolled, m_quiet;
	transient boolean m_ready; // set once the fields are initialised
	transient TextListener m_tLs;
	transient ActionListener m_aLs;

	public JPVEdit() {
		this(null, true);
	}

	public JPVEdit(String text) {
		this(text, true);
	}

	/**
	 * @param laf false to use the jsuite colours, font and border instead of the look and feel's
	 */
	public JPVEdit(String text, boolean laf) {
		super(text);
		if (text == null)
			setColumns(6);
		((AbstractDocument) getDocument()).setDocumentFilter(new Filter());
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { changed(); }
			public void removeUpdate(DocumentEvent e) { changed(); }
			public void changedUpdate(DocumentEvent e) { }
		});
		// Tab is handled in processKeyEvent, so it can be reported or remembered.
		setFocusTraversalKeysEnabled(false);
		if (!laf)
			m_look = 0;
		m_ready = true;
		updateUI();
	}

	public void updateUI() {
		super.updateUI();
		if (!m_ready)
			return;
		if ((m_look & 1) == 0 && getBackground() instanceof UIResource) {
			setBackground(new ColorUIResource(255, 255, 255));
			setForeground(new ColorUIResource(0, 0, 0));
			setSelectionColor(new ColorUIResource(0, 0, 128));
			setSelectedTextColor(new ColorUIResource(255, 255, 255));
		}
		if ((m_look & 2) == 0 && getFont() instanceof UIResource)
			setFont(new FontUIResource("Dialog", Font.PLAIN, 12));
		// A border set from outside is kept.
		if (getBorder() == null || getBorder() instanceof UIResource)
			setBorder(new Bodr());
	}

	/** Border that follows m_iBodr, the border style and the LAF border setting. */
	class Bodr implements Border, UIResource {
		Border laf() {
			return (m_look & 4) == 0 || m_iBodr == 0 ? null : UIManager.getBorder("TextField.border");
		}

		public Insets getBorderInsets(Component c) {
			Border b = laf();
			if (b != null)
				return b.getBorderInsets(c);
			Rectangle r = new Rectangle(0, 0, 100, 100);
			if (m_iBodr > 0)
				PVBorder.draw(null, r, m_iBodr * 10 + m_style, null);
			return new Insets(r.y, r.x, r.y, r.x);
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
			Border b = laf();
			if (b != null)
				b.paintBorder(c, g, x, y, w, h);
			else if (m_iBodr > 0)
				PVBorder.draw(g, new Rectangle(x, y, w, h), m_iBodr * 10 + m_style, getBackground());
		}

		public boolean isBorderOpaque() {
			return false;
		}
	}

	/** Checks typed text through {@link #filter} and the maximum length. */
	class Filter extends DocumentFilter {
		public void insertString(FilterBypass fb, int offs, String s, AttributeSet a) throws BadLocationException {
			replace(fb, offs, 0, s, a);
		}

		public void replace(FilterBypass fb, int offs, int len, String s, AttributeSet a) throws BadLocationException {
			s = s == null ? "" : filter(s);
			// Overwrite: a char typed with no selection replaces the one after the caret.
			if ((m_state & 0x1000) != 0 && len == 0)
				len = Math.min(s.length(), fb.getDocument().getLength() - offs);
			if (m_max > 0 && s.length() > m_max - fb.getDocument().getLength() + len)
				s = s.substring(0, Math.max(0, m_max - fb.getDocument().getLength() + len));
			fb.replace(offs, len, s, a);
		}
	}

	/**
	 * Returns the part of typed or set text the edit accepts.
	 */
	protected String filter(String s) {
		return s;
	}

	protected Locale loc() {
		return (m_options & 0x80) != 0 ? getLocale() : Locale.US;
	}

	public void setUseLocale(boolean enable) {
		m_options &= ~0x80;
		if (enable)
			m_options |= 0x80;
	}

	/** @return the typed value: the text for a plain edit */
	public Object getValue() {
		return getText();
	}

	/** Shows the value; null clears the text. */
	public void setValue(Object value) {
		setText(value == null ? "" : value.toString());
	}

	/** Replaces the text with one text event. */
	public void setText(String text) {
		m_state &= ~0x40000000;
		m_quiet++;
		try {
			super.setText(text);
		} finally {
			m_quiet--;
		}
		fireChange();
	}

	void changed() {
		if (m_quiet == 0)
			fireChange();
	}

	/**
	 * Acts as a typed key: Delete and Backspace remove the selection or the char after or before
	 * the caret, another char replaces the selection. Without keep, the first key after the text
	 * was set replaces all of it. No change is reported, that is left to {@link #fireChange}.
	 */
	public void doKey(char c, boolean keep) {
		m_quiet++;
		try {
			if (!keep && (m_state & 0x40000000) == 0)
				super.setText("");
			m_state |= 0x40000000;
			if (c == KeyEvent.VK_DELETE || c == KeyEvent.VK_BACK_SPACE) {
				int a = getSelectionStart(), b = getSelectionEnd();
				if (a == b) {
					if (c == KeyEvent.VK_DELETE)
						b++;
					else
						a--;
				}
				a = Math.max(a, 0);
				b = Math.min(b, getDocument().getLength());
				if (b > a && isEditable())
					getDocument().remove(a, b - a);
			} else
				replaceSelection(String.valueOf(c));
		} catch (BadLocationException e) {
		} finally {
			m_quiet--;
		}
	}

	/** Tells the text listeners, and the action listeners under mask bit 2, that the text changed. */
	public void fireChange() {
		if (m_tLs != null)
			m_tLs.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
		fireAction(2);
	}

	void fireAction(int code) {
		if ((m_mask & code) != 0 && m_aLs != null)
			m_aLs.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText(), code));
	}

	/** Actions go only through {@link #fireAction}. */
	protected void fireActionPerformed() {
	}

	public synchronized void addActionListener(ActionListener l) {
		m_aLs = AWTEventMulticaster.add(m_aLs, l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		m_aLs = AWTEventMulticaster.remove(m_aLs, l);
	}

	public synchronized void addTextListener(TextListener l) {
		m_tLs = AWTEventMulticaster.add(m_tLs, l);
	}

	public synchronized void removeTextListener(TextListener l) {
		m_tLs = AWTEventMulticaster.remove(m_tLs, l);
	}

	/** @param mask bits of the actions to report: 1 Enter, 2 change, 4 Escape and Tab */
	public void setActionMask(int mask) {
		m_mask = mask;
	}

	public int getActionMask() {
		return m_mask;
	}

	/** @param length the most chars the text takes, 0 for no limit */
	public void setMaxLength(int length) {
		m_max = length;
	}

	public void setLAF_Colors(boolean enable) {
		look(1, enable);
	}

	public void setLAF_Font(boolean enable) {
		look(2, enable);
	}

	public void setLAF_Borders(boolean enable) {
		look(4, enable);
	}

	void look(int bit, boolean enable) {
		m_look &= ~bit;
		if (enable)
			m_look |= bit;
		updateUI();
	}

	/** @param style the kind of the own border: 0 none, 1 line, 2 raised, 3 sunken, 4 etched */
	public void setBorderStyle(int style) {
		m_style = style;
		revalidate();
		repaint();
	}

	public Color getSelectionBackground() {
		return getSelectionColor();
	}

	public Color getSelectionForeground() {
		return getSelectedTextColor();
	}

	public int getHorizontalAlignment() {
		return (m_modes & 0x8000000) != 0 ? RIGHT : super.getHorizontalAlignment();
	}

	protected void paintComponent(Graphics g) {
		if (m_iScroll != m_scrolled)
			setScrollOffset(m_iScroll);
		super.paintComponent(g);
		m_iScroll = m_scrolled = getScrollOffset();
	}

	protected void processKeyEvent(KeyEvent e) {
		int k = e.getKeyCode();
		if (e.getID() == KeyEvent.KEY_PRESSED && (k == KeyEvent.VK_ENTER || k == KeyEvent.VK_ESCAPE || k == KeyEvent.VK_TAB)) {
			int code = k == KeyEvent.VK_ENTER ? 1 : k == KeyEvent.VK_ESCAPE ? 4 : 5;
			if (k == KeyEvent.VK_TAB && (m_mask & 4) == 0) {
				m_state |= 0x10;
				if (e.isShiftDown())
					transferFocusBackward();
				else
					transferFocus();
				e.consume();
				return;
			}
			// A reported key goes to the listeners only, not to the key bindings of the parents.
			if ((m_mask & code) != 0) {
				fireAction(code);
				e.consume();
				return;
			}
		}
		super.processKeyEvent(e);
	}

	protected void processFocusEvent(FocusEvent e) {
		if (e.getID() == FocusEvent.FOCUS_GAINED)
			m_state &= ~0x10;
		super.processFocusEvent(e);
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			m_state |= 0x4000000;
		if (e.getID() == MouseEvent.MOUSE_RELEASED)
			m_state &= ~0x4000000;
		super.processMouseEvent(e);
	}
}
