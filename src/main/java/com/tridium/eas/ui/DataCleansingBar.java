/*
 * Builds a one-row Swing bar with a data-cleansing check box and two number editors, a window
 * count and a percentage, and reports every change to the owning EasApplication through
 * dataCleansingChanged(). The check box turns both editors' editability on and off, and the
 * setters keep all three controls in step. For apps with id "dbconfig" or "reportAdmin" the
 * controls are still created but never added to the bar, so the getters and setters keep working
 * on hidden controls.
 */
package com.tridium.eas.ui;

import com.tridium.eas.ui.widgets.NumberTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.baja.util.Lexicon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * EasApplication標準のデータ補正用バーを実装します。
 */
public class DataCleansingBar
 extends JComponent
 implements ActionListener, FocusListener, DocumentListener
{

  /**
   * コンストラクタ。
   */
  public DataCleansingBar(EasApplication app)
  {
    this.app = app;

    // Reads the shared static lexicon from BEasApplet, so it must already be assigned; if it is
    // null, the first getText call fails with a NullPointerException.
    Lexicon lex = BEasApplet.lex;
    this.setLayout(new BorderLayout());
    // top line
    JPanel topLine = new JPanel(false);
    topLine.setLayout(new FlowLayout(FlowLayout.CENTER,10,3));
    dataCleansingCheckBox = new JCheckBox(lex.getText("dataCleanse"));
    dataCleansingCheckBox.setSelected(false);
    dataCleansingCheckBox.addActionListener(this);
    // show CheckBox except some apps
    if (app.getId().equals("dbconfig") || app.getId().equals("reportAdmin"))
    {
      // don't add
    }
    else
    {
      topLine.add(dataCleansingCheckBox);
    }
    dataCleanseWindowEditor = new NumberTextField(3,true);
    dataCleanseWindowEditor.setAllowNegative(false);
    dataCleanseWindowEditor.setUseLabelAppearanceWhenDisabled(true);
    dataCleanseWindowEditor.addFocusListener(this);
    // The default is set before the document listener is added at the line below, so it does not
    // trigger dataCleansingChanged(); the editor stays read-only until the check box is selected.
    dataCleanseWindowEditor.setText(4); // default 4
    dataCleanseWindowEditor.setEditable(false);
    dataCleanseWindowEditor.getDocument().addDocumentListener(this);
    if (app.getId().equals("dbconfig") || app.getId().equals("reportAdmin"))
    {
      // don't add
    }
    else
    {
    JPanel winTimePanel = new JPanel(false);
    winTimePanel.setLayout(new FlowLayout(FlowLayout.CENTER,3,0));
    winTimePanel.add(dataCleanseWindowEditor);
    winTimePanel.add(new JLabel(lex.getText("dataCleanseWindow")));
    topLine.add(winTimePanel);
    }
    dataCleansePercentageEditor = new NumberTextField(5,false);
    dataCleansePercentageEditor.setAllowNegative(false);
    dataCleansePercentageEditor.setUseLabelAppearanceWhenDisabled(true);
    dataCleansePercentageEditor.addFocusListener(this);
    // As with the window editor, the default of 100 percent is set before the listener is
    // attached, so construction never notifies the app.
    dataCleansePercentageEditor.setText(100.0F); // default 100(%)
    dataCleansePercentageEditor.setEditable(false);
    dataCleansePercentageEditor.getDocument().addDocumentListener(this);
    if (app.getId().equals("dbconfig") || app.getId().equals("reportAdmin"))
    {
      // don't add
    }
    else
    {
    JPanel percPanel = new JPanel(false);
    percPanel.setLayout(new FlowLayout(FlowLayout.CENTER,3,0));
    percPanel.add(dataCleansePercentageEditor);
    percPanel.add(new JLabel(lex.getText("dataCleansePercentage")));
    topLine.add(percPanel);
    }
    this.add(topLine,BorderLayout.CENTER);
  }


////////////////////////////////////////////////////////////////
// Callback
////////////////////////////////////////////////////////////////

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == dataCleansingCheckBox)
    {
      // on/off editable
      boolean select = dataCleansingCheckBox.isSelected();
      this.dataCleanseWindowEditor.setEditable(select);
      this.dataCleansePercentageEditor.setEditable(select);
    }
    // Runs after editability has been updated, so the app reads the new check box state and editor
    // states.
    app.dataCleansingChanged();
  }

  // from DocumentListener (for editors)
  public void insertUpdate(DocumentEvent e)
  {
    // Insertions and removals are both routed here, so any text change notifies the app, including
    // programmatic setText calls from the setters below.
    changedUpdate(e);
  }
  public void removeUpdate(DocumentEvent e)
  {
    changedUpdate(e);
  }
  public void changedUpdate(DocumentEvent e)
  {
    app.dataCleansingChanged();
  }

  public void focusGained(FocusEvent e)
  {
    Component c = e.getComponent();
    if (c instanceof JTextField && ((JTextField)c).isEditable())
    {
      // Only editable fields are selected, so a disabled editor that looks like a label keeps no
      // highlighted selection.
      selectItLater(c);
    }
  }
  public void focusLost(FocusEvent e)
  {
    // Nothing to do
  }
  private static void selectItLater(Component c)
  {
    if (c instanceof JTextField)
    {
      final JTextField ftf = (JTextField)c;
      // Deferred with invokeLater so that selectAll runs after the current focus event has been
      // fully handled.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          ftf.selectAll();
        }
      });
    }
  }


////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public boolean getDataCleanse()
  {
    if (this.dataCleansingCheckBox != null)
    {
      return this.dataCleansingCheckBox.isSelected();
    }
    return false;
  }

  public void setDataCleanse(boolean checked)
  {
    if (this.dataCleansingCheckBox != null)
    {
      this.dataCleansingCheckBox.setSelected(checked);
      // Calling setSelected does not fire an ActionEvent, so actionPerformed is not run; this
      // method therefore updates editability itself, and it does not call dataCleansingChanged().
      this.dataCleanseWindowEditor.setEditable(checked);
      this.dataCleansePercentageEditor.setEditable(checked);
    }
  }

  public int getDataCleanseWindow()
  {
    if (this.dataCleanseWindowEditor != null)
    {
      return this.dataCleanseWindowEditor.getIntValue();
    }
    // This fallback equals the constructor's default of 4.
    return 4;
  }


  public void setDataCleanseWindow(int val)
  {
    if (this.dataCleanseWindowEditor != null)
    {
      // Fires the document listener, so the app is notified through changedUpdate.
      this.dataCleanseWindowEditor.setText(val);
    }
  }

  public double getDataCleansePercentage()
  {
    if (this.dataCleansePercentageEditor != null)
    {
      return this.dataCleansePercentageEditor.getDoubleValue();
    }
    // This fallback matches the editor's default of 100 percent.
    return 100.0F;
  }

  public void setDataCleansePercentage(double val)
  {
    if (this.dataCleansePercentageEditor != null)
    {
      this.dataCleansePercentageEditor.setText(val);
    }
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private JCheckBox dataCleansingCheckBox = null;
  private NumberTextField  dataCleanseWindowEditor = null;
  private NumberTextField dataCleansePercentageEditor = null;
  private EasApplication app;
}
