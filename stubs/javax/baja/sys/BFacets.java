/*
 * Stand-in for the host framework's (javax.baja) facets: named values that
 * describe a value, such as its units.
 */
package javax.baja.sys;

import java.util.Hashtable;

public final class BFacets extends BObject
{
  public static BFacets make(String name, BObject value)
  {
    BFacets facets = new BFacets();
    facets.values.put(name, value);
    return facets;
  }

  public Object get(String name, Object def)
  {
    Object value = values.get(name);
    return value == null ? def : value;
  }

  private Hashtable values = new Hashtable();
}
