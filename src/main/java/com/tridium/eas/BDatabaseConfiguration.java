/*
 * Holds the settings the service connects with, plus a flag saying whether the database is open.
 * doOpenDatabase must come first: it proves the database can be reached and sets the flag. Only
 * then does getConnection hand out connections, each of which callers return through
 * freeConnection.
 */
package com.tridium.eas;

import com.tridium.eas.enums.BDatabaseTypeEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Where the module's tables live: the kind of database, its name, and the
 * JDBC url, user and password to reach it. While the database is open, each
 * getConnection opens a connection of its own, which freeConnection closes.
 */
public class BDatabaseConfiguration
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BDatabaseConfiguration.class);
  public Type getType() { return TYPE; }

  public BDatabaseTypeEnum getDatabaseType() { return databaseType; }
  public void setDatabaseType(BDatabaseTypeEnum databaseType) { this.databaseType = databaseType; }

  /**
   * The database's own name, which SQL Server table names begin with.
   */
  public String getDatabaseName() { return databaseName; }
  public void setDatabaseName(String databaseName) { this.databaseName = databaseName; }

  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }

  public String getUser() { return user; }
  public void setUser(String user) { this.user = user; }

  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }

  public boolean getDatabaseConnected() { return databaseConnected; }

  /**
   * Opens the database, failing when it cannot be reached.
   */
  public void doOpenDatabase()
    throws SQLException
  {
    // A test connection is opened and closed at once; if that fails the SQLException propagates
    // and the flag stays false.
    DriverManager.getConnection(url, user, password).close();
    databaseConnected = true;
  }

  public void doCloseDatabase()
  {
    // Only the flag is cleared; connections already handed out stay open until freed.
    databaseConnected = false;
  }

  /**
   * A new connection, with autocommit off.
   */
  public Connection getConnection()
    throws SQLException
  {
    if (!databaseConnected)
      throw new SQLException("The database is not open");
    Connection conn = DriverManager.getConnection(url, user, password);
    // With autocommit off, nothing is kept unless the caller commits before freeConnection.
    conn.setAutoCommit(false);
    return conn;
  }

  /**
   * Rolls back whatever the connection left uncommitted (some drivers would
   * commit it on close) and closes it.
   */
  public void freeConnection(Connection conn)
    throws SQLException
  {
    conn.rollback();
    conn.close();
  }

  /**
   * SQL Server unless set otherwise.
   */
  private BDatabaseTypeEnum databaseType = BDatabaseTypeEnum.sqlServer;
  private String databaseName;
  private String url;
  private String user;
  private String password;
  private boolean databaseConnected;
}
