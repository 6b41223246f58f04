package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.xdsiii.instrument.xdsiiisdk.InstrumentXdsIIISdk;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TCDXdsIIISdk extends TCD
{
	JPanel m_pnlSetUp;

	public TCDXdsIIISdk(InstrumentXdsIIISdk inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentXdsIIISdk();
	}

	/**
	 * The SDK panels, built once after connecting: they register their listeners with the connection when built.
	 */
	public JPanel getSetUpPanel(JFrame frmParent)
	{
		if(m_pnlSetUp==null)
		{
			InstrumentXdsIIISdk inst = (InstrumentXdsIIISdk)m_inst;
			PnlConnectionInformation ci = new PnlConnectionInformation(inst);
			PnlTerminalLog tl = new PnlTerminalLog(inst);
			ci.init();
			ci.addObserverToTerminatorSubject(tl);

			JPanel pnlLeft = new JPanel(new BorderLayout());
			pnlLeft.add(ci, BorderLayout.NORTH);
			pnlLeft.add(tl, BorderLayout.CENTER);
			JPanel pnlRight = new JPanel(new BorderLayout());
			pnlRight.add(new PnlBroadcastEvent(inst), BorderLayout.NORTH);
			pnlRight.add(new PnlEventLog(inst), BorderLayout.CENTER);

			m_pnlSetUp = new JPanel(new GridLayout(1, 2));
			m_pnlSetUp.add(pnlLeft);
			m_pnlSetUp.add(pnlRight);
		}
		return m_pnlSetUp;
	}
}
