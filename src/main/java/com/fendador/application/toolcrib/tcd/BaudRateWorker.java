package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;

/**
 * Worker class for setting the instrument's baud rate.
 * 
 *
 */
class BaudRateWorker extends SwingWorker {
	/*
	 * Private membership data.
	 */
	private final CmdOption cmdOption;
	private final PnlInstrumentConfiguration panel;
	private final CmdOption currentBaudRate;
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
      panel.m_inst.setBaudRate(cmdOption);
      return "Ok";
    } catch (Exception x) {
      SourceCode sc = new SourceCode();
      panel.m_inst.broadcastCriticalError(
              "An error occured attempting to set the selected baud rate.",
              sc.getModuleName(), sc.getModuleLineNumber());
      panel.m_bInitHandled = false;
      panel.m_cboBaudRate.setSelectedItem(currentBaudRate);
      panel.m_bInitHandled = true;
      return "Exception";
    }
  }
  
  
  /**
   * Constructor.
   * 
   */
  BaudRateWorker(PnlInstrumentConfiguration panel, CmdOption cmdOption,
  		final CmdOption currentBaudRate) {
  	super();
  	this.panel = panel;
  	this.cmdOption = cmdOption;
  	this.currentBaudRate = currentBaudRate;
  }

  /**
   * Handle threaded setting of the new configuration; listen for a done event
   */
  public void finished() {

    // clear wait cursor
    panel.enableUI(true);
    panel.turnOffWaitCursor();
    panel.m_inst.broadcastBusyEndedEvent();

    // Handle the failure case(s)
    if (get().toString().equals("Exception")) {
      return;
    }
    
  }
}
