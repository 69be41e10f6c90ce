package com.telnorio.swing.jsuite;

import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Money edit: a number edit shown in the currency format of its locale; the value is read with
 * or without the currency symbol.
 */
public class JPVCurrency extends JPVNumeric {
	private static final long serialVersionUID = -2407536577426733002L;

	public JPVCurrency() {
	}

	public JPVCurrency(double value) {
		setValue(new Double(value));
	}

	protected NumberFormat format() {
		return NumberFormat.getCurrencyInstance(loc());
	}

	protected boolean takes(char c) {
		return NumberFormat.getCurrencyInstance(loc()).getCurrency().getSymbol(loc()).indexOf(c) >= 0;
	}

	public Object getValue() {
		String s = getText().trim();
		Number n = format().parse(s, new ParsePosition(0));
		if (n == null && s.length() > 0)
			n = NumberFormat.getInstance(loc()).parse(s, new ParsePosition(0));
		return n == null ? null : new Double(n.doubleValue());
	}
}
