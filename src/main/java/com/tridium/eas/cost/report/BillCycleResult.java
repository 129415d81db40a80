package com.tridium.eas.cost.report;

import com.tridium.eas.cost.datatypes.RateBillingPeriod;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import javax.baja.util.Lexicon;

/**
 * Class that holds a collection of Reconciliation Reports and Adjustments for
 * a given billing cycle.
 */
public class BillCycleResult implements XmlSupport {

  /**
   * Constructor.
   */
  public BillCycleResult() { }

  /**
   * Constructor.
   */
  public BillCycleResult(String name) {
    // A null name throws NullPointerException in setName, and an empty one is stored as "-".
    setName(name);
  }

  /**
   * Constructor.
   */
  public BillCycleResult(String name, String billingCycle, ReconciliationReport[] reconciliations) {
    // Passing true builds one adjustment for each non-null row of the given reports.
    setName(name);
    setBillingCycle(billingCycle);
    setReconciliations(reconciliations,true);
  }

  /** Name of the object */
  private String name = "-";

  /**
   * Get the name of the object.
   */
  public String getName() { return name; }

  /**
   * Set the name of the object.
   */
  public void setName(String name) { 
    // An empty name is stored as "-", so toString never returns an empty string. A null name
    // throws NullPointerException here.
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

  /** Array of reconciliation reports */
  private ReconciliationReport[] reconciliations = null;

  /**
   * Get the reconciliations.
   */
  public ReconciliationReport[] getReconciliations() { return reconciliations; }

  /**
   * Set the reconciliations.
   */
  public void setReconciliations(ReconciliationReport[] reconciliations, boolean rebuildAdjustments) { 
    // The array is stored as passed, so the caller and this object share it.
    this.reconciliations = reconciliations;
    if (rebuildAdjustments) {
      // Existing adjustments are dropped before rebuilding, so a second call does not stack
      // copies. When rebuildAdjustments is false, earlier adjustments are kept as they are.
      setAdjustments(null);
      if (this.reconciliations != null) {
        for (int i=0; i<this.reconciliations.length; i++) {
          if (this.reconciliations[i]!=null) {
            ReconciliationRow[] rRows = this.reconciliations[i].getReconciliationRows();
            if (rRows != null) {
              RateBillingPeriod[] rbps = this.reconciliations[i].getRateBillingPeriods();
              for (int j=0; j<rRows.length; j++) {
                if (rRows[j]!=null) {
                  long rateStart = 0, rateEnd = 0;
                  // Only rows that hide their cost columns look up a rate billing period by the
                  // row name.
                  if (!rRows[j].getShowCostColumns()) {
                    // check for an associated RBP that may have costing
                    // on the day
                    RateBillingPeriod rbp = ReconciliationReport.
                                             findMatchingRateBillingPeriod(rbps,rRows[j].getName());
                    if (rbp!=null) {
                      rateStart = rbp.getStartTime();
                      rateEnd = rbp.getEndTime();
                    }
                  }
                  // Each adjustment is tagged with the name of the report that owns the row.
                  addAdjustment(new AnalyzerAdjustment(rRows[j],this.reconciliations[i].getName(),
                                                       rateStart,rateEnd));
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Add a reconcilliation to the list.
   */
  public void addReconciliation(ReconciliationReport reconciliation, boolean createAdjustments) { 
    // add the adjustments
    if (createAdjustments && reconciliation != null) {
      // Adjustments are added before the report itself. A null report adds no adjustments but is
      // still appended below.
      ReconciliationRow[] rRows = reconciliation.getReconciliationRows();
      if (rRows != null) {
        RateBillingPeriod[] rbps = reconciliation.getRateBillingPeriods();
        for (int j=0; j<rRows.length; j++) {
          if (rRows[j]!=null) {
            long rateStart = 0, rateEnd = 0;
            if (!rRows[j].getShowCostColumns()) {
              // check for an associated RBP that may have costing
              // on the day
              RateBillingPeriod rbp = ReconciliationReport.
                                       findMatchingRateBillingPeriod(rbps,rRows[j].getName());
              if (rbp!=null) {
                rateStart = rbp.getStartTime();
                rateEnd = rbp.getEndTime();
              }
            }
            addAdjustment(new AnalyzerAdjustment(rRows[j],reconciliation.getName(),
                                                 rateStart,rateEnd));
          }
        }
      }
    }

    // add the reconciliation itself
    if (this.reconciliations == null) {
      this.reconciliations = new ReconciliationReport[1];
      this.reconciliations[0] = reconciliation;
    } else {
      // The array grows by exactly one per call, copying every element, so n additions cost O(n²)
      // copies.
      ReconciliationReport temp[] = new ReconciliationReport[this.reconciliations.length+1];
      for (int i=0; i<this.reconciliations.length; i++) {
        temp[i] = this.reconciliations[i];
      }
      temp[this.reconciliations.length] = reconciliation;
      this.reconciliations = temp;
    }
  }


  ///////////////////////////////////////////////////////////////////
  // Adjusted costs
  ///////////////////////////////////////////////////////////////////
  
  /** Array of adjustment objects */
  private AnalyzerAdjustment[] adjustments = null;

  /**
   * Get the array of adjusted costs.
   */
  public AnalyzerAdjustment[] getAdjustments() {
    return adjustments;
  }

  /**
   * Set the array of adjusted costs.
   */
  public void setAdjustments(AnalyzerAdjustment[] adjustments) {
    this.adjustments = adjustments;
  }

  /**
   * Add an AnalyzerAdjustment object to the array of adjustedCosts.
   */
  public void addAdjustment(AnalyzerAdjustment adjustment) {
    // The array grows by one per call, and a null adjustment is appended like any other.
    if (adjustments == null) {
      adjustments = new AnalyzerAdjustment[1];
      adjustments[0] = adjustment;
    } else {
      AnalyzerAdjustment temp[] = new AnalyzerAdjustment[adjustments.length+1];
      for (int i=0; i<adjustments.length; i++) {
        temp[i] = adjustments[i];
      }
      temp[adjustments.length] = adjustment;
      adjustments = temp;
    }
  }


  /**
   * Get the billing cycle with the month name set in the local language.
   */
  public String getBillingCycle(Lexicon lex) {
    // The billing cycle must be a three-letter month key followed by the year. "Jan2004" looks up
    // "Jan" in the lexicon and keeps "2004". A value shorter than three characters throws
    // StringIndexOutOfBoundsException.
    String bc = getBillingCycle();
    String month = bc.substring(0,3);
    String year = bc.substring(3);

    StringBuffer buf = new StringBuffer();
    buf.append(lex.getText(month)).append(" ").append(year);
    return buf.toString();
  }


  ///////////////////////////////////////////////////////////////////
  // general
  ///////////////////////////////////////////////////////////////////
  
  /**
   * Reset the components.
   */
  public void resetComponents() {
    AnalyzerAdjustment[] ca = getAdjustments();
    if (ca != null) {
      for (int i=0; i<ca.length; i++) {
        // Every entry must be non-null, since each one is dereferenced.
        ca[i].resetComponents();
      }
    }
  }

  /*
   * Get the calculated cost.
   */
  public double getCalculatedCost() {
    // Returns 0.0 when there are no adjustments.
    double retCost = 0.0;

    AnalyzerAdjustment[] ca = getAdjustments();
    if (ca != null) {
      for (int i=0; i<ca.length; i++) {
        retCost += ca[i].getCalculatedCost();
      }
    }
    return retCost;
  }

  /**
   * Get the adjusted cost.
   */
  public double getAdjustedCost() {
    // Returns 0.0 when there are no adjustments.
    double retCost = 0.0;

    AnalyzerAdjustment[] ca = getAdjustments();
    if (ca != null) {
      for (int i=0; i<ca.length; i++) {
        retCost += ca[i].getAdjustedCost();
      }
    }
    return retCost;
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
    buf.append("\n  ").append("billingCycle: ").append(getBillingCycle());

    ReconciliationReport[] rc = getReconciliations();
    if (rc != null) {
      for (int i=0; i<rc.length; i++) {
        buf.append("\n   ").append("reconciliation["+i+"]: ").append(rc[i].toDebugString());
      }
    }

    AnalyzerAdjustment[] ca = getAdjustments();
    if (ca != null) {
      for (int i=0; i<ca.length; i++) {
        buf.append("\n    ").append("adjustment["+i+"]: ").append(ca[i].toDebugString());
      }
    }

    return buf.toString();
  }

  ///////////////////////////////////////////////////////////////////
  // XmlSupport
  ///////////////////////////////////////////////////////////////////
  
  /** Xml object name */
  public static String TYPE = "BillCycleResult";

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
      }
    } else if (child instanceof ReconciliationReport) {
      // False here, because adjustments arrive as their own child objects. Rebuilding them would
      // add duplicates.
      addReconciliation((ReconciliationReport)child,false);
    } else if (child instanceof AnalyzerAdjustment) {
      addAdjustment((AnalyzerAdjustment)child);
    }
  }

  /**
   * Get an array of the child objects for this object: the billing cycle,
   * followed by the reconciliations and the adjustments.
   */
  public XmlSupport[] getChildObjects() {
    // A null array is skipped below.
    XmlSupport[] tempr = getReconciliations();
    XmlSupport[] tempa = getAdjustments();

    XmlSupport[] retval = null;
    // One slot is reserved for the billing cycle. With 2 reports and 3 adjustments the array holds
    // 6 entries.
    int childCount = 1;
    if (tempr != null) {
      childCount += tempr.length;
    }
    if (tempa != null) {
      childCount += tempa.length;
    }
    if (childCount > 0) retval = new XmlSupport[childCount];
    else return retval;

    int index = 0;
    // Output order is billing cycle, reports, then adjustments. addChildObject accepts them in any
    // order.
    retval[index] = new XmlSimple("billingCycle",getBillingCycle());
    index++;
    if (tempr != null) {
      for (int i=0; i<tempr.length; i++) {
        retval[index] = tempr[i];
        index++;
      }
    }
    if (tempa != null) {
      for (int i=0; i<tempa.length; i++) {
        retval[index] = tempa[i];
        index++;
      }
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
