/*
 * Decides whether a rate applies from the calendar month of a timestamp, using one boolean flag
 * per month. isEffective reads the month in the caller's time zone and returns that month's flag,
 * and RateSchedule.isScheduleEffective inverts the result when exclusive is set. Copies carry the
 * flags through copyParameters and newCopy. XML carries them as named XmlSimple values through
 * addChildObject and getChildObjects, and decodeFromString reads them from a colon-separated
 * string. Every flag starts true, so an untouched schedule matches all months.
 */
package com.tridium.eas.cost.datatypes;

import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.baja.timezone.BTimeZone;

public class MonthOfYearRateSchedule extends RateSchedule
{
  public MonthOfYearRateSchedule()
  {
  }

  public MonthOfYearRateSchedule(String name)
  {
    super(name);
  }

  /**
   * Sets all twelve flags in calendar order; the name stays "-" and exclusive stays false, since
   * only the empty superclass constructor runs.
   */
  public MonthOfYearRateSchedule(boolean january, boolean february,
                                 boolean march, boolean april, boolean may,
                                 boolean june, boolean july, boolean august,
                                 boolean september, boolean october,
                                 boolean november, boolean december)
  {
    setJanuary(january);
    setFebruary(february);
    setMarch(march);
    setApril(april);
    setMay(may);
    setJune(june);
    setJuly(july);
    setAugust(august);
    setSeptember(september);
    setOctober(october);
    setNovember(november);
    setDecember(december);
  }

  /**
   * rs must be a MonthOfYearRateSchedule, because each line casts it and any other RateSchedule
   * throws ClassCastException on the first cast. The months are copied here, and the superclass
   * call then copies name and exclusive and returns rs itself.
   */
  protected RateSchedule copyParameters(RateSchedule rs)
  {
    ((MonthOfYearRateSchedule)rs).setJanuary(getJanuary());
    ((MonthOfYearRateSchedule)rs).setFebruary(getFebruary());
    ((MonthOfYearRateSchedule)rs).setMarch(getMarch());
    ((MonthOfYearRateSchedule)rs).setApril(getApril());
    ((MonthOfYearRateSchedule)rs).setMay(getMay());
    ((MonthOfYearRateSchedule)rs).setJune(getJune());
    ((MonthOfYearRateSchedule)rs).setJuly(getJuly());
    ((MonthOfYearRateSchedule)rs).setAugust(getAugust());
    ((MonthOfYearRateSchedule)rs).setSeptember(getSeptember());
    ((MonthOfYearRateSchedule)rs).setOctober(getOctober());
    ((MonthOfYearRateSchedule)rs).setNovember(getNovember());
    ((MonthOfYearRateSchedule)rs).setDecember(getDecember());
    return super.copyParameters(rs);
  }

  public Object newCopy()
  {
    // A fresh instance has every flag true, but copyParameters overwrites all twelve flags plus
    // name and exclusive, so the copy matches this schedule in every field shown.
    MonthOfYearRateSchedule moyrs = new MonthOfYearRateSchedule();
    copyParameters(moyrs);
    return moyrs;
  }

  /**
   * Every month flag starts true, so a schedule with nothing set is effective in every month
   * before exclusive is applied.
   */
  private boolean january = true;

  public boolean getJanuary()
  {
    return january;
  }
  public void setJanuary(boolean january)
  {
    this.january = january;
  }

  private boolean february = true;

  public boolean getFebruary()
  {
    return february;
  }
  public void setFebruary(boolean february)
  {
    this.february = february;
  }

  private boolean march = true;

  public boolean getMarch()
  {
    return march;
  }
  public void setMarch(boolean march)
  {
    this.march = march;
  }

  private boolean april = true;

  public boolean getApril()
  {
    return april;
  }
  public void setApril(boolean april)
  {
    this.april = april;
  }

  private boolean may = true;

  public boolean getMay()
  {
    return may;
  }
  public void setMay(boolean may)
  {
    this.may = may;
  }

  private boolean june = true;

  public boolean getJune()
  {
    return june;
  }
  public void setJune(boolean june)
  {
    this.june = june;
  }

  private boolean july = true;

  public boolean getJuly()
  {
    return july;
  }
  public void setJuly(boolean july)
  {
    this.july = july;
  }

  private boolean august = true;

  public boolean getAugust()
  {
    return august;
  }
  public void setAugust(boolean august)
  {
    this.august = august;
  }

  private boolean september = true;

  public boolean getSeptember()
  {
    return september;
  }
  public void setSeptember(boolean september)
  {
    this.september = september;
  }

  private boolean october = true;

  public boolean getOctober()
  {
    return october;
  }
  public void setOctober(boolean october)
  {
    this.october = october;
  }

  private boolean november = true;

  public boolean getNovember()
  {
    return november;
  }
  public void setNovember(boolean november)
  {
    this.november = november;
  }

  private boolean december = true;

  public boolean getDecember()
  {
    return december;
  }
  public void setDecember(boolean december)
  {
    this.december = december;
  }

  /**
   * Lists the flags one per line in calendar order; unlike toDebugString, it leaves out name and
   * exclusive.
   */
  public String toString()
  {
    return "Month of Year Schedule:" +
            "\n  January, " + getJanuary() +
            "\n  February, " + getFebruary() +
            "\n  March, " + getMarch() +
            "\n  April, " + getApril() +
            "\n  May, " + getMay() +
            "\n  June, " + getJune() +
            "\n  July, " + getJuly() +
            "\n  August, " + getAugust() +
            "\n  September, " + getSeptember() +
            "\n  October, " + getOctober() +
            "\n  November, " + getNovember() +
            "\n  December, " + getDecember();
  }

  protected boolean isEffective(long timestamp, BTimeZone tz, long startTs,
                                long endTs)
  {
    // The calendar uses the java.util.TimeZone that the Baja zone supplies, so the month is the
    // one on the wall clock in tz, not in the JVM's default zone. For a zone behind UTC, an
    // instant just after midnight UTC on the first of a month still reads as the previous month.
    java.util.Calendar cal =
      java.util.Calendar.getInstance((TimeZone)tz.tzSupport());
    cal.setTime(new java.util.Date(timestamp));
    // Calendar.MONTH counts from zero, with JANUARY as 0, and the case labels use the Calendar
    // constants, so each month maps to its flag without arithmetic. startTs and endTs play no part
    // in the result.
    switch(cal.get(java.util.Calendar.MONTH))
    {
      case java.util.Calendar.JANUARY:
        return getJanuary();
      case java.util.Calendar.FEBRUARY:
        return getFebruary();
      case java.util.Calendar.MARCH:
        return getMarch();
      case java.util.Calendar.APRIL:
        return getApril();
      case java.util.Calendar.MAY:
        return getMay();
      case java.util.Calendar.JUNE:
        return getJune();
      case java.util.Calendar.JULY:
        return getJuly();
      case java.util.Calendar.AUGUST:
        return getAugust();
      case java.util.Calendar.SEPTEMBER:
        return getSeptember();
      case java.util.Calendar.OCTOBER:
        return getOctober();
      case java.util.Calendar.NOVEMBER:
        return getNovember();
      case java.util.Calendar.DECEMBER:
        return getDecember();
      default:
        System.out.println("Shouldn't ever get here in MonthOfYearRateSchedule!");
        return true;
    }
  }

  /**
   * Returns a detailed string useful for debugging
   */
  public String toDebugString()
  {
    // Starts with the superclass lines for type, name and exclusive, where type comes from getType
    // below, then adds one line per month.
    StringBuffer sb = new StringBuffer();
    sb.append(super.toDebugString());
    sb.append("\n          Jan: " + getJanuary());
    sb.append("\n          Feb: " + getFebruary());
    sb.append("\n          Mar: " + getMarch());
    sb.append("\n          Apr: " + getApril());
    sb.append("\n          May: " + getMay());
    sb.append("\n          Jun: " + getJune());
    sb.append("\n          Jul: " + getJuly());
    sb.append("\n          Aug: " + getAugust());
    sb.append("\n          Sep: " + getSeptember());
    sb.append("\n          Oct: " + getOctober());
    sb.append("\n          Nov: " + getNovember());
    sb.append("\n          Dec: " + getDecember());
    return sb.toString();
  }

  // XmlSupport methods
  public static String TYPE = "MonthOfYearRateSchedule";
  public String getType() { return TYPE; }
  /**
   * Reads one named value per call, so a document may give the months in any order or leave some
   * out, and absent ones keep their current value. Boolean.valueOf yields true only for "true" in
   * any letter case, so any other text clears the flag. Unknown names and non-XmlSimple objects go
   * to RateSchedule.addChildObject, which ignores them.
   */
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
      else if (name.equals("january"))
        setJanuary(Boolean.valueOf(val).booleanValue());
      else if (name.equals("february"))
        setFebruary(Boolean.valueOf(val).booleanValue());
      else if (name.equals("march"))
        setMarch(Boolean.valueOf(val).booleanValue());
      else if (name.equals("april"))
        setApril(Boolean.valueOf(val).booleanValue());
      else if (name.equals("may"))
        setMay(Boolean.valueOf(val).booleanValue());
      else if (name.equals("june"))
        setJune(Boolean.valueOf(val).booleanValue());
      else if (name.equals("july"))
        setJuly(Boolean.valueOf(val).booleanValue());
      else if (name.equals("august"))
        setAugust(Boolean.valueOf(val).booleanValue());
      else if (name.equals("september"))
        setSeptember(Boolean.valueOf(val).booleanValue());
      else if (name.equals("october"))
        setOctober(Boolean.valueOf(val).booleanValue());
      else if (name.equals("november"))
        setNovember(Boolean.valueOf(val).booleanValue());
      else if (name.equals("december"))
        setDecember(Boolean.valueOf(val).booleanValue());
      else
        super.addChildObject(obj);
    }
    else
      super.addChildObject(obj);
  }
  public XmlSupport[] getChildObjects()
  {
    // Emits exclusive and then the twelve months under the same names addChildObject accepts, so
    // feeding these back restores exclusive and every flag.
    XmlSupport[] retval = new XmlSupport[13];
    retval[0] = new XmlSimple("exclusive", String.valueOf(getExclusive()));
    retval[1] = new XmlSimple("january", String.valueOf(getJanuary()));
    retval[2] = new XmlSimple("february", String.valueOf(getFebruary()));
    retval[3] = new XmlSimple("march", String.valueOf(getMarch()));
    retval[4] = new XmlSimple("april", String.valueOf(getApril()));
    retval[5] = new XmlSimple("may", String.valueOf(getMay()));
    retval[6] = new XmlSimple("june", String.valueOf(getJune()));
    retval[7] = new XmlSimple("july", String.valueOf(getJuly()));
    retval[8] = new XmlSimple("august", String.valueOf(getAugust()));
    retval[9] = new XmlSimple("september", String.valueOf(getSeptember()));
    retval[10] = new XmlSimple("october", String.valueOf(getOctober()));
    retval[11] = new XmlSimple("november", String.valueOf(getNovember()));
    retval[12] = new XmlSimple("december", String.valueOf(getDecember()));
    return retval;
  }
  public String encodeToString() { return null; }
  /**
   * Expects thirteen colon-separated booleans: exclusive first, then January to December.
   * StringTokenizer skips empty fields, so "true::false" yields two tokens and shifts every later
   * value. When tokens run out, nextToken throws and the catch swallows it; fields set before that
   * point keep their new values, and the rest stay as they were.
   */
  public void decodeFromString(String str)
  {
    if(str==null)
      return;
    try
    {
      StringTokenizer stk = new StringTokenizer(str, ":");
      setExclusive(Boolean.valueOf(stk.nextToken()).booleanValue());
      setJanuary(Boolean.valueOf(stk.nextToken()).booleanValue());
      setFebruary(Boolean.valueOf(stk.nextToken()).booleanValue());
      setMarch(Boolean.valueOf(stk.nextToken()).booleanValue());
      setApril(Boolean.valueOf(stk.nextToken()).booleanValue());
      setMay(Boolean.valueOf(stk.nextToken()).booleanValue());
      setJune(Boolean.valueOf(stk.nextToken()).booleanValue());
      setJuly(Boolean.valueOf(stk.nextToken()).booleanValue());
      setAugust(Boolean.valueOf(stk.nextToken()).booleanValue());
      setSeptember(Boolean.valueOf(stk.nextToken()).booleanValue());
      setOctober(Boolean.valueOf(stk.nextToken()).booleanValue());
      setNovember(Boolean.valueOf(stk.nextToken()).booleanValue());
      setDecember(Boolean.valueOf(stk.nextToken()).booleanValue());
    } catch(Exception e) { }
  }
}
