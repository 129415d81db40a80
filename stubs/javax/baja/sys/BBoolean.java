/*
 * Stand-in for the host framework's (javax.baja) boolean value object.
 */
package javax.baja.sys;

public final class BBoolean extends BObject
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);

  public static BBoolean make(boolean value)
  {
    return value ? TRUE : FALSE;
  }

  private BBoolean(boolean value)
  {
    this.value = value;
  }

  public boolean getBoolean()
  {
    return value;
  }

  public String toString()
  {
    return String.valueOf(value);
  }

  private boolean value;
}
