/*
 * Time helpers for costing: a default zone and a shift of an instant between zones by its
 * wall-clock reading.
 */
package com.tridium.eas.cost.util;

import java.util.Calendar;
import java.util.TimeZone;

import javax.baja.timezone.BTimeZone;

/**
 * Time helpers for costing.
 */
public class CostTimeUtil
{
  /**
   * The zone that stored rate times are taken in.
   */
  public static final BTimeZone DEFAULT_TZ = BTimeZone.getTimeZone("UTC");

  /**
   * Returns the time whose wall-clock reading in the zone to equals the
   * reading of time in the zone from.
   */
  public static long convertTime(long time, BTimeZone from, BTimeZone to)
  {
    // Reads the calendar fields in from, then sets the same fields in to. For example, an instant
    // that reads 2:30 in UTC, with to five hours behind UTC, becomes the instant that reads 2:30
    // there, five hours later.
    Calendar src = Calendar.getInstance((TimeZone)from.tzSupport());
    src.setTimeInMillis(time);
    Calendar dst = Calendar.getInstance((TimeZone)to.tzSupport());
    // Clearing drops the current time that getInstance starts with, so no field of the present
    // moment stays in the result.
    dst.clear();
    dst.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH), src.get(Calendar.DAY_OF_MONTH),
            src.get(Calendar.HOUR_OF_DAY), src.get(Calendar.MINUTE), src.get(Calendar.SECOND));
    dst.set(Calendar.MILLISECOND, src.get(Calendar.MILLISECOND));
    return dst.getTimeInMillis();
  }
}
