/*
 * Drives a USB-only DTP70 instrument on top of the inherited InstrumentEx machinery.
 * resetInformation() fills in every command string and builds the option tables: arrays of
 * CmdOption (label, command) entries, plus maps that turn an instrument reply back into an option
 * or into the real separator and delimiter characters. init() then queries the current settings
 * one at a time, and each query stores its result in a field that a plain getter returns. Until a
 * query succeeds, getters return the defaults from resetInformation or null. Every exchange with
 * the instrument passes through sendAndReceive(String, int), which turns bad status codes and
 * timeouts into exceptions.
 */
package com.fendador.xdsiii.instrument.dtp70;

import com.fendador.util.ResourceBundle;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.ConnectionType;
import com.fendador.xdsiii.instrument.DateCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentConnectionException;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentErrorManager;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentInvalidResponseException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The instrument plugin class for DTP70 instruments.
 *
 * @see com.fendador.xdsiii.IInstrument
 */

public class InstrumentDtp70 extends InstrumentEx implements IInstrumentCalibration
{
/**
 * InstrumentDtp70.
 */
   public InstrumentDtp70()
   {
      // The bundle must exist before anything asks for error text, because getInstrumentError
      // builds its DeviceErrorManager from getResourceBundle().
      m_ResourceBundle = new DTP70ResourceBundle();
      // Fills the command fields and the option tables that every other method reads, so the
      // constructor cannot skip it.
      resetInformation();
   }

/**
 * Resets the information maintained by the plugin.
 */
   public void resetInformation()
   {
      // Only USB is offered: m_bUSBSupported is true and m_bSerialSupported is false below, and
      // the serial and baud methods further down are stubs.
      m_ConType = ConnectionType.USB;
      // New DateCode objects drop any version read earlier; queryAppVersion and queryAddInVersion
      // later fill them in place with setFromStr.
      m_dcAppVersion = new DateCode();
      m_dcAddInVersion = new DateCode();
      // "----" marks serial numbers and lamp usage as not yet queried. doFullCalibration
      // re-queries lamp usage before it parses the value, so this text is never handed to
      // Integer.parseInt.
      m_strOpticsSN = "----";
      m_strDigitalBoardSN = "----";
      m_strCalibrationStripSN = "----";
      m_strLampUsage = "----";
      // These command strings are sent to the instrument exactly as written, by sendAndReceive,
      // queryFor or sendAsync, so each must match the instrument's command set character for
      // character.
      m_strQuickCheckCmd                        = "TM";
   m_strReportQuickCheckCmd                  = "QR";
   m_strHistoryQuickCheckCmd                 = "QH";
   m_strContinueCmd                          = "AC";
   m_strCleanReadHeadCmd                     = "04ML";
   m_strQueryResponseSeparatorCmd            = "08CF";
   m_strQueryResponseDelimiterCmd            = "09CF";
   m_strQueryCalPlaqSNCmd                    = "03SN";
   m_strResetInstrumentCmd                   = "RI";
   m_strQueryDensityStatusCmd                = "06CF";
   m_strQueryCurrentDataLabelsCmd            = "07CF";
   m_strQueryCurrentDecimalPrecisionCmd      = "0DCF";
   m_strQueryCurrentTargetPatchLabelsCmd     = "0CCF";
   m_strQueryIlluminantObserverCmd           = "05CF";
   m_strQueryAutoXMTCmd                      = "02CF";
   m_strQueryBootVersionCmd                  = "00VI";
   m_strQueryFirmwareVersionCmd              = "01VI";
   m_strQueryAppVersionCmd                   = "02VI";
   m_strQueryLampUsageCmd                    = "00GG";
   // resetLampUsage sends this command and then re-queries, so m_strLampUsage shows the count
   // after the reset.
   m_strResetLampUsageCmd                    = "0000000000GG";
   m_strQueryAddInVersionCmd                 = "AV";
   m_strQueryDataTypeCmd                     = "04CF";
   m_strVersionCmd                           = "SV";
   m_strQueryInstrumentSNCmd                 = "00SN";
   m_strQueryDigitalBoardSerialNumberCmd     = "01SN";
   m_strQueryOpticsSerialNumberCmd           = "02SN";
   m_strBootVersionCmd                       = "BV";
   m_strVerifyBootCodeCmd                    = "00VS";
   m_strVerifySoftwareCmd                    = "01VS";
   m_strBootCodeCmd                          = "00NS";
   m_strNewSoftwareCmd                       = "01NS";
   m_strNewAppCmd                            = "02NS";
   m_strRestoreFactoryDefaultsCmd            = "IF";
   m_strMakeConfigPermanentCmd               = "MP";
   m_strBlackLoadFinalCmd                    = "LBMP";
   m_strWhiteLoadFinalCmd                    = "LWMP";
   m_strModel = "DTP70";
   m_strName = "DTP70";
   m_strPluginName = "DTP70";
   m_bUSBSupported = true;
   m_bSerialSupported = false;
   // MAX_VERIFY_BOOT_TRIES is 3.
   m_iVerifyBootTries = MAX_VERIFY_BOOT_TRIES;
   m_iUSBDeviceID = 0xD070;
   // Left empty because queryCurrentPersonality answers from the fixed table without sending
   // anything.
   m_strQueryPersonalityCmd = "";
   m_strAbortMeasurementCmd = "AB";

      // USB only: no main code baud rates, a single placeholder entry for all baud rates
      m_objMainCodeBaudRateArray = new Object[]{ };
      m_objAllBaudRateArray = new Object[] { new CmdOption("0", "") };

      // Each init method builds a new array, and some also build a lookup map, so a reset replaces
      // every option object. A stored current selection that is one of the old objects will no
      // longer be identical to the new table entries.
      initSupportedProtocols();
      initSupportedResponseDelimiters();
      initSupportedDataLabels();
      initSupportedDecimalPrecision();
      initSupportedTargetPatchLabels();
      initSupportedResponseSeparators();
      initSupportedDataTypes();
      initSupportedDensityStatuses();
      initSupportedIlluminantObservers();
      initSupportedPersonalities();
      initSupportedAutoXMTs();
   }

   /**
    * Initializes the instrument and queries its current configuration.
    */
   public void init()
   {
       // Each step has its own try/catch. handleInitError only logs, so one failed query does not
       // stop the later ones, and init() never throws.
       try
       {
           super.init();
       }
       catch( Exception ex )
       {
           handleInitError( ex );
       }

       // In this class isInBootBlock() always returns false, so these configuration queries always
       // run after super.init().
       if( isInBootBlock() == false )
       {
           try
           {
               // Stores the parsed reply in m_objCurrentIlluminantObserver via the m_mapObs
               // lookup.
               queryCurrentIlluminantObserver();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }

           try
           {
               // The target patch labels, decimal precision and data labels queries read the reply
               // as an index into their option arrays. A reply outside the array shows up here as
               // a logged InstrumentDataFormattingException.
               queryCurrentTargetPatchLabels();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }

           try
           {
               queryCurrentDecimalPrecision();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }

           try
           {
               queryCurrentDataLabels();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }

           try
           {
               // Stores the option that m_mapDensities gives for the reply; an unknown reply
               // stores null and raises nothing.
               queryCurrentDensityStatus();
           }
           catch(Exception ex )
           {
               handleInitError( ex );
           }

           try
           {
               queryCurrentDensityStatus();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }

           try
           {
               queryCurrentDataType();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }

           try
           {
               // Status-code failures reach this catch wrapped by wrapException, and
               // handleInitError unwraps them to log the real status code.
               queryCalPlaqSerialNumber();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }

           try
           {
               // An unparsable version reply arrives here as a bare
               // InstrumentSendAndReceiveException with no cause, so it is logged without detail.
               queryAppVersion();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }

           try
           {
               queryDigitalBoardSN();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }
           try
           {
               queryOpticsSN();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }
           try
           {
               queryAddInVersion();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }
           try
           {
               // Done last. doFullCalibration and resetLampUsage query lamp usage again
               // themselves, so this value only fills getLampUsage() until then.
               queryLampUsage();
           }
           catch( Exception ex )
           {
               handleInitError( ex );
           }
      }
   }

   /**
    * Logs an init-time failure at SEVERE. It unwraps exceptions built by wrapException, so the log
    * shows the original cause. For example, a wrapped InstrumentStatusCodeException with code 5 is
    * logged as "status code [5]" instead of as a generic send/receive failure.
    */
   void handleInitError( Exception ex )
   {
      // Only wrappers made by wrapException carry the WRAPPED_ERROR message, so other exceptions
      // that happen to have a cause are logged as they are.
      if(( ex.getMessage() != null ) && ( WRAPPED_ERROR.equals( ex.getMessage() )))
         ex = (Exception)ex.getCause();

      // Status-code exceptions get their numeric code in the message; everything else gets a
      // generic text, and the exception itself is attached in both cases.
      if( ex instanceof InstrumentStatusCodeException )
         logger.log( Level.SEVERE, new StringBuffer().append( "Instrument initialization error, status code [" )
            .append( ((InstrumentStatusCodeException)ex).getStatusCode() ).append( "]" ).toString(), ex );
      else
         logger.log( Level.SEVERE, "Instrument initialization error", ex );
   }

/**
 *  Deactivates status-in-data mode, then clears the instrument errors.
 */
   public boolean clearInstrumentErrors()
   {
      // Failures of the "0003CF" step are only logged, so super.clearInstrumentErrors() always
      // runs and its result alone decides the return value.
      try
      {
         sendAndReceive( "0003CF", calcTimeout( 1 ));
      }
      catch( InstrumentStatusCodeException ex )
      {
         // getInstrumentError turns the numeric code into readable text from the resource bundle;
         // the code is also logged next to it.
         String errMsg = getInstrumentError(ex.getStatusCode());
      	 logger.log(Level.WARNING, "Failed to send '0003CF': "+errMsg+" "+ex.getStatusCode() , ex );
      }
      catch( Exception ex )
      {
         logger.log( Level.WARNING, "Failed to deactivate status-in-data mode '0003CF'", ex );
      }

      return super.clearInstrumentErrors();
   }

   public String getFirmwareFileSpecMask()
   {
      // Glob-style file pattern naming the firmware file extension this plugin accepts.
      return "*.iic";
   }

   public FirmwareLoader getFirmwareLoader( String strBootFileSpec, String strFirmwareFileSpec,
            boolean bVerifyFirmwareOnly )
   {
       // The loader receives this instrument so it can send commands through it. The verify-only
       // flag is passed through unchanged before the loader is returned.
       DTP70Loader loader = new DTP70Loader( strBootFileSpec, strFirmwareFileSpec, this );

       loader.setVerifyFirmwareOnly( bVerifyFirmwareOnly );

       return loader;
   }

   public TDLAdapter getTDLAdapter()
   {
      // Builds a new adapter on every call; nothing is cached.
      return new TDLAdapter( this );
   }

   /**
    * Accepts any identification reply that contains "DTP7" anywhere, e.g. "X-DTP70 1.0" gives
    * true. A null reply gives false instead of throwing.
    */
   protected boolean verifyInstrumentSeries(String strInstResponse)
   {
      if(strInstResponse == null)
         return false;

      else if(strInstResponse.indexOf( "DTP7" ) != -1)
         return true;

      else
         return false;
   }

   public DateCode getAppVersion()
   {
      return m_dcAppVersion;
   }

   public String getLampUsage()
   {
      return m_strLampUsage;
   }

   public void resetLampUsage()
         throws InstrumentSendAndReceiveException,
                InstrumentStatusCodeException,
                InstrumentTimeoutException
   {
      // Re-querying right after the reset keeps m_strLampUsage matching the instrument; errors
      // from either call propagate to the caller.
      sendAndReceive(m_strResetLampUsageCmd, 5000);
      queryLampUsage();
   }

   /**
    * Sends the full calibration command and uses a rise in the lamp usage counter as the sign that
    * the lamp fired. Each query overwrites m_strLampUsage, so getLampUsage() afterwards shows the
    * latest count.
    */
   public void doFullCalibration()
      throws InstrumentSendAndReceiveException,
             InstrumentStatusCodeException,
             InstrumentTimeoutException
   {
      logger.finer("Entering");

      queryLampUsage(); // update lamp usage

      // The lamp usage reply must be a plain decimal integer; otherwise Integer.parseInt throws an
      // unchecked NumberFormatException out of this method.
      int oldUsage = Integer.parseInt(m_strLampUsage);

      logger.fine(new StringBuffer().append( "Sending [").append(getCmdFullcal()).append( "] to instrument" ).toString());
      sendAndReceive(getCmdFullcal(), 5000);

      logger.finer(new StringBuffer().append( "Successfully sent [").append(getCmdFullcal()).append( "]").toString());

      // Poll the lamp usage up to 35 times (100 ms apart) until it increases.
      int newUsage = -1;
      // i only counts sleep time, 0 to 3400 in steps of 100, which gives 35 passes. Time spent in
      // each query comes on top of the roughly 3.5 s of sleeping.
      for(int i = 0; i < 3500; i += 100)
      {
         queryLampUsage(); // update lamp usage
         newUsage = Integer.parseInt(m_strLampUsage);

         // Any increase ends the wait, e.g. old 120 and new 121 stops on that pass.
         if(newUsage > oldUsage)
            break;

         try
         {
            // An interrupt is swallowed and polling carries on. Because Thread.sleep clears the
            // interrupt flag when it throws, the caller's interrupt is lost.
            Thread.sleep(100);
         }catch(InterruptedException ex)
         {
            // Ignore this exception
         }
      }

      // An unchanged count is only logged at FINE; the method returns normally whether or not the
      // usage rose.
      if(newUsage == oldUsage)
         logger.fine(new StringBuffer().append( "Lamp usage did not seem to change from [").append(newUsage).append(
                           "]").toString());

      logger.finer("Exiting");
   }

   public DateCode getAddInVersion()
   {
      return m_dcAddInVersion;
   }

   public String getOpticsSN()
   {
      return m_strOpticsSN;
   }

   public String getDigitalBoardSN()
   {
      return m_strDigitalBoardSN;
   }

/**
 * Auto protocol is not supported.
 */
   public boolean isAutoProtocolSupported()
   {
      return false;
   }

   protected void initSupportedProtocols()
   {
      // Exactly one protocol, RCI. getCurrentProtocolObject always returns this entry and
      // queryCurrentProtocol sends nothing.
      m_objProtocolArray = new Object[1];
      m_objProtocolArray[0] = new CmdOption( Protocol.RCI, "" );
   }

   protected void initSupportedResponseDelimiters()
   {
      // Each command selects a response delimiter on the instrument; the label is only for
      // display.
      m_objResponseDelimiterArray = new Object[3];
      m_objResponseDelimiterArray[0] = new CmdOption( "CR (carriage return)", "0009CF" );
      m_objResponseDelimiterArray[1] = new CmdOption( "CR & LF", "0109CF" );
      m_objResponseDelimiterArray[2] = new CmdOption( "LF (line feed)", "0209CF" );

      // Keys are the CmdOption objects themselves, so getDelimString only finds a value when the
      // current delimiter is one of these entries (or equal to one, if CmdOption defines
      // equality).
      m_mapDelims = new HashMap();
      m_mapDelims.put( m_objResponseDelimiterArray[0], "\r" );
      m_mapDelims.put( m_objResponseDelimiterArray[1], "\r\n" );
      m_mapDelims.put( m_objResponseDelimiterArray[2], "\n" );
   }

   protected void initSupportedDataLabels()
   {
      // Order matters: queryCurrentDataLabels uses the reply as an array index, so index 0 must be
      // "Off" and index 1 "On".
      m_objDataLabelsArray = new Object[] { new CmdOption( "Off", "0007CF" ), new CmdOption( "On", "0107CF" ) };
   }

   protected void initSupportedDecimalPrecision()
   {
      // The index equals the number of decimal places: a reply of "3" selects ".000". A reply
      // above 5 is out of range and becomes an InstrumentDataFormattingException in
      // queryCurrentDecimalPrecision.
      m_objDecimalPrecisionArray = new Object[] { new CmdOption( ".", "000DCF" ), new CmdOption( ".0", "010DCF" ),
            new CmdOption( ".00", "020DCF" ), new CmdOption( ".000", "030DCF" ), new CmdOption( ".0000", "040DCF" ),
            new CmdOption( ".00000", "050DCF" ) };
   }

   protected void initSupportedTargetPatchLabels()
   {
      // Same index rule as the data labels: reply 0 means "Off", 1 means "On".
      m_objTargetPatchLabelsArray = new Object[] { new CmdOption( "Off", "000CCF" ), new CmdOption( "On", "010CCF" ) };
   }

   public Object[] getSupportedDataLabels()
   {
      // Returns the live table, not a copy, and the query methods index into this same array, so
      // changing its elements changes how replies are interpreted.
      return m_objDataLabelsArray;
   }

   public Object[] getSupportedDecimalPrecision()
   {
      return m_objDecimalPrecisionArray;
   }

   public Object[] getSupportedTargetPatchLabels()
   {
      return m_objTargetPatchLabelsArray;
   }

   protected String getDelimString()
   {
      // Returns null when the current delimiter is not a key in m_mapDelims.
      return (String)m_mapDelims.get( getCurrentResponseDelimiter() );
   }

   public String getCurrentResponseSeparatorString()
   {
      // Looks up by label, not by object, e.g. a current separator labelled "Comma" gives ",". An
      // unknown label gives null, and a current separator that is not a CmdOption throws
      // ClassCastException.
      return (String)m_mapSeparatorStrings.get( ((CmdOption)getCurrentResponseSeparator()).getLabel() );
   }

   protected void setXDSIIIResponseDelimiter( CmdOption cmdOption )
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException
   {
      // Whatever option is passed, no command goes to the instrument; only the message terminator
      // mode is set to STATUS_CODE.
      setMsgTerminator( MessageTerminator.STATUS_CODE );
   }

   protected void initSupportedResponseSeparators()
   {
      // The labels here must be spelled exactly like the keys of m_mapSeparatorStrings, because
      // getCurrentResponseSeparatorString joins the two by label.
      m_objResponseSeparatorArray = new Object[6];
      m_objResponseSeparatorArray[0] = new CmdOption( "Space", "0008CF" );
      m_objResponseSeparatorArray[1] = new CmdOption( "Comma", "0108CF" );
      m_objResponseSeparatorArray[2] = new CmdOption( "Tab", "0208CF" );
      m_objResponseSeparatorArray[3] = new CmdOption( "CR (carriage return)", "0308CF" );
      m_objResponseSeparatorArray[4] = new CmdOption( "CR & LF", "0408CF" );
      m_objResponseSeparatorArray[5] = new CmdOption( "LF (line feed)", "0508CF" );

      m_mapSeparatorStrings = new HashMap();
      m_mapSeparatorStrings.put( "Space", " " );
      m_mapSeparatorStrings.put( "Comma", "," );
      m_mapSeparatorStrings.put( "Tab", "\t" );
      m_mapSeparatorStrings.put( "CR (carriage return)", "\r" );
      m_mapSeparatorStrings.put( "CR & LF", "\r\n" );
      m_mapSeparatorStrings.put( "LF (line feed)", "\n" );
   }

   protected void initSupportedDensityStatuses()
   {
      m_objDensityStatusArray = new Object[8];
      // Collecting the options in a list first lets the reply-code map below point at the same
      // objects the array holds, so a query returns an entry identical to one in
      // m_objDensityStatusArray.
      ArrayList list = new ArrayList();
      list.add( new CmdOption( "Spectral Density", "0006CF" ));
      list.add( new CmdOption( "Spectral X", "0106CF" ));
      list.add( new CmdOption( "Status A", "0206CF" ));
      list.add( new CmdOption( "Status E", "0406CF" ));
      list.add( new CmdOption( "Status HIFI", "0706CF" ));
      list.add( new CmdOption( "Status I", "0806CF" ));
      list.add( new CmdOption( "Status T", "0906CF" ));
      list.add( new CmdOption( "Status Hexachrome", "0B06CF" ));
      m_objDensityStatusArray = list.toArray();

      // instrument response code -> option
      m_mapDensities = new HashMap();
      // Keys are compared as exact strings with the reply text. A reply of "4" selects "Status E";
      // a reply with no key, such as "3", makes get return null.
      m_mapDensities.put( "0", list.get(0) );
      m_mapDensities.put( "1", list.get(1) );
      m_mapDensities.put( "2", list.get(2) );
      m_mapDensities.put( "4", list.get(3) );
      m_mapDensities.put( "7", list.get(4) );
      m_mapDensities.put( "8", list.get(5) );
      m_mapDensities.put( "9", list.get(6) );
      m_mapDensities.put( "11", list.get(7) );
   }

   protected void initSupportedIlluminantObservers()
   {
      ArrayList list = new ArrayList();
      list.add( new CmdOption( "A 2\u00b0", "0005CF" ));
      list.add( new CmdOption( "A 10\u00b0", "0105CF" ));
      list.add( new CmdOption( "C 2\u00b0", "0205CF" ));
      list.add( new CmdOption( "C 10\u00b0", "0305CF" ));
      list.add( new CmdOption( "D50 2\u00b0", "0405CF" ));
      list.add( new CmdOption( "D50 10\u00b0", "0505CF" ));
      list.add( new CmdOption( "D65 2\u00b0", "0805CF" ));
      list.add( new CmdOption( "D65 10\u00b0", "0905CF" ));
      list.add( new CmdOption( "D75 2\u00b0", "0A05CF" ));
      list.add( new CmdOption( "D75 10\u00b0", "0B05CF" ));
      list.add( new CmdOption( "F2 2\u00b0", "0C05CF" ));
      list.add( new CmdOption( "F2 10\u00b0", "0D05CF" ));
      list.add( new CmdOption( "F7 2\u00b0", "0E05CF" ));
      list.add( new CmdOption( "F7 10\u00b0", "0F05CF" ));
      list.add( new CmdOption( "F11 2\u00b0", "1005CF" ));
      list.add( new CmdOption( "F11 10\u00b0", "1105CF" ));
      list.add( new CmdOption( "F12 2\u00b0", "1205CF" ));
      list.add( new CmdOption( "F12 10\u00b0", "1305CF" ));
      m_objIlluminantObserverArray = list.toArray();

      // instrument response code -> option
      m_mapObs = new HashMap();
      // Reply "8" selects "D65 2°". Codes 6 and 7 have no entry, so those replies return null
      // instead of an option.
      m_mapObs.put( "0", list.get(0) );
      m_mapObs.put( "1", list.get(1) );
      m_mapObs.put( "2", list.get(2) );
      m_mapObs.put( "3", list.get(3) );
      m_mapObs.put( "4", list.get(4) );
      m_mapObs.put( "5", list.get(5) );
      m_mapObs.put( "8", list.get(6) );
      m_mapObs.put( "9", list.get(7) );
      m_mapObs.put( "10", list.get(8) );
      m_mapObs.put( "11", list.get(9) );
      m_mapObs.put( "12", list.get(10) );
      m_mapObs.put( "13", list.get(11) );
      m_mapObs.put( "14", list.get(12) );
      m_mapObs.put( "15", list.get(13) );
      m_mapObs.put( "16", list.get(14) );
      m_mapObs.put( "17", list.get(15) );
      m_mapObs.put( "18", list.get(16) );
      m_mapObs.put( "19", list.get(17) );
   }

   protected void initSupportedDataTypes()
   {
      ArrayList list = new ArrayList();
      // No reply map is built for data types here; queryCurrentDataType is inherited and resolves
      // the reply on its own.
      list.add( new CmdOption( "Density", "0004CF" ));
      list.add( new CmdOption( "Density (VCMYRGBO)", "0104CF" ));
      list.add( new CmdOption( "L*a*b*", "0204CF" ));
      list.add( new CmdOption( "LCh", "0304CF" ));
      list.add( new CmdOption( "Minus Dot", "0404CF" ));
      list.add( new CmdOption( "Plus Dot", "0504CF" ));
      list.add( new CmdOption( "Spectral", "0604CF" ));
      list.add( new CmdOption( "XYZ", "0704CF" ));
      list.add( new CmdOption( "Yxy", "0804CF" ));
      list.add( new CmdOption( "xyY", "0904CF" ));
      m_objDataTypeArray = list.toArray();
   }

   protected void initSupportedXEErrorCodeSeparators()
   {
      m_objXEErrorCodeSeperatorArray = new Object[5];
      // The labels are the literal separator characters. getCurrentXEErrorCodeSeparator matches on
      // the command string and returns the matching entry's toString().
      m_objXEErrorCodeSeperatorArray[0] = new CmdOption( " ", "0008CF" );
      m_objXEErrorCodeSeperatorArray[1] = new CmdOption( ",", "0108CF" );
      m_objXEErrorCodeSeperatorArray[2] = new CmdOption( "\t", "0208CF" );
      m_objXEErrorCodeSeperatorArray[3] = new CmdOption( "\r", "0308CF" );
      m_objXEErrorCodeSeperatorArray[4] = new CmdOption( "\r\n", "0408CF" );
   }

   protected void initSupportedAutoXMTs()
   {
      m_objAutoXMTArray = new Object[2];
      // Two choices; queryCurrentAutoXMT is not overridden here, so parsing the instrument's reply
      // is left to the inherited code.
      m_objAutoXMTArray[0] = new CmdOption( "Off", "0002CF" );
      m_objAutoXMTArray[1] = new CmdOption( "On", "0102CF" );
   }

   protected void initSupportedPersonalities()
   {
      m_objPersonalityArray = new Object[1];
      // The null command means this option is never sent; queryCurrentPersonality just selects it.
      m_objPersonalityArray[0] = new CmdOption( "Reflectance", null );
   }

   public String getCurrentXEErrorCodeSeparator()
   {
      // Joins two tables through the shared command string. A current "Comma" separator with
      // "0108CF" matches entry 1. A current separator whose command has no entry, such as
      // "0508CF", falls through to the " " default.
      String strCurRciCmd = ((CmdOption)m_objCurrentResponseSeparator).getRciCmd();

      for( int i = 0; i < m_objXEErrorCodeSeperatorArray.length; i++ )
      {
         String strRciCmd = ((CmdOption)m_objXEErrorCodeSeperatorArray[i]).getRciCmd();
         if( strRciCmd.equals( strCurRciCmd ))
            return ((CmdOption)m_objXEErrorCodeSeperatorArray[i]).toString();
      }

      return " ";
   }

   public String getInstrumentError( int iStatusCode )
   {
      // Status code 0 means no error, so there is no text to look up and null is returned.
      if( iStatusCode == 0 )
         return null;

      // A new manager is built for each lookup from the resource bundle set in the constructor.
      DeviceErrorManager errorManager = new DeviceErrorManager( getResourceBundle(), this );
      String strMsg = errorManager.getError( iStatusCode );
      return strMsg;
   }

   public Object queryCurrentProtocol()
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException
   {
      return getCurrentProtocolObject();
   }

   public Object getCurrentProtocolObject()
   {
      return m_objProtocolArray[0];
   }

   public void makeConfigPermanent()
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException
   {
      try
      {
         // Only status-code failures are converted, into an InstrumentSendAndReceiveException
         // whose cause is the original. Send failures and timeouts propagate unchanged.
         logger.info( new StringBuffer().append( "Sending [" ).append( getMakeConfigPermanentCmd() ).append( "]" ).toString() );
         sendAndReceive( getMakeConfigPermanentCmd(), 2000 );
      }
      catch( InstrumentStatusCodeException ex )
      {
         InstrumentSendAndReceiveException throwMe = new InstrumentSendAndReceiveException(
               new StringBuffer().append( m_strMakeConfigPermanentCmd ).append( " command failed" ).toString() );
         throwMe.initCause( ex );
         throwMe.fillInStackTrace();
         logger.log( Level.WARNING, new StringBuffer().append( throwMe.getMessage() ).append( ex.getStatusCode() ).toString(), ex );
         throw throwMe;
      }
   }

   protected int getInstrumentVersion()
   {
      // Fixed version number 70 reported to the inherited code.
      return 70;
   }

   public void resetInstrument()
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException,
             InstrumentDataFormattingException
   {
      try
      {
         // The reset comes first and "0003CF" second. A status-code failure of either is logged,
         // broadcast as critical and rethrown wrapped; send failures and timeouts propagate
         // unchanged and skip init().
         sendAndReceive( m_strResetInstrumentCmd, 5000 );
         sendAndReceive( "0003CF", 5000 );
      }
      catch( InstrumentStatusCodeException ex )
      {
         logger.log( Level.WARNING, new StringBuffer().append( "Failed to reset instrument; status code [" ).append( ex.getStatusCode() )
               .append( "] (" ).append( getInstrumentError( ex.getStatusCode() )).append( ")" ).toString(), ex );

         // SourceCode supplies the module name and line number that broadcastCriticalError reports
         // with the message.
         SourceCode sc = new SourceCode();
         broadcastCriticalError( "An error occured while attempting to turn status code off in responses.",
                                 sc.getModuleName(), sc.getModuleLineNumber() );

         InstrumentSendAndReceiveException ex2 = new InstrumentSendAndReceiveException( "An error occured while attempting to turn status code off in responses." );
         ex2.initCause( ex );
         ex2.fillInStackTrace();
         throw ex2;
      }

      // Re-running init() refreshes every cached setting after the reset; its own failures are
      // only logged.
      init();
   }

   public void restoreFactoryDefaults()
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException,
             InstrumentDataFormattingException
   {
      try
      {
         // Every exception from this step, timeouts included, becomes a broadcast critical error
         // plus an InstrumentSendAndReceiveException, so nothing after it runs.
         sendAndReceive( m_strRestoreFactoryDefaultsCmd, 5000 );
      }
      catch( Exception e )
      {
         SourceCode sc = new SourceCode();
         broadcastCriticalError( "An error occured while attempting to restore the instrument with the factory defaults.",
                                 sc.getModuleName(), sc.getModuleLineNumber() );

         InstrumentSendAndReceiveException ex = new InstrumentSendAndReceiveException( "An error occured while attempting to turn status code off in responses." );
         ex.initCause( e );
         ex.fillInStackTrace();
         throw ex;
      }

      try
      {
         // Uses a shorter 500 timeout than the other steps. Only status-code failures are caught;
         // send errors and timeouts from this call propagate unwrapped.
         sendAndReceive( "0003CF", 500 );
      }
      catch( InstrumentStatusCodeException ex )
      {
         logger.log( Level.WARNING, new StringBuffer().append( "Could not turn staus code off in response: status code [" )
               .append( ex.getStatusCode() ).append( "]" ).toString(), ex );

         SourceCode sc = new SourceCode();
         broadcastCriticalError( "An error occured while attempting to turn status code off in responses.",
                                 sc.getModuleName(), sc.getModuleLineNumber() );

         InstrumentSendAndReceiveException ex2 = new InstrumentSendAndReceiveException( "An error occured while attempting to turn status code off in responses." );
         ex2.initCause( ex );
         ex2.fillInStackTrace();
         throw ex2;
      }

      // Re-reads the configuration so the cached fields match the restored defaults.
      init();
   }

   public String queryStrip( int iStripIndex )
   {
      // No instrument traffic; every strip index gets the same fixed text.
      return "(unsupported)";
   }

   protected boolean verifyIfComInstrumentInBoot()
   {
      // Boot-mode detection is not done for either connection type; both checks report false
      // without talking to the instrument.
      return false;
   }

   protected boolean verifyIfUSBInstrumentInBoot()
   {
      return false;
   }

   public boolean cmdBootReset()
   {
      // Reports success without sending any command.
      return true;
   }

   public boolean isSerialSupported()
   {
      return m_bSerialSupported;
   }

   protected int getStartingBootBaud()
   {
      return 0;
   }

   public boolean autoBaudReconnectSerial()
   {
      return false;
   }

   public int setBaudRate( CmdOption cmdOption )
      throws InstrumentConnectionException,
             InstrumentSendAndReceiveException,
             InstrumentTimeoutException,
             InstrumentDataFormattingException,
             NullPointerException
   {
      // Sends nothing and ignores the option; -1 is returned for every input.
      return -1;
   }

   public int getDefaultBaudRate()
   {
      return 0;
   }

   public boolean isAutoBaudRateAndAutoCOMSupported()
   {
      return false;
   }

   public boolean isBootBlockLoadingSupported()
   {
      return false;
   }

   protected Protocol getStartingBootProtocol()
   {
      // RCI is also the only protocol listed in m_objProtocolArray.
      return Protocol.RCI;
   }


    static char DEFAULT_DLIM = '\n';

    /**
     * m_strCalPlaqSN is not set in resetInformation, so it stays null until
     * queryCalPlaqSerialNumber succeeds; getCalPlaqSN and getCalibrationStripSN both return it.
     */
    String m_strQueryCalPlaqSNCmd;
    String m_strCalPlaqSN;

    /**
     * Rebuilt on each resetInformation by the matching init method; see getDelimString for the
     * lookup.
     */
    protected Map m_mapDelims;
   /**
    * Both map the instrument's reply text to an option object and are filled by
    * initSupportedDensityStatuses and initSupportedIlluminantObservers.
    */
   Map m_mapDensities;
   Map m_mapObs;

   /**
    * Created anew in resetInformation and filled in place by setFromStr, so callers that kept a
    * reference from getAppVersion see later updates until the next reset.
    */
   DateCode m_dcAppVersion, m_dcAddInVersion;
   String m_strOpticsSN, m_strDigitalBoardSN, m_strLampUsage;
   String m_strFactoryResetCmdFormat;
   String m_strVerifySoftwareCmd, m_strVerifyBootCodeCmd;
   String m_strBootCodeCmd, m_strNewAppCmd;
   String m_strQueryOpticsSerialNumberCmd, m_strQueryDigitalBoardSerialNumberCmd;
   String m_strQueryAddInVersionCmd, m_strQueryFirmwareVersionCmd, m_strQueryAppVersionCmd, m_strQueryLampUsageCmd, m_strResetLampUsageCmd;
   String m_strCleanReadHeadCmd;
   String m_strQueryCurrentDataLabelsCmd, m_strQueryCurrentDecimalPrecisionCmd;
   String m_strQueryCurrentTargetPatchLabelsCmd;
   String m_strReportQuickCheckCmd, m_strHistoryQuickCheckCmd, m_strQuickCheckCmd, m_strContinueCmd;

   /**
    * Option tables read by the getSupported* getters and indexed by the query methods.
    */
   Object[] m_objDecimalPrecisionArray;
   Object[] m_objDataLabelsArray;
   Object[] m_objTargetPatchLabelsArray;
   /**
    * Current selections, set either by the set* methods or by the query* methods; null until one
    * of them runs.
    */
   Object m_objCurrentDataLabels, m_objCurrentDecimalPrecision, m_objCurrentTargetPatchLabels;
   String m_strBlackLoadFinalCmd, m_strWhiteLoadFinalCmd;
   int m_iVerifyBootTries;
   String m_strBootVersionCmd;

   /**
    * Label to actual separator characters, read by getCurrentResponseSeparatorString.
    */
   HashMap m_mapSeparatorStrings;

   String m_strAbortMeasurementCmd;

   
   private static Logger logger = Logger.getLogger(InstrumentDtp70.class.getName());
   /**
    * Marker message that wrapException sets and handleInitError tests for to unwrap the real
    * cause.
    */
   public static final String WRAPPED_ERROR = "WRAPPED_ERROR";
   public static final int MAX_VERIFY_BOOT_TRIES = 3;

   /**
    * Lets methods that declare only send/receive and timeout exceptions pass status-code or
    * invalid-response failures outward while keeping the original as the cause.
    */
   InstrumentSendAndReceiveException wrapException( Exception ex )
   {
      InstrumentSendAndReceiveException wrapper = new InstrumentSendAndReceiveException( WRAPPED_ERROR );

      wrapper.initCause( ex );
      wrapper.fillInStackTrace();

      return wrapper;
   }

   /**
    * For a reply such as "App: 1.2", parseVersionX returns "1.2" and setFromStr stores it. A reply
    * without a colon becomes a plain InstrumentSendAndReceiveException with no cause, while
    * status-code failures propagate as they are.
    */
   void queryAppVersion()
      throws Exception
   {
      try
      {
         m_dcAppVersion.setFromStr( parseVersionX( queryFor( m_strQueryAppVersionCmd )));
      }catch( InstrumentInvalidResponseException ex )
      {
         throw new InstrumentSendAndReceiveException();
      }
   }

   void queryOpticsSN()
      throws Exception
   {
       // The raw reply is stored with no parsing.
       m_strOpticsSN = queryFor( m_strQueryOpticsSerialNumberCmd );
   }

   void queryDigitalBoardSN()
      throws Exception
   {
       m_strDigitalBoardSN = queryFor( m_strQueryDigitalBoardSerialNumberCmd );
   }

   void queryAddInVersion()
      throws Exception
   {
       // Unlike queryAppVersion, an invalid reply here propagates as
       // InstrumentInvalidResponseException, since the method declares Exception.
       m_dcAddInVersion.setFromStr( parseVersionX( queryFor( m_strQueryAddInVersionCmd )));
   }

   void queryLampUsage()
      throws InstrumentSendAndReceiveException,
             InstrumentStatusCodeException,
             InstrumentTimeoutException
   {
       // Stored as raw text; doFullCalibration is where it is parsed as an integer.
       m_strLampUsage = queryFor( m_strQueryLampUsageCmd );
   }

   protected void queryInstrumentSerialNumber()
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException
   {
      try
      {
         // Status-code failures are wrapped so the declared exception list stays the same as the
         // inherited method's.
         m_strInstrumentSN = queryFor( m_strQueryInstrumentSNCmd );
      }catch( InstrumentStatusCodeException ex )
      {
         throw wrapException( ex );
      }
   }

   protected void queryCalibrationStripSerialNumber()
   {
       // Sends nothing and always stores "(error)"; getCalibrationStripSN returns the plaque
       // serial number instead, so this field never reaches that getter.
       m_strCalibrationStripSN = "(error)";
   }

   protected void queryCalPlaqSerialNumber()
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException
   {
       try
       {
           m_strCalPlaqSN = queryFor( m_strQueryCalPlaqSNCmd );
       }
       catch( InstrumentStatusCodeException ex )
       {
           throw wrapException( ex );
       }
   }



   protected void queryFirmwareVersion()
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException
   {
      try
      {
         // m_dcFirmwareVersion is inherited. Both a colon-less reply and a status-code failure are
         // wrapped, so handleInitError can later unwrap either.
         m_dcFirmwareVersion.setFromStr( parseVersionX( queryFor( m_strQueryFirmwareVersionCmd )));
      }catch( InstrumentInvalidResponseException ex )
      {
         throw wrapException( ex );
      }catch( InstrumentStatusCodeException ex )
      {
         throw wrapException( ex );
      }
   }

   /**
    * Sends with a fixed 9000 timeout and returns the reply text, with any trailing CR-LF already
    * trimmed by sendAndReceive. Each failure type is logged at FINER, broadcast as a driver error
    * and rethrown as the same exception object.
    */
   public String queryFor( String cmd )
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException,
             InstrumentStatusCodeException
   {
      logger.finer(new StringBuffer().append("sending cmd [").append( cmd ).append( "]" ).toString() );
      try
      {
         InstrumentResponse instResponse = sendAndReceive( cmd, 9000 );

         return instResponse.m_strResponse;
      }catch( InstrumentSendAndReceiveException e )
      {
         logger.finer(new StringBuffer().append("An error occured attempting to send [").append( cmd ).append( "] command." ).toString());

         SourceCode sc = new SourceCode();
         broadcastDriverError(  new StringBuffer().append( "An error occured attempting to send [").append( cmd ).append( "] command." ).toString(),
                                sc.getModuleName(), sc.getModuleLineNumber() );

         throw e;
      }catch( InstrumentTimeoutException e )
      {
         logger.finer(new StringBuffer().append("An error occured attempting to send [").append( cmd ).append( "] command." ).toString());

         SourceCode sc = new SourceCode();
         broadcastDriverError(  new StringBuffer().append( "An error occured attempting to send [").append( cmd ).append( "] command." ).toString(),
                                sc.getModuleName(), sc.getModuleLineNumber() );

         throw e;
      }catch( InstrumentStatusCodeException e )
      {
         logger.finer(new StringBuffer().append("An Instrument error occured attempting to send [").append( cmd ).append( "] command. status code [").append( e.getStatusCode() ).append( "]" ).toString());

         SourceCode sc = new SourceCode();
         broadcastDriverError(  new StringBuffer().append( "An Instrument error occured attempting to send [").append( cmd ).append( "] command. status code [").append( e.getStatusCode() ).append( "]" ).toString(),
                                sc.getModuleName(), sc.getModuleLineNumber() );

         throw e;
      }
   }

   public boolean cmdChangeToBootMode(boolean ignoreFailure)
   {
      // Declines to switch to boot mode without sending anything, whatever ignoreFailure is.
      return false;
   }

   public boolean prepareToFlash()
   {
      return true;
   }

   public Object queryCurrentDensityStatus()
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException,
             InstrumentDataFormattingException
   {
      // A status-code failure is not fatal here: the reply text carried by the exception is
      // rebuilt into a response and parsed as if it had succeeded.
      InstrumentResponse instResponse = null;

      // Handle status code error
      try
      {
         // calcTimeout is inherited; the same factor of 20 is used by every configuration query in
         // this class.
         int iTimeout = calcTimeout(20);
         instResponse = sendAndReceive(m_strQueryDensityStatusCmd, iTimeout);
      }
      catch (InstrumentStatusCodeException e)
      {
         instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
      }

      try
      {
         // HashMap.get returns null for an unknown reply instead of throwing, so that case stores
         // null rather than reaching the catch below.
         m_objCurrentDensityStatus = m_mapDensities.get(instResponse.m_strResponse);
         return getCurrentDensityStatus();
      }
      catch(Exception e)
      {
         throw new InstrumentDataFormattingException( new StringBuffer().append( "Could not parse response: [").append( instResponse.m_strResponse ).append( "]: " ).append( e.getMessage() ).toString());
      }
   }

   public Object queryCurrentIlluminantObserver()
      throws InstrumentSendAndReceiveException,
             InstrumentTimeoutException,
             InstrumentDataFormattingException,
             NullPointerException
   {
      InstrumentResponse instResponse = null;

      // Handle status code error
      try
      {
         int iTimeout = calcTimeout(20);
         instResponse = sendAndReceive(m_strQueryIlluminantObserverCmd, iTimeout);
      }catch (InstrumentStatusCodeException e)
      {
         instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
      }

      try
      {
         // Same rule as the density status: an unrecognised code such as "6" stores null without
         // an exception.
         m_objCurrentIlluminantObserver = m_mapObs.get(instResponse.m_strResponse);
         return getCurrentIlluminantObserver();
      }
      catch(Exception e)
      {
         throw new InstrumentDataFormattingException( new StringBuffer().append( "Could not parse response: [").append( instResponse.m_strResponse ).append( "]: " ).append( e.getMessage() ).toString());
      }
   }

   public Object queryCurrentPersonality()
      throws InstrumentSendAndReceiveException,
             InstrumentDataFormattingException,
             InstrumentTimeoutException
   {
      // No query necessary.
      m_objCurrentPersonality = m_objPersonalityArray[0];
      // The table has one entry, so the result is always that "Reflectance" option.
      return getCurrentPersonality();
   }

   public String getCmdWhitecal()
   {
      // The calibration commands are fixed literals; doFullCalibration sends getCmdFullcal().
      return "02CR";
   }

   public String getCmdBlackcal()
   {
      return "03CR";
   }

   public String getCmdFullcal()
   {
      return "00CR";
   }

   public String getCmdWhiteLoad()
   {
      return "LW";
   }

   public boolean isInstrumentUseStripForCal()
   {
      return false;
   }

   public boolean isDisplayCalibrationSupported()
   {
      return false;
   }

   public boolean isCalReferenceSupported()
   {
      return true;
   }

   public CalRefLoader getCalRefLoader()
   {
      // A new loader is returned on every call.
      return new CalRefLoaderDtp70();
   }

   public ResourceBundle getResourceBundle()
   {
      return m_ResourceBundle;
   }


   public String getNewSoftwareCmd()
   {
      return m_strNewSoftwareCmd;
   }

   public String getNewAppCmd()
   {
      return m_strNewAppCmd;
   }

   public String getVerifySoftwareCmd()
   {
      return m_strVerifySoftwareCmd;
   }

   public String getBootCodeCmd()
   {
      return m_strBootCodeCmd;
   }

   public String getVerifyBootCodeCmd()
   {
      return m_strVerifyBootCodeCmd;
   }

   public String getCalPlaqSNCmd()
   {
      return m_strQueryCalPlaqSNCmd;
   }

   public String getCalPlaqSN()
   {
      return m_strCalPlaqSN;
   }

   public String getCalibrationStripSN()
   {
      // Reports the calibration plaque serial number.
      return m_strCalPlaqSN;
   }

   protected  String parseVersionX(String strResponse)
      throws NullPointerException, InstrumentInvalidResponseException
   {
      // The explicit check turns a null reply into an immediate NullPointerException before
      // indexOf.
      if(strResponse == null) throw new NullPointerException();
      // Takes everything after the first colon and trims it: "Firmware: 1.05 " gives "1.05". A
      // reply ending in a colon gives an empty string, and one with no colon throws
      // InstrumentInvalidResponseException.
      int iColonIndex = strResponse.indexOf(':', 0);

      if(iColonIndex > -1)
      {
         String strVersion = strResponse.substring(iColonIndex + 1);
         return strVersion.trim(); // strip all the spaces
      }
      else
      {
         throw new InstrumentInvalidResponseException();
      }
   }



   public void performQuickCheck()
         throws InstrumentSendAndReceiveException,
                InstrumentStatusCodeException,
                InstrumentTimeoutException
   {
      // Sent with sendAsync, so this call does not wait for a reply. reportQuickCheck and
      // reportQuickCheckHistory send their own query commands.
      sendAsync( m_strQuickCheckCmd, (byte)0xAA, IcpMessageType.COMMAND );
   }

   public String reportQuickCheck()
         throws InstrumentSendAndReceiveException,
                InstrumentStatusCodeException,
                InstrumentTimeoutException
   {
      // Uses queryFor, so failures are also broadcast as driver errors and the timeout is the
      // fixed 9000.
      return queryFor(m_strReportQuickCheckCmd);
   }

   public String reportQuickCheckHistory()
      throws InstrumentSendAndReceiveException,
             InstrumentStatusCodeException,
             InstrumentTimeoutException
   {
      return queryFor(m_strHistoryQuickCheckCmd);
   }

   public void sendContinueCmd()
      throws InstrumentSendAndReceiveException,
             InstrumentStatusCodeException,
             InstrumentTimeoutException
   {
      // Both this and cleanReadHead use a fixed 5000 timeout and throw away the reply.
      sendAndReceive(m_strContinueCmd, 5000);
   }

   public void cleanReadHead()
      throws InstrumentSendAndReceiveException,
             InstrumentStatusCodeException,
             InstrumentTimeoutException
   {
      sendAndReceive(m_strCleanReadHeadCmd, 5000);
   }

   public boolean loadFirmware( FirmwareLoader firmwareLoader )
   {
      // Firmware is loaded through FirmwareLoader.load() instead.
      logger.warning("loadFirmware() called; not supposed to be calling this.");

      // Always throws after logging, so callers must go through the FirmwareLoader from
      // getFirmwareLoader instead.
      throw new RuntimeException( "This method is deprecated for DTP70; use FirmwareLoader.load() instead" );
   }

   public boolean isInBootBlock()
   {
      return false;
   }


    public String getWhiteLoadFinalCmd()
    {
        return m_strWhiteLoadFinalCmd;
    }

    public String getBlackLoadFinalCmd()
    {
        return m_strBlackLoadFinalCmd;
    }

    public String getResetLampUsageCmd()
    {
        return m_strResetLampUsageCmd;
    }

    /**
     * Intentionally empty: no reset from boot is performed.
     */
    public void resetInstrumentFromBoot()
    {
    }


    protected int getResetInstrumentTimeout()
    {
        return 0;
    }

    public void abortMeasurement()
        throws InstrumentSendAndReceiveException,
               InstrumentStatusCodeException,
               InstrumentTimeoutException
    {
        // Sends the abort command with a 5000 timeout; the reply is discarded and errors
        // propagate.
        sendAndReceive(m_strAbortMeasurementCmd, 5000);
    }

    public Object getCurrentDecimalPrecision()
    {
        return m_objCurrentDecimalPrecision;
    }

    public Object getCurrentDataLabels()
    {
        return m_objCurrentDataLabels;
    }

    public Object getCurrentTargetPatchLabels()
    {
        return m_objCurrentTargetPatchLabels;
    }

    public void setDecimalPrecision( CmdOption cmdOption )
        throws InstrumentSendAndReceiveException,
               InstrumentStatusCodeException,
               InstrumentTimeoutException,
               NullPointerException
    {
        // A null option throws NullPointerException here, before anything is sent.
        String strCmd = cmdOption.getRciCmd();

        // A status-code reply is ignored and the option is still recorded, so the cached value can
        // differ from the instrument. A send failure or timeout throws before the assignment and
        // leaves the previous selection in place.
        try
        {
            int iTimeout = calcTimeout(15);
            sendAndReceive(strCmd, iTimeout);
        }
        catch(InstrumentStatusCodeException e)
        {
            // ignore
        }
        m_objCurrentDecimalPrecision = cmdOption;
    }

    public void setDataLabels( CmdOption cmdOption )
        throws InstrumentSendAndReceiveException,
               InstrumentStatusCodeException,
               InstrumentTimeoutException,
               NullPointerException
    {
        String strCmd = cmdOption.getRciCmd();

        // Same rule as setDecimalPrecision: a status-code failure still records the option, while
        // send errors or timeouts leave the old value.
        try
        {
            int iTimeout = calcTimeout(15);
            sendAndReceive(strCmd, iTimeout);
        }
        catch(InstrumentStatusCodeException e)
        {
            // ignore
        }
        m_objCurrentDataLabels = cmdOption;
    }

    public void setTargetPatchLabels( CmdOption cmdOption )
        throws InstrumentSendAndReceiveException,
               InstrumentStatusCodeException,
               InstrumentTimeoutException,
               NullPointerException
    {
        String strCmd = cmdOption.getRciCmd();

        // Same rule as setDecimalPrecision: a status-code failure still records the option, while
        // send errors or timeouts leave the old value.
        try
        {
            int iTimeout = calcTimeout(15);
            sendAndReceive(strCmd, iTimeout);
        }
        catch(InstrumentStatusCodeException e)
        {
            // ignore
        }
        m_objCurrentTargetPatchLabels = cmdOption;
    }

    public Object queryCurrentDecimalPrecision()
        throws InstrumentSendAndReceiveException,
               InstrumentTimeoutException,
               InstrumentDataFormattingException,
               NullPointerException
    {
        // The outer try broadcasts driver errors for send failures and timeouts before rethrowing
        // them. The InstrumentDataFormattingException from the inner block is not caught here.
        try
        {
            InstrumentResponse instResponse = null;

            // Handle status code error
            try
            {
                int iTimeout = calcTimeout(20);
                instResponse = sendAndReceive(m_strQueryCurrentDecimalPrecisionCmd, iTimeout);
            }
            catch (InstrumentStatusCodeException e)
            {
                instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
            }

            try
            {
                // The reply is converted to an index by convertHexToInteger, e.g. "2" selects
                // ".00". A bad or out-of-range reply is logged at WARNING and becomes
                // InstrumentDataFormattingException.
                int iIndex = convertHexToInteger( instResponse.m_strResponse );
                Object[] objArray = getSupportedDecimalPrecision();
                m_objCurrentDecimalPrecision = objArray[ iIndex ];
                return getCurrentDecimalPrecision();
            }
            catch(Exception e)
            {
                logger.log(Level.WARNING, new StringBuffer().append( "Error interpreting response [").append( instResponse.m_strResponse ).append( "]" ).toString(), e );
                throw new InstrumentDataFormattingException();
            }
        }
        catch(InstrumentSendAndReceiveException e)
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(  "An error occured attempting to query the instrument's decimal precision configuration.",
                                   sc.getModuleName(), sc.getModuleLineNumber() );
            throw e;
        }
        catch(InstrumentTimeoutException e)
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(  "A timeout error occured while attempting to query the instrument's decimal precision configuration.",
                                   sc.getModuleName(), sc.getModuleLineNumber() );
            throw e;
        }
    }

    public Object queryCurrentDataLabels()
        throws InstrumentSendAndReceiveException,
               InstrumentTimeoutException,
               InstrumentDataFormattingException,
               NullPointerException
    {
        try
        {
            InstrumentResponse instResponse = null;

            // Handle status code error
            try
            {
                int iTimeout = calcTimeout(20);
                instResponse = sendAndReceive(m_strQueryCurrentDataLabelsCmd, iTimeout);
            }
            catch (InstrumentStatusCodeException e)
            {
                instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
            }

            try
            {
                // Reply "1" selects "On". Anything above 1 throws ArrayIndexOutOfBoundsException,
                // which is logged and reported as a formatting error.
                int iIndex = convertHexToInteger( instResponse.m_strResponse );
                Object[] objArray = getSupportedDataLabels();
                m_objCurrentDataLabels = objArray[ iIndex ];
                return getCurrentDataLabels();
            }
            catch(Exception e)
            {
                logger.log(Level.WARNING, new StringBuffer().append( "Error interpreting response [").append( instResponse.m_strResponse ).append( "]" ).toString(), e );
                throw new InstrumentDataFormattingException();
            }
        }
        catch(InstrumentSendAndReceiveException e)
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(  "An error occured attempting to query the instrument's data labels configuration.",
                                   sc.getModuleName(), sc.getModuleLineNumber() );
            throw e;
        }
        catch(InstrumentTimeoutException e)
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(  "A timeout error occured while attempting to query the instrument's data labels configuration.",
                                   sc.getModuleName(), sc.getModuleLineNumber() );
            throw e;
        }
    }

    public Object queryCurrentTargetPatchLabels()
        throws InstrumentSendAndReceiveException,
               InstrumentTimeoutException,
               InstrumentDataFormattingException,
               NullPointerException
    {
        try
        {
            InstrumentResponse instResponse = null;

            // Handle status code error
            try
            {
                int iTimeout = calcTimeout(20);
                instResponse = sendAndReceive(m_strQueryCurrentTargetPatchLabelsCmd, iTimeout);
            }
            catch (InstrumentStatusCodeException e)
            {
                instResponse = new InstrumentResponse(e.getResponse(), e.getStatusCode());
            }

            try
            {
                // Same index rule as the data labels: 0 is "Off", 1 is "On", and anything else
                // ends as InstrumentDataFormattingException.
                int iIndex = convertHexToInteger( instResponse.m_strResponse );
                Object[] objArray = getSupportedTargetPatchLabels();
                m_objCurrentTargetPatchLabels = objArray[ iIndex ];
                return getCurrentTargetPatchLabels();
            }
            catch(Exception e)
            {
                logger.log(Level.WARNING, new StringBuffer().append( "Error interpreting response [").append( instResponse.m_strResponse ).append( "]" ).toString(), e );
                throw new InstrumentDataFormattingException();
            }
        }
        catch(InstrumentSendAndReceiveException e)
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(  "An error occured attempting to query the instrument's target patch labels configuration.",
                                   sc.getModuleName(), sc.getModuleLineNumber() );
            throw e;
        }
        catch(InstrumentTimeoutException e)
        {
            SourceCode sc = new SourceCode();
            broadcastDriverError(  "A timeout error occured while attempting to query the instrument's target patch labels configuration.",
                                   sc.getModuleName(), sc.getModuleLineNumber() );
            throw e;
        }
    }

    /**
     * Sends a command and waits for the response.
     */
    public InstrumentResponse sendAndReceive(String strCmd, int iTimeout)
        throws InstrumentSendAndReceiveException,
               InstrumentStatusCodeException,
               InstrumentTimeoutException
    {
        // Every command path in this class ends here. It sends, waits, trims the reply and then
        // turns a failed exchange, a bad status code or a timeout into exceptions. The status code
        // is checked before the timeout.
        InstrumentResponse instResponse = null;
        // 36 KB is the most reply data one exchange can hold.
        byte[] bytRcvBuffer = new byte[36*1024]; // 36K
        // The one-element arrays act as output parameters that the inherited sendAndReceive
        // overload fills with the byte count and the status code.
        int[] iNumBytesReceived = new int[1];
        iNumBytesReceived[0] = 0;
        int[] iStatusCode = new int[1];
        iStatusCode[0] = 0;
        int iNewNumBytes = 0;  // used for getting rid of trailing CR-LF
        // message timeout is 80% of the overall timeout
        int iOriginalMsgTimeout  =  setMsgTimeout(iTimeout * 80 / 100);
        InstrumentErrorManager instErrorManager = new InstrumentErrorManager(this);
        Object[] objectArray = new Object[2];
        objectArray[0] = strCmd;
        objectArray[1] = new Integer(iTimeout);
        // The manager is registered with the command and timeout for the length of the exchange
        // and unregistered before either exit.
        instErrorManager.setDataValues(objectArray);
        instErrorManager.register();

        // The overload reports failure by returning false. On success it has filled the buffer,
        // the received byte count and the status code.
        if(!sendAndReceive( strCmd, (byte)0xAA, IcpMessageType.COMMAND, bytRcvBuffer, iTimeout,
                            iNumBytesReceived, iStatusCode ))
        {
            broadcastDriverError( instErrorManager.getError("SEND_AND_RECVD_FAILED"),
                                  instErrorManager.getModuleName(),
                                  instErrorManager.getModuleLineNumber() );
            // Cleanup happens before the throw, so a failed exchange does not leave the manager
            // registered or the shortened message timeout in place.
            instErrorManager.unregister();
            setMsgTimeout(iOriginalMsgTimeout);
            throw new InstrumentSendAndReceiveException();
        }
        setMsgTimeout(iOriginalMsgTimeout);
        instErrorManager.unregister();
       	// make sure get rid of Trailing (if any) ( CR-LF )
       	iNewNumBytes = trimTrailingCRLF(bytRcvBuffer,iNumBytesReceived[0]);
        // new String(byte[], int, int) decodes with the platform default charset.
        instResponse = new InstrumentResponse(new String(bytRcvBuffer, 0, iNewNumBytes), iStatusCode[0]);

      // A bad status is broadcast and then thrown with the reply text attached, which the
      // configuration queries above recover through e.getResponse().
      if( instResponse.isStatusCodeOk() == false )
      {
         broadcastInstrumentError(instResponse.m_iResponseCode);
         throw new InstrumentStatusCodeException( instResponse.m_strResponse,
               instResponse.m_iResponseCode );
      }
      // Checked only after the status code, so a reply with a bad status code is reported as a
      // status-code error even when the timeout flag is also set.
      if(!instResponse.isTimeoutOk())
      {
         throw new InstrumentTimeoutException();
      }
      return instResponse;
   }

}// End of Class
