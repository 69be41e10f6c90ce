package com.telnorio.swing.jsuite;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Spin: an edit with up and down buttons that step its value; the Up and Down keys step it too.
 * The plain spin holds a whole number and steps it by one.
 */
public class JPVSpin extends JComponent {
	private static final long serialVersionUID = -1580153848659405037L;
	protected JPVEdit m_edit;

	public JPVSpin() {
		this(new JPVNumeric());
		m_edit.m_options &= ~0x1c00000; // no fraction digits
		m_edit.setValue(new Double(0));
	}

	protected JPVSpin(JPVEdit edit) {
		m_edit = edit;
		m_edit.setColumns(6);
		setLayout(new BorderLayout());
		add(m_edit, BorderLayout.CENTER);
		JPanel p = new JPanel(new GridLayout(2, 1));
		for (int i = 0; i < 2; i++) {
			JPVButton b = new JPVButton("");
			final int step = i == 0 ? 1 : -1;
			b.m_1 |= 0x24;
			b.m_2 = i == 0 ? 1 : 8;
			b.setPreferredSize(new Dimension(16, 10));
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					step(step);
				}
			});
			p.add(b);
		}
		add(p, BorderLayout.EAST);
		m_edit.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
					step(e.getKeyCode() == KeyEvent.VK_UP ? 1 : -1);
					e.consume();
				}
			}
		});
	}

	/** Moves the value by n steps; an empty value counts as 0. */
	protected void step(int n) {
		Object v = m_edit.getValue();
		m_edit.setValue(new Double((v instanceof Number ? ((Number) v).doubleValue() : 0) + n));
	}
}
