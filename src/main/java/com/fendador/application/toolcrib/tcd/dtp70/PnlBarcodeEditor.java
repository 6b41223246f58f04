package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.xdsiii.instrument.dtp70.Barcode;
import com.fendador.xdsiii.instrument.dtp70.TDLAccessException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Barcode editor panel for Tool Crib DTP70 TCD code.
 * 
 */
public class PnlBarcodeEditor extends PnlEditorBase
{
  /**
   * Default constructor.
   * 
   * @param permissiveListener a permissive action listener to register.
   * @param error the error sender to report errors to.
   */
  public PnlBarcodeEditor(ActionListener permissiveListener, ITCErrorSender error)
  {
    super(permissiveListener, error);
  }


  /**
   * Gets the barcode editing panel.
   * 
   * @return the configuration panel of the editor.
   */
  public Component getConfigComponent()
  {
    m_strings = new TCDDTP70ResourceBundle();

    // create the main panel for configuring
    JPanel pnlSettings = new JPanel();
    TitledBorder tb = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145,
        140)), m_strings.getString("barcode.title"));
    pnlSettings.setBorder(tb);
    pnlSettings.setLayout(new GridBagLayout());

    // create the labels
    JLabel strType = new JLabel(m_strings.getString("barcode.type"));
    JLabel strTop = new JLabel(m_strings.getString("barcode.top"));
    JLabel strLeft = new JLabel(m_strings.getString("barcode.left"));
    JLabel strHeight = new JLabel(m_strings.getString("barcode.height"));
    JLabel strWidth = new JLabel(m_strings.getString("barcode.width"));

    // create the type combo box and populate its items, maybe
    // localize these?
    //
    String strTypeList[] =
    {
        "STRING", "HEX"
    };

    m_cboType = new JComboBox<String>(strTypeList);

    // create the text fields
    m_txtTop = new JTextField();
    setFocusListener(m_txtTop);

    m_txtLeft = new JTextField();
    setFocusListener(m_txtLeft);

    m_txtHeight = new JTextField();
    setFocusListener(m_txtHeight);

    m_txtWidth = new JTextField();
    setFocusListener(m_txtWidth);

    // set the bordes, sizes and the layout for text fiels

    // top field
    m_txtTop.setBorder(BorderFactory.createEtchedBorder());
    m_txtTop.setMinimumSize(new Dimension(60, 25));
    m_txtTop.setPreferredSize(new Dimension(60, 25));

    // left field
    m_txtLeft.setBorder(BorderFactory.createEtchedBorder());
    m_txtLeft.setMinimumSize(new Dimension(60, 25));
    m_txtLeft.setPreferredSize(new Dimension(60, 25));

    // height field
    m_txtHeight.setBorder(BorderFactory.createEtchedBorder());
    m_txtHeight.setMinimumSize(new Dimension(60, 25));
    m_txtHeight.setPreferredSize(new Dimension(60, 25));

    // width field
    m_txtWidth.setBorder(BorderFactory.createEtchedBorder());
    m_txtWidth.setMinimumSize(new Dimension(60, 25));
    m_txtWidth.setPreferredSize(new Dimension(60, 25));


    // configure the grid bag layout constraints
    GridBagConstraints gbc = new GridBagConstraints(
        0, 0, 1, 1, 0.5, 0, 
        GridBagConstraints.WEST, 
        GridBagConstraints.BOTH, 
        new Insets(0, 0, 0, 0), 
        0, 0
    );
    // add the labels to this panel first
    pnlSettings.add(strType, gbc);
    gbc.gridy++;

    pnlSettings.add(strTop, gbc);
    gbc.gridy++;

    pnlSettings.add(strLeft, gbc);
    gbc.gridy++;

    pnlSettings.add(strHeight, gbc);
    gbc.gridy++;

    pnlSettings.add(strWidth, gbc);

    // add the components next
    gbc.gridy = 0;
    gbc.gridx = 1;
    pnlSettings.add(m_cboType, gbc);
    gbc.gridy++;

    pnlSettings.add(m_txtTop, gbc);
    gbc.gridy++;

    pnlSettings.add(m_txtLeft, gbc);
    gbc.gridy++;

    pnlSettings.add(m_txtHeight, gbc);
    gbc.gridy++;

    pnlSettings.add(m_txtWidth, gbc);

    // create a holder panel
    JPanel holderPanel = new JPanel();
    holderPanel.setLayout(new BoxLayout(holderPanel, BoxLayout.Y_AXIS));
    holderPanel.add(pnlSettings);
    holderPanel.add(getOperationsPanel());

    // the panel
    return holderPanel;
  }


  /**
   * Deletes the barcode.
   */
  public void onDelete()
  {
    // post a confirmation dialog
    if (promptAboutDelete() == JOptionPane.YES_OPTION)
    {
      try
      {
        notifyDeleted();
        m_barcode.delete();
      }
      catch (TDLAccessException tde)
      {
        onDeleteFailed(tde);
      }
    }
  }


  public int promptAboutDelete()
  {
    return JOptionPane.showConfirmDialog(this, m_strings.getString("editor.ops.confirmdelete.text"),
        m_strings.getString("editor.ops.confirmdelete.title"), JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE);
  }


  // returns the operations panel
  Component getOperationsPanel()
  {
    m_btnDelete = new JButton();

    // load the default icons
    ImageIcon iconDelete = null;
    URL imgURL = getClass().getResource("icons/x_button.png");
    if (imgURL != null)
      iconDelete = new ImageIcon(imgURL);

    // assign the icons
    m_btnDelete.setIcon(iconDelete);

    // delete the barcode when the button is pressed
    m_btnDelete.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        onDelete();
      }
    });

    // add the buttons
    JPanel pnlMovers = new JPanel();
    pnlMovers.add(m_btnDelete);

    // return the panel for the display
    return pnlMovers;
  }


  /**
   * Applies changes to the form.
   * 
   * @return true of changes were applied to the form, false otherwise.
   */
  public boolean applyChanges() throws TDLAccessException
  {
    try
    {
      // get all the properties and apply them
      double top = Double.parseDouble(getTopText());
      double left = Double.parseDouble(getLeftText());
      double width = Double.parseDouble(getWidthText());
      double height = Double.parseDouble(getHeightText());
      String strType = (String) getTypeItem();

      m_barcode.setPosition(new Rectangle2D.Double(left, top, width, height));
      m_barcode.setType(strType);

      // return that all went well
      return true;
    }
    catch (NumberFormatException nfe)
    {
      JOptionPane.showMessageDialog(this, m_strings.getString("formateditor.invalid"), m_strings
          .getString("formateditor.invalid.caption"), JOptionPane.ERROR_MESSAGE);
    }

    // must have had an error...
    return false;
  }


  /**
   * Determines if the barcode has been modified
   * 
   * @return true if the barcode has been modified, false otherwise.
   */
  public boolean isModified() throws TDLAccessException
  {
    // compare all the fields
    Rectangle2D rctPosition = m_barcode.getPosition();

    // calculate the position
    double top = rctPosition.getY();
    double left = rctPosition.getX();
    double width = rctPosition.getWidth();
    double height = rctPosition.getHeight();
    String type = m_barcode.getType();

    // compare the editor fields with the model
    if (!getTopText().equals("" + top)
        || !getLeftText().equals("" + left)
        || !getWidthText().equals("" + width)
        || !getHeightText().equals("" + height) 
        || !getTypeItem().equals(type))
      return true;

    // not modified
    return false;
  }


  /**
   * Sets the barcode model for this panel.
   * 
   * @param objEdit the object to be edited.
   */
  public void setEditorObject(Object objEdit) throws TDLAccessException
  {
    if (objEdit instanceof Barcode)
    {
      // get the barcode and update the configuration from the editor object
      m_barcode = (Barcode) objEdit;

      // get all the fields
      Rectangle2D rctPosition = m_barcode.getPosition();

      // calculate the position
      double top = rctPosition.getY();
      double left = rctPosition.getX();
      double width = rctPosition.getWidth();
      double height = rctPosition.getHeight();

      // set the text fields
      m_txtTop.setText("" + top);
      m_txtLeft.setText("" + left);
      m_txtWidth.setText("" + width);
      m_txtHeight.setText("" + height);
      m_cboType.setSelectedItem(m_barcode.getType());
    }
    else
      throw new IllegalArgumentException("Wrong object type");
  }


  /**
   * Gets the Barcode model.
   * 
   * @return the barcode data model being edited.
   */
  public Object getEditorObject()
  {
    // return the barcode object for editing
    return m_barcode;
  }


  // access methods for the text fields and combo boxes
  /**
   * Gets the text for the top.
   * 
   * @return the top text.
   */
  public String getTopText()
  {
    return m_txtTop.getText();
  }


  /**
   * Gets the text for the left.
   * 
   * @return the left text.
   */
  public String getLeftText()
  {
    return m_txtLeft.getText();
  }


  /**
   * Gets the text for the height.
   * 
   * @return the height text.
   */
  public String getHeightText()
  {
    return m_txtHeight.getText();
  }


  /**
   * Gets the text for the width.
   * 
   * @return the width text.
   */
  public String getWidthText()
  {
    return m_txtWidth.getText();
  }


  /**
   * Gets the type of this barcode.
   * 
   * @return the object that represents the data model for the type.
   */
  public Object getTypeItem()
  {
    return m_cboType.getSelectedItem();
  }


  /**
   * Testing interface for this class.
   */
  public static void main(String args[])
  {
    // instantiate the editor
    JFrame frm = new JFrame();

    frm.getContentPane().add(new PnlBarcodeEditor(null, null));

    frm.pack();
    frm.show();
    frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }


  // combo box components
  JComboBox m_cboType;

  // text components
  JTextField m_txtTop;
  JTextField m_txtLeft;
  JTextField m_txtHeight;
  JTextField m_txtWidth;

  // delete button
  JButton m_btnDelete;

  // resource bundle
  TCDDTP70ResourceBundle m_strings;

  // the model that is being worked on
  Barcode m_barcode;
};
