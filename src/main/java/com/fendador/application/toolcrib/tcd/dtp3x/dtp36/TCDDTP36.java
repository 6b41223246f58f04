package com.fendador.application.toolcrib.tcd.dtp3x.dtp36;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.application.toolcrib.tcd.dtp3x.PnlDTP3xSetUp;
import com.fendador.xdsiii.instrument.dtp3x.dtp36.InstrumentDTP36;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TCDDTP36 extends TCD
{
  public TCDDTP36(InstrumentDTP36 inst)
  {
    m_inst = inst;
  }

  public void createInstrument()
  {
    if (m_inst == null)
      m_inst = new InstrumentDTP36();
  }

  public JPanel getSetUpPanel(JFrame frmParent)
  {
    InstrumentDTP36 inst = (InstrumentDTP36)m_inst;
    return new PnlDTP3xSetUp(frmParent, this, inst,
                             new PnlInstrumentConfiguration(inst),
                             new PnlInstrumentInformationDtp36(inst),
                             new PnlInstrumentInformationDtp36(inst));
  }
}
