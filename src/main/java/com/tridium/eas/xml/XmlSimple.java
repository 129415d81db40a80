/*
 * A leaf XmlSupport object holding one name and one value: its encoded string is the value alone,
 * decodeFromString replaces the value, and it never has children.
 */
package com.tridium.eas.xml;

/**
 * A name/value pair; a leaf with no child objects.
 */
public class XmlSimple implements XmlSupport
{
  public XmlSimple(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName() { return name; }

  public String getValue() { return value; }

  public String toString()
  {
    return name + "=" + value;
  }

  /////////////////////////////////////////
  // XmlSupport methods
  /////////////////////////////////////////

  public static String TYPE = "XmlSimple";
  public String getType() { return TYPE; }
  /**
   * A child passed in is dropped, and getChildObjects returns null rather than an empty array, so
   * code that walks children must check for null.
   */
  public void addChildObject(XmlSupport child) { }
  public XmlSupport[] getChildObjects() { return null; }
  /**
   * The name is not part of the encoded form and comes only from the constructor.
   */
  public String encodeToString() { return value; }
  public void decodeFromString(String str) { value = str; }

  private String name;
  private String value;
}
