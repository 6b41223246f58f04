/*
 * Subclasses supply a name and a TCDDtp22, and launch builds a tool crib frame and connection
 * dialog around it, then shows it. Call registerExitListener before launch so the frame receives
 * the listener.
 */
package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;

/**
 * <p>Title: Dtp22Launcher </p>
 */
public abstract class Dtp22Launcher implements ILaunchable
{
    /**
     * Null until registerExitListener runs.
     */
    ExitListener m_exitListener;

    public abstract String getName();

    public abstract TCDDtp22 createTCD();

    public void launch()
    {
        TCDDtp22 tcd = createTCD();
        FrmToolCrib frame = new FrmToolCrib(tcd);
        // The dialog takes the frame, so the frame is built first and the dialog is attached to it
        // afterwards.
        DlgMakeConnection connectDialog = new DlgMakeConnection(tcd, frame);
        frame.setConnectionDialog(connectDialog);
        frame.addExitListener(m_exitListener);
        frame.setupAndShow();
    }

    public void registerExitListener(Object o)
    {
        // Replaces any earlier listener, and only frames launched after this call get it.
        m_exitListener = new RemoteExitListener(o);
    }
}
