/*
 * Holds a named report's reconciliation rows and the rate billing periods they were costed over.
 * The constructor takes both arrays as given, while XML decoding through addChildObject grows them
 * one child at a time. getChildObjects writes the rows first and the periods after, so a round
 * trip keeps both orders. findMatchingRateBillingPeriod is a static lookup by name over any period
 * array. The name is not among the XML children, so a decoded report keeps the default name.
 */
package com.tridium.eas.cost.report;

import com.tridium.eas.cost.datatypes.RateBillingPeriod;
import com.tridium.eas.xml.XmlSupport;

/**
 * Class that holds the reconciliation rows of a report and the rate billing
 * periods they were costed over.
 */
public class ReconciliationReport implements XmlSupport {

  /**
   * Constructor.
   */
  public ReconciliationReport() { }

  /**
   * Constructor.
   */
  public ReconciliationReport(String name, ReconciliationRow[] reconciliationRows,
                              RateBillingPeriod[] rateBillingPeriods) {
    // Both arrays are held as given, not copied, and the getters return those same arrays.
    this.name = name;
    this.reconciliationRows = reconciliationRows;
    this.rateBillingPeriods = rateBillingPeriods;
  }

  /** name of this object */
  private String name = "-";

  /**
   * Get the name of this object.
   */
  public String getName() { return name; }

  /** the rows of the report */
  private ReconciliationRow[] reconciliationRows = null;

  /**
   * Get the rows of the report.
   */
  public ReconciliationRow[] getReconciliationRows() { return reconciliationRows; }

  /** the rate billing periods of the report */
  private RateBillingPeriod[] rateBillingPeriods = null;

  /**
   * Get the rate billing periods of the report.
   */
  public RateBillingPeriod[] getRateBillingPeriods() { return rateBillingPeriods; }

  /**
   * Find the first rate billing period with the given name, or null.
   */
  public static RateBillingPeriod findMatchingRateBillingPeriod(RateBillingPeriod[] rbps, String name) {
    // A null array gives null, null entries are skipped, and with duplicate names the earliest
    // entry wins. For example, with periods named A, B, A and the name A, the entry at index 0 is
    // returned.
    if (rbps != null) {
      for (int i=0; i<rbps.length; i++) {
        if (rbps[i] != null && rbps[i].getName().equals(name)) {
          return rbps[i];
        }
      }
    }
    return null;
  }

  /**
   * Return the string value for this object.
   */
  public String toString() {
    return getName();
  }

  /**
   * Return a debugging string representation of this object.
   */
  public String toDebugString() {
    StringBuffer buf = new StringBuffer();
    buf.append("\n").append("name: ").append(getName());
    ReconciliationRow[] rows = getReconciliationRows();
    if (rows != null) {
      for (int i=0; i<rows.length; i++) {
        buf.append("\n   ").append("row["+i+"]: ").append(rows[i].toDebugString());
      }
    }
    RateBillingPeriod[] rbps = getRateBillingPeriods();
    if (rbps != null) {
      for (int i=0; i<rbps.length; i++) {
        buf.append("\n   ").append("rateBillingPeriod["+i+"]: ").append(rbps[i].toDebugString());
      }
    }
    return buf.toString();
  }

  ///////////////////////////////////////////////////////////////////
  // XmlSupport
  ///////////////////////////////////////////////////////////////////

  /** Xml object name */
  public static String TYPE = "ReconciliationReport";

  /**
   * Return the type name for this object.
   */
  public String getType() { return TYPE; }

  /**
   * Add a child object to this object: a row or a rate billing period is
   * appended to its list.
   */
  public void addChildObject(XmlSupport child) {
    // Each child builds a new array one longer, copies the old entries and appends. Order is kept,
    // and n rows cost on the order of n squared element copies. A null array counts as empty, and
    // children of other types, or null, are ignored.
    if (child instanceof ReconciliationRow) {
      ReconciliationRow[] rows = reconciliationRows;
      int length = (rows == null) ? 0 : rows.length;
      reconciliationRows = new ReconciliationRow[length+1];
      for (int i=0; i<length; i++) {
        reconciliationRows[i] = rows[i];
      }
      reconciliationRows[length] = (ReconciliationRow)child;
    } else if (child instanceof RateBillingPeriod) {
      RateBillingPeriod[] rbps = rateBillingPeriods;
      int length = (rbps == null) ? 0 : rbps.length;
      rateBillingPeriods = new RateBillingPeriod[length+1];
      for (int i=0; i<length; i++) {
        rateBillingPeriods[i] = rbps[i];
      }
      rateBillingPeriods[length] = (RateBillingPeriod)child;
    }
  }

  /**
   * Get an array of the child objects for this object: the rows, followed
   * by the rate billing periods.
   */
  public XmlSupport[] getChildObjects() {
    // Null arrays count as zero. For example, 3 rows and 2 periods give 5 children, with the
    // periods at indexes 3 and 4.
    int rowCount = (reconciliationRows == null) ? 0 : reconciliationRows.length;
    int rbpCount = (rateBillingPeriods == null) ? 0 : rateBillingPeriods.length;
    XmlSupport[] retval = new XmlSupport[rowCount+rbpCount];
    for (int i=0; i<rowCount; i++) {
      retval[i] = reconciliationRows[i];
    }
    for (int i=0; i<rbpCount; i++) {
      retval[rowCount+i] = rateBillingPeriods[i];
    }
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

}
