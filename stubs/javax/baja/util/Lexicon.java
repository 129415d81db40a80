/*
 * Stand-in for the host framework's (javax.baja) lexicon: the texts of a
 * module in one language, read from the classpath resource
 * "<module>.lexicon" (properties, UTF-8). A module without one has an empty
 * lexicon.
 */
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class Lexicon
{
  public static Lexicon make(String module, String language)
  {
    Properties texts = new Properties();
    try
    {
      InputStream in = Lexicon.class.getClassLoader().getResourceAsStream(module + ".lexicon");
      if (in != null)
      {
        texts.load(new InputStreamReader(in, "UTF-8"));
        in.close();
      }
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read lexicon " + module + ": " + e);
    }
    return new Lexicon(texts, language);
  }

  protected Lexicon(Properties texts, String language)
  {
    this.texts = texts;
    if (language != null)
      this.language = language;
  }

  /**
   * The text for the key, or null when the lexicon has none.
   */
  public String get(String key)
  {
    return texts.getProperty(key);
  }

  /**
   * The text for the key, or the key itself when the lexicon has none.
   */
  public String getText(String key)
  {
    String text = get(key);
    return text == null ? key : text;
  }

  public String language = "en";

  private Properties texts;
}
