package com.fendador.application.toolcrib.tcd.motorola68032.fivexx;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlCalibration;
import com.fendador.application.toolcrib.tcd.motorola68032.PnlFirmwareLoader;
import com.fendador.application.toolcrib.tcd.motorola68032.PnlSetup;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.motorola68032.fivexx.InstrumentFivexx;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class PnlFivexx extends JPanelTCD implements IFrameworkListener
{
	
	/************************************************************************
	 * Method:		PnlFivexx
	 * 
	 * Description:	
	 *		Constructor for the Fivexx Panel, creates sub panels.
	 * 
	 * Arguments:
	 *		JFrame						- The parent frame.
	 *		ITCErrorSender 				- A class that implements the ITCErrorSender interface.
	 *		InstrumentFivexx			- The instrument shown by this panel.
	 *
	 * Return:		none
	 ************************************************************************/

	public PnlFivexx(JFrame frmParent, ITCErrorSender tcErrorSender, InstrumentFivexx instFivexx) throws InstrumentException
	{

		// All three fields are set before the sub panels are built, because the sub panels receive
		// the instrument and the parent frame.
		m_instFivexx = instFivexx;
		m_tcErrorSender = tcErrorSender;
		m_frmParent = frmParent;
		
		// Any failure below is printed and swallowed, so the constructor returns with whatever was
		// built up to that point.
		try
		{

			m_pnlSetup = new PnlSetup(m_instFivexx, new PnlInstrumentConfigurationEx(m_instFivexx), this); 						
			m_pnlCalibration = new PnlCalibration(m_instFivexx, m_frmParent, this);
			m_pnlFirmware = new PnlFirmwareLoader(m_instFivexx, this, m_frmParent);

			m_instFivexx.addFrameworkListener(this, false);
			
			// Must run after the three sub panels exist, since jbInit adds them as tabs.
			jbInit();

			Utility.setComponentNames(this);
			
			// Must follow jbInit, which creates the tab pane used here. In boot block mode the
			// firmware tab is selected and only the setup and calibration tabs are disabled, so
			// firmware can still be loaded.
			if (m_instFivexx.isInBootBlock())
			{
				SourceCode sc = new SourceCode();
				m_instFivexx.broadcastCriticalError("Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber());
				m_tpnlDtp41ToolCrib.setSelectedComponent(m_pnlFirmware);	
				enableStripAndConfigTabs(false);
			}									
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sub panels are initialised in tab order: setup, calibration, firmware.
	 */
	public void initUI()
	{
			m_pnlSetup.initUI();
			m_pnlCalibration.initUI();
			m_pnlFirmware.initUI();
	}

	/************************************************************************
	 * Method:		onFramework
	 * 
	 * Description:
	 *		Callback function for hardware timeout messages.  Disables the UI
	 *		while the hardware times out and enables it again afterwards.
	 * 
	 * Arguments:
	 *		frameworkEvent
	 *
	 * Return:		always true
	 ************************************************************************/
	
	public boolean onFramework(FrameworkEvent frameworkEvent)
	{

		// Only the long process start and end events are acted on; every other id is ignored but
		// still returns true.
		int iID = frameworkEvent.getId();
		if (iID == Instrument.LONG_PROCESS_STARTED)
		{
			enableTabs(false);
			m_pnlSetup.enableUI(false);
			m_pnlSetup.turnOnWaitCursor();
		}
		else if (iID == Instrument.LONG_PROCESS_ENDED)
		{
			enableTabs(true);
			m_pnlSetup.enableUI(true);
			m_pnlSetup.turnOffWaitCursor();
		}
		
		return true;
	}

	/************************************************************************
	 * Method:		enableTabs
	 * 
	 * Description: Enable or disable the main tabs.
	 * 
	 * Arguments:
	 *		bEnable 		-	true will enable, false will disable.	
	 *
	 * Return:		void 
	 ************************************************************************/

	protected void enableTabs(boolean bEnable)
	{
		// Tabs are found by component rather than by position, so tab order may change. Each panel
		// must have been added in jbInit, because indexOfComponent returns -1 for a missing tab
		// and setEnabledAt rejects that index.
		m_tpnlDtp41ToolCrib.setEnabledAt(m_tpnlDtp41ToolCrib.indexOfComponent(m_pnlSetup), bEnable);
		m_tpnlDtp41ToolCrib.setEnabledAt(m_tpnlDtp41ToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
		m_tpnlDtp41ToolCrib.setEnabledAt(m_tpnlDtp41ToolCrib.indexOfComponent(m_pnlFirmware), bEnable);
	}
	
	/************************************************************************
	 * Method:		enableStripAndConfigTabs
	 * 
	 * Description: Enable or disable the setup and calibration tabs.
	 * 
	 * Arguments:
	 *		bEnable 		-	true will enable, false will disable.	
	 *
	 * Return:		void 
	 ************************************************************************/

	private void enableStripAndConfigTabs(boolean bEnable)
	{
		// The firmware tab is deliberately left alone.
		m_tpnlDtp41ToolCrib.setEnabledAt(m_tpnlDtp41ToolCrib.indexOfComponent(m_pnlSetup), bEnable);
		m_tpnlDtp41ToolCrib.setEnabledAt(m_tpnlDtp41ToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
	}
	
	
	/************************************************************************
	 * Method:		jbInit
	 * 
	 * Description:	
	 *		Creates and lays out the controls.
	 * 
	 * Arguments:
	 *		none
	 *
	 * Return:		none
	 ************************************************************************/

	private void jbInit() throws Exception 
	{

		// Loaded first because every tab title comes from this bundle.
		m_strings = new TCDFivexxResourceBundle(PNLFIVEXX_STRINGS);
		
		m_tpnlDtp41ToolCrib = new JTabbedPane();
		this.setLayout(new GridBagLayout());
		// Style 0 is Font.PLAIN, at 11 points.
		this.setFont(new Font("Dialog", 0, 11));
	
		m_tpnlDtp41ToolCrib.addTab(m_strings.getString("tab.instrumentconfiguration.text"), m_pnlSetup);
		// With fill NONE the tab pane is not stretched. The internal padding adds 150 pixels to
		// its minimum width and 100 to its minimum height.
		this.add(m_tpnlDtp41ToolCrib, new GridBagConstraints(0, 0, 4, 4, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 150, 100));
		
		// A String constraint passed to JTabbedPane.add is used as the tab title. Tab order
		// follows the order of adding.
		m_tpnlDtp41ToolCrib.add(m_pnlCalibration, m_strings.getString("tab.calibration.text"));
		m_tpnlDtp41ToolCrib.add(m_pnlFirmware, m_strings.getString("tab.firmwareloader.text"));
	}

	/************************************************************************
	 * Method:		closeWindow
	 * 
	 * Description:	
	 *		Hides this panel.
	 * 
	 * Arguments:
	 *		none
	 *
	 * Return:		always true.
	 ************************************************************************/

	private boolean closeWindow()
	{
		setVisible(false);
		return true;
	}

	/**
	 * Same bundle base name as PnlInstrumentConfigurationEx uses.
	 */
	static final String PNLFIVEXX_STRINGS = "com.fendador.application.toolcrib.tcd.motorola68032.fivexx.fivexx_main";
	TCDFivexxResourceBundle m_strings;
	private int m_iOriginalBaudRateIndex;
	private int m_iOriginalActiveStripIndex;
	private int m_iCurrentActiveStripIndex;
	private int m_iOriginalPersonalityIndex;
	private int m_iCurrentStripIndex;
	private JTabbedPane				m_tpnlDtp41ToolCrib;
	private PnlSetup                m_pnlSetup = null;
	private PnlCalibration         	m_pnlCalibration = null;
	private PnlFirmwareLoader        m_pnlFirmware = null;
	private JFrame					m_frmParent = null;
	private InstrumentFivexx		m_instFivexx = null;
	private ITCErrorSender			m_tcErrorSender = null;
}
