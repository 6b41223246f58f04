/*
 * Adapts an Instrument held in m_inst to the toolcrib's ITCD and ITCDecrypter contracts, and
 * nearly every method is a thin delegation to it. Subclasses supply createInstrument, which the
 * constructor runs once and each non-boot connect method runs again before connecting, while the
 * boot-mode connects, verify, disconnect and listener methods work on whatever m_inst currently
 * holds. A few answers are fixed here rather than asked of the instrument: TCP support, the pane
 * list, the setup panel and COM logging support. Incoming messages are turned into text by
 * decoding their raw bytes.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.application.toolcrib.ITCD;
import com.fendador.application.toolcrib.ITCDecrypter;
import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.util.ErrorLevel;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;



abstract public class TCD implements ITCD, ITCDecrypter
{


   /**
    * Runs the abstract createInstrument before any subclass field initializer or constructor body,
    * so an override can rely only on state that already exists at that point.
    */
   public TCD ()
   {
      createInstrument();
   }


   /**
    * Implementations must leave m_inst non-null, since the delegating methods dereference it
    * without checks; it may run many times on one object because the non-boot connects call it
    * again.
    */
   public abstract void createInstrument();

   public MessageTerminator setMsgTerminator(MessageTerminator mTerm)
   {
              
      return m_inst.setMsgTerminator(mTerm);
   }


   public String toString()
   {
      return m_inst.getInstrumentName();
   }

   public boolean isUSBSupported()
   {
      return m_inst.isUSBSupported();
   }

   /**
    * Reports no TCP support whatever m_inst says, unlike the USB and serial checks, although
    * connectTCPInstrument still delegates.
    */
   public boolean isTCPSupported()
   {
      return false;
   }

   public boolean isSerialSupported()
   {
      return m_inst.isSerialSupported();
   }

   public int getUSBDeviceID()
   {
      return m_inst.getUSBDeviceID();
   }

   public Object[] getSupportedBaudRates()
   {
      return m_inst.getSupportedAllBaudRates();
   }

   /**
    * Finds the option whose text parses to the instrument's default rate and returns that same
    * option object, so a list can select it; e.g. options "9600" and "19200" with default 19200
    * return the second option, and no match returns null.
    */
   public Object getDefaultBaudRate()
   {
      try
      {   
         Object[] objArray = getSupportedBaudRates();
         for (int n = 0; n < objArray.length; n ++)
         {
            Object obj = objArray[n]; 
            if (Integer.parseInt(obj.toString()) == m_inst.getDefaultBaudRate())
               return obj;
         }
         return null;
      }
      catch (Exception e)
      {
         // Any exception, such as an option whose text is not numeric or a null array, gives null
         // instead of propagating.
         return null;
      }
   }

    public Object[] getSupportedProtocols()
    {
        return m_inst.getSupportedProtocols();
    }

    /**
     * Same search as getDefaultBaudRate, but each option must be a CmdOption and is matched by
     * equals on its wrapped object; a non-CmdOption entry throws ClassCastException, which is
     * caught and yields null.
     */
    public Object getDefaultProtocol()
    {
      try
      {
         Object[] objArray = getSupportedProtocols();
         for (int n = 0; n < objArray.length; n ++)
         {
            CmdOption obj = (CmdOption)objArray[n];
            if (obj.getObject().equals(m_inst.getDefaultProtocol()))
               return obj;
         }
         return null;
      }
      catch (Exception e)
      {
         return null;
      }    
    }

   public boolean isAutoBaudRateAndAutoCOMSupported()
   {
      return m_inst.isAutoBaudRateAndAutoCOMSupported();
   }

   public boolean isAutoProtocolSupported()
   {
      return m_inst.isAutoProtocolSupported();
   }

   public boolean connectCOMInstrument(
                                          String strPort,
                                          int iBaudRate,
                                          Protocol protocol,
                                          String strPluginName,
                                          int iReturnCode[]
                                        ) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
   {
      // If createInstrument replaces m_inst, listeners added earlier through this class stay on
      // the previous instance and must be added again.
      createInstrument();
      return m_inst.connectCOMInstrument(strPort, iBaudRate, protocol, strPluginName, iReturnCode);
   }

   /**
    * Boot-mode connects skip createInstrument and reuse the current m_inst.
    */
   public boolean connectCOMInstrumentInBoot(
                                          String strPort,
                                          String strPluginName,
                                          int iReturnCode[]
                                        ) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException 
   { return m_inst.connectCOMInstrumentInBoot(strPort, strPluginName, iReturnCode); }


   public boolean connectUSBInstrumentInBoot(int iUSBDeviceID, String strSerialNum, String strPluginName, int iReturnCode[]) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException 
   { return m_inst.connectUSBInstrumentInBoot(iUSBDeviceID, strSerialNum, strPluginName, iReturnCode); }

   public boolean connectUSBInstrument(
                                          int usbDevId,
                                          String serialNumber,
                                          Protocol protocol,
                                          String strPluginName,
                                          int iReturnCode[]
                                      ) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException 
   {
      createInstrument();
      return m_inst.connectUSBInstrument(usbDevId, serialNumber,  protocol, strPluginName, iReturnCode);
   }

   public boolean connectTCPInstrument(
                                          String strTCPAddress,
                                          int iTCPPort,
                                          Protocol protocol,
                                          String strPluginName,
                                          int iReturnCode[]
                                      ) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException 
   {
      createInstrument();
      return m_inst.connectTCPInstrument(strTCPAddress, iTCPPort, protocol, strPluginName, iReturnCode);
   }

   public boolean connectCOMInstrument
   (
      String strPort,
      int iBaudRate,
      Protocol protocol
   ) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException 
   { 
      // Same recreate-then-connect order as the longer overload, without a plugin name or
      // return-code array.
      createInstrument();
      return m_inst.connectCOMInstrument(strPort, iBaudRate, protocol); 
   }
    
    
   public boolean connectCOMInstrumentInBoot
   (
      String strPort
   ) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException 
   { 
      return m_inst.connectCOMInstrumentInBoot(strPort); 
   }


   public boolean connectUSBInstrumentInBoot
   (
      int iUSBDeviceID,

      String strSerialNum
   ) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException 
   { 
      return m_inst.connectUSBInstrumentInBoot(iUSBDeviceID, strSerialNum); 
   }


   public boolean connectUSBInstrument
   (
      int iUSBDeviceID,

      String strSerialNum,
                          
      Protocol protocol
   ) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException 
   { 
      createInstrument();
      return m_inst.connectUSBInstrument(iUSBDeviceID, strSerialNum, protocol); 
   }


   public boolean verifyCOMInstrument()
   { 
      return m_inst.verifyInstrument(); 
   }


   /**
    * Disconnect must succeed before the connection is destroyed; the log lines mark each stage.
    */
   public boolean disconnectAndDestroyConnection() 
   {
      logger.log( Level.INFO, "Disconnecting" );

      if (!m_inst.disconnect())
      {
         logger.log( Level.WARNING, "FAILED m_inst.disconnect()" );
         // After a failed disconnect the connection is not destroyed.
         return false;
      }

      logger.log( Level.INFO, "Destroying connection" );

      m_inst.destroyConnection();

      logger.log( Level.FINE, "Exiting method" );

      return true;
   }
   
   
   public PaneIndex getIndexOfPaneToDisplay()
   {
      return PaneIndex.SETUP_PANE;
   }
   
   /**
    * Builds a new three-element array on each call, in the order terminal, key, setup, so callers
    * may change it freely.
    */
   public PaneIndex[] getSupportedPanes()
   {
      PaneIndex[] paneIndex = new PaneIndex[3];
         
      paneIndex[0] = PaneIndex.TERM_PANE;
      paneIndex[1] = PaneIndex.XKEY_PANE;
      paneIndex[2] = PaneIndex.SETUP_PANE;
      
      return paneIndex; 
   }

   /**
    * Supplies no custom setup panel; callers get null.
    */
   public JPanel getSetUpPanel( JFrame frmParent )
   {
      return null;
   }

   
   public String getLastError()
   { return m_inst.getLastErrorEx(); }
    
   public boolean isComLogSupported()
   { return true; }

   public String getPluginName()
   { return m_inst.getPluginName(); }
   
   
    /**
     * Null until createInstrument runs; protected so subclasses can set and use the concrete
     * instrument.
     */
    protected Instrument                m_inst           = null;
    
    private static Logger logger = Logger.getLogger(TCD.class.getName());

    /**
     * Decodes the raw payload with the platform default charset; no decryption is applied.
     */
    public String decryptMessage(MessageReceivedEvent xdsEvent) {
        return new String(xdsEvent.getData());
    }

    /**
     * Sends asynchronously as a COMMAND to device ID 0; the result is whatever sendAsync reports.
     */
    public boolean send(String strCommand) {
        byte bDeviceID = 0;
        return  m_inst.sendAsync(strCommand, bDeviceID, IcpMessageType.COMMAND);
    }


    /**
     * Each broadcast method passes subclass 0 and no data; the three differ only in the severity
     * ID taken from ErrorLevel.
     */
    public boolean broadcastCriticalError(
        String strMessage,
        String strModuleName,
        int iModuleLineNumber)
    {        
        return m_inst.broadcastUserEvent(ErrorLevel.getCriticalErrorID(), 0, null, strMessage, strModuleName, iModuleLineNumber);
    }
    
    public boolean broadcastError(
        String strMessage,
        String strModuleName,
        int iModuleLineNumber)
    {        
        return m_inst.broadcastUserEvent(ErrorLevel.getNonCriticalErrorID(), 0, null, strMessage, strModuleName, iModuleLineNumber);
    }
    
    public boolean broadcastWarning(
        String strMessage,
        String strModuleName,
        int iModuleLineNumber)
    {        
        return m_inst.broadcastUserEvent(ErrorLevel.getWarningID(), 0, null, strMessage, strModuleName, iModuleLineNumber);
    }

    /**
     * Each add method passes false as the second argument to the matching instrument call;
     * removals take only the listener.
     */
    public boolean addMessageReceivedListener(IMessageReceivedListener msgReceivedListener)
    {
        return m_inst.addMessageReceivedListener(msgReceivedListener,false);
    }

    public boolean addFrameworkListener(IFrameworkListener frameworkListener){
        return m_inst.addFrameworkListener(frameworkListener,false);
    }

    public boolean addUserListener(IUserListener userListener)
    {
        return m_inst.addUserListener(userListener, false);
    }
    
    public boolean removeMessageReceivedListener(IMessageReceivedListener msgReceivedListener)
    {
       return m_inst.removeMessageReceivedListener(msgReceivedListener);
    }

    public boolean removeFrameworkListener(IFrameworkListener frameworkListener)
    {
       return m_inst.removeFrameworkListener(frameworkListener);
    }

    public boolean removeUserListener(IUserListener userListener)
    {
       return m_inst.removeUserListener(userListener);
    }

    public boolean broadcastFrameworkEvent(int iId, int iSubclass, byte [] byData, 
                                        String strDesc, String moduleName, int iModuleLineNumber)
    {
        return m_inst.broadcastFrameworkEvent(iId, iSubclass, byData, strDesc, moduleName, iModuleLineNumber);
    }
}
