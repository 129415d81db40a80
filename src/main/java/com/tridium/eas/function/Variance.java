package com.tridium.eas.function;

/**
 * Determines the variance of a population
 *
 */

public class Variance implements ScalarFunction
{
  public double getScalar(Parameters parms)
  {
    return getVariance(parms.getPopulation(0));
  }

  /**
   * Calculates the variance using a single pass through the data
   *
   * @param pop
   * The population
   * @return
   * the variance
   */
  public static double getVariance(Population pop)
  {
    double sum = 0;
    double sumOfSquares = 0;
    int size = pop.getSize();
    for (int n = size; --n >= 0; )
      if (pop.isValid(n))
      {
        double value = pop.getSample(n);
        sum += value;
        sumOfSquares += value * value;
      }
      else
        size--;

    return getVariance(pop, sum, sumOfSquares, size);
  }

  public static double getVariance(Population pop, double sum,
                                          double sumOfSquares, int n)
  {
    return (sumOfSquares - sum * sum / n) / (n - 1);
  }

  /**
   * pop is used only to count its valid samples, which become n.
   */
  public static double getVariance(Population pop, double sum,
                                          double sumOfSquares)
  {
    return getVariance(pop, sum, sumOfSquares, ValidCount.getValidCount(pop));
  }

  /**
   * Returns the computed variance, given a precomputed mean
   *
   * @param pop
   * The datasource
   * @param mean
   * The pre-computed mean value
   * @return
   * The calculated or accumulated variance
   */
  public static double getVariance(Population pop, double mean)
  {
    double var = 0;
    int size = pop.getSize();
    for (int n = size; --n >= 0; )
      if (pop.isValid(n))
      {
        double value = pop.getSample(n) - mean;
        var += value * value;
      }
      else
        size--;

    // var is a double, so this division is done in floating point. A single valid sample gives
    // NaN.
    return var / (size - 1);
  }

  public static double getVarianceByTotal(Population pop, double sum)
  {
    return getVariance(pop, Mean.getMean(pop, sum));
  }

  public ParameterMetaData getParameterMetaData()
  {
    return ParameterMetaData.SINGLE_POPULATION;
  }
}
