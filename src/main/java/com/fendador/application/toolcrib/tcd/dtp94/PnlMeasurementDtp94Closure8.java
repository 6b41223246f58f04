package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;
import com.fendador.xdsiii.instrument.dtp94.LabelSet;

class PnlMeasurementDtp94Closure8 extends SwingWorker {
    private final PnlMeasurementDtp94 panel;
    private final CmdOption cmdOption;

    PnlMeasurementDtp94Closure8(PnlMeasurementDtp94 panel, CmdOption cmdOption) {
        this.panel = panel;
        this.cmdOption = cmdOption;
    }

    @Override
    public Object construct() {
        panel.turnOnWaitCursor();
        panel.enableUI(false);
        panel.m_inst.broadcastBusyStartedEvent();
        String strError = panel.m_strings.getString("measurementpanel.selectresponse.error");
        String result;
        try {
            ((InstrumentDtp94) panel.m_inst).setResponseType(cmdOption);
            result = "Ok";
        } catch (Exception exc) {
            SourceCode sc = new SourceCode();
            panel.m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());
            result = "Exception";
        } finally {
            panel.m_cmbResponseType.setSelectedItem(((InstrumentDtp94) panel.m_inst).getCurrentResponseType());
        }

        return result;
    }

    @Override
    public void finished() {
        panel.enableUI(true);
        panel.turnOffWaitCursor();
        panel.m_inst.broadcastBusyEndedEvent();
        LabelSet labels = ((InstrumentDtp94) panel.m_inst).getCurrentMeasurementLabels();
        panel.updateLabels(labels);
        if (get().toString().equals("Exception")) {
        }
    }
}
