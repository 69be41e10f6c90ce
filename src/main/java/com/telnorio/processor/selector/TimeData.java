/*
 * Mutable point on a bucket calendar: a time in milliseconds with the bucket index it falls in,
 * moved in place by setData as finders shift cycle starts and ends.
 */
package com.telnorio.processor.selector;

import com.telnorio.util.TimeStamp;

public final class TimeData {
	private long time;
	private int index;
	
	TimeData(long time, int index) {
		this.time = time;
		this.index = index;
	}
	
	long getTime() {
		return time;
	}
	
	int getIndex() {
		return index;
	}
	
	void setData(long newTime, int newIndex) {
		this.time = newTime;
		this.index = newIndex;
	}
	
	public String toString() {
		return new StringBuilder("[").append(index).append("]").append(new TimeStamp(time)).toString();
	}	
}
