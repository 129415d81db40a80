/*
 * Declares the exchange with the station: open it, send request messages, then close it.
 */
package com.tridium.eas.api;

import com.tridium.eas.xml.XmlMessage;

import java.io.IOException;

/**
 * A session with the station, which answers each request message with a message.
 */
public interface EasSession
{
  public void open()
    throws IOException;

  public void close();

  /**
   * The station's answer to the request, or null when the exchange fails.
   */
  public XmlMessage sendRequest(XmlMessage request);
}
