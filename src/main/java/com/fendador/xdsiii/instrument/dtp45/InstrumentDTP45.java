/*
 * Drives a USB-only measuring instrument on top of the Motorola 68032 base driver. It supplies the
 * device identity and the tables of selectable settings, each a CmdOption pairing a label with the
 * command string that selects it. It also adds six device-specific on/off and level settings. Each
 * query sends a short command through sendAndReceive, with a timeout from calcTimeout, and matches
 * the reply to a table entry either by index or by prefix. The matched entry is stored as the
 * current setting. The tables must exist before init queries the device, so the constructor builds
 * them first.
 */
package com.fendador.xdsiii.instrument.dtp45;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DateCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;
import com.fendador.xdsiii.instrument.motorola68032.StripDefTransmission;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Each set command is the value byte in two hex digits followed by its query command; for example
 * "015ACF" is "01" plus "5ACF". That is why a query reply, which is the value byte, can be used
 * either as a table index or as a prefix of an entry's command.
 */
public class InstrumentDTP45 extends InstrumentMotorola68032 
{
	private static final Logger logger = Logger.getLogger(InstrumentDTP45.class.getName());

	/**
	 * Loads identity values from a properties resource next to this class. Any failure falls back
	 * to built-in defaults, so construction itself never fails on bad or missing identity data.
	 */
	public InstrumentDTP45()
	{
		try
		{
			Properties instProps = new Properties();
			// If the resource is missing, getResourceAsStream returns null and load throws, which
			// reaches the fallback below.
			instProps.load(this.getClass().getResourceAsStream("instrument_id.properties"));
			m_strModel = instProps.getProperty("instrument.model");
			m_strName = instProps.getProperty("instrument.name");
			// The USB id is read as base 16. A missing property or non-hex text makes parseInt
			// throw, which also reaches the fallback.
			m_iUSBDeviceID = Integer.parseInt(instProps.getProperty("instrument.usbid"),16);
			// Only two USB ids are accepted. Any other id, or a missing model or name, is treated
			// like a load failure.
			if (m_strModel==null || m_strName==null || ((m_iUSBDeviceID != 0xD040) && (m_iUSBDeviceID != 0xD045))) {
				throw new Exception("Bad instrument identification values loaded");
			}
		}
		catch (Exception ex)
		{
			// The fallback sets all three identity fields together, so a partially loaded set is
			// never kept.
			logger.log(Level.WARNING,"Couldn't load instrument values",ex);
			m_strName = "DTP45";
			m_strModel = "DTP45";
			m_iUSBDeviceID = 0xD045;
		}
		m_bUSBSupported = true;
		m_bSerialSupported = false;
		// These are the query commands for the device-specific settings; the matching set commands
		// in the tables below share each one as their suffix.
		m_strQueryIllObsWithLAB = "5ACF";
		m_strQueryAutoXMTCradleStatus = "58CF";
		m_strQueryRelativeMode = "59CF";
		m_strQueryAutoXMTSpotRead = "57CF";
		m_strQueryAutoXMTSpotRead = "57CF";
		m_strQueryDisplayOrientation = "5BCF";
		m_strQueryDisplayContrast = "5CCF";
		
		// The tables are built here, ahead of init, because init's queries look up replies in
		// them; without them the lookups would fail.
		initSupportedIllObsWithLABs();
		initSupportedAutoXMTCradleStatuses();
		initSupportedRelativeModes();
		initSupportedAutoXMTSpotReads();
		initSupportedDisplayOrientations();
		initSupportedDisplayContrasts();
	}

    /**
     * showMessageDialog is modal with no parent window, so the calling thread waits until the user
     * closes the box.
     */
    private void displayError(String msg)
    {
        JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

	/**
	 * Runs the base initialization, then reads the six device-specific settings from the
	 * instrument. Failures are shown to the user and not thrown, so init returns normally even
	 * when the device rejects every query.
	 */
	public void init() throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
	{
        // Display any exceptions caught in a message box which the user can read
	    try {
	        // Any exception from the base init is shown and printed, and initialization carries on
	        // to the steps below.
	        super.init();
	    } catch (Exception ex) {
		    SourceCode sc2 = new SourceCode();
            displayError("Error initializing.");
	        ex.printStackTrace();
	    }
	    // The resource bundle is assigned before the error manager is built, because the manager
	    // is given getResourceBundle() to turn status codes into text.
	    m_ResourceBundle = new InstrumentDTP45ResourceBundle();
		DeviceErrorManager errorManager = new DeviceErrorManager(getResourceBundle(),this);

		//Initialize the current instrument state
		if (!m_bInBoot)
		{
			// Handle each query's exceptions individually: ignore the error here but display
			// an error message for each one
			try {
				// These queries run only when the instrument is not in boot mode. Each has its own
				// try block, so one failing query does not stop the ones after it.
				queryCurrentIllObsWithLAB();
			} catch (InstrumentStatusCodeException ex) {
			    SourceCode sc2 = new SourceCode();
				// A status code error is turned into readable text by the error manager; any other
				// exception shows its own message.
				displayError("Error initiaziing ill/obs with LAB: "+ errorManager.getError(ex.getStatusCode()));
				ex.printStackTrace();
			} catch (Exception ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing ill/obs with LAB: "+ ex.getMessage());
				ex.printStackTrace();
			}
			try {
				queryCurrentAutoXMTCradleStatus();
			} catch (InstrumentStatusCodeException ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing auto xmt cradle status: "+ errorManager.getError(ex.getStatusCode()));
				ex.printStackTrace();
			} catch (Exception ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing auto xmt cradle status: "+ ex.getMessage());
				ex.printStackTrace();
			}
			try {
				queryCurrentRelativeMode();
			} catch (InstrumentStatusCodeException ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing relative mode: "+ errorManager.getError(ex.getStatusCode()));
				ex.printStackTrace();
			} catch (Exception ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing relative mode: "+ ex.getMessage());
				ex.printStackTrace();
			}
			try {
				queryCurrentAutoXMTSpotRead();
			} catch (InstrumentStatusCodeException ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing auto xmt spot read: "+ errorManager.getError(ex.getStatusCode()));
				ex.printStackTrace();
			} catch (Exception ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing auto xmt spot read: "+ ex.getMessage());
				ex.printStackTrace();
			}
			try {
				queryCurrentDisplayOrientation();
			} catch (InstrumentStatusCodeException ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing display orientation: "+ errorManager.getError(ex.getStatusCode()));
				ex.printStackTrace();
			} catch (Exception ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing display orientation: "+ ex.getMessage());
				ex.printStackTrace();
			}
			try {
				queryCurrentDisplayContrast();
			} catch (InstrumentStatusCodeException ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing display contrast: "+ errorManager.getError(ex.getStatusCode()));
				ex.printStackTrace();
			} catch (Exception ex) {
			    SourceCode sc2 = new SourceCode();
				displayError("Error initiaziing display contrast: "+ ex.getMessage());
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Hands out a new loader on each call, with this driver and the given file specs and
	 * verify-only flag.
	 */
	public FirmwareLoader getFirmwareLoader(String strBootFileSpec,String strFirmwareFileSpec,boolean bVerifyFirmwareOnly)
	{
		return new DTP45Loader(strBootFileSpec,strFirmwareFileSpec,this,bVerifyFirmwareOnly);
	}
	public boolean isTransmissionSupported()
	{
		// Transmission is not supported, which matches the null strip definition returned below.
		return false;
	}
	public StripDefTransmission getCurrentTransmissionStripDef()
	{
		return null;
	}
	/**
	 * Builds the density status table. Entries are added only for firmware whose date code is
	 * greater than the one given, so the table's length depends on the firmware version.
	 * m_dcFirmwareVersion must already be set when this runs.
	 */
	protected void initSupportedDensityStatuses()
	{
		ArrayList list = new ArrayList(5);
		list.add(new CmdOption("Status A","0017CF"));
		list.add(new CmdOption("Status E","0117CF"));
		list.add(new CmdOption("Status I","0217CF"));
		list.add(new CmdOption("Status T","0317CF"));

		list.add(new CmdOption("Spectral Density","0417CF"));
		if(m_dcFirmwareVersion.isGreater(new DateCode("8212")))
		{	
			list.add(new CmdOption("Spectral X","0517CF"));
			list.add(new CmdOption("Status HIFI","0617CF"));
			list.add(new CmdOption("Status Tx","0817CF"));
			list.add(new CmdOption("Status Ax","0917CF"));
			list.add(new CmdOption("Status Ex","0A17CF"));
			list.add(new CmdOption("Status G","0B17CF"));
			list.add(new CmdOption("Status M","0C17CF"));
			list.add(new CmdOption("Status Axt","0D17CF"));
			list.add(new CmdOption("Status Mx","0E17CF"));
		}

		// The list is copied into the plain Object array that the base class reads; the list
		// itself is not kept.
		m_objDensityStatusArray = list.toArray();
	}
	/**
	 * Reads the current density status and stores the matching table entry. Transport and timeout
	 * errors are reported through broadcastDriverError and then rethrown to the caller.
	 */
	public Object queryCurrentDensityStatus() 
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentDataFormattingException
	{
		InstrumentResponse instResponse = null;
		try 
		{
			try
			{	
				// m_strQueryDensityStatusCmd is not set in this class and must already hold a
				// command.
				instResponse = sendAndReceive(m_strQueryDensityStatusCmd,calcTimeout(20));
			}
			catch (InstrumentStatusCodeException e)
			{
				// A status code error still carries the device's reply, so that reply is parsed
				// like a normal response instead of failing the query.
				instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
			}
			//Parse response and set current density status
			Object[] objArray = getSupportedDensityStatuses();
			CmdOption cmd = null;
			boolean found = false;
			for(int i=0; i<objArray.length; i++)
			{
				cmd = (CmdOption)objArray[i];
				// A case-insensitive prefix match finds the entry. For example, a reply of "04"
				// matches "0417CF", Spectral Density. The first entry that matches wins.
				if (cmd.getRciCmd().toLowerCase().startsWith(instResponse.m_strResponse.toLowerCase()))
				{
					m_objCurrentDensityStatus = cmd;
					found = true;
					break;
				}
			}
			if (!found)
			{
				// A reply that matches no entry, such as a value only newer firmware offers, is
				// reported as a formatting error and leaves the current status unchanged.
				throw new InstrumentDataFormattingException();
			}
			return this.getCurrentDensityStatus();
		}
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured attempting to query the instrument's density status configuration.",sc.getModuleName(),sc.getModuleLineNumber());
			throw e;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to query the instrument's density status configuration.",sc.getModuleName(),sc.getModuleLineNumber());
			throw e;
		}
	}
	/**
	 * Ten data types are listed, with value bytes 00 to 09 in order, so list position and value
	 * byte agree.
	 */
	protected void initSupportedDataTypes()
	{
		ArrayList list = new ArrayList(10);
		list.add(new CmdOption("Density","0018CF"));
		list.add(new CmdOption("Plus Dot","0118CF"));
		list.add(new CmdOption("Minus Dot","0218CF"));
		list.add(new CmdOption("Spectral","0318CF"));

		list.add(new CmdOption("L*a*b*","0418CF"));
		list.add(new CmdOption("XYZ","0518CF"));
		list.add(new CmdOption("Yxy","0618CF"));
		list.add(new CmdOption("xyY","0718CF"));
		list.add(new CmdOption("LCh","0818CF"));
		list.add(new CmdOption("Density (VCMYRGBO)","0918CF"));
		m_objDataTypeArray = list.toArray();
	}
	/**
	 * List order sets the order the options are offered in, not their value bytes. The D55 and D75
	 * entries use bytes 10 to 13 but sit between the other illuminants, so lookups must use the
	 * prefix match and not the list index.
	 */
	protected void initSupportedIlluminantObservers()
	{
		ArrayList list = new ArrayList(16);
		list.add(new CmdOption("A 2\u00B0","0016CF"));
		list.add(new CmdOption("A 10\u00B0","0116CF"));
		list.add(new CmdOption("C 2\u00B0","0216CF"));
		list.add(new CmdOption("C 10\u00B0","0316CF"));
		list.add(new CmdOption("D50 2\u00B0","0416CF"));
		list.add(new CmdOption("D50 10\u00B0","0516CF"));
		// Each firmware check has the same condition, so both pairs are present or both are
		// absent.
		if (m_dcFirmwareVersion.isGreater(new DateCode("8212")))
		{	
			list.add(new CmdOption("D55 2\u00B0","1216CF"));
			list.add(new CmdOption("D55 10\u00B0","1316CF"));
		}
		list.add(new CmdOption("D65 2\u00B0","0616CF"));
		list.add(new CmdOption("D65 10\u00B0","0716CF"));

		if (m_dcFirmwareVersion.isGreater(new DateCode("8212")))
		{	
			list.add(new CmdOption("D75 2\u00B0","1016CF"));
			list.add(new CmdOption("D75 10\u00B0","1116CF"));

		}
		list.add(new CmdOption("F2 2\u00B0","0816CF"));
		list.add(new CmdOption("F2 10\u00B0","0916CF"));
		list.add(new CmdOption("F7 2\u00B0","0A16CF"));
		list.add(new CmdOption("F7 10\u00B0","0B16CF"));
		list.add(new CmdOption("F11 2\u00B0","0C16CF"));
		list.add(new CmdOption("F11 10\u00B0","0D16CF"));
		list.add(new CmdOption("F12 2\u00B0","0E16CF"));
		list.add(new CmdOption("F12 10\u00B0","0F16CF"));
		m_objIlluminantObserverArray = list.toArray();
	}
	/**
	 * Works like the density status query: a status code reply is still parsed, the entry is found
	 * by prefix, and transport or timeout errors are broadcast and rethrown.
	 */
	public Object queryCurrentIlluminantObserver() 
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentDataFormattingException
	{
		InstrumentResponse instResponse = null;
		try 
		{
			try
			{	
				instResponse = sendAndReceive(m_strQueryIlluminantObserverCmd,calcTimeout(20));
			}
			catch (InstrumentStatusCodeException e)
			{
				instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
			}
			//Parse response and set current illuminant
			Object[] objArray = getSupportedIlluminantObservers();
			CmdOption cmd = null;
			boolean found = false;
			for(int i=0; i<objArray.length; i++)
			{
				cmd = (CmdOption)objArray[i];
				if (cmd.getRciCmd().toLowerCase().startsWith(instResponse.m_strResponse.toLowerCase()))
				{
					m_objCurrentIlluminantObserver = cmd;
					found = true;
					break;
				}
			}
			if (!found)
			{
				throw new InstrumentDataFormattingException();
			}
			return this.getCurrentIlluminantObserver();
		}
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured attempting to query the instrument's illuminant observer configuration.",sc.getModuleName(),sc.getModuleLineNumber());
			throw e;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to query the instrument's illuminant observer configuration.",sc.getModuleName(),sc.getModuleLineNumber());
			throw e;
		}
	}
	/**
	 * A single placeholder personality with an empty label and a null command is made current at
	 * once, so queries never need the device.
	 */
	protected void initSupportedPersonalities()
	{
		ArrayList list = new ArrayList(1);
		list.add(new CmdOption("",null));
		m_objPersonalityArray = list.toArray();
		m_objCurrentPersonality = m_objPersonalityArray[0];
	}
	public Object queryCurrentPersonality()
	{
		// Returns the stored placeholder without sending anything.
		return m_objCurrentPersonality;
	}
	/**
	 * The protocol's position in this list is its value byte, 00 for RCI and 01 for ICP.
	 */
	protected void initSupportedProtocols()
	{
		ArrayList list = new ArrayList(2);
		list.add(new CmdOption(Protocol.RCI,"0012CF"));
		list.add(new CmdOption(Protocol.ICP,"0112CF"));
		m_objProtocolArray = list.toArray();
	}
	public Object queryCurrentProtocol() 
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentDataFormattingException
	{
		InstrumentResponse instResponse = null;
		try 
		{
			try
			{	
				// The query command is written here as a literal and is not taken from a field.
				instResponse = sendAndReceive("12CF",calcTimeout(20));
			}
			catch (InstrumentStatusCodeException e)
			{
				instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
			}
			//Parse response and return the current protocol
			try
			{
				// The reply is used as an index: a reply converting to 1 returns ICP.
				int iIndex = convertHexToInteger(instResponse.m_strResponse);
				Object[] objArray = getSupportedProtocols();
				return objArray[iIndex];
			}
			catch (Exception e)
			{
				// Any parse failure, or an index outside the two entries, becomes a formatting
				// error.
				throw new InstrumentDataFormattingException();
			}
		}
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured attempting to query the instrument's protocol configuration.",sc.getModuleName(),sc.getModuleLineNumber());
			throw e;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to query the instrument's protocol configuration.",sc.getModuleName(),sc.getModuleLineNumber());
			throw e;
		}
	}
	public void initSupportedAllBaudRates()
	{
		ArrayList list = new ArrayList(0);
		// A single empty entry is stored, so the baud rate array is never empty.
		list.add(new CmdOption("",""));
		m_objAllBaudRateArray = list.toArray();
	}

	//--------------------------------------------
	
	// The variables...
	Object m_objCurrentIllObsWithLAB;
	/**
	 * Each setting keeps a current value, its table and its query command. The current values stay
	 * null until a query or a set call fills them.
	 */
	Object m_objIllObsWithLABArray[];
	String m_strQueryIllObsWithLAB;
	Object m_objCurrentAutoXMTCradleStatus;
	Object m_objAutoXMTCradleStatusArray[];
	String m_strQueryAutoXMTCradleStatus;
	Object m_objCurrentRelativeMode;
	Object m_objRelativeModeArray[];
	String m_strQueryRelativeMode;
	Object m_objCurrentAutoXMTSpotRead;
	Object m_objAutoXMTSpotReadArray[];
	String m_strQueryAutoXMTSpotRead;
	Object m_objCurrentDisplayOrientation;
	Object m_objDisplayOrientationArray[];
	String m_strQueryDisplayOrientation;
	Object m_objCurrentDisplayContrast;
	Object m_objDisplayContrastArray[];
	String m_strQueryDisplayContrast;

	// THE IlluminantObserverWithLAB METHODS...
	protected void initSupportedIllObsWithLABs()
	{
		// Off is index 0 and On is index 1, matching value bytes 00 and 01.
		ArrayList list = new ArrayList();
		list.add(new CmdOption("Off","005ACF"));
		list.add(new CmdOption("On","015ACF"));
		m_objIllObsWithLABArray = list.toArray();
	}
	public Object[] getSupportedIllObsWithLABs()
	{
		// The stored array is returned as is, so changes made by a caller reach this driver's
		// table.
		return m_objIllObsWithLABArray;
	}
	public Object getCurrentIllObsWithLAB()
	{
		return m_objCurrentIllObsWithLAB;
	}
	public void setIllObsWithLAB(CmdOption cmdOption)
		throws InstrumentSendAndReceiveException,InstrumentStatusCodeException,InstrumentTimeoutException
	{
		// The option's own command is sent. The current value is recorded only after
		// sendAndReceive returns, so a rejected or timed-out command leaves the old value in
		// place.
		String strCmd = cmdOption.getRciCmd();
		// Set commands use a shorter timeout estimate (15) than queries (20).
		sendAndReceive(strCmd,calcTimeout(15));
		m_objCurrentIllObsWithLAB = cmdOption;
	}
	public Object queryCurrentIllObsWithLAB() 
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentDataFormattingException,InstrumentStatusCodeException
	{
		InstrumentResponse instResponse = null;
			// Unlike the density query, a status code error is not caught here; it goes to the
			// caller, which init then turns into readable text.
			instResponse = sendAndReceive(m_strQueryIllObsWithLAB,calcTimeout(20));
			//Parse response and set current setting
			try
			{
				// For example, a reply converting to 1 selects On. A reply converting to 2 or more
				// is out of range and becomes a formatting error that quotes the raw reply.
				int iIndex = convertHexToInteger(instResponse.m_strResponse);
				Object[] objArray = getSupportedIllObsWithLABs();
				m_objCurrentIllObsWithLAB = objArray[iIndex];
				return this.getCurrentIllObsWithLAB();
			}
			catch (Exception e)
			{
				throw new InstrumentDataFormattingException(
					"Bad response from device [" + instResponse.m_strResponse + "]");
			}
	}

	// THE AutoXMTCradleStatus METHODS...
	protected void initSupportedAutoXMTCradleStatuses()
	{
		// Same layout as the illuminant/observer-with-LAB table: index 0 is Off and index 1 is On.
		ArrayList list = new ArrayList();
		list.add(new CmdOption("Off","0058CF"));
		list.add(new CmdOption("On","0158CF"));
		m_objAutoXMTCradleStatusArray = list.toArray();
	}
	public Object[] getSupportedAutoXMTCradleStatuses()
	{
		return m_objAutoXMTCradleStatusArray;
	}
	public Object getCurrentAutoXMTCradleStatus()
	{
		return m_objCurrentAutoXMTCradleStatus;
	}
	public void setAutoXMTCradleStatus(CmdOption cmdOption)
		throws InstrumentSendAndReceiveException,InstrumentStatusCodeException,InstrumentTimeoutException
	{
		// Recorded only after the device accepts the command, as in the other setters.
		String strCmd = cmdOption.getRciCmd();
		sendAndReceive(strCmd,calcTimeout(15));
		m_objCurrentAutoXMTCradleStatus = cmdOption;
	}
	public Object queryCurrentAutoXMTCradleStatus() 
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentStatusCodeException,InstrumentDataFormattingException
	{
		InstrumentResponse instResponse = null;
			// The reply is used as an index into the two-entry table, and a status code error is
			// passed to the caller.
			instResponse = sendAndReceive(m_strQueryAutoXMTCradleStatus,calcTimeout(20));
			//Parse response and set current setting
			try
			{
				int iIndex = convertHexToInteger(instResponse.m_strResponse);
				Object[] objArray = getSupportedAutoXMTCradleStatuses();
				m_objCurrentAutoXMTCradleStatus = objArray[iIndex];
				return this.getCurrentAutoXMTCradleStatus();
			}
			catch (Exception e)
			{
				throw new InstrumentDataFormattingException(
					"Bad response from device [" + instResponse.m_strResponse + "]");
			}
	}

	// THE RelativeMode METHODS...
	protected void initSupportedRelativeModes()
	{
		// Index 0 is Off and index 1 is On.
		ArrayList list = new ArrayList();
		list.add(new CmdOption("Off","0059CF"));
		list.add(new CmdOption("On","0159CF"));
		m_objRelativeModeArray = list.toArray();
	}
	public Object[] getSupportedRelativeModes()
	{
		return m_objRelativeModeArray;
	}
	public Object getCurrentRelativeMode()
	{
		return m_objCurrentRelativeMode;
	}
	public void setRelativeMode(CmdOption cmdOption)
		throws InstrumentSendAndReceiveException,InstrumentStatusCodeException,InstrumentTimeoutException
	{
		String strCmd = cmdOption.getRciCmd();
		sendAndReceive(strCmd,calcTimeout(15));
		m_objCurrentRelativeMode = cmdOption;
	}
	public Object queryCurrentRelativeMode() 
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentStatusCodeException,InstrumentDataFormattingException
	{
		InstrumentResponse instResponse = null;
			// A reply converting to 0 selects Off. Any value outside 0 and 1 becomes a formatting
			// error that quotes the reply.
			instResponse = sendAndReceive(m_strQueryRelativeMode,calcTimeout(20));
			//Parse response and set current setting
			try
			{
				int iIndex = convertHexToInteger(instResponse.m_strResponse);
				Object[] objArray = getSupportedRelativeModes();
				m_objCurrentRelativeMode = objArray[iIndex];
				return this.getCurrentRelativeMode();
			}
			catch (Exception e)
			{
				throw new InstrumentDataFormattingException(
					"Bad response from device [" + instResponse.m_strResponse + "]");
			}
	}

	// THE AutoXMTSpotRead METHODS...
	protected void initSupportedAutoXMTSpotReads()
	{
		// Index 0 is Off and index 1 is On.
		ArrayList list = new ArrayList();
		list.add(new CmdOption("Off","0057CF"));
		list.add(new CmdOption("On","0157CF"));
		m_objAutoXMTSpotReadArray = list.toArray();
	}
	public Object[] getSupportedAutoXMTSpotReads()
	{
		return m_objAutoXMTSpotReadArray;
	}
	public Object getCurrentAutoXMTSpotRead()
	{
		return m_objCurrentAutoXMTSpotRead;
	}
	public void setAutoXMTSpotRead(CmdOption cmdOption)
		throws InstrumentSendAndReceiveException,InstrumentStatusCodeException,InstrumentTimeoutException
	{
		String strCmd = cmdOption.getRciCmd();
		sendAndReceive(strCmd,calcTimeout(15));
		m_objCurrentAutoXMTSpotRead = cmdOption;
	}
	public Object queryCurrentAutoXMTSpotRead() 
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentStatusCodeException,InstrumentDataFormattingException
	{
		InstrumentResponse instResponse = null;
			// The reply is parsed as an index, as in the other on/off queries.
			instResponse = sendAndReceive(m_strQueryAutoXMTSpotRead,calcTimeout(20));
			//Parse response and set current setting
			try
			{
				int iIndex = convertHexToInteger(instResponse.m_strResponse);
				Object[] objArray = getSupportedAutoXMTSpotReads();
				m_objCurrentAutoXMTSpotRead = objArray[iIndex];
				return this.getCurrentAutoXMTSpotRead();
			}
			catch (Exception e)
			{
				throw new InstrumentDataFormattingException(
					"Bad response from device [" + instResponse.m_strResponse + "]");
			}
	}

	// THE DisplayOrientation METHODS...
	protected void initSupportedDisplayOrientations()
	{
		// Index 0 is Right and index 1 is Left.
		ArrayList list = new ArrayList();
		list.add(new CmdOption("Right","005BCF"));
		list.add(new CmdOption("Left","015BCF"));
		m_objDisplayOrientationArray = list.toArray();
	}
	public Object[] getSupportedDisplayOrientations()
	{
		return m_objDisplayOrientationArray;
	}
	public Object getCurrentDisplayOrientation()
	{
		return m_objCurrentDisplayOrientation;
	}
	public void setDisplayOrientation(CmdOption cmdOption)
		throws InstrumentSendAndReceiveException,InstrumentStatusCodeException,InstrumentTimeoutException
	{
		String strCmd = cmdOption.getRciCmd();
		sendAndReceive(strCmd,calcTimeout(15));
		m_objCurrentDisplayOrientation = cmdOption;
	}
	public Object queryCurrentDisplayOrientation() 
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentStatusCodeException,InstrumentDataFormattingException
	{
		InstrumentResponse instResponse = null;
			instResponse = sendAndReceive(m_strQueryDisplayOrientation,calcTimeout(20));
			//Parse response and set current setting
			try
			{
				// A reply converting to 1 selects Left.
				int iIndex = convertHexToInteger(instResponse.m_strResponse);
				Object[] objArray = getSupportedDisplayOrientations();
				m_objCurrentDisplayOrientation = objArray[iIndex];
				return this.getCurrentDisplayOrientation();
			}
			catch (Exception e)
			{
				throw new InstrumentDataFormattingException(
					"Bad response from device [" + instResponse.m_strResponse + "]");
			}
	}

	// THE DisplayContrast METHODS...
	protected void initSupportedDisplayContrasts()
	{
		// Sixteen contrast levels. Each label is the value byte itself, A0 to AF, so a level's
		// position in the list is not its byte and the query must match by prefix.
		ArrayList list = new ArrayList();
		list.add(new CmdOption("A0","A05CCF"));
		list.add(new CmdOption("A1","A15CCF"));
		list.add(new CmdOption("A2","A25CCF"));
		list.add(new CmdOption("A3","A35CCF"));
		list.add(new CmdOption("A4","A45CCF"));
		list.add(new CmdOption("A5","A55CCF"));
		list.add(new CmdOption("A6","A65CCF"));
		list.add(new CmdOption("A7","A75CCF"));
		list.add(new CmdOption("A8","A85CCF"));
		list.add(new CmdOption("A9","A95CCF"));
		list.add(new CmdOption("AA","AA5CCF"));
		list.add(new CmdOption("AB","AB5CCF"));
		list.add(new CmdOption("AC","AC5CCF"));
		list.add(new CmdOption("AD","AD5CCF"));
		list.add(new CmdOption("AE","AE5CCF"));
		list.add(new CmdOption("AF","AF5CCF"));
		m_objDisplayContrastArray = list.toArray();
	}
	public Object[] getSupportedDisplayContrasts()
	{
		return m_objDisplayContrastArray;
	}
	public Object getCurrentDisplayContrast()
	{
		return m_objCurrentDisplayContrast;
	}
	public void setDisplayContrast(CmdOption cmdOption)
		throws InstrumentSendAndReceiveException,InstrumentStatusCodeException,InstrumentTimeoutException
	{
		String strCmd = cmdOption.getRciCmd();
		sendAndReceive(strCmd,calcTimeout(15));
		m_objCurrentDisplayContrast = cmdOption;
	}
	public Object queryCurrentDisplayContrast() 
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException,InstrumentStatusCodeException,InstrumentDataFormattingException
	{
		InstrumentResponse instResponse = null;
			// A status code error goes to the caller here, as in the other device-specific
			// queries.
			instResponse = sendAndReceive(m_strQueryDisplayContrast,calcTimeout(20));
			//Parse response and set current setting
			Object[] objArray = getSupportedDisplayContrasts();
			CmdOption cmd = null;
			boolean found = false;
			for(int i=0; i<objArray.length; i++)
			{
				cmd = (CmdOption)objArray[i];
				// For example, a reply of "a3" matches "A35CCF", since both sides are lowercased
				// first.
				if (cmd.getRciCmd().toLowerCase().startsWith(instResponse.m_strResponse.toLowerCase()))
				{
					m_objCurrentDisplayContrast = cmd;
					found = true;
					break;
				}
			}
			if (!found)
			{
				// A reply outside A0 to AF matches no entry and leaves the current contrast
				// unchanged.
				throw new InstrumentDataFormattingException(
					"Bad response from device [" + instResponse.m_strResponse + "]");
			}
			return this.getCurrentDisplayContrast();
	}

	//
	//--------------------------------------------

	public boolean isInstrumentUseStripForCal()
	{
		// Calibration on this instrument uses a strip.
		return true;
	}

	public String getCmdWhitecal()
	{
		// Fixed command strings are returned for white and black calibration.
		return "CS";
	}

	public String getCmdBlackcal()
	{
		return "00CT";
	}
	
	/**
        Send given command to instrument and return its response
        @return String response command
    */
	public String queryFor(String cmd)
		throws InstrumentSendAndReceiveException,InstrumentTimeoutException
	{
		String strResponse = null;

		// The reply length guess feeds calcTimeout, the same estimate the setting queries use.
		int approxResponseChars = 20;

		try 
		{	
			int iTimeout = calcTimeout(approxResponseChars);
			// A status code error still returns the reply it carries, so a caller cannot tell that
			// case from success. Transport and timeout errors are broadcast with the command text
			// and then rethrown.
			InstrumentResponse instResponse = sendAndReceive(cmd,iTimeout);
			strResponse = instResponse.m_strResponse;
			return strResponse;
		}
		catch (InstrumentStatusCodeException e)
		{
			// just return the response carried by the status code exception
			return e.getResponse();
		} 
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured attempting to send [" 
				+ cmd + "] command.",sc.getModuleName(),sc.getModuleLineNumber());
			throw e;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured attempting to send [" 
				+ cmd + "] command.",sc.getModuleName(),sc.getModuleLineNumber());
			throw e;
		}
	}

	public boolean connect(boolean bInBoot)
	{
		// Only delegates to the base connect and passes its result through.
		boolean ret = super.connect(bInBoot);
		return ret;
	}

}
