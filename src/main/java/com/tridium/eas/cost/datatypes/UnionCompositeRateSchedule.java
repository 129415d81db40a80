/*
 * Combines the schedules returned by getRateSchedules, so that any one being effective makes the
 * union effective; with no schedules, the union is effective at every timestamp.
 */
package com.tridium.eas.cost.datatypes;

import javax.baja.timezone.BTimeZone;

public class UnionCompositeRateSchedule extends CompositeRateSchedule
{
  public UnionCompositeRateSchedule()
  {
  }

  public UnionCompositeRateSchedule(String name)
  {
    super(name);
  }

  public Object newCopy()
  {
    UnionCompositeRateSchedule ucrs = new UnionCompositeRateSchedule();
    copyParameters(ucrs);
    return ucrs;
  }

  protected boolean isEffective(long timestamp, BTimeZone tz, long startTs,
                                long endTs)
  {
    RateSchedule[] rs = getRateSchedules();
    if ( (rs == null) || (rs.length <= 0) )
      return true;
    for (int i=0; i < rs.length; i++)
    {
      // isScheduleEffective applies each child's own exclusive flag, and the loop stops at the
      // first child that is effective.
      if (rs[i].isScheduleEffective(timestamp, tz, startTs, endTs))
        return true;
    }
    return false;
  }

  // XmlSupport methods
  public static String TYPE = "UnionCompositeRateSchedule";
  public String getType() { return TYPE; }
}
