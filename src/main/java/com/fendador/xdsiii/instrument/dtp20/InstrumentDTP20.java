/*
 * Drives a USB-only instrument on top of the Motorola 68032 instrument base, adding its own way of
 * entering and leaving boot mode, startup info queries and target-definition command building.
 * init runs the superclass setup, then in app mode reads version data with GI and BV and the cal
 * plaque serial number; failures are kept as entries in m_initErrors instead of being thrown.
 * cmdChangeToBootMode stores the app-mode terminator in m_savedAppModeMessageTerm and sets NONE,
 * and cmdChangeToAppMode restores it after a raw reset and a reconnect. Several queries set config
 * option 08 to 01 for their duration and then write the old value back, while settingChanged keeps
 * the terminator in step with option 08.
 */
package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.application.toolcrib.tcd.ConfigOption;
import com.fendador.application.toolcrib.tcd.ConfigSetting;
import com.fendador.application.toolcrib.tcd.ConfigSettingListener;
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
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;
import com.fendador.xdsiii.instrument.motorola68032.StripDefTransmission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * The DTP20 uses special tricks for entering and exiting boot.
 */
public class InstrumentDTP20 extends InstrumentMotorola68032
   implements ConfigSettingListener
{
   /**
    * Starts true; the first clearInstrumentErrors call sets it false before sending XE, so startup
    * errors are gathered at most once per instance and later calls go to the superclass.
    */
   boolean m_bGatherErrors = true;

   /**
    * Two-letter suffix that formatTargetDefinitionCmd appends after all the octal fields.
    */
   String m_strDefineTargetCmd;

   /**
    * Used only by queryCalPlaqSerialNumber; its raw reply lands in m_strCalPlaqSN.
    */
   String m_strQueryCalPlaqSNCmd;

   /**
    * Stays null until init runs in app mode and the plaque query returns.
    */
   String m_strCalPlaqSN;

   /**
    * Sent by queryInstrumentInfo; its multi-line reply is split by parseGetInfoResponse.
    */
   String m_strGetInfoCmd;

   /**
    * Display strings of the form "<date code> v<version>", empty until queryInstrumentInfo gets
    * past its version parsing.
    */
   String m_strFirmwareVersion, m_strBootVersion;

   Map m_mapDelims, m_mapDataTypes;

   /**
    * Built during construction with its own bundle from getResourceBundle and with this instance
    * as owner.
    */
   DeviceErrorManager m_errorManager = new DeviceErrorManager(
      getResourceBundle(), this);

   /**
    * Created lazily by recordInitError, so it is null until the first error and getInitErrors can
    * return null.
    */
   List m_initErrors;

   /**
    * Terminator that was in use before cmdChangeToBootMode switched to NONE; cmdChangeToAppMode
    * substitutes STATUS_CODE_WITH_TWO_WHITESPACES when this is null or NONE.
    */
   MessageTerminator m_savedAppModeMessageTerm;
   
   private static final Logger logger = Logger.getLogger(InstrumentDTP20.class.getName());

   /**
    * Sets the identity, USB-only transport and command strings, and clears the inherited strip
    * definitions; no device traffic happens here.
    */
   public InstrumentDTP20()
   {
      super();

      m_strName = "DTP20";
      m_strModel = "DTP20";
      m_iUSBDeviceID = 53280;

      // Empty date codes act as placeholders until queryInstrumentInfo replaces both.
      m_dcBootVersion = new DateCode();
      m_dcFirmwareVersion = new DateCode();
      m_strFirmwareVersion = "";
      m_strBootVersion = "";

      m_bUSBSupported = true;
      m_bSerialSupported = false;

      m_strQueryInstrumentSNCmd = "00SN";
      // The cal plaque and calibration strip serial queries use the same command string.
      m_strQueryCalPlaqSNCmd = "04SN";
      m_strQueryCalibrationStripSNCmd = "04SN";
      m_strQueryBootVersionCmd = "BV";
      m_strVersionCmd = "SV";
      m_strGetInfoCmd = "GI";
      m_strDefineTargetCmd = "DT";
      m_strClearErrorsCmd = "CE";
      // createNewSoftwareCommand prepends the instrument serial number to this.
      m_strNewSoftwareCmd = "NS"; // Doesn't start with serial num!
      m_strResetInstrumentCmd = "PR";

      // Runs after super(), so its nulls replace whatever the superclass constructor assigned to
      // the strip definitions.
      flattenSuperclassIvars();
   }

   /**
    * Clears the strip definitions inherited from the superclass.
    */
   void flattenSuperclassIvars()
   {
      m_stripDefReflectance = null;
      m_stripDefTransmission = null;
   }

   /**
    * Returns a fresh bundle on each call, so each caller gets its own instance.
    */
   public ResourceBundle getResourceBundle()
   {
      return new InstrumentDTP20ResourceBundle();
   }

   /**
    * Superclass failures are caught, logged and recorded so the DTP20 steps still run; the
    * exceptions that can escape come from queryCalPlaqSerialNumber.
    */
   public void init() throws InstrumentSendAndReceiveException,
      InstrumentTimeoutException, InstrumentDataFormattingException
   {
      try
      {
         // general setup defined in superclass
         super.init();
      }
      catch (Exception ex)
      {
         recordInitError("Error initializing superclass: " + ex.getMessage(),
            new SourceCode());
         logger.log(Level.WARNING, "Error initializing superclass", ex);
      }

      // Assigned after super.init, so it overrides any bundle the superclass set during init.
      m_ResourceBundle = new InstrumentDTP20ResourceBundle();

      // In boot mode none of the app commands (08CF, GI, BV, 04SN) are sent.
      if (!m_bInBoot)
      {
         // A false result is only recorded and logged; the plaque serial query still follows.
         if (!queryInstrumentInfo())
         {
            String errMsg = recordInitError("Error using GI command",
               new SourceCode());
            logger.log(Level.WARNING, errMsg);
         }

         queryCalPlaqSerialNumber();
         
      }
   }

   String recordInitError(String msg, SourceCode loc)
   {
      // A status code of -1 marks errors that carry no instrument code.
      return recordInitError(msg, loc, -1);
   }

   String recordInitError(String msg, SourceCode loc, int statusCode)
   {
      if (m_initErrors == null)
         m_initErrors = new ArrayList();

      // The entry is kept in the list and its toString text is returned, so callers can log the
      // same text.
      ErrorMessage errorMessage = new ErrorMessage(msg, loc, statusCode);
      m_initErrors.add(errorMessage);

      return errorMessage.toString();
   }

   public boolean hasInitErrors()
   {
      // Reports false both before any error was recorded and after clearInitErrors.
      return m_initErrors != null && m_initErrors.size() > 0;
   }

   public List getInitErrors()
   {
      // Returns the field itself rather than a copy; it is null if no error was ever recorded.
      return m_initErrors;
   }

   public void clearInitErrors()
   {
      // Empties the list but keeps it, so getInitErrors returns an empty list afterward rather
      // than null.
      if (m_initErrors != null)
         m_initErrors.clear();
   }

   public FirmwareLoader getFirmwareLoader(String strBootFileSpec,
      String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
   {
      // The loader receives this instance, so it works through this object's connection and
      // mode-switch methods.
      return new DTP20Loader(strBootFileSpec, strFirmwareFileSpec, this,
         bVerifyFirmwareOnly);
   }

   protected boolean verifyIfComInstrumentInBoot()
   {
      // Only logs and reports not-in-boot; the USB check is verifyIfUSBInstrumentInBoot.
      logger.log(Level.WARNING, "Shouldn't be called!");
      return false;
   }

   public String getFirmwareFileSpecMask()
   {
      return "*.hex";
   }

   // Send a message that we know will not succeed if in app mode, 
    // but will succeed if in boot mode.
    public boolean verifyIfUSBInstrumentInBoot()
    {
        // The CE probe is read with STATUS_CODE termination; the previous terminator is kept in
        // saved so the finally block can put it back on every path, including exceptions.
        MessageTerminator saved = setMsgTerminator(MessageTerminator.STATUS_CODE);
      logger.log(Level.FINE,  "Changed msg terminator from " + saved + " to " +  
          MessageTerminator.STATUS_CODE);
      
        try
        {
          boolean success;
          byte[] recBuf = new byte[1024];
          int[] recCountArr = new int[1];
          int[] statusCodeArr = new int[1];
          // The status code comes back in statusCodeArr[0] and decides the result; recBuf and
          // recCountArr are not examined.
          success = sendAndReceive(m_strClearErrorsCmd, (byte)0xAA, 
              IcpMessageType.COMMAND, recBuf, 5000, recCountArr, statusCodeArr);
          // Masking with 0xFF compares only the low byte, so a status of 0x199 matches 0x99 as
          // well; any other low byte, or a failed send, means app mode.
          boolean inBoot = success && 
              ((statusCodeArr[0]&0xFF) == 0x99 || (statusCodeArr[0]&0xFF) == 0x7F);
          // The boot flag is updated on success, on failure and in the catch, so isInBootBlock
          // always reflects this last probe.
          setInBootBlock(inBoot);
          return inBoot;
        }
        catch(Exception ex)
        {
          logger.log(Level.SEVERE, "Failed sending " + m_strClearErrorsCmd, ex);
         setInBootBlock(false);
         return false;
        }
      finally
      {
         MessageTerminator old = setMsgTerminator(saved);
         logger.log(Level.FINE,  "Restored msg term from " + old + " to " +  
             saved);
      }
    }

   protected boolean verifyBootSize()
   {
      // Only logs and reports false.
      logger.log(Level.WARNING, "Shouldn't be called!");
      return false;
   }

   /**
    *  Sends the factory password and the new-software command, then
    *  checks whether the device entered boot mode.
    */
   public boolean cmdChangeToBootMode()
   {
      // If we are already in boot mode there is no need to send command
      if (isInBootBlock())
      {
         logger.log(Level.INFO, "Already in boot mode");
         return true;
      }

      // Declared outside the try so both catch blocks can log it; it stays null if
      // createNewSoftwareCommand throws.
      String cmd = null;

      try
      {
         // ignore failure; may already be unsecured
         cmdFactoryPW();
      }
      catch (CommunicateCommandException ex)
      {
         logger.log(Level.WARNING, "Couldn't send factorypw command", ex);
      }

      try
      {
         cmd = createNewSoftwareCommand();
         // Failures are logged but do not stop the method; whether boot mode was reached is
         // decided by the check at the end.
         sendAndReceive(cmd, 5000);
      }
      catch (InstrumentStatusCodeException ex)
      {
         // The status code is logged in hex to show what the device answered.
         logger.log(Level.WARNING, "Failed to enter bootmode with command ["
            + cmd + "] (0x" + Integer.toHexString(ex.getStatusCode()) + ")", ex);
      }
      catch (Exception ex)
      {
         logger.log(Level.WARNING, "Failed to enter bootmode with command ["
            + cmd + "]", ex);
      }

      // Boot mode uses no message terminator. The app-mode terminator is
      // saved here and restored in cmdChangeToAppMode().
      m_savedAppModeMessageTerm = setMsgTerminator(MessageTerminator.NONE);
      logger.log(Level.INFO, "Changed msg terminator to " +  MessageTerminator.NONE +
          " from " + m_savedAppModeMessageTerm);
      
      // The terminator stays NONE whatever this returns; only cmdChangeToAppMode puts the app-mode
      // terminator back.
      return verifyIfInstrumentInBoot();
   }

   /**
    * Resets boot mode to app mode using RESET command
    */
   public boolean cmdChangeToAppMode()
   {
      // If the probe finds app mode, nothing is sent and true is returned, as if the switch had
      // already happened.
      if (!verifyIfUSBInstrumentInBoot())
      {
         logger.log(Level.INFO,
            "Not in boot; cannot change to app mode; doing nothing");
         return true;
      }
      
       // The reset value sits after the two zero fields, and the buffer is 22 bytes long in all.
       byte byCmdReset = (byte)0x01;
       byte[] cmdBuf = {
           (byte)0x34, (byte)0x31, (byte)0x20, 
           (byte)0x30, (byte)0x31, (byte)0x20,                       // "41 01 "
           (byte)0x30, (byte)0x30, (byte)0x30, (byte)0x30, (byte)0x20, // "0000 "
           (byte)0x30, (byte)0x30, (byte)0x30, (byte)0x30, (byte)0x20, // "0000 "
           byCmdReset,
           (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 }; // zero padding to 22 bytes
      logger.log(Level.INFO, "Sending RESET command to exit boot mode...");
      
      // NOTE in boot mode we need to send no terminator and the
      // hex command: 34 31 20 30 31 20 30 30 30 30 20 30 30 30 30 20 nn
      // Or in ASCII: 41 01 0000 0000 nn (where nn is the command value)
      MessageTerminator saved = setMsgTerminator(MessageTerminator.NONE);
      
      // The finally block restores the terminator even if sendAsync throws, so it is not left at
      // NONE.
      try
      {
          if (!sendAsync(cmdBuf, (byte)0x00, IcpMessageType.COMMAND))
          {
             logger.log(Level.WARNING, "FAILED TO SEND RESET COMMAND");
             return false;
          }
      }
      finally
      {
         setMsgTerminator(saved);
      }

      // The wait gives the device time to drop off USB before any reconnect is tried.
      logger.log(Level.INFO, "Sleeping 6 seconds to await reset...");
      // Now sleep until the USB device drops
      snooze(6000);
      
      // First, try quietly (without the dialog pop-up.)
      if (!reconnectAfterBootMode())
      {
         // Retry the following sequence up to 3 times
         //    -Tell user to disconnect & reconnect power
         //    -Sleep 2 seconds
         //    -Attempt to reconnect USB

         boolean connected = false;
         // Three prompts at most, each followed by a 2 second wait and a reconnect; with the quiet
         // attempt and two RCI tries per call, that makes at most eight RCI attempts in all.
         for (int i = 0; i < 3; i++)
         {
            tellUserToActivateDevice();
            snooze(2000);
            if (reconnectAfterBootMode())
            {
               connected = true;
               break;
            }
         }
         
         if (!connected)
         {
            logger.log(Level.WARNING, "Couldn't reconnect to device after user power-on.");
            return false;
         }
      }
       
      // Now that we've changed modes, restore the message terminator
       // to what it was previously. If it was not set, use a default value.
      MessageTerminator newTerm = m_savedAppModeMessageTerm;
      // If cmdChangeToBootMode was never called on this instance the field is null, so the
      // two-whitespace terminator is used.
      if (newTerm == null || newTerm == MessageTerminator.NONE)
          newTerm = MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES;

      logger.log(Level.INFO, "Setting messge term to " + newTerm);
      // Set before userpw and the final probe, so this instance is back on an app-mode terminator
      // before they run.
      setMsgTerminator(newTerm);

      try
      {
        // A failure here is logged and does not change the result.
        cmdUserPW();
      }
      catch (CommunicateCommandException ex)
      {
         // Ignore failure
         logger.log(Level.WARNING, "Couldn't send userpw command", ex);
      }
       
      // Confirm that the instrument has left boot mode
      return !verifyIfUSBInstrumentInBoot();
   }

   /**
    * Sleeps for a specified number of milliseconds
    * 
    * @param millis
    */
   void snooze(int millis)
   {
      // An interrupt ends the wait early and is only logged, so callers may resume sooner than
      // millis.
      try
      {
         Thread.sleep(millis);
      }
      catch (Exception ex)
      {
         logger.log(Level.WARNING, "Sleep failed", ex);
      }
   }
   
	/**
	 * Tries to reconnect USB after a reset has been sequenced (i.e.
	 * after going to boot mode & then cmdChangeToAppMode). Falls back to
   * connecting in boot mode if reconnecting in RCI mode fails.
	 */
	boolean reconnectAfterBootMode()
	{
            // Returns false only when both RCI tries and the boot-mode connect fail; an exception
            // is treated as success.
            logger.log(Level.INFO, "Attempting to reconnect...");

            try
            {
                // Must disconnect first, otherwise the instrument will
                // consider itself already connected.
                logger.log(Level.INFO, "(Disconnect first...)");
                // Runs before any reconnect so the old connection is closed first.
                disconnect();

                boolean success = false;
                // Two RCI tries with a 1 second pause after each failure, including the second, so
                // a full miss costs about 2 seconds before the boot fallback.
                for (int i = 0; i < 2; i++)
                {
                        success = reconnectUSB(getCurrentDeviceID(), "", Protocol.RCI);
                        if (success) break;
                        snooze(1000);
                }

                if (!success)
                {
                        logger.log(Level.WARNING, "Failed to reconnect to instrument in RCI mode");

                        // Failing to reconnect in RCI mode should mean that 
                        // we are in boot.
                        logger.log(Level.INFO, "Attempting to reconnect in boot mode...");
                        // Falls back to a boot-mode connection with the current device ID and
                        // serial number; the one-element int array passed in is not read
                        // afterward.
                        if (!connectUSBInstrumentInBoot(getCurrentDeviceID(), getInstrumentSerialNumber(), "", 
                            new int[1]))
                        {
                                logger.log(Level.WARNING, "Reconnecting in boot FAILED");
                                return false;
                        }
                }

                return true;
            }
            catch (Exception ex)
            {
                // No clear case of success or failure here; treat as success.
                logger.log(Level.SEVERE, "Unexpected failure when attempting reconnect", ex);
                return true;
            }
	}

    /**
     * If automatic attempts at reconnecting fail, then the user will
     * need to disconnect and reconnect the device
     */
    void tellUserToActivateDevice()
    {
        // A modal dialog with no parent window; it blocks this thread until the user dismisses it,
        // and its text comes from two resource keys.
        JOptionPane.showMessageDialog(null,
            getResourceBundle().getString("reconnect.poweron.dialog.text"), 
            getResourceBundle().getString("reconnect.poweron.dialog.title"), 
            JOptionPane.INFORMATION_MESSAGE);
    }
   
   public String createNewSoftwareCommand()
   {
      // For a serial number S the command is S followed by NS.
      return getInstrumentSerialNumber() + m_strNewSoftwareCmd;
   }

   public boolean sendAsync(byte[] buf)
   {
      // Same zero byte and COMMAND type that cmdChangeToAppMode passes explicitly.
      return sendAsync(buf, (byte)0, IcpMessageType.COMMAND);
   }

   protected void cmdNewSoftware()
   {
      // Only logs; entering boot mode goes through cmdChangeToBootMode instead.
      logger.log(Level.WARNING, "UNIMPLEMENTED");
   }

   /***
    * Sends factory password.  Throws an exception on failure. 
    * This is device-specific.
    */
   public void cmdFactoryPW()
      throws CommunicateCommandException
   {
     String strCmdNewSoftware = getCmdFactoryPassword();
     // Sent with a 2 second timeout and STATUS_CODE termination; any failure is thrown to the
     // caller, which in cmdChangeToBootMode only logs it.
     communicateCommand( strCmdNewSoftware, 2000, MessageTerminator.STATUS_CODE );
   }
   
   /***
    * Sends switch-back-to-user password. Throws an exception on failure. 
    * This is device-specific.
    */
   public void cmdUserPW()
      throws CommunicateCommandException
   {
      String strCmdNewSoftware = getCmdUserPassword();
      // Same form as cmdFactoryPW; cmdChangeToAppMode sends it after a reconnect and ignores its
      // failure.
      communicateCommand( strCmdNewSoftware, 2000, MessageTerminator.STATUS_CODE );
   }
   
   /***
     * Directs the device to calculate constants.  Throws an exception
     * on failure.
     */
   public void cmdCalculateConstants()
        throws CommunicateCommandException
   {
       // The CC command uses the same 2 second timeout and STATUS_CODE termination as the password
       // commands.
       communicateCommand(
          "CC", 
          2000, 
          MessageTerminator.STATUS_CODE);
   }
     
   /**
    * MAKE TEMP CONFIG PERMANENT
    */
   public boolean cmdMakePermanent()
   {
      try
      {
         // Any reply content counts as success; only an exception yields false.
         sendAndReceive(getMakeConfigPermanentCmd(), 2000);
         // The response, if any, is ignored.
      }
      catch (Exception e)
      {
         logger.log(Level.WARNING, "FAILED sending " + getMakeConfigPermanentCmd(), e);
         return false;
      }
      
      return true;
   }

   public boolean isTransmissionSupported()
   {
      return false;
   }
   
   public StripDefTransmission getCurrentTransmissionStripDef()
   {
      return null;
   }

   public boolean isInstrumentUseStripForCal()
   {
      // Returns true, so calibration here is done with a strip.
      return true;
   }

   /**
   * No baud rates are supported; the instrument is USB only.
   */
   public void initSupportedAllBaudRates()
   {
      m_objAllBaudRateArray = null;
   }

   public String getCmdWhitecal()
   {
      return "CR";
   }

   public String getCmdBlackcal()
   {
      // Black calibration is the white-calibration command with a 00 prefix.
      return "00CR";
   }
   
   public String getCmdFactoryPassword()
   {
      return "factorypw";
   }

   public String getCmdUserPassword()
   {
      return "userpw";
   }
   
   /**
    * Resets the instrument without waiting for a response, then waits
    * for the USB connection to come back.
    */
   public void cmdResetInstrument()
   {
      try
      {
         // Sent without waiting for a reply, since the reset ends the USB session.
         sendAsync("PR", (byte)0, IcpMessageType.COMMAND);
      }
      catch( Exception ex )
      {
         logger.log(Level.WARNING, "FAILED to send [" + m_strResetInstrumentCmd + "]", ex);
      }

      // Poll for reconnection for up to 5 seconds
        try
        {
            // Ten polls, with i taking 0, 500 and so on up to 4500, each failed poll followed by a
            // 500 ms sleep; an exception from a poll or the sleep ends polling early and is only
            // logged.
            for(int i = 0; i < 5000; i += 500)
            {
                if(reconnectAfterResetUSB())
                    break;
                Thread.sleep(500);
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.WARNING, "FAILED to receonnect after reset", ex);
        }
   }
   
   /**
    * Wraps cmdRestoreFactoryDefaults()
    */
   public void restoreFactoryDefaults() 
      throws InstrumentSendAndReceiveException
   {
      try
      {
         // Any exception, checked or unchecked, is rethrown as InstrumentSendAndReceiveException
         // with the original as its cause.
         cmdRestoreFactoryDefaults();
      }
      catch( Exception ex )
      {
         InstrumentSendAndReceiveException ex2 = 
            new InstrumentSendAndReceiveException();
         ex2.initCause( ex );
         throw ex2;
      }
   }
   
   public void cmdRestoreFactoryDefaults()
   throws CommunicateCommandException
   {
     // RI is sent with a 2 second timeout and STATUS_CODE termination; failures propagate.
     communicateCommand("RI" , 2000, MessageTerminator.STATUS_CODE);
   }

   /**
    * Sends cmd and returns response as an unparsed string.
    */
   public String queryFor(String cmd)
      throws InstrumentSendAndReceiveException, InstrumentTimeoutException
   {
      InstrumentResponse instResponse;
      int approxResponseChars;

      // The timeout comes from calcTimeout for a fixed estimate of 20 reply characters.
      approxResponseChars = 20;

      try
      {
         int iTimeout = calcTimeout(approxResponseChars);

         instResponse = sendAndReceive(cmd, iTimeout);
         return instResponse.m_strResponse;
      }
      catch (InstrumentStatusCodeException e)
      {
         // Return the response despite the status code.
         return e.getResponse();
      }
      catch (InstrumentSendAndReceiveException e)
      {
         SourceCode sc = new SourceCode();
         // Send and timeout failures are broadcast with this source location, then rethrown
         // unchanged.
         broadcastDriverError("An error occured attempting to send ["
            + cmd + "] command.", sc.getModuleName(), sc.getModuleLineNumber());
         throw e;
      }
      catch (InstrumentTimeoutException e)
      {
         SourceCode sc = new SourceCode();
         broadcastDriverError("An error occured attempting to send ["
            + cmd + "] command.", sc.getModuleName(), sc.getModuleLineNumber());
         throw e;
      }
   }

   public boolean isAutoProtocolSupported()
   {
      return false;
   }

   public boolean verifyInstrument()
   {
      return true;
   }

   public boolean isBootBlockLoadingSupported()
   {
      return false;
   }

   public String formatTargetDefinitionCmd(int totalPatches,
                                           int patchesPerStrip, 
                                           int patchSizeDeviation, 
                                           int gapSizeDeviation, 
                                           int[] userPatches)
      throws NumberFormatException
   {
           // The bounds match the octal widths used below: 4095 is 7777 in octal (four digits), 63
           // is 77 (two digits), and 7 is a single digit.
           if (totalPatches > 4095 || totalPatches < 0)
           {
              throw new NumberFormatException(
                "patches-per-strip must be between 0 and 4095 inclusive.");
           }

           else if (patchesPerStrip > 63 || patchesPerStrip < 0)
           {
              throw new NumberFormatException(
                "patches-per-strip must be between 0 and 63 inclusive.");
           }

           else if (patchSizeDeviation > 7 || patchSizeDeviation < 0)
           {
              throw new NumberFormatException(
                   "Patch width deviation must be between 0 and 7 inclusive.");
           }

           else if (gapSizeDeviation > 7 || gapSizeDeviation < 0)
           {
              throw new NumberFormatException(
                   "Gap width deviation must be between 0 and 7 inclusive.");
           }

           else if (userPatches == null || userPatches.length != 10)
           {
              throw new NumberFormatException(
                  "User-defined patches must be a 10-length array of values between 0 and 7 inclusive");
           }
           else
           {
              // CHECK EACH USER-DEFINED VALUE BOUNDARY
              for (int i = 0; i < userPatches.length; i++)
              {
                 // Each user value must fit one octal digit, since it is written unpadded.
                 if (userPatches[i] > 7 || userPatches[i] < 0)
                 {
                    throw new NumberFormatException(
                       "User defined value " + i + " out of range;" +
                       " must be between 0 and 7 inclusive.");
                 }
              }

              // Each field is written in octal; for example totalPatches 100 becomes 144 and
              // patchesPerStrip 10 becomes 12.
              String strPatchesPerStrip = 
                 Integer.toOctalString(patchesPerStrip);

              String strTotalPatches = 
                 Integer.toOctalString(totalPatches);

              String strPatchSizeDeviation = 
                 Integer.toOctalString(patchSizeDeviation);

              String strGapSizeDeviation = 
                 Integer.toOctalString(gapSizeDeviation);

              String strUserPatches[] = new String[userPatches.length];

              for (int i = 0 ; i < strUserPatches.length; i++)
              {
                 strUserPatches[i] = Integer.toOctalString(userPatches[i]);
              }

              // For example 144 becomes 0144, while 12 is already two digits; the deviation fields
              // need no padding because they are always one digit.
              strPatchesPerStrip = padString(strPatchesPerStrip, 2);
              strTotalPatches = padString(strTotalPatches, 4);

              String ret = "";

              // User values are written in reverse, index 9 first and index 0 last.
              for (int i = strUserPatches.length-1; i >= 0; i--)
              {
                 ret = ret + strUserPatches[i];
              }

              // The fields follow the user values in the order the
              // instrument expects them.
              ret = ret 
                 + strGapSizeDeviation 
                 + strPatchSizeDeviation 
                 + strTotalPatches 
                 + strPatchesPerStrip;
              
              // For example, ten zero user values, gap 1, patch 2, total 100 and 10 per strip give
              // 000000000012014412DT.
              ret = ret + m_strDefineTargetCmd;
              
              return ret;
           }
   }

   /**
    * The total is patchesPerStrip times stripsPerTarget, so the range checks apply to the product;
    * 63 times 66 is 4158 and throws.
    */
   public String formatTargetDefinitionCmd(int patchesPerStrip, 
                                           int stripsPerTarget,
                                           int patchSizeDeviation, 
                                           int gapSizeDeviation, 
                                           int[] userPatches, 
                                           int checksum)
   {
           // A value from calculateChecksum fits in 18 bits, which is at most six octal digits
           // (777777), so padding to 6 gives a fixed width.
           String strChecksum = Integer.toOctalString(checksum);
           strChecksum = padString(strChecksum, 6);
           return strChecksum + formatTargetDefinitionCmd(patchesPerStrip * stripsPerTarget, 
                                                          patchesPerStrip,
                                                          patchSizeDeviation, 
                                                          gapSizeDeviation, 
                                                          userPatches);
   }
   
   // Left-pads the string with '0' characters up to totalLength.
   String padString(String strToPad, int totalLength)
   {
           // A string already as long as totalLength or longer comes back unchanged, never
           // truncated; for example 7 padded to 4 gives 0007.
           String paddedString = strToPad;

           for (int i = 0; i < (totalLength - strToPad.length()); i++)
           {
              paddedString = "0" + paddedString;
           }

           return paddedString;
   }

   public CalRefLoader getCalRefLoader()
   {
      return new DTP20CalRefLoader();
   }

   protected void queryCalPlaqSerialNumber()
      throws InstrumentSendAndReceiveException, InstrumentTimeoutException
   {
      // Stores the raw reply; because queryFor returns the response even on a status-code error,
      // that text is stored as well.
      m_strCalPlaqSN = queryFor(m_strQueryCalPlaqSNCmd);
   }

   public String getCalPlaqSN()
   {
      return m_strCalPlaqSN;
   }

   protected Protocol getStartingBootProtocol()
   {
      // Boot connections start with RCI, the same protocol reconnectAfterBootMode tries first.
      return Protocol.RCI;
   }

   protected boolean queryInstrumentInfo()
   {
      // Option 08 is read with 08CF, then set to 01 with 0108CF for the GI and BV queries, and the
      // saved reply is written back at the end.
      String saveDelimSetting = "01"; // default
      
      // Get the current response delimiters setting first
      InstrumentResponse resp;

      try
      {
         resp = sendAndReceive("08CF", 1000);
         // The whole reply string is kept and later sent as the prefix of 08CF to restore the
         // option.
         saveDelimSetting = resp.m_strResponse;
         sendAndReceive("0108CF", 1000);
         
         resp = null; 
      }
      catch (Exception ex)
      {
         logger.log(Level.WARNING, "FAILED to send " + m_strGetInfoCmd, ex);
         return false;
      }

      // Send GI command
      try
      {
         resp = sendAndReceive(m_strGetInfoCmd, 3000);
      }
      catch (Exception ex)
      {
         logger.log(Level.WARNING, "FAILED to send " + m_strGetInfoCmd, ex);
         return false;
      }
      
      // Values are indexed by line order in the GI reply.
      List values = parseGetInfoResponse(resp.m_strResponse);

      // Query boot version
      try
      {
         resp = sendAndReceive(m_strQueryBootVersionCmd, 3000);
      }
      catch (Exception ex)
      {
         logger.log(Level.WARNING, "FAILED to send " + m_strQueryBootVersionCmd, ex);
         return false;
      }
      
      try
      {
         // The boot date code is the BV reply from character 13 on; a shorter reply throws and is
         // caught below as a false result.
         String bootDateCode = resp.m_strResponse.substring(13).trim();
         // Indexes 2 to 4 are the third to fifth GI lines; a reply with fewer lines throws and is
         // caught below.
         String mainDateCode = (String)values.get(2);
         String mainVersion = (String)values.get(3);
         String bootVersion = (String)values.get(4);
         m_dcFirmwareVersion = new DateCode(mainDateCode);
         m_dcBootVersion = new DateCode(bootDateCode);
         // For date code D and version V this gives the string D vV.
         m_strFirmwareVersion = mainDateCode + " v" + mainVersion;
         
         m_strBootVersion = bootDateCode + " v" + bootVersion; 
      }
      catch (Exception ex)
      {
         logger.log(Level.WARNING, "Couldn't get version info from GI resonse", ex);
         return false;
      }
      
      // Restore the delimiter setting
      try
      {
         // Writes the option 08 value read at the start back to the instrument.
         sendAndReceive(saveDelimSetting + "08CF", 1000);
      }
      catch (Exception ex)
      {
         logger.log(Level.WARNING, "FAILED to send " + m_strGetInfoCmd, ex);
         return false;
      }
      
      return true;
   }

   /**
    * Retrieves the target definition with the delimiter setting temporarily changed.
    */
    public String queryTargetDefinitionFormattedData()
    {
       // Runs the same save, set 01 and restore sequence as queryInstrumentInfo around ST; returns
       // the raw ST reply, or null on any exception.
       String saveDelimSetting = "01"; // default
      
        // Get the current response delimiters setting first
        InstrumentResponse resp;
        try
        {
           resp = sendAndReceive("08CF", 1000);
           saveDelimSetting = resp.m_strResponse;
           sendAndReceive("0108CF", 1000);

           // Now issue the query
           resp = queryTargetDefinition();
           String blob = resp.m_strResponse;

           // Now revert back
           sendAndReceive(saveDelimSetting + "08CF", 1000);
           return blob;
        }
        catch( Exception ex )
        {
           logger.log(Level.WARNING, "FAILED to get target definition", ex);
        }
       
        return null;
    }

    /**
     * Fetches the target definition with the ST command.
     */
    public InstrumentResponse queryTargetDefinition()
    throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, 
        InstrumentTimeoutException
    {
        // ST is given a 5 second timeout; all three failure types reach the caller.
        return sendAndReceive("ST", 5000);
    }
    
    public void clearProfileDB()
    throws
        InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException
    {
        // 01CD and 99CD below are both sent with a 5 second timeout; the reply is ignored and
        // failures propagate.
        sendAndReceive("01CD", 5000);
    }

    public void clearAllDatabases()
    throws
        InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException
    {
        sendAndReceive("99CD", 5000);
    }

   /***
    * Splits a GI response into its lines and returns the value after the
    * first ':' of each line.
    */
   protected List parseGetInfoResponse(String blob) 
   {
      List fields = new ArrayList();

      StringTokenizer tok1, tok2;
      // Splits on CR and LF characters; StringTokenizer skips empty lines, so blank lines add no
      // entries.
      tok1 = new StringTokenizer(blob, "\r\n");
      while (tok1.hasMoreTokens())
      {
         tok2 = new StringTokenizer(tok1.nextToken(), ":"); 
         // Only the text between the first and second ':' is kept, so for "Date: 12:30" the entry
         // is 12; a line with nothing after ':' throws NoSuchElementException to the caller.
         tok2.nextToken(); // skip the label
         fields.add(tok2.nextToken().trim());
      }

      return fields;
   }

   public String getFirmwareVersionString()
   {
      // Empty until queryInstrumentInfo sets it.
      return m_strFirmwareVersion;
   }

   public String getBootVersionString()
   {
      return m_strBootVersion;
   }

   // Versions are read from GI/BV in queryInstrumentInfo()
   protected void queryFirmwareVersion()
   {
   }

   protected void queryBootVersion()
   {
   }

   /*
   * ----------------------------------------------------------------------------------------------
   *         Algorithm to calculate the checksum for a string representing a hex firmware file.
   * ----------------------------------------------------------------------------------------------
   */
  public int calculateChecksum(String fileName)
  {
      // Starts from a fixed seed, so an empty name returns 0x3AF5C after the final mask.
      int checksum = 0x03AF5C;

      for (int i = 0; i < fileName.length(); i++)
      {
         // Xor the checksum with the current character.
         checksum ^= fileName.charAt(i);

         // If bit 23 is set, rotate it into the lowest bit after shifting.
         boolean rotateBit = ((checksum & 0x800000) != 0);

         // Bits moved past 23 stay in the int until the final mask; for the name "A", 0x3AF5C XOR
         // 0x41 is 0x3AF1D, which shifts to 0x75E3A and masks to 0x35E3A.
         checksum <<= 1;
         
         if( rotateBit ) 
            checksum |= 1;
      }

      // Mask out everything except the first 18 bits.
      checksum &= 0x03FFFF;

      return checksum;
  }

   public void settingChanged(ConfigSetting setting)
   {
      // A null setting or one without an owner is logged and ignored.
      if (setting == null)
      {
         logger.log(Level.WARNING, "Setting argument was null");
         return;
      }

      ConfigOption opt = setting.getOwner();
      if (opt == null)
      {
         logger.log(Level.WARNING, "Setting [" + setting + 
            "] didn't have an owning ConfigOption");
         return;
      }

      // Option 08 controls the response line format; update terminator to match
      if ("08".equals(opt.getOptionIndex()))
      {
         // Option 08 values 00 and 02 select one trailing whitespace and 01 selects two; any other
         // value, or any other option, leaves the terminator unchanged.
         if ("00".equals(setting.getNumeric()) ||
             "02".equals(setting.getNumeric()))
         {
            setMsgTerminator(MessageTerminator.STATUS_CODE_WITH_ONE_WHITESPACE);
         }
         else if ("01".equals(setting.getNumeric()))
         {
            setMsgTerminator(MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES);
         }
      }


   }

   /**
    * From here to the XE separator methods, each query returns null and each setter does nothing;
    * the init methods either do nothing or null their arrays.
    */
   protected void initSupportedDensityStatuses()
   {
   }

   public Object getCurrentDensityStatus()
   {
      return null;
   }

   public Object queryCurrentDensityStatus()
   {
      return null;
   }

   public void setDensityStatus(CmdOption cmd)
   {
      return;
   }

   protected void initSupportedResponseDelimiters()
   {
      // DTP20 can't have m_objResponseDelimiterArray be non-null
      m_objResponseDelimiterArray = null;
   }

   /**
    * Don't implement these if not supported
    */
   public Object queryCurrentResponseDelimiter()
   {
      return null;
   }

   public void setResponseDelimiter(CmdOption cmd)
   {
         return;
   }

   public void initSupportedResponseSeparators()
   {
      return;
   }

   public Object queryCurrentResponseSeparator()
   {
      return null;
   }

   public void setResponseSeparator(CmdOption cmd)
   {
      return;
   }

   public void initSupportedAutoXMTs()
   {
      return;
   }

   /**
    *  Queries auto-transmit mode.
    */
   public Object queryCurrentAutoXMT()
   {
      return null;
   }

   public void setAutoXMT(CmdOption cmd)
   {
     return;
   }

   public void initSupportedDataTypes()
   {
      return;
   }

   /**
    *  Queries measurement mode.
    */
   public Object queryCurrentDataType()
   {
      return null;
   }

   public void setDataType(CmdOption cmd)
   {
   }

   protected void initSupportedIlluminantObservers()
   {
      // DTP20 can't have m_objIlluminantObserverArray be non-null
      m_objIlluminantObserverArray = null;
   }

   public Object queryCurrentIlluminantObserver()
   {
      return null;
   }

   public void setIlluminantObserver(CmdOption cmd)
   {
   }

   protected void initSupportedPersonalities()
   {
      // A null array means no personalities are offered, as with the protocol and illuminant
      // arrays.
      m_objPersonalityArray = null;
   }

   public Object queryCurrentPersonality()
   {
      return null;
   }

   public void setPersonality(CmdOption cmd)
   {
   }

   protected void initSupportedProtocols()
   {
      m_objProtocolArray = null;
   }

   public void setProtocol(CmdOption cmd)
   {
   }

   public Object queryCurrentProtocol()
   {
      return null;
   }

   /*
    * XEErrorCodeSeparator related member methods
    */

   protected void initSupportedXEErrorCodeSeparators()
   {
   }

   public void setXEErrorCodeSeparator(CmdOption o)
   {
   }

   public String getCurrentXEErrorCodeSeparator()
   {
      return null;
   }

   /**
    * Take a string response to XE (comma separated 2-digit hex values) and
    * return an list of integers.
    */
   int[] parseXEErrors(String xeErrors)
   {
      // A null input yields an empty array rather than an exception.
      if (xeErrors == null)
         return new int[0];

      String validChars = "0123456789ABCDEFabcdef";
      String error = "";
      ArrayList errors = new ArrayList();
      for (int i = 0; i < xeErrors.length(); i++)
      {
         // Non-hex characters are skipped and hex digits are paired in order; for example
         // "0A,1F,3" yields 10 and 31, and the unpaired trailing 3 is dropped.
         if (validChars.indexOf(xeErrors.charAt(i)) != -1)
            error += xeErrors.charAt(i);
         if (error.length() == 2)
         {
            errors.add(new Integer(Integer.parseInt(error, 16)));
            error = "";
         }
      }
      int[] errorCodes = new int[errors.size()];
      for (int i = 0; i < errors.size(); i++)
      {
         errorCodes[i] = ((Integer)errors.get(i)).intValue();
      }

      return errorCodes;
   }

   void handleStartupErrors(String errors)
   {
      if (errors == null)
      {
         // do nothing on error
         return;
      }
      else
      {
         int[] errorCodes = parseXEErrors(errors);

         // Each code becomes its own init error that carries that code as its status.
         if (errorCodes.length > 0)
         {
            for (int i = 0; i < errorCodes.length; i++)
            {
               recordInitError("Instrument error dectected during startup",
                  new SourceCode(), errorCodes[i]);
            }
         }
      }
   }

   protected boolean clearInstrumentErrors()
   {
      // On the first call errors are read with XE rather than cleared; the flag is dropped before
      // sending, so a failed XE is not retried and later calls go to the superclass.
      if (m_bGatherErrors)
      {
         // Gather the startup errors only once
         m_bGatherErrors = false;
         try
         {
            InstrumentResponse resp;
            resp = sendAndReceive("XE", 5000);
            // A null reply yields false with nothing recorded.
            if (resp == null)
               return false;
            else
               handleStartupErrors(resp.m_strResponse);
         }
         catch (Exception ex)
         {
            return false;
         }
         return true;
      }
      else
         return super.clearInstrumentErrors();
   }
   
   public static void main(String[] args) throws Exception
   {
      // Builds an instance without connecting to anything and prints its strip serial query
      // command.
      InstrumentDTP20 inst = new InstrumentDTP20();
      System.out.println("query cal string sn cmd: " + inst.getQueryCalibrationStripSNCmd());
   }
}
