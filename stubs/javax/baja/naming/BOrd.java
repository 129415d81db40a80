/*
 * Stand-in for the host framework's (javax.baja) object resolution
 * descriptor. Only "history:" resolves: to the station's history space.
 */
package javax.baja.naming;

import javax.baja.history.BHistorySpace;
import javax.baja.sys.BObject;

public final class BOrd extends BObject
{
  public static BOrd make(String ord)
  {
    return new BOrd(ord);
  }

  private BOrd(String ord)
  {
    this.ord = ord;
  }

  /**
   * Only history: resolves and the base goes unused; host framework ords have many schemes.
   */
  public Target resolve(BObject base)
  {
    if (!ord.equals("history:"))
      throw new IllegalArgumentException("Cannot resolve " + ord);
    return new Target(historySpace);
  }

  public String toString()
  {
    return ord;
  }

  /**
   * What an ord resolves to.
   */
  public static final class Target
  {
    Target(BObject object)
    {
      this.object = object;
    }

    public BObject get()
    {
      return object;
    }

    private BObject object;
  }

  private static final BHistorySpace historySpace = new BHistorySpace();
  private String ord;
}
