package com.fendador.application.toolcrib.tcd.dtp22.ca22;

import com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22;
import com.fendador.xdsiii.instrument.dtp22.ca22.InstrumentCA22;

public class TCDCA22 extends TCDDtp22
{
	public TCDCA22(InstrumentCA22 inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentCA22();
	}
}
