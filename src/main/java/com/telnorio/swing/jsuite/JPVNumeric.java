package com.telnorio.swing.jsuite;

import java.awt.event.FocusEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Number edit: right aligned, takes digits, sign and separators, and shows its value with the
 * fraction digits of option bits 22-24. The value is a Double, null for empty or unreadable text.
 */
public class JPVNumeric extends JPVEdit {
	private static final long serialVersionUID = 6310871838117203493L;

	public JPVNumeric() {
		m_modes |= 0x8000000;
	}

	public JPVNumeric(double value) {
		this();
		setValue(new Double(value));
	}

	protected NumberFormat format() {
		NumberFormat f = NumberFormat.getInstance(loc());
		int d = (m_options >> 22) & 7;
		f.setMinimumFractionDigits(d);
		f.setMaximumFractionDigits(d);
		return f;
	}

	protected String filter(String s) {
		DecimalFormatSymbols d = new DecimalFormatSymbols(loc());
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			if (Character.isDigit(c) || c == '-' || c == '+' || c == d.getDecimalSeparator()
					|| c == d.getGroupingSeparator() || takes(c))
				b.append(c);
		return b.toString();
	}

	/** @return whether a char other than digits, sign and separators is taken */
	protected boolean takes(char c) {
		return false;
	}

	public Object getValue() {
		String s = getText().trim();
		ParsePosition p = new ParsePosition(0);
		Number n = s.length() == 0 ? null : format().parse(s.startsWith("+") ? s.substring(1) : s, p);
		return n == null ? null : new Double(n.doubleValue());
	}

	public void setValue(Object value) {
		if (value instanceof String) {
			setText((String) value);
			value = getValue();
		}
		setText(value instanceof Number ? format().format(((Number) value).doubleValue()) : "");
	}

	/** The text is shown formatted again once the edit is left. */
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		Object v;
		if (e.getID() == FocusEvent.FOCUS_LOST && (v = getValue()) != null)
			setValue(v);
	}
}
