package com.tridium.eas.function;

import javax.baja.units.BUnit;

/**
 * Provides a virtual population that views a subset of the samples of
 * another population, selected by index.
 *
 */

public class Subpopulation extends Range implements Population
{
  private Population population;

  /**
   * Note the size of the subpopulation must be smaller than or equal to
   * the size of the parent.
   *
   */
  public Subpopulation(Population population, int start, int end)
  {
    super(start, end);
    this.population = population;
  }

  /**
   * Note the given indexes are MAPPED to the original
   * population indices.
   *
   * For example, if there are 10 samples, and you send
   * in indexes {0,3,5}
   * <p>a the first index of the new population will
   * correspond to original sample 0.
   * <p>b the second index will correspond to original
   * sample 3, and
   * <p>c the third index will correspond to original
   * sample 5.
   * <p>d Some of these may be invalid.
   */
  public Subpopulation(Population population, int[] indexes)
  {
    super(indexes);
    this.population = population;
  }

  /**
   * An index is first mapped through getIndexes(), so an index outside that array throws before
   * the parent is read.
   */
  public double getSample(int index)
  {
    return population.getSample(super.getIndexes()[index]);
  }

  public boolean isValid(int index)
  {
    return population.isValid(super.getIndexes()[index]);
  }

  public BUnit getUnit()
  {
    return population.getUnit();
  }

  /**
   * A subpopulation nested inside another is contiguous only if every level of the nesting is
   * contiguous.
   */
  public boolean isContiguous()
  {
    if (population instanceof Subpopulation)
      return super.isContiguous()
        && (((Subpopulation)population).isContiguous());

    return super.isContiguous();
  }
}
