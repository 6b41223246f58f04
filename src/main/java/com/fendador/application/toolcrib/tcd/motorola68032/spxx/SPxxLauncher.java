/*
 * Starts the SPxx tool-crib application. launch builds an SPxx instrument, wraps it in a TCDSPxx,
 * and creates the main frame and its connection dialog around it. It then adds the stored exit
 * listener and shows the frame.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.spxx;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.motorola68032.spxx.InstrumentSPxx;

public class SPxxLauncher implements ILaunchable
{
    public String getName()
    {
        return "SPxx";
    }

    public void launch()
    {
        InstrumentSPxx inst = new InstrumentSPxx();
        TCDSPxx tcd = new TCDSPxx(inst);
        FrmToolCrib frame = new FrmToolCrib(tcd);
        DlgMakeConnection connectDialog = new DlgMakeConnection(tcd, frame);
        frame.setConnectionDialog(connectDialog);

        frame.addExitListener(m_exitListener);
        frame.setupAndShow();
    }

    /**
     * Must run before launch for the listener to reach the frame; until then m_exitListener is
     * null.
     */
    public void registerExitListener(Object o)
    {
        m_exitListener = new RemoteExitListener(o);
    }

    ExitListener m_exitListener;
}
