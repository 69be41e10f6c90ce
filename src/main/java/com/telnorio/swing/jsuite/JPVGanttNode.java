/*
 * Keeps a Gantt row's intervals as a flat run of start/end pairs in m_data, either a Vector or an
 * Object array, with one appearance entry per pair in m_bar. addData appends a pair and places its
 * bar at that pair's index. removeData drops the last pair whose start matches, along with that
 * pair's bar.
 */
package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVModel;

import java.util.Vector;

public class JPVGanttNode extends PVNode implements PVModel {
	private static final long serialVersionUID = -7373454311214569634L;
	/**
	 * Pair k sits at indices 2k and 2k+1.
	 */
	public Object m_data;
	public Object m_bar;
	public Object m_key;

	public JPVGanttNode() {
		this(null);
	}

	public JPVGanttNode(Object name) {
		this(name, null, null, null);
	}

	public JPVGanttNode(Object name, Object data, Object bar) {
		this(name, data, bar, null);
	}

	public JPVGanttNode(Object name, Object data, Object bar, Object key) {
		super(name);
		m_data = data;
		m_bar = bar;
		m_key = key;
	}

	public void addData(Object start, Object end, Object bar) {
		if (m_data == null)
			m_data = new Vector(2);
		int i = 2;
		if (m_data instanceof Vector) {
			((Vector) m_data).addElement(start);
			((Vector) m_data).addElement(end);
			i = ((Vector) m_data).size();
		}
		if (m_data instanceof Object[]) {
			i = ((Object[]) m_data).length;
			Object[] newobj = new Object[i + 2];
			System.arraycopy(((Object[]) m_data), 0, newobj, 0, i);
			newobj[i++] = start;
			newobj[i++] = end;
			m_data = newobj;
		}

		// one bar per start/end pair
		i /= 2;
		if (bar != null) {
			if (m_bar instanceof Object[]) {
				// Keeps at most i-1 old bars, so with 3 pairs a 5-element array shrinks to the
				// first 2 bars plus the new one, and a 1-element array leaves slot 1 null.
				int ii = ((Object[]) m_bar).length;
				if (ii >= i)
					ii = i - 1;
				Object[] newobj = new Object[i];
				System.arraycopy(((Object[]) m_bar), 0, newobj, 0, ii);
				newobj[i - 1] = bar;
				m_bar = newobj;
			}
			if (m_bar == null)
				m_bar = new Vector(i);
			if (m_bar instanceof Vector) {
				((Vector) m_bar).setSize(i);
				((Vector) m_bar).setElementAt(bar, i - 1);
			}
		}
	}

	public boolean removeData(Object start) {
		int iLen = 0;
		int i, ii;
		boolean bv = false;
		Object o;

		if (bv = m_data instanceof Vector)
			iLen = ((Vector) m_data).size();
		else if (m_data instanceof Object[])
			iLen = ((Object[]) m_data).length;

		// search the start values from the last pair backwards
		for (i = iLen; (i -= 2) >= 0;) {
			ii = i;
			o = bv ? ((Vector) m_data).elementAt(i) : ((Object[]) m_data)[i];
			// start must be non-null, because equals is called on it.
			if (start.equals(o)) {
				if (!bv) {
					Object[] newo = new Object[iLen - 2];
					// Copies the tail down two slots, then the head before i unchanged.
					while (iLen-- > i + 2)
						newo[iLen - 2] = ((Object[]) m_data)[iLen];
					while (ii-- > 0)
						newo[ii] = ((Object[]) m_data)[ii];
					m_data = newo;
				} else {
					((Vector) m_data).removeElementAt(i);
					((Vector) m_data).removeElementAt(i);
				}

				// Pair index of the removed start, so index 4 is pair 2. Its bar is removed only
				// if the bar container reaches that far.
				ii = i / 2;
				if (m_bar instanceof Object[]) {
					iLen = ((Object[]) m_bar).length;
					if (iLen > ii) {
						Object[] newo = new Object[iLen - 1];
						while (iLen-- > ii + 1)
							newo[iLen - 1] = ((Object[]) m_bar)[iLen];
						while (ii-- > 0)
							newo[ii] = ((Object[]) m_bar)[ii];
						m_bar = newo;
					}
				}
				if ((m_bar instanceof Vector)
						&& ((Vector) m_bar).size() > ii)
					((Vector) m_bar).removeElementAt(ii);
				return true;
			}
		}
		// Also returned when m_data is neither a Vector nor an array.
		return false;
	}

	public Object getKey() {
		return m_key;
	}

	public Object getData(Object datasource, Object context) {
		return m_data;
	}

	public Object getAppearance(Object datasource, Object context) {
		return m_bar;
	}
}
