package com.tridium.eas.examples;

import com.tridium.eas.ui.BEasApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The browser's part of the station example: a page on the station hosting the module's applet,
 * which shows the application the page's "app" parameter names. The page is its applet's stub
 * and context; documents are shown by the desktop's browser and the status in a line below.
 */
public class AppletHost
  extends Applet
  implements AppletStub, AppletContext
{

////////////////////////////////////////////////////////////////
// Window
////////////////////////////////////////////////////////////////

  /**
   * Show, in a window, the page of the station serving on the port at 127.0.0.1. Closing the
   * window stops the applet.
   */
  public static JFrame show(int port)
    throws Exception
  {
    AppletHost page = new AppletHost(new URL("http", "127.0.0.1", port, "/eas/index.html"),
                                     "com.tridium.eas.ui.EasApplication", "en", "analysis");
    // The page is handed over as the applet's stub, so the applet's parameters, document base and
    // status all come from it.
    final BEasApplet applet = BEasApplet.make(page);

    // widgetSupport and appletStart wait for the event thread, so they are not called on it.
    page.add((Component)applet.widgetSupport(null), BorderLayout.CENTER);
    applet.appletStart();

    JFrame frame = new JFrame("Energy analysis");
    frame.getContentPane().add(page);
    // DISPOSE_ON_CLOSE disposes the window when the user closes it, which fires windowClosed; that
    // listener is the only place the applet is stopped.
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosed(WindowEvent e)
      {
        applet.appletStop();
      }
    });
    // pack sizes the window from the preferred sizes of the widget and the status line.
    frame.pack();
    frame.setVisible(true);
    return frame;
  }

////////////////////////////////////////////////////////////////
// Page
////////////////////////////////////////////////////////////////

  /**
   * A page at the document base whose applet has the parameters app, lang and id.
   */
  public AppletHost(URL documentBase, String app, String lang, String id)
  {
    this.documentBase = documentBase;
    params.put("app", app);
    params.put("lang", lang);
    params.put("id", id);
    setLayout(new BorderLayout());
    // The status line takes the bottom edge; show puts the applet's widget in the centre.
    add(statusLine, BorderLayout.SOUTH);
  }

  /**
   * The page has no thread of its own; the thread calling the applet stands for it.
   */
  public Thread getAppletThread()
  {
    // Each call names whichever thread is calling, so different callers get different answers.
    return Thread.currentThread();
  }

////////////////////////////////////////////////////////////////
// AppletStub
////////////////////////////////////////////////////////////////

  public boolean isActive() { return true; }

  public URL getDocumentBase() { return documentBase; }

  public URL getCodeBase() { return documentBase; }

  /**
   * Only app, lang and id are ever put, so any other name gives null.
   */
  public String getParameter(String name) { return (String)params.get(name); }

  public AppletContext getAppletContext() { return this; }

  /**
   * Resize requests are ignored; the window's layout decides the size.
   */
  public void appletResize(int width, int height) { }

////////////////////////////////////////////////////////////////
// AppletContext
////////////////////////////////////////////////////////////////

  public AudioClip getAudioClip(URL url) { return null; }

  public Image getImage(URL url) { return null; }

  public Applet getApplet(String name) { return null; }

  /**
   * An empty enumeration: the page hosts no applet other than its own.
   */
  public Enumeration getApplets() { return new Hashtable().elements(); }

  public void showDocument(URL url)
  {
    // The one-argument form passes the target "_self", which, like any target, appears only in the
    // failure message.
    showDocument(url, "_self");
  }

  public void showDocument(URL url, String target)
  {
    try
    {
      // getDesktop and browse throw when the platform has no desktop browser; that lands in the
      // catch below.
      Desktop.getDesktop().browse(url.toURI());
    }
    catch (Exception e)
    {
      // Failures are printed rather than thrown, so the applet carries on.
      System.out.println("Cannot show " + url + " in " + target + ": " + e);
    }
  }

  public void showStatus(String status)
  {
    statusLine.setText(status);
  }

  public void setStream(String key, InputStream stream) { }

  public InputStream getStream(String key) { return null; }

  public Iterator getStreamKeys() { return new Hashtable().keySet().iterator(); }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private URL documentBase;
  private Hashtable params = new Hashtable();
  /**
   * A space rather than empty text gives the label a line's height before the first status
   * arrives.
   */
  private JLabel statusLine = new JLabel(" ");
}
