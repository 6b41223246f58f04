/*
 * Provides the DTP94 USB connection dialog. The constructor calls jbInit to build the form, then
 * setDeviceIDText and initDeviceID fill the device ID field and decide whether it is editable,
 * using the TCD or stored properties. When the user connects, connect saves the instrument name
 * and calls doUsbConnection. That method reads the fields, stores the serial number, configures
 * the shared USBConnector and runs makeConnection on a SwingWorker, whose finished step acts on
 * the returned string. abort interrupts that worker, and enableUI saves and restores the fields'
 * enabled state around each attempt.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.AbstractDlgMakeConnection;
import com.fendador.application.toolcrib.DeviceIDVerifier;
import com.fendador.application.toolcrib.ErrorDisplayer;
import com.fendador.application.toolcrib.USBConnector;
import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.xdsiii.Protocol;

import java.awt.Cursor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.InputVerifier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DlgConnectDTP94 extends AbstractDlgMakeConnection
{

	/**
	 * Interrupts the worker from the latest doUsbConnection call; before any attempt m_worker is
	 * null and nothing happens.
	 */
	protected void abort()
	{
		if (m_worker != null)
		{
			m_worker.interrupt();
		}
	}

	protected void setDeviceIDText()
	{
		try
		{
			// The TCD's own USB device ID is shown unless its name is "Generic" or "XDSIII SDK".
			// Those names, and any exception from the TCD calls, fall back to the DeviceID
			// property or "0".
			if (getTCD().toString().compareTo("Generic") != 0 && getTCD().toString().compareTo("XDSIII SDK") != 0)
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
			setDefaultDeviceID();
		}
	}

	protected void initDeviceID()
	{
		try
		{
			// A TCD device ID of 0, or an exception, leaves the field editable so the user can
			// type an ID; any other value locks it.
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
			m_txtDeviceID.setEditable(true);
		}
	}

	protected void setDefaultSerialNumber()
	{
		// Falls back to "0" when no SerialNumber property exists; doUsbConnection writes this
		// property on every attempt, so the last entered value reappears next time.
		String strSN = AppProperties.getStringProperty("SerialNumber");
		if (strSN != null)
		{
			m_txtSerialNumber.setText(strSN);
		}
		else
		{
			m_txtSerialNumber.setText("0");
		}
	}
	
	protected void setDefaultDeviceID()
	{
		// Uses the same fallback for the DeviceID property, which this class reads but never
		// writes.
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

	protected void jbInit() throws Exception
	{
		setTitle(getBundle().getString("window.title"));
		setResizable(true);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new java.awt.GridBagLayout());
		mainPanel.setPreferredSize(new java.awt.Dimension(380, 180));
		getContentPane().add(mainPanel);

		// Instrument Name Label
		m_lblInstrumentName = new JLabel(getTCD().toString());

		m_lblInstrumentDesc = new JLabel();
		m_lblInstrumentDesc.setLabelFor(m_lblInstrumentName);
		m_lblInstrumentDesc.setText(getBundle().getString("instrument.label.text"));
		m_lblInstrumentDesc.setDisplayedMnemonic(getBundle().getChar("instrument.shortcut"));
		m_lblInstrumentDesc.setNextFocusableComponent(m_lblProtocol);

		// Protocol Label
		m_lblProtocol = new JLabel("RCI");

		m_lblProtocolDesc = new JLabel();
		m_lblProtocolDesc.setNextFocusableComponent(m_lblProtocol);
		m_lblProtocolDesc.setLabelFor(m_lblProtocol);
		m_lblProtocolDesc.setText(getBundle().getString("protocol.label.text"));
		m_lblProtocolDesc.setDisplayedMnemonic(getBundle().getChar("protocol.shortcut"));

		// USB Device Identifier
		m_lblDeviceID = new JLabel();
		m_txtDeviceID = new JTextField();

		m_lblDeviceID.setMaximumSize(new java.awt.Dimension(9999, 9999));
		m_lblDeviceID.setMinimumSize(new java.awt.Dimension(50, 17));
		m_lblDeviceID.setNextFocusableComponent(m_txtDeviceID);
		m_lblDeviceID.setPreferredSize(new java.awt.Dimension(100, 17));
		m_lblDeviceID.setText(getBundle().getString("usb.deviceid.label.text"));
		m_lblDeviceID.setDisplayedMnemonic(getBundle().getChar("usb.deviceid.shortcut"));

		m_txtDeviceID.setMinimumSize(new java.awt.Dimension(50, 21));
		m_txtDeviceID.setNextFocusableComponent(m_txtSerialNumber);
		m_txtDeviceID.setPreferredSize(new java.awt.Dimension(100, 21));
		m_txtDeviceID.setToolTipText(getBundle().getString("usb.deviceid.tooltip"));
		m_txtDeviceID.setFocusAccelerator(getBundle().getChar("usb.deviceid.shortcut"));
		// m_deviceIDVerifier is created in the constructor before jbInit runs, so a real verifier
		// is installed here; moving that line after jbInit would install null.
		m_txtDeviceID.setInputVerifier(m_deviceIDVerifier);	
		
		// USB Serial Number
		m_txtSerialNumber = new JTextField();
		m_lblSerialNumber = new JLabel();

		m_lblSerialNumber.setMaximumSize(new java.awt.Dimension(9999, 9999));
		m_lblSerialNumber.setMinimumSize(new java.awt.Dimension(50, 17));
		m_lblSerialNumber.setNextFocusableComponent(m_txtSerialNumber);
		m_lblSerialNumber.setPreferredSize(new java.awt.Dimension(100, 17));
		m_lblSerialNumber.setText(getBundle().getString("usb.serialnumber.label.text"));
		m_lblSerialNumber.setDisplayedMnemonic(getBundle().getChar("usb.serialnumber.shortcut"));

		m_txtSerialNumber.setMinimumSize(new java.awt.Dimension(50, 21));
		m_txtSerialNumber.setPreferredSize(new java.awt.Dimension(100, 21));
		m_txtSerialNumber.setToolTipText(getBundle().getString("usb.serialnumber.tooltip"));
		m_txtSerialNumber.setFocusAccelerator(getBundle().getChar("usb.serialnumber.shortcut"));
		// The serial number default is filled during layout, while the device ID text is set
		// afterwards by the constructor through setDeviceIDText.
		setDefaultSerialNumber();

		m_pnlDescription = new JPanel();
		m_pnlDescription.setLayout(new java.awt.GridBagLayout());
		// The description panel sits in row 1 across three columns and the button panel in row 4.
		// Inside it, rows 0 to 3 hold instrument, protocol, device ID and serial number, with
		// labels in column 0 and values in column 1.
		mainPanel.add(m_pnlDescription,
			new java.awt.GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.BOTH,
				new java.awt.Insets(10, 0, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblInstrumentDesc, new java.awt.GridBagConstraints(0, 0, 2, 1, .9, 0.0, java.awt.GridBagConstraints.WEST,
			java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblInstrumentName, new java.awt.GridBagConstraints(1, 0, 1, 1, .5, 0.0, java.awt.GridBagConstraints.WEST,
			java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
		//--Protocol items
		m_pnlDescription.add(m_lblProtocolDesc, new java.awt.GridBagConstraints(0, 1, 1, 1, .9, 0.0, java.awt.GridBagConstraints.WEST,
			java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblProtocol, new java.awt.GridBagConstraints(1, 1, 1, 1, .5, 0.0, java.awt.GridBagConstraints.WEST,
			java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		//--USB device id items			
		m_pnlDescription.add(m_lblDeviceID, new java.awt.GridBagConstraints(0, 2, 1, 1, .5, 0.0, java.awt.GridBagConstraints.WEST,
			java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_txtDeviceID, new java.awt.GridBagConstraints(1, 2, 1, 1, .5, 0.0, java.awt.GridBagConstraints.WEST,
			java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		//--USB serial number items		
		m_pnlDescription.add(m_lblSerialNumber, new java.awt.GridBagConstraints(0, 3, 1, 1, .5, 0.0, java.awt.GridBagConstraints.WEST,
			java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_txtSerialNumber, new java.awt.GridBagConstraints(1, 3, 1, 1, .5, 0.0, java.awt.GridBagConstraints.WEST,
			java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		mainPanel.add(getButtonPanel(),
			new java.awt.GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.BOTH,
				new java.awt.Insets(0, 0, 0, 0), 0, 0));
	}
	
	public DlgConnectDTP94(TCDDTP94 tcd, JFrame frm)
	{
		super(tcd, frm);
		// The verifier and connector must exist before jbInit and any connect call. An exception
		// while building the UI is only printed, so the constructor still returns.
		m_deviceIDVerifier = new DeviceIDVerifier(frm);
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

	protected void initUI()
	{
		initDeviceID();
	}

	protected void doUsbConnection()
	{
		// The text is trimmed before parsing, so " 12 " gives status text of the bundle prefix
		// plus "12" and device ID 12. Empty or non-numeric text makes parseInt throw before any
		// worker is created, after the status buffer has already been replaced.
		String strDeviceID = m_txtDeviceID.getText();
		strDeviceID = strDeviceID.trim();
		m_strbufConnectionParams = new StringBuffer(getBundle().getString("connect.status.usb"));
		m_strbufConnectionParams.append(strDeviceID);
		int  iDeviceId = Integer.parseInt(strDeviceID);
		String strSerialNumber = m_txtSerialNumber.getText().trim();
		AppProperties.setStringProperty("SerialNumber", strSerialNumber);
		// The single connector from the constructor is reused for every attempt, and each call
		// overwrites its TCD, device ID, serial number, protocols and plugin name.
		final USBConnector connector = m_usbConnector;
		connector.setItcd(getTCD());
		connector.setDeviceID(iDeviceId);
		connector.setSerialNumber(strSerialNumber);
		connector.setProtocolArray(getProtocolArray());
		connector.setPluginName("");
		// need to kick this off it's own worker thread.
		m_worker = new SwingWorker()
		{
			// Runs on the worker thread. It disables the fields and Connect, enables Abort, then
			// blocks in makeConnection, whose returned string drives finished.
			public Object construct()
			{
				enableUI(false);
				enableConnectButton(false);
				enableAbortButton(true);
				return connector.makeConnection();
			}

			//Runs on the event-dispatching thread.
			public void finished()
			{
				enableUI(true);
				// Resets the wait cursor that connect set before the attempt.
				m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(m_currentCursor);
				enableAbortButton(false);
				ErrorDisplayer errorDisplayer = new ErrorDisplayer(getParentFrame());
				// Any result starting with "Connected" closes the dialog through doOk, with an
				// extra warning for "Connected-InstrumentNotInitialized". "Error" shows the TCD's
				// last error and keeps the dialog open. "Plugin Not Loaded" shows a message and
				// still calls doOk. Any other string only re-enables Connect.
				if (get().toString().startsWith("Connected"))
				{
					if (get().toString().equals("Connected-InstrumentNotInitialized"))
					{
						errorDisplayer.showMessageDialog(new StringBuffer().append(getBundle().getString("usb.error.init")).append("\n")
							.toString());
					}
					doOk();
				}
				else
				{
					enableConnectButton(true);
					if (get().toString().equals("Error"))
					{
						errorDisplayer.showMessageDialog(new StringBuffer().append(getBundle().getString("usb.error.connect")).append("\n")
							.append(getTCD().getLastError()).toString());
					}
					else if (get().toString().equals("Plugin Not Loaded"))
					{
						errorDisplayer.showMessageDialog(new StringBuffer().append(getBundle().getString("general.error.plugin")).append("\n")
							.toString());
						doOk();
					}
				}
			}
		};
		//This is what starts the thread
		m_worker.start();
	}

	/**
	 * RCI is the only protocol offered, matching the fixed "RCI" label in the form.
	 */
	protected Protocol[] getProtocolArray()
	{
		return new Protocol[]
		{ Protocol.RCI };
	}

	protected void connect()
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		logger.log(Level.FINE, new StringBuffer().append("connect()... getTCD()=").append(getTCD()).toString());

		// Save the instrument used for future sessions
		AppProperties.setStringProperty("Instrument", getTCD().toString());
		doUsbConnection();
	}

	protected void enableUI(boolean bEnable)
	{
		if (bEnable == false)
		{
			// Disabling records the current state so that enabling restores it rather than forcing
			// the fields on. Because boolean fields default to false, enableUI(true) before any
			// enableUI(false) disables both fields.
			m_bDeviceIDEnabled = m_txtDeviceID.isEnabled();
			m_bSerialNumberEnabled = m_txtSerialNumber.isEnabled();

			m_txtDeviceID.setEnabled(false);
			m_txtSerialNumber.setEnabled(false);
		}
		else
		{
			m_txtDeviceID.setEnabled(m_bDeviceIDEnabled);
			m_txtSerialNumber.setEnabled(m_bSerialNumberEnabled);
		}
	}

	public String getConnectionParamsString()
	{
		// Null until the first doUsbConnection; after that it holds the status prefix followed by
		// the trimmed device ID.
		if (m_strbufConnectionParams != null)
		{
			return m_strbufConnectionParams.toString();
		}
		else
		{
			return "";
		}
	}

	String m_strStatusString = "";
	StringBuffer m_strbufConnectionParams;
	SwingWorker m_worker = null;
	USBConnector m_usbConnector;
	boolean m_bDeviceIDEnabled;
	boolean m_bSerialNumberEnabled;
	Cursor m_currentCursor;

	JPanel m_pnlDescription;
	JLabel m_lblInstrumentName;
	JLabel m_lblInstrumentDesc;

	//Serial Number Learn Components
	JLabel m_lblSerialNumber;
	JTextField m_txtSerialNumber;

	//deviceID Learn Components
	JLabel m_lblDeviceID;
	JTextField m_txtDeviceID;
	InputVerifier m_deviceIDVerifier = null;

	//Protocol Components
	JLabel m_lblProtocolDesc;
	JLabel m_lblProtocol;

	private static Logger logger = Logger.getLogger(DlgConnectDTP94.class.getName());
}
