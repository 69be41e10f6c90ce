/*
 * An edit whose insets are widened by BW on the right, so the text stops short of a button painted
 * there, drawn pressed while its popup is visible. A mouse press inside the button, or F4 or
 * Alt+Down, opens a new JPVCalendar, and only while the edit is editable. The calendar's action
 * hides the popup, makes the picked day the value and gives focus back.
 */
package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVBorder;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JPopupMenu;

/**
 * Date edit with a drop-down button at its right that opens a calendar (also Alt+Down or F4);
 * the day pressed there becomes the value.
 */
public class JPVDatePlus extends JPVDate {
	private static final long serialVersionUID = -5707218418564305417L;
	static final int BW = 16;
	transient JPopupMenu m_pop;

	public JPVDatePlus() {
	}

	public JPVDatePlus(Date date) {
		super(date);
	}

	/** Leaves room for the button. */
	public Insets getInsets() {
		Insets i = super.getInsets();
		// The text area loses BW pixels on the right; button() uses the super insets, so the
		// button fills exactly that room inside the border.
		return new Insets(i.top, i.left, i.bottom, i.right + BW);
	}

	Rectangle button() {
		Insets i = super.getInsets();
		// Width 100, right inset 2: the button runs from x 82 to 98.
		return new Rectangle(getWidth() - i.right - BW, i.top, BW, getHeight() - i.top - i.bottom);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = button();
		g.setColor(getBackground());
		g.fillRect(r.x, r.y, r.width, r.height);
		PVBorder.draw(g, r, m_pop != null && m_pop.isVisible() ? 13 : 12, javax.swing.UIManager.getColor("control"));
		g.setColor(getForeground());
		int x = r.x + r.width / 2, y = r.y + r.height / 2 - 1;
		g.fillPolygon(new int[] { x - 4, x + 4, x }, new int[] { y - 2, y - 2, y + 2 }, 3);
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && button().contains(e.getPoint()) && isEditable()) {
			drop();
			// Returning skips the text field's own press handling, so the caret does not move.
			return;
		}
		super.processMouseEvent(e);
	}

	protected void processKeyEvent(KeyEvent e) {
		int k = e.getKeyCode();
		if (e.getID() == KeyEvent.KEY_PRESSED && (k == KeyEvent.VK_F4 || k == KeyEvent.VK_DOWN && e.isAltDown()) && isEditable()) {
			drop();
			// Consumed so the key bindings of the field and its parents do not also act on the
			// key.
			e.consume();
			return;
		}
		super.processKeyEvent(e);
	}

	/** Opens the calendar on the current value, or today. */
	void drop() {
		final JPVCalendar cal = new JPVCalendar();
		Object v = getValue();
		// Empty or unreadable text gives no Date, and the calendar keeps the today its constructor
		// selected.
		if (v instanceof Date)
			cal.setDate((Date) v);
		cal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_pop.setVisible(false);
				setValue(cal.getDate());
				requestFocus();
			}
		});
		m_pop = new JPopupMenu();
		m_pop.add(cal);
		m_pop.show(this, 0, getHeight());
		// Repaints so the button is drawn pressed now that the popup is visible.
		repaint();
	}
}
