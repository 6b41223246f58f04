package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.xdsiii.instrument.dtp70.TDLAdapter;

/**
 * This is a version of the Dtp70 instrument that uses a simulated
 * TDL adapter, so no communication with a dtp70 is needed.
 */
public class SimInstrumentDtp70 extends ProtoInstrumentDtp70{

  public TDLAdapter getTDLAdapter(){
    if(_tdlAdapter==null){
      _tdlAdapter = new ProtoTDLAdapter();
    }
    return _tdlAdapter;
  }
}
