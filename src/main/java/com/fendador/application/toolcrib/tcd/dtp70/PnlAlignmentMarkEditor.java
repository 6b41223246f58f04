package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.xdsiii.instrument.dtp70.AlignmentMark;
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
import java.util.logging.Logger;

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
 * Panel class for selecting alignment mark attributes.
 * 
 */
public class PnlAlignmentMarkEditor extends PnlEditorBase
{
  /**
   * Default constructor.
   * 
   * @param permissiveListener a permissive action listener to register.
   * @param error the error sender to report errors to.
   */
  public PnlAlignmentMarkEditor(ActionListener permissiveListener, ITCErrorSender error)
  {
    super(permissiveListener, error);
  }


  // interface method to get the configuration component
  /**
   * Gets the configuration of the alignment mark.
   * 
   * @return panel with configuration objects.
   */
  public Component getConfigComponent()
  {
    m_strings = new TCDDTP70ResourceBundle();

    // create the main panel for configuring
    JPanel pnlSettings = new JPanel();
    TitledBorder tb = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145,
        140)), m_strings.getString("alignprops.title"));
    pnlSettings.setBorder(tb);
    pnlSettings.setLayout(new GridBagLayout());

    // create the labels
    JLabel strType = new JLabel(m_strings.getString("addalign.type"));
    JLabel strTop = new JLabel(m_strings.getString("addalign.top"));
    JLabel strLeft = new JLabel(m_strings.getString("addalign.left"));
    JLabel strHeight = new JLabel(m_strings.getString("addalign.height"));
    JLabel strWidth = new JLabel(m_strings.getString("addalign.width"));

    // create the type combo box and populate its items, maybe
    // localize these?
    //
    String strTypeList[] =
    {
        "", "HORIZONTAL_BAR", "VERTICAL_BAR", "PATCH_BAR"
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

    // delete the mark when the button is pressed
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
   * Deletes the current alignment mark.
   */
  public void onDelete()
  {
    // post a confirmation dialog
    if (promptAboutDelete() == JOptionPane.YES_OPTION)
    {
      try
      {
        notifyDeleted();
        m_align.delete();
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


  /**
   * Changes the properties of the alignment mark to what is presented on the screen.
   * 
   * @return flag which indicates whether or not the changes were applied.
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

      m_align.setPosition(new Rectangle2D.Double(left, top, width, height));
      m_align.setType(strType);

      // return that all went well
      return true;
    }
    catch (NumberFormatException nfe)
    {
      handleError(m_strings.getString("formateditor.invalid"), nfe);
    }

    // must have had an error...
    return false;
  }


  /**
   * Determines if the alignment mark has been modified in any way.
   * 
   * @return flag indicating whether or not changes were applied to this mark.
   */
  public boolean isModified() throws TDLAccessException
  {
    logger.finer("Entering");
    // compare all the fields
    Rectangle2D rctPosition = m_align.getPosition();

    // calculate the position
    double top = rctPosition.getY();
    double left = rctPosition.getX();
    double width = rctPosition.getWidth();
    double height = rctPosition.getHeight();

    if (!getTopText().equals("" + top)) {
      logger.finest("Exiting: returning true TopText modified gui=[" + getTopText() + "] model=[" + top + "]");
      return true;
    }
    if (!getLeftText().equals("" + left)) {
      logger.finest("Exiting: returning true LeftText modified gui=[" + getLeftText() + "] model=[" + left + "]");
      return true;
    }
    if (!getWidthText().equals("" + width)) {
      logger.finest("Exiting: returning true WidthText modified gui=[" + getWidthText() + "] model=[" + width + "]");
      return true;
    }
    if (!getHeightText().equals("" + height)) {
      logger.finest("Exiting: returning true HeightText modified gui=[" + getHeightText() + "] model=[" + height + "]");
      return true;
    }
    if (!((String) getTypeItem()).equals(m_align.getType())) {
      logger.finest("Exiting: returning true TypeItem modified gui=[" + getTypeItem() + "] model=[" + m_align.getType() + "]");
      return true;
    }

    logger.finer("Exiting: return false");
    return false;
  }


  /**
   * Gets the alignment mark and configures the panel for the support of it's properties.
   * 
   * @param objEdit the alignment mark to be edited.
   */
  public void setEditorObject(Object objEdit) throws TDLAccessException
  {
    if (objEdit instanceof AlignmentMark)
    {
      // get the alignment mark and update the configuration from the editor object
      m_align = (AlignmentMark) objEdit;

      // get all the fields
      Rectangle2D rctPosition = m_align.getPosition();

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
      m_cboType.setSelectedItem(m_align.getType());
    }
    else
    {
      throw new IllegalArgumentException("Wrong object type");
    }
  }


  /**
   * Gets the alignment mark of this panel.
   * 
   * @return object passed for editing.
   */
  public Object getEditorObject()
  {
    // return the alignment mark object for editing
    return m_align;
  }


  // access methods for the text fields and combo boxes
  public String getTopText()
  {
    return m_txtTop.getText();
  }


  public String getLeftText()
  {
    return m_txtLeft.getText();
  }


  public String getHeightText()
  {
    return m_txtHeight.getText();
  }


  public String getWidthText()
  {
    return m_txtWidth.getText();
  }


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

    frm.getContentPane().add(new PnlAlignmentMarkEditor(null, null));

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

  // the alignment mark that is being worked on
  AlignmentMark m_align;

  private static Logger logger = Logger.getLogger(PnlAlignmentMarkEditor.class.getName());
};
