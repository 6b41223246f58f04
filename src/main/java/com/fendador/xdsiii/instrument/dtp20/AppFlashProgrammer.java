package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.util.ResourceBundle;
import com.fendador.xdsiii.IcpMessageType;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the application firmware into the flash of a DTP20 through its boot loader.
 */
public class AppFlashProgrammer {

	/**
	 * @param inst InstrumentDTP20
	 * @param notifier ProgressNotifier
	 */
	public AppFlashProgrammer(InstrumentDTP20 inst, ProgressNotifier notifier) {
		m_inst = inst;
		m_notifier = notifier;
		byBootData = new byte[SETUP_HEADER_CHARS+BYTES_PER_DATA_PACKET+1];
		byBootCmd = new byte[SETUP_HEADER_CHARS+CMD_LENGTH];
		m_recBufferRef = new byte[256];
		m_byteCountRef = new int[1];
		m_statusCodeRef = new int[1];

		m_bytesWritten = 0;
	}

protected AppFlashProgrammer() {
	}

	void clearRefs() {
		Arrays.fill(m_recBufferRef, (byte)0);
		m_byteCountRef[0] = 0;
		m_statusCodeRef[0] = 0;
	}

	public boolean writeAppToDevice(byte[] program) {
		logger.log(Level.FINE,"Writing program bytes to device");
		bSecondaryFlash = false;
		bySector = 0;
		calculateSectorInfo();
		m_bytesWritten = 0;
	
	    // Erase and write each application sector, starting at sector 0.
	    for(bySector = 0; bySector <= MAX_APP_SECTOR; bySector++) {
            logger.log(Level.FINE,"Programming sector "+bySector);
            calculateSectorInfo();
            m_notifier.notifyProgress(getBundle().getString("loader.progress.erasingsector")+" "+bySector,
                                      getPercentDone());

            //Erase sector
            if(eraseSector()==false) {
                m_notifier.notifyErrorProgress(getBundle().getString("loader.progress.erasefailed")+" "+bySector,
                                               getPercentDone());
                logger.log(Level.WARNING,"Unable to erase sector: "+bySector);
                return false;
            }
            m_notifier.notifyProgress(getBundle().getString("loader.progress.writingflash")+" "+bySector,
                                      getPercentDone());
            if(writeFlash(program)==false) {
                m_notifier.notifyErrorProgress(getBundle().getString("loader.progress.flashfailed")+" "+bySector,
                                               getPercentDone());
                logger.log(Level.WARNING,"Unable to write sector: "+bySector);
                return false;
            }
            logger.log(Level.FINE,"Finished programming sector "+bySector);
            m_notifier.notifyProgress(getBundle().getString("loader.progress.finishedsector")+" "+bySector,
                                      getPercentDone());
        }
        bSecondaryFlash = false;
        bySector = 0;
        calculateSectorInfo();
		logger.log(Level.FINE,"DONE writing program bytes to device.");
        return true;
    }

	/**
	 * calculateSectorInfo
	 *
	 * @return boolean
	 */
	boolean calculateSectorInfo() {
		if(bySector>MAX_APP_SECTOR) {
			logger.log(Level.WARNING, "Invalid sector selected: " + bySector);
			return false;
		}
		uiAddress = PRIMARY_FLASH_SECTOR_SIZE * bySector;
		uiLength = 32512; // up to and including the 2 byte sector checksum
		return true;
	}

	boolean eraseSector() {
		logger.log(Level.FINE,"Erasing sector "+bySector);

		buildCommand(CMD_ERASE);

		if (m_inst.sendAsync(byBootCmd) == false){
			logger.log(Level.WARNING, "FAILED sending ERASE command.");
			return false;
		}
		// Hold off until the instrument can erase the sector
		try {
			Thread.sleep(1000);
		}
		catch (InterruptedException ex) {
			logger.log(Level.WARNING,"Sleep failed",ex);
		}
		return true;
	}

	boolean writeFlash(byte[] programBuffer) {

	    if(programBuffer==null || programBuffer.length<TOTAL_FW_LENGTH) {
	        logger.log(Level.WARNING,"Program buffer null or incorrect size");
	        return false;
	    }
		int uiBytesLeft = uiLength;
		int uiDataPacketBytes;
		int uiMemAddress = uiAddress;
		int i;
		short usCkSum = 0;
		short usSectorCkSum = 0;
		int uiSectorCksumAddr = 0;

		buildCommand(CMD_WRITE);

		if(m_inst.sendAsync(byBootCmd) == false) {
			logger.log(Level.WARNING,  "Failed sending WRITE command to instrument.");
			return false;
		}
		buildData();

		while(uiBytesLeft > 0) {
			if(uiBytesLeft > BYTES_PER_DATA_PACKET) {
				uiDataPacketBytes = BYTES_PER_DATA_PACKET;
			}
			else {
				uiDataPacketBytes = uiBytesLeft;
			}
			for(i = 0; i < uiDataPacketBytes; i++) {
		      byte byData = programBuffer[uiMemAddress+i];
		      // payload follows the header and the data command byte
		      byBootData[SETUP_HEADER_CHARS+1+i] = byData;
		      usCkSum += 0x00FF & byData;
		    }
			logger.log(Level.FINEST,"Writing "+uiDataPacketBytes+" bytes to address 0x"+Integer.toHexString(uiMemAddress));

			if(m_inst.sendAsync(byBootData) == false) {
				logger.log(Level.WARNING,"Failed sending WRITE data to instrument.");
				return false;
			}
			m_bytesWritten += uiDataPacketBytes;
			m_notifier.notifyProgress(getBundle().getString("loader.progress.writingflash")+" "+bySector,getPercentDone());
			try {
				Thread.sleep(20);
			}
			catch(Exception ex) {
			 	logger.log(Level.WARNING,"Sleep interrupted",ex);
			}
			uiMemAddress += uiDataPacketBytes;
			uiBytesLeft -= uiDataPacketBytes;
		}
		// We have successfully written all packets.! Now verify!
		StatusStruct status = getStatus();
		// getStatus returns null on failure
		if(status == null) {
			return false;
		}
        System.out.println("Checksum: instrument=["+status.cksum+"] calculated=["+usCkSum+"]");
		if(status.cksum != usCkSum) {
		      System.out.println("!!! status.cksum=["+status.cksum+"] usCkSum=["+usCkSum+"]");
		      logger.log(Level.WARNING,"Failed verifying sector write checksum.");
		      return false;
		}
		uiSectorCksumAddr = uiAddress + SECTOR_CKSUM_OFFSET;
	      System.out.println("uiSectorCksumAddr=["+uiSectorCksumAddr+"]");
		usSectorCkSum = (short)((0x00FF & programBuffer[uiSectorCksumAddr]) << 8);
		usSectorCkSum += (0x00FF & programBuffer[uiSectorCksumAddr+1]);
		
		// The sector checksum bytes themselves are not part of the sector checksum.
		usCkSum -= (0x00FF & programBuffer[uiSectorCksumAddr]);
	      System.out.println("usCkSum after subtract first sector cksum byte =["+usCkSum+"]");
	      usCkSum -= (0x00FF & programBuffer[uiSectorCksumAddr+1]);
	      System.out.println("usCkSum after subtract second sector cksum byte =["+usCkSum+"]");
		
		if(bySector == 0) {
			// The sector checksum is calculated with APP_VALID_BYTE at
			// APP_VALID_ADDR, so substitute it for the byte that was written.
			usCkSum -= (0x00FF & programBuffer[APP_VALID_ADDR]);
			usCkSum += APP_VALID_BYTE;
		}
		if(usCkSum != usSectorCkSum) {
	    	System.out.println("!!! usCkSum=["+usCkSum+"] usSectorCkSum=["+usSectorCkSum+"]");
			logger.log(Level.WARNING,"Failed verifying sector checksum.");
			return false;
		}
		return true;
	}

	/**
	 * getStatus
	 *
	 * @return StatusStruct, or null on failure
	 */
	StatusStruct getStatus() {
		clearRefs();
		buildCommand(CMD_STATUS);

		if (m_inst.sendAndReceive(byBootCmd,(byte)0, IcpMessageType.COMMAND,
                                  m_recBufferRef,5000,m_byteCountRef,m_statusCodeRef) == false) {
			logger.log(Level.WARNING,"Failed sending STATUS request.");
			return null;
		}

		if(m_byteCountRef[0] != STATUS_LENGTH) {
			logger.log(Level.WARNING,"Invalid status report length received.");
			return null;
		}

		StatusStruct status = new StatusStruct();
		status.cmd = m_recBufferRef[1];
		status.page = m_recBufferRef[2];
		status.vm = m_recBufferRef[3];
		status.ret = m_recBufferRef[4];
		//The cksum is in bytes [5] and [6]
		status.cksum =  (short)((0x00FF & m_recBufferRef[5]) << 8);
		status.cksum += (0x00FF & m_recBufferRef[6]);
		return status;
	}

	/**
	 * Sets the APP_VALID_BYTE to 0x55 to denote that the program can now be
	 * run.
	 */
	 boolean setAppValidByte() {
		if (writeAndVerifyByte(APP_VALID_ADDR, APP_VALID_BYTE) == false) {
			logger.log(Level.WARNING,"Unable to write the APP_VALID byte!");
			return false;
		}
    	return true;
  	}
  	
  	/**
	 * clearAppValidByte
	 *
	 * @param programBuffer byte[]
	 */
 	boolean clearAppValidByte(byte[] programBuffer) {
		if(programBuffer == null  ||  programBuffer.length <= APP_VALID_ADDR) {
			logger.log(Level.WARNING,"Cannot write [0x"+Integer.toHexString(APP_INVALID_BYTE & 0xFF)+
				"] to [0x"+Integer.toHexString(APP_VALID_ADDR)+"]");
			return false;
		}
    	programBuffer[APP_VALID_ADDR] = APP_INVALID_BYTE;
    	return true;
  	}

  	/**
	 * WriteAndVerify
	 *
	 * @param address int
	 * @param value byte
	 * @return boolean
	 */
	boolean writeAndVerifyByte(int address, byte value) {
		byte[] readByteRef = new byte[1];
		boolean success = false;
		//Try up to 10 times
		for(int i = 0; i < 10; i++) {
			// Send the byte
			if(writeByte(address, value) == false)
				return false;

			// Read back the byte from the instrument.
			if(readByte(address, readByteRef) == false)
				return false;

			if(readByteRef[0] == value) {
				success = true;
				break;
			}
		}
		if(success == false) {
			logger.log(Level.WARNING,"Couldn't seem to write ["+"0x"+Integer.toHexString(value & 0xFF)+
						"] to address ["+"0x"+Integer.toHexString(address)+"]");
		}
		return success;
	}

	/**
	 * writeByte
	 *
	 * @param address int
	 * @param value byte
	 * @return boolean
	 */
	boolean writeByte(int address,byte value){
     	byte[]  bySingleByteData = new byte[SETUP_HEADER_CHARS + 2];  // header, data command byte and one payload byte.

		uiAddress = address;
		uiLength = 1;
		buildCommand(CMD_WRITE);
		if(m_inst.sendAsync(byBootCmd) == false) {
			logger.log(Level.WARNING,"Failed sending WRITE command to instrument.");
			return false;
		}
		buildData();
    	byBootData[SETUP_HEADER_CHARS + 1] = value;

    	// copy the header and correctly sized data buffer into the temporary buffer.
    	System.arraycopy(byBootData, 0, bySingleByteData, 0, bySingleByteData.length);

    	if(m_inst.sendAsync(bySingleByteData) == false) {
			logger.log(Level.WARNING,"Failed sending WRITE data to instrument.");
			return false;
    	}
 		return true;
	}


	//	Sends a read command to the boot loader.  This command
	//  reads a byte from the flash within the instrument into out_b[0].
	//
	//  Return Value:
	//           false - send failed or no data returned (out_b[0] is 0).
	//           true - out_b[0] holds the value read from flash.

	boolean readByte(int address, byte[] out_b) {
		out_b[0] = 0;

		uiAddress = address;
		uiLength = 1;
		buildCommand(CMD_READ);
		clearRefs();

        if(m_inst.sendAndReceive(byBootCmd,(byte)0,IcpMessageType.COMMAND,m_recBufferRef,1000,
                                 m_byteCountRef,m_statusCodeRef) == false) {
			logger.log(Level.WARNING,"Failed sending READ command to instrument.");
         	return false;
		}
      	if (m_byteCountRef[0] < 1) {
         	logger.log(Level.WARNING,"No data returned for READ command.");
         	return false;
		}
      	out_b[0] = m_recBufferRef[0];
      	return true;
	}

	boolean buildCommand(int cmd) {
		Arrays.fill(byBootCmd,(byte)0);

		// ASCII header in the first 16 bytes (index 0-15).
		byBootCmd[0] = '4';
		byBootCmd[1] = '1';
		byBootCmd[2] = ' ';
		byBootCmd[3] = '0';
		byBootCmd[4] = '1';
		byBootCmd[5] = ' ';
		byBootCmd[6] = '0';
		byBootCmd[7] = '0';
		byBootCmd[8] = '0';
		byBootCmd[9] = '0';
		byBootCmd[10] = ' ';
		byBootCmd[11] = '0';
		byBootCmd[12] = '0';
		byBootCmd[13] = '0';
		byBootCmd[14] = '0';
		byBootCmd[15] = ' ';
		byBootCmd[16] = (byte)cmd;

		switch (cmd) {
			case CMD_ERASE:
				byBootCmd[17] = (byte)(bSecondaryFlash ? 1 : 0);
				byBootCmd[18] = (byte)bySector;
				byBootCmd[19] = (byte)(uiAddress >> 8);
				byBootCmd[20] = (byte)(uiAddress & 0x00FF);
				byBootCmd[21] = (byte)0;
				byBootCmd[22] = (byte)1;
				break;

			case CMD_WRITE:
			case CMD_READ:
				byBootCmd[17] = (byte)(bSecondaryFlash ? 1 : 0);	//What flash are we programming?
				byBootCmd[18] = bySector;							//Which sector we are working on?
				byBootCmd[19] = (byte)(uiAddress >> 8);				//Which address [2 bytes]?
				byBootCmd[20] = (byte)(uiAddress & 0x00FF);
				byBootCmd[21] = (byte)(uiLength >> 8);				//How many bytes [2 bytes]?
				byBootCmd[22] = (byte)(uiLength & 0x00FF);
				break;
		}

		return true;
	}

	boolean buildData() {
		Arrays.fill(byBootData,(byte)0);

		// ASCII header in the first 16 bytes (index 0-15).
		byBootData[0] = '4';
		byBootData[1] = '1';
		byBootData[2] = ' ';
		byBootData[3] = '0';
		byBootData[4] = '1';
		byBootData[5] = ' ';
		byBootData[6] = '0';
		byBootData[7] = '0';
		byBootData[8] = '0';
		byBootData[9] = '0';
		byBootData[10] = ' ';
		byBootData[11] = '0';
		byBootData[12] = '0';
		byBootData[13] = '0';
		byBootData[14] = '0';
		byBootData[15] = ' ';

		// Data command; after this comes variable length data
		byBootData[16] = CMD_DATA;

		return true;
	}

	/**
	 * getPercentDone
	 *
	 * @return int
	 */
	int getPercentDone(){

	    int iReturnValue = 0;

	    if (m_bytesWritten < 0) {
	        iReturnValue = 0;
	        }
	    else if (m_bytesWritten> TOTAL_FW_LENGTH){
	        iReturnValue = 1000;
	        }
	    else {
	        iReturnValue = (int) (1.0 * m_bytesWritten / TOTAL_FW_LENGTH *1000.0);
	        }

	    return (iReturnValue);
	    }

	ResourceBundle getBundle() {
		if (m_strings == null) {
			m_strings = new InstrumentDTP20ResourceBundle();
		}
		return m_strings;
	}

	ProgressNotifier    m_notifier;
	InstrumentDTP20    m_inst;
	int                 m_bytesWritten;
	InstrumentDTP20ResourceBundle m_strings;
	byte[]			m_recBufferRef;
	int[]			m_byteCountRef;
	int[]			m_statusCodeRef;

	byte[] 			byBootData;
	byte[]			byBootCmd;
	int 	uiAddress;
	int 	uiLength;
	boolean	bSecondaryFlash;
	byte 	bySector;

	// ************************************** Constants ************************************************
	public static final int SETUP_HEADER_CHARS = 16;
	public static final int BYTES_PER_DATA_PACKET = 128;
	public static final int CMD_LENGTH = 7; //Actual # of command bytes

	public static final int APP_START_ADDRESS = 8192;	//Start address of firmware in primary flash  [8*1024]
	public static final int TOTAL_FW_LENGTH = 98304;	//Used to calculate full write length			[96*1024]
	public static final int MAX_APP_SECTOR = 2;
	public static final int PRIMARY_FLASH_SECTOR_SIZE = 32768;			//Used to define the start of a sector 	[32 * 1024]

	public static final int STATUS_LENGTH = 7;

	// The APP_VALID chars tell the BootLoader whether we can run.
	public static final byte APP_VALID_BYTE = (byte)0x55;
	public static final byte APP_INVALID_BYTE = (byte)0xFF;					//Clears the APP_VALID byte
	public static final int APP_VALID_ADDR = APP_START_ADDRESS;
	public static final int SECTOR_CKSUM_OFFSET = 0x7EFE;	// location of Cksum, within a sector, to verify after a write, 2 byte long.
	//Note that the sector cksum is the last 2 bytes of the written part of the sector.

	// commands for the DTP20
	public static final byte CMD_DATA = 0x00;
	public static final byte CMD_RESET = 0x01;
	public static final byte CMD_ERASE = 0x02;
	public static final byte CMD_WRITE = 0x03;
	public static final byte CMD_READ = 0x04;
	public static final byte CMD_STATUS = 0x05;
	public static final byte CMD_APP_RESTART = 0x06;

	// ************************************** Member Variables ************************************************
	Logger logger=Logger.getLogger(AppFlashProgrammer.class.getName());
}
