package com.telnorio.swing.jsuite;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Edit with an input mask: '#' takes a digit, '?' a letter, 'A' a letter or digit, '*' any char;
 * other mask chars are shown as they are. Open places show '_', typed chars fill them from the
 * caret on and Delete empties them, so the text keeps the length of the mask. Without a mask it
 * is a plain edit.
 * <p>The value by mode bits 30-31 of m_modes: 0 the whole text, 1 the text with spaces for open
 * places, trimmed, 2 only the chars typed.
 */
public class JPVMask extends JPVEdit {
	private static final long serialVersionUID = -4453010733474390768L;
	String m_mask = "";

	public JPVMask() {
		((javax.swing.text.AbstractDocument) getDocument()).setDocumentFilter(new Filter() {
			public void replace(FilterBypass fb, int offs, int len, String s, AttributeSet a) throws BadLocationException {
				if (m_mask.length() == 0) {
					super.replace(fb, offs, len, s, a);
					return;
				}
				remove(fb, offs, len);
				int p = offs;
				for (char c : (s == null ? "" : s).toCharArray()) {
					while (p < m_mask.length() && !open(p) && m_mask.charAt(p) != c)
						p++;
					if (p >= m_mask.length())
						break;
					if (!open(p)) // a mask char typed at its place is passed over
						p++;
					else if (takes(m_mask.charAt(p), c))
						fb.replace(p++, 1, String.valueOf(c), a);
				}
				while (p < m_mask.length() && !open(p))
					p++;
				caret(p);
			}

			public void remove(FilterBypass fb, int offs, int len) throws BadLocationException {
				if (m_mask.length() == 0) {
					fb.remove(offs, len);
					return;
				}
				for (int i = offs; i < offs + len && i < m_mask.length(); i++)
					if (open(i))
						fb.replace(i, 1, "_", null);
				caret(offs);
			}
		});
	}

	/** Puts the caret at p once the edit is done, unless text is selected then. */
	void caret(final int p) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (p <= getDocument().getLength() && getSelectionStart() == getSelectionEnd())
					setCaretPosition(p);
			}
		});
	}

	public JPVMask(String mask) {
		this();
		setMask(mask);
	}

	/** Sets the mask and empties the text. */
	public void setMask(String mask) {
		m_mask = "";
		setText(mask == null ? "" : mask.replaceAll("[#?A*]", "_"));
		m_mask = mask == null ? "" : mask;
		setColumns(0); // as wide as the mask
	}

	boolean open(int i) {
		return "#?A*".indexOf(m_mask.charAt(i)) >= 0;
	}

	static boolean takes(char m, char c) {
		switch (m) {
		case '#':
			return Character.isDigit(c);
		case '?':
			return Character.isLetter(c);
		case 'A':
			return Character.isLetterOrDigit(c);
		default:
			return true;
		}
	}

	public Object getValue() {
		String s = getText();
		int mode = m_modes >>> 30;
		if (m_mask.length() == 0 || mode == 0)
			return s;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length() && i < m_mask.length(); i++) {
			char c = s.charAt(i);
			if (!open(i)) {
				if (mode == 1)
					b.append(c);
			} else if (c != '_')
				b.append(c);
			else if (mode == 1)
				b.append(' ');
		}
		return mode == 1 ? b.toString().trim() : b.toString();
	}
}
