package com.tridium.eas.cost.report;

import com.tridium.eas.cost.util.CostTimeUtil;
import com.tridium.eas.xml.XmlEncoder;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.baja.timezone.BTimeZone;
import javax.baja.util.Lexicon;

/**
 * Class containing information about when and by who changes were saved
 * to a reconciliation note.  This information is placed at the top of the
 * note.
 */
public class ReconciliationNotePostInfo implements XmlSupport {

  /**
   * Constructor.
   *
   * @param user the name of the user saving the change.  If null, then
   *             defaults to an "Unknown User" string
   * @param timestamp the time the changes were saved
   * @param tz the timezone for the user
   * @param originalPost true if this is the original note post
   */
  public ReconciliationNotePostInfo(String user, long timestamp, BTimeZone tz, boolean originalPost) {
    // The user is defaulted here as well, so this constructor never stores a null user.
    String u = "Unknown User";
    if (user != null) {
      u = user;
    }

    // The name joins the user, the timestamp and the zone id. A null zone throws
    // NullPointerException.
    setName(u + timestamp + tz.getId());
    setUser(u);
    setTimestamp(timestamp);
    setTimeZone(tz);
    setOriginalPost(originalPost);
  }

  /**
   * Constructor.
   */
  public ReconciliationNotePostInfo() { }


  /** name of this object*/
  private String name = "-";

  /**
   * Get the name of this object.
   */
  public String getName() { return name; }

  /**
   * Set the name of this object.  The name normally comes from the user, 
   * timestamp, and timezone gathered upon initial creation.
   */
  public void setName(String name) { 
    // An empty name is stored as "-". A null name throws NullPointerException.
    if (name.equals("")) {
      this.name = "-"; 
    } else {
      this.name = name;
    }
  }


  /** user that made the post */
  private String user = "Unknown User";

  /**
   * Get the user that made the post.
   */
  public String getUser() { return user; }

  /**
   * Set the user that made the post.
   */
  public void setUser(String user) { this.user = user; }


  /** timestamp of the post */
  private long timestamp = -1;

  /**
   * Get the timestamp of the post.
   */
  public long getTimestamp() { return timestamp; }

  /**
   * Set the timestamp of the post.
   */
  public void setTimestamp(long timestamp) { this.timestamp = timestamp; }


  /** timezone of the user */
  private BTimeZone timeZone = CostTimeUtil.DEFAULT_TZ;

  /**
   * Get the timezone of the user.
   */
  public BTimeZone getTimeZone() { return timeZone; }

  /**
   * Set the timezone of the user.
   */
  public void setTimeZone(BTimeZone timeZone) { this.timeZone = timeZone; }


  /** originalPost true if this is the original note post */
  private boolean originalPost = false;

  /**
   * Get the originalPost true if this is the original note post
   */
  public boolean getOriginalPost() { return originalPost; }

  /**
   * Set the originalPost true if this is the original note post
   */
  public void setOriginalPost(boolean originalPost) { this.originalPost = originalPost; }


  /**
   * Get a version of this post information suitable for displaying to the user.
   * The timestamp is converted to the local timezone.
   *
   * @param lex the lexicon to get the display strings from
   */
  public String toDisplayString(Lexicon lex) {
    // The pattern comes from the lexicon key "noteTimeFormat" and the locale from the lexicon
    // language. A new formatter is created on each call, so no SimpleDateFormat instance is
    // shared.
    SimpleDateFormat sdf = new SimpleDateFormat(lex.getText("noteTimeFormat"), 
                                                new Locale(lex.language,""));
    
    BTimeZone localTz = BTimeZone.getLocal();
    // The cast requires the local zone's tzSupport to be a java.util.TimeZone.
    sdf.setTimeZone((TimeZone)localTz.tzSupport());

    // The stored timestamp is tied to the poster's zone and is converted to the viewer's local
    // zone for display.
    long localTime = CostTimeUtil.convertTime(getTimestamp(),getTimeZone(),localTz);

    String editOrPost = null;
    if (getOriginalPost()) {
      editOrPost = lex.getText("posted");
    } else {
      editOrPost = lex.getText("edited");
    }

    StringBuffer buf = new StringBuffer();
    // Output format: three spaces, time, user, "posted" or "edited", then a newline.
    buf.append("   ").append(sdf.format(new Date(localTime))).append(" ");
    buf.append(getUser()).append(" ").append(editOrPost).append("\n");

    return buf.toString();
  }


  /**
   * Get the string representation of this object.
   */
  public String toString() {
    return getName();
  }


  /**
   * Get a detailed debug string.
   */
  public String toDebugString() {
    StringBuffer buf = new StringBuffer();
    buf.append("\n").append("name: ").append(getName());
    buf.append("\n  ").append("user: ").append(getUser());
    buf.append("\n  ").append("timestamp: ").append(getTimestamp());
    buf.append("\n  ").append("timezone: ").append(getTimeZone());
    buf.append("\n  ").append("originalPost: ").append(getOriginalPost());

    return buf.toString();
  }


  ///////////////////////////////////////////////////////////////////
  // XmlSupport
  ///////////////////////////////////////////////////////////////////
  
  /** Xml object name */
  public static String TYPE = "ReconciliationNotePostInfo";

  /**
   * Return the type name for this object.
   */
  public String getType() { return TYPE; }


  /**
   * Add a child object to this object.
   */
  public void addChildObject(XmlSupport child) {
    if (child == null) {
      return;
    }
    if (child instanceof XmlSimple) {
      // Non-XmlSupport object, name/value pair
      String name = ((XmlSimple)child).getName();
      String value = ((XmlSimple)child).getValue();
      // check for all simple fields
      if (name.equals("user")) {
        // The user is decoded here and encoded in getChildObjects, so the two calls must stay
        // paired.
        setUser(XmlEncoder.decodeXmlString(value));
      } else if (name.equals("timestamp")) {
        // A malformed timestamp throws NumberFormatException.
        setTimestamp(Long.parseLong(value));
      } else if (name.equals("timezone")) {
        // The zone is looked up by the id that getChildObjects writes.
        setTimeZone(BTimeZone.getTimeZone(XmlEncoder.decodeXmlString(value)));
      } else if (name.equals("originalPost")) {
        // Any value other than "true", ignoring case, reads as false.
        setOriginalPost(Boolean.valueOf(value).booleanValue());
      }
    } 
  }

  /**
   * Get an array of the child objects for this object: the user,
   * timestamp, timezone and original post flag.
   */
  public XmlSupport[] getChildObjects() {
    // These child names must match the names checked in addChildObject, or the field is ignored on
    // load.
    XmlSupport[] retval = new XmlSupport[4];
    retval[0] = new XmlSimple("user",
                              XmlEncoder.encodeXmlString(getUser()));
    retval[1] = new XmlSimple("timestamp",String.valueOf(getTimestamp()));
    retval[2] = new XmlSimple("timezone",
                              XmlEncoder.encodeXmlString(String.valueOf(getTimeZone().getId())));
    retval[3] = new XmlSimple("originalPost",String.valueOf(getOriginalPost()));
    return retval;
  }


  /**
   * Encode data to an XML-safe String.  Not used by this object.
   */
  public String encodeToString() { 
    return null;
  }


  /**
   * Decode data from an XML String.  Not used by this object.
   */
  public void decodeFromString(String data) { 
  }


}
