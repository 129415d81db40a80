/*
 * Stand-in for the host framework's (javax.baja) system class: its type
 * registry and its licence manager.
 */
package javax.baja.sys;

import java.util.Hashtable;

import javax.baja.license.LicenseManager;

public class Sys
{
  public static synchronized Type loadType(Class cls)
  {
    Type type = (Type)types.get(cls);
    if (type == null)
    {
      type = new Type(cls);
      types.put(cls, type);
    }
    return type;
  }

  public static LicenseManager getLicenseManager()
  {
    return licenseManager;
  }

  private static Hashtable types = new Hashtable();
  private static final LicenseManager licenseManager = new LicenseManager();
}
