package com.fendador.xdsiii.instrument.dtp3x.dtp34;

import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp3x.InstrumentDTP3x;

import java.util.ArrayList;

/**
 * Driver for the DTP34 instrument.
 */

public class InstrumentDTP34 extends InstrumentDTP3x
{


  /**
   * Constructor.
   */

  public InstrumentDTP34()
  {
    m_strModel = "DTP34";
    m_strName = "QuickCal";
    m_bUSBSupported = true;
    m_bSerialSupported = true;
    m_iUSBDeviceID = 0xD034;
    m_strQueryPersonalityCmd = "0FCF";
    initSupportedAllBaudRates();
  }


  /**
   * Get a firmware loader object for loading the instrument.
   *
   * @param strBootFileSpec Name of boot firmware file
   * @param strFirmwareFileSpec Name of program firmware file
   * @param bVerifyFirmwareOnly  Program then verify, or verify only?
   *
   * @return FirmwareLoader for this instrument.
   */

  public FirmwareLoader getFirmwareLoader(String strBootFileSpec,
      String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
  {
    DTP34Loader dtp34Loader = new DTP34Loader(strBootFileSpec,strFirmwareFileSpec, this);
    return dtp34Loader;
  }


  /**
   * Initialize instrument.
   *
   * A description of this method's functionality can be found in the parent classes.
   *
   * @exception InstrumentSendAndReceiveException A error occured attempting to communicate with the instrument.
   * @exception InstrumentTimeoutException A timeout error occured while attempting to communicate with the instrument.
   * @exception InstrumentDataFormattingException A formatting error occured while while attempting to communicate with the instrument.
   */

  public void init()
         throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
  {
    // Call super's init() --

    super.init();

    // At this point, we know if the instrument is currently running,
    // if it has updated firmware, and if its serial number is known:

    if(!m_bInBoot)
    {
      // Initialize supported strip combinations array --

      initSupportedActiveStrips();

      // Query the current active strip cofiguration --

      queryCurrentActiveStrip();
    }
  }


  /**
   * Initialize supported all baud rates array.
   */

  protected void initSupportedAllBaudRates()
  {
    // Number of all baud rates options supported.
    final int NUM_OF_ALL_BAUD_RATES = 5;

    // Create a list object to hold the supported all baud rates --

    ArrayList list = new ArrayList(NUM_OF_ALL_BAUD_RATES);

    // Add each supported baud rate --

    list.add(new CmdOption("1200", ""));
    list.add(new CmdOption("2400", ""));
    list.add(new CmdOption("4800", ""));
    list.add(new CmdOption("9600", ""));
    list.add(new CmdOption("19200", ""));
 
    // Set the all baud rates array add items to the array:

    m_objAllBaudRateArray = list.toArray();
  }


  /**
   * Get starting baud rate to use when entering boot mode.
   *
   * @return Baud rate to use when first entering boot mode.
   */

  protected int getStartingBootBaud()
  {
    return 19200;
  }


  /**
   * Get version command for this instrument.
   *
   * @return Version command for instrument.
   */

  public String getVersionCmd()
  {
    return "1sv";
  }


  /**
   * Does this DTP34 support multiple personalities?
   */

  public boolean isPersonalitySupported()
  {
    return true;
  }


  /**
   * Initialize supported personalities array.
   */

  protected void initSupportedPersonalities()
  {
    // Create a list object to hold the supported personality --

    ArrayList list = new ArrayList(2);

    list.add( new CmdOption("DTP32R Emulation", "000FCF") );
    list.add( new CmdOption("DTP34", "010FCF") );

    // Set the personality array add items to the array:

    m_objPersonalityArray = list.toArray();
  }


  /**
   * Set the instrument's personality.
   *
   * SIDE EFFECTS: Records whether the instrument is now in DTP32R emulation.
   *
   * @param  objPersonality The instrument's new personality.
   *
   * @exception  InstrumentSendAndReceiveException  A error occured attempting to communicate with the instrument.
   * @exception  InstrumentStatusCodeException Instrument returned an error status code.
   * @exception  InstrumentTimeoutException  A timeout error occured while attempting to communicate with the instrument.
   */

  public void setPersonality(CmdOption objPersonality)
         throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentStatusCodeException
  {
    // Let parent handle:

    super.setPersonality(objPersonality);

    // Is this a DTP32R or DTP34 now?

    String strThisPers = m_objCurrentPersonality.toString();
    if( strThisPers.equals("DTP34") )
      m_bIs32R = false;
    else
      m_bIs32R = true;
  }


  /**
   * Initialize supported strip combinations array.
   */

  protected void initSupportedActiveStrips()
  {
    // Create a list object to hold the supported strip combinations --

    ArrayList list = new ArrayList( getNumberOfStripsSupported() );

    // Add each supported strip combination:

    for(int i=0; i < getNumberOfStripsSupported(); ++i)
    {
      // Build the strip name:

      PrintfFormat pf = new PrintfFormat("%d");
      String strStrip = pf.sprintf(i);
      // Build the command used by this configuration:

      pf = new PrintfFormat("%02d12CF");
      String strFmtCmd = pf.sprintf(i);

      // Add this configuration:

      list.add( new CmdOption(strStrip, strFmtCmd) );
    }

    // Set the active strip array with all the known strip configurations:

    m_objActiveStripArray = list.toArray();
  }


  /**
   * Return the supported active strips.
   *
   * @return Object array of supported active strips.  
   */

  public Object[] getSupportedActiveStrips()
  {
    return m_objActiveStripArray;
  }


  /**
   * Get the instrument's current active strip.
   *
   * SIDE EFFECTS: NONE
   *
   * @return  The instrument's current active strip.
   */

  public Object getCurrentActiveStrip()
  {
    return m_objCurrentActiveStrip;
  }

   /** 
   * Query the current active strip cofiguration.
   *
   * SIDE EFFECTS:  Sets the internal current active strip member variable.
   *
   * @return The instrument's current active strip.
   *
   * @exception  InstrumentSendAndReceiveException A error occured attempting to communicate with the instrument.
   * @exception  InstrumentTimeoutException  A timeout error occured while attempting to communicate with the instrument.
   * @exception  InstrumentDataFormattingException A formatting error occured while while attempting to communicate with the instrument.
   */
 
  public Object queryCurrentActiveStrip()
         throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
  {
    try
    {
      InstrumentResponse instResponse = null;

      // An error status code from the instrument still carries the response,
      // so use that response as well.

      try
      {
        // Call the instrument --

        int iTimeout = calcTimeout(20);
        instResponse = sendAndReceive(m_strQueryActiveStripCmd, iTimeout);
      }
      catch( InstrumentStatusCodeException iscExcept )
      {
        instResponse = new InstrumentResponse(iscExcept.getResponse(), iscExcept.getStatusCode());
      }

      // Convert the response into the strip configuration index --

      try
      {
        int iIndex = convertHexToInteger(instResponse.m_strResponse);

        Object objSupportedStrips[] = getSupportedActiveStrips();
        m_objCurrentActiveStrip = objSupportedStrips[iIndex];

        // Return the object matching the new strip combination --

        return getCurrentActiveStrip();
      }
      catch( Exception e )
      {
        // An error occured attempting to convert the response into a strip configuration index.
        
        InstrumentDataFormattingException idfException = new InstrumentDataFormattingException();
        throw idfException;
      }
    }
    catch( InstrumentSendAndReceiveException sARException )
    {
      // Report it --

      SourceCode srcCode = new SourceCode();
      broadcastDriverError( "An error occured attempting to query the instrument's"
                          + " active strip configuration.",
                            srcCode.getModuleName(), srcCode.getModuleLineNumber() );

      throw sARException;
    }
    catch( InstrumentTimeoutException timeoutException )
    {
      // Report it --

      SourceCode srcCode = new SourceCode();
      broadcastDriverError( "A timeout error occured while attempting to query"
                          + " the instrument's active strip configuration.",
                            srcCode.getModuleName(), srcCode.getModuleLineNumber() );

      throw timeoutException;
    }
  }


  /**
   * Set the instrument's active strip configuration.
   *
   * @param objNewStrip The new strip configuration.
   *
   * @exception InstrumentSendAndReceiveException A error occured attempting to communicate with the instrument.
   * @exception InstrumentStatusCodeException Instrument returned an error status code.
   * @exception InstrumentTimeoutException A timeout error occured while attempting to communicate with the instrument.
   */

  public void setActiveStrip(CmdOption objNewStrip)
       throws InstrumentSendAndReceiveException,
              InstrumentStatusCodeException,
              InstrumentTimeoutException
  {
    // Validate input --

    String strCommand = objNewStrip.getRciCmd();
    if( strCommand == null || strCommand.length() == 0 )
    {
      // Invalid strip combination.
    
      return;
    }

    // Set the instrument's current strip combination --

    try
    {
      int iTimeout = calcTimeout(15);
      sendAndReceive(strCommand, iTimeout);

      // Save off the current strip combination:

      m_objCurrentActiveStrip = objNewStrip;

    }
    catch( InstrumentSendAndReceiveException sARException )
    {
      // Report it --

      SourceCode srcCode = new SourceCode();
      broadcastDriverError( "An error occured attempting to set the instrument's"
                          + " active strip configuration.",
                            srcCode.getModuleName(), srcCode.getModuleLineNumber() );

      throw sARException;
    }
    catch( InstrumentTimeoutException timeoutException )
    {
      // Report it --

      SourceCode srcCode = new SourceCode();
      broadcastDriverError( "A timeout error occured while attempting to set"
                          + " the instrument's active strip configuration.",
                            srcCode.getModuleName(), srcCode.getModuleLineNumber() );

      throw timeoutException;
    }
  }


  /**
   * Get number of strips supported by this instrument.
   *
   * @return Number of strips supported by this instrument.
   */

  public int getNumberOfStripsSupported()
  {
    return 6;
  }


  /**
   * Query instrument for all of the information reported by the INFO command.
   *
   * SIDE EFFECTS: Sets the Serial Number, Firmware Version, and Boot Block Version.
   *
   * @return true - We successfully set queried for all the information successfully
   *         false - An error occured
   */

  public boolean queryInstrumentInfo()
  {
    // Send INFO command to instrument and process data fields:

    try
    {
      int iTimeout = 3000;
      InstrumentResponse instResponse = sendAndReceive(m_strQueryGetInfoCmd, iTimeout);

      // Parse info fields:

      String strDataFields[] = new String[9];
      int iStartIndex = 0;
      int iIndex = 0;
      while(iIndex < strDataFields.length-1)
      {
        int iColonIndex = instResponse.m_strResponse.indexOf(':', iStartIndex);
        int iCRIndex = instResponse.m_strResponse.indexOf('\r', iStartIndex);

        strDataFields[iIndex] = instResponse.m_strResponse.substring(iColonIndex +1, iCRIndex);
        iStartIndex = iCRIndex + 1;

        iIndex++;
      }

      // Serial number, Firmware Version, and Boot Block Version --

      m_strInstrumentSN = strDataFields[1].trim();

      String strFirmwareVersion = strDataFields[2].trim();
      m_dcFirmwareVersion.setFromStr(strFirmwareVersion);

      String strBootBlockVersion = strDataFields[7].trim();
      m_dcBootVersion.setFromStr(strBootBlockVersion);
    }
    catch( InstrumentSendAndReceiveException sARException )
    {
      // Report it --

      SourceCode srcCode = new SourceCode();
      broadcastDriverError( "An error occured while attempting to query the "
                          + "instrument for information.",
                            srcCode.getModuleName(), srcCode.getModuleLineNumber() );

      // Don't blow up, just report it:

      return false;
    }
    catch( InstrumentStatusCodeException iscException)
    {
      return false;     
    }
    catch( InstrumentTimeoutException timeoutException )
    {
      // Report it --

      SourceCode srcCode = new SourceCode();
      broadcastDriverError( "A timeout error occured while attempting to query"
                          + " the instrument for information.",
                            srcCode.getModuleName(), srcCode.getModuleLineNumber() );

      // Don't blow up, just report it:

      return false;
    }
    return true;
  }


  /**
   * Get timeout used when waiting for the response from the reset instrument command.
   *
   * @return Reset instrument timeout.
   */

  protected int getResetInstrumentTimeout()
  {
    return 8020;
  }


  /**
   * Get instrument version for this instrument.
   *
   * @return Instrument version.
   */

  protected int getInstrumentVersion()
  {
    if(m_bIs32R)
      return 32;
    else
      return 34;
  }


  /**
   * Does this instrument support downloading a boot block?
   *
   * @return True if the instrument supports downloading a boot block. 
   */

  public boolean isBootBlockLoadingSupported()
  {
    return true;
  }

  /**
   * Overrides the parent class's isBootConnectionParameters().
   *
   * @param iBaudRate - test to see if this specific RS232 baud rate has boot connection
   * @param protocol - Test to see if this specific protocol has boot connection
   */

  protected boolean isBootConnectionParameters(int iBaudRate, Protocol protocol)
  {
    // Let parent test boot connection parameters:

    if(super.isBootConnectionParameters(iBaudRate, protocol) == true)
      return true;
      
    // Also accept 9600 baud with the starting boot protocol:

    if(iBaudRate == 9600 && protocol == getStartingBootProtocol())
      return true;

    // No boot connection parameters found:

    return false;
  }

  private boolean m_bIs32R = false;
  // Command for querying the current strip configuration.

  private final String m_strQueryActiveStripCmd = "12CF";
  private final String m_strSetActiveStripFormatCmd = new String("%02X12CF");

  /**
   * Active strip configurations supported by this instrument.
   */

  protected Object[] m_objActiveStripArray = null;

  /**
   * The current strip configuration.
   */

  protected Object m_objCurrentActiveStrip = null;

}
