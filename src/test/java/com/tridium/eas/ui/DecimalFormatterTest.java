/*
 * Checks that DecimalFormatter.format picks its pattern by magnitude. There are three significant
 * figures below 1000 (0.0012 gives "0.00120" and 42.37 gives "42.4"), and grouped whole numbers
 * above that (12345.6 gives "12,346"). Zero and Integer values take the grouped integer form. A
 * Long is formatted like any other number, and null returns the text "format error" instead of
 * throwing.
 */
package com.tridium.eas.ui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DecimalFormatterTest
{
  @Test
  void formatsByMagnitude()
  {
    assertEquals("0.00120", DecimalFormatter.format(0.0012));
    assertEquals("-0.00120", DecimalFormatter.format(-0.0012));
    assertEquals("5.00", DecimalFormatter.format(5.0));
    assertEquals("42.4", DecimalFormatter.format(42.37));
    assertEquals("12,346", DecimalFormatter.format(12345.6));
  }

  @Test
  void zeroAndIntegersTakeTheGroupedFormatOtherNumbersGoByMagnitudeAndNullIsAnError()
  {
    assertEquals("0", DecimalFormatter.format(0.0));
    assertEquals("5", DecimalFormatter.format(Integer.valueOf(5)));
    assertEquals("5.00", DecimalFormatter.format(Long.valueOf(5)));
    assertEquals("2.50", DecimalFormatter.format(2.5f));
    assertEquals("format error", DecimalFormatter.format((Number)null));
  }
}
