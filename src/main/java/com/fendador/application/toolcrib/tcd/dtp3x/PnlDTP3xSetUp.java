/*
 * Builds a three-tab setup panel for a DTP3x instrument, with tabs for instrument configuration,
 * strip definition and firmware download, and binds the strip-definition widgets to a
 * Dtp3xStripDefModel. The model calls back into the panel through registered listeners. A model
 * change asks the user to confirm and apply, a strip change re-queries the instrument, and two
 * flag events enable or disable combo boxes. Showing the Strip Definition tab queries the
 * instrument later on the event queue and then sets m_bInitHandled, which gates every hidden-panel
 * notification sent to the model. Reset and restore-defaults run through SwingWorker subclasses
 * that keep the UI disabled and the wait cursors on until their finished step.
 */
package com.fendador.application.toolcrib.tcd.dtp3x;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.IToolBarActionHandler;
import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.swing.JFrameEx;
import com.fendador.swing.JPanelEx;
import com.fendador.swing.SwingWorker;
import com.fendador.util.Event;
import com.fendador.util.IListener;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * DTP3x Setup Instrument configuration panel
 *
 */

public class PnlDTP3xSetUp extends JPanelTCD implements IFrameworkListener
{


    /**
     * The sub-panels must be stored before jbInit runs, because jbInit adds m_pnlInstrumentConfig,
     * m_pnlInstrumentInfo and m_pnlFirmwareLoader to the tab pane and its panels. Model binding
     * and listener registration come after the try block, so they run even when the guarded setup
     * threw.
     */
    public PnlDTP3xSetUp( JFrame frmParent, 
    		              ITCErrorSender tcErrorSender, 
    		              InstrumentDTP3x inst,
    		              PnlInstrumentConfiguration pnlInstrumentConfiguration,
                          PnlInstrumentInformation pnlInstrumentInformation1,
                          PnlInstrumentInformation pnlInstrumentInformation2)
    {
        super( inst );

		// Any exception in this block is only printed, and construction then continues with the
		// model binding below.
		try
		{
            m_frmParent = frmParent;
            m_tcErrorSender = tcErrorSender;
			m_StripDefModel = new Dtp3xStripDefModel( inst );
            m_pnlInstrumentInfo = pnlInstrumentInformation1;
            m_pnlInstrumentConfig = pnlInstrumentConfiguration;
            m_pnlFirmwareLoader = new PnlFirmwareLoader(inst, this, m_frmParent, pnlInstrumentInformation2);

            // Registers the panel so that framework events reach onFramework, which locks and
            // unlocks the tabs and buttons.
            m_inst.addFrameworkListener( this, false );
      	    jbInit();
     	    Utility.setComponentNames( this );

			// Disable tabs if device is in Boot Block
			//
			if ( m_inst.isInBootBlock() )
			{
                SourceCode sc = new SourceCode();
                // The SourceCode object supplies the module name and line number that go with the
                // message into broadcastCriticalError.
                m_inst.broadcastCriticalError( "Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber() );

                // The firmware tab is selected before the other two are disabled, so the visible
                // tab is one that stays enabled; enableStripAndConfigTabs leaves the firmware tab
                // untouched.
                m_tpnlDtp3xToolCrib.setSelectedComponent( m_pnlFirmwareLoader );
                enableStripAndConfigTabs( false );
			}

            // hasGuide is a protected hook that returns false here, so the guide position label
            // and combo stay visible unless a subclass overrides it to return true.
            if ( hasGuide() == true )
            {
                m_cboGuidePos.setVisible(false);
                m_lblGuidePos.setVisible(false);
            }

            // The reset button starts enabled only for COM instruments; onFramework applies the
            // same rule when it re-enables the button.
            m_btnResetConfig.setEnabled( m_inst.isCOMInstrument() );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

		// Set models
		//
		m_txtfStripName.setDocument( m_StripDefModel.getStripNameDoc() );
		// Both text fields share the model's documents, so typed text goes straight into the model
		// without any copy step or listener.
		m_txtfPassName.setDocument( m_StripDefModel.getPassNameDoc() );

        // Each combo displays a model owned by Dtp3xStripDefModel, so selections made by the model
        // and by the user act on the same object. jbInit must already have created the combos for
        // these calls to succeed.
        m_cboPatchOrder.setModel( m_StripDefModel.getPatchOrderModel() );
        m_cboNumPasses.setModel( m_StripDefModel.getNumPassModel() );

        // The check boxes share the model's toggle models, so m_chkExtraSteps.isSelected() and
        // getExtraStepsToggleModel().isSelected() always agree; initStripDefGui relies on this.
        m_chkSubtractPaper.setModel( m_StripDefModel.getSubtractPaperToggleModel() );
        m_chkExtraSteps.setModel( m_StripDefModel.getExtraStepsToggleModel() );

        m_cboStrip.setModel( m_StripDefModel.getCurrentStripModel() );
        m_cboTransmitMM.setModel( m_StripDefModel.getTransmitModel() );

        m_cboNumSteps.setModel( m_StripDefModel.getNumStepsModel() );
        m_cboMeasType.setModel( m_StripDefModel.getMeasTypeModel() );
        m_cboDataType.setModel( m_StripDefModel.getDataOutputTypeModel() );

        m_cboColor.setModel( m_StripDefModel.getDefinedColorModel() );
        m_cboExtraSteps.setModel( m_StripDefModel.getExtraStepsModel() );

        m_cboPass.setModel( m_StripDefModel.getCurrentPassModel() );
        m_cboGuidePos.setModel( m_StripDefModel.getGuidePosModel() );

        // One listener object is registered with both the toolbar handler and the parent frame,
        // and it is kept in a field so it can later remove itself from both.
        m_ListenerQuiteStripDefPnl = new IListener() 
        {
            public boolean eventOccured( Event rEvent )
            {
                // It acts on a null event or on an event whose object is SETUP_PANE, and only
                // after the first strip query has finished. Matching events that arrive earlier
                // are ignored, and the listener stays registered for the next one.
                if ( ( rEvent == null || rEvent.getObject() == PaneIndex.SETUP_PANE ) && m_bInitHandled )
                {
                    m_StripDefModel.onStripDefPanelHidden();

                    // No longer need to listen to be notified about
                    // Setup page being hidden
                    //
                    ((IToolBarActionHandler)m_frmParent).removeToolBarListener( m_ListenerQuiteStripDefPnl );
                    ((JFrameEx)m_frmParent).removeListener( m_ListenerQuiteStripDefPnl );
                }
                // The listener always returns true, whether or not it acted on the event.
                return true;
            }
        };

        ((IToolBarActionHandler)m_frmParent).addToolBarListener( m_ListenerQuiteStripDefPnl );
        ((JFrameEx)m_frmParent).addListener( m_ListenerQuiteStripDefPnl );

        // Strip definition notification
        //
        m_StripDefModel.registerModelChangeListener( new IListener()
        {
            public boolean eventOccured( Event rEvent )
            {
                // The model receives true only when the user confirmed and apply ran. It receives
                // false for boot block mode, a declined dialog, or a failed step-count check.
                return confirmSaveModelChanges();
            }
        });

        m_StripDefModel.registerStripChangeListener( new IListener()
        {
            public boolean eventOccured( Event rEvent )
            {
                // A strip selection change re-queries that strip from the instrument through
                // onStripChanged.
                onStripChanged();
                return true;
            }
        });

        m_StripDefModel.registerUpdatecboMinMaxListener( new IListener()
        {
            public boolean eventOccured( Event rEvent )
            {
                // The event's boolean goes to UpdatecboMinMax, which inverts it, so true disables
                // the transmit min/max combo.
                UpdatecboMinMax( rEvent.getBoolean() );
                return true;
            }
        });

        m_StripDefModel.registerUpdatecboExtraStepsListener( new IListener()
        {
            public boolean eventOccured( Event rEvent )
            {
                // Here the flag is applied directly, so true enables the extra-steps combo.
                UpdatecboExtraSteps( rEvent.getBoolean() );
                return true;
            }
        });
    }

    /**
     * Toggles all three tabs, including firmware download, unlike enableStripAndConfigTabs. The
     * tabs must already be added by jbInit, because indexOfComponent returns -1 for an absent
     * component and setEnabledAt then throws.
     */
    private void enableTabs( boolean bEnable )
    {
        m_tpnlDtp3xToolCrib.setEnabledAt( m_tpnlDtp3xToolCrib.indexOfComponent(m_pnlConfig), bEnable );
        m_tpnlDtp3xToolCrib.setEnabledAt( m_tpnlDtp3xToolCrib.indexOfComponent(m_pnlStrip), bEnable );
        m_tpnlDtp3xToolCrib.setEnabledAt( m_tpnlDtp3xToolCrib.indexOfComponent(m_pnlFirmwareLoader), bEnable );
    }

    /**
     * Only ids 10001 and 10002 are handled, and any other id is ignored. The method always returns
     * true.
     */
    public boolean onFramework( FrameworkEvent frameworkEvent )
    {
        int iID = frameworkEvent.getId();

        switch( iID )
        {
            // Id 10001 locks the panel: all three tabs and both configuration buttons are disabled
            // and the configuration panel shows a wait cursor.
            case 10001:
                enableTabs(false);
                m_btnRestoreDefaultConfig.setEnabled(false);
                m_btnResetConfig.setEnabled(false);
                m_pnlConfig.turnOnWaitCursor();
                break;

            // Id 10002 reverses that lock, but the reset button comes back only for COM
            // instruments.
            case 10002:
                enableTabs(true);
                m_btnRestoreDefaultConfig.setEnabled(true);
                m_btnResetConfig.setEnabled( m_inst.isCOMInstrument() );
                m_pnlConfig.turnOffWaitCursor();
                break;
        }
        return true;
    }

    /**
     * Delegates to the three sub-panels. Both workers call it after their instrument operation
     * succeeds.
     */
    public void initUI()
    {
        m_pnlInstrumentInfo.initUI();
        m_pnlInstrumentConfig.initUI();
        m_pnlFirmwareLoader.initUI();
    }


    /**
     * Covers only the two buttons and two sub-panels, not the tabs or the strip controls. When
     * bEnable is true, the reset button is set to that value without the isCOMInstrument check
     * used elsewhere.
     */
    public void enableUI( boolean bEnable )
    {
        m_btnResetConfig.setEnabled(bEnable);
        m_btnRestoreDefaultConfig.setEnabled(bEnable);
        m_pnlInstrumentConfig.enableUI(bEnable);
        m_pnlFirmwareLoader.enableUI(bEnable);
    }

    //------------------------------------------------------------------------------------------------------
    // Action handlers
    //------------------------------------------------------------------------------------------------------
	private void UpdatecboMinMax( boolean bEnable )
	{
		// Transmit min/max combo box is enabled only when bEnable is false
		m_cboTransmitMM.setEnabled( !bEnable );
    }

    private void UpdatecboExtraSteps( boolean bEnable )
    {
        // The action command is stored on the combo before it is toggled and stays there, so any
        // action listener on this combo that reads the command sees "EnablingComboBox" from now
        // on.
        m_cboExtraSteps.setActionCommand( "EnablingComboBox" );
        m_cboExtraSteps.setEnabled( bEnable );
    }

	// Confirm with user that changes made on the Strip Definition tab
	// should be applied.
	//
	private boolean confirmSaveModelChanges()
	{
		// In boot block mode nothing is applied. The user gets a critical error and the model gets
		// false, and no dialog is shown.
		if ( m_inst.isInBootBlock() )
		{
			String strMsg = null;
			strMsg = m_strings.getString("warning.changesnotsaved");
            SourceCode sc = new SourceCode();
            m_tcErrorSender.broadcastCriticalError( strMsg, sc.getModuleName(), sc.getModuleLineNumber() );
			return false;
		}
		// The dialog blocks until answered. Closing it returns CLOSED_OPTION, which is not
		// YES_OPTION, so a closed dialog counts as a refusal and returns false.
		int iRtn = JOptionPane.showConfirmDialog( this,
			m_strings.getString("dialog.applychanges.text"),
			m_strings.getString("dialog.applychanges.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		if ( iRtn == JOptionPane.YES_OPTION )
		{  
            // If the user refuses the over-72 total, the Strip Definition tab is selected later on
            // the event queue, after the current event finishes. The flag is cleared first so that
            // onStripDefPanelShown skips its instrument query for that one showing.
            if ( !verifyNumSteps() )
            {
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        m_bNeedToQueryInstrument = false;
                        m_tpnlDtp3xToolCrib.setSelectedComponent( m_pnlStrip );
                    }
                });
                return false;
            }
            // The wait cursor is turned on for this panel and its three sub-panels while apply
            // talks to the instrument.
            turnOnWaitCursor();

	 		m_StripDefModel.apply();

            // After apply, the enabled state of the extra-steps combo is resynced with the
            // extra-steps toggle.
            initStripDefGui();

            turnOffWaitCursor();
            return true;
        }

        return false;
    }

    // Query the current strip after the strip selection changed.
    //
    private void onStripChanged()
    {
        // A ValidationException is reported as a non-critical error that joins the generic and
        // detailed messages with a space. The finally block turns the wait cursor off on every
        // path, including unchecked exceptions.
        try
        {
            turnOnWaitCursor();
            m_StripDefModel.queryCurrentStrip();
        }
        catch ( Dtp3xStripDefModel.ValidationException e )
        {
            SourceCode sc = new SourceCode();
            m_tcErrorSender.broadcastError( e.getGenericMsg() + " " + e.getDetailedMsg(), sc.getModuleName(), sc.getModuleLineNumber() );
        }
        finally
        {
            turnOffWaitCursor();
        }        
    }

    //------------------------------------------------------------------------------------------------------
    // Component Generated methods
    //------------------------------------------------------------------------------------------------------


    protected void jbInit() throws Exception
    {
        // The resource bundle is created first, because every label, border and button text set
        // below is read from it. All components are created before any layout or add call uses
        // them.
        m_strings = new TCDDTP3xResourceBundle();
        m_tpnlDtp3xToolCrib = new JTabbedPane();
        m_pnlConfig = new JPanelEx();
        m_pnlFeaturesButtons = new JPanelEx();
        m_btnResetConfig = new JButton();
        m_btnRestoreDefaultConfig = new JButton();
        m_pnlStrip = new JPanel();
        pnlDefinition = new JPanel();
        m_lblStripCaption = new JLabel();
        m_lblStripName = new JLabel();
        m_lblPatchOrderCaption = new JLabel();
        m_lblNumPasses = new JLabel();
        m_lblTransmitMM = new JLabel();
        m_cboPatchOrder = new JComboBox();
        m_cboNumPasses = new JComboBox();
        m_txtfStripName = new JTextField();
        m_chkSubtractPaper = new JCheckBox();
        m_chkExtraSteps = new JCheckBox();
        m_cboStrip = new JComboBox();
        m_cboTransmitMM = new JComboBox();
        pnlPasses = new JPanel();
        m_lblPass = new JLabel();
        m_lblNumSteps = new JLabel();
        m_lblMeasType = new JLabel();
        m_lblDataTypeCaption = new JLabel();
        m_lblPassName = new JLabel();
        m_lblColorCaption = new JLabel();
        m_lblExtraSteps = new JLabel();
        m_cboNumSteps = new JComboBox();
        m_cboMeasType = new JComboBox();
        m_cboDataType = new JComboBox();
        m_cboColor = new JComboBox();
        m_cboExtraSteps = new JComboBox();
        m_txtfPassName = new JTextField();
        m_cboPass = new JComboBox();
        m_lblGuidePos = new JLabel();
        m_cboGuidePos = new JComboBox();
        pnlOkCancel = new JPanel();
        m_btnApply = new JButton();
        setLayout(new GridBagLayout());
        setFont(new Font("Dialog", Font.PLAIN, 11));
        m_pnlConfig.setLayout(new GridBagLayout());
        // The feature buttons are right-aligned with 5-pixel gaps. In the grid below they sit
        // under both configuration panels.
        m_pnlFeaturesButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        m_btnResetConfig.setMnemonic('0');
        m_btnResetConfig.setText(m_strings.getString("PnlDTP3xSetUp.btnReset.text"));
        m_btnResetConfig.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onBtnResetActionPerformed(evt);
            }
        });

        m_btnRestoreDefaultConfig.setText(m_strings.getString("PnlDTP3xSetUp.btnRestoreDefaults.text"));
        m_btnRestoreDefaultConfig.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onBtnRestoreDefaultsActionPerformed(evt);
            }
        });

        m_lblStripCaption.setToolTipText("");
        m_lblNumPasses.setToolTipText("");
        m_lblGuidePos.setDisplayedMnemonic('0');
        // Every tab selection change goes to onStateChanged, which tells the model when the Strip
        // Definition tab has been left.
        m_tpnlDtp3xToolCrib.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                onStateChanged(e);
            }
        });

        m_pnlFeaturesButtons.add(m_btnResetConfig);
        m_pnlFeaturesButtons.add(m_btnRestoreDefaultConfig);
        // Configuration grid: the configuration panel goes in column 0 and the information panel
        // in column 1, both weighted 1.0 horizontally. The button row spans both columns in row 1.
        m_pnlConfig.add(m_pnlInstrumentConfig,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        m_pnlConfig.add(m_pnlInstrumentInfo,
                        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 1, 1));
        m_pnlConfig.add(m_pnlFeaturesButtons,
                        new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        // gridBagLayout5 is set by a field initializer, and field initializers run before the
        // constructor body, so it is non-null by the time jbInit runs.
        m_pnlStrip.setLayout(gridBagLayout5);
        // Switching tabs changes the strip panel's visibility, which fires componentShown and
        // componentHidden into the StripDefPanelListener.
        m_pnlStrip.addComponentListener(new StripDefPanelListener(this));
        pnlDefinition.setLayout(new GridBagLayout());
        // Strip definition grid: labels go in column 0, controls in column 1 and check boxes in
        // column 2. Rows run strip, name, passes, patch order, transmit. Row placement comes from
        // gridy, not from the order of the add calls.
        pnlDefinition.setBorder(new TitledBorder(new EtchedBorder(), m_strings.getString("border.stripdef.text"), TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.PLAIN, 11)));
        m_lblStripCaption.setText(m_strings.getString("caption.strip.text"));
        m_lblStripCaption.setDisplayedMnemonic('0');
        m_lblStripCaption.setLabelFor(m_cboStrip);
        pnlDefinition.add(m_lblStripCaption,
                          new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblStripName.setText(m_strings.getString("label.stripname.text"));
        m_lblStripName.setDisplayedMnemonic('0');
        m_lblStripName.setLabelFor(m_txtfStripName);
        pnlDefinition.add(m_lblStripName,
                          new GridBagConstraints(0, 1, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblPatchOrderCaption.setText(m_strings.getString("label.patchorder.text"));
        m_lblPatchOrderCaption.setDisplayedMnemonic('0');
        m_lblPatchOrderCaption.setLabelFor(m_cboPatchOrder);
        pnlDefinition.add(m_lblPatchOrderCaption,
                          new GridBagConstraints(0, 3, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblNumPasses.setText(m_strings.getString("label.numpasses.text"));
        m_lblNumPasses.setDisplayedMnemonic('0');
        m_lblNumPasses.setLabelFor(m_cboNumPasses);
        pnlDefinition.add(m_lblNumPasses,
                          new GridBagConstraints(0, 2, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblTransmitMM.setText(m_strings.getString("label.transmitminmax.text"));
        m_lblTransmitMM.setDisplayedMnemonic('0');
        m_lblTransmitMM.setLabelFor(m_cboTransmitMM);
        pnlDefinition.add(m_lblTransmitMM,
                          new GridBagConstraints(0, 4, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlDefinition.add(m_cboPatchOrder,
                          new GridBagConstraints(1, 3, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        // Changing the number of passes asks the model to update its passes at once through
        // updateNumPasses.
        m_cboNumPasses.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                OnCboNumPassesActionPerformed(evt);
            }
        });

        pnlDefinition.add(m_cboNumPasses,
                          new GridBagConstraints(1, 2, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_txtfStripName.setFont(new Font("Dialog", Font.PLAIN, 11));
        m_txtfStripName.setAutoscrolls(false);
        pnlDefinition.add(m_txtfStripName,
                          new GridBagConstraints(1, 1, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_chkSubtractPaper.setMnemonic('0');
        m_chkSubtractPaper.setText(m_strings.getString("checkbox.subtractpaper.text"));
        m_chkSubtractPaper.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                OnChkSubtractPaperActionPerformed(evt);
            }
        });

        pnlDefinition.add(m_chkSubtractPaper,
                          new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_chkExtraSteps.setMnemonic('0');
        m_chkExtraSteps.setText(m_strings.getString("checkbox.extrasteps.text"));
        m_chkExtraSteps.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                OnChkExtraStepsActionPerformed(evt);
            }
        });

        pnlDefinition.add(m_chkExtraSteps,
                          new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlDefinition.add(m_cboStrip,
                          new GridBagConstraints(1, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlDefinition.add(m_cboTransmitMM,
                          new GridBagConstraints(1, 4, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_pnlStrip.add(pnlDefinition,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 5, 2), 0, 0));
        // Passes grid has four columns, with labels in columns 0 and 2 and their controls in 1 and
        // 3. Rows are pass/guide, name/color, steps/extra steps, and measurement/data type. Row 0
        // carries a 2.5 weight, so it takes most of the spare width.
        pnlPasses.setLayout(new GridBagLayout());
        pnlPasses.setBorder(new TitledBorder(new EtchedBorder(), m_strings.getString("border.passes.text"), TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial", Font.PLAIN, 11)));
        m_lblPass.setText(m_strings.getString("label.passes.text"));
        m_lblPass.setDisplayedMnemonic('0');
        m_lblPass.setLabelFor(m_cboPass);
        pnlPasses.add(m_lblPass,
                      new GridBagConstraints(0, 0, 1, 1, 2.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblNumSteps.setText(m_strings.getString("label.numsteps.text"));
        m_lblNumSteps.setDisplayedMnemonic('0');
        m_lblNumSteps.setLabelFor(m_cboNumSteps);
        pnlPasses.add(m_lblNumSteps,
                      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblMeasType.setText(m_strings.getString("label.meastype.text"));
        m_lblMeasType.setDisplayedMnemonic('0');
        m_lblMeasType.setLabelFor(m_cboMeasType);
        pnlPasses.add(m_lblMeasType,
                      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblDataTypeCaption.setText(m_strings.getString("label.datatype.text"));
        m_lblDataTypeCaption.setDisplayedMnemonic('0');
        m_lblDataTypeCaption.setLabelFor(m_cboDataType);
        pnlPasses.add(m_lblDataTypeCaption,
                      new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblPassName.setText(m_strings.getString("label.passname.text"));
        m_lblPassName.setDisplayedMnemonic('0');
        m_lblPassName.setLabelFor(m_txtfPassName);
        pnlPasses.add(m_lblPassName,
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblColorCaption.setText(m_strings.getString("label.color.text"));
        m_lblColorCaption.setDisplayedMnemonic('0');
        m_lblColorCaption.setLabelFor(m_cboColor);
        pnlPasses.add(m_lblColorCaption,
                      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblExtraSteps.setText(m_strings.getString("label.extrasteps.text"));
        m_lblExtraSteps.setDisplayedMnemonic('0');
        m_lblExtraSteps.setLabelFor(m_cboExtraSteps);
        pnlPasses.add(m_lblExtraSteps,
                      new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlPasses.add(m_cboNumSteps,
                      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlPasses.add(m_cboMeasType,
                      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlPasses.add(m_cboDataType,
                      new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlPasses.add(m_cboColor,
                      new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlPasses.add(m_cboExtraSteps,
                      new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_txtfPassName.setFont(new Font("Dialog", Font.PLAIN, 11));
        m_txtfPassName.setAutoscrolls(false);
        pnlPasses.add(m_txtfPassName,
                      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlPasses.add(m_cboPass,
                      new GridBagConstraints(1, 0, 1, 1, 2.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_lblGuidePos.setText(m_strings.getString("label.guidepos.text"));
        pnlPasses.add(m_lblGuidePos,
                      new GridBagConstraints(2, 0, 1, 1, 2.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        pnlPasses.add(m_cboGuidePos,
                      new GridBagConstraints(3, 0, 1, 1, 2.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        m_pnlStrip.add(pnlPasses,
                       new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 5, 2), 0, 0));
        pnlOkCancel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        m_btnApply.setMnemonic('0');
        m_btnApply.setText(m_strings.getString("PnlDTP3xSetUp.m_btnApply.text"));
        m_btnApply.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                OnBtnApplyStripDefActionPerformed(evt);
            }
        });

        pnlOkCancel.add(m_btnApply);
        // The Apply row sits below both bordered panels and gets 154 pixels of internal horizontal
        // padding.
        m_pnlStrip.add(pnlOkCancel,
                       new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 2, 5, 2), 154, 0));
        // With fill NONE, the tab pane keeps its preferred size plus 150 by 58 pixels of internal
        // padding and is centred rather than stretched.
        add(m_tpnlDtp3xToolCrib,new GridBagConstraints(0, 0, 4, 4, 9.0, 9.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 150, 58));
        // The tab titles are fixed strings, not bundle lookups. Adding the first tab selects index
        // 0, so the configuration tab is shown first.
        m_tpnlDtp3xToolCrib.addTab("Instrument Configuration", m_pnlConfig);
        m_tpnlDtp3xToolCrib.addTab("Strip Definition", m_pnlStrip);
        m_tpnlDtp3xToolCrib.addTab("Firmware Download", m_pnlFirmwareLoader);
    }

    public void turnOnWaitCursor()
    {
        // Runs the superclass cursor change first and then repeats it on each of the three
        // sub-panels, so the whole setup area shows the same cursor.
        super.turnOnWaitCursor();

        m_pnlInstrumentInfo.turnOnWaitCursor();
        m_pnlInstrumentConfig.turnOnWaitCursor();
        m_pnlFirmwareLoader.turnOnWaitCursor();
    }

    public void turnOffWaitCursor()
    {
        // Mirrors turnOnWaitCursor for the three sub-panels.
        super.turnOffWaitCursor();

        m_pnlInstrumentInfo.turnOffWaitCursor();
        m_pnlInstrumentConfig.turnOffWaitCursor();
        m_pnlFirmwareLoader.turnOffWaitCursor();
    }

    void onStateChanged(ChangeEvent e)
    {
        // Notify the strip model when the Strip Definition tab is left
        //
		boolean b = ( m_tpnlDtp3xToolCrib.getSelectedComponent() == m_pnlStrip );
		// The model hears that the strip tab was hidden only after the first strip query has
		// completed, so a tab change during start-up sends nothing.
		if ( b != true && m_bInitHandled )
		{
			m_StripDefModel.onStripDefPanelHidden();
		}

		// Records the index now selected, after the hidden check has run.
		m_iOldSelectedTab = m_tpnlDtp3xToolCrib.getSelectedIndex();
	}


    protected int m_iOldSelectedTab = 0;
    private int m_iOriginalBaudRateIndex;
    private int m_iOriginalActiveStripIndex;
    private int m_iCurrentActiveStripIndex;
    private int m_iOriginalPersonalityIndex;
    private int m_iCurrentStripIndex;

	private JTabbedPane m_tpnlDtp3xToolCrib;
	private JPanelEx m_pnlConfig;
    private JPanelEx m_pnlFeaturesButtons;
	private JPanel m_pnlStrip;
	private JPanel pnlDefinition;
    private JButton m_btnResetConfig;
    private JButton m_btnRestoreDefaultConfig;

	PnlInstrumentConfiguration m_pnlInstrumentConfig;
	PnlInstrumentInformation m_pnlInstrumentInfo;

	private JLabel m_lblStripCaption;
	private JLabel m_lblStripName;
	private JLabel m_lblPatchOrderCaption;
	private JLabel m_lblNumPasses;
	private JLabel m_lblTransmitMM;
	private JComboBox m_cboPatchOrder;
	private JComboBox m_cboNumPasses;
	private JTextField m_txtfStripName;
	private JCheckBox m_chkSubtractPaper;
	private JCheckBox m_chkExtraSteps;
	private JComboBox m_cboStrip;
	private JComboBox m_cboTransmitMM;
	private JPanel pnlPasses;
	private JLabel m_lblPass;
	private JLabel m_lblNumSteps;
	private JLabel m_lblMeasType;
	private JLabel m_lblDataTypeCaption;
	private JLabel m_lblPassName;
	private JLabel m_lblColorCaption;
	private JLabel m_lblExtraSteps;
	private JComboBox m_cboNumSteps;
	private JComboBox m_cboMeasType;
	private JComboBox m_cboDataType;
	private JComboBox m_cboColor;
	private JComboBox m_cboExtraSteps;
	private JTextField m_txtfPassName;
	private JComboBox m_cboPass;
	private JLabel m_lblGuidePos;
	private JComboBox m_cboGuidePos;
	private JPanel pnlOkCancel;
	private JButton m_btnApply;

    private boolean m_bIsBoot = false;
    /**
     * Stays false until the first deferred query in onStripDefPanelShown finishes. It gates the
     * hidden notifications and OnCboActiveStripActionPerformed.
     */
    private boolean m_bInitHandled = false;
    /**
     * StripDefPanelListener forwards componentHidden here, and nothing happens. Hidden
     * notifications reach the model through onStateChanged and the frame/toolbar listener instead.
     */
    final void onStripDefPanelHidden( ComponentEvent evt )
    {
    }

	private void OnCboActiveStripActionPerformed( ActionEvent evt )
	{   
        // Actions are ignored until the first strip query has finished.
        if ( !m_bInitHandled )
        {
            return;
        }
		onStripChanged();
    }

    private void initStripDefGui()
    {
        // The toggle model is read directly; it is the same model the check box displays.
        boolean bSelected = m_StripDefModel.getExtraStepsToggleModel().isSelected();
        m_cboExtraSteps.setEnabled( bSelected );
    }

    // If the sum of Extra Steps and Number of Steps is
    // greater than 72, ask the user to confirm.
    //
    private boolean verifyNumSteps()
    {
        // Each selected option's text must parse as an integer. For example, 60 extra steps plus
        // 16 steps gives 76, which is over 72 and brings up the dialog, while 56 plus 16 gives
        // exactly 72 and passes without a dialog.
        CmdOption rExtraStepsOption = (CmdOption)m_StripDefModel.getExtraStepsModel().getSelectedItem();
        CmdOption rNumStepsOption = (CmdOption)m_StripDefModel.getNumStepsModel().getSelectedItem();

        int iTotalSteps = Integer.parseInt( rExtraStepsOption.toString()) +
                          Integer.parseInt( rNumStepsOption.toString() );

        if ( iTotalSteps > 72 )
        {
            int iRtn = JOptionPane.showConfirmDialog( this,
                m_strings.getString("dialog.warning.numstepsover72.text"),
                m_strings.getString("dialog.warning.numstepsover72.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            // Only an explicit No returns false. Closing the dialog returns CLOSED_OPTION, so the
            // check passes.
            if ( iRtn == JOptionPane.NO_OPTION )
            {
                return false;
            }
        }

        return true;
    }

	private void OnChkExtraStepsActionPerformed( ActionEvent evt )
	{
        // Enable the extra steps combo box only when the check box is
        // selected; otherwise reset it to the first option
		//
		if ( m_chkExtraSteps.isSelected() )
		{
            m_cboExtraSteps.setEnabled( true );
        }
		else
		{
	        m_cboExtraSteps.setEnabled( false );
            // Selecting through the shared model resets the combo's display to the first option as
            // well.
            CmdOption rCmdOption = (CmdOption)m_StripDefModel.getExtraStepsModel().getElementAt( 0 );
            m_StripDefModel.getExtraStepsModel().setSelectedItem( rCmdOption );
        }
    }

	private void OnChkSubtractPaperActionPerformed( ActionEvent evt )
	{
		// A click on the subtract-paper box re-enables the transmit combo through the lowercase
		// updatecboMinMax.
		updatecboMinMax();
    }

    /**
     * Unlike UpdatecboMinMax, which applies an inverted flag from the model, this variant always
     * enables the transmit combo. It also runs after each deferred strip query.
     */
    private void updatecboMinMax()
    {
		m_cboTransmitMM.setEnabled( true );
	}

	private void OnCboNumPassesActionPerformed( ActionEvent evt )
	{
		// Delegates to the model.
		m_StripDefModel.updateNumPasses();
	}

	/**
	 * Leaves the firmware tab enabled, which is how boot block mode keeps firmware download
	 * reachable.
	 */
	private void enableStripAndConfigTabs( boolean bEnable )
	{
        m_tpnlDtp3xToolCrib.setEnabledAt( m_tpnlDtp3xToolCrib.indexOfComponent(m_pnlConfig), bEnable );
		m_tpnlDtp3xToolCrib.setEnabledAt( m_tpnlDtp3xToolCrib.indexOfComponent(m_pnlStrip), bEnable );
	}

	/**
	 * The Apply button runs the same step-count check as the confirm dialog path, but without a
	 * confirmation prompt and without the later initStripDefGui resync.
	 */
	private void OnBtnApplyStripDefActionPerformed( ActionEvent evt )
	{
        // A refused over-72 total abandons the apply, and the tab selection is left as it is.
        if ( !verifyNumSteps() )
        {
            return;
        }
        turnOnWaitCursor();
		m_StripDefModel.apply();
        turnOffWaitCursor();
    }

    // Reset the configuration on a background worker
    //
    private void onBtnResetActionPerformed( ActionEvent evt )
    {
        // The cursor, UI lock and worker start happen in that order. The worker's finished step
        // turns the cursors off and re-enables the UI on both the success and failure paths.
        turnOnWaitCursor();
        m_pnlInstrumentConfig.turnOnWaitCursor();
        m_pnlInstrumentInfo.turnOnWaitCursor();
        // Disabling the UI keeps a second reset or restore from starting while this worker runs.
        enableUI( false );
        m_worker = new ResetWorker(this);
        m_worker.start();
    }

    // Restore the default configuration on a background worker
    //
  	private void onBtnRestoreDefaultsActionPerformed( ActionEvent evt )
	{
	    // Uses the same sequence as reset but starts RestoreDefaultsWorker.
	    turnOnWaitCursor();
	    m_pnlInstrumentConfig.turnOnWaitCursor();
	    m_pnlInstrumentInfo.turnOnWaitCursor();
	    enableUI( false );
	    m_worker = new RestoreDefaultsWorker(this);
		m_worker.start();
	}

    private void fillStripDefinitionComponents()
    {
        // Adds the strings "0" through "5", which needs the combo's current model to be mutable.
        // The stored index is then selected, and it defaults to 0.
        for ( int i = 0; i < 6; i++)
        {
            m_cboStrip.addItem( String.valueOf(i) );
        }
        m_cboStrip.setSelectedIndex( m_iCurrentActiveStripIndex );
    }

    /**
     * Subclasses can override this hook. Returning true hides the guide position controls in the
     * constructor.
     */
    protected boolean hasGuide()
    {
        return false;
    }

    private Dtp3xStripDefModel m_StripDefModel = null;
    private PnlFirmwareLoader m_pnlFirmwareLoader;
    private String m_strAppPath = null;

    /**
     * A one-shot switch: clearing it suppresses the strip query for the next showing of the Strip
     * Definition panel, after which it is set back to true.
     */
    private boolean m_bNeedToQueryInstrument = true;

    TCDDTP3xResourceBundle m_strings;

    private JFrame m_frmParent = null;
    private ITCErrorSender m_tcErrorSender = null;
    GridBagLayout gridBagLayout5 = new GridBagLayout();

    /**
     * Kept in a field so the anonymous listener can pass itself to the remove calls.
     */
    private IListener m_ListenerQuiteStripDefPnl = null;

    // Query the current strip when the Strip Definition panel is shown,
    // unless a query was suppressed for this one showing
    //
    final void onStripDefPanelShown( ComponentEvent e )
    {
        if ( m_bNeedToQueryInstrument )
        {
            // The query is posted to the event queue, so it runs after the current component event
            // finishes. The wait cursor covers the query and the GUI resync.
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    turnOnWaitCursor();
                    try
                    {
                        // A query failure is swallowed. The GUI is still resynced and
                        // m_bInitHandled is still set, so hidden notifications start even when
                        // this first query failed.
                        m_StripDefModel.queryCurrentStripAndUpdateModel();
                    }
                    catch( Exception ex )
                    {
                    }
                    initStripDefGui();
                    updatecboMinMax();
                    m_bInitHandled = true;
                    turnOffWaitCursor();
                }
            });
        }
        // The flag is reset to true on every showing, whether or not this one was suppressed, so a
        // suppression lasts for exactly one showing.
        m_bNeedToQueryInstrument = true;
    }

    /**
     * A static adapter holding an explicit panel reference, which forwards show and hide events on
     * the strip panel to the panel's package-private handlers.
     */
    private static class StripDefPanelListener extends ComponentAdapter {
        private final PnlDTP3xSetUp pnlDTP3xSetUp;

        StripDefPanelListener( final PnlDTP3xSetUp pnlDTP3xSetUp ) {
            this.pnlDTP3xSetUp = pnlDTP3xSetUp;
        }

        public void componentHidden( ComponentEvent evt ) {
            pnlDTP3xSetUp.onStripDefPanelHidden(evt);
        }

        @Override
        public void componentShown( final ComponentEvent e ) {
            pnlDTP3xSetUp.onStripDefPanelShown( e );
        }
    }

    /**
     * construct asks the instrument to reset and returns "Ok" on success or "Exception" after a
     * reported failure. finished reads that value back through get().
     */
    private static class ResetWorker extends SwingWorker {
        private final PnlDTP3xSetUp pnlDTP3xSetUp;

        ResetWorker( final PnlDTP3xSetUp pnlDTP3xSetUp ) {
            this.pnlDTP3xSetUp = pnlDTP3xSetUp;
        }

        @Override
        public Object construct() {
            String result="";
            // The busy-started broadcast here is paired with busy-ended in finished, which runs on
            // both the success and failure paths.
            pnlDTP3xSetUp.m_inst.broadcastBusyStartedEvent();
            try {
                // Each of the three instrument exception types gets its own critical-error message
                // and the result "Exception".
                pnlDTP3xSetUp.m_inst.resetInstrument();

                result="Ok";
            }
            catch( InstrumentSendAndReceiveException isarEx) {
                SourceCode sc = new SourceCode();
                result="Exception";
                pnlDTP3xSetUp.m_inst.broadcastCriticalError("An error occured attempting tom_stringset the instrument.", sc.getModuleName(), sc.getModuleLineNumber());
            }catch(InstrumentTimeoutException iteEx)
            {
                SourceCode sc = new SourceCode();
                result="Exception";
                pnlDTP3xSetUp.m_inst.broadcastCriticalError("A timeout error occured attempting tom_stringset the instrument.", sc.getModuleName(), sc.getModuleLineNumber());
            }
            catch(InstrumentDataFormattingException idfEx)
            {
                SourceCode sc = new SourceCode();
                result="Exception";
                pnlDTP3xSetUp.m_inst.broadcastCriticalError("A data formatting error occured attempting tom_stringset the instrument.", sc.getModuleName(), sc.getModuleLineNumber());
            }
            return(result);
        }

        @Override
        public void finished() {
            // Only a successful reset refreshes the sub-panels through initUI. Re-enabling the UI,
            // ending the busy state and turning off the three cursors happen either way.
            if(get().toString().equals("Ok")) {
                pnlDTP3xSetUp.initUI();
            }
            pnlDTP3xSetUp.enableUI(true);
            pnlDTP3xSetUp.m_inst.broadcastBusyEndedEvent();
            pnlDTP3xSetUp.turnOffWaitCursor();
            pnlDTP3xSetUp.m_pnlInstrumentConfig.turnOffWaitCursor();
            pnlDTP3xSetUp.m_pnlInstrumentInfo.turnOffWaitCursor();
        }
    }

    /**
     * Follows the same pattern as ResetWorker but calls restoreFactoryDefaults. Its finished step
     * turns the cursors off in a different order with the same final state.
     */
    private static class RestoreDefaultsWorker extends SwingWorker {
        private final PnlDTP3xSetUp pnlDTP3xSetUp;

        RestoreDefaultsWorker( final PnlDTP3xSetUp pnlDTP3xSetUp ) {
            this.pnlDTP3xSetUp = pnlDTP3xSetUp;
        }

        @Override
        public Object construct() {
            String result="";
            pnlDTP3xSetUp.m_inst.broadcastBusyStartedEvent();
            try{
                // Each of the three instrument exception types gets its own critical-error message
                // and the result "Exception".
                pnlDTP3xSetUp.m_inst.restoreFactoryDefaults();

                result="Ok";
            }catch(InstrumentSendAndReceiveException isarEx) {
                SourceCode sc = new SourceCode();
                result="Exception";
                pnlDTP3xSetUp.m_inst.broadcastCriticalError("An error occured attempting tom_stringstore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
            }catch(InstrumentTimeoutException iteEx) {
                SourceCode sc = new SourceCode();
                result="Exception";
                pnlDTP3xSetUp.m_inst.broadcastCriticalError("A timeout error occured attempting tom_stringstore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
            }catch(InstrumentDataFormattingException idfEx) {
                SourceCode sc = new SourceCode();
                result="Exception";
                pnlDTP3xSetUp.m_inst.broadcastCriticalError("A data formatting error occured attempting tom_stringstore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
            }
            return(result);
        }

        @Override
        public void finished() {
            // The sub-panels are refreshed only when the restore returned "Ok". The busy state and
            // the cursors are cleared on every path.
            if(get().toString().equals("Ok")) {
                pnlDTP3xSetUp.initUI();
            }
            pnlDTP3xSetUp.enableUI( true );
            pnlDTP3xSetUp.m_inst.broadcastBusyEndedEvent();
            pnlDTP3xSetUp.m_pnlInstrumentConfig.turnOffWaitCursor();
            pnlDTP3xSetUp.m_pnlInstrumentInfo.turnOffWaitCursor();
            pnlDTP3xSetUp.turnOffWaitCursor();
            if(get().toString().equals("Exception")) {
            }
        }
    }
}
