/*
 * Sends one display orientation option to a DTP45 instrument as a worker job for the configuration
 * panel. construct marks the panel busy (wait cursor on, busy-started event, controls disabled)
 * and calls setDisplayOrientation. It returns "Ok" on success, or broadcasts a critical error and
 * returns "Exception" when that call throws. finished restores the panel by reversing those steps:
 * controls enabled, busy-ended event, then wait cursor off.
 */
package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp45.InstrumentDTP45;

class DisplayOrientationWorker extends SwingWorker {
    private final PnlInstrumentConfigurationEx owner;
    private final InstrumentDTP45 inst;
    /**
     * The orientation to apply, set once per worker and passed unchanged to setDisplayOrientation.
     */
    private final CmdOption cmdOption;

    DisplayOrientationWorker(PnlInstrumentConfigurationEx owner, InstrumentDTP45 inst,
                                CmdOption cmdOption) {
        this.owner = owner;
        this.inst = inst;
        this.cmdOption = cmdOption;
    }

    public Object construct() {
        owner.turnOnWaitCursor();
        inst.broadcastBusyStartedEvent();
        // UI input is blocked before the instrument call so a second change cannot be started
        // while this one is running.
        owner.enableUI(false);
        try {
            inst.setDisplayOrientation(cmdOption);
            return "Ok";
        } catch (InstrumentSendAndReceiveException exception) {
            SourceCode sc = new SourceCode();
            inst.broadcastCriticalError("An error occured attempting to set the selected display orientation option.", sc.getModuleName(), sc.getModuleLineNumber());
            // On a communication failure the combo is moved back to the orientation the instrument
            // currently reports. m_bInitHandled is cleared only around that programmatic selection
            // and set to true again right after.
            owner.m_bInitHandled = false;
            owner.m_cboDisplayOrientation.setSelectedItem(inst.getCurrentDisplayOrientation());
            owner.m_bInitHandled = true;
            return "Exception";
        } catch (InstrumentStatusCodeException ex) {
            SourceCode sc = new SourceCode();
            // The status code from the exception is turned into readable text, and the
            // instrument's errors are cleared afterwards; the combo is not reset in this case.
            DeviceErrorManager errorManager = new DeviceErrorManager(owner.m_inst.getResourceBundle(), owner.m_inst);
            owner.m_inst.broadcastCriticalError("Error setting display orientation:" + errorManager.getError(ex.getStatusCode()), sc.getModuleName(), sc.getModuleLineNumber());
            owner.m_inst.clearErrors();
            return "Exception";
        } catch (InstrumentTimeoutException exception) {
            SourceCode sc = new SourceCode();
            inst.broadcastCriticalError("A timeout error occured attempting to set the selected display orientation option.", sc.getModuleName(), sc.getModuleLineNumber());
            owner.m_bInitHandled = false;
            owner.m_cboDisplayOrientation.setSelectedItem(inst.getCurrentDisplayOrientation());
            owner.m_bInitHandled = true;
            return "Exception";
        } catch (Exception exception) {
            // Catches anything not matched above, reporting it and resetting the combo in the same
            // way as the timeout branch.
            SourceCode sc = new SourceCode();
            inst.broadcastCriticalError("A error occured attempting to set the selected display orientation option.", sc.getModuleName(), sc.getModuleLineNumber());
            owner.m_bInitHandled = false;
            owner.m_cboDisplayOrientation.setSelectedItem(inst.getCurrentDisplayOrientation());
            owner.m_bInitHandled = true;
            return "Exception";
        }
    }

    public void finished() {
        owner.enableUI(true);
        inst.broadcastBusyEndedEvent();
        owner.turnOffWaitCursor();
        // "Exception" here must match the string construct returns on failure.
        if (get().toString().equals("Exception")) {

        }
    }
}
