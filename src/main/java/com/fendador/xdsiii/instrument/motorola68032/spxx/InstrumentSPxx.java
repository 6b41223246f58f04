/*
 * Describes the SP series instrument to the shared Motorola 68032 instrument code. The constructor
 * sets the names and serial-only transport. The init hooks fill the protocol and
 * response-separator option arrays and leave the other option lists empty. verifyInstrumentModel
 * narrows the model name from an identification string, and firmware loading is handed to
 * SPxxLoader.
 */
package com.fendador.xdsiii.instrument.motorola68032.spxx;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;

import java.util.ArrayList;

public class InstrumentSPxx extends InstrumentMotorola68032
{
	///////////////////////////////////////////////////////////////////////////
	// InstrumentSPxx:
	///////////////////////////////////////////////////////////////////////////
	public InstrumentSPxx()
	{
		m_strName = "SP Series";
		// Generic model name, which verifyInstrumentModel replaces with the specific SP model once
		// it is found.
		m_strModel = "SPxx";
		m_bUSBSupported = false;
		m_bSerialSupported = true;
		m_iUSBDeviceID = 0x0000;
	}

	/**
	 * Each call returns a new loader bound to this instrument, passing the file paths and the
	 * verify-only flag through.
	 */
	public FirmwareLoader getFirmwareLoader(String strBootFileSpec, String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		return new SPxxLoader(strBootFileSpec, strFirmwareFileSpec, this, bVerifyFirmwareOnly);
	}

	public void init() throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
	{
		super.init();
	}

	protected void initSupportedProtocols()
	{
		ArrayList list = new ArrayList(2);
		// Each option pairs a protocol with the command that selects it, here TR for RCI and TI
		// for ICP.
		list.add(new CmdOption(Protocol.RCI, "TR"));
		list.add(new CmdOption(Protocol.ICP, "TI"));
		m_objProtocolArray = list.toArray();
	}

	/**
	 * These stay empty, so no density status, data type, illuminant/observer, auto-transmit or
	 * personality options are offered.
	 */
	protected void initSupportedDensityStatuses()
	{
	}

	protected void initSupportedDataTypes()
	{
	}

	protected void initSupportedIlluminantObservers()
	{
	}

	protected void initSupportedAutoXMTs()
	{
	}

	protected void initSupportedPersonalities()
	{
	}

	public String getCmdBlackcal()
	{
		return "";
	}

	public String getCmdWhitecal()
	{
		return "";
	}

	// SPxx instrument supports 5 Response Separators: Space, Comma, Tab, CR, and CR & LF.
	protected void initSupportedResponseSeparators()
	{
		ArrayList list = new ArrayList(6);
		// The command codes differ only in their two leading digits, 00 through 04, one per
		// separator in list order.
		list.add(new CmdOption("Space", "0007CF"));
		list.add(new CmdOption("Comma", "0107CF"));
		list.add(new CmdOption("Tab", "0207CF"));
		list.add(new CmdOption("CR (carriage return)", "0307CF"));
		list.add(new CmdOption("CR & LF", "0407CF"));
		m_objResponseSeparatorArray = list.toArray();
	}

	public Object queryCurrentProtocol() throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException
	{
		return getCurrentProtocolObject();

	}

	/**
	 * A null result here, and in the queries that follow, means the instrument has no current
	 * setting of that kind.
	 */
	public Object queryCurrentPersonality() throws InstrumentSendAndReceiveException, InstrumentDataFormattingException, InstrumentTimeoutException
	{
		return null;
	}

	public Object queryCurrentAutoXMT() throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException,
		NullPointerException
	{
		return null;
	}

	public Object queryCurrentDensityStatus() throws InstrumentSendAndReceiveException, InstrumentTimeoutException,
		InstrumentDataFormattingException, NullPointerException
	{
		return null;
	}

	public Object queryCurrentDataType() throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException,
		NullPointerException
	{
		return null;
	}

	public Object queryCurrentIlluminantObserver() throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException,
		NullPointerException
	{
		return null;
	}

	// Sets m_strModel from the first known SP model name found in the string.
	protected boolean verifyInstrumentModel(String strInstrument)
	{
		// Names are tried in the order SP60, SP61, SP62, SP64, and the first substring match wins;
		// for example, "ID SP62 REV" sets m_strModel to "SP62". Unmatched strings leave m_strModel
		// unchanged.
		if (strInstrument == null)
			return false;
		else if (strInstrument.indexOf("SP60") != -1)
		{
			m_strModel = "SP60";
			return true;
		}
		else if (strInstrument.indexOf("SP61") != -1)
		{
			m_strModel = "SP61";
			return true;
		}
		else if (strInstrument.indexOf("SP62") != -1)
		{
			m_strModel = "SP62";
			return true;
		}
		else if (strInstrument.indexOf("SP64") != -1)
		{
			m_strModel = "SP64";
			return true;
		}
		else
			return false;
	}

	protected boolean verifyIfComInstrumentInBoot()
	{
		// m_bInBoot ends true only when verifyInstrument succeeds and verifyBootSize then also
		// succeeds; the size check is skipped after a failed identification.
		m_bInBoot = verifyInstrument();
		if (m_bInBoot)
			m_bInBoot = verifyBootSize();
		return m_bInBoot;
	}

	public String getModel()
	{
		return m_strModel;
	}

	private int m_iLCDConstrst;
}
