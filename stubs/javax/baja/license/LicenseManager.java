/*
 * Stand-in for the host framework's (javax.baja) licence manager. It stands
 * in for the licence server and refuses every feature, always: no key,
 * setting or date lets a feature pass, and every licensed count is 0.
 */
package javax.baja.license;

public final class LicenseManager
{
  /**
   * Always false: no feature is licensed.
   */
  public boolean isLicensed(String vendor, String feature)
  {
    return false;
  }

  /**
   * Always 0: no feature grants a count.
   */
  public int getLimit(String vendor, String feature, String limit)
  {
    return 0;
  }
}
