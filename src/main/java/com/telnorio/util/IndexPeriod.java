/*
 * Holds a start and end index pair whose end is kept no lower than its start, and orders pairs by
 * start and then by end.
 */
package com.telnorio.util;

public final class IndexPeriod {
	private int start;
	private int end;
	
	public IndexPeriod(int start, int end) {
		setPeriod(start, end);
	}
	
	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public void setPeriod(int start, int end) {
		// A start past the end moves the end up to it, so setPeriod(5, 3) stores 5 ~ 5; setStart
		// and setEnd pass through here too.
		if (start > end) end = start; // Inaccurate!
		this.start = start;
		this.end = end;
	}
	
	public void setStart(int start) {
		setPeriod(start, end);
	}
	
	public void setEnd(int end) {
		setPeriod(start, end);
	}

	@Override
    public Object clone() {
        return new IndexPeriod(start, end);
    }
	
	public int compareTo(Object o) {
		IndexPeriod another = (IndexPeriod) o;
		
		// Ties on start fall back to end, so 2 ~ 4 sorts before 2 ~ 6.
		int result = start < another.start ? -1 : (start == another.start ? 0 : 1);
		if (result == 0) {
			result = end < another.end ? -1 : (end == another.end ? 0 : 1);
		}
		return result;
	}
	
	public boolean equals(IndexPeriod another) {
		if ((another != null) && (another.start == start) && (another.end == end)) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof IndexPeriod) {
			return equals((IndexPeriod) o);
		}
		return false;
	}
	
	@Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(start);
        buffer.append(" ~ ");
        buffer.append(end);
        return buffer.toString();
    }
}
