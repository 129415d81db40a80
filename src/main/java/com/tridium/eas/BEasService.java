package com.tridium.eas;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;

/**
 * The module's service.
 */
public class BEasService
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BEasService.class);
  public Type getType() { return TYPE; }

  /**
   * The unit of multi-state values.
   */
  public static final BUnit MULTISTATE = BUnit.make("multistate", "", BDimension.make(0, 0, 0, 0, 0, 0, 0));

  public static final Log log = Log.getLog("eas");
}
