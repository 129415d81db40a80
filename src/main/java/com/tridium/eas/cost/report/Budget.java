package com.tridium.eas.cost.report;

import com.tridium.eas.util.DBSpecific;
import com.tridium.eas.util.Dbx;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Class that holds budget cost information.
 */
public class Budget implements XmlSupport {

  /**
   * Constructor.
   */  
  public Budget() { }
  
  /**
   * Constructor.
   */
  public Budget(String bcName) {
    // A null name throws NullPointerException in setName.
    setName(bcName);
  }

  /**
   * Constructor.
   */
  public Budget(String bcName, String bc) {
    setName(bcName);
    setBillingCycle(bc);
  }


  /**
   * Constructor.
   */
  public Budget(String bcName, String bc, double budget) {
    setName(bcName);
    setBillingCycle(bc);
    setBudgetCost(budget);
  }


  /** name of this object*/
  private String name = "-";

  /**
   * Get the name of this object.
   */
  public String getName() { return name; }

  /**
   * Set the name of this object.
   */
  public void setName(String name) { 
    // An empty name is stored as "-". A null name throws NullPointerException.
    if (name.equals("")) {
      this.name = "-"; 
    } else {
      this.name = name;
    }
  }


  /** billingCycle */
  private String billingCycle = "Jan2004";

  /**
   * Get the billingCycle.
   */
  public String getBillingCycle() { return billingCycle; }

  /**
   * Set the billingCycle.
   */
  public void setBillingCycle(String billingCycle) { this.billingCycle = billingCycle; }


  /** the budget cost */
  private double budgetCost = 0.0;

  /**
   * Get the budget cost.
   */
  public double getBudgetCost() { return budgetCost; }

  /**
   * Set the budget cost.
   */
  public void setBudgetCost(double budgetCost) { this.budgetCost = budgetCost; }


  /**
   * Get the string representation of this object.
   */
  public String toString() {
    return getName();
  }

  /**
   * Get a detailed debug string.
   */
  public String toDebugString() {
    StringBuffer buf = new StringBuffer();
    buf.append("\n").append("name: ").append(getName());
    buf.append("\n  ").append("billingCycle: ").append(getBillingCycle());
    buf.append("\n  ").append("budgetCost: ").append(getBudgetCost());

    return buf.toString();
  }

  ///////////////////////////////////////////////////////////////////
  // XmlSupport
  ///////////////////////////////////////////////////////////////////
  
  /** Xml object name */
  public static String TYPE = "Budget";

  /**
   * Return the type name for this object.
   */
  public String getType() { return TYPE; }


  /**
   * Add a child object to this object.
   */
  public void addChildObject(XmlSupport child) {
    if (child == null) {
      return;
    }
    if (child instanceof XmlSimple) {
      // Non-XmlSupport object, name/value pair
      String name = ((XmlSimple)child).getName();
      String value = ((XmlSimple)child).getValue();
      // check for all simple fields
      if (name.equals("billingCycle")) {
        setBillingCycle(value);
      } else if (name.equals("budgetCost")) {
        // A non-numeric value throws NumberFormatException, and a null value throws
        // NullPointerException.
        setBudgetCost(Double.valueOf(value).doubleValue());
      }
    } 
  }

  /**
   * Get an array of the child objects for this object: the billing cycle
   * and the budget cost.
   */
  public XmlSupport[] getChildObjects() {
    XmlSupport[] retval = new XmlSupport[2];
    retval[0] = new XmlSimple("billingCycle",getBillingCycle());
    // String.valueOf writes a form that Double.valueOf reads back exactly, for example 1250.5
    // becomes "1250.5".
    retval[1] = new XmlSimple("budgetCost",String.valueOf(getBudgetCost()));
    return retval;
  }

  /**
   * Encode data to an XML-safe String.  Not used by this object.
   */
  public String encodeToString() { 
    return null;
  }


  /**
   * Decode data from an XML String.  Not used by this object.
   */
  public void decodeFromString(String data) { 
  }

  ///////////////////////////////////////////////////////////////////
  // database stuff
  ///////////////////////////////////////////////////////////////////

  /**
   * Save this object to a relational database, updating the existing
   * entry or inserting a new one.  Note: The calling method is
   * responsible for creating a Statement object and obtaining a
   * database connection.
   *
   * @param meterId the id for the meter containing these costs.
   * @param stat the Statement object to execute the SQL with.
   * @param specific the DBSpecific object that helps to remove 
   *        database-specific features from the code.
   *
   * @return the number of rows affected
   * @throws SQLException if there was a problem executing the SQL.
   */
  public int saveToRdb(int meterId, Statement stat, DBSpecific specific) throws SQLException {
    // A row is keyed by meter id, month and year, so the billing cycle text itself is never
    // stored.
    int month = Dbx.parseBillCycleMonth(getBillingCycle());
    int year = Dbx.parseBillCycleYear(getBillingCycle());

    // This runs on the same Statement as the write below. loadFromRdb closes its ResultSet before
    // returning, so the write can reuse the Statement.
    Budget bc = loadFromRdb(meterId,getBillingCycle(),stat,specific);

    // An existing row is updated, otherwise a new row is inserted. Either way the affected row
    // count is returned.
    if (bc!=null) {
      // entry already exists in the database, so just update it
      StringBuffer sql = new StringBuffer();
      sql.append("update ").append(specific.getFullTableName("EAS","BUDGET_COSTS"));
      sql.append(" set ").append("BUDGET").append("=");
      // The cost goes into the SQL text as a Java double literal.
      sql.append(getBudgetCost());
      sql.append(" where ").append("METER_ID").append("=").append(meterId);
      sql.append(" and ").append("MONTH").append("=").append(month);
      sql.append(" and ").append("YEAR").append("=").append(year);
      return stat.executeUpdate(sql.toString());
    }
    else {
    // entry doesn't exist in the database yet.
      StringBuffer sql = new StringBuffer();
      sql.append("insert into ").append(specific.getFullTableName("EAS","BUDGET_COSTS"));
      sql.append(" (").append("METER_ID").append(",").append("MONTH");
      sql.append(",").append("YEAR").append(",").append("BUDGET");
      sql.append(") values (").append(meterId).append(",");
      sql.append(month).append(",");
      sql.append(year).append(",");
      sql.append(getBudgetCost()).append(")");
      return stat.executeUpdate(sql.toString());
    }
  }


  /**
   * Load this object from a relational database.  Note: The calling 
   * method is responsible for creating a Statement object and
   * obtaining a database connection.
   *
   * @param meterId the id for the meter containing these costs.
   * @param billingCycle the billing cycle for these costs.
   * @param stat the Statement object to execute the SQL with.
   * @param specific the DBSpecific object that helps to remove 
   *        database-specific features from the code.
   *
   * @return the Budget object, or null if there is no 
   *         associated entry in the database.
   * @throws SQLException if there was a problem executing the SQL.
   */
  public static Budget loadFromRdb(int meterId, String billingCycle, 
                                   Statement stat, DBSpecific specific) 
                                     throws SQLException {

    ResultSet res = null;
    Budget ret = null;
    try {
      int month = Dbx.parseBillCycleMonth(billingCycle);
      int year = Dbx.parseBillCycleYear(billingCycle);
      StringBuffer sql = new StringBuffer();
      sql.append("select ").append("BUDGET");
      sql.append(" from ").append(specific.
                                  getFullTableName("EAS","BUDGET_COSTS"));
      sql.append(" where ").append("METER_ID").append("=").append(meterId);
      sql.append(" and ").append("MONTH").append("=").append(month);
      sql.append(" and ").append("YEAR").append("=").append(year);
      res = stat.executeQuery(sql.toString());
      // Only the first matching row is read. Meter 7 with "Jan2004" produces the name
      // "meter7_Jan2004".
      if (res.next()) {
        // found the associated entry
        double cost = res.getDouble(1);
        ret = new Budget("meter"+meterId+"_"+billingCycle,
                         billingCycle,cost);
      }
      
      return ret;    // may be null
    } catch (SQLException ex) {
      // The exception is rethrown unchanged, and the finally block still closes the ResultSet.
      throw ex;
    } finally {
      // clean up our resources
      if (res != null) {
        try {
          res.close();
        } catch (SQLException err) {
          // A failure while closing is printed rather than thrown, so it neither replaces the
          // return value nor hides the original exception.
          err.printStackTrace();
        }
      }
    }
  }

  /**
   * Delete the budget cost information from the database for the given
   * meter and billing cycle.
   *
   * @param meterId the id for the meter containing these costs.
   * @param billingCycle the billing cycle for these costs.
   * @param stat the Statement object to execute the SQL with.
   * @param specific the DBSpecific object that helps to remove 
   *        database-specific features from the code.
   *
   * @return the number of rows affected by the delete
   * @throws SQLException if there was a problem executing the SQL.
   */
  public static int deleteFromRdb(int meterId, String billingCycle, 
                                  Statement stat, DBSpecific specific) 
                                    throws SQLException {
    // determine the month and year
    int month = Dbx.parseBillCycleMonth(billingCycle);
    int year = Dbx.parseBillCycleYear(billingCycle);
    StringBuffer sql = new StringBuffer();
    sql.append("delete from ").append(specific.
                                 getFullTableName("EAS","BUDGET_COSTS"));
    sql.append(" where ").append("METER_ID").append("=").append(meterId);
    sql.append(" and ").append("MONTH").append("=").append(month);
    sql.append(" and ").append("YEAR").append("=").append(year);
    // Deletes every row for the meter, month and year. Returns 0 when none exist.
    return stat.executeUpdate(sql.toString());
  }

}
