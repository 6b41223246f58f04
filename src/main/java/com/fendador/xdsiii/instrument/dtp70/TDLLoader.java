/*
 * Moves TDL source text between local files and the instrument through
 * InstrumentDtp70.sendAndReceive. getCommandForTdl flattens a file into one download command.
 * loadFromFile and loadQuickCheckTDL send that command and map instrument failures to TDL
 * exceptions. loadFromFile then reads the source back with getTDLString to cache it, and returns a
 * TDL over the instrument's adapter. m_currentTDLFile holds the most recently read or saved source
 * and is shared by the load, save, create and reset paths.
 */
package com.fendador.xdsiii.instrument.dtp70;

import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.logging.Logger;

public class TDLLoader
{
	/**
	 * Suffix that getCommandForTdl appends after the file text, so the instrument receives the
	 * source followed by this code.
	 */
	public static final String CMD_DOWNLOAD_TDL = "DT";
	public static final String CMD_SEND_TDL		= "ST";
	/**
	 * createNew treats any nonzero response code to this command as a rejection.
	 */
	public static final String CMD_NEW_TDL		= "RT" ;
		
	/**
	 * Cached TDL source text; null until a load, save, create or reset reads it, and
	 * getCurrentFile returns it as is.
	 */
	String m_currentTDLFile;
    private static Logger logger = Logger.getLogger(TDLLoader.class.getName());   
    InstrumentDtp70 m_inst;
	
	public TDLLoader(InstrumentDtp70 pInst)
	{
		m_inst = pInst;	
	} //end constructor

	/**
	 * Sends the file like loadFromFile but neither reads the source back nor updates
	 * m_currentTDLFile.
	 */
	public void loadQuickCheckTDL(File tdlFile)
		throws TDLAccessException, InvalidTDLException, IOException
	{
		String tdlCommand = getCommandForTdl(tdlFile);		
				
		InstrumentResponse resp = null; 
		try
		{
      					
			System.out.println("SENDING:[" + tdlCommand + "]");
			resp = m_inst.sendAndReceive(tdlCommand,10000);
			System.out.println("SENT");
			if(resp == null)
			{
        		logger.warning("Recieved null response from instrument");
        		// Thrown only so the catch below turns a missing reply into a TDLAccessException.
        		throw new Exception("Response from instrument was null");
			} 
		}//end try
		catch(Exception ex)
		{
			System.out.println("loadQuickCheckTDL caught execption");
			if(ex instanceof InstrumentStatusCodeException)
			{			
				InstrumentStatusCodeException iex = (InstrumentStatusCodeException) ex;
				String errorStr = m_inst.getInstrumentError(iex.getStatusCode());
    						
				//handle the TDL parse error explicitly
				if(iex.getStatusCode() == 40)
				{
        			logger.warning("TDL Parse Failed [" + iex.getStatusCode() + "]: " + errorStr);
        			throw new InvalidTDLException("TDL file was not valid: " + errorStr);
        		}
        		else//just log this exception for warning
        		{
        			// Any other status code is only logged, so the method returns normally as if
        			// the send had succeeded.
        			logger.warning("Staus code exception [" + iex.getStatusCode() + "]: " + errorStr);
        		}
        	}//end instanceof check    
			else
			{
				logger.warning("could not set tdl on addin");
        		// Timeouts, send failures and the null-reply case end here, wrapped with the
        		// original as cause.
        		throw new TDLAccessException("Couldn't set TDL source",ex);   
        	}
        }//end catch
	} 

	public TDL loadFromFile(File tdlFile)
		throws TDLAccessException, InvalidTDLException,
			IOException
	{
		String tdlCommand = getCommandForTdl(tdlFile);		
				
		InstrumentResponse resp = null; 
		try
		{
			System.out.println("SENDING:[" + tdlCommand + "]");
			resp = m_inst.sendAndReceive(tdlCommand,10000);
			System.out.println("SENT");
			if(resp == null)
			{
        		logger.warning("Recieved null response from instrument");
        		throw new Exception("Response from instrument was null");
			} 
		}//end try
		catch(Exception ex)
		{
			System.out.println("loadFromFile caught execption");
			if(ex instanceof InstrumentStatusCodeException)
			{			
				
				InstrumentStatusCodeException iex = (InstrumentStatusCodeException) ex;
				String errorStr = m_inst.getInstrumentError(iex.getStatusCode());
    						
				//handle the TDL parse error explicitly
				if(iex.getStatusCode() == 40)
				{
        			logger.warning("TDL Parse Failed [" + iex.getStatusCode() + "]: " + errorStr);
        			throw new InvalidTDLException("TDL file was not valid: " + errorStr);
        		}
        		else//just log this exception for warning
        		{
        			logger.warning("Staus code exception [" + iex.getStatusCode() + "]: " + errorStr);
        		}
        	}//end instanceof check    
			else
			{
				logger.warning("could not set tdl on addin");
        		throw new TDLAccessException("Couldn't set TDL source",ex);   
        	}
        }//end catch
		
		// Also reached after a non-40 status code was swallowed above, so the read-back runs even
		// when the instrument reported a problem.
		m_currentTDLFile = getTDLString();
		return new TDL(m_inst.getTDLAdapter());
	} //end loadFromFile
	
 //----------------------------------------------------------------------  
  boolean isStatusCodeAppended()
    throws InstrumentSendAndReceiveException,
  		InstrumentStatusCodeException, 
  		InstrumentTimeoutException
  {
    // Returns true only when the reply parses to 1; a non-numeric reply gives false, and a null
    // reply throws an unchecked RuntimeException.
    InstrumentResponse resp = null;     
    //gets and blocks until it gets a response
    resp = m_inst.sendAndReceive("03CF",50);
    
    if(resp == null)
      throw new RuntimeException("Response from instrument was null");
    
    try
    {
        // parseInt rejects surrounding whitespace, so a reply such as " 1" counts as false.
        int status = Integer.parseInt(resp.m_strResponse);
        return 1 == status;
      
    }//end try
    catch(NumberFormatException ex)
    {
        return false;
    }
  }//end stat code appended
	
  //----------------------------------------------------------------------  
  public String getTDLString() 
    throws IOException,IllegalArgumentException,TDLAccessException
  {
    // Any failure in the status-code check or the ST request, including a null reply, becomes
    // TDLAccessException.
    InstrumentResponse resp = null;     
    boolean trimStatusCode;
    try
    {
    	trimStatusCode = isStatusCodeAppended();
    	//gets and blocks until it gets a response
    	resp = m_inst.sendAndReceive(CMD_SEND_TDL,2000);
					
    	if(resp == null)
    	{
    		throw new Exception("Response from instrument was null");
    	}//end 
    	
    }//end try
    catch(Exception ex)
    {
    	throw new TDLAccessException("Couldn't get TDL source",ex);        
    }
          

    String text = resp.m_strResponse;                              
    
    StringBuffer tdlBuffer = new StringBuffer();
  
    BufferedReader reader = new BufferedReader(new StringReader(text));
    
    String line = reader.readLine();
    while(line != null)
    {
    	// The pattern "$" matches the end of the line, so this appends "\r\n"; "AB" becomes
    	// "AB\r\n".
    	line = line.replaceAll("$","\r\n");
    	// Reading one line ahead is what identifies the final line for trimming.
    	String nextLine = reader.readLine();
    	if(nextLine == null && trimStatusCode)
    	{
    		// The "\r\n" is added before this cut, so the four characters removed are that pair
    		// plus the two before it: "AB12" becomes "AB12\r\n" and then "AB".
    		line = line.substring(0,(line.length()-4));
    	}
    	tdlBuffer.append(line);  
      line = nextLine;
    }//end while  
    return tdlBuffer.toString();
  }//end    
   
  //----------------------------------------------------------------------
	public void saveToFile(File tdlFile) throws IOException, IllegalArgumentException,TDLAccessException
	{
		if(tdlFile == null)
		{
			throw new IllegalArgumentException("TDL file was null");		
		}//end if
    
		//read the tdl source from the Addin/Instrument        
		String text = getTDLString();
    
		//stream to file
		FileOutputStream fout = new FileOutputStream(tdlFile);
        
		PrintWriter outWriter = new PrintWriter(new OutputStreamWriter(fout));
        
		// The fetched lines already end in "\r\n", so each written line gets "\r" appended and
		// then println's platform line separator.
		BufferedReader reader = new BufferedReader(new StringReader(text));

		String line = reader.readLine();
    
		while(line != null)
		{
			line = line.replaceAll("$","\r");	  
		
			outWriter.println(line);
		
			line = reader.readLine();
		}//end while
    
		outWriter.flush();    
    outWriter.close();
    
    // Caches the text as fetched, not the file's rewritten line endings.
    m_currentTDLFile = text;
    
	}//end    
  
  //----------------------------------------------------------------------
  public TDL createNew() throws TDLAccessException
  {       
    // A null reply and a nonzero response code are both rewrapped by the catch below, so callers
    // get a TDLAccessException whose cause is the first failure.
    InstrumentResponse resp = null;     
    try
    {
      //gets and blocks until it gets a response
    	resp = m_inst.sendAndReceive(CMD_NEW_TDL,2000);
					
    	if(resp == null)
    	{
    		throw new Exception("Response from instrument was null"); 
    	}//end                         
      
      if(resp.m_iResponseCode != 0)
      {
        throw new TDLAccessException("'create new' command was rejected");
      }//end validation
          
    }//end try
    catch(Exception ex)
    {            
    	throw new TDLAccessException("Couldn't create new TDL",ex);        
    }      
    
    try
    {
      // An IOException from the read-back is ignored and keeps the previous cached text; a
      // TDLAccessException from it still propagates.
      m_currentTDLFile = getTDLString();      
    }//end try
    catch(IOException ex)
    {
    }//end catch
    return new TDL(m_inst.getTDLAdapter());
  }//end
  

	//----------------------------------------------------------------------
  public static String getCommandForTdl(File tdlFile) throws IOException
  {
    // Builds the download command from every line of the file, each followed by one space, then
    // DT: lines "A" and "B" give "A B DT", and an empty file gives "DT".
    if(tdlFile == null)
		{
      logger.warning("tdlFile name was null");
			throw new IllegalArgumentException("TDL file was null");		
		}//end if

    StringBuffer buf = new StringBuffer();
        
    //open a stream stream to the file
    logger.finer("reading tdl from file");
  	InputStream instream = new FileInputStream(tdlFile);
		BufferedReader bread = new BufferedReader(new InputStreamReader(instream));
    
    String line = bread.readLine();
		while (line != null)
		{          
      buf.append(line);
      buf.append(" ");        
      
      line = bread.readLine();
		}//end while

    buf.append(TDLLoader.CMD_DOWNLOAD_TDL);

		bread.close();        
    
    logger.finer("tdl read from file sucessfully");
    System.out.println("SENDING TDL to INST[" + buf.toString() + "]");
    return buf.toString();
  }//end
  
  public String getCurrentFile()
  {
  	return m_currentTDLFile;
  }//end
  
  /**
   * Re-reads the source from the instrument; on failure only a message is printed and the cached
   * text is kept.
   */
  public void resetCurrentTDLFile()
  {
  	try
  	{
   		m_currentTDLFile = getTDLString();
  	}//end try
   	catch(IOException ex)
   	{
   		System.out.println("Could not get newly loaded tdl");
  	}//end catch
  	catch(TDLAccessException ex)
  	{
  		System.out.println("Could not get newly loaded tdl");
  	}
  }
}//end class
