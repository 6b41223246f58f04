package com.fendador.application.toolcrib;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrmToolCribClosure4 extends WindowAdapter
{

    public void windowClosing(WindowEvent e)
    {
        frmToolCrib.onWindowClosing(e);
    }

    public void windowDeiconified(WindowEvent e)
    {
        frmToolCrib.onWindowDeiconified(e);
    }

    FrmToolCribClosure4(final FrmToolCrib frmToolCrib)
    {
        this.frmToolCrib = frmToolCrib;
    }

    private final FrmToolCrib frmToolCrib;
}
