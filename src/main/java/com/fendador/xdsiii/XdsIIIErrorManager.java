package com.fendador.xdsiii;

import com.fendador.util.PrintfFormat;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
* The XdsIIIErrorManager class is used to give error messages to the application programmer.
*/
public class XdsIIIErrorManager
{
	/**
	* Constructor for XdsIIIErrorManager objects.
	*/
	public XdsIIIErrorManager()
	{
		m_strbufError = new StringBuffer("XDSIII Error:");
		m_strbufError.append(' ');
	}

	/**
	* Get the error string.
	*
	* @param iID - the error id.
	* @param iSubClass - the error sub class.
	*
	* @return The error string.
	*/
	public String getError(int iID, int iSubClass)
	{
		StringBuffer strbuf = null;
		try
		{
			strbuf = new StringBuffer(m_strbufError.toString());
			
			String strIDKey = null;
			try
			{
				// note you cannot have a getString("%d")
				strIDKey = (new PrintfFormat("%d")).sprintf(iID);
				strbuf.append(ResourceBundle.getBundle("com.fendador.xdsiii.XdsIIIID").getString(strIDKey));
				
				strbuf.append('\n');
			}
			catch (MissingResourceException missingResource)
			{
				strbuf.append(new StringBuffer("ID = ").append(strIDKey).append('\n').toString());
			}
			try
			{
				strbuf.append(ResourceBundle.getBundle("com.fendador.xdsiii.XdsIIISubClass").getString("Details"));
				strbuf.append(':');
			}
			catch (MissingResourceException missingResource)
			{
				strbuf.append("Details:");
			}
			strbuf.append(' ');
			String strSubClassKey = (new PrintfFormat("%d")).sprintf(iSubClass);
			try
			{
				strbuf.append(ResourceBundle.getBundle("com.fendador.xdsiii.XdsIIISubClass").getString(strSubClassKey));
			}
			catch (MissingResourceException missingResource)
			{
				strbuf.append(new StringBuffer("SubClass = ").append(strSubClassKey).toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strbuf.append(new StringBuffer("An error occured while creating the XDSIII error message.  The ID and SubClass are ").append(
									iID).append(", ").append(iSubClass).append(".").toString());
		}
		finally
		{
			return strbuf.toString();
		}
	}

	private StringBuffer m_strbufError = null;
}
