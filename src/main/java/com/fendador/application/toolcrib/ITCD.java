/*
 * Declares what each device plugin offers: its name, setup panel, supported links, baud rates,
 * protocols and panes, plus connect, verify and disconnect calls, a message terminator setter and
 * the last error. It also carries the error broadcast, listener and message text calls of its
 * parent interfaces. Every connect call returns a boolean and may throw all four instrument
 * exceptions.
 */
package com.fendador.application.toolcrib;

import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * ITCD interface definition for ToolCrib device plugins
 */

public interface ITCD extends ITCSend, ITCErrorSender, ITCListener, ITCDecrypter
{
	/**
	 * Paired codes for the start and the end of a long process; as interface fields they are
	 * implicitly public static final.
	 */
	public static final int LONG_PROCESS_STARTED = 10001;
	public static final int LONG_PROCESS_ENDED = 10002;

    public String toString(); 
	
	public String getPluginName();
	
	public JPanel getSetUpPanel(JFrame parent);
	
	public boolean isUSBSupported();
	public boolean isTCPSupported();
	public boolean isSerialSupported();
	
	public int getUSBDeviceID();
	
	public Object[] getSupportedBaudRates();
	public Object getDefaultBaudRate();

	public Object[] getSupportedProtocols();
	public Object getDefaultProtocol();
	
	public boolean isAutoBaudRateAndAutoCOMSupported();
	public boolean isAutoProtocolSupported();
	
	/**
	 * A boot-mode COM connect needs only the port, while the normal one also takes a baud rate and
	 * a protocol; the USB pair mirrors this with a device id and serial number.
	 */
	public boolean connectCOMInstrumentInBoot(String strPort) 
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, 
					InstrumentTimeoutException, InstrumentDataFormattingException;
	
	public boolean connectUSBInstrumentInBoot(int iDeviceId, String strSerialNum) 
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, 
					InstrumentTimeoutException, InstrumentDataFormattingException;
	
	public boolean	connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol) 
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, 
					InstrumentTimeoutException, InstrumentDataFormattingException;

	public boolean	connectUSBInstrument(int iDeviceId, String strSerialNum, Protocol protocol) 
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, 
					InstrumentTimeoutException, InstrumentDataFormattingException;
	
	/**
	 * These overloads add a plugin name and an int array; being an array, aiStatus can carry
	 * values the implementation writes back to the caller.
	 */
	public boolean connectCOMInstrumentInBoot(String strPort, String strPluginName, int [] aiStatus) 
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, 
					InstrumentTimeoutException, InstrumentDataFormattingException;
	
	public boolean connectUSBInstrumentInBoot(int iDeviceId, String strSerialNum, String strPluginName, int [] aiStatus)
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, 
					InstrumentTimeoutException, InstrumentDataFormattingException;
	
	public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol, String strPluginName, int [] aiStatus)
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException,
					InstrumentTimeoutException, InstrumentDataFormattingException;
	
	public boolean connectUSBInstrument(int iDeviceId, String strSerialNum, Protocol protocol, String strPluginName, int [] aiStatus)
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException,
					InstrumentTimeoutException, InstrumentDataFormattingException;
	
	/**
	 * TCP has only this plugin-name form, which takes an address and port in place of a COM or USB
	 * target.
	 */
	public boolean connectTCPInstrument(String strAddress, int iPort, Protocol protocol, String strPluginName, int[] aiStatus)
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException,
					InstrumentTimeoutException, InstrumentDataFormattingException;

	/**
	 * Unlike the connect calls, this does not declare InstrumentDataFormattingException.
	 */
	public boolean verifyCOMInstrument() 
				throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, 
					InstrumentTimeoutException;

	public boolean disconnectAndDestroyConnection();
	
	public MessageTerminator setMsgTerminator(MessageTerminator terminator); 
	
	public PaneIndex getIndexOfPaneToDisplay();
	
	public PaneIndex[] getSupportedPanes();
	
	public String getLastError();
	
	public boolean isComLogSupported();
}
