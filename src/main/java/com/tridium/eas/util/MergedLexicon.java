/*
 * Presents two lexicons as one: get asks the first and falls back to the second only when the
 * first returns null. The superclass gets an empty property set and the first lexicon's language,
 * so lookups through get never read entries of its own.
 */
package com.tridium.eas.util;

import java.util.Properties;

import javax.baja.util.Lexicon;

/**
 * A lexicon giving the texts of a first lexicon, and those of a second where the first has none.
 */
public class MergedLexicon
  extends Lexicon
{
  public static Lexicon make(Lexicon first, Lexicon second)
  {
    return new MergedLexicon(first, second);
  }

  protected MergedLexicon(Lexicon first, Lexicon second)
  {
    super(new Properties(), first.language);
    this.first = first;
    this.second = second;
  }

  public String get(String key)
  {
    String text = first.get(key);
    return (text == null) ? second.get(key) : text;
  }

  private Lexicon first;
  private Lexicon second;
}
