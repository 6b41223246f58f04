package com.fendador.xdsiii.instrument.dtp22;

import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.ArrayList;

/**
	This is the instrument specific base class for the DTP22 series instruments (CA22, DS22, GAS22 and MD22).
	All of them answer the version command with model "DTP22"; they are told apart by the boot suffix,
	the character after the '-' of the boot version, which this class reads while it verifies the model.
*/

public abstract class InstrumentDtp22 extends InstrumentEx
{
	/**
		Class constructor.
	*/
	public InstrumentDtp22
	(
	)
	{
		m_strModel = "DTP22";
		m_ResourceBundle = new InstrumentDtp22ResourceBundle();

		m_bSerialSupported = true;

		m_strResetInstrumentCmd						= "01PR";
		m_strRestoreFactoryDefaultsCmd				= "16RI";
		m_strQueryInstrumentSNCmd					= "SN";
		m_strQueryCalibrationStripSNCmd				= null;
		m_strQueryBootVersionCmd					= "BV";
		m_strQueryResponseDelimiterCmd				= "08CF";
		m_strQueryResponseSeparatorCmd				= "07CF";
		m_strQueryIlluminantObserverCmd				= "16CF";
		m_strQueryDensityStatusCmd					= "17CF";
		m_strQueryDataTypeCmd						= "18CF";

		initSupportedMainCodeBaudRates();
		initSupportedDataTypes();
		initSupportedDensityStatuses();
		initSupportedIlluminantObservers();
	}

	/**
		Initializes the instance of the object by setting all member data to defaults, and queries the
		instrument's data type, density status and illuminant/observer.
		@exception InstrumentSendAndReceiveException is thrown if an error occurs communicating with the instrument.
		@exception InstrumentTimeoutException is thrown if a timeout error occurs.
		@exception InstrumentDataFormattingException is thrown if an error occurs formatting instrument 
			data so that it's meaningful to the driver.
	*/
	public void init
	(
	) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
	{
		super.init();

		// In the boot block the instrument only takes firmware records.
		if(m_bInBoot) return;

		queryCurrentDataType();
		queryCurrentDensityStatus();
		queryCurrentIlluminantObserver();
	}

	/**
		Gets the firmware loader used to load firmware into the instrument.
		@param strBootFileSpec the boot code file, or null to load only the main code.
		@param strFirmwareFileSpec the main code file (Intel-hex, model "DTP22").
		@param bVerifyFirmwareOnly not used.
		@return the DTP22 firmware loader.
	*/
	public FirmwareLoader getFirmwareLoader
	(
		String strBootFileSpec,
		String strFirmwareFileSpec,
		boolean bVerifyFirmwareOnly
	)
	{
		return new DTP22Loader(strBootFileSpec, strFirmwareFileSpec, this);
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
		Returns the KA numbers of the instrument variant (the one with the subclass's boot suffix).
		@return the four KA numbers.
	*/
	protected abstract int[] getKANumberArray
	(
	);

	/**
		This method is used to verify that the instrument model matches the model expected.
		When the version reply holds the model, the boot version is queried: its reply sets the boot
		suffix (m_chBootSuffix) that the subclasses check.
		@param strResponse - instrument response from the version command.
		@return true indicates the right model of instrument. (ie. wrong model or link broken will 
			cause a return of false)
	*/
	protected boolean verifyInstrumentModel
	(
		String strResponse
	)
	{
		// The boot suffix of an instrument verified before must not count for this one.
		m_chBootSuffix = (char)0;

		if(!super.verifyInstrumentModel(strResponse))
		{
			return false;
		}

		try
		{
			// Reads the boot version and sets the boot suffix from it.
			queryBootVersion();
		}
		catch(InstrumentException e)
		{
			return false;
		}
		catch(RuntimeException e)
		{
			// A boot version too short for a date code.
			return false;
		}

		return true;
	}

	/**
		Initializes the lists of the instrument supported main code baud rates and of all baud rates,
		which are the same.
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
		m_objAllBaudRateArray = m_objMainCodeBaudRateArray;
	}

	/**
		Initializes a list of the instrument support protocols.
	*/
	protected void initSupportedProtocols
	(
	)
	{
		ArrayList list = new ArrayList(2);

		list.add(new CmdOption(Protocol.RCI, "0012CF"));
		list.add(new CmdOption(Protocol.ICP, "0112CF"));

		m_objProtocolArray = list.toArray();
	}

	//---QueryCurrentProtocol-------------------------------------------------------------------------------------
	/**
		Returns the object that describes the protocol of the connection; the instrument is not asked.
		@return an object that describes the protocol.
	*/
	public Object queryCurrentProtocol
	(
	)
	{
		return getCurrentProtocolObject();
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
	*/
	protected void setXDSIIIResponseDelimiter
	(
		CmdOption objDelimiterOption
	)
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
		Initializes the list of supported XE (extended) error code separators by the driver.
	*/
	protected void initSupportedXEErrorCodeSeparators
	(
	)
	{
		ArrayList list = new ArrayList(5);

		list.add(new CmdOption(" ",    "0007CF"));
		list.add(new CmdOption(",",    "0107CF"));
		list.add(new CmdOption("\t",   "0207CF"));
		list.add(new CmdOption("\r",   "0307CF"));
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
		//Get the currently set response separator's command.
		String strCurRciCmd = ((CmdOption)m_objCurrentResponseSeparator).getRciCmd();

		//Loop through the XE error code separators array.
		for(int iNdx = 0; iNdx < m_objXEErrorCodeSeperatorArray.length; iNdx ++)
		{
			CmdOption option = (CmdOption)m_objXEErrorCodeSeperatorArray[iNdx];

			//If we found the right XE error code separator.
			if(option.getRciCmd().equals(strCurRciCmd)) return option.toString();
		}

		//If we got to here something went wrong.
		return " ";
	}

	/**
		Initializes a list of the supported data types; the index is the value of the 18CF setting.
	*/
	protected void initSupportedDataTypes
	(
	)
	{
		ArrayList list = new ArrayList(10);

		list.add(new CmdOption("Density",            "0018CF"));
		list.add(new CmdOption("Plus Dot",           "0118CF"));
		list.add(new CmdOption("Minus Dot",          "0218CF"));
		list.add(new CmdOption("Spectral",           "0318CF"));
		list.add(new CmdOption("L*a*b*",             "0418CF"));
		list.add(new CmdOption("XYZ",                "0518CF"));
		list.add(new CmdOption("Yxy",                "0618CF"));
		list.add(new CmdOption("xyY",                "0718CF"));
		list.add(new CmdOption("LCh",                "0818CF"));
		list.add(new CmdOption("Density (VCMYRGBO)", "0918CF"));

		m_objDataTypeArray = list.toArray();
	}

	/**
		Initializes a list of the supported density statuses; the index is the value of the 17CF setting.
	*/
	protected void initSupportedDensityStatuses
	(
	)
	{
		ArrayList list = new ArrayList(5);

		list.add(new CmdOption("Status A",         "0017CF"));
		list.add(new CmdOption("Status E",         "0117CF"));
		list.add(new CmdOption("Status I",         "0217CF"));
		list.add(new CmdOption("Status T",         "0317CF"));
		list.add(new CmdOption("Spectral Density", "0417CF"));

		m_objDensityStatusArray = list.toArray();
	}

	/**
		Initializes a list of the supported Illuminant/Observers; the index is the value of the 16CF setting.
	*/
	protected void initSupportedIlluminantObservers
	(
	)
	{
		ArrayList list = new ArrayList(16);

		list.add(new CmdOption("A 2\u00b0",    "0016CF"));
		list.add(new CmdOption("A 10\u00b0",   "0116CF"));
		list.add(new CmdOption("C 2\u00b0",    "0216CF"));
		list.add(new CmdOption("C 10\u00b0",   "0316CF"));
		list.add(new CmdOption("D50 2\u00b0",  "0416CF"));
		list.add(new CmdOption("D50 10\u00b0", "0516CF"));
		list.add(new CmdOption("D65 2\u00b0",  "0616CF"));
		list.add(new CmdOption("D65 10\u00b0", "0716CF"));
		list.add(new CmdOption("F2 2\u00b0",   "0816CF"));
		list.add(new CmdOption("F2 10\u00b0",  "0916CF"));
		list.add(new CmdOption("F7 2\u00b0",   "0A16CF"));
		list.add(new CmdOption("F7 10\u00b0",  "0B16CF"));
		list.add(new CmdOption("F11 2\u00b0",  "0C16CF"));
		list.add(new CmdOption("F11 10\u00b0", "0D16CF"));
		list.add(new CmdOption("F12 2\u00b0",  "0E16CF"));
		list.add(new CmdOption("F12 10\u00b0", "0F16CF"));

		m_objIlluminantObserverArray = list.toArray();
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
		if (iStatusCode == 0) return null;

		DeviceErrorManager errorManager = new DeviceErrorManager(getResourceBundle(), this);
		return errorManager.getError(iStatusCode);
	}

	//---verifyIfComInstrumentInBoot------------------------------------------------------------
	/**
		This method checks to see if the instrument is in boot mode: the boot block answers the boot
		check record with a text holding "20", the application rejects it with the status "<01>".
		@return the boot state of the instrument.
	*/
	protected boolean verifyIfComInstrumentInBoot
	(
	)
	{
		//assume not in boot
		m_bInBoot = false;

		try
		{
			InstrumentResponse response = sendAndReceive(m_strBootCheckCmd, 1000, MessageTerminator.NONE);

			if (response.m_strResponse.indexOf("20") != -1 && !response.m_strResponse.startsWith("<"))
			{
				m_bInBoot = true;
			}
			else
			{
				// The command was rejected with a bad command status code; clear the errors.
				clearErrors();
			}
		}
		catch(InstrumentException e)
		{
			// No answer: neither the application nor the boot block.
		}

		return m_bInBoot;
	}

	/**
		This method checks to see if the instrument is in boot mode; the check is the same as on a
		serial connection.
		@return the boot state of the instrument.
	*/
	protected boolean verifyIfUSBInstrumentInBoot
	(
	)
	{
		return verifyIfComInstrumentInBoot();
	}

	/**
		Gets the baud rate that an instrument is assumed to be in if it is in the boot block: the
		highest main code baud rate, at which the instrument is put into the boot block.
		@return the baud rate that is assumed to be the case when an instrument is in boot.
	*/
	protected int getStartingBootBaud
	(
	)
	{
		return 19200;
	}

	/**
		Gets the protocol that an instrument is assumed to be in if it is in the boot block.
		@return the boot block protocol.
	*/
	protected Protocol getStartingBootProtocol
	(
	)
	{
		return Protocol.RCI;
	}

	/**
		This method calculates the Intel-Hex checksum for the line it is given.
		@param strLine the line of the .hex file for which a checksum calculation is to be made.
		@return the calculated checksum of the line of the input .hex file line, or -1 if the line
			is not a complete record.
	*/
	public int calculateIntChecksum
	(
		String strLine
	)
	{
		// Variables used and returned by the extractRecordInfo function.
		int[] iRecordLength = {-1};
		int[] iLoadAddress  = {-1};
		int[] iRecordType   = {-1};
		int[] iReadChecksum = {-1};

		// The record header must be there; the checksum itself is not needed.
		extractRecordInfo(strLine, iRecordLength, iLoadAddress, iRecordType, iReadChecksum);
		if(strLine.length() < 9 || strLine.charAt(0) != ':' || strLine.length() < iRecordLength[0] * 2 + 9)
		{
			return -1;
		}

		// Length, address (2 bytes) and type bytes plus the data bytes; the checksum byte is not added.
		int iChecksum = 0;
		for(int iNdx = 0; iNdx < iRecordLength[0] + 4; iNdx ++)
		{
			try
			{
				iChecksum += Integer.parseInt(strLine.substring(iNdx * 2 + 1, iNdx * 2 + 3), 16);
			}
			catch(NumberFormatException e)
			{
				return -1;
			}
		}

		// Two's complement of the sum, low byte only.
		return ((~ iChecksum) + 1) & 0xFF;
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
			-  false	Invalid record, if the string record is too short, does not start with ':',
			   holds no hex digits where the header is, or has no checksum.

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
		iChecksum[0]     = 0;

		// The record must start with ':' and hold its header ":LLAAAATT".
		if(strDataRecord.length() < 9 || strDataRecord.charAt(0) != ':')
		{
			return false;
		}

		try
		{
			int iLength = Integer.parseInt(strDataRecord.substring(1, 3), 16);
			iLoadAddress[0] = Integer.parseInt(strDataRecord.substring(3, 7), 16);
			iRecordType[0] = Integer.parseInt(strDataRecord.substring(7, 9), 16);
			iRecordLength[0] = iLength;

			// Find the checksum if it exists.
			int iChecksumNdx = iLength * 2 + 9;
			if(strDataRecord.length() < iChecksumNdx + 2)
			{
				return false;
			}
			iChecksum[0] = Integer.parseInt(strDataRecord.substring(iChecksumNdx, iChecksumNdx + 2), 16);
		}
		catch(NumberFormatException e)
		{
			return false;
		}

		return true;
	}

	// The boot check record ("BT. Friend"): the boot block answers with a text holding "20".
	private String m_strBootCheckCmd = ":09FFFF42542E20467269656E64BD";
}
