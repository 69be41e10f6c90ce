package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.CalDay;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Month calendar showing m_iNum months a page. The title has arrows to the pages before and after
 * and opens a list of the months; a pressed day becomes the selected date and is sent to the
 * action listeners. Each day cell lists the text items of its {@link CalDay} in m_days.
 * <p>A hit code keeps its kind in bits 20-22 (PREV, NEXT, TITLE, DAY, LIST); a day hit keeps the
 * month of the page in bits 5-8 and the day in bits 0-4, a list hit the month.
 * <p>m_3: low 6 bits the item line height, 0x10000 items at the bottom of the cell, 0x80000 items
 * picked as separate lines. m_4: 1 month list open, 0x1000000 hitTest leaves the y offset in
 * the day cell in m_iLSel.
 */
public class JPVCalendar extends JComponent {
	private static final long serialVersionUID = -1983340618312960582L;
	static final int PREV = 0x100000, NEXT = 0x200000, TITLE = 0x300000, DAY = 0x400000, LIST = 0x500000;
	static final int TH = 18, WH = 14, CW = 24, GAP = 8;

	/** Current month as year * 12 + month */
	public int m_iCurM;
	/** Months a page */
	public int m_iNum = 1;
	transient ActionListener m_aLs;
	int m_iLSel = -1, m_hit = -1;
	int m_3 = 12 | 0x80000, m_4;
	/** Offset of the item lines in a day cell, and item lines a cell */
	int m_iCTop = 14, m_iCNum = 1;
	/** Selected day as year * 10000 + month * 100 + day, month from 1 */
	int m_iSel;
	boolean m_laf;
	/** Items of the days, by the key of m_iSel */
	protected Hashtable<Integer, CalDay> m_days = new Hashtable<Integer, CalDay>();

	public JPVCalendar() {
		this(true);
	}

	/**
	 * @param useLAF whether the look and feel colours are used
	 */
	public JPVCalendar(boolean useLAF) {
		m_laf = useLAF;
		setDate(new Date());
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setOpaque(true);
	}

	public Date getDate() {
		return m_iSel == 0 ? null : new GregorianCalendar(m_iSel / 10000, m_iSel / 100 % 100 - 1, m_iSel % 100).getTime();
	}

	/** Selects the day and shows its month. */
	public void setDate(Date d) {
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		m_iCurM = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
		m_iSel = key(m_iCurM, c.get(Calendar.DAY_OF_MONTH));
		repaint();
	}

	static int key(int month, int day) {
		return month / 12 * 10000 + (month % 12 + 1) * 100 + day;
	}

	public synchronized void addActionListener(ActionListener l) {
		m_aLs = AWTEventMulticaster.add(m_aLs, l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		m_aLs = AWTEventMulticaster.remove(m_aLs, l);
	}

	public boolean isListOpened() {
		return (m_4 & 1) != 0;
	}

	int cellH() {
		return m_iCTop + m_iCNum * (m_3 & 0x3f) + 1;
	}

	int page() {
		return m_iCurM / m_iNum * m_iNum;
	}

	/** @return weekday column of the first day of the month */
	int offset(Calendar c) {
		return (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		return new Dimension(m_iNum * (7 * CW + GAP) - GAP + 2, TH + WH + 6 * cellH() + 2);
	}

	/**
	 * @param store whether the hit is kept in m_hit
	 * @return the hit code at the point, -1 for none
	 */
	public int hitTest(int x, int y, boolean store) {
		int hit = -1, mw = 7 * CW, i = (x - 1) / (mw + GAP), dx = x - 1 - i * (mw + GAP), dy = y - 1;
		if (x >= 1 && i < m_iNum && dx < mw && dy >= 0) {
			if (dy < TH)
				hit = i == 0 && dx < 16 ? PREV : i == m_iNum - 1 && dx >= mw - 16 ? NEXT : TITLE | i << 5;
			else if (dy >= TH + WH && (dy -= TH + WH) < 6 * cellH()) {
				int r = dy / cellH();
				if (isListOpened() && i == 0)
					hit = LIST | (r * 2 + (dx >= mw / 2 ? 1 : 0));
				else {
					Calendar c = new GregorianCalendar((page() + i) / 12, (page() + i) % 12, 1);
					int d = r * 7 + dx / CW - offset(c) + 1;
					if (d >= 1 && d <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
						hit = DAY | i << 5 | d;
						if ((m_4 & 0x1000000) != 0)
							m_iLSel = dy - r * cellH();
					}
				}
			}
		}
		if (store)
			m_hit = hit;
		return hit;
	}

	/**
	 * @return the items of the day hit, with m_first set to the first one the cell shows, or null
	 */
	public CalDay calDay(int hit) {
		if ((hit & 0x700000) != DAY)
			return null;
		CalDay d = m_days.get(key(page() + (hit >> 5 & 15), hit & 31));
		if (d != null)
			d.m_first = (m_3 & 0x10000) != 0 ? Math.max(0, d.m_count - m_iCNum) : 0;
		return d;
	}

	/**
	 * A press on an arrow turns the page, on a title opens or closes the month list, on a listed
	 * month shows it, and on a day selects it and fires an action with the date as command and the
	 * hit as modifiers.
	 */
	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			int hit = hitTest(e.getX(), e.getY(), true), kind = hit & 0x700000;
			if (hit >= 0) {
				m_4 = kind == TITLE ? m_4 ^ 1 : m_4 & ~1;
				if (kind == PREV || kind == NEXT)
					m_iCurM += kind == PREV ? -m_iNum : m_iNum;
				if (kind == LIST)
					m_iCurM = page() / 12 * 12 + (hit & 15);
				if (kind == DAY) {
					m_iCurM = page() + (hit >> 5 & 15);
					m_iSel = key(m_iCurM, hit & 31);
					if (m_aLs != null)
						m_aLs.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
								DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale()).format(getDate()), hit & 0x7fffff));
				}
				repaint();
			}
		}
		super.processMouseEvent(e);
	}

	Color color(String key, Color own) {
		Color c = m_laf ? UIManager.getColor(key) : null;
		return c == null ? own : c;
	}

	protected void paintComponent(Graphics g) {
		Color back = color("Table.background", Color.white), fore = color("Table.foreground", Color.black),
				selB = color("Table.selectionBackground", new Color(0, 0, 128)),
				selF = color("Table.selectionForeground", Color.white),
				head = color("TableHeader.background", Color.lightGray);
		g.setColor(back);
		g.fillRect(0, 0, getWidth(), getHeight());
		Font f = getFont() == null ? new Font("Dialog", Font.PLAIN, 12) : getFont(), small = f.deriveFont((float) ((m_3 & 0x3f) - 2));
		Calendar now = new GregorianCalendar();
		int mw = 7 * CW, ch = cellH(), lh = m_3 & 0x3f,
				today = key(now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		String[] wd = new DateFormatSymbols(getLocale()).getShortWeekdays();
		String[] mn = new DateFormatSymbols(getLocale()).getShortMonths();
		for (int i = 0; i < m_iNum; i++) {
			int x0 = 1 + i * (mw + GAP), y0 = 1, month = page() + i;
			Calendar c = new GregorianCalendar(month / 12, month % 12, 1);
			g.setFont(f);
			FontMetrics fm = g.getFontMetrics();
			g.setColor(head);
			g.fillRect(x0, y0, mw, TH);
			g.setColor(fore);
			if (i == 0)
				g.fillPolygon(new int[] { x0 + 4, x0 + 11, x0 + 11 }, new int[] { y0 + TH / 2, y0 + 4, y0 + TH - 4 }, 3);
			if (i == m_iNum - 1)
				g.fillPolygon(new int[] { x0 + mw - 4, x0 + mw - 11, x0 + mw - 11 }, new int[] { y0 + TH / 2, y0 + 4, y0 + TH - 4 }, 3);
			String s = new SimpleDateFormat("MMMM yyyy", getLocale()).format(c.getTime());
			g.drawString(s, x0 + (mw - fm.stringWidth(s)) / 2, y0 + (TH + fm.getAscent() - fm.getDescent()) / 2);
			int y = y0 + TH;
			g.setFont(small);
			fm = g.getFontMetrics();
			for (int j = 0; j < 7; j++) {
				s = wd[(c.getFirstDayOfWeek() - 1 + j) % 7 + 1];
				g.drawString(s, x0 + j * CW + (CW - fm.stringWidth(s)) / 2, y + fm.getAscent());
			}
			y += WH;
			g.setColor(head);
			g.drawLine(x0, y - 1, x0 + mw, y - 1);
			if (isListOpened() && i == 0) {
				g.setFont(f);
				for (int m = 0; m < 12; m++) {
					int x = x0 + m % 2 * mw / 2, yy = y + m / 2 * ch;
					if (m == month % 12) {
						g.setColor(selB);
						g.fillRect(x, yy, mw / 2, ch);
					}
					g.setColor(m == month % 12 ? selF : fore);
					g.drawString(mn[m], x + 6, yy + (ch + g.getFontMetrics().getAscent()) / 2);
				}
				continue;
			}
			int off = offset(c), n = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int d = 1; d <= n; d++) {
				int k = key(month, d), x = x0 + (off + d - 1) % 7 * CW, yy = y + (off + d - 1) / 7 * ch;
				if (k == m_iSel) {
					g.setColor(selB);
					g.fillRect(x, yy, CW, ch);
				}
				g.setColor(k == m_iSel ? selF : fore);
				if (k == today)
					g.drawRect(x, yy, CW - 1, ch - 1);
				g.setFont(f);
				s = String.valueOf(d);
				g.drawString(s, x + CW - 3 - g.getFontMetrics().stringWidth(s), yy + m_iCTop - 2);
				CalDay cd = calDay(DAY | i << 5 | d);
				if (cd == null)
					continue;
				g.setFont(small);
				Graphics t = g.create(x + 1, yy + m_iCTop, CW - 2, m_iCNum * lh);
				// Fewer items than lines sit at the bottom of the item area when bit 0x10000 is set.
				int l = (m_3 & 0x10000) != 0 ? Math.max(0, m_iCNum - cd.m_count) : 0;
				for (int j = cd.m_first; j < cd.m_count && l < m_iCNum; j++, l++)
					t.drawString(cd.itemAt(j), 0, l * lh + lh - 2);
				t.dispose();
			}
		}
	}
}
