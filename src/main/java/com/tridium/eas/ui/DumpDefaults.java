/*
 * Prints each String key of the current Swing UI defaults with its value, optionally only keys
 * containing the first argument, then exits.
 */
package com.tridium.eas.ui;

import java.util.Enumeration;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Dump Swing UI Defaults.
 */
public class DumpDefaults
{
  public static void main(String[] args)
  {
    String filter = null;
    if (args.length >= 1)
    {
      filter = args[0];
    }
    if (filter != null)
    {
      // Lower-casing both the filter and each key makes the substring match case-insensitive, so
      // "button" matches "Button.font".
      filter = filter.toLowerCase();
    }

    UIDefaults defaults = UIManager.getDefaults();
    Enumeration e = defaults.keys();
    while (e.hasMoreElements())
    {
      Object key = e.nextElement();
      if (key instanceof String)
      {
        String keyStr = (String)key;

        // With no argument every String key is printed.
        boolean printEntry;
        if (filter == null)
        {
          printEntry = true;
        }
        else
        {
          printEntry =  (keyStr.toLowerCase().indexOf(filter) != -1);
        }

        if (printEntry)
        {
          System.out.print(keyStr);
          System.out.print(": ");
          System.out.println(defaults.get(key));
        }
      }
    }
    // Exits explicitly once all entries are printed.
    System.exit(0);
  }
}
