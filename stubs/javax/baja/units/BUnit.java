/*
 * Stand-in for the host framework's (javax.baja) unit of measure. Named
 * units come from the small table units.properties beside this file; each
 * converts to and from the normal unit of its dimension by a scale and an
 * offset.
 */
package javax.baja.units;

import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.baja.sys.BObject;

public final class BUnit extends BObject
{
  public static final BUnit NULL = make("null", "", BDimension.make(0, 0, 0, 0, 0, 0, 0));

  /**
   * Looks the unit up in the unit table; an unknown name throws.
   */
  public static BUnit getUnit(String name)
  {
    String entry = table().getProperty(name);
    if (entry == null)
      throw new IllegalArgumentException("Unknown unit: " + name);
    // symbol;m,kg,s,A,K,mol,cd;scale;offset
    StringTokenizer stk = new StringTokenizer(entry, ";");
    String symbol = stk.nextToken();
    StringTokenizer exp = new StringTokenizer(stk.nextToken(), ",");
    int[] e = new int[7];
    for (int i = 0; i < e.length; i++)
      e[i] = Integer.parseInt(exp.nextToken().trim());
    BUnit unit = make(name, symbol, BDimension.make(e[0], e[1], e[2], e[3], e[4], e[5], e[6]));
    unit.scale = Double.parseDouble(stk.nextToken());
    unit.offset = Double.parseDouble(stk.nextToken());
    return unit;
  }

  public static BUnit make(String name, String symbol, BDimension dimension)
  {
    return new BUnit(name, symbol, dimension);
  }

  private BUnit(String name, String symbol, BDimension dimension)
  {
    this.name = name;
    this.symbol = symbol;
    this.dimension = dimension;
  }

  public boolean isConvertible(BUnit unit)
  {
    return dimension.equals(unit.dimension);
  }

  public double toNormal(double value)
  {
    return value * scale + offset;
  }

  public double fromNormal(double value)
  {
    return (value - offset) / scale;
  }

  public String getUnitName()
  {
    return name;
  }

  public BDimension getDimension()
  {
    return dimension;
  }

  public String toString()
  {
    return symbol;
  }

  private static synchronized Properties table()
  {
    if (table == null)
    {
      Properties p = new Properties();
      try
      {
        InputStream in = BUnit.class.getResourceAsStream("units.properties");
        p.load(in);
        in.close();
      }
      catch (Exception e)
      {
        throw new IllegalStateException("Cannot read the unit table: " + e);
      }
      table = p;
    }
    return table;
  }

  private static Properties table;

  private String name;
  private String symbol;
  private BDimension dimension;
  private double scale = 1;
  private double offset = 0;
}
