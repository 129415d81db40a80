/*
 * A rate component whose cost is a fixed fee times the flow usage in a range. The base
 * calculateCostForRange calls computeCostForRange, which totals flowUsage over the range, keeps
 * that total as calculatedUnits and multiplies it by the fee. getProjectedCost multiplies a given
 * usage by the same fee. Changing the fee sets computeFromScratch, so an earlier stored cost is
 * marked as not matching the new fee. For XML the fee is one more XmlSimple child after the common
 * ones, and it is read back by name.
 */
package com.tridium.eas.cost.rate.components;

import com.tridium.eas.cost.util.RawCostData;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

/**
 * A fee for each unit of usage.
 */
public class FlatFeePerUnit extends RateComponent
  {

  public FlatFeePerUnit()
    {
    }

  public FlatFeePerUnit(String name)
    {
    super(name);
    }

  /**
   * The copy must be a FlatFeePerUnit or the cast throws ClassCastException. calculatedUnits is
   * not carried over, so the copy starts with 0 units.
   */
  protected RateComponent copyParameters(RateComponent copy)
    {
    ((FlatFeePerUnit)copy).setFee(getFee());
    return super.copyParameters(copy);
    }

  public Object newCopy()
    {
    return (copyParameters(new FlatFeePerUnit()));
    }

  ////////////////////////////////////////////////////////////////
  // fee
  ////////////////////////////////////////////////////////////////

  private double fee = 0.0;
  public double getFee() {return fee;}
  public void setFee(double value)
    {
    // The flag is set on every call, even when the value does not change, so the stored cost is
    // treated as out of date.
    setComputeFromScratch(true);
    fee = value;
    }

  ////////////////////////////////////////////////////////////////
  // calculatedUnits
  ////////////////////////////////////////////////////////////////

  private double calculatedUnits = 0.0;
  /**
   * The units of usage the last cost computation found.
   */
  public double getCalculatedUnits() {return calculatedUnits;}

  /////////////////////////////  Invoice methods ///////////////////////////////

  /**
   * The flow usage in the range times the fee; the units are kept.
   */
  protected double computeCostForRange(String invoiceDateString, long rangeStart, long rangeEnd, RawCostData demandUsage,
      RawCostData flowUsage, RawCostData intermediateFlowUsageTable, boolean isFeedback,
      double areaInSquareFeet, RawCostData CDDTable, RawCostData HDDTable, RawCostData consumptionTable,
      RawCostData relativeHumidityTable, RawCostData intermediateGHGTable, RawCostData GHG_FactorTable)
    {
    // Only flowUsage is read; the other tables are ignored. For example, readings of 40, 50 and 30
    // stamped in [rangeStart, rangeEnd) give 120 units, and a fee of 0.25 gives a cost of 30.0.
    calculatedUnits = flowUsage.getTotal(rangeStart, rangeEnd);
    return calculatedUnits * getFee();
    }

  public double getProjectedCost(double perUnitUsage)
    {
    return perUnitUsage * getFee();
    }

  public String toDebugString()
    {
    StringBuffer sb = new StringBuffer();
    sb.append(super.toDebugString());
    sb.append("\n     fee: "+getFee());
    sb.append("\n     calculatedUnits: "+getCalculatedUnits());
    return (sb.toString());
    }

  /////////////////////////////////////////
  // XmlSupport methods
  /////////////////////////////////////////

  public static String TYPE = "FlatFeePerUnit";
  public String getType() { return TYPE; }

  public void addChildObject(XmlSupport child)
    {
    if (child == null) return;

    // Any child with another name goes to the base class. A fee that is not a number makes
    // Double.valueOf throw NumberFormatException.
    if ((child instanceof XmlSimple) && ((XmlSimple)child).getName().equals("fee"))
      setFee(Double.valueOf(((XmlSimple)child).getValue()).doubleValue());
    else super.addChildObject(child);
    }

  public XmlSupport[] getChildObjects()
    {
    // The fee follows the four common children, so it lands at index 4 of the result.
    XmlSupport[] own = { new XmlSimple("fee", String.valueOf(getFee())) };
    return(getChildObjects(own));
    }
  }
