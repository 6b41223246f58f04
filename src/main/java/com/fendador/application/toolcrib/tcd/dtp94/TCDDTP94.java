package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** The TCD of the DTP94 instrument. */
public class TCDDTP94 extends TCD
{
	public TCDDTP94(InstrumentDtp94 inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentDtp94();
	}

	public JPanel getSetUpPanel(JFrame frmParent)
	{
		return new PnlDtp94(frmParent, (InstrumentDtp94)m_inst);
	}
}
