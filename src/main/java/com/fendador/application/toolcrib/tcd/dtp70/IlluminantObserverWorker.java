package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

class IlluminantObserverWorker extends SwingWorker
{
    private final PnlInstrumentConfigurationDtp70 panel;
    private final CmdOption cmdOption;

    IlluminantObserverWorker(final PnlInstrumentConfigurationDtp70 panel, final CmdOption cmdOption)
    {
        this.panel = panel;
        this.cmdOption = cmdOption;
    }

    // Called on a non-EDT; do the long-running work here
    public Object construct()
    {
        panel.turnOnWaitCursor();
        panel.enableUI(false);

        try
        {
            panel.m_inst.setIlluminantObserver(this.cmdOption);
        }
        catch (InstrumentSendAndReceiveException ex)
        {
            SourceCode sc = new SourceCode();
            String strMsg = "An error occured attempting to set the selected illuminante observer.";
            panel.m_inst.broadcastCriticalError(strMsg, sc.getModuleName(), sc.getModuleLineNumber());

            // Reset the combolist entry to reflect the current state of the instrument.
            panel.m_bInitHandled = false;
            panel.m_cboObs.setSelectedItem(panel.m_inst.getCurrentIlluminantObserver());
            panel.m_bInitHandled = true;
            return ("Exception");
        }
        catch (InstrumentTimeoutException ex)
        {
            SourceCode sc = new SourceCode();
            String strMsg = "A timeout error occured attempting to set the selected illuminante observer.";
            panel.m_inst.broadcastCriticalError(strMsg, sc.getModuleName(), sc.getModuleLineNumber());

            // Reset the combolist entry to reflect the current state of the instrument.
            panel.m_bInitHandled = false;
            panel.m_cboObs.setSelectedItem(panel.m_inst.getCurrentIlluminantObserver());
            panel.m_bInitHandled = true;

            return ("Exception");
        }
        catch (Exception ex)
        {
            SourceCode sc = new SourceCode();
            String strMsg = "An error occured attempting to set the selected illuminante observer.";
            panel.m_inst.broadcastCriticalError(strMsg, sc.getModuleName(), sc.getModuleLineNumber());

            // Reset the combolist entry to reflect the current state of the instrument.
            panel.m_bInitHandled = false;
            panel.m_cboObs.setSelectedItem(panel.m_inst.getCurrentIlluminantObserver());
            panel.m_bInitHandled = true;

            return ("Exception");
        }
        return ("Ok");
    }

    // Called on the EDT; notify the user the long-running operation
    //  has completed, and display the results if any
    public void finished()
    {
        panel.enableUI(true);
        panel.turnOffWaitCursor();

        if (get().toString().equals("Exception"))
        {
        }
    }
}
