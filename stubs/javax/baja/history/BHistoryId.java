/*
 * Stand-in for the host framework's (javax.baja) history id, of the form
 * "/<station>/<history>".
 */
package javax.baja.history;

public final class BHistoryId
{
  public static BHistoryId make(String id)
  {
    return new BHistoryId(id);
  }

  private BHistoryId(String id)
  {
    this.id = id;
  }

  /**
   * The name of the station the history comes from.
   */
  public String getDeviceName()
  {
    return id.substring(1, id.indexOf('/', 1));
  }

  public String toString()
  {
    return id;
  }

  private String id;
}
