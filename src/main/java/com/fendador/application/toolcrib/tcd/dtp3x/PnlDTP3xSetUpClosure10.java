package com.fendador.application.toolcrib.tcd.dtp3x;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PnlDTP3xSetUpClosure10 extends ComponentAdapter {
    private final PnlDTP3xSetUp pnlDTP3xSetUp;

    PnlDTP3xSetUpClosure10( final PnlDTP3xSetUp pnlDTP3xSetUp ) {
        this.pnlDTP3xSetUp = pnlDTP3xSetUp;
    }

    public void componentHidden( ComponentEvent evt ) {
        pnlDTP3xSetUp.onStripDefPanelHidden(evt);
    }

    @Override
    public void componentShown( final ComponentEvent e ) {
        pnlDTP3xSetUp.onStripDefPanelShown( e );
    }
}
