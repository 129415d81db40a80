/*
 * A place where an application shows or clears a single status message.
 */
package com.tridium.eas.ui;

/**
 * Shows a status message for an application.
 */
public interface StatusDisplay
{
  public void setStatus(String msg);

  public void clearStatus();
}
