package com.fendador.application.toolcrib.tcd.motorola68032.dtp41;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PnlDTP41StripDefClosure12 extends KeyAdapter {
    private final PnlDTP41StripDef pnlDTP41StripDef;

    PnlDTP41StripDefClosure12( final PnlDTP41StripDef pnlDTP41StripDef ) {
        this.pnlDTP41StripDef = pnlDTP41StripDef;
    }

    public void keyTyped( KeyEvent e ) {
        pnlDTP41StripDef.onStripChanged( e );
    }
}
