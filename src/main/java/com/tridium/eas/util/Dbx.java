/*
 * Static helpers that turn a Java string into a quoted SQL literal and split a billing-cycle
 * string, a three-letter month followed by the year, into its month number and year.
 */
package com.tridium.eas.util;

/**
 * Helpers for writing values into SQL.
 */
public class Dbx
{
  /**
   * The string as an SQL literal: quoted, with each single quote doubled.
   */
  public static String str2db(String s)
  {
    // replaceAll takes a regex, but a single quote has no special meaning in one, so each quote is
    // simply doubled: O'Brien becomes 'O''Brien'.
    return "'" + s.replaceAll("'", "''") + "'";
  }

  /**
   * The month, 1 to 12, of a billing cycle such as "Jan2004".
   */
  public static int parseBillCycleMonth(String billCycle)
  {
    // Only the first three characters are compared, case-sensitively, with MONTHS; the index found
    // plus one is the month, so "Dec" gives 12.
    String month = billCycle.substring(0, 3);
    for (int i = 0; i < MONTHS.length; i++)
      if (MONTHS[i].equals(month))
        return i + 1;
    throw new IllegalArgumentException("Bad billing cycle: " + billCycle);
  }

  /**
   * The year of a billing cycle such as "Jan2004".
   */
  public static int parseBillCycleYear(String billCycle)
  {
    // Everything after the month is the year, so "Dec1999" gives 1999; a non-numeric tail throws
    // NumberFormatException.
    return Integer.parseInt(billCycle.substring(3));
  }

  private static final String[] MONTHS =
    { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
}
