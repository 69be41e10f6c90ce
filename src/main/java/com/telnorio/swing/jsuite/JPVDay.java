/*
 * Draws a planner of m_days day columns by ROWS hour rows from hour m_first, with an hour label
 * column LW wide at the left and a header of dates above. A press in the header ends moves m_start
 * by m_days days; a press in the grid selects a day column and an hour; the wheel moves m_first.
 * paintComponent reads only these fields, each paint. The selection is a column index, so after
 * paging the same column stays selected for its new day.
 */
package com.telnorio.swing.jsuite;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Day planner: one column of hour rows a day, m_days columns, under a header with the dates and
 * arrows to the days before and after. A press selects an hour of a day; the mouse wheel scrolls
 * the hours.
 */
public class JPVDay extends JComponent {
	private static final long serialVersionUID = 5436474709993779458L;
	/**
	 * Header height, row height, label column width and hour rows shown, in pixels and rows.
	 */
	static final int HH = 18, RH = 16, LW = 40, ROWS = 10;
	int m_days = 1;
	/** First day shown, first hour shown, selected day column and hour (-1 none) */
	Calendar m_start = new GregorianCalendar();
	int m_first = 8, m_selDay = -1, m_selHour = -1;

	public JPVDay() {
		// The time is cleared so m_start is the start of the first day shown.
		m_start.set(Calendar.HOUR_OF_DAY, 0);
		m_start.set(Calendar.MINUTE, 0);
		m_start.set(Calendar.SECOND, 0);
		m_start.set(Calendar.MILLISECOND, 0);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		setOpaque(true);
	}

	int colW() {
		// One day gets a wide 120-pixel column, several get 48 each; seven days give 40 + 7 * 48 +
		// 1 = 377 pixels.
		return m_days == 1 ? 120 : 48;
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		// Height 18 + 10 * 16 + 1 = 179.
		return new Dimension(LW + m_days * colW() + 1, HH + ROWS * RH + 1);
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			int x = e.getX(), y = e.getY(), w = m_days * colW();
			if (y < HH) { // arrows at both ends of the header
				// The back zone is the whole label column, the forward zone the last 12 pixels of
				// the columns.
				if (x < LW || x >= LW + w - 12)
					m_start.add(Calendar.DAY_OF_MONTH, x < LW ? -m_days : m_days);
			} else if (x >= LW && x < LW + w && y < HH + ROWS * RH) {
				m_selDay = (x - LW) / colW();
				// With m_first 8, a press at y 50 gives 8 + (50 - 18) / 16 = hour 10.
				m_selHour = m_first + (y - HH) / RH;
			}
			repaint();
		}
		super.processMouseEvent(e);
	}

	protected void processMouseWheelEvent(MouseWheelEvent e) {
		// Clamped to 0 through 14, so the last row shown is at most hour 23; at 14 a further
		// scroll down stays at 14.
		m_first = Math.max(0, Math.min(24 - ROWS, m_first + e.getWheelRotation()));
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Color back = UIManager.getColor("Table.background"), head = UIManager.getColor("TableHeader.background"),
				grid = UIManager.getColor("Table.gridColor"), sel = UIManager.getColor("Table.selectionBackground");
		int w = m_days * colW();
		g.setColor(back == null ? Color.white : back);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(head == null ? Color.lightGray : head);
		g.fillRect(0, 0, LW + w, HH);
		g.fillRect(0, HH, LW, ROWS * RH);
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		g.fillPolygon(new int[] { 4, 11, 11 }, new int[] { HH / 2, 4, HH - 4 }, 3);
		g.fillPolygon(new int[] { LW + w - 4, LW + w - 11, LW + w - 11 }, new int[] { HH / 2, 4, HH - 4 }, 3);
		// A copy is stepped day by day so m_start is left as it is.
		Calendar c = (Calendar) m_start.clone();
		SimpleDateFormat f = new SimpleDateFormat(m_days == 1 ? "EEE d MMM" : "EEE d", getLocale());
		for (int d = 0; d < m_days; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
			String s = f.format(c.getTime());
			int x = LW + d * colW();
			g.setColor(getForeground());
			g.drawString(s, x + (colW() - fm.stringWidth(s)) / 2, (HH + fm.getAscent() - fm.getDescent()) / 2);
			for (int h = 0; h < ROWS; h++) {
				int y = HH + h * RH;
				// The hour is compared absolutely, so a selected hour scrolled out of view is not
				// drawn but stays selected.
				if (d == m_selDay && m_first + h == m_selHour) {
					g.setColor(sel == null ? Color.blue : sel);
					g.fillRect(x + 1, y + 1, colW() - 1, RH - 1);
				}
				g.setColor(grid == null ? Color.gray : grid);
				g.drawRect(x, y, colW(), RH);
			}
		}
		g.setColor(getForeground());
		// Hour labels go over the label column, one per row from m_first.
		for (int h = 0; h < ROWS; h++)
			g.drawString((m_first + h) + ":00", 4, HH + h * RH + (RH + fm.getAscent() - fm.getDescent()) / 2);
	}
}
