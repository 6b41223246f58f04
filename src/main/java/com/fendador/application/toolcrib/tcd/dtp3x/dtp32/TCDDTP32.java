package com.fendador.application.toolcrib.tcd.dtp3x.dtp32;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.application.toolcrib.tcd.dtp3x.PnlDTP3xSetUp;
import com.fendador.xdsiii.instrument.dtp3x.dtp32.InstrumentDTP32;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TCDDTP32 extends TCD
{
	public TCDDTP32(InstrumentDTP32 inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentDTP32();
	}

	public JPanel getSetUpPanel(JFrame frmParent)
	{
		InstrumentDTP32 inst = (InstrumentDTP32)m_inst;
		return new PnlDTP3xSetUp(frmParent, this, inst,
								 new PnlInstrumentConfiguration(inst),
								 new PnlInstrumentInformationDtp32(inst),
								 new PnlInstrumentInformationDtp32(inst));
	}
}
