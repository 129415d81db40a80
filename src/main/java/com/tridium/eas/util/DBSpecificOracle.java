/*
 * Gives Oracle column types, each integer width as a NUMBER of fixed precision, and names a table
 * schema.table without the database name that setDbName holds.
 */
package com.tridium.eas.util;

/**
 * The Oracle dialect: a table is named with its schema.
 */
public class DBSpecificOracle
  extends DBSpecific
{
  public String getFullTableName(String schema, String table)
  {
    // For example, schema EAS and table METER give EAS.METER.
    return schema + "." + table;
  }

  public String typeInt8() { return "NUMBER(3)"; }
  public String typeInt16() { return "NUMBER(5)"; }
  public String typeInt32() { return "NUMBER(10)"; }
  public String typeInt64() { return "NUMBER(19)"; }
  public String typeReal64() { return "FLOAT"; }
  public String typeVarchar(int length) { return "VARCHAR2(" + length + ")"; }
  public String typeLongBit() { return "BLOB"; }
}
