package com.fendador.xdsiii.instrument.dtp3x;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Abstract base class for loading Instrument software.
 */
public abstract class DTP3xLoader extends FirmwareLoader
{
   /**
    * Data checked for the acknowledge character while waiting for a response.
   */
   protected byte[] m_byData = null;
   /**
    * This field is separate from the locals of the same name in loadBoot and loadProgram.
    */
   protected int m_iTotalFlashBytes;
   /**
    * A single resource bundle is shared by all loader instances.
    */
   private static InstrumentDTP3xResourceBundle res = new InstrumentDTP3xResourceBundle();

   /**
    * Constructor
    * @param strBootSpec String file spec of the boot code image.
    * @param strProgramSpec String file spec of the program code image.
    * @param inst Instrument
    */
   public DTP3xLoader(String strBootSpec, String strProgramSpec, InstrumentDTP3x inst)
   {
      super(strBootSpec, strProgramSpec, inst);
   }

   /**
    * Loads the firmware files and communicates to the instrument.
    * @return boolean True indicates the firmware files were loaded successfully.
    */
   public boolean load()
   {
      return super.load();
   }

   /**
    * Loads the boot and program code to flash.
    * @return boolean True indicates the firmware files were loaded successfully.
    */
   protected boolean loadBoot()
   {
      // This one-element array serves as an out parameter for the record count.
      int[] iTotalFlashRecords = new int[1];
      // Validate the boot firmware file
      notifyProgress(res.getString("Validating_Boot_file_"), 0);
      // The same array is passed to both validations. The value left after the program-file
      // validation is the record count passed to flash() for both files.
      int iTotalBootBytes = validateBootFirmwareFile(iTotalFlashRecords);
      // A negative result means the file failed validation.
      if(iTotalBootBytes < 0)
      {
         SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was5"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }

      // Validate the program firmware file
      notifyProgress(res.getString("Validating_Main"), -1);
      int iTotalMainBytes = validateProgramFirmwareFile(iTotalFlashRecords);
      if(iTotalMainBytes < 0)
      {
         SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }
      // One total spans both files, so the progress bar runs once across boot and main
      // programming.
      int iTotalFlashBytes = iTotalBootBytes + iTotalMainBytes;

      // Determine if the instrument is already in the boot block
      notifyProgress(res.getString("Preparing_to_Program1"), -1);
      // Short-circuit evaluation calls prepareToFlash only when the instrument is not already in
      // the boot block.
      if(!m_inst.isInBootBlock() && !m_inst.prepareToFlash())
      {
         return false;
      }

      // Send Command to Erase Old Boot Code
      notifyProgress(res.getString("Erasing_old_Boot_code"), -1);
      cmdEnableProgramMode();
      boolean bOK = cmdEraseBootBlock();
      if(!bOK)
      {
         SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was6"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }

      // Send Command to Program Boot Code
      notifyProgress(res.getString("Programming_Boot_code"), -1);
      bOK = cmdProgramBoot();
      if(!bOK)
      {
         SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was7"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }

      // Flash the Boot code
      bOK = flash(m_strBootSpec, 0, iTotalFlashBytes, iTotalFlashRecords[0], res.getString("Boot_code"));
      if(!bOK)
      {
         SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was7"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }

      // Wait for the device to reset
      notifyProgress(res.getString("Reseting_device_this"), -1);
      // This gives the device 8 seconds to restart on the new boot code before program mode is
      // enabled again.
      m_inst.delayInMSec(8000);

      // Update Status to indicate which action is being programmed
      notifyProgress(res.getString("Preparing_to_Program"), -1);
      cmdEnableProgramMode();

      // Load the Main Code
      return loadMainCode(iTotalBootBytes + 1, iTotalFlashBytes, iTotalFlashRecords[0]);
   }

   /**
    * Loads the program firmware file to flash.
    * @return boolean True indicates the firmware file was loaded successfully.
    */
   protected boolean loadProgram()
   {
      int[] iTotalFlashRecords = new int[1];

      // Validate the program firmware file
      notifyProgress(res.getString("Validating_Main"), 0);
      System.out.println("DTP3xLoader::loadProgram() calling validateProgramFirmwareFile()");
      int iTotalFlashBytes = validateProgramFirmwareFile(iTotalFlashRecords);
      if(iTotalFlashBytes < 0)
      {
         SourceCode sc = new SourceCode() ;
         notifyErrorProgress(res.getString("Program_was"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }

      // Determine if the instrument is already in the boot block
      notifyProgress(res.getString("Preparing_to_Program"), -1);
      System.out.println("DTP3xLoader::loadProgram() calling !isInBootBlock()");
      if(!m_inst.isInBootBlock())
      {
         System.out.println("DTP3xLoader::loadProgram() calling m_loaderHelper.prepareToFlash()");
         if(!m_inst.prepareToFlash())
         {
            return false;
         }
      }
      
      System.out.println("DTP3xLoader::loadProgram() calling cmdEnableProgramMode()");
      cmdEnableProgramMode();
      
      System.out.println("DTP3xLoader::loadProgram() calling loadMainCode()");
      return loadMainCode(0, iTotalFlashBytes, iTotalFlashRecords[0]);
   }

   /**
    * Loads the program firmware file to flash, resets the instrument and
    * restores its factory defaults.
    * @param iStartFlashBytes int number of bytes from the resident boot code that was programmed.
    * @param iTotalFlashBytes int number of total bytes to be programmed including the bytes
    * already programmed from the boot code.
    * @param iTotalFlashRecords int number of flash records to be programmed.
    * @return boolean True indicates the firmware file was loaded successfully.
    */
   private boolean loadMainCode(int iStartFlashBytes, int iTotalFlashBytes, int iTotalFlashRecords)
   {
      boolean bOK = false;

      // Send Command to Erase Old Main Code
      notifyProgress(res.getString("Erasing_old_Main"), -1);
      System.out.println("DTP3xLoader::loadMainCode() calling cmdEraseMainBlock()");
      bOK = cmdEraseMainBlock();
      if(!bOK)
      {
         SourceCode sc = new SourceCode() ;
         notifyErrorProgress(res.getString("Program_was1"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }

      // Send Command to Program Main Code
      notifyProgress(res.getString("Programming_Main"), -1);
      System.out.println("DTP3xLoader::loadMainCode() calling cmdProgramPage0()");
      bOK = cmdProgramPage0();
      // The main file is flashed only after the page-0 command is acknowledged. Either failure
      // reports the same message.
      if(bOK)
      {
         // Flash the Main Code
         bOK = flash(m_strProgramSpec, iStartFlashBytes, iTotalFlashBytes, iTotalFlashRecords,
                     res.getString("Main_Program_code"));
      }
      if(!bOK)
      {
         SourceCode sc = new SourceCode() ;
         notifyErrorProgress(res.getString("Program_was2"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }

      // Reset the instrument
      try
      {
         notifyProgress(res.getString("Reseting_instrument"), -1);
         // By default this only waits 8 seconds. The exception handlers cover subclasses that send
         // commands here.
         resetFromBoot();
      }
      catch(InstrumentSendAndReceiveException e)
      {
    	 SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was8"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }
      catch(InstrumentTimeoutException e)
      {
    	 SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was8"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }
      catch(InstrumentDataFormattingException e)
      {
    	 SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was8"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }

      try
      {
         System.out.println("DTP3xLoader::loadMainCode() calling m_inst.restoreFactoryDefaults()");
         // Factory defaults are restored only after a successful reset. Any failure here fails the
         // whole load even though flashing succeeded.
         m_inst.restoreFactoryDefaults();
      }
      catch(InstrumentSendAndReceiveException e)
      {
    	 SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was8"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }
      catch(InstrumentTimeoutException e)
      {
    	 SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was8"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }
      catch(InstrumentDataFormattingException e)
      {
    	 SourceCode sc = new SourceCode();
         notifyErrorProgress(res.getString("Program_was8"), 0, sc.getModuleName(), sc.getModuleLineNumber());
         return false;
      }

      return true;
   }


   /**
    * @throws InstrumentSendAndReceiveException
    * @throws InstrumentTimeoutException
    * @throws InstrumentDataFormattingException
    */
   protected void resetFromBoot() throws InstrumentSendAndReceiveException,
                              InstrumentTimeoutException,
                              InstrumentDataFormattingException
   {
      // Wait 8 seconds for the unit to reset
      m_inst.delayInMSec(8000);
   }

   /**
    * Validates the firmware file to be used for the program firmware image.
    * @param iTotalFlashRecords Integer reference that returns the number of flash records
    * in the firmware file.
    * @return int Returns the number of flash bytes in the firmware file or -1 if the firmware
    * record is invalid.
    */
   protected abstract int validateProgramFirmwareFile(int[] iTotalFlashRecords);

   /**
    * Validates the firmware file to be used for the boot firmware image.
    * @param iTotalFlashRecords Integer reference that returns the number of flash records
    * in the firmware file.
    * @return int Returns the number of flash bytes in the firmware file or -1 if the firmware
    * record is invalid.
    */
   protected abstract int validateBootFirmwareFile(int[] iTotalFlashRecords);

   /**
    * Extracts the filename and extension from a fully qualified file spec.
    * @param strFileSpec String file spec that might be fully qualified.
    * @param strBufFileName StringBuffer return value for the base file name.
    * @param strBufFileExt StringBuffer return value for the file extension.
    */
   protected void getFileNameFromFileSpec(String strFileSpec, StringBuffer strBufFileName,
      StringBuffer strBufFileExt)
   {
      String strTemp = "";
      String strFileName = "";
      String strFileExt = "";

      // remove path from file spec
      StringTokenizer tokenizerBackSlash = new StringTokenizer(strFileSpec, "\\");
      while (tokenizerBackSlash.hasMoreTokens())
      {
         strTemp = tokenizerBackSlash.nextToken();
      }

      // separate file extention from the name
      StringTokenizer tokenizerDot = new StringTokenizer(strTemp, ".");
      if(tokenizerDot.hasMoreTokens())
      {
         strFileName = tokenizerDot.nextToken();
      }
      if(tokenizerDot.hasMoreTokens())
      {
         strFileExt = tokenizerDot.nextToken();
      }
      // Results are appended, so callers must pass empty buffers to get just the name and
      // extension.
      strBufFileName.append(strFileName);
      strBufFileExt.append(strFileExt);
   }

   /**
    * Process the records in the hex file to extract the number of data bytes that
    * will eventually be written to the devices FLASH ROM.
    * @param strHexSpec String file specification including directory for the
    * the firmware image file.
    * @param strModel String model identifier
    * @param iTotalFlashRecords int reference that returns the number of records
    * in the hex file.
    * @return int Total number of data bytes in the hex file that will be writen to FLASH ROM.
    * If a record is invalid or its checksum differs from the calculated one, the method
    * will return -1. If the specified model is not found in the hex file, the method will
    * return -1.
    */
   protected int determineFlashBytes(String strHexSpec, String strModel, int[] iTotalFlashRecords)
   {
      int[] iRecordLength = { -1 };
      int[] iLoadAddress = { -1 };
      int[] iRecordType = { -1 };
      int[] iReadChecksum = { -1 };
      boolean bModelFound = false;
      // An empty model name counts as already found, so no line has to contain it.
      if(strModel.length() == 0)
      {
         bModelFound = true;
      }
      int iTotalFlashBytes = 0;
      int iCalcChecksum = 0;
      // open the hex file for reading
      RandomAccessFile randomAccessFile = null;

      try
      {
         randomAccessFile = new RandomAccessFile(strHexSpec, res.getString("r"));
      }
      catch (FileNotFoundException eFNF)
      {
         return -1;
      }
      catch(IOException eIO)
      {
         return -1;
      }

      // read each record from the newly opened hex file, checking for complete records
      iTotalFlashRecords[0] = 0;
      try
      {
      while (true)
      {
         String strHexLine;
         try
         {
            strHexLine = randomAccessFile.readLine();
         }
         catch (IOException eIO)
         {
            return -1;
         }
         if (strHexLine == null)
         {
            // no more lines in the hex file
            // if the model was not found in the hex file
            // then return invalid
            if(!bModelFound)
            {
               // Reaching the end of the file without the model rejects it, even when every record
               // was valid.
               return -1;
            }
            break;
         }

         // extract the components of the hex record
         iTotalFlashRecords[0] += 1;
         if( ! m_inst.extractRecordInfo(strHexLine, iRecordLength, iLoadAddress, iRecordType,
                               iReadChecksum) )
         {
            // return invalid hex record error
            return -1;
         }

         // look for the specified model in the hex file
         if(!bModelFound)
         {
            // The model may appear anywhere in any record line, and the first match is enough.
            if(strHexLine.indexOf(strModel) >= 0)
            {
               System.out.println("Model Found in Firmware file: " + strModel + "\n");
               bModelFound = true;
            }
         }

         // calculate the checksum for the record
         iCalcChecksum = m_inst.calculateIntChecksum(strHexLine);
         // verify the checksums are equal
         if (iCalcChecksum != iReadChecksum[0])
         {
            // return invalid check sum error
            return -1;
         }

         // Count the number of data bytes to be programmed
         if (iRecordType[0] == 0x00)
         {
            // the current record contains data, so count its bytes
            iTotalFlashBytes += iRecordLength[0];
         }
      }
      }
      finally
      {
         // The file is closed on every exit, including the early returns inside the loop.
         closeFile(randomAccessFile);
      }
      return iTotalFlashBytes;
   }

   /**
    * @param strHexSpec
    * @param iStartFlashBytes
    * @param iTotalFlashBytes
    * @param iTotalFlashRecords
    * @param strCodeTypeDescription
    * @return boolean
    */
   protected boolean flash(String strHexSpec, int iStartFlashBytes, int iTotalFlashBytes,
      int iTotalFlashRecords, String strCodeTypeDescription)
   {
      float fFlashProgress = 0;
      int iFlashBytes = iStartFlashBytes;
      int[] iRecordLength = { 0 };
      int[] iLoadAddress = { 0 };
      int[] iRecordType = { 0 };
      int[] iChecksum = { 0 };
      int iResponseTimeout = 3000; //ms
      String strHexLine = "";
      boolean bCheckResponse = true;
      boolean bHasLenghtBeenDetermined = false;
      // open the hex file for reading
      RandomAccessFile randomAccessFile = null;

      try
      {
         randomAccessFile = new RandomAccessFile(strHexSpec, res.getString("r"));
      }
      catch (FileNotFoundException eFNF)
      {
         return false;
      }
      catch(IOException eIO)
      {
         return false;
      }

      // Set the message terminator to ACK
      MessageTerminator oldterm = m_inst.setMsgTerminator(MessageTerminator.ACK);

      // read each record from the newly opened hex file, checking for complete records
      System.out.println(res.getString("Programming_"));
      try
      {
      // This is wall-clock time in seconds, used only for the elapsed-time estimate.
      float fStartTime = System.currentTimeMillis()/1000F;
      while (true)
      {
         try
         {
            strHexLine = randomAccessFile.readLine();
         }
         catch (IOException eIO)
         {
            // Restore the previous message terminator
            m_inst.setMsgTerminator(oldterm);
            return false;
         }
         if (strHexLine == null )
         {
            // no more lines in the hex file
            break;
         }
         // Upper-casing before the match and the send lets a lower-case hex file still hit the
         // ":00000001FF" test here and in communicateCommand.
         strHexLine = strHexLine.toUpperCase();

         bCheckResponse = true;
         // Send command to write the record to FLASH ROM
         if(strHexLine.indexOf(":00000001FF") >= 0)
         {
            bCheckResponse = false;
         }
         if (!communicateCommand(strHexLine, 5000, MessageTerminator.ACK))
         {
            // Restore the previous message terminator
            m_inst.setMsgTerminator(oldterm);
            return false;
         }

         if(isDataRecord(strHexLine))
         {
            // determine the record length
            if (!bHasLenghtBeenDetermined && !m_inst.extractRecordInfo(strHexLine, iRecordLength, iLoadAddress, iRecordType,
                                  iChecksum))
            {
               // Restore the previous message terminator
               m_inst.setMsgTerminator(oldterm);
               return false;
            }

            bHasLenghtBeenDetermined = true;

            // iFlashBytes starts at iStartFlashBytes, so in the boot path the main-code progress
            // continues from where the boot code stopped.
            iFlashBytes += iRecordLength[0];

            float fFlashPercent = (float)iFlashBytes / (float)iTotalFlashBytes;
            // Progress is on a 0..1000 scale. Example: 32000 of 64000 bytes gives 0.5, which is
            // sent as 500.
            fFlashProgress = fFlashPercent * 1000;
            StringBuffer strbufStatus = new StringBuffer(res.getString("Programming"));
            strbufStatus.append(' ');
            strbufStatus.append(strCodeTypeDescription);
            strbufStatus.append(": ");
            strbufStatus.append(iFlashBytes);
            strbufStatus.append(' ');
            strbufStatus.append(res.getString("of"));
            strbufStatus.append(' ');
            strbufStatus.append(iTotalFlashBytes);
            strbufStatus.append(" ...");
            float fElapsedTime = (System.currentTimeMillis()/1000F)  - fStartTime;
            // The estimates are formed only on exact multiples of 1000 bytes, and only once some
            // time has passed, which avoids dividing by zero.
            if(iFlashBytes % 1000 == 0 && (fElapsedTime > 0.0))
            {
               float fEstimatedFlashtime = (((fElapsedTime / (float)iFlashBytes) * (float)iTotalFlashBytes) / 60);
               float fEstimatedRemainingtime = (((fElapsedTime / (float)iFlashBytes) * (float)(iTotalFlashBytes - iFlashBytes)) / 60);
            }
            notifyProgress(strbufStatus.toString(), (int) fFlashProgress);
         }
      }
      }
      finally
      {
         closeFile(randomAccessFile);
      }

      // Restore the previous message terminator
      m_inst.setMsgTerminator(oldterm);
      return true;
   }

   public boolean cmdEnableProgramMode()
   {
      // The checksum is computed at run time and appended, so editing the command text needs no
      // hand-made checksum.
      String strCmdEnableProgramMode = ":09FFFF40542E20467269656E64";
      String strChecksum =
         m_inst.calculateStrChecksum(strCmdEnableProgramMode);
      strCmdEnableProgramMode = strCmdEnableProgramMode + strChecksum;

      // send command to the device
      return communicateCommand(strCmdEnableProgramMode, 5000, MessageTerminator.ACK);
   }

   /**
    * Sends the command to the device to send back hardware response string.
    * @return boolean  TRUE if the command was sent correctly and the expected
    * response was received from the device.
    */
   protected boolean cmddSendHardware()
   {
      String strCmdSendHardware = ":09FFFF43542E20467269656E64";
      String strChecksum =
         m_inst.calculateStrChecksum(strCmdSendHardware);
      strCmdSendHardware = strCmdSendHardware + strChecksum;

      // send command to the device
      return communicateCommand(strCmdSendHardware, 5000, MessageTerminator.ACK);
   }

   /**
    * @return boolean TRUE if the command was sent correctly and the expected
    * response was received from the device.
    */
   protected boolean cmdEraseMainBlock()
   {
      String strCmdEraseMainBlock = ":09FFFF12542E20467269656E64";
      String strChecksum =
         m_inst.calculateStrChecksum(strCmdEraseMainBlock);
      strCmdEraseMainBlock = strCmdEraseMainBlock + strChecksum;

      // send command to the device
      return communicateCommand(strCmdEraseMainBlock, 8000, MessageTerminator.ACK);
   }

   /**
    * @return boolean TRUE if the command was sent correctly and the expected
    * response was received from the device.
    */
   protected boolean cmdEraseBootBlock()
   {
      String strCmdEraseBootBlock = ":09FFFF19542E20467269656E64";
      String strChecksum =
         m_inst.calculateStrChecksum(strCmdEraseBootBlock);
      strCmdEraseBootBlock = strCmdEraseBootBlock + strChecksum;

      // send command to the device
      if( communicateCommand(strCmdEraseBootBlock, 10000, MessageTerminator.ACK) )
      {
         // give the device 10 seconds to erase the flash
         try
         {
            Thread.sleep(10000);
         }
         catch (Exception e)
         {
            return false;
         }
         return true;
      }

      return false;
   }

   /**
    * @return boolean TRUE if the command was sent correctly and the expected
    * response was received from the device.
    */
   protected boolean cmdProgramPage0()
   {
      String strCmdProgramPage0 = ":09FFFF20542E20467269656E64";
      String strChecksum =
         m_inst.calculateStrChecksum(strCmdProgramPage0);
      strCmdProgramPage0 = strCmdProgramPage0 + strChecksum;

      return communicateCommand(strCmdProgramPage0, 5000, MessageTerminator.ACK);
   }

   /**
    * @return boolean TRUE if the command was sent correctly and the expected
    * response was received from the device.
    */
   protected boolean cmdTerminateProgram()
   {
      String strCmdTerminateProgram = ":00000001";
      String strChecksum = m_inst.calculateStrChecksum(strCmdTerminateProgram);
      // communicateCommand skips waiting for a reply only if the resulting text contains
      // ":00000001FF".
      strCmdTerminateProgram = strCmdTerminateProgram + strChecksum;

      // send command to the device
      return communicateCommand(strCmdTerminateProgram, 5000, MessageTerminator.ACK);
   }

   /**
    * @return boolean TRUE if the command was sent correctly and the expected
    * response was received from the device.
    */
   protected boolean cmdProgramBoot()
   {
      String strCmdProgramBoot = ":09FFFF29542E20467269656E64";
      String strChecksum = m_inst.calculateStrChecksum(strCmdProgramBoot);
      strCmdProgramBoot = strCmdProgramBoot + strChecksum;

      // send command to the device
      return communicateCommand(strCmdProgramBoot, 5000, MessageTerminator.ACK);
   }



   /**
    * @param strCommand
    * @param iTimeout
    * @param msgTerm
    * @return boolean
    */
   protected boolean communicateCommand(String strCommand, int iTimeout, MessageTerminator msgTerm)
   {
      // The end-of-file record and this one command are sent with sendAsync and no reply is
      // awaited, so this path always reports success. Because flash() routes every hex line
      // through here, the ":00000001FF" end record never waits for an acknowledgement.
      if((strCommand.indexOf(":00000001FF") >= 0)||(strCommand.indexOf(":09FFFF45542E20467269656E64") >= 0))
      {
         m_inst.sendAsync(strCommand, (byte)0, IcpMessageType.COMMAND);
      }
      else
      {

      	 InstrumentResponse instResponse = null;
      	 
      	 try
      	 {
      		 
      		 instResponse = m_inst.sendAndReceive(strCommand, iTimeout, msgTerm);
      		 
      	 }
      	 catch(InstrumentSendAndReceiveException e)
         {
        	SourceCode sc = new SourceCode();
            notifyErrorProgress(res.getString("Program_was_unsuccessful_-_Response_wasnt_received."), 0, sc.getModuleName(), sc.getModuleLineNumber());
            return false;
         }
         catch(InstrumentStatusCodeException e)
         {
           	SourceCode sc = new SourceCode();
            notifyErrorProgress(res.getString("Program_was_unsuccessful_-_Response_wasnt_received."), 0, sc.getModuleName(), sc.getModuleLineNumber());
            return false;
         }
         catch(InstrumentTimeoutException e)
         {
            SourceCode sc = new SourceCode();
            notifyErrorProgress(res.getString("Program_was_unsuccessful_-_Response_wasnt_received."), 0, sc.getModuleName(), sc.getModuleLineNumber());
            return false;
         }
         
         String strReceive = instResponse.m_strResponse;
         int iResponseCode = instResponse.m_iResponseCode;
                  
         // process response packet
         if(strReceive.indexOf(6) >= 0) // ACK
         {
            return true;
         }
         else if(iResponseCode == 0)
         {
            return true;
         }
         else if(strReceive.indexOf(20) >= 0) // DC4
         {
            // wait for up to 10 seconds for the acknowledgement
            boolean bReceivedAck = recieveAck(10000);
            if(!bReceivedAck)
            {
               SourceCode sc = new SourceCode();
               notifyErrorProgress(res.getString("Program_was_unsuccessful_-_Response_wasnt_received."), 0, sc.getModuleName(), sc.getModuleLineNumber());
            }
            return bReceivedAck;
         }
         else
         {
            SourceCode sc = new SourceCode();
            notifyErrorProgress(res.getString("Program_was_unsuccessful_-_Response_wasnt_received."), 0, sc.getModuleName(), sc.getModuleLineNumber());
            return false;
         }
      }
      return true;
   }

   /**
    * @param iTimeout Time to wait for the receipt of the acknowledge
    * character.
    * @return boolean TRUE if the acknowledge character was received.
    */
   protected boolean recieveAck(int iTimeout)
   {
      int iSleepTime = 1;  // loop every 1 ms waiting for the response
      int iTotalTime = 0;
      boolean bTimeout = false;
      // The elapsed time counts only the requested sleeps, so the real wait can be longer than
      // iTimeout. With 10000 the loop runs up to 10001 passes of at least 1 ms each.
      while(!bTimeout)
      {
         if(m_byData != null)
         {
            int iDataLength = m_byData.length;
            // Only a one-byte buffer holding ACK counts. A longer buffer that contains 0x06 keeps
            // the loop waiting.
            if(iDataLength == 1 && m_byData[0] == 0x06)
            {
               return true;
            }
         }
         try
         {
            Thread.sleep(iSleepTime);
         }
         catch(Exception e)
         {
            // An interrupt ends the wait as a failure, not as a timeout.
            return false;
         }
         iTotalTime += iSleepTime;
         if(iTotalTime > iTimeout)
         {
            bTimeout = true;
         }
      }
      return false;
   }

  /* (non-Javadoc)
    * @see com.fendador.xdsiii.instrument.FirmwareLoader#notifyErrorProgress(java.lang.String, int, java.lang.String, int)
    */
   protected void notifyErrorProgress(String strProgress, int iProgressPercent, String strModuleName, int iLineNumber)
   {
	  // The message reaches observers first, and is then broadcast as a critical error with the
	  // caller's module and line.
	  notifyProgress(strProgress, iProgressPercent);
      SourceCode sc = new SourceCode();
      m_inst.broadcastCriticalError(strProgress, strModuleName, iLineNumber);
   }

  /* (non-Javadoc)
    * @see com.fendador.xdsiii.instrument.FirmwareLoader#notifyProgress(java.lang.String, int)
    */
   protected void notifyProgress(String strProgress, int iProgressPercent)
   {
      // Observable ignores notifyObservers unless setChanged was called first.
      setChanged();
      notifyObservers(new FlashProgress(strProgress, iProgressPercent));
   }
   
   
   /**
    * @param args
    */
   public static void main(String[] args)
   { }

   private void closeFile(RandomAccessFile file)
   {
      try
      {
         file.close();
      }
      catch(IOException eIO)
      {
      }
   }

   private boolean isDataRecord(String dataRecord)
   {
	   // In an Intel HEX line ":LLAAAATT...", characters 7 and 8 hold the record type, and "00"
	   // marks a data record.
	   if(dataRecord.length() < 9)
	   {
		   return false;
	   }
	   
	   if((dataRecord.charAt(7) == '0') && (dataRecord.charAt(8) == '0'))
	   {
		   return true;
	   }
	   return false;
   }
}
