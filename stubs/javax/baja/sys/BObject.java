/*
 * Stand-in for the host framework's (javax.baja) base object, so that the
 * module's code can run outside the host.
 */
package javax.baja.sys;

public class BObject
{
  public Type getType()
  {
    return Sys.loadType(getClass());
  }
}
