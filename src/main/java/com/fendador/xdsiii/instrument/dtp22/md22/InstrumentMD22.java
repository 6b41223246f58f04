package com.fendador.xdsiii.instrument.dtp22.md22;

import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

public class InstrumentMD22 extends InstrumentDtp22
{
	public InstrumentMD22()
	{
		m_strName = "DTP22";
		m_strModel = "DTP22";
	}

    @Override
    protected boolean verifyInstrumentModel(String strModel)
    {
        if (super.verifyInstrumentModel(strModel) == false)
            return false;

        if ((m_chBootSuffix != (char) 0) && (m_chBootSuffix == 'B'))
			return true;
		else
			return false;
	}

	@Override
	protected int [] getKANumberArray()
	{
		return m_iKANumberArrayB;
	}
	
	// KA numbers for instruments with boot suffix 'B'
	private final int [] m_iKANumberArrayB = { 0x5a, 0x63, 0xc9, 0xa6};
}
