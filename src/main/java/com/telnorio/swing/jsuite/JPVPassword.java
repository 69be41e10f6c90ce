package com.telnorio.swing.jsuite;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Edit that shows each char as '*'; getText and getValue give the typed text.
 */
public class JPVPassword extends JPVEdit {
	private static final long serialVersionUID = 3830271870233066236L;
	StringBuilder m_pw = new StringBuilder();

	public JPVPassword() {
		((javax.swing.text.AbstractDocument) getDocument()).setDocumentFilter(new Filter() {
			public void replace(FilterBypass fb, int offs, int len, String s, AttributeSet a) throws BadLocationException {
				int n = fb.getDocument().getLength();
				super.replace(fb, offs, len, s, a);
				// The document holds the stars; the text itself is kept beside it.
				n = fb.getDocument().getLength() - n + len;
				m_pw.replace(offs, offs + len, s == null ? "" : s.substring(0, Math.min(n, s.length())));
				fb.replace(offs, n, stars(n), a);
			}

			public void remove(FilterBypass fb, int offs, int len) throws BadLocationException {
				m_pw.delete(offs, offs + len);
				fb.remove(offs, len);
			}
		});
	}

	static String stars(int n) {
		StringBuilder b = new StringBuilder();
		while (n-- > 0)
			b.append('*');
		return b.toString();
	}

	public String getText() {
		return m_pw == null ? super.getText() : m_pw.toString();
	}

	/** The hidden text is not handed to the clipboard. */
	public void copy() {
	}

	public void cut() {
	}
}
