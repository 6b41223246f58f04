package com.fendador.application.toolcrib;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FrmToolCribClosure3 extends ComponentAdapter
{
    public void componentResized(ComponentEvent e)
    {
        frmToolCrib.frameResized(e);
    }

    FrmToolCribClosure3(final FrmToolCrib frmToolCrib)
    {
        this.frmToolCrib = frmToolCrib;
    }

    private final FrmToolCrib frmToolCrib;
}
