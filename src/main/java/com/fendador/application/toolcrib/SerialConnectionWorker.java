/*
 * Runs one serial connection attempt for the connection dialog and reports its outcome. construct
 * disables the dialog's inputs and connect button, enables abort, and passes the port, baud and
 * protocol arrays and the plugin name to the dialog's serial connection routine, returning its
 * status. finished restores the UI and default cursor, then branches on the text of that status: a
 * "Connected" prefix closes the dialog, "Error" shows the last error, and "Plugin Not Loaded"
 * shows a notice and still closes it.
 */
package com.fendador.application.toolcrib;

import com.fendador.swing.SwingWorker;
import com.fendador.xdsiii.Protocol;

import java.awt.Cursor;

class SerialConnectionWorker extends SwingWorker
{

    SerialConnectionWorker(final DlgMakeConnection dlgMakeConnection, final String strPortArray[], final String strBaudArray[], final Protocol protocolArray[], final String strPluginName)
    {
        this.dlgMakeConnection = dlgMakeConnection;
        this.strPortArray = strPortArray;
        this.strBaudArray = strBaudArray;
        this.protocolArray = protocolArray;
        this.strPluginName = strPluginName;
    }

    public Object construct()
    {
        // Locks out a second attempt while this one runs, leaving abort as the only control.
        dlgMakeConnection.enableUI(false);
        dlgMakeConnection.enableConnectButton(false);
        dlgMakeConnection.enableAbortButton(true);

        return dlgMakeConnection.doSerialConnectionWork(strPortArray, strBaudArray, protocolArray, strPluginName);
    }

    public void finished()
    {
        dlgMakeConnection.enableUI(true);
        dlgMakeConnection.m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        dlgMakeConnection.setCursor(dlgMakeConnection.m_currentCursor);
        dlgMakeConnection.enableAbortButton(false);

        // A prefix match, so "Connected-InstrumentNotInitialized" is also a success and reaches
        // doOk after its extra notice.
        if(get().toString().startsWith("Connected"))
        {
            if(get().toString().equals("Connected-InstrumentNotInitialized"))
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("serial.error.init")).append("\n").toString());
            }
            dlgMakeConnection.doOk();
        } else
        {
            // Connect is re-enabled only on failure so the user can retry; any status other than
            // the two below gets no message.
            dlgMakeConnection.enableConnectButton(true);
            if(get().toString().equals("Error"))
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("serial.error.connect")).append("\n").append(dlgMakeConnection.getTCD().getLastError()).toString());
            } else
            if(get().toString().equals("Plugin Not Loaded"))
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("general.error.plugin")).append("\n").toString());
                // The dialog closes here even though the plugin failed to load.
                dlgMakeConnection.doOk();
            }
        }
    }

    /**
     * Captured at construction and handed unchanged to doSerialConnectionWork.
     */
    private final DlgMakeConnection dlgMakeConnection;
    private final String strPortArray[];
    private final String strBaudArray[];
    private final Protocol protocolArray[];
    private final String strPluginName;

}
