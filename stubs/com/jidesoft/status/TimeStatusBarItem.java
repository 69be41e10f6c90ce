/*
 * Stand-in for JIDE Components' TimeStatusBarItem (commercial, not served by any registry): the
 * current time, refreshed every second.
 */
package com.jidesoft.status;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class TimeStatusBarItem extends JLabel {
	private static final long serialVersionUID = 1L;

	public TimeStatusBarItem() {
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(0, 4, 0, 4)));
		final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		setText(format.format(new Date()));
		new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setText(format.format(new Date()));
			}
		}).start();
	}
}
