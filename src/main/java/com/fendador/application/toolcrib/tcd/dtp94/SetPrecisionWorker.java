/*
 * Applies a chosen precision option to a DTP94 instrument for the config panel, then sets the
 * panel's precision combo box to whatever precision the instrument reports. construct() sends a
 * busy-started event, makes the call and returns the marker string "Ok" or "Exception". finished()
 * re-enables the panel, clears the wait cursor and sends the matching busy-ended event. The
 * panel's instrument field is cast to InstrumentDtp94, so it must hold that type.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

class SetPrecisionWorker
    extends SwingWorker {

    private final PnlInstrumentConfigDtp94 owner;

    private final CmdOption cmdOption;

    SetPrecisionWorker(PnlInstrumentConfigDtp94 owner, CmdOption cmdOption) {
        this.owner = owner;
        this.cmdOption = cmdOption;
    }

    public Object construct() {

        owner.m_inst.broadcastBusyStartedEvent();
        // The localized prefix is fetched before the call so both catch blocks can build their
        // message from it.
        String strError = owner.m_strings.getString("factorydefaults.precisionset.error");

        try {
            ((InstrumentDtp94)owner.m_inst).setPrecision(cmdOption);
            return "Ok";
        }
        catch(InstrumentStatusCodeException ex) {
            SourceCode sc = new SourceCode();
            // A status-code failure is turned into readable text by DeviceErrorManager and
            // appended to the prefix; the instrument's errors are then cleared.
            DeviceErrorManager errorManager = new DeviceErrorManager(
                owner.m_inst.getResourceBundle(),
                owner.m_inst);
            owner.m_inst.broadcastCriticalError(
                strError + errorManager.getError(ex.getStatusCode()),
                sc.getModuleName(),
                sc.getModuleLineNumber());
            owner.m_inst.clearErrors();
            return "Exception";
        }
        catch(Exception exception) {
            // Any other failure reports only the bare prefix, and instrument errors are not
            // cleared on this path.
            SourceCode sc = new SourceCode();
            owner.m_inst.broadcastCriticalError(
                strError,
                sc.getModuleName(),
                sc.getModuleLineNumber());
            return "Exception";
        }
        finally {
            // Runs on success and failure alike, so a precision the instrument rejected is not
            // left showing in the combo box.
            owner.m_cboPrecision.setSelectedItem(
                ((InstrumentDtp94)owner.m_inst).getCurrentPrecision());
        }
    }

    // *********************************************************************
    /**
     * Re-enables the UI once the work is done.
     */
    public void finished() {

        owner.enableUI(true);
        owner.turnOffWaitCursor();
        owner.m_inst.broadcastBusyEndedEvent();

        // The result is checked, but errors were already reported in
        // construct().
        if(get().toString().equals("Exception")) {
            return;
        }
    }
}
