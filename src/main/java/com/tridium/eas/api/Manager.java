/*
 * Holds one session for the whole process; each set replaces the last.
 */
package com.tridium.eas.api;

/**
 * Keeps the process's session with the station.
 */
public class Manager
{
  public static void set(EasSession session)
  {
    Manager.session = session;
  }

  private static EasSession session;
}
