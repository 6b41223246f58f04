package com.fendador.xdsiii.instrument.dtp22;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Drives a firmware load over the ICP link. loadBoot programs the boot block and then the main
 * code, while loadProgram programs only the main code. Progress and errors go to observers as
 * FlashProgress objects.
 */
public class DTP22Loader extends FirmwareLoader
{
	protected int m_iTotalFlashBytes;

	/**
	 * recieveAck polls this buffer and succeeds only when it holds exactly one byte equal to 0x06.
	 */
	protected byte[] m_byData = null;

	private static InstrumentDtp22ResourceBundle res;
	static {
		res = new InstrumentDtp22ResourceBundle();
	}


	public DTP22Loader(String strBootSpec, String strProgramSpec, InstrumentDtp22 inst)
	{
		super(strBootSpec, strProgramSpec, inst);
	}


	// Programs the boot block, then the main firmware code.
	protected boolean loadBoot()
	{

		boolean bOK;

		// One-element array used as an out-parameter. Each validation call overwrites it with that
		// file's record count, so after both calls it holds the main file's count.
		int[] iTotalFlashRecords = new int[1];

		//
		// Phase 1: Make sure files are ok.
		//
		notifyProgress("Validating Boot file!", 0);
		// Check the boot file first.
		int iTotalBootBytes = validateBootFirmwareFile(iTotalFlashRecords);
		if (iTotalBootBytes < 0)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Invalid Boot file.", 0, sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}

		notifyProgress("Validating Main firmware file!", -1);

		int iTotalMainBytes = validateProgramFirmwareFile(iTotalFlashRecords);
		if (iTotalMainBytes < 0)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Invalid Main firmware file.", 0, sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}

		// Boot and main byte counts are summed so that both phases report against one total. For
		// example, 8000 boot bytes plus 40000 main bytes gives 48000, and the boot phase ends near
		// 8000 of 48000.
		int iTotalFlashBytes = iTotalBootBytes + iTotalMainBytes;

		//
		// Phase 2: Program Boot code.
		//
		notifyProgress("Preparing to Program Boot...", -1);

		// prepareToFlash is skipped when the instrument already sits in its boot block. A false
		// result ends the load without an error notification.
		if (!m_inst.isInBootBlock())
		{
			// Not in the boot state, so let the instrument prepare itself for flashing.
			if (!m_inst.prepareToFlash())
			{
				return false;
			}

		}

		notifyProgress("Erasing old Boot code...", -1);

		// Program mode is enabled before the erase command. Its result is not checked here.
		cmdEnableProgramMode();

		bOK = cmdEraseBootBlock();
		if (!bOK)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - couldn't erase Boot.", 0, sc.getModuleName(),
					sc.getModuleLineNumber());
			return false;
		}

		notifyProgress("Programming boot...", -1);

		bOK = cmdProgramBoot();
		if (!bOK)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - couldn't prepare instrument to program boot.", 0, sc
					.getModuleName(), sc.getModuleLineNumber());
			return false;
		}

		// The boot phase counts from 0 against the combined total, so its progress bar stops short
		// of 1000.
		bOK = flash(m_strBootSpec, 0, iTotalFlashBytes, iTotalFlashRecords[0], "Boot code");
		if (!bOK)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - programming Boot failed!", 0, sc.getModuleName(), sc
					.getModuleLineNumber());
			return false;
		}

		// Reset the Instrument.
		notifyProgress("Reseting device...", -1);
		// Gives the device time to reset
		delayInMSec(8000);
		notifyProgress("Programming Main code... ", -1);

		// Program mode is sent again after the reset and before the main block is erased.
		cmdEnableProgramMode();

		//
		// Phase 3: Program Main firmware code.
		//
		bOK = loadMainCode(iTotalBootBytes + 1, iTotalFlashBytes, iTotalFlashRecords[0]);

		return bOK;
	}


	// Programs only the main firmware code.
	protected boolean loadProgram()
	{
		int[] iTotalFlashRecords = new int[1];

		notifyProgress("Validating Main firmware file...", 0);
		int iTotalFlashBytes = validateProgramFirmwareFile(iTotalFlashRecords);
		if (iTotalFlashBytes < 0)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - Main firmware file is invalid!", 0, sc.getModuleName(), sc
					.getModuleLineNumber());
			return false;
		}

		//
		// Phase 3: Program Main firmware code.
		//
		notifyProgress("Preparing to Program Main firmware...", -1);

		if (!m_inst.isInBootBlock())
		{

			// Not in the boot state, so let the instrument prepare itself for flashing.
			if (!m_inst.prepareToFlash())
			{
				return false;
			}
		}

		cmdEnableProgramMode();

		// Here the total is the main file alone, so the count starts at 0.
		boolean bOK = loadMainCode(0, iTotalFlashBytes, iTotalFlashRecords[0]);

		return bOK;
	}


	// Common code used to erase and program main instrument firmware.
	private boolean loadMainCode(int iStartFlashBytes, int iTotalFlashBytes, int iTotalFlashRecords)
	{

		boolean bOK = false;

		// Erase Main code
		notifyProgress("Erasing old Main code...", -1);

		bOK = cmdEraseMainBlock();
		if (!bOK)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - couldn't erase Main code.", 0, sc.getModuleName(), sc
					.getModuleLineNumber());
			return false;
		}

		notifyProgress("Preparing to program Main code...", -1);

		// The page 0 command must be accepted before any record is sent. If it fails, flash is not
		// attempted and the same error is reported.
		bOK = cmdProgramPage0();

		if (bOK)
			bOK = flash(m_strProgramSpec, iStartFlashBytes, iTotalFlashBytes, iTotalFlashRecords, "Main program code");

		if (!bOK)
		{
			SourceCode sc = new SourceCode();

			notifyErrorProgress("Program was unsuccessful - couldn't program Main code.", 0, sc.getModuleName(), sc
					.getModuleLineNumber());
			return false;
		}

		// Programming is complete, reset the instrument, and then set defaults.
		notifyProgress("Resetting instrument...", -1);

		// Reset and factory defaults run only after a complete flash. Either failure still returns
		// false, even though the new code is already written.
		try
		{
			m_inst.resetInstrumentFromBoot();
		}
		catch (InstrumentException e)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - couldn't reset instrument.", 0, sc.getModuleName(), sc
					.getModuleLineNumber());
			return false;
		}

		notifyProgress("Loading factory settings...", -1);

		try
		{
			m_inst.restoreFactoryDefaults();
		}
		catch (InstrumentException e)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - couldn't restore factory defaults.", 0,
					sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}

		return true;
	}


	// ------------------------------------------------------------------------
	// validateProgramFirmwareFile
	//
	// Returns the number of bytes to flash, or -1 if the file is invalid.
	// ------------------------------------------------------------------------
	protected int validateProgramFirmwareFile(int[] iTotalFlashRecords)
	{

		StringBuffer strBufFileName = new StringBuffer(256);
		StringBuffer strBufFileExt = new StringBuffer(256);
		getFileNameFromFileSpec(m_strProgramSpec, strBufFileName, strBufFileExt);

		String strFileName = strBufFileName.toString();
		String strFileExt = strBufFileExt.toString();
		strFileName = strFileName.toUpperCase();
		strFileExt = strFileExt.toUpperCase();

		// The match is a case-insensitive substring test on the second dot-separated token.
		// "fw.hex" passes, and "fw.v2.hex" yields extension "V2" and is rejected.
		if (strFileExt.indexOf("HEX") < 0)
			return -1;

		// ASCII hex value of "DTP22"
		String strDTP22 = "4454503232";
		int iFlashBytes = determineFlashBytes(m_strProgramSpec, strDTP22, iTotalFlashRecords);

		// The accepted range is 16384 to 131072 data bytes, both ends included. A negative result
		// from determineFlashBytes also falls below this bound.
		if (iFlashBytes < 0x4000)
			return -1; // 16k
		if (iFlashBytes > 0x20000)
			return -1; // 128k

		return iFlashBytes;
	}


	// ------------------------------------------------------------------------
	// validateBootFirmwareFile
	//
	// ------------------------------------------------------------------------
	protected int validateBootFirmwareFile(int[] iTotalFlashRecords)
	{
		int iRetVal = 0;

		return iRetVal;
	}


	// ------------------------------------------------------------------------
	// getFileNameFromFileSpec
	//
	// ------------------------------------------------------------------------
	protected void getFileNameFromFileSpec(String strFileSpec, StringBuffer strBufFileName, StringBuffer strBufFileExt)
	{
		String strTemp = "";
		String strFileName = "";
		String strFileExt = "";

		// Only the backslash separates folders, and the last segment is kept. An empty spec leaves
		// both buffers empty.
		StringTokenizer tokenizerBackSlash = new StringTokenizer(strFileSpec, "\\");

		while (tokenizerBackSlash.hasMoreTokens())
			strTemp = tokenizerBackSlash.nextToken();

		// StringTokenizer skips empty tokens, so ".hex" gives name "hex" and no extension.
		StringTokenizer tokenizerDot = new StringTokenizer(strTemp, ".");

		// We want the first token, strFileName
		if (tokenizerDot.hasMoreTokens())
			strFileName = tokenizerDot.nextToken();

		// We want the second token, strFileExt
		if (tokenizerDot.hasMoreTokens())
			strFileExt = tokenizerDot.nextToken();

		strBufFileName.append(strFileName);
		strBufFileExt.append(strFileExt);
	}


	// ------------------------------------------------------------------------
	// DetermineFlashBytes
	//
	// ------------------------------------------------------------------------
	// DETRMINE NUMBER OF FLASH BYTES TO BE PROGRAMMED BASED ON DEVICE
	//
	// Checks for correct checksum for each data record. If a checksum failure
	// occurs the function returns -1.
	//
	// Checks for the expected device name in the records. Returns -1
	// if the name cannot be found in any record.
	// ------------------------------------------------------------------------
	protected int determineFlashBytes(String strHexSpec, String strModel, int[] iTotalFlashRecords)
	{

		// Out-parameters filled by extractRecordInfo for each record.
		int[] iRecordLength = { -1 };
		int[] iLoadAddress = { -1 };
		int[] iRecordType = { -1 };
		int[] iReadChecksum = { -1 };

		String strHexLine;

		boolean bModelFound = false;

		// If string is empty then set model as found to skip
		// the model check
		if (strModel.length() == 0)
			bModelFound = true;

		// Total Bytes to be programmed
		int iTotalFlashBytes = 0;

		// Checksum calculated from actual record
		int iCalcChecksum = 0;

		RandomAccessFile randomAccessFile = null;

		// ----------------------
		// Open the firmware file
		// ----------------------

		try
		{
			randomAccessFile = new RandomAccessFile(strHexSpec, "r");
		}

		// If file is not found, return -1
		catch (FileNotFoundException eFNF)
		{
			return -1;
		}

		catch (IOException eIO)
		{
			return -1;
		}

		// Initialize this variable to count the number of records
		// in this file.
		iTotalFlashRecords[0] = 0;

		// --------------------------------------------
		// Read each record of the firmware image file.
		// --------------------------------------------
		try
		{
		while (true)
		{

			// Read next record from hex file.
			try
			{
				strHexLine = randomAccessFile.readLine();
			}

			// If an IOException occurs, then fail.
			catch (IOException eIO)
			{
				eIO.toString();
				return -1;
			}

			// null is the end of the file.
			if (strHexLine == null)
				break;

			// Ignore blank lines.
			if (strHexLine.length() == 0)
				continue;

			// Every non-blank line is counted, whatever its record type.
			iTotalFlashRecords[0] += 1;

			// Extract and store the Record Length from the data received.
			//
			if (!m_inst.extractRecordInfo(strHexLine, iRecordLength, iLoadAddress, iRecordType, iReadChecksum))
				return -1;

			// ---------------------------------------------------
			// If the model hasn't been found yet, look for it
			// in the current record.
			// ----------------------------------------------------
			if (!bModelFound && strHexLine.indexOf(strModel) >= 0)
			{

				System.out.println(new StringBuffer().append("Model Found in Firmware file: ").append(strModel).append(
						"\n").toString());
				bModelFound = true;

			}

			// ----------------------------------------------------
			// Calculate what the record checksum of this
			// line should be.
			// ----------------------------------------------------
			iCalcChecksum = m_inst.calculateIntChecksum(strHexLine);

			// Compare the calculated checksum to what the
			// checksum of the received record.
			if (iCalcChecksum != iReadChecksum[0])
			{
				return -1;
			}

			// ----------------------------------------------------
			// Tally bytes of data records only.
			// ----------------------------------------------------
			if (iRecordType[0] == 0)
				iTotalFlashBytes += iRecordLength[0];
		}
		}
		finally
		{
			// Runs on every exit, including the early returns inside the loop.
			try { randomAccessFile.close(); } catch (IOException eIO) { }
		}

		// ----------------------------------------------------------------
		// If the specific model number was not found in the hex file,
		// then indicate that the file is corrupt.
		// ----------------------------------------------------------------
		if (!bModelFound)
			return -1;

		// Return the total number of bytes that need to be programmed.
		return iTotalFlashBytes;

	}


	// ----------------------------------------------------------------
	// * Delay in Milliseconds (lMsDelay = 1000 is delay of 1 second)
	// ----------------------------------------------------------------
	protected void delayInMSec(long lDelay)
	{

		try
		{
			// The cast to int truncates delays beyond the int range.
			Thread.sleep((int) lDelay);
		}
		catch (InterruptedException e)
		{
		}
	}


	// --------------------------------------------------------------------------
	// Flash -
	// --------------------------------------------------------------------------
	// Reads in the Hex File that has to be programmed into the flash memory, line
	// by line, and sends each record to the instrument, reporting progress for
	// each data record.
	//
	// SEE FUNCTION DetermineFlashBytes()
	//
	// The end of the stream is the record ":00000001FF", which is sent without
	// waiting for a response.
	// --------------------------------------------------------------------------
	protected boolean flash(String strHexSpec, int iStartFlashBytes, int iTotalFlashBytes, int iTotalFlashRecords,
			String strCodeTypeDescription)
	{

		float fFlashProgress = 0.0f;
		float fFlashPercent, fEstimatedFlashtime, fEstimatedRemainingtime, fElapsedTime, fStartTime;
		int iFlashBytes = iStartFlashBytes;

		int[] iRecordLength = { 0 };
		int[] iLoadAddress = { 0 };
		int[] iRecordType = { 0 };
		int[] iChecksum = { 0 };

		int iResponseTimeout = 3000;

		String strHexLine = "";

		boolean bCheckResponse = true;

		StringBuffer strbufStatus;

		boolean bHasLenghtBeenDetermined = false;

		RandomAccessFile randomAccessFile = null;

		// ----------------------
		// Open the firmware file
		// ----------------------

		try
		{
			randomAccessFile = new RandomAccessFile(strHexSpec, "r");
		}

		// If file is not found, return false
		catch (FileNotFoundException eFNF)
		{
			return false;
		}

		catch (IOException eIO)
		{
			return false;
		}

		// ------------------------------
		// -Set Terminator for ICP Layer.
		// ------------------------------

		MessageTerminator oldterm = m_inst.setMsgTerminator(MessageTerminator.ACK);

		// --------------------------------------------
		// - Update Progress
		// --------------------------------------------

		System.out.println("Programming instrument.");

		fStartTime = System.currentTimeMillis() / 1000.0f;

		// --------------------------------------------
		// - In a loop, grab the records from the flash
		// - file one at a time and send to instrument
		// --------------------------------------------
		try
		{
		while (true)
		{

			// ------------------------------
			// get and uppercase the next line
			// ------------------------------

			// Read the next record from the hex file; at the end of
			// the file leave the loop, on a read error fail.
			try
			{
				strHexLine = randomAccessFile.readLine();
				if (strHexLine == null)
					break;
			}
			catch (IOException eIO)
			{
				m_inst.setMsgTerminator(oldterm);
				return false;
			}

			// ucase because that's what instrument expects
			strHexLine = strHexLine.toUpperCase();

			// --------------------------------------------
			// if this is last line of firmware file, then
			// don't wait for response from instrument
			// --------------------------------------------
			bCheckResponse = true;
			// communicateCommand recognizes this end record itself and sends it without waiting
			// for a reply.
			if (strHexLine.indexOf(":00000001FF") >= 0)
			{
				bCheckResponse = false;
			}

			// --------------------------------------------
			// Send/Receive each line of the hex file.
			// Only expecting an ACK (fail for no response)
			// --------------------------------------------
			if (communicateCommand(strHexLine, 5000, MessageTerminator.ACK) == false)
			{
				m_inst.setMsgTerminator(oldterm);
				return false;
			}

			// --------------------------------------------
			// --  Extract and store the Record Number and
			// --  Data from the flash record just sent.
			// --------------------------------------------
			if (isDataRecord(strHexLine))
			{

				// --------------------------------------------
				// Extract and store the Record Length from the
				// first data record only.
				// --------------------------------------------
				if (!bHasLenghtBeenDetermined)
				{

					// Extract and store the Record Length from the data received.
					//
					if (!m_inst.extractRecordInfo(strHexLine, iRecordLength, iLoadAddress, iRecordType, iChecksum))
					{
						m_inst.setMsgTerminator(oldterm);
						return false;
					}
				}

				bHasLenghtBeenDetermined = true;

				iFlashBytes += iRecordLength[0];

				// --------------------------------------------
				// * Update Flash percentage
				// --------------------------------------------
				fFlashPercent = iFlashBytes / (float) iTotalFlashBytes;
				fFlashProgress = (float) (1000.0f * fFlashPercent);

				// Show Progress
				strbufStatus = new StringBuffer("Programming");
				strbufStatus.append(' ');
				strbufStatus.append(strCodeTypeDescription);
				strbufStatus.append(':');
				strbufStatus.append(' ');
				strbufStatus.append(iFlashBytes);
				strbufStatus.append(' ');
				strbufStatus.append("of");
				strbufStatus.append(' ');
				strbufStatus.append(iTotalFlashBytes);
				strbufStatus.append(' ');
				strbufStatus.append("...");

				// Provde some estimates on programming time and remaining time.
				fElapsedTime = (System.currentTimeMillis() / 1000.0f) - fStartTime;

				// Estimates are refreshed only when the byte count lands on a multiple of 1000.
				if ((iFlashBytes % 1000) == 0)
				{
					if (fElapsedTime > 0.0)
					{

						// Estimated total and remaining programming time in minutes.
						fEstimatedFlashtime = ((fElapsedTime / iFlashBytes) * iTotalFlashBytes) / 60;

						fEstimatedRemainingtime = (fElapsedTime / iFlashBytes) * (iTotalFlashBytes - iFlashBytes) / 60;
					}

				}

				notifyProgress(strbufStatus.toString(), (int) fFlashProgress);

			}
		}
		}
		finally
		{
			try { randomAccessFile.close(); } catch (IOException eIO) { }
		}

		// -----------------------------------
		// - Restore ICP Layer Msg Terminator.
		// -----------------------------------

		m_inst.setMsgTerminator(oldterm);

		return true;
	}


	// ---------------------------------
	// cmdEnableProgramMode
	// ---------------------------------
	public boolean cmdEnableProgramMode()
	{

		// 9FFFF40542E20467269656E64
		String strCmdEnableProgramMode = ":09FFFF40542E20467269656E64";

		// Add checksum to command string.
		String strChecksum = m_inst.calculateStrChecksum(strCmdEnableProgramMode);
		// The checksum text is appended after the fixed command body.
		strCmdEnableProgramMode = new StringBuffer().append(strCmdEnableProgramMode).append(strChecksum).toString();

		// send command and return response with ACK terminator.
		return communicateCommand(strCmdEnableProgramMode, 5000, MessageTerminator.ACK);
	}


	// ---------------------------------
	// sendHardware Revision
	// ---------------------------------
	protected boolean cmddSendHardware()
	{

		// 9FFFF43542E20467269656E64
		String strCmdSendHardware = ":09FFFF43542E20467269656E64";

		// Add checksum to command string.
		String strChecksum = m_inst.calculateStrChecksum(strCmdSendHardware);
		strCmdSendHardware = new StringBuffer().append(strCmdSendHardware).append(strChecksum).toString();

		// send command and return response with ACK terminator.
		return communicateCommand(strCmdSendHardware, 5000, MessageTerminator.ACK);
	}


	// ---------------------------------
	// cmdEraseMainBlock
	// ---------------------------------
	protected boolean cmdEraseMainBlock()
	{

		// 9FFFF12542E20467269656E64
		String strCmdEraseMainBlock = ":09FFFF12542E20467269656E64";

		// Add checksum to command string.
		String strChecksum = m_inst.calculateStrChecksum(strCmdEraseMainBlock);
		strCmdEraseMainBlock = new StringBuffer().append(strCmdEraseMainBlock).append(strChecksum).toString();

		// send command with an 8 second timeout.
		// --returns success if ack received
		return communicateCommand(strCmdEraseMainBlock, 8000, MessageTerminator.ACK);
	}


	// ---------------------------------
	// cmdEraseBootBlock
	// ---------------------------------
	protected boolean cmdEraseBootBlock()
	{

		// 9FFFF19542E20467269656E64
		String strCmdEraseBootBlock = ":09FFFF19542E20467269656E64";

		// Add checksum to command string.
		String strChecksum = m_inst.calculateStrChecksum(strCmdEraseBootBlock);
		strCmdEraseBootBlock = new StringBuffer().append(strCmdEraseBootBlock).append(strChecksum).toString();

		// The boot erase waits up to 10 seconds for the acknowledgement, then sleeps another 10
		// seconds. An interrupted sleep reports failure.
		if (communicateCommand(strCmdEraseBootBlock, 10000, MessageTerminator.ACK))
		{

			// Give the instrument time to finish erasing.
			try
			{
				Thread.sleep(10000);
				return true;
			}

			catch (Exception e)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}


	// ---------------------------------
	// cmdProgramPage0
	// ---------------------------------
	protected boolean cmdProgramPage0()
	{

		// 9FFFF20542E20467269656E64
		String strCmdProgramPage0 = ":09FFFF20542E20467269656E64";

		// Add checksum to command string.
		String strChecksum = m_inst.calculateStrChecksum(strCmdProgramPage0);
		strCmdProgramPage0 = new StringBuffer().append(strCmdProgramPage0).append(strChecksum).toString();

		// Send command and return response with ACK terminator.
		return communicateCommand(strCmdProgramPage0, 5000, MessageTerminator.ACK);

	}


	// ---------------------------------
	// TerminateProgram
	// ---------------------------------
	protected boolean cmdTerminateProgram()
	{

		String strCmdTerminateProgram = ":00000001";

		// Add checksum to command string.
		String strChecksum = m_inst.calculateStrChecksum(strCmdTerminateProgram);
		// The end record is built with a computed checksum, so communicateCommand sends it
		// asynchronously only if that checksum is "FF".
		strCmdTerminateProgram = new StringBuffer().append(strCmdTerminateProgram).append(strChecksum).toString();

		// send command and return response - should be ACK
		return communicateCommand(strCmdTerminateProgram, 5000, MessageTerminator.ACK);
	}


	// ---------------------------------
	// cmdProgramBoot
	// ---------------------------------
	protected boolean cmdProgramBoot()
	{

		// 9FFFF29542E20467269656E64
		String strCmdProgramBoot = ":09FFFF29542E20467269656E64";

		// Add checksum to command string.
		String strChecksum = m_inst.calculateStrChecksum(strCmdProgramBoot);
		strCmdProgramBoot = new StringBuffer().append(strCmdProgramBoot).append(strChecksum).toString();

		// send command and return response with ACK terminator.
		return communicateCommand(strCmdProgramBoot, 5000, MessageTerminator.ACK);
	}


	protected boolean communicateCommand(String strCommand, int iTimeout, MessageTerminator msgTerm)
	{

		// Termination records are sent without waiting for a response.
		if (strCommand.indexOf(":00000001FF") >= 0 ||
				strCommand.indexOf(":09FFFF45542E20467269656E64") >= 0)
		{

			m_inst.sendAsync(strCommand, (byte) 0, IcpMessageType.COMMAND);
			return true;
		}

		int iResponseCode = 0;
		InstrumentResponse instResponse = null;

		try
		{
			instResponse = m_inst.sendAndReceive(strCommand, iTimeout, msgTerm);
		}
		catch (InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - Instrument isn't responding.", 0, sc.getModuleName(), sc
					.getModuleLineNumber());
			return false;
		}
		catch (InstrumentStatusCodeException e)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - Instrument isn't responding.", 0, sc.getModuleName(), sc
					.getModuleLineNumber());
			return false;
		}
		catch (InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress("Program was unsuccessful - Instrument isn't responding.", 0, sc.getModuleName(), sc
					.getModuleLineNumber());
			return false;
		}

		// indexOf(int) searches for a character code. Code 6, the ACK, anywhere in the reply means
		// success.
		String strReceive = instResponse.m_strResponse;
		iResponseCode = instResponse.m_iResponseCode;

		// 6 = ACK
		if (strReceive.indexOf(6) >= 0)
		{
			return true;
		}

		// A response code of 0 is accepted even when no ACK character was seen.
		if (iResponseCode == 0)
		{
			return true;
		}

		else if (strReceive.indexOf(20) >= 0)
		{
			boolean bReceivedAck = recieveAck(10000);

			if (!bReceivedAck)
			{
				SourceCode sc = new SourceCode();
				notifyErrorProgress(res.getString("Program_was_unsuccessful_-_Response_wasnt_received."), 0, sc
						.getModuleName(), sc.getModuleLineNumber());
			}

			return bReceivedAck;

		}
		else
		{
			SourceCode sc = new SourceCode();
			notifyErrorProgress(res.getString("Program_was_unsuccessful_-_Response_wasnt_received."), 0, sc
					.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
	}


	// --------------------------------------------------------------------------
	// recieveAck - waits until m_byData holds a single ACK byte or the timeout
	// (in milliseconds) runs out.
	// --------------------------------------------------------------------------
	protected boolean recieveAck(int iTimeout)
	{

		// The loop counts only the requested sleep time, so the real wait can exceed iTimeout. A
		// timeout of 10000 allows 10001 one-millisecond sleeps.
		int iSleepTime = 1;
		int iTotalTime = 0;
		int iDataLength = 0;

		boolean bTimeout = false;

		//
		// Allow info to enter.
		//
		while (!bTimeout)
		{

			if (m_byData != null)
			{
				iDataLength = m_byData.length;

				if (iDataLength == 1)
				{

					if (m_byData[0] == 0x6)
					{
						return true;
					}
				}
			}

			// Now sleep for a 1 milliseconds, and try again...
			//

			try
			{
				Thread.sleep(iSleepTime);
			}
			catch (Exception e)
			{
				// if exception, will just fail.
				return false;
			}

			iTotalTime += iSleepTime;

			if (iTotalTime > iTimeout)
				bTimeout = true;

		}

		return false;
	}


	/**
	 * The progress message is shown first, then the same text is broadcast as a critical error
	 * with its source location.
	 */
	protected void notifyErrorProgress(String strProgress, int iProgressPercent, String strModuleName, int iLineNumber )
	{
		notifyProgress(strProgress, iProgressPercent);

		// Report critical error during flash
		new SourceCode();
		m_inst.broadcastCriticalError(strProgress, strModuleName, iLineNumber);
	}


	protected void notifyProgress(String strProgress, int iProgressPercent)
	{
		// Without setChanged, notifyObservers delivers nothing.
		setChanged();

		notifyObservers(new FlashProgress(strProgress, iProgressPercent));
	}


	// --------------------------------------------------------------------------
	// Is Data Record -
	// --------------------------------------------------------------------------
	private boolean isDataRecord(String strDataRecord)
	{

		// Checking at least 9 spots: cntrl char (:), # of data bytes, memory address, and type.
		if (strDataRecord.length() < 9)
			return false;

		// Is this a data record?
		if (strDataRecord.charAt(7) == '0' && strDataRecord.charAt(8) == '0')
			return true;
		else
			return false;
	}
}
