/*
 * An ordered list of sample indexes, built from a half-open start and end or taken as given.
 */
package com.tridium.eas.function;

/**
 * A set of sample indexes, given as a start and end or listed one by one.
 *
 */

public class Range
{
  /**
   * Holds the indexes from start up to, but not including, end.
   */
  public Range(int start, int end)
  {
    // For example, Range(3, 6) holds 3, 4 and 5. Equal bounds give an empty range, and an end
    // below the start makes the size negative, which throws NegativeArraySizeException.
    indexes = new int[end - start];
    for (int n = 0; n < indexes.length; n++)
      indexes[n] = start + n;
  }

  public Range(int[] indexes)
  {
    // The array is held and returned as given, not copied.
    this.indexes = indexes;
  }

  public int[] getIndexes()
  {
    return indexes;
  }

  public int getSize()
  {
    return indexes.length;
  }

  /**
   * True when each index is one more than the one before.
   */
  public boolean isContiguous()
  {
    // Empty and one-index ranges count as contiguous. {4, 5, 7} does not, because 7 is not 5 + 1,
    // and neither does {5, 4}.
    for (int n = 1; n < indexes.length; n++)
      if (indexes[n] != indexes[n - 1] + 1)
        return false;

    return true;
  }

  private int[] indexes;
}
