/*
 * Pairs a position index with a period and adds helpers that turn a time inside the period into a
 * fraction of it, measured from the start or the end, and back again. Buckets order by index
 * alone, but equality also compares the period, so two buckets with the same index and different
 * periods compare as 0 yet are not equal. The formatted start and end strings are only stored for
 * callers and stay null until set.
 */
package com.telnorio.util;

public final class TimeBucket
  implements Periodible, Comparable<TimeBucket>
{
  private final int index;
  private final Period period;
  private String formattedStartTime;
  private String formattedEndTime;

  public TimeBucket(int index, Period period)
  {
    this.index = index;
    this.period = period;
  }

  public int getIndex()
  {
    return this.index;
  }

  public Period getPeriod()
  {
    return this.period;
  }

  public TimeStamp getStart()
  {
    return this.period.getStart();
  }

  public long getStartInMillis()
  {
    return this.period.getStartInMillis();
  }

  public TimeStamp getEnd()
  {
    return this.period.getEnd();
  }

  public long getEndInMillis()
  {
    return this.period.getEndInMillis();
  }

  public TimeStamp getMid()
  {
    return new TimeStamp(getMidInMillis());
  }

  public long getMidInMillis()
  {
    // Halves the length first, rounding down, so a 0..101 bucket has its middle at 50.
    return getStartInMillis() + (getEndInMillis() - getStartInMillis()) / 2;
  }

  public String getFormattedStartTime()
  {
    return this.formattedStartTime;
  }

  public String getFormattedEndTime()
  {
    return this.formattedEndTime;
  }

  public void setFormattedTimeString(String formattedStartTime, String formattedEndTime)
  {
    this.formattedStartTime = formattedStartTime;

    this.formattedEndTime = formattedEndTime;
  }

  public long getInterval()
  {
    return this.period.getInterval();
  }

  public double getSBaseOffsetRate(long realDate)
  {
    // The two early returns also cover a zero-length bucket, where start equals end, so the
    // division below never sees a zero interval. For example, a 0..100 bucket gives 0.25 for time
    // 25.
    if (realDate >= getEndInMillis())
      return 1.0D;
    if (realDate <= getStartInMillis())
    {
      return 0.0D;
    }
    double position = realDate - getStartInMillis();
    return position / getInterval();
  }

  public double getEBaseOffsetRate(long realDate)
  {
    if (realDate >= getEndInMillis())
      return 0.0D;
    if (realDate <= getStartInMillis())
    {
      return 1.0D;
    }
    double position = getEndInMillis() - realDate;

    // Share of the bucket still ahead of realDate: for 0..100 and time 25 this is 0.75.
    return position / getInterval();
  }

  public long getSBaseRealTime(long availTime, long offsetDate)
  {
    if (availTime >= getInterval())
    {
      return offsetDate;
    }
    double position = offsetDate - getStartInMillis();
    // Stretches an offset measured against availTime to the full interval. With interval 100,
    // availTime 50 and offsetDate at start+20, time is 20/50*100 = 40, so start+40 is returned.
    long time = (long)(position / availTime * getInterval());

    return getStartInMillis() + time;
  }

  public long getEBaseRealTime(long availTime, long offsetDate)
  {
    if (availTime >= getInterval())
    {
      return offsetDate;
    }
    double position = getEndInMillis() - offsetDate;
    long time = (long)(position / availTime * getInterval());

    return getEndInMillis() - time;
  }

  public int compareTo(TimeBucket another)
  {
    return this.index < another.index ? -1 : this.index == another.index ? 0 : 1;
  }

  public boolean equals(Object o)
  {
    boolean result = false;
    if ((o instanceof TimeBucket)) {
      TimeBucket another = (TimeBucket)o;

      result = equals(another);
    }
    return result;
  }

  public boolean equals(TimeBucket o) {
    boolean result = this == o;

    if (!result) {
      if ((o instanceof TimeBucket)) {
        TimeBucket another = o;

        result = (another.index == this.index) && (another.period == null ? this.period == null : another.period.equals(this.period));
      }
    }
    return result;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(getClass().getSimpleName()).append("(").append(getIndex()).append(")").append("[").append(this.index).append(", ").append(this.period).append("]");
    return sb.toString();
  }
}
