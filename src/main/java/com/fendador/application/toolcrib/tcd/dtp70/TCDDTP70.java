package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.application.toolcrib.PaneSwitchListener;
import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** This extends TCD to handle a DTP70 instrument. */
public class TCDDTP70 extends TCD implements PaneSwitchListener{
  PnlDtp70 m_pnlDtp70;

  protected TCDDTP70(){}

  public TCDDTP70(InstrumentDtp70 inst){
    m_inst=inst;
  }

  /** If no instrument, create one. */
  public void createInstrument(){
    if(m_inst==null){
      m_inst=new InstrumentDtp70();
    }
  }

  /**
   * Return the panel that holds the set up options for the
   * instrument.
   */
  public JPanel getSetUpPanel(JFrame frmParent){
    if(m_pnlDtp70==null){
      try{
        m_pnlDtp70=new PnlDtp70(frmParent,this,(InstrumentDtp70)m_inst);
      }catch(InstrumentException ie){
        SourceCode sc=new SourceCode();
        broadcastCriticalError("An error occured while attempting to initialize the Dot instrument.",
                                   sc.getModuleName(),sc.getModuleLineNumber());
        ie.printStackTrace();
        return null;
      }
    }

    return m_pnlDtp70;
  }

  // --- PaneSwitchListener Implementation
  /** Forwards pane switches to the set up panel. */
  public void paneSwitching(PaneIndex from,PaneIndex to){

    if(m_pnlDtp70!=null)
      m_pnlDtp70.paneSwitching(from,to);
  }

}
