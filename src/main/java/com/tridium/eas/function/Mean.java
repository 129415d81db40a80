/*
 * The mean of a population, taken from a sum the caller has already computed.
 */
package com.tridium.eas.function;

/**
 * Determines the mean of a population
 *
 */

public class Mean
{
  /**
   * The given sum divided by the number of valid samples.
   */
  public static double getMean(Population pop, double sum)
  {
    // Only valid samples are counted. With none, the division by zero yields NaN or infinity
    // rather than throwing.
    return sum / ValidCount.getValidCount(pop);
  }
}
