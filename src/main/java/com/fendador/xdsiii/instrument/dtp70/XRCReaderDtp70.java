package com.fendador.xdsiii.instrument.dtp70;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;

//----------------------------------------------------------------------
/** The XRCReaderDtp70 class is used to read and interpret 
 * calibration (.xrc) files holding white or black data.<BR><BR>
 * 
 * The user must provide the full path to the file and 
 * this will try to interpret the data in the file as calibration data.
 * Calibration information resides in the XRCDataDtp70 field returned 
 * by the read method 
*/
public class XRCReaderDtp70
{     
    DTP70ResourceBundle m_strings = new DTP70ResourceBundle();
    //----------------------------------------------------------------------
    /** Thrown when a file is not a valid XRC file; carries a generic
     * and a detailed message
     */
    public static class InvalidXRCFileException extends Exception
    {
        private String m_strGenericMsg;
        private String m_strDetailedMSg;
        //----------------------------------------------------------------------
        public InvalidXRCFileException()
        {
            super();            
        }
        
        //----------------------------------------------------------------------
        public InvalidXRCFileException(String strGenericMsg,String strDetailedMsg)
        {
            super(strGenericMsg + " " + strDetailedMsg);
            m_strGenericMsg = strGenericMsg;
            m_strDetailedMSg = strDetailedMsg;
        }
        public String getGenericMsg(){return m_strGenericMsg;}
        public String getDetailedMsg(){return m_strDetailedMSg;}
    }//end class InvalidXRCFileException
    //-------------------------------------------------------------------------
	/** Reads and interprets calibration data from an XRC file
	 * @param strXRCFileSpec Contains the full path to the XRC
	 * @exception FileNotFoundException Thrown if the path is null or the XRC
	 * file is not found at the given location
	 * @exception IOException Thrown if an I/O error occurs while processing the file
	 * @exception InvalidXRCFileException Thrown if the file data does not represent
	 * and valid XRC file
	 * @return Returns an XRCDataDtp70 object containning the Serial Number of the 
	 * Calibraion material and 16 white or black calibration values
	 */
	public XRCDataDtp70 Read(String strXRCFileSpec)
		throws FileNotFoundException,
			IOException,
			InvalidXRCFileException,
			NumberFormatException
	{
	    if(strXRCFileSpec == null)
	    {
	        throw new FileNotFoundException(m_strings.getString("xrcreader.error.nullfile"));
	    }
	    
	    String errTitle = m_strings.getString("xrcreader.errortitle");

		XRCDataDtp70 xRCData = new XRCDataDtp70();
		RandomAccessFile randomAccessFile = null;

        if(strXRCFileSpec.toLowerCase().endsWith(".xrc") == false)
        {
            throw new InvalidXRCFileException(errTitle,
                    m_strings.getString("xrcreader.error.badextension"));
        }//end if invalid extension
	    
		
		try
		{
			randomAccessFile = new RandomAccessFile(strXRCFileSpec, "r");
			
			boolean bDone = false;
			
			final int INITIAL_STATE 		= 0;
			final int START_DATA_SEC_STATE 	= 1;
			final int READ_CAL_REFL_STATE 	= 2;
			final int END_DATA_SEC_STATE 	= 3;
			final int DONE_STATE 			= 4;
			
			int iXRCReadState = INITIAL_STATE;
			int iWaveLengthNdx = 0;
			int iMaxAttemps = 5;
			int iNumValuesRead = 0;
			
			while(!bDone)
			{
				String strLine = "";
				
				strLine = randomAccessFile.readLine();
				if(strLine == null)
				{
					break;
				}//end while, done reading file
				
				switch(iXRCReadState)
				{		
					//----------------------------------------------------------------------
					case INITIAL_STATE:
					{
						if(iMaxAttemps-- <= 0)
						{
							throw new InvalidXRCFileException(errTitle,
					        		m_strings.getString("xrcreader.error.missingserial"));
						}//end
						
						String strCalSN = getSerialNumber(strLine);
						if( strCalSN != null ) 
						{
							xRCData.strCalSN = strCalSN;
							iXRCReadState++;
							iMaxAttemps = 5;
						}//end if
					}						
					break;
					
					//----------------------------------------------------------------------
					case START_DATA_SEC_STATE:
					{
						if(iMaxAttemps-- <= 0)
						{
							throw new InvalidXRCFileException(errTitle,
			                		m_strings.getString("xrcreader.error.missingdatasection"));
						}//end if
						
						if( strLine.startsWith("<WHITE_DATA>") )
						{
							xRCData.setWhiteData();							
							//the number of lines that preceed the actual
							//white data							
							iXRCReadState++;
							iMaxAttemps = 40;
						}//end if
						else if( strLine.startsWith("<BLACK_DATA>") )
						{
							xRCData.setBlackData();
							
							//the number of lines that preceed the actual
							//black data
							iXRCReadState++;
							iMaxAttemps = 40;
						}//else if                                
					}						
					break;
					
					//----------------------------------------------------------------------
					case READ_CAL_REFL_STATE:
					{						
						if(iMaxAttemps-- <= 0)
						{
							throw new InvalidXRCFileException(errTitle,
					        		m_strings.getString("xrcreader.error.missingreflectances"));
						}//end if
						
						//this may throw a number format exception
						//if the reading sections is malformed						
						try
						{
							xRCData.fCalPlackRefls[iWaveLengthNdx] = Float.parseFloat(strLine);
							
							
							iNumValuesRead++;
						}//end try
						catch(NumberFormatException ex)
						{
							String msg = 
							m_strings.getString("xrcreader.error.badreflectance") + 
							": " + strLine;
							
							if(strLine.indexOf("_DATA>") != -1)
							{
								msg = 
									m_strings.getString("xrcreader.error.toofewreflectances") + 
									": " + iWaveLengthNdx; 
							}//end if
							
							throw new InvalidXRCFileException(errTitle, msg);
						}//end try/catch
						
						iWaveLengthNdx++;
						if(iWaveLengthNdx >= 16)
						{
							iXRCReadState++;
							iMaxAttemps = 5;
						}//end if
					}						
					break;
					
					//----------------------------------------------------------------------
					case END_DATA_SEC_STATE:
					{
						if( ! strLine.startsWith("</WHITE_DATA>") &&
							! strLine.startsWith("</BLACK_DATA>") )
						{
							throw new InvalidXRCFileException(errTitle, 
							m_strings.getString("xrcreader.error.toomanyreflectances" ));
						}//end if
												
						iXRCReadState++;
						bDone = true;
						
					}						
					break;
					
					//----------------------------------------------------------------------
					case DONE_STATE:
					{
						break;
					}	
				}//end switch
			}//end while
			
			switch(iXRCReadState)
			{				
				case INITIAL_STATE :
					throw new InvalidXRCFileException(errTitle,
			        		m_strings.getString("xrcreader.error.missingserial"));					
				case START_DATA_SEC_STATE:
					throw new InvalidXRCFileException(errTitle,
			                		m_strings.getString("xrcreader.error.missingdatasection"));
				case READ_CAL_REFL_STATE:					
				case END_DATA_SEC_STATE:
					throw new InvalidXRCFileException(errTitle, 
							m_strings.getString("xrcreader.error.toofewreflectances"));
				case DONE_STATE:
					if(iNumValuesRead != 16)
					{
						throw new InvalidXRCFileException(errTitle,"Incorrect number of values in the file");
					}//end if
					break;
				default:
				    break;
			}//end final switch
		}//end try
		finally
		{
			if(randomAccessFile != null)
			{
				try
				{
				    randomAccessFile.close();
				}
				catch (IOException ex)
				{
				}
				
				randomAccessFile = null;
			}//end if
			
        }//end finally
		
		return xRCData;
	}//end Read
	
	//-------------------------------------------------------------------------
	/** Gets the contents of a Serial Number segment
	 * @param strLine An XRC Serial Number segment
	 * @return Returns the value contained in the Serial Number field of a valid 
	 * XRC, or null if the value <code>strLine</code> does not contain a valid
	 * Serial Number segment  
	 */
	public String getSerialNumber(String strLine)
	{
		if (strLine == null) 
		{
			return null;
		}//end if
		
		String strStartTag = "<SERIAL_NUMBER>";
		String strEndTag 	= "</SERIAL_NUMBER>";
		
		int iStartTagNdx 	= strLine.indexOf(strStartTag);
		int iEndTagNdx 		= strLine.indexOf(strEndTag);
		
		final int INDETERMINANT = -1;
		
		if (iStartTagNdx != INDETERMINANT && 
			iEndTagNdx != INDETERMINANT)
		{
			iStartTagNdx += strStartTag.length();
			
			if (iStartTagNdx >= iEndTagNdx)
			{
				return "";
			}//end if
			
			return strLine.substring(iStartTagNdx, iEndTagNdx);
		}//end if
		
		 return null;
	}//end getSerialNumber
	
	//-------------------------------------------------------------------------
	/** Used for testing this class
	 * @param args Unused
	 * @exception Exception Thrown if this cannot read the test file
	 */
	public static void main(String[] args) throws Exception
	{
		URL url = XRCReaderDtp70.class.getResource("sample_xrc_black.xrc");
		
		File file = new File(url.getFile());
		String fileSpec = file.getAbsolutePath();
		
		System.out.println("fileSpec=" + fileSpec);
		
		XRCReaderDtp70 reader = new XRCReaderDtp70();
		XRCDataDtp70 xRCData = reader.Read(fileSpec);
		
		System.out.println("serial: " + xRCData.strCalSN);
		
		System.out.println("white? " + xRCData.isWhiteData());
		System.out.println("black? " + xRCData.isBlackData());
		
		for (int i = 0; i < 16; i++) 
		{
			System.out.println(i + ": " + xRCData.fCalPlackRefls[i]);
			
		}//end for 
		
	}//end main
	
}//end class XRCReaderDtp70
