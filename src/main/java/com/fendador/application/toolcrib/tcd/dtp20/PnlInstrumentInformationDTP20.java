/*
 * Shows a DTP20's firmware and boot version strings, filling them in after the base panel
 * initialises its display.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.tcd.PnlInstrumentInformation;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

/**
 * Panel to display information about a connected DTP20
 *
 */
public class PnlInstrumentInformationDTP20 extends PnlInstrumentInformation
{
	public PnlInstrumentInformationDTP20(InstrumentDTP20 inst)
	{
		super(inst);
	}
	
	/**
	 * Initializes UI.
	 */
	@Override
  	public void initUI()
	{
		super.initUI();
		// The cast holds because the only constructor takes an InstrumentDTP20.
		InstrumentDTP20 inst = (InstrumentDTP20)m_inst;
		m_txtFirmwareVersion.setText(inst.getFirmwareVersionString());
		m_txtBootVersion.setText(inst.getBootVersionString());
	}
}
