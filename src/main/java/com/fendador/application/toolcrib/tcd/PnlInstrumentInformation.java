/*
 * Builds a read-only Swing panel showing an instrument's model, serial number, firmware version,
 * boot loader version and calibration strip serial number, all read from the InstrumentEx given to
 * the constructor. The one-argument constructor runs jbInit, which loads the string table, creates
 * and styles the components, and lays them out in a two-column grid. It then names the components
 * and calls initUI, which copies the instrument's values into the text fields. This order is
 * required: the strings must be loaded before any label text is read, and the fields must exist
 * before initUI fills them. The no-argument constructor does none of this, so every component
 * field stays null.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.InstrumentEx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Group Information
 * 
 *
 */
public class PnlInstrumentInformation extends JPanelTCD {

  // Membership data
  public static final String PNLINSTRUMENTINFORMATION_STRINGS = 
          "com.fendador.application.toolcrib.tcd.tcd_main";
  /**
   * Loaded in jbInit before buildComponents, which reads every label text and the border title
   * from it.
   */
  protected TCDResourceBundle m_strings;
  GridBagLayout gridBagLayout5 = new GridBagLayout();

  /**
   * The layout installed on the panel in addComponents.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  protected JTextField m_txtInstrumentName;

  protected JLabel m_lblFirmwareVersion;

  protected JLabel m_lblSN;

  protected JTextField m_txtSN;

  protected JLabel m_lblBootVersion;

  protected JTextField m_txtFirmwareVersion;

  protected JTextField m_txtBootVersion;

  protected JLabel m_lblInstrumentName;

  TitledBorder titledBorder1;

  protected JLabel m_lblCalRefSN;

  protected JTextField m_txtCalRefSN;

  /** Constructor */
  public PnlInstrumentInformation() {
  }

  /** Constructor */
  public PnlInstrumentInformation(InstrumentEx io) {
    // Runs first; initUI later reads the inherited m_inst field, not io.
    super(io);

    // If any step throws, the later steps are skipped, the stack trace is printed and the
    // constructor still returns, so the panel can be left partly built or unfilled.
    try {
      jbInit();
      Utility.setComponentNames(this);
      initUI();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /** Component initialization */
  protected void jbInit() throws Exception {

    // Instantiate string table
    m_strings = new TCDResourceBundle(PNLINSTRUMENTINFORMATION_STRINGS);

    // Instantiate components
    buildComponents();

    // Add components to the panel
    addComponents();
  }

  /** Build components */
  protected void buildComponents() {

    // Instantiate components
    m_lblCalRefSN = new JLabel();
    m_txtCalRefSN = new JTextField();
    m_txtInstrumentName = new JTextField();
    m_lblFirmwareVersion = new JLabel();
    m_lblSN = new JLabel();
    m_txtSN = new JTextField();
    m_lblBootVersion = new JLabel();
    m_txtFirmwareVersion = new JTextField();
    m_txtBootVersion = new JTextField();
    m_lblInstrumentName = new JLabel();
    // Etched border with a white highlight and a gray shadow, titled from the bundle key
    // "group.information.title"; addComponents installs it as the panel border.
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
      Color.white, new Color(148,145,140)), 
      m_strings.getString("group.information.title"));
    // Set properties
    m_lblInstrumentName.setMinimumSize(new Dimension(60, 0));
    // A preferred height of 0 is not a problem here, because the grid cell uses fill BOTH and
    // stretches the label to the row height set by the 21-pixel field beside it.
    m_lblInstrumentName.setPreferredSize(new Dimension(60, 0));
    m_lblInstrumentName.setText(m_strings.getString(
      "label.instrumentname.text"));
    // All five value fields get the same styling: bold 12-point font, etched border, 60x21 minimum
    // and preferred size, no focus request on click, not editable and not opaque, so they read as
    // display-only text over the panel background.
    m_txtBootVersion.setFont(new Font("SansSerif", Font.BOLD, 12));
    m_txtBootVersion.setBorder(BorderFactory.createEtchedBorder());
    m_txtBootVersion.setMinimumSize(new Dimension(60, 21));
    m_txtBootVersion.setPreferredSize(new Dimension(60, 21));
    m_txtBootVersion.setRequestFocusEnabled(false);
    m_txtBootVersion.setEditable(false);
    m_txtBootVersion.setOpaque(false);
    m_txtFirmwareVersion.setFont(new Font("SansSerif", Font.BOLD, 12));
    m_txtFirmwareVersion.setBorder(BorderFactory.createEtchedBorder());
    m_txtFirmwareVersion.setMinimumSize(new Dimension(60, 21));
    m_txtFirmwareVersion.setPreferredSize(new Dimension(60, 21));
    m_txtFirmwareVersion.setRequestFocusEnabled(false);
    m_txtFirmwareVersion.setEditable(false);
    m_txtFirmwareVersion.setOpaque(false);
    m_lblBootVersion.setText(m_strings.getString("label.bootversion.text"));
    m_txtSN.setFont(new Font("SansSerif", Font.BOLD, 12));
    m_txtSN.setBorder(BorderFactory.createEtchedBorder());
    m_txtSN.setMinimumSize(new Dimension(60, 21));
    m_txtSN.setPreferredSize(new Dimension(60, 21));
    m_txtSN.setRequestFocusEnabled(false);
    m_txtSN.setEditable(false);
    m_txtSN.setOpaque(false);
    m_lblSN.setMinimumSize(new Dimension(60, 0));
    m_lblSN.setPreferredSize(new Dimension(60, 0));
    m_lblSN.setText(m_strings.getString("label.serial.text"));
    m_lblFirmwareVersion.setText(m_strings.getString(
      "label.firmwareversion.text"));
    m_txtInstrumentName.setFont(new Font("SansSerif", Font.BOLD, 12));
    m_txtInstrumentName.setBorder(BorderFactory.createEtchedBorder());
    m_txtInstrumentName.setMinimumSize(new Dimension(60, 21));
    m_txtInstrumentName.setPreferredSize(new Dimension(60, 21));
    m_txtInstrumentName.setRequestFocusEnabled(false);
    m_txtInstrumentName.setEditable(false);
    m_txtInstrumentName.setMargin(new Insets(0, 2, 0, 0));
    m_txtInstrumentName.setOpaque(false);
    // Unlike the name and serial labels, this label and the firmware and boot labels get no fixed
    // size, so their width comes from their text.
    m_lblCalRefSN.setText(m_strings.getString("label.calrefserial.text"));
    m_txtCalRefSN.setFont(new Font("SansSerif", Font.BOLD, 12));
    m_txtCalRefSN.setBorder(BorderFactory.createEtchedBorder());
    m_txtCalRefSN.setMinimumSize(new Dimension(60, 21));
    m_txtCalRefSN.setOpaque(false);
    m_txtCalRefSN.setPreferredSize(new Dimension(60, 21));
    m_txtCalRefSN.setRequestFocusEnabled(false);
    m_txtCalRefSN.setEditable(false);
  }

  /** Add components to panel */
  protected void addComponents() {
    // Grid: column 0 holds labels and column 1 holds value fields, with rows 0 to 4 for name,
    // serial, firmware, boot and calibration reference serial. Every cell has weightx 0.5, so
    // extra width is split evenly; for example, 200 extra pixels gives each column 100. weighty 0
    // keeps extra height out of the rows.
    setLayout(gridBagLayout1);
    setBorder(titledBorder1);

    // Add components
    add(m_txtInstrumentName, new GridBagConstraints(1, 0, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
    // Components are added out of row order; gridx and gridy fix each cell, so the add order does
    // not affect placement.
    add(m_lblFirmwareVersion, new GridBagConstraints(0, 2, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
    add(m_lblSN, new GridBagConstraints(0, 1, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
    add(m_txtSN, new GridBagConstraints(1, 1, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
    add(m_lblBootVersion, new GridBagConstraints(0, 3, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
    add(m_txtFirmwareVersion, new GridBagConstraints(1, 2, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
    add(m_txtBootVersion, new GridBagConstraints(1, 3, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
    add(m_lblInstrumentName, new GridBagConstraints(0, 0, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
    add(m_lblCalRefSN, new GridBagConstraints(0, 4, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
    // Last row (row 4) holds the calibration strip serial number field, which initUI fills from
    // getCalibrationStripSN.
    add(m_txtCalRefSN, new GridBagConstraints(1, 4, 1, 1, 0.5, 0
      , GridBagConstraints.WEST, GridBagConstraints.BOTH
      , new Insets(0, 0, 0, 0), 0, 0));
  }

  /** Initialize user interface */
  public void initUI() {

    // Get instrument model
    String strModel = m_inst.getInstrumentModel();

    // Set model
    m_txtInstrumentName.setText(strModel);

    // Get instrument serial number
    String strSN = m_inst.getInstrumentSerialNumber();

    // Set serial number
    m_txtSN.setText(strSN);

    // Get firmware version
    String strVersion = m_inst.getFirmwareVersion().toString();

    // Set firmware version
    m_txtFirmwareVersion.setText(strVersion);

    // Get boot loader version
    strVersion = m_inst.getBootVersion().toString();

    // Set boot loader version
    m_txtBootVersion.setText(strVersion);

    // Get the cal strip serial number
    String strCalSN = m_inst.getCalibrationStripSN();

    // Set the cal strip serial number
    m_txtCalRefSN.setText(strCalSN);
  }
}
