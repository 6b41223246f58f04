package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** The TCD of the CA22, DS22, GAS22 and MD22 instruments; the subclasses only create their instrument. */
public abstract class TCDDtp22 extends TCD
{
	public JPanel getSetUpPanel(JFrame frmParent)
	{
		return new PnlDtp22(frmParent, (InstrumentDtp22)m_inst);
	}
}
