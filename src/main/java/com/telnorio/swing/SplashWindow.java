/*
 * Borderless splash dialog showing an image, optionally with a progress bar below, centered on the
 * screen. The constructor builds and places the dialog; setVisible shows it or hides and disposes
 * it, and setProgressValue moves the bar while it is shown.
 */
package com.telnorio.swing;

import com.telnorio.swing.image.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

public final class SplashWindow {
	private static final long serialVersionUID = -2918224984378197584L;
	private JDialog window;
	/**
	 * The bar's range is 1 to 100; it appears only when the constructor's showProgress flag is
	 * true.
	 */
	private JProgressBar progress = new JProgressBar(1, 100);

	public SplashWindow() {
		this(ImageFactory.getImageIcon("splash.png"), false);
	}

	public SplashWindow(ImageIcon image) {
		this(image, false);
	}

	public SplashWindow(ImageIcon image, boolean showProgress) {
		JLabel imageLabel = new JLabel(image);
		// Without a display, JDialog throws HeadlessException, window stays null, and setVisible
		// then does nothing.
		try {
			window = new JDialog();
			window.setUndecorated(true);
			window.getContentPane().add(imageLabel, BorderLayout.CENTER);
			if (showProgress)
				window.getContentPane().add(progress, BorderLayout.SOUTH);
			window.pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension labelSize = imageLabel.getPreferredSize();
			// Centers by the label's preferred size: a 1920x1080 screen and a 400x300 image put
			// the corner at 760,390.
			window.setLocation(screenSize.width / 2 - labelSize.width / 2,
					screenSize.height / 2 - labelSize.height / 2);
		} catch (HeadlessException e) {
		}
	}

	public void setProgressValue(int value) {
		progress.setValue(value);
	}

	public void setVisible(boolean visible) {
		if (window != null) {
			// Shows the wait cursor while visible; hiding restores the default cursor and disposes the
			// dialog, so that no hidden window keeps the program running.
			window.setCursor(Cursor.getPredefinedCursor(visible ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
			window.setVisible(visible);
			if (!visible)
				window.dispose();
		}
	}

	/**
	 * Demo: shows the splash with a bar for about five seconds, 100 steps of 50 ms, then hides it.
	 */
	public static void main(String... args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		ImageIcon image = ImageFactory.getImageIcon("splash.png");
		SplashWindow sw = new SplashWindow(image, true);
		sw.setVisible(true);

		try {
			for (int i = 0; i < 100; i++) {
				Thread.sleep(50);
				sw.setProgressValue(i);
			}
		} catch (Exception ex) {
			// Does nothing
		}
		sw.setVisible(false);
	}
}
