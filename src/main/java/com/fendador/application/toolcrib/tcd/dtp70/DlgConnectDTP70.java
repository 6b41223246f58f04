package com.fendador.application.toolcrib.tcd.dtp70;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
import com.fendador.application.toolcrib.DeviceIDVerifier;
import com.fendador.application.toolcrib.ErrorDisplayer;
import com.fendador.application.toolcrib.USBConnector;
import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.dtp70.InstrumentDtp70;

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

/**
 * The USB connect dialog for the DTP70
 */
public class DlgConnectDTP70 extends AbstractDlgMakeConnection
{
	/** Creates a DlgConnectDTP70 dialog. */
	public DlgConnectDTP70(TCDDTP70 tcd, JFrame frmParent)
	{
		super(tcd, frmParent);

		// Create the input verifier for the device ID field
		m_deviceIDVerifier = new DeviceIDVerifier(frmParent);
		m_usbConnector = new USBConnector();

		try
		{
			jbInit();
			setDeviceIDText();
            initUI();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Implements AbstractDlgMakeConnection.abort */
	protected void abort()
	{
		if (m_worker != null)
		{
			m_worker.interrupt();
		}
	}

	/** Sets the default Device ID for this instrument */
	protected void setDeviceIDText()
	{
		try
		{
			if (!((getTCD().toString().compareTo("Generic") == 0)
				 || (getTCD().toString().compareTo("XDSIII SDK")
				== 0)))
			{
				m_txtDeviceID.setText(Integer.toString(getTCD().
					getUSBDeviceID()));
			}

			else
			{
				setDefaultDeviceID();
			}
		}

		catch (Exception e)
		{
			setDefaultDeviceID();
		}
	}

	/**
	 * Makes the Device ID text box editable only when the plugin has no
	 * USB Device ID of its own.
	 */
	protected void initDeviceID()
	{
		try
		{
			if (getTCD().getUSBDeviceID() == 0)
				m_txtDeviceID.setEditable(true);
			else
				m_txtDeviceID.setEditable(false);
		} catch (Exception e)

		{
			m_txtDeviceID.setEditable(true);
		}
	}

	/** Sets the serial number to what is stored in AppProperties, if possible */
	protected void setDefaultSerialNumber()
	{
		String strSN = AppProperties.getStringProperty("SerialNumber");
		if (strSN != null)
			m_txtSerialNumber.setText(strSN);
		else
			m_txtSerialNumber.setText("0");
	}

	/** Sets the Device ID box up with the last known Device ID */
	protected void setDefaultDeviceID()
	{
		String strDeviceID = AppProperties.getStringProperty("DeviceID");

		if (strDeviceID != null)
		{
			m_txtDeviceID.setText(strDeviceID);
		}

		else
		{
			m_txtDeviceID.setText("0");
		}
	}

	/** Initializes the GUI components of the dialog */
	protected void jbInit() throws Exception
	{
		// add the title and make it resizeable
		setTitle(getBundle().getString("window.title"));
		setResizable(true);

		// add a panel
		JPanel pnlInstrument = new JPanel();
		pnlInstrument.setLayout(new GridBagLayout());
		pnlInstrument.setPreferredSize(new Dimension(380, 180));
		getContentPane().add(pnlInstrument);

		// initialize the instrument label
		m_lblInstrumentName = new JLabel(getTCD().toString());
		
		// set up the "instrument name" label
		m_lblInstrumentDesc = new JLabel();
		m_lblInstrumentDesc.setLabelFor(m_lblInstrumentName);
		m_lblInstrumentDesc.setText(getBundle().
			getString("instrument.label.text"));
		m_lblInstrumentDesc.setDisplayedMnemonic(getBundle().
			getChar("instrument.shortcut"));
		m_lblInstrumentDesc.setNextFocusableComponent(m_lblProtocol);		

		// protocol is fixed on RCI for DTP70
		m_lblProtocol = new JLabel("RCI"); 
		
		m_lblProtocolDesc = new JLabel();
		m_lblProtocolDesc.setNextFocusableComponent(m_lblProtocol);
		m_lblProtocolDesc.setLabelFor(m_lblProtocol);
		m_lblProtocolDesc.setText(getBundle().getString("protocol.label.text"));
		m_lblProtocolDesc.setDisplayedMnemonic(getBundle().
			getChar("protocol.shortcut"));		
		
		// display the plugin name
        m_lblPluginName = new JLabel();
        m_txtPluginName = new JTextField();

        m_lblPluginName.setMaximumSize(new Dimension(9999, 9999));
        m_lblPluginName.setMinimumSize(new Dimension(50, 17));
        m_lblPluginName.setNextFocusableComponent(m_txtDeviceID);
        m_lblPluginName.setPreferredSize(new Dimension(100, 17));
        m_lblPluginName.setText(getBundle().
            getString("plugin.label.text"));
        m_lblPluginName.setDisplayedMnemonic(getBundle().
        	getChar("plugin.shortcut"));
        
        m_txtPluginName.setMinimumSize(new Dimension(50, 21));
        m_txtPluginName.setNextFocusableComponent(m_txtSerialNumber);
        m_txtPluginName.setPreferredSize(new Dimension(100, 21));
        m_txtPluginName.setToolTipText(getBundle().
            getString("plugin.tooltip"));
        m_txtPluginName.setFocusAccelerator(getBundle().
            getChar("plugin.shortcut"));
        
        m_txtPluginName.setEditable(false);

		// set up the "device ID" label
		m_lblDeviceID = new JLabel();
		m_txtDeviceID = new JTextField();
		m_lblDeviceID.setMaximumSize(new Dimension(9999, 9999));
		m_lblDeviceID.setMinimumSize(new Dimension(50, 17));
		m_lblDeviceID.setNextFocusableComponent(m_txtDeviceID);
		m_lblDeviceID.setPreferredSize(new Dimension(100, 17));
		m_lblDeviceID.setText(getBundle().
			getString("usb.deviceid.label.text"));
		m_lblDeviceID.setDisplayedMnemonic(getBundle().
			getChar("usb.deviceid.shortcut"));
		m_txtDeviceID.setMinimumSize(new Dimension(50, 21));
		m_txtDeviceID.setNextFocusableComponent(m_txtSerialNumber);
		m_txtDeviceID.setPreferredSize(new Dimension(100, 21));
		m_txtDeviceID.setToolTipText(getBundle().
			getString("usb.deviceid.tooltip"));
		m_txtDeviceID.setFocusAccelerator(getBundle().
			getChar("usb.deviceid.shortcut"));
		m_txtDeviceID.setInputVerifier(m_deviceIDVerifier);

		// set up the serial number label and text box
		m_txtSerialNumber = new JTextField();
		m_lblSerialNumber = new JLabel();
		m_lblSerialNumber.setMaximumSize(new Dimension(9999, 9999));
		m_lblSerialNumber.setMinimumSize(new Dimension(50, 17));
		m_lblSerialNumber.setNextFocusableComponent(m_txtSerialNumber);
		m_lblSerialNumber.setPreferredSize(new Dimension(100, 17));
		m_lblSerialNumber.setText(getBundle().
			getString("usb.serialnumber.label.text"));
		m_lblSerialNumber.setDisplayedMnemonic(getBundle().
			getChar("usb.serialnumber.shortcut"));
		m_txtSerialNumber.setMinimumSize(new Dimension(50, 21));
		m_txtSerialNumber.setPreferredSize(new Dimension(100, 21));
		m_txtSerialNumber.setToolTipText(getBundle().
			getString("usb.serialnumber.tooltip"));
		m_txtSerialNumber.setFocusAccelerator(getBundle().
			getChar("usb.serialnumber.shortcut"));
		setDefaultSerialNumber();

		m_pnlDescription = new JPanel();
		m_pnlDescription.setLayout(new GridBagLayout());
		pnlInstrument.add(m_pnlDescription,
			new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(10, 0, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblInstrumentDesc,
			new GridBagConstraints(0, 0, 2, 1, 0.9, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblInstrumentName,
			new GridBagConstraints(1, 0, 1, 1, .5, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(0, 0, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblProtocolDesc,
			new GridBagConstraints(0, 1, 1, 1, 0.9, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblProtocol,
			new GridBagConstraints(1, 1, 1, 1, .5, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlDescription.add(m_lblPluginName,
       		new GridBagConstraints(0, 2, 1, 1, .5, 0.0
       		, GridBagConstraints.WEST, GridBagConstraints.BOTH
       		, new Insets(0, 3, 0, 0), 0, 0));
        m_pnlDescription.add(m_txtPluginName,
        	new GridBagConstraints(1, 2, 1, 1, .5, 0.0
        	, GridBagConstraints.WEST, GridBagConstraints.BOTH
        	, new Insets(0, 0, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblDeviceID,
			new GridBagConstraints(0, 3, 1, 1, .5, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_txtDeviceID,
			new GridBagConstraints(1, 3, 1, 1, .5, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(0, 0, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblSerialNumber,
			new GridBagConstraints(0, 4, 1, 1, .5, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_txtSerialNumber,
			new GridBagConstraints(1, 4, 1, 1, .5, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(0, 0, 0, 0), 0, 0));
		pnlInstrument.add(getButtonPanel(),
			new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.BOTH
			, new Insets(0, 0, 0, 0), 0, 0));
	}

	protected void initUI()
    {
        initDeviceID();
        
        // display the plugin name
        m_txtPluginName.setText(getTCD().getPluginName());   
    }
	
	/** Implements AbstractDlgMakeConnection.doUsbConnection() */
	protected void doUsbConnection()
	{
		String strDeviceID = m_txtDeviceID.getText();
		strDeviceID = strDeviceID.trim();
		m_strbufConnectionParams = new StringBuffer(
			getBundle().getString("connect.status.usb"));
		m_strbufConnectionParams.append(strDeviceID);
		int iDeviceId = Integer.parseInt(strDeviceID);

		// Store the serial number in the AppProperties, so that it can be read
		// on the next launch.
		String strSerialNumber = m_txtSerialNumber.getText().trim();
		AppProperties.setStringProperty("SerialNumber", strSerialNumber);

		final USBConnector connector = m_usbConnector;
		connector.setItcd(getTCD());
		connector.setDeviceID(iDeviceId);
		connector.setSerialNumber(strSerialNumber);
		connector.setProtocolArray(getProtocolArray());
		connector.setPluginName(m_txtPluginName.getText());
		m_worker = new SwingWorker()
		{
			public Object construct()
			{
				enableUI(false);
				enableConnectButton(false);
				enableAbortButton(true);
				return connector.makeConnection();
			}

			public void finished()
			{
				enableUI(true);
				m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(m_currentCursor);
				enableAbortButton(false);
				ErrorDisplayer errorDisplayer = new ErrorDisplayer(
					getParentFrame());

				if (get().toString().startsWith("Connected"))
				{
					if (get().toString().equals("Connected-InstrumentNotInitialized"))
					{
						errorDisplayer.showMessageDialog(getBundle()
							.getString("usb.error.init") + "\n");
					}

					doOk();
				}

				else
				{
					enableConnectButton(true);

					if (get().toString().equals("Error"))
					{
						errorDisplayer.showMessageDialog(getBundle()
							.getString("usb.error.connect") + "\n" 
							+ getTCD().getLastError());
					} else if (get().toString().equals("Plugin Not Loaded"))
					{
						errorDisplayer.showMessageDialog(getBundle().
							getString("general.error.plugin") + "\n");
						doOk();
					}
					
				}
			}
		};
		m_worker.start();
	}


	protected Protocol[] getProtocolArray()
	{
		return new Protocol[] {Protocol.RCI};
	}
	
	/** Implements AbstractDlgMakeConnection.connect() */
	protected void connect()
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		AppProperties.setStringProperty("Instrument", getTCD().toString());
		doUsbConnection();
	}


	/** Enables/disables UI components of the dialog box */
	protected void enableUI(boolean bEnable)
	{
		if (!bEnable)
		{
			// remember the enabled states, then disable the input fields
			m_bDeviceIDEnabled = m_txtDeviceID.isEnabled();
			m_bSerialNumberEnabled = m_txtSerialNumber.isEnabled();
            m_bPluginNameEnabled = m_txtPluginName.isEnabled();
			m_txtDeviceID.setEnabled(false);
            m_txtPluginName.setEnabled(false);
			m_txtSerialNumber.setEnabled(false);
		}

		else
		{
			// restore the remembered enabled states
			m_txtDeviceID.setEnabled(m_bDeviceIDEnabled);
            m_txtPluginName.setEnabled(m_bPluginNameEnabled);
			m_txtSerialNumber.setEnabled(m_bSerialNumberEnabled);
		}
	}

	/** Returns the connection parameters as a string */
	public String getConnectionParamsString()
	{
		if (m_strbufConnectionParams != null)
		{
			return m_strbufConnectionParams.toString();
		}

		else
		{
			return "";
		}
	}

	/** For prototyping purposes only */
	public static void main(String[] args) throws Exception
	{
		// create a test frame
		JFrame frame = new JFrame("Prototyping");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JLabel label = new JLabel("Hello world");

		// create a DTP70 plugin
        TCDDTP70 plugin = new TCDDTP70(new InstrumentDtp70());
        

		// create the connection dialog, wait for user
		DlgConnectDTP70 dlg = new DlgConnectDTP70(plugin, frame);
        
		// show the test

		frame.getContentPane().add(label);
		frame.pack();
		frame.setVisible(true);

		dlg.doModal();
	}

	/** Status message string */
	String m_strStatusString = "";

	/** Connection parameter string buffer */
	StringBuffer m_strbufConnectionParams;

	/** The worker thread */
	SwingWorker m_worker = null;

	/** The usb connector */
	USBConnector m_usbConnector;

	/** Whether the device ID text box was enabled before the UI was disabled. */
	boolean m_bDeviceIDEnabled;

	/** Whether the serial number text box was enabled before the UI was disabled. */
	boolean m_bSerialNumberEnabled;
    
    /** Whether the plugin name text field was enabled before the UI was disabled. */
    boolean m_bPluginNameEnabled;

	/** The current cursor */
	Cursor m_currentCursor;

	/** The panel holding the instrument description labels and fields */
	JPanel m_pnlDescription;

	/** The label */
	JLabel m_lblInstrumentName;

	/** The description label */
	JLabel m_lblInstrumentDesc;

    /** The serial number label */
	JLabel m_lblSerialNumber;

	/** The serial number text box */
	JTextField m_txtSerialNumber;

    /** The plugin name label **/
     JLabel m_lblPluginName;

    /** The plugin name text field **/
    JTextField m_txtPluginName;

	/** The device ID label */
	JLabel m_lblDeviceID;

	/** The device ID text box */
	JTextField m_txtDeviceID;

	/** The input verifier for the device ID text box */
	InputVerifier m_deviceIDVerifier = null;
		
	/** The description label */
	JLabel m_lblProtocolDesc;

	/** The label */
	JLabel m_lblProtocol;	
		
}
