/*
 * Runs BEasApplet against a real WebServer, started on a free local port over a temporary folder,
 * with Page as the hosting page. Page records every document and status the applet hands it. From
 * those records the tests check the application the applet builds, its start and stop, URL
 * resolution and open(). They also check how a stored download or a failed store reaches the page.
 * All tests share one station, started before them and stopped after them.
 */
package com.tridium.eas.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.eas.examples.AppletHost;
import com.tridium.eas.xml.XmlMessage;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.baja.web.WebServer;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

// The applet waits for other threads, and a failed store opens a modal dialog.
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class BEasAppletTest
{
  /**
   * JUnit creates and removes this folder, which is handed to the station.
   */
  @TempDir
  static File folder;
  static WebServer station;
  static String host;

  @BeforeAll
  static void startStation()
    throws Exception
  {
    station = new WebServer(folder);
    // Port 0 lets the system pick a free port, which is read back through getPort().
    station.start(0);
    host = "http://127.0.0.1:" + station.getPort();
  }

  @AfterAll
  static void stopStation()
  {
    station.stop();
  }

  /**
   * A page of the station recording the documents and status the applet shows.
   */
  static class Page
    extends AppletHost
  {
    Page(int port, String app)
      throws MalformedURLException
    {
      // The page lives under /eas/, which is why relative paths in the tests resolve there.
      super(new URL("http", "127.0.0.1", port, "/eas/index.html"), app, "en", "energy");
    }

    public void showDocument(URL url) { shown.add(url.toString()); }

    public void showDocument(URL url, String target) { shown.add(url + " " + target); }

    public void showStatus(String status) { this.status = status; }

    /**
     * A raw Vector of strings in the order shown; when a target is passed it follows the URL after
     * a space.
     */
    Vector shown = new Vector();
    String status;
  }

  @Test
  void widgetSupportGivesTheInitialisedApplicationShowingItsBar()
    throws Exception
  {
    BEasApplet applet = BEasApplet.make(new Page(station.getPort(), "com.tridium.eas.ui.EasApplication"));
    // widgetSupport builds, initialises and returns the named application class.
    EasApplication app = (EasApplication)applet.widgetSupport(null);

    assertSame(EasApplication.class, app.getClass());
    assertNotNull(app.session);
    // The data cleansing bar sits at the top of the application's layout.
    Component top = ((BorderLayout)app.getLayout()).getLayoutComponent(BorderLayout.NORTH);
    assertTrue(top instanceof DataCleansingBar);
    // check box, window and percentage
    assertEquals(3, ((Container)((Container)top).getComponent(0)).getComponentCount());
  }

  @Test
  void appletStartStartsTheApplicationOnTheEventThreadAndAppletStopStopsItAndClosesTheSession()
    throws Exception
  {
    BEasApplet applet = BEasApplet.make(new Page(station.getPort(), RecordingApplication.class.getName()));
    RecordingApplication app = (RecordingApplication)applet.widgetSupport(null);
    XmlMessage request = new XmlMessage("storeFile");
    request.add("command", "storeFile");
    request.add("mimeType", "text/plain");
    request.add("extension", "txt");
    request.add("data", new byte[] { 1 });

    // Starting runs the application's start once, on the event thread, and the session then
    // answers a request.
    applet.appletStart();
    assertEquals(1, app.starts);
    assertTrue(app.startedOnEventThread);
    assertNotNull(app.session.sendRequest(request));

    applet.appletStop();
    assertEquals(1, app.stops);
    // After stop the session is closed, and a request yields null.
    assertNull(app.session.sendRequest(request));
  }

  @Test
  void aClassThatCannotBeLoadedGetsALabel()
    throws Exception
  {
    JLabel label = (JLabel)BEasApplet.make(new Page(station.getPort(), "com.tridium.eas.ui.NoSuchApplication")).widgetSupport(null);
    // The class name goes into the label text, so the failure shows where the application would
    // be.
    assertEquals("Cannot load application class: com.tridium.eas.ui.NoSuchApplication", label.getText());
  }

  @Test
  void openShowsEasPathsOnThePageHostAndStatusReachesThePage()
    throws Exception
  {
    Page page = new Page(station.getPort(), "com.tridium.eas.ui.EasApplication");
    BEasApplet applet = BEasApplet.make(page);

    // A relative path opens under /eas/ with target _self.
    applet.open("r/a.html");
    // A leading slash still resolves under /eas/.
    applet.open("/r/b.html", "report");
    // With a null target the entry is the URL alone.
    applet.open("c.html", null);
    assertEquals("[" + host + "/eas/r/a.html _self, " + host + "/eas/r/b.html report, " + host + "/eas/c.html]",
                 page.shown.toString());
    // getUrl resolves the same way without showing anything.
    assertEquals(host + "/eas/x/y.html", applet.getUrl("x/y.html").toString());

    applet.setStatus("Loading");
    assertEquals("Loading", page.status);
    applet.clearStatus();
    // Clearing the status puts back the default text.
    assertTrue(page.status.startsWith("Powered By"));
  }

  @Test
  void getUrlKeepsAbsoluteUrlsMovesRelativeOnesToThePageHostAndPassesOnMalformedOnes()
    throws Exception
  {
    final BEasApplet applet = BEasApplet.make(new Page(station.getPort(), "com.tridium.eas.ui.EasApplication"));

    assertEquals("http://example.com/a.html", applet.getUrl("http://example.com/a.html").toString());
    // A host named "relative" is replaced with the page's host, while the given port and fragment
    // are kept.
    assertEquals("http://127.0.0.1:8080/r/a.html#top", applet.getUrl("http://relative:8080/r/a.html#top").toString());
    // Without a port, the page's own port is used.
    assertEquals(host + "/r/b.html", applet.getUrl("http://relative/r/b.html").toString());
    assertThrows(MalformedURLException.class, new Executable()
    {
      public void execute()
        throws Throwable
      {
        // An unknown protocol is passed on as MalformedURLException.
        applet.getUrl("nosuch:a.html");
      }
    });
  }

  @Test
  void openStoresTheBytesOnTheStationAndShowsTheirDownload()
    throws Exception
  {
    Page page = new Page(station.getPort(), "com.tridium.eas.ui.EasApplication");
    // A zero, a negative byte, XML characters and a newline check that the stored bytes come back
    // unchanged.
    byte[] data = { 0, -1, '<', '&', 10 };

    BEasApplet.make(page).open(data, "application/octet-stream", "bin", "_blank");
    assertEquals(1, page.shown.size());
    String shown = (String)page.shown.get(0);
    // The download URL lives under /eas/download/ and ends with the given extension, followed by
    // the target.
    assertTrue(shown.startsWith(host + "/eas/download/") && shown.endsWith(".bin _blank"), shown);

    // The part before the space is the URL. Fetching it from the station returns the stored type
    // and bytes.
    URLConnection download = new URL(shown.substring(0, shown.indexOf(' '))).openConnection();
    assertEquals("application/octet-stream", download.getContentType());
    assertArrayEquals(data, download.getInputStream().readAllBytes());
  }

  @Test
  void withTheStationDownOpenShowsTheErrorDialogAndNothingElse()
    throws Exception
  {
    ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    // The port was just released, so nothing from this test listens there and the store fails.
    int freePort = socket.getLocalPort();
    socket.close();
    Page page = new Page(freePort, "com.tridium.eas.ui.EasApplication");
    BEasApplet applet = BEasApplet.make(page);

    // The modal dialog blocks open() until it is closed, so it is closed as soon as it opens.
    final Vector titles = new Vector();
    AWTEventListener closer = new AWTEventListener()
    {
      public void eventDispatched(AWTEvent e)
      {
        // WINDOW_OPENED fires once the dialog shows, so disposing it here lets open() return.
        if ((e.getID() == WindowEvent.WINDOW_OPENED) && (e.getSource() instanceof JDialog))
        {
          titles.add(((JDialog)e.getSource()).getTitle());
          ((JDialog)e.getSource()).dispose();
        }
      }
    };
    // The listener is registered before open() so the dialog is caught, and removed in finally so
    // other tests run without it.
    Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      applet.open(new byte[] { 1 }, "text/plain", "txt", "_blank");
    }
    finally
    {
      Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
    }
    // Exactly one dialog opened, and nothing was shown on the page.
    assertEquals("[An error occurred]", titles.toString());
    assertEquals(0, page.shown.size());
  }
}
