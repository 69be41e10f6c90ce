/*
 * Declares a cursor over a list of periods: set the list, optionally saying it is already sorted,
 * move first, last, previous or next, and read the current start and end in milliseconds.
 */
package com.telnorio.util;

import java.util.List;

public abstract interface PeriodibleIterator
{
  public abstract void setPeriodibles(List<Period> periodibles);

  public abstract void setPeriodibles(List<Period> periodibles, boolean sorted);

  public abstract boolean first();

  public abstract boolean last();

  public abstract long getStart();

  public abstract long getEnd();

  public abstract boolean previous();

  public abstract boolean next();
}
