/*
 * Holds a named message as two parallel arrays of field names and text values, filled by add and
 * read back by getString, and turns it into an XML document and back with the JDK's DOM and
 * transformer APIs. write makes a root element named after the message and one child per field, in
 * the order the fields were added. read parses a stream and rebuilds the message the same way, so
 * a written message reads back with the same fields. Byte data travels as Base64 text through the
 * same field methods.
 */
package com.tridium.eas.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A message exchanged with the station: named text fields, written as an XML document whose
 * root element is named after the message and holds one child element per field.
 */
public class XmlMessage
{
  public XmlMessage(String name)
  {
    this.name = name;
  }

  public void add(String field, String value)
  {
    // Each add copies both arrays into new ones that are one longer, which keeps fields and values
    // the same length and in insertion order; a repeated field name is stored again, not replaced.
    String[] f = new String[fields.length + 1];
    String[] v = new String[values.length + 1];
    System.arraycopy(fields, 0, f, 0, fields.length);
    System.arraycopy(values, 0, v, 0, values.length);
    f[fields.length] = field;
    v[values.length] = value;
    fields = f;
    values = v;
  }

  /**
   * Adds the bytes as Base64 text.
   */
  public void add(String field, byte[] data)
  {
    add(field, Base64.getEncoder().encodeToString(data));
  }

  /**
   * The text of the field; throws when the message has none.
   */
  public String getString(String field)
  {
    // The first field with the name wins, so when a name was added twice the earlier value is
    // returned.
    for (int i = 0; i < fields.length; i++)
      if (fields[i].equals(field))
        return values[i];
    throw new IllegalArgumentException("No field " + field + " in message " + name);
  }

  /**
   * The bytes of a field added as Base64 text.
   */
  public byte[] getBytes(String field)
  {
    return Base64.getDecoder().decode(getString(field));
  }

  public void write(OutputStream out)
    throws Exception
  {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = doc.createElement(name);
    doc.appendChild(root);
    for (int i = 0; i < fields.length; i++)
    {
      // createElement throws a DOMException when a field or message name is not a legal XML name.
      Element field = doc.createElement(fields[i]);
      // The raw value is stored as text; the transformer escapes markup characters when it writes.
      field.setTextContent(values[i]);
      root.appendChild(field);
    }
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
  }

  public static XmlMessage read(InputStream in)
    throws Exception
  {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    XmlMessage message = new XmlMessage(root.getTagName());
    // Every child node is taken, not only elements; write puts no whitespace between children, so
    // a message it wrote reads back with just its fields.
    for (Node field = root.getFirstChild(); field != null; field = field.getNextSibling())
      message.add(field.getNodeName(), field.getTextContent());
    return message;
  }

  private String name;
  private String[] fields = new String[0];
  private String[] values = new String[0];
}
