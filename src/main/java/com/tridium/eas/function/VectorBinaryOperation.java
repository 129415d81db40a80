package com.tridium.eas.function;

import javax.baja.units.BUnit;

/**
 * The binary vector operation gets 2 populations and returns a single
 * population of identical size, that is the result of applying the
 * given scalar operation to each element.
 *
 * <p><p> Populations should be equal in size; the resulting population
 * has the size of the first population.
 *
 */

public class VectorBinaryOperation implements TransformFunction
{
  public VectorBinaryOperation()
  {
    // The default operation passes the first population's value through unchanged and marks every
    // pair valid.
    op = new ScalarBinaryOperation()
    {
      public double getScalar(double value, double value2)
      {
        return value;
      }

      public boolean isValid(double value, double value2)
      {
        return true;
      }
    };
  }

  /**
   * Constructs a vector operation that applies the given scalar
   * operation to the entire population
   *
   * @param op
   * The operation to apply.
   */
  public VectorBinaryOperation(ScalarBinaryOperation op)
  {
    this.op = op;
  }

  /**
   * Returns a result population using the current
   * binary operator.  This includes two parameters,
   * which are cast to populations.
   * @param parms
   * The parameters, must be exactly 2 populations of
   * identical size.
   * @return
   * The new population, suitably operated.
   */
  public Population getPopulation(Parameters parms)
  {
    return new ResultPopulation(parms.getPopulation(0),
                                parms.getPopulation(1), getOp());
  }

  /**
   * Returns a result population using the current
   * binary operator.
   * @param p1
   * The first population
   * @param p2
   * The second population
   * @return
   * The new population, suitably operated.
   */
  public Population getPopulation(Population p1, Population p2)
  {
    return new ResultPopulation(p1, p2, getOp());
  }

  /**
   * Returns a result population using the given
   * binary operator.
   * @param p1
   * The first population
   * @param p2
   * The second population
   * @param op
   * The operator
   * @param unit
   * The resulting output unit
   * @return
   * The new population, suitably operated.
   */
  public static Population getPopulation(Population p1, Population p2, ScalarBinaryOperation op,
                                         BUnit unit)
  {
    return new ResultPopulation(p1, p2, op, unit);
  }

  public static Population getPopulation(Population p1, Population p2, ScalarBinaryOperation op)
  {
    return new ResultPopulation(p1, p2, op);
  }

  /**
   * returns the scalar binary operation 
   * associated with this object
   */
  public ScalarBinaryOperation getOp()
  {
    return op;
  }

  /**
   * Results are computed on each access, never stored, so changes in either input show up in later
   * reads.
   */
  private static class ResultPopulation implements Population
  {
    public ResultPopulation(Population p1, Population p2, ScalarBinaryOperation op)
    {
      // The result takes the first population's unit when none is given.
      this(p1, p2, op, p1.getUnit());
    }

    public ResultPopulation(Population p1, Population p2, ScalarBinaryOperation op, BUnit unit)
    {
      this.orig1 = p1;
      this.orig2 = p2;
      this.op = op;
      this.unit = unit;
    }

    public int getSize()
    {
      // Size comes from the first population only, so the second must have at least as many
      // samples.
      return orig1.getSize();
    }

    public double getSample(int index)
    {
      return op.getScalar(orig1.getSample(index),
                           orig2.getSample(index));
    }

    public BUnit getUnit()
    {
      return unit;
    }

    public boolean isValid(int index)
    {
      // The inputs' own validity is checked first. Because of short-circuiting, op.isValid is only
      // called for pairs where both samples are valid.
      return orig1.isValid(index)
        && orig2.isValid(index)
        && op.isValid(orig1.getSample(index), orig2.getSample(index));
    }

    private Population orig1;
    private Population orig2;
    private ScalarBinaryOperation op;
    private BUnit unit;
  }

  public ParameterMetaData getParameterMetaData()
  {
    return PARAMETER_META_DATA;
  }

  private ScalarBinaryOperation op = null;
  public static final ParameterMetaData PARAMETER_META_DATA
    = new ParameterMetaData(2, 2, 0, 0, 0, 0);
}
