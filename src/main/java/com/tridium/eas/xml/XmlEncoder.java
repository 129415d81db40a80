/*
 * Turns a string into XML-safe text by replacing the five characters that have predefined
 * entities, and turns such text back. The decoder knows only the five entities the encoder writes,
 * and because the encoder leaves no bare ampersand, decoding an encoded string always gives the
 * original back.
 */
package com.tridium.eas.xml;

/**
 * Escapes the XML special characters of a text, and reverses it.
 */
public class XmlEncoder
{
  /**
   * Replaces & < > " and ' by their entities. Null stays null.
   */
  public static String encodeXmlString(String str)
  {
    if (str == null)
      return null;
    // Each character maps to at most one entity, so a<b&c becomes a&lt;b&amp;c.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < str.length(); i++)
    {
      char c = str.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c); break;
      }
    }
    return sb.toString();
  }

  /**
   * Replaces the entities written by encodeXmlString by their characters.
   * Null stays null.
   */
  public static String decodeXmlString(String str)
  {
    if (str == null)
      return null;
    StringBuffer sb = new StringBuffer();
    int i = 0;
    while (i < str.length())
    {
      int found = -1;
      // Every entity is tried at position i; the text is scanned once from left to right, so
      // &amp;lt; decodes to &lt; and not to <.
      for (int e = 0; e < ENTITIES.length; e++)
        if (str.startsWith(ENTITIES[e], i))
          found = e;
      // Any other ampersand, including one that starts a numeric character reference, is copied as
      // it is.
      if (found < 0)
      {
        sb.append(str.charAt(i));
        i++;
      }
      else
      {
        // CHARS holds the characters in the same order as ENTITIES, so the index found picks the
        // matching character.
        sb.append(CHARS.charAt(found));
        i += ENTITIES[found].length();
      }
    }
    return sb.toString();
  }

  private static final String[] ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" };
  private static final String CHARS = "&<>\"'";
}
