/*
 * A Niagara object type naming a kind of relational database, with one fixed instance per kind
 * whose string form is its tag.
 */
package com.tridium.eas.enums;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The kind of relational database the module's tables live in. There is one
 * instance of each, so they are compared with ==.
 */
public final class BDatabaseTypeEnum
  extends BObject
{
  public static final BDatabaseTypeEnum sqlServer = new BDatabaseTypeEnum("sqlServer");
  public static final BDatabaseTypeEnum oracle = new BDatabaseTypeEnum("oracle");

  /**
   * Initialized after the two instances, in static order. getType reads the field when it is
   * called, so both instances see it once the class is loaded.
   */
  public static final Type TYPE = Sys.loadType(BDatabaseTypeEnum.class);
  public Type getType() { return TYPE; }

  private BDatabaseTypeEnum(String tag)
  {
    this.tag = tag;
  }

  public String toString()
  {
    return tag;
  }

  private String tag;
}
