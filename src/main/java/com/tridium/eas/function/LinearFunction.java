/*
 * Builds a VectorUnaryOperation from a scalar operation that maps each value x to slope * x +
 * offset.
 */
package com.tridium.eas.function;

/**
 * Applies slope * x + offset to each sample of a population, such as the
 * line fitted by StatXY.
 *
 */

public class LinearFunction extends VectorUnaryOperation
{
  public LinearFunction(final double slope, final double offset)
  {
    super(new ScalarUnaryOperation()
    {
      public double getScalar(double value)
      {
        // For example, slope 2 and offset 1 map 3 to 7.
        return slope * value + offset;
      }

      // Every input value is reported valid.
      public boolean isValid(double value)
      {
        return true;
      }
    });
  }
}
