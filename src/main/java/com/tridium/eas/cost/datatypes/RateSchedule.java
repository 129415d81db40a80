/*
 * Base for rate schedules. Each subclass decides in isEffective whether a timestamp falls under
 * it, and the final isScheduleEffective applies the shared exclusive flag on top. The base also
 * holds the name and supplies copyParameters, which subclasses extend and call last so that name
 * and exclusive are copied too.
 */
package com.tridium.eas.cost.datatypes;

import com.tridium.eas.xml.XmlSupport;

import javax.baja.timezone.BTimeZone;

public abstract class RateSchedule implements com.tridium.eas.cost.util.CopySupport,
                                              com.tridium.eas.xml.XmlSupport
{
  public RateSchedule()
  {
  }

  public RateSchedule(String name)
  {
    setName(name);
  }

  protected RateSchedule copyParameters(RateSchedule rs)
  {
    rs.setName(new String(getName()));
    rs.setExclusive(getExclusive());
    return rs;
  }

  private String name = "-";

  public String getName()
  {
    return name;
  }

  public void setName(String str)
  {
    // An empty name becomes "-"; a null argument throws NullPointerException.
    if (str.equals(""))
      name = "-";
    else
      name = str;
  }

  private boolean exclusive = false;

  public boolean getExclusive()
  {
    return exclusive;
  }
  public void setExclusive(boolean exc)
  {
    exclusive = exc;
  }

  /**
   * isScheduleEffective method
   * not overridable!!  - calls isEffective then checks exclusivity
   */
  public final boolean isScheduleEffective(long timestamp, BTimeZone tz,
                                     long startTs, long endTs)
  {
    boolean result = isEffective(timestamp, tz, startTs, endTs);
    // Exclusive turns the schedule into its complement: a month schedule with only January set and
    // exclusive true is effective in every month except January.
    if (getExclusive())
      result = !result;
    return result;
  }

  /**
   * isEffective method
   */
  protected abstract boolean isEffective(long timestamp, BTimeZone tz,
                                     long startTs, long endTs);

  /**
   * toString() method
   */
  public String toString()
  {
    return getName();
  }

  /**
   * Returns a detailed string useful for debugging
   */
  public String toDebugString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("\n          type: " + getType());
    sb.append("\n          name: " + getName());
    sb.append("\n          exclusive: " + getExclusive());
    return sb.toString();
  }

  // XmlSupport methods
  public void addChildObject(XmlSupport obj) { return; }
  public XmlSupport[] getChildObjects() { return null; }
}
