package com.fendador.xdsiii.instrument;

/**
* The CommunicateCommandException class contains the info to describe an error encountered when using
* Instrument#communicateCommand.
*/
public class CommunicateCommandException extends Exception
{
	/**
	* Constructor for CommunicateCommandException objects.
	*
	* @param strMessage - message which describes the error
	* @param strModuleName - module name
	* @param iLineNumber - line number
	*/
public CommunicateCommandException(String strMessage, String strModuleName, int iLineNumber) 
{
	super(strMessage);
	m_strModuleName = strModuleName;
	m_iLineNumber = iLineNumber;
}

public String m_strModuleName = "";
public int m_iLineNumber = 0;
}
