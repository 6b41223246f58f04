/*
 * Builds and shows a tool crib window for a DTP36 instrument: launch() creates the instrument,
 * wraps it in a TCDDTP36, and passes that to both the frame and its connection dialog before
 * showing the frame. An exit listener set through registerExitListener is attached to the frame
 * only at launch time.
 */
package com.fendador.application.toolcrib.tcd.dtp3x.dtp36;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.dtp3x.dtp36.InstrumentDTP36;

public class DTP36Launcher implements ILaunchable
{
  ExitListener m_exitListener;
  public DTP36Launcher()
  {
  }
  
public String getName()
{
	return "DTP36";
}
public void launch()
{
	 InstrumentDTP36 inst = new InstrumentDTP36();
	 
	 TCDDTP36 tcd = new TCDDTP36(inst);
	 
	 //TCD needs to be created first as it is use by frame to init connection dialog
	 FrmToolCrib frame = new FrmToolCrib(tcd);
	 
	 DlgMakeConnection connectDialog = new DlgMakeConnection(tcd, frame);
	 
	 frame.setConnectionDialog(connectDialog);
	 // Only the listener held at this moment reaches this frame; a later registerExitListener call
	 // just replaces the field.
	 frame.addExitListener(m_exitListener);

	 frame.setupAndShow();
}
public void registerExitListener(Object object)
{
    m_exitListener = new RemoteExitListener(object);
}
}
