package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

/**
 * Launches the ToolCrib with the DTP70 plugin.
 */
public class DTP70Launcher implements ILaunchable
{
	/** Returns the string "DTP70" - states which product will be launched. */
	public String getName()
	{
		return "DTP70";
	}

	/** Launches ToolCrib with the DTP70 plugin */
	public void launch()
	{
		InstrumentDtp70 instrument = new InstrumentDtp70();
		TCDDTP70 tcd = new TCDDTP70(instrument);
		FrmToolCrib frame = new FrmToolCrib(tcd);
		DlgConnectDTP70 conDlg = new DlgConnectDTP70(tcd, frame);
		frame.setConnectionDialog(conDlg);
		frame.addExitListener(m_exitListener);
		frame.setupAndShow();
	}
	
	/** Sets a remote exit listener */
	public void registerExitListener(Object exitListener)
	{
		setupExitListener(exitListener);
	}
	
	/** Wraps the given object in a remote exit listener */
	protected void setupExitListener(Object exitListener)
	{
		m_exitListener = new RemoteExitListener(exitListener);
	}
	
	/** The listener which will report the exit state change to the launcher. */
	ExitListener m_exitListener;
}
