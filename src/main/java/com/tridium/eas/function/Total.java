/*
 * Sums the valid samples of a population; getScalar applies this to the first parameter. An empty
 * or all-invalid population gives 0.
 */
package com.tridium.eas.function;

public class Total implements ScalarFunction
{
  public double getScalar(Parameters parms)
  {
    return getTotal(parms.getPopulation(0));
  }

  public static double getTotal(Population pop)
  {
    double total = 0;
    for (int n = 0; n < pop.getSize(); n++)
      if (pop.isValid(n))
        total += pop.getSample(n);

    return total;
  }

  public ParameterMetaData getParameterMetaData()
  {
    return ParameterMetaData.SINGLE_POPULATION;
  }
}
