/*
 * Text document that accepts an insertion only when the whole resulting text parses as a double
 * not below a minimum, and otherwise restores the previous text. The minimum is 0 until setBounds
 * changes it.
 */
package com.telnorio.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class DoubleNumberDocument extends PlainDocument {

	private static final long serialVersionUID = -7478086610187340085L;
	private double minimum;

	public DoubleNumberDocument() {
		super();
	}

	public void setBounds(double minimum) {
		this.minimum = minimum;
	}

	// Reverts the insertion unless the text is a number not below the minimum.
	@Override
	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		if (str == null)
			return;
		String before = getText(0, this.getLength());
		super.insertString(offs, str, a);
		String after = getText(0, this.getLength());
		double i = 0;
		try {
			i = Double.parseDouble(after);
		} catch (Exception e) {
			setText(before);
			return;
		}
		// For example, with minimum 0 and text 5, inserting a minus at the front gives -5, which
		// parses but is below 0, so 5 is restored.
		if ( i < minimum) {
			setText(before);
			return;
		}
	}

	private void setText(String text) {
		try {
			remove(0, getLength());
			// Calls the inherited insertString directly, so restoring the old text skips this
			// class's check.
			super.insertString(0, text, null);
		} catch (Exception e) {
		}
	}
}
