/*
 * A value type whose constructor is private, so OTHER, with code 0, is its only instance.
 */
package com.tridium.eas.api;

/**
 * The resource subtype of a data point, stored by its code.
 */
public final class RcSubtype
{
  public static final RcSubtype OTHER = new RcSubtype(0);

  private RcSubtype(int code)
  {
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }

  private int code;
}
