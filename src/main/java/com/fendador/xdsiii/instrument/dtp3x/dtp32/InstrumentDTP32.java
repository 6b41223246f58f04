/*
 * Driver for the DTP32, built on the DTP3x base. The constructor sets model and name, marks USB
 * unsupported with device ID 0, and stores six baud rate options in m_objAllBaudRateArray.
 * queryInstrumentInfo sends the version and serial-number queries and stores the serial number and
 * firmware version, returning false when either step fails. The other overrides return fixed
 * values: 12 strips, version 32, a starting boot baud, a reset timeout, no personality support,
 * and a DTP32Loader for firmware loading.
 */
package com.fendador.xdsiii.instrument.dtp3x.dtp32;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

import java.util.ArrayList;

/**
* A <code>IInstrument</code> class for the X-Rite DTP32.
*
*/
public class InstrumentDTP32 extends InstrumentDTP3x
{
	/**
	* Constructs an <code>InstrumentDTP32</code>.
	*/
	public InstrumentDTP32()
	{
		m_strModel = "DTP32";
		m_strName = "DTP32";

		m_bUSBSupported = false;
		m_iUSBDeviceID = 0;

		// Runs in the constructor, so the baud list is filled before any connection is attempted.
		initSupportedAllBaudRates();
	}

	public FirmwareLoader getFirmwareLoader(String strBootFileSpec, String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		return new DTP32Loader(strBootFileSpec, strFirmwareFileSpec, this);
	}

	protected void initSupportedAllBaudRates()
	{
		ArrayList list = new ArrayList(6);
		list.add(new CmdOption("1200", ""));
		list.add(new CmdOption("2400", ""));
		list.add(new CmdOption("4800", ""));
		list.add(new CmdOption("9600", ""));
		list.add(new CmdOption("19200", ""));
		list.add(new CmdOption("38400", ""));
		// The rates double from 1200 to 38400, in ascending order.
		m_objAllBaudRateArray = list.toArray();
	}

	protected int getStartingBootBaud()
	{
		 // Booting starts at 38400, the highest rate in the list.
		 return 38400;
	}

	public int getNumberOfStripsSupported()
	{
		return 12;
	}

	public int getActiveStrip() throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException
	{
		return 0;
	}

	public void setStripActive(int iStrip) throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException
	{
	}

	public boolean isPersonalitySupported()
	{
		return false;
	}

	public boolean queryInstrumentInfo()
	{
		try
		{
			InstrumentResponse instResponseModelAndVersion = sendAndReceive(m_strQueryVersionCmd, 310);
			InstrumentResponse instResponseSN = sendAndReceive(m_strQuerySerialNumberCmd, 310);
			// Both queries must answer; a null response returns false without broadcasting an
			// error.
			if(instResponseModelAndVersion == null || instResponseSN == null)
				return false;
			//END if
			m_strInstrumentSN = instResponseSN.m_strResponse;
			// The firmware version is everything from index 14 of the model-and-version reply
			// onward, so the reply must be at least 14 characters long.
			String strFirmwareVer = instResponseModelAndVersion.m_strResponse.substring(14);
			m_dcFirmwareVersion.setFromStr(strFirmwareVer);
		}
		catch(InstrumentSendAndReceiveException e)
		{
			// SourceCode supplies the module name and line number sent along with the driver
			// error.
			SourceCode sc = new SourceCode();
			broadcastDriverError("An error occured while attempting to query the instrument for information.", sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		catch(InstrumentStatusCodeException e)
		{
			//Do not broadcast a driver error
			return false;
		}
		catch(InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			broadcastDriverError("A timeout error occured while attempting to query the instrument for information.", sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		return true;
	}

    protected int getResetInstrumentTimeout()
    {
		return 18010;
	}

	protected int getInstrumentVersion()
	{
		return 32;
	}
}
