/*
 * Captures the current instant and converts it from the local zone to any zone on request.
 */
package com.tridium.eas.api;

import com.tridium.eas.cost.util.CostTimeUtil;

import javax.baja.timezone.BTimeZone;

/**
 * A wall-clock reading of the local zone, which can be taken in any other
 * zone.
 */
public class EasLocalTime
{
  /**
   * Now, on the local zone's wall clock.
   */
  public static EasLocalTime getCurrentTime()
  {
    return new EasLocalTime(System.currentTimeMillis());
  }

  private EasLocalTime(long time)
  {
    // Milliseconds since the epoch; the constructor is private, so instances come only from
    // getCurrentTime.
    this.time = time;
  }

  /**
   * The time at which the zone tz shows the same wall-clock reading.
   */
  public long getTimestamp(BTimeZone tz)
  {
    return CostTimeUtil.convertTime(time, BTimeZone.getLocal(), tz);
  }

  private long time;
}
