/*
 * Gives each test a new named in-memory H2 database in SQL Server mode, a BEasService whose
 * database configuration points at it, and a capture of System.err so errors() can report what was
 * logged as an error. Tests read the database through their own connection, db, with exec, list
 * and tables. A test may call freshDatabase again to switch to another mode and dialect.
 */
package com.tridium.eas;

import com.tridium.eas.enums.BDatabaseTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A fresh in-memory H2 database standing in for SQL Server (or Oracle), a
 * service configured for it but not started, and the errors logged meanwhile.
 */
abstract class H2TestBase
{
  /**
   * Every EAS table of schema version 5, in the name order that tables() returns.
   */
  static final String ALL_TABLES = "ACTUAL_COSTS,BILLING_CYCLES,BUDGET_COSTS,DATA_POINT,DYN_GROUP_FIELD," +
    "GROUPS,GROUP_PROP,METER,MISC_COSTS,OBJECT_PARTITIONS,PARTITIONS,RATE_ATTACHMENTS,RATE_PARTITIONS," +
    "SAVED_REPORTS,SCHEMA_VERSION,STATIC_DP_GROUP,STATIC_GROUP,USER_PARTITIONS";

  /**
   * Counts the databases made across all tests, so each URL names a new in-memory database rather
   * than one still held open.
   */
  static int databases;

  /** Held open so the in-memory database lives; autocommit, so it sees what is committed. */
  Connection db;
  BEasService service;
  ByteArrayOutputStream err = new ByteArrayOutputStream();
  PrintStream realErr = System.err;

  @BeforeEach
  void setUp()
    throws SQLException
  {
    // With autoflush on, everything printed reaches the buffer at once, so errors() sees text
    // written just before it is called.
    System.setErr(new PrintStream(err, true));
    freshDatabase("MSSQLServer", BDatabaseTypeEnum.sqlServer);
  }

  @AfterEach
  void tearDown()
    throws SQLException
  {
    System.setErr(realErr);
    // The captured text is copied to the real stderr so that it still appears in the test output.
    realErr.print(err);
    db.close();
  }

  void freshDatabase(String mode, BDatabaseTypeEnum type)
    throws SQLException
  {
    if (db != null)
      db.close();
    String name = "eas" + (++databases);
    // NON_KEYWORDS lets VALUE, INTERVAL, MONTH and YEAR serve as column names, and INIT creates
    // the EAS schema on every connect, the service's own connections included.
    String url = "jdbc:h2:mem:" + name + ";MODE=" + mode +
      ";NON_KEYWORDS=VALUE,INTERVAL,MONTH,YEAR;INIT=CREATE SCHEMA IF NOT EXISTS EAS";
    db = DriverManager.getConnection(url, "sa", "");
    // A new service for each database; it is only configured here, and each test calls started
    // itself.
    service = new BEasService();
    BDatabaseConfiguration cfg = service.getDatabaseConfiguration();
    cfg.setDatabaseType(type);
    cfg.setDatabaseName(name);
    cfg.setUrl(url);
    cfg.setUser("sa");
    cfg.setPassword("");
  }

  /** Text logged as errors since the last call. */
  String errors()
  {
    String text = err.toString();
    err.reset();
    // Only output containing "eas ERROR:" counts; other output is discarded, and the buffer is
    // emptied either way.
    return text.contains("eas ERROR:") ? text : "";
  }

  void exec(String sql)
    throws SQLException
  {
    Statement s = db.createStatement();
    s.executeUpdate(sql);
    s.close();
  }

  /** The rows of the query, columns joined by ':' and rows by ','. */
  String list(String sql)
    throws SQLException
  {
    Statement s = db.createStatement();
    ResultSet rs = s.executeQuery(sql);
    StringBuffer buf = new StringBuffer();
    while (rs.next())
    {
      if (buf.length() > 0)
        buf.append(',');
      // Column values are fetched with getString and joined by ':', so an SQL NULL appears as the
      // text null.
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        buf.append(i > 1 ? ":" : "").append(rs.getString(i));
    }
    s.close();
    return buf.toString();
  }

  String tables()
    throws SQLException
  {
    // Table names come from INFORMATION_SCHEMA in name order, in the same comma form as
    // ALL_TABLES; an empty schema gives an empty string.
    return list("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'EAS' ORDER BY TABLE_NAME");
  }
}
