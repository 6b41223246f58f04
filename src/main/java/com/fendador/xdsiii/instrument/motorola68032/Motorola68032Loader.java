/*
 * Loads firmware from a Motorola S-record (S19) text file into an instrument's boot and program
 * flash, or only validates the file when the verify-only flag is set. loadProgram drives the
 * sequence: it checks the file name and version, moves the instrument into boot mode and
 * reconnects, and queries the flash layout with getFlashInfo. It then has the subclass validate
 * the file, erases the affected sections, sends each parsed record and finally resets the
 * instrument. The flash layout must be read before any record is parsed, because extractRecordInfo
 * and loadFirmwareFile sort records into boot or program code by those address ranges. Parsing
 * fills shared per-record fields and the record list, and its running byte totals and sums feed
 * the generated check byte records.
 */
package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CommunicateCommandException;
import com.fendador.xdsiii.instrument.DateCode;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Subclasses must supply validateFirmwareFile and may override isValidFileModel; the rest of the
 * load sequence is shared here.
 */
public abstract class Motorola68032Loader extends FirmwareLoader
{
	/**
	 * Filled by getFlashInfo and used as upper limits in isValidNumberOfBytes; the program limit
	 * is the reported size minus 2, the boot limit is the reported size unchanged.
	 */
	protected int m_iMaxValidProgramFlashSize;
	protected int m_iMaxValidBootFlashSize;
	
	/**
	 * Lower bound on the combined boot and program byte count accepted by isValidNumberOfBytes.
	 */
	protected final int MIN_VALID_MOTOROLA_FLASH_SIZE = 8190;
	/**
	 * The record length field is two hex digits, so the largest record is 0xFF bytes, of which at
	 * most 0xFF - 5 = 250 are data; a 256 byte buffer always holds them.
	 */
	protected final int MAX_SRECORD_DATA_SIZE = 256;
	/**
	 * Scratch fields overwritten by every extractRecordInfo call; callers must read them before
	 * parsing the next record.
	 */
	private byte[] m_byaRecordData = new byte[MAX_SRECORD_DATA_SIZE];
	private int m_iRecordType = 0;
	private int m_iRecordLength = 0;
	private int m_iRecordLoadAddress = 0;
	private int m_iRecordDataLength = 0;
	private int m_iRecordReadChecksum = 0;
	/**
	 * Holds BinaryDataRecord entries in the order flash sends them; addCheckByteRecord inserts at
	 * the front so check byte records go out first.
	 */
	protected ArrayList m_alstRecordData = new ArrayList(60000);
	/**
	 * Set by extractRecordInfo when an S3 or S9 address falls inside the boot or program range;
	 * clearSections uses them to choose what to erase and flash uses them for the byte total.
	 */
	protected boolean m_bBootCodePresent = false;
	protected boolean m_bProgramCodePresent = false;	
	/**
	 * Data byte counts per section, reset at the start of loadFirmwareFile and used for size
	 * checks, progress and check byte calculation.
	 */
	protected int m_iTotalBootBytes;
	protected int m_iTotalProgramBytes;
	protected InstrumentMotorola68032 m_inst = null;
	protected byte[] m_byData = null;
	/**
	 * Sums of data bytes taken as signed Java bytes, so 0xFF adds -1; only the low 8 bits are used
	 * later, and these match the unsigned sum's low 8 bits.
	 */
	protected long m_lBootDataCheckSum = 0;
	protected long m_lProgramDataCheckSum = 0;
	/**
	 * Set only when loadFirmwareFile counts S3 data in that section; addCheckByteRecord adds a
	 * check byte record only for sections flagged here.
	 */
	protected boolean m_bS19ContainsProgramCode = false;
	protected boolean m_bS19ContainsBootCode = false; 
	protected boolean m_bVerifyFirmwareOnly = false;
	/**
	 * Raw two-byte S3 lines found at the check word addresses; they are kept out of the record
	 * list and compared later against the generated records.
	 */
	protected String m_strS19BootCheckByteRecord = "";
	protected String m_strS19ProgramCheckByteRecord = "";

	/**
	 * Used only to look up the file open mode string for RandomAccessFile.
	 */
	private static InstrumentMotorola68032ResourceBundle res = new
	InstrumentMotorola68032ResourceBundle();
	
	/**
	 * Address ranges reported by the instrument; start and end are inclusive, and both ranges are
	 * compared against each record's load address.
	 */
	private class FlashInformation
	{
		public int m_iBootStartAddress = 0;
		public int m_iBootEndAddress = 0;
		public int m_iProgramStartAddress = 0;
		public int m_iProgramEndAddress = 0;
		public int m_iBootCheckWordAddress = 0;
		public int m_iProgramCheckWordAddress = 0;
	}
	FlashInformation m_flashInfo = new FlashInformation();

	/**
	 * Keeps the instrument with its Motorola type so the Motorola-only commands can be called,
	 * alongside the generic reference passed to the base class.
	 */
	public Motorola68032Loader( String stBootFileSpec, String strProgramFileSpec, InstrumentMotorola68032 inst, boolean bVerifyFirmwareOnly )
	{
		super( stBootFileSpec, strProgramFileSpec, inst );
		m_inst = inst;
		m_bVerifyFirmwareOnly = bVerifyFirmwareOnly;
	}

	// Return the success message for verify only vs. verify/flash
	protected String getSuccessfulMsg() 
	{
		if( m_bVerifyFirmwareOnly )
			return "Firmware validation was successful.";
		else
			return "Firmware loading was successful.";
	}

	// Return the failure message for verify only vs. verify/flash
	protected String getUnsuccessfulMsg() 
	{
		if( m_bVerifyFirmwareOnly )
			return "Firmware validation was unsuccessful.";
		else
			return "Firmware loading was not successful.";
	} 

	// Passes the built check byte records on success, clears them otherwise.
	protected void finialize(FlashProgress flashProgress, boolean bSuccess )
	{
		// Records built from the current flash info and data sums are passed on only after a
		// successful run; on failure empty strings replace them so no stale check bytes are used.
		if( bSuccess == true )
		{
			flashProgress.setS19BootCheckByteRecord(buildS19BootCheckByteRecord());
			flashProgress.setS19ProgramCheckByteRecord(buildS19ProgramCheckByteRecord());
		}
		else
		{
			flashProgress.setS19BootCheckByteRecord("");
			flashProgress.setS19ProgramCheckByteRecord("");
		}
	}
	
	// returns true if firmware file is valid 
	protected boolean isValidFileModel( String strFileName )
	{
		// Default behavior is to do nothing.
		// feel free to derive if your model has special firmware file naming criteria.
		return true;	
	}

	// Main routine to load a motorola 68032 instrument with firmware.
	// ****Do not change this unless you want to then alter all the child classes that use this.****
	protected boolean loadProgram()
	{
		// Stays false unless every step, including the final reset, completes without an
		// exception.
		boolean bRtn = false;
		// One-element array used as an out parameter so validateFirmwareFile can return the byte
		// count.
		int [] iTotalFlashBytes = {0};
		
		try
		{
			// Check out naming convention
			StringBuffer strBufFileName = new StringBuffer(256);
			StringBuffer strBufFileExt = new StringBuffer(256);
			// The extension is the text between the first and second dots of the last path
			// element, so the name and version checks below see only the part before the first
			// dot.
			getFileNameFromFileSpec( m_strProgramSpec, strBufFileName, strBufFileExt );
		
			String strFileName = strBufFileName.toString();
			// Upper-casing lets isValidFileModel and getFirmwareVersion match letters such as V
			// regardless of the file's case.
			strFileName = strFileName.toUpperCase();
			String strFileExt = strBufFileExt.toString();
				
			if( !verifyFileExtension(strFileExt) )
				throw new FirmwareValidationException( "Invalid Firmware file name." );
				
			if( !isValidFileModel(strFileName) )
				throw new FirmwareValidationException( "Invalid File! This file does not belong to the model of the instrument connected." );

			// Rejects a file whose version, taken from its name, is lower than the instrument's
			// current version; equal versions are allowed so the same firmware can be reloaded.
			if( !validateFirmwareVersion( strFileName ) )
				throw new FirmwareValidationException( "Invalid firmware version. The new firmware version must be greater than or equal to the current version." );
			
			// When the instrument already runs its boot block, entering boot and reconnecting are
			// skipped.
			if( m_inst.isInBootBlock() == false )
			{
				m_inst.clearErrors();
				
				notifyProgress("Connecting to Boot...", 0);
				placeInstrumentInBoot();
				
				try 
				{
					// Each of the three failure types is reported as a driver error and rethrown
					// as CommunicateCommandException, so the outer handler reports it with this
					// module and line.
					m_inst.reconnectConnectionInBoot(57600, Protocol.ICP, false);
				} 
				catch (InstrumentSendAndReceiveException e) 
				{
					SourceCode sc = new SourceCode();
					m_inst.broadcastDriverError( "An error occurred attempting to re-connect the serial connection.", sc.getModuleName(), sc.getModuleLineNumber() );
					throw new CommunicateCommandException( "Could not re-connect to the instrument in boot mode.", sc.getModuleName(), sc.getModuleLineNumber() );
				} 
				catch (InstrumentTimeoutException e) 
				{
					SourceCode sc = new SourceCode();
					m_inst.broadcastDriverError( "A timeout error occurred attempting to re-connect the serial connection.", sc.getModuleName(), sc.getModuleLineNumber() );
					throw new CommunicateCommandException( "Could not re-connect to the instrument in boot mode.", sc.getModuleName(), sc.getModuleLineNumber() );
				} 
				catch (InstrumentDataFormattingException e) 
				{
					SourceCode sc = new SourceCode();
					m_inst.broadcastDriverError( "A data formatting error occurred attempting to re-connect the serial connection.", sc.getModuleName(), sc.getModuleLineNumber() );
					throw new CommunicateCommandException( "Could not re-connect to the instrument in boot mode.", sc.getModuleName(), sc.getModuleLineNumber() );
				}
			}

			notifyProgress("Getting flash information from instrument...", 0);
			// Must run before validation: record classification and the check word addresses both
			// come from the layout cached here.
			getFlashInfo();
			
			notifyProgress("Validating Firmware File...", 0);
			validateFirmwareFile(iTotalFlashBytes);
			
			// In verify-only mode nothing is erased or written, but the instrument is still reset
			// below.
			if( !m_bVerifyFirmwareOnly )
			{
				notifyProgress("Preparing to Program...", -1);
				// Returns false without a reset if the boot check fails after validation.
				if( m_inst.verifyIfInstrumentInBoot() == false )
				{
					SourceCode sc = new SourceCode();
					notifyErrorProgress("Instrument isn't in boot.", 0, sc.getModuleName(), sc.getModuleLineNumber());
					return bRtn;
				}	
					
				// place the instrument in program mode.		
				m_inst.cmdProgramMode();
					
				notifyProgress("Erasing Program...", -1);
				// Erases only sections that the parsed records flagged as present, so validation
				// has to run first.
				clearSections();
						
				notifyProgress("Programming Firmware...", -1);
				flash();
			}
			
			// 1000 is full scale for progress here, the same scale flash uses.
			notifyProgress("Resetting Instrument...", 1000);
			try 
			{
				m_inst.resetInstrument();
			} 
			catch (InstrumentSendAndReceiveException e) 
			{
				SourceCode sc = new SourceCode();
				m_inst.broadcastDriverError( "An error occurred attempting to re-connect to the instrument after reset.", sc.getModuleName(), sc.getModuleLineNumber() );
				throw new CommunicateCommandException( "Could not re-connect to the instrument after reset.", sc.getModuleName(), sc.getModuleLineNumber() );
			} 
			catch (InstrumentTimeoutException e) 
			{
				SourceCode sc = new SourceCode();
				m_inst.broadcastDriverError( "A timout error occurred attempting to re-connect to the instrument after reset.", sc.getModuleName(), sc.getModuleLineNumber() );
				throw new CommunicateCommandException( "Could not re-connect to the instrument after reset.", sc.getModuleName(), sc.getModuleLineNumber() );
			} 
			catch (InstrumentDataFormattingException e) 
			{
				SourceCode sc = new SourceCode();
				m_inst.broadcastDriverError( "A data formatting error occurred attempting to re-connect to the instrument after reset.", sc.getModuleName(), sc.getModuleLineNumber() );
				throw new CommunicateCommandException( "Could not re-connect to the instrument after reset.", sc.getModuleName(), sc.getModuleLineNumber() );
			}

			bRtn = true;							
		}
		catch( CommunicateCommandException e )
		{				
			// This exception carries the module and line where it was first thrown, so those are
			// reported instead of this handler's position.
			notifyErrorProgress(e.getMessage(), 0, e.m_strModuleName, e.m_iLineNumber);
		}			
		catch( FirmwareValidationException e )
		{			
			SourceCode sc = new SourceCode();
			notifyErrorProgress(e.getMessage(), 0, sc.getModuleName(), sc.getModuleLineNumber() );
		}		
		catch( IOException e )
		{			
			SourceCode sc = new SourceCode();
			notifyErrorProgress(e.getMessage(), 0, sc.getModuleName(), sc.getModuleLineNumber() );
		}		
		catch( Exception e )
		{			
			SourceCode sc = new SourceCode();
			// Any other exception, including runtime errors such as a too-short file name in
			// getFirmwareVersion, ends up here with a generic message.
			notifyErrorProgress("Unknown exception occurred.", 0, sc.getModuleName(), sc.getModuleLineNumber() );
		}

		return bRtn;
	}

	protected boolean loadUSB()
	{
		boolean bRtn = true;
		return bRtn;
	}
	

	// This routine is implemented in child classes to vaildate the firmware file. The total flash byte count
	// should be updated in each derived method.
	protected abstract void validateFirmwareFile(int[] iaTotalFlashBytes ) throws FirmwareValidationException, IOException;

	// Load a new boot section.  Return false if not implemented.
	protected boolean loadBoot()
	{
		// Returns false to report that boot-section loading is not done by this class.
		return false;
	}
	
	
	protected void notifyErrorProgress(String strProgress, int iProgressPercent, String strModuleName, int iLineNumber )
	{
		// Shows the message as progress first, then raises it as a critical error at the supplied
		// module and line.
		notifyProgress( strProgress, iProgressPercent );
		SourceCode sc = new SourceCode();
		m_inst.broadcastCriticalError( strProgress, strModuleName, iLineNumber );		
	}
	
	protected void notifyProgress(String strProgress, int iProgressPercent )
	{
		// Following java.util.Observable, observers are notified only once the state has been
		// marked changed, so this call has to come first.
		setChanged();
		notifyObservers( new FlashProgress(strProgress, iProgressPercent) );				
	}
	
	protected void clearSections() throws CommunicateCommandException
	{
		// check if there is code for the boot.
		if( m_bBootCodePresent == true )
		{
			// Each section is erased only when at least one parsed record addressed it.
			m_inst.cmdEraseBootCode();
			System.out.println("Erased Boot");
		}

		// check if there is code for the program.
		if( m_bProgramCodePresent == true )
		{
			m_inst.cmdEraseProgramCode();
			System.out.println("Erased Program");
		}
	}

	// place instrument in boot mode
	protected void placeInstrumentInBoot() throws CommunicateCommandException
	{
		// The developer password command is sent before the new-software command that moves the
		// instrument toward boot mode.
		m_inst.cmdDeveloperPW();
		m_inst.cmdNewSoftware();
	}
	
	// flash file to instrument.
	protected void flash() throws CommunicateCommandException
	{
		byte[] byaS19Record = new byte[512];
		int[] iS19RecordLength = {0};
		int iBytesFlashed = 0;
		int iTotalBytesFlashed = 0;
		
		// The progress denominator counts only sections that are present, matching what the loop
		// below can send.
		if( m_bBootCodePresent )
			iTotalBytesFlashed = m_iTotalBootBytes;
		
		if( m_bProgramCodePresent )
			iTotalBytesFlashed += m_iTotalProgramBytes;
					
		int iNumberOfRecords = m_alstRecordData.size();

		for( int iRecord = 0; iRecord < iNumberOfRecords; iRecord++ )
		{
			BinaryDataRecord DataRecord = (BinaryDataRecord)m_alstRecordData.get(iRecord);
			// Only records tagged as boot (0) or program (1) code are sent; the tag is set when
			// the record is added to the list.
			if( DataRecord.m_iCodeType == 1 || DataRecord.m_iCodeType == 0 )
			{
				int iNumRetries = 0;
				boolean bPacketSent = false;
				boolean bPRSent = false;
				// Each attempt sends the program-record command and then the data packet, and both
				// must succeed in the same attempt; after 5 failed attempts the load is aborted.
				while( !(bPacketSent && bPRSent) && (iNumRetries < 5) )
				{
					bPRSent = m_inst.cmdProgramRecord();
					bPacketSent = sendDataPacket( DataRecord.m_byaPacket );
					
					if( !bPacketSent || !bPRSent )
					{
						SourceCode sc = new SourceCode();
						// The retry number is reported 1-based, so the first failure shows retries
						// [1].
						Integer[] IntegerArray = { new Integer(iRecord), new Integer(iNumRetries+1) };
						String strMsg = new PrintfFormat("Failure sending record number[%d], number of retries [%d]").sprintf( IntegerArray );
						m_inst.broadcastDriverError( strMsg, sc.getModuleName(), sc.getModuleLineNumber() );
					}
					iNumRetries++;
				}
				
				if( bPacketSent && bPRSent )
				{
					// The fraction is taken before this record's bytes are added, so the value
					// lags one record. Scaled to 0..1000, 5000 of 20000 bytes gives 250.
					float fFlashPercent = ((float)iBytesFlashed / (float)iTotalBytesFlashed);
					float fFlashProgress = fFlashPercent * 1000 ;
					iBytesFlashed += DataRecord.m_byaData.length;
					// Progress is posted for records 0, 10, 20 and so on to limit observer
					// traffic.
					if( iRecord%10 == 0 )
					{
						notifyProgress("Programming Firmware: " + iBytesFlashed + " of " + iTotalBytesFlashed + " bytes", (int)fFlashProgress );
					}
				}
				else
				{
					SourceCode sc = new SourceCode();
					throw new CommunicateCommandException( "Unable to program instrument - Data packet send failed.", sc.getModuleName(), sc.getModuleLineNumber() );
				}
			}
		}
		// The final update always reports 1000 so the display ends at full scale.
		notifyProgress("Programming Firmware: " + iBytesFlashed + " of " + iTotalBytesFlashed + " bytes", 1000 );
	}

	// cache a bunch of information about the flash on the instrument to aid in verification.
	protected void getFlashInfo() throws CommunicateCommandException
	{
		int[] iBootSize = {0};
		int[] iBootStartAddress = {0};
		
		m_inst.cmdBootSize( iBootSize );
		m_iMaxValidBootFlashSize = iBootSize[0];
		m_inst.cmdBootStartAddress( iBootStartAddress );
				
		// The boot range starts 2 below the reported start address; for example, reported start
		// 0x1002 and size 0x2000 give the range 0x1000 through 0x2FFF.
		m_flashInfo.m_iBootStartAddress = iBootStartAddress[0] - 2;
		m_flashInfo.m_iBootEndAddress = m_flashInfo.m_iBootStartAddress + iBootSize[0] - 1;
		
		int[] iProgramSize = {0};
		int[] iProgramStartAddress = {0};
		
		m_inst.cmdProgramSize( iProgramSize );						
		// The program size limit leaves out 2 bytes, while the program address range below uses
		// the full reported size; for example, start 0x4000 and size 0x8000 give the range 0x4000
		// through 0xBFFF and a limit of 0x7FFE.
		m_iMaxValidProgramFlashSize = iProgramSize[0] - 2;

		m_inst.cmdProgramStartAddress( iProgramStartAddress );
		m_flashInfo.m_iProgramStartAddress = iProgramStartAddress[0];
		m_flashInfo.m_iProgramEndAddress = m_flashInfo.m_iProgramStartAddress + iProgramSize[0] - 1;
		
		int[] iBootCheckWordAddress = {0};
		m_inst.cmdBootCheckWordAddress( iBootCheckWordAddress );
		m_flashInfo.m_iBootCheckWordAddress = iBootCheckWordAddress[0];
		
		int[] iProgramCheckWordAddress = {0};
		m_inst.cmdProgramCheckWordAddress( iProgramCheckWordAddress );
		m_flashInfo.m_iProgramCheckWordAddress = iProgramCheckWordAddress[0];		
	}
	
	// checks if have a valid amount of bytes to load to instrument properly.
	protected boolean isValidNumberOfBytes( int iTotalBytesInFile )
	{
		// All four conditions must hold. For example, with limits 0x2000 and 0x7FFE, a file of
		// 9000 bytes passes only if neither section exceeds its own limit.
		int iTotalValidFlashSize = m_iMaxValidBootFlashSize + m_iMaxValidProgramFlashSize;
		
		if( ( iTotalBytesInFile >= MIN_VALID_MOTOROLA_FLASH_SIZE ) && ( iTotalBytesInFile <= iTotalValidFlashSize ) &&
			( m_iTotalBootBytes <= m_iMaxValidBootFlashSize ) && ( m_iTotalProgramBytes <= m_iMaxValidProgramFlashSize ))
			return true;
		else
			return false;
	}

	// used to send data packet if loading from flash to an instrument
	protected boolean sendDataPacket( byte[] byaData )
	{
		boolean bRtn = false;

		byte[] bytRcvBuffer = new byte[256];
		int[] iNumBytesReceived = { 0 };
		int[] iStatusCode = { 0 };
		// The fixed device id 0xAA is sent with every data packet.
		byte byDeviceID = (byte)0xAA;		// dummy device id
		
		try
		{
			// The reply is read into a local buffer and dropped; only the boolean result matters,
			// with a timeout value of 2000.
			bRtn = m_inst.sendAndReceive( byaData, byDeviceID, IcpMessageType.DATA, bytRcvBuffer, 2000,
										  iNumBytesReceived, iStatusCode);
		}
		catch( Exception e )
		{	
		}
		catch( Throwable t )
		{
		}
		
		return bRtn;
	}
	
	// Parses and validates one S record into the record fields.
	protected void extractRecordInfo( String strDataRecord ) throws FirmwareValidationException
	{
		int iCalculatedChecksum = 0;
		StringBuffer strBufData = new StringBuffer( 6 );
		int iHexStringNdx;
		int iByteNdx;

		// Clearing every field and the data buffer keeps bytes from an earlier, longer record from
		// showing up in this one.
		m_iRecordType = 0;
		m_iRecordLength = 0;
		m_iRecordLoadAddress = 0;
		m_iRecordDataLength = 0;
		m_iRecordReadChecksum = 0;
		
		// reinit the array just to be safe.		
		for( int Ndx = 0; Ndx < m_byaRecordData.length; Ndx++ )
			m_byaRecordData[Ndx] = 0;

		try		// Motorola s19 files can contain non-Ascii hex characters
			    // that cause NumberFormatException to be thrown.
		{
			// extract the record type
			if( strDataRecord.length() > 1 )
			{
				// The first character must be S and the second is a single hex digit giving the
				// record type.
				if (strDataRecord.charAt(0) != (byte)'S')
					throw new FirmwareValidationException( "Invalid S Record: Missing record Type's leading S." );

				strBufData.delete( 0, strBufData.length() );
				strBufData.append( strDataRecord.charAt(1) );
				m_iRecordType = Integer.parseInt( strBufData.toString(), 16 );

				// Only types 0, 1, 3, 7 and 9 are accepted; other types are rejected even if well
				// formed.
				if ( (m_iRecordType == 0) || (m_iRecordType == 1) || (m_iRecordType == 3) || (m_iRecordType == 7) || (m_iRecordType == 9) )	
				{
					// extract the record length
					if ( strDataRecord.length() > 3 )
					{
						strBufData.delete( 0, strBufData.length() );
						strBufData.append( strDataRecord.charAt(2) );
						strBufData.append( strDataRecord.charAt(3) );
						m_iRecordLength = Integer.parseInt( strBufData.toString(), 16 );
					
						// extract the address.
						if( strDataRecord.length() > 11 )
						{
							int iAddressNdx = 4;

							strBufData.delete( 0, strBufData.length() );		
							strBufData.append( strDataRecord.charAt(4) );
							strBufData.append( strDataRecord.charAt(5) );
							strBufData.append( strDataRecord.charAt(6) );
							strBufData.append( strDataRecord.charAt(7) );
							strBufData.append( strDataRecord.charAt(8) );
							strBufData.append( strDataRecord.charAt(9) );
							strBufData.append( strDataRecord.charAt(10) );
							strBufData.append( strDataRecord.charAt(11) );
							
							// The address is always read as eight hex digits (four bytes) at
							// positions 4 to 11, whatever the record type.
							m_iRecordLoadAddress = Integer.parseInt( strBufData.toString(), 16 );
										
							// extract the data
							iHexStringNdx = 12;		// start of data ASCII string 
							iByteNdx = 0;			// initialize data array index
							
							// The length counts address, data and checksum bytes, and it starts at
							// character 4 after S, the type and two length digits, so the checksum
							// sits at 4 + (length - 1) * 2. For length 0x07 that is 16, leaving
							// data at characters 12 to 15 (two bytes).
							int iChecksumNdx = (m_iRecordLength * 2) + 2;
							if( strDataRecord.length() > iChecksumNdx - 1)
							{
								while( iHexStringNdx < iChecksumNdx )
								{									
									strBufData.delete( 0, strBufData.length() );
									strBufData.append( strDataRecord.charAt(iHexStringNdx) );
									strBufData.append( strDataRecord.charAt(iHexStringNdx + 1) );
									m_byaRecordData[iByteNdx] = (byte)Integer.parseInt( strBufData.toString(), 16 );	
			
									// Data bytes are added as signed values; only the low 8 bits
									// of the total are checked, so the sign does not change the
									// result.
									iCalculatedChecksum += m_byaRecordData[iByteNdx];
									m_iRecordDataLength = iByteNdx + 1;
				
									iHexStringNdx += 2;
									iByteNdx++;
								}	
								
								// Get the checksum
								if( strDataRecord.length() > iChecksumNdx + 1 )
								{
									strBufData.delete( 0, strBufData.length() );
									strBufData.append( strDataRecord.charAt(iChecksumNdx) );
									strBufData.append( strDataRecord.charAt(iChecksumNdx + 1) );
									m_iRecordReadChecksum = Integer.parseInt( strBufData.toString(), 16 );
		
									// calculate the  checksum
									iCalculatedChecksum += m_iRecordLength;
					
									// Adds the four address bytes to the length and data already
									// summed.
									for(int Ndx = 0; Ndx < 4; Ndx++ )
									{
										strBufData.delete( 0, strBufData.length() );
										strBufData.append( strDataRecord.charAt(iAddressNdx) );
										strBufData.append( strDataRecord.charAt(iAddressNdx + 1) );
										iCalculatedChecksum += Integer.parseInt( strBufData.toString(), 16 );
										iAddressNdx += 2;
									}							
									
									// A correct S-record checksum is the ones complement of length
									// + address + data, so sum + checksum + 1 is a multiple of
									// 256. For example, length 07, address 00001000 and data FF 12
									// sum to 0x128, the file checksum is 0xD7, and 0x128 + 0xD7 +
									// 1 = 0x200, giving 0.
									iCalculatedChecksum += m_iRecordReadChecksum + 1;
									iCalculatedChecksum = iCalculatedChecksum & 0xff;	
															
									if( iCalculatedChecksum == 0 )
									{
										// Only S3 and S9 records face the alignment and address
										// checks; S0, S1 and S7 pass once their checksum is
										// correct.
										if((m_iRecordType == 3) || (m_iRecordType == 9))
										{
											// check word alignment
											if( (m_iRecordDataLength % 2) == 0 )
											{
												// determine if we are in the boot block or instrument, or not at all.
												if((m_iRecordLoadAddress >= m_flashInfo.m_iBootStartAddress ) &&
												   (m_iRecordLoadAddress <= m_flashInfo.m_iBootEndAddress))
													m_bBootCodePresent = true;
												                               
												// A record is rejected only when neither presence
												// flag is set at this point.
												if((m_iRecordLoadAddress >= m_flashInfo.m_iProgramStartAddress ) &&
												   (m_iRecordLoadAddress <= m_flashInfo.m_iProgramEndAddress))
													m_bProgramCodePresent = true;
												
												if( m_bBootCodePresent || m_bProgramCodePresent )
												{					
													// this is all good stuff.					
												}
												else
												{
													throw new FirmwareValidationException( "Invalid S Record: Invalid code address." );
												}								
											}
											else
												throw new FirmwareValidationException( "Invalid S Record: Incorrect word alignment." );
										}
									}
									else
										throw new FirmwareValidationException( "Invalid S Record: Invalid Checksum." );
								}
								else
									throw new FirmwareValidationException( "Invalid S Record: Checksum is missing." );
							}
							else
								throw new FirmwareValidationException( "Invalid S Record: Incomplete data." );						
						}
						else
							throw new FirmwareValidationException( "Invalid S Record: Address is missing." );
					}
					else
						throw new FirmwareValidationException( "Invalid S Record: Record Length is missing." );
				}
				else
					throw new FirmwareValidationException( "Invalid S Record: Unknown record Type." );
			}	
			else
				throw new FirmwareValidationException( "Invalid S Record: Record Type is missing." );
		}
		catch (NumberFormatException e) {
			// Integer.parseInt throws NumberFormatException on any non-hex digit; it is reported
			// as a validation error instead.
			throw new FirmwareValidationException( "Invalid S Record: Encountered a non-Ascii hex character." );	        
		}			
	}

	// Reads the S19 file into binary data records and returns the total number of flash bytes.
	protected int loadFirmwareFile( String strS19Spec, String strModel )
		throws FirmwareValidationException, IOException
	{
		boolean bModelFound = false;
       	RandomAccessFile randomAccessFile = null;
		// An empty model string turns off the model check, so the file passes it without
		// searching.
		if ( strModel.length() == 0 )
		{
			bModelFound = true;
		}
		// Open the strS19Spec file for reading, "r".
		randomAccessFile = new RandomAccessFile( strS19Spec, res.getString( "r" ) );

		// Totals, sums and check byte records restart for each file read; the record list is not
		// cleared here.
		m_iTotalBootBytes = 0;
		m_iTotalProgramBytes = 0;
		m_iTotalBootBytes = 0;
		m_lBootDataCheckSum = 0;
		m_lProgramDataCheckSum = 0;
		m_bS19ContainsProgramCode = false;
		m_bS19ContainsBootCode = false;
        m_strS19BootCheckByteRecord = "";
        m_strS19ProgramCheckByteRecord = "";
        
		String strMessage = "";
		// 1-based line counter used in error messages and to pace progress updates.
		int iLineNumber = 1;
		
		int iCodeType = 0;
        int iTotalFlashBytes = 0;
        try
        {            	             	
        	for(;;) 
        	{                    
				try 
				{                                        
					String strS19Line = randomAccessFile.readLine();

			        // end of file?
                    if( strS19Line == null )
                    {	
                        break;
                    }                        

                    // convert line to binary data structure and place into array list.
                    extractRecordInfo( strS19Line );
                    
                    // Only S3 records are counted and added to the list; other accepted types are
                    // just validated.
                    if (m_iRecordType == 0x03)
                    {
                    	// Pull out and store separately the Boot and Program check byte records:
                    	if (m_iRecordDataLength==2)
                    	{
                    		if (m_iRecordLoadAddress==m_flashInfo.m_iBootCheckWordAddress)
                    		{
                    			m_strS19BootCheckByteRecord = strS19Line;
                    			continue;
                    		}
                    		if (m_iRecordLoadAddress==m_flashInfo.m_iProgramCheckWordAddress)
                    		{
                    			m_strS19ProgramCheckByteRecord = strS19Line;
                    			continue;
                    		}
                    	}
                    	
						// Check for match of input model in firmware file:
						if (!bModelFound && strS19Line.indexOf(strModel) >= 0)
						{
							System.out.println("Model Found in Firmware file: " + strModel + "\n" );
							bModelFound = true;
						}
						
						// Determine whether this is boot or program code
                    	int iCheckSum = 0;
                    	for(int iByteIndex = 0; iByteIndex < m_iRecordDataLength; iByteIndex++)
                    	{
                    		iCheckSum += (int)m_byaRecordData[iByteIndex];
                    	}

						// Read the boot code information:
                    	if((( m_iRecordLoadAddress >= m_flashInfo.m_iBootStartAddress ) && ( m_iRecordLoadAddress <= m_flashInfo.m_iBootEndAddress )))
                        {                        	
                    		m_iTotalBootBytes += m_iRecordDataLength;
                    		m_lBootDataCheckSum += iCheckSum;
                            iCodeType = 0;             			
                    		m_bS19ContainsBootCode = true;
                        }
                    	
						// Check for address outside of instrument range:
                        if( m_iRecordLoadAddress > m_flashInfo.m_iProgramEndAddress )
                        {
                        	strMessage = "Unable to load this version of firmware, as it is invalid for the model of the device connected.";
                        	throw new FirmwareValidationException( strMessage );
                        }

                        // Read the program code information:
                        if(( m_iRecordLoadAddress >= m_flashInfo.m_iProgramStartAddress ) && ( m_iRecordLoadAddress <= m_flashInfo.m_iProgramEndAddress ))
                        {
                        	m_iTotalProgramBytes += m_iRecordDataLength;
                        	m_lProgramDataCheckSum += iCheckSum;
                            iCodeType = 1;
                            m_bS19ContainsProgramCode = true;
                        }                        
                        
                        // Data length excludes the address and checksum bytes
                        int iDataLength = m_iRecordLength - (4+1);
                        
                        // Add to list
                        BinaryDataRecord dataRecord = new BinaryDataRecord( m_iRecordLoadAddress, m_byaRecordData, iDataLength, iCodeType );
                        m_alstRecordData.add( dataRecord );
                   
                        iTotalFlashBytes = m_iTotalBootBytes + m_iTotalProgramBytes;
                        
						// Every 1000 lines a progress update goes out and the thread sleeps 1 ms.
						if( (iLineNumber%1000) == 0 )
						{
							notifyProgress("Validating Firmware File: " + iTotalFlashBytes + " bytes", -1 );
							Thread.sleep( 1 );
						}
                    }					
                    iLineNumber++;
                }
				catch( FirmwareValidationException e ) 
				{					
					strMessage = e.getMessage();
					strMessage = strMessage + " (Line Number" + iLineNumber + ")";
					throw new FirmwareValidationException( strMessage );
				}
				catch (Exception ex) 
				{      
					ex.printStackTrace();							
					throw new FirmwareValidationException( "Unable to read the firmware file. (Line Number" + iLineNumber + ")" );
				}
            }
			notifyProgress("Validating Firmware File: " + iTotalFlashBytes + " bytes", -1 );

			// If the model does not match the S record file, the file does not contain the instrument model string.
			if ( !bModelFound )
			{
				throw new FirmwareValidationException( "Invalid Firmware File: File isn't for this instrument." );
			}
        } 
        finally
        {
        	// Runs on every exit path, including validation failures, so the file handle is always
        	// released.
        	randomAccessFile.close();
        }

		return iTotalFlashBytes;
	}


	/**
	 * Parses the record with extractRecordInfo and inserts it at index 0 with code type 0, so
	 * flash sends it before all file data; a later call ends up ahead of an earlier one.
	 */
	public void addCheckByteRecord( String strS19CheckByteRecord ) throws FirmwareValidationException
	{                
        extractRecordInfo( strS19CheckByteRecord );
        int iDataLength = m_iRecordLength - (4+1);
        BinaryDataRecord dataRecord = new BinaryDataRecord( m_iRecordLoadAddress, m_byaRecordData, iDataLength, 0 );
        m_alstRecordData.add(0,dataRecord);
	}

	public String getS19BootCheckByteRecord()
	{
		return m_strS19BootCheckByteRecord;
	}
	
	public String getS19ProgramCheckByteRecord()
	{
		return m_strS19ProgramCheckByteRecord;
	}

	public void addCheckByteRecord() throws FirmwareValidationException
	{
		// Records are built from the sums and flash info left by the last loadFirmwareFile, so
		// that must run first.
		String strBuiltS19BootCheckByteRecord = buildS19BootCheckByteRecord();
		String strBuiltS19ProgramCheckByteRecord = buildS19ProgramCheckByteRecord();
		
		String strS19BootCheckByteRecord = getS19BootCheckByteRecord();
		String strS19ProgramCheckByteRecord = getS19ProgramCheckByteRecord();
		
		if (m_bS19ContainsBootCode)
		{
			// The generated record is added before the file's record is compared, so it is in the
			// list even when the user then aborts.
			addCheckByteRecord(strBuiltS19BootCheckByteRecord);
			if (strS19BootCheckByteRecord.length()==0)
				System.out.println("Added a Boot check byte record, none found in S19 file: " + strBuiltS19BootCheckByteRecord);
			else if (strS19BootCheckByteRecord.equals(strBuiltS19BootCheckByteRecord))
				System.out.println("Added a Boot check byte record, valid record found in S19 file: " + strBuiltS19BootCheckByteRecord);
			else
			{
				System.out.println("Added a Boot check byte record, invalid record found in S19 file: " + strBuiltS19BootCheckByteRecord);
				// Only an explicit No aborts; Yes or closing the dialog lets the load go on with
				// the generated record.
				int iOption = JOptionPane.showConfirmDialog (null, "The S19 file contains an invalid Boot check byte, would you like to create a new check byte?\nThis could cause instrument failures.","Invalid S19 File", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
				if (iOption==JOptionPane.NO_OPTION)
					throw new FirmwareValidationException( "Load aborted, because an invalid Boot check byte was found in the S19 file.");
			}
		}
		// Handled the same way as the boot record; it is added second, so it sits ahead of the
		// boot record at the front of the list.
		if (m_bS19ContainsProgramCode)
		{
			addCheckByteRecord(strBuiltS19ProgramCheckByteRecord);
			if (strS19ProgramCheckByteRecord.length()==0)
				System.out.println("Added a Program check byte record, none found in S19 file: " + strBuiltS19ProgramCheckByteRecord);
			else if (strS19ProgramCheckByteRecord.equals(strBuiltS19ProgramCheckByteRecord))
				System.out.println("Added a Program check byte record, valid record found in S19 file: " + strBuiltS19ProgramCheckByteRecord);
			else
			{
				System.out.println("Added a Program check byte record, invalid record found in S19 file: " + strBuiltS19ProgramCheckByteRecord);
				int iOption = JOptionPane.showConfirmDialog (null, "The S19 file contains an invalid Program check byte, would you like to create a new check byte?\nThis could cause instrument failures.","Invalid S19 File", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
				if (iOption==JOptionPane.NO_OPTION)
					throw new FirmwareValidationException( "Load aborted, because an invalid Program check byte was found in the S19 file.");
			}
		}
	}
	protected int calcS19FullBootCheckByte()
	{
		// Counts the range bytes that the file does not fill; for a 4096 byte range with 4094 data
		// bytes this is 2.
		long lUnflashed = m_flashInfo.m_iBootEndAddress - m_flashInfo.m_iBootStartAddress - m_iTotalBootBytes + 1;
		// Adds 0xFF for every unfilled byte but one, then takes the two's complement low byte,
		// since & binds after +. For a data sum of 0x1234 and 2 unfilled bytes: 0x1234 + 0xFF =
		// 0x1333, and the result is 0xCD, because 0x33 + 0xCD = 0x100.
		int iFullBootCheckByte = 0x00FF & ~(int) (m_lBootDataCheckSum+(lUnflashed-1)*0x00FF) + 1;
		// With no boot data the computed value is ignored and 0xFF is returned.
		if (m_iTotalBootBytes==0)
		{
			// No boot bytes: the check byte is 0xFF
			return 0xFF;
		}
		return iFullBootCheckByte;
	}
	protected int calcS19FullProgramCheckByte()
	{
		long lUnflashed = m_flashInfo.m_iProgramEndAddress - m_flashInfo.m_iProgramStartAddress - m_iTotalProgramBytes + 1;
		// Same calculation as the boot check byte, over the program range, total and data sum.
		int iFullProgramCheckByte = 0x00FF & ~(int) (m_lProgramDataCheckSum + (lUnflashed-1)*0x00FF) + 1;
		if (m_iTotalProgramBytes==0)
		{
			// No program bytes: the check byte is 0xFF
			return 0xFF;
		}
		return iFullProgramCheckByte;
	}

	public String buildS19BootCheckByteRecord()
	{
		// The record is S3 with length 07 (four address bytes, the data bytes FF and the check
		// byte, one checksum byte), and its address is printed as eight upper-case hex digits.
		String strBootCheckByteAddress = (new PrintfFormat("%08X")).sprintf((long) m_flashInfo.m_iBootCheckWordAddress);
		String strBootCheckByte;
		int iBootCheckByte = calcS19FullBootCheckByte();
		strBootCheckByte = (new PrintfFormat("%02X")).sprintf(iBootCheckByte);
		int iS19RecordCheckSum = calcS19CheckByteRecordCheckSum(m_flashInfo.m_iBootCheckWordAddress,iBootCheckByte);
        String strS19RecordCheckSum = (new PrintfFormat("%02X")).sprintf(iS19RecordCheckSum);
        String strBootCheckByteRecord = "S307" + strBootCheckByteAddress + "FF" + strBootCheckByte + strS19RecordCheckSum;
        return strBootCheckByteRecord;
	}

	public String buildS19ProgramCheckByteRecord()
	{
		String strProgramCheckByteAddress = (new PrintfFormat("%08X")).sprintf((long) m_flashInfo.m_iProgramCheckWordAddress);
		String strProgramCheckByte;
		int iProgramCheckByte = calcS19FullProgramCheckByte();
		strProgramCheckByte = (new PrintfFormat("%02X")).sprintf(iProgramCheckByte);
		int iS19RecordCheckSum = calcS19CheckByteRecordCheckSum(m_flashInfo.m_iProgramCheckWordAddress,iProgramCheckByte);
        String strS19RecordCheckSum = (new PrintfFormat("%02X")).sprintf(iS19RecordCheckSum);
        String strProgramCheckByteRecord = "S307" + strProgramCheckByteAddress + "FF" + strProgramCheckByte + strS19RecordCheckSum;
		return strProgramCheckByteRecord;
	}
	
	/**
	 * Starts from the length byte 0x07 and adds the address bytes and check byte. The FF data byte
	 * is left out because -s and the ones complement of s + 0xFF have the same low byte. For
	 * address 0x00001000 and check byte 0xCD: s = 0xE4 and the checksum is 0x1C, giving
	 * S30700001000FFCD1C.
	 */
	protected int calcS19CheckByteRecordCheckSum(long lCheckByteAddress, int iCheckByte)
	{
		int iS19RecordCheckSum = 0x07; 
		iS19RecordCheckSum += (int) ((lCheckByteAddress >> 24) & 0x000000FF);
		iS19RecordCheckSum += (int) ((lCheckByteAddress >> 16) & 0x000000FF);
		iS19RecordCheckSum += (int) ((lCheckByteAddress >> 8 ) & 0x000000FF);
		iS19RecordCheckSum += (int)  (lCheckByteAddress & 0x000000FF);
		// For check bytes up to 0xFF this high part adds 0.
		iS19RecordCheckSum += (iCheckByte >> 8) & 0xFF;
		iS19RecordCheckSum += iCheckByte & 0xFF;
		// Evaluates as (~sum + 1) & 0xFF, the low byte of the negated sum.
		return ~iS19RecordCheckSum + 1 & 0x000000FF;
	}
	
	// Given the path and name of a file, return the name and file extension separately
	protected void getFileNameFromFileSpec( String strFileSpec, StringBuffer strBufFileName, StringBuffer strBufFileExt )
	{
		String strTemp = "";
		String strFileName = "";
		String strFileExt = "";

		// Get the file separator string 
		String strFileSperator = System.getProperty("file.separator");

		// Set up a string tokenizer for the file separator ...  
		StringTokenizer tokenizerBackSlash = new StringTokenizer(strFileSpec, strFileSperator );

		// ... and set up another one for the dot.
		String strDot = ".";

		// Keeps only the last path element.
		while( tokenizerBackSlash.hasMoreTokens() )
		{
			strTemp = tokenizerBackSlash.nextToken();
		}

		// StringTokenizer drops empty tokens, so a.b.S19 gives name a and extension b, and .S19
		// gives name S19 and an empty extension.
		StringTokenizer tokenizerDot = new StringTokenizer(strTemp , strDot );
				
		if( tokenizerDot.hasMoreTokens() )
		{
			strFileName = tokenizerDot.nextToken();
		}
		if( tokenizerDot.hasMoreTokens() )
		{
			strFileExt = tokenizerDot.nextToken();
		}

		// Results are appended, so the caller should pass empty buffers.
		strBufFileName.append( strFileName );
		strBufFileExt.append( strFileExt );
	}
	
	// return the version string of the firmware.
	protected String getFirmwareVersion( String strFileName )
	{
		String strtemp = strFileName.toUpperCase();
		// Takes the four characters after the first V, so ABCV0512X gives 0512. Without a V the
		// first four characters are used, and a name too short for the range throws
		// StringIndexOutOfBoundsException.
		int iBegin = strtemp.indexOf('V') + 1;
		int iEnd =  strtemp.indexOf('V') + 5;
		String strVersion = strtemp.substring(iBegin, iEnd);
		return strVersion;	
	}

	// check to make sure the firmware you are trying to load onto the instrument
	// has either an equal or greater version number.
	protected boolean validateFirmwareVersion( String strFileName )
	{
		// parse the firmware file name
		DateCode dcVersion = new DateCode( getFirmwareVersion (strFileName) );

		// compare the firmware of the instrument to the firmware being loaded.
		if(dcVersion.isEqual(m_inst.getFirmwareVersion()) || dcVersion.isGreater(m_inst.getFirmwareVersion()))	
			return true;
		else
			return false;
	}
	
	// Return true if valid firmware file.
	protected boolean verifyFileExtension( String strFileExt )
	{
		strFileExt = strFileExt.toUpperCase();
		
		// Accepts any extension that contains S19 after upper-casing, such as s19 or S19X.
		if( strFileExt.indexOf("S19") >= 0 )
		{
			return true;
		}
		
		return false;
	}
}
