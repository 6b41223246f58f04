/*
 * Supplies the DS22 launcher: it names itself "DS22" and builds a TCDDS22 around a newly made
 * InstrumentDS22.
 */
package com.fendador.application.toolcrib.tcd.dtp22.ds22;

import com.fendador.application.toolcrib.tcd.dtp22.Dtp22Launcher;
import com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22;
import com.fendador.xdsiii.instrument.dtp22.ds22.InstrumentDS22;

public class DS22Launcher extends Dtp22Launcher
{

	@Override
	public String getName() {
		return "DS22";
	}

	@Override
	public TCDDtp22 createTCD() {
		// Each call makes its own instrument, so TCDs from separate calls never share one.
		InstrumentDS22 inst = new InstrumentDS22();
		TCDDS22 tcd = new TCDDS22(inst);
		return tcd;
	}
}
