package com.fendador.application.toolcrib.tcd.dtp45;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
import com.fendador.application.toolcrib.DeviceIDVerifier;
import com.fendador.application.toolcrib.ErrorDisplayer;
import com.fendador.application.toolcrib.USBConnector;
import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.xdsiii.Protocol;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.InputVerifier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**  DlgConnectDTP45:
  *
  *  Description:
  *      Dialog for the USB connection for the DTP45 instrument.
  *      This includes:
  *       - Device ID field
  *       - Serial number field
  *
  *  Super-class:     AbstractDlgMakeConnection
  *
  *  Constructors:    public DlgConnectDTP45(TCDDTP45 tcd, JFrame frmParent)
  *
  *  Protected methods: doUsbConnection
  *
  */

public class DlgConnectDTP45 extends AbstractDlgMakeConnection
{
// Fields
//
    String m_strStatusString  = "";
    StringBuffer m_strbufConnectionParams;

    SwingWorker m_worker = null;
    USBConnector m_usbConnector;

    boolean m_bDeviceIDEnabled;
    boolean m_bSerialNumberEnabled;

    Cursor m_currentCursor;

    JPanel m_pnlDescription;
    JLabel m_lblInstrumentName;
    JLabel m_lblInstrumentDesc;
    JLabel m_lblSerialNumber;
    JTextField m_txtSerialNumber;
    JLabel m_lblDeviceID;
    JTextField m_txtDeviceID;
    InputVerifier m_deviceIDVerifier = null;
    JLabel m_lblProtocolDesc;
    JLabel m_lblProtocol;


// METHODS
//
    //--------------------------------------------
    /**
      * Constructor.
      *
      */
     public DlgConnectDTP45(TCDDTP45 tcd, JFrame frmParent)
     {
        super(tcd, frmParent);
        // The verifier has to exist before jbInit(), which installs it on the device ID field.
        m_deviceIDVerifier = new DeviceIDVerifier(frmParent);
        m_usbConnector     = new USBConnector();

        try {
            // jbInit() creates the text fields, so it must run before setDeviceIDText() and
            // initUI(), which both write to m_txtDeviceID.
            jbInit();
            setDeviceIDText();
            initUI();
        }
        catch (Exception e) {
            // Any exception from the setup steps is only printed, and the dialog is still
            // constructed with whatever the failed step left behind.
            e.printStackTrace();
        }
    }


//--------------------------------------------
/**
*  Method:
*
*  Description: -- listener for the abort button.
*
*/
protected void abort()
{
    // Before the first connection attempt there is no worker, and abort does nothing.
    if (m_worker != null)
    {
        m_worker.interrupt();
    }
}



//--------------------------------------------
/**
*  Method: setDeviceIDText()
*
*  Description: Shows the TCD's USB device ID, or the default one
*               for the generic and SDK instruments.
*
*/
protected void setDeviceIDText()
{
    try
    {
        // The name comparison is exact and case-sensitive. Only the "Generic" and "XDSIII SDK"
        // instruments take the ID from the properties file. Every other TCD shows its own USB
        // device ID.
        if(( getTCD().toString().compareTo("Generic") != 0 ) && ( getTCD().toString().compareTo("XDSIII SDK") != 0 ))
        {
            m_txtDeviceID.setText(Integer.toString(getTCD().getUSBDeviceID()));
        }
        else
        {                
            setDefaultDeviceID();
        }
    }
    catch (Exception e)
    {
        // If reading the TCD's ID fails, the ID from the properties file is used instead.
        setDefaultDeviceID();
    }
}



//--------------------------------------------
/**
*  Method: initDeviceID()
*
*  Description: The device ID is only editable when the TCD has none.
*
*/
protected void initDeviceID()
{
    try
    {
        // A device ID of 0 means the TCD has none, so the user must type one in.
        if (getTCD().getUSBDeviceID() == 0)
        {
            m_txtDeviceID.setEditable(true);
        }
        else
        {
            m_txtDeviceID.setEditable(false);
        }
    }
    catch (Exception e)
    {
        // If the TCD's ID can't be read, the field is made editable so the user can still enter
        // one.
        m_txtDeviceID.setEditable(true);
    }
}



//--------------------------------------------
/**
*  Method: setDefaultSerialNumber()
*
*  Description: Read the Properties file for a default USB Serial number.
*
*  Parameters:  none.
*
*/
protected void setDefaultSerialNumber()
{
    // USB Serial number.
    String strSN = AppProperties.getStringProperty("SerialNumber");
    // With no stored "SerialNumber" property the field shows "0".
    if (strSN != null)
    {
        m_txtSerialNumber.setText(strSN);
    }
    else
    {
        m_txtSerialNumber.setText("0");
    }
}


//--------------------------------------------
/**
*  Method: setDefaultDeviceID()
*
*  Description: Read the Properties file for a default Device ID setting.
*
*  Parameters:  none.
*
*/
protected void setDefaultDeviceID()
{
    // USB device ID
    String strDeviceID = AppProperties.getStringProperty("DeviceID");
    // With no stored "DeviceID" property the field shows "0".
    if (strDeviceID != null)
    {
        m_txtDeviceID.setText(strDeviceID);
    }
    else
    {
        m_txtDeviceID.setText("0");
    }
}


//--------------------------------------------
/**
*  Method: jbInit()
*
*  Description: GUI initialization.
*
*  Parameters:  none.
*
*/
protected void jbInit() throws Exception
{
    setTitle(getBundle().getString("window.title"));
    setResizable(true);

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new GridBagLayout());
    // 380 by 180 is only the starting size, since the dialog is resizable.
    mainPanel.setPreferredSize(new Dimension(380, 180));
    getContentPane().add(mainPanel);


    m_lblInstrumentName = new JLabel(getTCD().toString());
    m_lblInstrumentDesc = new JLabel();
    m_lblInstrumentDesc.setLabelFor(m_lblInstrumentName);
    m_lblInstrumentDesc.setText(getBundle().getString("instrument.label.text"));
    m_lblInstrumentDesc.setDisplayedMnemonic(getBundle().getChar("instrument.shortcut"));
    m_lblInstrumentDesc.setNextFocusableComponent(m_lblProtocol);

    // Must match the protocol returned by getProtocolArray(), which is also RCI.
    m_lblProtocol = new JLabel("RCI"); // TODO: move this into resource bundle...
    m_lblProtocolDesc = new JLabel();
    m_lblProtocolDesc.setNextFocusableComponent(m_lblProtocol);
    m_lblProtocolDesc.setLabelFor(m_lblProtocol);
    m_lblProtocolDesc.setText(getBundle().getString("protocol.label.text"));
    m_lblProtocolDesc.setDisplayedMnemonic(getBundle().getChar("protocol.shortcut"));

    m_lblDeviceID = new   JLabel();
    m_txtDeviceID = new   JTextField();
    m_lblDeviceID.setMaximumSize    (new Dimension(9999, 9999));
    m_lblDeviceID.setMinimumSize    (new Dimension(50, 17));
    m_lblDeviceID.setNextFocusableComponent(m_txtDeviceID);
    m_lblDeviceID.setPreferredSize  (new Dimension(100, 17));
    m_lblDeviceID.setText           (getBundle().getString("usb.deviceid.label.text"));
    m_lblDeviceID.setDisplayedMnemonic(getBundle().getChar("usb.deviceid.shortcut"));
    m_txtDeviceID.setMinimumSize    (new Dimension(50, 21));
    m_txtDeviceID.setNextFocusableComponent(m_txtSerialNumber);
    m_txtDeviceID.setPreferredSize  (new Dimension(100, 21));
    m_txtDeviceID.setToolTipText    (getBundle().getString("usb.deviceid.tooltip"));
    m_txtDeviceID.setFocusAccelerator(getBundle().getChar("usb.deviceid.shortcut"));
    m_txtDeviceID.setInputVerifier  (m_deviceIDVerifier);

    m_txtSerialNumber = new JTextField();
    m_lblSerialNumber = new JLabel();
    m_lblSerialNumber.setMaximumSize(new Dimension(9999, 9999));
    m_lblSerialNumber.setMinimumSize(new Dimension(50, 17));
    m_lblSerialNumber.setNextFocusableComponent(m_txtSerialNumber);
    m_lblSerialNumber.setPreferredSize(new Dimension(100, 17));
    m_lblSerialNumber.setText(getBundle().getString("usb.serialnumber.label.text"));
    m_lblSerialNumber.setDisplayedMnemonic(getBundle().getChar("usb.serialnumber.shortcut"));

    m_txtSerialNumber.setMinimumSize(new Dimension(50, 21));
    m_txtSerialNumber.setPreferredSize(new Dimension(100, 21));
    m_txtSerialNumber.setToolTipText(getBundle().getString("usb.serialnumber.tooltip"));
    m_txtSerialNumber.setFocusAccelerator(getBundle().getChar("usb.serialnumber.shortcut"));
    // Runs during layout, so the serial number field is filled before the device ID text is set.
    setDefaultSerialNumber();

    m_pnlDescription = new JPanel();
    m_pnlDescription.setLayout(new GridBagLayout());

    // The description panel sits on row 1 and the button panel on row 4 of the main panel, both
    // spanning three columns.
    mainPanel.add(
                     m_pnlDescription,
                     new GridBagConstraints(  0, 1, 3, 1,
                                              0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(10, 0, 0, 0),
                                              0, 0));

    mainPanel.add(
                     getButtonPanel(),
                     new GridBagConstraints(  0, 4, 3, 1,
                                              1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0),
                                              0, 0));

    // Panel containing the instrument description.
    m_pnlDescription.add(
                            m_lblInstrumentDesc,
                            new GridBagConstraints(  0, 0, 2, 1,
                                                     0.9, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 3, 0, 0),
                                                     0, 0)
    );

    // Labels go in column 0 and their values in column 1. The rows are instrument, protocol,
    // device ID and serial number.
    m_pnlDescription.add(
                            m_lblInstrumentName,
                            new GridBagConstraints(  1, 0, 1, 1,
                                                     0.5, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 0, 0, 0),
                                                     0, 0));

    m_pnlDescription.add(
                            m_lblProtocolDesc,
                            new GridBagConstraints(  0, 1, 1, 1,
                                                     0.9, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 3, 0, 0),
                                                     0, 0)
    );

    m_pnlDescription.add(
                            m_lblProtocol,
                            new GridBagConstraints(  1, 1, 1, 1,
                                                     0.5, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 0, 0, 0),
                                                     0, 0)
    );

    m_pnlDescription.add(
                            m_lblDeviceID,
                            new GridBagConstraints(  0, 2, 1, 1,
                                                     0.5, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 3, 0, 0),
                                                     0, 0)
    );

    m_pnlDescription.add(
                            m_txtDeviceID,
                            new GridBagConstraints(  1, 2, 1, 1,
                                                     0.5, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 0, 0, 0),
                                                     0, 0)
    );

    m_pnlDescription.add(
                            m_lblSerialNumber,
            
                            new GridBagConstraints(  0, 3, 1, 1,
                                                     0.5, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 3, 0, 0),
                                                     0, 0)
    );

    m_pnlDescription.add(
                            m_txtSerialNumber,
                            new GridBagConstraints(  1, 3, 1, 1,
                                                     0.5, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 0, 0, 0),
                                                     0, 0)
    );
}


//--------------------------------------------
/**
*  Method: initUI()
*
*  Description: Sets up the initial state of the controls.
*
*/
protected void initUI()
{
    initDeviceID();
}


//--------------------------------------------
/**
*  Method:      doUsbConnection
*
*  Description: Called from connect(). Makes the USB connection
*               on a worker thread.
*
*/
protected void doUsbConnection()
{
    String strDeviceID = m_txtDeviceID.getText();

    strDeviceID = strDeviceID.trim();

    // Update the status string.
    m_strbufConnectionParams =new StringBuffer(getBundle().getString("connect.status.usb"));
    // The status text is the bundle prefix followed by the trimmed ID, so an entry of " 12 "
    // appends "12". This buffer is filled before the ID is parsed. Empty or non-numeric input then
    // throws NumberFormatException, and neither the serial number is saved nor the worker started.
    m_strbufConnectionParams.append(strDeviceID);


    // get the Device ID of the instrument
    int iDeviceId = Integer.parseInt(strDeviceID);

    // get the serial number
    String strSerialNumber = m_txtSerialNumber.getText().trim();

    // save the serial number for future use
    AppProperties.setStringProperty("SerialNumber", strSerialNumber);

    // Pass in the data to the connector
    USBConnector connector = m_usbConnector; // just a local alias
    // The same connector is reused on every attempt, and each setter overwrites the values from
    // the previous attempt.
    connector.setItcd(getTCD());
    connector.setDeviceID(iDeviceId);
    // The trimmed serial number is saved to the properties above before this point, whether or not
    // the connection later succeeds.
    connector.setSerialNumber(strSerialNumber);
    connector.setProtocolArray(getProtocolArray());
    // An empty plugin name means no plugin is requested. A "Plugin Not Loaded" result still lets
    // the user into the application.
    connector.setPluginName(""); // initially, we will assume no plugin is required.

    // Connect "pre-processing".
    final USBConnector threadConnector = connector; // just an alias for the reference we exchange with the thread

    // Each call replaces m_worker, so abort() only reaches the most recent attempt.
    m_worker = new SwingWorker() 
    {
        // Runs on the worker thread. enableUI(false) must come before the connection so the
        // current field states are saved before the fields are disabled.
        public Object construct()
        {
            // This is called on the worker thread.
            // Long-running task goes here
            // NOTE: our make connection is called from within this thread.
            enableUI(false);
            enableConnectButton(false);
            enableAbortButton(true);
            return (threadConnector.makeConnection());
        }

        // Runs on the UI thread after construct() returns. Results starting with "Connected"
        // always end in doOk(), and "Connected-InstrumentNotInitialized" shows a warning first.
        // "Error" shows the TCD's last error, and "Plugin Not Loaded" shows a message and still
        // calls doOk(). Any other result only re-enables the Connect button so the user can retry.
        public void finished()
        {
            // This is called on the UI thread, and is
            // called after construct().
            /* update the display */
            enableUI(true);
            // Undoes the wait cursor that connect() sets before starting the worker.
            m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);

            setCursor(m_currentCursor);
            // The abort button is only live while the worker is running.
            enableAbortButton(false);

            /* act on the connection result */
            if (get().toString().startsWith("Connected"))
            {
                // CONNECTED
                if (get().toString().equals("Connected-InstrumentNotInitialized"))
                {
                    ErrorDisplayer errorDisplayer = new ErrorDisplayer(getParentFrame());
                    errorDisplayer.showMessageDialog(getBundle().getString("usb.error.init") + "\n");
                }

                // Go and show the main frame
                doOk();
            }
            else
             {
                // NOT CONNECTED
                enableConnectButton(true);
                if (get().toString().equals("Error"))
                {
                    ErrorDisplayer errorDisplayer = new ErrorDisplayer(getParentFrame());
                    errorDisplayer.showMessageDialog(  getBundle().getString("usb.error.connect") +
                                                     "\n" + getTCD().getLastError());
                }
                else if (get().toString().equals("Plugin Not Loaded"))
                {
                    ErrorDisplayer errorDisplayer = new ErrorDisplayer(getParentFrame());
                    errorDisplayer.showMessageDialog(  getBundle().getString("general.error.plugin") +
                                                       "\n" );

                    // just go into the app.
                    doOk();
                }
             }
        }
    };

    m_worker.start(); // Calls threadConnector.makeConnection() on the worker thread
}


//--------------------------------------------
protected Protocol [] getProtocolArray()
{
	// A new array is built on each call, and it always holds RCI alone.
	return new Protocol[]{Protocol.RCI};// TODO: move this into resource bundle...
}


//--------------------------------------------
/**
*  Method: connect()
*
*  Description: Overridden method. Called by the "Connect" button.
*               Calls for the USB connection to be made.
*
*/
protected void connect()
{
    // Force the busy cursor for long operations
    setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // Show the last instrument used.
    AppProperties.setStringProperty("Instrument", getTCD().toString());

    // always do the usb connection.
    doUsbConnection();
}


//--------------------------------------------
/**
*  Method: enableUI(boolean bEnable)
*
*  Description: Enable or disable the connection fields while a connection
*               attempt is running. On disable, the previous states are saved
*               and restored on the next enable.
*
*  Parameters:  bEnable - boolean to signify a the enabling or disabling of the appropriate controls.
*
*/
protected void enableUI(boolean bEnable)
{
   // Calls must be paired, disable first and then enable. The enable branch restores the flags
   // saved by the last disable. Without a prior disable both flags still hold their initial false,
   // and both fields end up disabled.
   if (bEnable == false)
   {

        // USB device ID
        m_bDeviceIDEnabled = m_txtDeviceID.isEnabled();
        m_bSerialNumberEnabled = m_txtSerialNumber.isEnabled();
        m_txtDeviceID.setEnabled(false);
        m_txtSerialNumber.setEnabled(false);
   }
   else
   {
        // Put the UI connection choices back to the initial states
        m_txtDeviceID.setEnabled(m_bDeviceIDEnabled);
        m_txtSerialNumber.setEnabled(m_bSerialNumberEnabled);
    }
}


/*====================   accessor methods   ====================*/
//--------------------------------------------
public String getConnectionParamsString()
{
    // Before the first connection attempt the buffer is null, and an empty string is returned.
    if (m_strbufConnectionParams != null)
    {
        return m_strbufConnectionParams.toString();
    }
    else
    {
        return "";
    }
}

} // -- end of class --
