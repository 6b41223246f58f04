package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

/**
 * Restores the instrument's factory defaults, then refreshes and re-enables the owning panel.
 */
class RestoreFactoryDefaultsWorker
    extends SwingWorker {

    private final PnlInstrumentConfigDtp94 owner;

    // *********************************************************************
    /** Creates the worker for the given panel. */
    RestoreFactoryDefaultsWorker(PnlInstrumentConfigDtp94 owner) {
        this.owner = owner;
    }

    // *********************************************************************
    /**
     * Restores the factory defaults and reinitializes the panel.
     */
    public Object construct() {

        // Paired with the busy-ended broadcast in finished, which runs on both outcomes.
        owner.m_inst.broadcastBusyStartedEvent();
        String strError = owner.m_strings.getString("factorydefaults.restore.error");

        try {
            owner.m_inst.restoreFactoryDefaults();
            // finished reads this marker. Only "Ok" triggers reInit.
            return "Ok";
        }
        catch(Exception exception) {
            SourceCode sc = new SourceCode();
            owner.m_inst.broadcastCriticalError(
                strError,
                sc.getModuleName(),
                sc.getModuleLineNumber());
            return "Exception";
        }
    }

    // *********************************************************************
    /**
     * Re-enables the UI once the work is done.
     */
    public void finished() {

        // reInit runs with events suppressed. The precision reselect after it fires the action
        // handler, which returns because the item is the current precision.
        if(get().toString().equals("Ok")) {
            owner.reInit();
        }
        owner.m_cboPrecision.setSelectedItem(
            ((InstrumentDtp94)owner.m_inst).getCurrentPrecision());
        // Re-enabled on success and on failure, undoing the click handler's enableUI(false).
        owner.enableUI(true);
        owner.turnOffWaitCursor();
        owner.m_inst.broadcastBusyEndedEvent();

        // Notify listeners that the defaults were restored.
        ((InstrumentDtp94)owner.m_inst).broadcastDefaultsRestoredEvent();

        // The result is checked, but errors were already reported in
        // construct().
        if(get().toString().equals("Exception")) {
            return;
        }
    }
}
