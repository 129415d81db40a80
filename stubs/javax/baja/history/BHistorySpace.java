/*
 * Stand-in for the host framework's (javax.baja) history space: the
 * station's histories, by id.
 */
package javax.baja.history;

import java.util.Hashtable;

import javax.baja.sys.BObject;

public class BHistorySpace extends BObject
{
  /**
   * Null when there is no history of that id.
   */
  public BIHistory getHistory(BHistoryId id)
  {
    return (BIHistory)histories.get(id.toString());
  }

  /**
   * Makes a history of the given configuration and holds it by its id.
   */
  public BIHistory createHistory(final BHistoryConfig config)
  {
    BIHistory history = new BIHistory()
    {
      public BHistoryConfig getConfig()
      {
        return config;
      }
    };
    histories.put(config.getId().toString(), history);
    return history;
  }

  private Hashtable histories = new Hashtable();
}
