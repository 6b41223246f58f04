package com.fendador.application.toolcrib.tcd.dtp22.md22;

import com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22;
import com.fendador.xdsiii.instrument.dtp22.md22.InstrumentMD22;

public class TCDMD22 extends TCDDtp22
{
	public TCDMD22(InstrumentMD22 inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentMD22();
	}
}
