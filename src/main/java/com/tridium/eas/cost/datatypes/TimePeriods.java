/*
 * Stores a count and a time-unit code and turns them into text and back; toString maps 0 to time
 * cycles, 1 minutes, 2 hours, 3 days, 4 weeks, 5 months and 6 years. toString and decodeFromString
 * form the text pair, while getChildObjects and addChildObject carry the two integers as XmlSimple
 * values. The default is count 1 with code 0, which prints as "1 time cycle".
 */
package com.tridium.eas.cost.datatypes;

import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

public class TimePeriods implements com.tridium.eas.cost.util.CopySupport,
                                    com.tridium.eas.xml.XmlSupport
{
  private int number = 1;

  public int getNumber()
  {
    return number;
  }

  public void setNumber(int number)
  {
    this.number = number;
  }

  private int timeUnits = 0;

  public int getTimeUnits()
  {
    return timeUnits;
  }

  public void setTimeUnits(int timeUnits)
  {
    this.timeUnits = timeUnits;
  }

  public TimePeriods(int number, int timeUnits)
  {
    setNumber(number);
    setTimeUnits(timeUnits);
  }

  public TimePeriods()
  {
  }

  /**
   * Implements CopySupport
   */
  public Object newCopy()
  {
    return new TimePeriods(getNumber(), getTimeUnits());
  }

  /**
  * toString method
  */
  public String toString()
  {
    // Codes outside 0 to 6 keep "unknown units".
    String units = "unknown units";
            switch (getTimeUnits())
            {
               case 1:
                  units = "minutes";
                  break;
               case 2:
                  units = "hours";
                  break;
               case 3:
                  units = "days";
                  break;
               case 4:
                  units = "weeks";
                  break;
               case 5:
                  units = "months";
                  break;
               case 0:
                  units = "time cycles";
                  break;
               case 6:
                  units = "years";
                  break;
               default:
                  break;
            }
            // For a count of exactly 1 the last letter is dropped, so 1 with code 2 prints "1
            // hour" while 2 prints "2 hours". Every label ends in "s", so the cut always removes
            // that letter; a count of 0 or below stays plural.
            if (getNumber() == 1)
               units = units.substring(0,units.length()-1);

    return new StringBuffer().append(String.valueOf(getNumber())).append(" ").
      append(units).toString();
  }

  /**
   * Returns a detailed string useful for debugging
   */
  public String toDebugString()
  {
    return toString();
  }

  public static String TYPE = "TimePeriods";
  public String getType() { return TYPE; }

  /**
   * The name is not among the XML children and is not copied, so newCopy leaves it null.
   */
  private String name = null;
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public void addChildObject(XmlSupport obj)
  {
    if (obj == null)
      return;

    if (obj instanceof XmlSimple)
    {
      String name = ((XmlSimple)obj).getName();
      String val = ((XmlSimple)obj).getValue();
      // Integer.parseInt throws NumberFormatException on bad text, and nothing here catches it;
      // other names are ignored.
      if (name.equals("number"))
        setNumber(Integer.parseInt(val));
      else if (name.equals("timeUnits"))
        setTimeUnits(Integer.parseInt(val));
    }
  }
  public XmlSupport[] getChildObjects()
  {
    XmlSupport[] retval = new XmlSupport[2];
    retval[0] = new XmlSimple("number", String.valueOf(getNumber()));
    retval[1] = new XmlSimple("timeUnits", String.valueOf(getTimeUnits()));
    return retval;
  }
  public String encodeToString() { return null; }
  /**
   * Expects "<number> <unit word>" split at the first space, e.g. "2 hours" gives number 2, code
   * 2. Only words that begin as tested below, as toString prints them, are recognised. Without a
   * space, substring throws and nothing changes. A bad unit word cannot stop the number from
   * being set, because the number is stored first.
   */
  public void decodeFromString(String str)
  {
    if(str==null)
      return;
    try
    {
      int index = str.indexOf(" ");
      String numStr = str.substring(0,index);
      String unitStr = str.substring(index+1,str.length());
      setNumber(Integer.parseInt(numStr));
      // unknown unit text falls back to months
      int units = 5;
      // The tests run in this order. "months" matches none of them and gets code 5 only through
      // the fallback, and "timeCycles" is accepted as well as the spaced form that toString
      // prints.
      if (unitStr.startsWith("minute")) units = 1;
      else if (unitStr.startsWith("hour")) units = 2;
      else if (unitStr.startsWith("day")) units = 3;
      else if (unitStr.startsWith("week")) units = 4;
      else if (unitStr.equals("timeCycles") || unitStr.startsWith("time cycle")) units = 0;
      else if (unitStr.startsWith("year")) units = 6;
      setTimeUnits(units);
    } catch(Exception e) { }
  }

}
