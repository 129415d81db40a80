/*
 * Tests ChoiceComponent and CombinationPercentageFee. ChoiceComponent wraps rate components in
 * children and reports one child's cost, or their sum or difference. CombinationPercentageFee
 * charges a percentage of named sibling components. Each case builds components with the helpers
 * below and costs them with cost() over the same usage. It then checks the chosen result, the
 * per-child costs kept afterwards, projections, copying, re-parenting and XML round trips. Every
 * cost() call builds fresh usage, so a component can be costed again without sharing samples.
 */
package com.tridium.eas.cost.rate.components;

import static com.tridium.eas.xml.XmlRoundTrip.roundTrip;
import static org.junit.jupiter.api.Assertions.*;

import com.tridium.eas.cost.rate.Rate;
import com.tridium.eas.cost.util.RawCostData;

import org.junit.jupiter.api.Test;

class ChoiceComponentTest
{
  /** 100 units inside the range [0, 1000), 50 outside it */
  static RawCostData usage()
  {
    RawCostData usage = new RawCostData();
    usage.add(0, 60);
    usage.add(999, 40);
    // This sample sits on the exclusive end of the range that cost() asks for, which is why it
    // falls outside.
    usage.add(1000, 50);
    return usage;
  }

  static double cost(RateComponent rc)
  {
    // Only the name, the 0 to 1000 range and the usage are given; every other argument is null,
    // false or 0.
    return rc.calculateCostForRange("Jan2004", 0, 1000, null, usage(), null, false, 0,
                                    null, null, null, null, null, null);
  }

  static FlatFeePerUnit fee(String name, double fee)
  {
    FlatFeePerUnit ffpu = new FlatFeePerUnit(name);
    ffpu.setFee(fee);
    return ffpu;
  }

  /** a 1.0 fee at 100% and a 3.0 fee at 50% */
  static ChoiceComponent choice(int choice, int comparison)
  {
    ChoiceComponent cc = new ChoiceComponent("choice");
    cc.setChoice(choice);
    cc.setComparison(comparison);
    cc.addRateComponent(fee("a", 1.0));
    // Child b rates the same 100 units at 3.0 but at 50%, costing 150 and counting 50 units, while
    // a costs 100 and counts 100. Cost comparisons and unit comparisons therefore pick different
    // children.
    cc.addRateComponent(fee("b", 3.0)).setPercentage(50);
    return cc;
  }

  @Test
  void choiceOverPerUnitFeesRatesTheUsageInTheRange()
  {
    ChoiceComponent cc = choice(ChoiceComponent.CHOICE_HIGHEST, ChoiceComponent.COMPARE_COSTS);
    // A new component starts flagged to compute from scratch, and costing it clears the flag.
    assertTrue(cc.getComputeFromScratch());
    assertEquals(150, cost(cc), 1e-9);
    assertEquals(150, cc.getCalculatedCostForInterval(), 1e-9);
    assertFalse(cc.getComputeFromScratch());
    assertEquals(100, cc.getRateComponents()[0].getCalculatedCostForInterval(), 1e-9);
    assertEquals(150, cc.getRateComponents()[1].getCalculatedCostForInterval(), 1e-9);
    // The wrapped fee still counts all 100 units; the 50% applies only at the child level.
    assertEquals(100, ((FlatFeePerUnit)cc.getRateComponents()[1].getRateComponent()).getCalculatedUnits());
  }

  @Test
  void everyChoiceRuleOnCostsAndOnUnits()
  {
    // Lowest cost picks a at 100. Summation gives 100 + 150 = 250, and difference gives a minus b,
    // 100 − 150 = −50.
    assertEquals(100, cost(choice(ChoiceComponent.CHOICE_LOWEST, ChoiceComponent.COMPARE_COSTS)), 1e-9);
    assertEquals(250, cost(choice(ChoiceComponent.CHOICE_SUMMATION, ChoiceComponent.COMPARE_COSTS)), 1e-9);
    assertEquals(-50, cost(choice(ChoiceComponent.CHOICE_DIFFERENCE, ChoiceComponent.COMPARE_COSTS)), 1e-9);
    // by units, b counts 50 units (100 at 50%) against a's 100
    assertEquals(100, cost(choice(ChoiceComponent.CHOICE_HIGHEST, ChoiceComponent.COMPARE_UNITS)), 1e-9);
    assertEquals(150, cost(choice(ChoiceComponent.CHOICE_LOWEST, ChoiceComponent.COMPARE_UNITS)), 1e-9);
    // With no children there is nothing to choose from, and the cost is 0.
    assertEquals(0, cost(new ChoiceComponent()));
  }

  @Test
  void highestByUnitsComparesUnitsWithUnits()
  {
    // a: 100 units costing 1000; b: 200 units (100 at 200%) costing 200
    ChoiceComponent cc = new ChoiceComponent();
    // The choice is left at its default. The 200 result shows b, with 200 units costing 200,
    // picked over a's 100 units costing 1000.
    cc.setComparison(ChoiceComponent.COMPARE_UNITS);
    cc.addRateComponent(fee("a", 10.0));
    cc.addRateComponent(fee("b", 1.0)).setPercentage(200);
    assertEquals(200, cost(cc), 1e-9);
    // The projection follows the same child: 50 units × 1.0 × 200% = 100.
    assertEquals(100, cc.getProjectedCost(50), 1e-9);
  }

  @Test
  void unitComparisonSkipsChildrenThatAreNotPerUnitFees()
  {
    ChoiceComponent inner = choice(ChoiceComponent.CHOICE_SUMMATION, ChoiceComponent.COMPARE_COSTS);
    ChoiceComponent cc = new ChoiceComponent();
    cc.setChoice(ChoiceComponent.CHOICE_LOWEST);
    cc.setComparison(ChoiceComponent.COMPARE_UNITS);
    cc.addRateComponent(inner);
    // The nested summation is not a per-unit fee, so a unit comparison has no candidate and yields
    // 0.
    assertEquals(0, cost(cc));
    cc.addRateComponent(fee("c", 2.0));
    // Once c is added it is the only candidate: 100 units × 2.0 = 200. The nested child is still
    // costed, at 250.
    assertEquals(200, cost(cc), 1e-9);
    assertEquals(250, cc.getRateComponents()[0].getCalculatedCostForInterval(), 1e-9);
  }

  @Test
  void projectedCostFollowsTheSameRules()
  {
    // Projecting 2 units, a gives 2 and b gives 2 × 3.0 × 50% = 3. So highest is 3, lowest 2, sum
    // 5 and difference −1.
    assertEquals(3, choice(ChoiceComponent.CHOICE_HIGHEST, ChoiceComponent.COMPARE_COSTS).getProjectedCost(2), 1e-9);
    assertEquals(2, choice(ChoiceComponent.CHOICE_LOWEST, ChoiceComponent.COMPARE_COSTS).getProjectedCost(2), 1e-9);
    assertEquals(5, choice(ChoiceComponent.CHOICE_SUMMATION, ChoiceComponent.COMPARE_COSTS).getProjectedCost(2), 1e-9);
    assertEquals(-1, choice(ChoiceComponent.CHOICE_DIFFERENCE, ChoiceComponent.COMPARE_COSTS).getProjectedCost(2), 1e-9);
    ChoiceComponent byUnits = choice(ChoiceComponent.CHOICE_LOWEST, ChoiceComponent.COMPARE_UNITS);
    // Costing first gives the children calculated units. The unit-based projection then follows b,
    // the child with fewer units, for 3.
    cost(byUnits);
    assertEquals(3, byUnits.getProjectedCost(2), 1e-9);
  }

  @Test
  void childrenAreAddedRemovedAndCopiedAndNestedChoicesGetTheRate()
  {
    Rate rate = new Rate();
    ChoiceComponent outer = choice(ChoiceComponent.CHOICE_LOWEST, ChoiceComponent.COMPARE_COSTS);
    ChoiceComponent inner = choice(ChoiceComponent.CHOICE_HIGHEST, ChoiceComponent.COMPARE_COSTS);
    ChoiceComponentChild innerChild = outer.addRateComponent(inner);
    // Adding a choice as a child links it back to the child that wraps it.
    assertSame(innerChild, inner.getNestedChoice());
    assertSame(outer, innerChild.getParentRateComponent());
    rate.addRateComponent(outer);
    // Attaching the outer choice to a rate passes the rate down through the nested choice to its
    // own children.
    assertSame(rate, inner.getParentRate());
    assertSame(rate, inner.getRateComponents()[1].getRateComponent().getParentRate());

    // The copy holds new children with the same percentages and fees, and each points back to the
    // copy as its parent.
    ChoiceComponent copy = (ChoiceComponent)outer.newCopy();
    assertEquals(ChoiceComponent.CHOICE_LOWEST, copy.getChoice());
    assertEquals(3, copy.getRateComponents().length);
    assertNotSame(outer.getRateComponents()[1], copy.getRateComponents()[1]);
    assertEquals(50, copy.getRateComponents()[1].getPercentage());
    assertEquals(3.0, ((FlatFeePerUnit)copy.getRateComponents()[1].getRateComponent()).getFee());
    assertSame(copy, copy.getRateComponents()[2].getParentRateComponent());
    assertEquals(outer.toDebugString(), copy.toDebugString());

    // removing a child of the nested choice reaches into it
    ChoiceComponentChild b = inner.getRateComponents()[1];
    // Removing through the outer choice finds b inside the nested choice.
    outer.removeRateComponent(b);
    assertEquals(1, inner.getRateComponents().length);
    outer.removeRateComponent(innerChild);
    assertEquals(2, outer.getRateComponents().length);
    // A removed child no longer reaches the rate.
    assertNull(innerChild.getParentRate());
  }

  @Test
  void childrenRoundTripThroughTheirXmlChildren()
  {
    ChoiceComponent cc = choice(ChoiceComponent.CHOICE_DIFFERENCE, ChoiceComponent.COMPARE_UNITS);
    cc.setCategory(7);
    // Costing before the round trip puts calculated state into the compared debug strings.
    cost(cc);
    ChoiceComponent read = (ChoiceComponent)roundTrip(cc, new ChoiceComponent("choice"));
    assertEquals(cc.toDebugString(), read.toDebugString());

    ChoiceComponentChild child = cc.getRateComponents()[1];
    ChoiceComponentChild readChild = (ChoiceComponentChild)roundTrip(child, new ChoiceComponentChild(null));
    assertEquals(50, readChild.getPercentage());
    // A child constructed with null and then read ends up holding the very same component instance
    // as the written child.
    assertSame(child.getRateComponent(), readChild.getRateComponent());

    FlatFeePerUnit readFee = (FlatFeePerUnit)roundTrip(child.getRateComponent(), new FlatFeePerUnit("b"));
    // Calculated units are the one field a FlatFeePerUnit does not carry through XML; they read
    // back as 0.0.
    assertEquals(child.getRateComponent().toDebugString().replace("calculatedUnits: 100.0", "calculatedUnits: 0.0"),
                 readFee.toDebugString());
  }

  @Test
  void combinationFeeIsAPercentageOfTheComponentsItNames()
  {
    Rate rate = new Rate();
    FlatFeePerUnit energy = fee("energy", 2.0);
    FlatFeePerUnit delivery = fee("delivery", 0.5);
    FlatFeePerUnit other = fee("other", 9.0);
    CombinationPercentageFee tax = new CombinationPercentageFee("tax");
    tax.setPercentage(10);
    tax.addRegisteredComponentId("energy");
    tax.addRegisteredComponentId("delivery");
    // "missing" names no component in the rate and adds nothing.
    tax.addRegisteredComponentId("missing");
    rate.addRateComponent(energy);
    rate.addRateComponent(delivery);
    rate.addRateComponent(other);
    rate.addRateComponent(tax);
    cost(energy);
    cost(delivery);
    cost(other);
    // The named components are costed before the tax. The tax is 10% of energy's 200 plus
    // delivery's 50; other's 900 is left out.
    assertEquals(25, cost(tax), 1e-9);
    // One projected unit gives 10% of 2.0 + 0.5 = 0.25.
    assertEquals(0.25, tax.getProjectedCost(1), 1e-9);
    // The copy, never added to a rate, costs 0.
    assertEquals(0, cost((CombinationPercentageFee)tax.newCopy()));

    CombinationPercentageFee read = (CombinationPercentageFee)roundTrip(tax, new CombinationPercentageFee("tax"));
    assertEquals(tax.toDebugString(), read.toDebugString());
  }
}
