/*
 * Builds the standard instrument information panel for a DTP3x, then hides and disables the
 * calibration reference serial number label and field; super.jbInit must run first so those
 * components exist.
 */
package com.fendador.application.toolcrib.tcd.dtp3x;

import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.xdsiii.instrument.InstrumentEx;

public class PnlInstrumentInformationDtp3x extends PnlInstrumentInformation
{
	public PnlInstrumentInformationDtp3x (InstrumentEx inst)
	{
		super(inst);
	}
	
	protected void jbInit () throws Exception
	{
		super.jbInit();
		
		m_lblCalRefSN.setEnabled(false);
		m_lblCalRefSN.setVisible(false);
		
		m_txtCalRefSN.setEnabled(false);
		m_txtCalRefSN.setVisible(false);
	}

	
	
}
