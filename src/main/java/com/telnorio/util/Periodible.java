/*
 * Exposes a time span's start and end both as TimeStamp objects and as milliseconds.
 */
package com.telnorio.util;

public abstract interface Periodible
{
  public abstract TimeStamp getStart();

  public abstract TimeStamp getEnd();

  public abstract long getStartInMillis();

  public abstract long getEndInMillis();
}
