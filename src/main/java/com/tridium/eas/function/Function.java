package com.tridium.eas.function;

/**
 * A function over a list of parameters.
 *
 */
public interface Function
{
  /**
   * Describes the parameters the function takes.
   */
  ParameterMetaData getParameterMetaData();
}
