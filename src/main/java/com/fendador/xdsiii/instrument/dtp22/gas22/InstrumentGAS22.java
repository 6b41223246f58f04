package com.fendador.xdsiii.instrument.dtp22.gas22;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

public class InstrumentGAS22 extends InstrumentDtp22
{
	public InstrumentGAS22()
	{
		m_strName = "Graphic Arts 22";
		m_strModel = "DTP22";
	}

    @Override
    protected boolean verifyInstrumentModel(String strModel)
    {
        if (super.verifyInstrumentModel(strModel) == false)
            return false;

        if ((m_chBootSuffix != (char) 0) && (m_chBootSuffix == 'O'))
			return true;
		else
			return false;
	}

	@Override
	public Protocol getDefaultProtocol()
	{
		return Protocol.ICP;
	}

	@Override
	protected int [] getKANumberArray()
	{
		return m_iKANumberArrayO;
	}
	
	// KA numbers for instruments with boot suffix 'O'
	private final int [] m_iKANumberArrayO = { 0xac, 0x95, 0x66, 0x35};
}
