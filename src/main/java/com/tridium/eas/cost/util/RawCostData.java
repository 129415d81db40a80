/*
 * A growable table of timestamped values that can be totalled over a half-open time range.
 */
package com.tridium.eas.cost.util;

/**
 * A table of timestamped values, such as the usage read from a meter's
 * history, that rate components total over a range.
 */
public class RawCostData
{
  public RawCostData()
  {
  }

  /**
   * Each add copies both arrays into new ones one slot longer. Entries stay in the order they were
   * added and need not be sorted by time.
   */
  public void add(long timestamp, double value)
  {
    long[] t = new long[timestamps.length + 1];
    double[] v = new double[values.length + 1];
    for (int i = 0; i < timestamps.length; i++)
    {
      t[i] = timestamps[i];
      v[i] = values[i];
    }
    t[timestamps.length] = timestamp;
    v[values.length] = value;
    timestamps = t;
    values = v;
  }

  /**
   * Sums the values stamped from start (inclusive) to end (exclusive).
   */
  public double getTotal(long start, long end)
  {
    double total = 0;
    // A linear scan over every entry. When start is at or after end, nothing matches and the total
    // is 0. For example, stamps 0, 10 and 20 with values 1, 2 and 3 give getTotal(0, 20) = 3.
    for (int i = 0; i < timestamps.length; i++)
      if ((timestamps[i] >= start) && (timestamps[i] < end))
        total += values[i];
    return total;
  }

  /**
   * add grows both arrays together, so they always have the same length, and index i of each forms
   * one entry.
   */
  private long[] timestamps = new long[0];
  private double[] values = new double[0];
}
