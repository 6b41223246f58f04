package com.fendador.application.toolcrib;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrmToolCribClosure extends WindowAdapter
{

    public void windowIconified(WindowEvent e)
    {
        frmToolCrib.onWindowsIconified(e);
    }

    FrmToolCribClosure(final FrmToolCrib frmToolCrib)
    {
        this.frmToolCrib = frmToolCrib;
    }

    private final FrmToolCrib frmToolCrib;
}
