/*
 * Adds up what other components of the same rate cost and charges a percentage of that. The
 * components are found at calculation time by matching the registered ids against component names
 * in the parent rate. The fee therefore works only once it and they are in the same Rate. Copying,
 * debug text and XML carry the percentage and the ids, and changing either calls
 * setComputeFromScratch(true).
 */
package com.tridium.eas.cost.rate.components;

import com.tridium.eas.cost.util.RawCostData;
import com.tridium.eas.xml.XmlEncoder;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

/**
 * A fee that is a percentage of other components of the same rate, named by
 * their registered ids.
 */
public class CombinationPercentageFee extends RateComponent
  {

  public CombinationPercentageFee()
    {
    }

  public CombinationPercentageFee(String name)
    {
    super(name);
    }

  protected RateComponent copyParameters(RateComponent copy)
    {
    ((CombinationPercentageFee)copy).setPercentage(getPercentage());
    String[] ids = getRegisteredComponentIds();
    if (ids != null)
      for (int i=0; i<ids.length; i++)
        ((CombinationPercentageFee)copy).addRegisteredComponentId(new String(ids[i]));
    return super.copyParameters(copy);
    }

  public Object newCopy()
    {
    return (copyParameters(new CombinationPercentageFee()));
    }

  ////////////////////////////////////////////////////////////////
  // percentage
  ////////////////////////////////////////////////////////////////

  private double percentage = 0.0;
  public double getPercentage() {return percentage;}
  public void setPercentage(double value)
    {
    setComputeFromScratch(true);
    percentage = value;
    }

  ////////////////////////////////////////////////////////////////
  // registeredComponentIds
  ////////////////////////////////////////////////////////////////

  private String[] registeredComponentIds = null;
  /**
   * The names of the components of the same rate this fee is a percentage of.
   */
  public String[] getRegisteredComponentIds() {return registeredComponentIds;}
  public void addRegisteredComponentId(String id)
    {
    setComputeFromScratch(true);
    // The list grows by one copy per call; duplicates are kept, and a repeated id is matched, and
    // counted, once per entry.
    if (registeredComponentIds == null)
      {
      registeredComponentIds = new String[] { id };
      return;
      }
    String[] temp = new String[registeredComponentIds.length+1];
    for (int i=0; i<registeredComponentIds.length; i++)
      temp[i] = registeredComponentIds[i];
    temp[registeredComponentIds.length] = id;
    registeredComponentIds = temp;
    }

  /**
   * The components of the parent rate named by the registered ids, in the
   * order of the ids; ids with no component are skipped.
   */
  private RateComponent[] getRegisteredComponents()
    {
    // Without a parent rate, or without ids, the fee has nothing to add up and costs 0.
    RateComponent[] all = (getParentRate() != null) ? getParentRate().getRateComponents() : null;
    String[] ids = getRegisteredComponentIds();
    if ((all == null) || (ids == null))
      return new RateComponent[0];

    RateComponent[] found = new RateComponent[ids.length];
    int count = 0;
    // The first component with the name wins, and an id matching nothing is skipped. Example: ids
    // energy, demand and tax against a rate holding energy and demand give two components.
    for (int i=0; i<ids.length; i++)
      for (int j=0; j<all.length; j++)
        if (all[j].getName().equals(ids[i]))
          {
          found[count++] = all[j];
          break;
          }
    // Trimmed to the count found, so callers see no empty slots.
    RateComponent[] rcs = new RateComponent[count];
    for (int i=0; i<count; i++)
      rcs[i] = found[i];
    return rcs;
    }

  /////////////////////////////  Invoice methods ///////////////////////////////

  /**
   * The percentage of the registered components' calculated costs, so those
   * are computed first.
   */
  protected double computeCostForRange(String invoiceDateString, long rangeStart, long rangeEnd, RawCostData demandUsage,
      RawCostData flowUsage, RawCostData intermediateFlowUsageTable, boolean isFeedback,
      double areaInSquareFeet, RawCostData CDDTable, RawCostData HDDTable, RawCostData consumptionTable,
      RawCostData relativeHumidityTable, RawCostData intermediateGHGTable, RawCostData GHG_FactorTable)
    {
    double total = 0.0;
    // The usage and weather tables are not read; only the registered components' costs matter.
    RateComponent[] rcs = getRegisteredComponents();
    for (int i=0; i<rcs.length; i++)
      total += rcs[i].getCalculatedCostForInterval();
    // Example: registered costs of 100 and 40 at a percentage of 5 give 140 × 5 / 100 = 7.0.
    return total * getPercentage()/100.0;
    }

  public double getProjectedCost(double perUnitUsage)
    {
    double total = 0.0;
    RateComponent[] rcs = getRegisteredComponents();
    // Projections are summed the same way, each component given the same per-unit usage.
    for (int i=0; i<rcs.length; i++)
      total += rcs[i].getProjectedCost(perUnitUsage);
    return total * getPercentage()/100.0;
    }

  public String toDebugString()
    {
    StringBuffer sb = new StringBuffer();
    sb.append(super.toDebugString());
    sb.append("\n     percentage: "+getPercentage());
    String[] ids = getRegisteredComponentIds();
    if (ids != null)
      for (int i=0; i<ids.length; i++)
        sb.append("\n     registeredComponentId["+i+"]: "+ids[i]);
    return (sb.toString());
    }

  /////////////////////////////////////////
  // XmlSupport methods
  /////////////////////////////////////////

  public static String TYPE = "CombinationPercentageFee";
  public String getType() { return TYPE; }

  public void addChildObject(XmlSupport child)
    {
    if (child == null) return;

    // Children that are not XmlSimple get the empty name and go to the parent class, as do unknown
    // names.
    String name = (child instanceof XmlSimple) ? ((XmlSimple)child).getName() : "";
    // Ids are kept decoded; getChildObjects encodes them again when writing.
    if (name.equals("percentage"))
      setPercentage(Double.valueOf(((XmlSimple)child).getValue()).doubleValue());
    else if (name.equals("registeredComponentId"))
      addRegisteredComponentId(XmlEncoder.decodeXmlString(((XmlSimple)child).getValue()));
    else super.addChildObject(child);
    }

  /**
   * The common fields, the percentage, then one entry per registered id.
   */
  public XmlSupport[] getChildObjects()
    {
    String[] ids = getRegisteredComponentIds();
    int idCount = (ids != null) ? ids.length : 0;
    // Example: two ids give an array of three, the percentage then the two ids.
    XmlSupport[] own = new XmlSupport[1+idCount];
    own[0] = new XmlSimple("percentage", String.valueOf(getPercentage()));
    for (int i=0; i<idCount; i++)
      own[1+i] = new XmlSimple("registeredComponentId", XmlEncoder.encodeXmlString(ids[i]));
    return(getChildObjects(own));
    }
  }
