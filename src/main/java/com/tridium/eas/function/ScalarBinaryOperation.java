/*
 * An operation on two doubles, with a validity test for the pair.
 */
package com.tridium.eas.function;

/**
 * An operation on a pair of values.
 *
 */
public interface ScalarBinaryOperation
{
  double getScalar(double value, double value2);

  boolean isValid(double value, double value2);
}
