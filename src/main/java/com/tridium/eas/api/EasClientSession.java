/*
 * Talks to the station over HTTP. open resolves PATH against the page's document base, sendRequest
 * posts each request's XML there and parses the reply, and close drops the url. Requests need open
 * first.
 */
package com.tridium.eas.api;

import com.tridium.eas.xml.XmlMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The session of a page with the station that served it: each request's XML is posted to PATH
 * on the page's host and port, and the XML of the answer is read back.
 */
public class EasClientSession
  implements EasSession
{
  /**
   * The path on the station's web server that requests are posted to.
   */
  public static final String PATH = "/eas/request";

  public EasClientSession(URL documentBase, String lang)
  {
    this.documentBase = documentBase;
    this.lang = lang;
  }

  public void open()
    throws IOException
  {
    // PATH is absolute, so only the document base's protocol, host and port are kept.
    url = new URL(documentBase, PATH);
  }

  public void close()
  {
    // A closed session has no url, so each later exchange fails.
    url = null;
  }

  public XmlMessage sendRequest(XmlMessage request)
  {
    try
    {
      // Writing output makes the HTTP request a POST; an answer other than 2xx throws on reading.
      URLConnection conn = url.openConnection();
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
      // The station answers in the page's language; a page without one takes the station's.
      if (lang != null)
      {
        conn.setRequestProperty("Accept-Language", lang);
      }
      OutputStream out = conn.getOutputStream();
      request.write(out);
      out.close();
      InputStream in = conn.getInputStream();
      XmlMessage response = XmlMessage.read(in);
      in.close();
      return response;
    }
    catch (Exception e)
    {
      // Any failure, including a call before open or after close, is printed and answered with
      // null, as EasSession allows.
      e.printStackTrace();
      return null;
    }
  }

  private URL documentBase;
  private String lang;
  private URL url;
}
