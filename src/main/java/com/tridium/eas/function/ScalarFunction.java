/*
 * A function that reduces its Parameters to a single double.
 */
package com.tridium.eas.function;

/**
 * A function that reduces its parameters to a single value.
 *
 */
public interface ScalarFunction extends Function
{
  double getScalar(Parameters parms);
}
