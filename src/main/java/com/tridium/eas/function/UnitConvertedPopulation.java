/*
 * Presents another population's samples in a different unit. Each read converts the sample to its
 * unit's normal form and then into the target unit, while size and validity pass through
 * unchanged. The constructor rejects units that are not convertible.
 */
package com.tridium.eas.function;

import javax.baja.units.BUnit;

public class UnitConvertedPopulation implements Population
{
  private Population pop;
  private BUnit unit;

  public UnitConvertedPopulation(Population pop, BUnit unit)
  {
    if (!unit.isConvertible(pop.getUnit()))
      throw new IllegalArgumentException("Cannot convert from " + pop.getUnit() + " to "
                                         + unit);
    this.pop = pop;
    this.unit = unit;
  }

  public double getSample(int index)
  {
    return unit.fromNormal(pop.getUnit().toNormal(pop.getSample(index)));
  }

  public BUnit getUnit()
  {
    return unit;
  }

  public int getSize()
  {
    return pop.getSize();
  }

  public boolean isValid(int index)
  {
    return pop.isValid(index);
  }
}
