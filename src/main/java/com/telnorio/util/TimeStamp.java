/*
 * Wraps one millisecond instant with comparison, day rounding, and formatting and parsing through
 * shared static SimpleDateFormat instances. Those formats are not thread-safe, so each use of a
 * shared one locks on that format object, while calls given their own pattern build a fresh format
 * instead. Equality treats stamps less than 10 ms apart as equal, but compareTo is exact, so
 * compareTo can return nonzero for stamps that are equal.
 */
package com.telnorio.util;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class TimeStamp
  implements Comparable<TimeStamp>, Serializable
{
  private static final long serialVersionUID = -5287995025340271101L;
  public static TimeStamp DEFAULT_DATE = new TimeStamp(0L);
  private final long time;
  /**
   * Lazily cached yyyy/MM/dd text; time never changes, so the cache never goes stale.
   */
  private String noTimeDate = null;
  public static DateFormat FORMAT_MONTH_ONLY = new SimpleDateFormat("yyyy/MM");
  public static DateFormat FORMAT_DATE_ONLY = new SimpleDateFormat("MM/dd");
  public static DateFormat FORMAT_NO_TIME_DATE = new SimpleDateFormat("yyyy/MM/dd");
  public static DateFormat FORMAT_PARTIAL_DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm");

  public static DateFormat FORMAT_FULL_DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
  public static DateFormat FORMAT_INFORMALITY = new SimpleDateFormat("''yy M/d H:m");
  public static DateFormat FORMAT_MERIDIEM = new SimpleDateFormat("yyyy/MM/dd a");

  public TimeStamp()
  {
    this.time = System.currentTimeMillis();
  }

  public TimeStamp(long time)
  {
    this.time = time;
  }

  public TimeStamp(Date date)
  {
    this.time = date.getTime();
  }

  public TimeStamp(String date)
    throws ParseException
  {
    // Expects the yyyy/MM/dd HH:mm form, the same one parseDateString(String) reads.
    synchronized (FORMAT_PARTIAL_DATE) {
      this.time = FORMAT_PARTIAL_DATE.parse(date).getTime();
    }
  }

  public long getTimeInMillis()
  {
    return this.time;
  }

  public boolean before(TimeStamp when)
  {
    if (this.time < when.time) {
      return true;
    }
    return false;
  }

  public boolean after(TimeStamp when)
  {
    if (this.time > when.time) {
      return true;
    }
    return false;
  }

  public long getIntervalFrom(TimeStamp when)
  {
    // Absolute difference, so the order of the two stamps does not matter.
    return Math.abs(this.time - when.time);
  }

  public TimeStamp ceil()
  {
    Calendar calendar = toCalendar();

    // Calendar fields 14, 13, 12 and 11 are millisecond, second, minute and hour of day, and 5 is
    // day of month. Any time past midnight moves to the next day, so 10:30 becomes the following
    // midnight, while an exact midnight stays put.
    if ((calendar.get(14) > 0) || (calendar.get(13) > 0) || (calendar.get(12) > 0) || (calendar.get(11) > 0)) {
      calendar.add(5, 1);
    }
    calendar.set(11, 0);
    calendar.set(12, 0);
    calendar.set(13, 0);
    calendar.set(14, 0);

    return new TimeStamp(calendar.getTimeInMillis());
  }

  public TimeStamp floor()
  {
    Calendar calendar = toCalendar();
    // Clears hour, minute, second and millisecond, giving the midnight that starts the same day in
    // the default time zone.
    calendar.set(11, 0);
    calendar.set(12, 0);
    calendar.set(13, 0);
    calendar.set(14, 0);

    return new TimeStamp(calendar.getTimeInMillis());
  }

  public Calendar toCalendar()
  {
    Calendar calendar = GregorianCalendar.getInstance();

    calendar.setTimeInMillis(this.time);
    return calendar;
  }

  public Date toDate()
  {
    return new Date(this.time);
  }

  public Object clone()
  {
    return new TimeStamp(this.time);
  }

  public boolean equals(Object o)
  {
    return this == o ? true : (o instanceof TimeStamp) && (equals((TimeStamp)o));
  }

  public boolean equals(TimeStamp another)
  {
    // The tolerance is under 10 ms: stamps 5 ms apart are equal, but stamps 10 ms apart are not.
    return this == another ? true : (another != null) && (Math.abs(this.time - another.time) < 10L);
  }

  public String toString()
  {
    synchronized (FORMAT_FULL_DATE) {
      return FORMAT_FULL_DATE.format(toDate());
    }
  }

  public String toPartialString()
  {
    synchronized (FORMAT_PARTIAL_DATE) {
      return FORMAT_PARTIAL_DATE.format(toDate());
    }
  }

  public String toNoTimeString()
  {
    if (this.noTimeDate == null)
    {
      synchronized (FORMAT_NO_TIME_DATE) {
        this.noTimeDate = FORMAT_NO_TIME_DATE.format(toDate());
      }
    }
    return this.noTimeDate;
  }

  public String toDateOnlyString()
  {
    synchronized (FORMAT_DATE_ONLY) {
      return FORMAT_DATE_ONLY.format(toDate());
    }
  }

  public String toString(String dataFormatString)
  {
    // A new format per call needs no lock, but it throws on an invalid pattern.
    DateFormat dateFormat = new SimpleDateFormat(dataFormatString);
    return dateFormat.format(toDate());
  }

  public int compareTo(TimeStamp another)
  {
    return this.time < another.time ? -1 : this.time == another.time ? 0 : 1;
  }

  public static TimeStamp parseDateString(String date)
    throws ParseException
  {
    synchronized (FORMAT_PARTIAL_DATE) {
      return new TimeStamp(FORMAT_PARTIAL_DATE.parse(date).getTime());
    }
  }

  public static TimeStamp parseDateString(String date, String sec, String milliSec)
    throws ParseException
  {
    synchronized (FORMAT_FULL_DATE) {
      // The pieces are joined with ':' to fit yyyy/MM/dd HH:mm:ss:SSS, so date must carry the
      // yyyy/MM/dd HH:mm part.
      return new TimeStamp(FORMAT_FULL_DATE.parse(date + ":" + sec + ":" + milliSec).getTime());
    }
  }

  public static TimeStamp parseDateString(String date, String dataFormatString)
    throws ParseException
  {
    DateFormat format = new SimpleDateFormat(dataFormatString);
    return new TimeStamp(format.parse(date).getTime());
  }

  public int hashCode()
  {
    // equals joins stamps less than 10 ms apart, and a chain of such stamps joins any two, so only
    // a hash shared by all stamps agrees with it.
    return 17;
  }
}
