package com.fendador.xdsiii.instrument;

import com.fendador.util.PrintfFormat;
import com.fendador.util.ResourceBundle;

/**
* The DeviceErrorManager class is used to give error messages to the application programmer.
*/
public class DeviceErrorManager
{
	/**
	* Constructor for DeviceErrorManager objects.
	*
	* @param bundle text strings
	* @param instrument instrument to use to clear errors
	*/
	public DeviceErrorManager(ResourceBundle bundle, Instrument instrument)
	{
	try {
		m_inst = instrument;
		m_bundle = bundle;
		m_strbufError = new StringBuffer(java.util.ResourceBundle.getBundle("com.fendador.xdsiii.instrument.DeviceErrors").getString("Instrument_Error."));
		m_strbufError.append(' ');
		m_strbufError.append(java.util.ResourceBundle.getBundle("com.fendador.xdsiii.instrument.DeviceErrors").getString("Status_Code"));
		m_strbufError.append(' ');
		}
	catch (Exception  e)
		{
		e.printStackTrace();
		}
	}

	/**
	* Get the error string.
	*
	* @param iStatusCode - the error status code.
	*
	* @return The error string.
	*/
	public String getError(int iStatusCode)
	{
		// mask off the upper bit
		iStatusCode &= 0x7F;
		
		StringBuffer strbuf = new StringBuffer(m_strbufError.toString());
		strbuf.append("0x");
		
		strbuf.append(Integer.toHexString(iStatusCode));
		
		strbuf.append(": ");
		String strStatusCode = (new PrintfFormat("%02X")).sprintf(iStatusCode);
		strbuf.append(m_bundle.getString(strStatusCode));
		// unless we are in boot block we have to clear out this error
		// from the instrument
		if ((null != m_inst) && (!m_inst.isInBootBlock()))
			m_inst.clearErrors();
		return strbuf.toString();
		
	}

private Instrument m_inst = null;
private String m_strCode = null;
private StringBuffer m_strbufError = null;
private ResourceBundle m_bundle = null;

}
