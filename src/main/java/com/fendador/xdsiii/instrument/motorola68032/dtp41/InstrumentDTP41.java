package com.fendador.xdsiii.instrument.motorola68032.dtp41;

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
 *<ul> 
 *  <li> This is class represents an X-Rite DTP41 instrument. 
 *  <li> It inherits from Instrument Motorola68032 class.
 *	<li> Note that the instrument model, the firmware native file structure and the communication
 *	     mode are specifics and can be overloaded.
 *</ul>   
 * 
 */  
public class InstrumentDTP41 extends InstrumentMotorola68032
{
	/**
 	 *   Constructor for DTP41 instrument. 		
 	 * 
	 */
	public InstrumentDTP41()
	{
		super();
		
		m_strName = "DTP41";			// set Instrument name
		m_strModel = "DTP41";			// set Instrument protocol model
		m_bUSBSupported = true;			// This instrument has a built-in USB interface
		m_bSerialSupported = true;		// This instrument has a built-in Serial interface

		// Set the USB Device ID
		m_iUSBDeviceID = 0xD041;         
	}
	
	/**
	 *   Gets the instrument firmware loader for DTP41 instrument		
	 *  
	 * @param	strBootFileSpec				Full path of boot firmware file	 		
	 * @param	strFirmwareFileSpec			Full path of firmware file
	 * @param	bVerifyFirmwareOnly			Tells if only the firmware version is performed 	
	 * 
	 */
	public FirmwareLoader getFirmwareLoader(String strBootFileSpec, String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		return new DTP41Loader(strBootFileSpec, strFirmwareFileSpec, this, bVerifyFirmwareOnly);
	}
	
	/**
	 *   Initialize the instrument supported density status.
	 * It overrides the ${link InstrumentMotorola68032.initSupportedDensityStatuses} 
	 * method to include Firmware Version Specific DTP41 Implementations 
	 * (Spectral X, HIFI and Specific Status)	
	 * 
	 */
	protected void initSupportedDensityStatuses()
	{
		ArrayList list = new ArrayList(5);
		
		// Create CmdOption objects for each Density Status (Ax, Tx, etc.)
		list.add(new CmdOption("Status A", "0017CF"));
		list.add(new CmdOption("Status E", "0117CF"));
		list.add(new CmdOption("Status I", "0217CF"));
		list.add(new CmdOption("Status T", "0317CF"));
		list.add(new CmdOption("Spectral Density", "0417CF"));

		// Add new Density Status for Firmware Version specific implementation		
	    if (m_dcFirmwareVersion.isGreater(new DateCode("8212")))
		{
		    list.add(new CmdOption("Spectral X", "0517CF"));
		    list.add(new CmdOption("Status HIFI", "0617CF"));		    
		    list.add(new CmdOption("Status Tx", "0817CF"));
		    list.add(new CmdOption("Status Ax", "0917CF"));
		    list.add(new CmdOption("Status Ex", "0A17CF"));
		    list.add(new CmdOption("Status G", "0B17CF"));
		    list.add(new CmdOption("Status M", "0C17CF"));
		    list.add(new CmdOption("Status Axt", "0D17CF"));		    
		    list.add(new CmdOption("Status Mx", "0E17CF"));		    
		}

		// Construct a shallow copy in an Object array.      
		m_objDensityStatusArray = list.toArray();		
	}

	/**
	 *   Initialize the instrument supported data types. 
	 * It overrides the ${link InstrumentMotorola68032.initSupportedDataTypes}
	 * method to include the DTP41 data types
	 * (Density, PlusDot, MinusDot, Spectral, L*a*b*, XYZ, Yxy, xyY, LCh, Density VCMYRGBO)		
	 * 
	 */
	protected void initSupportedDataTypes()
	{
		ArrayList list = new ArrayList(10);
		
		// Create CmdOption objects for each Data Type (Density, Spectral, L*a*b*)
		list.add(new CmdOption("Density", "0018CF"));
		list.add(new CmdOption("Plus Dot", "0118CF"));
		list.add(new CmdOption("Minus Dot", "0218CF"));
		list.add(new CmdOption("Spectral", "0318CF"));
		list.add(new CmdOption("L*a*b*", "0418CF"));
		list.add(new CmdOption("XYZ", "0518CF"));
		list.add(new CmdOption("Yxy", "0618CF"));
		list.add(new CmdOption("xyY", "0718CF"));
		list.add(new CmdOption("LCh", "0818CF"));
		list.add(new CmdOption("Density (VCMYRGBO)", "0918CF"));
		
		// Construct a shallow copy in an Object array.      
		m_objDataTypeArray = list.toArray();
	}

	/**
	 *   Initialize the instrument supported illuminant observers. 
	 * It overrides the ${link InstrumentMotorola68032.initSupportedIlluminantObservers}
	 * method to include Firmware Version Specific Implementations	
	 * 
	 */
	protected void initSupportedIlluminantObservers()
	{
		ArrayList list = new ArrayList(16);
		
		// Create CmdOption objects for each Illuminant Observer 
		list.add(new CmdOption("A 2\u00b0", "0016CF"));
		list.add(new CmdOption("A 10\u00b0", "0116CF"));
		list.add(new CmdOption("C 2\u00b0", "0216CF"));
		list.add(new CmdOption("C 10\u00b0", "0316CF"));
		list.add(new CmdOption("D50 2\u00b0", "0416CF"));
		list.add(new CmdOption("D50 10\u00b0", "0516CF"));

		// Add new illuminant observer for Firmware Version specific implementation
		if (m_dcFirmwareVersion.isGreater(new DateCode("8212")))
		{
			list.add(new CmdOption("D55 2\u00b0", "1216CF"));
			list.add(new CmdOption("D55 10\u00b0", "1316CF"));
		}
		
		list.add(new CmdOption("D65 2\u00b0", "0616CF"));
		list.add(new CmdOption("D65 10\u00b0", "0716CF"));

		// Add new illuminant observer for Firmware Version specific implementation
		if (m_dcFirmwareVersion.isGreater(new DateCode("8212")))
		{
			list.add(new CmdOption("D75 2\u00b0", "1016CF"));
			list.add(new CmdOption("D75 10\u00b0", "1116CF"));
		}
		
		list.add(new CmdOption("F2 2\u00b0", "0816CF"));
		list.add(new CmdOption("F2 10\u00b0", "0916CF"));
		list.add(new CmdOption("F7 2\u00b0", "0A16CF"));
		list.add(new CmdOption("F7 10\u00b0", "0B16CF"));
		list.add(new CmdOption("F11 2\u00b0", "0C16CF"));
		list.add(new CmdOption("F11 10\u00b0", "0D16CF"));
		list.add(new CmdOption("F12 2\u00b0", "0E16CF"));
		list.add(new CmdOption("F12 10\u00b0", "0F16CF"));

		// Construct a shallow copy in an Object array.      
		m_objIlluminantObserverArray = list.toArray();		
	}
	
	/**
	 *   Initialize the instrument supported personalities.
	 * It is used to configure default user interface components with firmware dependencies	
	 * 
	 */
	protected void initSupportedPersonalities()
	{
		ArrayList list = new ArrayList(1);
		
		// Create CmdOption objects for each Personality 
		list.add(new CmdOption("Reflectance", "0019CF"));

		// Add new personality for Firmware Version specific implementation
		if (m_dcFirmwareVersion.isGreater(new DateCode("8212")))
		{
			list.add(new CmdOption("Transmission", "0119CF"));
		}
		
		// Construct a shallow copy in an Object array.      
		m_objPersonalityArray = list.toArray();
	}
	
	/**
	 *   Initialize the instrument supported protocols. 		
	 * 
	 */
	protected void initSupportedProtocols()
	{
		ArrayList list = new ArrayList(2);

		// Create CmdOption objects for each Protocol (RCI, ICP)
		list.add(new CmdOption(Protocol.RCI, "0012CF"));
		list.add(new CmdOption(Protocol.ICP, "0112CF"));	

		// Construct a shallow copy in an Object array.
		m_objProtocolArray = list.toArray();
	}
	
	/**
	 * Obtains current protocol used by instrument.
	 * 
	 * @return	Object Currect protocol in CmdOption object format.
	 * 
	 * @throws	InstrumentSendAndReceiveException		Cannot send or receive.
	 * @throws	InstrumentTimeoutException				Instrument timed out.
	 * @throws	InstrumentDataFormattingException		Instrument data wrong format.
	 * 
	 */
	public Object queryCurrentProtocol()
	throws	InstrumentSendAndReceiveException,
			InstrumentTimeoutException, 
			InstrumentDataFormattingException
	{
		try
		{
			InstrumentResponse instResponse = null;

			try
			{
			   	// Query the protocol setting from the instrument
			   	int iTimeout = calcTimeout(20);
				instResponse = sendAndReceive("12CF", iTimeout);
			}
			catch (InstrumentStatusCodeException e)
			{
				instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
			}				
	
			try
			{
				// Parse the data from the response
				int iIndex = convertHexToInteger(instResponse.m_strResponse);

				// Map the index to the supported protocol
				Object[] objArray = getSupportedProtocols();
				return objArray[iIndex];
			} 
			catch (Exception e)
			{
				throw new InstrumentDataFormattingException();
			}
		} 
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured attempting to query the instrument's protocol configuration.", 
								  sc.getModuleName(), sc.getModuleLineNumber());
			throw e;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to query the instrument's protocol configuration.", 
								  sc.getModuleName(), sc.getModuleLineNumber());			
			throw e;
		}
	}
	
	/**
	 *   Indicate whether instrument supports use of strip for calibration or not. 
	 * 	
	 * @return	boolean tells whether instrument supports use of strip for calibration or not.
	 * 
	 */
	public boolean isInstrumentUseStripForCal()
	{
		return true;
	}
	
	/**
	 *   Get instrument command string for "white cal" 
	 * 	
	 * @return	String instrument command string for "white cal"
	 * 
	 */
	public String getCmdWhitecal()
	{
	    if (m_dcFirmwareVersion.isGreater(new DateCode("8212")))
	    {
	        return "CU";
	    }
	    else
	    {
			return "CR";
	    }
	}
	
	/**
	 *   Get instrument command string for "black cal" 
	 * 	
	 * @return	String instrument command string for "black cal"
	 * 
	 */
	public String getCmdBlackcal()
	{
	    return "00CT";		
	}	
}
