package com.fendador.xdsiii.instrument;

import com.fendador.util.ErrorLevel;
import com.fendador.util.PrintfFormat;
import com.fendador.util.ResourceBundle;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.ErrorEvent;
import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.XdsIIIErrorManager;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The base class for FendaDor instruments.
*/
public abstract class InstrumentEx extends Instrument
	implements IErrorListener
{
	protected ResourceBundle m_ResourceBundle;

	/** Default Constructor */
	public InstrumentEx()
	{
		// init the info members
		resetInformation();
		// These overridable methods run from the base constructor, before any subclass field
		// initializer or constructor body. Overrides must not depend on subclass fields.
		initSupportedProtocols();
		initSupportedXEErrorCodeSeparators();
	}

	/**
	Initializes the instrument connection, verifies the instrument.
	If the instrument is in the boot block only some information
	is queried from the instrument, and no instrument messages
	are allowed until the instrument leaves the boot block
	and the instrument is re-initialized.
	*/
	public void init()
		throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
			InstrumentDataFormattingException
	{
		// only do normal initialization if not in boot block
		if (!isInBootBlock())
		{
			// The supported option lists are built before the current-value queries because each
			// query indexes into its list. The XE error code separators are rebuilt here as well
			// as in the constructor.
			clearErrors(); // start with no errors
			// query instrument serial number
			queryInstrumentSerialNumber();
			// query calibration strip serial number
			queryCalibrationStripSerialNumber();
			// query software(firmware) version
			queryFirmwareVersion();
			// query boot version
			queryBootVersion();
			// get list of available personalities for this instrument
			initSupportedPersonalities();
			// get list of available response delimeters for this instrument
			initSupportedResponseDelimiters();
			// get list of available response separators for this instrument
			initSupportedResponseSeparators();
			// get list of available AutoXMT for this instrument
			initSupportedAutoXMTs();
			// get list of available xe error code separators
			initSupportedXEErrorCodeSeparators();
			// get the current Personalities state
			queryCurrentPersonality();
			// get the current Response Delimiter
			queryCurrentResponseDelimiter();
			// get the current Response Separator
			queryCurrentResponseSeparator();
			// get the current AutoXMT
			queryCurrentAutoXMT();
		}
		else
		{
			// reset all the information from the instrument
			resetInformation();
		}
	}

	/** Returns the firmware file spec mask to identify application firmware files. */
	public abstract String getFirmwareFileSpecMask();

	//
	// ********************************************************************
	// public methods common to all fendador instruments
	// ********************************************************************
	//


	///// SugBaudRate /////////////////////////////////////////////////////////
	/// 
	/// <summary>
	/// Returns the highest supported main code baud rate as a CmdOption object
	/// </summary>
	/// 
	public Object getHighestMainCodeBaudRateObject()
	{
		// since it's assumed the the BaudRates are ordered from lowest to highest
		// return the last element of the array
		if (m_objMainCodeBaudRateArray == null)
		return null;

		// The last element is taken as the highest, so the array must be sorted in ascending
		// order. An empty array gives null.
		int iIndex = m_objMainCodeBaudRateArray.length-1;
		if (iIndex < 0)
		return null;
		
		return m_objMainCodeBaudRateArray[iIndex];
	}

	///// CurrentBaudRate /////////////////////////////////////////////////////
	/// 
	/// <summary>
	/// Returns the current baud rate as a CmdOption object
	/// </summary>
	/// 
	public Object getCurrentBaudRateObject()
	{
		// The match is by string form: a current rate of 9600 matches the entry whose toString()
		// is "9600". The array must be non-null here, and null is returned when no entry matches.
		String strCurrentBaudRate = Integer.toString(m_iCurrentBaudRate);

		// serch the baudrate array for the one matching the current baudrate
		for (int n = 0; n < m_objMainCodeBaudRateArray.length; n++)
			if (strCurrentBaudRate.equals(m_objMainCodeBaudRateArray[n].toString()))
				return m_objMainCodeBaudRateArray[n];

		// current baudrate not in array!
		return null;
	}

	///// SugResponseDelimiters ///////////////////////////////////////////////
	/// 
	/// <summary>
	/// Initializes the list of available Response Delimiters as CmdOption objects.
	/// </summary>
	/// 
	protected abstract void initSupportedResponseDelimiters();

	///// SugResponseSeparators ////////////////////////////////////////////////
	/// 
	/// <summary>
	/// Initializes the list of available Response Separators as CmdOption objects.
	/// </summary>
	/// 
	protected abstract void initSupportedResponseSeparators();

	//
	// ********************************************************************
	// Instrumet Protocol Functions
	// ********************************************************************
	//

	///// CurrentProtocol /////////////////////////////////////////////////////
	/// 
	/// <summary>
	/// Returns the current protocol as a CmdOption object
	/// </summary>
	/// 
	public Object getCurrentProtocolObject()
	{
		// Every entry must be a CmdOption. The result is null when no entry's object equals the
		// current protocol.
		for (int i=0; i<m_objProtocolArray.length; i++)
			if (m_CurrentProtocol.equals(((CmdOption)(m_objProtocolArray[i])).getObject()))
				return m_objProtocolArray[i];
		return null;
	}

	//
	// ********************************************************************
	//  Instrumet Personality Settings and Functions
	// ********************************************************************
	//

	protected void initSupportedPersonalities()
	{
		// This single entry has a null command, and queryCurrentPersonality falls back to it when
		// there is no query command.
		ArrayList<CmdOption> list = new ArrayList<CmdOption>(1);
		list.add(new CmdOption("Normal", null));

		m_objPersonalityArray = list.toArray();
	}
	
	public Object[] getSupportedPersonalities()
	{ return m_objPersonalityArray; }

	public Object getCurrentPersonality()
	{ return m_objCurrentPersonality; }

	/**
	 * Only send and timeout failures are broadcast before being rethrown. A data formatting
	 * failure propagates without a broadcast.
	 */
	public Object queryCurrentPersonality()
	throws InstrumentSendAndReceiveException, InstrumentDataFormattingException,
		InstrumentTimeoutException
	{
			try
		{
			// if query command is null, just return the 'Normal' personality, i.e. first one.
			if (m_strQueryPersonalityCmd == null)
		{
			// With no query command, the first supported entry is used, so the list must be
			// non-empty. After initSupportedPersonalities that entry is "Normal".
			Object[] objArray = getSupportedPersonalities();
			m_objCurrentPersonality = objArray[0];
			return this.getCurrentPersonality();
		}
		else
		{
					InstrumentResponse instResponse = null;
		
					try
				{
			int iTimeout = calcTimeout(20);
					instResponse = this.sendAndReceive(m_strQueryPersonalityCmd, iTimeout);
			}
			catch (InstrumentStatusCodeException instEx)
			{
				// A status code does not stop interpretation; the payload carried by the exception
				// is parsed as a normal reply.
				instResponse = new InstrumentResponse(instEx.getResponse(), instEx.getStatusCode());
			}

				// interpret results
				try
			{
			// convert the hex string response into an index value
			int iIndex = convertHexToInteger (instResponse.m_strResponse);

			// search the personality array for the one matching the command
			Object[] objArray = getSupportedPersonalities();
					// The reply is read as a hex index into the supported list, so "01" selects
					// the second entry. Non-hex text, an index outside the list, or a missing list
					// all become InstrumentDataFormattingException after logging.
					m_objCurrentPersonality = objArray[iIndex];
				return getCurrentPersonality();
			}
			catch (Exception ee)
			{
						logger.log(Level.WARNING, "Error interpreting response [" +
							instResponse.m_strResponse + "]", ee);
				throw new InstrumentDataFormattingException();
			}
			}
		}
		catch (InstrumentSendAndReceiveException sre)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured attempting to query the instrument's personality configuration.",
						sc.getModuleName(), sc.getModuleLineNumber());
			throw sre;
		}
		catch (InstrumentTimeoutException te)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to query the instrument's personality configuration.",
						sc.getModuleName(), sc.getModuleLineNumber());
			throw te;
		}
	}

	/**
	 * Unlike the other setters, a status code exception propagates here, so the cached personality
	 * changes only after a clean reply.
	 */
	public void setPersonality(CmdOption cmdOption)
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		InstrumentStatusCodeException, NullPointerException
	{
			// get the command for the given CmdOption
		String strCmd = cmdOption.getRciCmd();

		// send command, handle status code errors
		int iTimeout = calcTimeout(15);
		sendAndReceive(strCmd, iTimeout);

			// cache the given CmdOption
			m_objCurrentPersonality = cmdOption;
	}
	
	protected abstract void initSupportedProtocols();

	//
	// ********************************************************************
	//  Instrumet Protocol Functions
	// ********************************************************************
	//

	public abstract Object queryCurrentProtocol()
	throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, 
		InstrumentTimeoutException, InstrumentDataFormattingException;

	public void setProtocol(CmdOption cmdOption)
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		InstrumentDataFormattingException, NullPointerException
	{
			// get the command for the given CmdOption
		String strCmd = cmdOption.getRciCmd();

		// most instruments will allow to set the protocol in the current communication
		// protocol
		try
		{
			int iTimeout = calcTimeout(15);
			sendAndReceive(strCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{ /* DO NOTHING */ }

			// use the protocol object to reconnect the connection
		Protocol newProtocol = (Protocol)cmdOption.getObject();
		// The protocol change is applied locally even when the instrument answered with a status
		// code.
		boolean bVerifyBoot = false, bInit=false;
		// This reconnects at the current baud rate without boot verification or re-initialization.
		// The CmdOption's object must be a Protocol, or the cast throws ClassCastException.
		reconnectConnection(m_iCurrentBaudRate, newProtocol, bVerifyBoot, bInit);
		return;
	}

	//
	// ********************************************************************
	// Instrumet Response Delimiter Functions
	// ********************************************************************
	//

	public Object[] getSupportedResponseDelimiters ()
	{ return m_objResponseDelimiterArray; }

	public Object getCurrentResponseDelimiter()
	{ return m_objCurrentResponseDelimiter; }

	public Object queryCurrentResponseDelimiter()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		InstrumentDataFormattingException, NullPointerException
	{
			InstrumentResponse instResponse = null;

			try
		{
			int iTimeout = calcTimeout(30);
					instResponse = sendAndReceive(m_strQueryResponseDelimiterCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{
			instResponse = new InstrumentResponse(instEx.getResponse(), instEx.getStatusCode());
		}

		// interpret result
		try
		{
System.out.println("Debug: queryCurrentResponseDelimiter() returned [" +
 instResponse.m_strResponse + "]");
			// convert the hex string response into an index value
			int iIndex = convertHexToInteger(instResponse.m_strResponse);

			// search the response delimiter array for the one matching the querry
			Object[] objArray = getSupportedResponseDelimiters();
			// The same hex-index rule as the other queries applies to the delimiter list.
			m_objCurrentResponseDelimiter = objArray[iIndex];
			return getCurrentResponseDelimiter();
		}
		catch (Exception ee)
		{
						logger.log(Level.WARNING, "Error interpreting response [" +
							instResponse.m_strResponse + "]", ee);
			throw new InstrumentDataFormattingException();
		}
	}

	/**
	 * A status code reply is ignored, and the new delimiter is still cached and applied locally.
	 */
	public void setResponseDelimiter(CmdOption cmdOption)
	throws InstrumentSendAndReceiveException, InstrumentStatusCodeException,
		InstrumentTimeoutException, NullPointerException
	{
			// get the command for the given CmdOption
		String strCmd = cmdOption.getRciCmd();

		// most instruments will allow to set the response delimiter in the current
		// response delimiter
		try
		{
			int iTimeout = calcTimeout(15);
			sendAndReceive(strCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{ /* DO NOTHING */ }

		// record the new response delmiter
		m_objCurrentResponseDelimiter = cmdOption;
		// The driver-side delimiter is switched only after the exchange, so the reply to the set
		// command is read with the delimiter still in effect.
		setXDSIIIResponseDelimiter(cmdOption);
	}

	//
	// ********************************************************************
	// Instrumet Response Separator Functions
	// ********************************************************************
	//

	public Object[] getSupportedResponseSeparators()
	{ return m_objResponseSeparatorArray; }

	public Object[] getSupportedXEErrorCodeSeperators()
	{ return m_objXEErrorCodeSeperatorArray; }

	public Object getCurrentResponseSeparator()
	{ return m_objCurrentResponseSeparator; }

	public abstract String getCurrentXEErrorCodeSeparator();

	public Object queryCurrentResponseSeparator()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		InstrumentDataFormattingException, NullPointerException
	{
		// Errors are cleared first, so only errors raised by this query remain afterward.
		clearErrors();

			InstrumentResponse instResponse = null;

		try
		{
			instResponse = sendAndReceive(m_strQueryResponseSeparatorCmd, calcTimeout(20));
		}
		catch (InstrumentStatusCodeException instEx)
		{
			instResponse = new InstrumentResponse(instEx.getResponse(), instEx.getStatusCode());
		}

			// interpret result
		try
		{
System.out.println("Debug: queryCurrentResponseSeparator() returned [" +
 instResponse.m_strResponse + "]");
		
			// convert the hex string response into an index value
			int iIndex = convertHexToInteger(instResponse.m_strResponse);

			// search the response separator array for the one matching the querry
			Object[] objArray = getSupportedResponseSeparators();
			m_objCurrentResponseSeparator = objArray[iIndex];
			return getCurrentResponseSeparator();
		}
		catch (Exception ee)
		{
						logger.log(Level.WARNING, "Error interpreting response [" +
							instResponse.m_strResponse + "]", ee);
			throw new InstrumentDataFormattingException();
		}
	}

	public void setResponseSeparator(CmdOption cmdOption)
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		NullPointerException
	{
			// get the command for the given CmdOption
		String strCmd = cmdOption.getRciCmd();

		// most instruments will allow to set the response separator in the current
		// response delimiter
		try
		{
			sendAndReceive(strCmd, calcTimeout(15));
		}
		catch (InstrumentStatusCodeException instEx)
		{ /* DO NOTHING */ }

		// record the new response separator
		m_objCurrentResponseSeparator = cmdOption;
	}

	//
	// ********************************************************************
	// Instrumet AutoXMT Functions
	// ********************************************************************
	//

	protected void initSupportedAutoXMTs ()
	{
		// List order is the index the instrument reports: index 0 is "Off" and index 1 is "On".
		// Reordering the entries changes what queryCurrentAutoXMT returns.
		ArrayList<CmdOption> list = new ArrayList<CmdOption>(2);
		list.add(new CmdOption("Off", "0005CF"));
		list.add(new CmdOption("On", "0105CF"));
		
		this.m_objAutoXMTArray = list.toArray();
	}
	
	protected abstract void initSupportedXEErrorCodeSeparators();

	public Object[] getSupportedAutoXMTs ()
	{ return m_objAutoXMTArray; }

	public Object getCurrentAutoXMT()
	{  return m_objCurrentAutoXMT; }

	public Object queryCurrentAutoXMT()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		InstrumentDataFormattingException, NullPointerException
	{
			InstrumentResponse instResponse = null;

		try
		{
			int iTimeout = calcTimeout(20);
					instResponse = sendAndReceive(m_strQueryAutoXMTCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{
			instResponse = new InstrumentResponse(instEx.getResponse(), instEx.getStatusCode());
		}

			// interpret result
		try
		{
			// convert the hex string response into an index value
			int iIndex = convertHexToInteger(instResponse.m_strResponse);

			// search the autoxmt array for the one matching the querry
			Object[] objArray = getSupportedAutoXMTs();
			// A reply of "02" or more falls outside this two-entry list and becomes a data
			// formatting error.
			m_objCurrentAutoXMT = objArray[iIndex];
			return this.getCurrentAutoXMT();
		}
		catch (Exception ee)
		{
						logger.log(Level.WARNING, "Error interpreting response [" +
							instResponse.m_strResponse + "]", ee);
			throw new InstrumentDataFormattingException();
		}
	}

	public void setAutoXMT(CmdOption  cmdOption)
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		NullPointerException
	{
			// get the command for the given CmdOption
		String strCmd = cmdOption.getRciCmd();

		// most instruments will allow to set auto transmit in the current
		// autoxmt
		try
		{
			int iTimeout = calcTimeout(15);
			sendAndReceive(strCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{ /* DO NOTHING */ }

			// cache the given CmdOption
			m_objCurrentAutoXMT = cmdOption;
	}

	//
	// ********************************************************************
	// Instrumet Data Type Functions
	// ********************************************************************
	//

	protected abstract void initSupportedDataTypes();

	public Object[] getSupportedDataTypes()
	{ return m_objDataTypeArray; }

	public Object getCurrentDataType()
	{ return m_objCurrentDataType; }

	public Object queryCurrentDataType()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		InstrumentDataFormattingException, NullPointerException
	{
			InstrumentResponse instResponse = null;

		try
		{
			int iTimeout = calcTimeout(20);
					instResponse = sendAndReceive(m_strQueryDataTypeCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{
			instResponse = new InstrumentResponse(instEx.getResponse(), instEx.getStatusCode());
		}

			// interpret result
		try
		{
			// convert the hex string response into an index value
			int iIndex = convertHexToInteger(instResponse.m_strResponse);

			// search the data type array for the one matching the querry
			Object[] objArray = getSupportedDataTypes();
			m_objCurrentDataType = objArray[iIndex];
			return this.getCurrentDataType();
		}
		catch (Exception ee)
		{
						logger.log(Level.WARNING, "Error interpreting response [" +
							instResponse.m_strResponse + "]", ee);
			throw new InstrumentDataFormattingException();
		}
	}

	public void setDataType(CmdOption cmdOption)
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		NullPointerException
	{
			// get the command for the given CmdOption
		String strCmd = cmdOption.getRciCmd();

		// most instruments will allow to set data type in the current
		// data type
		try
		{
			int iTimeout = calcTimeout(15);
			sendAndReceive(strCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{ /* DO NOTHING */ }

			// cache the given CmdOption
			m_objCurrentDataType = cmdOption;
	}

	//
	// ********************************************************************
	//  Illuminant Observer Functions
	// *********************************************************************
	//

	protected abstract void initSupportedIlluminantObservers();

	public Object[] getSupportedIlluminantObservers()
	{ return m_objIlluminantObserverArray; }

	public Object getCurrentIlluminantObserver()
	{ return m_objCurrentIlluminantObserver; }

	public Object queryCurrentIlluminantObserver()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		InstrumentDataFormattingException, NullPointerException
	{
		try
		{
			InstrumentResponse instResponse = null;
		
			try
		{
			int iTimeout = calcTimeout(20);
					instResponse = sendAndReceive(m_strQueryIlluminantObserverCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{
			instResponse = new InstrumentResponse(instEx.getResponse(), instEx.getStatusCode());
		}

			// interpret result
		try
		{
			// convert the hex string response into an index value
			int iIndex = convertHexToInteger(instResponse.m_strResponse);

			// search the illuminant observer array for the one matching the querry
			Object[] objArray = getSupportedIlluminantObservers();
			m_objCurrentIlluminantObserver = objArray[iIndex];
				return this.getCurrentIlluminantObserver();
		}
		catch (Exception ee)
		{
						logger.log(Level.WARNING, "Error interpreting response [" +
							instResponse.m_strResponse + "]", ee);
			throw new InstrumentDataFormattingException();
		}
		}
		catch (InstrumentSendAndReceiveException sre)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured attempting to query the instrument's illuminant observer configuration.",
						sc.getModuleName(), sc.getModuleLineNumber());
			throw sre;
		}
		catch (InstrumentTimeoutException te)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to query the instrument's illuminant observer configuration.",
						sc.getModuleName(), sc.getModuleLineNumber());
			throw te;
		}
	}
	
	public void setIlluminantObserver(CmdOption cmdOption)
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		NullPointerException
	{
			// get the command for the given CmdOption
		String strCmd = cmdOption.getRciCmd();

		// most instruments will allow to set the illuminant/observer in the current
		// illuminant/observer
		try
		{
			int iTimeout = calcTimeout(15);
			sendAndReceive(strCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{ /* DO NOTHING */ }

			// cache the given CmdOption
			m_objCurrentIlluminantObserver = cmdOption;
	}

	//
	// ********************************************************************
	// Density Status Functions
	// ********************************************************************
	//

	protected abstract void initSupportedDensityStatuses();

	public Object[] getSupportedDensityStatuses()
	{ return m_objDensityStatusArray; }

	public Object getCurrentDensityStatus()
	{ return m_objCurrentDensityStatus; }

	public Object queryCurrentDensityStatus()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		InstrumentDataFormattingException, NullPointerException
	{
			InstrumentResponse instResponse = null;

		try
		{
			int iTimeout = calcTimeout(20);
					instResponse = sendAndReceive(m_strQueryDensityStatusCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{
			instResponse = new InstrumentResponse(instEx.getResponse(), instEx.getStatusCode());
		}

			// interpret result
		try
		{
			// convert the hex string response into an index value
			int iIndex = convertHexToInteger(instResponse.m_strResponse);

			// search the density status array for the one matching the querry
			Object[] objArray = getSupportedDensityStatuses();
			m_objCurrentDensityStatus = objArray[iIndex];
			return this.getCurrentDensityStatus();
		}
		catch (Exception ee)
		{
						logger.log(Level.WARNING, "Error interpreting response [" +
							instResponse.m_strResponse + "]", ee);
			throw new InstrumentDataFormattingException();
		}
	}

	public void setDensityStatus(CmdOption cmdOption)
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		NullPointerException
	{
			// get the command for the given CmdOption
		String strCmd = cmdOption.getRciCmd();

		// most instruments will allow to set the density status in the current
		// density status
		try
		{
			int iTimeout = calcTimeout(15);
			sendAndReceive(strCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException instEx)
		{ /* DO NOTHING */ }

		// cache the given CmdOption
		m_objCurrentDensityStatus = cmdOption;
	}

	//
	// ********************************************************************
	//  Baud Rate Settings and Functions
	// ********************************************************************
	//

	public int setBaudRate(CmdOption cmdOption)
	throws InstrumentConnectionException, InstrumentSendAndReceiveException,
		InstrumentTimeoutException, InstrumentDataFormattingException,
		NullPointerException
	{
			// get the command for the given CmdOption
		String strCmd = cmdOption.getRciCmd();
// The retry count covers the send step only; reconnect failures are never retried here.
int iNumRetry = 0;

try {
		InstrumentResponse instResponse = null;

		// The loop ends on the first pass that gets past the send step, through either a return or
		// a throw. Only send failures loop back.
		while (true)
		{
		try
		{
			// The m_iSleepAfterNewBaudRate pause follows only a clean reply. A reply carrying a
			// status code goes straight to the reconnect without that pause.
			int iTimeout = calcTimeout(50);
					instResponse = sendAndReceive(strCmd, iTimeout);
			// slow down so the instrument can get ready for the new baud
			// rate.  The switch-over will occur after the current operation
			// is complete
			delayInMSec((long)m_iSleepAfterNewBaudRate);
		}
		catch (InstrumentStatusCodeException instEx)
		{
			instResponse = new InstrumentResponse(instEx.getResponse(), instEx.getStatusCode());
		}
		catch (Exception e)
		{
			// Any exception other than a status code, including timeouts and send failures, is
			// retried up to 3 more times with 500 ms between tries. That makes 4 attempts in all.
			// After the fourth failure the outer handler broadcasts and rethrows.
			if (iNumRetry < 3)
			{
				iNumRetry++;
				delayInMSec(500); // give the instrument a chance to catch up
				continue;
			}
			else
			throw new InstrumentSendAndReceiveException();
		}

			try
			{
			// the response is not important.  If the command was sent the instrument will
			// attempt to change the baud rate.  The method below will throw out an
			// exception if it can not re-establish the connection.
				int iNewBaudRate = Integer.parseInt(cmdOption.toString());
			// cmdOption.toString() must be the baud rate in decimal, such as "9600"; otherwise
			// NumberFormatException becomes a data formatting error. After reconnecting, a
			// non-empty reply must also be a decimal integer or the same error is thrown. An empty
			// reply returns -1.
			if (!reconnectSerialConnection(iNewBaudRate, m_CurrentProtocol, false, false))
			{
				SourceCode sc = new SourceCode();
					broadcastDriverError("An error occured attempting to set the instrument's baud rate.",
										sc.getModuleName(), sc.getModuleLineNumber());
				throw new InstrumentConnectionException();
			}

			// return the response baud if any
			if (instResponse.m_strResponse.length() > 0)
				return Integer.parseInt(instResponse.m_strResponse);
			else
				return -1;
		}
		catch (NumberFormatException ne)
		{
			SourceCode sc = new SourceCode();
				broadcastDriverError("A number format exception error occured attempting to set the instrument's baud rate.",
										sc.getModuleName(), sc.getModuleLineNumber());
			throw new InstrumentDataFormattingException();
		}
		catch (InstrumentDataFormattingException e)
		{
			SourceCode sc = new SourceCode();
				broadcastDriverError("A data formatting error occured while attempting to set the instrument's baud rate.",
										sc.getModuleName(), sc.getModuleLineNumber());
			throw e;
		}
		}
	}
	catch (InstrumentSendAndReceiveException e)
	{
		SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured while attempting to set the instrument's baud rate.",
										sc.getModuleName(), sc.getModuleLineNumber());
		throw e;
	}
	catch (InstrumentTimeoutException e)
	{
		SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to set the instrument's baud rate.",
										sc.getModuleName(), sc.getModuleLineNumber());
		throw e;
	}
	}

	/**
	 * This scan uses the default protocol, with no boot verification and with initialization.
	 */
	public boolean autoBaudReconnectSerial()
	{
		return autoBaudReconnectSerial(getDefaultProtocol(), false, true);
	}

	/** will reconnect to the instrument by trying all the supported baud rates
	* with the given protocol.  WARNING: The order of the baud rate array is
	* important.  The array should be in order from the most common baud rate
	* to the least common baud rate.  This will result in faster reconnection
	*/
	public boolean autoBaudReconnectSerial(Protocol protocol, boolean bVerifyBoot, boolean bInit)
	{
		// This scans all supported baud rates, not only the main code list. Each entry's
		// toString() must parse as an integer; a NumberFormatException is not caught and ends the
		// scan.
		Object[] BaudArray = this.getSupportedAllBaudRates();

		for (int iBaud = 0; iBaud < BaudArray.length; iBaud++)
		{
			// The scan returns true on the first success. When every rate fails, or the list is
			// empty, it returns false after one broadcast per failed rate.
			int iBaudRate = Integer.parseInt(((CmdOption)BaudArray[iBaud]).toString());
			try
			{
				if (reconnectSerialConnection(iBaudRate, protocol, bVerifyBoot, bInit))
				return true;
			}
			catch (InstrumentSendAndReceiveException instEx)
			{
				SourceCode sc = new SourceCode();
				broadcastDriverError("An error occurred attempting to reconnect the serial connection.",
					sc.getModuleName(), sc.getModuleLineNumber());
				continue;
			}
			catch (InstrumentTimeoutException instEx)
			{
				SourceCode sc = new SourceCode();
				broadcastDriverError("An error occurred attempting to reconnect the serial connection.",
					sc.getModuleName(), sc.getModuleLineNumber());
				continue;
			}
			catch (InstrumentDataFormattingException instEx)
			{
				SourceCode sc = new SourceCode();
				broadcastDriverError("A data formatting error occurred attempting to reconnect the serial connection.",
					sc.getModuleName(), sc.getModuleLineNumber());
				continue;
			}
		}
		return false; // not connected
	}

	//
	// ********************************************************************
	//  Serial Number Functions
	// *********************************************************************
	//

	/** Gets the instruments calibration strip serial number. */
	public String getCalibrationStripSN()
	{ return m_strCalibrationStripSN; }

	/** Gets the command sent to the instrument to query the calibration strip serial number. */
	public String getQueryCalibrationStripSNCmd()
	{ return m_strQueryCalibrationStripSNCmd; }

	//
	// ********************************************************************
	// protected methods common to all fendador instruments
	// ********************************************************************
	//

	///// RessponseDelimiter //////////////////////////////////////////////////
	/// 
	/// <summary>
	/// Internal method used to set the XDSIII response delimiter when the
	/// response delimiter is set.
	/// </summary>
	/// 
	///// <exception cref="InstrumentSendAndReceiveException">
	///// The exception thrown when an error occurs while sending commands.
	///// </exception>
	/// 
	protected abstract void setXDSIIIResponseDelimiter(CmdOption cmdOption)
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException;

	/*
	 * Returns the default message terminator (response delimiter)
	 */
	protected MessageTerminator getDefaultResponseDelimiter()
	{
	       return MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES;
	}
	
	/*
	 * Retrieve the raw boot version information from the instrument.
	 */
	protected String getBootVersionResponse()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException
	{
		// A status code reply still returns its response text; only send and timeout failures
		// throw.
		InstrumentResponse instResponse = null;

		try
		{
			instResponse = sendAndReceive(m_strQueryBootVersionCmd, calcTimeout(40));
		}
		catch (InstrumentStatusCodeException instEx)
		{
			instResponse = new InstrumentResponse(instEx.getResponse(), instEx.getStatusCode());
		}

		return instResponse.m_strResponse;
	}

	protected void queryBootVersion()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException
	{
		try
		{
System.out.println("queryBootVersion()-InstrumentEx.java!");
String strResponse = getBootVersionResponse().trim();
String strVersion = null;
// For responses with this prefix, the boot suffix comes from the parsed version. Otherwise it
// comes from the whole trimmed response.
if (strResponse.startsWith("X-Rite"))
{
	strVersion = parseVersionX(strResponse);

	// set boot version suffix from the parsed version
	setBootSuffix(strVersion);
}
else
{
	strVersion = parseVersion(strResponse);

	// set boot version suffix
	setBootSuffix(strResponse);
}

			m_dcBootVersion.setFromStr(strVersion);
		}
		catch (InstrumentSendAndReceiveException e)
		{
System.out.println("InstrumentSendAndReceiveException-queryBootVersion()-InstrumentEx.java!");
			SourceCode sc = new SourceCode();
				broadcastDriverError("An error occured attempting to get the instrument's boot version.",
										sc.getModuleName(), sc.getModuleLineNumber());
			throw e;
		}
		catch (InstrumentTimeoutException e)
		{
System.out.println("InstrumentTimeoutException-queryBootVersion()-InstrumentEx.java!");
			SourceCode sc = new SourceCode();
				broadcastDriverError("A timeout error occured attempting to get the instrument's boot version.",
										sc.getModuleName(), sc.getModuleLineNumber());
			throw e;
		}
		catch (NullPointerException ne)
		{
System.out.println("NullPointerException-queryBootVersion()-InstrumentEx.java!");
			// A null response or an unparsable version is reported to callers as a send and
			// receive failure. This path has no broadcast.
			throw new InstrumentSendAndReceiveException();
		}
		catch (InstrumentInvalidResponseException ie)
		{
System.out.println("InstrumentInvalidResponseException-queryBootVersion()-InstrumentEx.java!");
			throw new InstrumentSendAndReceiveException();
		}
	}

	//
	// ********************************************************************
	// protected methods that allow derived class access to Instrumet modules
	// ********************************************************************
	//

	/**
	Establishes a connection with the instrument.  If successful is specifies
	that the connection is not in the boot block plus it retrieves instrument
	information affect by the connection's message terminator (response
	terminator).
	@return true if connection was established successfully, false otherwise.
	*/
	public boolean connect()
	{
		return this.connect(false);
	}

	/**
	Establishes a connection with the instrument.
	@return true if connection was established successfully, false otherwise.
	*/
	public boolean connect(boolean bInBoot)
	{
		// do the basic connection stuff
		boolean bConnected = super.connect();

		// The error listener is added only after the base connection succeeds and the instrument
		// has been woken.
		if (bConnected)
		{
			// wake up the instrument
			wakeUpInstrument();

			// make sure that this class listens to error events

			// all instrument need to be able to handle out of sequence error messages from
			// the instrument!
			this.addErrorListener(this, true);

			// The message terminator check is skipped in the boot block. A mismatch disconnects,
			// which also removes the listener, and returns false.
			if (!bInBoot)
			{
				// query for the current message terminator and check it with the currently
				// assigned (instrument specific) message terminator
				if (!initMessageTerminator())
				{ disconnect(); return false; }
			}
		}

		// return whatever the result was
		return bConnected;
	}

	public boolean cmdChangeToBootMode()
	{
		try
		{
			// This uses a fixed 500 ms timeout rather than calcTimeout. A status code reply is
			// ignored, and the code carries on as if the instrument switched.
			sendAndReceive(m_strNewSoftwareCmd, 500);
		}
		catch (InstrumentStatusCodeException instEx)
		{
		}
		// most instruments will default to changing to boot block
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			broadcastCriticalError("An error occurred attempting to put the instrument into boot mode.",
			sc.getModuleName(), sc.getModuleLineNumber());
			// After a failed send, the boot flag is set from the instrument's verified state, not
			// assumed either way.
			setInBootBlock(verifyIfInstrumentInBoot());
			return false;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastCriticalError("A timeout error occurred attempting to put the instrument into boot mode.",
			sc.getModuleName(), sc.getModuleLineNumber());
			setInBootBlock(verifyIfInstrumentInBoot());
			return false; // timed out!?
		}

		// now in boot block: reconnect with the starting boot baud rate and protocol
		setInBootBlock(true);
		// The boot flag is set before reconnecting, so the reconnect runs with the instrument
		// marked as in the boot block.
		int iBootBaud = getStartingBootBaud();
		Protocol bootProtocol = getStartingBootProtocol();

		try
		{
			if (reconnectConnectionInBoot(iBootBaud, bootProtocol, false))
			return true; // connection restored
			else
			return false;
		}
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			broadcastCriticalError("An error occurred attempting to restore the instrument's connection " +
			"in boot mode.", sc.getModuleName(), sc.getModuleLineNumber());
		return false;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastCriticalError("A timeout error occurred attempting to restore the instrument's " +
			"connection in boot mode.", sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		catch (InstrumentDataFormattingException e)
		{
			SourceCode sc = new SourceCode();
			broadcastCriticalError("A data formatting error occurred attempting to restore the instrument's " +
			"connection in boot mode.", sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
	}

	protected boolean cmdChangeToHighestMainCodeBaud()
	{
		CmdOption cmdOption = (CmdOption) getHighestMainCodeBaudRateObject();

		if (cmdOption == null) return false;

		// The identity comparison works because getCurrentBaudRateObject returns an element of the
		// same array, so the highest rate is already current only when both are the last element.
		CmdOption currentCmdOption = (CmdOption) getCurrentBaudRateObject();

		// if already at given baud rate (current baud rate) just return
		if (currentCmdOption == cmdOption) return true;

		// setBaudRate	will throw out an exception if it cannot re-establish the connection at the new
		// baud rate (flowcontrol)
		try
		{
				setBaudRate(cmdOption);
		}
		catch (InstrumentConnectionException e)
		{
			SourceCode sc = new SourceCode();
			broadcastCriticalError("A connection error occurred attempting to change to " +
			"the instrument's highest baud rate.", sc.getModuleName(),
			sc.getModuleLineNumber());
			return false;
		}
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			broadcastCriticalError("An error occurred attempting to change to the instrument's " +
			"highest baud rate.", sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastCriticalError("A timeout error occurred attempting to change to the instrument's " +
			"highest baud rate.", sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		catch (InstrumentDataFormattingException e)
		{
			SourceCode sc = new SourceCode();
			broadcastCriticalError("A data formatting error occurred attempting to change to the instrument's " +
			"highest baud rate.", sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}

		return true;
	}

	/** Gets the firmware loader used to load firmware into the instrument.
	@return The appropriate FirmwareLoader object.
	*/
	public abstract FirmwareLoader getFirmwareLoader(String strPath, String strFileName, boolean bForce);

	/**
	Executes the firmware loader that loads firmware into the instrument.
	@return True if successful, false otherwise.
	*/
	public boolean loadFirmware(FirmwareLoader firmwareLoader)
	{
		return firmwareLoader.load();
	}

	/**
	 * The baud change is made while the instrument is still in main code. Once in the boot block,
	 * cmdChangeToBootMode reconnects at getStartingBootBaud instead.
	 */
	public boolean prepareToFlash()
	{
		// if the instrument is using serial communications, change to the
		// highest main code baud rate
		if (this.getConnectionType() == ConnectionType.SERIAL)
		{
		System.out.println("InstrumentEx::prepareToFlash() calling cmdChangeToHighestMainCodeBaud()");
			if (!cmdChangeToHighestMainCodeBaud())
			{ return false; }
		}

		// change to boot mode
		System.out.println("InstrumentEx::prepareToFlash() calling cmdChangeToBootMode()");
		if (!cmdChangeToBootMode())
		{ return false; }

		return true;
	}

	protected void wakeUpInstrument()
	{
		// An empty command is sent asynchronously, so no reply is awaited before the delay.
		sendAsync("", (byte) 0xAA, IcpMessageType.COMMAND);

		// set the tmt to 300000/iBaudrate or 500, whichever is larger
		int iMagicTimeout = 500;
		// At 9600 baud, 300000/9600 is 31, so the 500 ms floor applies. Only below 600 baud does
		// the quotient win; 300 baud gives 1000 ms. A current baud rate of 0 on a serial
		// connection throws ArithmeticException. Non-serial connections always wait 500 ms.
		if (getConnectionType() == ConnectionType.SERIAL)
			iMagicTimeout = Math.max(300000/m_iCurrentBaudRate, 500);
		delayInMSec(iMagicTimeout);
	}

	// ********************************************************************
	//  General Connection Methods
	// *********************************************************************

	/**
	Tears down the connection with the instrument.  It also tears down any
	error and message event handlers.  This should always be called in the
	process of closing.
	@return true if disconnection was successful, false otherwise.
	*/
	public boolean disconnect()
	{
		// make sure that this class is no longer listening to error events
		this.removeErrorListener(this);

		// do the basic disconnection stuff and return what ever it returns
		return super.disconnect();
	}

	//
	// ********************************************************************
	// method to handle error notifications
	// ********************************************************************
	//

	/** Handles error events that this class was register to listen for
	by custom message handlers and the method is priodically used to
	explicity verify an instrument sepcific response status code.
	*/
	public boolean onError(ErrorEvent errorEvent)
	{
		// intercept all invalid xe response error codes and handle them here!!!
		if (errorEvent.getId() > 990 && errorEvent.getId() < 65536)
		{
			// IDs 991 through 65535 are rejected without broadcasting. IDs of 990 or less, and
			// 65536 or more, are translated and broadcast.
			System.out.println("Instrument received an invalid error.  The ID is not an XDSIII error.");
			return false; // does't handle the ErrorEvent
		}

		// translate and boradcast out the error
		broadcastXdsIIIError(errorEvent.getId(), errorEvent.getSubClass(),
							errorEvent.getModuleName(), errorEvent.getModuleLineNumber());

		// False is returned on both paths, so this handler never reports an event as handled.
		return false;
	}

	/** Method used to translate an instruemnt error code into a readable
	string formated message for the instrument.
	*/
	protected abstract String getInstrumentError(int iStatusCode)
		throws InstrumentErrorManagerException;

	/**
	 * Events 999, 998 and 997 separate errors translated here, instrument status codes, and driver
	 * errors. Listeners tell them apart only by these codes.
	 */
	public void broadcastXdsIIIError(int iID, int iSubClass, String strModuleName, int iModuleLineNumber)
	{
		XdsIIIErrorManager errorManager = new XdsIIIErrorManager();
		String strMsg = errorManager.getError(iID, iSubClass);
		broadcastUserEvent(999, 0 /*iResponseCode*/, null /*oExtendedInfo*/, strMsg, strModuleName, iModuleLineNumber);
	}

	/**
	 * If translation fails, the message falls back to the raw status code, so a broadcast is
	 * always sent.
	 */
	public void broadcastInstrumentError(int iStatusCode)
	{
		// Status 0 is never broadcast.
		if (iStatusCode == 0)
		return;

		String strMsg = null;

		try
		{
			strMsg = getInstrumentError(iStatusCode);
		}
		catch (InstrumentException ie)
		{
			strMsg = "An error occured while attempting to get the instrument error message.  " +
						"The instrument status code is " + iStatusCode;
		}

		broadcastUserEvent(998, iStatusCode, null, strMsg, null, 0);
	}

	public void broadcastDriverError(String strMsg, String strModuleName, int iModuleLineNumber)
	{
		broadcastUserEvent(997, 0 /*iResponseCode*/, null
							,strMsg, strModuleName, iModuleLineNumber);
	}

	public void broadcastCriticalError(String strMsg, String strModuleName, int iModuleLineNumber)
	{
		broadcastUserEvent(ErrorLevel.getCriticalErrorID(), 0 /*iResponseCode*/, null
							,strMsg, strModuleName, iModuleLineNumber);
	}

	public void broadcastBusyStartedEvent()
	{
		SourceCode sc = new SourceCode();
		broadcastFrameworkEvent(LONG_PROCESS_STARTED, 0 /*iResponseCode*/, null
							,"Busy event started", sc.getModuleName(), sc.getModuleLineNumber());
	}

	public void broadcastBusyEndedEvent()
	{
		SourceCode sc = new SourceCode();
		broadcastFrameworkEvent(LONG_PROCESS_ENDED, 0 /*iResponseCode*/, null
							,"Busy event ended", sc.getModuleName(), sc.getModuleLineNumber());
	}

	//
	// ********************************************************************
	// instrument specific methods for sending commands and receiving responses
	// ********************************************************************
	//

	/** High level method used to send commands and read back responses
	from the instrument.  It calls the lower level sendAndReceive of the
	Instrument base class and returns the response as an InstrumentResponse
	object.  A bad status code or a timeout is thrown as an exception.
	*/
	public InstrumentResponse sendAndReceive(
		String strCmd,
		int iTimeout) // milliseconds
	throws InstrumentSendAndReceiveException, InstrumentStatusCodeException,
		InstrumentTimeoutException
	{
		InstrumentResponse instResponse = null;

		// internal creation of the byte array could be a performance issue!
		byte[] bytRcvBuffer = new byte[16384];
		// These single-element arrays are out-parameters. The lower-level sendAndReceive fills
		// them, and slot 0 of each is read after the call.
		int[] iNumBytesReceived = new int[1];
		iNumBytesReceived[0] = 0;
		int[] iStatusCode = new int[1];
		iStatusCode[0] = 0;
		int iNewNumBytes = 0;
		// The message timeout is set to 80% of the caller's timeout; for example, 2000 ms gives
		// 1600 ms. The previous value is returned here and restored on both the failure path and
		// the success path. Timeouts above Integer.MAX_VALUE / 80 (about 26.8 million ms) would
		// overflow the product.
		int iOriginalMsgTimeout = setMsgTimeout(iTimeout * 80 / 100);

		// The error manager is registered with the command and the timeout as data values for the
		// duration of this exchange. It must be unregistered on every exit path.
		InstrumentErrorManager instErrorManager = new InstrumentErrorManager(this);
		Object[] objectArray = new Object[2];
		objectArray[0] = strCmd;
		objectArray[1] = new Integer(iTimeout);
		instErrorManager.setDataValues(objectArray);
		instErrorManager.register();

		// send message to instrument - use intermediate lower level for timeout management
		if (!sendAndReceive(strCmd, (byte) 0xAA, IcpMessageType.COMMAND,
		bytRcvBuffer, iTimeout, iNumBytesReceived, iStatusCode))
		{
			// The driver error text is fetched from the error manager while it is still
			// registered; unregister only after this call.
			broadcastDriverError(instErrorManager.getError("SEND_AND_RECVD_FAILED"), 
				instErrorManager.getModuleName(), instErrorManager.getModuleLineNumber());
			instErrorManager.unregister();
			setMsgTimeout(iOriginalMsgTimeout);
			throw new InstrumentSendAndReceiveException();
		}

		// The timeout is restored and the error manager unregistered before the response is read.
		// This way the timeout and status code exceptions thrown below leave both in their
		// original state.
		setMsgTimeout(iOriginalMsgTimeout);
		instErrorManager.unregister();

		// Trailing CR/LF bytes are dropped before the String is built. The String(byte[], int,
		// int) constructor decodes with the platform default charset.
		iNewNumBytes = trimTrailingCRLF(bytRcvBuffer, iNumBytesReceived[0]);
		instResponse = new InstrumentResponse(new String(bytRcvBuffer, 0, iNewNumBytes), iStatusCode[0]);

		// if didn't timeout and no instrument responded received return
		// the instrument's response
		if (instResponse.isStatusCodeOk())
		{
			// if timed out thrown an exception
			if (instResponse.isTimeoutOk())
				{ /* OK */}
			else
				{ throw new InstrumentTimeoutException(); }
		}
		else
		{
			// throw exception including status code
			broadcastInstrumentError(instResponse.m_iResponseCode);
			// A bad status code is checked before the timeout, so a reply with a bad status is
			// reported as a status code exception even if it also timed out. The exception carries
			// the response text, so the query methods can rebuild an InstrumentResponse and still
			// parse it.
			throw new InstrumentStatusCodeException(instResponse.m_strResponse,
				instResponse.m_iResponseCode);
		}

		return instResponse;
	}
	
	//
	// ********************************************************************
	// instrument specific methods to cache instrument version information
	// ********************************************************************
	//

	/** Verifies the model of the connected instrument.
	@return True if the instrument model is verified, false otherwise.
	*/
	public boolean verifyInstrument()
	{
		InstrumentResponse instResponse = null;

		try
		{
			// The model is checked against the reply to the version command. Status code 1 is
			// handled below.
			int iTimeout = calcTimeout(30);
			instResponse = sendAndReceive(this.getVersionCmd(), iTimeout);
			return verifyInstrumentModel(instResponse.m_strResponse);
		}
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
				broadcastDriverError("An error occured attempting to verify the instrument model.",
									sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
				broadcastDriverError("A timeout error occured while attempting to verify the instrument model.",
									sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		catch (InstrumentStatusCodeException se)
		{
			// status code 1: the response still holds the version information
			if (se.getStatusCode() == 1)
			{
				return verifyInstrumentModel(se.getResponse());
			}
			else
			{
				SourceCode sc = new SourceCode();
					broadcastDriverError("A status code exception occured while attempting to verify the" +
										" instrument model.", sc.getModuleName(), sc.getModuleLineNumber());
				return false;
			}
		}
	}

	/** Method used to cache the instruments calibration strip serial number.
	*/
	protected void queryCalibrationStripSerialNumber()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException
	{
		// No command is sent here. After init the cached value is always "*****", while
		// resetInformation leaves "----".
		m_strCalibrationStripSN	= "*****";
	}

	/** Method used to cache the instruments serial number. */
	protected void queryInstrumentSerialNumber()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException
	{
		try
		{
			InstrumentResponse instResponse = null;

			try
			{
				int iTimeout = calcTimeout(20);
				instResponse = sendAndReceive(m_strQueryInstrumentSNCmd, iTimeout);
			}
			catch (InstrumentStatusCodeException e)
			{
				instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
			}

			// The serial number is taken as sent, even when the reply carried a status code.
			m_strInstrumentSN = instResponse.m_strResponse;
		}
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
				broadcastDriverError("An error occured attempting to get the instrument's serial number.",
										sc.getModuleName(), sc.getModuleLineNumber());
			throw e;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
				broadcastDriverError("A timeout error occured while attempting to get the instrument's serial number.",
										sc.getModuleName(), sc.getModuleLineNumber());
			throw e;
		}
	}

	/** Method used to cache the instruments firmware version information.
	*/
		protected void queryFirmwareVersion()
		throws InstrumentSendAndReceiveException, InstrumentTimeoutException
		{
			try
			{
				InstrumentResponse instResponse = null;

				try
				{
					int iTimeout = calcTimeout(30);
					instResponse = sendAndReceive(this.getVersionCmd(), iTimeout);
				}
				catch (InstrumentStatusCodeException e)
				{
					instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
				}

				// The same prefix rule as queryBootVersion chooses the parser, and the response is
				// trimmed first.
				String strResponse = instResponse.m_strResponse.trim();
				String strVersion = null;
				if (strResponse.startsWith("X-Rite"))
				{ strVersion = parseVersionX(strResponse); }
				else
				{ strVersion = parseVersion(strResponse); }

				System.out.println("Program version: " + strVersion + "(" + strResponse + ")");

				m_dcFirmwareVersion.setFromStr(strVersion);
			}
			catch (InstrumentSendAndReceiveException e)
			{
				SourceCode sc = new SourceCode();
					broadcastDriverError("An error occured attempting to get the instrument's firmware version.",
										sc.getModuleName(), sc.getModuleLineNumber());
				throw e;
			}
			catch (InstrumentTimeoutException e)
			{
				SourceCode sc = new SourceCode();
					broadcastDriverError("A timeout error occured attempting to get the instrument's firmware version.",
										sc.getModuleName(), sc.getModuleLineNumber());
				throw e;
			}
			catch (NullPointerException ne)
			{
				throw new InstrumentSendAndReceiveException();
			}
			catch (InstrumentInvalidResponseException ie)
			{
				throw new InstrumentSendAndReceiveException();
			}
	}

	//
	// ********************************************************************
	// Fendador instruments generic methods for low level instrument commands
	// ********************************************************************
	//

	/** Sends the boot reset command to the instrument when it is in boot mode and reconnects.
	@throws InstrumentSendAndReceiveException
	@throws InstrumentTimeoutException
	@throws InstrumentDataFormattingException
	*/
	public void resetInstrumentFromBoot()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
			InstrumentDataFormattingException
	{
System.out.println("InstrumentEx.resetInstrumentFromBoot() entered.");
		// This base cmdBootReset sends nothing and returns false. Both results are ignored.
		cmdBootReset();
		cmdBootReset();

		boolean bRtn = false;
		// Connection types other than serial and USB leave bRtn false, so the failure is
		// broadcast.
		if (this.getConnectionType() == ConnectionType.SERIAL)
		{
			bRtn = this.reconnectAfterResetSerial();
		}
		else if (this.getConnectionType() == ConnectionType.USB)
		{
			bRtn = this.reconnectAfterResetUSB();
		}

		if (!bRtn)
		{
			SourceCode sc = new SourceCode();
				broadcastDriverError("Unable to reconnect after reseting the instrument while in boot mode.",
										sc.getModuleName(), sc.getModuleLineNumber());
		}
	}

	protected int getResetInstrumentTimeout()
	{ return 6000; }

	/**
	Sends a reset command to the instrument.
	@throws InstrumentSendAndReceiveException
	@throws InstrumentTimeoutException
	@throws InstrumentDataFormattingException
	*/
	public void resetInstrument()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
			InstrumentDataFormattingException
	{
System.out.println("InstrumentEx.resetInstrument() entered.");
		// A null reset command returns silently with only a console message. Nothing is sent and
		// no broadcast is made.
		if (m_strResetInstrumentCmd == null)
		{
			System.out.println("Error: resetInstrument() aborted (m_strResetInstrumentCmd = null).");
			return;
		}

		// The command is sent without waiting for a reply. getResetInstrumentTimeout (6000 ms by
		// default) then passes before reconnecting.
		this.sendAsync(m_strResetInstrumentCmd, (byte) 0xAA, IcpMessageType.COMMAND);
System.out.println("InstrumentEx.resetInstrument(): delaying");
		delayInMSec(getResetInstrumentTimeout());

		boolean bRtn = false;
		if (this.getConnectionType() == ConnectionType.SERIAL)
		{
			bRtn = this.reconnectAfterResetSerial();
		}
		else if (this.getConnectionType() == ConnectionType.USB)
		{
System.out.println("InstrumentEx.resetInstrument(): reconnectAfterResetUSB");
		bRtn = this.reconnectAfterResetUSB();
		}

		if (!bRtn)
		{
			SourceCode sc = new SourceCode();
				broadcastDriverError("Unable to reconnect after reseting the instrument.",
										sc.getModuleName(), sc.getModuleLineNumber());
		}
	}

	/**
	Sends a restore command to the instrument.
	@throws InstrumentSendAndReceiveException
	@throws InstrumentTimeoutException
	@throws InstrumentDataFormattingException
	*/
	public void restoreFactoryDefaults()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
			InstrumentDataFormattingException
	{
System.out.println("InstrumentEx.restoreFactoryDefaults() entered.");
		if (m_strRestoreFactoryDefaultsCmd == null)
		{
			System.out.println("Error: resetInstrument() aborted (m_strRestoreFactoryDefaultsCmd = null).");
			return;
		}

			// The wait here is a fixed 6000 ms, independent of getResetInstrumentTimeout. An
			// interruption cuts it short without notice.
			sendAsync(m_strRestoreFactoryDefaultsCmd, (byte) 0xAA, IcpMessageType.COMMAND);

			// wait 6 seconds for the instrument to bootup
			try { Thread.sleep(6000); } catch (Exception e) {}

		boolean bRtn = false;
		if (this.getConnectionType() == ConnectionType.SERIAL)
		{
		bRtn = this.reconnectAfterRestoreFactoryDefaultsSerial();
		}
		else if (this.getConnectionType() == ConnectionType.USB)
		{ bRtn = this.reconnectAfterRestoreFactoryDefaultsUSB(); }

		if (!bRtn)
		{
		SourceCode sc = new SourceCode();
			broadcastDriverError("Unable to reconnect after restoring factory defaults the instrument.",
										sc.getModuleName(), sc.getModuleLineNumber());
	}
	}

	protected boolean reconnectAfterRestoreFactoryDefaultsSerial()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
				InstrumentDataFormattingException
	{
		boolean bVerifyBoot = false; // doesn't need to iterate to 'other' configs
		boolean bInit = true;

				System.out.println("Reconnecting - baud: " + this.getDefaultBaudRate() + ", Protocol: " + this.getDefaultProtocol());
				return reconnectSerialConnection( this.getDefaultBaudRate(), this.getDefaultProtocol(), bVerifyBoot, bInit);
			}

			protected boolean reconnectAfterRestoreFactoryDefaultsUSB()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
				InstrumentDataFormattingException
	{
				boolean bVerifyBoot = false; // doesn't need to iterate to 'other' configs
		boolean bInit = true;

				System.out.println("Reconnecting - Protocol: " + this.getDefaultProtocol());
				return reconnectUSBConnection(this.getDefaultProtocol(), bVerifyBoot, bInit);
			}

	/**
	Reconnects to the instrument based on the most likely place that the instrument
	is once a reset command is sent.
	@throws InstrumentSendAndReceiveException
	@throws InstrumentTimeoutException
	@throws InstrumentDataFormattingException
	@return true if connection was established, false otherwise.
	*/
	protected boolean reconnectAfterResetSerial()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
				InstrumentDataFormattingException
	{
				// The fallback order is: current baud with the default protocol, then with the
				// other protocol, then default baud with each, then original baud with each, then
				// auto reconnection. The other-protocol attempts run only when auto protocol is
				// supported.
				boolean bVerifyBoot = false; // doesn't need to iterate to 'other' configs
		boolean bInit = true;
				boolean bRtn = false;
		// get default protocol
		Protocol defaultProtocol = this.getDefaultProtocol();
		// get the non-default protocol
		Protocol nonDefaultProtocol = (defaultProtocol == Protocol.ICP) ? Protocol.RCI : Protocol.ICP;
				// try reconnect at the current baud rate, with the set name protocol
				System.out.println("Reconnecting - Baud: " + this.getCurrentBaudRate() + ", Protocol: " + defaultProtocol);
		// This first attempt is outside any try, so its exceptions reach the caller and skip every
		// fallback. The later attempts swallow exceptions and move on.
		bRtn = reconnectSerialConnection(this.getCurrentBaudRate(), defaultProtocol, bVerifyBoot, bInit);

		if (!bRtn)
		{
			// does the instrument support auto protocol
			if (isAutoProtocolSupported())
					{
				try
				{
					// go ahead and try reconnect at the current baud rate, with the opposite protocol
					System.out.println("Reconnecting - Baud: " + this.getCurrentBaudRate() + ", Protocol: " +
						nonDefaultProtocol);
						bRtn = reconnectSerialConnection(this.getCurrentBaudRate(), nonDefaultProtocol, bVerifyBoot, bInit);
					}
					catch (Exception ee) {}
		}

				if (!bRtn)
				{
				try
				{
					// try reconnect at the default baud rate, with the set name protocol
					System.out.println("Reconnecting - Baud: " + this.getDefaultBaudRate() + ", Protocol: " + defaultProtocol);
					bRtn = reconnectSerialConnection(this.getDefaultBaudRate(), defaultProtocol, bVerifyBoot, bInit);
				}
					catch (Exception ee) {}

			if (!bRtn)
					{
					// does the instrument support auto protocol
					if (isAutoProtocolSupported())
					{
						try
						{
						// go ahead and try reconnect at the default baud rate, with the opposite protocol
						System.out.println("Reconnecting - Baud: " + this.getDefaultBaudRate() + ", Protocol: " +
							nonDefaultProtocol);
							bRtn = reconnectSerialConnection(this.getDefaultBaudRate(), nonDefaultProtocol, bVerifyBoot, bInit);
						}
						catch (Exception ee) {}
			}

						if (!bRtn)
						{
						try
						{
							// try reconnect at the original baud rate, with the set name protocol
							System.out.println("Reconnecting - Baud: " + this.getOriginalBaudRate() + ", Protocol: " + defaultProtocol);
							bRtn = reconnectSerialConnection(this.getOriginalBaudRate(), defaultProtocol, bVerifyBoot, bInit);
						}
						catch (Exception ee) {}

						if (!bRtn)
						{
						// does the instrument support auto protocol
						if (isAutoProtocolSupported())
						{
							try
							{
							// go ahead and try reconnect at the original baud rate, with the opposite protocol
							System.out.println("Reconnecting - Baud: " + this.getOriginalBaudRate() + ", Protocol: " +
								nonDefaultProtocol);
								bRtn = reconnectSerialConnection(this.getOriginalBaudRate(), nonDefaultProtocol, bVerifyBoot, bInit);
							}
							catch (Exception ee) {}
			}

							// Only this last resort can return false; every earlier success falls
							// through to return true.
							if (!bRtn)
							{
							// if still not connected try an auto reconnect
								return doAutoSerialReconnection();
            }
            }
            }
          }
        }
      }

		return true;
	}

	/**
	Reconnects to the instrument based on the most likely place that the instrument
	is once a reset command is sent.
	@throws InstrumentSendAndReceiveException
	@throws InstrumentTimeoutException
	@throws InstrumentDataFormattingException
	@return true if connection was established, false otherwise.
	*/
	protected boolean reconnectAfterResetUSB()
	throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
				InstrumentDataFormattingException
			{
		boolean bVerifyBoot = false; // doesn't need to iterate to 'other' configs
		boolean bInit = true;

			// get default protocol
		Protocol defaultProtocol = this.getDefaultProtocol();
		// get the non-default protocol
		Protocol nonDefaultProtocol = (defaultProtocol == Protocol.ICP) ? Protocol.RCI : Protocol.ICP;
				boolean bRtn = false;

		// The default-protocol attempt swallows its exceptions. The other-protocol attempt below
		// lets them propagate.
		try
		{
				// try reconnect with the default protocol
			System.out.println("Reconnecting - Protocol: " + defaultProtocol);
			bRtn = reconnectUSBConnection(defaultProtocol, bVerifyBoot, bInit);
				}
				catch (Exception ee) {}

		if (!bRtn)
				{
			System.out.println("Reconnecting - Protocol: " + nonDefaultProtocol);
			return reconnectUSBConnection(nonDefaultProtocol, bVerifyBoot, bInit);
				}

		return true;
	}

	//
	// ********************************************************************
	// low level instrument specific methods
	// ********************************************************************
	//

	/** Gets the make config permenant command.
	*/
	public String getMakeConfigPermanentCmd()
	{ return m_strMakeConfigPermanentCmd; }

	/** Sends the make config permanent command to the instrument. */
	public void makeConfigPermanent()
	throws InstrumentSendAsyncException, InstrumentSendAndReceiveException,
			InstrumentTimeoutException, NullPointerException
	{
		// A status code reply is ignored. The default timeout is 2000 ms.
		try
		{
			sendAndReceive(m_strMakeConfigPermanentCmd, getMakeConfigPermanentTimeout());
		}
		catch (InstrumentStatusCodeException sce)
		{ /* DO NOTHING */ }
	}

	/** Gets the time out value for makeConfigPermenant. */
	protected int getMakeConfigPermanentTimeout()
	{ return 2000; }

	/** Gets the value of the defaults loaded status code. */
	protected int getDefaultsLoadedStatusCode()
	{
		// -1 means no status code is treated as "defaults loaded" unless a subclass overrides
		// this.
		return -1; // not valid as default
	}

	//
	// ********************************************************************
	// internal utilities
	// ********************************************************************
	//

	/** Resets all the instrument information cached in memory.
	*/
	protected void resetInformation()
	{
		// Every cached version and serial field is replaced. Firmware and boot versions start as
		// empty DateCode objects.
		m_strInstrumentSN = "----";     // conn_dlg uses '-' do not use '*'
		m_dcFirmwareVersion = new DateCode();
		m_dcBootVersion	= new DateCode();
		m_strCalibrationStripSN = "----";   // conn_dlg uses '-' do not use '*'
	}

	public void delayInMSec(long lDelay)
	{
	try
	{
		// A delay above Integer.MAX_VALUE is truncated by the int cast. A negative delay makes
		// Thread.sleep throw IllegalArgumentException. An interruption ends the delay early, and
		// the interrupt flag that Thread.sleep cleared is not set again.
		Thread.sleep((int)lDelay);
	}
	catch (InterruptedException e) {}
	}

	public boolean cmdBootReset()
	{ return false; }

	/** Default checksum calculation returns the two byte checksum.
		@return The two byte string checksum.
	*/
	public String calculateStrChecksum(String strLine)
	{
		// Only the low 8 bits are kept and printed as two uppercase hex digits: 0x1A3 yields "A3".
		// The default calculateIntChecksum result of -1 yields "FF".
		int iChecksum = 0;
		iChecksum = calculateIntChecksum(strLine);
		// only the lower 8-bit contain the checksum
		iChecksum = (iChecksum & 0xFF);
		// return the 8-bit checksum as a 2 character string
		return new PrintfFormat("%02X").sprintf(iChecksum);
	}

	/** Calculates the checksum of a hex record; the default returns -1.
		@param strHexLine MUST consist of the full hex record string
		@return The checksum of -1 if failed to calculate
	*/ 
	public int calculateIntChecksum(String strHexLine)
	{ return -1; }


	/** Extracts the record length, load address, record type and checksum from a motorola data record.
	@return bool
	*/
	public boolean extractRecordInfo(String strDataRecord
	,int[] iRecordLength
	,int[] iLoadAddress
	,int[] iRecordType
	,int[] iChecksum)
	{ return false; }

	public ResourceBundle getResourceBundle()
	{ return m_ResourceBundle; }

	//
	// ********************************************************************
	//  Member Variables
	// *********************************************************************
	//

	// *********************** Personalities **********************************
	protected Object[] m_objPersonalityArray = null;

	// *********************** Response Delimiter *****************************
	protected Object[] m_objResponseDelimiterArray = null;

	// *********************** Response Separator *****************************
	protected Object[] m_objResponseSeparatorArray = null;

	// *********************** XE Error Code Separator *****************************
	protected Object[] m_objXEErrorCodeSeperatorArray = null;

	// *********************** Auto Transmit *****************************
	protected Object[] m_objAutoXMTArray = null;

	// *********************** Data Type *****************************
	protected Object[] m_objDataTypeArray = null;

	// *********************** Illuminant Observer or SpectralProcObservers ***
	protected Object[] m_objIlluminantObserverArray = null;

	// *********************** Density Status *********************************
	protected Object[] m_objDensityStatusArray = null;

	// *********************** Cached Objects *********************************
	protected Object m_objCurrentDensityStatus = null;
	protected Object m_objCurrentDataType = null;
	protected Object m_objCurrentIlluminantObserver = null;
	protected Object m_objCurrentPersonality = null;
	protected Object m_objCurrentResponseDelimiter = null;
	/**
	 * This starts as a non-null entry, so getCurrentResponseSeparator returns a value before any
	 * query.
	 */
	protected Object m_objCurrentResponseSeparator = new CmdOption(" ", " ");
	protected String m_strCurrentXEErrorCodeSeperator = null;
	protected java.lang.Object m_objCurrentAutoXMT = null;

	// *********************** Instrument Information *************************
	protected String m_strCalibrationStripSN;

	// *********************** Instrument Specific commands *******************
	protected String m_strQueryInstrumentSNCmd;
	protected String m_strQueryCalibrationStripSNCmd;
	protected String m_strQueryPersonalityCmd;
	protected String m_strQueryResponseDelimiterCmd;
	protected String m_strQueryResponseSeparatorCmd;
	protected String m_strResetInstrumentCmd;
	protected String m_strRestoreFactoryDefaultsCmd;
	protected String m_strQueryBootVersionCmd;
	protected String m_strQueryAutoXMTCmd = "05CF";
	protected final String m_strQueryHandShakeCmd = "04CF";
	protected String m_strQueryDataTypeCmd;
	protected String m_strQueryIlluminantObserverCmd;
	protected String m_strQueryDensityStatusCmd;

	// *********************** Flash Specific commands ************************
	protected String m_strMakeConfigPermanentCmd = "MP";
	protected String m_strNewSoftwareCmd = "NS";


	/**
	 * This pause in milliseconds follows a baud rate command that got a clean reply.
	 */
	protected int m_iSleepAfterNewBaudRate = 1000; // milliseconds

	private static Logger logger = Logger.getLogger(InstrumentEx.class.getName());
}
