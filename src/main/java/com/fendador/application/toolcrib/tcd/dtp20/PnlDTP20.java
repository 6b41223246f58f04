package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.tcd.ConfigController;
import com.fendador.application.toolcrib.tcd.ConfigOption;
import com.fendador.application.toolcrib.tcd.ConfigOptionParser;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/******************************************************************************
<pre>
Class: PnlDTP20

Description:  The set up panel of the DTP20 plug-in. It holds the
              configuration tab (PnlConfigDTP20: information, config
              settings and reset), the target definition tab, the
              calibration tab and the firmware loader tab, and is the owner
              panel that those tabs refresh through initUI().
</pre>
*******************************************************************************/

public class PnlDTP20 extends JPanelTCD implements IFrameworkListener
{
	
	/************************************************************************
	 * Method:		PnlDTP20
	 * 
	 * Description:	
	 *		Constructor for the DTP20 Panel, creates sub panels.
	 * 
	 * Arguments:
	 *		JFrame						- The parent frame.
	 *		ITCErrorSender 				- A class that implements the ITCErrorSender interface.
	 *		InstrumentDTP20				- The instrument shown by this panel.
	 *
	 * Return:		none
	 ************************************************************************/

	public PnlDTP20(JFrame frmParent, ITCErrorSender tcErrorSender, InstrumentDTP20 instDTP20) throws InstrumentException
	{
		super(instDTP20);

		m_instDTP20 = instDTP20;
		m_tcErrorSender = tcErrorSender;
		m_frmParent = frmParent;
		
		try
		{
			// The configuration options the settings panel offers, read from the plug-in's XML document.
			InputStream ins = PnlDTP20.class.getResourceAsStream(CONFIG_OPTIONS);
			ConfigOption[] options = new ConfigOptionParser().parseConfigFile(ins);
			ins.close();

			PnlConfigSettingsDTP20 pnlSettings = new PnlConfigSettingsDTP20(new ConfigController(m_instDTP20, options));
			pnlSettings.addConfigSettingListener(m_instDTP20);

			m_pnlConfig = new PnlConfigDTP20(new PnlInstrumentInformationDTP20(m_instDTP20), pnlSettings, new PnlResetDTP20(m_instDTP20), this);
			m_pnlTargetDef = new PnlDTP20TargetDef(m_instDTP20);
			m_pnlCalibration = new PnlCalibrationDTP20(m_instDTP20, m_frmParent, this);
			m_pnlFirmware = new PnlFirmwareLoaderDtp20(m_instDTP20, this, m_frmParent);

			m_instDTP20.addFrameworkListener(this, false);
			
			jbInit();

			Utility.setComponentNames(this);
			
			if (m_instDTP20.isInBootBlock())
			{
				SourceCode sc = new SourceCode();
				m_instDTP20.broadcastCriticalError("Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber());
				m_tpnlDTP20ToolCrib.setSelectedComponent(m_pnlFirmware);	
				enableConfigTargetAndCalibrationTabs(false);
			}									
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void initUI()
	{
			m_pnlConfig.initUI();
			m_pnlTargetDef.initUI();
			m_pnlCalibration.initUI();
			m_pnlFirmware.initUI();
	}

	/************************************************************************
	 * Method:		onFramework
	 * 
	 * Description:
	 *		Callback function for long process messages.  Disables the UI
	 *		while the instrument is busy and enables it again afterwards.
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
			m_pnlConfig.enableUI(false);
			m_pnlConfig.turnOnWaitCursor();
		}
		else if (iID == Instrument.LONG_PROCESS_ENDED)
		{
			enableTabs(true);
			m_pnlConfig.enableUI(true);
			m_pnlConfig.turnOffWaitCursor();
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
		m_tpnlDTP20ToolCrib.setEnabledAt(m_tpnlDTP20ToolCrib.indexOfComponent(m_pnlConfig), bEnable);
		m_tpnlDTP20ToolCrib.setEnabledAt(m_tpnlDTP20ToolCrib.indexOfComponent(m_pnlTargetDef), bEnable);
		m_tpnlDTP20ToolCrib.setEnabledAt(m_tpnlDTP20ToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
		m_tpnlDTP20ToolCrib.setEnabledAt(m_tpnlDTP20ToolCrib.indexOfComponent(m_pnlFirmware), bEnable);
	}
	
	/************************************************************************
	 * Method:		enableConfigTargetAndCalibrationTabs
	 * 
	 * Description: Enable or disable the configuration, target definition
	 *				and calibration tabs.
	 * 
	 * Arguments:
	 *		bEnable 		-	true will enable, false will disable.	
	 *
	 * Return:		void 
	 ************************************************************************/

	private void enableConfigTargetAndCalibrationTabs(boolean bEnable)
	{
		m_tpnlDTP20ToolCrib.setEnabledAt(m_tpnlDTP20ToolCrib.indexOfComponent(m_pnlConfig), bEnable);
		m_tpnlDTP20ToolCrib.setEnabledAt(m_tpnlDTP20ToolCrib.indexOfComponent(m_pnlTargetDef), bEnable);
		m_tpnlDTP20ToolCrib.setEnabledAt(m_tpnlDTP20ToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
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

		m_strings = new TCDDTP20ResourceBundle(PNLDTP20_STRINGS);
		
		m_tpnlDTP20ToolCrib = new JTabbedPane();
		this.setLayout(new GridBagLayout());
		this.setFont(new Font("Dialog", 0, 11));
	
		m_tpnlDTP20ToolCrib.addTab(m_strings.getString("tab.instrumentconfiguration.text"), m_pnlConfig);
		this.add(m_tpnlDTP20ToolCrib, new GridBagConstraints(0, 0, 4, 4, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 150, 100));
		
		m_tpnlDTP20ToolCrib.add(m_pnlTargetDef, m_strings.getString("tab.targetdefinition.text"));
		m_tpnlDTP20ToolCrib.add(m_pnlCalibration, m_strings.getString("tab.calibration.text"));
		m_tpnlDTP20ToolCrib.add(m_pnlFirmware, m_strings.getString("tab.firmwareloader.text"));
	}

	static final String PNLDTP20_STRINGS = "com.fendador.application.toolcrib.tcd.dtp20.dtp20_main";
	// The configuration options of the DTP20, in ConfigOptionParser's format.
	static final String CONFIG_OPTIONS = "dtp20_config_options.xml";
	TCDDTP20ResourceBundle m_strings;
	private JTabbedPane				m_tpnlDTP20ToolCrib;
	private PnlConfigDTP20			m_pnlConfig = null;
	private PnlDTP20TargetDef		m_pnlTargetDef = null;
	private PnlCalibrationDTP20		m_pnlCalibration = null;
	private PnlFirmwareLoaderDtp20	m_pnlFirmware = null;
	private JFrame					m_frmParent = null;
	private InstrumentDTP20			m_instDTP20 = null;
	private ITCErrorSender			m_tcErrorSender = null;
}
