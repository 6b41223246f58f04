package com.fendador.application.toolcrib.tcd.dtp20;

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
import java.util.Iterator;

import javax.swing.InputVerifier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is used to get the connection parameters from the user.
 */
public class DlgConnectDTP20 extends AbstractDlgMakeConnection {
	/**
	 * Constructs the dialog for the given instrument.
	 */
	public DlgConnectDTP20(TCDDTP20 dtp20, JFrame frmParent) {
		super(dtp20, frmParent);
		m_deviceIDVerifier = new DeviceIDVerifier(frmParent);
		m_usbConnector = new USBConnector();
		try {
			jbInit();
			setDeviceIDText();
			initUI();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	} // end DlgConnectDTP20()

	/**
	 * Allows the worker thread to be interrupted. Only used to connect via
	 * USB.
	 */
	protected void abort() {
		if (m_worker != null)
			m_worker.interrupt();
	} // end abort()

	protected void setDeviceIDText() {
		try {
			if (getTCD().toString().compareTo("Generic") == 0 || getTCD().toString().compareTo("XDSIII SDK") == 0 ) {
				setDefaultDeviceID();
			} else {
				m_txtDeviceID.setText(Integer.toString(getTCD()
						.getUSBDeviceID()));
			}
		} catch (Exception ex) {
			setDefaultDeviceID();
		}
	}

	protected void initDeviceID() {
		try {
			if (getTCD().getUSBDeviceID() == 0) {
				m_txtDeviceID.setEditable(true);
			} else {
				m_txtDeviceID.setEditable(false);
			}
		} catch (Exception ex) {
			m_txtDeviceID.setEditable(true);
		}
	} // end initDeviceID()

	/**
	 * Set up the text box for the serial number with a default value from the
	 * properties.
	 */
	protected void setDefaultSerialNumber() {
		String strSN = AppProperties.getStringProperty("SerialNumber");
		if (strSN != null)
			m_txtSerialNumber.setText(strSN);
		else
			m_txtSerialNumber.setText("0");
	} // end setDefaultSerialNumber()

	protected void setDefaultDeviceID() {
		String strDeviceID = AppProperties.getStringProperty("DeviceID");
		if (strDeviceID != null)
			m_txtDeviceID.setText(strDeviceID);
		else
			m_txtDeviceID.setText("0");
	} // end setDefaultDeviceID()

	/**
	 * Creates and lays out the dialog components.
	 */
	protected void jbInit() throws Exception {
		setTitle(getBundle().getString("window.title"));
		setResizable(true);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setPreferredSize(new Dimension(380, 180));
		getContentPane().add(mainPanel);

		// Instrument name label
		m_lblInstrumentName = new JLabel(getTCD().toString());
		// Instrument description label
		m_lblInstrumentDesc = new JLabel();
		m_lblInstrumentDesc.setLabelFor(m_lblInstrumentName);
		m_lblInstrumentDesc.setText(getBundle().getString("instrument.label.text"));
		m_lblInstrumentDesc.setDisplayedMnemonic(getBundle().getChar("instrument.shortcut"));
		m_lblInstrumentDesc.setNextFocusableComponent(m_lblProtocol);

		// Protocol label
		m_lblProtocol = new JLabel("RCI");
		// Protocol description label
		m_lblProtocolDesc = new JLabel();
		m_lblProtocolDesc.setNextFocusableComponent(m_lblProtocol);
		m_lblProtocolDesc.setLabelFor(m_lblProtocol);
		m_lblProtocolDesc.setText(getBundle().getString("protocol.label.text"));
		m_lblProtocolDesc.setDisplayedMnemonic(getBundle().getChar("protocol.shortcut"));
		// The DeviceID can be overridden by the user
		m_lblDeviceID = new JLabel();
		m_txtDeviceID = new JTextField();

		m_lblDeviceID.setMaximumSize(new Dimension(9999, 9999));
		m_lblDeviceID.setMinimumSize(new Dimension(50, 17));
		m_lblDeviceID.setNextFocusableComponent(m_txtDeviceID);
		m_lblDeviceID.setPreferredSize(new Dimension(100, 17));
		m_lblDeviceID.setText(getBundle().getString("usb.deviceid.label.text"));
		m_lblDeviceID.setDisplayedMnemonic(getBundle().getChar("usb.deviceid.shortcut"));
		m_txtDeviceID.setMinimumSize(new Dimension(50, 21));
		m_txtDeviceID.setNextFocusableComponent(m_txtSerialNumber);
		m_txtDeviceID.setPreferredSize(new Dimension(100, 21));
		m_txtDeviceID.setToolTipText(getBundle().getString("usb.deviceid.tooltip"));
		m_txtDeviceID.setFocusAccelerator(getBundle().getChar("usb.deviceid.shortcut"));
		m_txtDeviceID.setInputVerifier(m_deviceIDVerifier);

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
		setDefaultSerialNumber();

		m_pnlDescription = new JPanel();
		m_pnlDescription.setLayout(new GridBagLayout());

		mainPanel.add(
				m_pnlDescription,
				new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(10, 0, 0, 0), 0, 0));
		m_pnlDescription.add(
				m_lblInstrumentDesc,
				new GridBagConstraints(0, 0, 2, 1, 0.9, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(
				m_lblInstrumentName,
				new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		m_pnlDescription.add(
				m_lblProtocolDesc,
				new GridBagConstraints(0, 1, 1, 1, 0.9, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(
				m_lblProtocol,
				new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		m_pnlDescription.add(
				m_lblDeviceID,
				new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(
				m_txtDeviceID,
				new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		m_pnlDescription.add(
				m_lblSerialNumber,
				new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(
				m_txtSerialNumber,
				new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		// Add the button panel
		mainPanel.add(
				getButtonPanel(),
				new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
	} // end jbInit()

	/**
	 * Initializes UI elements. Must be called after jbInit().
	 */
	protected void initUI() {
		initDeviceID();
	} // end initUI()

	/**
	 * Starts a USB connection on a worker thread, using the device ID and
	 * serial number entered by the user.
	 */
	protected void doUsbConnection() {
		String strDeviceID = m_txtDeviceID.getText();
		strDeviceID = strDeviceID.trim();
		m_strbufConnectionParams = new StringBuffer(getBundle().getString("connect.status.usb"));
		m_strbufConnectionParams.append(strDeviceID);
		// throws nfe
		int iDeviceId = Integer.parseInt(strDeviceID);
		String strSerialNumber = m_txtSerialNumber.getText();
		strSerialNumber = strSerialNumber.trim();
		AppProperties.setStringProperty("SerialNumber", strSerialNumber);
		final USBConnector connector = m_usbConnector;
		connector.setItcd(getTCD());

		connector.setDeviceID(iDeviceId);
		connector.setSerialNumber(strSerialNumber);
		connector.setProtocolArray(getProtocolArray());
		connector.setPluginName("");
		m_worker = new SwingWorker() {
			public Object construct() {
				enableUI(false);
				enableConnectButton(false);
				enableAbortButton(true);
				return connector.makeConnection();

			} // end construct();

			public void finished() {
				enableUI(true);
				m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(m_currentCursor);
				enableAbortButton(false);

				ErrorDisplayer errorDisplayer = new ErrorDisplayer(
						getParentFrame());
				TCDDTP20 dtp = (TCDDTP20) getTCD();
				if (dtp.hasInitErrors()) {
					StringBuffer msgBuf = new StringBuffer();
					msgBuf.append("Initialization warnings:\n");
					Iterator it = dtp.getInitErrors().iterator();
					while (it.hasNext()) {
						msgBuf.append(it.next().toString());
						msgBuf.append("\n");
					}
					errorDisplayer.showMessageDialog(msgBuf.toString());
				}
				if (get().toString().startsWith("Connected")) {
					if (get().toString().equals("Connected-InstrumentNotInitialized")) {
					errorDisplayer.showMessageDialog(new StringBuffer(
							getBundle().getString("usb.error.init")).append(
							"\n").toString());
					}
					doOk();
				} else {
					enableConnectButton(true);
					// error
					if (get().toString().equals("Error"))
						errorDisplayer.showMessageDialog(new StringBuffer(
								getBundle().getString("usb.error.connect"))
								.append("\n").append(
										getTCD().getLastError()).toString());
						// plugin problem
					else if (get().toString().equals("Plugin Not Loaded")) {
						errorDisplayer.showMessageDialog(new StringBuffer(
								getBundle().getString("general.error.plugin"))
								.append("\n").toString());
						doOk();
					}
				}

			}// end()
		};
		m_worker.start();
	} // end doUsbConnection()

	/**
	 * Returns the protocols used for the connection; only RCI.
	 */
	protected Protocol[] getProtocolArray() {
		return new Protocol[] { Protocol.RCI };
	} // end getProtocolArray()

	/**
	 * Makes a USB connection.
	 */
	protected void connect() {
		// Change the cursor to a hourglass
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Keep track of the last instrument used for a connection
		AppProperties.setStringProperty("Instrument", getTCD().toString());
		doUsbConnection();
	} // end connect()

	/**
	 * Enables or disables the main UI. When disabling, the previous enabled
	 * state is saved so it can be restored when enabling again.
	 * 
	 * @param bEnable true to restore the UI, false to disable it
	 */
	protected void enableUI(boolean bEnable) {
		if (!bEnable) {
			m_bDeviceIDEnabled = m_txtDeviceID.isEnabled();
			m_bSerialNumberEnabled = m_txtSerialNumber.isEnabled();

			m_txtDeviceID.setEnabled(false);
			m_txtSerialNumber.setEnabled(false);
		} else {
			m_txtDeviceID.setEnabled(m_bDeviceIDEnabled);
			m_txtSerialNumber.setEnabled(m_bSerialNumberEnabled);
		}

	}// end enableUI()

	public String getConnectionParamsString() {
		if (m_strbufConnectionParams != null)
			return m_strbufConnectionParams.toString();
		else
			return "";
	}// end getConnectionParamsString()

	// ////////////////////////////////////////////
	// Member variables
	// ////////////////////////////////////////////

	String m_strStatusString = "";

	StringBuffer m_strbufConnectionParams;
	SwingWorker m_worker = null;
	USBConnector m_usbConnector;

	// The previous enabled state of the device ID and serial number fields.
	// Necessary because the enable method disables the components, but the
	// components need to be set back to their original state
	boolean m_bDeviceIDEnabled;
	boolean m_bSerialNumberEnabled;

	// Used to set the cursor back to the default cursor after the long
	// wait.
	Cursor m_currentCursor;

	// UI Declarations

	// Panels
	JPanel m_pnlDescription;

	/*
	 * The instrument name label
	 */
	JLabel m_lblInstrumentName;
	/*
	 * The instrument description label
	 */
	JLabel m_lblInstrumentDesc;
	/*
	 * The serial number label
	 */
	JLabel m_lblSerialNumber;
	/*
	 * The serial number text field
	 */

	JTextField m_txtSerialNumber;

	/*
	 * The deviceID label
	 */
	JLabel m_lblDeviceID;
	/*
	 * The deviceID text field
	 */
	JTextField m_txtDeviceID;

	InputVerifier m_deviceIDVerifier = null;

	/*
	 * The protocol description label
	 */
	JLabel m_lblProtocolDesc;

	/*
	 * The protocol label
	 */
	JLabel m_lblProtocol;

} // end class DlgConnectDTP20
