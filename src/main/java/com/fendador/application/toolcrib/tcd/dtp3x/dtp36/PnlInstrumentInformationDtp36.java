/*
 * Instrument information panel for the DTP36, reusing the DTP3x layout but hiding its boot version
 * label and text field.
 */
package com.fendador.application.toolcrib.tcd.dtp3x.dtp36;

import com.fendador.application.toolcrib.tcd.dtp3x.PnlInstrumentInformationDtp3x;
import com.fendador.xdsiii.instrument.InstrumentEx;

public class PnlInstrumentInformationDtp36 extends PnlInstrumentInformationDtp3x {
    public PnlInstrumentInformationDtp36 (InstrumentEx inst) {
        super (inst);
    }

    /**
     * Override jbInit() to disable but not delete the bootloader version controls
     *
     * @throws Exception
     */
    @Override
    protected void jbInit ()
            throws Exception {
        // The parent builds the controls first, so they exist here before they are changed.
        super.jbInit();

        m_lblBootVersion.setEnabled(false);
        m_lblBootVersion.setVisible (false);

        m_txtBootVersion.setEnabled(false);
        m_txtBootVersion.setVisible (false);
    }
}
