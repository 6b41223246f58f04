/*
 * Runs one USB connection attempt for the connection dialog and reports its outcome. construct
 * disables the dialog's inputs and connect button, enables abort, reads the plugin name from the
 * dialog's text field, and passes it with the device id, serial number and protocols to the
 * dialog's USB routine, returning its status. finished restores the UI and default cursor, then
 * branches on that status: a "Connected" prefix closes the dialog, "Error" shows the last error,
 * and "Plugin Not Loaded" shows a notice and still closes it.
 */
package com.fendador.application.toolcrib;

import com.fendador.swing.SwingWorker;
import com.fendador.xdsiii.Protocol;

import java.awt.Cursor;

class UsbConnectionWorker extends SwingWorker
{

    UsbConnectionWorker(final DlgMakeConnection dlgMakeConnection, final int iDeviceId, final String strSerialNumber, final Protocol[] protocolArray)
    {
        this.dlgMakeConnection = dlgMakeConnection;
        this.iDeviceId = iDeviceId;
        this.strSerialNumber = strSerialNumber;
        this.protocolArray = protocolArray;
    }

    public Object construct()
    {
        dlgMakeConnection.enableUI(false);
        dlgMakeConnection.enableConnectButton(false);
        dlgMakeConnection.enableAbortButton(true);

        // Read when the attempt starts, not when the worker is built.
        String strPluginName = dlgMakeConnection.m_jtxtPluginName.getText();

        return dlgMakeConnection.doUSBConnectionWork(iDeviceId, strSerialNumber, protocolArray, strPluginName);
    }

    public void finished()
    {
        dlgMakeConnection.enableUI(true);
        dlgMakeConnection.m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        dlgMakeConnection.setCursor(dlgMakeConnection.m_currentCursor);
        dlgMakeConnection.enableAbortButton(false);

        // A prefix match, so the not-initialized status also counts as connected.
        if(get().toString().startsWith("Connected"))
        {
            if(get().toString().equals("Connected-InstrumentNotInitialized"))
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("usb.error.init")).append("\n").toString());
            }
            dlgMakeConnection.doOk();
        } else
        {
            // Re-enabled only on failure; statuses other than the two below show nothing.
            dlgMakeConnection.enableConnectButton(true);
            if(get().toString().equals("Error"))
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("usb.error.connect")).append("\n").append(dlgMakeConnection.getTCD().getLastError()).toString());
            } else
            if(get().toString().equals("Plugin Not Loaded"))
            {
                ErrorDisplayer errorDisplayer = new ErrorDisplayer(dlgMakeConnection.getParentFrame());
                errorDisplayer.showMessageDialog((new StringBuffer()).append(dlgMakeConnection.getBundle().getString("general.error.plugin")).append("\n").toString());
                // Closes the dialog despite the plugin failure.
                dlgMakeConnection.doOk();
            }
        }
    }

    private final int iDeviceId;
    private final String strSerialNumber;
    private final Protocol protocolArray[];
    private final DlgMakeConnection dlgMakeConnection;
}
