/*
 * Wraps the populations handed to a function, which are read back by index.
 */
package com.tridium.eas.function;

/**
 * The parameter list handed to a function.
 *
 */
public class Parameters
{
  public Parameters(Population[] populations)
  {
    this.populations = populations;
  }

  public Population getPopulation(int index)
  {
    // An index outside the array throws ArrayIndexOutOfBoundsException. The array is held as
    // given.
    return populations[index];
  }

  private Population[] populations;
}
