/*
 * Shows a swatch of the current colour to the left of an 18-pixel drop-down button; pressing the
 * button calls drop, which builds a new popup with a four-column palette grid and a "More..." row
 * under it. A pressed palette cell and the colour dialog both end in choose, which hides the
 * popup, ignores null, stores the colour, repaints and fires one action whose command is the
 * colour's toString. m_pop always holds the popup built last and is used only to hide it.
 */
package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVBorder;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Colour chooser: a swatch of the colour with a drop-down button. The button opens a palette;
 * a pressed palette colour, or one picked in the colour dialog behind "More...", becomes the
 * colour and fires an action.
 */
public class JPVColor extends JComponent {
	private static final long serialVersionUID = 6424226845081761005L;
	static final Color[] PALETTE = { Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white,
			Color.red, Color.orange, Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta,
			Color.pink, new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128) };
	/**
	 * Pixel size of a palette cell, and cells a row, so the 16 colours fill four rows.
	 */
	static final int CELL = 16, COLS = 4;
	Color m_color;
	transient ActionListener m_aLs;
	transient JPopupMenu m_pop;
	JPVButton m_but = new JPVButton("");

	public JPVColor(Color color) {
		m_color = color;
		setLayout(new BorderLayout());
		m_but.m_1 |= 0x24;
		m_but.setPreferredSize(new Dimension(18, 18));
		add(m_but, BorderLayout.EAST);
		m_but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				drop();
			}
		});
	}

	public Color getColor() {
		return m_color;
	}

	public void setColor(Color c) {
		m_color = c;
		repaint();
	}

	public synchronized void addActionListener(ActionListener l) {
		m_aLs = AWTEventMulticaster.add(m_aLs, l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		m_aLs = AWTEventMulticaster.remove(m_aLs, l);
	}

	void choose(Color c) {
		if (m_pop != null)
			m_pop.setVisible(false);
		// A cancelled JColorChooser dialog returns null; the popup is still hidden, but the colour
		// stays and no action fires.
		if (c == null)
			return;
		setColor(c);
		if (m_aLs != null)
			m_aLs.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, c.toString()));
	}

	public Dimension getPreferredSize() {
		return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(60, 20);
	}

	protected void paintComponent(Graphics g) {
		// The swatch stops at the button, which sits at the east edge; before layout the button
		// width is 0 and the swatch takes the whole width.
		Rectangle r = new Rectangle(0, 0, getWidth() - m_but.getWidth(), getHeight());
		PVBorder.draw(g, r, 23, getBackground());
		g.setColor(m_color);
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	/** Opens the palette below the chooser. */
	void drop() {
		JComponent pal = new JComponent() {
			private static final long serialVersionUID = 1L;

			protected void paintComponent(Graphics g) {
				for (int i = 0; i < PALETTE.length; i++) {
					Rectangle r = new Rectangle(i % COLS * CELL, i / COLS * CELL, CELL, CELL);
					// The current colour gets border style 13, the others 12, so it stands out in
					// the grid.
					PVBorder.draw(g, r, PALETTE[i].equals(m_color) ? 13 : 12, Color.lightGray);
					g.setColor(PALETTE[i]);
					g.fillRect(r.x, r.y, r.width, r.height);
				}
				// 16 / 4 * 16 = 64, the top of the "More..." row under the four colour rows.
				int y = PALETTE.length / COLS * CELL;
				g.setColor(getForeground());
				g.drawString("More...", 4, y + CELL - 4);
			}
		};
		// 64 wide and (4 + 1) * 16 = 80 high, one row more than the palette for "More...".
		pal.setPreferredSize(new Dimension(COLS * CELL, (PALETTE.length / COLS + 1) * CELL));
		pal.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Row times COLS plus column; a press at (40, 20) gives 20 / 16 * 4 + 40 / 16 = 6,
				// orange.
				int i = e.getY() / CELL * COLS + e.getX() / CELL;
				if (e.getY() >= PALETTE.length / COLS * CELL) {
					// The popup is hidden before the modal dialog opens; the second hide in choose
					// then does nothing.
					m_pop.setVisible(false);
					choose(JColorChooser.showDialog(JPVColor.this, "Color", m_color));
				} else if (i >= 0 && i < PALETTE.length)
					choose(PALETTE[i]);
			}
		});
		m_pop = new JPopupMenu();
		m_pop.add(pal);
		m_pop.show(this, 0, getHeight());
	}
}
