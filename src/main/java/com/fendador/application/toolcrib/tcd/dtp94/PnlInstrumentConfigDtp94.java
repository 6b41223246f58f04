package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.swing.JComboBoxEx;
import com.fendador.swing.SortedComboBoxModel;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Instrument configuration panel for the DTP94, based on the
 * PnlInstrumentConfiguration object (which is where most of the guts
 * are still located). Note that the UI for this device looks
 * different than the general interface.
 *
 * @see     com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration
 * @see     com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94
 */
public class PnlInstrumentConfigDtp94
    extends PnlInstrumentConfiguration {

    // *************************************************************************
    /** Restore Factory Defaults button */
    JButton m_btnRestoreFactoryDefaults;

    /** Combo box used to select / display precisions */
    JComboBoxEx m_cboPrecision;

    /** Precision label */
    JLabel m_lblPrecision;

    /** Combo box used to select / display response types */
    JComboBox m_cboResponseType;

    /** Combo box used to select / display compensation types */
    JComboBox m_cboCompensationType;

    /** Combo box used to select / display subtract blacklevel options */
    JComboBox m_cboSubtractBlackLevel;

    /** Resource bundle for TCDDTP94. Load on demand. */
    TCDDTP94ResourceBundle m_strings;

    // *************************************************************************
    /** Creates the panel for the given instrument. */
    public PnlInstrumentConfigDtp94(InstrumentDtp94 inst) {

        // The superclass is built first; jbInit also creates the bundle when this field is still
        // null, so strings are available whichever of the two runs first.
        super(inst);
        m_strings = new TCDDTP94ResourceBundle();
        Utility.setComponentNames(this);
        // init fills the combo boxes that jbInit creates, so jbInit must already have run by this
        // point.
        init();
    }

    // *************************************************************************
    /** Protected no-argument constructor. */
    protected PnlInstrumentConfigDtp94() {
    }

    // *************************************************************************
    // *************************************************************************
    // *************************************************************************

    //
    // Initialization.
    //

    // *************************************************************************
    /**
     * Called first in the constructor but can also be explicitly called in
     * after the object is constructed, but before the panel is added to the
     * gui.
     */
    void init() {

        // While false, the item listeners and the precision handler ignore events, so filling the
        // combo boxes starts no worker and sends nothing to the instrument.
        m_bInitHandled = false;
        initPrecisionsComboBox();
        initResponseTypesComboBox();
        initCompensationTypesComboBox();
        initSubtractBlackLevelComboBox();
        // Set only after all four combo boxes are filled and selected.
        m_bInitHandled = true;
    }

    // *************************************************************************
    /** Called after restore to reinitialize the specific items. */
    void reInit() {

        // Turn off init handled to make sure we don't fire any events when we
        // move the selected value for each combo box around.
        m_bInitHandled = false;

        // Events stay suppressed here. The handlers compare the item with the instrument's current
        // value by identity, so a later programmatic reselect of the same object also starts
        // nothing.
        m_cboDelimiter.setSelectedItem(
            m_inst.getCurrentResponseDelimiter());
        m_cboSeparator.setSelectedItem(
            m_inst.getCurrentResponseSeparator());
        m_cboPrecision.setSelectedItem(
            ((InstrumentDtp94)m_inst).getCurrentPrecision());
        m_cboResponseType.setSelectedItem(
            ((InstrumentDtp94)m_inst).getCurrentResponseType());
        m_cboCompensationType.setSelectedItem(
            ((InstrumentDtp94)m_inst).getCurrentCompensationType());
        // The black level combo box holds plain strings rather than instrument options, so it is
        // selected by index through the init method.
        initSubtractBlackLevelComboBox();

        // Ok. Turn back on.
        m_bInitHandled = true;
    }

    // *************************************************************************
    /**
     * Enable or disable the UI. This method is used by a slave thread
     * performing a task or operation on this panel.
     */
    public void enableUI(boolean bEnable) {

        // Every control that can start a worker is disabled, so a second worker cannot replace
        // m_worker while one runs. The worker's finished method re-enables them.
        m_cboPrecision.setEnabled(bEnable);
        m_cboDelimiter.setEnabled(bEnable);
        m_cboSeparator.setEnabled(bEnable);
        m_btnRestoreFactoryDefaults.setEnabled(bEnable);
        m_cboResponseType.setEnabled(bEnable);
        m_cboCompensationType.setEnabled(bEnable);
        m_cboSubtractBlackLevel.setEnabled(bEnable);
    }

    // *************************************************************************
    /** Initialize UI items */
    public void initUI() {
        super.initUI();
    }

    // *************************************************************************
    // *************************************************************************
    // *************************************************************************

    //
    // Visual presentation and event management.
    //

    // *************************************************************************
    /** Called to setup UI components. */
    protected void jbInit() throws Exception {

        // jbInit can run while m_strings is still unset, and the labels below need the bundle.
        if(m_strings == null) {
            m_strings = new TCDDTP94ResourceBundle();
        }
        // The parent components must exist before they can be removed and laid out again below.
        super.jbInit();

        // Some basic initialization.
        m_lblPrecision = new JLabel();
        m_cboPrecision = new JComboBoxEx(
            new SortedComboBoxModel());
        m_btnRestoreFactoryDefaults =
            new JButton(m_strings.getString(
                "factorydefaults.restore.button"));
        JLabel lblResponseType = new JLabel(
            m_strings.getString("measurementpanel.label.response"));
        JLabel lblCompensationType = new JLabel(
            m_strings.getString("measurementpanel.label.compensation"));
        JLabel lblSubtractBlackLevel = new JLabel(
            m_strings.getString("measurementpanel.label.blacklevel"));

        // Remove these parent items. We will put them back in
        // our own way....
        remove(m_cboBaudRate);
        // Baud rate, protocol, personality and auto XMT are not added back. Only the delimiter and
        // separator return, in rows 0 and 1.
        remove(m_lblBaudRate);
        remove(m_cboProtocol);
        remove(m_lblProtocol);
        remove(m_cboPersonality);
        remove(m_lblPersonality);
        remove(m_cboAutoXMT);
        remove(m_lblAutoXMT);
        remove(m_cboDelimiter);
        remove(m_lblDelimiter);
        remove(m_cboSeparator);
        remove(m_lblSeparator);

        // Special extra listeners.
        m_cboPrecision.addActionListener(
        new java.awt.event.ActionListener() {
            // Precision uses an action listener instead of an item listener, so the init flag is
            // checked inside the handler. Programmatic selection also fires this listener.
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCboPrecisionActionPerformed(evt);
            }
        });

        // Factory defaults button.
        m_btnRestoreFactoryDefaults.addActionListener(
        new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBtnRestoreFactoryDefaultsClicked(evt);
            }
        });

        // Response types.
        m_cboResponseType = new JComboBox();
        m_cboResponseType.addItemListener(
            new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    // A change fires DESELECTED for the old item and SELECTED for the new one.
                    // Acting only on SELECTED starts one worker per change.
                    if(m_bInitHandled &&
                        (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED)) {
                        onCboResponseTypeSelected(evt);
                    }
                }
            });

        // Compensation Types
        m_cboCompensationType = new JComboBox();
        m_cboCompensationType.addItemListener(
            new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    if(m_bInitHandled &&
                       (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED)) {
                        onCboCompensationTypeSelected(evt);
                    }
                }
            });

        // Subtract blacklevel.
        m_cboSubtractBlackLevel = new JComboBox(
            new Object[] { "Enabled", "Disabled" });
        // The order matters: index 0 means subtract and index 1 means do not.
        // initSubtractBlackLevelComboBox selects by these indexes.
        m_cboSubtractBlackLevel.addItemListener(
            new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    if(m_bInitHandled &&
                       (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED)) {
                        onCboSubtractBlackLevelChanged();
                    }
                }
            });

        // Set up the label.
        m_lblPrecision.setLabelFor(m_cboPrecision);
        m_lblPrecision.setDisplayedMnemonic('0');
        m_lblPrecision.setText(
            m_strings.getString("factorydefaults.precision.label"));

        lblResponseType.setLabelFor(m_cboResponseType);
        lblCompensationType.setLabelFor(m_cboCompensationType);
        lblSubtractBlackLevel.setLabelFor(m_cboSubtractBlackLevel);

        // Make the border the same as the precision combo box.
        // This is to provide some better uniformity in the UI.
        m_cboDelimiter.setBorder(m_cboPrecision.getBorder());
        m_cboSeparator.setBorder(m_cboPrecision.getBorder());

        // Compose the gui.
        add(m_lblDelimiter,
            new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(m_cboDelimiter,
            new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(m_lblSeparator,
            new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(m_cboSeparator,
            new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(m_lblPrecision,
            new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(m_cboPrecision,
            new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(lblResponseType,
            new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(m_cboResponseType,
            new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(lblCompensationType,
            new GridBagConstraints(0, 4, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(m_cboCompensationType,
            new GridBagConstraints(1, 4, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(lblSubtractBlackLevel,
            new GridBagConstraints(0, 5, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        add(m_cboSubtractBlackLevel,
            new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
        // The button is given no weight and no fill, so it keeps its preferred size, centered
        // under the combo column.
        add(m_btnRestoreFactoryDefaults,
            new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.NONE,
            new Insets(2, 2, 2, 2), 0, 0));
    }

    // *************************************************************************
    // *************************************************************************
    // *************************************************************************

    //
    // Events and population.
    //

    // *************************************************************************
    /** Initialize the precisions combo box */
    protected void initPrecisionsComboBox() {

        // The same pattern appears in the next two init methods. An empty or null list reports a
        // critical error and returns, leaving the combo box as it was.
        InstrumentDtp94 inst = (InstrumentDtp94)m_inst;
        SourceCode sc;
        Object [] objArray = inst.getSupportedPrecisions();

        // Something is wrong here!
        if((objArray == null) || (objArray.length == 0)) {
            sc = new SourceCode();
            m_inst.broadcastCriticalError(
                m_strings.getString("factorydefaults.precision.error"),
                sc.getModuleName(),
                sc.getModuleLineNumber());
            return;
        }

        // Cleanup.
        m_cboPrecision.removeAllItems();

        // Add each supported item.
        for(int i=0; i < objArray.length; i++) {
            m_cboPrecision.addItem(objArray[i]);
        }

        // Select the current.
        try {
            // The catch covers failures from getCurrentPrecision as well as from the selection.
            m_cboPrecision.setSelectedItem(
                inst.getCurrentPrecision());
        }
        catch(Exception e) {
            sc = new SourceCode();
            m_inst.broadcastCriticalError(
                m_strings.getString("factorydefaults.precisioncombo.error"),
                sc.getModuleName(),
                sc.getModuleLineNumber());
        }
    }

    // *************************************************************************
    /** Initialize the response types combo box */
    protected void initResponseTypesComboBox() {

        InstrumentDtp94 inst = (InstrumentDtp94)m_inst;
        SourceCode sc;
        Object [] objArray = inst.getSupportedResponseTypes();

        // Something is wrong here!
        if((objArray == null) || (objArray.length == 0)) {
            sc = new SourceCode();
            m_inst.broadcastCriticalError(
                m_strings.getString("measurementpanel.getresponse.error"),
                sc.getModuleName(),
                sc.getModuleLineNumber());
            return;
        }

        // Cleanup.
        m_cboResponseType.removeAllItems();

        // Add each supported item.
        for(int i=0; i < objArray.length; i++) {
            m_cboResponseType.addItem(objArray[i]);
        }

        // Select the current.
        try {
            m_cboResponseType.setSelectedItem(
                inst.getCurrentResponseType());
        }
        catch(Exception e) {
            sc = new SourceCode();
            m_inst.broadcastCriticalError(
                m_strings.getString("measurementpanel.initresponse.error"),
                sc.getModuleName(),
                sc.getModuleLineNumber());
        }
    }

    // *************************************************************************
    /** Initialize the compensation types combo box */
    protected void initCompensationTypesComboBox() {

        InstrumentDtp94 inst = (InstrumentDtp94)m_inst;
        SourceCode sc;
        Object [] objArray = inst.getSupportedCompensationTypes();

        // Something is wrong here!
        if((objArray == null) || (objArray.length == 0)) {
            sc = new SourceCode();
            m_inst.broadcastCriticalError(
                m_strings.getString("measurementpanel.initcompensation.error"),
                sc.getModuleName(),
                sc.getModuleLineNumber());
            return;
        }

        // Cleanup.
        m_cboCompensationType.removeAllItems();

        // Add each supported item.
        for(int i=0; i < objArray.length; i++) {
            m_cboCompensationType.addItem(objArray[i]);
        }

        // Select the current.
        try {
            m_cboCompensationType.setSelectedItem(
                inst.getCurrentCompensationType());
        }
        catch(Exception e) {
            sc = new SourceCode();
            m_inst.broadcastCriticalError(
                m_strings.getString("measurementpanel.getcompensation.error"),
                sc.getModuleName(),
                sc.getModuleLineNumber());
        }
    }

    // *************************************************************************
    /** Initialize the subtract black level combo box */
    protected void initSubtractBlackLevelComboBox() {

        // The boolean maps to index 0 when true and index 1 when false, matching the item order
        // set in jbInit.
        InstrumentDtp94 inst = (InstrumentDtp94)m_inst;

        try {
            if(inst.getCurrentSubtractBlackLevel()) {
                m_cboSubtractBlackLevel.setSelectedIndex(0);
            }
            else {
                m_cboSubtractBlackLevel.setSelectedIndex(1);
            }
        }
        catch(Exception e) {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError(
                m_strings.getString("measurementpanel.initsubtractblackpoint.error"),
                sc.getModuleName(),
                sc.getModuleLineNumber());
        }
    }

    // *************************************************************************
    /** Handle changing the selected precision item */
    void onCboPrecisionActionPerformed(java.awt.event.ActionEvent evt) {

        // Never fire while initing this panel, so that initing does not
        // affect the rest of the system.
        if(!m_bInitHandled) {
            return;
        }

        // The selection is null after the combo box is cleared. Options without an RCI command are
        // never sent.
        CmdOption item = (CmdOption)m_cboPrecision.getSelectedItem();
        if((item == null) || (item.getRciCmd() == null)) {
            return;
        }

        // If this item is already selected then
        // we do not need to do anything here.
        if(item == ((InstrumentDtp94)m_inst).getCurrentPrecision()) {
            return;
        }

        // Set wait cursor.
        turnOnWaitCursor();
        // Disable before starting the worker so nothing can be changed while the command is in
        // progress.
        enableUI(false);

        // Do the work in a worker's construct method so we do not hose
        // the dispatch thread.
        m_worker = new SetPrecisionWorker(this, item);
        m_worker.start();
    }

    // *************************************************************************
    /** Handle changing the selected response item */
    void onCboResponseTypeSelected(java.awt.event.ItemEvent evt) {

        // Only SELECTED events reach here, so this is the newly chosen item.
        CmdOption item = (CmdOption)evt.getItem();
        if((item == null) || (item.getRciCmd() == null)) {
            return;
        }

        // If this item is already selected then we do not need
        // to do anything here.
        if(item == ((InstrumentDtp94)m_inst).getCurrentResponseType()) {
            return;
        }

        // Set wait cursor and do the work.
        turnOnWaitCursor();
        enableUI(false);

        // Do the work in a worker's construct method so we do not hose
        // the dispatch thread.
        m_worker = new SetResponseTypeWorker(this, item);
        m_worker.start();
    }

    // *************************************************************************
    /** Handle changing the selected compensation item */
    void onCboCompensationTypeSelected(java.awt.event.ItemEvent evt) {

        // Same checks as for the response type: skip null items, items without a command, and the
        // current object.
        CmdOption item = (CmdOption)evt.getItem();
        if((item == null) || (item.getRciCmd() == null)) {
            return;
        }

        // If this item is already selected then we do not need
        // to do anything here.
        if(item == ((InstrumentDtp94)m_inst).getCurrentCompensationType()) {
            return;
        }

        // Set wait cursor and do the work.
        turnOnWaitCursor();
        enableUI(false);

        // Do the work in a worker's construct method so we do not hose
        // the dispatch thread.
        m_worker = new SetCompensationTypeWorker(this, item);
        m_worker.start();
    }

    // *************************************************************************
    /** Handle subtract blacklevel option change */
    void onCboSubtractBlackLevelChanged() {
        turnOnWaitCursor();
        enableUI(false);

        // Do the work in a worker's construct method so we do not hose
        // the dispatch thread.
        m_worker = new SetSubtractBlackLevelWorker(this);
        m_worker.start();
    }

    // *************************************************************************
    /** Handle restore factory defaults request */
    void onBtnRestoreFactoryDefaultsClicked(java.awt.event.ActionEvent evt) {

        // Confirm first.
        if(confirmRestore() == false) {
            return;
        }

        // Set wait cursor and do the work.
        turnOnWaitCursor();
        enableUI(false);

        // Do the work in a worker's construct method so we do not hose
        // the dispatch thread.
        m_worker = new RestoreFactoryDefaultsWorker(this);
        m_worker.start();
    }

    // *************************************************************************
    // *************************************************************************
    // *************************************************************************
    // *************************************************************************
    // *************************************************************************

    //
    // Internal classes.
    //

    // *************************************************************************
    /**
     * The panel presented in the JOptionPane prompt when the restore factory
     * defaults push button is pushed.
     */
    static class FactoryDefaultsPanel
        extends JPanel {

        /**
         * The owner is used only for its resource strings.
         */
        private final PnlInstrumentConfigDtp94 owner;

        /** Builds the panel showing the given default values. */
        public FactoryDefaultsPanel(
            PnlInstrumentConfigDtp94 owner,
            String strDelim,
            String strSep,
            String strPrecision,
            String strCompType,
            String strSubBlackPoint) {

            // Save owner.
            this.owner = owner;

            // Setup layout.
            setLayout(new java.awt.GridBagLayout());
            java.awt.GridBagConstraints constraints = new java.awt.GridBagConstraints();
            // The header spans both columns in row 0.
            constraints.gridwidth = 2;

            // Title at the top.
            add(new JLabel(owner.m_strings.getString("factorydefaults.header")), constraints);

            // Add the strings.
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.BOTH;
            // Labels go in column 0, rows 1 to 5. The text fields below use the same rows in
            // column 1, in parameter order.
            constraints.gridwidth = 1;
            constraints.gridy = 1;
            constraints.gridx = 0;
            add(new JLabel(owner.m_strings.getString("factorydefaults.delimiter.label")), constraints);
            constraints.gridy++;
            add(new JLabel(owner.m_strings.getString("factorydefaults.seperator.label")), constraints);
            constraints.gridy++;
            add(new JLabel(owner.m_strings.getString("factorydefaults.precision.label")), constraints);
            constraints.gridy++;
            add(new JLabel(owner.m_strings.getString("factorydefaults.compensation.label")), constraints);
            constraints.gridy++;
            add(new JLabel(owner.m_strings.getString("factorydefaults.subtractblacklevel.label")), constraints);
            // Move to column 1 for the values. The row restarts at 1 on the next step.
            constraints.gridx++;

            // Add the text boxes.
            constraints.gridy = 1;
            add(new JTextField(strDelim), constraints);
            constraints.gridy++;
            add(new JTextField(strSep), constraints);
            constraints.gridy++;
            add(new JTextField(strPrecision), constraints);
            constraints.gridy++;
            add(new JTextField(strCompType), constraints);
            constraints.gridy++;
            add(new JTextField(strSubBlackPoint), constraints);
            // gridy is now 6, so the footer sits below the last field.
            constraints.gridy++;

            // Footer at the bottom.
            constraints.gridx = 0;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.gridwidth = 2;
            add(new JLabel(owner.m_strings.getString("factorydefaults.continue.label")), constraints);

            // Make the text fields readonly.
            for(int i=0; i < getComponentCount(); i++) {
                if(getComponent(i) instanceof JTextField) {
                    ((JTextField)getComponent(i)).setEditable(false);
                }
            }
        }
    }

    // *************************************************************************
    /**
     * Confirm restore factory defaults. Values are shown.
     *
     * @return  true if restore was confirmed, else false
     */
    boolean confirmRestore() {

        // The values shown are the raw default strings from the instrument. The response type
        // default is not among them.
        InstrumentDtp94 instDtp94 = ((InstrumentDtp94) m_inst);

        // The prompt shows the raw default values taken directly from the
        // instrument.
        int iOption = JOptionPane.showConfirmDialog(
            this,
            new FactoryDefaultsPanel(
                this,
                instDtp94.getDefaultResponseDelimiterStr(),
                instDtp94.getDefaultResponseSeparatorStr(),
                instDtp94.getDefaultPrecisionStr(),
                instDtp94.getDefaultCompTypeStr(),
                instDtp94.getDefaultSubtractBlackPointStr()),
            m_strings.getString("factorydefaults.restore.label"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);

        // Only do it if the user confirmed.
        if(iOption == JOptionPane.OK_OPTION) {
            return true;
        }
        return false;
    }

    // *************************************************************************
    // *************************************************************************
    // *************************************************************************
    // *************************************************************************
    // *************************************************************************

    //
    // Main to test / verify the UI.
    //

    // *************************************************************************
    public static void main(String [] args) {

        // Standalone check of the panel against a newly created instrument.
        try {

            // Look and feel.
            UIManager.setLookAndFeel("com.shfarr.ui.plaf.fh.FhLookAndFeel");

            InstrumentDtp94 inst = new InstrumentDtp94();
            JFrame fr = new JFrame("PnlDtp94 PROTOTYPE");
            PnlInstrumentConfigDtp94 pnl = new PnlInstrumentConfigDtp94(inst);
            // Called after construction, as init's contract requires, before the panel is added to
            // the frame.
            pnl.initUI();
            fr.getContentPane().add(pnl);
            fr.setSize(600, 400);
            fr.setVisible(true);
            fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
