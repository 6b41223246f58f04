package com.fendador.application.toolcrib.tcd.motorola68032.dtp41;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PnlDTP41StripDefClosure9 extends ComponentAdapter {
    private final PnlDTP41StripDef pnlDTP41StripDef;

    PnlDTP41StripDefClosure9( final PnlDTP41StripDef pnlDTP41StripDef ) {
        this.pnlDTP41StripDef = pnlDTP41StripDef;
    }

    public void componentHidden( ComponentEvent e ) {
        pnlDTP41StripDef.onHidden( e );
    }

    public void componentShown( ComponentEvent e ) {
        pnlDTP41StripDef.onShown( e );
    }
}
