/*
 * Abstract base for the parts of a rate that yield a cost for a time range. It holds the fields
 * every part shares: name, category, applicableData, time zone, the last calculated cost, and
 * links to a parent rate and parent component. Callers use calculateCostForRange, which asks the
 * subclass's computeCostForRange for the cost, stores it and clears computeFromScratch; subclass
 * setters set that flag again when a parameter changes. A subclass's newCopy builds a copy through
 * copyParameters, and each level adds its own fields to it. XML output is four common XmlSimple
 * children followed by the subclass's own, and addChildObject reads the common ones back by name.
 */
package com.tridium.eas.cost.rate.components;

import com.tridium.eas.cost.rate.Rate;
import com.tridium.eas.cost.util.CopySupport;
import com.tridium.eas.cost.util.CostTimeUtil;
import com.tridium.eas.cost.util.RawCostData;
import com.tridium.eas.xml.XmlEncoder;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import javax.baja.timezone.BTimeZone;

/**
 * Base of every part of a rate that yields a cost for a range of time.
 */
public abstract class RateComponent implements CopySupport, XmlSupport
  {

  public RateComponent()
    {
    }

  public RateComponent(String name)
    {
    setName(name);
    }

  /**
   * Copies the fields every component has into copy and returns it. The
   * parent links are not copied.
   */
  protected RateComponent copyParameters(RateComponent copy)
    {
    // The name goes through setName on the copy, so the "-" rule holds there too.
    // computeFromScratch and costStatus are not copied, so the copy keeps its defaults, with
    // computeFromScratch true.
    copy.setName(new String(getName()));
    copy.setCategory(getCategory());
    copy.setApplicableData(getApplicableData());
    copy.setTimeZone(getTimeZone());
    copy.setCalculatedCostForInterval(getCalculatedCostForInterval());
    return copy;
    }

  ////////////////////////////////////////////////////////////////
  // name
  ////////////////////////////////////////////////////////////////

  private String name = "-";
  public String getName() {return name;}
  public void setName(String value)
    {
    // An empty name is stored as "-", the same as the default, so getName never returns an empty
    // string. A null value throws NullPointerException at equals.
    if (value.equals("")) this.name = "-";
    else                  this.name = value;
    }

  ////////////////////////////////////////////////////////////////
  // category
  ////////////////////////////////////////////////////////////////

  private int category = 0;
  public int getCategory() {return category;}
  public void setCategory(int value) {category = value;}

  ////////////////////////////////////////////////////////////////
  // applicableData
  ////////////////////////////////////////////////////////////////

  private int applicableData = 0;
  public int getApplicableData() {return applicableData;}
  public void setApplicableData(int value) {applicableData = value;}

  ////////////////////////////////////////////////////////////////
  // timeZone
  ////////////////////////////////////////////////////////////////

  private BTimeZone timeZone = CostTimeUtil.DEFAULT_TZ;
  public BTimeZone getTimeZone() {return timeZone;}
  public void setTimeZone(BTimeZone value) {timeZone = value;}

  ////////////////////////////////////////////////////////////////
  // calculatedCostForInterval
  ////////////////////////////////////////////////////////////////

  private double calculatedCostForInterval = 0.0;
  public double getCalculatedCostForInterval() {return calculatedCostForInterval;}
  public void setCalculatedCostForInterval(double value) {calculatedCostForInterval = value;}

  ////////////////////////////////////////////////////////////////
  // computeFromScratch
  ////////////////////////////////////////////////////////////////

  private boolean computeFromScratch = true;
  public boolean getComputeFromScratch() {return computeFromScratch;}
  public void setComputeFromScratch(boolean value) {computeFromScratch = value;}

  ////////////////////////////////////////////////////////////////
  // costStatus
  ////////////////////////////////////////////////////////////////

  private String costStatus = "";
  public String getCostStatus() {return costStatus;}
  public void setCostStatus(String value) {costStatus = value;}

  ////////////////////////////////////////////////////////////////
  // parentRate
  ////////////////////////////////////////////////////////////////

  private Rate parentRate = null;
  public Rate getParentRate() {return parentRate;}
  public void setParentRate(Rate rate) {parentRate = rate;}

  ////////////////////////////////////////////////////////////////
  // parentRateComponent
  ////////////////////////////////////////////////////////////////

  private RateComponent parentRateComponent = null;
  public RateComponent getParentRateComponent() {return parentRateComponent;}
  public void setParentRateComponent(RateComponent value) {parentRateComponent = value;}

  /////////////////////////////  Invoice methods ///////////////////////////////

  /**
   * Computes this component's cost for the range, keeps it as the
   * calculated cost for the interval and returns it.
   */
  public double calculateCostForRange(String invoiceDateString, long rangeStart, long rangeEnd, RawCostData demandUsage,
      RawCostData flowUsage, RawCostData intermediateFlowUsageTable, boolean isFeedback,
      double areaInSquareFeet, RawCostData CDDTable, RawCostData HDDTable, RawCostData consumptionTable,
      RawCostData relativeHumidityTable, RawCostData intermediateGHGTable, RawCostData GHG_FactorTable)
    {
    // The cost is stored and the flag cleared only after computeCostForRange returns. If it
    // throws, the previous stored cost and the flag stay as they were.
    double cost = computeCostForRange(invoiceDateString, rangeStart, rangeEnd, demandUsage, flowUsage,
      intermediateFlowUsageTable, isFeedback, areaInSquareFeet, CDDTable, HDDTable, consumptionTable,
      relativeHumidityTable, intermediateGHGTable, GHG_FactorTable);
    setCalculatedCostForInterval(cost);
    setComputeFromScratch(false);
    return cost;
    }

  /**
   * Subclass hook that computes the cost without storing it. A subclass may keep side results, as
   * FlatFeePerUnit keeps calculatedUnits.
   */
  protected abstract double computeCostForRange(String invoiceDateString, long rangeStart, long rangeEnd, RawCostData demandUsage,
      RawCostData flowUsage, RawCostData intermediateFlowUsageTable, boolean isFeedback,
      double areaInSquareFeet, RawCostData CDDTable, RawCostData HDDTable, RawCostData consumptionTable,
      RawCostData relativeHumidityTable, RawCostData intermediateGHGTable, RawCostData GHG_FactorTable);

  /**
   * The cost projected for the given usage per unit.
   */
  public abstract double getProjectedCost(double perUnitUsage);

  ////////////////////////////////////////////////////////////////
  // default methods
  ////////////////////////////////////////////////////////////////

  public String toString()
    {
    return getName();
    }

  /**
   * Returns a debugging dump of the fields every component has.
   */
  public String toDebugString()
    {
    StringBuffer sb = new StringBuffer();
    // getType returns the subclass's XML type name, so the dump shows the concrete kind.
    // Subclasses append their own lines after this text.
    sb.append("\n    type: "+getType());
    sb.append("\n    name: "+getName());
    sb.append("\n    category: "+getCategory());
    sb.append("\n    applicableData: "+getApplicableData());
    sb.append("\n    timeZone: "+getTimeZone());
    sb.append("\n    calculatedCostForInterval: "+getCalculatedCostForInterval());
    return (sb.toString());
    }

  /////////////////////////////////////////
  // XmlSupport methods
  /////////////////////////////////////////

  /**
   * Reads back the fields written by getChildObjects; other names are
   * ignored.
   */
  public void addChildObject(XmlSupport child)
    {
    // A null child also fails this instanceof test, so it is ignored.
    if (!(child instanceof XmlSimple)) return;

    String name = ((XmlSimple)child).getName();
    String value = ((XmlSimple)child).getValue();
    // Names not listed here are ignored. The name itself is not among the children, so a decoded
    // component keeps the default name. Integer.parseInt and Double.valueOf throw
    // NumberFormatException on text that is not a number.
    if (name.equals("timezone")) setTimeZone(BTimeZone.getTimeZone(XmlEncoder.decodeXmlString(value)));
    else if (name.equals("applicableData")) setApplicableData(Integer.parseInt(value));
    else if (name.equals("category")) setCategory(Integer.parseInt(value));
    else if (name.equals("calculatedCostForInterval")) setCalculatedCostForInterval(Double.valueOf(value).doubleValue());
    }

  public XmlSupport[] getChildObjects()
    {
    // With no own children, the result holds just the four common fields.
    return(getChildObjects(new XmlSupport[0]));
    }

  /**
   * The common fields, followed by a subclass's own children.
   */
  protected XmlSupport[] getChildObjects(XmlSupport[] own)
    {
    // The four common slots come first, then own in order. For FlatFeePerUnit, own has one
    // element, so the array has 5 entries with the fee at index 4.
    XmlSupport[] children = new XmlSupport[4+own.length];
    // The zone id is XML-encoded here and decoded in addChildObject before the zone is looked up
    // by id.
    children[0] = new XmlSimple("timezone", XmlEncoder.encodeXmlString(String.valueOf(getTimeZone().getId())));
    children[1] = new XmlSimple("applicableData", String.valueOf(getApplicableData()));
    children[2] = new XmlSimple("category", String.valueOf(getCategory()));
    children[3] = new XmlSimple("calculatedCostForInterval", String.valueOf(getCalculatedCostForInterval()));
    for (int i=0; i<own.length; i++)
      children[4+i] = own[i];
    return(children);
    }

  /**
   * Returns null, and decodeFromString does nothing; every field travels as a child object
   * instead.
   */
  public String encodeToString() { return (null); }
  public void decodeFromString(String str) {}
  }
