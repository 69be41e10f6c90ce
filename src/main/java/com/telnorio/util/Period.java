/*
 * Holds a time span as start and end milliseconds and keeps start no later than end. Every setter
 * goes through setPeriod, which logs a warning and leaves both values unchanged when the pair is
 * reversed. Periods order by start and then by end, and they print both ends with one shared date
 * format.
 */
package com.telnorio.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

public final class Period
  implements Periodible, Comparable<Period>
{
  Logger logger = Logger.getLogger("com.telnorio.util");
  private long start;
  private long end;
  /**
   * SimpleDateFormat is not thread-safe, so toString locks on this shared instance while
   * formatting.
   */
  private static DateFormat DATE_FORMAT = new SimpleDateFormat(
    "yyyy'/'MM'/'dd HH':'mm':'ss");

  public Period(long start, long end)
  {
    // A reversed pair is logged and ignored, so new Period(10, 5) keeps the default 0 for both
    // fields.
    setPeriod(start, end);
  }

  public Period(TimeStamp start, TimeStamp end)
  {
    this(start.getTimeInMillis(), end.getTimeInMillis());
  }

  public Period(String start, String end) throws ParseException
  {
    this(TimeStamp.parseDateString(start), TimeStamp.parseDateString(end));
  }

  public long getStartInMillis()
  {
    return this.start;
  }

  /**
   * A start past the current end is rejected by setPeriod, which leaves the period as it was.
   */
  public void setStartInMillis(long start)
  {
    setPeriod(start, this.end);
  }

  public long getEndInMillis()
  {
    return this.end;
  }

  public void setEndInMillis(long end)
  {
    setPeriod(this.start, end);
  }

  public TimeStamp getStart()
  {
    return new TimeStamp(this.start);
  }

  public void setStart(TimeStamp start)
  {
    setPeriod(start.getTimeInMillis(), this.end);
  }

  public TimeStamp getEnd()
  {
    return new TimeStamp(this.end);
  }

  public void setEnd(TimeStamp end)
  {
    setPeriod(this.start, end.getTimeInMillis());
  }

  public long getInterval()
  {
    return this.end - this.start;
  }

  public void setPeriod(long start, long end)
  {
    if (start > end)
    {
      this.logger.warning(new StringBuilder("Start time(" + new TimeStamp(
        start)).append(") is late than end time(").append(new TimeStamp(end))
        .append(").").toString());
      // Returns without assigning either field, so a rejected call never leaves start changed and
      // end unchanged.
      return;
    }
    this.start = start;
    this.end = end;
  }

  public void setPeriod(TimeStamp start, TimeStamp end)
  {
    setPeriod(start.getTimeInMillis(), end.getTimeInMillis());
  }

  public synchronized Calendar toCalendar(long time)
  {
    Calendar calendar = GregorianCalendar.getInstance();

    calendar.setTimeInMillis(time);
    return calendar;
  }

  public Object clone()
  {
    return new Period(this.start, this.end);
  }

  public boolean equals(Period another)
  {
    if ((another == null) || (another.start != this.start) ||
      (another.end != this.end))
    {
      return false;
    }
    return true;
  }

  public boolean equals(Object o)
  {
    if ((!(o instanceof Period)) || (!equals((Period)o)))
    {
      return false;
    }
    return true;
  }

  public int compareTo(Period another)
  {
    // Start decides first, so periods that both start at 0 order by end, and 0~5 comes before 0~9.
    int result = this.start < another.start ? -1 : this.start == another.start ? 0 : 1;

    if (result == 0)
    {
      result = this.end < another.end ? -1 : this.end == another.end ? 0 : 1;
    }
    return result;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    synchronized (DATE_FORMAT)
    {
      buffer.append(DATE_FORMAT.format(toCalendar(this.start).getTime()));
      buffer.append(" ~ ");
      buffer.append(DATE_FORMAT.format(toCalendar(this.end).getTime()));
    }
    return buffer.toString();
  }

  public int hashCode()
  {
    // Sums start and end before the int cast, and these are the same two fields that equals
    // compares exactly.
    return (int)(this.start + this.end);
  }
}
