/*
 * Reads a line-based, tagged text file with an .XRC extension and collects a serial number and 33
 * float reflectances into an XRCData. Read runs a four-state loop over lines: find the
 * serial-number tags, find the <WHITE_DATA> begin tag, parse 33 floats one per line, then find the
 * end tag. Each state has a line budget and throws InvalidXRCFileException when it runs out.
 * getSerialNumber does the tag extraction for the first state.
 */
package com.fendador.xdsiii.instrument.motorola68032;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class XRCReader
{
	/**
	 * Keeps the generic and detailed texts apart, while the exception message joins them with a
	 * single space.
	 */
	public static class InvalidXRCFileException extends Exception
	{
		private String m_strGenericMsg;
		private String m_strDetailedMSg;
		public InvalidXRCFileException()
		{
			super();
		}
		public InvalidXRCFileException (String strGenericMsg, String strDetailedMsg)
		{
			super(strGenericMsg+ " " + strDetailedMsg);
			m_strGenericMsg = strGenericMsg;
			m_strDetailedMSg = strDetailedMsg;
		}
		public String getGenericMsg()
		{
			return m_strGenericMsg;
		}
		public String getDetailedMsg()
		{
			return m_strDetailedMSg;
		}
	}
	
	
	/**
	 * The comparison ignores case, so "a.xrc" passes but "a.xrc.bak" fails.
	 */
	void validateXRCFileSpecExtenstion(String strFileSpec)
		throws InvalidXRCFileException	
	{
		String upperXRCFileSpec = strFileSpec.toUpperCase();
		
		if (!upperXRCFileSpec.endsWith(".XRC"))
			throw new InvalidXRCFileException("XRC Read Failure",
					"Invalid XRC extension.");
	}
	
	/**
	 * Parse through the XRC file and return its serial number and
	 * white data reflectances.
	 */
	public XRCData Read(String strXRCFileSpec)
		throws FileNotFoundException,
		IOException,
		InvalidXRCFileException,
		NumberFormatException
	{
		XRCData xRCData = new XRCData();
		
		RandomAccessFile randomAccessFile = null;
		
		validateXRCFileSpecExtenstion(strXRCFileSpec);
		
		// The file is opened only after the extension check passes, and the finally block closes
		// it on every exit from the loop.
		randomAccessFile =
			new RandomAccessFile(strXRCFileSpec, "r");
		
		try
		{
		boolean bDone = false;
		int iXRCReadState = 0;
		int iWaveLengthNdx = 0;
		
		//
		// The XRC Reader can only attempt to find a tag or data by looping
		// a limited number of times for any one of the XRC data areas.
		// If they aren't found by then, it is assumed they aren't there.
		int iMaxAttemps = 5;
		
		while (!bDone)
		{
			String strLine = "";
			
			strLine=randomAccessFile.readLine();
			
			// End of file in states 0 to 2 is an error; in state 3 it ends the loop and returns
			// the data even without the end tag.
			if (strLine == null && iXRCReadState < 3)
				throw new InvalidXRCFileException("XRC Read Failure",
						"Unexpected end of XRC file");
			if (strLine == null)
				break;
			
			switch (iXRCReadState)
			{
				case 0:
					// Post-decrement from 5 lets five lines be examined, and the sixth throws.
					if (iMaxAttemps-- <= 0)
						throw new InvalidXRCFileException("XRC Read Failure",
								"Unable to find SERIAL NUMBER tags");
					
					String strCalSN = getSerialNumber(strLine);
					if (strCalSN != null)
					{
						xRCData.strCalSN = strCalSN;
						iXRCReadState++;
						iMaxAttemps = 5;
					}
					break;
					
				case 1:
					if (iMaxAttemps-- <= 0)
						throw new InvalidXRCFileException("XRC Read Failure",
								"Unable to find WHITE DATA begin tag");
					
					if (strLine.startsWith("<WHITE_DATA>"))
					{
						iXRCReadState++;
						iMaxAttemps = 40;
					}
					break;
					
				case 2:
					if (iMaxAttemps-- <= 0)
						throw new InvalidXRCFileException("XRC Read Failure",
								"Unable to find WHITE DATA reflectances");
					
					// Every line in this state must parse as a float, or NumberFormatException
					// leaves Read.
					xRCData.fCalPlackRefls[iWaveLengthNdx] =
						Float.parseFloat(strLine);
					
					// Moves on after the 33rd value, at index 32.
					if (++iWaveLengthNdx >= 33)
					{
						iXRCReadState++;
						iMaxAttemps = 5;
					}
					break;
					
				case 3:
					if (iMaxAttemps-- <= 0)
						throw new InvalidXRCFileException("XRC Read Failure",
								"Unable to find WHITE DATA end tag");
					
					if (strLine.startsWith("</WHITE_DATA>"))
					{
						bDone = true;
					}
					break;
					
				default:
					break;
			}
		}
		
		}
		finally
		{
			randomAccessFile.close();
		}
		return xRCData;
	}
	
	public String getSerialNumber(String strLine)
	{
		String strStartTag = "<SERIAL_NUMBER>";
		String strEndTag = "</SERIAL_NUMBER>";
		
		int iStartTagNdx = strLine.indexOf(strStartTag);
		int iEndTagNdx = strLine.indexOf(strEndTag);
		
		// Both tags must be on the same line.
		if (iStartTagNdx == -1 || iEndTagNdx == -1)
			return null;
		
		iStartTagNdx += strStartTag.length();
		
		// "<SERIAL_NUMBER></SERIAL_NUMBER>" gives an empty string, and so does an end tag placed
		// before the start tag.
		if (iStartTagNdx >= iEndTagNdx)
			return "";
		
		return strLine.substring(iStartTagNdx, iEndTagNdx);
	}
	
	public static void main(String[] args)
	{
		// Runs Read on a fixed path and discards both the result and any exception.
		XRCReader XRCReader1 = new XRCReader();
		
		try
		{
			XRCReader1.Read("C:\\Documents and Settings\\"
					+ "SampleUser\\Desktop\\034930EZ.XRC");
		}
		catch (FileNotFoundException eFNF)
		{}
		catch (IOException eIO)
		{}
		catch (InvalidXRCFileException eXRC)
		{}
	}
}
