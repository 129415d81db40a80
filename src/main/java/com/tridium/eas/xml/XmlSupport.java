/*
 * Defines the contract for objects written as XML: each gives a type name and carries its state
 * either in child objects, handed back one at a time through addChildObject when read, or in one
 * string made by encodeToString and read back by decodeFromString.
 */
package com.tridium.eas.xml;

/**
 * Implemented by every object that is stored as XML: a typed node whose
 * state is carried by its child objects, or by an encoded string.
 */
public interface XmlSupport
{
  /**
   * The type name written for this object.
   */
  String getType();

  /**
   * Takes back one child object, as written by getChildObjects.
   */
  void addChildObject(XmlSupport child);

  /**
   * The child objects that hold this object's state.
   */
  XmlSupport[] getChildObjects();

  String encodeToString();

  void decodeFromString(String str);
}
