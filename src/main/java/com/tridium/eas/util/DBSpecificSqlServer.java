/*
 * Gives SQL Server's native column types and names a table database.schema.table, so setDbName
 * must be called before any table name is built.
 */
package com.tridium.eas.util;

/**
 * The SQL Server dialect: a table is named with its database and schema.
 */
public class DBSpecificSqlServer
  extends DBSpecific
{
  public String getFullTableName(String schema, String table)
  {
    // For example, database eas1, schema EAS and table METER give eas1.EAS.METER.
    return getDbName() + "." + schema + "." + table;
  }

  public String typeInt8() { return "TINYINT"; }
  public String typeInt16() { return "SMALLINT"; }
  public String typeInt32() { return "INT"; }
  public String typeInt64() { return "BIGINT"; }
  public String typeReal64() { return "FLOAT"; }
  public String typeVarchar(int length) { return "VARCHAR(" + length + ")"; }
  public String typeLongBit() { return "IMAGE"; }
}
