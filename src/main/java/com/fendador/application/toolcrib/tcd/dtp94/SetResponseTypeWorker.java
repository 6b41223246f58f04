/*
 * Applies a chosen response type to a DTP94 instrument for the config panel, using the same
 * busy-event and marker-string pattern as the precision worker but with one catch for every
 * failure. After the attempt, the response-type combo box is set to the instrument's current
 * response type. finished() restores the panel, ends the busy state and asks the instrument for
 * its current measurement labels, which depend on the response type.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

class SetResponseTypeWorker
    extends SwingWorker {

    private final PnlInstrumentConfigDtp94 owner;

    private final CmdOption cmdOption;

    SetResponseTypeWorker(PnlInstrumentConfigDtp94 owner, CmdOption cmdOption) {
        this.owner = owner;
        this.cmdOption = cmdOption;
    }

    public Object construct() {

        owner.m_inst.broadcastBusyStartedEvent();
        String strError = owner.m_strings.getString("measurementpanel.selectresponse.error");

        try {
            ((InstrumentDtp94)owner.m_inst).setResponseType(cmdOption);
            return "Ok";
        }
        catch(Exception exception) {
            // Every failure produces the same localized message; no status code is decoded and
            // instrument errors are not cleared here.
            SourceCode sc = new SourceCode();
            owner.m_inst.broadcastCriticalError(
                strError,
                sc.getModuleName(),
                sc.getModuleLineNumber());
            return "Exception";
        }
        finally {
            // Runs whether or not the call threw, so the combo box always ends up matching the
            // instrument rather than the user's unapplied choice.
            owner.m_cboResponseType.setSelectedItem(
                ((InstrumentDtp94)owner.m_inst).getCurrentResponseType());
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

        // Get the measurement labels as a result of setting the response
        // type.
        ((InstrumentDtp94)owner.m_inst).getCurrentMeasurementLabels();

        // The result is checked, but errors were already reported in
        // construct().
        if(get().toString().equals("Exception")) {
            return;
        }
    }
}
