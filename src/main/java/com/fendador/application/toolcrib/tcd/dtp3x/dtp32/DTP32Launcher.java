/*
 * Builds and shows a tool-crib window for a DTP32: launch creates the instrument driver, wraps it
 * in a TCDDTP32, and hands that to the main frame and its connection dialog. The frame gets
 * whatever listener registerExitListener stored beforehand, so it must be registered before launch
 * to reach this frame.
 */
package com.fendador.application.toolcrib.tcd.dtp3x.dtp32;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.dtp3x.dtp32.InstrumentDTP32;

public class DTP32Launcher implements ILaunchable
{
	ExitListener m_exitListener;

	public String getName()
	{
		return "DTP32";
	}

	public void launch()
	{
		InstrumentDTP32 inst = new InstrumentDTP32();
		TCDDTP32 tcd = new TCDDTP32(inst);

		FrmToolCrib frame = new FrmToolCrib(tcd);
		DlgMakeConnection connectDialog = new DlgMakeConnection(tcd, frame);
		// The dialog needs the frame as its owner, so the frame is built first and then told about
		// the dialog.
		frame.setConnectionDialog(connectDialog);
		frame.addExitListener(m_exitListener);
		frame.setupAndShow();
	}

	public void registerExitListener(Object o)
	{
		m_exitListener = new RemoteExitListener(o);
	}
}
