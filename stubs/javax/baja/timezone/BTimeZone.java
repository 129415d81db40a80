/*
 * Stand-in for the host framework's (javax.baja) time zone, over
 * java.util.TimeZone.
 */
package javax.baja.timezone;

import java.util.TimeZone;

import javax.baja.sys.BObject;

public final class BTimeZone extends BObject
{
  public static BTimeZone getTimeZone(String id)
  {
    return new BTimeZone(TimeZone.getTimeZone(id));
  }

  public static BTimeZone getLocal()
  {
    return new BTimeZone(TimeZone.getDefault());
  }

  private BTimeZone(TimeZone tz)
  {
    this.tz = tz;
  }

  public String getId()
  {
    return tz.getID();
  }

  public TimeZone tzSupport()
  {
    return tz;
  }

  public String toString()
  {
    return getId();
  }

  private TimeZone tz;
}
