package com.fendador.xdsiii.instrument;

/**
* The ConnectStatus class indicates the instrument status.
*/
public class ConnectStatus
{
	/**
	* Constructor for ConnectStatus objects.
	*
	* @param iConnectStatus - integer that represents an instrument connect status.
	*/
//hide the constructor so we can't just create any type of connect status.
private ConnectStatus(int iConnectStatus){ m_iConnectStatus = iConnectStatus; }
private int m_iConnectStatus = 0;
//static members identify what connect statuses can be created

public static final ConnectStatus  CONNECTED = new ConnectStatus(0);
public static final ConnectStatus  CONNECTED_BOOT = new ConnectStatus(1);
public static final ConnectStatus NOT_CONNECTED = new ConnectStatus(2);

	/**
	* Get the int value that represents this connect status type.
	*
	* @return int value that represents this connect status type.
	*/
public int toInt(){ return m_iConnectStatus; }

	/**
	* Get a string the represents this connect status type.
	*
	* @return A string the represents this connect status type.
	*/
public String toString(){
	if (m_iConnectStatus == 0)
		return "Connected";
	else if (m_iConnectStatus == 1)
		return "Connected-Boot";
	else if (m_iConnectStatus == 2)
		return "Not Connected";
	else
		return "UNDEFINED!";
}
}
