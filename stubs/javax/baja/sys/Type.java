/*
 * Stand-in for the host framework's (javax.baja) type registry entry: the
 * type of a BObject, made from its Java class.
 */
package javax.baja.sys;

public class Type
{
  Type(Class cls)
  {
    this.cls = cls;
  }

  public String toString()
  {
    return cls.getName();
  }

  private Class cls;
}
