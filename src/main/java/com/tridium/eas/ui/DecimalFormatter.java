package com.tridium.eas.ui;

import java.text.DecimalFormat;

/**
 * Some display numbers should have a different format than others,
 * depending on how large they are.  This is accomplished by checking
 * the size of the number and choose a NumberFormat instance as
 * appropriate.
 */
public class DecimalFormatter
{
  /**
   * Format a floating point number.
   */
  public static synchronized String format(float value)
  {
    try
    {
      return getFormat(value).format(value);
    }
    catch(Exception e)
    {
      return "format error";
    }
  }

  /**
   * Format a double floating point number.
   */
  public static synchronized String format(double value)
  {
    try
    {
      return getFormat(value).format(value);
    }
    catch(Exception e)
    {
      return "format error";
    }
  }

  /**
   * Format a number.
   */
  public static synchronized String format(Number value)
  {
    try
    {
      // A null Number throws inside getFormat and yields "format error".
      return getFormat(value).format(value.doubleValue());
    }
    catch(Exception e)
    {
      return "format error";
    }
  }

  /**
   * Integers always use the grouped integer format.
   */
  public static synchronized DecimalFormat getFormat(Number value)
  {
    // Only Integer gets the integer format; Long, Short and other Numbers go by magnitude, so a
    // Long 5 gives "5.00".
    if (value instanceof Integer)
    {
      if (format1 == null)
      {
        format1 = new DecimalFormat("0.00000");     // 0.00120
        format2 = new DecimalFormat("0.00");        // 1.20
        format3 = new DecimalFormat("0.0");         // 1.2
        format4 = new DecimalFormat("#,##0");       // 1234
      }

      return format4;
    }
    else
    {
      return getFormat(value.doubleValue());
    }
  }

  public static synchronized DecimalFormat getFormat(float value)
  {
    return getFormat((double)value);
  }

  /**
   * Choose the format by the magnitude of the value.
   */
  public static synchronized DecimalFormat getFormat(double value)
  {
    // Whichever getFormat runs first builds all four formats.
    if (format1 == null)
    {
      format1 = new DecimalFormat("0.00000");     // 0.00120
      format2 = new DecimalFormat("0.00");        // 1.20
      format3 = new DecimalFormat("0.0");         // 1.2
      format4 = new DecimalFormat("#,##0");       // 1234
    }

    // Sign is ignored when choosing: -0.0012 gives "-0.00120", 5 gives "5.00", 42.37 gives "42.4",
    // 12345.6 gives "12,346".
    value = Math.abs(value);

    // Zero, NaN and infinity fail every test and fall through to the grouped integer format.
    if (value > 0 && value < 1)
    {
      return format1;
    }
    else
    if (value > 0 && value < 10)
    {
      return format2;
    }
    else
    if (value > 0 && value < 100)
    {
      return format3;
    }
    else
    {
      return format4;
    }
  }
 
  private static DecimalFormat format1;
  private static DecimalFormat format2;
  private static DecimalFormat format3;
  private static DecimalFormat format4;
  private static DecimalFormat format5;
}
