/*
 * Maps a lowercase database name to a new dialect object; each call builds a fresh instance, so a
 * dbName set on one is not shared with another.
 */
package com.tridium.eas.util;

/**
 * Makes the dialect of a database by its name.
 */
public class DBSpecificFactory
{
  /**
   * A new dialect for "sqlserver" or "oracle".
   */
  public static DBSpecific getDBSpecific(String name)
  {
    // The match is exact and case-sensitive, and any other name ends in IllegalArgumentException.
    if (name.equals("sqlserver"))
      return new DBSpecificSqlServer();
    if (name.equals("oracle"))
      return new DBSpecificOracle();
    throw new IllegalArgumentException("Unknown database: " + name);
  }
}
