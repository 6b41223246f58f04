package com.fendador.application.toolcrib;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FrmToolCribClosure2 extends ComponentAdapter
{

    public void componentResized(ComponentEvent e)
    {
        frmToolCrib.onResized(e);
    }

    FrmToolCribClosure2(final FrmToolCrib frmToolCrib)
    {
        this.frmToolCrib = frmToolCrib;
    }

    private final FrmToolCrib frmToolCrib;
}
