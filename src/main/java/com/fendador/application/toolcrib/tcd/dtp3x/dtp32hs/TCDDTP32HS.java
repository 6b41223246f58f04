package com.fendador.application.toolcrib.tcd.dtp3x.dtp32hs;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.application.toolcrib.tcd.dtp3x.PnlDTP3xSetUp;
import com.fendador.application.toolcrib.tcd.dtp3x.PnlInstrumentInformationDtp3x;
import com.fendador.xdsiii.instrument.dtp3x.dtp32hs.InstrumentDTP32HS;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
* The Tool Crib Driver of the DTP32 HS.
*/
public class TCDDTP32HS extends TCD
{
    /**
    * Constructs the TCD for the given instrument
    * @param inst The DTP32 HS instrument
    */
    public TCDDTP32HS(InstrumentDTP32HS inst)
    {
        m_inst = inst;
    }

    /**
    * Creates the instrument unless the constructor was given one
    */
    public void createInstrument()
    {
        if (m_inst == null)
        {
            m_inst = new InstrumentDTP32HS();
        }
    }

    /**
    * Returns the set up panel: configuration with the active strip, strip definition and firmware download
    * @param frmParent The frame that shows the panel
    * @return The set up panel
    */
    public JPanel getSetUpPanel(JFrame frmParent)
    {
        InstrumentDTP32HS inst = (InstrumentDTP32HS)m_inst;
        return new PnlDTP3xSetUp(frmParent, this, inst,
                                 new PnlInstrumentConfigurationEx(inst),
                                 new PnlInstrumentInformationDtp3x(inst),
                                 new PnlInstrumentInformationDtp3x(inst));
    }
}
