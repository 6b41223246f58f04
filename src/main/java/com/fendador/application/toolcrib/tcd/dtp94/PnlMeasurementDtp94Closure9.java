package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

class PnlMeasurementDtp94Closure9 extends SwingWorker {
    private final PnlMeasurementDtp94 panel;
    private final CmdOption cmdOption;

    PnlMeasurementDtp94Closure9(PnlMeasurementDtp94 panel, CmdOption cmdOption) {
        this.panel = panel;
        this.cmdOption = cmdOption;
    }

    @Override
    public Object construct() {
        panel.turnOnWaitCursor();
        panel.enableUI(false);
        panel.m_inst.broadcastBusyStartedEvent();
        String strError = panel.m_strings.getString("measurementpanel.selectprecision.error");
        String result;
        try {
            ((InstrumentDtp94) panel.m_inst).setCompensationType(cmdOption);
            result = "Ok";
        } catch (InstrumentStatusCodeException exc) {
            SourceCode sc = new SourceCode();
            DeviceErrorManager errorManager = new DeviceErrorManager(panel.m_inst.getResourceBundle(), panel.m_inst);
            panel.m_inst.broadcastCriticalError(strError + errorManager.getError(exc.getStatusCode()), sc.getModuleName(), sc.getModuleLineNumber());
            panel.m_inst.clearErrors();
            result = "Exception";
        } catch (Exception exc) {
            SourceCode sc = new SourceCode();
            panel.m_inst.broadcastCriticalError(strError, sc.getModuleName(), sc.getModuleLineNumber());
            result = "Exception";
        } finally {
            panel.m_cmbCompensationType.setSelectedItem(((InstrumentDtp94) panel.m_inst).getCurrentCompensationType());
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
