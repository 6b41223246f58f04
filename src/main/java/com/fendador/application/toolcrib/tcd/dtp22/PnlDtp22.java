package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/******************************************************************************
<pre>
Class: PnlDtp22

Description:  The set up panel of the CA22, DS22, GAS22 and MD22 plug-ins.
              It holds the instrument configuration tab (PnlSetup) and the
              firmware loader tab (PnlFirmwareLoader), and is the owner
              panel that those tabs refresh through initUI().
</pre>
*******************************************************************************/

public class PnlDtp22 extends JPanelTCD implements IFrameworkListener
{

	/************************************************************************
	 * Method:		PnlDtp22
	 * 
	 * Description:	
	 *		Constructor for the Dtp22 Panel, creates sub panels.
	 * 
	 * Arguments:
	 *		JFrame						- The parent frame.
	 *		InstrumentDtp22				- The instrument shown by this panel.
	 *
	 * Return:		none
	 ************************************************************************/

	public PnlDtp22(JFrame frmParent, InstrumentDtp22 instDtp22)
	{
		super(instDtp22);

		m_instDtp22 = instDtp22;
		m_frmParent = frmParent;

		try
		{
			m_pnlSetup = new PnlSetup(m_instDtp22, new PnlInstrumentConfigurationEx(m_instDtp22), this);
			m_pnlFirmware = new PnlFirmwareLoader(m_instDtp22, this, m_frmParent);

			m_instDtp22.addFrameworkListener(this, false);

			jbInit();

			Utility.setComponentNames(this);

			if (m_instDtp22.isInBootBlock())
			{
				SourceCode sc = new SourceCode();
				m_instDtp22.broadcastCriticalError("Your instrument was found to be operating in boot block mode.  In this mode you will have limited application functionality.", sc.getModuleName(), sc.getModuleLineNumber());
				m_tpnlDtp22ToolCrib.setSelectedComponent(m_pnlFirmware);
				m_tpnlDtp22ToolCrib.setEnabledAt(m_tpnlDtp22ToolCrib.indexOfComponent(m_pnlSetup), false);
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
		m_tpnlDtp22ToolCrib.setEnabledAt(m_tpnlDtp22ToolCrib.indexOfComponent(m_pnlSetup), bEnable);
		m_tpnlDtp22ToolCrib.setEnabledAt(m_tpnlDtp22ToolCrib.indexOfComponent(m_pnlFirmware), bEnable);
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
		m_strings = new TCDDTP22ResourceBundle();

		m_tpnlDtp22ToolCrib = new JTabbedPane();
		this.setLayout(new GridBagLayout());
		this.setFont(new Font("Dialog", 0, 11));

		m_tpnlDtp22ToolCrib.addTab(m_strings.getString("tab.instrumentconfiguration.text"), m_pnlSetup);
		this.add(m_tpnlDtp22ToolCrib, new GridBagConstraints(0, 0, 4, 4, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 150, 100));

		m_tpnlDtp22ToolCrib.add(m_pnlFirmware, m_strings.getString("tab.firmwareloader.text"));
	}

	TCDDTP22ResourceBundle			m_strings;
	private JTabbedPane				m_tpnlDtp22ToolCrib;
	private PnlSetup				m_pnlSetup = null;
	private PnlFirmwareLoader		m_pnlFirmware = null;
	private JFrame					m_frmParent = null;
	private InstrumentDtp22			m_instDtp22 = null;
}
