/*
 * Names common time spans in milliseconds and looks them up by upper-case name through a map
 * filled once when the class loads. Also renders a count of seconds as weeks, days, hours, minutes
 * and seconds.
 */
package com.telnorio.util;

import java.util.HashMap;
import java.util.Map;

public final class TimeUtil
{
  public static final long SECOND = 1000L;

  public static final long MINUTE = 60000L;

  public static final long HOUR = 3600000L;

  public static final long HALF_DAY = 43200000L;

  public static final long DAY = 86400000L;

  public static final long WEEK = 604800000L;

  private static Map<String, Long> timeUnitMap = new HashMap<String, Long>();

  private TimeUtil()
  {
  }

  public static long getTimeUnitInMillis(String uom)
  {
    if (timeUnitMap.containsKey(uom))
    {
      return timeUnitMap.get(uom).longValue();
    }
    // Any name not in the map, null included, ends here.
    throw new IllegalArgumentException("UOM must be 'SECOND | MINUTE | HOUR | HALF_DAY | DAY | WEEK'");
  }

  public static String getTimeToString(long seconds)
  {
    // For example, 90061 seconds gives "1Day 1Hour 1Minute 1Second". Zero units are skipped, so 0
    // yields an empty string.
    int second = (int)(seconds % 60L);
    int minute = (int)(seconds / 60L);
    int hour = minute / 60;
    int day = hour / 24;
    int week = day / 7;
    minute %= 60;
    hour %= 24;
    day %= 7;
    StringBuffer sb = new StringBuffer();
    if (week > 0) {
      sb.append(week).append("Week ");
    }
    if (day > 0) {
      sb.append(day).append("Day ");
    }
    if (hour > 0) {
      sb.append(hour).append("Hour ");
    }
    if (minute > 0) {
      sb.append(minute).append("Minute ");
    }
    if (second > 0) {
      sb.append(second).append("Second");
    }
    return sb.toString();
  }

  /**
   * Runs before any method can use the map, so lookups always see all six units.
   */
  static
  {
    timeUnitMap.put("SECOND", Long.valueOf(SECOND));

    timeUnitMap.put("MINUTE", Long.valueOf(MINUTE));

    timeUnitMap.put("HOUR", Long.valueOf(HOUR));

    timeUnitMap.put("HALF_DAY", Long.valueOf(HALF_DAY));

    timeUnitMap.put("DAY", Long.valueOf(DAY));

    timeUnitMap.put("WEEK", Long.valueOf(WEEK));
  }
}
