/*
 * A value type whose constructor is private, so OTHER, with code 0, is its only instance.
 */
package com.tridium.eas.api;

/**
 * The resource type of a data point, stored by its code.
 */
public final class RcType
{
  public static final RcType OTHER = new RcType(0);

  private RcType(int code)
  {
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }

  private int code;
}
