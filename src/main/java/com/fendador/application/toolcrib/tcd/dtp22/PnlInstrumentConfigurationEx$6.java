package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

class PnlInstrumentConfigurationEx$6
    extends SwingWorker
{
    private final CmdOption cmdOption;
    private final PnlInstrumentConfigurationEx panel;

    PnlInstrumentConfigurationEx$6(PnlInstrumentConfigurationEx panel, CmdOption cmdOption)
    {
        this.panel = panel;
        this.cmdOption = cmdOption;
    }

    public Object construct()
    {
        panel.turnOnWaitCursor();
        panel.enableUI(false);

        try
        {
            panel.m_inst.setIlluminantObserver(cmdOption);
            return "Ok";
        }
        catch (InstrumentSendAndReceiveException ex)
        {
            SourceCode sourcecode = new SourceCode();

            panel.m_inst.broadcastCriticalError("An error occured attempting to set the selected illuminante observer.",
                                                sourcecode.getModuleName(),
                                                sourcecode.getModuleLineNumber());
            panel.m_bInitHandled = false;
            panel.m_cboObs.setSelectedItem(panel.m_inst.getCurrentIlluminantObserver());

            panel.m_bInitHandled = true;
            return "Exception";
        }
        catch (InstrumentTimeoutException ex)
        {
            SourceCode sourcecode = new SourceCode();

            panel.m_inst.broadcastCriticalError("A timeout error occured attempting to set the selected illuminante observer.",
                                                sourcecode.getModuleName(),
                                                sourcecode.getModuleLineNumber());
            panel.m_cboObs.setSelectedItem(panel.m_inst.getCurrentIlluminantObserver());
            return "Exception";
        }
        catch (Exception ex)
        {
            SourceCode sourcecode = new SourceCode();

            panel.m_inst.broadcastCriticalError("An error occured attempting to set the selected illuminante observer.",
                                                sourcecode.getModuleName(),
                                                sourcecode.getModuleLineNumber());
            panel.m_bInitHandled = false;
            panel.m_cboObs.setSelectedItem(panel.m_inst.getCurrentIlluminantObserver());
            panel.m_bInitHandled = true;
            return "Exception";
        }
    }

    //Runs on the event-dispatching thread.
    public void finished()
    {
        panel.enableUI(true);
        panel.turnOffWaitCursor();

        if (get().toString().equals("Exception"))
        {}
    }
}
