/*
 * Pairs one ReconciliationRow with the name of its report and the start and end of the rate's
 * costing range. Costs are read through the row: getAdjustedCost prefers the row's actual cost
 * when one is set and falls back to the calculated one. resetComponents zeroes the stored cost of
 * the row's rate component and sets computeFromScratch on it. For XML, the report name and the
 * range are XmlSimple children and the row is a child object itself.
 */
package com.tridium.eas.cost.report;

import com.tridium.eas.cost.rate.components.RateComponent;
import com.tridium.eas.xml.XmlEncoder;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

/**
 * Class that holds the calculated and adjusted cost of one reconciliation
 * row, with the report it came from and the rate's costing range.
 */
public class AnalyzerAdjustment implements XmlSupport {

  /**
   * Constructor.
   */
  public AnalyzerAdjustment() { }

  /**
   * Constructor.
   */
  public AnalyzerAdjustment(ReconciliationRow row, String reportName, long rateStart, long rateEnd) {
    // The row is kept by reference, so later changes to it show in the costs reported here.
    this.row = row;
    this.reportName = reportName;
    this.rateStart = rateStart;
    this.rateEnd = rateEnd;
  }

  /** the reconciliation row */
  private ReconciliationRow row = null;

  /** name of the report holding the row */
  private String reportName = "-";

  /** start of the rate's costing range */
  private long rateStart = 0;

  /** end of the rate's costing range */
  private long rateEnd = 0;

  /**
   * Get the calculated cost of the row.
   */
  public double getCalculatedCost() {
    // The row must be set, by the four-argument constructor or by an XML child, before any cost
    // method is called. With the default constructor it is null, and this throws
    // NullPointerException.
    return row.getCalculatedCost();
  }

  /**
   * Get the adjusted cost: the row's actual cost where one is set, else
   * the calculated one.
   */
  public double getAdjustedCost() {
    // The calculated cost is used only when the row has no actual cost set.
    if (row.getActualCostSet()) {
      return row.getActualCost(false, 1.0);
    }
    return getCalculatedCost();
  }

  /**
   * Clear the row component's calculated cost, so that it is computed from
   * scratch.
   */
  public void resetComponents() {
    // A row with no rate component is left alone. Zeroing the cost and setting the flag together
    // undo what RateComponent.calculateCostForRange stored.
    RateComponent rc = row.getRateComponent();
    if (rc != null) {
      rc.setCalculatedCostForInterval(0.0);
      rc.setComputeFromScratch(true);
    }
  }

  /**
   * Return a debugging string representation of this object.
   */
  public String toDebugString() {
    StringBuffer buf = new StringBuffer();
    buf.append("\n  ").append("reportName: ").append(reportName);
    buf.append("\n  ").append("rateStart: ").append(rateStart);
    buf.append("\n  ").append("rateEnd: ").append(rateEnd);
    buf.append("\n  ").append("calculatedCost: ").append(getCalculatedCost());
    buf.append("\n  ").append("adjustedCost: ").append(getAdjustedCost());
    buf.append("\n  ").append("row: ").append(row.toDebugString());
    return buf.toString();
  }

  ///////////////////////////////////////////////////////////////////
  // XmlSupport
  ///////////////////////////////////////////////////////////////////

  /** Xml object name */
  public static String TYPE = "AnalyzerAdjustment";

  /**
   * Return the type name for this object.
   */
  public String getType() { return TYPE; }

  /**
   * Add a child object to this object.
   */
  public void addChildObject(XmlSupport child) {
    if (child instanceof XmlSimple) {
      String name = ((XmlSimple)child).getName();
      String value = ((XmlSimple)child).getValue();
      if (name.equals("reportName")) {
        // Decoded to match the encoding in getChildObjects. Unknown names are ignored, and a
        // non-numeric rateStart or rateEnd makes Long.parseLong throw NumberFormatException.
        reportName = XmlEncoder.decodeXmlString(value);
      } else if (name.equals("rateStart")) {
        rateStart = Long.parseLong(value);
      } else if (name.equals("rateEnd")) {
        rateEnd = Long.parseLong(value);
      }
    } else if (child instanceof ReconciliationRow) {
      // A later row child replaces an earlier one.
      row = (ReconciliationRow)child;
    }
  }

  /**
   * Get an array of the child objects for this object: the report name,
   * the rate's range, then the row.
   */
  public XmlSupport[] getChildObjects() {
    XmlSupport[] retval = new XmlSupport[4];
    retval[0] = new XmlSimple("reportName", XmlEncoder.encodeXmlString(reportName));
    retval[1] = new XmlSimple("rateStart", String.valueOf(rateStart));
    retval[2] = new XmlSimple("rateEnd", String.valueOf(rateEnd));
    // With no row set, this slot is null.
    retval[3] = row;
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
