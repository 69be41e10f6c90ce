/*
 * One Calendar holds both the month shown and the chosen day. The month buttons, setYearMonthDay
 * and pick all change it, and showMonth rebuilds the header and the day grid from it. display must
 * run before a day is clicked, because pick writes into the field that display stored.
 */
package com.telnorio.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Popup calendar shared by the views. display shows one month at a screen point; a click on a day
 * writes that date as yyyy/MM/dd into the text field, keeping whatever followed the day (the
 * time), and closes the popup.
 */
public class JCalendar extends JPanel {
	private static final long serialVersionUID = 4526133853318862130L;

	/**
	 * Starts at the current time in the default zone and locale; its MONTH field counts from 0.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private final JPopupMenu popup = new JPopupMenu();
	private final JLabel title = new JLabel("", SwingConstants.CENTER);
	private final JPanel days = new JPanel(new GridLayout(0, 7));
	private JTextField target;

	public JCalendar() {
		super(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout());
		header.add(createMonthButton("<", -1), BorderLayout.WEST);
		header.add(title, BorderLayout.CENTER);
		header.add(createMonthButton(">", 1), BorderLayout.EAST);
		add(header, BorderLayout.NORTH);
		add(days, BorderLayout.CENTER);
		popup.add(this);
		showMonth();
	}

	/** Month as written in the date text, 1 to 12. */
	public void setYearMonthDay(int year, int month, int day) {
		// Subtracts one because Calendar months count from 0. The default lenient calendar rolls
		// overflow, so month 4 with day 31 becomes May 1.
		calendar.set(year, month - 1, day);
		showMonth();
	}

	public void display(Point screenPoint, JTextField target) {
		this.target = target;
		// popup.show takes coordinates relative to the invoker, so the screen point is shifted by
		// the field's screen origin. The field must be showing on screen, or getLocationOnScreen
		// throws.
		Point origin = target.getLocationOnScreen();
		popup.show(target, screenPoint.x - origin.x, screenPoint.y - origin.y);
	}

	private JButton createMonthButton(String text, final int step) {
		JButton button = new JButton(text);
		button.setMargin(new Insets(0, 4, 0, 4));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Calendar.add clamps the day, so January 31 plus one month gives the last day of
				// February.
				calendar.add(Calendar.MONTH, step);
				showMonth();
			}
		});
		return button;
	}

	private void showMonth() {
		title.setText(String.format("%04d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
		days.removeAll();
		String[] names = { "S", "M", "T", "W", "T", "F", "S" };
		for (String name : names)
			days.add(new JLabel(name, SwingConstants.CENTER));

		Calendar first = (Calendar) calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 for Sunday, so a month that starts on a Wednesday (4) gets three blank
		// cells under the S, M, T header.
		for (int i = 1; i < first.get(Calendar.DAY_OF_WEEK); i++)
			days.add(new JLabel());
		for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			final int picked = day;
			JButton button = new JButton(String.valueOf(day));
			button.setMargin(new Insets(1, 1, 1, 1));
			// Marks the calendar's current day number in every month browsed, not only in the
			// month where it was set.
			if (day == calendar.get(Calendar.DAY_OF_MONTH))
				button.setForeground(Color.BLUE);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					pick(picked);
				}
			});
			days.add(button);
		}
		days.revalidate();
		days.repaint();
		// Resizes the popup, since a month can need five or six rows.
		popup.pack();
	}

	private void pick(int day) {
		// Year and month come from the month shown, and only the day is replaced.
		calendar.set(Calendar.DAY_OF_MONTH, day);
		String text = target.getText();
		// Takes the index just after the second slash. For "2024/03/15 10:30", dayStart is 8 and
		// rest is " 10:30". With fewer than two slashes, indexOf gives -1, dayStart is 0 and rest
		// is empty.
		int dayStart = text.indexOf('/', text.indexOf('/') + 1) + 1;
		String rest = dayStart > 0 && text.length() >= dayStart + 2 ? text.substring(dayStart + 2) : "";
		target.setText(String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, day) + rest);
		popup.setVisible(false);
	}
}
