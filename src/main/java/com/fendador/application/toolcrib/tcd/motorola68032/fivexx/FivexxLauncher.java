/*
 * Starts the 5XX tool by building an instrument, wrapping it in a TCDFivexx, and creating the main
 * frame and its connection dialog. It then attaches the stored exit listener and shows the frame.
 * registerExitListener must be called before launch, because launch reads m_exitListener at that
 * moment.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.fivexx;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.motorola68032.fivexx.InstrumentFivexx;

public class FivexxLauncher implements ILaunchable 
{
	public String getName()
	{
		return "5XX";
	}
	
	public void launch()
	{

		InstrumentFivexx inst = new InstrumentFivexx();
		TCDFivexx tcd = new TCDFivexx(inst);
		// Create main frame first; the connection dialog needs it.
		FrmToolCrib frame = new FrmToolCrib(tcd);
		DlgMakeConnection connectDialog = new DlgMakeConnection(tcd, frame);	

		// Add connection dialog to main frame so can attempt connection
		frame.setConnectionDialog(connectDialog);

		frame.addExitListener(m_exitListener);
		frame.setupAndShow();
		
	}
	
	public void registerExitListener(Object exitListener)
	{
		// Replaces any earlier listener, so later launches use only the latest registration.
		m_exitListener = new RemoteExitListener(exitListener);
	}
	
	ExitListener m_exitListener;

}
