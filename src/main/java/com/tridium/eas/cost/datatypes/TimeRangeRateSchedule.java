/*
 * Treats a rate as effective while a timestamp lies in a fixed range, from startTime up to but not
 * including endTime. The stored times pass through CostTimeUtil.convertTime from
 * CostTimeUtil.DEFAULT_TZ to the caller's zone before the comparison, and
 * RateSchedule.isScheduleEffective then applies exclusive. Copies, XML children and the colon
 * string all carry exclusive, startTime and endTime.
 */
package com.tridium.eas.cost.datatypes;

import com.tridium.eas.cost.util.CostTimeUtil;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import java.util.StringTokenizer;

import javax.baja.timezone.BTimeZone;

public class TimeRangeRateSchedule extends RateSchedule
{
  public TimeRangeRateSchedule()
  {
  }

  public TimeRangeRateSchedule(String name)
  {
    super(name);
  }

  /**
   * Leaves the name "-" and exclusive false.
   */
  public TimeRangeRateSchedule(long startTime, long endTime)
  {
    setStartTime(startTime);
    setEndTime(endTime);
  }

  /**
   * rs must be a TimeRangeRateSchedule, or the first cast throws ClassCastException; the
   * superclass call then copies name and exclusive.
   */
  protected RateSchedule copyParameters(RateSchedule rs)
  {
    ((TimeRangeRateSchedule)rs).setStartTime(getStartTime());
    ((TimeRangeRateSchedule)rs).setEndTime(getEndTime());
    return super.copyParameters(rs);
  }

  public Object newCopy()
  {
    TimeRangeRateSchedule trrs = new TimeRangeRateSchedule();
    copyParameters(trrs);
    return trrs;
  }

  /**
   * Both times default to the clock at construction, read one after the other, so a schedule that
   * is never set covers an empty or very short range.
   */
  private long startTime = System.currentTimeMillis();

  public long getStartTime()
  {
    return startTime;
  }
  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }

  private long endTime = System.currentTimeMillis();

  public long getEndTime()
  {
    return endTime;
  }
  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

  public String toString()
  {
    return "Time Range: " + getStartTime() +
            " - " + getEndTime();
  }

  protected boolean isEffective(long timestamp, BTimeZone tz, long startTs,
                                long endTs)
  {
    long st = CostTimeUtil.convertTime(
         getStartTime(), CostTimeUtil.DEFAULT_TZ, tz);
   long et = CostTimeUtil.convertTime(
         getEndTime(), CostTimeUtil.DEFAULT_TZ, tz);

    // The range is half-open: with st 1000 and et 2000, timestamp 1000 is effective and 2000 is
    // not. If et is not above st, no timestamp qualifies. startTs and endTs are not used.
    return ( (st <= timestamp) &&
             (et > timestamp) );
  }

  /**
   * Returns a detailed string useful for debugging
   */
  public String toDebugString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(super.toDebugString());
    sb.append("\n          startTime: " + getStartTime());
    sb.append("\n          endTime: " + getEndTime());
    return sb.toString();
  }

  // XmlSupport methods
  public static String TYPE = "TimeRangeRateSchedule";
  public String getType() { return TYPE; }
  public void addChildObject(XmlSupport obj)
  {
    if (obj == null)
      return;

    if (obj instanceof XmlSimple)
    {
      String name = ((XmlSimple)obj).getName();
      String val = ((XmlSimple)obj).getValue();
      if (name.equals("exclusive"))
        setExclusive(Boolean.valueOf(val).booleanValue());
      else if (name.equals("startTime"))
        setStartTime(Long.parseLong(val));
      else if (name.equals("endTime"))
        setEndTime(Long.parseLong(val));
      else
        super.addChildObject(obj);
    }
    else
      super.addChildObject(obj);
  }
  public XmlSupport[] getChildObjects()
  {
    XmlSupport[] retval = new XmlSupport[3];
    retval[0] = new XmlSimple("exclusive", String.valueOf(getExclusive()));
    retval[1] = new XmlSimple("startTime", String.valueOf(getStartTime()));
    retval[2] = new XmlSimple("endTime", String.valueOf(getEndTime()));
    return retval;
  }
  public String encodeToString() { return null; }
  public void decodeFromString(String str)
  {
    if(str==null)
      return;
    try
    {
      // Expects "exclusive:start:end", such as "false:1000:2000". A bad or missing token stops
      // decoding, and fields set before it keep their new values.
      StringTokenizer stk = new StringTokenizer(str, ":");
      setExclusive(Boolean.valueOf(stk.nextToken()).booleanValue());
      setStartTime(Long.parseLong(stk.nextToken()));
      setEndTime(Long.parseLong(stk.nextToken()));
    } catch(Exception e) { }
  }
}
