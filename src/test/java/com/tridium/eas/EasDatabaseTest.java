/*
 * Runs EasDatabase's schema creation and upgrade through BEasService.started on fresh in-memory H2
 * databases from H2TestBase. The tests check the tables, the version and the default groups it
 * writes, that starting twice changes nothing, and that no error is logged. Other tests cover
 * refused and unknown versions, dropping and reopening the schema, and the history, delta and
 * licence queries that need no started service. Each test gets a new database, and calling
 * freshDatabase inside a test replaces both the database and the service.
 */
package com.tridium.eas;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.eas.enums.BDatabaseTypeEnum;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.units.BUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EasDatabaseTest
  extends H2TestBase
{
  @TempDir
  File temp;

  /**
   * Shared check for a finished schema: every table is present, the version is 5 and the visible
   * default groups are 1003 and 1005 to 1011, with 1004 absent.
   */
  void assertSchemaVersion5WithDefaultGroups()
    throws SQLException
  {
    assertEquals(ALL_TABLES, tables());
    assertEquals("5", list("SELECT VERSION FROM EAS.SCHEMA_VERSION"));
    assertEquals("1003,1005,1006,1007,1008,1009,1010,1011",
                 list("SELECT ID FROM EAS.GROUPS WHERE HIDDEN = 0 ORDER BY ID"));
    // the hidden floor-area bands: their conditions, and a floorAreaSub property naming each
    assertEquals("2001:1,2002:2,2003:2,2004:2,2005:2,2006:2,2007:2,2008:1",
                 list("SELECT G.ID, COUNT(*) FROM EAS.GROUPS G JOIN EAS.DYN_GROUP_FIELD F ON F.GROUP_ID = G.ID " +
                      "WHERE G.HIDDEN = 1 AND F.NAME = 'floorarea' GROUP BY G.ID ORDER BY G.ID"));
    // The join counts hidden groups whose floorAreaSub value equals the group's own name; 8 means
    // every band from 2001 to 2008 has one.
    assertEquals("8", list("SELECT COUNT(*) FROM EAS.GROUPS G JOIN EAS.GROUP_PROP P ON P.GROUP_ID = G.ID " +
                           "WHERE G.HIDDEN = 1 AND P.NAME = 'floorAreaSub' AND P.VALUE = G.NAME"));
  }

  @Test
  void startOnAnEmptyDatabaseCreatesSchemaVersion5AndTheDefaultGroups()
    throws Exception
  {
    service.started();
    assertSchemaVersion5WithDefaultGroups();
    // errors() is empty only when nothing written to System.err during the start contained "eas
    // ERROR:".
    assertEquals("", errors());
  }

  @Test
  void gasUtilityGroupTakesItsOwnId()
    throws Exception
  {
    service.started();
    // Each utility group has its own id and its own dynamic field: 1010 filters on electricUtility
    // and 1011 on gasUtility.
    assertEquals("1010:By Electric Utility:electricUtility,1011:By Gas Utility:gasUtility",
                 list("SELECT G.ID, G.NAME, F.NAME FROM EAS.GROUPS G JOIN EAS.DYN_GROUP_FIELD F " +
                      "ON F.GROUP_ID = G.ID WHERE G.ID IN (1010, 1011) ORDER BY G.ID"));
  }

  @Test
  void oracleDialectCreatesTheSameSchema()
    throws Exception
  {
    // Replaces the database with one in H2's Oracle mode and selects the Oracle dialect, so the
    // same schema is built through DBSpecificOracle's types and names.
    freshDatabase("Oracle", BDatabaseTypeEnum.oracle);
    service.started();
    assertSchemaVersion5WithDefaultGroups();
    assertEquals("", errors());
  }

  /**
   * Dumps every EAS table as a name=rows line, in table-name order, so comparing two dumps
   * compares the whole database.
   */
  String contents()
    throws SQLException
  {
    StringBuffer buf = new StringBuffer();
    String[] names = tables().split(",");
    for (int i = 0; i < names.length; i++)
      buf.append(names[i]).append('=').append(list("SELECT * FROM EAS." + names[i])).append('\n');
    return buf.toString();
  }

  @Test
  void startingAgainChangesNothingAndLogsNoError()
    throws Exception
  {
    service.started();
    String before = contents();
    // A second start must find the version-5 schema and leave every row as it was, adding no
    // default groups twice.
    service.started();
    assertEquals(before, contents());
    assertEquals("", errors());
  }

  @Test
  void halfCreatedDatabaseIsCompletedWithoutErrors()
    throws Exception
  {
    // without SCHEMA_VERSION and DATA_POINT it counts as empty, though the other tables exist
    service.started();
    // The remaining tables still exist, so the second start meets "already exists" errors, and
    // none of them may reach the log.
    exec("DROP TABLE EAS.SCHEMA_VERSION");
    exec("DROP TABLE EAS.DATA_POINT");
    service.started();
    assertSchemaVersion5WithDefaultGroups();
    assertEquals("", errors());
  }

  @Test
  void versions3And4AreUpgradedTo5AndSavedReportsMovedIntoTheDatabase()
    throws Exception
  {
    // For version v, added[v - 3] lists the tables to drop on top of the ones both versions lack:
    // version 3 also lacks the five cost tables, while version 4 lacks only the partition and
    // saved-report tables.
    String[] added = { "BUDGET_COSTS,RATE_ATTACHMENTS,ACTUAL_COSTS,BILLING_CYCLES,MISC_COSTS,", "" };
    for (int version = 3; version <= 4; version++)
    {
      freshDatabase("MSSQLServer", BDatabaseTypeEnum.sqlServer);
      service.started();
      // For version 4 the list is
      // PARTITIONS,USER_PARTITIONS,OBJECT_PARTITIONS,RATE_PARTITIONS,SAVED_REPORTS; for version 3
      // the five cost tables come first.
      String[] drop = (added[version - 3] + "PARTITIONS,USER_PARTITIONS,OBJECT_PARTITIONS,RATE_PARTITIONS,SAVED_REPORTS").split(",");
      for (int i = 0; i < drop.length; i++)
        exec("DROP TABLE EAS." + drop[i]);
      exec("UPDATE EAS.SCHEMA_VERSION SET VERSION = " + version);
      File folder = new File(temp, "reports" + version);
      // One public report and one user report, laid out as owner/type/name under the folder,
      // holding data0 and data1.
      File[] reports = { new File(folder, "public/energy/Monthly"), new File(folder, "alice/cost/Mine") };
      for (int i = 0; i < reports.length; i++)
      {
        reports[i].getParentFile().mkdirs();
        Files.write(reports[i].toPath(), ("data" + i).getBytes());
      }
      service.setReportsFolder(folder);

      service.started();
      assertEquals(ALL_TABLES, tables());
      assertEquals("5", list("SELECT VERSION FROM EAS.SCHEMA_VERSION"));
      // Each file becomes a row: the public folder gives PUBLIC_REPORT 1, the user's folder gives
      // 0 and its name as REPORT_USER, and ordering by PUBLIC_REPORT puts the user's report first.
      assertEquals("0:alice:Mine:cost:data1,1:public:Monthly:energy:data0",
                   list("SELECT PUBLIC_REPORT, REPORT_USER, REPORT_NAME, REPORT_TYPE, UTF8TOSTRING(REPORT_DATA) " +
                        "FROM EAS.SAVED_REPORTS ORDER BY PUBLIC_REPORT"));
      // The upgrade deletes the files it moved into the table.
      assertFalse(reports[0].exists() || reports[1].exists());
      assertEquals("", errors());
    }
  }

  @Test
  void versions0To2EndInTheExceptionThatRefusesToUpgrade()
    throws Exception
  {
    // Three old layouts: version 0 has no SCHEMA_VERSION table but a STATION table with a group id
    // and a data point, while versions 1 and 2 store their number in SCHEMA_VERSION.
    String[] layouts =
    {
      "CREATE TABLE EAS.STATION (ID INT, GROUP_ID INT);" +
        "CREATE TABLE EAS.DATA_POINT (ID INT PRIMARY KEY, STATION_ID INT);" +
        "INSERT INTO EAS.STATION VALUES (1, 42);INSERT INTO EAS.DATA_POINT VALUES (7, 1)",
      "CREATE TABLE EAS.DATA_POINT (ID INT PRIMARY KEY);" +
        "CREATE TABLE EAS.SCHEMA_VERSION (VERSION INT);INSERT INTO EAS.SCHEMA_VERSION VALUES (1)",
      "CREATE TABLE EAS.SCHEMA_VERSION (VERSION INT);INSERT INTO EAS.SCHEMA_VERSION VALUES (2)",
    };
    for (int version = 0; version <= 2; version++)
    {
      freshDatabase("MSSQLServer", BDatabaseTypeEnum.sqlServer);
      exec(layouts[version]);
      // started throws instead of logging, and for all three layouts the message names version 2.
      SQLException ex = assertThrows(SQLException.class, service::started);
      assertTrue(ex.getMessage().startsWith("Cannot upgrade from EAS schema version 2"), ex.getMessage());
    }
  }

  @Test
  void unknownVersionIsLeftAlone()
    throws Exception
  {
    // A version number the code does not know: the start must log it and neither create tables nor
    // change the number.
    exec("CREATE TABLE EAS.SCHEMA_VERSION (VERSION INT)");
    exec("INSERT INTO EAS.SCHEMA_VERSION VALUES (9)");
    service.started();
    assertEquals("SCHEMA_VERSION", tables());
    assertEquals("9", list("SELECT VERSION FROM EAS.SCHEMA_VERSION"));
    assertTrue(errors().contains("Unknown schema version 9"));
  }

  @Test
  void dropTablesRemovesEveryTableAndTheNextOpenCreatesThem()
    throws Exception
  {
    service.started();
    // dropTables removes every EAS table, SCHEMA_VERSION included, so open then sees an empty
    // database and builds version 5 again.
    service.getEasDatabase().dropTables();
    assertEquals("", tables());
    service.getEasDatabase().open();
    assertSchemaVersion5WithDefaultGroups();
  }

  BHistorySpace historySpace()
  {
    // The history space is resolved from the service through the "history:" ord.
    return (BHistorySpace)BOrd.make("history:").resolve(service).get();
  }

  @Test
  void dataPointCountCountsRowsWhoseStationIsNotLicensed()
    throws Exception
  {
    service.started();
    historySpace().createHistory(new BHistoryConfig(BHistoryId.make("/demo/counted")));
    // Two rows on station 0: one names the history created above and the other names no history,
    // and both count, giving 2.
    exec("INSERT INTO EAS.DATA_POINT (ID, NAME, STATION_ID, GROUP_ID) VALUES " +
         "(1, '/demo/counted', 0, -1), (2, '/demo/unresolved', 0, -1)");
    assertEquals(2, service.getEasDatabase().getDataPointCount());
  }

  @Test
  void getLogResolvesAHistoryByIdFromTheHistorySpace()
  {
    BIHistory history = historySpace().createHistory(new BHistoryConfig(BHistoryId.make("/demo/meter")));
    // The EasDatabase is built on the unstarted service; getLog needs only the history space and
    // returns null for an id with no history.
    EasDatabase database = new EasDatabase(service);
    assertSame(history, database.getLog("/demo/meter"));
    assertNull(database.getLog("/demo/absent"));
  }

  /**
   * Builds a BIHistory from a lambda that only returns a config whose useDelta is set to the given
   * value and, when a unit name is given, whose value facets carry that unit.
   */
  BIHistory history(BBoolean useDelta, String unit)
  {
    final BHistoryConfig config = new BHistoryConfig(BHistoryId.make("/demo/delta"));
    config.set("useDelta", useDelta);
    if (unit != null)
      config.set("valueFacets", BFacets.make("units", BUnit.getUnit(unit)));
    return () -> config;
  }

  @Test
  void requiresDeltaQueryAnswersFromUseDeltaElseFromAConsumptionUnit()
  {
    EasDatabase database = new EasDatabase(service);
    // An explicit useDelta decides: FALSE with an energy unit gives false and TRUE with a power
    // unit gives true.
    assertFalse(database.requiresDeltaQuery(history(BBoolean.FALSE, "kilowatt hour")));
    assertTrue(database.requiresDeltaQuery(history(BBoolean.TRUE, "kilowatt")));
    // Without useDelta the unit decides: watt hour gives true, while kilowatt, no unit and a null
    // history give false.
    assertTrue(database.requiresDeltaQuery(history(null, "watt hour")));
    assertFalse(database.requiresDeltaQuery(history(null, "kilowatt")));
    assertFalse(database.requiresDeltaQuery(history(null, null)));
    assertFalse(database.requiresDeltaQuery(null));
  }

  @Test
  void licenceQueriesAnswerNothingUnderTheRefusingLicenceManager()
  {
    // The service's licence manager refuses everything in these tests, so every count is 0 and
    // every check is false.
    EasDatabase database = new EasDatabase(service);
    assertEquals(0, database.getLicensedDataPointCount());
    assertEquals(0, database.getLicensedMeterCount());
    assertFalse(database.isEasE2Licensed());
    assertFalse(database.isEasCostLicensed());
    assertFalse(database.isReportLicensed("energy"));
    assertFalse(database.isCustomRateComponentUnlocked("FlatFeePerUnit"));
    assertFalse(service.isEasStationLicensed(history(null, null)));
  }
}
