package com.telnorio.swing.jsuite.util;

import java.io.Serializable;

/**
 * The text items of one calendar day. m_first is the first item shown in the day's cell.
 */
public class CalDay implements Serializable {
	private static final long serialVersionUID = -6716417932683497140L;
	public int m_count;
	public int m_first;
	String[] m_items;

	public CalDay(String... items) {
		m_items = items;
		m_count = items.length;
	}

	/** @return the item at the index, or null outside the list */
	public String itemAt(int i) {
		return i >= 0 && i < m_count ? m_items[i] : null;
	}

	/** @return all items, one a line */
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < m_count; i++)
			s.append(i > 0 ? "\n" : "").append(m_items[i]);
		return s.toString();
	}
}
