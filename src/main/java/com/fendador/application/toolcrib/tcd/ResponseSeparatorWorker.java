/*
 * Applies one response separator option to the instrument and keeps the configuration panel
 * consistent around the change. construct shows the wait cursor, disables the panel and announces
 * the busy state before calling setResponseSeparator. On any failure it broadcasts a critical
 * error and resets the separator combo box from the instrument's current response separator.
 * finished re-enables the panel, clears the cursor and ends the busy state.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

/**
 * Worker class for setting the instrument's response separator.
 *
 */
class ResponseSeparatorWorker extends SwingWorker {
	/*
	 * Private membership data.
	 */
	private final CmdOption cmdOption;
	private final PnlInstrumentConfiguration panel;
  /**
   * Overridden construction for background processing.
   * 
   * @return String "Ok" or "Exception"
   */
  public Object construct() {
    panel.turnOnWaitCursor();
    panel.enableUI(false);
    panel.m_inst.broadcastBusyStartedEvent();
    try {
      // Only a normal return yields "Ok". No other panel control is refreshed after a successful
      // change.
      panel.m_inst.setResponseSeparator(cmdOption);
      return "Ok";
    } catch (InstrumentSendAndReceiveException sre) {
      SourceCode sc = new SourceCode();
      panel.m_inst.broadcastCriticalError(
              "An error occured attempting to set the instrument's response separator configuration.",
              sc.getModuleName(), sc.getModuleLineNumber());
      // Restore the previous selection
      panel.m_bInitHandled = false;
      // The value is read from the instrument with getCurrentResponseSeparator. After a failed
      // change, the box shows the separator the instrument reports, not the option that was
      // rejected.
      panel.m_cboSeparator.setSelectedItem(panel.m_inst
              .getCurrentResponseSeparator());
      // m_bInitHandled stays false only while the selection above is put back, and it is true
      // again before the branch returns "Exception".
      panel.m_bInitHandled = true;
      return "Exception";
    } catch (InstrumentTimeoutException ite) {
      SourceCode sc = new SourceCode();
      panel.m_inst.broadcastCriticalError(
              "A timeout error occured while attempting to set the instrument's response separator configuration.",
              sc.getModuleName(), sc.getModuleLineNumber());
      // Restore the previous selection
      panel.m_bInitHandled = false;
      panel.m_cboSeparator.setSelectedItem(panel.m_inst
              .getCurrentResponseSeparator());
      panel.m_bInitHandled = true;
      return "Exception";
    } catch (Exception x) {
      // Reached for any exception other than the two caught above, runtime ones included. It must
      // stay the last catch, because Java rejects a catch that a broader one above it makes
      // unreachable.
      SourceCode sc = new SourceCode();
      panel.m_inst.broadcastCriticalError(
              "An error occured attempting to set the selected response separator.",
              sc.getModuleName(), sc.getModuleLineNumber());
      // Restore the previous selection
      panel.m_bInitHandled = false;
      panel.m_cboSeparator.setSelectedItem(panel.m_inst
              .getCurrentResponseSeparator());
      panel.m_bInitHandled = true;
      return "Exception";
    }
  }
  
  /**
   * Constructor
   * 
   */
  ResponseSeparatorWorker(PnlInstrumentConfiguration panel, CmdOption cmdOption) {
  	super();
  	this.panel = panel;
  	this.cmdOption = cmdOption;
  }

  /**
   * Handle threaded setting of the new configuration; listen for a done event
   */
  public void finished() {

    // clear wait cursor
    panel.enableUI(true);
    panel.turnOffWaitCursor();
    // The teardown runs before the result check, so the panel is re-enabled and the busy state
    // ended after both "Ok" and "Exception".
    panel.m_inst.broadcastBusyEndedEvent();

    // Handle the failure case(s)
    if (get().toString().equals("Exception")) {
      return;
    }
    
  }
}
