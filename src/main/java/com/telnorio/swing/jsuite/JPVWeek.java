package com.telnorio.swing.jsuite;

import java.util.Calendar;

/**
 * Week planner: the day planner with the seven days of the current week.
 */
public class JPVWeek extends JPVDay {
	private static final long serialVersionUID = 4094810096649993313L;

	public JPVWeek() {
		m_days = 7;
		m_start.set(Calendar.DAY_OF_WEEK, m_start.getFirstDayOfWeek());
	}
}
