/*
 * Creates, upgrades and seeds the relational tables of the "EAS" schema for the service passed to
 * the constructor, and answers a few queries against them. The constructor only stores the
 * service. open must run first: it fetches the database configuration, picks the DBSpecific
 * dialect that every SQL builder reads from the dbs field, then runs checkTableSchema and
 * addDefaults in that order. checkTableSchema reads the stored version and either builds the whole
 * schema through createTables or chains the upgradeSchemaFrom methods up to version 5. Each
 * database method borrows a connection through getConnection and returns it through freeConnection
 * in a finally block, while getLog and requiresDeltaQuery inspect history records by id.
 */
package com.tridium.eas;

import com.tridium.eas.api.RcSubtype;
import com.tridium.eas.api.RcType;
import com.tridium.eas.enums.BDatabaseTypeEnum;
import com.tridium.eas.util.DBSpecific;
import com.tridium.eas.util.DBSpecificFactory;
import com.tridium.eas.util.Dbx;
import com.tridium.eas.util.SqlUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;

public class EasDatabase
{
  /**
   * Source of every connection. open loads it from the service only while it is still null, so the
   * first open fetches it and later calls reuse it; getConnection and freeConnection depend on it
   * being set.
   */
  private BDatabaseConfiguration dbConfig;
  /**
   * The owning service, set once by the constructor. open throws IOException when it is null. The
   * license methods, getDataPointCount, getLog and upgradeSchemaFrom4 all call straight into it.
   */
  private BEasService eas;
  /**
   * Single random source behind getNewId, kept per instance rather than created per call.
   */
  private Random rand = new Random( );
  /**
   * Dialect helper chosen in open. It supplies qualified table names, column type strings and
   * vendor error codes to every SQL string built below, so none of those methods can run until
   * open has set it.
   */
  private DBSpecific dbs;

  /**
   * Unit dimension that requiresDeltaQuery compares a history's unit against. Only units whose
   * dimension is equal to this one make that method return true when no explicit setting is
   * present.
   */
  static private BDimension consumptionDimension = BDimension.make(2, 1, -2, 0, 0, 0, 0); 
  
  /**
   * Stores the service only; no connection is opened and no table is touched until open is called.
   */
  public EasDatabase( BEasService s )
  { 
    eas = s; 
  }

  /**
   * This and the following license methods hold no state of their own; each returns whatever the
   * service reports for the same question, so their results change whenever the service's
   * licensing changes.
   */
  public final int getLicensedDataPointCount( )
  {
    return eas.getLicensedDataPointCount( );
  }
  
  public final int getLicensedMeterCount( )
  {
    return eas.getLicensedMeterCount( );
  }
  
  public final boolean isEasE2Licensed( )
  {
    return eas.isEasE2Licensed( );
  }

  public final boolean isEasCostLicensed( )
  {
    return eas.isEasCostLicensed( );
  }

  public final boolean isReportLicensed( String reportName )
  {
    return eas.isReportLicensed( reportName );
  }
  
  public boolean isCustomRateComponentUnlocked( String rateComponentName )
  {
    return eas.isCustomRateComponentUnlocked( rateComponentName );
  }
  
  /**
   * Counts DATA_POINT rows whose NAME, resolved as a history id through getLog, is not reported as
   * licensed by the service's isEasStationLicensed. For example, with three rows of which one is
   * reported licensed, the result is 2. A null history from getLog is passed to the service
   * unchanged. Any failure, including a null connection making createStatement throw, prints the
   * SQL text (possibly still null) and the stack trace and returns 0.
   */
  public final int getDataPointCount( ) 
  {
    Statement s = null;
    Connection conn = getConnection( );
    ResultSet rs = null;
    String sql = null;
    try 
    {
      int count = 0;
      s = conn.createStatement( );
      sql = "select NAME from " + getDBSpecific( ).getFullTableName( "EAS", "DATA_POINT" );
      rs = s.executeQuery( sql );
      while( rs.next( ))
      {
        if( !eas.isEasStationLicensed( getLog( rs.getString( 1 ))))
          count ++ ;
      }
      return count;
    }
    catch( Exception ex )
    {
      System.out.println( sql );
      ex.printStackTrace( );
      return 0;
    }
    finally
    {
      if( rs != null ) 
      {
        try { rs.close( ); } catch( SQLException ex ) { ex.printStackTrace( ); }
      }
    
      if( s != null ) 
      {
        try { s.close( ); } catch( SQLException ex ) { ex.printStackTrace( ); }
      }
      
      freeConnection( conn );      
    }                                                       
  }
  
  /**
   * Prepares this object for use and must run before any method that builds SQL, because those
   * read dbs. The dialect is fixed from the configured database type, then the schema is checked
   * or built, and only then are the default groups added. An SQLException from the schema check,
   * such as the one thrown for version 2, propagates to the caller and skips the defaults.
   */
  public void open( ) throws SQLException, java.io.IOException
  {
    if( eas == null ) 
      throw new IOException( "Cannot find EasService" );

    if( dbConfig == null ) 
    {
      dbConfig = eas.getDatabaseConfiguration( );
    }      
    BDatabaseTypeEnum dbType = dbConfig.getDatabaseType( );
    String db = dbConfig.getDatabaseName( );

    // Only the oracle enum value selects the "oracle" dialect; sqlServer and every other database
    // type fall back to the "sqlserver" dialect.
    if( dbType == BDatabaseTypeEnum.sqlServer )
      dbs = DBSpecificFactory.getDBSpecific( "sqlserver" );
    else if( dbType == BDatabaseTypeEnum.oracle )
      dbs = DBSpecificFactory.getDBSpecific( "oracle" );
    else
      dbs = DBSpecificFactory.getDBSpecific( "sqlserver" );

    // The database name is handed to the dialect before any table name is built by
    // checkTableSchema below.
    dbs.setDbName( db );
    
    // The order matters: addDefaults inserts into GROUPS, GROUP_PROP and DYN_GROUP_FIELD, which
    // exist only after the schema check has created or upgraded them.
    checkTableSchema( );
    addDefaults( );
  }
  
  /**
   * Asks the configuration for a connection. If that throws while the configuration still reports
   * itself connected, the database is closed and reopened once and the request repeated. When the
   * retry also fails, both errors are logged; when the configuration was not connected, only the
   * first is. In both cases null is returned, so callers have to cope with a null connection.
   */
  public Connection getConnection( ) 
  {
    try 
    {
      return dbConfig.getConnection( );
    } 
    catch( Exception ex ) 
    { 
      if (dbConfig.getDatabaseConnected()) {
        try {
          dbConfig.doCloseDatabase();
          dbConfig.doOpenDatabase();
          return dbConfig.getConnection();
        } catch (Exception ex2) {
          log.error("Cannot open the database connection.", ex2);
        }
      }

      log.error( "Can't retrieve connection from the Database Configuration.", ex );
    }
    return null;
  }
  
  /**
   * Hands a connection back to the configuration. A null argument is ignored and any exception
   * from the release is discarded, which lets every finally block below call it unconditionally,
   * even when getConnection returned null.
   */
  public void freeConnection( Connection conn ) 
  {
    if( conn == null ) return;
    try 
    {
      dbConfig.freeConnection( conn );
    } 
    catch( Exception ex ) 
    { }
  }
  
  public DBSpecific getDBSpecific( ) { return dbs; }

  /**
   * Draws a random int and returns its absolute value. No table is read, so whether the id already
   * exists in stored rows is not checked here.
   */
  public int getNewId( )
  {
    return Math.abs( rand.nextInt( )); 
  }
  
  /**
   * Upgrades version 0 to version 1 by moving each data point's group from the STATION table onto
   * DATA_POINT itself. The mapping has to be read into memory first, because STATION is dropped
   * later in this same method. If the join returns several rows for one data point ID, the
   * Hashtable keeps the last group read for it.
   */
  public void upgradeSchemaFrom0( Statement s, Connection conn ) throws SQLException
  {
    // read information from the database
    String sql = 
      "SELECT S.GROUP_ID, D.ID FROM " + 
      dbs.getFullTableName( "EAS", "STATION" ) + " S, " + 
      dbs.getFullTableName( "EAS", "DATA_POINT" ) + " D " +
      "WHERE S.ID = D.STATION_ID";
    Hashtable groupTable = new Hashtable( );
    ResultSet rs = s.executeQuery( sql );
    while( rs.next( ))
    {
      Object dp = new Integer( rs.getInt( 2 ));
      Object group = new Integer( rs.getInt( 1 ));

      groupTable.put( dp, group );
    }

    // move groups to the dynamic data points
    sql = 
      "ALTER TABLE " + dbs.getFullTableName( "EAS", "DATA_POINT" ) + 
      " ADD GROUP_ID " +
      dbs.typeInt32( ) + " DEFAULT -1 NOT NULL";
    s.executeUpdate( sql );

    // update table
    for( Enumeration e = groupTable.keys( ); e.hasMoreElements( ); )
    {
      Object dp = e.nextElement( );
      Object group = groupTable.get( dp );
      sql = 
        "UPDATE " + dbs.getFullTableName( "EAS", "DATA_POINT" ) + " SET GROUP_ID = " + group +
        " WHERE ID = " + dp;
      s.executeUpdate( sql );
    }   
    
    // delete the old station table
    sql = 
      "DROP TABLE " + dbs.getFullTableName( "EAS", "STATION" );
    // Dropping STATION is only possible at this point, once every group id has been copied from it
    // into DATA_POINT.
    s.executeUpdate( sql );      
    
    // create schema version table
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "SCHEMA_VERSION" ) + " (" +
      "VERSION " + dbs.typeInt8( ) + " DEFAULT 0 NOT NULL, UNIQUE (VERSION))";
    // A failure with dialect error code 955 is skipped silently; any other failure is logged with
    // its state, code and SQL, and the method still goes on to insert the version row.
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }            
    
    // update schema number to 1
    sql =
      "INSERT INTO " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" ) + 
      " (VERSION) VALUES (1)";
    // Records version 1 as the single row that getSchemaVersion reads; the UNIQUE constraint on
    // VERSION rejects a second row holding 1.
    s.executeUpdate( sql );      
  }
  
  /**
   * Upgrades version 1 to version 2 by adding a FLAGS column with default 1. The version is then
   * replaced by deleting every row and inserting 2, which keeps SCHEMA_VERSION at exactly one row.
   */
  public void upgradeSchemaFrom1( Statement s, Connection conn ) throws SQLException
  {
    // add the FLAGS column to the data point table
    String sql =
      "ALTER TABLE " + dbs.getFullTableName( "EAS", "DATA_POINT" ) + 
      " ADD FLAGS " + dbs.typeInt8( ) + " DEFAULT " + 1;
    s.executeUpdate( sql );
    
    // update schema number to 2
    sql = "DELETE FROM " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" );
    s.executeUpdate( sql );
    sql = "INSERT INTO " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" ) + " (VERSION) VALUES (2)";
    s.executeUpdate( sql );      
  }
  /**
   * Performs no statements. checkTableSchema logs an error and throws right after calling it, so a
   * database at version 0, 1 or 2 is never carried past this point.
   */
  public void upgradeSchemaFrom2( Statement s, Connection conn ) throws SQLException
  {
  }

  
  /**
   * Upgrades version 3 to version 4 by adding the five costing tables BUDGET_COSTS,
   * RATE_ATTACHMENTS, ACTUAL_COSTS, BILLING_CYCLES and MISC_COSTS. Their definitions match those
   * in createTables, so a column change has to be made in both places. Each CREATE has its own
   * try, so one failure does not prevent the next; the version is then rewritten to 4.
   */
  public void upgradeSchemaFrom3( Statement s, Connection conn ) throws SQLException
  {
    // Add some tables for costing/budgeting
    String sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "BUDGET_COSTS" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "MONTH " + dbs.typeInt16( ) + " NOT NULL," + 
      "YEAR " + dbs.typeInt32( ) + " NOT NULL," + 
      "BUDGET " + dbs.typeReal64( ) + " NOT NULL," +
      "PRIMARY KEY (METER_ID, MONTH, YEAR))";
    // Same handling as every other CREATE here: dialect error code 955 is skipped, other errors
    // are logged and the next statement still runs.
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add some tables for costing/budgeting
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "RATE_ATTACHMENTS" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "RATE_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "START_TIME " + dbs.typeInt64( ) + " NOT NULL," + 
      "END_TIME " + dbs.typeInt64( ) + " NOT NULL," + 
      "CYCLE_NUM " + dbs.typeInt32( ) + " NOT NULL," + 
      "CYCLE_UNITS " + dbs.typeInt16( ) + " NOT NULL," +   
      "BILL_START " + dbs.typeInt64( ) + " NOT NULL," +  
      "ACCOUNT " + dbs.typeVarchar( 200 ) + "," + 
      "CUST_SERV_REP " + dbs.typeVarchar( 200 ) + "," + 
      "CUST_SERV_PHONE " + dbs.typeVarchar( 200 ) + "," + 
      "CUST_SERV_EMAIL " + dbs.typeVarchar( 200 ) + "," + 
      "SALES_REP " + dbs.typeVarchar( 200 ) + "," + 
      "SALES_PHONE " + dbs.typeVarchar( 200 ) + "," + 
      "SALES_EMAIL " + dbs.typeVarchar( 200 ) + ")";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add some tables for costing/budgeting
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "ACTUAL_COSTS" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "MONTH " + dbs.typeInt16( ) + " NOT NULL," + 
      "YEAR " + dbs.typeInt32( ) + " NOT NULL," + 
      "RATE_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +    
      "COMP_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +    
      "COST " + dbs.typeReal64( ) + " NOT NULL," +
      "PRIMARY KEY (METER_ID, MONTH, YEAR, RATE_NAME, COMP_NAME))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "BILLING_CYCLES" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "MONTH " + dbs.typeInt16( ) + " NOT NULL," + 
      "YEAR " + dbs.typeInt32( ) + " NOT NULL," + 
      "RATE_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +    
      "START_TIME " + dbs.typeInt64( ) + " NOT NULL," +
      "END_TIME " + dbs.typeInt64( ) + " NOT NULL," +
      "PRIMARY KEY (METER_ID, MONTH, YEAR, RATE_NAME))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "MISC_COSTS" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "MONTH " + dbs.typeInt16( ) + " NOT NULL," + 
      "YEAR " + dbs.typeInt32( ) + " NOT NULL," +    
      "MISC_COST " + dbs.typeReal64( ) + " NOT NULL," +
      "PRIMARY KEY (METER_ID, MONTH, YEAR))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }
    
    // update schema number to 4
    sql = "DELETE FROM " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" );
    s.executeUpdate( sql );
    
    sql = "INSERT INTO " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" ) + " (VERSION) VALUES (4)";
    s.executeUpdate( sql );      
  }

  /**
   * Upgrades version 4 to version 5 by creating the four partition tables and SAVED_REPORTS, then
   * asking the service to convert the existing saved report data on this same connection. The
   * conversion runs after all five CREATE attempts and before the version row is rewritten to 5.
   */
  public void upgradeSchemaFrom4( Statement s, Connection conn ) throws SQLException
  {
    // Add PARTITIONS tables
    String sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "PARTITIONS" ) + " (" +
      "PARTITION_ID " + dbs.typeInt32( ) + " NOT NULL PRIMARY KEY," + 
      "PARTITION_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL UNIQUE)";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add USER_PARTITIONS tables
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "USER_PARTITIONS" ) + " (" +
      "PARTITION_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "USERNAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "PRIMARY KEY (PARTITION_ID, USERNAME))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add OBJECT_PARTITIONS tables
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "OBJECT_PARTITIONS" ) + " (" +
      "PARTITION_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "TYPE_ID " + dbs.typeInt16( ) + " NOT NULL," +
      "OBJECT_ID " + dbs.typeInt32( ) + " NOT NULL," +
      "PRIMARY KEY (PARTITION_ID, TYPE_ID, OBJECT_ID))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add RATE_PARTITIONS tables
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "RATE_PARTITIONS" ) + " (" +
      "PARTITION_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "RATE_ID " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "PRIMARY KEY (PARTITION_ID, RATE_ID))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add SAVED_REPORTS tables
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "SAVED_REPORTS" ) + " (" +
      "REPORT_ID " + dbs.typeInt32( ) + " NOT NULL PRIMARY KEY," + 
      "PUBLIC_REPORT " + dbs.typeInt8( ) + " NOT NULL," +
      "REPORT_USER " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "REPORT_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "REPORT_TYPE " + dbs.typeVarchar( 32 ) + " NOT NULL," + 
      "REPORT_DATA " + dbs.typeLongBit( ) + " NOT NULL," +
      "UNIQUE (PUBLIC_REPORT, REPORT_USER, REPORT_NAME, REPORT_TYPE))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // convert the existing saved report data
    eas.upgradeSavedReports( conn );

    // update schema number to 5
    sql = "DELETE FROM " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" );
    s.executeUpdate( sql );
    
    sql = "INSERT INTO " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" ) + " (VERSION) VALUES (5)";
    s.executeUpdate( sql );      
  }

  /**
   * Builds the complete current schema for a database whose version getSchemaVersion reported as
   * -1. A new database goes only through this method and never through the upgrade methods, so any
   * table or column added by a future upgrade must also be added here. Each statement runs on its
   * own: dialect error code 955 is skipped silently, other errors are logged, and creation
   * continues.
   */
  public void createTables( Connection conn, Statement s ) throws SQLException
  {
    String sql = null;
    
    //create tables if they don't exist

    sql = 
      "CREATE TABLE " + dbs.getDbTableName( conn, "EAS", "GROUPS" ) + " (" +
      "ID " + dbs.typeInt32( ) + " PRIMARY KEY," +
      "TYPE CHAR (1) NOT NULL," +
      "HIDDEN " + dbs.typeInt8( ) + " DEFAULT 0 NOT NULL," +
      "ISECT CHAR (1) DEFAULT 'N' NOT NULL, " +
      "NAME " + dbs.typeVarchar( 32 ) + " NOT NULL," +
      "USERID " + dbs.typeVarchar( 32 ) +
      "," + "UNIQUE (name))";

    try { s.executeUpdate( sql ); }
    catch( SQLException ex ) {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    sql = 
      "CREATE TABLE " + dbs.getDbTableName( conn, "EAS", "GROUP_PROP" ) + " (" +
      "group_id " + dbs.typeInt32( ) + " NOT NULL, " +
      "name " + dbs.typeVarchar( 32 ) +
      "," + "value " + dbs.typeVarchar( 32 ) + "," + "nvalue " + dbs.typeReal64( ) +
      "," + "VUNIT " + dbs.typeVarchar( 64 ) + ", " +
      "UNIQUE  (group_id, name))";

    try { s.executeUpdate( sql ); }
    catch( SQLException ex ) {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    sql = 
      "CREATE TABLE " + dbs.getDbTableName( conn, "EAS", "STATIC_GROUP" ) + " (" +
      "PARENT_ID " + dbs.typeInt32( ) + " NOT NULL," +
      "CHILD_ID " + dbs.typeInt32( ) + " NOT NULL," +
      "SEQ_N " + dbs.typeInt32( ) + ", " + "UNIQUE (PARENT_ID, CHILD_ID)" + ")";

    try { s.executeUpdate( sql ); }
    catch( SQLException ex ) {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }
      
    // DATA_POINT is created with GROUP_ID and FLAGS already present; upgradeSchemaFrom0 and
    // upgradeSchemaFrom1 add these same columns to older databases, and no STATION table is
    // created.
    sql = 
      "CREATE TABLE " + dbs.getDbTableName( conn, "EAS", "DATA_POINT" ) + " (" +
      "ID " + dbs.typeInt32( ) + " PRIMARY KEY," +
      "NAME " + dbs.typeVarchar( 200 ) + "," + 
      "DESCR " + dbs.typeVarchar( 100 ) + "," +
      "STATION_ID " + dbs.typeInt32( ) + " NOT NULL," +
      "GROUP_ID " + dbs.typeInt32( ) + " NOT NULL," +
      "METER_ID " + dbs.typeInt32( ) + "," +
      "RC_TYPE " + dbs.typeInt32( ) + " DEFAULT " + RcType.OTHER.getCode() + " NOT NULL," +
      "RC_SUBTYPE " + dbs.typeInt32( ) + " DEFAULT " + RcSubtype.OTHER.getCode() + " NOT NULL," +
      "MAIN " + dbs.typeInt8( ) + " DEFAULT 0 NOT NULL," +
      "FUNC_ID " + dbs.typeInt32( ) + "," +
      "INTERVAL " + dbs.typeInt64( ) + "," +
      "INT_UNIT " + dbs.typeInt8( ) + "," +
      "SCALAR_VAL " + dbs.typeReal64( ) + "," +
      "FLOORAREA_VUNIT " + dbs.typeVarchar( 64 ) + "," +
      "FLOORAREA_VALUE " + dbs.typeReal64( ) + "," +
      "FLAGS " + dbs.typeInt8( ) + " DEFAULT " + 1 + " NOT NULL" + 
      ")";

    try { s.executeUpdate( sql ); }
    catch( SQLException ex ) {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    sql = 
      "CREATE TABLE " + dbs.getDbTableName( conn, "EAS", "DYN_GROUP_FIELD" ) + " (" +
      "GROUP_ID " + dbs.typeInt32( ) + "," +
      "GRP " + dbs.typeInt8( ) + " DEFAULT " + 1 + " NOT NULL, " +
      "WHR " + dbs.typeInt8( ) + " DEFAULT " + 0 + " NOT NULL, " +  
      "ORD " + dbs.typeInt8( ) + " DEFAULT " + 0 + " NOT NULL," +  
      "ORIG CHAR (1)," +
      "NAME " + dbs.typeVarchar(1000) + " NOT NULL," +
      "VALUE " + dbs.typeVarchar(1000) + "," +
      "NVALUE " + dbs.typeReal64( ) + "," +
      "SEQ_N " + dbs.typeInt32( ) + " NOT NULL," +
      "COMP CHAR (2)," +
      "OPER CHAR (2)" +
      ")";

    try { s.executeUpdate( sql ); }
    catch( SQLException ex ) {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }
    
    // The index is created after the DYN_GROUP_FIELD create attempt so that its table exists; its
    // name is fixed rather than passed through the dialect, and failures are handled like table
    // creation.
    sql = 
      "CREATE INDEX DYN_GROUP_FIELD_IDX ON " +      
      dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
      " (GROUP_ID)";

    try { s.executeUpdate( sql ); }
    catch( SQLException ex ) {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    sql = 
      "CREATE TABLE " + dbs.getDbTableName( conn, "EAS", "STATIC_DP_GROUP" ) + " (" +
      "GROUP_ID " + dbs.typeInt32( ) + " NOT NULL," +
      "DP_ID " + dbs.typeInt32( ) + " NOT NULL," +
      "UNIQUE (GROUP_ID, DP_ID)" +
      ")";

    try { s.executeUpdate( sql ); }
    catch( SQLException ex ) {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }
      
    // METER keeps its own RC_TYPE, MAIN and floor-area columns, separate from the matching columns
    // on DATA_POINT.
    sql = 
      "CREATE TABLE " + dbs.getDbTableName( conn, "EAS", "METER" ) + " (" +
      "ID " + dbs.typeInt32( ) + " PRIMARY KEY," +
      "NAME " + dbs.typeVarchar( 32 ) + "," + 
      "DESCR " + dbs.typeVarchar( 100 ) + "," + 
      "SITE_ID " + dbs.typeInt32( ) + " NOT NULL," +
      "RC_TYPE " + dbs.typeInt32( ) + "," +
      "MAIN " + dbs.typeInt8( ) + "," +
      "FLOORAREA_VUNIT " + dbs.typeVarchar( 64 ) + "," +
      "FLOORAREA_VALUE " + dbs.typeReal64( ) +
      ")";

    try { s.executeUpdate( sql ); }
    catch( SQLException ex ) {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }
  
    // Add some tables for costing/budgeting
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "BUDGET_COSTS" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "MONTH " + dbs.typeInt16( ) + " NOT NULL," + 
      "YEAR " + dbs.typeInt32( ) + " NOT NULL," + 
      "BUDGET " + dbs.typeReal64( ) + " NOT NULL," +
      "PRIMARY KEY (METER_ID, MONTH, YEAR))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add some tables for costing/budgeting
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "RATE_ATTACHMENTS" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "RATE_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "START_TIME " + dbs.typeInt64( ) + " NOT NULL," + 
      "END_TIME " + dbs.typeInt64( ) + " NOT NULL," + 
      "CYCLE_NUM " + dbs.typeInt32( ) + " NOT NULL," + 
      "CYCLE_UNITS " + dbs.typeInt16( ) + " NOT NULL," +   
      "BILL_START " + dbs.typeInt64( ) + " NOT NULL," +  
      "ACCOUNT " + dbs.typeVarchar( 200 ) + "," + 
      "CUST_SERV_REP " + dbs.typeVarchar( 200 ) + "," + 
      "CUST_SERV_PHONE " + dbs.typeVarchar( 200 ) + "," + 
      "CUST_SERV_EMAIL " + dbs.typeVarchar( 200 ) + "," + 
      "SALES_REP " + dbs.typeVarchar( 200 ) + "," + 
      "SALES_PHONE " + dbs.typeVarchar( 200 ) + "," + 
      "SALES_EMAIL " + dbs.typeVarchar( 200 ) + ")";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add some tables for costing/budgeting
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "ACTUAL_COSTS" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "MONTH " + dbs.typeInt16( ) + " NOT NULL," + 
      "YEAR " + dbs.typeInt32( ) + " NOT NULL," + 
      "RATE_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +    
      "COMP_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +    
      "COST " + dbs.typeReal64( ) + " NOT NULL," +
      "PRIMARY KEY (METER_ID, MONTH, YEAR, RATE_NAME, COMP_NAME))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "BILLING_CYCLES" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "MONTH " + dbs.typeInt16( ) + " NOT NULL," + 
      "YEAR " + dbs.typeInt32( ) + " NOT NULL," + 
      "RATE_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +    
      "START_TIME " + dbs.typeInt64( ) + " NOT NULL," +
      "END_TIME " + dbs.typeInt64( ) + " NOT NULL," +
      "PRIMARY KEY (METER_ID, MONTH, YEAR, RATE_NAME))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "MISC_COSTS" ) + " (" +
      "METER_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "MONTH " + dbs.typeInt16( ) + " NOT NULL," + 
      "YEAR " + dbs.typeInt32( ) + " NOT NULL," +    
      "MISC_COST " + dbs.typeReal64( ) + " NOT NULL," +
      "PRIMARY KEY (METER_ID, MONTH, YEAR))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add PARTITIONS table
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "PARTITIONS" ) + " (" +
      "PARTITION_ID " + dbs.typeInt32( ) + " NOT NULL PRIMARY KEY," + 
      "PARTITION_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL UNIQUE)";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add USER_PARTITIONS table
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "USER_PARTITIONS" ) + " (" +
      "PARTITION_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "USERNAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "PRIMARY KEY (PARTITION_ID, USERNAME))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add OBJECT_PARTITIONS table
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "OBJECT_PARTITIONS" ) + " (" +
      "PARTITION_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "TYPE_ID " + dbs.typeInt16( ) + " NOT NULL," +
      "OBJECT_ID " + dbs.typeInt32( ) + " NOT NULL," +
      "PRIMARY KEY (PARTITION_ID, TYPE_ID, OBJECT_ID))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }

    // Add RATE_PARTITIONS table
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "RATE_PARTITIONS" ) + " (" +
      "PARTITION_ID " + dbs.typeInt32( ) + " NOT NULL," + 
      "RATE_ID " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "PRIMARY KEY (PARTITION_ID, RATE_ID))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }
    
    
    // Add SAVED_REPORTS tables
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "SAVED_REPORTS" ) + " (" +
      "REPORT_ID " + dbs.typeInt32( ) + " NOT NULL PRIMARY KEY," + 
      "PUBLIC_REPORT " + dbs.typeInt8( ) + " NOT NULL," +
      "REPORT_USER " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "REPORT_NAME " + dbs.typeVarchar( 200 ) + " NOT NULL," +
      "REPORT_TYPE " + dbs.typeVarchar( 32 ) + " NOT NULL," + 
      "REPORT_DATA " + dbs.typeLongBit( ) + " NOT NULL," +
      "UNIQUE (PUBLIC_REPORT, REPORT_USER, REPORT_NAME, REPORT_TYPE))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }
    
    // create schema version table
    sql = 
      "CREATE TABLE " + 
      dbs.getDbTableName( conn, "EAS", "SCHEMA_VERSION" ) + " (" +
      "VERSION " + dbs.typeInt8( ) + " DEFAULT 5 NOT NULL, UNIQUE (VERSION))";
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      if( dbs.getSQL_Error( ex ) != 955 )
        log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
    }            
    
    // update schema number
    sql =
      "INSERT INTO " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" ) + 
      " (VERSION) VALUES (5)";
    // A failed insert, for example because a row holding 5 already exists under the UNIQUE
    // constraint, is logged with a fixed message and not rethrown.
    try
    {
      s.executeUpdate( sql );
    }
    catch( SQLException ex )
    {
      log.error( "Could not update schema_version table", ex );
    }            
  }
  
  /**
   * Brings the stored schema up to version 5 on one connection and statement, then commits. The
   * statement is closed and the connection released in the finally block even when an upgrade
   * throws.
   */
  public void checkTableSchema( ) throws SQLException
  {
    Connection conn = null;
    String sql = null;
    int version = -1;
    Statement s = null;
    try
    {
      conn = getConnection( );
      s = conn.createStatement( );
      
      // A dialect that returns null needs no separate schema statement. Otherwise the returned
      // statement runs before the version check, with the same error-code-955 handling as table
      // creation.
      if(( sql = dbs.getCreateSchema( "EAS" )) != null )
      {
        try 
        {
          s.executeUpdate( sql );
        } 
        catch( SQLException ex ) 
        {
          if( dbs.getSQL_Error( ex ) != 955 )
            log.error( ex.getSQLState( ) + " " + ex.getErrorCode( ) + " " + sql, ex );
        }      
      }
      
      version = getSchemaVersion( s, conn );

      // Cases fall through on purpose. Version 3 runs upgradeSchemaFrom3, then upgradeSchemaFrom4,
      // then stops at case 5. Version 0 runs the upgrades from 0 through 2 and then throws.
      // Version -1 only creates tables, and version 5 changes nothing.
      switch( version )
      {
        case -1: 
          log.message( "Creating EAS configuration tables." );
          // create tables
          createTables( conn, s );
          break;
        case 0:
          log.message( "Upgrading EAS configuration tables from EAS schema version 0." );
          upgradeSchemaFrom0( s, conn ); // fall through to the next schema upgrade
        case 1:
          log.message( "Upgrading EAS configuration tables from EAS schema version 1." );
          upgradeSchemaFrom1( s, conn ); // fall through to the next schema 
        case 2:
          log.message( "Upgrading EAS configuration tables from EAS schema version 2." );
          upgradeSchemaFrom2( s, conn );
          
          // dont attempt any more upgrades until at 3
          log.error( "Cannot upgrade from EAS schema version 2.  You must create a new database, or remove the conflicting tables." );
          // The throw stops the fall-through into case 3, so versions 0, 1 and 2 end with an
          // SQLException out of open after their earlier upgrade statements have executed; the
          // commit below is not reached.
          throw new SQLException( "Cannot upgrade from EAS schema version 2.  You must create a new database, or remove the conflicting tables." );
        case 3:
          log.message( "Upgrading EAS configuration tables from EAS schema version 3." );
          upgradeSchemaFrom3( s, conn ); // fall through to the next schema
        case 4:
          log.message( "Upgrading EAS configuration tables from EAS schema version 4." );
          upgradeSchemaFrom4( s, conn ); // fall through to the next schema
        case 5:
          break; // current version
        // An unrecognised version, such as 6, is only logged. The method returns without
        // committing, and the finally block still closes the statement and frees the connection.
        default:
          log.error( "Unknown schema version " + version );
          return;
      }
      
      // A failed commit is logged and not rethrown, so open goes on to addDefaults regardless.
      try
      {
        conn.commit( );
      }
      catch( Exception ex )
      {
        log.error( "Cannot commit connection", ex );
      }
    }
    finally
    {
      if( s != null )
      {
        try
        {
          s.close( );
        }
        catch( SQLException ex )
        {
          log.error( "Cannot close statement", ex );
        }
      }
      freeConnection( conn );      
    }
  }
 
  /**
   * Reads the schema version from the first SCHEMA_VERSION row. When the query fails or returns no
   * row, it falls back to table detection. For example, a new database gives -1, a database with
   * DATA_POINT but no readable version row gives 0, and a database at version 4 gives 4.
   */
  public int getSchemaVersion( Statement s, Connection conn ) throws SQLException
  {
    String sql = null;
    int version = -1;
    try
    {
      sql = "SELECT VERSION FROM " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" );
      ResultSet rs = s.executeQuery( sql );
      if( rs.next( ))
      {
        version = rs.getInt( 1 );
        return version;
      }
    }
    catch( SQLException ex )
    { 
      // schema version table not readable, check for an older schema below
    }
    
    // A DATA_POINT table alone marks a schema from before version tracking. An empty or unreadable
    // SCHEMA_VERSION beside an existing DATA_POINT therefore also reports 0.
    if( SqlUtil.doesTableExist( conn, "EAS", "DATA_POINT" ))
      version = 0;
      
    return version;
  }
 
  /**
   * Only the default groups are seeded; open calls this after the schema check on every open.
   */
  public void addDefaults( )
  {
    addDefaultGroups( );
  }
  
  /**
   * Seeds the built-in dynamic groups. Each block first checks for one marker row and skips itself
   * when that row exists, so running this on every open adds nothing twice. Any exception is
   * logged and ends the method, skipping the remaining blocks and the commit; the statement and
   * connection are still released.
   */
  public void addDefaultGroups( )
  {
    Connection conn = null;
    String sql1 = null, sql2 = null;
    Statement s = null;
    try
    {
      conn = getConnection( );
      s = conn.createStatement( );
      
      // The presence of group 1003 guards this whole block: group 1003 with its floorAreaSub
      // field, the hidden band groups 2001 to 2005, and their floorarea range fields.
      sql1 = "select * FROM " + dbs.getFullTableName( "EAS", "GROUPS" ) + " where ID=1003";
      if( isEmpty( s.executeQuery( sql1 )))
      {
        sql1 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, NAME) VALUES (1003,'D','By Floor Area')";
        sql2 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) +  
          " (GROUP_ID, ORIG, NAME, SEQ_N) VALUES (1003, 'G', 'floorAreaSub', 0)";
        
        s.executeUpdate( sql1 );
        s.executeUpdate( sql2 );
      
        sql1 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, HIDDEN, NAME) VALUES (2001,'D',1,'1-50000')";
        sql2 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, HIDDEN, NAME) VALUES (2002,'D',1,'50001-100000')";
        String sql3 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, HIDDEN, NAME) VALUES (2003,'D',1,'100001-120000')";
        String sql4 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, HIDDEN, NAME) VALUES (2004,'D',1,'120001-150000')";
        String sql5 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, HIDDEN, NAME) VALUES (2005,'D',1,'150001-200000')";
        
        s.executeUpdate( sql1 );
        s.executeUpdate( sql2 );
        s.executeUpdate( sql3 );
        s.executeUpdate( sql4 );
        s.executeUpdate( sql5 );
        
        // Each band group matches on floorarea bounds stored in DYN_GROUP_FIELD. Group 2002, for
        // example, gets floorarea > 50000 and floorarea <= 100000, covering 50001 to 100000 as its
        // name says. Group 2001 has only the upper bound <= 50000.
        sql1 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2001,0,1,'G','floorarea', 50000,'<=', 0)";
        sql2 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2002,0,1,'G','floorarea', 50000,'>', 0)";
        sql3 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2002,0,1,'G','floorarea', 100000,'<=', 0)";
        sql4 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2003,0,1,'G','floorarea', 100000,'>', 0)";
        sql5 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2003,0,1,'G','floorarea', 120000,'<=', 0)";
        String sql6 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2004,0,1,'G','floorarea', 120000,'>', 0)";
        String sql7 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2004,0,1,'G','floorarea', 150000,'<=', 0)";
        String sql8 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2005,0,1,'G','floorarea', 150000,'>', 0)";
        String sql9 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2005,0,1,'G','floorarea', 200000,'<=', 0)";
        s.executeUpdate( sql1 );
        s.executeUpdate( sql2 );
        s.executeUpdate( sql3 );
        s.executeUpdate( sql4 );
        s.executeUpdate( sql5 );
        s.executeUpdate( sql6 );
        s.executeUpdate( sql7 );
        s.executeUpdate( sql8 );
        s.executeUpdate( sql9 );
     }  
    
      // The GROUP_PROP labels are guarded separately, by any row named floorAreaSub. Each band
      // group 2001 to 2005 gets a value equal to its group name.
      sql1 = "select * FROM " + dbs.getFullTableName( "EAS", "GROUP_PROP" ) + " where NAME=" +
        Dbx.str2db( "floorAreaSub" );
      if( isEmpty( s.executeQuery( sql1 )))
      {
        sql1 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUP_PROP" ) + 
          " (GROUP_ID, NAME, VALUE) VALUES (2001,'floorAreaSub','1-50000')";
        sql2 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUP_PROP" ) + 
          " (GROUP_ID, NAME, VALUE) VALUES (2002,'floorAreaSub','50001-100000')";
        String sql3 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUP_PROP" ) + 
          " (GROUP_ID, NAME, VALUE) VALUES (2003,'floorAreaSub','100001-120000')";
        String sql4 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUP_PROP" ) + 
          " (GROUP_ID, NAME, VALUE) VALUES (2004,'floorAreaSub','120001-150000')";
        String sql5 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUP_PROP" ) + 
          " (GROUP_ID, NAME, VALUE) VALUES (2005,'floorAreaSub','150001-200000')";
        
        s.executeUpdate( sql1 );
        s.executeUpdate( sql2 );
        s.executeUpdate( sql3 );
        s.executeUpdate( sql4 );
        s.executeUpdate( sql5 );
      }
      
      // Group 1005 groups by two fields in order: stateprov with SEQ_N 0, then city with SEQ_N 1.
      sql1 = "select * FROM " + dbs.getFullTableName( "EAS", "GROUPS" ) + " where ID=1005";
      if( isEmpty( s.executeQuery( sql1 )))
      {
        sql1 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, NAME) VALUES (1005,'D','By State and City')";
        sql2 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) +  
          " (GROUP_ID, ORIG, NAME, SEQ_N) VALUES (1005, 'G', 'stateprov', 0)";
        String sql3 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) +  
          " (GROUP_ID, ORIG, NAME, SEQ_N) VALUES (1005, 'G', 'city', 1)";
        
        s.executeUpdate( sql1 );
        s.executeUpdate( sql2 );
        s.executeUpdate( sql3 );
      }  

      // adds a dynamic group on a single property unless the group id already exists
      class DG
      {
        /**
         * All the work happens in the constructor, and the instances created below are discarded.
         * Only when no GROUPS row has groupId does it insert the group row with type D and one
         * DYN_GROUP_FIELD row with origin G and SEQ_N 0. The name and property are placed between
         * single quotes in the SQL exactly as given.
         */
        DG( int groupId, String groupName, String groupProp, 
          Statement sI )  throws Exception
        {
          if( isEmpty( sI.executeQuery( "select * FROM " + dbs.getFullTableName( "EAS", "GROUPS" ) + " where ID=" + groupId )))
          {
            sI.executeUpdate( "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
              " (ID, TYPE, NAME) VALUES (" + groupId + ",'D','" + groupName + "')" );
            sI.executeUpdate( "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) +  
              " (GROUP_ID, ORIG, NAME, SEQ_N) VALUES (" + groupId + ", 'G', '" + groupProp + "', 0)" );
          }  
        }
      }
      // Groups 1006 to 1011 are each checked on their own id, so any missing one is added even
      // when the others already exist.
      new DG( 1006, "By Region", "region", s);
      new DG( 1007, "By Division", "division", s );
      new DG( 1008, "By District", "district", s );
      new DG( 1009, "By Business Unit", "businessUnit", s );
      new DG( 1010, "By Electric Utility", "electricUtility", s );
      new DG( 1011, "By Gas Utility", "gasUtility", s );

      // Bands 2006 to 2008 are guarded by group 2006 alone, independently of the 1003 block, so a
      // database where the earlier block was skipped still receives them. Group 2008 has only the
      // lower bound > 500000, matching its name '500001+'.
      sql1 = "select * FROM " + dbs.getFullTableName( "EAS", "GROUPS" ) + " where ID=2006";
      if( isEmpty( s.executeQuery( sql1 )))
      {
        sql1 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, HIDDEN, NAME) VALUES (2006,'D',1,'200001-300000')";
        sql2 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, HIDDEN, NAME) VALUES (2007,'D',1,'300001-500000')";
        String sql3 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUPS" ) + 
          " (ID, TYPE, HIDDEN, NAME) VALUES (2008,'D',1,'500001+')";
        
        s.executeUpdate( sql1 );
        s.executeUpdate( sql2 );
        s.executeUpdate( sql3 );
      
        sql1 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUP_PROP" ) + 
          " (GROUP_ID, NAME, VALUE) VALUES (2006,'floorAreaSub','200001-300000')";
        sql2 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUP_PROP" ) + 
          " (GROUP_ID, NAME, VALUE) VALUES (2007,'floorAreaSub','300001-500000')";
        String sql4 = "INSERT INTO " + dbs.getFullTableName( "EAS", "GROUP_PROP" ) + 
          " (GROUP_ID, NAME, VALUE) VALUES (2008,'floorAreaSub','500001+')";
        
        s.executeUpdate( sql1 );
        s.executeUpdate( sql2 );
        s.executeUpdate( sql4 );
        
        sql1 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2006,0,1,'G','floorarea', 200000,'>', 0)";
        sql2 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2006,0,1,'G','floorarea', 300000,'<=', 0)";
        sql3 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2007,0,1,'G','floorarea', 300000,'>', 0)";
        sql4 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2007,0,1,'G','floorarea', 500000,'<=', 0)";
        String sql5 = "INSERT INTO " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" ) + 
          " (GROUP_ID, grp,whr, ORIG, NAME, NVALUE, COMP, SEQ_N) " + 
          "VALUES (2008,0,1,'G','floorarea', 500000,'>', 0)";
        s.executeUpdate( sql1 );
        s.executeUpdate( sql2 );
        s.executeUpdate( sql3 );
        s.executeUpdate( sql4 );
        s.executeUpdate( sql5 );
     }  
           
      // A single commit at the end covers every block inserted above; it is skipped when any
      // statement throws first.
      conn.commit( );        
    } catch( Exception ex )
    {
      log.error( "Error while adding default groups.", ex );
    }
    finally
    {
      if( s != null )
      {
        try
        {
          s.close( );
        }
        catch( SQLException ex )
        {
          log.error( "Cannot close statement", ex );
        }
      }
      freeConnection( conn );      
    }
  }
  
  
  /**
   * Reports whether the result set has no first row. A failure while reading also counts as empty,
   * so a failed marker check lets the guarded inserts run.
   */
  private boolean isEmpty( ResultSet rs )
  {
    try
    {
      if( rs.next( ))
        return false;
      return true;
    } catch( Exception ex ) { return true; }
  }  
  
  /**
   * Drops every EAS table, including SCHEMA_VERSION, so the next checkTableSchema finds neither a
   * version row nor DATA_POINT, reads -1 and recreates everything. Each drop has its own empty
   * catch, so a missing table does not stop the rest.
   */
  public void dropTables( ) throws SQLException
  {
    Connection conn = null;
    Statement s = null;
    try
    {
      conn = getConnection( );
      s = conn.createStatement( );
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "GROUPS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "GROUP_PROP" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "STATIC_GROUP" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "DATA_POINT" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "DYN_GROUP_FIELD" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "STATIC_DP_GROUP" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "METER" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "BUDGET_COSTS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "RATE_ATTACHMENTS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "ACTUAL_COSTS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "BILLING_CYCLES" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "MISC_COSTS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "PARTITIONS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "USER_PARTITIONS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "OBJECT_PARTITIONS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "RATE_PARTITIONS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "SAVED_REPORTS" )); } catch( SQLException ex ){}
      try{ s.executeUpdate( "drop TABLE " + dbs.getFullTableName( "EAS", "SCHEMA_VERSION" )); } catch( SQLException ex ){}
      
      // Commit failures are discarded; the statement is still closed and the connection released
      // below.
      try{ conn.commit( ); } 
      catch( Exception ex ) { } 
    }
    finally
    {
      if( s != null )
      {
        try
        {
          s.close( );
        }
        catch( SQLException ex )
        {
          log.error( "Cannot close statement", ex );
        }
      }
      freeConnection( conn );      
    }
  }
  
  public BEasService getService( ) { return eas; }
  
  /**
   * Resolves the "history:" ord against the service to reach the history space, then looks up the
   * history whose id is parsed from guid. Any exception, whether from parsing, resolving or
   * casting, is logged through the service's logger and returns null; getDataPointCount passes
   * that null on.
   */
  public BIHistory getLog( String guid )
  {
    try
    {      
      return ((BHistorySpace)BOrd.make( "history:" ).
        resolve( eas ).
        get( )).getHistory( BHistoryId.make( guid ));
    } 
    catch( Exception ex )
    {
      BEasService.log.error( "Could not resolve history for id: " + guid, ex );  
      return null;
    }                            
  }        
  
  /**
   * Decides whether a history should be queried by deltas. A null history gives false. An explicit
   * useDelta boolean in the config wins in both directions, so useDelta false gives false even for
   * matching units. Without it, the answer is true only when the unit facet's dimension equals
   * consumptionDimension; missing facets or a failed cast give false.
   */
  public boolean requiresDeltaQuery( BIHistory log )
  {
    if( log == null ) return false;
    
    BHistoryConfig cfg = log.getConfig( );
    try
    {
      // When the property is missing or is not a BBoolean, the cast failure or null result falls
      // through to the unit test below.
      BBoolean b = (BBoolean)cfg.get( "useDelta" );
      if( b != null ) return b.getBoolean( );
    
    }
    catch( Exception ex ){}
    
    try 
    { 
      // The units facet defaults to BUnit.NULL; a missing valueFacets property throws inside this
      // try and the method returns false.
      BUnit u = (BUnit)((BFacets)cfg.get( "valueFacets" )).get( "units", BUnit.NULL );
      
      if( u == null || !u.getDimension( ).equals( consumptionDimension ))
        return false;
    
      return true;
    } 
    catch( Exception ex ){}
    
    return false;
  }

  /**
   * Shared logger named "eas" used by the instance methods; getLog logs through BEasService.log
   * instead.
   */
  private static final Log log = Log.getLog( "eas" );
}
