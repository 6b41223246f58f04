/*
 * Runs one TCP connection attempt for the connection dialog and reports its outcome. construct
 * disables the dialog's inputs and connect button, enables abort, reads the plugin name from the
 * dialog's text field, and passes it with the address, port and protocols to the dialog's TCP
 * routine, returning its status. finished restores the UI and default cursor and branches on that
 * status text. A "Connected" prefix closes the dialog; on failure a Mac gets one fixed message,
 * while other systems get a message chosen by the status.
 */
package com.fendador.application.toolcrib;

import com.fendador.swing.SwingWorker;
import com.fendador.util.Utility;
import com.fendador.xdsiii.Protocol;

import java.awt.Cursor;

class TcpConnectionWorker extends SwingWorker
{

    TcpConnectionWorker(final DlgMakeConnection dlgMakeConnection, final String strTCPAddress, final int iTCPPort, final Protocol[] protocolArray)
    {
        this.dlgMakeConnection = dlgMakeConnection;
        this.strTCPAddress = strTCPAddress;
        this.iTCPPort = iTCPPort;
        this.protocolArray = protocolArray;
    }

    public Object construct()
    {
        dlgMakeConnection.enableUI(false);
        dlgMakeConnection.enableConnectButton(false);
        dlgMakeConnection.enableAbortButton(true);

        // Read when the attempt starts, so later edits to the field do not affect this attempt.
        String strPluginName = dlgMakeConnection.m_jtxtPluginName.getText();

        return dlgMakeConnection.doTCPConnectionWork(strTCPAddress, iTCPPort, protocolArray, strPluginName);
    }

    public void finished()
    {
        dlgMakeConnection.enableUI(true);
        dlgMakeConnection.m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        dlgMakeConnection.setCursor(dlgMakeConnection.m_currentCursor);
        dlgMakeConnection.enableAbortButton(false);

        // Both "Connected" and "Connected-InstrumentNotInitialized" match and end with doOk.
        if(get().toString().startsWith("Connected"))
        {
            if(get().toString().equals("Connected-InstrumentNotInitialized"))
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("tcp.error.init")).append("\n").toString());
            }
            dlgMakeConnection.doOk();
        } else
        {
            // Re-enabled only on failure so the user can retry.
            dlgMakeConnection.enableConnectButton(true);
            // Checked before the status, so on a Mac every failure shows this message and the
            // "Plugin Not Loaded" branch, with its doOk, is never reached.
            if(Utility.isMac())
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("tcp.error.macosx")).append("\n").toString());
            } else
            if(get().toString().equals("Error"))
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("tcp.error.connect")).append("\n").append(dlgMakeConnection.getTCD().getLastError()).toString());
            } else
            if(get().toString().equals("Plugin Not Loaded"))
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("general.error.plugin")).append("\n").toString());
                // Closes the dialog even though the plugin failed to load.
                dlgMakeConnection.doOk();
            }
        }
    }

    /**
     * Captured at construction and handed unchanged to doTCPConnectionWork.
     */
    private final String strTCPAddress;
    private final int iTCPPort;
    private final Protocol protocolArray[];
    private final DlgMakeConnection dlgMakeConnection;
}
