/*
 * Applies the selected data type to the panel's instrument while the panel's UI is disabled.
 * construct sets the wait cursor and disables the UI, then calls setDataType. On a send failure,
 * timeout or any other exception it broadcasts a critical error and returns "Exception". It also
 * resets the data-type combo to the instrument's current data type. finished re-enables the UI and
 * turns the cursor off.
 */
package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

class DataTypeWorker
    extends SwingWorker {

    /**
     * Data type chosen by the user, sent as is.
     */
    private final CmdOption cmdOption;
    private final PnlInstrumentConfigurationEx panel;

    DataTypeWorker(PnlInstrumentConfigurationEx panel, CmdOption cmdOption) {
	this.panel = panel;
	this.cmdOption = cmdOption;
    }

    public Object construct() {
	// No busy events are broadcast here, unlike the workers that hold their own instrument
	// reference.
	panel.turnOnWaitCursor();
	panel.enableUI(false);
	try {
	    panel.m_inst.setDataType(cmdOption);
	    return "Ok";
	} catch (InstrumentSendAndReceiveException exception) {
	    SourceCode sc = new SourceCode();
	    panel.m_inst.broadcastCriticalError("An error occured attempting to set the selected data type.", sc.getModuleName(), sc.getModuleLineNumber());
	    // The flag stays false only while the combo is set back to the instrument's current data
	    // type, then returns to true.
	    panel.m_bInitHandled = false;
	    panel.m_cboDataType.setSelectedItem(panel.m_inst.getCurrentDataType());
	    panel.m_bInitHandled = true;
	    return "Exception";
	} catch (InstrumentTimeoutException exception) {
	    SourceCode sc = new SourceCode();
	    panel.m_inst.broadcastCriticalError("A timeout error occured attempting to set the selected data type.", sc.getModuleName(), sc.getModuleLineNumber());
	    panel.m_bInitHandled = false;
	    panel.m_cboDataType.setSelectedItem(panel.m_inst.getCurrentDataType());
	    panel.m_bInitHandled = true;
	    return "Exception";
	} catch (Exception exception) {
	    SourceCode sc = new SourceCode();
	    panel.m_inst.broadcastCriticalError("A error occured attempting to set the selected data type.", sc.getModuleName(), sc.getModuleLineNumber());
	    panel.m_bInitHandled = false;
	    panel.m_cboDataType.setSelectedItem(panel.m_inst.getCurrentDataType());
	    panel.m_bInitHandled = true;
	    return "Exception";
	}
    }

    /**
     * Re-enables the UI and restores the cursor on every outcome; the result string from get()
     * does not change these steps.
     */
    public void finished() {
	panel.enableUI(true);
	panel.turnOffWaitCursor();
	if (get().toString().equals("Exception")) 
	    return; 
	else
	    return;
    }

}
