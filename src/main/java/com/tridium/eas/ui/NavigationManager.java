package com.tridium.eas.ui;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows documents of the station for an application.
 */
public interface NavigationManager
{
  /**
   * Show the station's document at /eas/path in the current window.
   */
  public void open(String path);

  /**
   * Show the station's document at /eas/path in the named target.
   */
  public void open(String path, String target);

  /**
   * Store the data on the station and show it in the named target.
   */
  public void open(byte[] data, String mimeType, String extension, String target);

  /**
   * The URL the string names, as seen from the page.
   */
  public URL getUrl(String url)
    throws MalformedURLException;
}
