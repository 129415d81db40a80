/*
 * Passes each of from's child objects, in order, to to.addChildObject and returns to.
 */
package com.tridium.eas.xml;

/**
 * Reads an object's XML children back into another object, as a decoder
 * would.
 */
public class XmlRoundTrip
{
  public static XmlSupport roundTrip(XmlSupport from, XmlSupport to)
  {
    XmlSupport[] children = from.getChildObjects();
    for (int i = 0; i < children.length; i++)
      to.addChildObject(children[i]);
    return to;
  }
}
