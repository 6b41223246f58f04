/*
 * Sends boot code and main firmware files to a DTP70 instrument, or asks it to verify them, and
 * reports each stage to observers as FlashProgress objects. loadBoot and loadProgram each read a
 * whole file into memory, pick a command from the instrument according to the mode flags, and hand
 * both to sendBytes, which appends the command to the data and sends it in one exchange. While a
 * send is in flight the loader is registered as a user listener, so onUser can turn the
 * instrument's progress reports into percentages. The verify and load-to-RAM flags should be set
 * before a load starts, because every command and message is chosen from them.
 */
package com.fendador.xdsiii.instrument.dtp70;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.UserEvent;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.InstrumentResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
	Sends new firmware to the DTP70
*/
public class DTP70Loader extends FirmwareLoader implements IUserListener
{
	/**
	 * User event ID that onUser treats as a progress report; events with any other ID are ignored
	 * but still answered with true.
	 */
	public static final int PROGRESS_BAR_EVENT_ID = 32;

	DTP70ResourceBundle m_strings = new DTP70ResourceBundle();
	/**
	 * When true, the loaders send verify commands instead of load commands; in loadProgram, onUser
	 * and both message getters it takes precedence over m_bLoadToRam.
	 */
	boolean m_bVerifyOnly = false;
	/**
	 * Only loadProgram, onUser and the message getters read this; loadBoot sends the same boot
	 * command whether or not it is set.
	 */
	boolean m_bLoadToRam = false;

	public DTP70Loader(String strBootSpec, String strProgramSpec, InstrumentDtp70 inst)	
	{
		super(strBootSpec, strProgramSpec, inst);
	}

	public void setLoadToRAM(boolean val)
	{
		m_bLoadToRam = val;
	}

	/**
	 * Returns false after reporting an error, either for an unreadable file or for a failed send,
	 * and throws nothing to the caller.
	 */
	protected boolean loadBoot()
	{
		notifyProgress(m_strings.getString("Preparing_Boot_Code"), -1);

		// Load the boot code
		byte[] bytes = null;
		try
		{
			// The whole boot file is piped into memory before any command is chosen, so a read
			// failure ends the load here without contacting the instrument.
			FileInputStream instream = new FileInputStream(new File(m_strBootSpec));
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			StreamPiper piper = new StreamPiper(instream, outstream, false, true, true);
			piper.run();
			bytes = outstream.toByteArray();
		}
		catch (IOException ex)
		{
			logger.log(Level.SEVERE, "Couldn't load bootcode file [" + m_strBootSpec + "]", ex);
			SourceCode sc = new SourceCode();
			notifyErrorProgress(m_strings.getString("Failed_Boot_Code"), 0, sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}

		// Pick the command for verifying or loading the boot code
		String cmdToSend = "";
		if (m_bVerifyOnly)
		{
			cmdToSend = ((InstrumentDtp70)m_inst).getVerifyBootCodeCmd();
		}
		else
		{
			cmdToSend = ((InstrumentDtp70)m_inst).getBootCodeCmd();
		}

		// Listening starts just before the send and is removed on both the failure and the success
		// path, so progress events reach onUser only during the transfer.
		registerForProgressUpdates();
		notifyProgress(m_strings.getString("Sending_Boot_Code"), 0);
		if (!sendBytes(bytes, cmdToSend))
		{
			unregisterForProgressUpdates();
			logger.severe("Failed to send boot code bytes to instrument");
			SourceCode sc = new SourceCode();
			String msg = "";
			if (m_bVerifyOnly)
			{
				msg = m_strings.getString("Failed_Boot_Code_Verify");
			}
			else
			{
				msg = m_strings.getString("Failed_Boot_Code");
			}
			notifyErrorProgress(msg, 0, sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		unregisterForProgressUpdates();

		if (m_bVerifyOnly)
		{
			// 1000 is full scale on the tenths-of-a-percent scale that onUser produces, while the
			// preparation steps pass -1.
			notifyProgress(m_strings.getString("Finished_Boot_Code_Verify"), 1000);
		}
		else
		{
			notifyProgress(m_strings.getString("Finished_Boot_Code"), 1000);
		}
		return true;
	}

	
	protected boolean loadProgram()
	{
		notifyProgress(m_strings.getString("Preparing_Main_Program"), -1);

		// Load the firmware
		byte[] bytes = null;
		try
		{
			FileInputStream instream = new FileInputStream(new File(m_strProgramSpec));
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			StreamPiper piper = new StreamPiper(instream, outstream, false, true, true);
			piper.run();
			bytes = outstream.toByteArray();
		}
		catch (IOException ex)
		{
			logger.log(Level.SEVERE, "Couldn't load firmware file [" + m_strProgramSpec + "]", ex);
			SourceCode sc = new SourceCode();
			notifyErrorProgress(m_strings.getString("Failed_Main_Program"), 0, sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}

		// Determine which kind of firmware this is and set UI settings accordingly
		String cmdToSend = "";
		// Order matters: verify wins over load-to-RAM, and the normal program load is used only
		// when neither flag is set.
		if (m_bVerifyOnly)
		{
			cmdToSend = ((InstrumentDtp70)m_inst).getVerifySoftwareCmd();
			notifyProgress(m_strings.getString("Main_Program_Verify"), -1);
		}
		else if (m_bLoadToRam)
		{
			cmdToSend = ((InstrumentDtp70)m_inst).getNewAppCmd();
			notifyProgress(m_strings.getString("Temp_Program"), -1);
		}
		else
		{
			cmdToSend = ((InstrumentDtp70)m_inst).getNewSoftwareCmd();
			notifyProgress(m_strings.getString("Sending_Main_Program"), -1);
		}

		registerForProgressUpdates();
		if (!sendBytes(bytes, cmdToSend))
		{
			unregisterForProgressUpdates();
			logger.severe("Failed to send firmware bytes to instrument");
			SourceCode sc = new SourceCode();
			String msg = "";
			if (m_bVerifyOnly)
			{
				msg = m_strings.getString("Failed_Main_Program_Verify");
			}
			else if (m_bLoadToRam)
			{
				msg = m_strings.getString("Failed_Temp_Program");
			}
			else
			{
				msg = m_strings.getString("Failed_Main_Program");
			}
			notifyErrorProgress(msg, 0, sc.getModuleName(), sc.getModuleLineNumber());
			return false;
		}
		unregisterForProgressUpdates();

		if (m_bVerifyOnly)
		{
			notifyProgress(m_strings.getString("Finished_Main_Program_Verify"), 1000);
		}
		else if (m_bLoadToRam)
		{
			notifyProgress(m_strings.getString("Finished_Temp_Program"), 1000);
		}
		else
		{
			notifyProgress(m_strings.getString("Finished_Main_Program"), 1000);
		}
		return true;
	}

	
	/**
	 * Returns true when the response code is zero or an acknowledgement arrives in time, and false
	 * on a send failure, a timeout or any other response code.
	 */
	boolean sendBytes(byte[] bytes, String cmd)
	{
		InstrumentResponse	instResponse = null;
		MessageTerminator	msgTerm = MessageTerminator.ACK;
		// String.getBytes encodes the command with the platform default charset.
		byte[]				cmdBytes = cmd.getBytes();

		// The command goes after the firmware bytes, so the instrument receives data first and
		// command last in a single message; for example, 1000 data bytes and a 4-byte command give
		// a 1004-byte array.
		byte[] finalBytes = new byte[bytes.length + cmdBytes.length];
		System.arraycopy(bytes, 0, finalBytes, 0, bytes.length);
		System.arraycopy(cmdBytes, 0, finalBytes, bytes.length, cmdBytes.length);

		// Send bytes to instrument
		byte[]		bytRcvBuffer = new byte[16384];
		int[]		iNumBytesReceived = new int[1];
		iNumBytesReceived[0] = 0;
		int[]		iStatusCode = new int[1];
		iStatusCode[0] = 0;
		int			iNewNumBytes = 0;
		// The reply goes into the 16384-byte buffer, and its length and status come back through
		// the one-element arrays, with 5000 passed as the timeout.
		if (!m_inst.sendAndReceive(	finalBytes, 
									(byte)-86,
									IcpMessageType.COMMAND,
									bytRcvBuffer,
									5000,
									iNumBytesReceived,
									iStatusCode))
		{
			logger.log(Level.SEVERE, "Failed to send program bytes to the instrument");
			return false;
		}

		// We need to remove the trailing carriage return and linefeed
		// from the byte stream after it is received.
		iNewNumBytes = trimTrailingCRLF(bytRcvBuffer, iNumBytesReceived[0]);

		// First check the response... if it's a good response code, we're done,
		// otherwise we need to look for an ACK.
		instResponse = new InstrumentResponse(new String(bytRcvBuffer, 0, iNewNumBytes), iStatusCode[0]);
		String strReceive = instResponse.m_strResponse;
		int iResponseCode = instResponse.m_iResponseCode;
		// A zero response code is success at once; otherwise the reply text is searched for
		// character code 20 before waiting for an acknowledgement.
		if (iResponseCode == 0)
		{
			return true;
		}
		else if (strReceive.indexOf(20) >= 0)
		{
			boolean bReceivedAck = recieveAck(10000);
			if (!bReceivedAck)
			{
				logger.log(Level.WARNING, "Timed out while waiting for ACK");
				return false;
			}
			return true;
		}
		logger.log(Level.WARNING, "Strange response code [" + iResponseCode + "]");
		return false;
	}

	protected int trimTrailingCRLF(byte[] bytBuf, int iNumBytes)
	{
		int iNewNumBytes = iNumBytes;
		// A zero or negative count returns 0 and leaves the buffer untouched.
		if (iNumBytes <= 0)
		{
			return 0;
		}
		else
		{
			// Removes any run of CR and LF bytes from the end and zeroes each one; for example,
			// the 4-byte reply "OK\r\n" becomes a count of 2, with the last two slots set to 0.
			while (iNewNumBytes > 0 && (bytBuf[iNewNumBytes - 1] == 0x0a || bytBuf[iNewNumBytes - 1] == 0x0d))
			{
				bytBuf[iNewNumBytes - 1] = 0x00;
				iNewNumBytes--;
			}
		}
		return iNewNumBytes;
	}

	boolean recieveAck(int iTimeout)
	{
		// A "while(true)" loop will spike the CPU, so this sleeps (pauses)
		// for 1 ms per loop.  It doesn't use much CPU, but it's not quite instantaneous either.
		int iSleepTime = 1; //in milliseconds
		int iTotalTime = 0;

		boolean bTimeout = false;
		// Sleeps in 1 ms steps and adds each step to a running total until it passes iTimeout;
		// with 10000 that is about 10001 sleeps, and it takes longer in wall time when sleeps
		// overrun. An interrupted sleep ends the wait early with false.
		while (!bTimeout)
		{
			try
			{
				Thread.sleep(iSleepTime);
			}
			catch (Exception e)
			{
				return false;
			}

			iTotalTime+=iSleepTime;
			if (iTotalTime > iTimeout)
			{
				bTimeout = true;
			}
		}
		return false;
	}


    synchronized void notifyErrorProgress(String strProgress, int iProgressPercent, String strModuleName, int iLineNumber)
    {
        // The message first goes to observers as ordinary progress, then is broadcast by the
        // instrument as a critical error carrying the caller's module name and line.
        notifyProgress(strProgress, iProgressPercent);
        SourceCode sc = new SourceCode();
        m_inst.broadcastCriticalError(strProgress,strModuleName,iLineNumber);
    }


    synchronized void notifyProgress(String strProgress, int iProgressPercent)
    {
        // Marks the loader as changed so that the following notifyObservers call delivers the
        // FlashProgress; both calls run under this object's lock.
        setChanged();
        notifyObservers(new FlashProgress(strProgress, iProgressPercent));
    }
			
	void setVerifyFirmwareOnly(boolean bVerifyOnly)
	{
		m_bVerifyOnly = bVerifyOnly;
	}
	

	// This allows us to get progress updates from the DTP-70's addin
	// while it recieves flash bytes
	void registerForProgressUpdates()
	{
		m_inst.addUserListener(this, false);
	}

	void unregisterForProgressUpdates()
	{
		m_inst.removeUserListener(this);
	}

	/**
	 * Returns true for every event, whether or not it was a progress report.
	 */
	public boolean onUser(UserEvent evt)
	{
		if (evt.getId() == PROGRESS_BAR_EVENT_ID)
		{
			double tmp = 0.0;
			int percentDone = 0;

			try
			{
				byte rawData[] = evt.getData();  // As a double in IEEE 754 format
				// The event bytes are read as a big-endian two's complement integer, and its low
				// 64 bits are reinterpreted as a double; an empty array makes BigInteger throw the
				// NumberFormatException caught below.
				tmp = Double.longBitsToDouble(new BigInteger(rawData).longValue());

				// Progress in tenths of a percent
				long lPercentDone = Math.round(tmp * 10);
				// Example: a report of 42.37 becomes Math.round(423.7) = 424 tenths of a percent.
				if (lPercentDone <= Integer.MAX_VALUE)
				{
					percentDone = (int)(lPercentDone);
				}
				else
				{
					throw new NumberFormatException("Percent done bigger than int can hold");
				}
			}
			catch (NumberFormatException ex)
			{
				// Couldn't update progress with value from DTP-70 addin
				SourceCode sc = new SourceCode();
				// After a bad report percentDone stays 0, so a 0% update is still sent once the
				// error has been broadcast.
				m_inst.broadcastDriverError("Bad progress update from addin", sc.getModuleName(),
					sc.getModuleLineNumber());
				logger.log(Level.WARNING, "Bad progress update from addin", ex);
			}

			// What are we loading?
			String strLoadingMsg = "";
			if (m_bVerifyOnly)
			{
				strLoadingMsg = m_strings.getString("Verifying_Firmware");
			}
			else if (m_bLoadToRam)
			{
				strLoadingMsg = m_strings.getString("Loading_Temp_Firmware");
			}
			else
			{
				strLoadingMsg = m_strings.getString("Loading_Firmware");
			}

			// Shown as whole percent
			int iReadablePercentDone = percentDone / 10;

			notifyProgress(strLoadingMsg + " " + iReadablePercentDone + "%", percentDone);
		}
		return true;
	}

	/**
	 * These messages repeat the final branches of loadProgram, so they describe the main program
	 * result, not the boot code.
	 */
	protected String getSuccessfulMsg()
	{
		String strLoadingMsg = "";
		if (m_bVerifyOnly)
		{
			strLoadingMsg = m_strings.getString("Finished_Main_Program_Verify");
		}
		else if (m_bLoadToRam)
		{
			strLoadingMsg = m_strings.getString("Finished_Temp_Program");
		}
		else
		{
			strLoadingMsg = m_strings.getString("Finished_Main_Program");
		}
		return strLoadingMsg;
	}

	protected String getUnsuccessfulMsg()
	{
		String msg = "";
		if (m_bVerifyOnly)
		{
			msg = m_strings.getString("Failed_Main_Program_Verify");
		}
		else if (m_bLoadToRam)
		{
			msg = m_strings.getString("Failed_Temp_Program");
		}
		else
		{
			msg = m_strings.getString("Failed_Main_Program");
		}
		return msg;
	}
	

    /**
     * Static initialisers run in source order, so dtp70LoaderClass is still null here. The
     * conditional loads the class by name, caches it in that field, and names the logger after it,
     * and a missing class surfaces as NoClassDefFoundError during class initialisation.
     */
    final static Logger logger = Logger.getLogger(DTP70Loader.dtp70LoaderClass == null ? (DTP70Loader.dtp70LoaderClass = loadClass("com.fendador.xdsiii.instrument.dtp70.DTP70Loader")).getName() : DTP70Loader.dtp70LoaderClass.getName());
    static Class dtp70LoaderClass;

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }	
    }
}
