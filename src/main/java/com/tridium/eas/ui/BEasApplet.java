package com.tridium.eas.ui;

import com.tridium.eas.BEasService;
import com.tridium.eas.api.EasClientSession;
import com.tridium.eas.api.EasSession;
import com.tridium.eas.api.Manager;
import com.tridium.eas.util.MergedLexicon;
import com.tridium.eas.xml.XmlMessage;

import java.applet.Applet;
import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Bridges an applet to an EasApplication: builds the session and lexicon, creates the application
 * on a thread in the applet's thread group, and serves navigation and status calls.
 */
public class BEasApplet
  extends BObject
  implements NavigationManager, StatusDisplay, Runnable
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BEasApplet.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public static BEasApplet make(Applet applet) { return new BEasApplet(applet); }

  protected BEasApplet(Applet applet)
  {
    this.applet = applet;

    // Session options
    lang = applet.getParameter("lang");

    // Load up message lexicons
    try
    {
      // Create lexicon mapping
      lex = MergedLexicon.make(Lexicon.make("eas", lang), Lexicon.make("baja", lang));

      // If open() throws, session stays assigned but the return below skips Manager.set, so the
      // session is never registered.
      session = new EasClientSession(applet.getDocumentBase(), lang);
      session.open();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }

    // Register session locally
    Manager.set(session);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public Applet getApplet() { return applet; }

  public Component getApp() { return app; }

////////////////////////////////////////////////////////////////
// Applet Callbacks
////////////////////////////////////////////////////////////////

  public void appletStart()
  {
    try
    {
      // Once widgetSupport() has found the applet thread, app.start() runs from that thread group
      // on the event thread, and this caller blocks until it has.
      synchronized (startComplete)
      {
        // When the applet thread is known, the callback is made
        // from yet another thread in the applet's thread group.
        if (appletThread != null)
        {
          // Start a new thread which will make the callback at the
          // correct time on the correct thread
          new Thread(appletThread.getThreadGroup(),
                     new Runnable()
                     {
                       public void run()
                       {
                         // This lock is only obtainable once the caller is inside
                         // startComplete.wait(), so the notify below never comes before the wait.
                         synchronized(startComplete)
                         {
                           // Hop onto event thread
                           try
                           {
                             SwingUtilities.invokeAndWait(
                               new Runnable()
                               {
                                 public void run()
                                 {
                                   app.start();
                                 }
                               });
                           }
                           catch (Exception e)
                           {
                             e.printStackTrace();
                           }
                           finally
                           {
                             // Notifying in finally wakes the waiting caller even when app.start()
                             // throws.
                             startComplete.notify();
                           }
                         }
                       }
                     }, "EasAppletStart").start();

          // Wait for completion
          startComplete.wait();
        }
        else
        {
          // Just make the callback now
          app.start();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void appletStop()
  {
    // app and session may be null when construction or initialization failed.
    if (app != null)
    {
      app.stop();
    }

    if (session != null)
    {
      session.close();
    }
  }

////////////////////////////////////////////////////////////////
// Applet Support
////////////////////////////////////////////////////////////////

  public Object widgetSupport(Object arg)
  {
    try
    {
      synchronized (initComplete)
      {
        // Start a new thread that runs in the ThreadGroup of the
        // applet.  This ThreadGroup isn't ordinarily accessible,
        // but with reflection, we can see it.
        appletThread = (Thread)applet.getClass().getMethod("getAppletThread").invoke(applet);
        // The new thread runs run() below, which locks initComplete itself, so it cannot begin
        // until wait() releases the lock; notify() therefore never fires before this thread waits.
        new Thread(appletThread.getThreadGroup(), this, "EasAppletInit").start();

        // Wait until the application is initialized before proceeding
        initComplete.wait();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (Throwable e)
    {
      // Errors are ignored; the result below reports the failure
    }

    if (app != null)
    {
      return app;
    }
    else
    {
      // appClassName is null here if run() never read the parameter or the "app" parameter is
      // absent.
      return new JLabel("Cannot load application class: " + appClassName);
    }
  }

////////////////////////////////////////////////////////////////
// Runnable
////////////////////////////////////////////////////////////////

  public void run()
  {

    // The lock is held through the whole initialization, so widgetSupport() resumes only after
    // init has finished or failed.
    synchronized (initComplete)
    {

      try
      {
        // Set the java.awt.Look and Feel to that of the operating system
        try
        {
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
        }

        // Retrieve application class name specified by applet
        // param and create an instance of this class
        appClassName = "unknown";
        appClassName = applet.getParameter("app");
        // The named class must implement EasApplication and have a public no-argument constructor.
        app = (EasApplication)Class.forName(appClassName).newInstance();

        // Init app on the event thread
        SwingUtilities.invokeAndWait(
          new Runnable()
          {
            public void run()
            {
              // invokeAndWait keeps this thread, and the initComplete lock, until init returns on
              // the event thread.
              app.init(session, new ParameterMap(getApplet()), BEasApplet.this, BEasApplet.this, true, BEasApplet.this);
            }
          });
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        // Let thread waiting in widgetSupport() know it can continue now
        initComplete.notify();
      }
    }

  }

////////////////////////////////////////////////////////////////
// NavigationManager
////////////////////////////////////////////////////////////////

  public void open(String path)
  {
    open(path, "_self");
  }

  public void open(String path, String target)
  {
    String fullpath;
    // An empty path throws StringIndexOutOfBoundsException. "r/a.html" and "/r/a.html" both become
    // "/eas/r/a.html".
    if (path.charAt(0) == '/')
    {
      fullpath = "/eas" + path;
    }
    else
    {
      fullpath = "/eas/" + path;
    }
    URL url = null;
    try
    {
      // fullpath is absolute, so only the document base's protocol, host and port are kept.
      url = new URL(getApplet().getDocumentBase(), fullpath);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }

    // A null target uses the single-argument showDocument instead of a named frame.
    if (target == null)
    {
      getApplet().getAppletContext().showDocument(url);
    }
    else
    {
      getApplet().getAppletContext().showDocument(url, target);
    }
  }

  /**
   * Store the data on the server and display it in the given target.
   */
  public void open(byte[] data, String mimeType, String extension, String target)
  {
    // Store the data on the server and get its file name
    XmlMessage req = new XmlMessage("storeFile");
    req.add("request", "eas");
    req.add("command", "storeFile");
    req.add("mimeType", mimeType);
    req.add("extension", extension);
    req.add("data", data);
    // A null response means the transfer failed; the user sees an error dialog and nothing opens.
    XmlMessage rsp = session.sendRequest(req);
    if (rsp == null)
    {
      JOptionPane.showMessageDialog(
        null,
        lex.getText("dataTransferErrorNewWin"),
        lex.getText("errorOccurred"),
        JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      try
      {
        // The stored file is opened at "/eas/download/<fileName>"; a missing fileName is only
        // printed.
        String fileName = rsp.getString("fileName");

        // Display the stored file
        open("download/" + fileName, target);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * See <code>NavigationManager</code>.
   */
  public URL getUrl(String url)
    throws MalformedURLException
  {
    // Strings with no protocol, such as "a/b.html", fail to parse and are resolved against the
    // document base; a failure there reaches the caller.
    try
    {
      // See if valid URL
      URL parsed = new URL(url);
      if (parsed.getHost().equals("relative"))
      {
        // Collect relative URL path
        URL base = getApplet().getDocumentBase();
        String path = parsed.getFile();
        String anchor = parsed.getRef();
        if (anchor != null)
        {
          path = path + '#' + anchor;
        }

        // Open url with same site as applet
        return new URL(
          parsed.getProtocol(),
          base.getHost(),
          parsed.getPort() == -1 ? base.getPort() : parsed.getPort(),
          path);
      }
      else
      {
        // Return as-is
        return parsed;
      }
    }
    catch (MalformedURLException e)
    {
      // String not well-formed, assume relative URL
      return new URL(getApplet().getDocumentBase(), url);
    }
  }

////////////////////////////////////////////////////////////////
// StatusDisplay
////////////////////////////////////////////////////////////////

  public void setStatus(String msg)
  {
    getApplet().showStatus(msg);
  }

  public void clearStatus()
  {
    getApplet().showStatus("Powered By Niagara");
  }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private Applet applet;
  private EasSession session;
  private EasApplication app;
  private URL navBase;
  public String lang;
  private String appClassName;
  private Object initComplete = new Object();
  private Object startComplete = new Object();
  private Thread appletThread = null;
  /**
   * Static and replaced by each constructor call; DataCleansingBar reads it, so a BEasApplet must
   * be constructed first.
   */
  public static Lexicon lex;
  private static final BUnit EAS_MULTI_STATE = BEasService.MULTISTATE;

  /**
   * Implement a Map of Applet parameters.
   */
  private class ParameterMap
    implements Map
  {
    /**
     * Construct the Map.
     * @param applet Applet providing the parameters.
     */
    public ParameterMap(Applet applet)
    {
      this.applet = applet;
    }

    /**
     * See <code>Map</code>.
     */
    public boolean containsKey(Object key)
    {
      // Only String keys are looked up; a key is present exactly when the applet returns a
      // non-null parameter.
      if (key instanceof String)
      {
        return (applet.getParameter((String)key) != null);
      }
      else
      {
        return false;
      }
    }

    /**
     * See <code>Map</code>.
     */
    public Object get(Object key)
    {
      if (key instanceof String)
      {
        return applet.getParameter((String)key);
      }
      else
      {
        return null;
      }
    }

    /**
     * See <code>Map</code>.
     */
    public void clear()
    {
      // This view supports only get and containsKey; every other Map operation, including size and
      // isEmpty, throws.
      throw new UnsupportedOperationException();
    }

    /**
     * See <code>Map</code>.
     */
    public boolean containsValue(Object value)
    {
      throw new UnsupportedOperationException();
    }

    /**
     * See <code>Map</code>.
     */
    public Set entrySet()
    {
      throw new UnsupportedOperationException();
    }

    /**
     * See <code>Map</code>.
     */
    public boolean isEmpty()
    {
      throw new UnsupportedOperationException();
    }

    /**
     * See <code>Map</code>.
     */
    public Set keySet()
    {
      throw new UnsupportedOperationException();
    }

    /**
     * See <code>Map</code>.
     */
    public Object put(Object key, Object value)
    {
      throw new UnsupportedOperationException();
    }

    /**
     * See <code>Map</code>.
     */
    public void putAll(Map t)
    {
      throw new UnsupportedOperationException();
    }

    /**
     * See <code>Map</code>.
     */
    public Object remove(Object key)
    {
      throw new UnsupportedOperationException();
    }

    /**
     * See <code>Map</code>.
     */
    public int size()
    {
      throw new UnsupportedOperationException();
    }

    /**
     * See <code>Map</code>.
     */
    public Collection values()
    {
      throw new UnsupportedOperationException();
    }

    private Applet applet;
  }
}
