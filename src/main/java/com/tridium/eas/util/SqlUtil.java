package com.tridium.eas.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Helpers that read the database's metadata.
 */
public class SqlUtil
{
  public static boolean doesTableExist(Connection conn, String schema, String table)
    throws SQLException
  {
    // The null catalog and null type list match any catalog and any table type; schema and table
    // are JDBC search patterns, so an underscore in a name matches any one character.
    ResultSet rs = conn.getMetaData().getTables(null, schema, table, null);
    try
    {
      // Any matching row counts as the table existing; the result set is closed in finally even
      // when next throws.
      return rs.next();
    }
    finally
    {
      rs.close();
    }
  }
}
