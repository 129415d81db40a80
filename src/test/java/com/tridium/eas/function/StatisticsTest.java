/*
 * Tests the statistics functions over Population, an indexed run of samples with per-sample
 * validity and a unit. StatXY pairs two populations and reports sums, extremes, moments and a
 * least-squares fit. Scalar functions such as Total and Variance reduce one population.
 * Subpopulation, the vector operations and UnitConvertedPopulation build new populations from
 * others. NaN marks invalid samples throughout, and each check confirms those samples are left
 * out.
 */
package com.tridium.eas.function;

import static org.junit.jupiter.api.Assertions.*;

import javax.baja.units.BUnit;

import org.junit.jupiter.api.Test;

class StatisticsTest
{
  /** Samples in kilowatt hours; NaN marks an invalid sample. */
  static Population pop(final double[] v)
  {
    return new Population()
    {
      public int getSize() { return v.length; }
      public double getSample(int i) { return v[i]; }
      // NaN only controls validity; getSample still returns the NaN.
      public boolean isValid(int i) { return !Double.isNaN(v[i]); }
      public BUnit getUnit() { return BUnit.getUnit("kilowatt hour"); }
    };
  }

  static final double N = Double.NaN;

  @Test
  void regressionOfTwoPopulationsSkipsInvalidPairsAndFitsTheLine()
  {
    // The pair at index 2 is dropped for its NaN x. That leaves x = {1, 2, 3} and y = {2, 4, 6},
    // the exact line y = 2x.
    StatXY s = new StatXY(pop(new double[] {1, 2, N, 3}), pop(new double[] {2, 4, 9, 6}));
    assertTrue(s.isValid());
    assertEquals(2, s.getScalar(StatXY.SLOPE), 1e-12);
    assertEquals(0, s.getScalar(StatXY.OFFSET), 1e-12);
    assertEquals(1, s.getScalar(StatXY.CORRELATION), 1e-12);
    assertEquals(4, s.getScalar(StatXY.MEAN, StatXY.Y), 1e-12);
    // The squared deviations of y from 4 sum to 8 and are divided by n − 1 = 2, giving 4.
    assertEquals(4, s.getScalar(StatXY.VAR, StatXY.Y), 1e-12);
    assertEquals(3, s.getScalar(StatXY.MAX, StatXY.X));
    assertEquals(2, s.getScalar(StatXY.MIN, StatXY.Y));
    // 1·2 + 2·4 + 3·6 = 28.
    assertEquals(28, s.getScalar(StatXY.SUM_XY));

    Population line = ((TransformFunction)s.getFunction(StatXY.LINEAR_REGRESSION))
      .getPopulation(new Parameters(new Population[] {pop(new double[] {10, 0.5})}));
    assertEquals(20, line.getSample(0), 1e-12);
    assertEquals(1, line.getSample(1), 1e-12);

    // MEAN is a scalar that needs an axis, not a function, and without X or Y it is rejected too.
    assertThrows(IllegalArgumentException.class, () -> s.getFunction(StatXY.MEAN));
    assertThrows(IllegalArgumentException.class, () -> s.getScalar(StatXY.MEAN));
    // Populations of different sizes cannot be paired.
    assertThrows(IllegalArgumentException.class,
                 () -> new StatXY(pop(new double[] {1}), pop(new double[] {1, 2})));
  }

  @Test
  void sumsConstructorKeepsEverySumAndExtreme()
  {
    // x = {1,2,4}, y = {1,3,2}
    StatXY s = new StatXY(3, 7, 6, 15, 14, 21, 1, 1, 4, 3);
    assertEquals(1, s.getScalar(StatXY.VAR, StatXY.Y), 1e-12);
    assertEquals(1, s.getScalar(StatXY.STDDEV, StatXY.Y), 1e-12);
    // Sxy = 15 − 7·6/3 = 1, Sxx = 21 − 49/3 = 14/3 and Syy = 14 − 36/3 = 2, so r = 1 / √(28/3).
    assertEquals(1 / Math.sqrt(28.0 / 3.0),
                 s.getScalar(StatXY.CORRELATION), 1e-12);
    assertEquals(1, s.getScalar(StatXY.MIN, StatXY.X));
    assertEquals(3, s.getScalar(StatXY.MAX, StatXY.Y));
    assertEquals(14, s.getScalar(StatXY.SUM2, StatXY.Y));
  }

  @Test
  void slopeStandardErrorIsSlopeOverStudent()
  {
    StatXY s = new StatXY(pop(new double[] {1, 2, 3, 4}), pop(new double[] {1, 3, 2, 5}));
    double slope = s.getScalar(StatXY.SLOPE);
    // These four points give a fit that is not exact, so the error terms are non-zero.
    assertEquals(slope / s.getScalar(StatXY.STUDENT), s.getScalar(StatXY.SLOPE_STANDARD_ERROR), 1e-12);
    // the residual standard deviation sqrt((1 - r^2) * vy)
    double r = s.getScalar(StatXY.CORRELATION);
    assertEquals(Math.sqrt((1 - r * r) * s.getScalar(StatXY.VAR, StatXY.Y)),
                 s.getScalar(StatXY.FIT_ERROR_SD), 1e-12);
  }

  @Test
  void scalarFunctionsCountOnlyValidSamples()
  {
    Parameters p = new Parameters(new Population[] {pop(new double[] {1, N, 2, 3})});
    // Only 1, 2 and 3 count: the total is 6, the squares sum to 1 + 4 + 9 = 14, and the sample
    // variance about the mean of 2 is 2/2 = 1.
    assertEquals(6, new Total().getScalar(p));
    assertEquals(14, new SumSquares().getScalar(p));
    assertEquals(3, new ValidCount().getScalar(p));
    assertEquals(1, new Variance().getScalar(p), 1e-12);
    assertSame(ParameterMetaData.SINGLE_POPULATION, new Total().getParameterMetaData());
    // An empty population totals 0.
    assertEquals(0, Total.getTotal(pop(new double[0])));
  }

  @Test
  void everyFormOfVarianceAgrees()
  {
    Population p = pop(new double[] {2, N, 4, 9});
    // The mean from a given total divides by the valid count: 15 / 3 = 5.
    assertEquals(5, Mean.getMean(p, 15), 1e-12);
    assertEquals(13, Variance.getVariance(p), 1e-12);
    // From the sums: (101 − 15²/3) / (3 − 1) = (101 − 75) / 2 = 13. The other forms take the count
    // or the mean directly and agree.
    assertEquals(13, Variance.getVariance(p, 15, 101), 1e-12);
    assertEquals(13, Variance.getVariance(p, 15, 101, 3), 1e-12);
    assertEquals(13, Variance.getVariance(p, 5.0), 1e-12);
    assertEquals(13, Variance.getVarianceByTotal(p, 15), 1e-12);
    // A single valid sample leaves n − 1 = 0, so the variance is NaN rather than 0.
    assertTrue(Double.isNaN(Variance.getVariance(pop(new double[] {7, N}), 7.0)));
  }

  @Test
  void subpopulationsMapIndexesAndNestContiguity()
  {
    Population p = pop(new double[] {0, 10, 20, N, 40, 50});
    // The end index is exclusive, so this holds parent samples 1 to 4 shifted down by one. Index 2
    // is therefore the parent's NaN.
    Subpopulation range = new Subpopulation(p, 1, 5);
    assertEquals(4, range.getSize());
    assertEquals(10, range.getSample(0));
    assertFalse(range.isValid(2));
    assertTrue(range.isContiguous());
    assertEquals("kWh", range.getUnit().toString());

    // An index array picks parent samples in the order given. It is not contiguous because the
    // indexes skip.
    Subpopulation picked = new Subpopulation(p, new int[] {0, 2, 5});
    assertEquals(50, picked.getSample(2));
    assertFalse(picked.isContiguous());
    // Index 3 lies past the three picked indexes.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> picked.getSample(3));

    // A range of a contiguous subpopulation stays contiguous; a range of a picked one, or a pick
    // from a range, does not.
    assertTrue(new Subpopulation(range, 1, 3).isContiguous());
    assertFalse(new Subpopulation(picked, 0, 2).isContiguous());
    assertFalse(new Subpopulation(range, new int[] {0, 2}).isContiguous());
  }

  @Test
  void vectorOperationsApplyPerSampleAndCombineValidity()
  {
    Population a = pop(new double[] {1, 2, N, 4});
    Population b = pop(new double[] {1, 0, 5, N});
    VectorUnaryOperation square = new VectorUnaryOperation(new ScalarUnaryOperation()
    {
      public double getScalar(double v) { return v * v; }
      public boolean isValid(double v) { return v != 2; }
    });
    Population sq = square.getPopulation(a);
    assertEquals(16, sq.getSample(3));
    assertFalse(sq.isValid(1));
    // The operation's validity is combined with the source's: index 1 fails the operation's test
    // and index 2 is a NaN source.
    assertFalse(sq.isValid(2));
    // The no-argument form passes samples through unchanged.
    assertEquals(2, new VectorUnaryOperation().getPopulation(a).getSample(1));

    ScalarBinaryOperation divide = new ScalarBinaryOperation()
    {
      public double getScalar(double x, double y) { return x / y; }
      public boolean isValid(double x, double y) { return y != 0; }
    };
    Population q = new VectorBinaryOperation(divide).getPopulation(
      new Parameters(new Population[] {a, b}));
    assertEquals(4, q.getSize());
    assertEquals(1, q.getSample(0));
    assertTrue(q.isValid(0));
    assertFalse(q.isValid(1));
    assertFalse(q.isValid(2));
    assertFalse(q.isValid(3));
    BUnit wh = BUnit.getUnit("watt hour");
    // An explicit unit replaces the one the inputs carry.
    assertSame(wh, VectorBinaryOperation.getPopulation(a, b, divide, wh).getUnit());
    // The no-argument form gives 2 at the index where a is 2 and b is 0.
    assertEquals(2, new VectorBinaryOperation().getPopulation(a, b).getSample(1));
  }

  @Test
  void unitConversionGoesThroughTheNormalUnit()
  {
    Population wh = new UnitConvertedPopulation(pop(new double[] {1.5, N}), BUnit.getUnit("watt hour"));
    // Each kWh sample is converted to the target unit, so 1.5 kWh becomes 1500 Wh.
    assertEquals(1500, wh.getSample(0), 1e-9);
    assertFalse(wh.isValid(1));
    assertEquals("Wh", wh.getUnit().toString());
    assertThrows(IllegalArgumentException.class,
                 () -> new UnitConvertedPopulation(pop(new double[] {1}), BUnit.getUnit("watt")));
  }
}
