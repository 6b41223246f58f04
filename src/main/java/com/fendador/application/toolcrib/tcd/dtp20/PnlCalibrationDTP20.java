/*
 * Builds the DTP20 calibration screen and runs its two device workflows. The layout has instrument
 * information at the top, a tab with the white calibration text in the middle, and a cal-ref
 * button at the bottom. Calibrate shows the plaque instructions, then runs the white calibrator's
 * doCal on a BusyWorker while the UI is disabled. Loading new cal refs is a single BusyWorker
 * sequence: read the file, confirm the serial, enter factory mode, transfer, re-init, calibrate
 * white, then make it permanent. Its finishOnEventQueue reports errors, returns the device to user
 * mode and re-enables the UI.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.tcd.Calibrator;
import com.fendador.application.toolcrib.tcd.CalibratorBlack;
import com.fendador.application.toolcrib.tcd.CalibratorWhite;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.application.toolcrib.tcd.TCDResourceBundle;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.CommunicateCommandException;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.dtp20.DTP20CalRefLoader;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20ResourceBundle;
import com.fendador.xdsiii.instrument.motorola68032.XRCData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Calibration panel for the DTP20: white calibration and loading of new
 * calibration references.
 */
public class PnlCalibrationDTP20
    extends JPanelTCD
{
    private final static Logger logger = Logger.getLogger(PnlCalibrationDTP20.class.getName());

    public static final String PNLCALIBRATION_STRINGS = "com.fendador.application.toolcrib.tcd.tcd_main";
    public static final String DTP20_STRINGS = "com.fendador.application.toolcrib.tcd.dtp20.dtp20_main";
    /**
     * Label, tooltip and mnemonic strings, created in jbInit from PNLCALIBRATION_STRINGS.
     */
    TCDResourceBundle m_strings;
    /**
     * Dialog and error strings, created in jbInit from DTP20_STRINGS; every popup method reads
     * from this bundle.
     */
    TCDDTP20ResourceBundle m_stringslocal;
    BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Inner container holding the tab pane in its centre and the Calibrate button row in its
     * south.
     */
    JPanel m_PnlCalibrationDTP20 = new JPanel();
    /**
     * Created in Construct before jbInit runs, because jbInit adds it to the north of this panel.
     */
    PnlInstrumentInformation m_pnlInstrumentInformation = null;
    JPanel m_PnlButtons = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton m_btnNewCalRef = new JButton();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JButton m_btnCalibrate = new JButton();
    JPanel m_PnlNavigationButtons = new JPanel();
    JTabbedPane m_tbPnlCalibrationDTP20 = new JTabbedPane();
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
    /**
     * Passed to the cal ref loader as the owner for its file and transfer dialogs.
     */
    JFrame m_frmParent = null;
    /**
     * Set only by the three-argument constructor; its initUI is queued on the event thread after
     * each instrument re-init in onNewCalRef.
     */
    JPanelTCD m_pnlParent = null;
    /**
     * Created in Construct and returned by getModel; its document is the model of m_txtarWhiteCal.
     */
    CalibratorWhite m_WhiteCalibrator = null;
    CalibratorBlack m_BlackCallibrator = null;

    /**
     * PnlCalibrationDTP20 constructor comment.
     */
    public PnlCalibrationDTP20(InstrumentEx inst, JFrame frmParent)
    {
        super(inst);
        // The single-frame constructor leaves m_pnlParent unset.
        Construct(inst, frmParent);
    }

    /**
     * Common constructor code.
     * 
     * @param inst
     */
    protected void Construct(InstrumentEx inst, JFrame frmParent)
    {
        // The calibrator and the info panel must exist before jbInit, because jbInit adds the info
        // panel and the text area takes the calibrator's document.
        m_frmParent = frmParent;

        // These casts sit outside the try, so an instrument that is not a DTP20 calibration
        // instrument makes the constructor throw.
        m_WhiteCalibrator = new CalibratorWhiteDTP20((IInstrumentCalibration) inst);

        m_pnlInstrumentInformation = new PnlInstrumentInformationDTP20(
            (InstrumentDTP20) inst);
        try
        {
            // jbInit sets all the Swing components up first; setComponentNames then runs over the
            // assembled panel.
            jbInit();
            Utility.setComponentNames(this);

            // when the document changes notify the view
            m_txtarWhiteCal.setDocument(this.m_WhiteCalibrator.getDocument());
            
            // Start with the white cal tab selected
            //
            m_tbPnlCalibrationDTP20.setSelectedComponent(m_pnlWhiteCal);

            // Refreshes the instrument information panel from the device.
            init();
        }
        catch (Exception e)
        {
            // Any exception from jbInit or init is only printed, so the panel may be returned
            // partly built.
            e.printStackTrace();
        }
    }

    public PnlCalibrationDTP20(InstrumentEx inst, JFrame frmParent,
        JPanelTCD pnlParent)
    {
        super(inst);
        // Stored before Construct so it is in place for later cal ref refreshes.
        m_pnlParent = pnlParent;

        Construct(inst, frmParent);
    }

    /**
     * Initialize the UI from the instrument.
     */
    public void initUI()
    {
        // Refreshes only the instrument information panel; the calibrator and its text are not
        // touched.
        init();
    }

    /**
     * Common init code
     */
    private void init()
    {
        m_pnlInstrumentInformation.initUI();
    }

    /**
     * Initializes the UI
     */
    private void jbInit()
        throws Exception
    {
        // The two bundles are loaded here rather than in field initialisers, so any missing bundle
        // surfaces as a jbInit exception.
        this.m_strings = new TCDResourceBundle(PNLCALIBRATION_STRINGS);
        this.m_stringslocal = new TCDDTP20ResourceBundle(DTP20_STRINGS);

        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        m_PnlCalibrationDTP20.setLayout(borderLayout2);
        this.setLayout(borderLayout4);
        m_btnNewCalRef.setMnemonic(m_strings
            .getChar("button.newcalref.shortcut"));
        m_btnNewCalRef.setText(m_strings.getString("button.newcalref.text"));
        m_btnNewCalRef
            .addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Runs on the event thread; onNewCalRef does its device work on a BusyWorker.
                    logger.log(Level.FINE, "'New Cal Refs' clicked");

                    onNewCalRef(e);
                }
            });
        m_PnlCalibrationDTP20.setBorder(titledBorder2);
        titledBorder2.setTitle(m_strings.getString("border.steps.title"));
        m_btnCalibrate.setText(m_strings.getString("button.calibrate.text"));
        m_btnCalibrate
            .addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    logger.log(Level.FINE, "'Calibrate' clicked");

                    onCalibrate();
                }
            });
        m_btnCalibrate.setToolTipText(m_strings
            .getString("button.calibrate.tooltip"));
        m_btnCalibrate.setMnemonic(m_strings.getChar("button.calibrate.shortcut"));
        m_PnlNavigationButtons.setLayout(flowLayout1);
        m_pnlWhiteCal.setLayout(borderLayout1);
        m_pnlBlackCal.setLayout(borderLayout3);
        // The step panes are read-only and disabled, so they show text but take no input.
        m_TxtPaneWhiteCalSteps.setEnabled(false);
        m_TxtPaneWhiteCalSteps.setBorder(BorderFactory.createLoweredBevelBorder());
        m_TxtPaneWhiteCalSteps.setEditable(false);
        m_TxtPaneBlackCalSteps.setEditable(false);
        m_TxtPaneBlackCalSteps.setBorder(BorderFactory.createLoweredBevelBorder());
        m_TxtPaneBlackCalSteps.setEnabled(false);
        m_txtarBlackCal.setMinimumSize(new Dimension(0, 0));
        m_txtarBlackCal.setPreferredSize(new Dimension(0, 34));
        m_txtarBlackCal.setToolTipText(m_strings
            .getString("button.blackcal.tooltip"));
        m_txtarBlackCal.setEditable(false);
        m_txtarBlackCal.setLineWrap(true);
        m_txtarBlackCal.setWrapStyleWord(true);
        m_scrlPaneWhite.setAutoscrolls(true);
        m_scrlPaneWhite.setMinimumSize(new Dimension(24, 34));
        m_scrlPaneWhite.setPreferredSize(new Dimension(399, 34));
        m_scrlPaneBlack.setAutoscrolls(true);
        m_scrlPaneBlack.setMinimumSize(new Dimension(24, 34));
        m_scrlPaneBlack.setPreferredSize(new Dimension(20, 34));
        // Both tab panels call onCalPnlShown whenever they become visible, and each call
        // re-initialises the white calibrator's steps.
        m_pnlWhiteCal.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                onCalPnlShown(e);
            }
        });
        m_pnlBlackCal.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                onCalPnlShown(e);
            }
        });
        m_txtarWhiteCal.setMinimumSize(new Dimension(0, 34));
        m_txtarWhiteCal.setPreferredSize(new Dimension(0, 34));
        m_txtarWhiteCal.setEditable(false);
        m_txtarWhiteCal.setLineWrap(true);
        m_txtarWhiteCal.setWrapStyleWord(true);

        m_PnlButtons.add(m_btnNewCalRef, null);
        // Top-level layout: information north, calibration area centre, cal-ref button row south.
        this.add(m_pnlInstrumentInformation, BorderLayout.NORTH);

        this.add(m_PnlCalibrationDTP20, java.awt.BorderLayout.CENTER);

        m_PnlCalibrationDTP20.add(m_PnlNavigationButtons, java.awt.BorderLayout.SOUTH);
        m_PnlNavigationButtons.add(m_btnCalibrate, null);
        m_PnlCalibrationDTP20.add(m_tbPnlCalibrationDTP20, java.awt.BorderLayout.CENTER);

        // Only the white tab is placed in the tab pane.
        m_tbPnlCalibrationDTP20.add(m_pnlWhiteCal, m_strings.getString("tabs.whitecal.title"));
        this.add(m_PnlButtons, java.awt.BorderLayout.SOUTH);
        m_pnlWhiteCal.add(m_scrlPaneWhite, java.awt.BorderLayout.CENTER);
        
        m_scrlPaneWhite.getViewport().add(m_txtarWhiteCal, null);
        
        m_pnlBlackCal.add(m_scrlPaneBlack, java.awt.BorderLayout.CENTER);

        m_scrlPaneBlack.setViewportView(m_txtarBlackCal);

        // setViewportView sets the same text area as the view that was added through the viewport
        // above.
        m_scrlPaneWhite.setViewportView(m_txtarWhiteCal);

        m_scrlPaneBlack.getViewport().add(m_txtarBlackCal, null);

        // Hide cal ref button if instrument doesn't support it
        if (((IInstrumentCalibration) m_inst).isCalReferenceSupported() == false)
            m_btnNewCalRef.setVisible(false);
    }

    /**
     * Perform the white calibration: shows the calibration instructions, then
     * runs the calibration in the background with the UI disabled.
     */
    void onCalibrate()
    {
        // Everything runs through invokeLater, so the modal instructions dialog and the UI
        // disabling happen on the event thread. The dialog blocks until dismissed, and only then
        // does the calibration start.
        Runnable runCalibrate = new Runnable()
        {
            public void run()
            {
                // Put up the start cal dialog
                popupCalInstructions();

                // Mark cal progress
                //
                turnOnWaitCursor();
                enableUI(false);

                // doCal runs in doBusyWork, away from the event thread. finishOnEventQueue
                // receives the thrown error, or null, and always restores the UI.
                BusyWorker worker = new BusyWorker()
                {
                    public Object doBusyWork()
                        throws Throwable
                    {
                        getModel().doCal();
                        return null;
                    }

                    public void finishOnEventQueue(Object result, Throwable err)
                    {
                        // A calibration failure is only logged; the UI is still re-enabled and the
                        // cursor reset.
                        if (err != null)
                        {
                            logger.log(Level.WARNING, "Error during calibration", err);
                            // TODO: need to tell the user
                        }

                        enableUI(true);
                        turnOffWaitCursor();
                    }
                };

                worker.start();
            }
        };

        SwingUtilities.invokeLater(runCalibrate);
    }

    /**
     * Called by onCalibrate, onNewCalRef and onCalPnlShown
     * 
     * @return the white calibrator
     */
    Calibrator getModel()
    {
        // Always the white calibrator, whichever tab is showing.
        return m_WhiteCalibrator;
    }

    /**
     * The new calibration references workhorse
     * 
     * @param e
     *            ActionEvent
     */
    void onNewCalRef(ActionEvent e)
    {
        // Both casts require the instrument to be a DTP20 that supports calibration; otherwise a
        // ClassCastException is thrown before the UI is disabled.
        final IInstrumentCalibration ic = (IInstrumentCalibration) m_inst;
        final InstrumentDTP20 inst = (InstrumentDTP20) m_inst;

        // The UI is disabled and the busy event sent before the worker starts; finishOnEventQueue
        // undoes both with broadcastBusyEndedEvent and enableUI(true).
        enableUI(false);
        turnOnWaitCursor();

        // Tell listeners the instrument is busy during the cal ref transfer
        //
        inst.broadcastBusyStartedEvent();

        BusyWorker worker = new BusyWorker()
        {
            @Override
            public Object doBusyWork()
                throws Exception
            {
                boolean ok = false;

                // Step 1: Prompt user for XRC file and read it from disk
                logger.log(Level.INFO, "Prompting for XRC file and loading data");
                CalRefLoader calRefLoader = ic.getCalRefLoader();
                // False means the user backed out or the file could not be read. Returning null
                // without an exception leads finishOnEventQueue to report nothing and only restore
                // user mode and the UI.
                ok = calRefLoader.doGetCalRef(ic, m_frmParent);
                if (!ok)
                {
                    logger.log(Level.INFO, "Aborting cal ref load");
                    return null;
                }

                // Step 2: Get newly read XRC file contents
                //
                XRCData data = ((DTP20CalRefLoader) calRefLoader).getData();

                // Step 3: Ask user for serial number of the cal ref, give them
                // an out if they cancel
                //
                logger.log(Level.FINE, "Prompting user for serial");
                // Called from the worker thread; it returns null only when the dialog is
                // cancelled.
                String userSerialNumber = promptForSerialNumber();
                if (userSerialNumber == null)
                {
                    logger.log(Level.INFO, "User cancelled the serial# dialog; aborting cal ref loading");
                    return null;
                }

                // Step 4: Make sure the serial numbers match
                String newSerialNumber = data.strCalSN;
                logger.log(Level.INFO, "User entered serial# ["
                    + userSerialNumber + "], file has serial# ["
                    + newSerialNumber + "]");
                // An exact string comparison: "A123" and "a123 " both differ from "A123", so the
                // entry must match the file character for character.
                if (!newSerialNumber.equals(userSerialNumber))
                {
                    logger.log(Level.WARNING, "User entered wrong serial#");
                    popupWarnUserWrongSN();
                    return null;
                }

                // Switch the device into factory mode for the transfer
                logger.log(Level.INFO, "Sending factorypw");
                // From here on the device is in factory mode; finishOnEventQueue sends cmdUserPW
                // on every exit path, early returns and exceptions included.
                inst.cmdFactoryPW();

                // Step 5: Transmit the data to the device
                //
                logger.log(Level.INFO, "Loading cal refs to device");
                // The transfer writes the file data read in step 1 to the device.
                ok = calRefLoader.doLoadNewCalRef(ic, m_frmParent);
                if (!ok)
                {
                    logger.log(Level.WARNING, "FAILED to load new cal refs");
                    popupWarnUserLoadFailed();
                    return null;
                }

                // Re-init so that we have the changed data
                logger.log(Level.FINE, "Re-init'ing UI");
                // Re-reads the device state on the worker thread, then refreshes the parent panel
                // on the event thread.
                m_inst.init();
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        m_pnlParent.initUI();
                    }
                });

                popupSuccess();

                // invokeAndWait blocks the worker until the user dismisses the instructions, so
                // the white calibration cannot start before the plaque is in place.
                EventQueue.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        popupCalInstructions();
                    }
                });
                
                System.out.println("DONE WITH CAL INSTRUCTIONS");

                // Step 6: Do a calibration on white
                //
                getModel().doCal();

                // Step 7: Make the new calibration permanent
                //
                logger.log(Level.INFO, "Sending MP");
                // Reached only if doCal returned normally; an exception from the calibration skips
                // the permanent save and goes to the error reporting in finishOnEventQueue.
                inst.cmdMakePermanent();

                // Re-init so that we have the changed data
                logger.log(Level.FINE, "Re-init'ing UI");
                m_inst.init();
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        m_pnlParent.initUI();
                    }
                });

                return null;
            }

            @Override
            public void finishOnEventQueue(Object result, Throwable ex)
            {
                // If there was an exception during the cal ref load
                if (ex != null)
                {
                    // Report the error
                    if (ex instanceof InstrumentStatusCodeException)
                    {
                        // Get the code and turn into a localized error string
                        int code = ((InstrumentStatusCodeException) ex)
                            .getStatusCode();
                        DeviceErrorManager mgr = new DeviceErrorManager(
                            new InstrumentDTP20ResourceBundle(), inst);
                        String errMsg = mgr.getError(code);

                        logger.log(Level.WARNING, "FAILED loading cal refs: "
                            + errMsg, ex);
                        popupError(
                            m_stringslocal
                                .getString("calibration.newcalref.generalerror.title"),
                            errMsg);
                    }
                    else
                    {
                        // Other errors show the general text, followed by ":\n" and the message
                        // when one exists. For example, a message "timeout" displays as the
                        // general text, a line break and "timeout".
                        String plus = "";
                        if (ex.getMessage() != null)
                        {
                            plus = ":\n" + ex.getMessage();
                        }

                        logger.log(Level.WARNING, "FAILED loading cal refs: ", ex);
                        popupError(
                            m_stringslocal
                                .getString("calibration.newcalref.generalerror.title"),
                            m_stringslocal
                                .getString("calibration.newcalref.generalerror.text")
                                + plus);
                    }
                }

                logger.log(Level.INFO, "Sending userpw");
                try
                {
                    // A failure to return to user mode is logged but not shown to the user.
                    inst.cmdUserPW();
                }
                catch (CommunicateCommandException ex2)
                {
                    logger.log(Level.WARNING,
                        "Couldn't get back into userpw mode", ex2);
                }

                inst.broadcastBusyEndedEvent();

                // Re-enable the UI now that we're done
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        turnOffWaitCursor();
                        enableUI(true);
                    }
                });
            }
        };

        worker.start();
    }

    public void enableUI(boolean b)
    {
        // Visits only the direct children added in jbInit: the information panel, the calibration
        // panel and the button panel.
        Component[] childs = this.getComponents();
        int i = 0;
        while (i < childs.length)
        {
            childs[i].setEnabled(b);
            i++;
        }
    }

    void popupCalInstructions()
    {
        // The instrument's plaque serial is placed between the begin and end strings of the
        // instruction text.
        String strCalPlaqSerialNumber = ((InstrumentDTP20) m_inst).getCalPlaqSN();

        JOptionPane.showMessageDialog(
            this,
            m_stringslocal
                .getString("calibration.dialog.instructions.text.begin")
                + strCalPlaqSerialNumber
                + m_stringslocal
                    .getString("calibration.dialog.instructions.text.end"),
            m_stringslocal.getString("calibration.dialog.instructions.title"),
            JOptionPane.INFORMATION_MESSAGE);
    }

    void popupError(String title, String msg)
    {
        JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    String promptForSerialNumber()
    {
        // Returns null on cancel, and an empty string if OK is pressed with no text entered.
        String strCalPlaqSerialNumber = JOptionPane.showInputDialog(
            this,
            m_stringslocal
                .getString("calibration.dialog.newcalref.serial.text"),
            m_stringslocal.getString("calibration.dialog.newcalref.serial.title"),
            JOptionPane.INFORMATION_MESSAGE);
        return strCalPlaqSerialNumber;
    }

    void popupWarnUserWrongSN()
    {
        JOptionPane.showMessageDialog(
            this,
            m_stringslocal
                .getString("calibration.dialog.newcalref.wrongsn.text"),
            m_stringslocal
                .getString("calibration.dialog.newcalref.wrongsn.title"),
            JOptionPane.ERROR_MESSAGE);
    }

    boolean popupWarnUserSameSN()
    {
        // OK_OPTION and YES_OPTION share the same value, so this returns true exactly when OK is
        // chosen.
        final int iOption = JOptionPane.showConfirmDialog(
            this,
            m_stringslocal
                .getString("calibration.dialog.newcalref.samesn.text"),
            m_stringslocal
                .getString("calibration.dialog.newcalref.samesn.title"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
        return iOption == JOptionPane.YES_OPTION;
    }

    void popupWarnUserLoadFailed()
    {
        JOptionPane.showMessageDialog(
            this,
            m_stringslocal
                .getString("calibration.dialog.newcalref.loadfailed.text"),
            m_stringslocal
                .getString("calibration.dialog.newcalref.loadfailed.title"),
            JOptionPane.ERROR_MESSAGE);
    }

    void popupSuccess()
    {
        JOptionPane.showMessageDialog(
            this,
            m_stringslocal
                .getString("calibration.dialog.newcalref.loaddone.text"),
            m_stringslocal
                .getString("calibration.dialog.newcalref.loaddone.title"),
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Initialize the calibration steps display in the white or black cal panel
     * when the panel is shown.
     * 
     * @param e
     */
    void onCalPnlShown(ComponentEvent e)
    {
        // Re-initialises the steps of the white calibrator, whose document drives the white text
        // area.
        getModel().initCalSteps();
    }
}
