package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;

class PnlSetupDtp94$2 extends SwingWorker {
    private final PnlSetupDtp94 panel;

    PnlSetupDtp94$2(PnlSetupDtp94 panel) {
        this.panel = panel;
    }

    @Override
    public Object construct() {
        panel.m_inst.broadcastBusyStartedEvent();

        String strError = panel.m_strings.getString("infopanel.resetinstrument.error");

        String result;

        try {
            panel.m_inst.resetInstrument();

            result = "Ok";

        } catch (Exception exc) {
            SourceCode sc = new SourceCode();
            panel.m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());

            result = "Exception";
        } finally {
        }

        return result;
    }

    @Override
    public void finished() {
        panel.enableUI(true);
        panel.turnOffWaitCursor();
        panel.m_inst.broadcastBusyEndedEvent();

        if (get().toString().equals("Exception")) {
        }

    }

}
