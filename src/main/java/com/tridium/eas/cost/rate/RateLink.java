/*
 * Holds a named billing period (start time, end time, billing-cycle start and cycle length) and
 * account and contact strings, and moves them to and from XML and a colon-separated string. The
 * no-argument constructor sets the start and billing-cycle start to local midnight one year back
 * in the default cost time zone. newCopy builds a fresh instance through that constructor and then
 * overwrites every field with this object's values. getChildObjects and addChildObject must use
 * the same element names, and the name is not among those XML children.
 */
package com.tridium.eas.cost.rate;

import com.tridium.eas.api.EasLocalTime;
import com.tridium.eas.cost.datatypes.TimePeriods;
import com.tridium.eas.cost.util.CopySupport;
import com.tridium.eas.cost.util.CostTimeUtil;
import com.tridium.eas.xml.XmlEncoder;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * RateLink holds the billing period and account/contact information attached to a Rate.
 */
public class RateLink implements CopySupport, XmlSupport
  {

  /**
   * Field initializers run first and set startTime and billingCycleStart to the current millis;
   * this constructor then replaces both with the same midnight value.
   */
  public RateLink()
    {   
    //initialize startTime and billingCycleStart to midnight of today, one year back.
    Calendar cal = Calendar.getInstance((TimeZone) CostTimeUtil.DEFAULT_TZ.tzSupport());
    // The EasLocalTime is turned into epoch millis for the default cost zone, so the calendar
    // fields below hold that zone's local day and not the JVM default zone's.
    cal.setTime(new Date(EasLocalTime.getCurrentTime().getTimestamp(CostTimeUtil.DEFAULT_TZ)));
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    // Only the year changes, so the result keeps today's month and day, one calendar year earlier.
    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)-1);
    long yearAgoMidnight = cal.getTime().getTime();
    setStartTime(yearAgoMidnight);
    setBillingCycleStart(yearAgoMidnight);    
    }
    
  /**
   * Runs this() first so the one-year-back defaults are in place before the name is applied.
   */
  public RateLink(String name)
    {
    this();
    setName(name);
    }  

  /**
   * Fills the given instance and returns it. Each string is passed through new String, so every
   * string getter must return non-null. The billing cycle is copied through its own newCopy, so
   * the copy does not share a TimePeriods object with this one.
   */
  private RateLink copyParameters(RateLink copy)
    {
    // getName is never empty after setName, because setName stores an empty string as "-".
    copy.setName(new String(getName()));
    copy.setStartTime(getStartTime());
    copy.setEndTime(getEndTime());
    copy.setBillingCycleStart(getBillingCycleStart());
    
    // setBillingCycle on the copy applies the same zero-units rule as on the source.
    copy.setBillingCycle((TimePeriods) getBillingCycle().newCopy());

    copy.setAccount(new String(getAccount()));
    copy.setCustServRep(new String(getCustServRep()));
    copy.setCustServRepPhone(new String(getCustServRepPhone()));
    copy.setCustServRepEmail(new String(getCustServRepEmail()));

    copy.setSalesRep(new String(getSalesRep()));
    copy.setSalesRepPhone(new String(getSalesRepPhone()));
    copy.setSalesRepEmail(new String(getSalesRepEmail()));
    return copy;
    }

  public Object newCopy()
    {
    // The constructor's one-year-back times are overwritten by copyParameters.
    return (copyParameters(new RateLink()));
    }

  ////////////////////////////////////////////////////////////////
  // name
  //////////////////////////////////////////////////////////////// 

  private String name = "-";
  public String getName() {return name;}
  /**
   * An empty string is stored as "-", so toString never returns "" for a named link. A null value
   * throws NullPointerException from equals.
   */
  public void setName(String value) 
    {
    if (value.equals("")) this.name = "-";
    else                  this.name = value;
    }

  ////////////////////////////////////////////////////////////////
  // startTime
  //////////////////////////////////////////////////////////////// 

  private long startTime = System.currentTimeMillis();
  public long getStartTime() {return startTime;}
  public void setStartTime(long value) {this.startTime = value;}

  ////////////////////////////////////////////////////////////////
  // endTime
  //////////////////////////////////////////////////////////////// 

  private long endTime = -1;
  /**
   * No constructor sets endTime, so a new RateLink keeps -1 until a setter, XML or
   * decodeFromString gives it a value.
   */
  public long getEndTime() {return endTime;}
  public void setEndTime(long value) {this.endTime = value;}

  ////////////////////////////////////////////////////////////////
  // billingCycleStart
  //////////////////////////////////////////////////////////////// 
  
  private long billingCycleStart = System.currentTimeMillis();
  public long getBillingCycleStart() {return billingCycleStart;}
  public void setBillingCycleStart(long value) { billingCycleStart = value; }

  ////////////////////////////////////////////////////////////////
  // billingCycle
  //////////////////////////////////////////////////////////////// 

  private TimePeriods billingCycle = new TimePeriods(1, 5);
  /**
   * Defaults to new TimePeriods(1, 5). The getter returns the stored object itself, not a copy.
   */
  public TimePeriods getBillingCycle() {return billingCycle;}
  /**
   * The caller's object is stored as is, so the units change below also alters the object the
   * caller passed in.
   */
  public void setBillingCycle(TimePeriods value) 
    {
    this.billingCycle = value;
    
    // time units of 0 are replaced by the default units (5)
    if (this.billingCycle.getTimeUnits() == 0)
      this.billingCycle.setTimeUnits(5);    
    }

  ////////////////////////////////////////////////////////////////
  // account
  //////////////////////////////////////////////////////////////// 

  private String account = "";
  /**
   * The contact and account strings default to "" and are stored as given. The XML and colon forms
   * run them through XmlEncoder on the way out and on the way back in.
   */
  public String getAccount() {return account;}
  public void setAccount(String value) {this.account = value;}

  ////////////////////////////////////////////////////////////////
  // custServRep
  //////////////////////////////////////////////////////////////// 

  private String custServRep = "";
  public String getCustServRep() {return custServRep;}
  public void setCustServRep(String value) {this.custServRep = value;}

  ////////////////////////////////////////////////////////////////
  // custServRepPhone
  //////////////////////////////////////////////////////////////// 

  private String custServRepPhone = "";
  public String getCustServRepPhone() {return custServRepPhone;}
  public void setCustServRepPhone(String value) {this.custServRepPhone = value;}

  ////////////////////////////////////////////////////////////////
  // custServRepEmail
  //////////////////////////////////////////////////////////////// 

  private String custServRepEmail = "";
  public String getCustServRepEmail() {return custServRepEmail;}
  public void setCustServRepEmail(String value) {this.custServRepEmail = value;}

  ////////////////////////////////////////////////////////////////
  // salesRep
  //////////////////////////////////////////////////////////////// 

  private String salesRep = "";
  public String getSalesRep() {return salesRep;}
  public void setSalesRep(String value) {this.salesRep = value;}

  ////////////////////////////////////////////////////////////////
  // salesRepPhone
  //////////////////////////////////////////////////////////////// 

  private String salesRepPhone = "";
  public String getSalesRepPhone() {return salesRepPhone;}
  public void setSalesRepPhone(String salesRepPhone) {this.salesRepPhone = salesRepPhone;}

  ////////////////////////////////////////////////////////////////
  // salesRepEmail
  //////////////////////////////////////////////////////////////// 

  private String salesRepEmail = "";
  public String getSalesRepEmail() {return salesRepEmail;}
  public void setSalesRepEmail(String salesRepEmail) {this.salesRepEmail = salesRepEmail;}

  ////////////////////////////////////////////////////////////////
  // default methods 
  //////////////////////////////////////////////////////////////// 

  public String toString()
    {
    // Returns the name only, so an unnamed link prints as "-".
    return getName();
    }
    
  /**
   * Returns a debugging dump of this object's fields.
   * @return a formatted string of the class data
   */
  public String toDebugString()
    {
    // The billing cycle is printed through its own toString.
    StringBuffer sb = new StringBuffer();
    sb.append("\n  name: "+getName());
    sb.append("\n  startTime: "+getStartTime());
    sb.append("\n  endTime: "+getEndTime());
    sb.append("\n  billingCycleStart: "+getBillingCycleStart());
    sb.append("\n  billingCycle: "+getBillingCycle());
    sb.append("\n  account: "+getAccount());
    sb.append("\n  custServRep: "+getCustServRep());
    sb.append("\n  custServRepPhone: "+getCustServRepPhone());
    sb.append("\n  custServRepEmail: "+getCustServRepEmail());
    sb.append("\n  salesRep: "+getSalesRep());
    sb.append("\n  salesRepPhone: "+getSalesRepPhone());
    sb.append("\n  salesRepEmail: "+getSalesRepEmail());
    return (sb.toString());
    }

  /////////////////////////////////////////
  // XmlSupport methods 
  ///////////////////////////////////////// 

  public static String TYPE = "RateLink";
  /**
   * TYPE is a public non-final static, so getType returns its current value.
   */
  public String getType() { return TYPE; }

  /**
   * Reads back the elements written by getChildObjects. An XmlSimple with an unknown name is
   * ignored, and a TimePeriods child becomes the billing cycle.
   */
  public void addChildObject(XmlSupport child)  
    {
    if (child == null) return;
    
    if (child instanceof XmlSimple)
      {
      String name = ((XmlSimple)child).getName();
      String value = ((XmlSimple)child).getValue();
      // Time values are plain decimal longs. A malformed number throws NumberFormatException to
      // the caller, and nothing here catches it.
      if (name.equals("startTime")) setStartTime(Long.parseLong(value));
      else if (name.equals("endTime")) setEndTime(Long.parseLong(value));
      else if (name.equals("billingCycleStart")) setBillingCycleStart(Long.parseLong(value));
      else if (name.equals("account")) setAccount(XmlEncoder.decodeXmlString(value));
      else if (name.equals("custServRep")) setCustServRep(XmlEncoder.decodeXmlString(value));
      else if (name.equals("custServRepPhone")) setCustServRepPhone(XmlEncoder.decodeXmlString(value));
      else if (name.equals("custServRepEmail")) setCustServRepEmail(XmlEncoder.decodeXmlString(value));
      else if (name.equals("salesRep")) setSalesRep(XmlEncoder.decodeXmlString(value));
      else if (name.equals("salesRepPhone")) setSalesRepPhone(XmlEncoder.decodeXmlString(value));
      else if (name.equals("salesRepEmail")) setSalesRepEmail(XmlEncoder.decodeXmlString(value));
      }
    else if (child instanceof TimePeriods)
      {
      // The parsed object is stored directly, so it is still subject to the zero-units rule.
      setBillingCycle((TimePeriods)child);
      }
    }

  /**
   * Produces eleven children in a fixed order: the three times, then the seven encoded strings,
   * then the billing cycle object last.
   */
  public XmlSupport[] getChildObjects()  
    {
    XmlSupport[] children = new XmlSupport[11];
    children[0] = new XmlSimple("startTime", String.valueOf(getStartTime()));
    children[1] = new XmlSimple("endTime", String.valueOf(getEndTime()));
    children[2] = new XmlSimple("billingCycleStart", String.valueOf(getBillingCycleStart()));
    children[3] = new XmlSimple("account", XmlEncoder.encodeXmlString(getAccount()));
    children[4] = new XmlSimple("custServRep", XmlEncoder.encodeXmlString(getCustServRep()));
    children[5] = new XmlSimple("custServRepPhone", XmlEncoder.encodeXmlString(getCustServRepPhone()));
    children[6] = new XmlSimple("custServRepEmail", XmlEncoder.encodeXmlString(getCustServRepEmail()));
    children[7] = new XmlSimple("salesRep", XmlEncoder.encodeXmlString(getSalesRep()));
    children[8] = new XmlSimple("salesRepPhone", XmlEncoder.encodeXmlString(getSalesRepPhone()));
    children[9] = new XmlSimple("salesRepEmail", XmlEncoder.encodeXmlString(getSalesRepEmail()));
    children[10] = getBillingCycle();
    return(children);
    }

  /**
   * Returns null, so no colon-separated string is produced here.
   */
  public String encodeToString() { return (null); }
  /**
   * Expects
   * start:end:billingCycleStart:account:custServRep:custServRepPhone:custServRepEmail:salesRep:salesRepPhone:salesRepEmail.
   * The name and billing cycle are not part of this form.
   */
  public void decodeFromString(String str)
    {
    if (str == null) return;
    try {
    // StringTokenizer skips empty tokens, so an empty field shifts every later value. For example,
    // "1:2:3::x" sets account to "x".
    StringTokenizer tokens = new StringTokenizer(str, ":");
    setStartTime(Long.parseLong(tokens.nextToken()));
    setEndTime(Long.parseLong(tokens.nextToken()));
    setBillingCycleStart(Long.parseLong(tokens.nextToken()));
    setAccount(XmlEncoder.decodeXmlString(tokens.nextToken()));
    setCustServRep(XmlEncoder.decodeXmlString(tokens.nextToken()));
    setCustServRepPhone(XmlEncoder.decodeXmlString(tokens.nextToken()));
    setCustServRepEmail(XmlEncoder.decodeXmlString(tokens.nextToken()));
    setSalesRep(XmlEncoder.decodeXmlString(tokens.nextToken()));
    setSalesRepPhone(XmlEncoder.decodeXmlString(tokens.nextToken()));
    setSalesRepEmail(XmlEncoder.decodeXmlString(tokens.nextToken()));
    } catch (Exception ex) { }
    }
    
  }
