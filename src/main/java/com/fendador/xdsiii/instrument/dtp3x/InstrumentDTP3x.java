package com.fendador.xdsiii.instrument.dtp3x;

import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.ArrayList;

/**
    This is the instrument specific base class for the DTP3x series instruments.
*/

public abstract class InstrumentDTP3x extends InstrumentEx
{
	/**
		Class constructor.  
	*/
	public InstrumentDTP3x
	(
	)
	{
		m_bSerialSupported = true;

		m_strResetInstrumentCmd						= "01PR";
		m_strQueryInstrumentSNCmd					= "SN";
		m_strQueryCalibrationStripSNCmd				= null;
		m_strQueryResponseDelimiterCmd				= "08CF";
		m_strQueryResponseSeparatorCmd				= "07CF";

		initSupportedMainCodeBaudRates();
	}

	/**
		Initializes the instance of the object by setting all member data to defaults.
		@exception InstrumentSendAndReceiveException is thrown if an error occurs communicating with the instrument.
		@exception InstrumentTimeoutException is thrown if a timeout error occurs.
		@exception InstrumentDataFormattingException is thrown if an error occurs formatting instrument 
			data so that it's meaningful to the driver.
	*/
	public void init
	(
	) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
	{
		m_ResourceBundle = new InstrumentDTP3xResourceBundle();
		super.init();
		//If not in boot, then get instrument model, version, SN, etc.
		if(!m_bInBoot) queryInstrumentInfo();
	}

	/**
		Returns the string representation of the instrument firmware file specification mask.
		@return the instrument firmware file specification mask as a read only string.
	*/   
	public String getFirmwareFileSpecMask
	(
	)
	{
		return "*.hex";
	}

	/**
        This method is used to verify that the instrument series matches the series expected.
        @param strInstResponse - instrument response from a base command used to identify the instrument series.
        @return true indicates the right series of instrument. (ie. wrong series or link broken will 
			cause a return of false)
    */
	protected boolean verifyInstrumentSeries
	(
		String strInstResponse
	)
	{
		if(strInstResponse == null)
		{
			return false;
		}
		if(strInstResponse.indexOf("DTP3") == -1)
		{
			return false;
		}

		return true;
	}

	/**
		Returns whether the instrument supports automatic protocol support.
		@return true if the instrument supports automatic protocol support, otherwise false.
	*/
	public boolean isAutoProtocolSupported
	(
	)
	{
		return false;
	}

	/**
		Initializes a list of the instrument supported main code baud rates.
	*/
	protected void initSupportedMainCodeBaudRates
	(
	)
	{
		ArrayList list = new ArrayList(5);

		list.add(new CmdOption("1200",  "06BR"));
		list.add(new CmdOption("2400",  "0CBR"));
		list.add(new CmdOption("4800",  "18BR"));
		list.add(new CmdOption("9600",  "30BR"));
		list.add(new CmdOption("19200", "60BR"));

		m_objMainCodeBaudRateArray = list.toArray();
	}

	/**
		Initializes a list of the instrument support protocols.
	*/
	protected void initSupportedProtocols
	(
	)
	{
		ArrayList list = new ArrayList(1);

		list.add(new CmdOption(Protocol.RCI, ""));

		m_objProtocolArray = list.toArray();
	}

	/**
		Initializes a list of the instrument support response delimiters.
	*/
	protected void initSupportedResponseDelimiters
	(
	)
	{
		ArrayList list = new ArrayList(2);

		list.add(new CmdOption("CR (carriage return)", "0008CF"));
		list.add(new CmdOption("CR & LF",              "0108CF"));

		m_objResponseDelimiterArray = list.toArray();
	}

	/**
		Sets the response delimiter in the instrument to be used by all communication with the driver.
		@param objDelimiterOption is a CmdOption which represents
			the delimiter that the user wants to set in the instrument
		@exception InstrumentSendAndReceiveException is thrown if an error occurs communicating with the instrument.
		@exception InstrumentTimeoutException is thrown if a timeout error occurs.
	*/
	protected void setXDSIIIResponseDelimiter
	(
		CmdOption objDelimiterOption
	) throws InstrumentSendAndReceiveException, InstrumentTimeoutException
	{
		// The status code terminator is always used, regardless of the given option.
		setMsgTerminator(MessageTerminator.STATUS_CODE);
	}

	/**
		Initializes a list of the instrument support measurement response separations.
	*/
	protected void initSupportedResponseSeparators
	(
	)
	{
		ArrayList list = new ArrayList(5);

		list.add(new CmdOption("Space",                "0007CF"));
		list.add(new CmdOption("Comma",                "0107CF"));
		list.add(new CmdOption("Tab",                  "0207CF"));
		list.add(new CmdOption("CR (carriage return)", "0307CF"));
		list.add(new CmdOption("CR & LF",              "0407CF"));

		m_objResponseSeparatorArray = list.toArray();
	}
	/**
		Initializes a list of the supported density statuses.
	*/
	protected void initSupportedDensityStatuses( )
	{
		m_objDensityStatusArray = null;
	}
	/**
		Initializes a list of the supported Illuminant/Observers.
	*/
	protected void initSupportedIlluminantObservers(
	){
		m_objIlluminantObserverArray = null;
	}
	/**
		Initializes a list of the supported data types.
	*/
	protected void initSupportedDataTypes( )
	{
		m_objDataTypeArray = null;
	}

	/**
		Initializes the list of supported XE (extended) error code separators by the driver.
	*/
	protected void initSupportedXEErrorCodeSeparators( )
	{
		ArrayList list = new ArrayList(5);

		list.add(new CmdOption(" ",  "0007CF"));
		list.add(new CmdOption(",",  "0107CF"));
		list.add(new CmdOption("\t", "0207CF"));
		list.add(new CmdOption("\r", "0307CF"));
		list.add(new CmdOption("\r\n", "0407CF"));

		m_objXEErrorCodeSeperatorArray = list.toArray();
	}
	//---CurrentXEErrorCodeSeparator-------
	/**
		Gets the stringified version of the current XE error code separator.
		@return a string representing the current xe error code separator.
	*/
	public String getCurrentXEErrorCodeSeparator
	(
	)
	{
		//Loop through the XE error code separators array.
		for(int iNdx = 0; iNdx < m_objXEErrorCodeSeperatorArray.length; iNdx ++)
		{
			//Get the RCI command from the object.
			String strRciCmd =
				((CmdOption)m_objXEErrorCodeSeperatorArray[iNdx]).getRciCmd();
			//Get the object's stringified form.
			String strValue =
				((CmdOption)m_objXEErrorCodeSeperatorArray[iNdx]).toString();
			//Get the currently set response separator's command.
			String strCurRciCmd =
				((CmdOption)m_objCurrentResponseSeparator).getRciCmd();

			//If we found the right XE error code separator.
			if(strRciCmd.equals(strCurRciCmd)) return strValue;
		}

		//If we got to here something went wrong.
		return " ";
	}

	/**
        This method is used to verify that the instrument model matches the model expected.
        @param strResponse - instrument response from a base command used to identify the instrument model.
        @return true indicates the right model of instrument. (ie. wrong model or link broken will 
			cause a return of false)
    */
	protected boolean verifyInstrumentModel
	(
		String strResponse
	)
	{
		if (strResponse.length()> 0)
		{
			boolean bIsDTP3xInstrument = verifyInstrumentSeries(strResponse);
			if (bIsDTP3xInstrument)
			{
				return VerifyIfItIsRightModel();
			}
			else return false; 
		}
		else
		{
			return verifyIfInstrumentInBoot();
		}

	}

	protected boolean VerifyIfItIsRightModel()
	{
		byte          rRecBuffer[]        = new byte[50];
		int           iNumBytesReceived[] = new int[1];
		int           iStatusCode[]       = new int[1];
		boolean       bRtn;
		setMsgTerminator(MessageTerminator.STATUS_CODE);
		bRtn = sendAndReceive(getVersionCmd(), (byte)0xAA, IcpMessageType.COMMAND, rRecBuffer, 500, iNumBytesReceived, iStatusCode );
		boolean bInstrumentRespondedToNormalCommand = bRtn && (iNumBytesReceived[0] > 0);

		if (bInstrumentRespondedToNormalCommand)
		{
			String instResponse = new String(rRecBuffer);
			return verifyDtp3xInstrumentModel(instResponse);
		}
		else 
		{
			return verifyIfInstrumentInBoot();
		}
		
	}


	protected boolean verifyDtp3xInstrumentModel
	(
		String strInstResponse
	)
	{
		if(strInstResponse == null)
		{
			return false;
		}
		if(strInstResponse.indexOf(m_strModel) == -1)
		{
			return false;
		}
		return true;
	}

	/**
		This method returns the number of strips that the instrument supports.
		@return the number of strips the instrument supports.
	*/
	public abstract int getNumberOfStripsSupported
	(
	);

	/**
        This method queries the instrument for device specific information.
        @return true indicates the instrument information retrieval was completely successful. 
			(ie. certain commands can fail but still a true return will be returned)
    */
	public abstract boolean queryInstrumentInfo
	(
	);

	//------ queryBootVersion
	/**
		Sets m_dcBootVersion to 0000; the boot version is not queried from the instrument.
	*/
	protected void queryBootVersion
	(
	)
	{
		m_dcBootVersion.setFromChars('0', '0', '0', '0');
	}

	/**
		This method retrieves the error that the instrument has indicated 
		has occurred with respect to the given status code.
		@param iStatusCode the status code to be translated into a driver error message.
		@return a localized error message from the driver.
	*/
	protected String getInstrumentError
	(
		int iStatusCode
	)
	{
		String strMsg;
		if (iStatusCode == 0) return null;

		DeviceErrorManager errorManager = new DeviceErrorManager(getResourceBundle(), this);
		strMsg = errorManager.getError(iStatusCode);
		return (strMsg);
	}

	/**
		Gets the instrument's firmware version.
		@return the version of the instrument in question as an integer.
	*/
	protected abstract int getInstrumentVersion
	(
	);

	//---QueryCurrentProtocol-------------------------------------------------------------------------------------
	/**
		Queries the instrument on what protocol is currently active. Returns an object that describes the protocol
			(ie. in the case of RCI a CmdOption object is returned)
		@return an object that describes the protocol.
		@exception InstrumentSendAndReceiveException is thrown if an error occurs communicating with the instrument.
		@exception InstrumentTimeoutException is thrown if a timeout error occurs.
	*/
	public Object queryCurrentProtocol
	(
	) throws InstrumentSendAndReceiveException, InstrumentTimeoutException
	{
		return getCurrentProtocolObject();
	}
	//---getCurrentProtocolObject-------------------------------------------------------------------------------------
	/**
		Gets the stored object that describes the protocol that is currently active. Use Caution instead of
			QueryCurrentProtocol because stored object may not be an up to date reflection of the true
			protocol of the instrument. The stored object will be intialized correctly, 
			but if the protocol is changed some other way, beyond the driver, the object won't reflect
			the true protocol.  Use caution!
        @return an object that describes the protocol.
    */
	public Object getCurrentProtocolObject
	(
	)
	{
		return m_objProtocolArray[0];
	}

	/**
		Making the configuration persist through power cycles needs no
		procedure for this instrument, so this method does nothing.
		@exception InstrumentSendAndReceiveException is thrown if an error occurs communicating with the instrument.
		@exception InstrumentTimeoutException is thrown if a timeout error occurs.
	*/
	public void makeConfigPermanent
	(
	) throws InstrumentSendAndReceiveException, InstrumentTimeoutException
	{
	}

	/**
		This method causes the device specific 
		procedure for setting or resetting the instrument memory 
		to the factory defaults.
		@exception InstrumentSendAndReceiveException is thrown if an error occurs communicating with the instrument.
		@exception InstrumentTimeoutException is thrown if a timeout error occurs.
		@exception InstrumentDataFormattingException is thrown if an error occurs formatting instrument 
			data so that it's meaningful to the driver.
	*/
	public void restoreFactoryDefaults
	(
	) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
	{
		// Send the factory reset command to the instrument.
		// Any exception is ignored; the connection is reset below in either case.
		try 
		{
			String strFactoryResetCmd = null;

			try
			{
				// Set the factory reset command based on the current instrument version.
				strFactoryResetCmd = (new PrintfFormat(m_strFactoryResetCmdFormat)).sprintf(getInstrumentVersion());
			}
			catch(Exception e)
			{
				// Fall back to a fixed factory reset command.
				strFactoryResetCmd = "22RI";
			}
			sendAndReceiveTimeout(strFactoryResetCmd, 5010);
		}
		catch(Exception e)
		{
		}

		// Reset the connection to the default baud rate and protocol.
		if(!reconnectConnection(getDefaultBaudRate(), getDefaultProtocol()))
		{		
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured while attempting to restore the instrument with the factory defaults, and we could not establish a connection using the instrument's default baud rate.", sc.getModuleName(), sc.getModuleLineNumber());
			throw new InstrumentSendAndReceiveException();
		}	
	}

	/**
		This method stores a user defined strip in the instrument.
		@param iNumPasses the number of passes of the strip.
		@param iStripIndex the strip number.
		@param strStripDef the strip definition as a string.
		@return true if the strip was saved in the instrument.
		@exception InstrumentStatusCodeException 
	*/
	public boolean saveStripDef
	(
		int    iNumPasses,
		int    iStripIndex,
		String strStripDef
	)  
		throws InstrumentStatusCodeException
	{
		String strDefineStripCmd = (new PrintfFormat(m_strDefineStripCmdFormat)).sprintf(new Integer[]{new Integer(iNumPasses), new Integer(iStripIndex)});
		InstrumentDTP3xResourceBundle bundle = new InstrumentDTP3xResourceBundle();
		
		try
		{
			int iTimeout = calcTimeout(10);
			InstrumentResponse instResponse = sendAndReceiveNone(strDefineStripCmd, iTimeout);
			
			if(instResponse.m_strResponse.compareTo("*") == 0) //no error
			{
				sendAndReceive(strStripDef, 4000);//timeout is 4 seconds

				return true;
			}
			else
			{
				String strMsg = bundle.getString("An_error_occured_setting_the_active_strip.");
				SourceCode sc = new SourceCode();
				broadcastDriverError(strMsg, sc.getModuleName(), sc.getModuleLineNumber());
				return false;
			}
		}
		catch(InstrumentSendAndReceiveException e)
		{
			String strMsg = bundle.getString("An_error_occured_setting_the_active_strip.");
			SourceCode sc = new SourceCode();
			broadcastDriverError(strMsg, sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		catch(InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to save a strip definition in the instrument.", sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
	}

	//---QueryStrip-----------------------------------------------------------------
	/**
		This method allows the caller to query the instrument for the strip specifications.
		@param iStripIndex is the index of the strip to be queried for.
		@return the strip definition as a string if successful, otherwise null if there was an error while querying the instrument.
	*/
	public String queryStrip
	(
		int iStripIndex
	)
	{
		PrintfFormat rPrintfFormat = new PrintfFormat(m_strQueryStripCmdFormat);
		String strQueryStrip = rPrintfFormat.sprintf(iStripIndex);

		try
		{
			// Clear all error codes. If there previously was an error,
			//	we don't want to process that error next time (ie: before it it processed.)
			//	Not processed means "non-fatal" errors are not pushed onto the error queue, 
			//	if errors are not cleared.
			clearErrors();

			//real timeout is 2,000 msec, so add 100 msec for grace time
			InstrumentResponse instResponse = sendAndReceive(strQueryStrip, 2100);
			return instResponse.m_strResponse;
		}
		catch(InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured while attempting to query the instrument for a strip definition.", sc.getModuleName(), sc.getModuleLineNumber());
		}
		catch(InstrumentStatusCodeException e)
		{
		}
		catch(InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to query the instrument for a strip definition.", sc.getModuleName(), sc.getModuleLineNumber());
		}

		return null;
	}

	//---verifyIfComInstrumentInBoot------------------------------------------------------------
	/**
		This method checks to see if the instrument is in boot mode 
		@return the boot state of the instrument.
	*/
	protected boolean verifyIfComInstrumentInBoot
	(
	)
	{

		try
		{
			//assume not in boot
			m_bInBoot = false;

			System.out.println("InstrumentDTP3x.verifyIfComInstrumentInBoot() entered.  Try counter = " + m_iVerifyBootTries + " Baud = " + m_iCurrentBaudRate);

			InstrumentResponse response = sendAndReceive(m_strBootVersionCmd, 1000, MessageTerminator.NONE);
			
			System.out.println("InstrumentDTP3x.verifyIfComInstrumentInBoot() sendAndReceive returned [" + response.m_strResponse + "]");
			if (response.m_strResponse.equals("<01>") || response.m_strResponse.equals("<81>"))
			{
				// The command was rejected with a bad command status code; clear the errors.
				clearErrors();

				System.out.println("InstrumentDTP3x.verifyIfComInstrumentInBoot() leaving.  Received bad command status code.  Returning false.");
				return false;
			}

			// Does the response contain "20".
			if (response.m_strResponse.indexOf("20")!=-1) 
			{
				m_bInBoot = true;
			}
			else
			{
				clearErrors();
			}
			m_iVerifyBootTries = 0;
			System.out.println("InstrumentDTP3x.verifyIfComInstrumentInBoot() leaving.  Returning " + m_bInBoot + ".");
			return m_bInBoot;
		}
		catch(InstrumentException e)
		{
			// Give up after too many tries.
			m_iVerifyBootTries++;
			if(m_iVerifyBootTries > 3)
			{
				System.out.println("InstrumentDTP3x.verifyIfComInstrumentInBoot() leaving.  Try counter limit exceeded.  Returning false.");
				return false;
			}

			disconnect();
			destroyConnection();

			// Alternate between the starting boot baud rate and 9600.
			if(m_iCurrentBaudRate == getStartingBootBaud())
			{
				m_iCurrentBaudRate = 9600;
			}
			else if(m_iCurrentBaudRate == 9600)
			{
				m_iCurrentBaudRate = getStartingBootBaud();
			}

			System.out.println("InstrumentDTP3x.verifyIfComInstrumentInBoot() InstrumentException.  Reconnect with baud = " + m_iCurrentBaudRate);
			
			int[] iReturnCode = new int[1];

			if(!createSerialConnectionEx(m_strPort, m_iCurrentBaudRate, m_Parity, 8, m_StopBits, false, m_CurrentProtocol, m_strPluginName, iReturnCode))
			{
				m_iCurrentBaudRate = m_iOriginalBaudRate;
				System.out.println("InstrumentDTP3x.verifyIfComInstrumentInBoot() leaving.  Could not create connection.  Returning false.");
				return false;
			}

		
			if(!connect(true))
			{
				destroyConnection();
				m_iCurrentBaudRate = m_iOriginalBaudRate;
				System.out.println("InstrumentDTP3x.verifyIfComInstrumentInBoot() leaving.  Could not connect.  Returning false.");
				return false;
			}
			return verifyIfComInstrumentInBoot();
		}
		
	}
	
	protected boolean verifyIfUSBInstrumentInBoot
	(
	)
	{

		try
		{
			//assume not in boot
			m_bInBoot = false;

			InstrumentResponse Response = sendAndReceive(m_strBootVersionCmd, 1000, MessageTerminator.NONE);
			
			// Does the response contain "20".
			if (Response.m_strResponse.indexOf("20")!=-1) 
			{
				m_bInBoot = true;
			}
			else
			{
				clearErrors();
			}
			m_iVerifyBootTries = 0;
			return m_bInBoot;
		}
		catch(InstrumentException e)
		{
			
		}
		return m_bInBoot; 
	}

	public boolean cmdBootReset(

	)
	{
		String strCmdBootReset = ":09FFFF45542E20467269656E64";

		System.out.println("Send boot reset.\n");

		//Add the checksum to the string
		String strChecksum = calculateStrChecksum(strCmdBootReset);
		strCmdBootReset += strChecksum;
		sendAsync(strCmdBootReset, (byte)0, IcpMessageType.COMMAND);


		// Wait for the reset to complete.
		System.out.println("15 seconds Delay for reset complete.\n");
		delayInMSec(15000);
		System.out.println("End of 15 seconds Delay.\n");

		return true;

	}

	/**
		This method calculates the Intel-Hex checksum for the line it is given.
		@param strLine the line of the .hex file for which a checksum calculation is to be made.
		@return the calculated checksum of the line of the input .hex file line.
	*/
	public int calculateIntChecksum
	(
		String strLine
	)
	{

		int iLineLen = strLine.length();

		// Variables used and returned by the extractRecordInfo function.
		int[] iRecordLength = {-1};
		int[] iLoadAddress  = {-1};
		int[] iRecordType   = {-1};
		int[] iReadChecksum = {-1};

		/*****************************************************************************
		* Check that the string contains at least the record header information
		*  before the checksum to see if it is a valid record.
		******************************************************************************/
		if(!extractRecordInfo(strLine, iRecordLength, iLoadAddress, iRecordType, iReadChecksum))
		{
			if(iRecordLength[0] == -1 || iLoadAddress[0] == -1 || iRecordType[0] == -1)
			{
				return -1;
			}
		}

		if(iLineLen < iRecordLength[0] * 2 + 9)
		{
			return -1;
		}

		/*****************************************************************************
		*  Process the line of the file.
		******************************************************************************/
		//2 digit hex number
		StringBuffer strBufHexLinePair = new StringBuffer(3);
		int iChecksum  = 0;
		int iHexLinePair = 0;
		// Length, address (2 bytes) and type bytes plus the data bytes.
		int iSumLoops = iRecordLength[0] + 4;

		// Note:This loop does not total the checksum of the Checksum value in the line.
		for(int Ndx = 1; Ndx <= iSumLoops; Ndx ++)
		{
			// Get the current 2 hex digit pair and add to the checksum.
			strBufHexLinePair.delete(0, strBufHexLinePair.length());

			strBufHexLinePair.append(strLine.charAt(Ndx * 2 - 1));
			strBufHexLinePair.append(strLine.charAt(Ndx * 2));

			// Invalid hex digits are tolerated; the previous pair value is added again.
			try
			{
				iHexLinePair = Integer.parseInt(strBufHexLinePair.toString(), 16);
			}
			catch(NumberFormatException e)
			{
				// Do nothing.
			}

			iChecksum += iHexLinePair;
		}

		// Two's complement of the sum, low byte only.
		iChecksum = ((~ iChecksum) + 1) & 0xFF;
		return iChecksum;
	}

	/**
		This function extracts the record data required for checksum calculations.
		@param strDataRecord A line from the hex file or the data to calculate the checksum on if it is directly sending data.
		@param iRecordLength The record length embedded in the hex code data record.
		@param iLoadAddress The start address embedded in the hex file data record.
		@param iRecordType The record type embedded in the hex file data record.
		@param iChecksum The checksum embedded in the hex file data record.
		@return 
			-  true	The record information is valid.
			-  false	Invalid record, if the string record is too short, does not start with ':'
			   or has no checksum.
	
		The returned record length in iRecordLength is 16 if the strDataRecord parameter is not a valid record.
	*/
	public boolean extractRecordInfo
	(
		String strDataRecord,
		int[]  iRecordLength,
		int[]  iLoadAddress,
		int[]  iRecordType,
		int[]  iChecksum
	)
	{
		iRecordLength[0] = 16;
		iLoadAddress[0]	 = 0;
		iRecordType[0]	 = 0;
		iChecksum[0]    = 0;

		StringBuffer strBufData = new StringBuffer(6);

		if(strDataRecord.length() < 9)
		{
			return false;
		}

		// The record must start with ':'.
		if(strDataRecord.charAt(0) != ':')
		{
			return false;
		}

		// Find the record length '1' through '2'
		strBufData.append(strDataRecord.charAt(1));
		strBufData.append(strDataRecord.charAt(2));
		iRecordLength[0] = Integer.parseInt(strBufData.toString(), 16);
		strBufData.delete(0, strBufData.length());

		// Find the start address '3' through '6'
		strBufData.append(strDataRecord.charAt(3));
		strBufData.append(strDataRecord.charAt(4));
		strBufData.append(strDataRecord.charAt(5));
		strBufData.append(strDataRecord.charAt(6));
		iLoadAddress[0] = Integer.parseInt(strBufData.toString(), 16);
		strBufData.delete(0, strBufData.length());

		// Find the data type '7' through '8'
		strBufData.append(strDataRecord.charAt(7));
		strBufData.append(strDataRecord.charAt(8));
		iRecordType[0] = Integer.parseInt(strBufData.toString(), 16);

		// Find the checksum if it exists.
		int iChecksumNdx = iRecordLength[0] * 2 + 9;
		if(strDataRecord.length() < iChecksumNdx + 1)
		{
			return false;
		}

		strBufData.delete(0, strBufData.length());
		strBufData.append(strDataRecord.charAt(iChecksumNdx));
		strBufData.append(strDataRecord.charAt(iChecksumNdx + 1));
		iChecksum[0] = Integer.parseInt(strBufData.toString(), 16);

		return true;
	}

	/**
		This method is used to determine if this instrument only supports serial communication.
		@return true when it only supports serial communication.
		@return false when it supports both RCI and serial communication, or none.
	*/

	public boolean isSerialSupported
	(
	)
	{
		return true;
	}

	/**
		This method is used to determine if this instrument supports boot block loading.
		@return true if it supports boot block loading.
	*/
	public boolean isBootBlockLoadingSupported
	(
	)
	{
		return false;
	}

	protected Protocol getStartingBootProtocol()
	{
		return Protocol.RCI;
	}

	/**
		Determines if the driver is able to perform a display calibration strip measurement.
		@return true indicates the display calibration strip may be measured by the driver, otherwise false is returned.
	*/
	public boolean isDisplayCalibrationSupported
	(
	)
	{
		return false;
	}

	/**
		Gets the baud rate that an instrument is assumed to be in if it is in the boot block.
		This needs to be abstracted because different instrument models allow boot loading 
		at different baud rates.
		@return the baud rate that is assumed to be the case when an instrument is in boot.
	*/
	protected abstract int getStartingBootBaud
	(
	);

	protected String m_strFactoryResetCmdFormat = new String("%02XRI");
	protected String m_strQueryMMDefaultCmd = new String("0CCF");
	protected String m_strQueryStripCmdFormat = new String("%02XSD");
	protected String m_strDefineStripCmdFormat = new String("%02X%02XDS");
	protected String m_strQueryGetInfoCmd = "1GI";
	protected String m_strQueryVersionCmd = "SV";
	protected String m_strQuerySerialNumberCmd = "SN";
	private String m_strWakeupCmd = "";
	// Counts the tries to talk to the instrument using 
	// different communication parameters.
	private int    m_iVerifyBootTries = 0;
	private String    m_strBootVersionCmd =":09FFFF42542E20467269656E64BD";
}
