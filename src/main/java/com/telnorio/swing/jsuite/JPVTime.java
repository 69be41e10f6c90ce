package com.telnorio.swing.jsuite;

import java.text.DateFormat;
import java.util.Date;

/**
 * Time edit: a date edit showing the time of its value.
 */
public class JPVTime extends JPVDate {
	private static final long serialVersionUID = -8218880785311212637L;

	public JPVTime() {
	}

	public JPVTime(Date time) {
		setValue(time);
	}

	protected DateFormat format() {
		return DateFormat.getTimeInstance((m_options >> 12) & 3, loc());
	}
}
