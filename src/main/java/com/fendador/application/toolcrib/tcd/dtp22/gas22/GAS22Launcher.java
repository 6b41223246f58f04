/*
 * Supplies the GAS22 launcher: it names itself "GAS22" and builds a TCDGAS22 around a newly made
 * InstrumentGAS22.
 */
package com.fendador.application.toolcrib.tcd.dtp22.gas22;

import com.fendador.application.toolcrib.tcd.dtp22.Dtp22Launcher;
import com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22;
import com.fendador.xdsiii.instrument.dtp22.gas22.InstrumentGAS22;

public class GAS22Launcher extends Dtp22Launcher
{

	@Override
	public String getName() {
		return "GAS22";
	}

	@Override
	public TCDDtp22 createTCD() {
		// Each call makes its own instrument, so TCDs from separate calls never share one.
		InstrumentGAS22 inst = new InstrumentGAS22();
		TCDGAS22 tcd = new TCDGAS22(inst);
		return tcd;
	}
}
