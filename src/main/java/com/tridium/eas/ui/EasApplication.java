/*
 * A base panel for applications hosted by BEasApplet. init stores the session, the page
 * parameters, the navigation manager, the status display, the applet flag and the host in
 * protected fields for subclasses. It then lays out the panel with a DataCleansingBar along the
 * top. start, stop and dataCleansingChanged do nothing at this level. init must run before getId,
 * because params is set only there.
 */
package com.tridium.eas.ui;

import com.tridium.eas.api.EasSession;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JPanel;

/**
 * An application shown by BEasApplet: a panel with the standard DataCleansingBar at the top.
 * Applications extend it and override the hooks start(), stop() and dataCleansingChanged().
 */
public class EasApplication
  extends JPanel
{

////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

  /**
   * Keep what the host gives and show the DataCleansingBar; called on the event thread.
   */
  public void init(EasSession session, Map params, NavigationManager navigationManager,
                   StatusDisplay statusDisplay, boolean applet, BEasApplet easApplet)
  {
    this.session = session;
    this.params = params;
    this.navigationManager = navigationManager;
    this.statusDisplay = statusDisplay;
    this.applet = applet;
    this.easApplet = easApplet;

    // The BorderLayout is set before the bar is added, so the NORTH constraint applies. The other
    // regions are left for subclasses to fill.
    setLayout(new BorderLayout());
    dataCleansingBar = new DataCleansingBar(this);
    add(dataCleansingBar, BorderLayout.NORTH);
  }

////////////////////////////////////////////////////////////////
// Hooks
////////////////////////////////////////////////////////////////

  /**
   * Called on the event thread when the page starts the application.
   */
  public void start()
  {
  }

  /**
   * Called when the page stops the application.
   */
  public void stop()
  {
  }

  /**
   * Called on each change of the DataCleansingBar.
   */
  public void dataCleansingChanged()
  {
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * The page's "id" parameter.
   */
  public String getId()
  {
    // Returns null when the page has no "id". A value that is not a String makes the cast throw
    // ClassCastException, and a call before init throws NullPointerException.
    return (String)params.get("id");
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected EasSession session;
  /**
   * The raw Map that the host passed to init, held as given.
   */
  protected Map params;
  protected NavigationManager navigationManager;
  protected StatusDisplay statusDisplay;
  protected boolean applet;
  protected BEasApplet easApplet;
  protected DataCleansingBar dataCleansingBar;
}
