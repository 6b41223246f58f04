package com.fendador.application.toolcrib.tcd;

import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The main panel for starting the calibration process and for
 * monitoring the steps of the calibration. The white calibration tab
 * is always shown; the black calibration tab is added only when the
 * instrument does not support display calibration.
 */
public class PnlCalibration extends JPanelTCD {

    public static final String PNLCALIBRATION_STRINGS = "com.fendador.application.toolcrib.tcd.tcd_main";
    TCDResourceBundle m_strings;
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel m_PnlCalibration = new JPanel();
    PnlInstrumentInformation m_pnlInstrumentInformation = null;
    JPanel m_PnlButtons = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton m_btnNewCalRef = new JButton();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JButton m_btnCalibrate = new JButton();
    JPanel m_PnlNavigationButtons = new JPanel();
    JTabbedPane m_tbPnlCalibration = new JTabbedPane();
    JPanel m_pnlWhiteCal = new JPanel();
    JScrollPane m_scrlPaneWhite = new JScrollPane();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel m_pnlBlackCal = new JPanel();
    JScrollPane m_scrlPaneBlack = new JScrollPane();
    BorderLayout borderLayout3 = new BorderLayout();
    JTextPane m_TxtPaneWhiteCalSteps = new JTextPane();
    JTextPane m_TxtPaneBlackCalSteps = new JTextPane();
    BorderLayout borderLayout4 = new BorderLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    JTextArea m_txtarWhiteCal = new JTextArea();
    JTextArea m_txtarBlackCal = new JTextArea();
    private JFrame m_frmParent = null;
    private JPanelTCD m_pnlParent = null;
    private CalibratorWhite m_WhiteCalibrator = null;
    private CalibratorBlack m_BlackCallibrator = null;

    /**
     * The constructor of the class
     */
    public PnlCalibration(InstrumentEx inst, JFrame frmParent) {
        super(inst);
        Construct(inst, frmParent);
    }

    /**
     * Construct the object
     */
    protected void Construct(InstrumentEx inst, JFrame frmParent) {
        // save params
        m_frmParent = frmParent;
        // create calibrators
        m_WhiteCalibrator = new CalibratorWhite((IInstrumentCalibration) inst);
        m_BlackCallibrator = new CalibratorBlack((IInstrumentCalibration) inst);
        // create the instrument information panel
        m_pnlInstrumentInformation = new PnlInstrumentInformation(inst);

        // call initialization routine
        try {
            jbInit();
            Utility.setComponentNames(this);

            // ADD TABS TO FORM
            // set the white steps
            m_txtarWhiteCal.setDocument(m_WhiteCalibrator.getDocument());
            // the black tab is added only when display calibration is not supported
            if (!((IInstrumentCalibration) inst).isDisplayCalibrationSupported()) {
                m_tbPnlCalibration.add(m_pnlBlackCal, m_strings.getString("tabs.blackcal.title"));
                // set the black cal's steps
                m_txtarBlackCal.setDocument(m_BlackCallibrator.getDocument());
            }
            // white is selected by default
            m_tbPnlCalibration.setSelectedComponent(m_pnlWhiteCal);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor of the class
     */
    public PnlCalibration(InstrumentEx inst, JFrame frmParent, JPanelTCD pnlParent) {
        super(inst);
        m_pnlParent = pnlParent;
        Construct(inst, frmParent);
    }

    public void initUI() {
        init();
    }

    private void init() {
        m_pnlInstrumentInformation.initUI();
    }

    /**
     * Initializes the components.
     */
    private void jbInit() throws Exception {
        m_strings = new TCDResourceBundle(PNLCALIBRATION_STRINGS);
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        m_PnlCalibration.setLayout(borderLayout2);
        setLayout(borderLayout4);
        m_btnNewCalRef.setMnemonic(m_strings.getChar("button.newcalref.shortcut"));
        m_btnNewCalRef.setText(m_strings.getString("button.newcalref.text"));
        m_btnNewCalRef.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onNewCalRef(e);
            }
        });
        m_PnlCalibration.setBorder(titledBorder2);
        titledBorder2.setTitle(m_strings.getString("border.steps.title"));
        m_btnCalibrate.setText(m_strings.getString("button.calibrate.text"));
        m_btnCalibrate.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onCalibrate(e);
            }
        });
        m_btnCalibrate.setToolTipText(m_strings.getString("button.calibrate.tooltip"));
        m_btnCalibrate.setMnemonic(m_strings.getChar("button.calibrate.shortcut"));
        m_PnlNavigationButtons.setLayout(flowLayout1);
        m_pnlWhiteCal.setLayout(borderLayout1);
        m_pnlBlackCal.setLayout(borderLayout3);
        m_TxtPaneWhiteCalSteps.setEnabled(false);
        m_TxtPaneWhiteCalSteps.setBorder(BorderFactory.createLoweredBevelBorder());
        m_TxtPaneWhiteCalSteps.setEditable(false);
        m_TxtPaneBlackCalSteps.setEditable(false);
        m_TxtPaneBlackCalSteps.setBorder(BorderFactory.createLoweredBevelBorder());
        m_TxtPaneBlackCalSteps.setEnabled(false);
        m_txtarBlackCal.setMinimumSize(new Dimension(0, 0));
        m_txtarBlackCal.setPreferredSize(new Dimension(0, 34));
        m_txtarBlackCal.setToolTipText(m_strings.getString("button.blackcal.tooltip"));
        m_txtarBlackCal.setEditable(false);
        m_txtarBlackCal.setLineWrap(true);
        m_txtarBlackCal.setWrapStyleWord(true);
        m_scrlPaneWhite.setAutoscrolls(true);
        m_scrlPaneWhite.setMinimumSize(new Dimension(24, 34));
        m_scrlPaneWhite.setPreferredSize(new Dimension(399, 34));
        m_scrlPaneBlack.setAutoscrolls(true);
        m_scrlPaneBlack.setMinimumSize(new Dimension(24, 34));
        m_scrlPaneBlack.setPreferredSize(new Dimension(20, 34));
        m_pnlWhiteCal.addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent e) {
                onCalPnlShown(e);
            }
        });
        m_pnlBlackCal.addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent e) {
                onCalPnlShown(e);
            }
        });
        m_txtarWhiteCal.setMinimumSize(new Dimension(0, 34));
        m_txtarWhiteCal.setPreferredSize(new Dimension(0, 34));
        m_txtarWhiteCal.setEditable(false);
        m_txtarWhiteCal.setLineWrap(true);
        m_txtarWhiteCal.setWrapStyleWord(true);

        m_PnlButtons.add(m_btnNewCalRef, null);

        add(m_pnlInstrumentInformation, BorderLayout.NORTH);
        add(m_PnlCalibration, BorderLayout.CENTER);
        m_PnlCalibration.add(m_PnlNavigationButtons, BorderLayout.SOUTH);
        m_PnlNavigationButtons.add(m_btnCalibrate, null);
        m_PnlCalibration.add(m_tbPnlCalibration, BorderLayout.CENTER);
        m_tbPnlCalibration.add(m_pnlWhiteCal, m_strings.getString("tabs.whitecal.title"));
        add(m_PnlButtons, BorderLayout.SOUTH);

        m_pnlWhiteCal.add(m_scrlPaneWhite, BorderLayout.CENTER);
        m_scrlPaneWhite.getViewport().add(m_txtarWhiteCal, null);

        m_pnlBlackCal.add(m_scrlPaneBlack, BorderLayout.CENTER);

        m_scrlPaneBlack.setViewportView(m_txtarBlackCal);
        m_scrlPaneWhite.setViewportView(m_txtarWhiteCal);
        m_scrlPaneBlack.getViewport().add(m_txtarBlackCal, null);

        //set visibilities on the fields

        if (!((IInstrumentCalibration) m_inst).isCalReferenceSupported()) {
            m_btnNewCalRef.setVisible(false);
        }

    }

    /**
     * Runs the calibration for the selected tab.
     */
    void onCalibrate(ActionEvent e) {
        // run the calibration later on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                turnOnWaitCursor();
                getModel().doCal();
                turnOffWaitCursor();
            }
        });

    }

    /**
     * Returns the calibrator for the selected tab.
     */
    private Calibrator getModel() {
        if (m_tbPnlCalibration.getSelectedComponent() == m_pnlWhiteCal) {
            return m_WhiteCalibrator;
        } else {
            return m_BlackCallibrator;
        }
    }

    /**
     * Exits the application on a button event
     */
    void onClose(ActionEvent e) {
        System.exit(0);
    }

    /**
     * Lets the user select a new calibration reference and loads it
     * into the instrument.
     */
    void onNewCalRef(ActionEvent e) {
        // check interface support and get the interface
        final IInstrumentCalibration ic = (IInstrumentCalibration) m_inst;
        if (!ic.isCalReferenceSupported()) {
            return;
        }
        // set the wait cursor - may take a while
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // run the update later on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // get the loader and CalRef
                CalRefLoader calRefLoader = ic.getCalRefLoader();
                boolean bRet = false;
                // get the cal ref
                bRet = calRefLoader.doGetCalRef(ic, m_frmParent);
                if (bRet == false) {
                    // set the default cursor
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
                // update the cursor
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // load the cal ref
                bRet = calRefLoader.doLoadNewCalRef(ic, m_frmParent);
                if (!bRet) {
                    // set the default cursor
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    // Broadcast the error
                    SourceCode sc = new SourceCode();
                    m_inst.broadcastCriticalError(
                            "Error occured while loading new Calibration Reflectances.",
                            sc.getModuleName(),
                            sc.getModuleLineNumber());
                } else {
                    // set the default cursor - no longer waiting
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    // make message box
                    JOptionPane infoBox = new JOptionPane();
                    // show the message
                    infoBox.showMessageDialog(m_frmParent, m_strings.getString("message.reflectance.success"));
                    try {
                        // set the wait cursor again - instrument re-init may take a while
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // re-initialize the instrument
                        m_inst.init();
                        // update the parent UI panel, if there is one.
                        if (m_pnlParent != null) {
                            m_pnlParent.initUI();
                        }
                    } catch (InstrumentException e) {
                        // set the default cursor
                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        // Broadcast the error
                        SourceCode sc = new SourceCode();
                        m_inst.broadcastCriticalError(
                                "Error occured while querying the instrument for new calibration strip serial number.",
                                sc.getModuleName(),
                                sc.getModuleLineNumber());
                    }
                } // end else
                // set the default cursor
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } // end run
        }); // end anon class

    }

    /**
     * Helper function which initializes the calibration steps for the
     * selected tab.
     */
    void onCalPnlShown(ComponentEvent e) {
        getModel().initCalSteps();
    }
}
