/*
 * Builds a Swing dialog for choosing a serial, USB or TCP transport for the instrument returned by
 * getTCD() and then connecting to it. Its choices come from that instrument's capabilities and
 * from values saved in AppProperties. The constructor first lays out the components in jbInit(),
 * then fills in the device ID and the transport, then loads the combo boxes and picks their
 * defaults in initUI(). connect() checks which radio button is selected and calls the matching
 * do...Connection method, which gathers the field values, saves some of them and starts a
 * SwingWorker held in m_worker. The do...ConnectionWork methods walk through the candidate ports,
 * baud rates and protocols until one connects, the candidates run out, or abort() interrupts the
 * thread. Each returns a status string and leaves a status text in m_strbufConnectionParams, which
 * getConnectionParamsString() reports.
 */
package com.fendador.application.toolcrib;

import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.ConnectionType;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiiiutil.XdsIIIUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Calls getTCD(), getBundle(), getButtonPanel() and the button-panel focus hooks without
 * qualification, so they come from AbstractDlgMakeConnection.
 */
public class DlgMakeConnection extends AbstractDlgMakeConnection
{
	///////////////////////////////////////////////////////////
	//                   CONSTRUCTORS                        //
	///////////////////////////////////////////////////////////

	public DlgMakeConnection(ITCD tcd, JFrame frmParent)
	{
		super(tcd, frmParent);
		// The verifier must exist before jbInit() runs, because jbInit() attaches
		// m_deviceIDVerifier to the device ID field.
		m_deviceIDVerifier = new DeviceIDVerifier(frmParent);
		// The order matters: jbInit() creates and lays out the components, setDeviceIDText() fills
		// the device ID and selects a transport, and initUI() then fills the combo boxes. An
		// exception is only printed, so a failure partway leaves the dialog set up only as far as
		// it got.
		try {
			jbInit();
			setDeviceIDText();
			initUI();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The work loops see the interrupt at their next Thread.interrupted() check. Before the first
	 * connection attempt m_worker is null, and this does nothing.
	 */
	protected void abort() {
		if (m_worker != null) {
			m_worker.interrupt();
		}
	}


	/////////////////////////////////////////////////////////////////////////////
	//                    INITIALIZATION METHODS                               //
	/////////////////////////////////////////////////////////////////////////////

	protected void setDeviceIDText() {

		// For any instrument except those whose toString() is "Generic" or "XDSIII SDK", the field
		// shows the USB device ID the instrument reports. For those two, or when the lookup
		// throws, it shows the saved "DeviceID" property, or "0" when none is saved.
		try {

			if(
				(getTCD().toString().compareTo("Generic") != 0) &&
				(getTCD().toString().compareTo("XDSIII SDK") != 0)
			) {
				m_txtDeviceID.setText(Integer.toString(getTCD().getUSBDeviceID()));
			}
			else {
				 setDefaultDeviceID();
			}
		}
		catch(Exception e) {
			 setDefaultDeviceID();
		}

		// The transport is chosen here as well, so the radio buttons and enabled groups are
		// already set before initUI() loads the combo boxes.
		setDefaultTransport();


	}

	protected void initDeviceID() {

		try {

			// A reported device ID of 0 leaves the field editable so the user can type one. Any
			// other value locks the field to the ID that setDeviceIDText() showed. If the lookup
			// throws, the field stays editable.
			if(getTCD().getUSBDeviceID() == 0) {
				m_txtDeviceID.setEditable(true);
			}
			else {
				m_txtDeviceID.setEditable(false);
			}
		}
		catch(Exception e) {
			m_txtDeviceID.setEditable(true);
		}

	}

	protected void initProtocolComboBox()
	{
		// Clearing first means a repeated call rebuilds the list instead of adding duplicates.
		m_cboProtocol.removeAllItems();

		Object[] protocolArray = getTCD().getSupportedProtocols();

		// "Auto" has to be item 0, because getProtocolArray() reads a selected index of 0 as Auto
		// and skips that item when it builds the list of protocols to try.
		if (getTCD().isAutoProtocolSupported()) {
			m_cboProtocol.addItem("Auto");
		}

		for (int n=0; n<protocolArray.length; n++) {
			m_cboProtocol.addItem(protocolArray[n]);
		}
	}

	protected void initPortComboBox()
	{
		m_cboPort.setMaximumSize(new Dimension(32767, 32767));
		m_cboPort.setMinimumSize(new Dimension(50, 21));
		m_cboPort.setPreferredSize(new Dimension(100, 21));
		m_cboPort.removeAllItems();

		XdsIIIUtil xdsIIIUtil = new XdsIIIUtil();
		// A null result leaves the combo empty, with no tooltip and no Auto entry.
		// setDefaultPort() then has nothing to select.
		String[] strPortNames = xdsIIIUtil.getSerialPortNames();

		if (strPortNames == null) {
			return;
		}


		// Auto goes first so getItemsArray() can recognise it by index 0 and expand it to every
		// listed port.
		if (getTCD().isAutoBaudRateAndAutoCOMSupported()) {
			m_cboPort.setToolTipText(getBundle().getString("serial.port.tooltip_auto"));

			m_cboPort.addItem("Auto");
		}
		else {
			m_cboPort.setToolTipText(getBundle().getString("serial.port.tooltip_norm"));
		}

		for (int n=0; n<strPortNames.length; n++) {
			m_cboPort.addItem(strPortNames[n]);
		}
	}

	protected void initBaudRateComboBox()
	{
		m_cboBaudRate.setMaximumSize(new Dimension(32767, 32767));
		m_cboBaudRate.setMinimumSize(new Dimension(50, 21));
		m_cboBaudRate.setPreferredSize(new Dimension(100, 21));
		m_cboBaudRate.removeAllItems();

		// Without an instrument the combo stays empty after being cleared.
		if (getTCD() == null) {
			return;
		}

		Object[] objBaudRateArray = getTCD().getSupportedBaudRates();
		if (objBaudRateArray == null) {
			return;
		}

		// As with ports, Auto sits at index 0 so getItemsArray() can expand it to every listed
		// rate.
		if (getTCD().isAutoBaudRateAndAutoCOMSupported()) {
			m_cboBaudRate.setToolTipText(getBundle().getString("serial.baudrate.tooltip_auto"));

			m_cboBaudRate.addItem("Auto");
		}
		else {
			m_cboBaudRate.setToolTipText(getBundle().getString("serial.baudrate.tooltip_norm"));
		}

		for (int i=0; i<objBaudRateArray.length; i++) {
			m_cboBaudRate.addItem(objBaudRateArray[i]);
		}
	}

	protected void setDefaultPort() {
		String strPort = AppProperties.getStringProperty("Port");
		// The saved port is matched against the item text. For example, a saved "COM2" with items
		// Auto, COM1, COM2 selects index 2. With no saved value or no match, item 0 is selected,
		// which is Auto when the instrument supports it.
		if (strPort != null) {
			// match it with the port from the COM ports
			for (int n=0; n<m_cboPort.getItemCount(); n++) {
				String strCurrentPort = m_cboPort.getItemAt(n).toString();
				if (strPort.equals(strCurrentPort)) {
					m_cboPort.setSelectedIndex(n);
					return;
				}
			}
		}
		if (m_cboPort.getItemCount() > 0) {
			m_cboPort.setSelectedIndex(0);
		}
	}

	protected void setDefaultProtocol() {
		// A saved protocol takes precedence even when setProtocol() finds no item for it, and in
		// that case the combo keeps its current selection. The instrument's default and then item
		// 0 are tried only when nothing was saved.
		String strProtocol = AppProperties.getStringProperty("Protocol");
		if (strProtocol != null) {
			setProtocol(strProtocol);
			return;
		}

		// No protocol selected yet
		if (getTCD() != null) {
			Object objProtocol = getTCD().getDefaultProtocol();
			if (objProtocol != null) {
				// Per JComboBox, an object that matches no item leaves the selection unchanged.
				m_cboProtocol.setSelectedItem(objProtocol);
				return;
			}
		}
		if (m_cboProtocol.getItemCount() > 0) {
			m_cboProtocol.setSelectedIndex(0);
		}
	}

	protected void setProtocol(String strProtocol) {
		// Items are compared by toString(), so stored text can match either a protocol item or the
		// "Auto" string. The first match wins, and no match leaves the selection as it was.
		for (int n=0; n<m_cboProtocol.getItemCount(); n++) {
			String strCurrentProtocol = m_cboProtocol.getItemAt(n).toString();
			if (strProtocol.equals(strCurrentProtocol)) {
				m_cboProtocol.setSelectedIndex(n);
				return;
			}
		}
	}

	protected void setDefaultBaudRate() {
		// Uses the same precedence as setDefaultProtocol(): the saved text, then the instrument's
		// default, then item 0.
		String strBaudRate = AppProperties.getStringProperty("BaudRate");
		if (strBaudRate != null) {
			setBaudRate(strBaudRate);
			return;
		}

		// No baud rate selected yet
		if (getTCD() != null) {
			Object objBaudRate = getTCD().getDefaultBaudRate();
			if (objBaudRate != null) {
				m_cboBaudRate.setSelectedItem(objBaudRate);
				return;
			}
		}
		if (m_cboBaudRate.getItemCount() > 0) {
			m_cboBaudRate.setSelectedIndex(0);
		}
	}

	protected void setBaudRate(String strBaudRate) {
		// A saved "9600", for instance, selects the item whose toString() is "9600".
		for (int n=0; n<m_cboBaudRate.getItemCount(); n++) {
			String strCurrentBaudRate = m_cboBaudRate.getItemAt(n).toString();
			if (strBaudRate.equals(strCurrentBaudRate)) {
				m_cboBaudRate.setSelectedIndex(n);
				return;
			}
		}
	}

	protected void setDefaultTransport() {
		// Each radio button is enabled only when the instrument supports that transport.
		m_radSerial.setEnabled(getTCD().isSerialSupported());
		m_radUSB.setEnabled(getTCD().isUSBSupported());
		m_radTCP.setEnabled(getTCD().isTCPSupported());

		String strTransport = AppProperties.getStringProperty("Transport");

		// The saved value is compared exactly with "USB", "TCP" and "SERIAL". The USB branch also
		// requires USB support, while the TCP and SERIAL branches check only the text. Any other
		// value falls through to the first-supported rule below.
		if (strTransport != null) {
			if (strTransport.equals("USB") && getTCD().isUSBSupported()) {
				m_radUSB.setSelected(true);
				enableControls(ConnectionType.USB);
				return;
			}

			if (strTransport.equals("TCP")) {
	 			m_radTCP.setSelected(true);
	  			enableControls(ConnectionType.TCP);
  				return;
  			}

			if (strTransport.equals("SERIAL")) {
			 	m_radSerial.setSelected(true);
		  		enableControls(ConnectionType.SERIAL);
		  		return;
			}
		}

		// At this point we don't have a preference stored with the last used
		// transport. Just choose the first one available.
		if (getTCD().isSerialSupported()) {
			m_radSerial.setSelected(true);
			enableControls(ConnectionType.SERIAL);
		} else if (getTCD().isUSBSupported()) {
			m_radUSB.setSelected(true);
			enableControls(ConnectionType.USB);
		} else if (getTCD().isTCPSupported()) {
			m_radTCP.setSelected(true);
			enableControls(ConnectionType.TCP);
		}
	}

	protected void setDefaultSerialNumber() {
		// Uses the saved "SerialNumber" or "0". jbInit() calls this as soon as the field is
		// configured.
		String strSN = AppProperties.getStringProperty("SerialNumber");

		if(strSN != null) {
			m_txtSerialNumber.setText(strSN);
		}
		else {
			m_txtSerialNumber.setText("0");
		}

	}

	protected void setDefaultDeviceID() {
		// Used when the instrument is one of the two generic names or its device ID lookup throws.
		String strDeviceID = AppProperties.getStringProperty("DeviceID");

		if(strDeviceID != null) {
			m_txtDeviceID.setText(strDeviceID);
		}
		else {
			m_txtDeviceID.setText("0");
		}
	}

	protected void setDefaultTCPAddress() {

		// Falls back to the fixed address below when none is saved. doTcpConnection() saves the
		// address and port only for the "Generic" and "XDSIII SDK" instruments.
		String strTCPAddress = AppProperties.getStringProperty("TCPAddress");

		if(strTCPAddress != null) {
			m_txtTCPAddress.setText(strTCPAddress);
		} else {
			m_txtTCPAddress.setText("168.192.0.2");
		}
 	}

 	protected void setDefaultTCPPort() {

		// Uses the saved "TCPPort" text as is. doTcpConnection() parses it later and reports an
		// error when it is not an integer.
		String strTCPPort = AppProperties.getStringProperty("TCPPort");

		if(strTCPPort != null) {
			m_txtTCPPort.setText(strTCPPort);
		} else {
			m_txtTCPPort.setText("21");
		}
 	}


	/////////////////////////////////////////////////////////////////////////////
	//                       INITIALIZE UI COMPONENTS                          //
	/////////////////////////////////////////////////////////////////////////////

	protected void jbInit() throws Exception
	{
        // The titled borders are built first so the panels below can use them. All titles, labels,
        // tooltips and mnemonics come from the resource bundle.
        ttlSerial = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),getBundle().getString("serial.box.title"));
        ttlUsb = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),getBundle().getString("usb.box.title"));
   		border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
   		ttTCP = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),getBundle().getString("tcp.box.title"));
        m_pnlDescription.setLayout(gridBagLayout4);
		// Across this method, focus moves from the protocol combo to the plugin name, then the
		// serial, USB and TCP radios, port, baud rate, device ID, serial number, TCP address and
		// TCP port, and then into the button panel.
		jlblDescription.setNextFocusableComponent(m_cboProtocol);
        jlblDescription.setLabelFor(m_lblInstrumentName);
        jlblDescription.setText(getBundle().getString("instrument.label.text"));
        jlblDescription.setDisplayedMnemonic(getBundle().getChar("instrument.shortcut"));
		getContentPane().setLayout(gridBagLayout1);
		m_pnlSerialPort.setLayout(gridBagLayout2);
		m_pnlSerialPort.setBorder(ttlSerial);
		m_pnlSerialPort.setMinimumSize(new Dimension(200, 70));
		m_pnlSerialPort.setPreferredSize(new Dimension(200, 70));
		m_pnlUSB.setBorder(ttlUsb);
		m_pnlUSB.setMinimumSize(new Dimension(200, 70));
		m_pnlUSB.setPreferredSize(new Dimension(200, 70));
		m_pnlUSB.setLayout(gridBagLayout5);
		m_radSerial.setMaximumSize(new Dimension(9999, 9999));
		m_radSerial.setMinimumSize(new Dimension(200, 25));
       	m_radSerial.setNextFocusableComponent(m_radUSB);
		m_radSerial.setPreferredSize(new Dimension(200, 25));
		m_radSerial.setText(getBundle().getString("choice.serial.text"));
		m_radSerial.setMnemonic(getBundle().getChar("choice.serial.shortcut"));
		// Each radio's action calls enableControls() for its transport, so only that transport's
		// group stays enabled.
		m_radSerial.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onRadSerialActionPerformed(e);
				}
			}
		);

		m_radUSB.setMaximumSize(new Dimension(9999, 9999));
		m_radUSB.setMinimumSize(new Dimension(200, 25));
		m_radUSB.setNextFocusableComponent(m_radTCP);
		m_radUSB.setPreferredSize(new Dimension(200, 25));
		m_radUSB.setText(getBundle().getString("choice.usb.text"));
		m_radUSB.setMnemonic(getBundle().getChar("choice.usb.shortcut"));
		m_radUSB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onRadUsbActionPerformed(e);
				}
			}
		);

		m_lblPortNumber.setMaximumSize(new Dimension(9999, 9999));
		m_lblPortNumber.setMinimumSize(new Dimension(50, 17));
		m_lblPortNumber.setNextFocusableComponent(m_cboPort);
		m_lblPortNumber.setPreferredSize(new Dimension(100, 17));
		m_lblPortNumber.setLabelFor(m_cboPort);
		m_lblPortNumber.setText(getBundle().getString("serial.port.label.text"));
		m_lblPortNumber.setDisplayedMnemonic(getBundle().getChar("serial.port.shortcut"));


		m_lblBaudRate.setMaximumSize(new Dimension(9999, 9999));
		m_lblBaudRate.setMinimumSize(new Dimension(50, 17));
		m_lblBaudRate.setNextFocusableComponent(m_cboBaudRate);
		m_lblBaudRate.setPreferredSize(new Dimension(100, 17));
		m_lblBaudRate.setText(getBundle().getString("serial.baudrate.label.text"));
		m_lblBaudRate.setDisplayedMnemonic(getBundle().getChar("serial.baudrate.shortcut"));
		m_lblBaudRate.setLabelFor(m_cboBaudRate);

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
		// This is the verifier the constructor created just before calling jbInit().
		m_txtDeviceID.setInputVerifier(m_deviceIDVerifier);
		this.setResizable(false);
		this.setTitle(getBundle().getString("window.title"));

		m_lblSerialNumber.setMaximumSize(new Dimension(9999, 9999));
		m_lblSerialNumber.setMinimumSize(new Dimension(50, 17));
		m_lblSerialNumber.setNextFocusableComponent(m_txtSerialNumber);
		m_lblSerialNumber.setPreferredSize(new Dimension(100, 17));
		m_lblSerialNumber.setText(getBundle().getString("usb.serialnumber.label.text"));
		m_lblSerialNumber.setDisplayedMnemonic(getBundle().getChar("usb.serialnumber.shortcut"));

		m_txtSerialNumber.setMinimumSize(new Dimension(50, 21));
		m_txtSerialNumber.setNextFocusableComponent(m_txtTCPAddress);
		m_txtSerialNumber.setPreferredSize(new Dimension(100, 21));
		m_txtSerialNumber.setToolTipText(getBundle().getString("usb.serialnumber.tooltip"));
		m_txtSerialNumber.setFocusAccelerator(getBundle().getChar("usb.serialnumber.shortcut"));
		// Filled here instead of in initUI(), so the serial number text is in place as soon as the
		// field is configured.
		setDefaultSerialNumber();

		m_lblProtocol.setNextFocusableComponent(m_cboProtocol);
		m_lblProtocol.setLabelFor(m_cboProtocol);
		m_lblProtocol.setText(getBundle().getString("protocol.label.text"));
		m_lblProtocol.setDisplayedMnemonic(getBundle().getChar("protocol.shortcut"));


		m_cboPort.setMinimumSize(new Dimension(150, 21));
		m_cboPort.setNextFocusableComponent(m_cboBaudRate);
		m_lblPluginName.setPreferredSize(new Dimension(100, 17));
		m_lblPluginName.setText(getBundle().getString("plugin.label.text"));
		m_lblPluginName.setDisplayedMnemonic(getBundle().getChar("plugin.shortcut"));
		m_lblPluginName.setToolTipText(getBundle().getString("plugin.tooltip"));
		m_radTCP.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onRadTCPActionPerformed(e);
			}
		});
		m_radTCP.setText(getBundle().getString("choice.tcp.text"));
		m_radTCP.setMnemonic(getBundle().getChar("choice.tcp.shortcut"));
		m_radTCP.setPreferredSize(new Dimension(200, 25));
		m_radTCP.setMinimumSize(new Dimension(200, 25));
		m_radTCP.setNextFocusableComponent(m_cboPort);
		m_radTCP.setMaximumSize(new Dimension(9999, 9999));
		m_lblTCPPortNumber.setText(getBundle().getString("tcp.port.label.text"));
		m_lblTCPPortNumber.setDisplayedMnemonic(getBundle().getChar("tcp.port.shortcut"));
		m_lblTCPPortNumber.setPreferredSize(new Dimension(100, 17));
		m_lblTCPPortNumber.setNextFocusableComponent(m_txtTCPPort);
		m_lblTCPPortNumber.setMinimumSize(new Dimension(50, 17));
		m_lblTCPPortNumber.setMaximumSize(new Dimension(9999, 9999));
		m_lblIPAddress.setText(getBundle().getString("tcp.address.label.text"));
		m_lblIPAddress.setDisplayedMnemonic(getBundle().getChar("tcp.address.shortcut"));
		m_lblIPAddress.setPreferredSize(new Dimension(100, 17));
		m_lblIPAddress.setNextFocusableComponent(m_txtTCPAddress);
		m_lblIPAddress.setMinimumSize(new Dimension(50, 17));
		m_lblIPAddress.setMaximumSize(new Dimension(9999, 9999));
		m_txtTCPPort.setToolTipText(getBundle().getString("tcp.port.tooltip"));
		m_txtTCPPort.setFocusAccelerator(getBundle().getChar("tcp.port.shortcut"));
		m_txtTCPPort.setPreferredSize(new Dimension(100, 21));
		m_txtTCPPort.setMinimumSize(new Dimension(50, 21));
		m_pnlTCP.setLayout(gridBagLayout6);
		m_pnlTCP.setPreferredSize(new Dimension(200, 70));
		m_pnlTCP.setMinimumSize(new Dimension(200, 70));
		m_pnlTCP.setBorder(ttTCP);
		m_txtTCPAddress.setMinimumSize(new Dimension(50, 21));
		m_txtTCPAddress.setNextFocusableComponent(m_txtTCPPort);
		m_txtTCPAddress.setPreferredSize(new Dimension(100, 21));
		m_txtTCPAddress.setToolTipText(getBundle().getString("tcp.address.tooltip"));
		m_txtTCPAddress.setFocusAccelerator(getBundle().getChar("tcp.address.shortcut"));
		m_cboProtocol.setNextFocusableComponent(m_jtxtPluginName);
		m_jtxtPluginName.setNextFocusableComponent(m_radSerial);
		m_cboBaudRate.setNextFocusableComponent(m_txtDeviceID);
		// Content pane grid: row 1 holds the description panel across three columns, row 2 the
		// serial, USB and TCP radios in columns 0 to 2, row 3 their matching panels, and row 4 the
		// button panel.
		getContentPane().add(m_pnlSerialPort,		   		   new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 3, 5, 0), 1, 0));
		getContentPane().add(m_pnlDescription,				   new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		// The label shows getTCD().toString(), the same text that setDeviceIDText() and
		// doTcpConnection() compare with "Generic" and "XDSIII SDK".
		m_lblInstrumentName = new JLabel(getTCD().toString());

		m_pnlDescription.add(m_lblInstrumentName,                 		 new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		getContentPane().add(m_radSerial,		   new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
			  ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 5, 3), 0, 0));
		getContentPane().add(m_radUSB,		 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
   		    		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 5, 3), 0, 0));
		getContentPane().add(m_pnlUSB,		 new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 5, 0), 0, 32));
		m_pnlSerialPort.add(m_lblPortNumber,             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			   ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlSerialPort.add(m_lblBaudRate,			new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
   		   		  ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		// One ButtonGroup makes the transport choice exclusive, which connect() relies on when it
		// checks the radios in turn.
		radGrpPort.add(m_radSerial);
		radGrpPort.add(m_radUSB);
		radGrpPort.add(m_radTCP);
		m_pnlUSB.add(m_lblSerialNumber,		new GridBagConstraints(0, 1, 1, 2, 0.5, 0.0
   		 		  	,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlUSB.add(m_txtSerialNumber,		 new GridBagConstraints(1, 1, 1, 2, 0.5, 0.0
   		   	  	 	  ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlUSB.add(m_txtDeviceID,	   new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
   		    		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlUSB.add(m_lblDeviceID,	   new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
   		   		 	,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

		m_pnlSerialPort.add(m_cboPort,	   		  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
		 	   ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

		m_pnlSerialPort.add(m_cboBaudRate,		   		  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
   		  	 	,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_cboProtocol,		   		  new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
	  	  		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblProtocol,		  new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
	  	  		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_lblPluginName,	  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			  	,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(jlblDescription,   new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlDescription.add(m_jtxtPluginName,	   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
   			   	 ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    	getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0
			  	,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Places the button panel in the focus chain after the TCP port field and before the
        // protocol combo, which closes the focus loop.
        setButtonPanelFocusBegin(m_txtTCPPort);
        setButtonPanelFocusEnd(m_cboProtocol);

		getContentPane().add(m_radTCP, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
			  ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 5, 3), 0, 0));
		m_pnlTCP.add(m_lblTCPPortNumber,   			new GridBagConstraints(0, 1, 1, 2, 0.5, 0.0
	  		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlTCP.add(m_txtTCPPort,   		   new GridBagConstraints(1, 1, 1, 2, 0.5, 0.0
	  		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		m_pnlTCP.add(m_txtTCPAddress,   new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
	   		 ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
  		m_pnlTCP.add(m_lblIPAddress, 	 new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
  	  		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		getContentPane().add(m_pnlTCP, 		new GridBagConstraints(2, 3, 1, 1, 0.5, 0.0
			  ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 5, 3), 0, 32));
	}

	/////////////////////////////////////////////////////////////////////////////
	//                  UPDATE THE UI COMPONENTS                               //
	/////////////////////////////////////////////////////////////////////////////

	protected void initUI() {
		// Each combo is filled before its default is picked, because the setDefault methods only
		// select among items already present. The plugin name is copied from the instrument last.
		initDeviceID();
		initPortComboBox();
		setDefaultPort();
		initBaudRateComboBox();
		setDefaultBaudRate();
		initProtocolComboBox();
		setDefaultProtocol();
		setDefaultTCPAddress();
		setDefaultTCPPort();
		m_jtxtPluginName.setText(getTCD().getPluginName());
	}


	/////////////////////////////////////////////////////////////////////////////
	//                       CONNECTION METHODS                                //
	/////////////////////////////////////////////////////////////////////////////

	protected void doUsbConnection() {

        // The transport is saved before anything is parsed, so it is recorded even if the attempt
        // fails.
        AppProperties.setStringProperty("Transport", "USB");

		// Get deviceID and serialNumber
		String strDeviceID = m_txtDeviceID.getText();
		strDeviceID = strDeviceID.trim();
		// The status text is the bundle prefix followed by the trimmed device ID.
		m_strbufConnectionParams = new StringBuffer(getBundle().getString("connect.status.usb"));
		m_strbufConnectionParams.append(strDeviceID);
		int iDeviceId = Integer.parseInt(strDeviceID);
		String strSerialNumber = m_txtSerialNumber.getText().trim();
		AppProperties.setStringProperty("SerialNumber", strSerialNumber);
		// Get Protocol(s).
		Protocol[] protocolArray = getProtocolArray();
		// Try connecting to the USB Bus
    	m_worker = new UsbConnectionWorker(this, iDeviceId, strSerialNumber, protocolArray);
		// The worker keeps the parsed ID, the serial number and the protocol list. abort()
		// interrupts it through m_worker.
		m_worker.start();
		// Note that the rest of the work goes into the swing worker thread
	}

	protected void doSerialConnection() {
        AppProperties.setStringProperty("Transport", "Serial");

		// Get port and baud rate
		final String[] strPortArray = getItemsArray(m_cboPort);
		final String[] strBaudArray = getItemsArray(m_cboBaudRate);

		// Get Protocol(s).
		final Protocol[] protocolArray = getProtocolArray();
		// m_strbufConnectionParams is not set on this path. doSerialConnectionWork() writes it
		// once it knows which port answered.
		final String strPluginName = m_jtxtPluginName.getText();

		// Try connecting to the Serial Bus
    	m_worker = new SerialConnectionWorker(this, strPortArray, strBaudArray, protocolArray, strPluginName);
		m_worker.start();
		// Note that the rest of the work goes into the swing worker thread
	}

	protected void doTcpConnection() {

         AppProperties.setStringProperty("Transport", "TCP");

		// Get ipAddress and TCP Port Number
		String strTCPAddress = m_txtTCPAddress.getText().trim();
		// The status text is the trimmed address followed by the bundle's port label text.
		m_strbufConnectionParams = new StringBuffer(getBundle().getString("connect.status.tcp"));
		m_strbufConnectionParams.append(strTCPAddress);
		String strTCPPort = m_txtTCPPort.getText().trim();
		m_strbufConnectionParams.append(getBundle().getString("connect.status.tcp.port"));
		int iTCPPortTemp = 0;
		// A non-integer port shows an error dialog, puts back the default cursor in place of
		// connect()'s wait cursor, and returns without starting a worker.
		try {
			iTCPPortTemp = Integer.parseInt(strTCPPort);

		} catch(NumberFormatException e) {

			ErrorDisplayer errorDisplayer = new ErrorDisplayer(this.getParentFrame());

			errorDisplayer.showMessageDialog(
				getBundle().getString("tcp.error.badport") + "\n");
			m_currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    		setCursor(m_currentCursor);
			return;
		}
		final int iTCPPort = iTCPPortTemp;

		// Address and port are saved only for the instruments named "Generic" or "XDSIII SDK", the
		// same two names for which setDeviceIDText() uses saved values.
		if(
			(getTCD().toString().compareTo("Generic") == 0) ||
			(getTCD().toString().compareTo("XDSIII SDK") == 0)
		) {


			AppProperties.setStringProperty("TCPAddress", strTCPAddress);
			AppProperties.setStringProperty("TCPPort", strTCPPort);
		}


		// Get Protocol(s).
		final Protocol[] protocolArray = getProtocolArray();

		// Try connecting to an Ethernet Instrument
    	m_worker = new TcpConnectionWorker(this, strTCPAddress, iTCPPort, protocolArray);
		m_worker.start();
		// Note that the rest of the work goes into the swing worker thread

	}


	/**
	 * For each protocol in turn, tries a normal USB connection and then a boot-mode connection.
	 * The boot call takes no protocol, so it is repeated on every pass. The method returns
	 * "Connected" or "Connected-Boot" on success, "Connected-InstrumentNotInitialized" on any
	 * InstrumentException, "Interrupted" after abort(), and "Error" when all protocols fail. With
	 * protocols A and B and no plugin, the order is A normal, boot, B normal, boot, then "Error".
	 */
	protected Object doUSBConnectionWork(
		int iDeviceId,
	   	String strSerialNumber,
        Protocol[] protocolArray,
        String strPluginName)
    {
		boolean bResult = false;
		for (int iProtocol=0; iProtocol<protocolArray.length; iProtocol++) {
			Protocol protocol = protocolArray[iProtocol];
			try {

				// Thread.interrupted() clears the flag as it reads it, so each check consumes the
				// interrupt and turns it into the InterruptedException caught at the end of the
				// loop body.
				if(Thread.interrupted() == true) {
					throw new InterruptedException();
				}

				try {

					// A one-element array whose first entry is read after the call as the plugin's
					// return code.
					int[] iReturnCode = new int[1];

					bResult = getTCD().connectUSBInstrument(
				        iDeviceId,
						strSerialNumber,
						protocol,
						strPluginName,
						iReturnCode);

					if(bResult == true) {

						// When a plugin is named, code 0 gives "Error" and code 1 gives "Plugin
						// Not Loaded". Any other code, or an empty plugin name, counts as
						// connected; for example, a non-empty plugin name with code 2 succeeds.
						if((strPluginName.length() > 0) && (iReturnCode[0] == 0)) {
							return "Error";
						}

						else if((strPluginName.length() > 0) && (iReturnCode[0] == 1)) {
							return "Plugin Not Loaded";
						}
						else {
							// Save this protocol
							AppProperties.setStringProperty("Protocol", protocol.toString());

							// The protocol is already saved when this check runs, so an abort at
							// this point still leaves it stored.
							if(Thread.interrupted() == true) {
								throw new InterruptedException();
							}

					  		return "Connected";
						}
					}
				}
				catch(InstrumentException e) {
					// An InstrumentException ends the whole search with this status instead of
					// moving on to the next protocol.
					return "Connected-InstrumentNotInitialized";
				}

				if(Thread.interrupted() == true) {
				 	throw new InterruptedException();
				}

				try {

					int[] iReturnCode = new int[1];

					bResult = getTCD().connectUSBInstrumentInBoot(
				        iDeviceId,
						strSerialNumber,
						strPluginName,
						iReturnCode);

					if(bResult == true) {

						if((strPluginName.length() > 0) && (iReturnCode[0] == 0)) {
							return "Error";
						}
						else if((strPluginName.length() > 0) && (iReturnCode[0] == 1)) {
							return "Plugin Not Loaded";
						}
						else {
							if(Thread.interrupted() == true) {
								throw new InterruptedException();
							}
					  		return "Connected-Boot";
						}
					}
					else {
						// A failed boot attempt stops the search only when a plugin is named and
						// reports a positive code. Otherwise the loop goes on to the next
						// protocol.
						if((strPluginName.length() > 0) && (iReturnCode[0] > 0)) {
							// The plugin reported an error; stop trying
							return "Error";
						}
					}
				}
				catch(InstrumentException e) {
					return "Connected-InstrumentNotInitialized";
				}

				if(Thread.interrupted() == true) {
				 	throw new InterruptedException();
				}

			} catch (InterruptedException e) {

				// abort() interrupts the worker thread, which ends up here;
				// the connection attempt is dropped

				// set status message
				m_strbufConnectionParams = new StringBuffer(
					getBundle().getString("connect.status.failed"));

				// Before "Interrupted" is returned, the status text is replaced with the failure
				// message and the instrument's connection is destroyed.
				getTCD().disconnectAndDestroyConnection();

				return "Interrupted";
			}
		}

		// Reached after every protocol failed both the normal and the boot attempt without a
		// plugin error. An empty protocol array also ends up here straight away.
		return "Error";
	}

	/**
	 * Uses the same per-protocol scheme as doUSBConnectionWork() but with no boot-mode fallback.
	 * Each protocol is tried once with the given address and port, and the first success, plugin
	 * rejection or InstrumentException ends the loop.
	 */
	protected Object doTCPConnectionWork(
		String strTCPAddress,
	   	int iTCPPort,
        Protocol[] protocolArray,
        String strPluginName) {

		for (int iProtocol=0; iProtocol<protocolArray.length; iProtocol++) {
			Protocol protocol = protocolArray[iProtocol];
			try {

				if(Thread.interrupted() == true) {
					throw new InterruptedException();
				}

				boolean bResult = false;
				int[] iReturnCode = new int[1];

				try {

					bResult = getTCD().connectTCPInstrument(
				        strTCPAddress,
						iTCPPort,
						protocol,
						strPluginName,
						iReturnCode);

					if(bResult == true) {


						// Same plugin rule as the USB path: with a plugin named, code 0 means
						// "Error" and code 1 means "Plugin Not Loaded", and anything else is a
						// connection.
						if((strPluginName.length() > 0) && (iReturnCode[0] == 0)) {
							return "Error";
						}
						else if((strPluginName.length() > 0) && (iReturnCode[0] == 1)) {
							return "Plugin Not Loaded";
						}
						else {

							// Save this protocol
							AppProperties.setStringProperty("Protocol", protocol.toString());

							// As on the USB path, the protocol is saved before this check, so an
							// abort here still leaves it stored.
							if(Thread.interrupted() == true) {
								throw new InterruptedException();
							}

				  			return "Connected";
						}

					}
				}
				catch(InstrumentException e) {
					return "Connected-InstrumentNotInitialized";
				}

				if(Thread.interrupted() == true) {
		 			throw new InterruptedException();
				}


			} catch (InterruptedException e) {

				// abort() interrupts the worker thread, which ends up here;
				// the connection attempt is dropped

				// set status message
				m_strbufConnectionParams = new StringBuffer(
					getBundle().getString("connect.status.failed"));

				getTCD().disconnectAndDestroyConnection();

				return "Interrupted";
			}
		}


		// Every protocol was refused, or the protocol array was empty.
		return "Error";
	}


	/**
	 * Searches port by port. On each port every baud rate is tried with every protocol, and only
	 * when all of those fail is a boot-mode connection tried on that port. Two ports, two rates
	 * and two protocols give four normal attempts plus one boot attempt per port, ten in all,
	 * before "Error". One try block covers every loop, so an interrupt anywhere ends the whole
	 * search.
	 */
	protected Object doSerialConnectionWork(
		String[] strPortArray,
		String[] strBaudArray,
		Protocol[] protocolArray,
		String strPluginName
		)
	{
		try {

			boolean bResult = false;

			for (int iPort=0; iPort<strPortArray.length; iPort++) {
				if(Thread.interrupted() == true) {
					throw new InterruptedException();
				}
				for (int iBaud=0; iBaud<strBaudArray.length; iBaud++) {
					// parseInt needs numeric text. "Auto" never reaches this point, because
					// getItemsArray() drops item 0 when it expands Auto.
					int iBaudRate = Integer.parseInt(strBaudArray[iBaud]);
					for (int iProtocol=0; iProtocol<protocolArray.length; iProtocol++) {
						Protocol protocol = protocolArray[iProtocol];
						if(Thread.interrupted() == true) {
							throw new InterruptedException();
						}

						try {

							String strPort = strPortArray[iPort];

							int[] iReturnCode = new int[1];

							bResult = getTCD().connectCOMInstrument(
						        strPort,
						        iBaudRate,
						        protocol,
						        strPluginName,
						        iReturnCode);

							if(bResult == true) {


								if((strPluginName.length() > 0) && (iReturnCode[0] == 0)) {
									return "Error";
								}
								else if((strPluginName.length() > 0) && (iReturnCode[0] == 1)) {
									return "Plugin Not Loaded";
						         }
						         else {
									// On this path the interrupt check comes before the port, rate
									// and protocol are saved, so an aborted attempt stores none of
									// them.
									if(Thread.interrupted() == true) {
										throw new InterruptedException();
									}
									// Save this protocol, port, and baud rate
									AppProperties.setStringProperty("Protocol", protocol.toString());
									AppProperties.setStringProperty("Port", strPortArray[iPort]);
									AppProperties.setStringProperty("BaudRate", Integer.toString(iBaudRate));

									// The status text names the port that answered.
									m_strbufConnectionParams = new StringBuffer(
										getBundle().getString("connect.status.serial"));
									m_strbufConnectionParams.append(strPortArray[iPort]);
									return "Connected";
								}
							}

							if(Thread.interrupted() == true) {
							 	throw new InterruptedException();
							}

						}
						catch(InstrumentException e) {
							return "Connected-InstrumentNotInitialized";
						}

					}
				}

				try {
					String strPort = strPortArray[iPort];

					int[] iReturnCode = new int[1];

					bResult = getTCD().connectCOMInstrumentInBoot(
				        strPort,
						strPluginName,
						iReturnCode);

					if(bResult == true) {

						if((strPluginName.length() > 0) && (iReturnCode[0] == 0)) {
							return "Error";
						}
						else if((strPluginName.length() > 0) && (iReturnCode[0] == 1)) {
							return "Plugin Not Loaded";
						}
						else {
							if(Thread.interrupted() == true) {
								throw new InterruptedException();
							}
							m_strbufConnectionParams = new StringBuffer(
								getBundle().getString("connect.status.bootserial"));
							m_strbufConnectionParams.append(strPortArray[iPort]);
							return "Connected-Boot";
						}
					}
					else {
						// A failed boot attempt moves on to the next port whatever the plugin code
						// was. A non-empty protocol array is not needed for this, so even an empty
						// one still gets one boot attempt per port.
						if(Thread.interrupted() == true) {
							throw new InterruptedException();
						}
					}
				}
				catch(InstrumentException e) {
					return "Connected-InstrumentNotInitialized";
				}

			}

			// Every port failed with every rate and protocol and in boot mode.
			return "Error";

		} catch (InterruptedException e) {

			// abort() interrupts the worker thread, which ends up here;
			// the connection attempt is dropped

			// set status message
		    m_strbufConnectionParams = new StringBuffer(
		    	getBundle().getString("connect.status.failed"));

			getTCD().disconnectAndDestroyConnection();

			return "Interrupted";
		}
	}

	/**
	 * When Auto is supported and selected at index 0, returns the protocol of every other item in
	 * list order; for example, Auto, P1, P2 gives [P1, P2]. Otherwise it returns a one-element
	 * array with the selected item's protocol. Each non-Auto item must be a CmdOption wrapping a
	 * Protocol, or the casts throw. If Auto is the only item, the array is empty.
	 */
	protected Protocol[] getProtocolArray() {

		Protocol[] protocolArray = null;

		if (
			getTCD() != null &&
			getTCD().isAutoProtocolSupported() &&
			m_cboProtocol.getSelectedIndex() == 0
		)
		{
			int iNumItems = m_cboProtocol.getItemCount();
			protocolArray = new Protocol[iNumItems - 1];
			for (int i=1; i<iNumItems; i++) {
				protocolArray[i - 1] = (Protocol)
					((CmdOption)m_cboProtocol.getItemAt(i)).getObject();
			}
		} else {
			protocolArray = new Protocol[1];
			protocolArray[0] =
				(Protocol)((CmdOption)m_cboProtocol.getSelectedItem()).getObject();
		}
		return protocolArray;
	}

	protected void connect() {
		// Switches to the wait cursor and saves the instrument name before dispatching on the
		// selected radio. With no radio selected, nothing else happens.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		AppProperties.setStringProperty("Instrument", getTCD().toString());

		if (m_radSerial.isSelected()) {
			doSerialConnection();
		} else if (m_radUSB.isSelected()) {
			doUsbConnection();
		} else if (m_radTCP.isSelected()) {
			doTcpConnection();
		}
	}

	protected void enableUI(boolean bEnable) {
		// enableUI(false) records the current enabled state of the port, baud, protocol, device ID
		// and serial number controls and the serial and USB radios, then disables them.
		// enableUI(true) restores that record. Call it with false before true: the record fields
		// start as false, so enabling first would disable these controls.
		if (bEnable == false) {
			m_bBaudRateEnabled = m_cboBaudRate.isEnabled();
			m_bPortEnabled = m_cboPort.isEnabled();
			m_bProtocolEnabled = m_cboProtocol.isEnabled();
			m_bDeviceIDEnabled = m_txtDeviceID.isEnabled();
			m_bSerialNumberEnabled = m_txtSerialNumber.isEnabled();
			m_bSerialEnabled = m_radSerial.isEnabled();
			m_bUSBEnabled = m_radUSB.isEnabled();

			m_cboBaudRate.setEnabled(false);
			m_cboPort.setEnabled(false);
			m_cboProtocol.setEnabled(false);
			m_txtDeviceID.setEnabled(false);
			m_txtSerialNumber.setEnabled(false);
			m_radSerial.setEnabled(false);
			m_radUSB.setEnabled(false);
		} else {
			m_cboBaudRate.setEnabled(m_bBaudRateEnabled);
			m_cboPort.setEnabled(m_bPortEnabled);
			m_cboProtocol.setEnabled(m_bProtocolEnabled);
			m_txtDeviceID.setEnabled(m_bDeviceIDEnabled);
			m_txtSerialNumber.setEnabled(m_bSerialNumberEnabled);
			m_radSerial.setEnabled(m_bSerialEnabled);
			m_radUSB.setEnabled(m_bUSBEnabled);
		}
	}

	protected void onRadSerialActionPerformed(ActionEvent e) {
		enableControls(ConnectionType.SERIAL);
	}

	protected void onRadUsbActionPerformed(ActionEvent e) {
		enableControls(ConnectionType.USB);
	}

	void onRadTCPActionPerformed(ActionEvent e)
	{
		enableControls(ConnectionType.TCP);
	}

	protected void enableControls(ConnectionType conType)
	{
		// For SERIAL, USB or TCP exactly one flag is true, so one group is enabled and the other
		// two are disabled. TCP, for example, enables the address and port fields and disables the
		// port, baud, device ID and serial number controls. The protocol combo and plugin name are
		// not affected.
		boolean bSerial = ConnectionType.SERIAL == conType;
		boolean bUsb = ConnectionType.USB == conType;
		boolean bTcp = ConnectionType.TCP == conType;

		m_lblPortNumber.setEnabled(bSerial);
		m_cboPort.setEnabled(bSerial);
		m_lblBaudRate.setEnabled(bSerial);
		m_cboBaudRate.setEnabled(bSerial);
		m_pnlSerialPort.setEnabled(bSerial);
		m_lblDeviceID.setEnabled(bUsb);
		m_txtDeviceID.setEnabled(bUsb);
		m_pnlUSB.setEnabled(bUsb);
		m_lblSerialNumber.setEnabled(bUsb);
		m_txtSerialNumber.setEnabled(bUsb);
		m_pnlTCP.setEnabled(bTcp);
		m_txtTCPAddress.setEnabled(bTcp);
		m_txtTCPPort.setEnabled(bTcp);
		m_lblIPAddress.setEnabled(bTcp);
		m_lblTCPPortNumber.setEnabled(bTcp);
	}

	/**
	 * Same Auto rule as getProtocolArray(), but keyed on isAutoBaudRateAndAutoCOMSupported(): with
	 * Auto selected at index 0 it returns the text of every other item, so Auto, COM1, COM2 gives
	 * [COM1, COM2]. Otherwise it returns a one-element array with the selected item's text, so the
	 * combo must have a selection.
	 */
	protected String[] getItemsArray(JComboBox combo) {
		int iNumItems = combo.getItemCount();
		String[] strItems = null;
		if (
			getTCD() != null &&
			getTCD().isAutoBaudRateAndAutoCOMSupported() &&
			combo.getSelectedIndex() == 0
		)
		{
			strItems = new String[iNumItems - 1];
			for (int i=1; i<iNumItems; i++) {
				strItems[i - 1] = combo.getItemAt(i).toString();
			}
		} else {
			iNumItems = 1;
			strItems = new String[iNumItems];
			strItems[0] = combo.getSelectedItem().toString();
		}
		return strItems;
	}

	public String getConnectionParamsString() {
		// Returns whatever the last attempt left: a connecting or connected message, or the
		// failure message after an interrupt. It is empty until an attempt sets the buffer.
		if (m_strbufConnectionParams != null) {
			return m_strbufConnectionParams.toString();
		} else {
			return "";
		}
	}


	/////////////////////////////////////////////////////////////////////////////
	//                               UI MEMBERS                                //
	/////////////////////////////////////////////////////////////////////////////


	protected JPanel m_pnlSerialPort = new JPanel();
	protected GridBagLayout gridBagLayout2 = new GridBagLayout();
	protected TitledBorder ttlSerial;
	protected javax.swing.border.TitledBorder ttlProtocol;
	protected JPanel m_pnlDescription = new JPanel();
	protected JLabel jlblDescription = new JLabel();
	protected GridBagLayout gridBagLayout1 = new GridBagLayout();
	protected GridBagLayout gridBagLayout4 = new GridBagLayout();
	protected javax.swing.ButtonGroup radGrpPort = new ButtonGroup();
	protected String m_strStatusString = "";
	protected JLabel m_lblSerialNumber = new JLabel();
	protected JTextField m_txtSerialNumber = new JTextField();
	protected JComboBox m_cboPort = new JComboBox<>();
	protected JComboBox m_cboBaudRate = new JComboBox<>();
	protected JPanel m_pnlUSB = new JPanel();
	protected TitledBorder ttlUsb;
	protected JRadioButton m_radSerial = new JRadioButton();
	protected JRadioButton m_radUSB = new JRadioButton();
	protected JLabel m_lblPortNumber = new JLabel();
	protected JLabel m_lblBaudRate = new JLabel();
	protected JLabel m_lblDeviceID = new JLabel();
	protected JTextField m_txtDeviceID = new JTextField();
	protected GridBagLayout gridBagLayout5 = new GridBagLayout();
	/**
	 * Created by the constructor before jbInit() installs it on the device ID field.
	 */
	protected InputVerifier m_deviceIDVerifier = null;
	protected JLabel m_lblProtocol = new JLabel();
	/**
	 * Holds an optional "Auto" string at index 0, followed by the instrument's supported
	 * protocols, which getProtocolArray() casts to CmdOption.
	 */
	protected JComboBox m_cboProtocol = new JComboBox<>();
	/**
	 * Written by the USB and TCP setup methods and by the work methods during an attempt, and read
	 * through getConnectionParamsString().
	 */
	protected StringBuffer m_strbufConnectionParams;
	/**
	 * The most recent connection worker. Each attempt replaces it, and abort() interrupts it.
	 */
	protected SwingWorker m_worker = null;
	protected Cursor m_currentCursor;
	/**
	 * This flag and the enabled flags below hold the states that enableUI(false) records and
	 * enableUI(true) restores.
	 */
	protected boolean m_bBaudRateEnabled = false;
	protected boolean m_bInstrumentEnabled = false;
	protected boolean m_bPortEnabled = false;
	protected boolean m_bProtocolEnabled = false;
	protected boolean m_bDeviceIDEnabled = false;
	protected boolean m_bSerialNumberEnabled = false;
	protected boolean m_bSerialEnabled = false;
	protected boolean m_bUSBEnabled = false;
	protected boolean m_bIsPluginNameEnabled = false;
	protected JLabel m_lblPluginName = new JLabel();
	protected JTextField m_jtxtPluginName = new JTextField();
	protected JRadioButton m_radTCP = new JRadioButton();
	protected JLabel m_lblTCPPortNumber = new JLabel();
	protected JLabel m_lblIPAddress = new JLabel();
	protected JTextField m_txtTCPPort = new JTextField();
	protected JPanel m_pnlTCP = new JPanel();
	protected GridBagLayout gridBagLayout6 = new GridBagLayout();
  	protected JTextField m_txtTCPAddress = new JTextField();
  	protected Border border1;
  	protected TitledBorder ttTCP;
  	/**
  	 * Created inside jbInit() from the instrument's toString(), not here at declaration.
  	 */
  	protected JLabel m_lblInstrumentName;
}
