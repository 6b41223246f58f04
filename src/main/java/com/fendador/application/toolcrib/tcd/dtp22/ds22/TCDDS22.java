package com.fendador.application.toolcrib.tcd.dtp22.ds22;

import com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22;
import com.fendador.xdsiii.instrument.dtp22.ds22.InstrumentDS22;

public class TCDDS22 extends TCDDtp22
{
	public TCDDS22(InstrumentDS22 inst)
	{
		m_inst = inst;
	}

	public void createInstrument()
	{
		if(m_inst==null)
			m_inst = new InstrumentDS22();
	}
}
