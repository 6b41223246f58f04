/*
 * Sends one auto-transmit-of-cradle-status option to the instrument and reports the outcome.
 * construct first locks the panel: it turns on the wait cursor, broadcasts a busy-started event
 * and disables the UI. It then sends the option and returns "Ok" or "Exception". finished undoes
 * that locking in reverse order. A failed send, a timeout or any other error broadcasts a critical
 * error and moves the combo back to the instrument's current value. A status-code error reports
 * the decoded code and clears the instrument's errors instead.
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

class AutoXmtCradleStatusWorker
    extends SwingWorker {

    /**
     * Instrument that receives the option, raises the busy events and supplies the current value
     * for rollback; the status-code branch reports through panel.m_inst instead.
     */
    private final InstrumentDTP45 inst;
    private final CmdOption cmdOption;
    private final PnlInstrumentConfigurationEx panel;

    AutoXmtCradleStatusWorker(PnlInstrumentConfigurationEx panel, InstrumentDTP45 inst, CmdOption cmdOption) {
	this.panel = panel;
	this.inst = inst;
	this.cmdOption = cmdOption;
    }

    public Object construct() {
	panel.turnOnWaitCursor();
	inst.broadcastBusyStartedEvent();
	panel.enableUI(false);
	// Each path below ends by returning a non-null string, which finished reads back through
	// get().
	try {
	    inst.setAutoXMTCradleStatus(cmdOption);
	    return "Ok";
	} catch (InstrumentSendAndReceiveException exception) {
	    SourceCode sc = new SourceCode();
	    inst.broadcastCriticalError("An error occured attempting to set the selected auto xmt of cradle status option.", sc.getModuleName(), sc.getModuleLineNumber());
	    // m_bInitHandled is held false only while the combo is moved back to the instrument's
	    // value and is set true straight after, so any check of it sees false exactly during this
	    // reset.
	    panel.m_bInitHandled = false;
	    panel.m_cboAutoXMTCradleStatus.setSelectedItem(inst.getCurrentAutoXMTCradleStatus());
	    panel.m_bInitHandled = true;
	    return "Exception";
	} catch (InstrumentStatusCodeException ex) {
	    SourceCode sc = new SourceCode();
	    // DeviceErrorManager, built from the instrument's resource bundle, turns the numeric
	    // status code into text appended after the fixed prefix; this branch leaves the combo
	    // alone and clears the instrument's errors once reported.
	    DeviceErrorManager mgr = new DeviceErrorManager(panel.m_inst.getResourceBundle(), panel.m_inst);
	    panel.m_inst.broadcastCriticalError((new StringBuffer()).append("Error setting auto xmt of cradle status:").append(mgr.getError(ex.getStatusCode())).toString(), sc.getModuleName(), sc.getModuleLineNumber());
	    panel.m_inst.clearErrors();
	    return "Exception";
	} catch (InstrumentTimeoutException exception) {
	    SourceCode sc = new SourceCode();
	    inst.broadcastCriticalError("A timeout error occured attempting to set the selected auto xmt of cradle status option.", sc.getModuleName(), sc.getModuleLineNumber());
	    panel.m_bInitHandled = false;
	    panel.m_cboAutoXMTCradleStatus.setSelectedItem(inst.getCurrentAutoXMTCradleStatus());
	    panel.m_bInitHandled = true;
	    return "Exception";
	} catch (Exception exception) {
	    SourceCode sc = new SourceCode();
	    inst.broadcastCriticalError("A error occured attempting to set the selected auto xmt of cradle status option.", sc.getModuleName(), sc.getModuleLineNumber());
	    panel.m_bInitHandled = false;
	    panel.m_cboAutoXMTCradleStatus.setSelectedItem(inst.getCurrentAutoXMTCradleStatus());
	    panel.m_bInitHandled = true;
	    return "Exception";
	}
    }

    /**
     * Reverses construct's setup in the opposite order, so the UI is re-enabled, the busy state
     * ended and the cursor restored whether construct returned "Ok" or "Exception".
     */
    public void finished() {
	panel.enableUI(true);
	inst.broadcastBusyEndedEvent();
	panel.turnOffWaitCursor();
	if (get().toString().equals("Exception")) {}
    }

}
