/*
 * Supplies the CA22 launcher: it names itself "CA22" and builds a TCDCA22 around a newly made
 * InstrumentCA22.
 */
package com.fendador.application.toolcrib.tcd.dtp22.ca22;

import com.fendador.application.toolcrib.tcd.dtp22.Dtp22Launcher;
import com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22;
import com.fendador.xdsiii.instrument.dtp22.ca22.InstrumentCA22;

public class CA22Launcher extends Dtp22Launcher
{

	@Override
	public String getName() {
		return "CA22";
	}

	@Override
	public TCDDtp22 createTCD() {
		// Each call makes its own instrument, so TCDs from separate calls never share one.
		InstrumentCA22 inst = new InstrumentCA22();
		TCDCA22 tcd = new TCDCA22(inst);
		return tcd;
	}
}
