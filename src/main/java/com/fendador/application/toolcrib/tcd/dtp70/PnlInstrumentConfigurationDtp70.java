package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.swing.JComboBoxEx;
import com.fendador.swing.SortedComboBoxModel;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Displays the instrument configuration panel.
 */

public class PnlInstrumentConfigurationDtp70 extends PnlInstrumentConfiguration
{
    /**
     * enableUI() uses these combos without null checks, so jbInit() must have built them before it
     * is called.
     */
    TCDDTP70ResourceBundle m_strings;
    JLabel m_lblDataType;
    JComboBoxEx m_cboDataType;
    JLabel m_lblDensityStatus;
    JComboBoxEx m_cboDensityStatus;
    JLabel m_lblTargetPatchLabels;
    JComboBoxEx m_cboTargetPatchLabels;
    JLabel m_lblDecimalPrecision;
    JComboBoxEx m_cboDecimalPrecision;
    JLabel m_lblDataLabels;
    JComboBoxEx m_cboDataLabels;
    JLabel m_lblObs;
    JComboBoxEx m_cboObs;

    /**
     * Default constructor.
     */
    public PnlInstrumentConfigurationDtp70()
    {
    }

    /**
     * Preferred constructor.
     *
     * @param inst      instrument object
     */
    public PnlInstrumentConfigurationDtp70(InstrumentDtp70 inst)
    {
        // The base constructor must set m_inst first, because init() reads it straight away.
        super(inst);
        // Component names are assigned before init() fills the combos.
        Utility.setComponentNames(this);

        init();
    }

    /**
     * Initialize the UI.
     */
    public void initUI()
    {
        // The base UI is rebuilt first, then the combos are refilled from the instrument's current
        // state.
        super.initUI();
        init();
    }

    /**
     * Initialize the panel.
     */
    public void init()
    {
        // Initialize parent handled flag from the parent class
        m_bInitHandled = false;

        // Initialize the UI
        if(!m_inst.isInBootBlock())
        {
            // In boot block the combos are left unfilled. The handlers then see a null selection
            // and do nothing.
            initDataTypeComboBox();
            initDataLabelsComboBox();
            initDecimalPrecisionComboBox();
            initTargetPatchLabelsComboBox();
            initDensityStatusComboBox();
            initIlluminateObserverComboBox();
        }

        // Modify the parent handled flag
        m_bInitHandled = true;
    }

    /**
     * Enable or disable the controls.
     * @param bEnable flag to enable or disable the controls in the panel.
     */
    public void enableUI(boolean bEnable)
    {
        // Parent layer first gets enabled or disabled
        super.enableUI(bEnable);

        // Then the child controls
        m_cboDataType.setEnabled(bEnable);
        // The combos are handled after the base controls, so a caller sees all of them switch
        // together.
        m_cboDensityStatus.setEnabled(bEnable);
        m_cboObs.setEnabled(bEnable);
        m_cboTargetPatchLabels.setEnabled(bEnable);
        m_cboDecimalPrecision.setEnabled(bEnable);
        m_cboDataLabels.setEnabled(bEnable);
    }

    /**
     * Initialize grid bag layout of components.
     * @throws Exception Propagation of possible exception while initializing the GUI.
     */
    protected void jbInit() throws Exception
    {
        super.jbInit();
        // This panel offers no baud rate setting, so the base panel's baud rate controls are taken
        // out of the layout.
        remove(m_cboBaudRate);
        remove(m_lblBaudRate);

        // The bundle must exist before any getString or getChar call below.
        m_strings = new TCDDTP70ResourceBundle();

        m_lblTargetPatchLabels = new JLabel();
        // A sorted model shows options in sorted order rather than the order the driver returns.
        m_cboTargetPatchLabels = new JComboBoxEx(new SortedComboBoxModel());

        m_lblDataType = new JLabel();
        m_cboDataType = new JComboBoxEx(new SortedComboBoxModel());

        m_lblDensityStatus = new JLabel();
        m_cboDensityStatus = new JComboBoxEx(new SortedComboBoxModel());

        m_lblDecimalPrecision = new JLabel();
        m_cboDecimalPrecision = new JComboBoxEx(new SortedComboBoxModel());

        m_lblDataLabels = new JLabel();
        m_cboDataLabels = new JComboBoxEx(new SortedComboBoxModel());

        m_lblObs = new JLabel();
        // The observer combo uses the default model, so it keeps the driver's order.
        m_cboObs = new JComboBoxEx();

        m_lblTargetPatchLabels.setLabelFor(m_cboTargetPatchLabels);
        m_lblTargetPatchLabels.setDisplayedMnemonic('0');
        m_lblTargetPatchLabels.setText(m_strings.getString("label.targetpatchlabels.text"));
        m_cboTargetPatchLabels.setBorder(BorderFactory.createEtchedBorder());
        m_cboTargetPatchLabels.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCboTargetPatchLabelActionPerformed(e);
            }
        });
        // This panel's controls use grid rows 6 through 11, with labels in column 0 and combos in
        // column 1. A weightx of 0.5 on each gives both columns half of any extra width.
        add(m_lblTargetPatchLabels, new GridBagConstraints(0, 6, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboTargetPatchLabels, new GridBagConstraints(1, 6, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_lblDecimalPrecision.setLabelFor(m_cboDecimalPrecision);
        m_lblDecimalPrecision.setDisplayedMnemonic('0');
        m_lblDecimalPrecision.setText(m_strings.getString("label.decimalprecision.text"));
        m_cboDecimalPrecision.setBorder(BorderFactory.createEtchedBorder());
        m_cboDecimalPrecision.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCboDecimalPrecisionActionPerformed(e);
            }
        });
        add(m_lblDecimalPrecision, new GridBagConstraints(0, 7, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboDecimalPrecision, new GridBagConstraints(1, 7, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_lblDataType.setLabelFor(m_cboDataType);
        m_lblDataType.setRequestFocusEnabled(false);
        m_lblDataType.setDisplayedMnemonic('0');
        m_lblDataType.setText(m_strings.getString("label.datatype.text"));
        m_cboDataType.setBorder(BorderFactory.createEtchedBorder());
        m_cboDataType.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCboDataTypeActionPerformed(e);
            }
        });
        // These two labels do not take focus when clicked, like the data type label above.
        m_lblObs.setRequestFocusEnabled(false);
        m_lblDensityStatus.setRequestFocusEnabled(false);
        add(m_lblDataType, new GridBagConstraints(0, 8, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboDataType, new GridBagConstraints(1, 8, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_lblDensityStatus.setLabelFor(m_cboDensityStatus);
        m_lblDensityStatus.setDisplayedMnemonic('0');
        m_lblDensityStatus.setText(m_strings.getString("label.densitystatus.text"));
        m_cboDensityStatus.setBorder(BorderFactory.createEtchedBorder());
        m_cboDensityStatus.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCboDensityStatusActionPerformed(e);
            }
        });
        add(m_lblDensityStatus, new GridBagConstraints(0, 9, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboDensityStatus, new GridBagConstraints(1, 9, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_lblDataLabels.setLabelFor(m_cboDataLabels);
        m_lblDataLabels.setDisplayedMnemonic('0');
        m_lblDataLabels.setText(m_strings.getString("label.datalabels.text"));
        m_cboDataLabels.setBorder(BorderFactory.createEtchedBorder());
        m_cboDataLabels.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCboDataLabelActionPerformed(e);
            }
        });
        add(m_lblDataLabels, new GridBagConstraints(0, 10, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboDataLabels, new GridBagConstraints(1, 10, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Unlike the other labels, this mnemonic comes from the resource bundle.
        m_lblObs.setDisplayedMnemonic(m_strings.getChar("label.obs.shortcut"));
        m_lblObs.setText(m_strings.getString("label.obs.text"));
        m_lblObs.setLabelFor(m_cboObs);
        m_cboObs.setBorder(BorderFactory.createEtchedBorder());
        m_cboObs.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCboIlluminateObserverActionPerformed(e);
            }
        });
        add(m_lblObs, new GridBagConstraints(0, 11, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(m_cboObs, new GridBagConstraints(1, 11, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * The data type combo box has had its selection changed.
     *
     * @param e a specific action event object
     */
    void onCboDataTypeActionPerformed(ActionEvent e)
    {
        // This ignores events fired while init() or a worker rollback is filling or resetting the
        // combo.
        if(!m_bInitHandled)
        {
            return;
        }
        // The selection is null when the combo is empty, for example after a boot-block init or a
        // failed supported-list query.
        CmdOption cmdOption = (CmdOption) m_cboDataType.getSelectedItem();
        if(cmdOption == null)
        {
            return;
        }

        // No work to perform if item selected is same as current setting
        if(cmdOption == m_inst.getCurrentDataType())
        {
            return;
        }

        // Start a worker thread to send the data type to the instrument
        m_worker = new DataTypeWorker(this, cmdOption);
        m_worker.start();
    }

    /**
     * The density status combo box has had its selection changed.
     *
     * @param e a specific action event object
     */
    void onCboDensityStatusActionPerformed(ActionEvent e)
    {
        if(!m_bInitHandled)
        {
            return;
        }
        CmdOption cmdOption = (CmdOption) m_cboDensityStatus.getSelectedItem();
        if(cmdOption == null)
        {
            return;
        }

        // No work to perform if item selected is same as current setting
        if(cmdOption == m_inst.getCurrentDensityStatus())
        {
            return;
        }

        // Start a worker thread to send the density status to the instrument
        m_worker = new DensityStatusWorker(this, cmdOption);
        m_worker.start();
    }

    /**
     * The target patch labels combo box has had its selection changed.
     *
     * @param e a specific action event object
     */
    void onCboTargetPatchLabelActionPerformed(ActionEvent e)
    {
        if(!m_bInitHandled)
        {
            return;
        }
        CmdOption cmdOption = (CmdOption) m_cboTargetPatchLabels.getSelectedItem();
        if(cmdOption == null)
        {
            return;
        }

        // No work to perform if item selected is same as current setting
        if(cmdOption == ((InstrumentDtp70) m_inst).getCurrentTargetPatchLabels())
        {
            return;
        }

        // Start a worker thread to send the target patch label status to the instrument
        m_worker = new TargetPatchLabelsWorker(this, cmdOption);
        m_worker.start();
    }

    /**
     * The decimal precision combo box has had its selection changed.
     *
     * @param e a specific action event object
     */
    void onCboDecimalPrecisionActionPerformed(ActionEvent e)
    {
        // The decimal precision setting is specific to InstrumentDtp70, so m_inst is cast for both
        // the compare and the worker.
        if(!m_bInitHandled)
        {
            return;
        }
        CmdOption cmdOption = (CmdOption) m_cboDecimalPrecision.getSelectedItem();
        if(cmdOption == null)
        {
            return;
        }

        // No work to perform if item selected is same as current setting
        if(cmdOption == ((InstrumentDtp70) m_inst).getCurrentDecimalPrecision())
        {
            return;
        }

        // Start a worker thread to send the decimal precision status to the instrument
        m_worker = new DecimalPrecisionWorker(this, cmdOption);
        m_worker.start();
    }

    /**
     * The data labels combo box has had its selection changed.
     *
     * @param e a specific action event object
     */
    void onCboDataLabelActionPerformed(ActionEvent e)
    {
        if(!m_bInitHandled)
        {
            return;
        }
        CmdOption cmdOption = (CmdOption) m_cboDataLabels.getSelectedItem();
        if(cmdOption == null)
        {
            return;
        }

        // No work to perform if item selected is same as current setting
        if(cmdOption == ((InstrumentDtp70) m_inst).getCurrentDataLabels())
        {
            return;
        }

        // Start a worker thread to send the data labels setting to the instrument
        m_worker = new DataLabelsWorker(this, cmdOption);
        m_worker.start();
    }

    /**
     * The illuminant observer combo box has had its selection changed.
     *
     * @param e a specific action event object
     */
    void onCboIlluminateObserverActionPerformed(ActionEvent e)
    {
        if(!m_bInitHandled)
        {
            return;
        }
        CmdOption cmdOption = (CmdOption) m_cboObs.getSelectedItem();
        if(cmdOption == null)
        {
            return;
        }

        // No work to perform if item selected is same as current setting
        if(cmdOption == m_inst.getCurrentIlluminantObserver())
        {
            return;
        }

        // Start a worker thread to send the illuminant observer to the instrument
        m_worker = new IlluminantObserverWorker(this, cmdOption);
        m_worker.start();
    }

    /**
     * Initialize the decimal precision combo box.
     */
    void initDecimalPrecisionComboBox()
    {
        // Obtain supported decimal precision options from the instrument layers
        Object[] values = ((InstrumentDtp70) m_inst).getSupportedDecimalPrecision();
        // On a null or empty list the combo is left as it was, with its old items and selection,
        // and the error is broadcast.
        if(values == null || values.length == 0)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported decimal precision settings from the " +
                "instrument driver.",
                sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        // Clear the combo box
        m_cboDecimalPrecision.removeAllItems();

        // Add the discovered decimal precision options as separate items in the combo box
        for(int i = 0; i < values.length; i++)
        {
            m_cboDecimalPrecision.addItem(values[i]);
        }

        // Ask the base for the current setting and initialize the combo box appropriately
        try
        {
            m_cboDecimalPrecision.setSelectedItem(((InstrumentDtp70) m_inst).getCurrentDecimalPrecision());
        }
        catch(Exception exception)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured while initializing the decimal precision combo box.",
                sc.getModuleName(), sc.getModuleLineNumber());
        }
    }

    /**
     * Initialize the target patch labels combo box.
     */
    void initTargetPatchLabelsComboBox()
    {
        // Obtain supported target patch label status options from the instrument layers
        Object[] values = ((InstrumentDtp70) m_inst).getSupportedTargetPatchLabels();
        // On a null or empty list the target patch combo keeps its previous contents.
        if(values == null || values.length == 0)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported patch label settings from the " +
                "instrument driver.",
                sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        // Clear the combo box
        m_cboTargetPatchLabels.removeAllItems();

        // Add the discovered target patch label status options as separate items in the combo box
        for(int i = 0; i < values.length; i++)
        {
            m_cboTargetPatchLabels.addItem(values[i]);
        }

        // Ask the base for the current setting and initialize the combo box appropriately
        try
        {
            m_cboTargetPatchLabels.setSelectedItem(((InstrumentDtp70) m_inst).getCurrentTargetPatchLabels());
        }
        catch(Exception exception)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured while initializing the target patch combo box.",
                sc.getModuleName(), sc.getModuleLineNumber());
        }
    }

    /**
     * Initialize the data labels combo box.
     */
    void initDataLabelsComboBox()
    {
        // Obtain supported data label status options from the instrument layers
        Object[] values = ((InstrumentDtp70) m_inst).getSupportedDataLabels();
        // On a null or empty list the data labels combo keeps its previous contents.
        if(values == null || values.length == 0)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported data label settings from the " +
                "instrument driver.",
                sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        // Clear the combo box
        m_cboDataLabels.removeAllItems();

        // Add the discovered data label status options as separate items in the combo box
        for(int i = 0; i < values.length; i++)
        {
            m_cboDataLabels.addItem(values[i]);
        }

        // Ask the base for the current setting and initialize the combo box appropriately
        try
        {
            m_cboDataLabels.setSelectedItem(((InstrumentDtp70) m_inst).getCurrentDataLabels());
        }
        catch(Exception exception)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured while initializing the data labels combo box.",
                sc.getModuleName(), sc.getModuleLineNumber());
        }
    }

    /**
     * Initialize the data type combo box.
     */
    void initDataTypeComboBox()
    {
        // Obtain supported data type options from the instrument layers
        Object[] values = m_inst.getSupportedDataTypes();
        // On a null or empty list the data type combo keeps its previous contents.
        if(values == null || values.length == 0)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported data types from the " +
                "instrument driver.",
                sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        // Clear the combo box
        m_cboDataType.removeAllItems();

        // Add the discovered data type options as separate items in the combo box
        for(int i = 0; i < values.length; i++)
        {
            m_cboDataType.addItem(values[i]);
        }

        // Ask the base for the current setting and initialize the combo box appropriately
        try
        {
            m_cboDataType.setSelectedItem(m_inst.getCurrentDataType());
        }
        catch(Exception exception)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured while initializing the data type combo box.",
                sc.getModuleName(), sc.getModuleLineNumber());
        }
    }

    /**
     * Initialize the density statuses combo box.
     */
    void initDensityStatusComboBox()
    {
        // Obtain supported density status options from the instrument layers
        Object[] values = m_inst.getSupportedDensityStatuses();
        // On a null or empty list the density status combo keeps its previous contents.
        if(values == null || values.length == 0)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported density statuses  from the " +
                "instrument driver.",
                sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        // Clear the combo box
        m_cboDensityStatus.removeAllItems();

        // Add the discovered density statuses as separate items in the combo box
        for(int i = 0; i < values.length; i++)
        {
            m_cboDensityStatus.addItem(values[i]);
        }

        // Ask the base for the current setting and initialize the combo box appropriately
        try
        {
            m_cboDensityStatus.setSelectedItem(m_inst.getCurrentDensityStatus());
        }
        catch(Exception exception)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occurred while initializing the density status combo box.",
                sc.getModuleName(), sc.getModuleLineNumber());
        }
    }

    /**
     * Initialize the illuminate observer combo box.
     */
    void initIlluminateObserverComboBox()
    {
        // Obtain supported illuminate observer options from the instrument layers
        Object[] values = m_inst.getSupportedIlluminantObservers();
        // On a null or empty list the observer combo keeps its previous contents.
        if(values == null || values.length == 0)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occured attempting to get the list of supported illuminate observers from the " +
                "instrument driver.",
                sc.getModuleName(), sc.getModuleLineNumber());
            return;
        }

        // Clear the combo box
        m_cboObs.removeAllItems();

        // Add the discovered illuminant observers as separate items in the combo box
        for(int i = 0; i < values.length; i++)
        {
            m_cboObs.addItem(values[i]);
        }

        // Ask the base for the current setting and initialize the combo box appropriately
        try
        {
            m_cboObs.setSelectedItem(m_inst.getCurrentIlluminantObserver());
        }
        catch(Exception exception)
        {
            SourceCode sc = new SourceCode();
            m_inst.broadcastCriticalError("An error occurred while initializing the illuminant observer combo box.",
                sc.getModuleName(), sc.getModuleLineNumber());
        }
    }

    /**
     * Shows the panel in a frame with a prototype instrument.
     * @param args Unused
     */
    public static void main(String[] args)
    {
        JFrame frm = new JFrame();
        // This shows the panel on its own, backed by ProtoInstrumentDtp70.
        frm.getContentPane().add(new PnlInstrumentConfigurationDtp70(new ProtoInstrumentDtp70()));
        frm.pack();
        frm.show();
        // The close operation is set after show() but still applies when the frame is closed,
        // which ends the program.
        frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
