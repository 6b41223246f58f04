package com.fendador.xdsiii.instrument.dtp22.ds22;

import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

public class InstrumentDS22 extends InstrumentDtp22
{
    public InstrumentDS22()
    {
		m_strName = "Digital Swatchbook";
		m_strModel = "DTP22";
    }

    @Override
    protected boolean verifyInstrumentModel(String strModel)
    {
        if (super.verifyInstrumentModel(strModel) == false)
            return false;

        if ((m_chBootSuffix != (char) 0) && (m_chBootSuffix == 'H'))
			return true;
		else
			return false;
    }

	@Override
	protected int [] getKANumberArray()
	{
		return m_iKANumberArrayH;
	}
	
	// KA numbers for instruments with boot suffix 'H'
    private final int [] m_iKANumberArrayH = { 0x39, 0xa6, 0x55, 0x6c};
}
