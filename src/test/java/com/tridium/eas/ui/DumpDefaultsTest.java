/*
 * Runs DumpDefaults in a separate JVM and checks that with a filter word it prints only the "key:
 * value" lines whose key contains that word in any letter case, and that without one it prints
 * more, including keys such as Label.font.
 */
package com.tridium.eas.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DumpDefaultsTest
{
  /**
   * What DumpDefaults prints, after a line break; it ends by exiting, so it runs in a JVM of its own.
   */
  static String dump(String[] args)
    throws Exception
  {
    Vector command = new Vector();
    // The child process uses the same java executable and classpath as the test.
    command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add(DumpDefaults.class.getName());
    for (int i = 0; i < args.length; i++)
    {
      command.add(args[i]);
    }
    // Standard error goes straight to the test's console, so the child's failures show up there.
    Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    // All the output is read before waitFor, so a full pipe cannot block the child.
    String out = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor(), out);
    // The leading break lets the checks search for "\nKey: " to find a key at the start of any
    // line, including the first.
    return "\n" + out;
  }

  @Test
  void printsTheDefaultsWhoseKeysHoldTheFilterWordAndAllWithoutOne()
    throws Exception
  {
    String filtered = dump(new String[] { "BUTTON" });
    String[] lines = filtered.trim().split("\n");
    for (int i = 0; i < lines.length; i++)
    {
      // The key is the text before the first ": "; a line without ": " makes substring throw.
      assertTrue(lines[i].substring(0, lines[i].indexOf(": ")).toLowerCase().indexOf("button") != -1, lines[i]);
    }
    assertTrue(filtered.indexOf("\nButton.font: ") != -1 && filtered.indexOf("\nRadioButton.font: ") != -1);

    String all = dump(new String[0]);
    assertTrue(all.indexOf("\nLabel.font: ") != -1 && all.length() > filtered.length());
  }
}
