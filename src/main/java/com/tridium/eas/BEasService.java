/*
 * Starts the module: started opens the database configuration, then builds and opens the
 * EasDatabase. Each licence check asks the host's licence manager with the vendor "eas" and a
 * feature name built from its argument. upgradeSavedReports moves reports kept as files under the
 * reports folder into the SAVED_REPORTS table. It relies on the open EasDatabase for table names
 * and new ids.
 */
package com.tridium.eas;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.baja.history.BIHistory;
import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;

/**
 * The module's service. When the host starts it, it opens its database
 * configuration and its EasDatabase. What the module may do is asked of the
 * host's licence manager, vendor "eas".
 */
public class BEasService
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BEasService.class);
  public Type getType() { return TYPE; }

  /**
   * The unit of multi-state values.
   */
  public static final BUnit MULTISTATE = BUnit.make("multistate", "", BDimension.make(0, 0, 0, 0, 0, 0, 0));

  public static final Log log = Log.getLog("eas");

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public BDatabaseConfiguration getDatabaseConfiguration() { return databaseConfiguration; }
  public void setDatabaseConfiguration(BDatabaseConfiguration cfg) { databaseConfiguration = cfg; }

  /**
   * The folder reports were saved in before schema version 5, as
   * <user>/<reportType>/<reportName>; the user "public" holds the public
   * reports. Null when there is none.
   */
  public File getReportsFolder() { return reportsFolder; }
  public void setReportsFolder(File reportsFolder) { this.reportsFolder = reportsFolder; }

  /**
   * The database opened by the last start.
   */
  public EasDatabase getEasDatabase() { return easDatabase; }

////////////////////////////////////////////////////////////////
// Start
////////////////////////////////////////////////////////////////

  public void started()
    throws Exception
  {
    // doOpenDatabase comes first: until it succeeds getConnection throws, and a failure here ends
    // started before any EasDatabase is made.
    databaseConfiguration.doOpenDatabase();
    // Assigned before open, so upgradeSavedReports, which reads easDatabase, works even when
    // reached while the database is opening.
    easDatabase = new EasDatabase(this);
    easDatabase.open();
  }

////////////////////////////////////////////////////////////////
// Licence
////////////////////////////////////////////////////////////////

  public int getLicensedDataPointCount()
  {
    // Asks for the "point.limit" value of feature "eas".
    return Sys.getLicenseManager().getLimit(VENDOR, "eas", "point.limit");
  }

  public int getLicensedMeterCount()
  {
    return Sys.getLicenseManager().getLimit(VENDOR, "eas", "meter.limit");
  }

  public boolean isEasE2Licensed()
  {
    // Feature names here are plain, such as "e2" and "cost".
    return Sys.getLicenseManager().isLicensed(VENDOR, "e2");
  }

  public boolean isEasCostLicensed()
  {
    return Sys.getLicenseManager().isLicensed(VENDOR, "cost");
  }

  public boolean isReportLicensed(String reportName)
  {
    // The feature is "report." plus the name, e.g. "report.costSummary" for costSummary.
    return Sys.getLicenseManager().isLicensed(VENDOR, "report." + reportName);
  }

  public boolean isCustomRateComponentUnlocked(String rateComponentName)
  {
    return Sys.getLicenseManager().isLicensed(VENDOR, "rateComponent." + rateComponentName);
  }

  /**
   * Whether the station the history comes from holds a licence of its own;
   * false for no history.
   */
  public boolean isEasStationLicensed(BIHistory history)
  {
    // The feature is "station." plus the device name in the history's id; the null check comes
    // first, so a missing history never reaches the licence manager.
    return history != null &&
      Sys.getLicenseManager().isLicensed(VENDOR, "station." + history.getConfig().getId().getDeviceName());
  }

////////////////////////////////////////////////////////////////
// Saved reports
////////////////////////////////////////////////////////////////

  /**
   * Moves each report saved as a file in the reports folder into
   * SAVED_REPORTS, on the given connection, which the caller commits.
   */
  public void upgradeSavedReports(Connection conn)
    throws SQLException
  {
    // No folder, or one that cannot be listed, leaves nothing to move.
    File[] users = reportsFolder == null ? null : reportsFolder.listFiles();
    if (users == null)
      return;
    PreparedStatement ps = conn.prepareStatement(
      "INSERT INTO " + easDatabase.getDBSpecific().getFullTableName("EAS", "SAVED_REPORTS") +
      " (REPORT_ID, PUBLIC_REPORT, REPORT_USER, REPORT_NAME, REPORT_TYPE, REPORT_DATA)" +
      " VALUES (?, ?, ?, ?, ?, ?)");
    try
    {
      for (int i = 0; i < users.length; i++)
      {
        // listFiles gives null for a plain file, so stray files at the user or type level are
        // skipped.
        File[] types = users[i].listFiles();
        for (int j = 0; types != null && j < types.length; j++)
        {
          File[] reports = types[j].listFiles();
          for (int k = 0; reports != null && k < reports.length; k++)
          {
            // Example: reportsFolder/public/costSummary/March becomes a row with a new id,
            // PUBLIC_REPORT 1, user "public", name "March", type "costSummary", and the file's
            // bytes as data.
            ps.setInt(1, easDatabase.getNewId());
            ps.setInt(2, users[i].getName().equals("public") ? 1 : 0);
            ps.setString(3, users[i].getName());
            ps.setString(4, reports[k].getName());
            ps.setString(5, types[j].getName());
            try
            {
              // A report entry that cannot be read, such as a folder at that level, ends the whole
              // move with SQLException.
              ps.setBytes(6, Files.readAllBytes(reports[k].toPath()));
            }
            catch (IOException e)
            {
              throw new SQLException("Cannot read saved report " + reports[k], e);
            }
            ps.executeUpdate();
            // The file is deleted after its row is inserted; the user and type folders are left in
            // place.
            reports[k].delete();
          }
        }
      }
    }
    finally
    {
      // Closed on every path, including a failed read or insert.
      ps.close();
    }
  }

  private static final String VENDOR = "eas";

  private BDatabaseConfiguration databaseConfiguration = new BDatabaseConfiguration();
  private File reportsFolder;
  private EasDatabase easDatabase;
}
