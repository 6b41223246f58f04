/*
 * Tries to open a USB connection to an instrument through the injected ITCD and reports the
 * outcome as a status string such as "Connected", "Connected-Boot", "Plugin Not Loaded",
 * "Interrupted" or "Error". The ITCD, device ID, serial number, plugin name and protocol array
 * must all be set through the setters before makeConnection runs, but only the ITCD is checked for
 * null. Each protocol is tried in order, first with a normal connect and then with a boot-mode
 * connect. The first success, any InstrumentException, any plugin failure or any thread interrupt
 * ends the search.
 */
package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.util.AppProperties;
import com.fendador.util.ResourceBundle;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.InstrumentException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Connects to a USB instrument, trying each configured protocol in turn.
 */
public class USBConnector 
{
    public USBConnector( ) 
    {	
    }
	
    public Object makeConnection( ) 
    {
        // Without an ITCD no protocol is tried and the caller gets "Error".
        if( m_itcd == null )
        {
	    logger.log( Level.SEVERE, "makeConnection() called before TCD was set!" );
        return "Error";
        }
	
        boolean bSuccess;
        // An empty protocol array skips the loop and falls through to the final "Error".
        for(int iProtocol = 0; iProtocol < m_protocolArray.length; ++iProtocol )
        {
        Protocol protocol = m_protocolArray[iProtocol];
	    try 
	    {
            // check interrupt status before proceeding
            if(Thread.interrupted())
            {
                throw new InterruptedException();
            }

            // One-element out parameter that the connect call fills with its return code.
            int returnCode[] = new int[1];

            try
            {
	            bSuccess = m_itcd.connectUSBInstrument(m_deviceID, m_serialNumber, protocol, m_pluginName, returnCode );
	        }
            catch( InstrumentException ie)
            {
                // An instrument exception stops the search at once, even if more protocols remain.
                return "Connected-InstrumentNotInitialized";
            }

            if(bSuccess)
            {
                // The return code is only checked when a plugin name is given: 0 is treated as
                // failure and 1 as a plugin load failure. With an empty plugin name, success is
                // accepted whatever the code.
                if( m_pluginName.length() > 0 && returnCode[0] == 0 )
                {
                    return "Error";
                }
                else if( m_pluginName.length() > 0 && returnCode[0] == 1 )
                {
                    // inform the user an error occurred when loading the plugin
                    return "Plugin Not Loaded";
                }
                
                // The winning protocol is saved before the final interrupt check, so an interrupt
                // after this point still leaves it recorded.
                AppProperties.setStringProperty( "Protocol", protocol.toString() );

                // check interrupt status before proceeding
                if(Thread.interrupted())
                {
                    throw new InterruptedException();
                }
                return "Connected";
            }
            else
            {
                // check interrupt status before proceeding
                if(Thread.interrupted())
                {
                    throw new InterruptedException();
                }

                // A fresh array keeps the normal attempt's return code from being read as the boot
                // attempt's.
                returnCode = new int[1];

                try
                {
	                // Boot-mode connect takes no protocol, so it is repeated unchanged for every
	                // protocol that fails the normal connect.
	                bSuccess = m_itcd.connectUSBInstrumentInBoot(m_deviceID, m_serialNumber, m_pluginName, returnCode );
	            }
                catch( InstrumentException ie )
                {
                	return "Connected-InstrumentNotInitialized";
                }
	            if(bSuccess)
	            {
                    if( m_pluginName.length() > 0 && returnCode[0] == 0 )
                    {
                        return "Error";
                    }
                    else if( m_pluginName.length() > 0 && returnCode[0] == 1 )
                    {
                        // inform the user an error occurred when loading the plugin
                        return "Plugin Not Loaded";
                    }

                    // check interrupt status before proceeding
                    if(Thread.interrupted())
                    {
                        throw new InterruptedException();
                    }

	                return "Connected-Boot";
	            }
                else if( !bSuccess && m_pluginName.length() > 0 && returnCode[0] > 0 )
                {
                    return "Error";
                }
                else
                {
                    // check interrupt status before trying the next protocol
                    if(Thread.interrupted())
                    {
                        throw new InterruptedException();
                    }
	            }
	        }
	    } 
	    catch (InterruptedException ie) 
	    {
            // Any partial connection is torn down before reporting the interrupt.
            m_itcd.disconnectAndDestroyConnection();
            return "Interrupted";
	    }
	}
	// Reached only when every protocol failed both attempts without returning early.
	return "Error";
    }

    /**
     * Gets the connection resource bundle, loading it on first use.
     */
    protected ResourceBundle getBundle( ) 
    {
        // The first call builds the bundle and later calls reuse it.
        if (m_strings == null)
            m_strings = new ToolCribBundle( CONNECTION_STRINGS );
        
        return m_strings;
    }
	
    public void setItcd( ITCD itcd ) {	m_itcd = itcd; }
    public ITCD getItcd( ) { return m_itcd; }

    public void setDeviceID( int deviceID ) { m_deviceID = deviceID; }
    public int getDeviceID( ) { return m_deviceID; }

    public void setSerialNumber( String serialNumber ) { m_serialNumber = serialNumber; }
    public String getSerialNumber( ) { return m_serialNumber; }

    public void setPluginName( String pluginName ) { m_pluginName = pluginName; }
    public String getPluginName( ) { return m_pluginName; }

    public void setProtocolArray( Protocol[] protocolArray ) { m_protocolArray = protocolArray; }
    public Protocol[] getProtocolArray( ) { return m_protocolArray; }

    ToolCribBundle	m_strings;
    
    /**
     * Base name used to look up the connection strings.
     */
    static final String CONNECTION_STRINGS = "com.fendador.application.toolcrib.i18n.toolcrib_connection";
    private static Logger logger = Logger.getLogger( USBConnector.class.getName() );

    // properties
    ITCD m_itcd;
    int m_deviceID;
    Protocol[] m_protocolArray;
    String m_pluginName;
    String m_serialNumber;
}
