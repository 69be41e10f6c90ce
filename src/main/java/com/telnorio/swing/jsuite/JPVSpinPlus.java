package com.telnorio.swing.jsuite;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date spin: a spin on a date edit, stepping by days; it starts on today.
 */
public class JPVSpinPlus extends JPVSpin {
	private static final long serialVersionUID = 8009294120111773562L;

	public JPVSpinPlus() {
		super(new JPVDate(new Date()));
		m_edit.setColumns(8);
	}

	protected void step(int n) {
		Object v = m_edit.getValue();
		Calendar c = new GregorianCalendar();
		if (v instanceof Date)
			c.setTime((Date) v);
		c.add(Calendar.DAY_OF_MONTH, n);
		m_edit.setValue(c.getTime());
	}
}
