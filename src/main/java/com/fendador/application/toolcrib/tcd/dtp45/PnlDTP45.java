package com.fendador.application.toolcrib.tcd.dtp45;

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
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class PnlDTP45 extends JPanelTCD implements IFrameworkListener
{
	
	/************************************************************************
	 * Method:		PnlDTP45
	 * 
	 * Description:	
	 *		Constructor for the DTP45 Panel, creates sub panels.
	 * 
	 * Arguments:
	 *		JFrame						- The parent frame.
	 *		ITCErrorSender 				- A class that implements the ITCErrorSender interface.
	 *		InstrumentDTP45				- The instrument shown by this panel.
	 *
	 * Return:		none
	 ************************************************************************/

	public PnlDTP45(JFrame frmParent, ITCErrorSender tcErrorSender, InstrumentDTP45 instDTP45) throws InstrumentException
	{

		m_instDTP45 = instDTP45;
		m_tcErrorSender = tcErrorSender;
		m_frmParent = frmParent;
		
		try
		{

			m_pnlSetup = new PnlSetup(m_instDTP45, new PnlInstrumentConfigurationEx(m_instDTP45), this); 						
			m_pnlStripDef = new PnlDTP45StripDef(m_instDTP45, m_frmParent);
			m_pnlCalibration = new PnlCalibration(m_instDTP45, m_frmParent, this);
			m_pnlFirmware = new PnlFirmwareLoader(m_instDTP45, this, m_frmParent);

			m_instDTP45.addFrameworkListener(this, false);
			
			jbInit();

			Utility.setComponentNames(this);
			
			if (m_instDTP45.isInBootBlock())
			{
				SourceCode sc = new SourceCode();
				m_instDTP45.broadcastCriticalError("Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber());
				m_tpnlDtp45ToolCrib.setSelectedComponent(m_pnlFirmware);	
				enableStripAndConfigTabs(false);
			}									
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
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
		m_tpnlDtp45ToolCrib.setEnabledAt(m_tpnlDtp45ToolCrib.indexOfComponent(m_pnlSetup), bEnable);
		m_tpnlDtp45ToolCrib.setEnabledAt(m_tpnlDtp45ToolCrib.indexOfComponent(m_pnlStripDef), bEnable);
		m_tpnlDtp45ToolCrib.setEnabledAt(m_tpnlDtp45ToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
		m_tpnlDtp45ToolCrib.setEnabledAt(m_tpnlDtp45ToolCrib.indexOfComponent(m_pnlFirmware), bEnable);
	}
	
	/************************************************************************
	 * Method:		enableStripAndConfigTabs
	 * 
	 * Description: Enable or disable the setup, strip definition and calibration tabs.
	 * 
	 * Arguments:
	 *		bEnable 		-	true will enable, false will disable.	
	 *
	 * Return:		void 
	 ************************************************************************/

	private void enableStripAndConfigTabs(boolean bEnable)
	{
		m_tpnlDtp45ToolCrib.setEnabledAt(m_tpnlDtp45ToolCrib.indexOfComponent(m_pnlSetup), bEnable);
		m_tpnlDtp45ToolCrib.setEnabledAt(m_tpnlDtp45ToolCrib.indexOfComponent(m_pnlStripDef), bEnable);
		m_tpnlDtp45ToolCrib.setEnabledAt(m_tpnlDtp45ToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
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

		m_strings = new TCDDTP45ResourceBundle(PNLDTP45_STRINGS);
		
		m_tpnlDtp45ToolCrib = new JTabbedPane();
		this.setLayout(new GridBagLayout());
		this.setFont(new Font("Dialog", 0, 11));
	
		m_tpnlDtp45ToolCrib.addTab(m_strings.getString("tab.instrumentconfiguration.text"), m_pnlSetup);
		this.add(m_tpnlDtp45ToolCrib, new GridBagConstraints(0, 0, 4, 4, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 150, 100));
		
		m_tpnlDtp45ToolCrib.add(m_pnlStripDef, m_strings.getString("tab.stripdefinition.text"));
		m_tpnlDtp45ToolCrib.add(m_pnlCalibration, m_strings.getString("tab.calibration.text"));
		m_tpnlDtp45ToolCrib.add(m_pnlFirmware, m_strings.getString("tab.firmwareloader.text"));
	}

	static final String PNLDTP45_STRINGS = "com.fendador.application.toolcrib.tcd.dtp45.dtp45_main";
	TCDDTP45ResourceBundle m_strings;
	private JTabbedPane				m_tpnlDtp45ToolCrib;
	private PnlSetup                m_pnlSetup = null;
	private PnlDTP45StripDef		m_pnlStripDef = null;
	private PnlCalibration         	m_pnlCalibration = null;
	private PnlFirmwareLoader        m_pnlFirmware = null;
	private JFrame					m_frmParent = null;
	private InstrumentDTP45			m_instDTP45 = null;
	private ITCErrorSender			m_tcErrorSender = null;
}
