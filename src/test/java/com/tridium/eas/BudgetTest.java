/*
 * Checks a budget's round trip through the database that H2TestBase provides. Once the service has
 * started and built the schema, saving the same meter and cycle twice leaves one row holding the
 * later cost. Loading finds that row by meter and cycle, and deleting removes it.
 */
package com.tridium.eas;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.eas.cost.report.Budget;
import com.tridium.eas.util.DBSpecific;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class BudgetTest
  extends H2TestBase
{
  @Test
  void saveInsertsThenUpdatesLoadReadsItBackAndDeleteRemovesIt()
    throws Exception
  {
    // started builds the schema, so the BUDGET_COSTS table exists before any statement runs.
    service.started();
    EasDatabase database = service.getEasDatabase();
    DBSpecific dbs = database.getDBSpecific();
    Connection conn = database.getConnection();
    Statement s = conn.createStatement();

    assertNull(Budget.loadFromRdb(7, "Mar2005", s, dbs));
    assertEquals(1, new Budget("b", "Mar2005", 100.5).saveToRdb(7, s, dbs));
    assertEquals(1, new Budget("b", "Mar2005", 250.25).saveToRdb(7, s, dbs));
    // The commit makes the rows visible to the separate autocommit connection that list uses.
    conn.commit();
    // Mar2005 is stored as month 3 and year 2005, and the second save replaced 100.5, so one row
    // remains.
    assertEquals("7:3:2005:250.25", list("SELECT METER_ID, MONTH, YEAR, BUDGET FROM EAS.BUDGET_COSTS"));

    Budget loaded = Budget.loadFromRdb(7, "Mar2005", s, dbs);
    // A loaded budget's name is built from the meter id and the cycle.
    assertEquals("meter7_Mar2005", loaded.getName());
    assertEquals("Mar2005", loaded.getBillingCycle());
    assertEquals(250.25, loaded.getBudgetCost());
    assertNull(Budget.loadFromRdb(7, "Mar2006", s, dbs));

    assertEquals(1, Budget.deleteFromRdb(7, "Mar2005", s, dbs));
    assertNull(Budget.loadFromRdb(7, "Mar2005", s, dbs));
    s.close();
    database.freeConnection(conn);
  }
}
