/*
 * Stand-in for the host framework's (javax.baja) history configuration: the
 * history's id and its properties (such as "valueFacets" and "useDelta").
 */
package javax.baja.history;

import javax.baja.sys.BComponent;

public class BHistoryConfig extends BComponent
{
  public BHistoryConfig(BHistoryId id)
  {
    this.id = id;
  }

  public BHistoryId getId()
  {
    return id;
  }

  private BHistoryId id;
}
