/*
 * Stand-in for JIDE Components' ProgressStatusBarItem (commercial, not served by any registry):
 * shows the status text, or while a progress runs a progress bar with its message.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressStatusBarItem extends JPanel {
	private static final long serialVersionUID = 1L;

	private JLabel status = new JLabel(" ");
	private JProgressBar progress = new JProgressBar(0, 100);

	public ProgressStatusBarItem() {
		super(new BorderLayout(4, 0));
		setBorder(BorderFactory.createLoweredBevelBorder());
		progress.setStringPainted(true);
		progress.setVisible(false);
		add(status, BorderLayout.CENTER);
		add(progress, BorderLayout.EAST);
	}

	public void setStatus(String text) {
		status.setText(text);
	}

	public void setProgressStatus(String message) {
		progress.setString(message);
		progress.setVisible(true);
		revalidate();
	}

	public void setIndeterminate(boolean indeterminate) {
		progress.setIndeterminate(indeterminate);
		progress.setVisible(indeterminate);
		revalidate();
	}

	public void setProgress(int percent) {
		progress.setValue(percent);
		progress.setVisible(percent < 100);
		revalidate();
	}
}
