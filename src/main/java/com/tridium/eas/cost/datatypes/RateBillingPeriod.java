/*
 * Holds a named billing period as a start time and an end time in long values, and supports
 * CopySupport copies and XmlSupport encoding. Both times are -1 until set. The XML children and
 * the colon string carry only the two times, not the name.
 */
package com.tridium.eas.cost.datatypes;

import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import java.util.StringTokenizer;

public class RateBillingPeriod implements com.tridium.eas.cost.util.CopySupport,
                                          com.tridium.eas.xml.XmlSupport
{

  /**
   * Constructor
   */
  public RateBillingPeriod(String name, long startTime, long endTime)
  {
    setName(name);
    setStartTime(startTime);
    setEndTime(endTime);
  }

  public RateBillingPeriod()
  {
  }

  /**
   * Implements CopySupport
   */
  public Object newCopy()
  {
    // new String gives the copy its own String object for the name.
    return new RateBillingPeriod(new String(getName()), getStartTime(),
      getEndTime());
  }

  private String name = "-";

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
     // An empty name is stored as "-", matching the field default; a null argument throws
     // NullPointerException from equals.
     if (name.equals(""))
        this.name = "-";
     else
        this.name = name;
  }

  private long startTime = -1;

  public long getStartTime()
  {
    return startTime;
  }

  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }

  private long endTime = -1;

  public long getEndTime()
  {
    return endTime;
  }

  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

   /**
    * toString() method
    */
  public String toString()
  {
    return (getName() + ": start=" + getStartTime() +
            ", end=" + getEndTime());
  }

  /**
   * Returns a detailed string useful for debugging
   */
  public String toDebugString()
  {
    return toString();
  }

  public static String TYPE = "RateBillingPeriod";
  public String getType() { return TYPE; }
  public void addChildObject(XmlSupport obj)
  {
    if (obj == null)
      return;

    if (obj instanceof XmlSimple)
    {
      String name = ((XmlSimple)obj).getName();
      String val = ((XmlSimple)obj).getValue();
      // Long.parseLong throws NumberFormatException on bad text, and nothing here catches it;
      // other names are ignored.
      if (name.equals("startTime"))
        setStartTime(Long.parseLong(val));
      else if (name.equals("endTime"))
        setEndTime(Long.parseLong(val));
    }
  }
  public XmlSupport[] getChildObjects()
  {
    XmlSupport[] retval = new XmlSupport[2];
    retval[0] = new XmlSimple("startTime", String.valueOf(getStartTime()));
    retval[1] = new XmlSimple("endTime", String.valueOf(getEndTime()));
    return retval;
  }
  public String encodeToString() { return null; }
  public void decodeFromString(String str)
  {
    if(str==null)
      return;
    try
    {
      // Expects "start:end", so "1000:2000" sets start 1000 and end 2000. If the second token is
      // missing, the start is already set and the end stays unchanged, because the exception is
      // swallowed.
      StringTokenizer stk = new StringTokenizer(str, ":");
      setStartTime(Long.parseLong(stk.nextToken()));
      setEndTime(Long.parseLong(stk.nextToken()));
    } catch(Exception e) { }
  }
}
