/*
 * An operation on one double, with a validity test for the input.
 */
package com.tridium.eas.function;

/**
 * An operation on a single value.
 *
 */
public interface ScalarUnaryOperation
{
  double getScalar(double value);

  boolean isValid(double value);
}
