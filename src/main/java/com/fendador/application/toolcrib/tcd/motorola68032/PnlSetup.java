/*
 * Builds a setup panel for the instrument held in m_inst. It places an instrument configuration
 * panel and an instrument information panel side by side, above a right-aligned row of three
 * buttons. Each button runs one instrument command (reset, restore factory defaults, make the
 * configuration permanent) on a SwingWorker. The click handler first shows wait cursors and
 * disables the UI. construct brackets the command with a busy-started event and turns each caught
 * instrument exception into a critical-error broadcast. finished re-enables the UI and sends
 * busy-ended, and after a successful reset or restore it asks both sub-panels to reload through
 * initUI.
 */
package com.fendador.application.toolcrib.tcd.motorola68032;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.swing.JPanelEx;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class PnlSetup extends JPanelEx
{
	/**
	 * Created in jbInit, so it is null until jbInit has run; it supplies the button captions and
	 * mnemonics.
	 */
	Motorola68032ResourceBundle	m_strings				= null;
	GridBagLayout               gridBagLayout1 			= new GridBagLayout();
	JButton m_btnMakeDefault;
	JPanelEx m_pnlFeaturesButtons;
	JButton m_btnResetConfig;
	JButton m_btnRestoreDefaultConfig;
	
	/**
	 * The caller supplies these sub-panels, or the three-argument constructor creates the
	 * information panel. jbInit adds them to the grid, and init, enableUI and the handlers call
	 * into them, so they must be set before jbInit runs.
	 */
	JPanelTCD					m_pnlInstrumentInformation		= null;
	JPanelTCD					m_pnlInstrumentConfiguration	= null;
	
	/**
	 * Every button command talks to this instrument, and it receives the busy and critical-error
	 * broadcasts.
	 */
	InstrumentMotorola68032		m_inst							= null;
	
	JPanelTCD					m_pnlParent						= null;
	
//--------------------------------------------------------------------------------------------------------------------------------
//
//	CLASS CONSTRUCTION.
//
//--------------------------------------------------------------------------------------------------------------------------------

	public PnlSetup(InstrumentMotorola68032 		inst,
					JPanelTCD                   	pnlInstrumentInformation,
					JPanelTCD                   	pnlMotorola68032Configuration,
					JPanelTCD	                    pnlParent						    )
	{
        // The fields are assigned first because jbInit adds the two sub-panels to this panel's
        // layout and init calls initUI on them.
        m_inst 							= inst;
		m_pnlParent						= pnlParent;
		m_pnlInstrumentConfiguration	= pnlMotorola68032Configuration;
		m_pnlInstrumentInformation		= pnlInstrumentInformation;
		
	    // Any exception from building or initializing is printed and swallowed, so the constructor
	    // always returns, possibly with a partly built panel.
	    try
	    {
            Utility.setComponentNames (this);

	        jbInit ();
			
			// SET UP UI.
			
			init ();
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace ();
	    }
	}
	
//--------------------------------------------------------------------------------------------------------------------------------
//
//	CLASS CONSTRUCTION.
//
//--------------------------------------------------------------------------------------------------------------------------------

	public PnlSetup(InstrumentMotorola68032 	inst,
					JPanelTCD                	pnlInstrumentConfiguration,
					JPanelTCD	                pnlParent						    )
	{
		// Builds a fresh PnlInstrumentInformation for the same instrument and passes it on as the
		// information panel, typed as a JPanelTCD.
		this (inst, new PnlInstrumentInformation(inst), pnlInstrumentConfiguration, pnlParent);
	}
	
//--------------------------------------------------------------------------------------------------------------------------------
//
//	ENABLE UI.
//
//--------------------------------------------------------------------------------------------------------------------------------

	public void enableUI(boolean bEnable)
	{
		// Disabling reaches the configuration panel and the three buttons; the information panel
		// is not disabled here, and the handlers only give it a wait cursor.
		m_pnlInstrumentConfiguration.enableUI (bEnable);

		m_btnMakeDefault.setEnabled				(bEnable);
		m_btnResetConfig.setEnabled				(bEnable);
		m_btnRestoreDefaultConfig.setEnabled	(bEnable);
		
	    // The wait cursor on the button row mirrors the enabled state: on while disabled, off once
	    // re-enabled.
	    if (bEnable)
		    m_pnlFeaturesButtons.turnOffWaitCursor ();
		else
			m_pnlFeaturesButtons.turnOnWaitCursor ();
	}
	   
//--------------------------------------------------------------------------------------------------------------------------------
//
//	UI SYNCHRONIZATION.
//
//--------------------------------------------------------------------------------------------------------------------------------

	public void initUI ()
	{
		// Public way to re-read both sub-panels; the handlers call it after a successful reset or
		// restore, while the constructor calls init directly.
		init ();
	}

//--------------------------------------------------------------------------------------------------------------------------------
//
//	UI SYNCHRONIZATION.
//
//--------------------------------------------------------------------------------------------------------------------------------

	private void init ()
	{
        // The information panel is refreshed before the configuration panel.
        m_pnlInstrumentInformation.initUI     ();
        m_pnlInstrumentConfiguration.initUI   ();
	}

//--------------------------------------------------------------------------------------------------------------------------------
//
//	MAIN.
//
//--------------------------------------------------------------------------------------------------------------------------------

	public static void main(String[] args)
	{
		// Runs only the no-argument constructor; the instance is neither shown nor kept.
		new PnlSetup ();
	}

//--------------------------------------------------------------------------------------------------------------------------------
//
//	CLASS CONSTRUCTION.
//
//--------------------------------------------------------------------------------------------------------------------------------

	public PnlSetup()
	{
	    // Only jbInit runs here, so the instrument and both sub-panel fields stay null.
	    try
	    {
	        jbInit ();
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace ();
	    }
	}

//--------------------------------------------------------------------------------------------------------------------------------
//
//	CLASS INITIALIZATION.
//
//--------------------------------------------------------------------------------------------------------------------------------

	private void jbInit () throws Exception
	{
		m_strings		= new Motorola68032ResourceBundle ();
		m_btnMakeDefault = new JButton();
		m_pnlFeaturesButtons = new JPanelEx();
		m_btnResetConfig = new JButton();
		m_btnRestoreDefaultConfig = new JButton();
		// The buttons line up at the right edge with 5-pixel horizontal and vertical gaps.
		m_pnlFeaturesButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		m_btnMakeDefault.setMnemonic        (m_strings.getChar ("button.makedefault.shortcut"));
		// The large maximum puts no practical cap on growth; the minimum and preferred sizes fix
		// the default at 260 by 27, against 190 by 27 for the restore button.
		m_btnMakeDefault.setMaximumSize(new Dimension(9999, 999));
		m_btnMakeDefault.setMinimumSize(new Dimension(260, 27));
		m_btnMakeDefault.setPreferredSize(new Dimension(260, 27));
		m_btnMakeDefault.setMargin(new Insets(20, 14, 20, 14));
		m_btnMakeDefault.setText(m_strings.getString ("button.makedefault.text"));
		m_btnMakeDefault.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onBtnMakeDefaultActionPerformed (e);
			}
		});
		this.setLayout(gridBagLayout1);
		m_btnResetConfig.setMaximumSize(new Dimension(9999, 999));
		m_btnResetConfig.setMnemonic        (m_strings.getChar ("button.reset.shortcut"));
		m_btnResetConfig.setText(m_strings.getString ("button.reset.text"));
		m_btnResetConfig.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onBtnResetActionPerformed (e);
			}
		});
		m_btnRestoreDefaultConfig.setMaximumSize(new Dimension(9999, 999));
		m_btnRestoreDefaultConfig.setMinimumSize(new Dimension(190, 27));
		m_btnRestoreDefaultConfig.setPreferredSize(new Dimension(190, 27));
		m_btnRestoreDefaultConfig.setMnemonic        (m_strings.getChar ("button.restoredefaults.shortcut"));
		m_btnRestoreDefaultConfig.setText(m_strings.getString ("button.restoredefaults.text"));
		m_btnRestoreDefaultConfig.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onBtnRestoreDefaultsActionPerformed (e);
			}
		});
		// The button row sits in grid row 2, spanning both columns with weightx 1.0, so it takes
		// the full width; grid row 1 holds nothing.
		this.add(m_pnlFeaturesButtons, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		m_pnlFeaturesButtons.add(m_btnMakeDefault, null);
		m_pnlFeaturesButtons.add(m_btnResetConfig);
		m_pnlFeaturesButtons.add(m_btnRestoreDefaultConfig);
		// Configuration (column 0) and information (column 1) share row 0, and their equal weightx
		// of 0.5 splits any extra width evenly between them.
		this.add(m_pnlInstrumentConfiguration, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(m_pnlInstrumentInformation, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
//--------------------------------------------------------------------------------------------------------------------------------
//
//	HANDLERS.
//
//--------------------------------------------------------------------------------------------------------------------------------

    void onBtnResetActionPerformed(ActionEvent e)
    {
        // Wait cursors go on this panel and both sub-panels before the worker starts; finished
        // turns all three off again.
        turnOnWaitCursor				();
        m_pnlInstrumentConfiguration.turnOnWaitCursor ();
        m_pnlInstrumentInformation.turnOnWaitCursor ();

        // Disabling the buttons before the worker starts means a second click cannot start another
        // command while this one runs.
        enableUI                        (false);

        // Each handler stores its new worker in m_worker, replacing the previous one.
        m_worker = new SwingWorker()
	   	{
	   		public Object construct()
			{
				// Busy-started is sent before the command, so it fires even when the command
				// fails; finished always sends the matching busy-ended.
				m_inst.broadcastBusyStartedEvent ();
				
				try
				{
                    m_inst.resetInstrument ();

					// The returned string is how finished learns the outcome: "Ok" triggers a UI
					// reload, while "Exception" means the error has already been broadcast.
					return "Ok";
				}
                catch (InstrumentSendAndReceiveException e)
                {
		            // SourceCode supplies a module name and line number that go with the message
		            // in the critical-error broadcast.
		            SourceCode		sc		= new SourceCode ();

		            m_inst.broadcastCriticalError ("An error occured attempting to reset the instrument.",
					                               sc.getModuleName (),
					                               sc.getModuleLineNumber ());

				    return "Exception";             
                }
                catch (InstrumentTimeoutException e)
                {
		            SourceCode		sc		= new SourceCode ();

		            m_inst.broadcastCriticalError ("A timeout error occured attempting to reset the instrument.",
					                               sc.getModuleName (),
					                               sc.getModuleLineNumber ());

				    return "Exception";             
                }
                catch (InstrumentDataFormattingException e)
                {
		            SourceCode		sc		= new SourceCode ();

		            m_inst.broadcastCriticalError ("A data formatting error occured attempting to reset the instrument.",
					                               sc.getModuleName (),
					                               sc.getModuleLineNumber ());

				    return "Exception";             
                }
			}

			public void finished ()
			{
		        // Only a successful reset reloads the sub-panels, so after a failure they keep
		        // showing what they held before.
		        if (get().toString().equals("Ok"))
				{
					initUI ();
				}

				// In reset, the cursors are cleared and the UI enabled before busy-ended is
				// broadcast; the restore and make-default handlers broadcast busy-ended before
				// clearing the cursors.
				turnOffWaitCursor				();
				m_pnlInstrumentConfiguration.turnOffWaitCursor ();
				m_pnlInstrumentInformation.turnOffWaitCursor ();
				
				enableUI                        (true);

				m_inst.broadcastBusyEndedEvent ();
			}
		};

        // The UI stays disabled and under wait cursors until the worker's finished method runs.
        m_worker.start ();
    }

    void onBtnRestoreDefaultsActionPerformed(ActionEvent e)
    {
        turnOnWaitCursor				();
        m_pnlInstrumentConfiguration.turnOnWaitCursor ();
        m_pnlInstrumentInformation.turnOnWaitCursor ();

        enableUI                        (false);

        m_worker = new SwingWorker()
	   	{
	   		public Object construct()
			{
				m_inst.broadcastBusyStartedEvent ();
				
				try
				{
                    // Same sequence as reset, with restoreFactoryDefaults as the command and its
                    // own error messages.
                    m_inst.restoreFactoryDefaults ();

					return "Ok";
				}
                catch (InstrumentSendAndReceiveException e)
                {
		            SourceCode		sc		= new SourceCode ();

		            m_inst.broadcastCriticalError ("An error occured attempting to restore the factory defaults.",
					                               sc.getModuleName (),
					                               sc.getModuleLineNumber ());

				    return "Exception";            
                }
                catch (InstrumentTimeoutException e)
                {
		            SourceCode		sc		= new SourceCode ();

		            m_inst.broadcastCriticalError ("A timeout error occured attempting to restore the factory defaults.",
					                               sc.getModuleName (),
					                               sc.getModuleLineNumber ());

				    return "Exception";            
                }
                catch (InstrumentDataFormattingException e)
                {
		            SourceCode		sc		= new SourceCode ();

		            m_inst.broadcastCriticalError ("A data formatting error occured attempting to restore the factory defaults.",
					                               sc.getModuleName (),
					                               sc.getModuleLineNumber ());

				    return "Exception";            
                }
			}

			public void finished ()
			{
		        // After a successful restore, initUI reloads both sub-panels with the instrument's
		        // new state.
		        if (get().toString().equals("Ok"))
				{
					initUI ();
				}

				enableUI(true);

				m_inst.broadcastBusyEndedEvent ();
				
				turnOffWaitCursor				();
				m_pnlInstrumentConfiguration.turnOffWaitCursor ();
				m_pnlInstrumentInformation.turnOffWaitCursor ();
				
		        if (get().toString().equals("Exception"))
				{
				}
			}
		};

        m_worker.start ();
    }

    /**
     * Unlike reset and restore, a successful make-default does not call initUI: finished never
     * checks for "Ok", so the sub-panels are left as they are.
     */
    void onBtnMakeDefaultActionPerformed(ActionEvent e)
    {
        turnOnWaitCursor				();
        m_pnlInstrumentConfiguration.turnOnWaitCursor ();
        m_pnlInstrumentInformation.turnOnWaitCursor ();

        enableUI                        (false);

        m_worker = new SwingWorker()
	   	{
	   		public Object construct()
			{
				m_inst.broadcastBusyStartedEvent ();
			
				try
				{
                    // Failures other than send/receive and timeout, including
                    // InstrumentDataFormattingException and runtime exceptions, fall through to
                    // the general Exception handler.
                    m_inst.makeConfigPermanent ();

					return "Ok";
				}
                catch (InstrumentSendAndReceiveException e)
                {
		            SourceCode		sc		= new SourceCode ();

		            m_inst.broadcastCriticalError ("An error occured attempting to make the configuration permanent.",
					                               sc.getModuleName (),
					                               sc.getModuleLineNumber ());

				    return "Exception";            
                }
                catch (InstrumentTimeoutException e)
                {
		            SourceCode		sc		= new SourceCode ();

		            m_inst.broadcastCriticalError ("A timeout error occured while attempting to make the configuration permanent.",
					                               sc.getModuleName (),
					                               sc.getModuleLineNumber ());

				    return "Exception";            
                }
                catch (Exception ex)
                {
		            // This catch-all broadcasts one general message, so the failures it receives
		            // are not told apart in the report.
		            SourceCode		sc		= new SourceCode ();

		            m_inst.broadcastCriticalError ("An error occured attempting to make the current configuration permanent.",
					                               sc.getModuleName (),
					                               sc.getModuleLineNumber ());

				    return "Exception";            
                }
			}

			public void finished ()
			{
				enableUI(true);
				
				m_inst.broadcastBusyEndedEvent ();

				turnOffWaitCursor				();
				m_pnlInstrumentConfiguration.turnOffWaitCursor ();
				m_pnlInstrumentInformation.turnOffWaitCursor ();
		       	
		        if (get().toString().equals("Exception"))
				{
				}
			}
		};

        m_worker.start ();
    }
}
