package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.xdsiii.instrument.HexRecord16;
import com.fendador.xdsiii.instrument.HexRecordException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Logger;

public class AppFlashParser
{
	public AppFlashParser(ProgressNotifier notifier)
	{
		m_notifier = notifier;
	}

	/**
	 * Parse the firmware file
	 * @param fileName the filename to parse
	 * @return the byte array
	 * @throws IOException if the file is missing or can't be parsed
	 */
	public byte[] parseFirmwareFile(String fileName) throws IOException
	{
		if (fileName == null)
		{
			throw new IOException("No filename given");
		}
		
		File file = new File(fileName);
		
		if(!file.exists())
		{
			throw new IOException("File [" + fileName + "] doesn't exist");
		}
			
		// Fixed-size program array, initially filled with 0xFF
		byte[] program = new byte[98304];
		for(int i=0; i < program.length; i++)
		{
			program[i] = (byte)0xFF;
		}
		
		try
		{
			FileInputStream instream = new FileInputStream(file);
			
			BufferedReader bread = new BufferedReader(new InputStreamReader(instream));

			// Read in a line, parse it
			String line = bread.readLine();
			
			// Only bytes within this address range
			// are loaded into the program array.
			
			int lowestAddress = 0x00000;
			int highestAddress = 0x17FFF;
			int numBytes = 0;
			int currentSBA = 0;
			
			// while there's another line to read
			while(line != null)
			{
				HexRecord16 record = createRecord(line);
				
				if(record.isEOF())
				{
					break;
				}
				else if(record.isExtendedAddress())
				{
					// All higher-order of 24-bit (3-byte) addressing
					// e.g. 0x12345 would be an extended address of 0x01 and an address of 0x2345.
					currentSBA = record.getSBA();
				}
				else if(record.isData())
				{
					// Record contains data
					
					// 
					// Retrieve the record length
					//
					numBytes = record.getRecordLength();

					// Retrieve the load address (lower 16 bits)
					// and merge with the SBA, if any.
					//
					int baseAddress = record.getLoadAddress() + currentSBA;
					
					byte[] tmpBuf = record.getDataBytes();

					// Copy the data into a buffer, skipping bytes outside the range
					
					for(int i = 0; i < numBytes; i++)
					{
						if(baseAddress + i < lowestAddress ||
							baseAddress + i > highestAddress)
						{
							continue;
						}
						
						// Copy the byte from data into our buffer
						// Beginning offset + counter
						
						program[baseAddress + i] = tmpBuf[i];
					}
				}
				
				// Read the next line
				line = bread.readLine();
			}
		}
		catch(Exception ex)
		{
			IOException ioe = new IOException("Failed to parse firmware file [" + fileName + "]");
			ioe.initCause(ex);
			throw ioe;
		}

		return program;
	}

	 HexRecord16 createRecord(String line) throws HexRecordException
	{
		return new HexRecord16(line);
	}


	Logger logger = Logger.getLogger((appFlashParserClass == null 
			? (appFlashParserClass = classForName("com.fendador.xdsiii.instrument.dtp20.AppFlashParser")) 
			: appFlashParserClass).getName());
	
	static Class appFlashParserClass;

	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	ProgressNotifier m_notifier;

}
