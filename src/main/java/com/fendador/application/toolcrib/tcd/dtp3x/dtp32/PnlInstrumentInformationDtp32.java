/*
 * DTP3x instrument information panel for the DTP32: after the parent builds its components, the
 * boot version label and field are disabled and hidden.
 */
package com.fendador.application.toolcrib.tcd.dtp3x.dtp32;

import com.fendador.application.toolcrib.tcd.dtp3x.PnlInstrumentInformationDtp3x;
import com.fendador.xdsiii.instrument.InstrumentEx;

public class PnlInstrumentInformationDtp32 extends PnlInstrumentInformationDtp3x
{
	public PnlInstrumentInformationDtp32(InstrumentEx inst)
	{
		super(inst);
	}

	protected void jbInit() throws Exception
	{
		super.jbInit();
		m_lblBootVersion.setEnabled(false);
		m_lblBootVersion.setVisible(false);
		m_txtBootVersion.setEnabled(false);
		m_txtBootVersion.setVisible(false);
	}
}
