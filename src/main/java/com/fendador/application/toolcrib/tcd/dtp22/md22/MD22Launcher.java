/*
 * Supplies the MD22 launcher: it names itself "MD22" and builds a TCDMD22 around a newly made
 * InstrumentMD22.
 */
package com.fendador.application.toolcrib.tcd.dtp22.md22;

import com.fendador.application.toolcrib.tcd.dtp22.Dtp22Launcher;
import com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22;
import com.fendador.xdsiii.instrument.dtp22.md22.InstrumentMD22;

public class MD22Launcher extends Dtp22Launcher
{

	@Override
	public String getName() {
		return "MD22";
	}

	@Override
	public TCDDtp22 createTCD() {
		// Each call makes its own instrument, so TCDs from separate calls never share one.
		InstrumentMD22 inst = new InstrumentMD22();
		TCDMD22 tcd = new TCDMD22(inst);
		return tcd;
	}
}
