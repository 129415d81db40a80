/*
 * Stand-in for the host framework's (javax.baja) unit dimension: the
 * exponents of metre, kilogram, second, ampere, kelvin, mole, candela and
 * currency.
 */
package javax.baja.units;

import javax.baja.sys.BObject;

public final class BDimension extends BObject
{
  public static BDimension make(int m, int kg, int sec, int a, int k, int mol, int cd)
  {
    return make(m, kg, sec, a, k, mol, cd, 0);
  }

  public static BDimension make(int m, int kg, int sec, int a, int k, int mol, int cd, int currency)
  {
    return new BDimension(new int[] { m, kg, sec, a, k, mol, cd, currency });
  }

  private BDimension(int[] exponents)
  {
    this.exponents = exponents;
  }

  public boolean equals(Object obj)
  {
    return (obj instanceof BDimension)
      && java.util.Arrays.equals(exponents, ((BDimension)obj).exponents);
  }

  public int hashCode()
  {
    return java.util.Arrays.hashCode(exponents);
  }

  private int[] exponents;
}
