/*
 * Checks the data-cleansing bar that EasApplication.init places at the top of its BorderLayout,
 * and the NumberTextField editors inside it. The helper bar initialises an application with only
 * an id parameter and takes the bar from the NORTH slot. The helper find walks the bar's component
 * tree to reach its check box and number fields. Each test reads a RecordingApplication's counter
 * before and after an action to see whether the bar called the application's dataCleansingChanged
 * hook.
 */
package com.tridium.eas.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.eas.ui.widgets.NumberTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;
import java.util.Vector;

import javax.baja.util.Lexicon;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DataCleansingBarTest
{
  @BeforeAll
  static void lexicon()
  {
    // BEasApplet.lex is static and shared by every test, so it is filled once before them all; the
    // stub Lexicon gives an empty lexicon when no eas.lexicon is on the classpath.
    BEasApplet.lex = Lexicon.make("eas", "en");
  }

  static DataCleansingBar bar(EasApplication app, String id)
  {
    Hashtable params = new Hashtable();
    params.put("id", id);
    // Only the id parameter is supplied; every other init argument is null or false.
    app.init(null, params, null, null, false, null);
    // This assumes init sets a BorderLayout, since any other layout throws ClassCastException
    // here; an empty NORTH slot returns null.
    return (DataCleansingBar)((BorderLayout)app.getLayout()).getLayoutComponent(BorderLayout.NORTH);
  }

  /**
   * Depth-first search that lists a parent before its own children, in getComponents order, so
   * get(0) and get(1) below follow the order in which the bar adds its fields.
   */
  static Vector find(Container container, Class type)
  {
    Vector found = new Vector();
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (type.isInstance(children[i]))
      {
        found.add(children[i]);
      }
      if (children[i] instanceof Container)
      {
        found.addAll(find((Container)children[i], type));
      }
    }
    return found;
  }

  @Test
  void theCheckBoxMakesBothEditorsEditableAndEachChangeTellsTheApplication()
  {
    RecordingApplication app = new RecordingApplication();
    DataCleansingBar bar = bar(app, "energy");
    // The bar is expected to hold exactly one check box; its first NumberTextField is the window
    // and its second is the percentage.
    JCheckBox box = (JCheckBox)find(bar, JCheckBox.class).get(0);
    NumberTextField window = (NumberTextField)find(bar, NumberTextField.class).get(0);
    NumberTextField percentage = (NumberTextField)find(bar, NumberTextField.class).get(1);
    // The defaults are a window of 4 and a percentage of 100, and both editors stay read-only
    // until cleansing is switched on.
    assertEquals(4, bar.getDataCleanseWindow());
    assertEquals(100, bar.getDataCleansePercentage());
    assertFalse(window.isEditable() || percentage.isEditable());

    // Counts are compared against a snapshot, so any calls made during init do not affect the
    // checks.
    int changes = app.changes;
    box.doClick();
    assertTrue(bar.getDataCleanse() && window.isEditable() && percentage.isEditable());
    // One click gives exactly one notification.
    assertEquals(changes + 1, app.changes);

    changes = app.changes;
    window.selectAll();
    // replaceSelection edits the document the way typing does, so the field's listeners run; only
    // "more than before" is asserted, because a replace can fire both a removal and an insertion.
    window.replaceSelection("12");
    assertEquals(12, bar.getDataCleanseWindow());
    assertTrue(app.changes > changes);

    changes = app.changes;
    // The percentage setter does notify the application, unlike setDataCleanse below.
    bar.setDataCleansePercentage(55.5);
    assertEquals(55.5, bar.getDataCleansePercentage());
    assertTrue(app.changes > changes);

    // Unlike a click, the setter does not tell the application.
    changes = app.changes;
    bar.setDataCleanse(false);
    assertFalse(bar.getDataCleanse() || window.isEditable() || percentage.isEditable());
    assertEquals(changes, app.changes);
  }

  @Test
  void dbconfigAndReportAdminShowNoControlsButKeepTheirValues()
  {
    String[] ids = { "dbconfig", "reportAdmin" };
    for (int i = 0; i < ids.length; i++)
    {
      DataCleansingBar bar = bar(new RecordingApplication(), ids[i]);
      // The id is passed as the assertion message so a failure shows which case broke.
      assertEquals(0, find(bar, JCheckBox.class).size() + find(bar, NumberTextField.class).size(), ids[i]);
      // Even without controls, the bar still keeps the values it is given.
      bar.setDataCleanseWindow(9);
      assertEquals(9, bar.getDataCleanseWindow());
    }
  }

  @Test
  void numberTextFieldRefusesLettersMinusWhereNegativesAreNotAllowedAndFractionsInIntegerFields()
    throws Exception
  {
    // The second argument true makes an integer field, as the refusal of "1.5" below shows.
    NumberTextField integer = new NumberTextField(3, true);
    integer.setText("12");
    // Each refused text leaves the whole previous text in place, so after these three attempts the
    // field still reads "12".
    integer.setText("1a");
    integer.getDocument().insertString(0, "-", null);
    integer.setText("1.5");
    assertEquals("12", integer.getText());
    integer.setAllowNegative(true);
    // Once negatives are allowed, a minus inserted at the front turns 12 into -12.
    integer.getDocument().insertString(0, "-", null);
    assertEquals(-12, integer.getIntValue());

    NumberTextField decimal = new NumberTextField(5, false);
    // An empty field reads as 0.
    assertEquals(0, decimal.getDoubleValue());
    decimal.setText("1.5");
    // Negatives are off by default in this field too, so "-1" is refused, and so is "1.5." with
    // its second point; the field keeps 1.5.
    decimal.setText("-1");
    decimal.setText("1.5.");
    assertEquals(1.5, decimal.getDoubleValue());
  }
}
