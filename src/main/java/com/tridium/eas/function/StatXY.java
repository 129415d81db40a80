/*
 * Computes paired statistics over two populations: the sums, per-axis min and max, means, sample
 * variances and standard deviations, the correlation coefficient r, and the least-squares line y =
 * a*x + b with its t value and error terms. It can be built from two populations, which
 * calculateBaseStats scans once, or from precomputed sums, which skip the scan. Both paths finish
 * in calculateDerivedStats. Callers read the results by integer code through getScalar, or through
 * getFunction for the line.
 */
package com.tridium.eas.function;

public class StatXY
{
  public StatXY()
  {
  }

  /**
   * The two populations must have the same size.
   *
   * @param x
   * @param y
   */
  public StatXY(Population x, Population y)
  {
    // Only the total sizes must match; pairs with an invalid sample are dropped later, so n can
    // end up smaller than the size.
    if(x.getSize() != y.getSize())
      throw new IllegalArgumentException("Populations have different sizes");
    this.x = x;
    this.y = y;

    calculateBaseStats();
  }

  public StatXY(int n, double sx, double sy, double sxy, double syy,
                        double sxx)
  {
    // With no extremes given, min starts at Double.MAX_VALUE and max at -Double.MAX_VALUE, and the
    // MIN and MAX getters return these values.
    this(n, sx, sy, sxy, syy, sxx, Double.MAX_VALUE, Double.MAX_VALUE,
         -Double.MAX_VALUE, -Double.MAX_VALUE);
  }

  public StatXY(int n, double sx, double sy, double sxy, double syy,
                        double sxx, double minx, double miny, double maxx,
                        double maxy)
  {
    this.n = n;
    this.sx = sx;
    this.sy = sy;
    this.sxy = sxy;
    this.syy = syy;
    this.sxx = sxx;
    this.minx = minx;
    this.miny = miny;
    this.maxx = maxx;
    this.maxy = maxy;
    calculateDerivedStats();
  }

  private void calculateBaseStats()
  {
    sx = sy = sxy = sxx = syy = 0;
    maxx = maxy = -Double.MAX_VALUE;
    minx = miny = Double.MAX_VALUE;
    n = x.getSize();
    // n starts at the full size and drops by one for each skipped pair, so 5 pairs with 2 invalid
    // leave n = 3.
    for (int i = n; --i >= 0; )
    {
      // pairs with an invalid sample are not counted
      if (!(x.isValid(i) && y.isValid(i)))
      {
        n--;
        continue;
      }
      double valuex = x.getSample(i);
      double valuey = y.getSample(i);
      maxx = Math.max(valuex, maxx);
      minx = Math.min(valuex, minx);
      maxy = Math.max(valuey, maxy);
      miny = Math.min(valuey, miny);
      sx += valuex;
      sy += valuey;
      sxy += valuex * valuey;
      sxx += valuex * valuex;
      syy += valuey * valuey;
    }
    calculateDerivedStats();
  }

  private void calculateDerivedStats()
  {
    mx = sx / n;
    my = sy / n;
    // These are sums of squared deviations: x = {1,2,3} gives 14 - 6*2 = 2.
    vx = sxx - sx * mx;
    vy = syy - sy * my;
    // r must be computed here, before vx and vy are divided by n - 1 below.
    r = ((sxy - sy * sx / n) / Math.sqrt(vx * vy));
    // Dividing by n - 1 gives the sample variance: 2 / 2 = 1 for the example above. An n of 1
    // divides by zero.
    vx /= (n - 1);
    vy /= (n - 1);
    sdx = Math.sqrt(vx);
    sdy = Math.sqrt(vy);
    a = r * sdy / sdx;
    b = my - a * mx;

    // t first holds 1 - r*r, which the next two lines reuse, and is then replaced by the t value.
    t = 1 - r * r;
    sde = Math.sqrt(t * sdy * sdy);
    t = r * Math.sqrt((n - 2) / t);
    se = a / t;
    valid = true;
  }

  public double getScalar(int stat)
  {
    switch (stat)
    {
      case CORRELATION:
        return r;
      case SLOPE:
        return a;
      case OFFSET:
        return b;
      case STUDENT:
        return t;
      case SUM_XY:
        return sxy;
      case FIT_ERROR_SD:
        return sde;
      case SLOPE_STANDARD_ERROR:
        return se;
      default:
        throw new IllegalArgumentException("Illegal class argument");
    }
  }

  public double getScalar(int stat, int axis)
  {
    switch (stat)
    {
      case MEAN:
        // Any axis value other than X selects Y.
        return axis == X ? mx : my;
      case MAX:
        return axis == X ? maxx : maxy;
      case MIN:
        return axis == X ? minx : miny;
      case SUM:
        return axis == X ? sx : sy;
      case SUM2:
        return axis == X ? sxx : syy;
      case VAR:
        return axis == X ? vx : vy;
      case STDDEV:
        return axis == X ? sdx : sdy;
      default:
        throw new IllegalArgumentException("Illegal class argument");
    }
  }

  public Function getFunction(int stat)
  {
    if (stat != LINEAR_REGRESSION)
      throw new IllegalArgumentException("Illegal class argument");
    return new LinearFunction(a, b);
  }

  public boolean isValid()
  {
    return valid;
  }

  private double sx = 0, sy = 0, sxy = 0, sxx = 0, syy = 0,
  maxx, maxy, minx, miny, sdx = 0, sdy = 0, vx = 0, vy = 0;
  private int n = 0;
  private double mx, my, se, sde, a, b, r, t;

  private Population x;
  private Population y;

  public static final int CORRELATION = 0;
  public static final int STUDENT = 1;
  public static final int SLOPE_STANDARD_ERROR = 2;
  public static final int FIT_ERROR_SD = 4;
  public static final int LINEAR_REGRESSION = 5;

  public static final int MEAN = 6;
  public static final int MAX = 7;
  public static final int MIN = 8;
  public static final int SUM = 9;
  public static final int SUM2 = 10;
  public static final int VAR = 11;
  public static final int STDDEV = 12;

  public static final int SUM_XY = 13;
  public static final int SLOPE = 14;
  public static final int OFFSET = 15;

  public static final int X = 0;
  public static final int Y = 1;

  private boolean valid = false;
}
