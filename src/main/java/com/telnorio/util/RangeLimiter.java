/*
 * Grows a period to cover every added timestamp and refuses any time that would stretch it beyond
 * a fixed length in milliseconds. Callers check isInRange before addTime, which throws on an
 * out-of-range time. Until the first time is added, the getters return null or -1.
 */
package com.telnorio.util;

public final class RangeLimiter
  implements Periodible, Comparable<RangeLimiter>
{
  private final long rangeLimit;
  private Period period;

  public RangeLimiter(long rangeLimitInMillis)
  {
    this.rangeLimit = rangeLimitInMillis;
  }

  public boolean isInRange(TimeStamp time)
  {
    if (this.period == null)
    {
      return true;

    }

    if (time.before(this.period.getStart()))
    {
      // A time before the span passes only if the widened span still fits. With limit 100 and span
      // 1000..1050, time 960 gives 90 and passes, while time 940 gives 110 and fails.
      return this.rangeLimit >= this.period.getEndInMillis() - time.getTimeInMillis();

    }

    if (time.after(this.period.getEnd()))
    {
      return this.rangeLimit >= time.getTimeInMillis() - this.period.getStartInMillis();

    }

    return true;
  }

  public void addTime(TimeStamp time)
  {
    if (!isInRange(time))
      throw new IllegalArgumentException(time + " is out of range! Check if it is in range before adding.");
    // The first time creates a zero-length period. Later times widen only the end they fall
    // beyond, and times inside the span change nothing.
    if (this.period == null)
      this.period = new Period(time, time);
    else if (time.before(this.period.getStart()))
      this.period.setStart(time);
    else if (time.after(this.period.getEnd()))
      this.period.setEnd(time);
  }

  public TimeStamp getStart()
  {
    if (this.period != null)
    {
      return this.period.getStart();
    }
    return null;
  }

  public TimeStamp getEnd()
  {
    if (this.period != null)
    {
      return this.period.getEnd();
    }
    return null;
  }

  public long getStartInMillis()
  {
    if (this.period != null)
    {
      return this.period.getStartInMillis();
    }
    return -1L;
  }

  public long getEndInMillis()
  {
    if (this.period != null)
    {
      return this.period.getEndInMillis();
    }
    return -1L;
  }

  public int compareTo(RangeLimiter another)
  {
    return this.period.compareTo(another.period);
  }

  public boolean equals(Object o)
  {
    if (o instanceof RangeLimiter)
    {
      RangeLimiter another = (RangeLimiter)o;
      if ((another.rangeLimit == this.rangeLimit) && (another.period == null ? this.period == null : another.period.equals(this.period)))
      {
        return true;
      }
      return false;
    }
    return false;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("Range: " + this.rangeLimit);
    if (this.period != null)
    {
      sb.append("[");
      sb.append(this.period.getStart().toDate());
      sb.append(" ~ ");
      sb.append(this.period.getEnd().toDate());
      sb.append("]");
    }
    return sb.toString();
  }

  public int hashCode()
  {
    // Uses only the limit, which equals also compares, so equal limiters share a hash.
    return (int)this.rangeLimit;
  }
}
