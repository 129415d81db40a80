/*
 * Wraps one rate component for a ChoiceComponent and adds a percentage, 100 by default. Costs and
 * projections are passed straight to the wrapped component without the percentage. Copying copies
 * the wrapped component, setting the parent rate passes it down, and XML carries the percentage
 * and the wrapped component as child objects.
 */
package com.tridium.eas.cost.rate.components;

import com.tridium.eas.cost.rate.Rate;
import com.tridium.eas.cost.util.RawCostData;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

/**
 * A component taken into a ChoiceComponent, with the percentage of its
 * cost that counts.
 */
public class ChoiceComponentChild extends RateComponent
  {

  public ChoiceComponentChild(RateComponent rateComponent)
    {
    this.rateComponent = rateComponent;
    }

  /**
   * The wrapped component is copied too.
   */
  public Object newCopy()
    {
    // The copy wraps a new copy of the component, not this one.
    ChoiceComponentChild copy = new ChoiceComponentChild((RateComponent)rateComponent.newCopy());
    copy.setPercentage(getPercentage());
    return (copyParameters(copy));
    }

  ////////////////////////////////////////////////////////////////
  // rateComponent
  ////////////////////////////////////////////////////////////////

  private RateComponent rateComponent = null;
  public RateComponent getRateComponent() {return rateComponent;}

  ////////////////////////////////////////////////////////////////
  // percentage
  ////////////////////////////////////////////////////////////////

  private double percentage = 100.0;
  public double getPercentage() {return percentage;}
  /**
   * On a scale of 100, e.g. 75 for three quarters of the wrapped component's cost; nothing in this
   * class applies it.
   */
  public void setPercentage(double value) {percentage = value;}

  /**
   * The wrapped component gets the rate too, so nested choices reach it.
   */
  public void setParentRate(Rate rate)
    {
    super.setParentRate(rate);
    // A child holding no component skips this, and a component set later by addChildObject does
    // not get the rate.
    if (rateComponent != null)
      rateComponent.setParentRate(rate);
    }

  /////////////////////////////  Invoice methods ///////////////////////////////

  protected double computeCostForRange(String invoiceDateString, long rangeStart, long rangeEnd, RawCostData demandUsage,
      RawCostData flowUsage, RawCostData intermediateFlowUsageTable, boolean isFeedback,
      double areaInSquareFeet, RawCostData CDDTable, RawCostData HDDTable, RawCostData consumptionTable,
      RawCostData relativeHumidityTable, RawCostData intermediateGHGTable, RawCostData GHG_FactorTable)
    {
    // Returns the wrapped component's full cost for the range; the percentage is not applied here.
    return rateComponent.computeCostForRange(invoiceDateString, rangeStart, rangeEnd, demandUsage, flowUsage,
      intermediateFlowUsageTable, isFeedback, areaInSquareFeet, CDDTable, HDDTable, consumptionTable,
      relativeHumidityTable, intermediateGHGTable, GHG_FactorTable);
    }

  public double getProjectedCost(double perUnitUsage)
    {
    return rateComponent.getProjectedCost(perUnitUsage);
    }

  public String toDebugString()
    {
    StringBuffer sb = new StringBuffer();
    sb.append(super.toDebugString());
    sb.append("\n     percentage: "+getPercentage());
    sb.append("\n     rateComponent: "+(rateComponent != null ? rateComponent.toDebugString() : "null"));
    return (sb.toString());
    }

  /////////////////////////////////////////
  // XmlSupport methods
  /////////////////////////////////////////

  public static String TYPE = "ChoiceComponentChild";
  public String getType() { return TYPE; }

  public void addChildObject(XmlSupport child)
    {
    if (child == null) return;

    // Double.valueOf throws NumberFormatException for text that is not a number, and a later
    // RateComponent child replaces the wrapped one rather than adding to it.
    if ((child instanceof XmlSimple) && ((XmlSimple)child).getName().equals("percentage"))
      setPercentage(Double.valueOf(((XmlSimple)child).getValue()).doubleValue());
    else if (child instanceof RateComponent)
      rateComponent = (RateComponent)child;
    else super.addChildObject(child);
    }

  /**
   * The common fields, the percentage, then the wrapped component.
   */
  public XmlSupport[] getChildObjects()
    {
    XmlSupport[] own = { new XmlSimple("percentage", String.valueOf(getPercentage())), rateComponent };
    return(getChildObjects(own));
    }
  }
