/*
 * Opens the DTP94 tool-crib window. One InstrumentDtp94 is wrapped in a TCDDTP94, which the main
 * frame and its connection dialog then share. The dialog is attached to the frame before the exit
 * listener is added and the frame is shown.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

public class DTP94Launcher implements ILaunchable
{
	public String getName() {
		return "DTP94";
	}
	
	public void launch()
	{
		InstrumentDtp94 inst =new InstrumentDtp94();
		TCDDTP94 tcd = new TCDDTP94(inst);
		FrmToolCrib frm = new FrmToolCrib(tcd);
		DlgConnectDTP94 dlg = new DlgConnectDTP94(tcd, frm);
		frm.setConnectionDialog(dlg);

		// m_exitListener is still null here unless registerExitListener ran before launch.
		frm.addExitListener(m_exitListener);
		frm.setupAndShow();
	}
	
	/* (non-Javadoc)
	 * @see com.fendador.application.toolcrib.tcd.ILaunchable#registerExitListener(java.lang.Object)
	 */
	public void registerExitListener(Object exitListener)
	{
		m_exitListener = new RemoteExitListener(exitListener);
	}

	ExitListener m_exitListener;
}
