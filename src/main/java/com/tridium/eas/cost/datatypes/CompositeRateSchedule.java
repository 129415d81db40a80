/*
 * Holds an ordered list of child schedules and keeps it through copying, debug text and XML.
 * Children arrive as RateSchedule child objects and are written out after an "exclusive" flag.
 */
package com.tridium.eas.cost.datatypes;

import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

/**
 * A schedule made of child schedules; subclasses decide how the children
 * combine.
 */
public abstract class CompositeRateSchedule extends RateSchedule
{
  public CompositeRateSchedule()
  {
  }

  public CompositeRateSchedule(String name)
  {
    super(name);
  }

  /**
   * Each child is copied through newCopy, so the copy shares no child with
   * this schedule.
   */
  protected RateSchedule copyParameters(RateSchedule rs)
  {
    RateSchedule[] children = getRateSchedules();
    // rs must itself be a CompositeRateSchedule; the copies are appended after any children it
    // already holds.
    if (children != null)
      for (int i=0; i < children.length; i++)
        ((CompositeRateSchedule)rs).addRateSchedule((RateSchedule)children[i].newCopy());
    return super.copyParameters(rs);
  }

  /**
   * Null until the first child is added, and getRateSchedules returns it as is.
   */
  private RateSchedule[] rateSchedules = null;

  public RateSchedule[] getRateSchedules()
  {
    return rateSchedules;
  }

  public void addRateSchedule(RateSchedule rs)
  {
    if (rateSchedules == null)
    {
      rateSchedules = new RateSchedule[] { rs };
      return;
    }
    // Each add copies the array into one longer by one, keeping the order of adding.
    RateSchedule[] temp = new RateSchedule[rateSchedules.length+1];
    for (int i=0; i < rateSchedules.length; i++)
      temp[i] = rateSchedules[i];
    temp[rateSchedules.length] = rs;
    rateSchedules = temp;
  }

  /**
   * Returns a detailed string useful for debugging
   */
  public String toDebugString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(super.toDebugString());
    RateSchedule[] children = getRateSchedules();
    if (children != null)
      for (int i=0; i < children.length; i++)
        sb.append("\n        schedule[" + i + "]:" + children[i].toDebugString());
    return sb.toString();
  }

  // XmlSupport methods
  public void addChildObject(XmlSupport obj)
  {
    if (obj == null)
      return;

    // Boolean.valueOf gives true only for "true" in any case, so any other text clears the flag.
    if ((obj instanceof XmlSimple) && ((XmlSimple)obj).getName().equals("exclusive"))
      setExclusive(Boolean.valueOf(((XmlSimple)obj).getValue()).booleanValue());
    else if (obj instanceof RateSchedule)
      addRateSchedule((RateSchedule)obj);
    else
      super.addChildObject(obj);
  }
  /**
   * exclusive first, then the child schedules in order.
   */
  public XmlSupport[] getChildObjects()
  {
    RateSchedule[] children = getRateSchedules();
    int count = 1;
    if (children != null)
      count += children.length;
    // Example: with two children count is 3; slot 0 holds exclusive and slots 1 and 2 the
    // children.
    XmlSupport[] retval = new XmlSupport[count];
    retval[0] = new XmlSimple("exclusive", String.valueOf(getExclusive()));
    for (int i=1; i < count; i++)
      retval[i] = children[i-1];
    return retval;
  }
  /**
   * Encoding to a string gives null, and decoding one changes nothing.
   */
  public String encodeToString() { return null; }
  public void decodeFromString(String str) { }
}
