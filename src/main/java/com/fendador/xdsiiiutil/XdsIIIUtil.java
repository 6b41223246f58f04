package com.fendador.xdsiiiutil;

import javax.swing.JOptionPane;

public class XdsIIIUtil
{
	/* native method names **/
	private native Object [] xdsGetSerialPortNames();

	/**
	 * Loads the JNI implementation for the utility functions
	 * 
	 */
	static
	{
        	try
        	{
			System.loadLibrary("XDSIIIUtil");
        	}
        	catch (Exception | UnsatisfiedLinkError e)
        	{
        		JOptionPane.showMessageDialog(null, "Couldn't load the XdsIIIUtil library. Make sure XdsIIIUtil.dll or XdsIIIUtil.framework is available.\n The application will stop now.", "Error", JOptionPane.ERROR_MESSAGE);
            		System.out.println(e.toString());
            		e.printStackTrace();
            		System.exit(0);
        	}
    	}
     
    	/** 
    	* Entry point of the application
    	*/
    	public static void main(String[] args)
    	{
		XdsIIIUtil xdsIIIUtil = new XdsIIIUtil();
		String[] strPortNames = null;

		/**
		 * Get all the available serial port names
		 */
		strPortNames = (String[])xdsIIIUtil.getSerialPortNames();
		int iLen = strPortNames.length;
		String strPacketName = strPortNames[0];
		strPacketName = strPortNames[1];
	}
	
	/**
	 * Get all the available Ports connected to the system
	 *
	 * @return the list of serial ports as a string array
	 */
	public String[] getSerialPortNames()
	{
		return (String [])xdsGetSerialPortNames();
	}
}
