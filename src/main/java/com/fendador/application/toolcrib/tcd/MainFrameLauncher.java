/*
 * Builds the tool crib frame for a target and attaches a connection dialog and an exit listener to
 * it. These are wired up before setupAndShow, so they are in place when the frame appears.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.ITCD;

public class MainFrameLauncher
{
    public MainFrameLauncher()
    {
    }

    public void launch( ITCD myTarget, ExitListener exitListener )
    {
        FrmToolCrib tcFrame = new FrmToolCrib( myTarget );
        DlgMakeConnection tcConnDlg = new DlgMakeConnection( myTarget, tcFrame );
        tcFrame.setConnectionDialog( tcConnDlg );
        tcFrame.addExitListener( exitListener );
        tcFrame.setupAndShow();
    }
}
