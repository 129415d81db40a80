/*
 * Counts the samples whose isValid returns true, scanning from the last index down. getScalar
 * applies this to the first parameter population and returns the count as a double.
 */
package com.tridium.eas.function;

/**
 * Counts the number of valid samples in the population.
 *
 */

public class ValidCount implements ScalarFunction
{
  public double getScalar(Parameters parms)
  {
    return getValidCount(parms.getPopulation(0));
  }

  public static int getValidCount(Population pop)
  {
    int count = 0;
    for (int n = pop.getSize(); --n >= 0; )
      if (pop.isValid(n))
        count++;

    return count;
  }

  public ParameterMetaData getParameterMetaData()
  {
    return ParameterMetaData.SINGLE_POPULATION;
  }
}
