package com.fendador.application.toolcrib.tcd.dtp22.gas22;

import com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22;
import com.fendador.xdsiii.instrument.dtp22.gas22.InstrumentGAS22;

public class TCDGAS22 extends TCDDtp22
{
	public TCDGAS22(InstrumentGAS22 inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentGAS22();
	}
}
