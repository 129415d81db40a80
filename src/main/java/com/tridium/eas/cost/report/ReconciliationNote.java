package com.tridium.eas.cost.report;

import com.tridium.eas.xml.XmlEncoder;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import javax.baja.timezone.BTimeZone;
import javax.baja.util.Lexicon;

/**
 * Class that holds a particular user's reconciliation note, the timestamp
 * it was made and other metadata.
 */
public class ReconciliationNote implements XmlSupport {

  /**
   * Constructor.
   *
   * @param user the name of the user posting the note.  If null, then
   *             defaults to an "Unknown User" string
   * @param timestamp the time the note was posted
   * @param tz the timezone for the user
   * @param note the note itself
   */
  public ReconciliationNote(String user, long timestamp, BTimeZone tz, String note) {
    // The null default applies to the name only. The post info below receives the raw user and
    // applies its own default.
    String u = "Unknown User";
    if (user != null) {
      u = user;
    }
    // The name joins the user, the timestamp in milliseconds and the zone id, so user "ops" at
    // 1000 gives "ops1000" followed by the zone id. A null zone throws NullPointerException.
    setName(u+timestamp+tz.getId());

    // create the post information
    addPostInfo(new ReconciliationNotePostInfo(user,timestamp,tz,true));

    // set the note itself
    setNote(note);
  }


  /**
   * Constructor.
   */
  public ReconciliationNote() { }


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

  /** the note itself*/
  private String note = "";

  /**
   * Get the note itself.
   */
  public String getNote() { return note; }

  /**
   * Set the note itself.
   */
  public void setNote(String note) { this.note = note; }


  /** ReconciliationNotePostInfo array */
  private ReconciliationNotePostInfo[] postInfos = null;

  /**
   * Get the postInfos object array.
   */
  public ReconciliationNotePostInfo[] getPostInfos() { return postInfos; }

  /**
   * Set the postInfos object array
   */
  public void setPostInfos(ReconciliationNotePostInfo[] postInfos) { this.postInfos = postInfos; }

  /**
   * Add a post information object to the list of posts in this note.
   */
  public void addPostInfo(ReconciliationNotePostInfo ptv) {
    // The array grows by one per call and keeps insertion order, which is also the display order.
    if (postInfos == null) {
      postInfos = new ReconciliationNotePostInfo[1];
      postInfos[0] = ptv;
    } else {
      ReconciliationNotePostInfo temp[] = 
        new ReconciliationNotePostInfo[postInfos.length+1];
      for (int i=0; i<postInfos.length; i++) {
        temp[i] = postInfos[i];
      }
      temp[postInfos.length] = ptv;
      postInfos = temp;
    }
  }

  /**
   * Edit this reconciliation note with a new one.  This will update
   * the old note, and add a new edit segment.
   *
   * @param user the user making the changes
   * @param timestamp the time of the changes
   * @param tz the user's timezone
   * @param note the new or updated note
   */
  public void editNote(String user, long timestamp, BTimeZone tz, String note) {
    // An edit only appends a post info marked as not original. The note text is replaced, so
    // earlier text is not kept.
    addPostInfo(new ReconciliationNotePostInfo(user,timestamp,tz,false));
    setNote(note);
  }

  /**
   * Get a version of this note object suitable for displaying to the user.
   * The timestamps are converted to the local timezone.
   *
   * @param lex the lexicon to get the display strings from
   */
  public String toDisplayString(Lexicon lex) {
    StringBuffer buf = new StringBuffer();
    ReconciliationNotePostInfo[] mInfos = getPostInfos();
    // Post headers come first, in the order they were added, followed by the note and a trailing
    // newline.
    if (mInfos!=null) {
      for (int i=0; i<mInfos.length; i++) {
        if (mInfos[i]!=null) {
          buf.append(mInfos[i].toDisplayString(lex));
        }
      }
    }
    buf.append(getNote());
    buf.append("\n");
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
    buf.append("\n  ").append("note: ").append(getNote());
    buf.append("\n  ").append("postInfo: ");

    ReconciliationNotePostInfo[] rnps = getPostInfos();
    if (rnps!=null) {
      for (int i=0; i<rnps.length; i++) {
        if (rnps[i]!=null) {
          buf.append(rnps[i].toDebugString());
        }
      }
    }

    return buf.toString();
  }

  ///////////////////////////////////////////////////////////////////
  // XmlSupport
  ///////////////////////////////////////////////////////////////////
  
  /** Xml object name */
  public static String TYPE = "ReconciliationNote";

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
      if (name.equals("note")) {
        // The note is decoded here and encoded in getChildObjects, so the two calls must stay
        // paired.
        setNote(XmlEncoder.decodeXmlString(value));
      }
    } else if (child instanceof ReconciliationNotePostInfo) {
      addPostInfo((ReconciliationNotePostInfo)child);
    }
  }

  /**
   * Get an array of the child objects for this object: the note,
   * followed by the post information objects.
   */
  public XmlSupport[] getChildObjects() {
    ReconciliationNotePostInfo[] temp = getPostInfos();
    // One slot is for the note and the rest are for post infos, so two posts give 3 entries.
    int count = 1;
    if (temp != null) count += temp.length;
    XmlSupport[] retval = new XmlSupport[count];

    int index = 0;
    // The note is always the first child.
    retval[index] = new XmlSimple("note",XmlEncoder.encodeXmlString(getNote()));
    index++;
    if (temp != null) {
      for (int i=0; i<temp.length; i++) {
        retval[index] = temp[i];
        index++;
      }
    }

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
