package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 *
 * Displays generic non-modifiable information about an instrument.
 *
 */
public class PnlInstrumentInformationDtp70 extends PnlInstrumentInformation
{
    /** A flag to turn on or off the Add-In version field. */
    public static final int ADDIN_VERSION = 1;

    /** A flag to tell the panel to display the Digital Board serial number field. */
    public static final int DIGITALBOARD_VERSION = 2;

    /** A flag to turn on or off the Firmware version field. */
    public static final int FIRMWARE_VERSION = 4;

    /** A flag to turn on or off the Model Number field. */
    public static final int MODEL_NUMBER  = 8;

    /** A flag to turn on or off the Serial Number field. */
    public static final int SERIAL_NUMBER = 16;

    /** A flag to turn on or off the Application version field. */
    public static final int SOFTWARE_VERSION = 32;

    /** A flag which enables showing instrument information. */
    public static final int INSTRUMENT_INFO = MODEL_NUMBER + SERIAL_NUMBER + SOFTWARE_VERSION + ADDIN_VERSION + FIRMWARE_VERSION + DIGITALBOARD_VERSION;

    /** The set of fields shown for the firmware loader. */
    public static final int FIRMWARE_LOADER = SOFTWARE_VERSION + FIRMWARE_VERSION + ADDIN_VERSION;

    /** A flag which enables showing calibration. */
    public static final int CALIBRATION = SOFTWARE_VERSION;

    /** The field indicating the Application Version. */
    JLabel m_lblApplicationVersion;

    /** The field indicating the Digital Board Serial Number. */
    JLabel m_lblDigitalBoard;

    /** The field indicating the Add-In Version. */
    JLabel m_lblAddInVersion;

    /** The field indicating the Optics Serial Number. */
    JLabel m_lblOpticsSN;

    /** The field indicating the Lamp Usage Time. */
    JLabel m_lblLampUsage;
                     
    /** Text box containing the Software Version. */
    JTextField m_txtApplicationVersion;

    /** Text box containing the Digital Board Serial Number. */
    JTextField m_txtDigitalBoardSN;

    /** Text box containing the Add-In Version. */
    JTextField m_txtAddInVersion;

    /** Text box containing the Optics Serial Number. */
    JTextField m_txtOpticsSN;

    /** Text box containing the Lamp Usage Time. */
    JTextField m_txtLampUsage;

    /** Set of flags define which fields of the panel are going to be visible. */
    int m_fields;

    TCDDTP70ResourceBundle m_localStrings;

    /**
    * Creates a new PnlInstrumentInformation object.
    */
    public PnlInstrumentInformationDtp70(InstrumentEx inst)
    {
        super(inst);

        // By default, show all instrument information fields
        m_fields = INSTRUMENT_INFO;

        // TODO: we shouldn't have the panel populate itself.
        // it should be our job to poke it with the fields
        // that we want, not our child.
        // We have to do this differently, maybe another factory or something.
        realAddComponents();
    }

    /**
    * Creates a new PnlInstrumentInformation object.
    */
    public PnlInstrumentInformationDtp70(InstrumentEx inst,
                                      int fields)
    {
        super(inst);
        m_fields = fields;

        // Let's make the resources initialized here... ideally
        // all of this is initialized in the the building functions.
        m_localStrings = new TCDDTP70ResourceBundle();

        // TODO: we shouldn't have the panel populate itself.
        // it should be our job to poke it with the fields
        // that we want, not our child.
        // We have to do this differently, maybe another factory or something.
        realAddComponents();
    }

    public void initUI()
    {
        super.initUI();

        // Get the Optics Serial Number.
        String opticsSN = ((InstrumentDtp70)m_inst).getOpticsSN();
        m_txtOpticsSN.setText(opticsSN);

        // Get the Application Version.
        String appVersion = ((InstrumentDtp70)m_inst).getAppVersion().toString();
        m_txtApplicationVersion.setText(appVersion);

        // Get the Add-In Version.
        String addInVersion = ((InstrumentDtp70)m_inst).getAddInVersion().toString();
        m_txtAddInVersion.setText(addInVersion);

        // Get the Lamp Usage Time.
        String lampUsage = ((InstrumentDtp70)m_inst).getLampUsage();
        m_txtLampUsage.setText(lampUsage);

        // Get the digital board serial number.
        String digitalBoard = ((InstrumentDtp70)m_inst).getDigitalBoardSN();
        m_txtDigitalBoardSN.setText(digitalBoard);
    }

    /**
    * Create objects for the UI.
    */
    protected void buildComponents()
    {
        super.buildComponents();

        m_localStrings = new TCDDTP70ResourceBundle();

        // Create labels
        // Software Verison
        m_lblApplicationVersion =  new javax.swing.JLabel();
        m_lblApplicationVersion.setMinimumSize(new Dimension(60, 0));
        m_lblApplicationVersion.setPreferredSize(new Dimension(60, 0));
        m_lblApplicationVersion.setText(m_localStrings.getString("label.appversion.text"));

        // AddIn Version
        m_lblAddInVersion =  new javax.swing.JLabel();
        m_lblAddInVersion.setMinimumSize(new Dimension(60, 0));
        m_lblAddInVersion.setPreferredSize(new Dimension(60, 0));
        m_lblAddInVersion.setText(m_localStrings.getString("label.addinversion.text"));

        // Digital Board information
        m_lblDigitalBoard =  new javax.swing.JLabel();
        m_lblDigitalBoard.setMinimumSize(new Dimension(60, 0));
        m_lblDigitalBoard.setPreferredSize(new Dimension(60, 0));
        m_lblDigitalBoard.setText(m_localStrings.getString("label.digitalboardserial.text"));

        // Optics Serial Number
        m_lblOpticsSN =  new javax.swing.JLabel();
        m_lblOpticsSN.setMinimumSize(new Dimension(60, 0));
        m_lblOpticsSN.setPreferredSize(new Dimension(60, 0));
        m_lblOpticsSN.setText(m_localStrings.getString("label.opticsserial.text"));

        // Lamp Usage Time
        m_lblLampUsage =  new javax.swing.JLabel();
        m_lblLampUsage.setMinimumSize(new Dimension(60, 0));
        m_lblLampUsage.setPreferredSize(new Dimension(60, 0));
        m_lblLampUsage.setText(m_localStrings.getString("label.lampusage.text"));

        // Create text fields.
        // Software Version
        m_txtApplicationVersion = new javax.swing.JTextField();
        m_txtApplicationVersion.setFont(new Font("SansSerif", Font.BOLD, 12));
        m_txtApplicationVersion.setBorder(BorderFactory.createEtchedBorder());
        m_txtApplicationVersion.setMinimumSize(new Dimension(60, 21));
        m_txtApplicationVersion.setPreferredSize(new Dimension(60, 21));
        m_txtApplicationVersion.setRequestFocusEnabled(false);
        m_txtApplicationVersion.setEditable(false);
        m_txtApplicationVersion.setOpaque(false);

        // Digital Board Serial Number
        m_txtDigitalBoardSN = new javax.swing.JTextField();
        m_txtDigitalBoardSN.setFont(new Font("SansSerif", Font.BOLD, 12));
        m_txtDigitalBoardSN.setBorder(BorderFactory.createEtchedBorder());
        m_txtDigitalBoardSN.setMinimumSize(new Dimension(60, 21));
        m_txtDigitalBoardSN.setPreferredSize(new Dimension(60, 21));
        m_txtDigitalBoardSN.setRequestFocusEnabled(false);
        m_txtDigitalBoardSN.setEditable(false);
        m_txtDigitalBoardSN.setOpaque(false);

        // Add-In Version
        m_txtAddInVersion = new javax.swing.JTextField();
        m_txtAddInVersion.setFont(new Font("SansSerif", Font.BOLD, 12));
        m_txtAddInVersion.setBorder(BorderFactory.createEtchedBorder());
        m_txtAddInVersion.setMinimumSize(new Dimension(60, 21));
        m_txtAddInVersion.setPreferredSize(new Dimension(60, 21));
        m_txtAddInVersion.setRequestFocusEnabled(false);
        m_txtAddInVersion.setEditable(false);
        m_txtAddInVersion.setOpaque(false);


        // Optics Serial Number
        m_txtOpticsSN = new javax.swing.JTextField();
        m_txtOpticsSN.setFont(new Font("SansSerif", Font.BOLD, 12));
        m_txtOpticsSN.setBorder(BorderFactory.createEtchedBorder());
        m_txtOpticsSN.setMinimumSize(new Dimension(60, 21));
        m_txtOpticsSN.setPreferredSize(new Dimension(60, 21));
        m_txtOpticsSN.setRequestFocusEnabled(false);
        m_txtOpticsSN.setEditable(false);
        m_txtOpticsSN.setOpaque(false);

        // Lamp Usage Time
        m_txtLampUsage = new javax.swing.JTextField();
        m_txtLampUsage.setFont(new Font("SansSerif", Font.BOLD, 12));
        m_txtLampUsage.setBorder(BorderFactory.createEtchedBorder());
        m_txtLampUsage.setMinimumSize(new Dimension(60, 21));
        m_txtLampUsage.setPreferredSize(new Dimension(60, 21));
        m_txtLampUsage.setRequestFocusEnabled(false);
        m_txtLampUsage.setEditable(false);
        m_txtLampUsage.setOpaque(false);
    }


    /**
    * Components are added by realAddComponents() instead.
    */
    protected void addComponents()
    {
    }

    /*
     * Adds the components to the panel once the field flags have been set.
     */
    protected void realAddComponents()
    {
        // Set properties
        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                                                    new Color(148, 145, 140)),
                                   m_strings.getString("group.information.title")));

        // Set objects in the UI with their position.
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, .5d, 0.0d, GridBagConstraints.WEST,
                                                      GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

        // Labels //
        if (shouldShowField(MODEL_NUMBER))
        {
            add(m_lblInstrumentName, c);
            c.gridy++;
        }

        if (shouldShowField(SERIAL_NUMBER))
        {
            add(m_lblSN, c);
            c.gridy++;
        }

        // The first two labels are the only ones sure to show because we don't yet
        // have gateway to get the cal ref sn number value from xdsorb to show this
        // label conditionally.
        add(m_lblCalRefSN, c);
        c.gridy++;

        // Show Optics Serial Number.
        add(m_lblOpticsSN, c);
        c.gridy++;

        if (shouldShowField(DIGITALBOARD_VERSION))
        {
            add(m_lblDigitalBoard, c);
            c.gridy++;
        }

        if (shouldShowField(FIRMWARE_VERSION))
        {
            add(m_lblFirmwareVersion, c);
            c.gridy++;
        }

        // The boot version label is the only default one
        // that is always shown because there's no command to
        // turn it off.
        add(m_lblBootVersion, c);
        c.gridy++;

        if (shouldShowField(SOFTWARE_VERSION))
        {
            add(m_lblApplicationVersion, c);
            c.gridy++;
        }

        if (shouldShowField(ADDIN_VERSION))
        {
            add(m_lblAddInVersion, c);
            c.gridy++;
        }

        // Show Lamp Usage Time.
        add(m_lblLampUsage, c);

        // Reset the y and increment the x
        c.gridx++;
        c.gridy = 0;

        // text boxes //
        if (shouldShowField(MODEL_NUMBER))
        {
            add(m_txtInstrumentName, c);
            c.gridy++;
        }

        if (shouldShowField(SERIAL_NUMBER))
        {
            add(m_txtSN, c);
            c.gridy++;
        }

        // The first two labels are the only ones sure to show because we don't yet
        // have gateway to get the cal ref sn number value from xdsorb to show this
        // label conditionally.
        add(m_txtCalRefSN, c);
        c.gridy++;

        // Show Optics Serial Number.
        add(m_txtOpticsSN, c);
        c.gridy++;

        if (shouldShowField(DIGITALBOARD_VERSION))
        {
            add(m_txtDigitalBoardSN, c);
            c.gridy++;
        }

        if (shouldShowField(FIRMWARE_VERSION))
        {
            add(m_txtFirmwareVersion, c);
            c.gridy++;
        }

        // The boot version field is always shown because there's
        // no command to turn it off.
        add(m_txtBootVersion, c);
        c.gridy++;

        if (shouldShowField(SOFTWARE_VERSION))
        {
            add(m_txtApplicationVersion, c);
            c.gridy++;
        }

        if (shouldShowField(ADDIN_VERSION))
        {
            add(m_txtAddInVersion, c);
            c.gridy++;
        }

        // Show Lamp Usage Time.
        add(m_txtLampUsage, c);
    }

    boolean shouldShowField(int field)
    {
        if (0 != (m_fields & field))
            return true;
        else
            return false;
    }

    public static void main(String [] args) {
        try {
            ProtoInstrumentDtp70 inst = new ProtoInstrumentDtp70();

            PnlInstrumentInformationDtp70 panel;
            panel = new PnlInstrumentInformationDtp70(inst, INSTRUMENT_INFO);

            javax.swing.JFrame fr = new javax.swing.JFrame("Testing Info Panel");

            fr.getContentPane().add(panel);
            fr.pack();
            fr.setVisible(true);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
