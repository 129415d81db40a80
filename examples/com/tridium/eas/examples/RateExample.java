/*
 * Builds a day of hourly usage and adds two per-unit fees to a choice component set to take the
 * lower one, with the second counted at 75 percent. It puts the choice in a rate, then prints the
 * usage total, each fee's calculated cost and the chosen cost.
 */
package com.tridium.eas.examples;

import com.tridium.eas.cost.rate.Rate;
import com.tridium.eas.cost.rate.components.ChoiceComponent;
import com.tridium.eas.cost.rate.components.FlatFeePerUnit;
import com.tridium.eas.cost.util.RawCostData;

/**
 * Rates a day of hourly usage with a choice of the lower of two per-unit
 * fees, and prints the cost.
 */
public class RateExample
{
  public static void main(String[] args)
  {
    // One hour in milliseconds, 3,600,000; the day starts at time zero.
    long hour = 60L * 60 * 1000;
    long dayStart = 0;
    RawCostData usage = new RawCostData();
    // Hours 8 to 17 use 12.5 and the other 14 hours 4.0, so the day's total is 10 × 12.5 + 14 ×
    // 4.0 = 181.
    for (int h = 0; h < 24; h++)
      usage.add(dayStart + h * hour, (h >= 8 && h < 18) ? 12.5 : 4.0);

    FlatFeePerUnit standard = new FlatFeePerUnit("standard");
    standard.setFee(0.12);
    FlatFeePerUnit green = new FlatFeePerUnit("green");
    green.setFee(0.15);

    ChoiceComponent choice = new ChoiceComponent("energy");
    choice.setChoice(ChoiceComponent.CHOICE_LOWEST);
    choice.addRateComponent(standard);
    choice.addRateComponent(green).setPercentage(75);

    Rate rate = new Rate();
    rate.addRateComponent(choice);

    double cost = choice.calculateCostForRange("day", dayStart, dayStart + 24 * hour, null, usage,
      null, false, 0, null, null, null, null, null, null);
    System.out.println("Usage: " + usage.getTotal(dayStart, dayStart + 24 * hour) + " kWh");
    System.out.println("Standard fee: " + choice.getRateComponents()[0].getCalculatedCostForInterval());
    System.out.println("Green fee at 75%: " + choice.getRateComponents()[1].getCalculatedCostForInterval());
    System.out.println("Cost (lower of the two): " + cost);
  }
}
