package com.fendador.application.toolcrib.tcd.motorola68032.spxx;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlCalibration;
import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.application.toolcrib.tcd.motorola68032.PnlFirmwareLoader;
import com.fendador.application.toolcrib.tcd.motorola68032.PnlSetup;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.motorola68032.spxx.InstrumentSPxx;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class PnlSPxx extends JPanelTCD implements IFrameworkListener
{
	
	/************************************************************************
	 * Method:		PnlSPxx
	 * 
	 * Description:	
	 *		Constructor for the SPxx Panel, creates sub panels.
	 * 
	 * Arguments:
	 *		JFrame						- The parent frame.
	 *		ITCErrorSender 				- A class that implements the ITCErrorSender interface.
	 *		InstrumentSPxx				- The instrument shown by this panel.
	 *
	 * Return:		none
	 ************************************************************************/

	public PnlSPxx(JFrame frmParent, ITCErrorSender tcErrorSender, InstrumentSPxx instSPxx) throws InstrumentException
	{

		m_instSPxx = instSPxx;
		m_tcErrorSender = tcErrorSender;
		m_frmParent = frmParent;
		
		try
		{

			m_pnlSetup = new PnlSetup(m_instSPxx, new PnlInstrumentConfiguration(m_instSPxx) {
				// The SP series has no personality and no auto transmit: their rows stay hidden.
				protected void initPersonalityComboBox() { m_lblPersonality.setVisible(false); m_cboPersonality.setVisible(false); }
				protected void initAutoXMTComboBox() { m_lblAutoXMT.setVisible(false); m_cboAutoXMT.setVisible(false); }
			}, this); 						
			m_pnlCalibration = new PnlCalibration(m_instSPxx, m_frmParent, this);
			m_pnlFirmware = new PnlFirmwareLoader(m_instSPxx, this, m_frmParent);

			m_instSPxx.addFrameworkListener(this, false);
			
			jbInit();

			Utility.setComponentNames(this);
			
			if (m_instSPxx.isInBootBlock())
			{
				SourceCode sc = new SourceCode();
				m_instSPxx.broadcastCriticalError("Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber());
				m_tpnlSPxxToolCrib.setSelectedComponent(m_pnlFirmware);	
				enableConfigAndCalibrationTabs(false);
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
		m_tpnlSPxxToolCrib.setEnabledAt(m_tpnlSPxxToolCrib.indexOfComponent(m_pnlSetup), bEnable);
		m_tpnlSPxxToolCrib.setEnabledAt(m_tpnlSPxxToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
		m_tpnlSPxxToolCrib.setEnabledAt(m_tpnlSPxxToolCrib.indexOfComponent(m_pnlFirmware), bEnable);
	}
	
	/************************************************************************
	 * Method:		enableConfigAndCalibrationTabs
	 * 
	 * Description: Enable or disable the setup and calibration tabs.
	 * 
	 * Arguments:
	 *		bEnable 		-	true will enable, false will disable.	
	 *
	 * Return:		void 
	 ************************************************************************/

	private void enableConfigAndCalibrationTabs(boolean bEnable)
	{
		m_tpnlSPxxToolCrib.setEnabledAt(m_tpnlSPxxToolCrib.indexOfComponent(m_pnlSetup), bEnable);
		m_tpnlSPxxToolCrib.setEnabledAt(m_tpnlSPxxToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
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

		m_strings = new TCDSPxxResourceBundle();
		
		m_tpnlSPxxToolCrib = new JTabbedPane();
		this.setLayout(new GridBagLayout());
		this.setFont(new Font("Dialog", 0, 11));
	
		m_tpnlSPxxToolCrib.addTab(m_strings.getString("tab.instrumentconfiguration.text"), m_pnlSetup);
		this.add(m_tpnlSPxxToolCrib, new GridBagConstraints(0, 0, 4, 4, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 150, 100));
		
		m_tpnlSPxxToolCrib.add(m_pnlCalibration, m_strings.getString("tab.calibration.text"));
		m_tpnlSPxxToolCrib.add(m_pnlFirmware, m_strings.getString("tab.firmwareloader.text"));
	}

	TCDSPxxResourceBundle m_strings;
	private JTabbedPane				m_tpnlSPxxToolCrib;
	private PnlSetup                m_pnlSetup = null;
	private PnlCalibration         	m_pnlCalibration = null;
	private PnlFirmwareLoader        m_pnlFirmware = null;
	private JFrame					m_frmParent = null;
	private InstrumentSPxx			m_instSPxx = null;
	private ITCErrorSender			m_tcErrorSender = null;
}
