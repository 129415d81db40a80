package com.tridium.eas.function;

/**
 * Computes the sum of the squares of the given population samples. Invalid
 * samples are excluded from the sum.
 *
 */

public class SumSquares implements ScalarFunction
{
  public double getScalar(Parameters parms)
  {
    return getSumSquares(parms.getPopulation(0));
  }

  /**
   * Convenience method to convert a population to its scalar sum of squares.
   *
   * @param pop
   * A population to be summed.
   * @return
   * The sum of the squares of all valid samples in the population.
   */
  public static double getSumSquares(Population pop)
  {
    double sum = 0;
    for (int n = 0; n < pop.getSize(); n++)
      if (pop.isValid(n))
        sum += pop.getSample(n) * pop.getSample(n);

    return sum;
  }

  public ParameterMetaData getParameterMetaData()
  {
    return ParameterMetaData.SINGLE_POPULATION;
  }
}
