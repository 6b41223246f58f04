package com.fendador.xdsiii.instrument;

import com.fendador.xdsiii.IDebugListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.InstrumentConnection;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Parity;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.StopBits;
import com.fendador.xdsiii.XdsIIIErrorManager;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This abstract class is the base of all instrument implementations.
 */
public abstract class Instrument extends InstrumentConnection 
{
    /**
     * To establish a connection to an instrument the Connect method needs to be called before
     * any other methods.
     *
     * @param  bInBoot whether the instrument is expected to be in boot block.
     * @return  true if successful, false otherwise.
     * @see     Instrument#getSupportedAllBaudRates()
     * @see     Instrument#getSupportedProtocols()
     */
     public boolean connect(boolean bInBoot)
     {
         // Call connect for the InstrumentConnection
         m_bConnected = super.connect();
         
         // bInBoot is not passed to the underlying connect call.
         return m_bConnected;
     }


     /**
      * Disconnect from the instrument.
      * @return the connection flag returned by the underlying connection.
      * @see    Instrument#connect(boolean)
      */
     public boolean disconnect()
     {
         // Call the InstrumentConnection disconnect and set the m_bConnected
         // flag.
         m_bConnected = super.disconnect();
         
         return m_bConnected;
     }
     
     
     /**
      * Initialize the instrument following connection.
      * @exception  InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
      * @exception  InstrumentTimeoutException          If the instrument failed to respond.
      * @exception  InstrumentDataFormattingException   If there was an error formatting data.
      */
     public abstract void init() 
                throws InstrumentSendAndReceiveException, 
                       InstrumentTimeoutException, 
                       InstrumentDataFormattingException;

    /**
     * Initializes the message terminator.
     * @return true if successful, false otherwise.
     */ 
    protected boolean initMessageTerminator()
    {
        try
        {
            // The terminator is chosen from m_CurrentProtocol, so the protocol must be set before
            // this is called.
            MessageTerminator msgTerminator = getMessageTerminator(m_CurrentProtocol);
            setMsgTerminator(msgTerminator);
        }
        catch (InstrumentException e)
        {
            // Any instrument exception during the lookup leaves the previous terminator in place
            // and reports failure.
            return false;
        }
        return true;   
    }

    /**
     * Checks if the instrument is connected.
     * @return true if the instrument is connected, false otherwise.
     */
    public boolean isConnected()
    {
        return m_bConnected;
    }
    
	 /**
 	 * Get the version string command.  This is used to get the version 
     * of the instrument.  Derived classes contain the correct version string.
 	 */
     public String getVersionCmd() 
     {
        return( m_strVersionCmd );
     }
    
    /**
     * Set the baud rate for the instrument. The driver should have already
     * been closed and reinitialized with new baud rate
     * @param option CmdOption object that contains the baud rate to be set on the instrument.
     * @exception InstrumentConnectionException        If the instrument connection fails.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @return 0 if sucess, -1 otherwise 
     */
    public abstract int setBaudRate(CmdOption option)
        throws InstrumentConnectionException,
               InstrumentSendAndReceiveException, 
               InstrumentDataFormattingException,
               InstrumentTimeoutException;
    
	/**
	 * Connect to a serial port instrument.  
     * @param strPort serial port to connect to (COM1, COM2, etc). 
     * @param iBaudRate serial port baud rate (9600, 38100, etc).
     * @param protocol protocol for the connection ICP, RCI, etc.
     * @return true if sucessful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see Instrument#getSupportedAllBaudRates()
     * @see Instrument#getSupportedProtocols()
	 */
    public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol)
        throws InstrumentSendAndReceiveException,  
               InstrumentTimeoutException, 
               InstrumentDataFormattingException  
    { 
        logger.finer("Entering port=[" + strPort + "], baudrate=[" + iBaudRate + 
                     "], protocol=[" + protocol + "]");     
               
        //Create a serial connection to pass in strPort as COM and iBaudRate to get baud rate
        if(!createSerialConnection(strPort, iBaudRate, m_Parity, 8, m_StopBits, false, protocol))
        {
            logger.warning("Exiting: createSerialConnection failed: port=[" + strPort + 
                           "], baudrate=[" + iBaudRate +
                           "], protocol=[" + protocol +
                           "] parity=[" + m_Parity +
                           "], bits=[" + 8 +
                           "], stopbits=[" + m_StopBits + "]");
            return false;
        }
        
        //baud rate for the communicating protocol
        m_fSecondsToReceiveAByte = getTimeToReceiveAByte(iBaudRate);
        
        // These fields are set before connect() because clearInstrumentErrors computes its timeout
        // from m_CurrentProtocol and the byte time. The boot check also dispatches on m_ConType.
        m_strPort                = strPort;
        m_ConType                = ConnectionType.SERIAL;
        m_iCurrentBaudRate       = iBaudRate;
        // The original baud rate and protocol are what restoreSerialConnection returns to later.
        m_iOriginalBaudRate      = iBaudRate;
        m_OriginalProtocol       = protocol;  
        m_CurrentProtocol        = protocol;
        
  
        //Necessary initialization   
        //Connect to instrument
        //Verify instrument and setup stuff like version string.
        boolean bIsInBoot = false;
        // The serial connection exists at this point, so every failure path below has to call
        // destroyConnection.
        if(!connect(bIsInBoot))
        {
            //Failed, disconnect and reset info
            m_strPort           = null;
            // The connection details are cleared so that getters do not report a port that failed
            // to connect.
            m_iCurrentBaudRate  = 0;
            m_iOriginalBaudRate = 0;
            m_OriginalProtocol  = null;
            m_CurrentProtocol   = null;
            destroyConnection();
            logger.warning("Exiting: connect failed: port=[" + strPort + 
                           "], baudrate=[" + iBaudRate +
                           "], protocol=[" + protocol +
                           "] parity=[" + m_Parity +
                           "], bits=[" + 8 +
                           "], stopbits=[" + m_StopBits + "]");
            return false;
        }

        // Errors are cleared before verifying, so a stale error state does not fail the model
        // check.
        if(!clearInstrumentErrors())
        {
            disconnect();
            destroyConnection();
            logger.warning("Exiting: clearInstrumentErrors failed: port=[" + strPort + 
                    "], baudrate=[" + iBaudRate +
                    "], protocol=[" + protocol +
                    "] parity=[" + m_Parity +
                    "], bits=[" + 8 +
                    "], stopbits=[" + m_StopBits + "]");
            return false;            
        }
               
        // verifyInstrument runs only after errors are cleared. On failure the fields are reset and
        // the link is both disconnected and destroyed.
        if(!verifyInstrument())
        {
            //Failed, disconnect and reset info
            m_strPort           = null;
            m_iCurrentBaudRate  = 0;
            m_iOriginalBaudRate = 0;
            m_OriginalProtocol  = null;
            m_CurrentProtocol   = null;
            disconnect();
            destroyConnection();
            logger.warning("Exiting: verifyInstrument failed: port=[" + strPort + 
                           "], baudrate=[" + iBaudRate +
                           "], protocol=[" + protocol +
                           "] parity=[" + m_Parity +
                           "], bits=[" + 8 +
                           "], stopbits=[" + m_StopBits + "]");
            return false;
        }        
        
        // init runs only after a successful verify. Its exceptions propagate to the caller.
        init();
        
        logger.finer("Exiting successfully");
       
		return true;
	}      
	
    /**
    * Connect to a serial port instrument. Used by local plugins to overwrite the default
    * driver implementation.  
    * @param strPort serial port to connect to (COM1, COM2, etc). 
    * @param iBaudRate serial port baud rate (9600, 38100, etc).
    * @param protocol protocol for the connection ICP, RCI, etc.
    * @param strPluginName name of the plugin class to use for overwriting the default
    *        driver implementation.
    * @param iReturnCode of the createSerialConnectionEx() driver command.
    * @return true if sucessful, false otherwise.
    * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
    * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
    * @exception InstrumentDataFormattingException   If there was an error formatting data.
    * @see Instrument#getSupportedAllBaudRates()
    * @see Instrument#getSupportedProtocols()
    */
    public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol,
                                        String strPluginName, int[] iReturnCode)
       throws InstrumentSendAndReceiveException,  
              InstrumentTimeoutException, 
              InstrumentDataFormattingException  
    { 
		logger.finer("Entering port=[" + strPort + "], baudrate=[" + iBaudRate +
            		 "], pluginName=[" + strPluginName + "], protocol=[" + protocol + "]");
		
      //Create a serial connection to pass in strPort as COM and iBaudRate to get baud rate
      if(!createSerialConnectionEx(strPort, iBaudRate, m_Parity, 8, m_StopBits, false, 
                                   protocol, strPluginName, iReturnCode))
      {
		  logger.warning("Exiting: createSerialConnectionEx failed: port=[" + strPort + 
            			 "], baudrate=[" + iBaudRate + "], pluginName=[" + strPluginName +
            			 "], protocol=[" + protocol + "], parity=[" + m_Parity +
            			 "], bits=[" + 8 + "], stopbits=[" + m_StopBits + "]");          
          return false;
      }
      
   
      //baud rate for the communicating protocol
      m_fSecondsToReceiveAByte = getTimeToReceiveAByte(iBaudRate);
      
      m_strPort                = strPort;
      m_ConType                = ConnectionType.SERIAL;
      m_iCurrentBaudRate       = iBaudRate;
      m_iOriginalBaudRate      = iBaudRate;
      m_OriginalProtocol       = protocol;  
      m_CurrentProtocol        = protocol;
      // The plugin name is reset first, so an earlier connection's plugin never carries over.
      m_strPluginName          = "";

      // A return code of -1 in iReturnCode[0] marks the plugin as in use. iReturnCode must have at
      // least one element.
      if(iReturnCode[0] == -1) //Use plugin only when it's successful
      	  m_strPluginName = strPluginName;
 
      //Necessary initialization    	
      //Connect to instrument
      //Verify instrument and setup stuff like version string.
      boolean bIsInBoot = false;

      if(!connect(bIsInBoot))
      {
          //Failed, disconnect and reset info
          m_strPort           = null;
          m_iCurrentBaudRate  = 0;
          m_iOriginalBaudRate = 0;
          m_OriginalProtocol  = null;
          m_CurrentProtocol   = null;
          destroyConnection();
		  logger.warning("Exiting: connect failed: port=[" + strPort + 
            		     "], baudrate=[" + iBaudRate +
            		     "], pluginName=[" + strPluginName + 
            		     "], protocol=[" + protocol +
            		     "], parity=[" + m_Parity +
                         "], bits=[" + 8 +
                         "], stopbits=[" + m_StopBits + "]");
          return false;
      }

      if(!clearInstrumentErrors())
      {
          disconnect();
          destroyConnection();
          logger.warning("Exiting: clearInstrumentErrors failed: port=[" + strPort + 
        		         "], baudrate=[" + iBaudRate + 
        		         "], pluginName=[" + strPluginName +
        		         "], protocol=[" + protocol + 
        		         "], parity=[" + m_Parity +
        		         "], bits=[" + 8 + 
        		         "], stopbits=[" + m_StopBits + "]");          
          return false;            
      }
             
      if(!verifyInstrument())
      {
          //Failed, disconnect and reset info
          m_strPort           = null;
          m_iCurrentBaudRate  = 0;
          m_iOriginalBaudRate = 0;
          m_OriginalProtocol  = null;
          m_CurrentProtocol   = null;
          disconnect();
          destroyConnection();
		  logger.warning("Exiting: verifyInstrument failed: port=[" + strPort + 
            		 "], baudrate=[" + iBaudRate + 
            		 "], pluginName=[" + strPluginName + 
            		 "], protocol=[" + protocol + 
                	 "], parity=[" + m_Parity +
                	 "], bits=[" + 8 + 
                	 "], stopbits=[" + m_StopBits + "]");          
          return false;
      }        
      
      init();
      
      logger.finer("Exiting successfully");
     
      return true;
  }      
    
	/**
	 * Clear instrument errors prior to connecting. 
     */	 
    protected boolean clearInstrumentErrors()
    {
        //Clear Errors
        byte[]  bytRcvBuffer        = new byte[16384];
        int[]   iNumBytesReceived   = new int[1];
        iNumBytesReceived[0] = 0;
        int[]   iStatusCode         = new int[1];
        iStatusCode[0] = 0;
        int     iNewNumBytes        = 0;
        
        // The timeout allows for a reply of up to 15 characters. For example, that is 515 ms at
        // 9600 baud over serial, or 3800 ms over ICP.
        if(!sendAndReceive(m_strClearErrorsCmd,
                           (byte) 0xAA,
                           IcpMessageType.COMMAND,
                           bytRcvBuffer,
                           calcTimeout(15),
                           iNumBytesReceived,
                           iStatusCode))
        {
            return false;
        }            
        // A completed exchange with a non-zero status code still counts as a failure to clear
        // errors.
        if(iStatusCode[0] != 0)
        {
            return false;
        }
        return true;
    }
    
	/**
	 * Connect to a serial port instrument in boot and inititialize.  
     * @param strPort serial port to connect to (COM1, COM2, etc). 
     * @param iBaudRate serial port baud rate may differ from default baud rate. 
     * @param bootProtocol protocol for boot communication.
     * @return true if sucessful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see Instrument#getSupportedAllBaudRates()
     * @see Instrument#getSupportedProtocols()
	 */
	public boolean connectCOMInstrumentInBoot(String strPort, int iBaudRate, Protocol bootProtocol)
		throws InstrumentSendAndReceiveException,  
               InstrumentTimeoutException, 
               InstrumentDataFormattingException  
    { 
        logger.finer("Entering port=[" + strPort + "], baudrate=[" + iBaudRate +
                     "], protocol=[" + bootProtocol + "]");
	      
        //Set the protocol so it will be identified
        m_CurrentProtocol = bootProtocol;
        // The boot values are made current before the connection is created, and the byte time is
        // computed from the boot baud rate.
        m_iCurrentBaudRate = iBaudRate;
        m_strPort = strPort;
        m_ConType = ConnectionType.SERIAL;
        
        //baud rate for the communicating protocol
        m_fSecondsToReceiveAByte = getTimeToReceiveAByte(m_iCurrentBaudRate);
        
        //Create a serial connection to pass in strPort as COM and iBaudRate to get baud rate
        if(!createSerialConnection(strPort, iBaudRate, m_Parity, 8, m_StopBits, false, bootProtocol))
        {
            // If the serial connection cannot be created, the current values revert to the
            // originals. Before any successful connect those are 0 and null.
            m_iCurrentBaudRate  = m_iOriginalBaudRate;
            m_CurrentProtocol   = m_OriginalProtocol;
            m_strPort           = null;

            logger.warning("Exiting: createSerialConnection failed: port=[" + strPort +
                           "], baudrate=[" + iBaudRate + 
                           "], protocol=[" + bootProtocol + 
                           "] parity=[" + m_Parity +
                           "], bits=[" + 8 +
                           "], stopbits=[" + m_StopBits + "]");
            return false;
        }
                
        //Necessary initialization   
        //Connection string is setup properly   
        if(connect(true))
        {
            //Verify boot
            if(verifyIfInstrumentInBoot())
            {
                // Once boot is confirmed, the boot baud rate and protocol become the originals.
                // Later restores then return to boot settings.
                m_OriginalProtocol = m_CurrentProtocol;
                m_iOriginalBaudRate = m_iCurrentBaudRate;
                
                init();
                
                logger.finer("Exiting successfully");
                return true;
            }
            else
            {
                // connect succeeded but boot was not confirmed, so the link is disconnected before
                // it is destroyed below.
                disconnect();
            }
        }
        //Get here on fail, reset the connection info
        destroyConnection();
        // This shared failure path is reached both when connect fails and when boot verification
        // fails.
        m_strPort           = null;
        m_iCurrentBaudRate  = m_iOriginalBaudRate;
        m_CurrentProtocol   = m_OriginalProtocol;
        logger.warning("Exiting: failed: port=[" + strPort +
        			   "], baudrate=[" + iBaudRate +
                       "], protocol=[" + bootProtocol +
		               "] parity=[" + m_Parity +
		               "], bits=[" + 8 +
		               "], stopbits=[" + m_StopBits + "]");

        return false;
}
	
    /**
    * Connect to a serial port instrument in boot and initialize. Assumes default
    * baudrate and default boot protocol.
    * @param strPort serial port to connect to (COM1, COM2, etc).
    * @return true if sucessful, false otherwise.
    * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
    * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
    * @exception InstrumentDataFormattingException   If there was an error formatting data.
    * @see Instrument#getSupportedAllBaudRates()
    * @see Instrument#getSupportedProtocols()
    */
    public boolean connectCOMInstrumentInBoot(String strPort)
        throws InstrumentSendAndReceiveException,
               InstrumentTimeoutException,
               InstrumentDataFormattingException
    {
         // The starting boot baud rate and protocol come from the subclass.
         return connectCOMInstrumentInBoot(strPort, getStartingBootBaud(), getStartingBootProtocol());
    }    
    
  	/**
  	 * Connect to a serial port instrument in boot and inititialize.  Use local plugin to
     * overwrite the default driver implementation.   
     * @param strPort serial port to connect to (COM1, COM2, etc). 
     * @param iBaudRate serial port baud rate may differ from default baud rate. 
     * @param bootProtocol protocol for boot communication.
  	 * @return true if sucessful, false otherwise.
	 * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
	 * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
	 * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see Instrument#getSupportedAllBaudRates()
     * @see Instrument#getSupportedProtocols()

  	 */
  	public boolean connectCOMInstrumentInBoot(String strPort, int  iBaudRate, Protocol bootProtocol, 
    										  String strPluginName, int iReturnCode[])
  		throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException, 
                InstrumentDataFormattingException  
      {     
		  logger.finer("Entering port=[" + strPort + "], baudrate=[" + iBaudRate +
				  	   "], protocol=[" + bootProtocol + "], pluginname=[" + strPluginName + "]");
          //Set the protocol so it will be identified
    	  m_CurrentProtocol = bootProtocol;
    	  m_iCurrentBaudRate = iBaudRate;
    	  m_strPort = strPort;
    	  m_ConType = ConnectionType.SERIAL;
        
          //baud rate for the communicating protocol
          m_fSecondsToReceiveAByte = getTimeToReceiveAByte(m_iCurrentBaudRate);
          //Create a serial connection to pass in strPort as COM and iBaudRate to get baud rate
          if(!createSerialConnectionEx(strPort, iBaudRate, m_Parity, 8, m_StopBits, false, 
                                       bootProtocol, strPluginName, iReturnCode))
          {
        	  m_iCurrentBaudRate  = m_iOriginalBaudRate;
        	  m_CurrentProtocol   = m_OriginalProtocol;
        	  m_strPort           = null;

        	  logger.warning("Exiting: createSerialConnectionEx failed: port=[" + strPort +
            		  		 "], baudrate=[" + iBaudRate + 
            		  		 "], protocol=[" + bootProtocol +
            		  		 "], pluginname=[" + strPluginName +
            		  		 "], parity=[" + m_Parity +
            				 "], bits=[" + 8 +
               		  		 "], stopbits=[" + m_StopBits + "]");
              return false;
          }

          //Necessary initialization   
          //Connection string is setup properly   
          if(connect(true))
          {
              //Verify boot
              if(verifyIfInstrumentInBoot())
              {
                  // Once boot is confirmed, the boot baud rate and protocol become the originals
                  // for later restores.
                  m_OriginalProtocol = m_CurrentProtocol;
                  m_iOriginalBaudRate = m_iCurrentBaudRate;
               
                  init();
                  
				  logger.finer("Exiting successfully");
                  return true;
              }
              else
              {
                  disconnect();
              }
          }

          //Get here on fail, reset the connection info
          destroyConnection();
          // This shared failure path runs after the connection is destroyed, whether connect or
          // the boot check failed.
          m_strPort           = null;
          m_iCurrentBaudRate  = m_iOriginalBaudRate;
          m_CurrentProtocol   = m_OriginalProtocol;
          m_strPluginName = "";
          if(iReturnCode[0] == -1) //Use plugin only when it's successful
          	  m_strPluginName = strPluginName;
          logger.warning("Exiting: failed: port=[" + strPort +
        		  		 "], baudrate=[" + iBaudRate + 
        		  		 "], protocol=[" + bootProtocol +
        		  		 "], pluginname=[" + strPluginName +
        		  		 "], parity=[" + m_Parity +
                         "], bits=[" + 8 +
                         "], stopbits=[" + m_StopBits + "]");
          return false;
      }
  	
  	
    /**
     * Connect to a serial port instrument in boot and initialize. Assumes default
     * baudrate and default boot protocol.
     * @param strPort serial port to connect to (COM1, COM2, etc).
     * @param strPluginName name of the plugin class to use for overwriting the default
     *        driver implementation.
     * @param iReturnCode of the createSerialConnectionEx() driver command.
     * @return true if sucessful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see Instrument#getSupportedAllBaudRates()
     * @see Instrument#getSupportedProtocols()
    */
	public boolean connectCOMInstrumentInBoot(String strPort, String strPluginName, int[] iReturnCode)
		throws InstrumentSendAndReceiveException,
               InstrumentTimeoutException,
               InstrumentDataFormattingException
	{
		return connectCOMInstrumentInBoot(strPort, getStartingBootBaud(), getStartingBootProtocol(),
                                          strPluginName, iReturnCode);
	}
	
    
    /**
     * Does auto serial reconnection by trying every supported baud rate and protocol.
     */
    public boolean doAutoSerialReconnection()
    {
        // Both arrays hold CmdOption objects. Baud rates form the outer loop, so every protocol is
        // tried at one baud rate before moving to the next rate.
        Object[] BaudArray     = getSupportedAllBaudRates();
        Object[] protocolArray = getSupportedProtocols();
        
        for(int iBaud = 0; iBaud < BaudArray.length; iBaud++)
        {
            // The baud rate is read from CmdOption.toString. A non-numeric entry throws
            // NumberFormatException, which is not caught here.
            int iBaudRate = Integer.parseInt(((CmdOption)BaudArray[iBaud]).toString());
            
            for(int iProtocol = 0; iProtocol < protocolArray.length; iProtocol++)
            {
                Protocol protocol = (Protocol) ((CmdOption)protocolArray[iProtocol]).getObject();
                try
                {
                    System.out.println("Reconnecting - baud: "+ BaudArray[iBaud] +
                                       ", Protocol " + protocolArray[iProtocol]);
                    // Each attempt skips the boot check and runs init. The first combination that
                    // returns true ends the search.
                    if(reconnectSerialConnection(  iBaudRate, protocol, false, true))
                    {
                        return true;
                    }
                }
                catch (InstrumentException e)
                {
                    // Try the next combination
                }
            }
        }   
        // Returns false once every baud rate and protocol pair has been tried without success.
        return false;  
    }
    
    
    
    /**
     * Connect to a USB instrument.  
     * 
     * @return true if connected successfully.
     */
	public boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol)
        throws InstrumentSendAndReceiveException,  
               InstrumentTimeoutException
	{ 
        logger.finer("Entering deviceid=[" + iDeviceID + "], serialno=[" + strSN + "], protocol=[" + 
                     protocol + "]");

        if(!createUSBConnection(iDeviceID, strSN, protocol))
        {
            logger.warning("Exiting: createUSBConnectionEx failed: deviceid=[" + iDeviceID + 
                           "], serialno=[" + strSN + "], protocol=[" + protocol + "]");

            return false;
        }
        
        // USB has no baud rate, so a fixed 1 ms per byte is used. calcTimeout(n) then gives 500 +
        // n ms for non-ICP protocols.
        m_fSecondsToReceiveAByte = 1.0f/1000.0f;
        m_ConType                = ConnectionType.USB;
        m_iCurrentDeviceID       = iDeviceID;
        // The device ID and serial number are stored before connect because reconnectUSB later
        // reads them back.
        m_strCurrentSN           = strSN;
        m_OriginalProtocol       = protocol;  
        m_CurrentProtocol        = protocol;

        //Connect to instrument
        //Verify instrument and setup stuff like version string.
        boolean bIsInBoot = false;
        if(!connect(bIsInBoot))
        {
            //Failed, disconnect and reset info
            m_iCurrentDeviceID = 0;
            m_strCurrentSN     = null;
            m_OriginalProtocol = null;
            m_CurrentProtocol  = null;
            destroyConnection();

            logger.warning("Exiting: connect failed: deviceid=[" + iDeviceID + 
                           "], serialno=[" + strSN + "], protocol=[" + protocol + "]");

            return false;
        }
        
        try
        {
            if(!clearInstrumentErrors())
            {
                logger.warning("Exiting: clearInstrumentErrors failed: deviceid=[" + iDeviceID + 
                               "], serialno=[" + strSN + "], protocol=[" + protocol + "]");

                // Throwing here sends the error-clear failure to the catch block below, so it
                // shares the disconnect and destroy cleanup.
                throw new InstrumentSendAndReceiveException();
            }
            if(!verifyInstrument())
            {
                //Failed, disconnect and reset info
                m_iCurrentDeviceID = 0;
                m_strCurrentSN     = null;
                m_OriginalProtocol = null;
                m_CurrentProtocol  = null;
                disconnect();
                destroyConnection();

                logger.warning("Exiting: verifyInstrument failed: deviceid=[" + iDeviceID + 
                               "], serialno=[" + strSN + "], protocol=[" + protocol + "]");

                return false;
            }        
            
            // Exceptions from init are caught below on this USB path, so the method returns false
            // instead of throwing them.
            init();
        }
        catch(InstrumentException e)
        {
            // The connection is already open at this point, so it must be disconnected before it
            // is destroyed.
            disconnect();
            destroyConnection();

            logger.log(Level.WARNING, "Exiting: error occured during connection", e);
            return false;
        }
        
        logger.finer("Exiting successfully");

		return true;
	}    
    
    /**
     * Connect to a USB instrument and initialize with local plugin to overwrite the
     * driver default implementation. 
     * 
     * @return true if connected successfully.
     */
    public boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol,
                                        String strPluginName, int []iReturnCode)
        throws InstrumentSendAndReceiveException,  
               InstrumentTimeoutException
	{ 
		logger.finer("Entering deviceid=[" + iDeviceID +
	            	 "], serialno=[" + strSN +
	            	 "], protocol=[" + protocol +
	            	 "], pluginname=[" + strPluginName + "]");

        if(!createUSBConnectionEx(iDeviceID, strSN, protocol, strPluginName, iReturnCode))
        {
            logger.warning("Exiting: createUSBConnectionEx failed: deviceid=[" + iDeviceID + 
				           "], serialno=[" + strSN +
				           "], protocol=[" + protocol +
				           "], pluginname=[" + strPluginName + "]");

            return false;
        }
        
        // USB has no baud rate, so a fixed 1 ms per byte is used for timeouts.
        m_fSecondsToReceiveAByte = 1.0f/1000.0f;
        m_ConType                = ConnectionType.USB;
        m_iCurrentDeviceID       = iDeviceID;
        m_strCurrentSN           = strSN;
        m_OriginalProtocol       = protocol;  
        m_CurrentProtocol        = protocol;
        m_strPluginName          = "";
        // A return code of -1 in iReturnCode[0] marks the plugin as in use. Otherwise the name
        // stays empty.
        if(iReturnCode[0] == -1)
        	m_strPluginName = strPluginName;
        
        //Connect to instrument
        //Verify instrument and setup stuff like version string.
        boolean bIsInBoot = false;
        if(!connect(bIsInBoot))
        {
            //Failed, disconnect and reset info
            m_iCurrentDeviceID = 0;
            m_strCurrentSN     = null;
            m_OriginalProtocol = null;
            m_CurrentProtocol  = null;
            destroyConnection();
            
            logger.warning("Exiting: connect failed: deviceid=[" + iDeviceID + 
		                   "], serialno=[" + strSN + "], protocol=[" + protocol + 
                           "], pluginname=[" + strPluginName + "]");

            return false;
        }
        
        try
        {
            if(!clearInstrumentErrors())
            {
                logger.warning("Exiting: clearInstrumentErrors failed: deviceid=[" + iDeviceID + 
	                           "], serialno=[" + strSN + "], protocol=[" + protocol + 
                               "], pluginname=[" + strPluginName + "]");

                // Throwing here sends the error-clear failure to the shared cleanup in the catch
                // block.
                throw new InstrumentSendAndReceiveException();
            }
            
            if(!verifyInstrument())
            {
                //Failed, disconnect and reset info
                m_iCurrentDeviceID = 0;
                m_strCurrentSN     = null;
                m_OriginalProtocol = null;
                m_CurrentProtocol  = null;
                disconnect();
                destroyConnection();
                
                logger.warning("Exiting: verifyInstrument failed: deviceid=[" + iDeviceID + 
	                           "], serialno=[" + strSN + "], protocol=[" + protocol + 
	                           "], pluginname=[" + strPluginName + "]");

                return false;
            }        
            
            init();
        }
        catch(InstrumentException e)
        {
            logger.log(Level.WARNING, "Exiting: error occurred during connection", e);

            disconnect();
            destroyConnection();

            return false;
        }
        
        logger.finer("Exiting successfully");
       
		return true;
	}    
        /**
     * Connect to a USB instrument in boot and initialize.  
     * 
     * @return true if connected successfully.
     */
    public boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN)
        throws InstrumentSendAndReceiveException,  
               InstrumentTimeoutException, 
               InstrumentDataFormattingException 
    { 
        logger.finer("Entering: deviceid=[" + iDeviceID + "], serialno=[" + strSN + "]");

        Protocol bootProtocol = getStartingBootProtocol();
        // m_ConType is set before creating the connection so that verifyIfInstrumentInBoot
        // dispatches to the USB check.
        m_ConType             = ConnectionType.USB;
        
        if(!createUSBConnection(iDeviceID, strSN, bootProtocol))
        {
            logger.warning("Exiting: createUSBConnection failed deviceid=[" + iDeviceID +
            		       "], serialno=[" + strSN + "], protocol=[" + bootProtocol + "]");

            return false;
        }
                
        // The boot protocol becomes current only after the USB connection exists. On later failure
        // it falls back to m_OriginalProtocol.
        m_CurrentProtocol = bootProtocol;
        //Necessary initialization   
        //Connection string is setup properly   
        if(!connect(true))
        {
            m_CurrentProtocol = m_OriginalProtocol;
            destroyConnection();
            logger.warning("Exiting: connect failed deviceid=[" + iDeviceID + 
                           "], serialno=[" + strSN + "], protocol=[" + bootProtocol + "]");

            return false;
        }

        //Verify boot
        if(!verifyIfInstrumentInBoot())
        {
            m_CurrentProtocol = m_OriginalProtocol;
            disconnect();
            destroyConnection();
            logger.warning("Exiting: verifyIfInstrumentInBoot failed deviceid=[" + iDeviceID + 
                           "], serialno=[" + strSN + "], protocol=[" + bootProtocol + "]");

            return false;
        }

        // The device ID and serial number are recorded only after boot is confirmed. reconnectUSB
        // reads them, so a failed attempt leaves the previous values in place.
        m_iCurrentDeviceID = iDeviceID;
        m_strCurrentSN = strSN;
        // The boot protocol becomes the original, so restoreUSBConnection reconnects in boot
        // protocol.
        m_OriginalProtocol = bootProtocol;
       
        init();
        
        logger.finer("Exiting successfully");

        return true;
    }
    

     /**
      * Connect to a USB instrument and initialize.  Used to overwrite the
      * driver default implementation.   
      * 
      * @return true if connected successfully.
      */
     public boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN, String strPluginName, int[] iReturnCode)
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException, 
                InstrumentDataFormattingException 
     { 
        logger.finer("Entering: deviceid=[" + iDeviceID + 
 	           	     "], serialno=[" + strSN + 
 	           	     "], pluginname=[" + strPluginName + "]");

         Protocol bootProtocol = getStartingBootProtocol();
         // m_ConType must be USB before the boot check, which dispatches on it.
         m_ConType             = ConnectionType.USB;
         
         if(!createUSBConnectionEx(iDeviceID, strSN, bootProtocol, strPluginName, iReturnCode))
         {
            logger.warning("Exiting: createUSBConnectionEx failed: deviceid=[" + iDeviceID + 
      		                   "], serialno=[" + strSN + 
      		                   "], pluginname=[" + strPluginName + "]");

             return false;
         }
                 
         m_CurrentProtocol = bootProtocol;
         //Necessary initialization   
         //Connection string is setup properly   
         if(!connect(true))
         {
             m_CurrentProtocol = m_OriginalProtocol;
             destroyConnection();
             logger.warning("Exiting: connect failed: deviceid=[" + iDeviceID + 
		           	        "], serialno=[" + strSN + 
		           	        "], pluginname=[" + strPluginName + "]");

             return false;
         }

         //Verify boot
         if(!verifyIfInstrumentInBoot())
         {
             m_CurrentProtocol = m_OriginalProtocol;
             disconnect();
             destroyConnection();
             logger.warning("Exiting: verifyIfInstrumentInBoot failed: deviceid=[" + iDeviceID + 
		           	        "], serialno=[" + strSN + 
		           	        "], pluginname=[" + strPluginName + "]");

             return false;
         }

         // The device ID and serial number are kept only after boot is confirmed, because later
         // USB reconnects use them.
         m_iCurrentDeviceID = iDeviceID;
         m_strCurrentSN = strSN;
         m_OriginalProtocol = bootProtocol;
         
         // The plugin name is set only on this success path. A return code of -1 in iReturnCode[0]
         // marks the plugin as in use.
         m_strPluginName = "";
         if(iReturnCode[0] == -1)
         	m_strPluginName = strPluginName;               
         
         init();
         
         logger.finer("Exiting successfully");

         return true;
     }
     
     /**
      * Connect to a TCP instrument and initialize.  
      * 
      * @return true if connected successfully.
      * @param   strIPAddress Instruments IP address
      * @param   iTCPPort Instruments IP port
      * @param   protocol Instrument command protocol
      */
     public boolean connectTCPInstrument(String strIPAddress, int iTCPPort, Protocol protocol, 
    		 							 String strPluginName, int[] iReturnCode)
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException,
                InstrumentDataFormattingException
 	{ 
         logger.finer("Entering: addr=[" + strIPAddress + 
               		  "], port=[" + iTCPPort + 
               		  "], protocol=[" + protocol + 
               		  "], pluginname=[" + strPluginName + "]");
	     
         if(!createEthernetConnectionEx(strIPAddress, iTCPPort, protocol, strPluginName, iReturnCode))
         {
             logger.warning("Exiting: createEthernetConnectionEx failed: addr=[" + strIPAddress + 
                            "], port=[" + iTCPPort + "], protocol=[" + protocol + 
                            "], pluginname=[" + strPluginName + "]");

             return false;
         }
         
         // TCP also uses the fixed 1 ms per byte for timeout calculation.
         m_fSecondsToReceiveAByte = 1.0f/1000.0f;
         m_strIPAddress           = strIPAddress;
         m_iTCPPort               = iTCPPort;
         m_OriginalProtocol       = protocol;  
         m_CurrentProtocol        = protocol;
         m_strPluginName          = "";
         // A return code of -1 in iReturnCode[0] marks the plugin as in use.
         if(iReturnCode[0] == -1)
        	 m_strPluginName = strPluginName;

         //Connect to instrument
         boolean bIsInBoot = false;
         
         // m_ConType is set to TCP only after the other fields. reconnectConnection sends any
         // non-serial, non-USB type to the TCP path.
         m_ConType = ConnectionType.TCP;
         if(!connect(bIsInBoot))
         {
             //Failed, disconnect and reset info
             m_strIPAddress     = null;
             m_iTCPPort         = 0;
             m_OriginalProtocol = null;
             m_CurrentProtocol  = null;
             // The fields are reset first, then the connection is destroyed. It was never
             // connected, so no disconnect is needed.
             destroyConnection();
             
             logger.warning("Exiting: connect failed: addr=[" + strIPAddress + 
		                    "], port=[" + iTCPPort + "], protocol=[" + protocol + 
		                    "], pluginname=[" + strPluginName + "]");

             return false;
         }
                 
         // The TCP path runs neither the error clear nor verifyInstrument before init.
         init();
         
         logger.finer("Exiting successfully");
        
 		return true;
 	}    
     
    /**
     * Checks if the instrument is in boot block.
     * @return true if the instrument is in boot block, false otherwise.
     * @see   Instrument#verifyInstrument()
     * @see   Instrument#verifyIfComInstrumentInBoot()
     * @see   Instrument#verifyIfUSBInstrumentInBoot()
     */
    public boolean isInBootBlock()
    {
        return m_bInBoot;
    }
    
    /**
     * Sets the instrument boot flag.
     * @see    Instrument#verifyIfInstrumentInBoot()
     */
    public void setInBootBlock(boolean bInBoot)
    {
        m_bInBoot = bInBoot; 
    }
    
    /**
     * Checks if boot block loading is supported.
     * @return true if boot block loading is supported.
     */
    public boolean isBootBlockLoadingSupported()
    {
        return true;
    }   
    
    /***
     * Verifies that the instrument is connected and communicating properly.
     * It is implementation specific.
     *
     * @return true is successful, false otherwise.
     */
    public abstract boolean verifyInstrument();
    
    /***
     * Verifies that the COM instrument is in boot block.
     *
     * @return true is successful and instrument is in boot, false otherwise.
     */
    protected abstract boolean verifyIfComInstrumentInBoot();
    
    /**
     * Verifies that the USB instrument is in boot block.
     *
     * @return true is successful and instrument is in boot, false otherwise.
     */
    protected abstract boolean verifyIfUSBInstrumentInBoot();
    
    /**
     * Check if the parameters are the boot connection parameters.
     * @param protocol the protocol used for the connection.
     * @return true if successful, false otherwise. 
     * @see Instrument#isBootConnectionParameters(int, Protocol)
     * @see Instrument#getStartingBootProtocol()
     */
    protected boolean isBootConnectionParameters(Protocol protocol)
    {        
        // Protocols are compared by reference with ==.
        if(protocol == getStartingBootProtocol())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Check if the parameters are the boot connection parameters.
     * @param iBaudRate the baud rate used for the connection.
     * @param protocol the protocol used for the connection.
     * @return true if successful, false otherwise.
     * @see Instrument#isBootConnectionParameters(Protocol) 
     * @see Instrument#getStartingBootBaud()
     * @see Instrument#getStartingBootProtocol()
     */
    protected boolean isBootConnectionParameters(int iBaudRate, Protocol protocol)
    {
        // Both the baud rate and the protocol must match the starting boot values. Either one
        // differing returns false.
        if((iBaudRate != getStartingBootBaud()) || (protocol != getStartingBootProtocol()))
        {
            return false;
        }
        return true;
    }
    
    /**
     * Gets the starting boot baud rate.
     * @return the starting boot baud rate.
     * @see Instrument#getStartingBootProtocol()
     * @see Instrument#isBootConnectionParameters(Protocol)
     * @see Instrument#isBootConnectionParameters(int, Protocol)
     */    
    protected abstract int getStartingBootBaud();
    
    /**
     * Gets the starting boot protocol.
     * @return the starting boot protocol.
     * @see Instrument#getStartingBootBaud()
     * @see Instrument#isBootConnectionParameters(Protocol)
     * @see Instrument#isBootConnectionParameters(int, Protocol)
     */    
    protected abstract Protocol getStartingBootProtocol();
    
    /***
     * Verifies that the instrument is in boot block, using the check for the
     * current connection type.
     *
     * @return true is successful and instrument is in boot, false otherwise.
     * @see Instrument#setInBootBlock(boolean)
     * @see Instrument#isInBootBlock()
     * @see Instrument#verifyIfComInstrumentInBoot()
     * @see Instrument#verifyIfUSBInstrumentInBoot()
     */
    public boolean verifyIfInstrumentInBoot() 
    {        
        // The check depends on m_ConType, so it must be set before this is called.
        if(m_ConType == ConnectionType.SERIAL)
        {
            return verifyIfComInstrumentInBoot();
        }
        else if(m_ConType == ConnectionType.USB)
        {
            return verifyIfUSBInstrumentInBoot();
        }
        // TCP has no boot check, so a TCP connection is never reported as in boot here.
        return false;
    }

	/**
	 * Restore the serial connection to the original connection.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
	 * @see Instrument#reconnectSerialConnection(int, Protocol, boolean, boolean)
	 */
	public boolean restoreSerialConnection() 
        throws InstrumentSendAndReceiveException,  
               InstrumentTimeoutException, 
               InstrumentDataFormattingException
    {
        // The originals come from the last successful connect. Before any connect they are 0 and
        // null.
        m_iCurrentBaudRate = m_iOriginalBaudRate;        
        m_CurrentProtocol  = m_OriginalProtocol;
        boolean bVerifyBoot = true;
        boolean bInit = true;
        // Restoring verifies boot, so the instrument can be found in boot block and skip the
        // wake-up and verify steps.
        return reconnectSerialConnection(m_iCurrentBaudRate, m_CurrentProtocol, bVerifyBoot, bInit);
    }
    
    /**
     * Restore the serial connection to the original connection.  Does not verify
     * if the instrument is in boot block.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see   Instrument#reconnectSerialConnection(int, Protocol, boolean, boolean)
     */    
    public boolean restoreSerialConnectionNotInBoot()
        throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException, 
                InstrumentDataFormattingException
    {
        m_iCurrentBaudRate = m_iOriginalBaudRate;        
        m_CurrentProtocol  = m_OriginalProtocol;
        boolean bVerifyBoot = false;
        boolean bInit = true;
        // With the boot check off, m_bInBoot is forced to false. The wake-up, terminator, error
        // clear and verify steps then always run.
        return reconnectSerialConnection(m_iCurrentBaudRate, m_CurrentProtocol, bVerifyBoot, bInit);
    }
    
    /**
     * Reconnect using the current connection type (USB or Serial) using the current
     * settings. 
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see   Instrument#reconnectConnection(Protocol)
     * @see   Instrument#reconnectConnection(int, Protocol)
     */  
    public boolean reconnectConnection()
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException, 
                InstrumentDataFormattingException
    {
        // For USB and TCP the baud rate is passed along but not used.
        return reconnectConnection( m_iCurrentBaudRate,  
                                    m_CurrentProtocol);
    }
    
    /**
     * Reconnect using the current connection type (USB or Serial) using the 
     * given message protocol. 
     * @param protocol   The message protocol to be used for communication
     *                        with the instrument.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see   Instrument#reconnectConnection()
     * @see   Instrument#reconnectConnection(int, Protocol)
     */
    public boolean reconnectConnection( Protocol protocol)
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException, 
                InstrumentDataFormattingException
    {
        return reconnectConnection( m_iCurrentBaudRate, protocol);
    }  
    
    /**
     * Reconnect using the current connection type (USB or Serial) using the 
     * given baud rate and message protocol.  If this is a serial connection this 
     * function assumes the baud rate is set to start with (should have been 
     * set previously). 
     * @param iBaudRate  The serial and protocol baud rate for communication.
     * @param protocol   The message protocol to be used for communication
     *                        with the instrument.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see   Instrument#reconnectConnection()
     * @see   Instrument#reconnectConnection(Protocol)
     */
    public boolean reconnectConnection(int iBaudRate, Protocol protocol)
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException,
                InstrumentDataFormattingException
    {
        return reconnectConnection(iBaudRate, protocol, true, true);
    }    
    /**
     * Reconnect the current connection type.
     * @param iBaudRate      The serial and protocol baud rate for communication.
     * @param protocol       The protocol to be used for communication with the instrument.
     * @param bVerifyBoot    True to verify if instrument in boot, false otherwise.
     * @param bInit          True to allow instrument initialization, false otherwise.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see   Instrument#reconnectConnection()
     * @see   Instrument#reconnectConnection(Protocol)
     */    
    public boolean reconnectConnection(int iBaudRate, Protocol protocol, boolean bVerifyBoot, 
                                       boolean bInit)
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException, 
                InstrumentDataFormattingException
    {
        // m_bConnected mirrors the result of the reconnect for whichever connection type is
        // active.
        if(m_ConType == ConnectionType.SERIAL)
        {
            m_bConnected = reconnectSerialConnection(iBaudRate, protocol, bVerifyBoot, bInit);
        }
        else if(m_ConType == ConnectionType.USB)
        {
            m_bConnected = reconnectUSBConnection(protocol, bVerifyBoot, bInit);
        }
        else
        {
            // Every type other than SERIAL and USB is treated as TCP. The baud rate and
            // bVerifyBoot are ignored on that path.
            m_bConnected = reconnectTCPConnection(protocol, bInit);        	
        }
        return m_bConnected;
    }        


	/**
	 * Disconnects the instrument and reconnects using the given serial parameters.  
     * If this is a serial connection this function assumes the baud rate is set
     * to start with (should have been set previously).
	 *
     * @param iBaudRate     The requested instruments baud rate.
     * @param protocol      The requested instruments protocol.
     * @param bVerifyBoot   True verify instrument is in boot block, false don't verfy.
     * @param bInit         True to initialize the instrument, false don't initialize.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see   Instrument#reconnectConnection(Protocol)
     * @see   Instrument#reconnectConnection(int, Protocol)
	 */
	public boolean reconnectSerialConnection(int iBaudRate, 
                                             Protocol protocol, 
                                             boolean bVerifyBoot, 
                                             boolean bInit)
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException, 
                InstrumentDataFormattingException
    {
        // The current values are recorded before reconnecting so that getTimeToReceiveAByte and
        // calcTimeout use the new baud rate and protocol.
        m_iCurrentBaudRate = iBaudRate;        
        m_CurrentProtocol  = protocol;

        System.out.println("reconnecting, "+ iBaudRate +" - " + protocol); 
                
        //baud rate for the communicating protocol
        m_fSecondsToReceiveAByte = getTimeToReceiveAByte(m_iCurrentBaudRate);
        
        // The literal values Parity.NO, 8 and StopBits.ONE match the final m_Parity, m_iBits and
        // m_StopBits fields. They must stay in step with the byte-time calculation above.
        if(!reconnectSerial(m_strPort,
                         m_iCurrentBaudRate, 
                         Parity.NO, 
                         8,
                         StopBits.ONE, 
                         false,
                         m_CurrentProtocol))
        {
            m_iCurrentBaudRate = m_iOriginalBaudRate;        
            m_CurrentProtocol  = m_OriginalProtocol;
        }
                
        //If wanted to then verify it is in boot
        if(bVerifyBoot)
        {
            // The return value is ignored, and m_bInBoot is read right after. The boot check
            // therefore has to update m_bInBoot itself (see setInBootBlock) for this branch to
            // matter.
            verifyIfInstrumentInBoot();           
        }
        else
        {
            m_bInBoot = false;
        }
        
        // The checks below run only when the instrument is not in boot block. A boot-block
        // instrument gets no wake-up, terminator setup, error clear or verify.
        if(m_bInBoot == false)
        {
            // Wake-up comes before the terminator lookup because getMessageTerminator may exchange
            // messages with the instrument.
            wakeUpInstrument();
            //Get Message terminator for protocol for non boot block.
            if(!initMessageTerminator())
            {
                System.out.println("reconnectSerialConnection() failed, unable to get message terminator.");
                return false;
            }           
            
            // Errors are cleared only after the terminator is in place, because
            // clearInstrumentErrors relies on it to end the response.
            if(!clearInstrumentErrors())
            {
                System.out.println("reconnectSerialConnection() failed, unable to clear errors.");
                return false; 
            }
            
            //Verify instrument and setup stuff like version string.
            if(!verifyInstrument()) 
            {            
                //Verify instrument.
                System.out.println("reconnectSerialConnection() failed, unable to verify instrument.");
                return false;
            }
        }
          
        if(bInit)
        {
            init();
        }
        return true;
    }

    
    
    /**
     * Disconnects the instrument and reconnects in boot using the current
     * connection type.  Assumes that the instrument is originally in boot.
     * @param iBaudRate     The requested instruments baud rate.
     * @param protocol      The requested instruments protocol.
     * @param bInit         True to initialize the instrument, false don't initialize.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see   Instrument#reconnectSerialConnectionInBoot(int, Protocol, boolean)
     * @see   Instrument#reconnectUSBConnectionInBoot(Protocol, boolean)
     */
    public boolean reconnectConnectionInBoot(int iBaudRate, 
                                             Protocol protocol, 
                                             boolean bInit)
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException, 
                InstrumentDataFormattingException
    { 
        // Only serial and USB can be reconnected in boot. Any other type returns false.
        if(m_ConType == ConnectionType.SERIAL)
        {
            return reconnectSerialConnectionInBoot(iBaudRate, protocol, bInit); 
        }
        else if(m_ConType == ConnectionType.USB)
        {
            return reconnectUSBConnectionInBoot(protocol, bInit);
        }
        return false;
    }    

	/**
	 * Disconnects the instrument and reconnects using the given serial 
     * parameters.  Assumes that the instrument is originally in boot.
     * @param iBaudRate     The requested instruments baud rate.
     * @param protocol      The requested instruments protocol.
     * @param bInit         True to initialize the instrument, false don't initialize.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see   Instrument#reconnectConnectionInBoot(int, Protocol, boolean)
     * @see   Instrument#reconnectUSBConnectionInBoot(Protocol, boolean)
	 */
	public boolean reconnectSerialConnectionInBoot(int iBaudRate, 
                                                   Protocol protocol, 
                                                   boolean bInit)
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException, 
                InstrumentDataFormattingException
    { 
        // The boot flag is set before reconnecting, and it stays true even if reconnectSerial
        // fails.
        m_bInBoot          = true;
        m_iCurrentBaudRate = iBaudRate;        
        m_CurrentProtocol  = protocol;        

        System.out.println("reconnecting, "+ iBaudRate +" - " + protocol);                
        //baud rate for the communicating protocol
        m_fSecondsToReceiveAByte = getTimeToReceiveAByte(m_iCurrentBaudRate);
        
        if(!reconnectSerial(m_strPort,
                         m_iCurrentBaudRate, 
                         Parity.NO, 
                         8,
                         StopBits.ONE, 
                         false,
                         m_CurrentProtocol))
        {
            // On failure, the current baud rate and protocol fall back to the originals recorded
            // at the last successful connect.
            m_iCurrentBaudRate = m_iOriginalBaudRate;        
            m_CurrentProtocol  = m_OriginalProtocol;
            return false;
        }
                
        if(bInit)
        {
            init();
        }
        
        return true;
    }
    
    /**
     * This function attemps to reconnect the instrument to try to establish communications 
     * with it.  Once the instrument has been contacted and verified, the connection will
     * be reinitialized (@see init()).
     *
     * @return true if reconnection is successful, false otherwise.
     *
     * @see   Instrument#setBaudRate(CmdOption)
     */
    public abstract boolean autoBaudReconnectSerial();
    
   /**
    * Restore the USB connection to the original connection. Does verify if the
    * instrument is in boot block and sets internal data accordingly.
    * @return true if successful, false otherwise.
    * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
    * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
    * @exception InstrumentDataFormattingException   If there was an error formatting data.
    * @see Instrument#reconnectUSBConnection(Protocol, boolean, boolean)
    */
    public boolean restoreUSBConnection()
        throws InstrumentSendAndReceiveException,  
               InstrumentTimeoutException, 
               InstrumentDataFormattingException
    {
        m_CurrentProtocol  = m_OriginalProtocol;
        boolean bVerifyBoot = true;
        boolean bInit = true;
        return reconnectUSBConnection(m_CurrentProtocol, bVerifyBoot, bInit);
    }

    /**
     * Restore the USB connection to the original connection.  Does not  verify 
     * if the instrument is in boot block.
     * 
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see Instrument#reconnectUSBConnection(Protocol, boolean, boolean)
     */
    public boolean restoreUSBConnectionNotInBoot()
        throws InstrumentSendAndReceiveException, 
               InstrumentTimeoutException,
               InstrumentDataFormattingException
    {
        m_CurrentProtocol  = m_OriginalProtocol;
        boolean bVerifyBoot = false;
        boolean bInit = true;
        return reconnectUSBConnection(m_CurrentProtocol, bVerifyBoot, bInit);
    }    


	/**
	 * Disconnects and reconnects the instrument with the given USB parameters.
     * This function assumes that the instrument is originally in boot.
     * @param protocol  The requested instruments protocol.
     * @param bInit     True to initialize the instrument, false don't initialze.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     */
     public boolean reconnectUSBConnectionInBoot(Protocol protocol, boolean bInit)
         throws InstrumentSendAndReceiveException,  
                InstrumentTimeoutException,
                InstrumentDataFormattingException
    { 
        // The boot flag is set before reconnecting, and it stays true even if reconnectUSB fails.
        m_bInBoot = true;
               
        // The device ID and serial number come from the last successful USB connect.
        if(!reconnectUSB(m_iCurrentDeviceID,
                         m_strCurrentSN,
                         protocol))
        {
            return false;
        }
        m_fSecondsToReceiveAByte = 1.0f/1000.0f;
        // The protocol becomes current only after reconnectUSB succeeds.
        m_CurrentProtocol = protocol; 
               
        if(bInit)
        {
            init();
        }
        return true;
    }

  	/**
	 * Disconnects and reconnects the instrument with the given USB parameters to  
     * bring instrument out of boot. This function Verifies if the instrument is in boot block
     * and sets internal data accordingly.
 	 * @param protocol  The requested instruments protocol.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see Instrument#reconnectUSBConnection(Protocol, boolean, boolean)
  	 */
	public boolean reconnectUSBConnection(Protocol protocol)
        throws InstrumentSendAndReceiveException, 
               InstrumentTimeoutException,
               InstrumentDataFormattingException
    {
        boolean bVerifyBoot = true;
        boolean bInit = true;
        return reconnectUSBConnection(protocol, bVerifyBoot, bInit);
    }    
    
    /**
     * Disconnects and reconnects the instrument with the given USB parameters to  
     * bring instrument out of boot.  Verifying that the instrument is in boot
     * block is an option and sets internal data accordingly.
     * @param protocol      The requested instruments protocol.
     * @param bVerifyBoot   True verify instrument is in boot block, false don't verfy.
     * @param bInit         True to initialize the instrument, false don't initialze.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
     * @see Instrument#reconnectUSBConnection(Protocol)
     */
     public boolean reconnectUSBConnection(Protocol protocol, boolean bVerifyBoot,
                                           boolean bInit)
        throws InstrumentSendAndReceiveException, 
               InstrumentTimeoutException,
               InstrumentDataFormattingException
    {
          
        if(!reconnectUSB(m_iCurrentDeviceID,
                         m_strCurrentSN,
                         protocol))
        {
            return false;
        }
        m_fSecondsToReceiveAByte = 1.0f/1000.0f;
        // The protocol becomes current only after reconnectUSB succeeds. A failed reconnect leaves
        // the previous protocol.
        m_CurrentProtocol = protocol; 
               
        //If wanted to verify it is in boot
        if(bVerifyBoot)
        {
            // The return value is ignored, and m_bInBoot is read right after. The boot check has
            // to update the flag itself.
            verifyIfInstrumentInBoot();
        }
        else
        {
            m_bInBoot = false;
        }
        
        if(m_bInBoot == false)
        {
            // For USB, only the wake-up and terminator setup run when out of boot. There is no
            // error clear or verify step here.
            wakeUpInstrument();
            //Get Message terminator for protocol
            initMessageTerminator();
        }
        if(bInit)
        {
            init();
        }
        return true;
    }
    
    /**
     * Disconnects and reconnects the instrument with the given TCP parameters.
     * The instrument is treated as not being in boot block.
 	 * @param protocol  The requested instruments protocol.
     * @param bInit     True to initialize the instrument, false don't initialze.
     * @return true if successful, false otherwise.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending/receiving a message.
     * @exception InstrumentDataFormattingException   If there was an error formatting data.
  	 */
  	public boolean reconnectTCPConnection(Protocol protocol, boolean bInit)
          throws InstrumentSendAndReceiveException, 
                 InstrumentTimeoutException,
                 InstrumentDataFormattingException
     {
        initMessageTerminator();
          
         if(!reconnectEthernet(m_strIPAddress,
         				       m_iTCPPort,
         					   protocol))
         {
             return false;
         }
         m_fSecondsToReceiveAByte = 1.0f/1000.0f;
         m_CurrentProtocol = protocol; 
                
         // TCP is never treated as being in boot block.
         m_bInBoot = false;
         
         if(bInit)
         {
             init();
         }
         return true;
     }	
	
    /**
     * Send a string to the instrument.  In order for the instrument to respond 
     * a carriage return ASCII(13) character needs to be at the end of the 
     * string.  For example if the instrument responds to ME, then strCmd 
     * needs to be ME\r.
     * 
     * @param  strCmd       Null terminated string to send to the instrument.
     * @param  iTimeout     the timeout in milliseconds.
     * @return string returned from the instrument.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception NullPointerException                if null is passed as string to send.
     */
    public InstrumentResponse sendAndReceiveTimeout(String strCmd, int iTimeout) throws InstrumentSendAndReceiveException, NullPointerException
    {
        // A null command is rejected before the terminator is changed, so no restore is needed.
        if(strCmd == null)
        {
            throw new NullPointerException();
        }
        
        InstrumentResponse instResponse = null;
        
        byte[]  bytRcvBuffer        = new byte[16384];
        int[]   iNumBytesReceived   = new int[1];
        iNumBytesReceived[0] = 0;
        int[]   iStatusCode         = new int[1];
        iStatusCode[0] = 0;
        int     iNewNumBytes        = 0;
        
        // The TIMEOUT terminator makes the receive run until iTimeout expires rather than stopping
        // at a terminator. The previous terminator is kept so it can be restored.
        MessageTerminator originalMsgTerm = setMsgTerminator(MessageTerminator.TIMEOUT);
        if(!sendAndReceive(strCmd,
                           (byte) 0xAA,
                           IcpMessageType.COMMAND,
                           bytRcvBuffer,
                           iTimeout,
                           iNumBytesReceived,
                           iStatusCode))
        {
            //Set message terminator to what it was originally set at
            setMsgTerminator(originalMsgTerm);
            // The previous terminator is restored before throwing, so a failure does not leave
            // TIMEOUT in place.
            throw new InstrumentSendAndReceiveException();
        }            
        
        //Now trim tail of CR and LF
        iNewNumBytes = trimTrailingCRLF(bytRcvBuffer, iNumBytesReceived[0]);
        
        //Put info in instrument response
        instResponse = new InstrumentResponse(new String(bytRcvBuffer, 0, iNewNumBytes), 
                                              iStatusCode[0]);      
        //Set message terminator to what it was originally set at
        setMsgTerminator(originalMsgTerm);                
        // Unlike sendAndReceive, the status code is not checked here. A timed-out receive is the
        // expected way for this call to end.
        return instResponse;
    }
    
    
    /**
     * Send a string to the instrument.  In order for the instrument to respond 
     * a carriage return ASCII(13) character needs to be at the end of the 
     * string.  For example if the instrument responds to ME, then strCmd 
     * needs to be ME\r.
     * @param strCmd            Null terminated string to send to the instrument.
     * @param iTimeout          the timeout in milliseconds.
     * @return InstrumentResponse containing the response message
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending or receiving a message.
     * @exception InstrumentStatusCodeException       If there was an error in the instrument status code.
     * @exception NullPointerException                If null is passed as string to send.
     */
    public InstrumentResponse sendAndReceiveNone(String strCmd, int iTimeout) 
        throws InstrumentSendAndReceiveException,  
               InstrumentStatusCodeException, 
               InstrumentTimeoutException, 
               NullPointerException      
    {
        return sendAndReceive(strCmd, iTimeout, MessageTerminator.NONE);  
    }      
    
    /**
     * Send a string to the instrument.  In order for the instrument to respond 
     * a carriage return ASCII(13) character needs to be at the end of the 
     * string.  For example if the instrument responds to ME, then strCmd 
     * needs to be ME\r.
     * @param strCmd Null terminated string to send to the instrument.
     * @param iTimeout          the timeout in milliseconds.
     * @return InstrumentResponse containing the response message
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending or receiving a message.
     * @exception InstrumentStatusCodeException       If there was an error in the instrument status code.
     * @exception NullPointerException                If null is passed as string to send.
     */
    public InstrumentResponse sendAndReceive(String strCmd, int iTimeout) 
        throws InstrumentSendAndReceiveException,  
               InstrumentStatusCodeException, 
               InstrumentTimeoutException, 
               NullPointerException
    {
        // A null command throws NullPointerException before anything is sent.
        if(strCmd == null)
        {
            throw new NullPointerException();
        }
        
        InstrumentResponse instResponse = null;
        
        // Replies longer than 16384 bytes cannot fit this receive buffer.
        byte[]  bytRcvBuffer        = new byte[16384];
        int[]   iNumBytesReceived   = new int[1];
        iNumBytesReceived[0] = 0;
        int[]   iStatusCode         = new int[1];
        iStatusCode[0] = 0;
        int     iNewNumBytes        = 0;
               
        if(!sendAndReceive(strCmd,
                           (byte) 0xAA,
                           IcpMessageType.COMMAND,
                           bytRcvBuffer,
                           iTimeout,
                           iNumBytesReceived,
                           iStatusCode))
        {
            throw new InstrumentSendAndReceiveException();
        }            
        
        //Now trim tail of CR and LF
        iNewNumBytes = trimTrailingCRLF(bytRcvBuffer, iNumBytesReceived[0]);
        
        //Put info in instrument response
        instResponse = new InstrumentResponse(new String(bytRcvBuffer, 0, iNewNumBytes), 
                                              iStatusCode[0]);      
               
        //Check status code error        
        if(!instResponse.isStatusCodeOk())
        {
            // The status code is checked before the timeout, so a reply that fails both reports
            // the status code error.
            instResponse.m_strResponse = "Status code error.";
            throw new InstrumentStatusCodeException(instResponse.m_strResponse, instResponse.m_iResponseCode);
        }
        //Check timeout
        else if(!instResponse.isTimeoutOk())
        {
            // The response text is replaced, but the exception carries none of it. Only the type
            // signals the timeout.
            instResponse.m_strResponse = "Send and Receive timeout.";
            throw new InstrumentTimeoutException();
        }
        return instResponse;
    }
    
    /**
     * Send a string to the instrument.  In order for the instrument to respond 
     * a carriage return ASCII(13) character needs to be at the end of the 
     * string.  For example if the instrument responds to ME, then strCmd 
     * needs to be ME\r.
     * @param strCmd            Null terminated string to send to the instrument.
     * @param iTimeout          the timeout in milliseconds.
     * @param msgTerm           the message terminator.
     * @return InstrumentResponse containing the response message.
     * @exception InstrumentSendAndReceiveException   If the instrument fails to send and receive a message properly.
     * @exception InstrumentTimeoutException          If there was a timeout in sending or receiving a message.
     * @exception InstrumentStatusCodeException       If there was an error in the instrument status code.
     * @exception NullPointerException                If null is passed as string to send.
     */
    public InstrumentResponse sendAndReceive(String strCmd, 
                                             int iTimeout, 
                                             MessageTerminator msgTerm) 
        throws InstrumentSendAndReceiveException,  
               InstrumentStatusCodeException, 
               InstrumentTimeoutException,
               NullPointerException
    {
        // The given terminator applies only to the nested call, and the finally block restores the
        // previous one on every exit.
        MessageTerminator originalMsgTerm = setMsgTerminator(msgTerm);
        try
        {
            InstrumentResponse instResponse = sendAndReceive(strCmd, iTimeout);
            return instResponse;
        }  
        catch(InstrumentSendAndReceiveException e)
        {
            // These catches only rethrow. The finally block is what guarantees the terminator is
            // restored.
            throw e;
        }
        catch(InstrumentStatusCodeException e)
        {
            throw e;
        }
        catch(InstrumentTimeoutException e)
        {
            throw e;
        }
        finally
        {
            //Make sure message terminator is reset
            setMsgTerminator(originalMsgTerm);
        }
    }
    
    /**
     * Get the current COM port that was used to connect to the instrument.
     * @return the COM port string, NULL if not COM connection.
     * @see    Instrument#getCurrentBaudRate()
     * @see    Instrument#getCurrentProtocol()
     * @see    Instrument#getCurrentParity()
     * @see    Instrument#getCurrentStopBits()
     */
    public String getCurrentPort()
    {
        return m_strPort;
    }

    /***
     * Get the current baudrate that was used to connect to the instrument.
     * @see    Instrument#getCurrentPort()
     * @see    Instrument#getCurrentProtocol()
     * @see    Instrument#getCurrentParity()
     * @see    Instrument#getCurrentStopBits()
     */
    public int getCurrentBaudRate()
    {
        return m_iCurrentBaudRate;
    }
    
    /**
     * Get the original baud rate used when connecting to the instrument.
     * @return the original baud rate.
     */
    public int getOriginalBaudRate()
    {
        return m_iOriginalBaudRate;
    }

    /**
     * Get the current message protocol which is set on the instrument.
     * @return the message protocol set on the instrument.
     * @see Instrument#getCurrentPort()
     * @see Instrument#getCurrentParity()
     * @see Instrument#getCurrentStopBits()
     * @see Instrument#getCurrentBaudRate()
     */
    public Protocol getCurrentProtocol()
    {
        return m_CurrentProtocol;
    }
    
    /** Get the current IP address that was used to connect to the instrument.
    * @return The IP address string, NULL if not an IP connection.
    * @see    Instrument#getCurrentTCPPort()
    * @see    Instrument#getCurrentProtocol()
     */
    public String getCurrentIPAddress()
    {
        return m_strIPAddress;
    }
	
    /***
    * Get the current port number that was used to connect to the instrument.
    * @return The port number, 0 if not an IP connection.
    * @see    Instrument#getCurrentIPAddress()
    * @see    Instrument#getCurrentProtocol()
     */
    public int getCurrentTCPPort()
    {
    	return m_iTCPPort;
    }
    
    
    /**
     * Get the original message protocol used when connecting to the instrument.
     * @return the original message protocol.
     * @see   Instrument#getCurrentProtocol() for more information.
     */
    public Protocol getOriginalProtocol()
    {
        return m_OriginalProtocol;
    }
    
    
    /***
     * Get the current parity that is set on the instrument.
     * @return the parity set on the instrument.
     * @see    Instrument#getCurrentProtocol()
     * @see    Instrument#getCurrentPort()
     * @see    Instrument#getCurrentBaudRate()
     * @see    Instrument#getCurrentStopBits()
     */
    public Parity getCurrentParity()
    {
        return m_Parity;
    }
    
    /**
     * Get the current stop bits that is set on the instrument.
     * @return the stop bits set on the instrument.
     * @see    Instrument#getCurrentProtocol()
     * @see    Instrument#getCurrentPort()
     * @see    Instrument#getCurrentBaudRate()
     * @see    Instrument#getCurrentParity()
     */
    public StopBits getCurrentStopBits()
    {
        return m_StopBits;
    }
    
    /**
     * Get the current number of bits that is set on the instrument.
     * @return the number of bits set on the instrument.
     * @see    Instrument#getCurrentProtocol()
     * @see    Instrument#getCurrentPort()
     * @see    Instrument#getCurrentBaudRate()
     * @see    Instrument#getCurrentParity()
     * @see    Instrument#getCurrentStopBits()
     */
     public int getCurrentBits()
     {
         // This matches the 8 data bits passed when every serial connection is created.
         return 8;
     }
    
    /**
     * Add a debug listener to the list of listeners to recieve debug messages from the instrument.
     * @param debugListener     the debug listener to add.
     * @param bRegisterLast     true to register the listner as the last one, otherwise at the top.
     * @return true if successful, false otherwise.
     * @see    Instrument#broadcastDebugEvent(int, String, String)
     */
    public boolean addDebugListener(IDebugListener debugListener, boolean bRegisterLast)
    {
        return super.addDebugListener(debugListener, bRegisterLast);
    }
    
    /**
     * Remove a specific debug listener from the list of debug listeners.
     * @param debugListener      the debug listener to remove.
     * @return true if successful, false otherwise.
     */
    public boolean removeDebugListener(IDebugListener debugListener)
    {
        return super.removeDebugListener(debugListener);
    }
    
    /**
     * Add the Tool Crib error listener to the list of listeners to receive debug
     * messages from the instrument.
     * @return true if successful, false otherwise.
     * @see    Instrument#broadcastDebugEvent(int, String,String)
     */
    protected boolean addToolCribErrorListener()
    {
        return true;
    }

    /**
     * Remove the Tool Crib error listener to the list of listeners to receive error
     * messages from the instrument.
     * @return true if successful, false otherwise.
     * @see    Instrument#broadcastDebugEvent(int, String,String)
     */
    protected boolean removeToolCribErrorListener()
    {
        return true;
    }
    
    /**
     * Broadcast a debug event to all the registered listeners.
     * @param iId        the call id within the DLL of the function returning this data
     * @param strData    the actual data to broadcast
     * @param strDesc    a description to prepend to the data for context
     * @return true if successful, false otherwise.
     * @see    Instrument#addDebugListener(IDebugListener, boolean)
     */
    public boolean broadcastDebugEvent(int iId, String strData, String strDesc) 
    {
        return super.broadcastDebugEvent(iId, strData, strDesc);
    }
    
    /**
     * Set the debug mode for the instrument.  Each bit corresponds to a feature.
     * @param iMode new debug mode for the instrument.
     * @see   InstrumentConnection#setDebugMode(int)
     */
    public void setDebugMode(int iMode)
    {
        super.setDebugMode(iMode);
    }
    
    /**
     * Get the instrument serial number.
     * @return the serial number of the instrument.
     * @see Instrument#getFirmwareVersion()
     */
    public String getInstrumentSerialNumber()
    {
        return m_strInstrumentSN;
    }    
    
    /**
     * Get the instrument firmware version.
     * @return the version of the instrument.
     * @see Instrument#getBootVersion()
     */
    public DateCode getFirmwareVersion()
    {
        return m_dcFirmwareVersion;
    }
    
    /**
     * Get the boot firmware version.
     * @return the boot block version of the instrument.
     * @see Instrument#getFirmwareVersion()
     */
    public DateCode getBootVersion()
    {
        return m_dcBootVersion;
    }
    
    /***
     * Get the default baud rate.
     * @return the default baud rate 9600.
     * @see Instrument#getDefaultProtocol()
     */
    public int getDefaultBaudRate()
    {
        return 9600;
    }
    
    /***
     * Get the default protocol.
     * @return the default protocol RCI.
     * @see Instrument#getDefaultBaudRate()
     */
    public Protocol getDefaultProtocol()
    {
        return Protocol.RCI;
    }
    
    
    /**
     * Verify that the instrument model number is correct.
     * @param strInstResponse response from the instrument containing the model.
     * @return true if successful, false otherwise.
     */
    protected boolean verifyInstrumentModel(String strInstResponse)
    {
        // A null response fails the check instead of throwing.
        if(strInstResponse == null)
        {
            return false;
        }

        // The model only has to appear somewhere in the response, not match it exactly. A null
        // m_strModel makes indexOf throw NullPointerException.
        if(strInstResponse.indexOf(m_strModel) == -1)
        {
            //Instrument model is not supported
            return false;
        }
        return true;
    }
    
    /**
     * Get the Message Terminator
     * @param protocol          the protocol being used for the connection
     * @return the MessageTerminator used for the connection.
     */
    protected MessageTerminator getMessageTerminator(Protocol protocol) 
        throws InstrumentSendAndReceiveException,
        InstrumentStatusCodeException,
        InstrumentTimeoutException
    {
        // The base class always uses STATUS_CODE, whatever the protocol.
        return MessageTerminator.STATUS_CODE;
    }
    
    /**
     * Get the decrypted measurement value.
     * @return the decrypted measurement string.
     */
    public String getDecryptedMeasurement()
    	throws InstrumentSendAndReceiveException,
               InstrumentTimeoutException
     {
         return "";
     }
    
    /**
     * Parses out the instrument version string from the given 
     * instrument response message.
     * 
     * @param strResponse   Instruments response, this the whole 
     *                          response from the instrument (all prefix and postfix characters).
     *
     * @return the version string.
     */    
    protected String parseVersion(String strResponse)
        throws NullPointerException,
               InstrumentInvalidResponseException
    {
        if(strResponse == null)
        {
            throw new NullPointerException();
        }
        
        String strVersion = null;
        
        //Find first space
        int iSpaceIndex = strResponse.indexOf(' ', 0);
        // With a space, everything after the first space is the version. Example: "ABC 1.23" gives
        // "1.23". A trailing space gives an empty string.
        if(iSpaceIndex > -1)
        {
            //Found space 
            strVersion = strResponse.substring(iSpaceIndex + 1);
        }
        else
        {
            //Old method check, [serialno]-[version]
            int iLen = strResponse.length();
            
            // An empty response is reported as NullPointerException, the same as a null response.
            if(iLen <= 0)
            {
                throw new NullPointerException();
            } 
            // Without a space, the response is treated as [serialno]-[version] and the last four
            // characters are taken first. A response of 1 to 3 characters makes substring throw
            // StringIndexOutOfBoundsException.
            strVersion = strResponse.substring(iLen - 4);

            //Look for dash character
            int iDashNdx = strVersion.indexOf('-', 0);
            // A dash at index 0 of the four-character tail does not shift the window, so the
            // result keeps the leading dash.
            if(iDashNdx > 0)
            {
                // A dash inside those last four characters shifts the window left by the dash
                // position. Example: "00121234-A" has length 10, and its last four characters are
                // "34-A" with the dash at 2. That gives substring(4, 8) = "1234".
                strVersion = strResponse.substring(iLen - iDashNdx - 4, iLen - iDashNdx);
            }  
        }
        return strVersion;
    
    }
    
    /**
     * Stores the character following the first dash of the version as the boot suffix.
     */
    protected void setBootSuffix(String strVersion)
    {
    	// A null version throws NullPointerException. Without a dash, m_chBootSuffix keeps its
    	// previous value.
    	int iDashIndex = strVersion.indexOf('-', 0);
    	if(iDashIndex > -1)
    	{
    		// If the dash is the last character, charAt throws StringIndexOutOfBoundsException.
    		// Example: "1.05-B" stores 'B'.
    		m_chBootSuffix = strVersion.charAt(iDashIndex + 1);
    	}
    }
        
    /**
     * Parses out the instrument version string from the given 
     * instrument response message. If instrument response does not
     * contain version string then an exception is thrown.
     * 
     * @param strResponse   Instruments response, this the whole 
     *                          response from the instrument (all prefix and postfix characters).
     *
     * @return the version string.
     */    
    protected String parseVersionX(String strResponse)
        throws NullPointerException,
               InstrumentInvalidResponseException
    {
        if(strResponse == null)
        {
            throw new NullPointerException();
        }
       
        
        //Look for "V" or "v"
        int iVIndex = strResponse.indexOf('v', 0);
        // Lowercase 'v' is searched first across the whole response, so it wins even if an
        // uppercase 'V' appears earlier. Example: "MODEL V2 v1.05" gives "1.05".
        if(iVIndex == -1)
        {
            //'v' not found now look for 'V'
            iVIndex = strResponse.indexOf('V', 0);
        }
        
        //If iVIndex does exist then successfully got the version string.
        if(iVIndex > -1)
        {
            //Was able to isolate the version string
            String strVersion = strResponse.substring(iVIndex + 1);
            // Everything after the letter is returned unchanged. A response ending in 'v' gives an
            // empty string, not an exception.
            return strVersion;
        }
        else
        {
            //Failed to isolate version string
            throw new InstrumentInvalidResponseException();
        }
    }

    /**
     * Get the time it takes to receive a byte based on the current baud rate 
     * 
     * @return the time in seconds.
     */
    protected float getTimeToReceiveAByte()
    {
        // This uses the current baud rate, so a baud rate change must update m_iCurrentBaudRate
        // first.
        return getTimeToReceiveAByte(m_iCurrentBaudRate);
    }
    
    /*
     * Calculate the time it takes to receive a byte based on the baud rate 
     * and message data.
     * @param iBaudRate the baud rate to use for the calculation of time.
     * @return the time in seconds.
     */
    protected float getTimeToReceiveAByte(int iBaudRate)
    {
        // A zero baud rate does not throw here, because float division by zero gives infinity. The
        // catch block is only reached by other runtime exceptions.
        int iParityBits;
        float fStopBits;
        try
        {
        	// m_Parity and m_StopBits are final fields fixed at NO and ONE, so this calculation
        	// always counts 9 bits per byte. The other branches are only reached if those fields
        	// change.
        	iParityBits = 0;
        	if(m_Parity != Parity.NO)
        	{
        		iParityBits = 1;
        	}
        	        	
        	fStopBits = 1.0f;
        	if (m_StopBits == StopBits.ONE_ONEHALF)
        		fStopBits = 1.5f;
        	else if (m_StopBits == StopBits.TWO)
        		fStopBits = 2.0f;
        		
        		
            //bits per byte: 8 + parity + stop bits
            float fTimeToReceiveAByte = (1.0f / (float) iBaudRate) * (8 + iParityBits + fStopBits);
            //throw this in to be on the safe side.
            fTimeToReceiveAByte *= 1.1f;

            // Example: at 9600 baud each byte takes 1/9600 × (8 + 0 + 1) = 0.0009375 s. With the
            // 1.1 margin that becomes about 0.00103 s, just over 1 ms.
            return fTimeToReceiveAByte;
        }
        catch(Exception e)
        {
            // This fallback value is in seconds, the same unit as the normal result.
            return 50;
        }
     }
    
    /**
     * Calculates the timeout based on the assumption that the time to receive
     * a byte has been set.  The timeout is based on the number of characters
     * expected to be received and the protocol.  Assume an overhead of
     * 0.5 seconds plus the time it takes to receive data.
     * @param  iMaxNumCharacters returned from the instrument for this particular command.
     * @return the timeout in milliseconds.
     * @see    Instrument#getTimeToReceiveAByte()
     * @see    Instrument#getTimeToReceiveAByte(int)
     */
    public int calcTimeout(int iMaxNumCharacters)
    {
        // The result depends on m_CurrentProtocol and m_fSecondsToReceiveAByte. Both must be set
        // for the current connection before any timeout is computed from them.
        int iTimeout = 0;
        
        //Add in some overhead set to 500
        iTimeout = 500;
                
        //if not using ICP then calculate time based on terminating characters
        if(m_CurrentProtocol != Protocol.ICP)
        {
            // For non-ICP protocols the wait grows with the line speed. At 9600 baud
            // calcTimeout(15) adds about 0.00103 × 15 × 1000 = 15 ms to the 500 ms overhead,
            // giving 515 ms. With the fixed 1 ms byte time used for USB and TCP, it also gives 515
            // ms.
            iTimeout += (int) (m_fSecondsToReceiveAByte * (float) iMaxNumCharacters * 1000.0f);                       
        }
        else
        {   
            //Icp protocol...add on 200ms per max char and then throw a 1.1 in to be safe
            iTimeout = (int) ((float) iTimeout + ((float) iMaxNumCharacters) * 200.0f * 1.1f);
        }
        
        // Example for ICP: calcTimeout(15) gives 500 + 15 × 200 × 1.1 = 3800 ms. The byte time and
        // baud rate are ignored for ICP.
        return iTimeout;
    }
    
    /*
     * Convert an ASCII hex number string to a number.
     * @param strHex the hex string to convert.
     * @return the converted integer.
     */
    protected int convertHexToInteger(String strHex)
    {
        // The "0x" prefix makes Integer.decode read the text as hex. Example: "1F" gives 31.
        StringBuffer strbuf = new StringBuffer("0x");
        strbuf.append(strHex);
      // Invalid hex, a leading sign after the prefix, or values above 7FFFFFFF make decode throw
      // NumberFormatException, which is not caught here.
      Integer iIndex = 
              Integer.decode(strbuf.toString());
      return iIndex.intValue();
    }

    /*
     * Trim the trailing carriage returns and line feeds. 
     * @param bytBuf the buffer containing the carriage and line feeds.
     * @param iNumBytes the total number of bytes in the buffer.
     * @return the new number of bytes adjusted for the carriage and line feeds.
     */    
    protected int trimTrailingCRLF(byte[] bytBuf, int iNumBytes)
    {
        int iNewNumBytes = iNumBytes;
        // A zero or negative count returns 0 without touching the buffer.
        if(iNumBytes <= 0)
        {
            return 0;
        }

        // Only trailing CR and LF bytes are removed, in any mixture and number, and each one is
        // overwritten with 0 in place. Example: "OK\r\n" with 4 bytes returns 2. A buffer made
        // only of CR and LF returns 0.
        while(iNewNumBytes > 0 && (bytBuf[iNewNumBytes - 1] == '\n' || bytBuf[iNewNumBytes - 1] == '\r'))
        {
            bytBuf[iNewNumBytes - 1] = 0;
            iNewNumBytes--;
        }
        return iNewNumBytes;
    }
    
    /**
     * Get the connection type (USB, Serial or TCP) for the instrument
     *
     * @return the connection type for the instrument. 
     */
    public ConnectionType getConnectionType()
    {
        return m_ConType;
    }
	
    /**
     * Checks if the instrument is connected through the COM port.
     * @return true if the instrument is connected through the COM port, false otherwise.
     */
    public boolean isCOMInstrument()
    {
        if(m_ConType == ConnectionType.SERIAL)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Get the instrument name
     *
     * @return the instrument name. 
     */
     public String getInstrumentName()
     {
         return m_strName;
     }
    
    /**
     * Get the instrument model
     *
     * @return the instrument model. 
     */
    public String getInstrumentModel()
    {
        return m_strModel;
    }
    

    /**
     * Returns the support for USB.
     * @return true if USB is supported, false otherwise.
     * @see   Instrument#isSerialSupported()
     */
    public boolean isUSBSupported()
    {
        return m_bUSBSupported;
    }
    
    
     /**
      * Returns the support for Serial.
      * @return true if Serial is supported, false otherwise.
      * @see   Instrument#isUSBSupported()
      */
     public boolean isSerialSupported()
     {
         return m_bSerialSupported;
     }
     
    /**
     * Returns the USB device ID associated with this instrument.
     */
    public int getUSBDeviceID()
    {
        return m_iUSBDeviceID;
    }
    

    /**
     * Instruments that do not support Autobaud detection or 
     * AutoCom must override this function and return false.
     * 
     * @return true if this instrument supports auto baud (auto com) detection, false otherwise.
     * 
     */
    public boolean isAutoBaudRateAndAutoCOMSupported()
	{
		return true;
	}
	
    /***
     * Checks whether the instrument supports Auto Protocol detection.  Instruments
     * that do not support it should override this function.
     *
     * @return  true if auto protocol detection is supported, false otherwise.
     */
    public boolean isAutoProtocolSupported()
    {
        return true;
    }

    /***
     * Return an array of baud rates the instrument supports.
     *
     * @return  array of baud rates the instrument supports.
     * @see     Instrument#getSupportedAllBaudRates()
     */
    public Object[] getSupportedMainCodeBaudRates()
    {        
        return m_objMainCodeBaudRateArray;
    }
    /***
     * Return an array of all baud rates the instrument supports.
     *
     * @return  array of all baud rates the instrument supports.
     * @see     Instrument#getSupportedMainCodeBaudRates()
     */
    public Object[] getSupportedAllBaudRates()
    {
        return m_objAllBaudRateArray;
    }   
        
    /***
     * Return an array of protocols the instrument supports.
     *
     * @return  array of protocols the instrument supports.
     */
    public Object[] getSupportedProtocols()
    {
        return m_objProtocolArray;
    }   
                
    /**
     * Get the Instrument Serial Number (SN) for the current instrument. For
     * multiple USB instruments, this function can be used to identify the
     * current insturment by SN.
     * 
     * @return the SN of the current instrument.
     * @see Instrument#getCurrentDeviceID()
     * @see Instrument#getPluginName()
     */
    public String getCurrentSN()
    {
        return m_strCurrentSN;
    }
    
    /**
     * Get the DeviceID for the current instrument. For multiple USB instruments,
     * this function can be used to identify the current insturment by DeviceID. 
     * 
     * @return the DeviceID of the current instrument.
     * @see Instrument#getCurrentSN()
     * @see Instrument#getPluginName()
     */
    public int getCurrentDeviceID()
    {
        return m_iCurrentDeviceID;
    }    
    
    /**
     * Get the Instrument Plugin implementation name for the current instrument.
     * 
     * @return the Plugin implementation name of the current instrument. 
     * @see Instrument#getCurrentSN()
     * @see Instrument#getCurrentDeviceID()
     */
    public String getPluginName()
    {
        return m_strPluginName;
    } 
    
    /**
     * Get the last error that occurred on the instrument in an external form.
     */
    public String getLastErrorEx()
    {
        int[] iId = new int[1];
        int[] iSubClass = new int[1];
        
        getLastError(iId, iSubClass);
        
        // Both parts being zero means there is no error, so an empty string is returned without
        // any lookup.
        if(iId[0] == 0 && iSubClass[0] == 0)
        {
        	return "";
        }
        System.out.println("Id: " + iId[0] + " Subclass: " + iSubClass[0]);
        // A new error manager is created on each call to translate the ID and subclass into text.
        XdsIIIErrorManager ErrorManager = new XdsIIIErrorManager();
        return ErrorManager.getError(iId[0], iSubClass[0]);
    }
      
    /**
     * Set the message delimiter for the instruments commands/responses.
     * @param msgTerminator the message delimiter to use when sending/receiving from the instrument.
     * @see InstrumentConnection#setMsgTerminator(MessageTerminator)
     *
     **/
    protected void setMsgDelimiter(MessageTerminator msgTerminator)
	{
    	// Under ICP the terminator is always STATUS_CODE, whatever is passed in.
    	if(getCurrentProtocol() == Protocol.ICP)
			super.setMsgTerminator(MessageTerminator.STATUS_CODE);
	    else
	    	super.setMsgTerminator(msgTerminator);
	}
    
    /***
     * This function sends the instruments error clear command.  It is a utility
     * function incase the subclass needs to clear the errors.
     */
     public void clearErrors()
     {
         //Send the clear errors command asynchronously since it does not
         //return a response.
         sendAsync(m_strClearErrorsCmd, (byte) 0xAA, IcpMessageType.COMMAND);
         // The clear command gets no reply, so a fixed 500 ms pause gives the instrument time to
         // act. An interrupt only shortens the pause.
         try
         {
         	Thread.sleep(500);
         }
         catch(Exception e)
         {}
     }
     
     
     /**
      * Wake up the instrument based on the current protocol.
      */
     protected abstract void wakeUpInstrument();
 
     	 
     // Member variables
     /** Describes whether instrument connection was successful or not. */
     protected boolean m_bConnected                     = false;
     
     
     /** The array of main code baud rates that the instrument supports, stored in CmdOption objects. */      
     protected Object[] m_objMainCodeBaudRateArray      = null;
  
     /** The array of all baud rates that the instrument supports, stored in CmdOption objects. */      
     protected Object[] m_objAllBaudRateArray           = null;
    
     /**The supported protocols  */
     protected Object[] m_objProtocolArray             = null;
     
     /** Whether the instrument supports USB communications or not, used to determine USB or Serial */
     protected boolean m_bUSBSupported                       = false;
   
    /** Whether the instrument supports serial communications or not, used to determine USB or Serial */
    protected boolean m_bSerialSupported                   = false;

     /** The USB device ID that is associated with this class if the instrument communicates via USB. */
     protected int m_iUSBDeviceID                    = 0;
     
     /** The instrument Name */
     protected String      m_strName                        = null;
    
     /** The instrument Model */
     protected String      m_strModel                       = null;
     
     /** The instrument Serial Number, default is ----. */
     protected String      m_strInstrumentSN                = "----"; 
     
     /** The current commport that the instrument is connected to. */
     protected String      m_strPort                        = null; 
     
     /** The original baud rate to connect with to a COM port instrument. */
     protected int         m_iOriginalBaudRate              = 0;           
    
     /** The current baud rate that the instrument is set at. */
     protected int         m_iCurrentBaudRate               = 0;           
     
     /** The original protocol to connect with to COM/USB port instrument. */
     protected Protocol    m_OriginalProtocol               = null;
    
     /** The current protocol which the instrument is set at. */
     protected Protocol    m_CurrentProtocol                = null;
    
	/** The current USB device ID to connect to. */
    protected int         m_iCurrentDeviceID               = 0;
	
	/** The current serial number of the instrument. */
	protected String      m_strCurrentSN                   = null;
	
     /** What kind of connection does the instrument have COM, USB, etc. */
     protected ConnectionType  m_ConType                    = ConnectionType.SERIAL;	    
    
     /** The firmware version of the instrument. */
     protected DateCode    m_dcFirmwareVersion              = new DateCode();
     
     /** The boot version of the instrument. */
     protected DateCode    m_dcBootVersion                  = new DateCode();
     
     /** The character that specifies the boot block version. */
     protected char   	   m_chBootSuffix;
     
     /** The version command for the instrument.  This is used to query and get the version 
     of the instrument.  Derived classes contain the correct cmd if it is not sv.*/
     protected String  m_strVersionCmd                    = "sv";
     
     /** The clear errors command for the instrument.  This is used clear the errors 
     * of the instrument.  Derived classes contain the correct cmd if it is not CE.*/
     protected String m_strClearErrorsCmd               = "CE";
     
     /** Seconds to receive a byte. */
     protected float m_fSecondsToReceiveAByte;
    
     /** Saved serial parach COM settings. */
     protected final com.fendador.xdsiii.Parity     m_Parity              = Parity.NO;
    
     /** Saved serial parach COM settings. */
     protected final int         m_iBits               = 8;
    
     /** Saved serial parach COM settings. */
     protected final StopBits    m_StopBits            = com.fendador.xdsiii.StopBits.ONE;
    
	 /** Whether the instrument is in boot block or not. */
	 protected boolean        m_bInBoot                        = false;	
    
     /** The current IP address that the instrument is connected to */
     protected String m_strIPAddress                           = null;
     
     /** The current TCP port number to use to connect to the instrument. */
     protected int m_iTCPPort	                              = 0;
     
     /** The Plugin implementation name for the instrument. */
     protected String m_strPluginName                        = "";
 
     public final static int LONG_PROCESS_STARTED            = 10001; 
     public final static int LONG_PROCESS_ENDED              = 10002;
     
     private static Logger logger= Logger.getLogger(Instrument.class.getName());
}
