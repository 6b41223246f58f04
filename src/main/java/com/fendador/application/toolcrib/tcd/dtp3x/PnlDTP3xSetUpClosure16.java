package com.fendador.application.toolcrib.tcd.dtp3x;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

class PnlDTP3xSetUpClosure16 extends SwingWorker {
    private final PnlDTP3xSetUp pnlDTP3xSetUp;

    PnlDTP3xSetUpClosure16( final PnlDTP3xSetUp pnlDTP3xSetUp ) {
        this.pnlDTP3xSetUp = pnlDTP3xSetUp;
    }

    @Override
    public Object construct() {
        String result="";
        pnlDTP3xSetUp.m_inst.broadcastBusyStartedEvent();
        try{
            pnlDTP3xSetUp.m_inst.restoreFactoryDefaults();

            result="Ok";
        }catch(InstrumentSendAndReceiveException isarEx) {
            SourceCode sc = new SourceCode();
            result="Exception";
            pnlDTP3xSetUp.m_inst.broadcastCriticalError("An error occured attempting tom_stringstore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
        }catch(InstrumentTimeoutException iteEx) {
            SourceCode sc = new SourceCode();
            result="Exception";
            pnlDTP3xSetUp.m_inst.broadcastCriticalError("A timeout error occured attempting tom_stringstore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
        }catch(InstrumentDataFormattingException idfEx) {
            SourceCode sc = new SourceCode();
            result="Exception";
            pnlDTP3xSetUp.m_inst.broadcastCriticalError("A data formatting error occured attempting tom_stringstore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
        }
        return(result);
    }

    @Override
    public void finished() {
        if(get().toString().equals("Ok")) {
            pnlDTP3xSetUp.initUI();
        }
        pnlDTP3xSetUp.enableUI( true );
        pnlDTP3xSetUp.m_inst.broadcastBusyEndedEvent();
        pnlDTP3xSetUp.m_pnlInstrumentConfig.turnOffWaitCursor();
        pnlDTP3xSetUp.m_pnlInstrumentInfo.turnOffWaitCursor();
        pnlDTP3xSetUp.turnOffWaitCursor();
        if(get().toString().equals("Exception")) {
        }
    }
}
