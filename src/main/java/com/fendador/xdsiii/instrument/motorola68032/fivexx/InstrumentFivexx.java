/*
 * Drives a 500 Series instrument on top of the shared Motorola 68032 base class: the constructor
 * fixes its identity as serial-only, getFirmwareLoader supplies a FivexxLoader, and the LCD
 * contrast is read and written with hex command strings and cached in m_iLCDConstrst.
 * verifyInstrumentModel picks the model from the instrument ID and sets m_bIs530, which
 * initSupportedDataTypes reads to decide whether spectral data is offered. The init methods fill
 * the option arrays with CmdOption label and command pairs, and the density status list also
 * depends on the firmware date code.
 */
package com.fendador.xdsiii.instrument.motorola68032.fivexx;

import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DateCode;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;

import java.util.ArrayList;

/**
 * Implements the InstrumentMotorola68032 class for the X-Rite 500 Series
 * Family of products.
 * 
 */

public class InstrumentFivexx extends InstrumentMotorola68032
{

	/**
	 * Flag saying if instrument model is 530 (true) or not (false).
	 */
	private boolean m_bIs530 = false;
	
	/**
	 * The current value for LCD contrast.
	 */
	private int m_iLCDConstrst;

	
	/**
	 * Standard class constructor.
	 */
	public InstrumentFivexx() 
	{
		// The base constructor runs first, so the assignments below replace its defaults with this
		// family's name, model and transport flags.
		super();
		m_strName = "500 Series";
		m_strModel = "5xx";
		m_bUSBSupported = false;
		m_bSerialSupported = true;
		m_iUSBDeviceID = 0x0000;
		
		m_strQueryPersonalityCmd = "0BCF";
	}

	
	//
	// Overridables
	//
	/*
	 * (@see Instrument)
	 */
	public FirmwareLoader getFirmwareLoader(String strBootFileSpec, 
				String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		// The loader is given this instrument and the verify-only flag along with both file specs.
		return new FivexxLoader(strBootFileSpec, strFirmwareFileSpec, this, 
								bVerifyFirmwareOnly);
	}




	/**
	 * verifyInstrumentModel resets this flag, so a value set here holds only until the next model
	 * check.
	 */
	public void setIs530(boolean bIs530)
	{
		m_bIs530 = bIs530;
	}


	/*
	 * (@see Instrument)
	 */
	public int getMinLCDContrast()
	{
		// Contrast runs from 0 through 18, and the default of 9 is the midpoint of that range.
		return 0;
	}
	
	
	/*
	 * (@see Instrument)
	 */
	public int getMaxLCDContrast()
	{
		return 18;
	}
	
	
	/*
	 * @see com.fendador.xdsiii.instrument.Instrument#getDefaultLCDContrast()
	 */
	public int getDefaultLCDContrast()
	{
		return 9;
	}
	
	
	/*
	 * @see com.fendador.xdsiii.instrument.Instrument#getCurrentLCDContrast()
	 */
	public int getCurrentLCDContrast()
	{
		// Returns the cached value from the last query or set, without contacting the instrument;
		// it is 0 until one of them has run.
		return m_iLCDConstrst;
	}



	/*
	 * (@see Instrument)
	 */
	public void init()
				throws InstrumentSendAndReceiveException,
						InstrumentTimeoutException,
						InstrumentDataFormattingException
	{
		super.init();

		// Query immediate values unless in boot mode
		if (!m_bInBoot)
		{
			// The returned value is discarded; the call is made only to fill the m_iLCDConstrst
			// cache.
			queryCurrentLCDContrast();
		}
	}



	/*
	 * @see com.fendador.xdsiii.instrument.Instrument#queryCurrentLCDContrast()
	 */
	public int queryCurrentLCDContrast() 
				throws InstrumentSendAndReceiveException,
						InstrumentTimeoutException 
	{
		try
		{
			// Send query to instrument and receive response
			InstrumentResponse instResponse = null;
			try
			{
				int iTimeout = calcTimeout(20);
				instResponse = sendAndReceive("03CF", iTimeout);
			}
			catch (InstrumentStatusCodeException e)
			{
				// A status-code exception still carries the reply, so it is wrapped and parsed as
				// if the call had returned normally.
				instResponse = new InstrumentResponse(e.getResponse(), 
														e.getStatusCode());
			}

			try
			{
				// If the reply is null or cannot be converted, the failure becomes an
				// InstrumentSendAndReceiveException. The outer catch then reports and rethrows it.
				m_iLCDConstrst = convertHexToInteger(instResponse.m_strResponse);
	
				// successful query of current LCD contrast
				return getCurrentLCDContrast();
			}
			catch (Exception ex)
			{
				throw new InstrumentSendAndReceiveException();
			}
		}
		catch (InstrumentSendAndReceiveException e)
		{
			// The error is broadcast with the module name and line from SourceCode. The original
			// exception is then rethrown so the caller still sees it.
			SourceCode sc = new SourceCode();
			String strMessage = 
					"An error occured attempting to query the " +
					"instrument's LCD contrast.";
			broadcastDriverError(strMessage, sc.getModuleName(),
									sc.getModuleLineNumber());
			throw e;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			String strMessage = 
					"A timeout error occured attempting to query the " +
					"instrument's LCD contrast.";
			broadcastDriverError(strMessage, sc.getModuleName(),
									sc.getModuleLineNumber());
			throw e;
		}
	}



	/*
	 * @see com.fendador.xdsiii.instrument.Instrument#setLCDContrast(int)
	 */
	public boolean setLCDContrast(int iContrastLevel) 
					throws InstrumentSendAndReceiveException,
							InstrumentTimeoutException 
	{
		try
		{
			String strCmd;
			// The level is written as two uppercase hex digits ahead of "03CF", so a level of 12
			// gives "0C03CF" and 9 gives "0903CF".
			PrintfFormat pf = new PrintfFormat("%02X03CF");
			strCmd = pf.sprintf(iContrastLevel);

			// Send command to instrument and receive response
			InstrumentResponse instResponse = null;
			try
			{
				int iTimeout = calcTimeout(15);
				instResponse = sendAndReceive(strCmd, iTimeout);
			}
			catch (InstrumentStatusCodeException e)
			{
				// The wrapped reply is not examined, so a status-code reply counts as success in
				// the same way as a normal reply.
				instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
			}

			// successful set of the current LCD contrast level
			m_iLCDConstrst = iContrastLevel;
			return true;
		}
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			String strMessage = 
					"An error occured attempting to set the instrument's " +
					"LCD contrast.";
			broadcastDriverError(strMessage, sc.getModuleName(),
										sc.getModuleLineNumber());
			throw e;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			String strMessage = 
					"A timeout error occured attempting to set the instrument's " +
					"LCD contrast.";
			broadcastDriverError(strMessage, sc.getModuleName(),
			                    sc.getModuleLineNumber());
			throw e;
		}
	}


	//
	// Initialize the "List of Supported" arrays.

	// Supported Personality List
	protected void initSupportedPersonalities()
	{
		// Each personality command is a two-digit value placed in front of "0BCF", the same code
		// the constructor sets as the personality query.
		ArrayList list = new ArrayList(2);
		list.add(new CmdOption("Normal", "000BCF"));
		list.add(new CmdOption("400 Series", "010BCF"));
		m_objPersonalityArray = list.toArray();
	}
	
	// Supported Protocol List
	protected void initSupportedProtocols()
	{
		ArrayList list = new ArrayList(2);
		// Protocols are selected with two-letter commands rather than the CF-suffixed codes used
		// by the other lists.
		list.add(new CmdOption(Protocol.RCI, "TR"));
		list.add(new CmdOption(Protocol.ICP, "TI"));
		m_objProtocolArray = list.toArray();
	}
	
	
	/**
	 * The declared exceptions are never thrown here, because nothing is sent to the instrument.
	 */
	public Object queryCurrentProtocol() 
				throws InstrumentSendAndReceiveException,
						InstrumentStatusCodeException, 
						InstrumentTimeoutException
	{
		// No query is sent; the cached protocol is returned
		return getCurrentProtocolObject();
	}


	/**
	 * Checks run in the order 504, 508, 518, 520, 528, 530, and the first substring found wins.
	 * For example, "XR530" matches only the last check, giving model "530" with m_bIs530 true. A
	 * null ID returns false and leaves the flag untouched. An ID matching none of the checks
	 * returns false with the flag cleared and m_strModel unchanged.
	 */
	protected boolean verifyInstrumentModel(String strInstrumentId)
	{
		if (strInstrumentId == null)
		{
			return false;
		}
		// The flag is cleared before matching so that an earlier 530 result cannot carry over to a
		// different model.
		m_bIs530 = false;

		if (strInstrumentId.indexOf("504") != -1)
		{
			m_strModel = "504";
			return true;
		}
		if (strInstrumentId.indexOf("508") != -1)
		{
			m_strModel = "508";
			return true;
		}
		if (strInstrumentId.indexOf("518") != -1)
		{
			m_strModel = "518";
			return true;
		}
		if (strInstrumentId.indexOf("520") != -1)
		{
			m_strModel = "520";
			return true;
		}
		if (strInstrumentId.indexOf("528") != -1)
		{
			m_strModel = "528";
			return true;
		}
		if (strInstrumentId.indexOf("530") != -1)
		{
			m_strModel = "530";
			m_bIs530 = true;
			return true;
		}

		return false;
	}



	// Supported Density Statuses List
	protected void initSupportedDensityStatuses()
	{
		// The list ends with eight entries whatever the firmware, because the two B312 conditions
		// are exact negations. Older firmware gets "Status Tx" in the middle of the list, and all
		// other firmware gets "Status Tx'" at the end.
		ArrayList list = new ArrayList(7);
		list.add(new CmdOption("Status A", "0017CF"));
		list.add(new CmdOption("Status E", "0117CF"));
		list.add(new CmdOption("Status I", "0217CF"));
		list.add(new CmdOption("Status T", "0317CF"));

		if (m_dcFirmwareVersion.isLess(new DateCode("B312")))
		{
			list.add(new CmdOption("Status Tx", "0817CF"));
		}

		list.add(new CmdOption("Status Ax", "0917CF"));
		list.add(new CmdOption("Status Ex", "0A17CF"));
		list.add(new CmdOption("Status G", "0B17CF"));

		if (!m_dcFirmwareVersion.isLess(new DateCode("B312")))
		{
			list.add(new CmdOption("Status Tx'", "0F17CF"));
		}

		m_objDensityStatusArray = list.toArray();
	}
	
	
	// Supported Data Type List
	protected void initSupportedDataTypes()
	{
		// The list holds eight entries, or nine when the 530 flag is set; in that case "Spectral
		// Data" goes second.
		ArrayList list = new ArrayList(8);
		list.add(new CmdOption("Density", "0018CF"));
		if (m_bIs530)
		{
			list.add(new CmdOption("Spectral Data", "0318CF"));
		}
		list.add(new CmdOption("L*a*b*", "0418CF"));
		list.add(new CmdOption("XYZ", "0518CF"));
		list.add(new CmdOption("Yxy", "0618CF"));
		list.add(new CmdOption("xyY", "0718CF"));
		list.add(new CmdOption("L*C*h", "0818CF"));
		list.add(new CmdOption("L*u*v", "0A18CF"));
		list.add(new CmdOption("Yu*v*", "0B18CF"));
		m_objDataTypeArray = list.toArray();
	}
	
	
	// Supported Illuminant/Observer List
	protected void initSupportedIlluminantObservers()
	{
		// The list holds twenty entries. The codes do not follow list order: D55 and D75 use 12–13
		// and 10–11, yet they sit between the D50 and F2 entries.
		ArrayList list = new ArrayList(16);
		list.add(new CmdOption("A 2\u00b0", "0016CF"));
		list.add(new CmdOption("A 10\u00b0", "0116CF"));
		list.add(new CmdOption("C 2\u00b0", "0216CF"));
		list.add(new CmdOption("C 10\u00b0", "0316CF"));
		list.add(new CmdOption("D50 2\u00b0", "0416CF"));
		list.add(new CmdOption("D50 10\u00b0", "0516CF"));
		list.add(new CmdOption("D55 2\u00b0", "1216CF"));
		list.add(new CmdOption("D55 10\u00b0", "1316CF"));
		list.add(new CmdOption("D65 2\u00b0", "0616CF"));
		list.add(new CmdOption("D65 10\u00b0", "0716CF"));
		list.add(new CmdOption("D75 2\u00b0", "1016CF"));
		list.add(new CmdOption("D75 10\u00b0", "1116CF"));
		list.add(new CmdOption("F2 2\u00b0", "0816CF"));
		list.add(new CmdOption("F2 10\u00b0", "0916CF"));
		list.add(new CmdOption("F7 2\u00b0", "0A16CF"));
		list.add(new CmdOption("F7 10\u00b0", "0B16CF"));
		list.add(new CmdOption("F11 2\u00b0", "0C16CF"));
		list.add(new CmdOption("F11 10\u00b0", "0D16CF"));
		list.add(new CmdOption("F12 2\u00b0", "0E16CF"));
		list.add(new CmdOption("F12 10\u00b0", "0F16CF"));
		m_objIlluminantObserverArray = list.toArray();
	}
	
	
	// Supported AutoXMT List
	protected void initSupportedAutoXMTs()
	{
		ArrayList list = new ArrayList(4);
		list.add(new CmdOption("Off", "0005CF"));
		list.add(new CmdOption("On with status packet", "0105CF"));
		list.add(new CmdOption("On without status packet", "0205CF"));
		list.add(new CmdOption("On with spreadsheet filtering", "0305CF"));

		m_objAutoXMTArray = list.toArray();
	}
	
	/**
	 * Display calibration is reported as supported for every model in this family.
	 */
	public boolean isDisplayCalibrationSupported() 
	{
		return true;
	}


	/*
	 * @see com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032#getCmdWhitecal()
	 */
	public String getCmdWhitecal()
	{
		// The base class gets its white calibration command here; unlike the black one, it carries
		// no two-digit prefix.
		return "UC";
	}

	/*
	 * @see com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032#getCmdBlackcal()
	 */
	public String getCmdBlackcal()
	{
		return "00CR";
	}


}
