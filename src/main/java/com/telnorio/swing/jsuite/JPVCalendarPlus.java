package com.telnorio.swing.jsuite;

/**
 * Calendar showing two months a page.
 */
public class JPVCalendarPlus extends JPVCalendar {
	private static final long serialVersionUID = 2283407063040834785L;

	public JPVCalendarPlus() {
		m_iNum = 2;
	}
}
