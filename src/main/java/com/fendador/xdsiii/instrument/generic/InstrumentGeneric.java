/*
 * Describes the generic instrument's fixed abilities to the Instrument base: its name, USB and
 * serial links, a 9600 baud RCI boot setting, and the baud-rate and protocol option lists the
 * constructor stores in m_objAllBaudRateArray and m_objProtocolArray. Auto protocol and auto
 * baud/COM detection are reported as unsupported. Model checks accept any non-null response, and
 * no status code maps to an error message.
 */
package com.fendador.xdsiii.instrument.generic;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.Instrument;

import java.util.ArrayList;

/**
* A class to handle Generic specific functionality
*/
public class InstrumentGeneric extends Instrument {

//*******************************************************************************
	/** 
	* Creates and inits the Generic 
	*/
	public InstrumentGeneric() {
		super();
		
		// Both option lists are filled here, so a newly constructed instance already holds them.
		initSupportedProtocols();
		initSupportedAllBaudRates();
	}

//*******************************************************************************
	/** 
	* Get Instrument Name 
	*/
	public String getInstrumentName() {
		return "Generic";
	}

//*******************************************************************************
	/**
	* Initialize the Instrument.  Called at startup.
	*/
	public void init() {
	// TODO - add implementation
	}

//*******************************************************************************
	/**
	* {@inheritDoc}
	*/
	protected int getStartingBootBaud() {
		// 9600 is the sixth entry in the baud list built below, so the boot rate is one of the
		// offered options.
		return 9600;
	}


//*******************************************************************************
	/**
	* {@inheritDoc}
	*/
	protected Protocol getStartingBootProtocol() {
		// RCI is the second of the four protocols offered below.
		return Protocol.RCI;
	}

//*******************************************************************************
	/**
	* {@inheritDoc}
	*/
	public boolean isUSBSupported() {
		// With isSerialSupported also true, both link types are reported as available.
		return true;
	}

//*******************************************************************************
	/**
	* {@inheritDoc}
	*/
	public boolean isSerialSupported() {
		return true;
	}

//*******************************************************************************
	public int getUSBDeviceID() {
		//TODO - add implementation
		return 0;
	}

//*******************************************************************************
	/** {@inheritDoc} */
	public void initSupportedAllBaudRates() {
		// Capacity 10 matches the ten rates added, so the list never has to grow.
		ArrayList<CmdOption> array = new ArrayList<CmdOption>(10);
		// The first argument is the rate as text; the second is left empty for every rate.
		array.add(new CmdOption("300", ""));
		array.add(new CmdOption("600", ""));
		array.add(new CmdOption("1200", ""));
		array.add(new CmdOption("2400", ""));
		array.add(new CmdOption("4800", ""));
		array.add(new CmdOption("9600", ""));
		array.add(new CmdOption("19200", ""));
		array.add(new CmdOption("38400", ""));
		array.add(new CmdOption("57600", ""));
		// Rates double from 300 up to 38400; then 57600 is 1.5 times that and 115200 doubles
		// 57600.
		array.add(new CmdOption("115200", ""));
		// toArray yields an Object array that keeps this ascending order, 300 first and 115200
		// last.
		m_objAllBaudRateArray = array.toArray();
	}

//*******************************************************************************
	/** {@inheritDoc} */
	public void initSupportedProtocols() {
		// Capacity 4 matches the four protocols added.
		ArrayList<CmdOption> array = new ArrayList<CmdOption>(4);
		array.add(new CmdOption(Protocol.BCP, ""));
		array.add(new CmdOption(Protocol.RCI, ""));
		array.add(new CmdOption(Protocol.ICP, ""));
		// NONE is offered as a selectable option alongside the three named protocols, placed last.
		array.add(new CmdOption(Protocol.NONE, ""));
		// The stored array keeps the order BCP, RCI, ICP, NONE.
		m_objProtocolArray = array.toArray();
	}

//*******************************************************************************
	/** {@inheritDoc} */
	public boolean isAutoProtocolSupported() {
		// Reported false, so the protocol has to come from the fixed list rather than detection.
		return false;
	}

//*******************************************************************************
	/** {@inheritDoc} */
	public int setBaudRate(CmdOption cmdBaudRate) {
		//TODO - add implementation
		return -1;
	}

//*******************************************************************************
	/** {@inheritDoc} */
	public boolean isAutoBaudRateAndAutoCOMSupported() {
		// Reported false together with isAutoProtocolSupported, so neither setting is detected
		// automatically.
		return false;
	}

//*******************************************************************************
	/** {@inheritDoc} */
	public boolean autoBaudReconnectSerial() {
		// TODO - add implementation
		return false;
	}

//*******************************************************************************
	/** {@inheritDoc} */
	protected void queryBootVersion() {
		//@todo
		m_dcBootVersion.setFromChars('0', '0', '0', '0');
	}

//*******************************************************************************
	/**
	* {@inheritDoc}
	*/
	protected boolean verifyIfComInstrumentInBoot() {
		//TODO - add implementation
		return false;
	}

//*******************************************************************************
	/**
	* {@inheritDoc}
	*/
	protected boolean verifyIfUSBInstrumentInBoot() {
		//TODO - add implementation
		return false;
	}

	
//*******************************************************************************
	 /** 
	 * {@inheritDoc}
	 */
	protected void wakeUpInstrument() {
		// TODO - add implementation
	}

//*******************************************************************************
	 /** 
	 * {@inheritDoc}
	 */
	protected boolean clearInstrumentErrors() {
		//TODO - add implementation
		return true;
	}

//*******************************************************************************
	/** 
	 * Clears the errors in the instrument that may be causing it to be unresponsive
	 */
	public void clearErrors() {
		// TODO - add implementation
	
	}

//*******************************************************************************
	 /** 
	 * {@inheritDoc}
	 */
	public boolean verifyInstrument() {
		// TODO - add implementation
		return true;
	}
	
//*******************************************************************************
	 /** 
	 * {@inheritDoc}
	 */
	 protected boolean verifyInsturmentModel(String strInstResponse) {
		// Only a null response fails; the text of the response is never inspected.
		if (strInstResponse == null) {
			return false;
		}
		
		// Any non-null string passes, including an empty one, e.g. "" returns true.
		return true;
	}

	 
//*******************************************************************************
	 /** 
	 * Get message for given intrument status
	 */
	protected String getInstrumentError(int iStatusCode) {
		// Returns null for every status code, so no code yields message text.
		return null;
	}
}
