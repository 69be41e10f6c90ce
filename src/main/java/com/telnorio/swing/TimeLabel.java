package com.telnorio.swing;

import com.telnorio.swing.i18n.LanguageTranslator;

import javax.swing.JLabel;

/**
 * A label that counts elapsed seconds on its own thread and rewrites its text once a second until
 * stopped.
 */
public class TimeLabel extends JLabel implements Runnable {
	private static final long serialVersionUID = 3543819641512613867L;
	private volatile Thread timer = null;
	private long time = 0;

	static final String TIME_HOUR = LanguageTranslator.getInstance().getString("Date.Hour", "Hour");
	static final String TIME_MINUTE = LanguageTranslator.getInstance().getString("Date.Minute", "Minute");
	static final String TIME_SECOND = LanguageTranslator.getInstance().getString("Date.Second", "Second");
	
	public TimeLabel() {
		super(getTimeToString(0));
	}
	
	public synchronized void start() {
		// A Thread can be started only once. stop() and run() null timer, so the next
		// start() builds a fresh thread; while one is running this does nothing.
		if (timer == null) {
			timer = new Thread(this);
			timer.start();
		}
	}

	public synchronized void stop() {
		time = 0;
		// Does nothing when never started. Clearing timer ends the worker's loop, and the
		// interrupt wakes sleep().
		Thread t = timer;
		timer = null;
		if (t != null)
			t.interrupt();
	}

	@Override
	public void run() {
		setText(getTimeToString(0));
		while (timer == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
			repaint();
			try {
				Thread.sleep(1000);
				setText(getTimeToString(++time));
			} catch (InterruptedException e) {
				break;
			}
		}
		synchronized (this) {
			if (timer == Thread.currentThread())
				timer = null;
		}
	}

	/**
	 * Example: 3725 gives 1h 2m 5s. Hours wrap at 24, so 90000 gives 1h 0m 0s.
	 */
	public static String getTimeToString(long second) {
		int secondValue = (int) (second % 60);
		int minuteValue = (int) (second / 60);
		int hourValue = minuteValue / 60;
		minuteValue = minuteValue % 60;
		hourValue = hourValue % 24;
		return new StringBuilder(String.valueOf(hourValue)).append(TIME_HOUR).append(" ").append(minuteValue).append(TIME_MINUTE).append(" ").append(secondValue).append(TIME_SECOND).toString();
	}
}
