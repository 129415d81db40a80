/*
 * Checks code shared by both dialects, namely that getSQL_Error maps each "already exists" vendor
 * code or SQLState to 955 while other codes pass through unchanged. It also checks Dbx's quoting
 * of strings and its parsing of billing cycles.
 */
package com.tridium.eas;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.eas.util.DBSpecific;
import com.tridium.eas.util.DBSpecificFactory;
import com.tridium.eas.util.Dbx;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class SqlDialectTest
{
  @Test
  void bothDialectsReadEveryObjectAlreadyExistsErrorAs955()
  {
    String[] names = { "sqlserver", "oracle" };
    for (int i = 0; i < names.length; i++)
    {
      DBSpecific dbs = DBSpecificFactory.getDBSpecific(names[i]);
      // The arguments are reason, SQLState and vendor code; each case matches either a mapped code
      // or a mapped state, so both kinds of test in getSQL_Error are covered, and the last case
      // keeps its own code.
      assertEquals(955, dbs.getSQL_Error(new SQLException("table exists", "S0001", 2714)));
      assertEquals(955, dbs.getSQL_Error(new SQLException("index exists", "S0001", 1913)));
      assertEquals(955, dbs.getSQL_Error(new SQLException("name in use", "42000", 955)));
      assertEquals(955, dbs.getSQL_Error(new SQLException("table exists", "42S01", 42101)));
      assertEquals(955, dbs.getSQL_Error(new SQLException("index exists", "42S11", 42111)));
      assertEquals(2627, dbs.getSQL_Error(new SQLException("duplicate key", "23000", 2627)));
    }
  }

  @Test
  void stringsAreQuotedAndBillingCyclesParsed()
  {
    assertEquals("'O''Brien''s'", Dbx.str2db("O'Brien's"));
    assertEquals(1, Dbx.parseBillCycleMonth("Jan2004"));
    assertEquals(12, Dbx.parseBillCycleMonth("Dec1999"));
    assertEquals(1999, Dbx.parseBillCycleYear("Dec1999"));
    // Foo is not in MONTHS, so the lookup runs through all twelve months and throws.
    assertThrows(IllegalArgumentException.class, () -> Dbx.parseBillCycleMonth("Foo2004"));
  }
}
