package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

/**
 * This worker class is used to start an independent thread in order
 * to set the data label value without interrupting the UI.
 *
 */
class DataLabelsWorker extends SwingWorker
{
    private final CmdOption cmdOption;
    private final PnlInstrumentConfigurationDtp70 panel;

    /**
     * Only constructor.
     *
     * @param panel the PnlInstrumentConfigurationDtp70 object associated with this class
     * @param cmdOption the CmdOption object associated with this class
     */
    DataLabelsWorker(PnlInstrumentConfigurationDtp70 panel, CmdOption cmdOption)
    {
        this.panel = panel;
        this.cmdOption = cmdOption;
    }

    /**
     * Perform a long-running tasks, i.e. calls to the instrument, to allow the GUI to quickly response.
     *
     * @return an object to be sent back to the user interface via the get method. 
     */
    public Object construct()
    {
        // Bring up a wait cursor and force all communications UI related elements disabled.
        panel.turnOnWaitCursor();
        panel.enableUI(false);
        
        try
        {
            ((InstrumentDtp70) panel.m_inst).setDataLabels(cmdOption);
            return "Ok";
        }
        catch(InstrumentSendAndReceiveException exception)
        {
            SourceCode sc = new SourceCode();
            panel.m_inst.broadcastCriticalError("An error occured attempting to set the selected data labels.", sc.getModuleName(), sc.getModuleLineNumber());
            panel.m_bInitHandled = false;
            panel.m_cboDataLabels.setSelectedItem(((InstrumentDtp70) panel.m_inst).getCurrentDataLabels());
            panel.m_bInitHandled = true;
        }
        catch(InstrumentTimeoutException exception)
        {
            SourceCode sc = new SourceCode();
            panel.m_inst.broadcastCriticalError("A timeout error occured attempting to set the selected data labels.", sc.getModuleName(), sc.getModuleLineNumber());
            panel.m_bInitHandled = false;
            panel.m_cboDataLabels.setSelectedItem(((InstrumentDtp70) panel.m_inst).getCurrentDataLabels());
            panel.m_bInitHandled = true;
        }
        catch(Exception exception)
        {
            SourceCode sc = new SourceCode();
            panel.m_inst.broadcastCriticalError("An error occured attempting to set the density status.", sc.getModuleName(), sc.getModuleLineNumber());
            panel.m_bInitHandled = false;
            panel.m_cboDataLabels.setSelectedItem(((InstrumentDtp70) panel.m_inst).getCurrentDataLabels());
            panel.m_bInitHandled = true;
        }
        return "Exception";
    }

    /**
     * Set the focus on the UI once the thread has finished and get back the return value.
     */
    public void finished()
    {
        // Re-enable all UI related elements and turn off the wait cursor.
        panel.enableUI(true);
        panel.turnOffWaitCursor();
        
        String sRet = get().toString();
        if(sRet.equals("Exception"))
        {
            return;
        }
    }
}
