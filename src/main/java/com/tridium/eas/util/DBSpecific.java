/*
 * Describes one database's SQL dialect: subclasses give the column type names and the name a table
 * is queried by, and the base class gives defaults for creating tables and schemas and folds
 * several "already exists" errors into one code. The database name is kept here through setDbName,
 * and a dialect that builds table names from it, as the SQL Server one does, needs it set before
 * getFullTableName is called.
 */
package com.tridium.eas.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The SQL dialect of one kind of database: its column types, how a table is
 * named and how its errors read.
 */
public abstract class DBSpecific
{
  public void setDbName(String dbName)
  {
    this.dbName = dbName;
  }

  public String getDbName()
  {
    return dbName;
  }

  /**
   * The name a table is queried by.
   */
  public abstract String getFullTableName(String schema, String table);

  /**
   * The name a table is created by.
   */
  public String getDbTableName(Connection conn, String schema, String table)
  {
    // By default a table is created under the same name it is queried by; a dialect overrides this
    // when the two differ.
    return getFullTableName(schema, table);
  }

  /**
   * The statement that creates the schema, or null when the dialect needs no
   * separate step.
   */
  public String getCreateSchema(String schema)
  {
    return null;
  }

  /**
   * The error's code, with every "object already exists" error read as 955.
   */
  public int getSQL_Error(SQLException ex)
  {
    // Both the vendor code and the SQLState are checked, so a caller can test for 955 alone
    // whatever driver raised the error; any other error keeps its own code, so 2627 stays 2627.
    int code = ex.getErrorCode();
    String state = ex.getSQLState();
    if (code == 2714 || code == 1913 || code == 955 || "42S01".equals(state) || "42S11".equals(state))
      return 955;
    return code;
  }

  public abstract String typeInt8();
  public abstract String typeInt16();
  public abstract String typeInt32();
  public abstract String typeInt64();
  public abstract String typeReal64();
  public abstract String typeVarchar(int length);

  /**
   * A column of binary data of any length.
   */
  public abstract String typeLongBit();

  private String dbName;
}
