package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/******************************************************************************
<pre>
Class: PnlDtp94

Description:  The set up panel of the DTP94 plug-in.  It holds the
              instrument configuration tab (PnlSetupDtp94), the measurement
              tab (PnlMeasurementDtp94), the calibration tab
              (PnlCalibrationDtp94) and the firmware loader tab
              (PnlFirmwareLoaderDtp94), and is the owner panel that those
              tabs refresh through initUI().
</pre>
*******************************************************************************/

public class PnlDtp94 extends JPanelTCD implements IFrameworkListener
{

	/************************************************************************
	 * Method:		PnlDtp94
	 * 
	 * Description:	
	 *		Constructor for the Dtp94 Panel, creates sub panels.
	 * 
	 * Arguments:
	 *		JFrame						- The parent frame.
	 *		InstrumentDtp94				- The instrument shown by this panel.
	 *
	 * Return:		none
	 ************************************************************************/

	public PnlDtp94(JFrame frmParent, InstrumentDtp94 instDtp94)
	{
		super(instDtp94);

		m_instDtp94 = instDtp94;
		m_frmParent = frmParent;

		try
		{
			m_pnlSetup = new PnlSetupDtp94(m_instDtp94);
			m_pnlMeasurement = new PnlMeasurementDtp94(m_instDtp94);
			m_pnlCalibration = new PnlCalibrationDtp94(m_instDtp94);
			m_pnlFirmware = new PnlFirmwareLoaderDtp94(m_instDtp94, this, m_frmParent, new PnlInstrumentInformationDtp94(m_instDtp94));

			m_instDtp94.addFrameworkListener(this, false);

			jbInit();

			Utility.setComponentNames(this);

			if (m_instDtp94.isInBootBlock())
			{
				SourceCode sc = new SourceCode();
				m_instDtp94.broadcastCriticalError("Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber());
				m_tpnlDtp94ToolCrib.setSelectedComponent(m_pnlFirmware);
				enableSetupMeasurementAndCalibrationTabs(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/************************************************************************
	 * Method:		initUI
	 * 
	 * Description:
	 *		Refreshes the tabs.  The frame calls it once this panel sits in
	 *		it, so the measurement tab can then find the frame's Terminal
	 *		button.
	 ************************************************************************/

	public void initUI()
	{
		m_pnlSetup.initUI();
		m_pnlMeasurement.initUI();
		m_pnlCalibration.initUI();
		m_pnlFirmware.initUI();
		m_pnlMeasurement.addListenerToTerminalButton();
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
		enableSetupMeasurementAndCalibrationTabs(bEnable);
		m_tpnlDtp94ToolCrib.setEnabledAt(m_tpnlDtp94ToolCrib.indexOfComponent(m_pnlFirmware), bEnable);
	}

	/************************************************************************
	 * Method:		enableSetupMeasurementAndCalibrationTabs
	 * 
	 * Description: Enable or disable the tabs that need the application
	 *				firmware.
	 * 
	 * Arguments:
	 *		bEnable 		-	true will enable, false will disable.	
	 *
	 * Return:		void 
	 ************************************************************************/

	private void enableSetupMeasurementAndCalibrationTabs(boolean bEnable)
	{
		m_tpnlDtp94ToolCrib.setEnabledAt(m_tpnlDtp94ToolCrib.indexOfComponent(m_pnlSetup), bEnable);
		m_tpnlDtp94ToolCrib.setEnabledAt(m_tpnlDtp94ToolCrib.indexOfComponent(m_pnlMeasurement), bEnable);
		m_tpnlDtp94ToolCrib.setEnabledAt(m_tpnlDtp94ToolCrib.indexOfComponent(m_pnlCalibration), bEnable);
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
		m_strings = new TCDDTP94ResourceBundle();

		m_tpnlDtp94ToolCrib = new JTabbedPane();
		this.setLayout(new GridBagLayout());
		this.setFont(new Font("Dialog", 0, 11));

		m_tpnlDtp94ToolCrib.addTab(m_strings.getString("tab.instrumentconfiguration.text"), m_pnlSetup);
		this.add(m_tpnlDtp94ToolCrib, new GridBagConstraints(0, 0, 4, 4, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 150, 100));

		m_tpnlDtp94ToolCrib.add(m_pnlMeasurement, m_strings.getString("tab.measurement.text"));
		m_tpnlDtp94ToolCrib.add(m_pnlCalibration, m_strings.getString("tab.calibration.text"));
		m_tpnlDtp94ToolCrib.add(m_pnlFirmware, m_strings.getString("tab.firmwareloader.text"));
		m_tpnlDtp94ToolCrib.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				onTabSwitched(e);
			}
		});
	}

	/************************************************************************
	 * Method:		onTabSwitched
	 * 
	 * Description:	
	 *		Refreshes the tab that the user selects.
	 * 
	 * Arguments:
	 *		evt							- The tab switch event.
	 *
	 * Return:		none
	 ************************************************************************/

	void onTabSwitched(ChangeEvent evt)
	{
		Component selected = m_tpnlDtp94ToolCrib.getSelectedComponent();
		if (selected == m_pnlSetup)
			m_pnlSetup.initUI();
		else
			((JPanelTCD) selected).initUI();
	}

	TCDDTP94ResourceBundle			m_strings;
	private JTabbedPane				m_tpnlDtp94ToolCrib;
	private PnlSetupDtp94			m_pnlSetup = null;
	private PnlMeasurementDtp94		m_pnlMeasurement = null;
	private PnlCalibrationDtp94		m_pnlCalibration = null;
	private PnlFirmwareLoaderDtp94	m_pnlFirmware = null;
	private JFrame					m_frmParent = null;
	private InstrumentDtp94			m_instDtp94 = null;
}
