/*
 * Swing panel that shows and changes an instrument's communication settings through six combo
 * boxes: baud rate, protocol, personality, response delimiter, response separator and auto
 * transmit mode. The constructor builds the layout in jbInit, then init fills each combo from the
 * instrument's supported options and selects its current value. The m_bInitHandled flag is shared
 * by every action handler, so selection changes made while filling are ignored. When the flag is
 * up, a user choice that is not the very object the instrument reports as current starts a
 * SwingWorker that sends the new setting. The delimiter change uses an inline worker that locks
 * the UI, reports failures and puts the combo back on the instrument's value; the other changes
 * are handed to separate worker classes that receive this panel.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.JComboBoxEx;
import com.fendador.swing.SortedComboBoxModel;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.ConnectionType;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Every handler and init method reads and writes the instrument through m_inst, which the
 * constructor passes to the superclass; wait-cursor calls used by the delimiter worker also come
 * from JPanelTCD.
 */
public class PnlInstrumentConfiguration extends JPanelTCD {
    /**
     * Base name of the resource bundle that jbInit loads into m_strings; the border title and all
     * six label texts are looked up in it by key.
     */
    public static final String PNLINSTRUMENTCONFIGURATION_STRINGS = "com.fendador.application.toolcrib.tcd.tcd_main";
    TCDResourceBundle	m_strings;
	
    protected JLabel m_lblPersonality;
    protected JLabel m_lblDelimiter;
    
	protected JComboBoxEx m_cboPersonality;
	protected JComboBoxEx m_cboDelimiter;
	protected JComboBoxEx m_cboBaudRate;
	protected JLabel m_lblProtocol;
	protected JComboBoxEx m_cboProtocol;
	protected JLabel m_lblBaudRate;
	protected JLabel m_lblSeparator;
	protected JComboBoxEx m_cboSeparator;
	protected JLabel m_lblAutoXMT;
	protected JComboBoxEx m_cboAutoXMT;
	TitledBorder titledBorder1;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Holds only the most recently started worker, because each handler overwrites it; a worker
     * already running keeps going after it is replaced.
     */
    protected SwingWorker m_worker;

    /**
     * False while combos are being filled or reset from code, true otherwise; each action handler
     * returns at once while it is false, so filling a combo never sends a command to the
     * instrument.
     */
    public boolean m_bInitHandled = false;

    /**
     * Builds no components: jbInit and init are not called here, so every combo box and label
     * field stays null.
     */
    public PnlInstrumentConfiguration() {
    }

    /**
     * Order matters: jbInit creates the combos that init fills, and component names are set in
     * between. Any exception is only printed, so the panel can end up partly built.
     */
    public PnlInstrumentConfiguration(InstrumentEx inst) {
        super(inst);
        try {
            jbInit();
            Utility.setComponentNames(this);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public way to refill every combo from the instrument's current state, through the same path
     * the constructor uses.
     */
    public void initUI() {
        logger.finer("calling init");
        init();
    }

    /**
     * Fills the combos only when the instrument is not in its boot block; in the boot block it
     * only logs a warning, yet the flag is still raised at the end.
     */
    private void init() {
        // Lowered first because removeAllItems, addItem and setSelectedItem in the init methods
        // change the selection, and in a standard JComboBox that fires the action listeners wired
        // in jbInit.
        m_bInitHandled = false;

        if (m_inst.isInBootBlock() == false) {
            logger.info("initializing baud rate combo box");
            initBaudRateComboBox();
            logger.info("initializing personality combo box");
            initPersonalityComboBox();
            logger.info("initializing protocol combo box");
            initProtocolComboBox();
            logger.info("initializing delim combo box");
            initDelimiterComboBox();
            logger.info("initializing sep combo box");
            initSeparatorComboBox();
            logger.info("initializing auto xmt combo box");
            initAutoXMTComboBox();
        } else {
            logger.warning("we were in boot block");
        }

        // Raised on both branches, so user selections are acted on after this call even when no
        // combo was filled.
        m_bInitHandled = true;
    }

    /**
     * The baud rate combo is switched only for serial connections; on other connection types its
     * enabled state is left as it was.
     */
    public void enableUI(boolean bEnable) {
        if (m_inst.getConnectionType() == ConnectionType.SERIAL)
            this.m_cboBaudRate.setEnabled(bEnable);

        this.m_cboPersonality.setEnabled(bEnable);
        this.m_cboProtocol.setEnabled(bEnable);
        this.m_cboDelimiter.setEnabled(bEnable);
        this.m_cboSeparator.setEnabled(bEnable);
        this.m_cboAutoXMT.setEnabled(bEnable);
    }

    /**
     * Creates and lays out every component. The baud rate combo gets the default model, so rates
     * keep the driver's order; the other five use SortedComboBoxModel.
     */
    protected void jbInit() throws Exception {
    	m_strings = new TCDResourceBundle(PNLINSTRUMENTCONFIGURATION_STRINGS);
    	
        m_lblPersonality = new JLabel();
        m_lblDelimiter = new JLabel();
        m_cboPersonality = new JComboBoxEx(new SortedComboBoxModel());
        m_cboDelimiter = new JComboBoxEx(new SortedComboBoxModel());
        m_cboProtocol = new JComboBoxEx(new SortedComboBoxModel());
        m_cboBaudRate = new JComboBoxEx();
        m_lblProtocol = new JLabel();
        m_lblBaudRate = new JLabel();
        m_lblSeparator = new JLabel();
        m_cboSeparator = new JComboBoxEx(new SortedComboBoxModel());
        m_lblAutoXMT = new JLabel();
        m_cboAutoXMT = new JComboBoxEx(new SortedComboBoxModel());
        // Etched border with a white highlight and a grey shadow, titled from the bundle.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),m_strings.getString("group.instrumentconfig.title"));

        m_lblBaudRate.setLabelFor(m_cboBaudRate);
        m_lblBaudRate.setDisplayedMnemonic('0');
        m_lblBaudRate.setText(m_strings.getString("label.baudrate.text"));
        m_lblProtocol.setLabelFor(m_cboProtocol);
        m_lblProtocol.setDisplayedMnemonic('0');
        m_lblProtocol.setText(m_strings.getString("label.protocol.text"));
        // Listeners are wired before init runs, so they see every fill event; m_bInitHandled is
        // what keeps those events from reaching the instrument.
        m_cboBaudRate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCboBaudRateActionPerformed(evt);
            }
        });
        m_cboBaudRate.setBorder(BorderFactory.createEtchedBorder());
        m_cboProtocol.setBorder(BorderFactory.createEtchedBorder());
        m_cboProtocol.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCboProtocolActionPerformed(e);
            }
        });
        m_cboDelimiter.setBorder(BorderFactory.createEtchedBorder());
        m_cboDelimiter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCboDelimiterActionPerformed(e);
            }
        });
        m_cboSeparator.setBorder(BorderFactory.createEtchedBorder());
        m_cboSeparator.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCboSeparatorActionPerformed(e);
            }
        });
        m_cboAutoXMT.setBorder(BorderFactory.createEtchedBorder());
        m_cboAutoXMT.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCboAutoXMTActionPerformed(e);
            }
        });

        m_cboPersonality.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCboPersonalityActionPerformed(evt);
            }
        });
        m_cboPersonality.setBorder(BorderFactory.createEtchedBorder());

        m_lblDelimiter.setLabelFor(m_cboDelimiter);
        m_lblDelimiter.setDisplayedMnemonic('0');
        m_lblDelimiter.setText(m_strings.getString("label.delimiter.text"));
        m_lblSeparator.setLabelFor(m_cboSeparator);
        m_lblSeparator.setDisplayedMnemonic('0');
        m_lblSeparator.setText(m_strings.getString("label.separator.text"));
        m_lblAutoXMT.setLabelFor(m_cboAutoXMT);
        m_lblAutoXMT.setDisplayedMnemonic('0');
        m_lblAutoXMT.setText(m_strings.getString("label.autoxmt.text"));
        m_lblPersonality.setLabelFor(m_cboPersonality);
        m_lblPersonality.setDisplayedMnemonic('0');
        m_lblPersonality.setText(m_strings.getString("label.personality.text"));

        // Six rows, one per setting: label in column 0, combo in column 1, both columns weighted
        // 0.5 so they share extra width equally.
        setLayout(gridBagLayout1);
        setBorder(titledBorder1);

        // baud rate
        add(m_lblBaudRate, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboBaudRate, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // protocol
        add(m_lblProtocol, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboProtocol, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // personality
        add(this.m_lblPersonality, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(this.m_cboPersonality, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // resonse delimiter
        add(m_lblDelimiter, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboDelimiter, new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // response separator
        add(m_lblSeparator, new GridBagConstraints(0, 4, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboSeparator, new GridBagConstraints(1, 4, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // auto transmit mode
        add(m_lblAutoXMT, new GridBagConstraints(0, 5, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboAutoXMT, new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Guards run in this order: flag down, non-serial link, nothing selected, option with no
     * RciCmd, or option identical to the current rate. For example, init's setSelectedItem of the
     * current rate returns at the first guard, and a user re-picking the current rate returns at
     * the last.
     */
    void onCboBaudRateActionPerformed(ActionEvent e) {
        if (m_bInitHandled == false)
            return;

        if (m_inst.getConnectionType() != ConnectionType.SERIAL)
            return;

        final CmdOption cmdOption = (CmdOption) m_cboBaudRate.getSelectedItem();

        if (cmdOption == null)
            return;

        if (cmdOption.getRciCmd() == null)
            return;

        // Compared by reference, so a match needs the instrument to return the same object that
        // was added to the combo; an equal but distinct object counts as a change.
        final CmdOption currentBaudRate = (CmdOption) m_inst.getCurrentBaudRateObject();

        if (cmdOption == currentBaudRate)
            return;

        // BaudRateWorker gets both the chosen rate and the rate in effect before the change.
        m_worker = new BaudRateWorker(this, cmdOption, currentBaudRate);

        m_worker.start();
    }

    /**
     * Same guard chain as the baud rate handler except the connection-type check, so personality
     * changes are sent on any link.
     */
    void onCboPersonalityActionPerformed(ActionEvent e) {
        if (m_bInitHandled == false)
            return;

        final CmdOption cmdOption = (CmdOption) m_cboPersonality.getSelectedItem();

        if (cmdOption == null)
            return;

        if (cmdOption.getRciCmd() == null)
            return;

        final CmdOption currentPersonality = (CmdOption) m_inst.getCurrentPersonality();

        if (cmdOption == currentPersonality)
            return;

        m_worker = new PersonalityWorker(this, cmdOption);

        m_worker.start();

    }

    void onCboProtocolActionPerformed(ActionEvent ae) {
        if (m_bInitHandled == false)
            return;

        final CmdOption cmdOption = (CmdOption) m_cboProtocol.getSelectedItem();

        if (cmdOption == null)
            return;

        if (cmdOption.getRciCmd() == null)
            return;

        // The current protocol is compared as a plain Object by reference, with no cast.
        final Object currentProtocol = m_inst.getCurrentProtocolObject();

        if (cmdOption == currentProtocol)
            return;


        m_worker = new ProtocolWorker(this, cmdOption);
        m_worker.start();
    }

    /**
     * Unlike the other handlers, the delimiter change is done by an anonymous worker defined
     * inline below.
     */
    void onCboDelimiterActionPerformed(ActionEvent e)
    {
        if (m_bInitHandled == false)
            return;

        final CmdOption cmdOption = (CmdOption) m_cboDelimiter.getSelectedItem();

        if (cmdOption == null)
            return;

        if (cmdOption.getRciCmd() == null)
            return;

        // check for changing delimiter
        final CmdOption currentResponseDelimiter = (CmdOption) m_inst.getCurrentResponseDelimiter();
        if (cmdOption == currentResponseDelimiter)
            return;

        // construct runs on the worker thread and returns a marker string that finished reads back
        // through get(); "Ok" means the delimiter was set and "Exception" means it failed.
        m_worker = new SwingWorker()
        {
            public Object construct()
            {
                // Wait cursor, disabled combos and the busy-started broadcast are all undone in
                // finished, whatever construct returns.
                turnOnWaitCursor();
                enableUI(false);
                m_inst.broadcastBusyStartedEvent();

                try
                {
                    // The final cmdOption captured from the handler is what gets sent, so a later
                    // selection change cannot alter what this worker sends.
                    m_inst.setResponseDelimiter(cmdOption);
                    return("Ok");
                }
                catch (InstrumentSendAndReceiveException isare)
                {
                    // SourceCode supplies the module name and line number passed with the critical
                    // error.
                    SourceCode sc = new SourceCode();

                    // inform the user that we encountered an error
                    m_inst.broadcastCriticalError("An error occured attempting to set the instrument's response delimiter configuration.", sc.getModuleName(), sc.getModuleLineNumber());

                    // odds are (we are in a bad state) that this code has failed, so set the comboboxes back
                    m_bInitHandled = false;
                    // With the flag down, putting the combo back on the instrument's delimiter
                    // does not re-enter this handler and start a second worker.
                    m_cboDelimiter.setSelectedItem(m_inst.getCurrentResponseDelimiter());
                    m_bInitHandled = true;
                    return("Exception");
                }
                catch (InstrumentTimeoutException ite)
                {
                    // Timeouts get their own message but the same recovery: report, then restore
                    // the combo with the flag lowered.
                    SourceCode sc = new SourceCode();

                    // inform the user that we encountered an error
                    m_inst.broadcastCriticalError("A timeout error occured while attempting to set the instrument's response delimiter configuration.", sc.getModuleName(), sc.getModuleLineNumber());

                    // odds are (we are in a bad state) that this code has failed, so set the comboboxes back
                    m_bInitHandled = false;
                    m_cboDelimiter.setSelectedItem(m_inst.getCurrentResponseDelimiter());
                    m_bInitHandled = true;
                    return("Exception");
                }
                catch (Exception exception)
                {
                    // Catches anything else setResponseDelimiter throws, runtime exceptions
                    // included, so construct always returns a marker instead of ending with an
                    // exception.
                    SourceCode sc = new SourceCode();

                    // inform the user that we encountered an error
                    m_inst.broadcastCriticalError("An error occured attempting to set the selected response delimiter.", sc.getModuleName(), sc.getModuleLineNumber());

                    // odds are (we are in a bad state) that this code has failed, so set the comboboxes back
                    m_bInitHandled = false;
                    m_cboDelimiter.setSelectedItem(m_inst.getCurrentResponseDelimiter());
                    m_bInitHandled = true;
                    return("Exception");
                }
            }

            //Runs on the event-dispatching thread.
            public void finished()
            {
                // Runs after every outcome, pairing the busy-started broadcast and disabled UI set
                // up in construct.
                enableUI(true);
                turnOffWaitCursor();
                m_inst.broadcastBusyEndedEvent();

                if (get().toString().equals("Exception"))
                {
                }
             }
        };

        m_worker.start();
    }

    /**
     * Same guard chain as the other handlers; the send is handed to ResponseSeparatorWorker.
     */
    void onCboSeparatorActionPerformed(ActionEvent e)
    {
        if (m_bInitHandled == false)
            return;

        final CmdOption cmdOption = (CmdOption) m_cboSeparator.getSelectedItem();

        if (cmdOption == null)
            return;

        if (cmdOption.getRciCmd() == null)
            return;

        // check for changing separator
        final CmdOption currentResponseSeparator = (CmdOption) m_inst.getCurrentResponseSeparator();
        if (cmdOption == currentResponseSeparator)
            return;

        m_worker = new ResponseSeparatorWorker(this, cmdOption);

        m_worker.start();
   }

    /**
     * Same guard chain; AutoXmtWorker sends the chosen mode.
     */
    void onCboAutoXMTActionPerformed(ActionEvent e)
    {
        if (m_bInitHandled == false)
            return;

        final CmdOption cmdOption = (CmdOption) m_cboAutoXMT.getSelectedItem();

        if (cmdOption == null)
            return;

        if (cmdOption.getRciCmd() == null)
            return;

        // check for changing AutoXMT
        final CmdOption currentAutoXMT = (CmdOption) m_inst.getCurrentAutoXMT();
        if (cmdOption == currentAutoXMT)
            return;

        m_worker = new AutoXmtWorker(this, cmdOption);

        m_worker.start();
    }

    /**
     * For a non-COM instrument the baud rate row is hidden and the combo is left unfilled. A null
     * rate list is reported and leaves the old items in place; an empty list is not checked and
     * gives an empty combo.
     */
    void initBaudRateComboBox() {
        if (m_inst.isCOMInstrument() == false) {
            m_lblBaudRate.setVisible(false);
            m_cboBaudRate.setVisible(false);
            return;
        }

        // get the baud rate array
        Object objBaudRateArray[];
        objBaudRateArray = m_inst.getSupportedMainCodeBaudRates();
        if (objBaudRateArray == null) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported baud rates from the instrument driver.", sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        int iCnt;
        m_cboBaudRate.removeAllItems();
        for (iCnt = 0; iCnt < objBaudRateArray.length; iCnt++) {
            m_cboBaudRate.addItem(objBaudRateArray[iCnt]);
        }

        // Not wrapped in try, unlike the other init methods, so an exception here propagates out
        // of init.
        m_cboBaudRate.setSelectedItem(m_inst.getCurrentBaudRateObject());

    }

    /**
     * A null or empty protocol list is reported and the combo keeps whatever items it had before.
     */
    void initProtocolComboBox() {
        Object objArray[] = m_inst.getSupportedProtocols();
        if (objArray == null || objArray.length == 0) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported protocols from the instrument driver.", sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        int iCnt;
        m_cboProtocol.removeAllItems();
        for (iCnt = 0; iCnt < objArray.length; iCnt++) {
            m_cboProtocol.addItem(objArray[iCnt]);
        }

        // Reading the current protocol can fail after the list is filled; the failure is reported
        // and the combo keeps its new items with whatever selection filling produced.
        try {
            m_cboProtocol.setSelectedItem(m_inst.getCurrentProtocolObject());
        } catch (Exception e) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occurred while initializing the protocol combo box.", sc.getModuleName(), sc.getModuleLineNumber());
        }

    }

    /**
     * Same fill pattern as protocols: reject null or empty lists, refill, then select the current
     * personality inside a try.
     */
    protected void initPersonalityComboBox() {
        Object objArray[] = m_inst.getSupportedPersonalities();
        if (objArray == null || objArray.length == 0) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported personalities from the instrument driver.", sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        int iCnt;
        m_cboPersonality.removeAllItems();
        for (iCnt = 0; iCnt < objArray.length; iCnt++) {
            m_cboPersonality.addItem(objArray[iCnt]);
        }

        try {
            m_cboPersonality.setSelectedItem(m_inst.getCurrentPersonality());
        } catch (Exception e) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occurred while initializing the personality combo box.", sc.getModuleName(), sc.getModuleLineNumber());
        }

    }

    /**
     * Unlike the protocol and personality combos, the delimiter combo is forced enabled before
     * filling, overriding an earlier enableUI(false).
     */
    void initDelimiterComboBox()
    {
        Object objArray[] = m_inst.getSupportedResponseDelimiters();
        if (objArray == null || objArray.length == 0) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported response delimiters from the instrument driver.", sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        int iCnt;
        m_cboDelimiter.setEnabled(true);
        m_cboDelimiter.removeAllItems();
        for (iCnt = 0; iCnt < objArray.length; iCnt++) {
            m_cboDelimiter.addItem(objArray[iCnt]);
        }

        try {
            m_cboDelimiter.setSelectedItem(m_inst.getCurrentResponseDelimiter());
        } catch (Exception e) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occurred while initializing the response delimiter combo box.", sc.getModuleName(), sc.getModuleLineNumber());
        }

    }

    /**
     * Same pattern as the delimiter combo, including forcing the combo enabled before it is
     * refilled.
     */
    void initSeparatorComboBox()
    {
        Object objArray[] = m_inst.getSupportedResponseSeparators();
        if (objArray == null || objArray.length == 0) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported response separators from the instrument driver.", sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        int iCnt;
        m_cboSeparator.setEnabled(true);
        m_cboSeparator.removeAllItems();
        for (iCnt = 0; iCnt < objArray.length; iCnt++) {
            m_cboSeparator.addItem(objArray[iCnt]);
        }

        try {
            m_cboSeparator.setSelectedItem(m_inst.getCurrentResponseSeparator());
        } catch (Exception e) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occurred while initializing the response separator combo box.", sc.getModuleName(), sc.getModuleLineNumber());
        }
    }

    /**
     * Same pattern again for auto transmit modes, with its own error messages.
     */
    protected void initAutoXMTComboBox()
    {
        Object objArray[] = m_inst.getSupportedAutoXMTs();
        if (objArray == null || objArray.length == 0) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported auto transmit modes from the instrument driver.", sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        int iCnt;
        m_cboAutoXMT.setEnabled(true);
        m_cboAutoXMT.removeAllItems();
        for (iCnt = 0; iCnt < objArray.length; iCnt++) {
            m_cboAutoXMT.addItem(objArray[iCnt]);
        }

        try {
            m_cboAutoXMT.setSelectedItem(m_inst.getCurrentAutoXMT());
        } catch (Exception e) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occurred while initializing the auto transmit combo box.", sc.getModuleName(), sc.getModuleLineNumber());
        }

    }


    /**
     * Looks up the Class object once, caches it in loggerClass, and names the logger after it.
     * Because loggerClass has no initializer of its own, the value assigned during this
     * initializer is kept.
     */
    private static Logger logger = Logger.getLogger(
    		(PnlInstrumentConfiguration.loggerClass == null ? 
    		PnlInstrumentConfiguration.loggerClass = classForName( "com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration") : PnlInstrumentConfiguration.loggerClass).getName());
    static Class loggerClass;
	
	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError so the
	 * lookup can be used inside a static field initializer.
	 */
	static Class classForName(String name)
		{
		try 
		    {
			return Class.forName(name);
		    }
		
		catch (ClassNotFoundException ex)
			{
		    throw new NoClassDefFoundError(ex.getMessage());
			}
		}
}
