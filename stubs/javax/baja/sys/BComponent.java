/*
 * Stand-in for the host framework's (javax.baja) component: a holder of
 * named properties, with the started() hook that the host calls when it
 * starts the component.
 */
package javax.baja.sys;

import java.util.Hashtable;

public class BComponent extends BObject
{
  public BObject get(String name)
  {
    return (BObject)properties.get(name);
  }

  public void set(String name, BObject value)
  {
    if (value == null)
      properties.remove(name);
    else
      properties.put(name, value);
  }

  /**
   * Called by the host when it starts the component.
   */
  public void started()
    throws Exception
  {
  }

  private Hashtable properties = new Hashtable();
}
