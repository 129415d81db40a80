package com.tridium.eas.cost.report;

/**
 * Struct class that holds information about the projected
 * cost of a particular billing cycle.  A confidence factor value
 * is also set.
 */
public class ProjectedCostInfo {


  /**
   * Constructor.
   */
  public ProjectedCostInfo(double projCost, double confact) {
    // This is the only constructor and it sets both fields, so the field defaults are never seen.
    setProjectedCost(projCost);
    setConfidenceFactor(confact);
  }

  /** projectedCost */
  private double projectedCost = 0.0;

  /**
   * Get the projectedCost.
   */
  public double getProjectedCost() { return projectedCost; }

  /**
   * Set the projectedCost.
   */
  public void setProjectedCost(double projectedCost) { this.projectedCost = projectedCost; }

  /** confidenceFactor */
  private double confidenceFactor = -1.0; 

  /**
   * Get the confidenceFactor.
   */
  public double getConfidenceFactor() { return confidenceFactor; }

  /**
   * Set the confidenceFactor.
   */
  public void setConfidenceFactor(double confidenceFactor) {
    this.confidenceFactor = confidenceFactor;
  }

}
