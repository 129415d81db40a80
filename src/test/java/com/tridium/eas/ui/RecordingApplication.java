/*
 * Counts the start, stop and dataCleansingChanged calls its host makes, and notes whether start
 * ran on the Swing event thread, for tests to read.
 */
package com.tridium.eas.ui;

import javax.swing.SwingUtilities;

/**
 * An application recording the hooks its host calls.
 */
public class RecordingApplication
  extends EasApplication
{
  public void start()
  {
    starts++;
    startedOnEventThread = SwingUtilities.isEventDispatchThread();
  }

  public void stop()
  {
    stops++;
  }

  public void dataCleansingChanged()
  {
    changes++;
  }

  int starts;
  boolean startedOnEventThread;
  int stops;
  int changes;
}
