package com.fendador.xdsiii.instrument.dtp22.ca22;

import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

public class InstrumentCA22 extends InstrumentDtp22
{
	public InstrumentCA22()
	{
		m_strName = "CA22";
		m_strModel = "DTP22";
	}

    @Override
    protected boolean verifyInstrumentModel(String strModel)
    {
        if (super.verifyInstrumentModel(strModel) == false)
            return false;

        if ((m_chBootSuffix != (char) 0) && (m_chBootSuffix == 'V'))
			return true;
		else
			return false;
	}

	@Override
	protected int [] getKANumberArray()
	{
		return m_iKANumberArrayV;
	}
	
	// KA numbers for instruments with boot suffix 'V'
	private final int [] m_iKANumberArrayV = { 0x9c, 0x66, 0xac, 0x35};
}
