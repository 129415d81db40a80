/*
 * A Swing text field that accepts only numeric text. A DocumentFilter installed in the constructor
 * checks every insertion and replacement against a pattern built from allowNegative and
 * integerOnly, and it drops edits that fail. The setText overloads format numbers as text, and the
 * getters parse the text back. When the label appearance is on, setEditable switches the field
 * between its text border and an empty border of the same size.
 */
package com.tridium.eas.ui.widgets;

import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field holding a number: digits, a '-' in front when negatives are allowed, and one
 * decimal point unless the field takes integers only. Any other edit is refused.
 */
public class NumberTextField
  extends JTextField
{
  public NumberTextField(int columns, boolean integerOnly)
  {
    super(columns);
    this.integerOnly = integerOnly;
    // Taken before setEditable changes anything, so the original text border can be restored
    // later.
    textBorder = getBorder();
    ((AbstractDocument)getDocument()).setDocumentFilter(new NumberFilter());
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public void setAllowNegative(boolean allowNegative)
  {
    this.allowNegative = allowNegative;
  }

  /**
   * When true, the field looks like a label while it is not editable.
   */
  public void setUseLabelAppearanceWhenDisabled(boolean useLabelAppearance)
  {
    this.useLabelAppearance = useLabelAppearance;
    // Re-applies the current editable state so the new appearance takes effect at once.
    setEditable(isEditable());
  }

  public void setEditable(boolean editable)
  {
    super.setEditable(editable);
    if (useLabelAppearance)
    {
      // No background and no visible border; the empty border keeps the room of the text border
      // so the field does not change size.
      setOpaque(editable);
      setBorder(editable ? textBorder : new EmptyBorder(textBorder.getBorderInsets(this)));
    }
  }

  public void setText(int value)
  {
    // setText also goes through the filter. A value the field refuses, such as -5 while negatives
    // are off, leaves the old text in place.
    setText(String.valueOf(value));
  }

  /**
   * An exponent would be refused by the filter. For example, 2.50 shows as 2.5 and 100.0 as 100.
   * NaN or infinity makes BigDecimal.valueOf throw NumberFormatException.
   */
  public void setText(double value)
  {
    // Plain digits, without an exponent or a ".0" for whole numbers.
    setText(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
  }

  public int getIntValue()
  {
    // Truncates toward zero, so -2.7 gives -2. Values beyond the int range clamp to its limits.
    return (int)getDoubleValue();
  }

  /**
   * The value, or 0 when the field is empty or holds only "-" or ".".
   */
  public double getDoubleValue()
  {
    try
    {
      return Double.parseDouble(getText());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

////////////////////////////////////////////////////////////////
// NumberFilter
////////////////////////////////////////////////////////////////

  /**
   * Lets an edit through only when the whole text stays a number or the start of one. Removing
   * text always leaves one, so only insertions are checked.
   */
  private class NumberFilter
    extends DocumentFilter
  {
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
      throws BadLocationException
    {
      // An insertion is a replacement of zero characters, so one check covers both.
      replace(fb, offset, 0, text, attr);
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr)
      throws BadLocationException
    {
      String old = fb.getDocument().getText(0, fb.getDocument().getLength());
      // The text as it would read after the edit, which is checked as a whole.
      String result = old.substring(0, offset) + text + old.substring(offset + length);
      // For example, with negatives allowed and decimals on, the pattern is -?\d*\.?\d*. It
      // accepts "", "-", "-12." and "-12.5", but not "1.2.3" or "1-2".
      String pattern = (allowNegative ? "-?\\d*" : "\\d*") + (integerOnly ? "" : "\\.?\\d*");
      if (result.matches(pattern))
      {
        // A refused edit is dropped without notice, and the document keeps its old text.
        fb.replace(offset, length, text, attr);
      }
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private boolean integerOnly;
  /**
   * False by default, so negatives are refused until setAllowNegative(true) is called.
   */
  private boolean allowNegative;
  private boolean useLabelAppearance;
  private Border textBorder;
}
