package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.util.ResourceBundle;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.CommunicateCommandException;
import com.fendador.xdsiii.instrument.DateCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentErrorManagerException;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.ArrayList;


//===========================================================================
public abstract class InstrumentMotorola68032 extends InstrumentEx
	implements IInstrumentCalibration
{
  //===========================================================================
  // Protected class members
  //===========================================================================

  protected final String m_strQueryTransmissionOpticsSNCmd = "01SN";
  protected final String m_strQueryReflectanceOpticsSNCmd = "02SN";
  protected final String m_strQueryWheelSNCmd ="03SN";
  protected final String m_strQueryOEMSNCmd = "05SN";
  protected final String m_strQueryProtocolCmd = "12CF";
  protected StripDef m_stripDefReflectance = null;
  protected StripDefTransmission m_stripDefTransmission = null;
  
  // Instrument "Defaults Loaded" Status
  protected final int DEFAULTS_LOADED_STATUS = 4;

//---------------------------------------------------------------------------
  public InstrumentMotorola68032()
    {
      m_strName = "****";
      m_strModel = "****";
      
      m_bUSBSupported = false;
      m_bSerialSupported = false;
      m_iUSBDeviceID = 0;
      
      // Version Commands
      m_strVersionCmd = "SV";
      m_strResetInstrumentCmd = "RI";
      m_strRestoreFactoryDefaultsCmd = "LD";
      m_strQueryBootVersionCmd = "BV";
      
      // Miscellaneous Commands
      m_strQueryInstrumentSNCmd = "00SN";
      m_strQueryCalibrationStripSNCmd = "04SN";
      
      
      // Communications Configuration Commands
      m_strQueryPersonalityCmd = "19CF";
      m_strQueryResponseDelimiterCmd = "08CF";
      m_strQueryResponseSeparatorCmd = "07CF";
      
      // Application Configuration (1st Screen) Commands
      m_strQueryDataTypeCmd = "18CF";
      m_strQueryDensityStatusCmd = "17CF";
      m_strQueryIlluminantObserverCmd = "16CF";
      
      // Setup Initial Supported Baudrates
      initSupportedAllBaudRates();
      
      // All baudrates are valid for main code
      m_objMainCodeBaudRateArray = m_objAllBaudRateArray;
      
      // Reflectance strip definition
      m_stripDefReflectance = new StripDef(this);
      // Transmission strip definition
      m_stripDefTransmission = new StripDefTransmission(this);
      
    }


//---------------------------------------------------------------------------
  public boolean isBootBlockLoadingSupported()
  {
    return( false );
  }

//---------------------------------------------------------------------------
  public String getFirmwareFileSpecMask()
  {
    return( "*.s19" );
  }

//---------------------------------------------------------------------------
  protected int getStartingBootBaud()
  {
    // 57600 is the highest rate in the list built by initSupportedAllBaudRates.
    return( 57600 );
  }

//---------------------------------------------------------------------------
  protected int getDefaultsLoadedStatusCode()
  {
    // Must stay equal to the 0x4 that getInstrumentError treats as a normal status.
    return( DEFAULTS_LOADED_STATUS );
  }

//---------------------------------------------------------------------------
  public StripDef getCurrentReflectanceStripDef()
  {
    return m_stripDefReflectance;
  }


//---------------------------------------------------------------------------
  public StripDefTransmission getCurrentTransmissionStripDef()
  {
    return m_stripDefTransmission;
  }


//---------------------------------------------------------------------------
  public void init() throws InstrumentSendAndReceiveException,
    InstrumentTimeoutException, InstrumentDataFormattingException
  {
    // Establish the proper "bundle" of resource strings.
    m_ResourceBundle = new InstrumentMotorola68032ResourceBundle();

    // The Motorola bundle is assigned before this call so that it is in place for anything
    // super.init() does. In boot mode the method returns right after this, and the supported
    // lists, current settings and strip definitions are not queried.
    super.init();

    // Return now if in boot mode.
    if ( m_bInBoot ) return;

    // Returns the supported Density Statuses of the instrument.
    // These are used for backup in case the instrument does not support
    // the command to return the Supported Density Statuses.
    initSupportedDensityStatuses();
    
    // Returns the supported Data Types (Spectral, Comparison) of the instrument.
    // These are used for backup in case the instrument does not support
    // the command to return the Supported Data Types.
    initSupportedDataTypes();

    // Returns the supported Illuminant/Observer types of the instrument.
    // These are used for backup in case the instrument does not support
    // the command to return the current Illuminant/Observers.
    initSupportedIlluminantObservers();

    // Queries the currently set Density Status from the instrument.
    queryCurrentDensityStatus();

    // Queries the currently set Data Type (Spectral or Comparison) from the 
    // instrument.
    queryCurrentDataType();
    
    // Queries the currently set Illuminant/Observer from the instrument.
    queryCurrentIlluminantObserver();

    // Queries the currently set Reflectance Strip Definition from the instrument.
    if (m_stripDefReflectance != null)
      m_stripDefReflectance.init();
    
    // Queries the currently set Transmission Strip Definition from the instrument.
    if (m_stripDefTransmission != null)
      m_stripDefTransmission.init();
  }

//---------------------------------------------------------------------------
  protected void initSupportedAllBaudRates()
  {
    // Returns the supported BaudRate's of the instrument.
    // These are used for backup in case the instrument does not support
    // the command to return the Supported Baudrates.
    ArrayList arrayList = new ArrayList( 9 );

    // Each option pairs the displayed rate with the command sent to select it. The list holds nine
    // entries, matching the initial capacity.
    arrayList.add(new CmdOption("300", "300BR"));
    arrayList.add(new CmdOption("600", "600BR"));
    arrayList.add(new CmdOption("1200", "1200BR"));
    arrayList.add(new CmdOption("2400", "2400BR"));
    arrayList.add(new CmdOption("4800", "4800BR"));
    arrayList.add(new CmdOption("9600", "9600BR"));
    arrayList.add(new CmdOption("19200", "19200BR"));
    arrayList.add(new CmdOption("38400", "38400BR"));
    arrayList.add(new CmdOption("57600", "57600BR"));

    m_objAllBaudRateArray = arrayList.toArray();
  }

//---------------------------------------------------------------------------
  protected void initSupportedResponseDelimiters()
  {
    ArrayList arrayList = new ArrayList( 3 );

    // 0=CR (Carriage Return)
    // 1=CR and LF (Carriage Return and Line Feed)
    // 2=LF (Line Feed)
    arrayList.add( new CmdOption( "CR (carriage return)", "0008CF" ) );
    arrayList.add( new CmdOption( "CR & LF", "0108CF" ) );
    arrayList.add( new CmdOption( "LF (line feed)", "0208CF" ) );

    m_objResponseDelimiterArray = arrayList.toArray();
  }

//---------------------------------------------------------------------------
  protected void initSupportedXEErrorCodeSeparators()
  {
    // Kept in the same order and with the same commands as initSupportedResponseDelimiters,
    // because getCurrentXEErrorCodeSeparator pairs the two lists by command string.
    ArrayList arrayList = new ArrayList( 3 );

    // 0=CR (Carriage Return)
    // 1=CR and LF (Carriage Return and Line Feed)
    // 2=LF (Line Feed)
    arrayList.add( new CmdOption( "\r", "0008CF" ) );
    arrayList.add( new CmdOption( "\r\n", "0108CF" ) );
    arrayList.add( new CmdOption( "\n", "0208CF" ) );

    m_objXEErrorCodeSeperatorArray = arrayList.toArray();
  }

//---------------------------------------------------------------------------
  public String getCurrentXEErrorCodeSeparator()
  {
      // The separator is picked by matching its command string against the current response
      // delimiter's command, so both lists must carry the same "0008CF", "0108CF" and "0208CF"
      // commands. For example, a current delimiter with command "0108CF" selects the "\r\n" entry.
      // m_objCurrentResponseDelimiter must be a CmdOption, and the separator list must already be
      // built.
      for (int iNdx=0; iNdx<m_objXEErrorCodeSeperatorArray.length; iNdx++)
      {
        if (((CmdOption) m_objXEErrorCodeSeperatorArray[iNdx]).getRciCmd().equals(
                        ((CmdOption)m_objCurrentResponseDelimiter).getRciCmd())
          )
        {
          return( ((CmdOption) m_objXEErrorCodeSeperatorArray[iNdx]).
            toString());
        }
      }
    // Reached when no command matches, including when the separator list is empty.
    return( " " );  // Return a space as the default.
  }


//---------------------------------------------------------------------------
  protected void initSupportedResponseSeparators()
  {
    ArrayList arrayList = new ArrayList( 6 );

    // 0=Space
    // 1=Comma
    // 2=Tab
    // 3=CR (Carriage Return)
    // 4=CR and LF (Carriage Return and Line Feed)
    // 5=LF (Line Feed)
    arrayList.add(new CmdOption("Space", "0007CF"));
    arrayList.add(new CmdOption("Comma", "0107CF"));
    arrayList.add(new CmdOption("Tab", "0207CF"));
    arrayList.add(new CmdOption("CR (carriage return)", "0307CF"));
    arrayList.add(new CmdOption("CR & LF", "0407CF"));
    arrayList.add(new CmdOption("LF (line feed)", "0507CF"));

    m_objResponseSeparatorArray = arrayList.toArray();
  }


//---------------------------------------------------------------------------
  public void queryCurrentReflectanceStrip()
    throws InstrumentSendAndReceiveException, InstrumentStatusCodeException,
    InstrumentTimeoutException
  {
    m_stripDefReflectance.queryCurrentStrip();
  }

//---------------------------------------------------------------------------
  public void queryCurrentTransmissionStrip()
    throws InstrumentSendAndReceiveException, InstrumentStatusCodeException,
    InstrumentTimeoutException
  {
    m_stripDefTransmission.queryCurrentStrip();
  }

//---------------------------------------------------------------------------
  protected void queryCalibrationStripSerialNumber()
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException
  {
    try
    {
      // If the instrument reports a status code error, the response it
      // carried is still used as the serial number.
      InstrumentResponse instResponse = null;

      try
      {
        // Try to get the Calibration Strip Serial Number.
        int iTimeout = calcTimeout(20);
        instResponse = sendAndReceive(m_strQueryCalibrationStripSNCmd, iTimeout);

      }
      catch(InstrumentStatusCodeException iscex)
      {
        // The response carried by the status-code exception becomes the serial number, so
        // instResponse is never null when it is read below. Send/receive and timeout failures are
        // reported through broadcastDriverError and then rethrown unchanged.
        instResponse = new InstrumentResponse(iscex.getResponse(),
          iscex.getStatusCode());
      }

      // Store the calibration strip serial number from the response.
      m_strCalibrationStripSN  = instResponse.m_strResponse;

    }
    catch(InstrumentSendAndReceiveException isrex)
    {
      SourceCode sc = new SourceCode();
      broadcastDriverError("An error occured attempting to get the calibration strip's serial number.",
        sc.getModuleName(), sc.getModuleLineNumber());

      throw isrex;
    }
    catch(InstrumentTimeoutException itex)
    {
      SourceCode sc = new SourceCode();

      broadcastDriverError("A timeout error occured while attempting to get the calibration strip's serial number.",
        sc.getModuleName(), sc.getModuleLineNumber());

      throw itex;
    }
  }


//---------------------------------------------------------------------------
  ResourceBundle getMotorolaBundle()
  {
    return( super.getResourceBundle() );
  }


//---------------------------------------------------------------------------
  protected String getInstrumentError( int iStatusCode )
    throws InstrumentErrorManagerException
  {
    // Stays null for status 0x0 (accepted) and 0x4 (defaults loaded), so callers get null for
    // every status treated as normal. 0x4 is the same value as DEFAULTS_LOADED_STATUS, and the two
    // must change together. A new DeviceErrorManager is built for each error lookup.
    String strMsg = null;

    // Check to see if the statusCode indicates normal operation.
    // Code 0x0 is defined as normal operation indicating the command was
    // processed and accepted.
    // Code 0x4 is defined as defaults loaded which is normal operation.
    if (( iStatusCode != 0x0 ) && ( iStatusCode != 0x4 ))
    {
      // Obtain the proper instrument error manager.
      DeviceErrorManager errorManager = new DeviceErrorManager( getMotorolaBundle(), this );

      // Look up the message for the instrument status code.
      strMsg = errorManager.getError( iStatusCode );
    }

    return( strMsg );
  }


//---------------------------------------------------------------------------
  protected void setXDSIIIResponseDelimiter(CmdOption cmdOption)
    throws InstrumentSendAndReceiveException, InstrumentTimeoutException
  {
    MessageTerminator msgTerminator = null;
    // cmdOption is matched by identity (==), so it must be one of the very objects returned by
    // getSupportedResponseDelimiters(); an equal CmdOption built elsewhere falls through to the
    // exception. Indexes 0, 1 and 2 are taken to be CR, CR & LF and LF, the order
    // initSupportedResponseDelimiters uses.
    Object[] objArray = getSupportedResponseDelimiters();

    // Set the response delimiter on the instrument.
    if (cmdOption == objArray[0])
    { // CR (\r) terminates the message.
      msgTerminator = MessageTerminator.STATUS_CODE_WITH_ONE_WHITESPACE;
    }
    else if (cmdOption == objArray[1])
    { // CR and LF (\r\n) terminate the message.
      msgTerminator = MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES;
    }
    else if (cmdOption == objArray[2])
    { // LF (\n) terminates the message.
      msgTerminator = MessageTerminator.STATUS_CODE_WITH_ONE_WHITESPACE;
    }
    else
    {
      // An unknown option is rejected before the protocol is checked, so this throws even when
      // running ICP.
      throw new InstrumentSendAndReceiveException();
    }

    // Do NOT set the terminator if the instrument is running ICP!
    if (m_CurrentProtocol != Protocol.ICP)
    {
      setMsgTerminator(msgTerminator);
    }
  }


//---------------------------------------------------------------------------
  protected MessageTerminator getMessageTerminator(Protocol protocol)
    throws InstrumentSendAndReceiveException
  {
    // Get the message terminator for the passed protocol.
    try
    {
      if (protocol == Protocol.RCI)
      {// Get the delimiter configuration.
        
        // Format of response is "xxyy" string (see cmd spec).
        InstrumentResponse instResponse = null;
        int iTimeout = calcTimeout(20);
        instResponse = sendAndReceiveTimeout(m_strQueryResponseDelimiterCmd, iTimeout);

        // Get the delimiter value.
        String strDelimiter = instResponse.m_strResponse.substring(0,2);
        // The first two characters are read as hex. 0 (CR) and 2 (LF) end with one whitespace; 1
        // (CR & LF) and any other value end with two. For example, "01..." gives index 1 and two
        // whitespaces. A reply shorter than two characters throws and lands in the generic catch
        // below.
        int iIndex = convertHexToInteger(strDelimiter);
        switch (iIndex)
        {
          case 0:
          case 2:
          return( MessageTerminator.STATUS_CODE_WITH_ONE_WHITESPACE );
          
          default:
          return( MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES );
       }
      }
      else if (protocol == Protocol.ICP)
      {
        return( MessageTerminator.STATUS_CODE );
      }
      else
      { // No delimiter at all which means only a timeout will terminate message.
        return( MessageTerminator.NONE );
      }

    }
    catch (InstrumentSendAndReceiveException isrex)
    {
      SourceCode sc = new SourceCode();
      broadcastDriverError("An error occured attempting to query the instrument's response delimiter configuration.",
        sc.getModuleName(), sc.getModuleLineNumber());

      throw isrex;
    }
    catch (Exception ex)
    {
      // Had problems with the gathering of data, then return the default delimiter.
      System.out.println("Debug: Exception occurred in getMessageTerminator().");
      // Any failure other than a send/receive error, such as a timeout or an unparsable reply,
      // falls back to two whitespaces instead of propagating. This catch must stay after the
      // InstrumentSendAndReceiveException one, which is reported and rethrown.
      return( MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES );
    }
  }

//---------------------------------------------------------------------------
  public boolean autoBaudReconnectSerial()
  {
    return( false );
  }


//---------------------------------------------------------------------------
  public void delayInMSec(long lDelay)
  {
    try
    {
      // The long is cast to int before sleeping. A negative value makes Thread.sleep throw
      // IllegalArgumentException, which is not caught here. An interrupt ends the delay early, and
      // because Thread.sleep clears the interrupted flag when it throws, the caller sees no trace
      // of it.
      Thread.sleep((int)lDelay);
    }
    catch (InterruptedException ex)
    { // Nothing to do in this case; however, must catch this exception.
    }
  }

//---------------------------------------------------------------------------
  protected boolean verifyIfComInstrumentInBoot()
  { 
    m_bInBoot = verifyBootSize();
    return m_bInBoot;
  }

//---------------------------------------------------------------------------
  protected boolean verifyIfUSBInstrumentInBoot()
  {
    m_bInBoot = verifyBootSize();
    return m_bInBoot;
  }

//---------------------------------------------------------------------------
  protected boolean verifyBootSize()
  {
    // Cleared first so that every exit path, including a failed query, leaves m_bInBoot false
    // unless the boot size matched.
    m_bInBoot = false; // In case not closed out
         
         try {
                 // Get the boot size, it should be 0x4000, which is 16384.
                 // If not consider it main code
                 int[] iBootSize = {0};     
                 // iBootSize starts at 0. cmdBootSize leaves it unchanged on an empty reply and
                 // sets it to 0 on an unparsable one, so both cases read as main code. Only
                 // exactly 0x4000 (16384) counts as boot.
                 cmdBootSize(iBootSize);  
                 if( iBootSize[0] != 0x4000) //0x4000 or 16384 dec
                         return false;
                 
                 m_bInBoot = true;
                 return true;
         } catch (CommunicateCommandException e)
         {
                 // A failed BS command is taken to mean the instrument is not in boot.
                 return false;
         }
         
  }

//---------------------------------------------------------------------------
  public boolean isTransmissionSupported()
  {

    // Transmission is only supported for firmware versions greater than 8212
    if (m_dcFirmwareVersion.isGreater(new DateCode("8212")))
      return(true);
    else
      return(false);
  }



//===========================================================================
//===========================================================================
// Low level commands
//===========================================================================
//===========================================================================

//---------------------------------------------------------------------------
  protected void cmdEraseProgramCode() throws CommunicateCommandException
  {
    String strEraseProgramCode = "EP";
    communicateCommand( strEraseProgramCode, 15000, MessageTerminator.STATUS_CODE );
  }


//---------------------------------------------------------------------------
  protected void cmdEraseBootCode() throws CommunicateCommandException
  {
    String strEraseBootCode = "EB";
    communicateCommand( strEraseBootCode, 5000, MessageTerminator.STATUS_CODE );
  }



//---------------------------------------------------------------------------
  protected void cmdBootSize(int[]  iBootSize) throws CommunicateCommandException
  {
    String strCmdBootSize = "BS";
    String strResponse ;
           
      // Under RCI the reply ends with the status code and two whitespaces. Every other protocol,
      // including ICP, which boot communication starts with, expects the bare status code.
      if( m_CurrentProtocol == Protocol.RCI )
              strResponse = communicateCommand( strCmdBootSize, 20000, MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES );
      else
              strResponse = communicateCommand( strCmdBootSize, 20000, MessageTerminator.STATUS_CODE );

      try
      {
              // The reply is parsed as decimal. An empty reply leaves the caller's value as it
              // was.
              if( strResponse.length() > 0  )
              {
                      iBootSize[0] = Integer.parseInt(strResponse, 10);
              }
      }
      catch( Exception ex )
      {
              iBootSize[0] = 0;
      } 
    
  }


//---------------------------------------------------------------------------
  protected void cmdProgramMode() throws CommunicateCommandException
  {
    String strCmdProgramMode = "PM";
    communicateCommand( strCmdProgramMode, 2000, MessageTerminator.STATUS_CODE );
  }


//---------------------------------------------------------------------------
/**
 * Sends the program record command asynchronously.
 * 
 * @return false if the command could not be sent.
 */
  protected boolean cmdProgramRecord() 
  {
    String strCmdProgramRecord = "PR";
    boolean bSent = sendAsync(strCmdProgramRecord, (byte)0xAA, IcpMessageType.COMMAND);

    return bSent;
  }


  
  protected void cmdBootStartAddress(int[] iBootStartAddress) throws CommunicateCommandException
  {
    String strCmdBootStartAddress = "BA";
    String strResponse  = communicateCommand( strCmdBootStartAddress, 2000, MessageTerminator.STATUS_CODE );
    
    // The reply must be a plain decimal integer. An empty or non-numeric reply throws
    // NumberFormatException, which is unchecked and leaves the array untouched. The other address
    // and size queries below behave the same way.
    iBootStartAddress[0] = Integer.parseInt(strResponse,10);
  }


//---------------------------------------------------------------------------
  protected void cmdBootCheckWordAddress(int[]  iBootCheckWordAddress) throws CommunicateCommandException
  {
    String strCmdBootCheckWordAddress = "BC";
    String strResponse ;
    strResponse = communicateCommand( strCmdBootCheckWordAddress, 20000, MessageTerminator.STATUS_CODE );
    
    iBootCheckWordAddress[0] = Integer.parseInt(strResponse, 10);
  }



//---------------------------------------------------------------------------
  protected void cmdProgramSize(int[] iProgramSize) throws CommunicateCommandException
  {
    String strCmdProgramSize = "PS";
    String strResponse ;    
    strResponse = communicateCommand( strCmdProgramSize, 20000, MessageTerminator.STATUS_CODE );
         
         iProgramSize[0] = Integer.parseInt(strResponse,10);
  }

//---------------------------------------------------------------------------
  protected void cmdProgramStartAddress(int[] iProgramStartAddress) throws CommunicateCommandException
  {
    String strCmdProgramStartAddress = "PA";
    String strResponse ;    
    strResponse = communicateCommand( strCmdProgramStartAddress, 2000, MessageTerminator.STATUS_CODE );    

    iProgramStartAddress[0] = Integer.parseInt(strResponse, 10);
  }

  
//---------------------------------------------------------------------------
  protected void cmdProgramCheckWordAddress(int[]  iProgramCheckWordAddress) throws CommunicateCommandException
  {
    String strCmdProgramCheckWordAddress = "PC";
    String strResponse ;
    strResponse = communicateCommand( strCmdProgramCheckWordAddress, 20000, MessageTerminator.STATUS_CODE );
    
    iProgramCheckWordAddress[0] = Integer.parseInt(strResponse, 10); 
  }  


//---------------------------------------------------------------------------
  protected String cmdVersion() throws InstrumentException
  {
    String strCmdVersion= "SV";
    // Sent directly through sendAndReceive rather than communicateCommand, so failures propagate
    // as InstrumentException types and are not wrapped in CommunicateCommandException.
    InstrumentResponse instResponse = sendAndReceive(strCmdVersion, 2000,
                                                     MessageTerminator.STATUS_CODE );
    return instResponse.m_strResponse;
  }



//---------------------------------------------------------------------------
/**
 * NS special command. The instrument reboots after showing the command
 * status, so a missing response does not necessarily mean a failure.
 */
  protected void cmdNewSoftware()
  {
    String strCmdNewSoftware = "NS";

    try {
      communicateCommand( strCmdNewSoftware, 3000, MessageTerminator.TIMEOUT );
      // The instrument answered with the command status, so it is going to boot.
      setInBootBlock(true);
    } catch (CommunicateCommandException e)
    {
      // No confirmation received; check whether the instrument is in boot.
      setInBootBlock(verifyIfInstrumentInBoot());
    }
  }


//---------------------------------------------------------------------------
  protected void cmdDeveloperPW() throws CommunicateCommandException
  {
    String strCmdDeveloperPW= "developerpw";
    communicateCommand( strCmdDeveloperPW, 2000, MessageTerminator.STATUS_CODE );
  }


//---------------------------------------------------------------------------
  protected void cmdEraseMainBlock() throws CommunicateCommandException
  {
    // Same EP command as cmdEraseProgramCode, but this waits up to 8000 ms for an ACK instead of
    // 15000 ms for a status code.
    String strCmdEraseMainBlock = "EP";
    communicateCommand( strCmdEraseMainBlock, 8000, MessageTerminator.ACK );
  }


//---------------------------------------------------------------------------
  protected void cmdEraseBootBlock() throws CommunicateCommandException
  {
    // Same EB command as cmdEraseBootCode, but this waits up to 20000 ms for an ACK instead of
    // 5000 ms for a status code.
    String strCmdEraseBootBlock = "EB";
    communicateCommand( strCmdEraseBootBlock, 20000, MessageTerminator.ACK );
  }


//---------------------------------------------------------------------------
  /**
   * Sends the string command to the unit, waits for a response and
   * returns the managed result.
   * @param strCommand  Command string
   * @param iTimeout      The amount of time to wait in mSec.
   * @param msgTerm     How the response message is terminated.
   * @return  String response that was received.
   */
  protected String communicateCommand(String strCommand, int iTimeout, 
    MessageTerminator msgTerm)
    throws CommunicateCommandException
  {
    InstrumentResponse instResponse = null;

    try
    {
      // Every failure from sendAndReceive, including status-code errors, is rethrown as
      // CommunicateCommandException carrying only the command text. The original exception and its
      // status code are not passed on.
      instResponse = sendAndReceive(strCommand, iTimeout, msgTerm);
    }
    catch(Exception ex )
    {
      SourceCode sc = new SourceCode();

      throw new CommunicateCommandException(
              "Unable to send the command:" + strCommand + " to the instrument.",
              sc.getModuleName(), sc.getModuleLineNumber());
    }

    // Return the managed response from the instrument.
    return( instResponse.m_strResponse );
  }



//---------------------------------------------------------------------------
  protected Protocol getStartingBootProtocol()
  {
    return( Protocol.ICP );
  }


//---------------------------------------------------------------------------
/**
 * Queries the program size (PS) to get the maximum number of flash bytes
 * the instrument can hold.
 */
  public int getMaximumValidFlashSize() throws CommunicateCommandException
  { 
    InstrumentResponse instResponse = null;
    String strCommand = "PS";
    int iMaxFlashBytes = 0;
    
    try
    {
      instResponse = sendAndReceive(strCommand, 1000, MessageTerminator.STATUS_CODE);
    }
    catch (Exception ex )
    {
      SourceCode sc = new SourceCode();

      throw new CommunicateCommandException(
              "Unable to send the command:" + strCommand + " to the instrument.",
              sc.getModuleName(), sc.getModuleLineNumber());
     }
         
    // Got a response so get the maximum flash bytes instrument can hold.
    try
    {
      // A reply that is not a decimal integer becomes a CommunicateCommandException rather than a
      // NumberFormatException. This query waits 1000 ms, whereas cmdProgramSize sends the same PS
      // command with a 20000 ms timeout.
      iMaxFlashBytes = Integer.parseInt(instResponse.m_strResponse);
    }
    catch(Exception ex )
    {
      SourceCode sc = new SourceCode();

      throw new CommunicateCommandException(
              "Got an invalid response to the command:" + strCommand + " while asking for program size",
              sc.getModuleName(), sc.getModuleLineNumber());
     }
   return( iMaxFlashBytes );
  }


	@Override
	public boolean isInstrumentUseStripForCal() {
		return false;
	}


	@Override
	public boolean isCalReferenceSupported() {
		return true;
	}


	@Override
	public boolean isDisplayCalibrationSupported() {
		return false;
	}


	@Override
	public CalRefLoader getCalRefLoader() {
		return new Motorola68032CalRefLoader();
	}

	
	public String getCmdCalculateConstants()
	{
		return "CC";
	}

	public String getCmdLoadReflectances()
	{
		return "LW";
	}
	
	abstract public String getCmdBlackcal();

	abstract public String getCmdWhitecal();
	
    public String getCmdFactoryPassword()
    {
      return "FactoryPW";
    }
    
	public String getCmdUserPassword()
	{
		return "userpw";
	}

}
