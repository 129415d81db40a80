/*
 * Six bounds on how many parameters a function accepts, in least/most pairs for populations,
 * scalars and functions.
 */
package com.tridium.eas.function;

/**
 * The least and most number of each kind of parameter a function takes:
 * populations first, then two more least/most pairs.
 *
 */
public class ParameterMetaData
{
  public ParameterMetaData(int leastPopulations, int mostPopulations,
                           int leastScalars, int mostScalars,
                           int leastFunctions, int mostFunctions)
  {
    this.leastPopulations = leastPopulations;
    this.mostPopulations = mostPopulations;
    this.leastScalars = leastScalars;
    this.mostScalars = mostScalars;
    this.leastFunctions = leastFunctions;
    this.mostFunctions = mostFunctions;
  }

  /**
   * Exactly one population, and none of the other kinds.
   */
  public static final ParameterMetaData SINGLE_POPULATION
    = new ParameterMetaData(1, 1, 0, 0, 0, 0);

  /**
   * Fixed at construction. The constructor does not check that each least value is at most its
   * most value.
   */
  private int leastPopulations;
  private int mostPopulations;
  private int leastScalars;
  private int mostScalars;
  private int leastFunctions;
  private int mostFunctions;
}
