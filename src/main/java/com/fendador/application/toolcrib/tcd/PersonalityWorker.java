package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;

/**
 * Worker class for setting the instrument's personality.
 *
 */
class PersonalityWorker extends SwingWorker {
	/*
	 * Private membership data.
	 */
	private final CmdOption cmdOption;
	private final PnlInstrumentConfiguration panel;

  /**
   * Overridden construction for background processing.
   * 
   * @return String "Exception" (the finally block overrides every other result)
   */
  public Object construct() {
    panel.turnOnWaitCursor();
    panel.enableUI(false);
    panel.m_inst.broadcastBusyStartedEvent();
    SourceCode sc;
    String strError = 
      "An error occured attempting to set the selected personality.";
    try {
      panel.m_inst.setPersonality(cmdOption);
      return "Ok";
    } catch (InstrumentStatusCodeException exc) {
      sc = new SourceCode();
      DeviceErrorManager dem = new DeviceErrorManager(
        panel.m_inst.getResourceBundle(), panel.m_inst);
      panel.m_inst.broadcastCriticalError(
          strError + dem.getError(exc.getStatusCode()), 
          sc.getModuleName(), sc.getModuleLineNumber());
      // Clear the instrument's error buffer...
      panel.m_inst.clearErrors();
    } catch (Exception x) {
      sc = new SourceCode();
      panel.m_inst.broadcastCriticalError(strError,
              sc.getModuleName(), sc.getModuleLineNumber());
    } finally {
      panel.m_cboPersonality.setSelectedItem(panel.m_inst
              .getCurrentPersonality());
      return "Exception";
    }
  }
  
  /**
   * Constructor
   * 
   */
  PersonalityWorker(PnlInstrumentConfiguration panel, CmdOption cmdOption) {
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
    panel.m_inst.broadcastBusyEndedEvent();

    // Handle the failure case(s)
    if (get().toString().equals("Exception")) {
      return;
    }
    
  }
}
