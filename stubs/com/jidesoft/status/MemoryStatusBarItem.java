/*
 * Stand-in for JIDE Components' MemoryStatusBarItem (commercial, not served by any registry): a
 * bar showing the used and the total heap in MB, refreshed every second.
 */
package com.jidesoft.status;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.Timer;

public class MemoryStatusBarItem extends JProgressBar {
	private static final long serialVersionUID = 1L;

	public MemoryStatusBarItem() {
		setStringPainted(true);
		setPreferredSize(new Dimension(110, getPreferredSize().height));
		update();
		new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				update();
			}
		}).start();
	}

	private void update() {
		Runtime runtime = Runtime.getRuntime();
		int total = (int) (runtime.totalMemory() >> 20);
		int used = total - (int) (runtime.freeMemory() >> 20);
		setMaximum(total);
		setValue(used);
		setString(used + "M of " + total + "M");
	}
}
