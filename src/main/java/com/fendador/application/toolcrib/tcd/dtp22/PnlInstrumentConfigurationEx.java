/*
 * Adds three instrument settings to the inherited configuration form: data type, density status
 * and illuminant/observer. Each gets a combo box, which is filled from the lists the instrument
 * driver reports and preset to the driver's current value. Picking a different entry starts a
 * worker that sends that option to the instrument, shows the wait cursor and disables the controls
 * while the call runs, then re-enables them. The flag m_bInitHandled is shared by init, the three
 * action handlers and the workers: while it is false the handlers ignore combo events, so filling
 * a list or rolling back a selection in code never sends a command. jbInit must have created the
 * combo boxes before init or enableUI touches them.
 */
package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.swing.JComboBoxEx;
import com.fendador.swing.SortedComboBoxModel;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

//************************************************************************************************
/**
 * This class displays the user interface for instrument configuration activities.
 *
 */
public class PnlInstrumentConfigurationEx
    extends PnlInstrumentConfiguration
{
    /**
     * Public base name of the dtp22_main resource bundle in this package.
     */
    public static final String PNLINSTRUMENTCONFIGURATIONEX_STRINGS =
        "com.fendador.application.toolcrib.tcd.dtp22.dtp22_main";

    /**
     * Supplies the localized label text and mnemonic characters; it is assigned both in jbInit and
     * in the constructor.
     */
    TCDDTP22ResourceBundle m_strings;
    private JLabel m_lblDensityStatus;
    /**
     * Package-private so the nested workers can reset its selection through their panel reference.
     */
    JComboBoxEx m_cboDataType;
    private JLabel m_lblObs;
    /**
     * Built in jbInit on a SortedComboBoxModel, so its entries are kept in sorted order rather
     * than the order the driver returns them.
     */
    JComboBoxEx m_cboDensityStatus;
    private JLabel m_lblDataType;
    JComboBoxEx m_cboObs;

    // ********************************************************************************************
    /**
     * Default constructor.
     */
    public PnlInstrumentConfigurationEx()
    {}

    //********************************************************************************************
    /**
     * This is the constructor used by other classes for building the user interface for this
     * screen.
     *
     * @param inst the instrument drive object
     *
     */
    public PnlInstrumentConfigurationEx(InstrumentEx inst)
    {
        // Builds the inherited form; jbInit may run during this call, so the three combo boxes
        // exist before init below uses them.
        super(inst);
        // Assigned again after super returns, so the bundle is set whether or not jbInit ran
        // during the superclass constructor.
        m_strings = new TCDDTP22ResourceBundle();
        Utility.setComponentNames(this);
        // Fills the combo boxes from the driver and enables the controls.
        init();
    }

    /**
     * Rebuilds the inherited UI state first, then refills this panel's combo boxes and selections
     * from the driver's current values.
     */
    public void initUI()
    {
        super.initUI();
        init();
    }

    private void init()
    {
        // The addItem and setSelectedItem calls below fire action events; with the flag false the
        // handlers return at once instead of starting workers that would write the same values
        // back to the instrument.
        m_bInitHandled = false;

        // In the boot block no lists are requested, so the combo boxes keep whatever they held
        // before; enableUI still runs.
        if (!m_inst.isInBootBlock())
        {
            initDataTypeComboBox();
            initDensityStatusComboBox();
            initIlluminateObserverComboBox();
        }

        enableUI(true);

        // From here on, user changes in any of the three combo boxes are sent to the instrument.
        m_bInitHandled = true;
    }

    public void enableUI(boolean bEnable)
    {
        // Super runs first, and the auto-transmission controls are adjusted afterward, so whatever
        // the base class does to them is overridden here.
        super.enableUI(bEnable);
        //Note: for now we will hide the Auto transmission selection
        m_lblAutoXMT.setVisible(false);
        // Emptied on every call, so the hidden combo holds no selectable entries.
        m_cboAutoXMT.removeAllItems();
        m_cboAutoXMT.setVisible(false);

        // These combo boxes are created in jbInit, so enableUI must not run before jbInit has.
        m_cboDataType.setEnabled(bEnable);
        m_cboDensityStatus.setEnabled(bEnable);
        m_cboObs.setEnabled(bEnable);
    }

    //******************************************************************************************
    /**
     * Component initialization for this form.
     *
     */
    protected void jbInit() throws Exception
    { // m_strings may not be set yet if jbInit() runs from the superclass constructor.
        m_strings = new TCDDTP22ResourceBundle();

        // The inherited components are laid out first; this panel then adds its label and combo
        // pairs as grid rows 6, 7 and 8 of the same GridBag layout.
        super.jbInit();

        m_lblDataType = new JLabel();
        m_cboDataType = new JComboBoxEx();
        m_lblDensityStatus = new JLabel();
        // Only the density status box uses a sorted model; the data type and observer boxes keep
        // insertion order.
        m_cboDensityStatus = new JComboBoxEx(new SortedComboBoxModel());
        m_lblObs = new JLabel();
        m_cboObs = new JComboBoxEx();

        // With setLabelFor, pressing the label's mnemonic moves focus to the data type combo box.
        m_lblDataType.setLabelFor(m_cboDataType);
        // The label does not take focus when clicked; focus goes to the combo box instead.
        m_lblDataType.setRequestFocusEnabled(false);
        m_lblDataType.setDisplayedMnemonic(m_strings.getChar("label.datatype.shortcut"));
        m_lblDataType.setText(m_strings.getString("label.datatype.text"));

        m_cboDataType.setBorder(BorderFactory.createEtchedBorder());
        // Forwards selection changes to onCboDataTypeActionPerformed, which ignores them while
        // m_bInitHandled is false.
        m_cboDataType.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCboDataTypeActionPerformed(e);
            }
        });

        // The other two labels are also kept out of mouse focus.
        m_lblObs.setRequestFocusEnabled(false);
        m_lblDensityStatus.setRequestFocusEnabled(false);

        // Constraints are gridx 0, gridy 6, one cell, weightx 0.5, weighty 0, anchored WEST with
        // no fill or insets; the combo box goes in column 1 of the same row.
        this
            .add(m_lblDataType,             new GridBagConstraints(0, 6, 1, 1, .5, .0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_cboDataType,
                 new GridBagConstraints(1, 6, 1, 1, .5, .0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Pressing the density mnemonic focuses the density status combo box.
        m_lblDensityStatus.setLabelFor(m_cboDensityStatus);
        m_lblDensityStatus.setDisplayedMnemonic(m_strings.getChar("label.density.shortcut"));
        m_lblDensityStatus.setText(m_strings.getString("label.density.text"));

        m_cboDensityStatus.setBorder(BorderFactory.createEtchedBorder());
        // Forwards changes to onCboDensityStatusActionPerformed, which is guarded by the same
        // flag.
        m_cboDensityStatus.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCboDensityStatusActionPerformed(e);
            }
        });
        // Density status label and combo box take row 7, columns 0 and 1, with the same weights
        // and anchor as row 6.
        this
            .add(m_lblDensityStatus,             new GridBagConstraints(0, 7, 1, 1, .5, .0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_cboDensityStatus,
                 new GridBagConstraints(1, 7, 1, 1, .5, .0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Pressing the observer mnemonic focuses the illuminant/observer combo box.
        m_lblObs.setDisplayedMnemonic(m_strings.getChar("label.obs.shortcut"));
        m_lblObs.setText(m_strings.getString("label.obs.text"));
        m_lblObs.setLabelFor(m_cboObs);

        m_cboObs.setBorder(BorderFactory.createEtchedBorder());
        // Forwards changes to onCboIlluminateObserverActionPerformed.
        m_cboObs.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCboIlluminateObserverActionPerformed(e);
            }
        });

        // Illuminant/observer label and combo box take row 8, the last row this panel adds.
        this
            .add(m_lblObs,             new GridBagConstraints(0, 8, 1, 1, .5, .0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE, new Insets(0, 0, 0,
                                                                                                  0), 0, 0));
        this.add(m_cboObs, new GridBagConstraints(1, 8, 1, 1, .5, .0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    //******************************************************************************************
    /**
     * Data entry event handler for the data type combo box.
     *
     * @param e the action event object
     *
     */
    void onCboDataTypeActionPerformed(ActionEvent e)
    {
        // Events fired while the panel fills or resets the combo box in code are ignored here.
        if (!m_bInitHandled)
        {
            return;
        }

        // The items come from the driver's supported data type list, and each must be a CmdOption
        // for this cast to succeed.
        CmdOption cmdDataType = (CmdOption) m_cboDataType.getSelectedItem();

        // The selection is null when the combo box is empty, for example just after
        // removeAllItems.
        if (cmdDataType == null)
        {
            return;
        }

        // Reference comparison: choosing the very object the driver reports as current sends
        // nothing. An equal but distinct CmdOption would still start a worker.
        if (cmdDataType == m_inst.getCurrentDataType())
        {
            return;
        }

        // Each change replaces m_worker with a new worker, and start runs its construct method.
        m_worker = new DataTypeWorker(this, cmdDataType);
        m_worker.start();
    }

    //******************************************************************************************
    /**
     * Data entry event handler for the density combo box.
     *
     * @param e the action event object
     *
     */
    void onCboDensityStatusActionPerformed(ActionEvent e)
    {
        // Same guard, null check and current-value check as the data type handler, applied to
        // density status.
        if (!m_bInitHandled)
        {
            return;
        }

        CmdOption cmdDensity = (CmdOption) m_cboDensityStatus.getSelectedItem();

        if (cmdDensity == null)
        {
            return;
        }

        // Compares by reference against the driver's current density status, so reselecting the
        // current entry sends nothing.
        if (cmdDensity == m_inst.getCurrentDensityStatus())
        {
            return;
        }

        // Sends the chosen density status through a DensityStatusWorker.
        m_worker = new DensityStatusWorker(this, cmdDensity);
        m_worker.start();
    }

    //******************************************************************************************
    /**
     * Data entry event handler for the illuminate/observer combo box.
     *
     * @param e the action event object
     *
     */
    void onCboIlluminateObserverActionPerformed(ActionEvent e)
    {
        // Ignores events raised while the combo box is filled or reset in code.
        if (!m_bInitHandled)
        {
            return;
        }

        CmdOption cmdObs = (CmdOption) m_cboObs.getSelectedItem();

        if (cmdObs == null)
        {
            return;
        }

        // By reference, as in the other handlers: an entry identical to the driver's current
        // observer is not sent.
        if (cmdObs == m_inst.getCurrentIlluminantObserver())
        {
            return;
        }

        // Sends the chosen illuminant/observer through an IlluminantObserverWorker.
        m_worker = new IlluminantObserverWorker(this, cmdObs);
        m_worker.start();

    }

    //******************************************************************************************
    /**
     * Unpopulate any existing data in the data type combo box and then fill it with any value
     * returned from the instrument.
     */
    private void initDataTypeComboBox()
    {
        // The driver's list of selectable data types becomes the combo box's entries.
        Object[] objItems = m_inst.getSupportedDataTypes();

        // On a null or empty list the error is broadcast and the method returns before clearing,
        // so any entries already in the combo box stay.
        if ((objItems == null) || (objItems.length == 0))
        {
            // SourceCode provides the module name and line number passed with the broadcast error.
            SourceCode sourcecode = new SourceCode();

            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported data types from the instrument driver.",
                                          sourcecode.getModuleName(),
                                          sourcecode.getModuleLineNumber());
            return;
        }

        //Clear combo box
        m_cboDataType.removeAllItems();

        //Populate combo box
        for (int i = 0; i < objItems.length; i++)
        {
            // Items are added in the driver's order; adding to an empty box can fire action
            // events, which the caller's cleared flag suppresses.
            m_cboDataType.addItem(objItems[i]);
        }

        // Any exception from reading the current data type or selecting it is reported, and the
        // filled list stays in place.
        try
        {
            //Set the data type to current value
            m_cboDataType.setSelectedItem(m_inst.getCurrentDataType());
        }
        catch (Exception e)
        {
            SourceCode sourcecode = new SourceCode();

            m_inst.broadcastCriticalError("An error occured while initializing the data type combo box.",
                                          sourcecode.getModuleName(),
                                          sourcecode.getModuleLineNumber());
        }
    }

    //******************************************************************************************
    /**
     * Unpopulate any existing data in the density status combo box
     *  and then fill it with any value returned from the instrument.
     */
    private void initDensityStatusComboBox()
    {
        // Supported density statuses become the entries of the sorted density combo box.
        Object[] objItems = m_inst.getSupportedDensityStatuses();

        // A null or empty list is reported, and the existing entries are kept.
        if ((objItems == null) || (objItems.length == 0))
        {
            SourceCode sourcecode = new SourceCode();

            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported density statuses  from the instrument driver.",
                                          sourcecode.getModuleName(),
                                          sourcecode.getModuleLineNumber());
            return;
        }

        //Clear combo box
        m_cboDensityStatus.removeAllItems();

        //Populate combo box
        for (int i = 0; i < objItems.length; i++)
        {
            // The sorted model places each item by sort order, not by its position in the array.
            m_cboDensityStatus.addItem(objItems[i]);
        }

        // Failure to read or select the current density status is reported, not thrown.
        try
        {
            //Set the density status to current value
            m_cboDensityStatus.setSelectedItem(m_inst.getCurrentDensityStatus());
        }
        catch (Exception e)
        {
            SourceCode sourcecode = new SourceCode();

            m_inst.broadcastCriticalError("An error occurred while initializing the density status combo box.",
                                          sourcecode.getModuleName(),
                                          sourcecode.getModuleLineNumber());
        }
    }

    //******************************************************************************************

    /**
     * Unpopulate any existing data in the illuminant observer combo box and
     *  then fill it with any value returned from the instrument.
     */
    private void initIlluminateObserverComboBox()
    {
        // Supported illuminant/observer pairs become the observer combo box's entries.
        Object[] objItems = m_inst.getSupportedIlluminantObservers();

        // A null or empty list is reported, and the box is left unchanged.
        if ((objItems == null) || (objItems.length == 0))
        {
            SourceCode sourcecode = new SourceCode();

            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported illuminate observers from the instrument driver.",
                                          sourcecode.getModuleName(),
                                          sourcecode.getModuleLineNumber());
            return;
        }

        //Clear combo box
        m_cboObs.removeAllItems();

        //Populate combo box
        for (int i = 0; i < objItems.length; i++)
        {
            m_cboObs.addItem(objItems[i]);
        }

        // Failure to read or select the current illuminant/observer is reported, not thrown.
        try
        {
            //Set the illuminant observer to current value
            m_cboObs.setSelectedItem(m_inst.getCurrentIlluminantObserver());
        }
        catch (Exception e)
        {
            SourceCode sourcecode = new SourceCode();

            m_inst.broadcastCriticalError("An error occurred while initializing the illuminant observer combo box.",
                                          sourcecode.getModuleName(),
                                          sourcecode.getModuleLineNumber());
        }
    }

    /**
     * Sends one data type choice to the instrument; the panel and option are fixed at
     * construction.
     */
    private static class DataTypeWorker
        extends SwingWorker
    {
        private final CmdOption cmdOption;
        private final PnlInstrumentConfigurationEx panel;

        DataTypeWorker(PnlInstrumentConfigurationEx panel, CmdOption cmdOption)
        {
            this.panel = panel;
            this.cmdOption = cmdOption;
        }

        public Object construct()
        {
            // The wait cursor and disabled controls keep the user from making another selection
            // while the instrument call is in progress.
            panel.turnOnWaitCursor();
            panel.enableUI(false);

            try
            {
                // On success construct returns "Ok"; every catch below returns "Exception", and
                // finished reads that value through get().
                panel.m_inst.setDataType(cmdOption);
                return "Ok";
            }
            catch (InstrumentSendAndReceiveException ex)
            {
                SourceCode sourcecode = new SourceCode();

                // Timeout and send/receive failures each get their own message; any other
                // exception falls through to the general catch.
                panel.m_inst.broadcastCriticalError("An error occured attempting to set the selected data type.",
                                                    sourcecode.getModuleName(),
                                                    sourcecode.getModuleLineNumber());
                // The flag is lowered while the combo box is reset to the driver's current data
                // type, so the display matches the instrument and the reset does not start another
                // worker.
                panel.m_bInitHandled = false;
                panel.m_cboDataType.setSelectedItem(panel.m_inst.getCurrentDataType());

                // Raised again so later user selections are handled.
                panel.m_bInitHandled = true;
                return "Exception";
            }
            catch (InstrumentTimeoutException ex)
            {
                SourceCode sourcecode = new SourceCode();

                panel.m_inst.broadcastCriticalError("A timeout error occured attempting to set the selected data type.",
                                                    sourcecode.getModuleName(),
                                                    sourcecode.getModuleLineNumber());
                // Same rollback for a timeout: the display returns to the driver's current data
                // type without re-entering the handler.
                panel.m_bInitHandled = false;
                panel.m_cboDataType.setSelectedItem(panel.m_inst.getCurrentDataType());
                panel.m_bInitHandled = true;
                return "Exception";
            }
            catch (Exception ex)
            {
                SourceCode sourcecode = new SourceCode();

                panel.m_inst.broadcastCriticalError("A error occured attempting to set the selected data type.",
                                                    sourcecode.getModuleName(),
                                                    sourcecode.getModuleLineNumber());
                // Same rollback for any other exception.
                panel.m_bInitHandled = false;
                panel.m_cboDataType.setSelectedItem(panel.m_inst.getCurrentDataType());
                panel.m_bInitHandled = true;
                return "Exception";
            }
        }

        //Runs on the event-dispatching thread.
        public void finished()
        {
            // Runs on every outcome, re-enabling the controls and restoring the cursor that
            // construct changed.
            panel.enableUI(true);
            panel.turnOffWaitCursor();

            // get() yields the string construct returned, either "Ok" or "Exception".
            if (get().toString().equals("Exception"))
            {}
        }
    }

    /**
     * Sends one density status choice to the instrument; it follows the same construct and
     * finished steps as DataTypeWorker.
     */
    private static class DensityStatusWorker
        extends SwingWorker
    {
        private final CmdOption cmdOption;
        private final PnlInstrumentConfigurationEx panel;

        DensityStatusWorker(PnlInstrumentConfigurationEx panel, CmdOption cmdOption)
        {
            this.panel = panel;
            this.cmdOption = cmdOption;
        }

        public Object construct()
        {
            // The cursor and disabled controls are in place before the instrument call starts.
            panel.turnOnWaitCursor();
            panel.enableUI(false);

            try
            {
                // Returns "Ok" when the driver accepts the density status.
                panel.m_inst.setDensityStatus(cmdOption);
                return "Ok";
            }
            catch (InstrumentSendAndReceiveException ex)
            {
                SourceCode sourcecode = new SourceCode();

                panel.m_inst.broadcastCriticalError("An error occured attempting to set the selected density status.",
                                                    sourcecode.getModuleName(),
                                                    sourcecode.getModuleLineNumber());
                // The combo box is reset to the driver's density status with the handler silenced,
                // then the flag is restored.
                panel.m_bInitHandled = false;
                panel.m_cboDensityStatus.setSelectedItem(panel.m_inst.getCurrentDensityStatus());

                panel.m_bInitHandled = true;
                return "Exception";
            }
            catch (InstrumentTimeoutException ex)
            {
                SourceCode sourcecode = new SourceCode();

                panel.m_inst.broadcastCriticalError("A timeout error occured attempting to set the selected density status.",
                                                    sourcecode.getModuleName(),
                                                    sourcecode.getModuleLineNumber());
                // Timeout rollback, with the handler silenced in the same way.
                panel.m_bInitHandled = false;
                panel.m_cboDensityStatus.setSelectedItem(panel.m_inst.getCurrentDensityStatus());
                panel.m_bInitHandled = true;
                return "Exception";
            }
            catch (Exception ex)
            {
                SourceCode sourcecode = new SourceCode();

                panel.m_inst.broadcastCriticalError("An error occured attempting to set the selected density status.",
                                                    sourcecode.getModuleName(),
                                                    sourcecode.getModuleLineNumber());
                // Rollback for any other exception.
                panel.m_bInitHandled = false;
                panel.m_cboDensityStatus.setSelectedItem(panel.m_inst.getCurrentDensityStatus());
                panel.m_bInitHandled = true;
                return "Exception";
            }
        }

        //Runs on the event-dispatching thread.
        public void finished()
        {
            // Controls and cursor are restored whether the write succeeded or failed.
            panel.enableUI(true);
            panel.turnOffWaitCursor();

            if (get().toString().equals("Exception"))
            {}
        }
    }

    /**
     * Sends one illuminant/observer choice to the instrument, in the same pattern as the other two
     * workers.
     */
    private static class IlluminantObserverWorker
        extends SwingWorker
    {
        private final CmdOption cmdOption;
        private final PnlInstrumentConfigurationEx panel;

        IlluminantObserverWorker(PnlInstrumentConfigurationEx panel, CmdOption cmdOption)
        {
            this.panel = panel;
            this.cmdOption = cmdOption;
        }

        public Object construct()
        {
            // Busy cursor and disabled controls last until finished runs.
            panel.turnOnWaitCursor();
            panel.enableUI(false);

            try
            {
                // Returns "Ok" when the driver accepts the illuminant/observer.
                panel.m_inst.setIlluminantObserver(cmdOption);
                return "Ok";
            }
            catch (InstrumentSendAndReceiveException ex)
            {
                SourceCode sourcecode = new SourceCode();

                panel.m_inst.broadcastCriticalError("An error occured attempting to set the selected illuminante observer.",
                                                    sourcecode.getModuleName(),
                                                    sourcecode.getModuleLineNumber());
                // The observer combo box is reset to the driver's value with the handler silenced,
                // then the flag is restored.
                panel.m_bInitHandled = false;
                panel.m_cboObs.setSelectedItem(panel.m_inst.getCurrentIlluminantObserver());

                panel.m_bInitHandled = true;
                return "Exception";
            }
            catch (InstrumentTimeoutException ex)
            {
                SourceCode sourcecode = new SourceCode();

                panel.m_inst.broadcastCriticalError("A timeout error occured attempting to set the selected illuminante observer.",
                                                    sourcecode.getModuleName(),
                                                    sourcecode.getModuleLineNumber());
                panel.m_cboObs.setSelectedItem(panel.m_inst.getCurrentIlluminantObserver());
                return "Exception";
            }
            catch (Exception ex)
            {
                SourceCode sourcecode = new SourceCode();

                panel.m_inst.broadcastCriticalError("An error occured attempting to set the selected illuminante observer.",
                                                    sourcecode.getModuleName(),
                                                    sourcecode.getModuleLineNumber());
                // Rollback for any other exception, again with the handler silenced.
                panel.m_bInitHandled = false;
                panel.m_cboObs.setSelectedItem(panel.m_inst.getCurrentIlluminantObserver());
                panel.m_bInitHandled = true;
                return "Exception";
            }
        }

        //Runs on the event-dispatching thread.
        public void finished()
        {
            // Controls and cursor are restored after every outcome of construct.
            panel.enableUI(true);
            panel.turnOffWaitCursor();

            if (get().toString().equals("Exception"))
            {}
        }
    }
}
