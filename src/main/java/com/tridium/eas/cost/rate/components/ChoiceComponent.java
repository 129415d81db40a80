/*
 * Combines the costs of child rate components, each held in a ChoiceComponentChild wrapper with a
 * percentage. The result is the highest or lowest child (compared by cost, or by units for
 * FlatFeePerUnit children), the sum of all children, or the first child minus the rest. Children
 * live in an array that is rebuilt on each add or remove. The setters link every wrapper back to
 * this component and to the parent Rate, and they mark a nested ChoiceComponent with the wrapper
 * that holds it. computeCostForRange and getProjectedCost run the same selection loop, the first
 * over invoice data, and changes to the choice, comparison or children call
 * setComputeFromScratch(true).
 */
package com.tridium.eas.cost.rate.components;

import com.tridium.eas.cost.rate.Rate;
import com.tridium.eas.cost.util.RawCostData;
import com.tridium.eas.xml.XmlEncoder;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import javax.baja.timezone.BTimeZone;

/**
 * This class represents a choice between child rate components.
 * The result is either the highest or lowest child, the sum of all children,
 * or the first child minus the others. Highest and lowest are chosen by
 * comparing either costs or units (units only for FlatFeePerUnit children).
 */
public class ChoiceComponent extends RateComponent
  {  
  
  /**
   * The values that choice can take. Any other value skips the summation and difference branches
   * and matches neither the lowest nor the highest test, so the result stays the first eligible
   * child's cost.
   */
  public static final int CHOICE_HIGHEST = 0;
  public static final int CHOICE_LOWEST = 1;
  public static final int CHOICE_SUMMATION = 2;  // sum of all child costs
  public static final int CHOICE_DIFFERENCE = 3;  // first child cost minus all others
  
  /**
   * Any comparison value other than COMPARE_UNITS falls to the cost comparison.
   */
  public static final int COMPARE_COSTS = 0;
  public static final int COMPARE_UNITS = 1;
  
  public ChoiceComponent()
    {
    setCategory(2);
    }

  public ChoiceComponent(String name)
    {
    super(name);
    setCategory(2);
    }
  
  /*
   * This needs to override to assure all rate components have visibility to the parent
   */
  public void setParentRate(Rate rate)
    {
    // The base rate is set first; then each wrapper gets the same rate. A null child array skips
    // the loop.
    super.setParentRate(rate);
    
    // also need to set any child components
    if (rateComponents == null)
      return;
    for (int i=0; i<rateComponents.length; i++)
      rateComponents[i].setParentRate(rate);
    }
  
  /**
   * Sets choice and comparison on the copy, then lets the superclass copy its fields, and then
   * deep-copies each wrapper through newCopy. setRateComponents then links the copied wrappers to
   * the copy, using whatever parent rate the copy holds at that point, and marks any nested
   * ChoiceComponent inside them.
   */
  protected RateComponent copyParameters(RateComponent copy)
    {
    ((ChoiceComponent)copy).setChoice(getChoice());
    ((ChoiceComponent)copy).setComparison(getComparison());
    copy = super.copyParameters(copy);
    ChoiceComponentChild[] rcc = null;
    if (rateComponents != null)
      {
      // With no children, rcc stays null and the copy also ends up with a null array.
      rcc = new ChoiceComponentChild[rateComponents.length];
      for (int i=0; i<rateComponents.length; i++)
        rcc[i] = (ChoiceComponentChild)rateComponents[i].newCopy();
      }
    ((ChoiceComponent)copy).setRateComponents(rcc);
    
    return copy;
    }
  
  public Object newCopy()
    {
    // The new component gets category 2 from its constructor before copyParameters overwrites its
    // fields.
    return (copyParameters(new ChoiceComponent()));
    }  
 
  ////////////////////////////////////////////////////////////////
  // choice
  ////////////////////////////////////////////////////////////////  
  
  private int choice = CHOICE_HIGHEST;
  public int getChoice() {return choice;}
  /**
   * Flags a full recompute before the new value is stored, and setComparison does the same.
   */
  public void setChoice(int value) 
    {
    setComputeFromScratch(true);
    choice = value;
    }
    
  ////////////////////////////////////////////////////////////////
  // comparison
  ////////////////////////////////////////////////////////////////
  
  private int comparison = COMPARE_COSTS;
  public int getComparison() {return comparison;}
  public void setComparison(int value) 
    {
    setComputeFromScratch(true);
    comparison = value;
    }

  ////////////////////////////////////////////////////////////////
  // nestedChoice
  ////////////////////////////////////////////////////////////////  
  
  private ChoiceComponentChild nestedChoice = null;
  /**
   * Holds the wrapper that contains this component when this component is itself a child of
   * another ChoiceComponent. It is set by that parent's setRateComponents or addRateComponent.
   */
  public ChoiceComponentChild getNestedChoice() {return nestedChoice;}
  public void setNestedChoice(ChoiceComponentChild value) {nestedChoice = value;}  
 
  ////////////////////////////////////////////////////////////////
  // rateComponents
  ////////////////////////////////////////////////////////////////  

  private ChoiceComponentChild[] rateComponents = null;
  public ChoiceComponentChild[] getRateComponents() {return rateComponents;}
  /**
   * Stores the caller's array itself, not a copy, and the array must not contain null entries.
   * Each wrapper is then pointed at this component and its rate.
   */
  public void setRateComponents(ChoiceComponentChild[] value) 
    {
    setComputeFromScratch(true);
    rateComponents = value;
    if (rateComponents == null)
      return;

    for (int i=0; i<rateComponents.length; i++)
      {
      rateComponents[i].setParentRate(getParentRate());
      rateComponents[i].setParentRateComponent(this);
      RateComponent rc = rateComponents[i].getRateComponent();
      if ((rc != null) && (rc instanceof ChoiceComponent))
        ((ChoiceComponent)rc).setNestedChoice(rateComponents[i]);
      }
    }
  
  /**
   * Wraps rc in a new ChoiceComponentChild unless it already is one, links it to this component,
   * and appends it. It returns the wrapper, which is the object removeRateComponent compares
   * against. Adding the same wrapper twice stores it twice.
   */
  public ChoiceComponentChild addRateComponent(RateComponent rc) 
    {
    setComputeFromScratch(true);
    // Both rc and its wrapper get the parent rate. rc is then reassigned to the wrapped component
    // so a nested ChoiceComponent can be marked.
    rc.setParentRate(getParentRate());
    ChoiceComponentChild ccc = null;
    if (! (rc instanceof ChoiceComponentChild))
      ccc = new ChoiceComponentChild(rc);
    else
      ccc = (ChoiceComponentChild)rc;
    ccc.setParentRate(getParentRate());
    ccc.setParentRateComponent(this);
    rc = ccc.getRateComponent();
    if (rc != null)
      if (rc instanceof ChoiceComponent)
        ((ChoiceComponent)rc).setNestedChoice(ccc);
    
      
    if (rateComponents == null)
      {
      rateComponents = new ChoiceComponentChild[1];
      rateComponents[0] = ccc;
      return ccc;
      }

    // Each append copies the whole array into one that is one slot longer, so adding n children
    // costs O(n squared) copying in total.
    ChoiceComponentChild[] temp = new ChoiceComponentChild[rateComponents.length+1];

    for (int i=0; i<rateComponents.length; i++)
      temp[i] = rateComponents[i];
    
    temp[rateComponents.length] = ccc;

    rateComponents = temp;
    return ccc;
    }
  
  /**
   * Compares each stored wrapper with equals and removes only the first match at this level, after
   * clearing its rate and parent links. Nested ChoiceComponents are searched only while no match
   * has been found. For example, with children [A, B, C] where B is a ChoiceComponent, removing A
   * stops at index 0 and never searches B.
   */
  public void removeRateComponent(RateComponent rateComponent)
    {
    if ((rateComponents == null) || (rateComponents.length <= 0))
      return;

    // Staying at -1 means nothing matched at this level, and the array is left untouched.
    int indexToRemove = -1;

    for (int i=0; i<rateComponents.length; i++)
      {
      if (rateComponents[i].equals(rateComponent))
        {
        indexToRemove = i;
        rateComponents[i].setParentRate(null);
        rateComponents[i].setParentRateComponent(null);
        break;
        }
      if (rateComponents[i].getRateComponent() instanceof ChoiceComponent)
        ((ChoiceComponent)rateComponents[i].getRateComponent()).
          removeRateComponent(rateComponent);
      }

    if (indexToRemove >= 0)
      {
      // Copies every entry except the removed one, keeping their order. For example, removing
      // index 1 from three entries gives [entry0, entry2].
      ChoiceComponentChild[] temp = new ChoiceComponentChild[rateComponents.length-1];

      int i=0, j=0;
      while (i < rateComponents.length)
        {
        if (i == indexToRemove)
          i++;
        else
          {
          temp[j] = rateComponents[i];
          i++;
          j++;
          }
        }
      rateComponents = temp;
      }
    }   
  
  /////////////////////////////  Invoice methods ///////////////////////////////
  /*
   * Computes the cost of each child component for the range (weighted by its
   * percentage) and combines them according to the choice setting.
   * Recursive.
   */
  protected double computeCostForRange(String invoiceDateString, long rangeStart, long rangeEnd, RawCostData demandUsage, 
  		RawCostData flowUsage, RawCostData intermediateFlowUsageTable, boolean isFeedback,  
  		  double areaInSquareFeet, RawCostData CDDTable, RawCostData HDDTable, RawCostData consumptionTable,
    RawCostData relativeHumidityTable, RawCostData intermediateGHGTable, RawCostData GHG_FactorTable)
    {
    // The status is set to "calculating", and this method does not set it to anything else.
    setCostStatus("calculating");
    // With no children the result is 0.0.
    double returnCost = 0.0;
    ChoiceComponentChild[] rcs = getRateComponents();
    if ((rcs == null) || (rcs.length <= 0))
      return(returnCost);
    
    // The first child that takes part seeds both the metric and the result, and first tracks
    // whether that has happened.
    double choiceMetric = 0.0;
    boolean first = true;
    
    for (int i=0; i<rcs.length; i++) // for each subcomponent, compare the totals to find  the highest or lowest:
      {
      double thisCost = rcs[i].computeCostForRange(invoiceDateString, rangeStart, rangeEnd, demandUsage, flowUsage, 
    		  intermediateFlowUsageTable, isFeedback, areaInSquareFeet, CDDTable, HDDTable, consumptionTable,
      relativeHumidityTable, intermediateGHGTable, GHG_FactorTable);
      // Weights each child by its percentage. For example, a cost of 200 at 50 percent becomes
      // 100.
      double thisFactor = rcs[i].getPercentage()/100.0;
      thisCost = thisCost*thisFactor;
      // The weighted cost is recorded on each wrapper before the choice logic runs, so children
      // skipped by the units comparison still get a recorded cost.
      rcs[i].setCalculatedCostForInterval(thisCost);
      
      double thisMetric = 0.0;
      
      // Summation adds every weighted cost and never reads the comparison setting.
      if (getChoice() == CHOICE_SUMMATION)	// adds all values
      	{
        returnCost += thisCost;
      	continue;
      	}
      
      // Difference starts from the first child and subtracts the rest. For example, weighted costs
      // 100, 30 and 20 give 50, and a single child gives its own cost.
      if (getChoice() == CHOICE_DIFFERENCE)	// first cost, minus all following costs
      	{										
      	if (first)
      	  {
        	returnCost = thisCost;
        	first = false;
        	continue;
      	  }
      	else
      		returnCost = returnCost - thisCost;
      	
      	continue;
      	}
      
      // A child that is not a FlatFeePerUnit is left out entirely. If none of the children is one,
      // the result stays 0.0.
      if (getComparison() == COMPARE_UNITS)	// want to compare units?
      	{
      	if (!(rcs[i].getRateComponent() instanceof FlatFeePerUnit))	// must be FFPU 
      		continue;
      	
      	// The metric is units times the same percentage factor, but the value returned is the
      	// chosen child's cost, not its units.
      	thisMetric = ((FlatFeePerUnit)rcs[i].getRateComponent()).getCalculatedUnits() *
      		(rcs[i].getPercentage()/100.0);
      	if (first)
	      {
	      choiceMetric = thisMetric;
	      returnCost = thisCost;
	      first = false;
	      continue;
	      }
      	}
      else	// compare costs
      	{
      	thisMetric = thisCost;
        if (first)
        	{
            choiceMetric = thisMetric;
            returnCost = thisCost;
            first = false;
            continue;
        	}
      	}
      	
      // The comparisons are strict, so ties keep the earlier child. For example, lowest over costs
      // 80, 50 and 50 returns the second child's 50.
      if (getChoice() == CHOICE_LOWEST)
         {
         if (thisMetric < choiceMetric)
           {
           choiceMetric = thisMetric;
           returnCost = thisCost;
           }
         }
      else if (getChoice() == CHOICE_HIGHEST)
         {
         if (thisMetric > choiceMetric)
           {
           choiceMetric = thisMetric;
           returnCost = thisCost;
           }
         }
      }
    return returnCost;
    }
  
  //////////////////////////////////////////////////////////////
  //  Debug methods 
  //////////////////////////////////////////////////////////////  
  
  /**
   * Returns a debugging dump of this class and all its child objects.
   * @return a formatted string of the class data
   */
  public String toDebugString()
    {
    // Prints a choice or comparison value outside the known constants as "unknown", then each
    // child's debug string.
    StringBuffer sb = new StringBuffer();
    sb.append(super.toDebugString());
    String choiceDesc = "unknown";
    int choice = getChoice();
    switch (choice)
      {
      case CHOICE_HIGHEST : choiceDesc = "highest"; break;
      case CHOICE_LOWEST : choiceDesc = "lowest"; break;
      case CHOICE_SUMMATION : choiceDesc = "summation"; break;
      case CHOICE_DIFFERENCE : choiceDesc = "difference"; break;
      default : break;
      }
    sb.append("\n     choice: "+choiceDesc);
    
    String comparisonDesc = "unknown";
    int comparison = getComparison();
    switch (comparison)
      {
      case COMPARE_COSTS : comparisonDesc = "compare costs"; break;
      case COMPARE_UNITS : comparisonDesc = "compare units"; break;
      default : break;
      }
    sb.append("\n     comparison: "+comparisonDesc);
    
    ChoiceComponentChild[] rcs = getRateComponents();
    if (rcs != null)
      for (int i=0; i<rcs.length; i++)
        sb.append("\n      component["+i+"]:"+rcs[i].toDebugString());
    return (sb.toString());
    }
  
  /**
   * Applies the same selection as computeCostForRange to each child's projected cost. It does not
   * set the cost status or record per-child costs. The units comparison reads whatever
   * getCalculatedUnits returns, and nothing in this method recomputes it.
   */
  public double getProjectedCost(double areaInSquareFeet)
    { 
    double returnCost = 0.0;
    ChoiceComponentChild[] rcs = getRateComponents();
    if ((rcs == null) || (rcs.length <= 0))
      return(returnCost);
    
    double choiceMetric = 0.0;
    boolean first = true;
    
    for (int i=0; i<rcs.length; i++) // for each subcomponent, compare the totals to find  the highest or lowest:
      {
      double thisCost = rcs[i].getProjectedCost(areaInSquareFeet);
      double thisFactor = rcs[i].getPercentage()/100.0;
      thisCost = thisCost*thisFactor;
      
      double thisMetric = 0.0;
      
      if (getChoice() == CHOICE_SUMMATION)	// adds all values
      	{
        returnCost += thisCost;
      	continue;
      	}
      
      if (getChoice() == CHOICE_DIFFERENCE)	// first cost, minus all following costs
      	{										
      	if (first)
      	  {
        	returnCost = thisCost;
        	first = false;
        	continue;
      	  }
      	else
      		returnCost = returnCost - thisCost;
      	
      	continue;
      	}
      
      if (getComparison() == COMPARE_UNITS)	// want to compare units?
      	{
      	if (!(rcs[i].getRateComponent() instanceof FlatFeePerUnit))	// must be FFPU 
      		continue;
      	
      	thisMetric = ((FlatFeePerUnit)rcs[i].getRateComponent()).getCalculatedUnits() *
      		(rcs[i].getPercentage()/100.0);
      	if (first)
	      {
	      choiceMetric = thisMetric;
	      returnCost = thisCost;
	      first = false;
	      continue;
	      }
      	}
      else	// compare costs
      	{
      	thisMetric = thisCost;
        if (first)
        	{
            choiceMetric = thisMetric;
            returnCost = thisCost;
            first = false;
            continue;
        	}
      	}
      	
      if (getChoice() == CHOICE_LOWEST)
         {
         if (thisMetric < choiceMetric)
           {
           choiceMetric = thisMetric;
           returnCost = thisCost;
           }
         }
      else if (getChoice() == CHOICE_HIGHEST)
         {
         if (thisMetric > choiceMetric)
           {
           choiceMetric = thisMetric;
           returnCost = thisCost;
           }
         }
      }
    return returnCost;
    }  
  
  /////////////////////////////////////////
  // XmlSupport methods 
  ///////////////////////////////////////// 

  public static String TYPE = "ChoiceComponent";
  public String getType() { return TYPE; }

  /**
   * Known XmlSimple settings are applied here, and any other setting goes to the superclass. Every
   * RateComponent child goes through addRateComponent, so children are appended in the order they
   * arrive and are wrapped if needed. Setting choice or comparison this way also flags a
   * recompute.
   */
  public void addChildObject(XmlSupport child)  
    {
    if (child == null) return;
    
    if (child instanceof XmlSimple)
      {
      String name = ((XmlSimple)child).getName();
      String value = ((XmlSimple)child).getValue();
      if (name.equals("timezone")) setTimeZone(BTimeZone.getTimeZone(XmlEncoder.decodeXmlString(value)));
      else if (name.equals("applicableData")) setApplicableData(Integer.parseInt(value));
      else if (name.equals("category")) setCategory(Integer.parseInt(value));
      else if (name.equals("choice")) setChoice(Integer.parseInt(value));
      else if (name.equals("comparison")) setComparison(Integer.parseInt(value));
      else if (name.equals("calculatedCostForInterval")) setCalculatedCostForInterval(Double.valueOf(value).doubleValue());
      else super.addChildObject(child);
      }
    else if (child instanceof RateComponent)
      addRateComponent((RateComponent)child);
    else super.addChildObject(child);
    }

  /**
   * Writes the six settings first and then the child wrappers in array order, which is the order
   * addChildObject appends them back.
   */
  public XmlSupport[] getChildObjects()  
    {
    XmlSupport[] rcs = getRateComponents();
    
    // Six fixed slots plus one per child. For example, three children give nine entries.
    int addTo = 6;
    if (rcs != null) addTo += rcs.length;
    XmlSupport[] children = new XmlSupport[addTo];
    children[0] = new XmlSimple("timezone", XmlEncoder.encodeXmlString(String.valueOf(getTimeZone().getId())));
    children[1] = new XmlSimple("applicableData", String.valueOf(getApplicableData()));
    children[2] = new XmlSimple("category", String.valueOf(getCategory()));
    children[3] = new XmlSimple("choice", String.valueOf(getChoice()));
    children[4] = new XmlSimple("comparison", String.valueOf(getComparison()));
    children[5] = new XmlSimple("calculatedCostForInterval", String.valueOf(getCalculatedCostForInterval()));
    if (rcs != null)
      for (int i=0; i<rcs.length; i++)
        children[i+6] = rcs[i];
    return(children);
    }
    
  public String encodeToString() { return (null); }
  /**
   * Ignores its input, and encodeToString returns null, so this component has no string form.
   */
  public void decodeFromString(String str) {}

  }
