package com.tridium.eas.function;

import javax.baja.units.BUnit;

/**
 * The unary vector operation gets one population and returns a population
 * of identical size, that is the result of applying the given scalar
 * unary operation to each sample in the input population.
 *
 */

public class VectorUnaryOperation implements TransformFunction
{
  public VectorUnaryOperation()
  {
    // The default operation returns each sample unchanged and accepts every value.
    op = new ScalarUnaryOperation()
    {
      public double getScalar(double value)
      {
        return value;
      }

      public boolean isValid(double value)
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
  public VectorUnaryOperation(ScalarUnaryOperation op)
  {
    this.op = op;
  }

  public Population getPopulation(Parameters parms)
  {
    return new ResultPopulation(parms.getPopulation(0), getOp());
  }

  public Population getPopulation(Population p1)
  {
    return new ResultPopulation(p1, getOp());
  }

  public ScalarUnaryOperation getOp()
  {
    return op;
  }

  /**
   * Samples are computed on each read, so the result always reflects the source population's
   * current values.
   */
  private static class ResultPopulation implements Population
  {
    public ResultPopulation(Population orig, ScalarUnaryOperation op)
    {
      this.orig = orig;
      this.op = op;
    }

    public int getSize()
    {
      return orig.getSize();
    }

    public double getSample(int index)
    {
      return op.getScalar(orig.getSample(index));
    }

    public BUnit getUnit()
    {
      return orig.getUnit();
    }

    public boolean isValid(int index)
    {
      // The source's validity is checked first, so op.isValid never sees a sample the source marks
      // invalid.
      return orig.isValid(index)
        && op.isValid(orig.getSample(index));
    }

    private Population orig;
    private ScalarUnaryOperation op;
  }

  public ParameterMetaData getParameterMetaData()
  {
    return PARAMETER_META_DATA;
  }

  private ScalarUnaryOperation op = null;
  public static final ParameterMetaData PARAMETER_META_DATA
   = new ParameterMetaData(1, 1, 0, 0, 0, 0);
}
