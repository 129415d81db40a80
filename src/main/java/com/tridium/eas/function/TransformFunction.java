package com.tridium.eas.function;

/**
 * Creates a new population from a list of parameters
 *
 */
public interface TransformFunction extends Function
{
  /**
   * Does modification or binding to the parameters and delivers the
   * result via this Population interface, which is just an
   * adaptor for an n dimensional scalar function.
   *
   * @param parms
   * The parameter list
   * @return
   * The result population, derived from the parameters
   */
  Population getPopulation(Parameters parms);
}
