/*
 * Collects a bill's rate components in the order added and ties each to this rate.
 */
package com.tridium.eas.cost.rate;

import com.tridium.eas.cost.rate.components.RateComponent;

/**
 * A rate: the components whose costs make up a bill.
 */
public class Rate
  {

  private RateComponent[] rateComponents = null;
  public RateComponent[] getRateComponents() {return rateComponents;}

  /**
   * Appends the component and makes this its parent rate. The array grows by
   * one copy per call.
   */
  public void addRateComponent(RateComponent rc)
    {
    // Set before the component is stored, so components that look up siblings through their parent
    // rate, such as CombinationPercentageFee, find this rate.
    rc.setParentRate(this);
    if (rateComponents == null)
      {
      rateComponents = new RateComponent[] { rc };
      return;
      }
    RateComponent[] temp = new RateComponent[rateComponents.length+1];
    for (int i=0; i<rateComponents.length; i++)
      temp[i] = rateComponents[i];
    temp[rateComponents.length] = rc;
    rateComponents = temp;
    }
  }
