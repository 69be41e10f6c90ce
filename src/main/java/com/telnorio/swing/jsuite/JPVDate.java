package com.telnorio.swing.jsuite;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

/**
 * Date edit: shows its Date value in the DateFormat style of option bits 12-13 (3 short, 2
 * medium, 1 long, 0 full); the value is null for empty or unreadable text.
 */
public class JPVDate extends JPVEdit {
	private static final long serialVersionUID = 4963117575637919208L;

	public JPVDate() {
	}

	public JPVDate(Date date) {
		setValue(date);
	}

	protected DateFormat format() {
		return DateFormat.getDateInstance((m_options >> 12) & 3, loc());
	}

	public Object getValue() {
		String s = getText().trim();
		return s.length() == 0 ? null : format().parse(s, new ParsePosition(0));
	}

	/** Takes a Date, a Calendar, milliseconds as a Number or a text to read. */
	public void setValue(Object value) {
		if (value instanceof Calendar)
			value = ((Calendar) value).getTime();
		if (value instanceof Number)
			value = new Date(((Number) value).longValue());
		if (value instanceof String) {
			setText((String) value);
			value = getValue();
		}
		setText(value instanceof Date ? format().format((Date) value) : "");
	}
}
